package TorriRen.Frontera.Parsers;

import TorriRen.Frontera.Entidades.Columnas;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ColumnasParser extends DefaultHandler {
	/**
	 * Static holder for the last parse; a <notas> start replaces it with a fresh object, so
	 * callers must read it again after parsing.
	 */
	public static Columnas notasList = new Columnas();

	public static Columnas getNotasList() {
		return notasList;
	}
	public static void setNotasList(Columnas notasList) {
		ColumnasParser.notasList = notasList;
	}

	Boolean currentElement = false;
    String currentValue = null;


   /** Called when tag starts ( ex:- <name>AndroidPeople</name>
    * -- <name> */
   @Override
   public void startElement(String uri, String localName, String qName,
         Attributes attributes) throws SAXException {

       currentElement = true;
       currentValue = null;

       // Matched exactly here, while the field tags in endElement are compared ignoring case.
       if (localName.equals("notas")) {
           //This is the beginnning of an xml. Initialize the collection.
		   Log.v("Tomas","Primer Nodo Columnas");
           notasList = new Columnas();
       }
   }

   /** Called when tag closing ( ex:- <name>AndroidPeople</name>
    * -- </name> */
   @Override
   public void endElement(String uri, String localName, String qName)
         throws SAXException {

       currentElement =  false;

       /** set value */
       if (localName.equalsIgnoreCase("descripcion"))
           {String attr = currentValue;
   		Log.v("Tomas","Col:"+attr);
           notasList.setDescripcion(attr);}
       else if(localName.equalsIgnoreCase("titulo")){
           String attr = currentValue;
           notasList.setTitulo(attr);
           }
       else if(localName.equalsIgnoreCase("credito")){
           String attr = currentValue;
           notasList.setCredito(attr);
           }
       else if(localName.equalsIgnoreCase("idseccion")){
           // Null leaves the existing value unchanged; non-numeric text makes parseInt throw
           // NumberFormatException, which ends the parse.
           if(currentValue==null){

           }
           else{
        	   Integer attr = Integer.parseInt(currentValue);
        	   notasList.setIdSeccion(attr);}
           }
       else if(localName.equalsIgnoreCase("identificador")){
    	   if(currentValue==null){

           }
           else{
           Integer attr = Integer.parseInt(currentValue);
           notasList.setIdentificador(attr);}
           }
       else if(localName.equalsIgnoreCase("foto")){
           String attr = currentValue;
           notasList.setUrlFoto(attr);
           }
       else if(localName.equalsIgnoreCase("url")){
           String attr = currentValue;
           notasList.setUrl(attr);
           }
       else if(localName.equalsIgnoreCase("web")){
           String attr = currentValue;
           notasList.setWeb(attr);
           }
       else if(localName.equalsIgnoreCase("orden")){
           if(currentValue==null){

           }
           else{
           Integer attr = Integer.parseInt(currentValue);
           notasList.setOrden(attr);}
           }
       else if (localName.equalsIgnoreCase("numcomentarios")) {
			// Unlike the other numeric fields, a missing count is stored as 0 rather than left
			// unset.
			if(currentValue==null){
				notasList.setNumCom(0);
			}
			else{
		
			Integer attr = Integer.parseInt(currentValue);
			notasList.setNumCom(attr);}
		}
      
       

   }

   /** Called to get tag characters ( ex:- <name>AndroidPeople</name>
    * -- to get AndroidPeople Character ) */
   @Override
   public void characters(char[] ch, int start, int length)
         throws SAXException {

       // Text may arrive in several calls, so the chunks after a start tag are appended; the flag
       // is cleared at the end tag so whitespace between closing and opening tags is not added.
       // An empty element leaves currentValue null.
       if (currentElement) {
           currentValue = (currentValue == null ? "" : currentValue) + new String(ch, start,length);
       }
       }
}
