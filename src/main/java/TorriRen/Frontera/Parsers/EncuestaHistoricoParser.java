/*
 * SAX handler that reads one poll document and, when the document ends, writes its id, title,
 * section, order and answers into the shared EncuestaParser list. Element text is captured in
 * characters and assigned in endElement by tag name, while each respuesta element's attributes go
 * into one Respuesta object. The poll id comes from the constructor, not from the feed.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Respuesta;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one poll and appends it to EncuestaParser.encuestaList, where Principal opens it at the
 * last index.
 */
public class EncuestaHistoricoParser extends DefaultHandler {

	/**
	 * Supplied by the caller, because the document itself is not read for an id.
	 */
	int identificador;
	String titulo;
	Integer idseccion, orden;
	/**
	 * One Respuesta collects the name and id of every respuesta element before endDocument hands
	 * it to the list.
	 */
	Respuesta respuesta = new Respuesta();

	/**
	 * Set when any element opens and cleared by the first characters call after it, so
	 * currentValue keeps only the first text chunk of that element.
	 */
	Boolean currentElement = false;
	String currentValue = null;

	public EncuestaHistoricoParser(int identificador) {
		this.identificador = identificador;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;

		if (localName.equals("respuesta")) {
			respuesta.setTitulo(attributes.getValue("nombre"));
			respuesta.setIdentificador(Integer.parseInt(attributes.getValue("id")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equalsIgnoreCase("titulo")) {
			titulo = currentValue;
		} else if (localName.equalsIgnoreCase("idseccion")) {
			// An empty or non-numeric idseccion or orden throws NumberFormatException, which ends
			// the parse before endDocument, so this poll is not written to the list.
			idseccion = Integer.parseInt(currentValue);
		} else if (localName.equalsIgnoreCase("orden")) {
			orden = Integer.parseInt(currentValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// All lists grow together, so the poll sits at the same index in each of them.
		if (EncuestaParser.encuestaList == null)
			EncuestaParser.encuestaList = new Encuesta();
		// If the document has no titulo, idseccion or orden element, null is passed for that
		// field.
		Encuesta lista = EncuestaParser.encuestaList;
		lista.setIdentificador(identificador);
		lista.setTitulo(titulo);
		lista.setIdSeccion(idseccion);
		lista.setOrden(orden);
		lista.setRespuesta(respuesta);
	}
}
