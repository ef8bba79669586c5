/*
 * SAX handler that rebuilds the static suplementosList from the supplements index. The suplementos
 * element starts a new list, and each suplemento element passes its nombre, archivo and imagen
 * attributes to it.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Suplementos;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuplementosParser extends DefaultHandler {

	public static Suplementos suplementosList = new Suplementos();

	/**
	 * Returns the static list, so any instance, including one that never parsed, sees the result
	 * of the latest parse.
	 */
	public Suplementos getSuplementosList() {
		return suplementosList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("suplementos")) {
			suplementosList = new Suplementos();
		} else if (localName.equals("suplemento")) {
			suplementosList.setNombre(attributes.getValue("nombre"));
			suplementosList.setArchivo(attributes.getValue("archivo"));
			suplementosList.setImagen(attributes.getValue("imagen"));
		}
	}
}
