/*
 * Keeps nombre, archivo and imagen lists joined by index; all setters append, and only setImagen
 * alters its input.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Suplementos{
	
	private ArrayList <String> nombre = new ArrayList<String>();
	private ArrayList <String> archivo = new ArrayList<String>();
	private ArrayList <String> imagen= new ArrayList<String>();
	
	public ArrayList <String> getNombre(){
		return nombre;
	}
	
	public void setNombre(String nombre){
		this.nombre.add(nombre);
	}

	public ArrayList<String> getArchivo(){
		return archivo;
	}
	
	public void setArchivo(String archivo){
		this.archivo.add(archivo);
	}
	

	
    public ArrayList<String> getImagen(){
   	 return imagen;
   }
    
    public void setImagen(String imagen){
   	 // The prefix is added to imagen but not to archivo, so archivo entries are stored exactly as
   	 // given.
   	 String URL  = "http://www.diario.example";
	 this.imagen.add(URL+imagen);
       
   }
	
}
