/*
 * SAX handler that fills the static edicionesList from an editions document, starting a new list
 * at each ediciones element. Each edicion element passes its nombre and xml attributes to that
 * list, and the instance getter returns the same static object.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.SuplementoEdiciones;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuplementoEdicionesParser extends DefaultHandler {

	public static SuplementoEdiciones edicionesList = new SuplementoEdiciones();

	public SuplementoEdiciones getSuplementosList() {
		return edicionesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("ediciones")) {
			// Principal reuses the static list for every supplement it opens.
			edicionesList = new SuplementoEdiciones();
		} else if (localName.equals("edicion")) {
			// A missing attribute passes null, because Attributes.getValue returns null for an
			// absent name.
			edicionesList.setNombre(attributes.getValue("nombre"));
			edicionesList.setXML(attributes.getValue("xml"));
		}
	}
}
