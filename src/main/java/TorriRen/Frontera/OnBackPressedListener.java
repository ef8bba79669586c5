/*
 * Declares one callback, OnBackPressed, which returns a Boolean when back is pressed.
 */
package TorriRen.Frontera;

public interface OnBackPressedListener {

	Boolean OnBackPressed();

}
