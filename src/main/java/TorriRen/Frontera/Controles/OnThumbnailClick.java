package TorriRen.Frontera.Controles;

/**
 * Callback that receives the page number parsed from a clicked thumbnail.
 */
public interface OnThumbnailClick {
	public boolean onClick(int pagina);
}//interface OnThumbnailClick
