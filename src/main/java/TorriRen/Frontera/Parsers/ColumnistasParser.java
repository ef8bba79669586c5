/*
 * SAX handler that builds one Columnista per <columnista> element from its nombre, url, biografia
 * and foto attributes. Each one goes into a static list shared by all instances, and that list is
 * sorted with ColumnistaComparator when </columnistas> closes.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Columnista;
import TorriRen.Frontera.Entidades.ColumnistaComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ColumnistasParser extends DefaultHandler {

	public static ArrayList<Columnista> listadoColumnistas = new ArrayList<Columnista>();
	Columnista car;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("columnista")){
			car = new Columnista();
			// Concatenating with "" turns a missing attribute into the text "null" rather than a
			// null field.
			car.Nombre = ""+attributes.getValue("nombre");
			// Only the five uppercase accented vowels are replaced with plain letters; lowercase
			// accented ones stay as they are.
			car.Nombre = car.Nombre.replace("\u00c1", "A");
			car.Nombre = car.Nombre.replace("\u00c9", "E");
			car.Nombre = car.Nombre.replace("\u00cd", "I");
			car.Nombre = car.Nombre.replace("\u00d3", "O");
			car.Nombre = car.Nombre.replace("\u00da", "U");
			// A name of one character is left as is; otherwise, for example, "juan" becomes
			// "Juan".
			if(car.Nombre.length() > 1)
			car.Nombre = car.Nombre.substring(0, 1).toUpperCase() + car.Nombre.substring(1);
			car.Url = ""+attributes.getValue("url");
			car.Biografia = ""+attributes.getValue("biografia");
			car.Foto = ""+attributes.getValue("foto");
			listadoColumnistas.add(car);
		}

	}
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase("columnistas")){
			Collections.sort(listadoColumnistas, new ColumnistaComparator());
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}
}
