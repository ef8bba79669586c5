/*
 * Lists the videos of one news section, with a spinner to switch sections, pull-to-refresh to
 * download the video feed again, and a tap that plays or opens the chosen video. Video data lives
 * in VideosParser.videoList as parallel lists. CargarVideosSeccion copies the entries of one
 * section into the static listaVideos, which backs the adapter and is read again by the click
 * handler. Refresh parses the remote Videos.xml on a background thread, then rebuilds section 0 on
 * the UI thread. ImageViewBinder binds thumbnails, loading URLs through Shutterbug and falling
 * back to a placeholder.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapterVideos;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Parsers.VideosParser;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.keyes.youtube.YouTubeId;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideosActivity extends Fragment {
	
	/**
	 * Static, so every instance of this fragment shares it; each section load clears and refills
	 * it in place, and the adapter holds this same list.
	 */
	static final ArrayList<HashMap<String, ?>> listaVideos = new ArrayList<HashMap<String, ?>>();
	private ArrayList<HashMap<String, ?>> listaSecciones2 = new ArrayList<HashMap<String, ?>>();
    SpecialAdapterVideos mAdapter;
    SwipeRefreshLayout pullToRefresh;
    ProgressDialog dialog;
    ListView list;
    private Button btnRefresh;
    private Button btnSecciones;
    Spinner mSpinnerSeccion;
    Context mContext;
    /**
     * Section identifiers in spinner order, read when the fragment is constructed; the spinner
     * maps row positions to section ids through it.
     */
    ArrayList<Integer> mSeccionesList = SeccionesParser.getSeccionesList().getIdentificador();
    private ImageDownloader imageDownloader;
    HashMap<Integer, Integer> IDs = new HashMap<Integer, Integer>();
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View rootView = inflater.inflate(R.layout.videos, container, false);
    	mContext = getActivity();        
        CargarSecciones();
    	// Built before any section is loaded, because CargarVideosSeccion ends by calling
    	// mAdapter.notifyDataSetChanged.
    	mAdapter = new SpecialAdapterVideos(
				mContext, 
    	        listaVideos, 
    	        R.layout.renglon_videos,
    	        new String[] {"titulo", "descripcion","imagenota"}, 
    	        new int[] {R.id.Titulo, R.id.Descripcion, R.id.imageNota}
        );
        
        
        list = (ListView)rootView.findViewById(R.id.list);
        
        btnRefresh = (Button)rootView.findViewById(R.id.btnRefresh);
        btnSecciones = (Button)rootView.findViewById(R.id.btnSecciones);
        
        //Spinner
        mSpinnerSeccion = (Spinner) rootView.findViewById(R.id.header_selector_seccion).findViewById(R.id.header_selector_titulo);
        ArrayList<String> items = SeccionesParser.getSeccionesList().getTitulo();
        ArrayAdapter<String> mSeccionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.header_selector_de_seccion_item, items) {
        	// Gives each spinner row the section id at the same position in mSeccionesList, so
        	// position 2 yields mSeccionesList.get(2). Only positions 0 to 12 are mapped; any
        	// later position returns id 0.
        	public long getItemId(int position) {
        		long id = 0;    		    		   
        		switch (position) {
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
				default:
					break;
					}
				return id; }
    		};
    		
    		if(ModoNocturno.activado()){
        		rootView.setBackgroundColor(Color.BLACK);
        		mSpinnerSeccion.setBackgroundColor(Color.BLACK);
        	}
            
    		mSpinnerSeccion.setAdapter(mSeccionAdapter);
    		mSpinnerSeccion.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// The id from getItemId becomes the section to load, and the list then scrolls
					// back to its first row.
					CargarVideosSeccion((int) id);
			        list.setSelectionAfterHeaderView();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
        
        btnSecciones.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				MostrarMenu();
			}
		});
        
        //ocultamos este boton
        btnRefresh.setVisibility(View.INVISIBLE);
        btnRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RefreshAsync myRefresh = new RefreshAsync();
                myRefresh.execute();
				
			}
		});
 		
		Bundle myArgs = getArguments();
		
	   // Loads the section passed as "IdSeccion", defaulting to 0 when the key is absent or there
	   // are no arguments. The spinner starts on that section, so its first selection keeps it.
	   if(myArgs != null){
		   CargarVideosSeccion(myArgs.getInt("IdSeccion", 0));
		   mSpinnerSeccion.setSelection(mSeccionesList.indexOf(myArgs.getInt("IdSeccion", 0)));
	   }else{	
		   CargarVideosSeccion(0);
	   }
         
        // Set before the list receives the adapter, so the first bind already routes the thumbnail
        // column through ImageViewBinder.
        mAdapter.setViewBinder(new ImageViewBinder());
        
        pullToRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);
        // Pulling down runs the same refresh task; the refreshing indicator is cleared in that
        // task's onPostExecute.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            
                                RefreshAsync myRefresh = new RefreshAsync();
                                myRefresh.execute();
                                
                        }
        });

		list.setAdapter(mAdapter);
		
		
    	//Listener para los clicks en el listview
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
								
				
				// The tapped position indexes listaVideos directly, since the adapter shows that
				// list in the same order.
				String itemVideo = listaVideos.get(position).get("url").toString();				
				if(itemVideo.lastIndexOf("youtube") > 0 ){
					String urlVideo = itemVideo.replace("http://www.youtube.com/watch?v=", "");
					Intent i = new Intent(Intent.ACTION_VIEW,
						    Uri.parse(  "vnd.youtube:" + urlVideo));
					// Checks whether any installed app handles the vnd.youtube scheme; if none
					// does, the id goes to YouTubeId instead.
					List<ResolveInfo> list = getActivity().getPackageManager().
					queryIntentActivities(i,
					        PackageManager.MATCH_DEFAULT_ONLY);
					
					if (list.size()==0)
					{
					  i = new Intent(mContext, YouTubeId.class);
					  i.putExtra("VIDEO_ID", urlVideo);
					}
					
					startActivity(i);
					
					
				}else{
					// Any other URL opens in whatever app handles it as a plain view intent.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(itemVideo));
					startActivity(i);					
				}
			}
    	});
		
		return rootView;
    }

    private void MostrarMenu(){
    	((ImparcialActivity)getActivity()).open();

    }    
    
    private void CargarSecciones(){
    	
    	// Sorts the shared Secciones object through ordenarValores, then copies each section's id
    	// and title into listaSecciones2 with a fixed numpaginas of 2.
    	Secciones listaSecciones = SeccionesParser.getSeccionesList();
    	listaSecciones.ordenarValores();
    	for (int i=0; i < listaSecciones.getTitulo().size(); i++)
        {
    		HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
    		seccionesEnFecha.put("idseccion", listaSecciones.getIdentificador().get(i));
    		seccionesEnFecha.put("numpaginas", 2);
    		seccionesEnFecha.put("nombre", listaSecciones.getTitulo().get(i));
   		
    		listaSecciones2.add(seccionesEnFecha);
    		
        }
    	
    }        
    
    private void CargarVideosSeccion(int IdSeccion){
    	
    	// Cleared first so no entry from the previously shown section remains.
    	listaVideos.clear();
    	
    	imageDownloader = new ImageDownloader();
    	for(int i = 0; i< VideosParser.videoList.getTitulo().size();i++){
    		
    		// Keeps only entries of the requested section; every field is read from the parallel
    		// lists at the same index.
    		if(IdSeccion == VideosParser.videoList.getIdSeccion().get(i)){
    			
    			HashMap<String, Object> videosEnSeccion = new HashMap<String, Object>();    		
    			videosEnSeccion.put("titulo", VideosParser.videoList.getTitulo().get(i));
    			videosEnSeccion.put("descripcion", VideosParser.videoList.getDescripcion().get(i));
    			videosEnSeccion.put("url", VideosParser.videoList.getUrl().get(i));
    			videosEnSeccion.put("categoria", VideosParser.videoList.getClasificacion().get(i));
    			videosEnSeccion.put("duracion", VideosParser.videoList.getDuracion().get(i));
    			videosEnSeccion.put("fecha", VideosParser.videoList.getFecha().get(i));
    			
    			Log.v("VideosDev", String.valueOf(VideosParser.videoList.getThumbnail().get(i)));
    			
    			// When this check fails the entry has no imagenota key; SimpleAdapter then hands
    			// the binder an empty string and the placeholder is shown.
    			if(VideosParser.videoList.getThumbnail().get(i) != "0")
    				videosEnSeccion.put("imagenota", VideosParser.videoList.getThumbnail().get(i));
    			
    			listaVideos.add(videosEnSeccion);
    			
    		}
    		
    	}
    	
    	mAdapter.notifyDataSetChanged();
    	
    }    

	private class RefreshAsync extends AsyncTask<Void, Void, Void>{

		  @Override
		  protected void onPreExecute(){
			 	  // Created on the UI thread before the download starts and dismissed in
			 	  // onPostExecute.
			 	  dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
		          dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  }
          
          @Override
          protected Void doInBackground(Void... params) {
          
                          // Runs off the UI thread; CargarXml only prints failures, so
                          // onPostExecute still runs.
                          CargarXml();
                          
                  return null;
          }        

          @Override
          protected void onPostExecute(Void result) {
                          
			  // Always reloads section 0 after a refresh, whatever section the spinner shows.
			  CargarVideosSeccion(0);
              dialog.dismiss();
              pullToRefresh.setRefreshing(false);
          }

	}
    
    private void CargarXml(){
    	
    	try {

	        /* Handling XML */
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();	                    
	        String myUrl = getResources().getString(R.string.url_principal);
	        // Built from the url_principal string resource; the VideosParser receives SAX events
	        // as the stream is read.
	        URL sourceUrl = new URL(myUrl+"/iphone/xml/Videos.xml");
	        VideosParser videosParser = new VideosParser();
	        xr.setContentHandler(videosParser);
	        xr.parse(new InputSource(sourceUrl.openStream()));		            
    	}
        catch (Exception e) {
            System.out.println("XML Pasing Excpetion = " + e);
        }
    	
    }

    private class ImageViewBinder implements SimpleAdapter.ViewBinder {
         
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
 
            switch (view.getId()) {
            case R.id.imageNota:
                ImageView imageNota = (ImageView) view;
                // Values of ten characters or fewer, such as an empty string or 0, are not treated
                // as URLs and show the placeholder.
                if(textRepresentation.length() > 10)
                	ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota);
                else
                	imageNota.setImageResource(R.drawable.placeholder);
                // Returning true tells SimpleAdapter the view is bound; every other view returns
                // false and gets the default text binding.
                return true;
            }
 	
            return false;
        }
    }    
    
}
