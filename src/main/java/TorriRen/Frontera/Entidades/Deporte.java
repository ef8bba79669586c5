/*
 * Public-field record for a sport with its images, marker styling and an initially empty list of
 * Partido entries.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Deporte {
	public int Identificador;
	public int Orden;
	public String Nombre;
	public String Fondo;
	public String Imagen;
	public String FondoMarcador;
	public String Logo;
	public String ColorMarcador;
	public ArrayList<Partido> listadoPartidos = new ArrayList<Partido>();
}
