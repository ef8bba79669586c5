/*
 * Public-field record for one columnist: name, biography, photo reference and URL.
 */
package TorriRen.Frontera.Entidades;

public class Columnista {
	public String Nombre;
	public String Biografia;
	public String Foto;
	public String Url;
}
