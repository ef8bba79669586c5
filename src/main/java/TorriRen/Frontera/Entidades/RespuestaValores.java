/*
 * Keeps parallel titulo, identificador and votos lists joined by index, one entry per item.
 * Setters append and getters return the live lists, so callers must call all three setters per
 * item, in step.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class RespuestaValores {

	private ArrayList <String> titulo = new ArrayList<String>();
    private ArrayList <Integer> identificador = new ArrayList<Integer>();
    private ArrayList <Integer> votos = new ArrayList<Integer>();

    public ArrayList<String> getTitulo(){
    	return titulo;
    }

    public void setTitulo(String titulo){
    	this.titulo.add(titulo);
    }
    
    public ArrayList<Integer> getIdentificador(){
    	return identificador;
    }

    public void setIdentificador(Integer identificador){
    	this.identificador.add(identificador);
    }
    
    public ArrayList<Integer> getVotos(){

    	return votos;
    }
    
    /**
     * Appends one vote count; a null Integer is accepted and stored like any other value.
     */
    public void setVotos(Integer votos) {
    	
    	this.votos.add(votos);
    }
}
