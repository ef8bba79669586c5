/*
 * Public-field record: int ids, order and comment count, plus five text fields.
 */
package TorriRen.Frontera.Entidades;

public class ReporteroCiudadano {

	
	public int Identificador;
	public int IdSeccion;
	public int Orden;
	public int NumComentarios;
	public String UrlFoto;
	public String Credito;
	public String Titulo;
	public String Descripcion;
	public String Web;
}
