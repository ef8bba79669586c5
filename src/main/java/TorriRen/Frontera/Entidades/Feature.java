/*
 * Public-field record pairing an integer Tipo with an image reference and a URL.
 */
package TorriRen.Frontera.Entidades;

public class Feature {
	public int Tipo;
	public String Imagen;
	public String Url;
}
