/*
 * Keeps three parallel lists, seccionid, numeropaginas and nombre, read together by index. Each
 * setter appends one value and each getter returns the list itself.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class SeccionesEdicionImpresa{
    
    private ArrayList <String> seccionid = new  ArrayList<String>();
    private ArrayList <Integer> numeropaginas = new ArrayList<Integer>();
    private ArrayList <String> nombre = new ArrayList<String>();
    
    
    public ArrayList <Integer> getNumPaginas(){
    	return numeropaginas;
    }
    
    /**
     * The method names say NumPaginas but fill numeropaginas; the count is stored as an Integer,
     * so null is allowed.
     */
    public void setNumPaginas(Integer num_paginas){
    	this.numeropaginas.add(num_paginas);
    }
    
    
    public ArrayList <String> getNombre(){
    	return nombre;
    }
    
    public void setNombre(String nombre){
    	this.nombre.add(nombre);
    }
    
    
    public ArrayList <String> getSeccionId(){
    	return seccionid;
    }
    
    public void setSeccionId(String secc_id){
    	this.seccionid.add(secc_id);
    }
    
    
    
}
