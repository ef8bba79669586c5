/*
 * Shows a username/password form that leads to the comment screen for one news item, identified by
 * the "Identificador" extra. A button press checks that both fields are non-empty, sends the
 * credentials through WebService.LogIn on a worker thread, and handles the reply back on the main
 * thread. A reply of "1" saves the username in the "UserLogin" preferences. When that preference
 * already holds a username, onCreate skips the form and goes straight to the comment screen.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.WebService;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends Activity {
	
	private EditText Username;
	private EditText Password;
	private Button btnLogin;
	
	/**
	 * Id of the news item, passed unchanged to the comment screen.
	 */
	private int Identificador;
	
	/**
	 * Preference file name. LoginReportero writes the same "Username" key into it, so a login
	 * there also makes this screen skip its form.
	 */
	public static final String PREFS_NAME = "UserLogin";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.login);
		//Obtiene los parametros pasados mediante el Intent
		Bundle extras = getIntent().getExtras(); 
	    Identificador = extras.getInt("Identificador"); 			//id de la noticia
	    
	    Username = (EditText) findViewById(R.id.username);
	    Password = (EditText) findViewById(R.id.password);
	    btnLogin = (Button) findViewById(R.id.btnAceptar);
	    
	    
	    btnLogin.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		if (Username.getText().toString().length() > 0)
	    		{
	    			if (Password.getText().toString().length() > 0)
	    			{
	    				// The login request runs off the main thread because Android rejects
	    				// network calls there. Only the UI work is posted back.
	    				new Thread(new Runnable() {
	    					public void run() {
	    				WebService ws = new WebService();
	    				final String resultado = ws.LogIn(Username.getText().toString(), Password.getText().toString());
	    				// Posting to the main looper lets the reply update views and preferences
	    				// and start activities from the UI thread.
	    				new Handler(Looper.getMainLooper()).post(new Runnable() {
	    					public void run() {
		    			if (resultado.contentEquals("1"))
		    			{
		        			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		        			SharedPreferences.Editor editor = settings.edit();
		        			editor.putString("Username", Username.getText().toString());
		        			// Storing the username here is what makes the check at the end of
		        			// onCreate skip this form on later visits.
		        			editor.commit();
		        			
		        			Intent detalle = new Intent(v.getContext(),  NoticiasComentariosNuevoActivity.class);
		        			detalle.putExtra("Identificador", Identificador); 			//id de la noticia
		        			detalle.putExtra("Username", Username.getText().toString()); 	//login de la persona
		        			startActivityForResult(detalle, 0);
		        			
		        			//Termina activity!
		        			finish();
		    			}
		    			else
		    			{
		    				MostrarMensaje("Alerta", "Acceso denegado.");
		    			}
	    					}
	    				});
	    					}
	    				}).start();
	    			}
	    			else
	    			{
	    				MostrarMensaje("Alerta", "Por favor capture su contraseña.");
	    			}
	    		}
	    		else
	    		{
	    			MostrarMensaje("Alerta", "Por favor capture su nombre de usuario.");
	    		}
	    	}
	    });
	    
	    // This runs after the listener is set. The empty default means no saved login, and in that
	    // case the form stays visible.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String Usuario = settings.getString("Username", "");
		if (Usuario.length() > 0)
		{
			Intent detalle = new Intent(this.getApplicationContext(),  NoticiasComentariosNuevoActivity.class);
			detalle.putExtra("Identificador", Identificador); 			//id de la noticia
			detalle.putExtra("Username", Usuario); 	//login de la persona
			startActivityForResult(detalle, 1);
			
			//Termina activity!
			finish();
		}
	}
	
    /**
     * Builds a plain alert with a title and message and no buttons.
     */
    private void MostrarMensaje (String strTitulo, String strMensaje)
    {
    	AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(this).create();
		
 	   	alertDialog.setTitle(strTitulo);
 	    
 	   	alertDialog.setMessage(strMensaje);
 		
 	   	alertDialog.show();
    }

}
