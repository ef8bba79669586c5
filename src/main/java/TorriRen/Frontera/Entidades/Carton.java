/*
 * Plain data holder carrying one public URL field, with no behavior.
 */
package TorriRen.Frontera.Entidades;

public class Carton {
	public String Url;  
}
