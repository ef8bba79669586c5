/*
 * Holds entries as five parallel lists, where entry i is index i of each list. Every setter
 * appends instead of replacing, so each entry needs exactly one call to every setter for the
 * indexes to stay aligned. The getters return the lists themselves, not copies, so callers see
 * later additions and can change them.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Expresate {
	
	private ArrayList<Integer> identificador=new ArrayList<Integer>();
	private ArrayList<Integer> idseccion=new ArrayList<Integer>();
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> url= new ArrayList<String>();
	private ArrayList<Integer> orden=new ArrayList<Integer>();
	
	public ArrayList<Integer>getIdentificador() {
		return identificador;
	}
	
	/**
	 * Appends: calling it twice for one entry shifts every later identificador by one against the
	 * other lists.
	 */
	public void setIdentificador(Integer ident) {
		this.identificador.add(ident);
	}	
	
	public ArrayList<Integer> getIdSeccion() {
		return idseccion;
	}
	
	public void setIdSeccion(Integer idsec) {
		this.idseccion.add(idsec);
	}
	
	public ArrayList<Integer> getOrden() {
		return orden;
	}
	
	public void setOrden(Integer orden) {
		this.orden.add(orden);
	}	
	
	public ArrayList<String> getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String title) {
		this.titulo.add(title);
	}	
	
	public ArrayList<String> getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url.add(url);
	}	

}
