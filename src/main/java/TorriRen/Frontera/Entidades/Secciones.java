package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Secciones{
	
	private ArrayList <Integer> identificador = new ArrayList<Integer>();
	private ArrayList <String> titulo = new ArrayList<String>();
	private ArrayList <String> url = new ArrayList<String>();
	private ArrayList <Integer> orden = new ArrayList<Integer>();
	private ArrayList <Integer> notificaciones = new ArrayList<Integer>();
	

	
	public ArrayList<Integer> getNotificacion(){
		return notificaciones;
	}
	
	public void setNotificacion(Integer notificacion){
		this.notificaciones.add(notificacion);
	}
	
	public ArrayList<Integer> getIdentificador(){
	  	return identificador;
    }
   
	public void setIdentificador(Integer identificador){
		this.identificador.add(identificador);
    }
	
	
	public ArrayList<Integer> getOrden(){
		return orden;
    }
     
	public void setOrden(Integer orden){
  	   this.orden.add(orden);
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
     
	
	/**
	 * Bubble sort into ascending orden, carrying identificador, titulo, url and notificaciones
	 * along at the same index.
	 * For example, orden [3,1,2] becomes [1,2,3].
	 */
	public void ordenarValores(){
		
		// Runs size-1 passes; with zero or one entry nothing happens. The other four lists need at
		// least as many entries as identificador, or get() throws.
		for(int x=1;x<identificador.size();x++){
		
		
			for(int y=0;y<identificador.size()-1;y++){
		
				// The strict comparison leaves entries with equal orden in their original relative
				// order.
				if(orden.get(y)>orden.get(y+1)){
			
					Integer orden_temp = orden.get(y);
					orden.set(y, orden.get(y+1));
					orden.set(y+1, orden_temp);
			
					Integer id_secc = identificador.get(y);
					identificador.set(y, identificador.get(y+1));
					identificador.set(y+1, id_secc);
			
					String seccion_temp = titulo.get(y);
					titulo.set(y, titulo.get(y+1));
					titulo.set(y+1, seccion_temp);
			
					String url_temp = url.get(y);
					url.set(y, url.get(y+1));
					url.set(y+1, url_temp);
			
					Integer notif_temp = notificaciones.get(y);
					notificaciones.set(y, notificaciones.get(y+1));
					notificaciones.set(y+1, notif_temp);
				}
			}
		}
	}	
}
