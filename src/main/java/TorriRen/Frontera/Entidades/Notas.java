/*
 * Holds records as thirteen parallel lists, one per attribute, where the entry at a given index
 * across all the lists describes one record. Each set method appends its argument to the end of
 * its list instead of replacing a value, and each get method returns the list itself, so the
 * caller sees and can change the stored entries. Entries line up by index only if the caller calls
 * every setter once per record, in the same order. Nothing here checks that the lists keep equal
 * lengths, and nothing removes entries.
 */
package TorriRen.Frontera.Entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Notas {

		
		private ArrayList <Integer> identificador = new ArrayList<Integer>();
        private ArrayList <String> titulo = new ArrayList<String>();
        private ArrayList <String> descripcion= new ArrayList<String>();
        /**
         * Holds Android Bitmap objects rather than text, so every entry keeps its pixel data in
         * memory for as long as this object is reachable.
         */
        private ArrayList <Bitmap> foto = new ArrayList<Bitmap>();
        private ArrayList <Integer> idseccion = new ArrayList<Integer>();
        private ArrayList <Integer> orden = new ArrayList<Integer>();
        private ArrayList <String> url= new ArrayList<String>();
        private ArrayList <String> html= new ArrayList<String>();
        private ArrayList <String> urlfoto= new ArrayList<String>();
        private ArrayList <String> web= new ArrayList<String>();
        private ArrayList <Integer>  numcom= new ArrayList<Integer>();
        private ArrayList <Integer>  relacionada= new ArrayList<Integer>();
        private ArrayList <String> tipo= new ArrayList<String>();
        
        
        /**
         * Returns the live list, not a copy; clearing or adding through it changes what every
         * later getter call returns.
         */
        public ArrayList<Integer> getIdentificador(){
        	return identificador;
        }
        
        /**
         * Appends rather than sets: calling it twice for one record shifts every later
         * identificador by one index relative to the other lists.
         */
        public void setIdentificador(Integer identificador){
        	this.identificador.add(identificador);
        }
        
        
        
        public ArrayList<String> getTitulo(){
        	return titulo;
        }
        
        public void setTitulo(String titulo){
        	this.titulo.add(titulo);
        }
        
        
        
      
        public ArrayList<String> getDescripcion(){
        	return descripcion;
        }
        
        public void setDescripcion(String descripcion){
        	this.descripcion.add(descripcion);
        }
        
       

        public ArrayList<Bitmap> getFoto(){
        	return foto;
        }
        
        public void setFoto(Bitmap foto){
        	this.foto.add(foto);
        }
        
        
        
        public ArrayList<Integer> getIdSeccion(){
        	return idseccion;
        }
        
        public void setIdSeccion(Integer idseccion){
        	this.idseccion.add(idseccion);
        }
        
        

        public ArrayList<Integer> getOrden(){
        	return orden;
        }
        
        public void setOrden(Integer orden){
        	this.orden.add(orden);
        }
        
        
        public ArrayList<String> getUrl(){
        	return url;
        }
        
        public void setUrl(String url){
        	this.url.add(url);
        }
        
       
        public ArrayList<String> getHtml(){
        	return html;
        }
        
        public void setHtml(String html){
        	this.html.add(html);
        }
        
  
        
        public ArrayList<String> getUrlFoto(){
        	return urlfoto;
        }
        
        /**
         * Stores into urlfoto, not url; the parameter shares its name with setUrl's, but the two
         * lists stay separate.
         */
        public void setUrlFoto(String url){
        	this.urlfoto.add(url);
        }
        
        
        
        public ArrayList<String> getWeb(){
        	return web;
        }
        
        public void setWeb(String web){
        	this.web.add(web);
        }
        
        
        
        public ArrayList<Integer> getNumCom(){
        	return numcom;
        }
        
        public void setNumCom(Integer numcom){
        	this.numcom.add(numcom);
        }
        
        
        public ArrayList<Integer> getRelacionada(){
        	return relacionada;
        }
        
        public void setRelacionada(Integer relacionada){
        	this.relacionada.add(relacionada);
        }
        
        
        public ArrayList<String> getTipo(){
        	return tipo;
        }
        
        public void setTipo(String tipo){
        	this.tipo.add(tipo);
        }
        
        
}
