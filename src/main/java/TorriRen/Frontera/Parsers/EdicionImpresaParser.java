package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.SeccionesEdicionImpresa;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EdicionImpresaParser extends DefaultHandler {
	/**
	 * Shared by every instance: EdicionImpresa reads it from a new, unused parser.
	 */
	static SeccionesEdicionImpresa seccionesList = new SeccionesEdicionImpresa();

	public SeccionesEdicionImpresa getSeccionesList() {
		return seccionesList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each date's document replaces the sections of the one before.
		seccionesList = new SeccionesEdicionImpresa();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("seccion")) {
			Integer numpaginas = Integer.parseInt(attributes.getValue("numpaginas"));
			seccionesList.setSeccionId(attributes.getValue("idseccion"));
			seccionesList.setNumPaginas(numpaginas);
			seccionesList.setNombre(attributes.getValue("nombre"));
		}
	}
}
