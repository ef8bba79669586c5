/*
 * SAX handler that fills one static Expresate from the titulo, url, idseccion, identificador and
 * orden elements, replacing it with a fresh instance at each <expresates> start tag. Known start
 * tags reset the text buffer and raise one flag, and characters appends to the buffer. The next
 * end tag stores the buffer in the flagged field and decodes the last three as integers.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Expresate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExpresateParser extends DefaultHandler {
	/**
	 * Shared by all instances; getList returns whatever the latest parse built.
	 */
	static Expresate mList = new Expresate();
	Boolean enTitulo = false, enUrl = false, enIdSeccion = false,
			enIdentificador = false, enOrden = false;

	public static void clearList() {
		mList = new Expresate();
	}

	public static Expresate getList() {
		return mList;
	}

	// Metodo de S.A.X. que se ejecuta cuando inicia un elemento xml de la data
	// proveniente del servidor
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("expresates")) {
			// <expresates>
			mList = new Expresate();
		} else if (localName.equals("titulo")) {
			// <titulo>
			mBuilder = new StringBuilder();
			enTitulo = true;
		} else if (localName.equals("url")) {
			// <url>
			mBuilder = new StringBuilder();
			enUrl = true;
		} else if (localName.equals("idseccion")) {
			// <idseccion>
			mBuilder = new StringBuilder();
			enIdSeccion = true;
		} else if (localName.equals("identificador")) {
			// <identificador>
			mBuilder = new StringBuilder();
			enIdentificador = true;
		} else if (localName.equals("orden")) {
			// <orden>
			mBuilder = new StringBuilder();
			enOrden = true;
		}
	}

	StringBuilder mBuilder = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		mBuilder.append(String.valueOf(ch).substring(start, start + length));
	}

	/**
	 * Checks flags rather than the tag name, so the first end tag after a known start tag,
	 * whichever element it closes, consumes the buffer.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (enTitulo) {
			mList.setTitulo(mBuilder.toString());
			enTitulo = false;
		} else if (enUrl) {
			mList.setUrl(mBuilder.toString());
			enUrl = false;
		} else if (enIdSeccion) {
			// Integer.decode reads "010" as octal 8 and throws on empty text.
			mList.setIdSeccion(Integer.decode(mBuilder.toString()));
			enIdSeccion = false;
		} else if (enIdentificador) {
			mList.setIdentificador(Integer.decode(mBuilder.toString()));
			enIdentificador = false;
		} else if (enOrden) {
			mList.setOrden(Integer.decode(mBuilder.toString()));
			enOrden = false;
		}
	}

}
