/*
 * Lets the user choose a notification priority and the sections to be notified about, then sends
 * that choice to a server and stores it locally. At start, the saved section list and priority are
 * read from the "UserLogin" preferences into the section flags and the three buttons. If nothing
 * has been saved yet, every section is marked. "Terminar" starts EnviarDatos, which builds a GET
 * request from prioridad and seccionesSeleccionadas(). Only an "ok" reply saves the choice and
 * closes the screen, first opening ImparcialActivity when primeraVez is true.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.SeccionesNotifAdapter;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfiguraNotificacionesPaso2 extends Activity {

	/**
	 * Passed through unchanged to ImparcialActivity after a successful send; it defaults to true
	 * when the launching intent leaves it out.
	 */
	Boolean EdImpresaDisponible;
	
	Button btnAlta, btnBaja, btnNada, btnTerminar;
	ListView lstSecciones;
	Context ctx;
	
	String notaID = "";
	String seccionID = "";
	/**
	 * Set by the buttons and by the saved-priority switch, but the request is built from
	 * prioridad, not from these flags.
	 */
	Boolean altaSeleccionada = true, bajaSeleccionada = false, nadaSeleccionada = false;

	protected ProgressDialog pd;

	SeccionesNotifAdapter mAdapter;
	RelativeLayout lyMain;
	
	Boolean primeraVez = false;
	
	Switch chkModoNocturno;
	
	/**
	 * Priority as the user sees it: 1 = alta, 2 = baja, 3 = nada. EnviarDatos maps it to the
	 * server's criterio value before sending.
	 */
	int prioridad = 1;
	
	/**
	 * Preferences file that holds the night-mode flag, the saved priority, the saved sections and
	 * the "ConfigNotificaciones" marker.
	 */
	String PREFS_NAME = "UserLogin";
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.configura_notif2);
		
		ctx = this;
		
		Intent intent = getIntent();
		notaID = intent.getStringExtra("notaID");
		seccionID = intent.getStringExtra("seccionID");
		// Both flags default to true, so a launch without extras behaves like a first-time setup
		// and opens ImparcialActivity after saving.
		EdImpresaDisponible = intent.getBooleanExtra("EdImpresaDisponible",true);
		primeraVez = intent.getBooleanExtra("primeraVez",true);
		
		btnAlta = (Button) findViewById(R.id.btnAlta);
		btnBaja = (Button) findViewById(R.id.btnBaja);
		btnNada = (Button) findViewById(R.id.btnNada);
		lstSecciones = (ListView) findViewById(R.id.lstSecciones);
		btnTerminar = (Button) findViewById(R.id.btnTerminar);
		
		//MODO NOCTURNO
		chkModoNocturno = (Switch) findViewById(R.id.chkModoNocturno);
		lyMain = (RelativeLayout) findViewById(R.id.lyMain);
		
		// Night mode is written to preferences as soon as it is toggled, unlike the notification
		// settings, which are saved only after the server accepts them.
		chkModoNocturno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				
				editor.putBoolean("modoNocturno", isChecked);
				// commit() writes synchronously, so the value is on disk before the background
				// colour changes.
				editor.commit();
				
				if(isChecked) {
					lyMain.setBackgroundColor(Color.BLACK);
				} else {
					lyMain.setBackgroundColor(Color.WHITE);
				}			
				
			}
		});
		
		btnTerminar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An AsyncTask instance runs only once, so each tap needs a fresh EnviarDatos.
				EnviarDatos enviar = new EnviarDatos();			
				enviar.execute("");	
				
			}
		});
		
		//Al tocar botón de alta
		btnAlta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				btnAlta.setBackgroundResource(R.drawable.btn_alta_sel);
		    	btnBaja.setBackgroundResource(R.drawable.btn_baja);
		    	btnNada.setBackgroundResource(R.drawable.btn_nada);
		    	
		    	altaSeleccionada = true;
		    	
		    	// Changes only the in-memory choice; nothing is saved until the server replies
		    	// "ok".
		    	prioridad = 1;	
			}
		});
		
		//Al tocar botón de baja
		btnBaja.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAlta.setBackgroundResource(R.drawable.btn_alta);
				btnBaja.setBackgroundResource(R.drawable.btn_baja_sel);
				btnNada.setBackgroundResource(R.drawable.btn_nada);
				
				bajaSeleccionada = true;
				
				prioridad = 2;
			}
		});
		
		//Al tocar botón de nada
		btnNada.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAlta.setBackgroundResource(R.drawable.btn_alta);
				btnBaja.setBackgroundResource(R.drawable.btn_baja);
				btnNada.setBackgroundResource(R.drawable.btn_nada_sel);
				
				nadaSeleccionada = true;
				
				prioridad = 3;
			}
		});
		
		//Obtenemos el puntero a las configuraciones
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		//Verificamos si ya hay configuraciones
		String config = settings.getString("ConfigNotificaciones", "");
		// Any non-empty "ConfigNotificaciones" value means a configuration was saved earlier;
		// onPostExecute writes "ok" there.
		if(config.length() > 0)
		{
			//Si ya hay configuraciones, cargamos de la memoria las secciones seleccionadas
			String strSecciones = settings.getString("seccionesSeleccionadas", "");
			// An empty saved list with Todas false leaves every section unmarked, which differs
			// from a first run, where all sections get marked.
			cargarSeccionesSeleccionadas(strSecciones, false);
		} else {
			//Si no hay, seleccionamos todas
			cargarSeccionesSeleccionadas("", true);
		}
		
		//Obtenemos la prioridad guardada
		prioridad = settings.getInt("prioridadNotif", 1);
		
		//Marcamos el botón que tenga configurado 
		switch(prioridad)
		{
		// Only reached after the saved priority is read; it syncs the button images with that
		// value.
		case 1:
			btnAlta.setBackgroundResource(R.drawable.btn_alta_sel);
	    	btnBaja.setBackgroundResource(R.drawable.btn_baja);
	    	btnNada.setBackgroundResource(R.drawable.btn_nada);
	    	
		    altaSeleccionada = true;
		    break;
		case 2:			
			btnAlta.setBackgroundResource(R.drawable.btn_alta);
			btnBaja.setBackgroundResource(R.drawable.btn_baja_sel);
			btnNada.setBackgroundResource(R.drawable.btn_nada);
			
			bajaSeleccionada = true;
			
			break;
		case 3:
			btnAlta.setBackgroundResource(R.drawable.btn_alta);
			btnBaja.setBackgroundResource(R.drawable.btn_baja);
			btnNada.setBackgroundResource(R.drawable.btn_nada_sel);
			
			nadaSeleccionada = true;
			
			break;
		// An out-of-range stored value falls back to alta, and prioridad is reset to 1 so the next
		// send uses a valid value.
		default:
			btnAlta.setBackgroundResource(R.drawable.btn_alta_sel);
	    	btnBaja.setBackgroundResource(R.drawable.btn_baja);
	    	btnNada.setBackgroundResource(R.drawable.btn_nada);
	    	
		    altaSeleccionada = true;
		    
		    prioridad = 1;		
		}
		
		//Obtenemos preferencias de modo nocturno
		boolean estaActivado = settings.getBoolean("modoNocturno", false);
		// Only the true case needs handling because the layout starts with night mode off;
		// setChecked(true) also fires the listener, which rewrites the same value.
		if(estaActivado) {
			lyMain.setBackgroundColor(Color.BLACK);
			chkModoNocturno.setChecked(true);
		}
		
		// The adapter is created after cargarSeccionesSeleccionadas, so it is built once the
		// section flags are set.
		mAdapter = new SeccionesNotifAdapter(this);
		lstSecciones.setAdapter(mAdapter);	
		
		lstSecciones.setFocusable(false);
		
		//Seteamos la altura de la lista de secciones.
		Utility.setListViewHeightBasedOnChildren3(lstSecciones);

		// The list height is set from its children so the list can sit inside a larger layout
		// without scrolling on its own.
		lstSecciones.setFocusable(false);
		
	}
	
	//Poner en true/false las secciones que vienen de la configuración guardada
	public void cargarSeccionesSeleccionadas(String strSecciones, Boolean Todas)
	{
		// Works on the section list returned by SeccionesParser. Its identifier and notification
		// lists are indexed in parallel, so the notification list must be at least as long as the
		// identifier list.
		Secciones listaSecciones = SeccionesParser.getSeccionesList();
		
		// Clears every flag first, so sections missing from strSecciones end up at 0.
		for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
			listaSecciones.getNotificacion().set(i, 0);
		}
		
		for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
			
			if(Todas)
			{
				listaSecciones.getNotificacion().set(i, 1);
			}
			else
			{
				// An empty saved string leaves every section unmarked.
				if(strSecciones.length() == 0) {
					listaSecciones.getNotificacion().set(i, 0);
				} else {
					
					// Example: with "2,5", only the sections whose identifier is 2 or 5 get flag
					// 1. A token that is not an integer, such as a blank left by ",,", makes
					// parseInt throw.
					String[] idSeccion = strSecciones.split(",");
					
					for (int y = 0; y < idSeccion.length; y++)
					{					
						// The Integer from the list is unboxed, so this compares numeric values,
						// not references.
						if(listaSecciones.getIdentificador().get(i) == Integer.parseInt(idSeccion[y])) {
							listaSecciones.getNotificacion().set(i, 1);
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Builds a comma-separated list of the identifiers whose flag is 1, in list order. It is used
	 * both for the request and for what gets saved.
	 */
	public String seccionesSeleccionadas()
	{
		String sel = "";
		
		Secciones listaSecciones = SeccionesParser.getSeccionesList();
		for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
			
			if(listaSecciones.getNotificacion().get(i) == 1) {
				sel += listaSecciones.getIdentificador().get(i).toString() + ",";
			}
		}
		
		// Drops the trailing comma, so "2,5," becomes "2,5"; with no marked section the result
		// stays empty.
		if(sel.length() > 0)
		{
			sel = sel.substring(0, sel.length() - 1);
		}
		
		return sel;
	}
	
	/**
	 * Runs the request off the UI thread. onPreExecute shows pd and onPostExecute dismisses it, so
	 * both always run on the same task.
	 */
	private class EnviarDatos extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			
			String PROPERTY_REG_ID = "registration_id";
			
			// The device registration id is read from the preferences file named after
			// ImparcialActivity; if it is absent, an empty id is sent.
			SharedPreferences prefs = getSharedPreferences(ImparcialActivity.class.getSimpleName(),
					0);
			String id_dispositivo = prefs.getString(PROPERTY_REG_ID, "");
			
			int nuevaPrioridad = 1;
			
			//Establecer la prioridad
			switch(prioridad)
			{
			case 1:
				nuevaPrioridad = 1;
				break;
			case 2:
				nuevaPrioridad = 3;
				break;
			case 3:
				nuevaPrioridad = 0;
				break;			
			default:
				nuevaPrioridad = 1;
			}
			
			String data = "";

            HttpURLConnection urlConnection = null;

            try {
                
                String string_url = getResources().getString(R.string.url_notificaciones_config);
                // Example: priority baja with sections 2 and 5 appends
                // "?criterio=3&secciones=2,5&dispositivo=1&id=<registration id>". The values are
                // concatenated without URL-encoding.
                string_url += "?criterio=" + nuevaPrioridad + "&secciones=" + seccionesSeleccionadas() + "&dispositivo=1&id=" + id_dispositivo;
                
                Log.v("AppLog", string_url);

                java.net.URL url = new URL(string_url);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                // 15-second connect and read timeouts; when they expire an IOException is raised
                // and caught below.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);

                urlConnection.connect();

                InputStream streamIn = urlConnection.getInputStream();
                InputStreamReader streamInReader = new InputStreamReader(streamIn);
                BufferedReader buffer = new BufferedReader(streamInReader);
                          

                StringBuilder stringBuilder = new StringBuilder();
                
                String inputLine;
                // Lines are joined without separators, so a reply of "ok" followed by a newline
                // still becomes "ok".
                while ((inputLine = buffer.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                
                buffer.close();
                streamInReader.close();
                data = stringBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
			
            // On any caught exception data stays "", which onPostExecute treats as a failure.
            return data;
		}
		
		protected void onPostExecute(String data) {
			
			pd.dismiss();
			
			// The check ignores case, so "OK" or "Ok" also count as success.
			if(data.toLowerCase().equalsIgnoreCase("ok"))
			{									
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				
				// The saved priority is the UI value (1-3), not the mapped criterio, so onCreate
				// can restore the button directly.
				editor.putString("ConfigNotificaciones", "ok");
				editor.putInt("prioridadNotif", prioridad);
				editor.putString("seccionesSeleccionadas", seccionesSeleccionadas());
				editor.commit();
								
				Toast.makeText(ctx, "Datos enviados", Toast.LENGTH_LONG).show();
				
				//Cargamos el activity de ImparcialActivity para mostrar el latest
				if(primeraVez) {
					// ImparcialActivity receives the same note, section and edition extras this
					// screen was started with.
					Intent intent = new Intent(ctx, ImparcialActivity.class);
					intent.putExtra("notaID", notaID);
					intent.putExtra("seccionID", seccionID);
					intent.putExtra("EdImpresaDisponible", EdImpresaDisponible);
					startActivityForResult(intent, 0);
				}
				
				//Salimos del activity.
				finish();
			}
			else
			{
				// On failure nothing is saved and the screen stays open, so the user can press
				// Terminar again.
				AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();        		
        		alertDialog.setTitle("Aviso");
        		alertDialog.setMessage("La información no pudo ser enviada. Intente de nuevo");
        		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	        	  public void onClick(DialogInterface dialog, int which) {
	        	    dialog.dismiss();                      
	        	} });
	        	      
        		alertDialog.show();    
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPreExecute() {
			// Creates the dialog that onPostExecute dismisses; it is indeterminate because no
			// progress is published.
			pd = ProgressDialog.show(ctx, "", "Enviando...", true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

	}
}
