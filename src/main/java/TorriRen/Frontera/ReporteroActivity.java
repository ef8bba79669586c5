/*
 * Lists citizen-reporter photo galleries in a ListView, with a report button, a menu button, a
 * settings shortcut and pull-to-refresh. CargarDatos copies the static
 * ReporteroCiudadanoParser.galeriasList into maps keyed by the adapter's column names, and the
 * adapter binds those maps to rows, with images going through ImageViewBinder. A refresh re-parses
 * the remote gallery XML on a background thread and then rebuilds the rows on the UI thread. The
 * report button opens the capture screen when a username is stored and the login screen otherwise.
 * Returning from the settings screen reapplies night mode and replaces the adapter.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapterReportero;
import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ReporteroActivity extends Fragment {
	
	ListView list;
	Button btnReportar;
	SpecialAdapterReportero mAdapter;
	/**
	 * Rows for the single-column view, one map per gallery, cleared and refilled by CargarDatos.
	 */
	private ArrayList<HashMap<String, ?>> listaNotas = new ArrayList<HashMap<String, ?>>();
	/**
	 * Rows for the two-column layout picked in mostrarColumnas; CargarDatos clears it together
	 * with listaNotas.
	 */
	private ArrayList<HashMap<String, ?>> listaNotasDoble = new ArrayList<HashMap<String, ?>>();
	private ImageDownloader imageDownloader;
	SwipeRefreshLayout pullToRefresh;
	Context mContext;
	ProgressDialog dialog;
	private Boolean vistaDoble = true;
	private ImageView btnRefresh;
	private ImageView btnMenu;
	View rootView;
	public static final String PREFS_NAME = "UserLogin";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.reportero, container, false);
		mContext = getActivity();
		if (ModoNocturno.activado())
			rootView.setBackgroundColor(Color.BLACK);
		btnReportar = (Button) rootView.findViewById(R.id.btnReportar);
		btnRefresh = (ImageView) rootView.findViewById(R.id.btnRefresh);
		btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);

		list = (ListView) rootView.findViewById(R.id.list);
		btnReportar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored username counts as no reporter login and leads to the login
				// branch.
				String savedUsername = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("Username","");
				if (savedUsername.length()>0) {
						((ImparcialActivity) getActivity()).selectItem(1,0,new ReporteroCaptura());
				} else {
					// The SDK is initialised before isLoggedIn is asked, and any open Facebook
					// session is logged out before the login screen is shown.
					FacebookSdk.sdkInitialize(mContext.getApplicationContext());
					if (((ImparcialActivity) getActivity()).isLoggedIn()) {
							// Has Facebook been logged in? If so, let the user out
							Log.v("Tadeo", "Logging Off");
							LoginManager.getInstance().logOut();
					}
					LoginReportero mLogin = new LoginReportero();
					((ImparcialActivity) getActivity()).selectItem(1,0,mLogin);
				}
			}
		});
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					mostrarSubMenu();
				}
			
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					Intent configScreen = new Intent(mContext, ConfiguraNotificacionesPaso2.class);
					configScreen.putExtra("primeraVez",false);
					startActivityForResult(configScreen, 2);
				  }
		  });
		
	 
		// Keys and view ids are matched by index: "titulo" fills R.id.Titulo, "imagenota_2" fills
		// R.id.imageNota_2, and so on.
		mAdapter = new SpecialAdapterReportero(mContext, listaNotas, R.layout.renglon_reportero, new String[] {"titulo","descripcion","imagenota","numfotos","titulo_2","descripcion_2","imagenota_2","numfotos_2"}, new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota,R.id.btnNumFotos,R.id.Titulo_2,R.id.Descripcion_2,R.id.imageNota_2,R.id.btnNumFotos_2});
		mAdapter.esVistaDoble=false;
		// Image columns go through ImageViewBinder, and the other columns fall back to the
		// adapter's default binding.
		mAdapter.setViewBinder(new ImageViewBinder());

		list.setAdapter(mAdapter);
		
		
		pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		pullToRefresh.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				RefreshAsync refresh = new RefreshAsync();
				refresh.execute();
			}

		});
		 
	
		// The first fill uses whatever the parser's static list already holds; no network request
		// is made here.
		CargarDatos();
		return rootView;
	}
	
/**
 * doInBackground runs off the UI thread, which the blocking network parse needs; onPostExecute
 * runs on the UI thread, so it can touch the lists and the adapter and stop the spinner.
 */
private class RefreshAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {   
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			CargarXml();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			CargarDatos();
			pullToRefresh.setRefreshing(false);
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the settings request started from btnRefresh; night mode is re-read so the
		// background follows the current setting.
		if (requestCode == 2) {
			if (ModoNocturno.activado())
				rootView.setBackgroundColor(Color.BLACK);
			else
				rootView.setBackgroundColor(Color.WHITE);
			mAdapter.notifyDataSetChanged();
			// A new adapter over the same listaNotas is set so every row is bound again.
			mAdapter = new SpecialAdapterReportero(mContext, listaNotas, R.layout.renglon_reportero, new String[] {"titulo","descripcion","imagenota","numfotos","titulo_2","descripcion_2","imagenota_2","numfotos_2"}, new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota,R.id.btnNumFotos,R.id.Titulo_2,R.id.Descripcion_2,R.id.imageNota_2,R.id.btnNumFotos_2});
			mAdapter.esVistaDoble=false;
			mAdapter.setViewBinder(new ImageViewBinder());
		
