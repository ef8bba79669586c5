/*
 * Stub server part, not shipped: the poll methods of the app's WebService. PostEncuesta stores a vote
 * for an answer of a poll the served feeds define; GetEncuesta answers the poll's answers in the
 * feed's order with the votes held for each.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Encuestas {
	static final String NS = "http://frontera.info/";
	static final String SERVICIO = "www.noticias.example/iphone/webservice/service.asmx";

	/** The votes held: poll id → answer id → votes. */
	public static final Map<Integer, Map<Integer, Integer>> votos = new ConcurrentHashMap<>();

	static void register() {
		StubServer.registerSoap(SERVICIO, "PostEncuesta", r -> {
			Map<String, String> p = Soap.read(r.body).params();
			int encuesta = Integer.parseInt(p.get("numencuesta")), respuesta = Integer.parseInt(p.get("numrespuesta"));
			Soap.Element e = encuesta(encuesta);
			if (e == null || e.child("Respuestas").children.stream()
					.noneMatch(a -> a.attrs.get("Id").equals(String.valueOf(respuesta))))
				return Soap.fault("La respuesta " + respuesta + " no es de la encuesta " + encuesta);
			votos.computeIfAbsent(encuesta, k -> new ConcurrentHashMap<>()).merge(respuesta, 1, Integer::sum);
			return Soap.reply(NS, "PostEncuesta", 1);
		});
		StubServer.registerSoap(SERVICIO, "GetEncuesta", r -> {
			int encuesta = Integer.parseInt(Soap.read(r.body).params().get("numencuesta"));
			Soap.Element e = encuesta(encuesta);
			if (e == null) return Soap.fault("No existe la encuesta " + encuesta);
			Map<Integer, Integer> v = votos.getOrDefault(encuesta, Map.of());
			for (Soap.Element a : e.child("Respuestas").children)
				a.attr("Votos", v.getOrDefault(Integer.valueOf(a.attrs.get("Id")), 0));
			return Soap.reply(NS, "GetEncuesta", new Soap.Element(null).add(e));
		});
	}

	/**
	 * The poll as the served feeds define it (Encuestas.xml, encuestas.xlm, Encuestas/&lt;id&gt;.xml):
	 * Id, Titulo and Respuestas with one Respuesta (Id, Titulo) per answer in the feed's order; or null.
	 */
	static Soap.Element encuesta(int id) throws IOException {
		File dir = new File(StubServer.root(), "www/www.periodico.example/iphone/xml");
		List<File> feeds = new ArrayList<>(List.of(new File(dir, "Encuestas.xml"), new File(dir, "encuestas.xlm")));
		File[] sueltas = new File(dir, "Encuestas").listFiles();
		if (sueltas != null) feeds.addAll(List.of(sueltas));
		try {
			for (File f : feeds) {
				if (!f.isFile()) continue;
				NodeList l = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(f)
						.getElementsByTagName("encuesta");
				for (int i = 0; i < l.getLength(); i++) {
					Element e = (Element) l.item(i);
					String ident = texto(e, "identificador");
					if (!String.valueOf(id).equals(ident != null ? ident : f.getName().replace(".xml", ""))) continue;
					Soap.Element respuestas = new Soap.Element("Respuestas");
					NodeList rs = e.getElementsByTagName("respuesta");
					for (int j = 0; j < rs.getLength(); j++)
						respuestas.add(new Soap.Element("Respuesta").attr("Id", ((Element) rs.item(j)).getAttribute("id"))
								.attr("Titulo", ((Element) rs.item(j)).getAttribute("nombre")));
					return new Soap.Element("Encuesta").add("Id", id).add("Titulo", texto(e, "titulo")).add(respuestas);
				}
			}
		} catch (Exception e) {
			throw new IOException("feed de encuestas: " + e, e);
		}
		return null;
	}

	private static String texto(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}
}
