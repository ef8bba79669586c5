package TorriRen.Frontera;

import android.content.Intent;

/**
 * La actividad que se encargue de agregar los controladores de botones debe implementar esta interfaz.
 * Sirve como medio de comunicación del Fragment con la Actividad.
 */
public interface ActivityStarter {

    /*
    * @property intent: El intent con el que el manejador inicializará la nueva actividad
     */
    public void StartActivity(Intent intent);
}
