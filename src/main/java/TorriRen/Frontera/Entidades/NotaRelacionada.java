/*
 * Public-field record for a related article, with its ids, texts and links.
 */
package TorriRen.Frontera.Entidades;

public class NotaRelacionada {
	public int idNota;
	public int Identificador;
	public int IdSeccion;
	public int Orden;
	public String Titulo;
	public String Descripcion;
	public String Url;
	public String Web;
}
