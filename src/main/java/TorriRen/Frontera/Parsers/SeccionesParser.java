package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Secciones;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeccionesParser extends DefaultHandler {
	/**
	 * Null until a <secciones> element starts; each one replaces it.
	 */
	public static Secciones seccionesList = null;

	public static Secciones getSeccionesList() {
		return seccionesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("secciones")) {
			seccionesList = new Secciones();
		} else if (localName.equals("seccion")) {
			// Numbers are read first, so a bad one aborts the parse before any list grows and
			// the five lists stay in step.
			Integer identificador = Integer.parseInt(attributes.getValue("identificador"));
			Integer orden = Integer.parseInt(attributes.getValue("orden"));
			seccionesList.setIdentificador(identificador);
			seccionesList.setTitulo(attributes.getValue("titulo"));
			seccionesList.setUrl(attributes.getValue("url"));
			seccionesList.setOrden(orden);
			// Every section starts with notifications on; ConfiguraNotificacionesPaso2 sets them.
			seccionesList.setNotificacion(1);
		}
	}
}
