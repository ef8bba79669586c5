/*
 * SAX handler that rebuilds the static listaFeatures from a features document. The features
 * element starts a fresh list, and each feature element adds one Feature built from its tipo,
 * imagen and url attributes.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Feature;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeatureParser extends DefaultHandler {

	public static ArrayList<Feature> listaFeatures = new ArrayList<Feature>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("features")) {
			listaFeatures = new ArrayList<Feature>();
		} else if (localName.equals("feature")) {
			Feature feat = new Feature();
			// A missing or non-numeric tipo throws and stops the parse, and the features added
			// before it stay in the list.
			feat.Tipo = Integer.parseInt(attributes.getValue("tipo"));
			feat.Imagen = attributes.getValue("imagen");
			feat.Url = attributes.getValue("url");
			listaFeatures.add(feat);
		}
	}
}
