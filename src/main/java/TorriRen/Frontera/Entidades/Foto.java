/*
 * Keeps photo URLs and their captions as two parallel lists; each setter appends, so URL i pairs
 * with caption i only if both are set once per photo, in the same order. The getters return the
 * lists themselves.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Foto {

	private ArrayList<String> url = new ArrayList<String>();
	private ArrayList<String> piefoto = new ArrayList<String>();

	public ArrayList<String> getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url.add(url);
	}

	public ArrayList<String> getPieFoto() {
		return piefoto;
	}

	public void setPieFoto(String pie) {
		this.piefoto.add(pie);
	}

}
