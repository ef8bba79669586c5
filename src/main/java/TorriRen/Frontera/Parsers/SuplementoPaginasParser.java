/*
 * SAX handler that collects a supplement's pages into the static paginasList. The numeric ID
 * attribute of the Paginas element is passed to setIDs, and the text of each Pagina element is
 * passed to setPaginas.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.SuplementoPaginas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuplementoPaginasParser extends DefaultHandler {

	public static SuplementoPaginas paginasList = new SuplementoPaginas();
	/**
	 * Set when a Pagina element starts and cleared by the first text chunk after it, so each page
	 * gets only that chunk and text outside Pagina elements is ignored.
	 */
	Boolean enPagina = false;

	public SuplementoPaginas getPaginasList() {
		return paginasList;
	}

	@Override
	public void startDocument() throws SAXException {
		// EdicionImpresa reads the static list without clearing it first.
		paginasList = new SuplementoPaginas();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Paginas")) {
			// A missing or non-numeric ID throws NumberFormatException and ends the parse.
			paginasList.setIDs(Integer.parseInt(attributes.getValue("ID")));
		} else if (localName.equals("Pagina")) {
			enPagina = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (enPagina) {
			paginasList.setPaginas(String.valueOf(ch, start, length));
			enPagina = false;
		}
	}
}
