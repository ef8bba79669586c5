/*
 * Lists locally stored print editions and opens the one the user taps in Principal, offline.
 * getDescargas reads either newspaper or supplement rows from DbAdapter into listaDescargas, which
 * backs the list adapter. selSeccion records which set is shown, so a tap knows whether to send a
 * converted date. The OK and NO buttons simply close the screen with RESULT_OK or RESULT_CANCELED.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SimpleAdapterOffline;
import TorriRen.Frontera.Database.DbAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Descargas extends Activity {

	protected ImageButton btnDescargarNO;
	protected ImageButton btnDescargarOK;

	protected TextView txtTituloDescarga;
	protected TextView txtDescarga;
	
	protected ListView lstDescargas;
	
	protected Button btnListEdImp;
	protected Button btnListSuplementos;
	
	Context context;
	
	
	/**
	 * Shared by the adapter and the item click listener; the tap position indexes straight into
	 * it.
	 */
	private ArrayList<HashMap<String, ?>> listaDescargas = new ArrayList<HashMap<String, ?>>();
	/**
	 * Kept in step with the last getDescargas call so onItemClick builds the right extras.
	 */
	private boolean selSeccion = true;
	public static boolean Online = false;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.descargas);
		
		btnDescargarOK = (ImageButton) findViewById(R.id.btnDescargarOK);
		btnDescargarNO = (ImageButton) findViewById(R.id.btnDescargarNO);
		
		txtTituloDescarga = (TextView) findViewById(R.id.txtTituloDescarga);
        
		txtDescarga = (TextView) findViewById(R.id.txtDescarga);
		
		lstDescargas = (ListView) findViewById(R.id.lstDescargas);
		
		btnListEdImp = (Button) findViewById(R.id.btnListEdImp);
		btnListSuplementos = (Button) findViewById(R.id.btnListSuplementos);

		// The launching intent must carry extras, since bundle is used without a null check.
		Bundle bundle = getIntent().getExtras();
		
		txtDescarga.setText(bundle.getString("titulo"));
		
		// Opens on the newspaper editions; the two list buttons then switch between the sets.
		getDescargas(true);
		
		btnListEdImp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("AppLog", "btnListedImp");
				getDescargas(true);
			}
		});
		
		btnListSuplementos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("AppLog", "btnListSuplementos");
				getDescargas(false);
			}
		});
		
		btnDescargarNO.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();			
			}
		});
		
		btnDescargarOK.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				setResult(RESULT_OK, null);
				finish();			
			}
		});
		
		lstDescargas.setOnItemClickListener(new lstDescargasOnItemClickListener() );
		
		
	}
	
	/**
	 * esSeccion true loads newspaper editions and false loads supplements. Each call replaces the
	 * list contents and installs a new adapter.
	 */
	public void getDescargas(boolean esSeccion) {
	
		HashMap<String, Object> descarga = new HashMap<String, Object>();        
        String[] from = {"titulo", "fecha", "pathfoto", "pathxml"}; 
        int[] to = {R.id.txtTituloDescarga, R.id.txtFechaDescarga, R.id.imgPortada};
 
        descarga.put("titulo", "");
        descarga.put("fecha", "");
        descarga.put("pathfoto", "");
        listaDescargas.add(descarga);
        
    	selSeccion = esSeccion;
    	
        Context context2 = getApplicationContext();
        
        //Obtenemos una instancia de la base de datos
        DbAdapter db = new DbAdapter(context2);
        //Abrimos la base de datos
        db.open();
        
    	Cursor c;
    	if (esSeccion) {
    		c = db.fetchEdImpPeriodico();
    	} else {
    		c = db.fetchEdImpSuplementos();
    	}
    	// Positions the cursor on the first row; with no rows, isAfterLast is true and the loop
    	// below adds nothing.
    	c.moveToFirst();
        
        SimpleAdapterOffline mAdapter = 
	            new SimpleAdapterOffline(context2, 
	                    listaDescargas, android.R.layout.simple_list_item_1,
	                    from, to); 
        
        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        lstDescargas.setAdapter(mAdapter);
        
        // Clears the placeholder row and any earlier results, so switching sets replaces the list
        // instead of appending to it.
        listaDescargas.clear();

    	while (!c.isAfterLast()) {
    		HashMap<String, Object> descarga2 = new HashMap<String, Object>();        
    		// Cursor columns 1, 2, 4 and 5 feed the title, date, cover path and XML path; column 0
    		// is only logged.
    		descarga2.put("titulo", c.getString(1));
            descarga2.put("fecha", c.getString(2));
            descarga2.put("pathfoto", c.getString(4));
            descarga2.put("pathxml", c.getString(5));
            listaDescargas.add(descarga2);
            Log.v("AppLog", String.valueOf(c.getInt(0)) + "---");
    		c.moveToNext();
        }
        
        // The adapter was attached before the rows were added, so it is told to refresh.
        mAdapter.notifyDataSetChanged();
        
        // Cursor and database are closed here, because every row has already been copied into
        // listaDescargas.
        c.close();
        db.close();
        
     
	}
	
	public class lstDescargasOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			
			// A date that does not match dd/MM/yyyy throws ParseException; it is caught below and
			// Principal is not started.
			try {
				Intent Actividad = new Intent(context, Principal.class);
				
				Log.v("AppLog", parent.getItemAtPosition(pos).toString());
				String PathXML = (String) listaDescargas.get(pos).get("pathxml");
				
				if (selSeccion) {
				    // Newspaper dates are stored as dd/MM/yyyy and sent to Principal as yyyyMMdd.
				    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				    Date Fecha = df.parse((String) listaDescargas.get(pos).get("fecha"));
				    SimpleDateFormat dfFecha = new SimpleDateFormat("yyyyMMdd");
				    String FechaDescargar = dfFecha.format(Fecha);
				    
				    Actividad.putExtra("Fecha", FechaDescargar);
				    Actividad.putExtra("PathXML", PathXML);
				    Actividad.putExtra("EsSeccion", selSeccion);
				    Actividad.putExtra("Online", false);
				    
				    
					
				} else {
					// Supplements are opened by XML path alone, with an empty date.
					Actividad.putExtra("Fecha", "");
					Actividad.putExtra("PathXML", PathXML);
					Actividad.putExtra("EsSeccion", selSeccion);
					Actividad.putExtra("Online", false);
				}
				startActivity(Actividad);
				
				
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	

}
