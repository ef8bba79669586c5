/*
 * A SimpleAdapter.ViewBinder for the two page thumbnails in a row. The text has the form
 * "A|page|B". Each thumbnail gets the tag "A|page", an image from Principal.FetchImage(A, B), and
 * a shared click listener. That listener parses the text after the first "|" as an int and passes
 * it to OnThumbnailClick. For example, "u|7|p" sets the tag "u|7", fetches ("u", "p"), and reports
 * page 7 on click.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Principal;
import TorriRen.Frontera.R;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

public class ImageViewBinder implements SimpleAdapter.ViewBinder {
	private OnThumbnailClick btNotifier;
	
	public ImageViewBinder(OnThumbnailClick bt) {
		btNotifier = bt;
	}
	
	private View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int Start = ((String)v.getTag()).indexOf("|") + 1;
			String pagina = ((String)v.getTag()).substring(Start);
			// The text after the first "|" must be an integer; otherwise Integer.valueOf throws.
			btNotifier.onClick(Integer.valueOf(pagina));
		}
	};

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean retval = false;

		int viewId = view.getId();
		int Start = textRepresentation.indexOf("|");
		int End = textRepresentation.lastIndexOf("|")+1;

		if (R.id.imgPagina1 == viewId) {
			ImageButton img = (ImageButton) view;
			Log.v("Hiram","wer");
			img.setTag(textRepresentation.substring(0,End-1));
			img.setImageBitmap(Principal.FetchImage(textRepresentation.substring(0,Start),textRepresentation.substring(End)));
			img.setOnClickListener(this.myListener);
			retval = true;
		}
		if (R.id.imgPagina2 == viewId) {
			ImageButton img = (ImageButton) view;
			// An empty value leaves the second button as it was, but still reports the view as
			// bound.
			if (!"".equals(textRepresentation)) {
				img.setTag(textRepresentation.subSequence(0,End-1));
				img.setImageBitmap(Principal.FetchImage(textRepresentation.substring(0,Start),textRepresentation.substring(End)));
				img.setOnClickListener(this.myListener);
			}
			retval = true;
		}
		// Returning false for other views lets SimpleAdapter apply its default binding to them.
		return retval;
	}
}