			list.setAdapter(mAdapter);
		}
	}
	
	private void mostrarColumnas(int numero) {
		// 1 selects the single layout over listaNotas; any other value selects the double layout
		// over listaNotasDoble.
		if (numero==1) {
			mAdapter = new SpecialAdapterReportero(mContext, listaNotas, R.layout.renglon_reportero, new String[] {"titulo","descripcion","imagenota","numfotos"}, new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota,R.id.btnNumFotos});
			mAdapter.esVistaDoble = false;
			mAdapter.setViewBinder(new ImageViewBinder());
		
			list.setAdapter(mAdapter);
		} else {
			mAdapter = new SpecialAdapterReportero(mContext, listaNotasDoble, R.layout.renglon_reportero_doble, new String[] {"titulo","descripcion","imagenota","numfotos","titulo_2","descripcion_2","imagenota_2","numfotos_2"}, new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota,R.id.btnNumFotos,R.id.Titulo_2,R.id.Descripcion_2,R.id.imageNota_2,R.id.btnNumFotos_2});
			mAdapter.esVistaDoble = true;
			mAdapter.setViewBinder(new ImageViewBinder());
			list.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void mostrarSubMenu() {
		((ImparcialActivity) getActivity()).open();
	}
	
	private void CargarDatos() {
	
		// Clearing first makes a refresh replace the rows instead of appending to them.
		listaNotas.clear();
		listaNotasDoble.clear();
		imageDownloader = new ImageDownloader();

		//Get Fotos Data
		for (int i=0;i<ReporteroCiudadanoParser.galeriasList.getTitulo().size();i++) {
			HashMap<String, Object> notasEnSeccion = new HashMap<String, Object>();
			notasEnSeccion.put("titulo", ReporteroCiudadanoParser.galeriasList.getTitulo().get(i));
			notasEnSeccion.put("descripcion", ReporteroCiudadanoParser.galeriasList.getDescripcion().get(i));
			notasEnSeccion.put("fecha", ReporteroCiudadanoParser.galeriasList.getFecha().get(i));
			notasEnSeccion.put("imagenota", ReporteroCiudadanoParser.galeriasList.getThumbnail().get(i));
			notasEnSeccion.put("identificador", ReporteroCiudadanoParser.galeriasList.getIdentificador().get(i));
			notasEnSeccion.put("idseccion", ReporteroCiudadanoParser.galeriasList.getIdSeccion().get(i));
			// A gallery with four photo URLs shows "Fotos: 4".
			notasEnSeccion.put("numfotos", "Fotos: " + ReporteroCiudadanoParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			if (ReporteroCiudadanoParser.galeriasList.getThumbnail().get(i)!="0") {
				// The "-T" fragment is removed from the thumbnail URL, replacing the value put
				// under "imagenota" above.
				notasEnSeccion.put("imagenota", ReporteroCiudadanoParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			}
			listaNotas.add(notasEnSeccion);
		}
		 // The adapter holds listaNotas itself, so this notify is enough to show the new rows
		 // without a new adapter.
		 mAdapter.notifyDataSetChanged();
	}
	
	private void CargarXml() {
		try{
			//handling XML
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();     
			try {
				// Turns off external entity resolution; a parser that lacks these features throws,
				// which is ignored so that parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// parser does not support these features; keep its defaults
			}
			
			//sending the request
			URL sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/ReporteroCiudadanoGalerias.xml");
			ReporteroCiudadanoParser repParser = new ReporteroCiudadanoParser();
			xr.setContentHandler(repParser);
			xr.parse(new InputSource(sourceUrl.openStream()));
		
		}catch(Exception e){
			// Any network or XML failure is only printed, and RefreshAsync still goes on to call
			// CargarDatos.
			System.out.println("XML Pasing Excpetion = " + e);      
		}
	}
	
	private class ImageViewBinder implements SimpleAdapter.ViewBinder{
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			switch(view.getId()){
				case R.id.imageNota:
					  ImageView imageNota = (ImageView) view;
					  // Values of ten characters or fewer, such as "0", get the placeholder, and
					  // longer ones are downloaded as image URLs.
					  if (textRepresentation.length()>10) {
						  ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota);
					  } else {
						  imageNota.setImageResource(R.drawable.placeholder);
					  }
				  break;
				case R.id.imageNota_2:
					  ImageView imageNota_2 = (ImageView) view;
					  if (textRepresentation.length()>10) {
						  ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota_2);
					  } else {
						  imageNota_2.setImageResource(R.drawable.placeholder);
					  }

					break;
				// Returning false leaves text views to SimpleAdapter's default text binding.
				default:
					return false;
			}
	
			return true;
		}
	}
	
}
