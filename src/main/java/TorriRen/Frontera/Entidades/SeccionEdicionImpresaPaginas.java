/*
 * Pairs identificador and pagina strings by index; setters append, and getters return the lists
 * themselves.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class SeccionEdicionImpresaPaginas{
    
    /**
     * Package-visible, so same-package classes can bypass the getters.
     */
    ArrayList <String> identificador = new  ArrayList<String>();
    ArrayList <String> pagina= new ArrayList<String>();
    
    public ArrayList <String> getIdentificador(){
    	return identificador;
    }
    
    public void setIdentificador(String id){
    	this.identificador.add(id);
    }
    
    
    public ArrayList <String> getPagina(){
    	return pagina;
    }
    
    public void setPagina(String pag){
    	this.pagina.add(pag);
    }
    
}
