/*
 * Offline start screen listing the editions stored in the local database, split into newspaper
 * editions and supplements through two buttons. getDescargas loads the rows for the chosen kind
 * from a DbAdapter cursor into listaDescargas, which backs a SimpleAdapterOffline on the ListView.
 * It also records the kind in selSeccion, which the item click listener reads to build the intent.
 * That intent opens Principal with the stored XML path and an offline flag.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InicioOffline extends Activity {
	
	protected ListView lstDescargas;
	protected Button btnListEdImp;
	protected Button btnListSuplementos;
	Context context;
	
	public static boolean Online = false;
	
	private ArrayList<HashMap<String,?>> listaDescargas = new ArrayList<HashMap<String,?>>();
	
	/**
	 * Starts true to match the first getDescargas(true) call in onCreate.
	 */
	private boolean selSeccion = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE); 	// Esconder la barra de titulo
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.inicio_offline);
        
        lstDescargas = (ListView) findViewById(R.id.lstDescargas);
		btnListEdImp = (Button) findViewById(R.id.btnListEdImp);
		btnListSuplementos = (Button) findViewById(R.id.btnListSuplementos);
        
        getDescargas(true);
        
        btnListEdImp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.v("Hiram", "btnListedImp");
				getDescargas(true);
			}
        });
        
        btnListSuplementos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.v("Hiram", "btnListSuplementos");
				getDescargas(false);
			}
        });
        
		lstDescargas.setOnItemClickListener(new lstDescargasOnItemClickListener());
        
    }
	
	public void getDescargas(boolean esSeccion)
	{
		HashMap<String,Object> descarga;
		// The four keys are matched against only three view ids, so pathxml is not shown but stays
		// in each row map for the click handler.
		String[] from = new String[] {"titulo", "fecha", "pathfoto", "pathxml"};
        int[] to = new int[] {R.id.txtTituloDescarga, R.id.txtFechaDescarga, R.id.imgPortada};
        descarga = new HashMap<String,Object>();
        descarga.put("titulo","");
        descarga.put("fecha","");
        descarga.put("pathfoto","");
        // This blank row is cleared along with everything else right after the adapter is
        // attached, so it never stays in the list that is shown.
        listaDescargas.add(descarga);
        
        selSeccion = esSeccion;
		Cursor cursor;
        DbAdapter db;
        Context context = getApplicationContext();
        
        // Obtenemos los structs de las descargas
        db = new DbAdapter(context);
        db.open();
        if(esSeccion) cursor = db.fetchEdImpPeriodico();
        else cursor = db.fetchEdImpSuplementos();
        
        // On an empty result the cursor is already past the end, so the loop adds nothing and the
        // list is left empty.
        cursor.moveToFirst();
        SimpleAdapterOffline mAdapter = new SimpleAdapterOffline(context, listaDescargas, android.R.layout.simple_list_item_1,from, to);
        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);        
        lstDescargas.setAdapter(mAdapter);
        // Rows are rebuilt in the same list that was handed to the adapter, and the adapter is
        // notified once the loop ends.
        listaDescargas.clear();
        
        while(!cursor.isAfterLast()) {
        	descarga = new HashMap<String,Object>();
        	// Columns 1, 2, 4 and 5 hold title, date, cover path and XML path; column 0 is only
        	// logged.
        	descarga.put("titulo",cursor.getString(1));
        	descarga.put("fecha",cursor.getString(2));
        	descarga.put("pathfoto",cursor.getString(4));
        	descarga.put("pathxml",cursor.getString(5));
            listaDescargas.add(descarga);
            Log.v("Hiram", String.valueOf(cursor.getInt(0)) + "---");
            cursor.moveToNext();
        }  	
        mAdapter.notifyDataSetChanged();
        cursor.close();
        db.close();
	}
		
	
	public class lstDescargasOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, 
				int position, long id)
		{		
			try {
	    		Intent Actividad = new Intent(context, Principal.class);
				Log.v("Hiram", parent.getItemAtPosition(position).toString());
				// position indexes listaDescargas, which holds rows in cursor order.
				String PathXML = (String) listaDescargas.get(position).get("pathxml");
				// For editions, the row's date is read as dd/MM/yyyy and resent as yyyyMMdd, with
				// its order reversed and its slashes dropped; supplements send an empty Fecha
				// instead.
				if(selSeccion) {
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					Date Fecha = df.parse((String) listaDescargas.get(position).get("fecha"));
					SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
					String FechaDescargar = df1.format(Fecha);
					Actividad.putExtra("Fecha", FechaDescargar);
					Actividad.putExtra("PathXML", PathXML);
					Actividad.putExtra("EsSeccion", selSeccion);	
					Actividad.putExtra("Online", false);
				}
				else {
					Actividad.putExtra("Fecha", "");
					Actividad.putExtra("PathXML", PathXML);
					Actividad.putExtra("EsSeccion", selSeccion);	
					Actividad.putExtra("Online", false);
				}
				
				startActivity(Actividad);
			}
			catch(ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
