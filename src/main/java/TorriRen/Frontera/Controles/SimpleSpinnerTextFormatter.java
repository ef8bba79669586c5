/*
 * Turns spinner text into a plain SpannableString with no styling spans.
 */
package TorriRen.Frontera.Controles;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

	@Override
	public Spannable format(final String text) {
		return new SpannableString(text);
	}
}
