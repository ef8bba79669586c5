/*
 * Shows the comments for one item and lets the user post a new one. onCreate reads the item's
 * identifier and title from the intent. A worker thread then fetches the comments through
 * WebService.GetExpresate, copies them into the static listaComentarios and posts setListAdapter
 * back to the main thread. The send button checks that neither the name nor the comment is empty,
 * posts them with WebService.PostExpresate on a worker thread, and then restarts this screen with
 * the same intent so that the list is fetched again.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.ExpresateValores;
import TorriRen.Frontera.Utils.WebService;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpresatesCapturaActivity extends ListActivity {


	protected  TextView nombreExpresate;
	protected  EditText nombrePersona;
	protected  EditText comentarioPersona;
	protected  Button btnEnviar;

	
	/**
	 * Static and shared by all instances; each map holds "nombre", "fecha" and "comentario", and
	 * CargarComentarios fills it off the main thread.
	 */
	static final ArrayList<HashMap<String, ?>> listaComentarios = new ArrayList<HashMap<String, ?>>();
	SimpleAdapter mAdapter;
	Context mContext;
	/**
	 * Set from the "identificador" extra and used both to fetch comments and to post them.
	 */
	private int IdExpresate;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.expresates_detalle);
        
        nombreExpresate = (TextView) findViewById(R.id.nombreExpresate);
        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        nombrePersona = (EditText) findViewById(R.id.nombrePersona);
        comentarioPersona = (EditText) findViewById(R.id.comentarioPersona);
       
        
        Bundle bundel = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, and these calls would then
        // throw; getInt gives 0 when "identificador" is absent.
        IdExpresate = bundel.getInt("identificador");
        nombreExpresate.setText(bundel.getString("titulo"));        
        
        mContext   = this;
        
		// The web service call runs here to keep network access off the main thread; only
		// setListAdapter is posted back, because views may be touched only on the main thread.
		new Thread(new Runnable() {
			public void run() {
				
				CargarComentarios();
				
		        mAdapter = new SimpleAdapter(mContext, listaComentarios, R.layout.renglon_expresates_detalle,
						new String[] {"nombre","fecha", "comentario"}, new int[] {R.id.NombrePersona, R.id.Fecha, R.id.Comentario});
		        
		        Handler mainHandler = new Handler(Looper.getMainLooper());
		        mainHandler.post(new Runnable() {
		                @Override
		        	public void run() {
		        		setListAdapter(mAdapter);
		        	}
		        });	
				
			}
		}).start();
		
		btnEnviar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The name is checked first, so an empty name is the error reported even when the
				// comment is empty too.
				if(nombrePersona.getText().length() > 0)
				{
					if(comentarioPersona.getText().length() > 0) 
					{						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								WebService ws = new WebService();
								ws.PostExpresate(IdExpresate,nombrePersona.getText().toString() ,
										comentarioPersona.getText().toString());
								
								Handler mainHandler = new Handler(Looper.getMainLooper());
						        mainHandler.post(new Runnable() {
						                @Override
						        	public void run() {
						                	
						                	// Calling finish and then startActivity(getIntent())
						                	// reopens this screen with the same extras, which runs
						                	// CargarComentarios again.
						                	finish();
						            		startActivity(getIntent());								
						        	}
						        });	
										
							}
						}).start();						
					} else 
					{
						MostrarMensaje("Alerta", "El comentario no puede ser vacío.");
					}
				} else 
				{
					MostrarMensaje("Alerta", "El nombre no puede ser vacío.");
				}
			
			}
		});       
    }
	
	private void MostrarMensaje(String strTitulo, String strMensaje) 
	{
		
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	     alertDialog.setTitle(strTitulo);
	     alertDialog.setMessage(strMensaje);
	     alertDialog.show();
		
	}	
	
	/**
	 * A blocking call; the name list sets the loop length, so the date and comment lists must be
	 * at least as long.
	 */
	private void CargarComentarios ()
	{
		WebService ws = new WebService();
		ExpresateValores resp = ws.GetExpresate(IdExpresate);
		
		// The list is cleared only after the response arrives, so rows from an earlier load stay
		// until then.
		listaComentarios.clear();
		
		for (int i=0; i< resp.getNombre().size(); i++)
		{
			HashMap<String, Object> comentarios = new HashMap<String, Object>();
			comentarios.put("nombre", resp.getNombre().get(i));		
			comentarios.put("fecha", resp.getFecha().get(i));
			comentarios.put("comentario", resp.getComentario().get(i));
			listaComentarios.add(comentarios);
		}			
	}

}
