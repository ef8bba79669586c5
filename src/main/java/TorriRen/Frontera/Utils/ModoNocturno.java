/*
 * Reads the night-mode flag from the private "UserLogin" preferences of the application context,
 * and returns false when the flag was never stored.
 */
package TorriRen.Frontera.Utils;

import TorriRen.Frontera.AnalyticsApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ModoNocturno {
	
	public static final String PREFS_NAME = "UserLogin";
	
	@SuppressLint("SimpleDateFormat")
	public static boolean activado() {
		
		//Recuperamos las preferencias de usuario
		SharedPreferences settings = AnalyticsApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return settings.getBoolean("modoNocturno", false);
	}
}
