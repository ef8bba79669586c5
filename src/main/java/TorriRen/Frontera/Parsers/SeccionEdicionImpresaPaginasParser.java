/*
 * Reads a page list into one static SeccionEdicionImpresaPaginas: the Paginas element's ID
 * attribute becomes the identifier and each Pagina's text is passed to setPagina. getList is an
 * instance method but returns the shared static object.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.SeccionEdicionImpresaPaginas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeccionEdicionImpresaPaginasParser extends DefaultHandler{

    static SeccionEdicionImpresaPaginas mList = new SeccionEdicionImpresaPaginas();
    Boolean enPagina = false;
    /**
     * Reused across pages and emptied with setLength(0) at each Pagina start.
     */
    StringBuilder mPagina = new StringBuilder();

    public static void clearList(){
        mList = new SeccionEdicionImpresaPaginas();
    }

    public SeccionEdicionImpresaPaginas getList(){
        return mList;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if(localName.equals("Paginas")){

            // getValue returns null when ID is absent, and that null is passed on as is.
            mList.setIdentificador(attributes.getValue("ID"));

        } else if (localName.equals("Pagina")){
            enPagina = true;
            mPagina.setLength(0);
        }

    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver the text in several chunks; they are joined until Pagina ends.
        if(enPagina){
            mPagina.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The whole text is stored when Pagina closes, so an empty Pagina stores "".
        if(localName.equals("Pagina")){
            mList.setPagina(mPagina.toString());
            enPagina=false;
        }
    }
}
