/*
 * Public-field record pairing Local and Visita sides by id, image, name and score; scores and
 * times are Strings, so nothing here parses them.
 */
package TorriRen.Frontera.Entidades;

public class Partido {

	
	public int IdEquipoLocal;
	public int IdEquipoVisita;
	public String ImagenEquipoLocal;
	public String ImagenEquipoVisita;
	public String EquipoLocal;
	public String EquipoVisita;
	public String ScoreLocal;
	public String ScoreVisita;
	public String Tiempo;
	public String Estado;
	public String Fecha;
	public String Hora;
	public String Informacion;

}
