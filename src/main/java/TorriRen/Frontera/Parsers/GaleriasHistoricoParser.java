package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one gallery and appends it to GaleriasParser.galeriasList, where Principal opens it at
 * the last index. Photo paths in the feed are relative to urlDomain.
 */
public class GaleriasHistoricoParser extends DefaultHandler {

	int identificador;
	String titulo, urlDomain, descripcion, thumbnail;
	Integer idseccion;
	Foto foto = new Foto();

	public GaleriasHistoricoParser(int identificador, String titulo, String urlDomain) {
		this.identificador = identificador;
		this.titulo = titulo;
		this.urlDomain = urlDomain;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("galeria")) {
			descripcion = attributes.getValue("descripcion");
			thumbnail = attributes.getValue("thumbnail");
			idseccion = Integer.parseInt(attributes.getValue("idseccion"));
		} else if (localName.equals("foto")) {
			foto.setUrl(urlDomain + attributes.getValue("url"));
			foto.setPieFoto(attributes.getValue("piefoto"));
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// All lists grow together, so the gallery and its photos share one index.
		Galerias lista = GaleriasParser.galeriasList;
		lista.setIdentificador(identificador);
		lista.setTitulo(titulo);
		lista.setDescripcion(descripcion);
		lista.setThumbnail(thumbnail);
		lista.setIdSeccion(idseccion);
		lista.setGaleriaToFoto(foto);
	}
}
