/*
 * Collects the text of known elements of an XML feed into one static MasComentadas during a SAX
 * parse. startElement recognises a field by its local name, starts a fresh buffer and raises that
 * field's flag; characters appends text chunks to the buffer; endElement passes the buffer to the
 * setter of the first raised flag and lowers it. The target is static and shared by all instances,
 * so callers run clearList before parsing and read the result with getList afterwards.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.MasComentadas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of known child elements into the single static MasComentadas
 * object. Each matched field is appended to that field's list, one entry per element.
 */
public class MasComentadasParser extends DefaultHandler{

    // Para leer la lista actual solo accede a MasComentadasParser.getList();
    static MasComentadas mList = new MasComentadas();
    /**
     * Each flag marks which field the buffer belongs to; endElement tests them in a fixed order,
     * so if two were raised at once the earlier one in that order would take the text.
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

    /**
     * Text outside tracked elements is appended here too, but the next tracked start tag replaces
     * the buffer before it is used.
     */
    StringBuilder mBuilder = new StringBuilder();

    public static void clearList(){
        // Replaces the object rather than emptying it, so a reference taken earlier from getList
        // keeps the old data.
        mList = new MasComentadas();
    }

    public static MasComentadas getList(){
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
            // movil text is buffered, yet endElement only lowers the flag, so it is not stored.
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
        // The parser may split one element's text over several calls, so chunks are appended, not
        // assigned.
        mBuilder.append(String.valueOf(ch).substring(start,start+length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException {

        // Called for every closing tag, containers included; once the field's flag is down no
        // branch matches and nothing happens.
        if (enTitulo){
            mList.setTitulo(mBuilder.toString());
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
            // Integer.decode reads decimal plus 0x, # and leading-zero octal forms, so "12" gives
            // 12 and "012" gives 10; empty or non-numeric text throws NumberFormatException, which
            // ends the parse.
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
