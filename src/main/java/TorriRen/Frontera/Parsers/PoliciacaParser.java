/*
 * Fills one static Notas from a feed of note elements in a single SAX pass. A recognised start tag
 * clears the buffer and raises its flag, characters collects text, and the next end tag stores the
 * buffer through the setter of the first raised flag. movil, area and numarea are read but not
 * stored. State is static and shared by all instances, so callers run clearList, parse, then call
 * getList.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Notas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler filling the single static Notas object. Each matched field is appended to that
 * field's list, one entry per element.
 */
public class PoliciacaParser extends DefaultHandler{

    // Para leer la lista actual solo accede a PoliciacaParser.getList();
    static Notas mList = new Notas();
    /**
     * endElement tests these in declaration order and serves only the first raised one per closing
     * tag.
     */
    Boolean enTitulo = false;
    Boolean enUrl = false;
    Boolean enWeb = false;
    Boolean enMovil = false;
    Boolean enDescripcion = false;
    Boolean enIdSeccion = false;
    Boolean enFoto = false;
    Boolean enArea = false;
    Boolean enNumComentarios = false;
    Boolean enIdentificador = false;
    Boolean enOrden = false;
    Boolean enNumArea = false;

    /**
     * Replaced at each tracked start tag, so text gathered between elements never reaches a
     * setter.
     */
    StringBuilder mBuilder = new StringBuilder();

    public static void clearList(){
        // A fresh object replaces the old one; earlier getList results keep their data.
        mList = new Notas();
    }

    public static Notas getList(){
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
        } else if(localName.equals("movil")){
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
        } else if(localName.equals("area")){
            // area and numarea get flags of their own so their text is not claimed by another
            // field; endElement only lowers them.
            mBuilder = new StringBuilder();
            enArea = true;
        } else if(localName.equals("numcomentarios")){
            mBuilder = new StringBuilder();
            enNumComentarios = true;
        } else if(localName.equals("identificador")){
            mBuilder = new StringBuilder();
            enIdentificador = true;
        } else if(localName.equals("orden")){
            mBuilder = new StringBuilder();
            enOrden = true;
        } else if(localName.equals("numarea")){
            mBuilder = new StringBuilder();
            enNumArea = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // One element's text may arrive in several chunks, so each is appended.
        mBuilder.append(String.valueOf(ch).substring(start,start+length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException {

        // Runs for container end tags too; with every flag down no branch matches.
        if (enTitulo) {
            mList.setTitulo(mBuilder.toString());
            enTitulo = false;
        } else if (enUrl){
            mList.setUrl(mBuilder.toString());
            enUrl=false;
        } else if (enWeb){
            mList.setWeb(mBuilder.toString());
            enWeb=false;
        } else if (enMovil){
            enMovil=false;
        } else if (enDescripcion){
            mList.setDescripcion(mBuilder.toString());
            enDescripcion=false;
        } else if (enIdSeccion){
            // Integer.decode accepts "15", "0xF" or "017", all giving 15; empty or non-numeric
            // text throws NumberFormatException out of the parse.
            mList.setIdSeccion(Integer.decode(mBuilder.toString()));
            enIdSeccion=false;
        } else if (enFoto){
            mList.setUrlFoto(mBuilder.toString());
            enFoto=false;
        } else if (enArea){
            enArea=false;
        } else if (enNumComentarios){
            // The same decode rule applies to the comment count, so an empty numcomentarios ends
            // the parse with an exception.
            mList.setNumCom(Integer.decode(mBuilder.toString()));
            enNumComentarios=false;
        } else if (enIdentificador){
            mList.setIdentificador(Integer.decode(mBuilder.toString()));
            enIdentificador=false;
        } else if (enOrden){
            mList.setOrden(Integer.decode(mBuilder.toString()));
            enOrden=false;
        } else if (enNumArea){
            enNumArea=false;
        }

    }

}
