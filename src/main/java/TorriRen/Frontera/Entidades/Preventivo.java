/*
 * Public-field pair of two strings, elementoGrande and elementoChico, with no behaviour.
 */
package TorriRen.Frontera.Entidades;

public class Preventivo {
	
	public String elementoGrande;
	public String elementoChico;

	
}
