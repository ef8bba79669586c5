/*
 * Lists the favourite news items stored in the local database and opens one in
 * NoticiasDetalleActivity. CargarFavoritos reads every row from dbHelper.fetchAllTodos() into the
 * static listaNotas behind the SimpleAdapter. It runs once at creation and again on each onResume.
 * ImageViewBinder loads row images through the shared image manager and styles titles. The
 * database connection opens in onCreateView and closes in onDestroyView, so the reload and click
 * handlers rely on running between those two calls.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritosActivity extends Fragment {
	
	ListView list;	
	private ImageView btnMenu, btnRefresh;	
	SimpleAdapter mAdapter;
	TextView txtNombreSeccion;
	
	/**
	 * Static, so all instances share it; the keys are titulo, descripcion, url, web,
	 * identificador, idseccion and numcom, plus imagenota only when the row has an image.
	 */
	static final ArrayList<HashMap<String, ?>> listaNotas = new ArrayList<HashMap<String, ?>>();
	
	Context mContext;
	private DbAdapter dbHelper;
	private Cursor cursor;
	
	private ImageDownloader imageDownloader;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 2 comes from the refresh button; on return, the colours are set again to
		// follow the current night-mode setting.
		if (requestCode == 2) {

			if (ModoNocturno.activado()) {
				rootView.setBackgroundColor(Color.BLACK);
				txtNombreSeccion.setTextColor(Color.WHITE);
			} else {
				rootView.setBackgroundColor(Color.WHITE);
				txtNombreSeccion.setTextColor(Color.BLACK);
			}
			// Setting the adapter again makes the list rebuild every row view.
			list.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			
		}
	}
	
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favoritos, container, false);
		
		btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);	
		btnRefresh = (ImageView) rootView.findViewById(R.id.btnRefresh);
		list = (ListView)rootView.findViewById(R.id.list);
		txtNombreSeccion = (TextView)rootView.findViewById(R.id.txtNombreSeccion);
		
		// Only the night case is handled here; onActivityResult sets both cases explicitly.
		if (ModoNocturno.activado()) {

			rootView.setBackgroundColor(Color.BLACK);
			txtNombreSeccion.setTextColor(Color.WHITE);
		
		}
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent configScreen = new Intent(mContext,
						ConfiguraNotificacionesPaso2.class);
				// para sólo actualizar
				configScreen.putExtra("primeraVez", false);
				// The result comes back through onActivityResult with request code 2.
				startActivityForResult(configScreen, 2);	
				
			}
		});
				
		// Assigned before the adapter and the database helper that need it; the click handler
		// above reads it only when the button is clicked.
		mContext  = getActivity();
		
		mAdapter=new SimpleAdapter(mContext, listaNotas, R.layout.renglon_noticias,
				new String[] {"titulo", "descripcion", "imagenota"},
				new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota});
		
		dbHelper = new DbAdapter(mContext.getApplicationContext());
		// The connection is opened before CargarFavoritos, which queries it right away.
		dbHelper.open();
		
		CargarFavoritos();
		
		// The binder is set after loading, but rows are bound only when the list draws them, and
		// that happens after setAdapter.
		mAdapter.setViewBinder(new ImageViewBinder());
		
		list.setAdapter(mAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				Integer idNota = (Integer) (FavoritosActivity.listaNotas.get(position).get("identificador"));
				Integer NumCom = (Integer) (FavoritosActivity.listaNotas.get(position).get("numcom"));
				
				String url = (String) (FavoritosActivity.listaNotas.get(position).get("url"));
				String web = (String) (FavoritosActivity.listaNotas.get(position).get("web"));
				String titulo = (String) (FavoritosActivity.listaNotas.get(position).get("titulo"));
				
				// All favourites are read again so the detail screen gets parallel lists of ids,
				// urls and titles, with the clicked position passed as "index" into them.
				ArrayList<String> urlNoticias = new ArrayList<String>();
				ArrayList<Integer> idNoticias = new ArrayList<Integer>();
				ArrayList<String> tituloNoticias = new ArrayList<String>();
				
				cursor = dbHelper.fetchAllTodos();
				cursor.moveToFirst();
				
				while (!(cursor.isAfterLast())) 
				{										
					// Column 5 is the url, column 0 the identifier and column 1 the title, the
					// same columns CargarFavoritos uses.
					urlNoticias.add(cursor.getString(5));	
					idNoticias.add(cursor.getInt(0));	
					tituloNoticias.add(cursor.getString(1));
					
					Log.v("Favoritos", cursor.getString(1));
					
					cursor.moveToNext();
				}
				
				cursor.close();
				
				Intent detalle = new Intent(v.getContext(), NoticiasDetalleActivity.class);	
				detalle.putExtra("web", web);
				detalle.putExtra("url", url);
				detalle.putExtra("index", position);
				detalle.putExtra("numcom", NumCom);
				detalle.putExtra("titulo", titulo);					
				detalle.putIntegerArrayListExtra("idnotas", idNoticias);
				detalle.putStringArrayListExtra("urlnotas", urlNoticias);
				detalle.putStringArrayListExtra("titulosnotas",tituloNoticias);
				
				detalle.putExtra("identificador", idNota);				
								
				startActivityForResult(detalle, 0);
				
			}
	
		});
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((ImparcialActivity)getActivity()).open();
			
				
			}
		});
		
		
		return rootView;		
		
	}
	
	/**
	 * Each cursor row becomes one map, using columns 0 id, 1 title, 2 description, 3 section id, 5
	 * url, 6 image, 7 web and 8 comment count.
	 */
	private void CargarFavoritos() {
		
		listaNotas.clear();
		
		 imageDownloader = new ImageDownloader();
		
		cursor = dbHelper.fetchAllTodos();
		cursor.moveToFirst();
		
		while (!(cursor.isAfterLast())) 
		{										
			
			HashMap<String, Object> notasEnSeccion = new HashMap<String, Object>();
			notasEnSeccion.put("titulo", cursor.getString(1));
			notasEnSeccion.put("descripcion", cursor.getString(2));
			notasEnSeccion.put("url", cursor.getString(5));
			notasEnSeccion.put("web", cursor.getString(7));
			notasEnSeccion.put("identificador", cursor.getInt(0));
			notasEnSeccion.put("idseccion", cursor.getInt(3));
			notasEnSeccion.put("numcom", cursor.getInt(8));			
					
			
			// An image value of "0" means the row has no image. The key is then left out, so
			// SimpleAdapter passes empty text to the binder and the placeholder is shown.
			if (!"0".equals(cursor.getString(6))) {
			 	notasEnSeccion.put("imagenota", cursor.getString(6));	
			}
			
			
			listaNotas.add(notasEnSeccion);
			cursor.moveToNext();
		}
		
		cursor.close();		
		
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// The connection opened in onCreateView; the next view opens another.
		dbHelper.close();
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		// Reloads on every resume, so the list matches the database each time the fragment comes
		// back to the foreground.
		CargarFavoritos();
		
	}
	
	
	/**
	 * Returning false for other views lets SimpleAdapter bind them in its default way, for example
	 * the description text.
	 */
	private class ImageViewBinder implements SimpleAdapter.ViewBinder {
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean handled = true;
			switch (view.getId()) {
			case R.id.imageNota:
				ImageView imageNota = (ImageView) view;

				// Values longer than 10 characters are downloaded into the view. Shorter text,
				// including the empty text from a row with no imagenota, gets the placeholder.
				if (textRepresentation.length() > 10) {

					ShutterbugManager.getSharedImageManager(mContext).download(
							textRepresentation, imageNota);

				} else {
					imageNota.setImageResource(R.drawable.placeholder);
				}
				break;

			case R.id.Titulo:
				TextView txtTitulo = (TextView) view;
				
				// The typeface is loaded from the assets for every title that is bound, and the
				// text size is set in dip.
				Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
						  "font/BentonSansComp-Bold.otf");
				
				txtTitulo.setTypeface(custom_font);
				txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				txtTitulo.setText(textRepresentation);
				break;

			default:
				handled = false;
				break;
			}

			return handled;

		}
	}

}
