package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.NotasLinks;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one NotasLinks per nota element from its attributes only. Element text is not stored in
 * the list.
 */
public class NotasLinksParser extends DefaultHandler{

    Boolean currentElement = false;
    String currentValue = null;

    // Lista donde se almacenan los links de las notas leidos del XML
    public ArrayList<NotasLinks> linksPaginas = new ArrayList<NotasLinks>();

    //Al principio del Elemento
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;

        // The list is emptied at each notas element, so it keeps only the notes read after the
        // last one.
        if (localName.equals("notas")) {
            Log.v("Depuracion", "Primer Nodo Link notas"); //Para pruebas
            linksPaginas.clear();
        } else if (localName.equals("nota")) {
            // Creamos el objeto NotasLinks para rellenarlo con
            // datos del XML
            NotasLinks oNota = new NotasLinks();

            // Numeric attributes are optional and left unset when absent. A present but
            // non-numeric value makes parseInt throw NumberFormatException, which ends the parse.
            if (attributes.getValue("numnota")!= null) {
                Integer attr = Integer.parseInt(attributes.getValue("numnota"));
                oNota.Identificador = attr;

            }
            if (attributes.getValue("numseccion")!= null) {
                Integer attr = Integer.parseInt(attributes.getValue("numseccion"));
                oNota.IdSeccion = attr;

            }

            if (attributes.getValue("numpagina") != null) {
                Integer attr = Integer.parseInt(attributes.getValue("numpagina"));
                oNota.NumPagina = attr;
            }
            if (attributes.getValue("x1") != null) {
                Integer attr = Integer.parseInt(attributes.getValue("x1"));
                oNota.X1 = attr;
            }
            if (attributes.getValue("x2") != null) {
                Integer attr = Integer.parseInt(attributes.getValue("x2"));
                oNota.X2 = attr;
            }
            if (attributes.getValue("y1") != null) {
                Integer attr = Integer.parseInt(attributes.getValue("y1"));
                oNota.Y1 = attr;
            }
            if (attributes.getValue("y2") != null) {
                Integer attr = Integer.parseInt(attributes.getValue("y2"));
                oNota.Y2 = attr;
            }

            // Missing string attributes are stored as null, since getValue returns null for an
            // absent name. Names are case-sensitive, so "TipoElemento" must match exactly.
            String attrURL = attributes.getValue("url");
            oNota.Url = attrURL;
            String attrTipo = attributes.getValue("TipoElemento");
            oNota.TipoElemento = attrTipo;

            String attrTitulo = attributes.getValue("titulo");
            oNota.Titulo = attrTitulo;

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
        // Only the first text chunk after a start tag is kept. The flag is cleared here and in
        // endElement, so later chunks and text after a closing tag are ignored.
        if (currentElement){
            currentValue=new String(ch, start, length);

            currentElement=false;

        }
    }

}
