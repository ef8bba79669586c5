/*
 * Mutable holder of one element's section, page, type, URL, title and X1–X2, Y1–Y2 bounds.
 */
package TorriRen.Frontera.Entidades;

public class NotasLinks {

	
	public int IdSeccion;
	public int Identificador;
	public int NumPagina;
	public String TipoElemento;
	public String Url;
	public int X1;
	public int X2;
	public int Y1;
	public int Y2;
	public String Titulo;
}
