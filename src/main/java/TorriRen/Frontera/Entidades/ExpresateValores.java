/*
 * Gathers submitted messages as three parallel lists of author name, date string and comment text.
 * Setters append one value each, so entry i matches across lists only when all three are called
 * per message in order.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class ExpresateValores {
	
	private ArrayList<String> nombre = new ArrayList<String>();
	private ArrayList<String> fecha = new ArrayList<String>();
	private ArrayList<String> comentario = new ArrayList<String>();
	
	public ArrayList<String> getNombre() {
		return nombre;
	}
	
	public void setNombre(String name) {
		this.nombre.add(name);
	}
	
	public ArrayList<String> getFecha() {
		return fecha;
	}
	
	public void setFecha(String date) {
		this.fecha.add(date);
	}	
	
	public ArrayList<String> getComentario() {
		return comentario;
	}
	
	public void setComentario(String comentario) {
		this.comentario.add(comentario);
	}	

}
