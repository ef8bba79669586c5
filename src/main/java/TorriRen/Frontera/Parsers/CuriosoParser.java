/*
 * SAX handler that fills a single static Notas from the text of flat elements such as titulo, url,
 * descripcion and foto, and parses idseccion, numcomentarios, identificador and orden as integers.
 * A start tag for a known element resets the shared text buffer and raises that element's flag.
 * characters appends every chunk to the buffer, and the next end tag stores the buffer in the
 * field of the first raised flag and lowers it. The handler never replaces mList itself, so
 * clearList must be called before a parse to start from an empty Notas.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Notas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CuriosoParser extends DefaultHandler {
	/**
	 * Static, so every instance and every caller of getList share the same Notas until clearList
	 * swaps in a new one.
	 */
	static Notas mList = new Notas();
	Boolean enTitulo = false, enUrl = false, enWeb = false, enMovil = false,
			enDescripcion = false, enIdSeccion = false, enFoto = false,
			enArea = false, enNumComentarios = false, enIdentificador = false,
			enOrden = false, enNumArea = false;

	public static void clearList() {
		mList = new Notas();
	}

	public static Notas getList() {
		return mList;
	}

	// Metodo de S.A.X. que se ejecuta cuando inicia un elemento xml de la data
	// proveniente del servidor
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("titulo")) {
			// <titulo>
			mBuilder = new StringBuilder();
			enTitulo = true;
		} else if (localName.equals("url")) {
			// <url>
			mBuilder = new StringBuilder();
			enUrl = true;
		} else if (localName.equals("web")) {
			// <web>
			mBuilder = new StringBuilder();
			enWeb = true;
		} else if (localName.equals("movil")) {
			// <movil>
			mBuilder = new StringBuilder();
			enMovil = true;
		} else if (localName.equals("descripcion")) {
			// <descripcion>
			mBuilder = new StringBuilder();
			enDescripcion = true;
		} else if (localName.equals("idseccion")) {
			// <idseccion>
			mBuilder = new StringBuilder();
			enIdSeccion = true;
		} else if (localName.equals("foto")) {
			// <foto>
			mBuilder = new StringBuilder();
			enFoto = true;
		} else if (localName.equals("area")) {
			// <area>
			mBuilder = new StringBuilder();
			enArea = true;
		} else if (localName.equals("numcomentarios")) {
			// <numcomentarios>
			mBuilder = new StringBuilder();
			enNumComentarios = true;
		} else if (localName.equals("identificador")) {
			// <identificador>
			mBuilder = new StringBuilder();
			enIdentificador = true;
		} else if (localName.equals("orden")) {
			// <orden>
			mBuilder = new StringBuilder();
			enOrden = true;
		} else if (localName.equals("numarea")) {
			// <numarea>
			mBuilder = new StringBuilder();
			enNumArea = true;
		}
	}

	StringBuilder mBuilder = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appends every chunk, including whitespace between tags, but the buffer is reset at each
		// known start tag, so a known element's end tag sees only that element's own text.
		mBuilder.append(String.valueOf(ch).substring(start, start + length));
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (enTitulo) {
			mList.setTitulo(mBuilder.toString());
			enTitulo = false;
		} else if (enUrl) {
			mList.setUrl(mBuilder.toString());
			enUrl = false;
		} else if (enWeb) {
			mList.setWeb(mBuilder.toString());
			enWeb = false;
		} else if (enMovil) {
			// movil, area and numarea are tracked only so that their end tags lower the flag;
			// their text is read but never stored.
			enMovil = false;
		} else if (enDescripcion) {
			mList.setDescripcion(mBuilder.toString());
			enDescripcion = false;
		} else if (enIdSeccion) {
			// Integer.decode also accepts a sign and 0x, # or leading-0 prefixes, so "010" becomes
			// 8; empty or space-padded text throws NumberFormatException.
			mList.setIdSeccion(Integer.decode(mBuilder.toString()));
			enIdSeccion = false;
		} else if (enFoto) {
			mList.setUrlFoto(mBuilder.toString());
			enFoto = false;
		} else if (enArea) {
			enArea = false;
		} else if (enNumComentarios) {
			mList.setNumCom(Integer.decode(mBuilder.toString()));
			enNumComentarios = false;
		} else if (enIdentificador) {
			mList.setIdentificador(Integer.decode(mBuilder.toString()));
			enIdentificador = false;
		} else if (enOrden) {
			mList.setOrden(Integer.decode(mBuilder.toString()));
			enOrden = false;
		} else if (enNumArea) {
			enNumArea = false;
		}
	}
}
