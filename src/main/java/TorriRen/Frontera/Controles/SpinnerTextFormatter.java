package TorriRen.Frontera.Controles;

import android.text.Spannable;

/**
 * Turns one plain string into styled Spannable text for display.
 */
public interface SpinnerTextFormatter {
    Spannable format(String text);
}
