package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.SeccionEdicionImpresaPaginas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeccionEdicionImpresaPaginasParser extends DefaultHandler{

    static SeccionEdicionImpresaPaginas mList = new SeccionEdicionImpresaPaginas();
    Boolean enPagina = false;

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

            // The identifier is null when the ID attribute is absent.
            mList.setIdentificador(attributes.getValue("ID"));

        } else if (localName.equals("Pagina")){
            enPagina = true;
        }

    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Only the first text chunk after a Pagina start is passed on, and the rest is lost if the
        // parser splits the text. For an empty Pagina, the next text, such as whitespace, is taken
        // instead.
        if(enPagina){
            mList.setPagina(String.valueOf(ch, start, length));
            enPagina=false;
        }
    }
}
