/*
 * Lists the photo galleries of one section, taken from the static data in GaleriasParser, with a
 * spinner of sections from SeccionesParser to switch between them. CargarGaleriasSeccion filters
 * that data into the static listaGalerias that SpecialAdapterGalerias displays. A tap collects the
 * gallery's photo urls and captions and opens ImagePagerActivity. A pull-to-refresh runs
 * RefreshAsync, which parses the remote Galerias.xml off the main thread and then reloads section
 * 0. The adapter must exist before any load, because each load ends by notifying it.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapterGalerias;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.GaleriasParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GaleriasActivity extends Fragment{

	Spinner mSpinnerSeccion;
	private ArrayList<HashMap<String, ?>> listaSecciones2 = new ArrayList<HashMap<String, ?>>();
    ListView list;
	SpecialAdapterGalerias mAdapter;
	ProgressDialog dialog;
	private ImageDownloader imageDownloader;
    ImageView btnRefresh;
    ImageView btnSecciones;
	SwipeRefreshLayout pullToRefresh;
    /**
     * Static, so all instances share it; CargarGaleriasSeccion clears and refills it in place, so
     * the adapter never needs a new list.
     */
    static final ArrayList<HashMap<String,?>> listaGalerias = new ArrayList<HashMap<String,?>>();
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Cargamos el layout de galerias
		View rootView = inflater.inflate(R.layout.galerias, container, false);

		// This context is reused for the adapter, Shutterbug image loading, the progress dialog
		// and the gallery intent.
		mContext = getActivity();

		// Runs before the spinner reads titles and identifiers from the same Secciones object, so
		// whatever ordenarValores changes applies to both.
		CargarSecciones();
		// Created before any CargarGaleriasSeccion call, since that method ends with
		// mAdapter.notifyDataSetChanged.
		mAdapter = new SpecialAdapterGalerias(mContext, listaGalerias, R.layout.renglon_galerias,
				new String[] { "titulo", "descripcion", "imagenota","numfotos" },
				new int[] { R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.NumFotos });
		list = (ListView) rootView.findViewById(R.id.list);
		btnRefresh = (ImageView) rootView.findViewById(R.id.btnRefresh);
		btnSecciones = (ImageView) rootView.findViewById(R.id.btnSecciones);

		// The spinner sits inside the included header view, so it is found through that header.
		mSpinnerSeccion = (Spinner) rootView.findViewById(R.id.header_selector_seccion).findViewById(R.id.header_selector_titulo);
		mSpinnerSeccion.setGravity(Gravity.BOTTOM);
		ArrayList <String> items = SeccionesParser.getSeccionesList().getTitulo();

		// Adaptador del spinner de secciones
		ArrayAdapter<String> mSeccionAdapter = new ArrayAdapter<String>(getActivity(),
		R.layout.header_selector_de_seccion_item,
		items			
				) {
			// Identifiers in the same order as the titles, so spinner position i corresponds to
			// identifier i.
			ArrayList<Integer> mSeccionesList = SeccionesParser.getSeccionesList().getIdentificador();
		
			@Override
			public long getItemId(int position) {
				long id = 0;
				switch(position){
					case 0:
						id = mSeccionesList.get(0);
						break;
					case 1:
						id = mSeccionesList.get(1);
						break;
					case 2:
						id = mSeccionesList.get(2);
					break;
					case 3:
						id = mSeccionesList.get(3);
					break;
					case 4:
						id = mSeccionesList.get(4);
					break;
					case 5:
						id = mSeccionesList.get(5);
					break;
					case 6:
						id = mSeccionesList.get(6);
					break;
					case 7:
						id = mSeccionesList.get(7);
					break;
					case 8:
						id = mSeccionesList.get(8);
					break;
					case 9:
						id = mSeccionesList.get(9);
					break;
					case 10:
						id = mSeccionesList.get(10);
					break;
					case 11:
						id = mSeccionesList.get(11);
					break;
					case 12:
						id = mSeccionesList.get(12);
					break;
				}
				return id;
			}
		};

		mSpinnerSeccion.setAdapter(mSeccionAdapter);
		mSpinnerSeccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,	int position, long id) {
				// The id is the section identifier from getItemId, not the position, which is what
				// the gallery filter compares against.
				CargarGaleriasSeccion((int) id);
				// Returns to the top of the list after the section changes.
				list.setSelectionAfterHeaderView();
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		btnSecciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MostrarMenu();
			}
		});
		
		//Evento click del boton refresh
		//Invisible INVISIBLE = 4, Visible VISIBLE = 0
		btnRefresh.setVisibility(View.INVISIBLE);
		// Starts the same reload as a pull on the swipe container.
		btnRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RefreshAsync async = new RefreshAsync();
				async.execute();
			}
		});

	    //Obtenemos el extra que recibe este fragment, para mostrar solo las galerias de la seccion seleccionada.
		Bundle b = getArguments();
		if (b != null){
			// A missing key falls back to section 0, the same as having no arguments. The spinner
			// starts on that section, so its first selection keeps it.
			int IdSeccion = b.getInt("IdSeccion",0);
			CargarGaleriasSeccion(IdSeccion);
			// Positions the spinner on that section's title; indexOf gives -1 when IdSeccion is
			// not among the identifiers.
			mSpinnerSeccion.setSelection(SeccionesParser.getSeccionesList().getIdentificador().indexOf(IdSeccion));
		}
		else
			CargarGaleriasSeccion(0);
		// Routes the image cells through ImageViewBinder in place of SimpleAdapter's default
		// binding.
		mAdapter.setViewBinder(new ImageViewBinder());
			
		pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				RefreshAsync async = new RefreshAsync();
				async.execute();
			}
		});
		
		list.setAdapter(mAdapter);
        //obtenemos id inicial que vamos a usar para buscar las fotos a desplegar
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> arg0,View v,int position,long id) {
		        	
		        	// listaGalerias is the adapter's own list, so the position picks the tapped
		        	// gallery.
		        	Integer idGaleria = (Integer) listaGalerias.get(position).get("identificador");

		        	//Recuperamos las url de las fotos de la galeria seleccionada
		        	ArrayList<String> galeriaTofoto = new ArrayList<>();
		        	ArrayList<String> galeriaTofotoPie = new ArrayList<String>();
		        	// Scans all galleries for the id; when several match, the last one wins, and
		        	// when none match both lists stay empty and the pager gets no images.
		        	for(int i=0;i<GaleriasParser.galeriasList.getIdentificador().size();i++){
		        		if(idGaleria == GaleriasParser.galeriasList.getIdentificador().get(i)) {

		        			galeriaTofoto = GaleriasParser.galeriasList.getGaleriaToFoto().get(i).getUrl();
		        			galeriaTofotoPie = GaleriasParser.galeriasList.getGaleriaToFoto().get(i).getPieFoto();
		        		}
		        	}
		        			        	 
		        	//Armamos el array con las imagenes grandes (evitamos las miniaturas en imageView)		        	
		        	int TotalImages = galeriaTofoto.size();
		        	String[] heavyImages = new String[TotalImages];
		        	for(int i =0;i<TotalImages;i++){
		        		// Points each photo at its large version: foto.jpg becomes foto-G.jpg and
		        		// FOTO.JPG becomes FOTO-G.jpg.
		        		heavyImages[i] = galeriaTofoto.get(i).replace(".jpg", "-G.jpg").replace(".JPG", "-G.jpg");
		    		}
		        	
					String[] images = new String[heavyImages.length];		
					List<String> imageList = new ArrayList<String>();
					imageList.addAll(Arrays.asList(heavyImages));
					// Leaves a String array with the same urls in order, sent under Extra.IMAGES
					// alongside the captions in arrPies and the title.
					images = imageList.toArray(images);
								 	        	
		        	Intent intent = new Intent(mContext, ImagePagerActivity.class);
		        	intent.putExtra("Extra.IMAGES", images);
		        	intent.putStringArrayListExtra("arrPies",galeriaTofotoPie);
		        	intent.putExtra("titulo",listaGalerias.get(position).get("titulo").toString());
		    		mContext.startActivity(intent);
	        }	      
        });
        
		return rootView;
	}

    private void MostrarMenu(){
    	// Casts the host activity, so this fragment must live in ImparcialActivity or a
    	// ClassCastException is thrown.
    	ImparcialActivity mActivity = (ImparcialActivity) getActivity();
    	mActivity.open();
    }
	
    /**
     * Builds one map per section with its identifier, its title and a fixed numpaginas of 2,
     * adding to listaSecciones2 on every call.
     */
    private void CargarSecciones(){
    	//Cargamos las Secciones en un array
    	
		Secciones listaSecciones = SeccionesParser.getSeccionesList();
		listaSecciones.ordenarValores();
        for (int i=0; i<listaSecciones.getTitulo().size();i++) {
            HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
            
        	seccionesEnFecha.put("idseccion", listaSecciones.getIdentificador().get(i));
        	seccionesEnFecha.put("numpaginas", 2);
        	seccionesEnFecha.put("nombre", listaSecciones.getTitulo().get(i));
        	listaSecciones2.add(seccionesEnFecha);
        }	
    }
    
    /**
     * Rebuilds listaGalerias with each gallery whose section id equals IdSeccion, in parser order,
     * reading the parallel lists of galeriasList at the same index i; an unknown id leaves the
     * list empty. The final notify redraws the list.
     */
    private void CargarGaleriasSeccion(int IdSeccion){
    	//Barremos todo el arreglo de galerias, y lo agregamos al arreglo resultante, si hay varias galerias de la misma seccion, va a aparecer en lista.
		listaGalerias.clear();
		imageDownloader = new ImageDownloader();
        for (int i=0; i<GaleriasParser.galeriasList.getTitulo().size();i++) {
        	if(IdSeccion == GaleriasParser.galeriasList.getIdSeccion().get(i).intValue()){
        		
        		 HashMap<String, Object> galeriasEnSeccion = new HashMap<String, Object>();
        		 galeriasEnSeccion.put("titulo", GaleriasParser.galeriasList.getTitulo().get(i));
        		 galeriasEnSeccion.put("descripcion",GaleriasParser.galeriasList.getDescripcion().get(i));
        		 // The count is shown as text, e.g. a gallery with 3 urls shows "3 Foto(s)".
        		 galeriasEnSeccion.put("numfotos",GaleriasParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size() + " Foto(s)");
        		 galeriasEnSeccion.put("identificador", GaleriasParser.galeriasList.getIdentificador().get(i));
        		 galeriasEnSeccion.put("piefoto", GaleriasParser.galeriasList.getGaleriaToFoto().get(i).getPieFoto());
        		 
         		 // imagenota is added only when this comparison holds; otherwise the row has no
         		 // image value and its cell is left to the adapter.
         		 if(GaleriasParser.galeriasList.getThumbnail().get(i) != "0")
         			galeriasEnSeccion.put("imagenota", GaleriasParser.galeriasList.getThumbnail().get(i));

         		 listaGalerias.add(galeriasEnSeccion);
        	}
        }	
    	
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Parses the remote Galerias.xml with a SAX reader whose handler is a new GaleriasParser. The
     * refresh then reads GaleriasParser.galeriasList, so new data shows only through what the
     * handler leaves there. Any exception is printed and parsing stops.
     */
    private void CargarXml(){
        try {
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	SAXParser sp = spf.newSAXParser();
        	XMLReader xr = sp.getXMLReader();
	    	// The base address comes from the url_principal string resource, with the fixed path
	    	// appended.
	    	URL sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/Galerias.xml");
	    	GaleriasParser galeriasParser = new GaleriasParser();
        	xr.setContentHandler(galeriasParser);
        	xr.parse(new InputSource(sourceUrl.openStream()));
        	
        } catch (Exception e) {
        	System.out.println("XML Pasing Excpetion = " + e);
        }     
    }
    
    private class ImageViewBinder implements SimpleAdapter.ViewBinder {
    	
    	 /**
    	  * Handles only the imageNota cell and returns true there. Returning false for other views
    	  * leaves them to SimpleAdapter's default binding.
    	  */
    	 public boolean setViewValue(View view, Object data,String textRepresentation) {
    		boolean done = false; 

    		 switch (view.getId()) {
    		 case R.id.imageNota:
    			 ImageView mImageView = (ImageView) view;
	             String dataAsString = textRepresentation;

	             // Text longer than 10 characters is treated as an image url and loaded by
	             // Shutterbug; anything shorter, such as "0", shows the placeholder.
	             if (dataAsString.length() > 10) {
		             ShutterbugManager.getSharedImageManager(mContext).download(dataAsString, mImageView);
	             }
	             else
	            	 mImageView.setImageResource(R.drawable.placeholder);
	             done = true;
	             break;	
    		 default:
    	   }    			
    		 return done;
    	 }
    }   
    
    private class RefreshAsync extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				// An indeterminate, non-cancelable dialog stays up until onPostExecute dismisses
				// it.
				dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			@Override
			protected Void doInBackground(Void... unused) {
				// Runs on the AsyncTask worker thread, keeping the network read off the main
				// thread.
				CargarXml();
				return (null);
			}
			@Override
			protected void onPostExecute(Void unused) {
				// Always reloads section 0 after a refresh, whatever section the spinner shows.
				CargarGaleriasSeccion(0);
				dialog.dismiss();
				// Called for button refreshes too; it stops the swipe indicator if one is showing.
				pullToRefresh.setRefreshing(false);
			}
	}  
    
}
