package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Esta clase implementa los métodos heredados de la clase DefaultHandler para
 *          parsear el XML
 */
public class SocialesPlusAntrosParser extends DefaultHandler {

    /**
     * Static and replaced when Galerias opens, so read it through getGaleriasList after parsing;
     * the next parse overwrites it.
     */
    public static Galerias galeriasList = new Galerias();
    public static Galerias getGaleriasList() {
        return galeriasList;
    }
    public static void setGaleriasList(Galerias galeriasList) {
        SocialesPlusAntrosParser.galeriasList = galeriasList;
    }

    Boolean currentElement = false;
    String currentValue = null;

    Foto foto;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        currentElement = true;
        // localName is empty unless the parser is namespace-aware, and then no branch would match.
        if (localName.equals("Galerias")) {
            Log.v("Depuracion", "Primer Nodo Galerias Sociales Antros");
            galeriasList = new Galerias();
        }
        else if(localName.equals("Galeria")) {
            // A missing number adds no entry to its list, and non-numeric text makes parseInt throw.
            // Each Galeria appends one entry to the other lists.
            if(attributes.getValue("identificador") != null){
                Integer identificador = Integer.parseInt(attributes.getValue("identificador"));
                galeriasList.setIdentificador(identificador);
            }
            String titulo = attributes.getValue("titulo");
            galeriasList.setTitulo(titulo);

            String fecha = attributes.getValue("fecha");
            galeriasList.setFecha(fecha);

            String descripcion = attributes.getValue("descripcion");
            galeriasList.setDescripcion(descripcion);

            String thumbnail = attributes.getValue("thumbnail");
            galeriasList.setThumbnail(thumbnail);

            if(attributes.getValue("idseccion")!=null) {
                Integer idseccion = Integer.parseInt(attributes.getValue("idseccion"));
                galeriasList.setIdSeccion(idseccion);
            }
        }
        else if(localName.equals("fotos")){
            // Each Foto element inside one fotos adds its url and pie to this object, which
            // reaches the list when fotos closes.
            foto = new Foto();
        }
        else if(localName.equals("Foto")){
            String url = attributes.getValue("url");
            foto.setUrl(url);

            String pie = attributes.getValue("pie");
            foto.setPieFoto(pie);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("fotos"))
            galeriasList.setGaleriaToFoto(foto);
    }


    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Only the first text chunk after an element opens is kept.
        if (currentElement) {
            currentValue = new String(ch, start, length);
            currentElement = false;
        }
    }
}
