/*
 * Holds a batch of article-like items as twelve parallel lists with the same layout as
 * MasComentadas: ids, texts, a decoded Bitmap, section and order numbers, several address strings
 * and a numcom count. Every setter appends rather than replaces, and every getter hands back the
 * internal list itself. Entry i forms one item only when callers append to all twelve lists in
 * matching order.
 */
package TorriRen.Frontera.Entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MasVistas {
	
	/**
	 * Position is the only link between these lists, so a missing append in one list misaligns
	 * every later item.
	 */
	private ArrayList<Integer> identificador=new ArrayList<Integer>();
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> descripcion = new ArrayList<String>();	
	/**
	 * Decoded images live here, while urlfoto and thumbnail keep separate address strings.
	 */
	private ArrayList<Bitmap> foto = new ArrayList<Bitmap>();
	private ArrayList<Integer> idseccion=new ArrayList<Integer>(); 
	private ArrayList<Integer> orden=new ArrayList<Integer>();
	private ArrayList<String> url= new ArrayList<String>();
	private ArrayList<String> html= new ArrayList<String>();
	private ArrayList<String> urlfoto= new ArrayList<String>();
	private ArrayList<String> web = new ArrayList<String>();	
	/**
	 * Stored as boxed Integers, so an appended null stays null for callers.
	 */
	private ArrayList<Integer> numcom=new ArrayList<Integer>();
	private ArrayList<String> thumbnail = new ArrayList<String>();
	
	
	/**
	 * Callers receive the live list, and any change they make to it is seen by this object.
	 */
	public ArrayList<Integer>getIdentificador() {
		return identificador;
	}
	
	/**
	 * Calling this with 4 and then 8 yields [4, 8]; values are only ever added, never overwritten.
	 */
	public void setIdentificador(Integer ident) {
		this.identificador.add(ident);
	}	
	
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

	public ArrayList<Bitmap> getFoto() {
		return foto;
	}

	public void setFoto(Bitmap photo) {
		this.foto.add(photo);
	}

	public ArrayList<Integer> getIdSeccion() {
		return idseccion;
	}

	public void setIdSeccion(Integer idseccion) {
		this.idseccion.add(idseccion);
	}

	public ArrayList<Integer> getOrden() {
		return orden;
	}
	
	public void setOrden(Integer orden) {
		this.orden.add(orden);
	}	

	public ArrayList<String> getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url.add(url);
	}

	public ArrayList<String> getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html.add(html);
	}

	public ArrayList<String> getUrlFoto() {
		return urlfoto;
	}

	public void setUrlFoto(String urlfoto) {
		this.urlfoto.add(urlfoto);
	}	

	public ArrayList<String> getWeb() {
		return web;
	}
	
	public void setWeb(String web) {
		this.web.add(web);;
	}
	
	public ArrayList<Integer> getNumCom() {
		return numcom;
	}
	
	public void setNumCom(Integer numcom) {
		this.numcom.add(numcom);
	}	
	
	public ArrayList<String> getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(String thumb) {
		this.thumbnail.add(thumb);;
	}			

}
