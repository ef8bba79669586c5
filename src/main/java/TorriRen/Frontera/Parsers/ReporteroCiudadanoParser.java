package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a gallery document into the static Galerias object, taking values from attributes only.
 * Element text is never stored.
 */
public class ReporteroCiudadanoParser extends DefaultHandler{

    Foto foto;
    Boolean currentElement = false;
    String currentValue = null;

    public static Galerias galeriasList = new Galerias();

    public static Galerias getGaleriasList() {
        return galeriasList;
    }

    public static void setGaleriasList(Galerias galeriasList) {
        ReporteroCiudadanoParser.galeriasList = galeriasList;
    }

    //Al principio del Elemento
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        //Este bool sirve para identificar despues si es parte del nodo
        currentElement = true;

        // A new Galerias replaces the static one at each Galerias element, so an earlier reference
        // from getGaleriasList keeps the old data.
        if(localName.equals("Galerias")){
            Log.v("Depuracion","Primer Nodo Galerias Sociales Antros");
            galeriasList  = new Galerias();
        }
        else if(localName.equals("Galeria")){

            // Each Galeria overwrites the same object's fields, so with several Galeria elements
            // only the last one's attributes remain. A non-numeric identificador or idseccion
            // throws NumberFormatException.
            if(attributes.getValue("identificador")!=null) {

                Integer attr = Integer.parseInt(attributes.getValue("identificador"));
                galeriasList.setIdentificador(attr);

            }

            String attrTitulo = attributes.getValue("titulo");
            galeriasList.setTitulo(attrTitulo);

            String attrDesc= attributes.getValue("descripcion");
            galeriasList.setDescripcion(attrDesc);

            String attrThumb= attributes.getValue("thumbnail");
            galeriasList.setThumbnail(attrThumb);

            String attrFecha= attributes.getValue("fecha");
            galeriasList.setFecha(attrFecha);

            if(attributes.getValue("idseccion")!=null) {

                Integer attrIdSeccion = Integer.parseInt(attributes.getValue("idseccion"));
                galeriasList.setIdSeccion(attrIdSeccion);

            }

        }else if (localName.equals("fotos")) {

            foto = new Foto();

        }else if (localName.equals("Foto")) {

            // Each Foto adds its url and pie to the lists of the Foto created at fotos, so every
            // Foto of a group is attached. A Foto before any fotos element finds foto null and
            // throws NullPointerException.
            String attr = attributes.getValue("url");

            foto.setUrl(attr);

            attr = attributes.getValue("pie");

            foto.setPieFoto(attr);

        }
    }



    //Al final del Elemento
    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException{

        currentElement=false;

        // This match ignores case, unlike the start tags, so </Fotos> also attaches the current
        // foto.
        if(localName.equalsIgnoreCase("fotos")){
            galeriasList.setGaleriaToFoto(foto);
        }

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
