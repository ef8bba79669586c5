package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GaleriasParser extends DefaultHandler {
	public static Galerias galeriasList = new Galerias();

	public static Galerias getGaleriasList() {
		return galeriasList;
	}

	public static void setGaleriasList(Galerias galeriasList) {
		GaleriasParser.galeriasList = galeriasList;
	}

	Boolean currentElement = false;
	String currentValue = null;

	Foto foto;

	/** Called when tag starts ( ex:- <name>AndroidPeople</name> -- <name> */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;

		if (localName.equals("galerias")) {
			// This is the beginnning of an xml. Initialize the collection.
			Log.v("Tomas", "Primer Nodo Galerias");
			// Each <galerias> element replaces the static holder, discarding the previous result.
			galeriasList = new Galerias();
		} else if (localName.equals("galeria")) {
			// Numeric attributes are parsed only when present; missing text attributes are stored
			// as null.
			if (attributes.getValue("identificador") != null) {
				Integer attr = Integer.parseInt(attributes
						.getValue("identificador"));
				galeriasList.setIdentificador(attr);
			}
			String attrTitulo = attributes.getValue("titulo");
			galeriasList.setTitulo(attrTitulo);
			String attrDesc = attributes.getValue("descripcion");
			galeriasList.setDescripcion(attrDesc);
			String attrThumb = attributes.getValue("thumbnail");
			galeriasList.setThumbnail(attrThumb);
			if (attributes.getValue("idseccion") != null) {
				Integer attrIdSeccion = Integer.parseInt(attributes
						.getValue("idseccion"));
				galeriasList.setIdSeccion(attrIdSeccion);
			}
		} else if (localName.equals("fotos")) {
			// One Foto per <fotos>; each <foto> inside adds its url and caption to it.
			foto = new Foto();
		} else if (localName.equals("foto")) {
			String attr = attributes.getValue("url");
			foto.setUrl(attr);
			attr = attributes.getValue("piefoto");
			foto.setPieFoto(attr);
		}
	}

	/** Called when tag closing ( ex:- <name>AndroidPeople</name> -- </name> */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		/** set value */
		if(localName.equalsIgnoreCase("fotos")){
			// Hands over the Foto built since the matching <fotos> start.
			galeriasList.setGaleriaToFoto(foto);
		}

	}

	/**
	 * Called to get tag characters ( ex:- <name>AndroidPeople</name> -- to get
	 * AndroidPeople Character )
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}
	}
}
