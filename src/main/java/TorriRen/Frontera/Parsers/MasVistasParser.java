/*
 * Collects feed fields into the one static MasVistas shared by every instance, using the SAX
 * start, text and end callbacks. A recognised start tag begins a new buffer and raises one flag,
 * text chunks accumulate in the buffer, and the next closing tag sends the buffer to the setter
 * chosen by the first raised flag. A closing titulo also records a comment count of 0. clearList
 * must run before a parse, and getList reads the result after it.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.MasVistas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler filling the single static MasVistas object. Each matched field is appended to
 * that field's list, one entry per element.
 */
public class MasVistasParser extends DefaultHandler{

    // Para leer la lista actual solo accede a MasVistasParser.getList();
    static MasVistas mList = new MasVistas();
    /**
     * Checked by endElement in this order; only the first raised flag is served by a given closing
     * tag.
     */
    Boolean enTitulo = false;
    Boolean enUrl = false;
    Boolean enWeb = false;
    Boolean enThumbnail = false;
    Boolean enMovil = false;
    Boolean enDescripcion = false;
    Boolean enIdSeccion = false;
    Boolean enFoto = false;
    Boolean enNumComentarios = false;
    Boolean enIdentificador = false;
    Boolean enOrden = false;

    StringBuilder mBuilder = new StringBuilder();

    public static void clearList(){
        // A new object replaces the old one, so references already handed out by getList are left
        // unchanged.
        mList = new MasVistas();
    }

    public static MasVistas getList(){
        return mList;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if(localName.equals("titulo")){
            mBuilder = new StringBuilder();
            enTitulo = true;
        }else if(localName.equals("url")){
            mBuilder = new StringBuilder();
            enUrl = true;
        } else if(localName.equals("web")){
            mBuilder = new StringBuilder();
            enWeb = true;
        } else if(localName.equals("thumbnail")){
            mBuilder = new StringBuilder();
            enThumbnail = true;
        } else if(localName.equals("movil")){
            // movil text is collected but discarded when the element closes.
            mBuilder = new StringBuilder();
            enMovil = true;
        } else if(localName.equals("descripcion")){
            mBuilder = new StringBuilder();
            enDescripcion = true;
        } else if(localName.equals("idseccion")){
            mBuilder = new StringBuilder();
            enIdSeccion = true;
        } else if(localName.equals("foto")){
            mBuilder = new StringBuilder();
            enFoto = true;
        } else if(localName.equals("numcomentarios")){
            mBuilder = new StringBuilder();
            enNumComentarios = true;
        } else if(localName.equals("identificador")){
            mBuilder = new StringBuilder();
            enIdentificador = true;
        } else if(localName.equals("orden")){
            mBuilder = new StringBuilder();
            enOrden = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Appends rather than assigns, since one element's text can come in several chunks.
        mBuilder.append(String.valueOf(ch).substring(start,start+length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException {

        // Container end tags also land here; with no flag raised, none of the branches runs.
        if (enTitulo){
            mList.setTitulo(mBuilder.toString());
            // Gives each title a comment count of 0, so items without numcomentarios still get
            // one; when numcomentarios does occur, setNumCom is called again with its value.
            mList.setNumCom(0);
            enTitulo =false;
        }else if (enUrl){
            mList.setUrl(mBuilder.toString());
            enUrl=false;
        } else if (enWeb) {
            mList.setWeb(mBuilder.toString());
            enWeb = false;
        } else if (localName.equals("thumbnail")){
            mList.setThumbnail(mBuilder.toString());
            enThumbnail=false;
        } else if (enMovil){
            enMovil=false;
        }else if (enDescripcion){
            mList.setDescripcion(mBuilder.toString());
            enDescripcion=false;
        }else if(enIdSeccion){
            // Integer.decode turns "7" into 7 and "0x1F" into 31; empty or non-numeric text throws
            // NumberFormatException out of the parse.
            mList.setIdSeccion(Integer.decode(mBuilder.toString()));
            enIdSeccion = false;
        } else if(enFoto){
            mList.setUrlFoto(mBuilder.toString());
            enFoto = false;
        }else if(enNumComentarios){
            mList.setNumCom(Integer.decode(mBuilder.toString()));
            enNumComentarios = false;
        }else if(enIdentificador){
            mList.setIdentificador(Integer.decode(mBuilder.toString()));
            enIdentificador = false;
        }else if(enOrden){
            mList.setOrden(Integer.decode(mBuilder.toString()));
            enOrden = false;
        }
    }
}
