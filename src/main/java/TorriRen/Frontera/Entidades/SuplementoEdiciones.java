/*
 * Pairs nombre with xml entries by index; both setters append.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class SuplementoEdiciones{
    
    private ArrayList <String> nombre = new ArrayList<String>();
    private ArrayList <String> xml = new ArrayList<String>();
    
    public ArrayList <String> getNombre(){
    	return nombre;
    }
	
    public void setNombre(String nombre){
    	this.nombre.add(nombre);
    }

    public ArrayList<String> getXML(){
    	return xml;
    }
    
    public void setXML(String xml){
    	// Plain concatenation with no separator added: "a.xml" is glued directly onto the prefix's
    	// last character.
    	String URL  = "http://www.diario.example";
    	this.xml.add(URL+xml);
    }
}
