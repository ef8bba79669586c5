/*
 * SAX handler that turns a videos XML document into one static Video object that callers read
 * through getVideoList after parsing. Opening the videos element replaces that object, and each
 * video element passes its attributes to its setters. startElement and characters share a flag so
 * that only the first text chunk after an opening tag is stored.
 */
package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Video;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Esta clase implementa los métodos heredados de la clase DefaultHandler para
 *          parsear el XML
 */
public class VideosParser extends DefaultHandler {
    /**
     * Static, so every instance and caller share it; a new parse replaces the object, and a
     * reference taken earlier keeps the old data.
     */
    public static Video videoList = new Video();
    public static Video getVideoList() {
        return videoList;
    }
    public static void setVideoList(Video videoList) {
        VideosParser.videoList = videoList;
    }

    Boolean currentElement = false;
    String currentValue = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        currentElement = true;
        if (localName.equals("videos")) {
            Log.v("Depuracion", "Primer Nodo Videos");
            // A fresh object for each document keeps entries from an earlier parse from piling up.
            videoList = new Video();
        }
        else if(localName.equals("video")) {
            // A missing number adds no entry to its list, and non-numeric text makes parseInt throw.
            // Each video appends one entry to the other lists.
            if(attributes.getValue("identificador") != null){
                Integer identificador = Integer.parseInt(attributes.getValue("identificador"));
                videoList.setIdentificador(identificador);
            }
            String titulo = attributes.getValue("titulo");
            videoList.setTitulo(titulo);

            String descripcion = attributes.getValue("descripcion");
            videoList.setDescripcion(descripcion);

            String thumbnail = attributes.getValue("thumbnail");
            videoList.setThumbnail(thumbnail);

            String duracion = attributes.getValue("duracion");
            videoList.setDuracion(duracion);

            String fecha = attributes.getValue("fecha");
            videoList.setFecha(fecha);

            // The seccion attribute feeds clasificacion, while idseccion is read separately as a
            // number.
            String clasificacion = attributes.getValue("seccion");
            videoList.setClasificacion(clasificacion);

            if(attributes.getValue("idseccion")!=null) {
                Integer idseccion = Integer.parseInt(attributes.getValue("idseccion"));
                videoList.setIdSeccion(idseccion);
            }

            String url = attributes.getValue("url");
            videoList.setUrl(url);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
    }


    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The flag is cleared after one chunk, so text split across two callbacks keeps only its
        // first part; endElement also clears it, so text after a closing tag is skipped.
        if (currentElement) {
            currentValue = new String(ch, start, length);
            currentElement = false;
        }
    }

}
