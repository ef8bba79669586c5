/*
 * Holds a batch of galleries as parallel lists of ids, titles, descriptions, categories,
 * thumbnails, images, section ids and date strings. Each setter appends a value, and each getter
 * returns the live internal list. Entry i across the per-gallery lists describes one gallery only
 * if callers append to all of them in the same order.
 */
package TorriRen.Frontera.Entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Galerias {
	
	private ArrayList<Integer> identificador=new ArrayList<Integer>();
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> descripcion = new ArrayList<String>();
	private ArrayList<String> categoria = new ArrayList<String>();	
	/**
	 * thumbnail keeps address strings while imagen keeps decoded Bitmaps, and nothing ties the two
	 * lists together except position.
	 */
	private ArrayList<String> thumbnail = new ArrayList<String>();
	private ArrayList<Bitmap> imagen = new ArrayList<Bitmap>();
	/**
	 * A flat list of Foto objects; nothing in this class records which gallery index each one
	 * belongs to.
	 */
	private ArrayList<Foto> galeriaTofoto = new ArrayList<Foto>();
	private ArrayList<Integer> idseccion=new ArrayList<Integer>();
	private ArrayList<String> fecha = new ArrayList<String>();
	
	public ArrayList<Integer>getIdentificador() {
		return identificador;
	}
	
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

	public ArrayList<String> getCategoria() {
		return categoria;
	}
	
	public void setCategoria(String category) {
		this.categoria.add(category);;
	}

	public ArrayList<String> getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(String thumb) {
		this.thumbnail.add(thumb);;
	}

	public ArrayList<Bitmap> getImagen() {
		return imagen;
	}
	
	public void setImagen(Bitmap image) {
		this.imagen.add(image);
	}	
	
	public ArrayList<Foto> getGaleriaToFoto() {
		return galeriaTofoto;
	}
	
	/**
	 * Despite the setter name, this appends a single Foto rather than replacing the list.
	 */
	public void setGaleriaToFoto(Foto galeriaTofoto) {
		this.galeriaTofoto.add(galeriaTofoto);
	}
	
	public ArrayList<Integer> getIdSeccion() {
		return idseccion;
	}
	
	public void setIdSeccion(Integer idsec) {
		this.idseccion.add(idsec);
	}
	
	public ArrayList<String> getFecha() {
		return fecha;
	}
	
	public void setFecha(String date) {
		this.fecha.add(date);
	}	
	
	

}
