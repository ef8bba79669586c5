package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Respuesta;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EncuestaParser extends DefaultHandler {
	/**
	 * Null until an <encuestas> element starts; endElement writes into it, so the document must
	 * open with that element.
	 */
	public static Encuesta encuestaList = null;

	public static Encuesta getEncuestaList() {
		return encuestaList;
	}

	public static void setEncuestaList(Encuesta encuestaList) {
		EncuestaParser.encuestaList = encuestaList;
	}

	Boolean currentElement = false;
	String currentValue = null;

	Respuesta respuesta;

	/** Called when tag starts ( ex:- <name>AndroidPeople</name> -- <name> */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = null;

		if (localName.equals("encuestas")) {
			// This is the beginnning of an xml. Initialize the collection.
			encuestaList = new Encuesta();
		} else if (localName.equals("respuestas")) {
			// One Respuesta per <respuestas>; each <respuesta> inside overwrites its title and id,
			// so the last one's values remain.
			respuesta = new Respuesta();
		} else if (localName.equals("respuesta")) {
			String attr = attributes.getValue("nombre");
			respuesta.setTitulo(attr);
			// The id attribute is optional; when absent the previous identificador is kept.
			if(attributes.getValue("id")!=null){
			Integer attrIdentificador = Integer
					.parseInt(attributes.getValue("id"));
			respuesta.setIdentificador(attrIdentificador);}
		}
	}

	/** Called when tag closing ( ex:- <name>AndroidPeople</name> -- </name> */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equalsIgnoreCase("titulo")) {
			String attr = currentValue;
			encuestaList.setTitulo(attr);
		} else if (localName.equalsIgnoreCase("idseccion")) {
			if (currentValue == null) {

			} else {
				Integer attr = Integer.parseInt(currentValue);
				encuestaList.setIdSeccion(attr);
			}
		} else if (localName.equalsIgnoreCase("identificador")) {
			if (currentValue == null) {

			} else {
				Integer attr = Integer.parseInt(currentValue);
				encuestaList.setIdentificador(attr);
			}
		} else if (localName.equalsIgnoreCase("orden")) {
			if (currentValue == null) {

			} else {
				Integer attr = Integer.parseInt(currentValue);
				encuestaList.setOrden(attr);
			}
		} else if (localName.equalsIgnoreCase("respuestas")) {
			// Attaches the Respuesta built since the matching <respuestas> start.
			encuestaList.setRespuesta(respuesta);
		}
	}

	/**
	 * Called to get tag characters ( ex:- <name>AndroidPeople</name> -- to get
	 * AndroidPeople Character )
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text may arrive in several calls, so the chunks after a start tag are appended; the flag
		// is cleared at the end tag so text between sibling tags is ignored. An empty element
		// leaves currentValue null.
		if (currentElement) {
			currentValue = (currentValue == null ? "" : currentValue) + new String(ch, start, length);
		}
	}
}
