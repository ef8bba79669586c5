/*
 * Lets the user post a comment on a news item. The item id and username come from the launching
 * intent's extras. The send button first rejects empty text, then calls WebService.PostNota on a
 * background thread and hands the reply to the main looper. A reply reading "1" shows a success
 * alert and closes the screen; any other reply shows an error alert.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.WebService;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class NoticiasComentariosNuevoActivity extends Activity {
	private EditText TextoComentario;
	private Button btnEnviar;	

	private String IdNota;
	private String UserName;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.nuevo_comentario);

		Bundle bundel = getIntent().getExtras();

		// The id arrives as the int extra "Identificador" and is sent as text, so 42 becomes "42".
		IdNota = Integer.toString(bundel.getInt("Identificador"));
	    UserName = bundel.getString("Username");
	
		
		TextoComentario = (EditText) findViewById(R.id.TextoComentarios);
		btnEnviar = (Button) findViewById(R.id.btnEnviar);
		
		
		
		btnEnviar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if (TextoComentario.getText().toString().length() > 0){
					// Android forbids network calls on the main thread, so the post runs on a new
					// thread.
					new Thread(new Runnable() {
						public void run() {
					WebService ws = new WebService();				
					Object so = ws.PostNota(IdNota, UserName, TextoComentario.getText().toString());
					// Dialogs and finish() must run on the UI thread, so the result is posted back
					// to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
									
					if (so.toString().contentEquals("1")){
						
						MostrarMensaje("Alerta","Su comentario ha sido publicado.");						
						finish();
					}
					else
					{
						MostrarMensaje("Alerta", "Ha ocurrido un error al enviar su comentario");
					}
						}
					});
						}
					}).start();
				}
				else
				{
					MostrarMensaje("Alerta", "El comentario no puede ser vac\u00edo.");
				}
				
			}
		});

	}
	


	// Metodo para mostrar un mensaje
	private void MostrarMensaje(String strTitulo, String strMensaje) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(strTitulo);
		alertDialog.setMessage(strMensaje);
		alertDialog.show();
	}

		
}
