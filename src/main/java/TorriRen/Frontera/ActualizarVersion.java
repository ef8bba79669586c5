/*
 * Shows the update screen and then sends the user to a web page in the browser, either when the
 * button is pressed or when a 20-second timer fires. The timer task runs on the Timer's background
 * thread and posts its work to a Handler, so the browser intent starts from the main thread. Both
 * paths cancel and clear the shared timer field before launching, and whichever runs first stops
 * the other.
 */
package TorriRen.Frontera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class ActualizarVersion extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread.
     */
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//evitar titulo app
        setContentView(R.layout.actualizar_version);

        timer = new Timer();
        // initializeTimerTask must run before the task is scheduled, because scheduling needs the
        // timerTask field to be set. The 100-second repeat period never opens the browser a second
        // time, because the first run cancels the timer.
        initializeTimerTask();

        // Abre el navegador automáticamente tras 20 segundos
        timer.schedule(timerTask, 20000, 100000);

        Button btnSiguiente = (Button) findViewById(R.id.btnSiguiente);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here stops the pending automatic launch, so the browser does not open
                // a second time after a button press.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.diario.example/tijuana"));
                startActivity(browserIntent);
            }
        });
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.diario.example/tijuana"));
                        startActivity(browserIntent);
                    }
                });
            }
        };
    }
}
