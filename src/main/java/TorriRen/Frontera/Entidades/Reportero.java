package TorriRen.Frontera.Entidades;

import android.graphics.Bitmap;

/**
 * Public, unchecked fields. Path, Elemento and thumbnail may each be null independently.
 */
public class Reportero {

	
	public String Path;

	public byte[] Elemento; // el elemento completo en byte array
	
	public int Tipo;
	
	public Bitmap thumbnail; //thumbnail para desplegar;
	
}
