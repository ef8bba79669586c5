/*
 * Shows the notes saved for offline reading, read through DbAdapter, and opens a tapped note in
 * NoticiasDetalleOffLineActivity with its url. onCreate builds the screen, applies night-mode
 * colours, opens the database and attaches the adapter before CargarNotasOffline fills listaNotas.
 * The adapter therefore sees the rows once it is notified. listaNotas is static, so all instances
 * share it, and each load clears and refills it in place.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapterOffLine;
import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FueraLinea extends Activity{


    private DbAdapter dbHelper;
    private Cursor cursor;
    /**
     * Shared by every instance and never replaced, so the adapter keeps a valid reference while
     * the contents change.
     */
    static final ArrayList<HashMap<String,?>> listaNotas = new ArrayList<HashMap<String,?>>();
    SpecialAdapterOffLine mAdapter;
    ListView list;
	Context mContext;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.fuera_linea);
		//Ocultamos el boton refrescar
		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		// The button hides but keeps its space in the header.
		btnRefresh.setVisibility(View.INVISIBLE);
		
		list = (ListView) findViewById(R.id.list);
		//Si la aplicacion esta iniciada en modo nocturno, cambiamos el background al listView, para quitar el blanco.
        View rootView = findViewById(R.id.lyMain);
        if(ModoNocturno.activado()) {       	
        	rootView.setBackgroundColor(Color.BLACK);
        	list.setBackgroundColor(Color.BLACK);
        	list.setDivider(getResources().getDrawable(R.color.all_gray));
        	float scale = getResources().getDisplayMetrics().density;
        	// Converts 10dp to pixels with rounding: at density 1.5, 10*1.5+0.5 = 15.5, which
        	// truncates to 15.
        	int dpAsPixels = (int) (10*scale + 0.5f);
        	list.setDividerHeight(dpAsPixels);
        }
        
        
		mContext=this;
		dbHelper = new DbAdapter(mContext.getApplicationContext());
		// Must run before CargarNotasOffline, which queries this helper.
		dbHelper.open();
        // Keys and view ids pair by position, titulo to R.id.Titulo and so on; the rows built
        // below put no numfotos entry.
        mAdapter = new SpecialAdapterOffLine(mContext, listaNotas, R.layout.renglon_offline, 
        		new String[] { "titulo", "descripcion", "imagenota","numfotos" }, 
        		new int[] { R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.NumFotos });
        
        
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> arg0,View v,int position,long id) {
		    	        	// The position indexes listaNotas directly, which matches the list
		    	        	// because the adapter displays that same list.
		    	        	String url = (String) listaNotas.get(position).get("url");
		    	        	Intent detalle = new Intent (v.getContext(), NoticiasDetalleOffLineActivity.class);
		    	        	detalle.putExtra("url", url);
		                    startActivityForResult(detalle, 0);
	        }
        });

        // Called after the adapter is attached, so its notifyDataSetChanged redraws the visible
        // list.
        CargarNotasOffline();
	}

	private void CargarNotasOffline(){

		listaNotas.clear();
		
		// Columns are read by index: 0 identifier, 1 title, 2 description, 3 section, 5 url, 6
		// image, 7 web, 8 comment count; column 4 is not read.
		cursor = dbHelper.fetchAllTodosNotaOffline();
		// On an empty cursor isAfterLast is already true, so the loop is skipped and the list
		// stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
            HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

			notasEnSeccion.put("titulo", cursor.getString(1));
			notasEnSeccion.put("descripcion", cursor.getString(2));
			notasEnSeccion.put("url", cursor.getString(5));
			notasEnSeccion.put("web", cursor.getString(7));
			notasEnSeccion.put("identificador", cursor.getInt(0));
			notasEnSeccion.put("idseccion", cursor.getInt(3));
			notasEnSeccion.put("numcom", cursor.getInt(8));
			// imagenota is put only when this comparison holds; otherwise the row carries no image
			// value for the adapter.
			if (cursor.getString(6) != "0")
				notasEnSeccion.put("imagenota", cursor.getString(6));
			
			listaNotas.add(notasEnSeccion);

			cursor.moveToNext();
			
		}
		// Closed once all rows are copied into maps, so the list no longer depends on the cursor.
		cursor.close();
		
		mAdapter.notifyDataSetChanged();
	}
}
