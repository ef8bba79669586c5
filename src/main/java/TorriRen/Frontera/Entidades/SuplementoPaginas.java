/*
 * Pairs Integer ids with page addresses by index; setPaginas prefixes each argument with a fixed
 * base string.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class SuplementoPaginas{
	
	private ArrayList <Integer> id = new ArrayList<Integer>();
	private ArrayList <String> paginas= new ArrayList<String>();
	
	
	public ArrayList <Integer> getIDs(){
		return id;
	}
	
	public void setIDs(Integer id){
		this.id.add(id);
	}
	
	
	public ArrayList <String> getPaginas(){
		return paginas;
	}
	
	public void setPaginas(String paginas){
		// Joined with +, so a null argument becomes the text "null" after the prefix.
		String URL = "http://www.diario.example";
		this.paginas.add(URL+paginas);
	}
	
}
