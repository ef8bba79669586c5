/*
 * Checks at startup whether an active network exists, records the result in the static Online flag
 * and then opens either the online main screen or the offline downloads screen. It finishes itself
 * right after, so it does not stay behind the opened screen.
 */
package TorriRen.Frontera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class InicioEdicionImpresa extends Activity {
	
	/**
	 * Static, so the value outlives this activity, which finishes as soon as it is set; it is
	 * recomputed on every onCreate.
	 */
	public static boolean Online = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        Online = isNetworkAvailable();
        
        Intent Actividad;
        
        //Se inicia la actividad según el estado de la red
        if(Online)
        {
        	Log.v("Hiram", "Online");
        	Actividad = new Intent(this, Principal.class);
        	// Only the online path sends the Online extra; the offline screen is started with no
        	// extras.
        	Actividad.putExtra("Online", true);
        }
        else Actividad = new Intent(this, InicioOffline.class);
        startActivity(Actividad);
        
        finish(); 		//termina esta actividad
    }
    
    /**
     * @return true si existe una red disponible, false en caso contrario
     */
	public boolean isNetworkAvailable() {
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    // Only a null active network counts as unavailable.
	    if (mNetworkInfo == null) return false;
	    else return true;
	}
}
