/*
 * Keeps nine parallel lists, one attribute per list, where index i across all lists is one entry.
 * Every setter appends, so setters must be called once per entry and in the same order for indexes
 * to match. Getters return the stored lists, letting callers read or change them in place.
 * Duration, date and classification are held as raw strings with no parsing or checking.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Video {

	
	/**
	 * No method here removes or reorders entries, so these lists only grow for the life of the
	 * object.
	 */
	private ArrayList <Integer> identificador = new ArrayList<Integer>();
	private ArrayList <Integer> idseccion = new ArrayList<Integer>();
	private ArrayList <String> titulo = new ArrayList<String>();
	private ArrayList <String> url = new ArrayList<String>();
	private ArrayList <String> descripcion = new ArrayList<String>();
	/**
	 * Holds thumbnail text set through setThumbnail; unlike Notas.foto, no image data is kept.
	 */
	private ArrayList <String> thumbnail = new ArrayList<String>();
	private ArrayList <String> duracion = new ArrayList<String>();
	private ArrayList <String> fecha = new ArrayList<String>();
	private ArrayList <String> clasificacion = new ArrayList<String>();
	
	
	
	 public ArrayList<Integer> getIdentificador(){
	    	return identificador;
	    }
		 
	    
		public void setIdentificador(Integer identificador){
			this.identificador.add(identificador);
	    }
	    
	    
	    public ArrayList<Integer> getIdSeccion(){
	    	return idseccion;
	    }
		 
	    public void setIdSeccion(Integer idseccion){
	  	this.idseccion.add(idseccion);
	    }
	     
	    
	    public ArrayList<String> getDescripcion(){
	    	return descripcion;
	    }
		 
	    public void setDescripcion(String descripcion){
	  	this.descripcion.add(descripcion);
	    }
	    
	    
	    public ArrayList<String> getTitulo(){
	    	return titulo;
	    }
		 
	    public void setTitulo(String titulo){
	  	this.titulo.add(titulo);
	    }
	    
	    
		
	    public ArrayList<String> getUrl(){
	    	return url;
	    }
		 
	    public void setUrl(String url){
	  	this.url.add(url);
	    }
		
		
	    public ArrayList <String> getThumbnail(){
	    	return thumbnail;
	    }
	    
	    public void setThumbnail(String thumb){
	  	this.thumbnail.add(thumb);
	    }
	    
	    
	    public ArrayList<String> getDuracion(){
	    	return duracion;
	    }
	    
	    public void setDuracion(String duracion){
	  	this.duracion.add(duracion);
	    }
		
	
	    public ArrayList<String> getFecha(){
	    	return fecha;
	    }
	    
	    public void setFecha(String fecha){
		  	this.fecha.add(fecha);
		}
	    
	    
	    public ArrayList <String> getClasificacion(){
		  return clasificacion;
	    }
	       
		/**
		 * If an entry skips this call, the next clasificacion lands at that entry's index,
		 * misaligning every later one.
		 */
		public void setClasificacion(String clasificacion){
		  this.clasificacion.add(clasificacion);
		}
		
	
}
