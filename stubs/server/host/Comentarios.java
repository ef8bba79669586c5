/*
 * Stub server part, not shipped: the comment methods of the app's Utils/WebService. LogIn checks the
 * accounts the server holds; PostNota and PostExpresate store the comments; GetExpresate lists a topic's.
 */
package host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Comentarios {
	static final String SERVICIO = "www.noticias.example/iphone/webservice/service.asmx", NS = "http://frontera.info/";
	/** By note id: {usuario, comentario}. */
	public static final Map<String, List<String[]>> notas = new ConcurrentHashMap<>();
	/** By topic id: {nombre, fecha, comentario}. */
	public static final Map<String, List<String[]>> expresates = new ConcurrentHashMap<>();

	static void register() {
		StubServer.registerSoap(SERVICIO, "LogIn", r -> {
			Map<String, String> p = Soap.read(r.body).params();
			Cuentas c = Cuentas.buscar(p.get("usuario"), p.get("password"));
			return Soap.reply(NS, "LogIn", new Soap.Element(null).add(new Soap.Element("Login")
					.add("Usuario", p.get("usuario")).add("Valido", c != null ? 1 : 0)));
		});
		StubServer.registerSoap(SERVICIO, "PostNota", r -> {
			Map<String, String> p = Soap.read(r.body).params();
			if (p.get("numnota") == null || p.get("comentario") == null) return Soap.fault("Faltan datos");
			List<String[]> l = notas.computeIfAbsent(p.get("numnota"), k -> new ArrayList<>());
			l.add(new String[] { p.get("usuario"), p.get("comentario") });
			return Soap.reply(NS, "PostNota", l.size());
		});
		StubServer.registerSoap(SERVICIO, "PostExpresate", r -> {
			Map<String, String> p = Soap.read(r.body).params();
			if (p.get("numexpresate") == null || p.get("comentario") == null) return Soap.fault("Faltan datos");
			List<String[]> l = expresates.computeIfAbsent(p.get("numexpresate"), k -> new ArrayList<>());
			l.add(new String[] { p.get("nombre"), new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()),
					p.get("comentario") });
			return Soap.reply(NS, "PostExpresate", l.size());
		});
		StubServer.registerSoap(SERVICIO, "GetExpresate", r -> {
			String id = Soap.read(r.body).params().get("numexpresate");
			List<String[]> l = expresates.getOrDefault(id, List.of());
			Soap.Element lista = new Soap.Element("Comentarios");
			for (int i = 0; i < l.size(); i++)
				lista.add(new Soap.Element("Comentario").attr("id", i + 1).attr("nombre", l.get(i)[0])
						.attr("fecha", l.get(i)[1]).attr("comentario", l.get(i)[2]));
			return Soap.reply(NS, "GetExpresate", new Soap.Element(null).add(new Soap.Element("Expresate")
					.add("Identificador", id).add("Total", l.size()).add(lista)));
		});
	}
}
