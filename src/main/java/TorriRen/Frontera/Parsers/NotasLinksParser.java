/*
 * Builds a list of NotasLinks from the attributes of nota elements; element text plays no part in
 * it. A notas start tag empties the list, so a handler can be reused across documents, and each
 * nota start tag adds one new object. The list is an instance field, so callers read linksPaginas
 * from the handler they gave the parser.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.NotasLinks;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NotasLinksParser extends DefaultHandler{

    /**
     * Lets characters keep only the first text chunk after each start tag in currentValue; that
     * chunk or any end tag lowers it.
     */
    Boolean currentElement = false;
    String currentValue = null;

    // Lista donde se almacenan los links de las notas leidos del XML
    public ArrayList<NotasLinks> linksPaginas = new ArrayList<NotasLinks>();

    //Al principio del Elemento
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;

        if (localName.equals("notas")) {
            Log.v("Depuracion", "Primer Nodo Link notas"); //Para pruebas
            linksPaginas.clear();
        } else if (localName.equals("nota")) {
            // Creamos el objeto NotasLinks para rellenarlo con
            // datos del XML
            NotasLinks oNota = new NotasLinks();

            // Numeric attributes are applied only when present, so a missing one keeps the value
            // NotasLinks gives it; a non-numeric one makes parseInt throw NumberFormatException
            // out of the parse.
            if (attributes.getValue("numnota")!= null) {
                oNota.Identificador = Integer.parseInt(attributes.getValue("numnota"));

            }
            if (attributes.getValue("numseccion")!= null) {
                oNota.IdSeccion = Integer.parseInt(attributes.getValue("numseccion"));

            }

            if (attributes.getValue("numpagina") != null) {
                oNota.NumPagina = Integer.parseInt(attributes.getValue("numpagina"));
            }
            if (attributes.getValue("x1") != null) {
                oNota.X1 = Integer.parseInt(attributes.getValue("x1"));
            }
            if (attributes.getValue("x2") != null) {
                oNota.X2 = Integer.parseInt(attributes.getValue("x2"));
            }
            if (attributes.getValue("y1") != null) {
                oNota.Y1 = Integer.parseInt(attributes.getValue("y1"));
            }
            if (attributes.getValue("y2") != null) {
                oNota.Y2 = Integer.parseInt(attributes.getValue("y2"));
            }

            // String attributes are copied as given, so a missing one leaves null; names are
            // case-sensitive, hence TipoElemento.
            oNota.Url = attributes.getValue("url");
            oNota.TipoElemento = attributes.getValue("TipoElemento");

            oNota.Titulo = attributes.getValue("titulo");

            linksPaginas.add(oNota);
        }


    }

    //Al final del Elemento
    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException{

        currentElement=false;

    }

    //Entre medio del Elemento
    @Override
    public void  characters(char[] ch, int start, int length) throws SAXException{
        if (currentElement){
            currentValue=new String(ch, start, length);

            currentElement=false;

        }
    }

}
