/*
 * SAX handler that rebuilds a static list of Deporte entries, each holding its Partido matches,
 * from a <deportes> document. <deportes> clears the list, <deporte> builds a sport from its
 * attributes, and <partido> starts a match. Each child element of a match is copied as text into
 * it when it closes. The match joins the current sport at </partido>, and the sport joins the list
 * at </deporte>. par and dep are set only by those enclosing start tags, so the nesting deportes >
 * deporte > partido > field is required.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Deporte;
import TorriRen.Frontera.Entidades.Partido;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarcadoresParser extends DefaultHandler {

	public static ArrayList<Deporte> listadoMarcadores = new ArrayList<Deporte>();
	Deporte dep;
	Partido par;
	Boolean currentElement = false;
    String currentValue = null;
    StringBuilder mBuilder = new StringBuilder();
    
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Reset on every start tag, so at a field's end tag the buffer holds only that field's
		// text; this relies on field elements having no child elements.
		mBuilder = new StringBuilder();
		if(localName.equalsIgnoreCase("deportes")){
			// Cleared rather than replaced, so the same list object is reused across parses.
			listadoMarcadores.clear();
		}
		else if (localName.equalsIgnoreCase("deporte")){
			dep = new Deporte();
			dep.FondoMarcador = attributes.getValue("FondoMarcador");
			dep.ColorMarcador = attributes.getValue("ColorMarcador");
			dep.Imagen = attributes.getValue("Imagen");
			dep.Logo = attributes.getValue("Logo");
			dep.Fondo = attributes.getValue("Fondo");
			dep.Nombre = attributes.getValue("Nombre");
			// Id and Orden are parsed only when present; otherwise these Deporte fields keep their
			// defaults.
			if (attributes.getValue("Id")!=null){
		      dep.Identificador=Integer.parseInt(attributes.getValue("Id"));}
		      if (attributes.getValue("Orden")!=null){
		      dep.Orden=Integer.parseInt(attributes.getValue("Orden"));}
		}
		else if(localName.equalsIgnoreCase("partido")){
			par = new Partido();
		}

	}
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase("deporte")){
			listadoMarcadores.add(dep);
		}
		else if(localName.equalsIgnoreCase("partido")){
			dep.listadoPartidos.add(par);
		}
		else if(localName.equalsIgnoreCase("IdEquipoLocal")){
			if(mBuilder.length()>0){
			// parseInt needs plain decimal digits; whitespace throws NumberFormatException, and
			// an empty element leaves the id unset.
			par.IdEquipoLocal = Integer.parseInt(mBuilder.toString());}
		}
		else if(localName.equalsIgnoreCase("IdEquipoVisita")){
			if(mBuilder.length()>0){
			par.IdEquipoVisita = Integer.parseInt(mBuilder.toString());}
		}
		else if(localName.equalsIgnoreCase("ImagenEquipoLocal")){
			// String fields take the text unchanged, which is an empty string for an empty
			// element.
			par.ImagenEquipoLocal = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("ImagenEquipoVisita")){
			par.ImagenEquipoVisita = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("EquipoLocal")){
			par.EquipoLocal = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("EquipoVisita")){
			par.EquipoVisita = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("ScoreLocal")){
			par.ScoreLocal = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("ScoreVisita")){
			par.ScoreVisita = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("Fecha")){
			par.Fecha = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("Hora")){
			par.Hora = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("Estado")){
			par.Estado = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("Tiempo")){
			par.Tiempo = mBuilder.toString();
		}
		else if(localName.equalsIgnoreCase("Informacion")){
			par.Informacion = mBuilder.toString();
		}

		currentElement=false;

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
	if (currentElement) {
        currentValue = new String(ch, start,length);
        currentElement = false;
    }
	// Chunks are appended because one text node may arrive across several characters calls.
	mBuilder.append(String.valueOf(ch).substring(start, start + length));
	}
}
