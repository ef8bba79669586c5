/*
 * Orders Columnista objects by Nombre with case-sensitive String.compareTo; a null Nombre throws
 * NullPointerException.
 */
package TorriRen.Frontera.Entidades;

import java.util.Comparator;

public class ColumnistaComparator implements Comparator<Columnista> { 
	
	  @Override 
	  public int compare(Columnista a, Columnista b) { 
		  String s1 = a.Nombre; 
		  String s2 = b.Nombre; 
	     return s1.compareTo(s2); 
	  } 
	}
