/*
 * Reads one note and its related notes from XML into two static holders: a Notas for the main note
 * and a list of NotaRelacionada. startElement resets the buffer and raises a flag for each known
 * field; inside a relacionados element each nota start creates a fresh NotaRelacionada, and while
 * enNotaRelacionada is raised endElement writes fields to that object instead of the main note.
 * Text inside envivo is skipped. clearList resets both holders before a parse, the getters read
 * them afterwards, and all instances share them.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.NotaRelacionada;
import TorriRen.Frontera.Entidades.Notas;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NotasParser extends DefaultHandler{

    // Para leer la lista actual solo accede a NotasParser.getList();
    static Notas mList = new Notas();
    /**
     * clearList empties this same list instead of replacing it, so a reference from
     * getListRelacionadas sees the reset.
     */
    static ArrayList<NotaRelacionada> mListaNotasRelacionadas= new ArrayList<NotaRelacionada>();
    /**
     * Identificador of the main note, copied into each related note when it is listed; it is set
     * only when the main identificador closes, so that element must come before relacionados for
     * idNota to match.
     */
    int IdNota;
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
    Boolean enNotaRelacionada=false;
    Boolean enNota=false;
    Boolean enVivo = false;
    Boolean enTipo = false;

    /**
     * Stays the same object until the next nota start inside relacionados, so fields that close
     * after it was added to the list still land on the listed object.
     */
    NotaRelacionada nota  = new NotaRelacionada();

    StringBuilder mBuilder = new StringBuilder();

    public static void clearList(){
        mList = new Notas();
        mListaNotasRelacionadas.clear();
    }

    public static Notas getList(){
        return mList;
    }

    public static ArrayList<NotaRelacionada> getListRelacionadas(){
        return mListaNotasRelacionadas;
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
        } else if(localName.equals("clasificacion")){
            // clasificacion feeds the descripcion field of either the main or the related note.
            mBuilder = new StringBuilder();
            enDescripcion = true;
        } else if(localName.equals("idseccion")){
            mBuilder = new StringBuilder();
            enIdSeccion = true;
        } else if(localName.equals("foto")){
            mBuilder = new StringBuilder();
            enFoto = true;
        } else if(localName.equals("area")){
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
        } else if(localName.equals("tipo")){
            mBuilder = new StringBuilder();
            enTipo = true;
        } else if(localName.equals("numarea")){
            mBuilder = new StringBuilder();
            enNumArea = true;
        } else if(localName.equals("relacionados")){
            // The buffer is reset here and not at each related nota start, but each field's own
            // start tag resets it again.
            mBuilder = new StringBuilder();
            enNotaRelacionada = true;
        } else if(localName.equals("nota")&&enNotaRelacionada == true){
            nota = new NotaRelacionada();
            enNota = true;
        } else if(localName.equals("envivo")){
            // Until envivo closes, text is dropped and endElement does nothing but clear the flag
            // at envivo's own closing tag. The buffer is not reset here.
            enVivo = true;
        } else if(localName.equals("nota")){
            // A nota outside relacionados lowers enVivo, so text after a top-level nota start tag
            // is read even if an envivo was left open.
            enVivo = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // El contenido dentro de "envivo" se ignora
        if (!enVivo){
        mBuilder.append(String.valueOf(ch).substring(start,start+length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException {
        if (enVivo) {
            enVivo = !localName.equals("envivo");
        } else {
            // Three separate checks run for each closing tag: titulo, then url or tipo, then the
            // main chain, so closing titulo or url also falls through the main chain.
            if (localName.equalsIgnoreCase("titulo")) {
                if (enNotaRelacionada){
                    nota.Titulo = mBuilder.toString();
                }else{
                mList.setTitulo(mBuilder.toString());}
                enTitulo = false;
            }
            if (localName.equalsIgnoreCase("url")) {
                if (enNotaRelacionada){
                    nota.Url = mBuilder.toString();
                }else{
                mList.setUrl(mBuilder.toString());}
                enUrl = false;
            } else if (enTipo) {
                if (!enNotaRelacionada){
                mList.setTipo(mBuilder.toString());}
                enTipo = false;
            }
            if (localName.equalsIgnoreCase("web")) {
                if (enNotaRelacionada){
                    nota.Web = mBuilder.toString();
                }else{
                mList.setWeb(mBuilder.toString());}
                enWeb = false;
            } else if (enMovil) {
                enMovil = false;
            } else if (enDescripcion) {
                if (enNotaRelacionada){
                    nota.Descripcion = mBuilder.toString();
                }else{
                mList.setDescripcion(mBuilder.toString());}
                enDescripcion = false;
            } else if (enIdSeccion) {
                if (enNotaRelacionada){
                    // Related notes use parseInt, which reads only decimal, while the main note
                    // uses Integer.decode, which also reads hex and octal forms; "010" gives 10
                    // and 8 respectively.
                    nota.IdSeccion = Integer.parseInt(mBuilder.toString());
                }else{
                mList.setIdSeccion(Integer.decode(mBuilder.toString()));}
                enIdSeccion = false;
            } else if (enFoto) {
                // foto and numcomentarios belong to the main note; a related note has no field
                // for them.
                if (!enNotaRelacionada){
                mList.setUrlFoto(mBuilder.toString());}
                enFoto = false;
            } else if (enArea) {
                enArea = false;
            } else if (enNumComentarios) {
                if (!enNotaRelacionada){
                mList.setNumCom(Integer.decode(mBuilder.toString()));}
                enNumComentarios = false;
            } else if (enIdentificador) {
                if (enNotaRelacionada){
                    nota.Identificador = Integer.parseInt(mBuilder.toString());
                }else{
                mList.setIdentificador(Integer.decode(mBuilder.toString()));
                // Kept as an int so each related note can carry the main note's id.
                IdNota = Integer.parseInt(mBuilder.toString());
                }
                enIdentificador = false;
            } else if (enOrden) {
                if (enNotaRelacionada){
                    nota.Orden= Integer.parseInt(mBuilder.toString());
                }else{
                mList.setOrden(Integer.decode(mBuilder.toString()));}
                enOrden = false;
            } else if (enNumArea) {
                enNumArea = false;
            } else if (enNota) {
                enNota = false;
                nota.idNota=IdNota;
                mListaNotasRelacionadas.add(nota);
            }
            else if (enNotaRelacionada&&localName.equalsIgnoreCase("relacionados")) {
                enNotaRelacionada = false;
            } else if (enVivo) {
                enVivo = false;
            }
        }
    }
}
