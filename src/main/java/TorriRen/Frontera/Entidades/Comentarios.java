/*
 * Collects comments as two parallel lists of titles and bodies; each setter appends one entry, and
 * the getters return the live lists.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Comentarios
{
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> descripcion = new ArrayList<String>();	
	
	public ArrayList<String> getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String title) {
		this.titulo.add(title);
	}		
	
	public ArrayList<String> getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String description) {
		this.descripcion.add(description);
	}	

}
