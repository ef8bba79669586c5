package TorriRen.Frontera.Controles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the dialog of page links shown by Principal.
 */
public class IconContextMenu {
	Activity parentActivity;

	public IconContextMenu(Activity parent) {
		parentActivity = parent;
	}

	public Dialog createMenu(String menuTitulo) {
		return new AlertDialog.Builder(parentActivity).setTitle(menuTitulo).create();
	}
}
