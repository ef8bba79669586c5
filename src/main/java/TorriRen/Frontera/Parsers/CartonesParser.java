/*
 * SAX handler that turns each <carton> element, matched ignoring case, into a Carton holding only
 * its url attribute and appends it to a static list; element text and end tags are ignored.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Carton;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CartonesParser  extends DefaultHandler {

	/**
	 * Static and never cleared here, so a second parse appends to the entries from the first.
	 */
	public static ArrayList<Carton> listadoCartones = new ArrayList<Carton>();
	Carton car;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("carton")){
			car = new Carton();
			String attrUrl = attributes.getValue("url");
			car.Url = attrUrl;
			listadoCartones.add(car);
		}

	}
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}
}
