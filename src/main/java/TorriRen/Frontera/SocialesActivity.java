/*
 * Shows photo-gallery listings for five sections in a list, with a spinner to pick the section.
 * Each section's data lives in the static galeriasList of its own parser class. The refresh button
 * starts a background task. That task runs CargarXml, which feeds each parser its remote XML. The
 * Portada loader then runs on the UI thread. Each CargarDatos method rebuilds two shared lists in
 * place from its parser's data and tells the adapter to redraw: listaNotas gets one entry per
 * gallery, listaNotasDoble one entry per pair of galleries. ImageViewBinder fills the image cells
 * and leaves the other cells to SimpleAdapter.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapterSociales;
import TorriRen.Frontera.Parsers.SocialesPlusAntrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusEventosParser;
import TorriRen.Frontera.Parsers.SocialesPlusOtrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Parsers.SocialesPlusRestaurantesParser;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Every view and adapter field is assigned in onCreateView, so the loaders, the binder and the
 * refresh task all depend on it having run first.
 */
public class SocialesActivity extends Fragment{

	/**
	 * Holds the host activity, taken in onCreateView. The adapters, the progress dialog and the
	 * Shutterbug image manager all use it as their context.
	 */
	Context mContext;
	/**
	 * Shown by RefreshAsync.onPreExecute and dismissed in onPostExecute, so only the task that
	 * created it closes it.
	 */
	ProgressDialog dialog;
	
	/**
	 * The adapter currently attached to the list. mostrarColumnas replaces it, and the loaders set
	 * tipoGaleria and call notifyDataSetChanged on whichever instance is current at that moment.
	 */
	SpecialAdapterSociales mAdapter;
	Spinner mSpinnerSeccion;
	
	/**
	 * Rows for the single-column layout, one map per gallery. The loaders clear and refill this
	 * same list object instead of reassigning it, because an adapter built over it keeps its
	 * reference and sees the new contents after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,?>> listaNotas = new ArrayList<HashMap<String,?>>();
	/**
	 * Rows for the two-column layout. Each map holds one gallery under the plain keys and the next
	 * gallery under the keys ending in "_2". It is refilled in place for the same reason as
	 * listaNotas.
	 */
	private ArrayList<HashMap<String,?>> listaNotasDoble = new ArrayList<HashMap<String,?>>();
	/**
	 * Filled by CargarSecciones with one map per section, built from the ids 0 to 4.
	 */
	private ArrayList<HashMap<String,?>> listaSecciones2 = new ArrayList<HashMap<String,?>>();

	SimpleAdapter adapterSecciones;
	ListView list;
	TextView txtNombreSeccion;
	private Button btnRefresh;
	private Button btnSecciones;
	
	private ImageDownloader imageDownloader;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		mContext  = getActivity();
		
		// Inflate the layout for this fragment
        View rootView = inflater
        		        .inflate(R.layout.sociales, container, false);
        
        // These lookups need the ids to exist in R.layout.sociales; findViewById returns null
        // otherwise, and the setOnClickListener calls below would then throw.
        btnRefresh 	  = (Button)rootView.findViewById(R.id.btnRefresh);
        btnSecciones = (Button)rootView.findViewById(R.id.btnSecciones);
		list = (ListView)rootView.findViewById(R.id.list);
		

		// SimpleAdapter pairs the key array with the id array by position. For example, "titulo"
		// fills R.id.Titulo and "numfotos_2" fills R.id.btnNumFotos_2. The adapter is built over
		// listaNotas, which the loaders fill later.
		mAdapter = new SpecialAdapterSociales(mContext, listaNotas , R.layout.renglon_reportero,
				 							new String[] {"titulo","descripcion","imagenota","numfotos","titulo_2","descripcion_2","imagenota_2","numfotos_2"}, 
				 							new int []{R.id.Titulo,R.id.Descripcion,R.id.imageNota,R.id.btnNumFotos,R.id.Titulo_2,R.id.Descripcion_2,R.id.imageNota_2,R.id.btnNumFotos_2});
		
		mAdapter.esVistaDoble = false;
		// Without this binder, SimpleAdapter would try to bind the URL strings to the ImageViews
		// itself instead of downloading the images.
		mAdapter.setViewBinder(new ImageViewBinder());
		list.setAdapter(mAdapter);
		
		
		// The spinner sits inside the included header view, so it is looked up in two steps: the
		// header first, then the spinner within it.
		mSpinnerSeccion = (Spinner)rootView.findViewById(R.id.header_selector_seccion).findViewById(R.id.header_selector_titulo);
		
		// The order of these labels defines the meaning of each position. It has to match the
		// switch below, nombreSeccion and the tipoGaleria values the loaders set: Portada 0,
		// Eventos 1, Antros y Bares 2, Restaurantes 3, Otros 4.
		String[] items = new String[] { "Portada", "Eventos", "Antros y Bares","Restaurantes","Otros" };
		ArrayAdapter<String> mSeccionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.header_selector_de_seccion_item, items);
			
		mSpinnerSeccion.setAdapter(mSeccionAdapter);
        // Android spinners report their initial selection once laid out. So position 0 normally
        // triggers CargarDatosPortada as soon as the view appears, using whatever galeriasList
        // already holds.
        mSpinnerSeccion.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
            	
            	// Maps the selected position to the loader for that section. Any position outside
            	// 0 to 4 falls back to Portada.
            	switch (position) {
                case 0:
                    CargarDatosPortada();
                    break;
                case 1:
                	CargarDatosEventos();
                    break;
                case 2:
                	CargarDatosAntros();
                    break;
                case 3:
                	CargarDatosRestaurantes();
                    break;
                case 4:
                	CargarDatosOtros();
                    break;
                default:
                	CargarDatosPortada();
                    
                }
            	
            	// Scrolls the list back to its first item after the new section's rows replace the
            	// old ones, so the user does not stay at the old scroll offset.
            	list.setSelectionAfterHeaderView();
                
            }

            // Nothing to do: the list keeps showing the last section loaded.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        
		// Builds the section table once per view creation. Each call appends five more maps, since
		// listaSecciones2 is not cleared first.
		CargarSecciones(); 
		
          
        // Hands the menu request to the host activity through MostrarMenu.
        btnSecciones.setOnClickListener( new View.OnClickListener(){
   			 
			@Override
			public void onClick(View v) {
				MostrarMenu();
			}
   	
          });
       
       // A new RefreshAsync is created on every click, since an AsyncTask instance can only be
       // executed once. Several clicks in a row each start their own download.
       btnRefresh.setOnClickListener( new View.OnClickListener(){
   			 
			@Override
			public void onClick(View v) {
				RefreshAsync async = new RefreshAsync();
				async.execute();
				
			}
   	
          });
        
       
       
       mAdapter.setViewBinder(new ImageViewBinder());
	   list.setAdapter(mAdapter);
       
        return rootView;
    }  
	
	/**
	 * Requires the fragment to be hosted by ImparcialActivity. The cast throws ClassCastException
	 * under any other activity.
	 */
	private void MostrarMenu() {
		ImparcialActivity actividadImparcial = (ImparcialActivity)this.getActivity();
		actividadImparcial.open();
	}
	/**
	 * Produces five section maps: idseccion runs from 0 to 4, numpaginas is 2 for each, and nombre
	 * comes from nombreSeccion. For example, i = 2 gives {idseccion=2, numpaginas=2,
	 * nombre="Antros y Bares"}.
	 */
	private void CargarSecciones(){
    	
			
			for(int i=0;i<5;i++){
		    	
		    	HashMap<String,Object> seccionesEnFecha = new HashMap<String,Object>();

		    	seccionesEnFecha.put("idseccion",i);
		    	seccionesEnFecha.put("numpaginas",2);
		    	seccionesEnFecha.put("nombre",nombreSeccion(i));
		        
		    	listaSecciones2.add(seccionesEnFecha);
		        
		    	
		    }
				
 			
    }
	
	



	/**
	 * Converts a section id into its display label, using the same order as the spinner items. Ids
	 * outside 0 to 4 match no case and return the empty string.
	 */
	public String nombreSeccion(int seccion){
		String nombreseccion ="";
		switch(seccion){
    	case 0:
    	nombreseccion = "Portada";
    		break;
    	case 1:
    	nombreseccion = "Eventos";
    		break;
    	case 2:
    	nombreseccion = "Antros y Bares";
    		break;
    	case 3:
    	nombreseccion = "Restaurantes";
    		break;
    	case 4:
    	nombreseccion = "Otros";
    		break;
    
    	}
		return nombreseccion;
    	
    }

    
/**
 * Switches the list between one and two galleries per row. It builds a fresh adapter over the
 * matching list and layout and reattaches the binder, because a new adapter does not carry over
 * the old binder. A numero of 1 gives single columns; any other value, such as 0 or 2, gives the
 * paired layout with esVistaDoble set.
 */
private void  mostrarColumnas(int numero){
	
	if(numero==1){
		
		// The single-column adapter binds only the four plain keys, so it never looks for the "_2"
		// keys that listaNotas entries lack.
		mAdapter = new SpecialAdapterSociales(mContext, listaNotas , R.layout.renglon_reportero,
	 							new String[] {"titulo","descripcion","imagenota","numfotos"}, 
	 							new int []{R.id.Titulo,R.id.Descripcion,R.id.imageNota,R.id.btnNumFotos});
		
		mAdapter.esVistaDoble = false;
		mAdapter.setViewBinder(new ImageViewBinder());
		list.setAdapter(mAdapter);
	}else{
		mAdapter = new SpecialAdapterSociales(mContext, listaNotasDoble , R.layout.renglon_reportero_doble,
				 						  new String[] {"titulo","descripcion","imagenota","numfotos","titulo_2","descripcion_2","imagenota_2","numfotos_2"}, 
				 						  new int []{R.id.Titulo,R.id.Descripcion,R.id.imageNota,R.id.btnNumFotos,R.id.Titulo_2,R.id.Descripcion_2,R.id.imageNota_2,R.id.btnNumFotos_2});
		
		mAdapter.esVistaDoble = true;
		mAdapter.setViewBinder(new ImageViewBinder());
		list.setAdapter(mAdapter);
	}
	
	// A new adapter does not inherit the old tipoGaleria. The value stays at the adapter's default
	// until the next CargarDatos call sets it.
	mAdapter.notifyDataSetChanged();
	
}
	   
	   /**
	    * Rebuilds both row lists from the Portada parser. Every per-field list of galeriasList is
	    * read at the same index i, so those lists must be at least as long as getTitulo();
	    * otherwise get(i) throws IndexOutOfBoundsException. An empty title list leaves both row
	    * lists empty.
	    */
	   private void CargarDatosPortada(){
		   
		   // Both lists are emptied before filling. Without this, rows from the previously shown
		   // section would stay above the new ones.
		   listaNotas.clear();
		   listaNotasDoble.clear();
		   
		   imageDownloader = new ImageDownloader();
		   
		   for (int i=0;i < SocialesPlusPortadaParser.galeriasList.getTitulo().size(); i++ ){
				
	    	  HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

	    	  notasEnSeccion.put("titulo",SocialesPlusPortadaParser.galeriasList.getTitulo().get(i));
	    	  notasEnSeccion.put("fecha",SocialesPlusPortadaParser.galeriasList.getFecha().get(i));
	    	  notasEnSeccion.put("descripcion",SocialesPlusPortadaParser.galeriasList.getDescripcion().get(i));
	    	  notasEnSeccion.put("imagenota",SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i));
	    	  notasEnSeccion.put("identificador",SocialesPlusPortadaParser.galeriasList.getIdentificador().get(i));
	    	  notasEnSeccion.put("idseccion",SocialesPlusPortadaParser.galeriasList.getIdSeccion().get(i));
	    	  
	    	  // The label counts the URLs of the Foto at the same index. For example, 12 URLs give
	    	  // "Fotos: 12".
	    	  notasEnSeccion.put("numfotos","Fotos: "+SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
	    			
	    	  if(SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i) != "0"){
	    		  // Overwrites the imagenota value stored a few lines up with the same URL with
	    		  // every "-T" removed. For example, "a-T.jpg" becomes "a.jpg".
	    		  notasEnSeccion.put("imagenota", SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
	    	  }
			
	    	  listaNotas.add(notasEnSeccion);
	        
				
	          }
			
			
			// Pairs the galleries two at a time. The i++ inside the body plus the loop's own i++
			// move i forward by 2. With 5 galleries, the rows are (0,1), (2,3) and (4), which
			// gives 3 rows.
			for (int i=0;i < SocialesPlusPortadaParser.galeriasList.getTitulo().size(); i++ ){
				
		    	HashMap<String,Object> notasEnSeccion_doble = new HashMap<String,Object>();
		    	
		    	// Paired entries carry no "fecha" key, unlike the single-column entries.
		    	notasEnSeccion_doble.put("titulo",SocialesPlusPortadaParser.galeriasList.getTitulo().get(i));
		    	notasEnSeccion_doble.put("descripcion",SocialesPlusPortadaParser.galeriasList.getDescripcion().get(i));
		    	notasEnSeccion_doble.put("imagenota",SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i));
		    	notasEnSeccion_doble.put("identificador",SocialesPlusPortadaParser.galeriasList.getIdentificador().get(i));
		    	notasEnSeccion_doble.put("idseccion",SocialesPlusPortadaParser.galeriasList.getIdSeccion().get(i));
		    	notasEnSeccion_doble.put("numfotos","Fotos: "+SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
				
		    	if(SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i) != "0"){
		    		notasEnSeccion_doble.put("imagenota", SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
		    	}
		    	
		    	// la segunda columna del renglón toma la siguiente galería
		    	i++;
		    	
		    	// Guards against an odd count. When the last gallery has no partner, the row gets
		    	// no "_2" keys, so its second column is left without data.
		    	if(SocialesPlusPortadaParser.galeriasList.getTitulo().size() > i){
			    	notasEnSeccion_doble.put("titulo_2",SocialesPlusPortadaParser.galeriasList.getTitulo().get(i));
			    	notasEnSeccion_doble.put("descripcion_2",SocialesPlusPortadaParser.galeriasList.getDescripcion().get(i));
			    	notasEnSeccion_doble.put("imagenota_2",SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i));
			    	notasEnSeccion_doble.put("identificador_2",SocialesPlusPortadaParser.galeriasList.getIdentificador().get(i));
			    	notasEnSeccion_doble.put("idseccion_2",SocialesPlusPortadaParser.galeriasList.getIdSeccion().get(i));
			    	notasEnSeccion_doble.put("numfotos_2","Fotos: "+SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			    	
			    	if(SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i) != "0"){
			    		notasEnSeccion_doble.put("imagenota_2", SocialesPlusPortadaParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			    	}

		    	}
		    	
		    	// Each row is added once per pair. listaNotasDoble therefore holds ceil(n/2)
		    	// entries, for example 3 entries for n = 5.
		    	listaNotasDoble.add(notasEnSeccion_doble);
		        
					
		     }
        
			
			// Tells the current adapter which section's data it is showing. The value 0 matches
			// the spinner position of Portada.
			mAdapter.tipoGaleria=0;
			mAdapter.notifyDataSetChanged();
			
			
			
	   }
	   
	   /**
	    * Same two passes as CargarDatosPortada, reading SocialesPlusEventosParser.galeriasList
	    * instead and setting tipoGaleria to 1, the Eventos spinner position.
	    */
	   private void CargarDatosEventos(){
		   
		   listaNotas.clear();
		   listaNotasDoble.clear();
		   
		   imageDownloader = new ImageDownloader();
		   
		   // As with Portada, the other field lists must have an entry at every index below the
		   // title count.
		   for (int i=0;i < SocialesPlusEventosParser.galeriasList.getTitulo().size(); i++ ){
				
	    	  HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

	    	  notasEnSeccion.put("titulo",SocialesPlusEventosParser.galeriasList.getTitulo().get(i));
	    	  notasEnSeccion.put("fecha",SocialesPlusEventosParser.galeriasList.getFecha().get(i));
	    	  notasEnSeccion.put("descripcion",SocialesPlusEventosParser.galeriasList.getDescripcion().get(i));
	    	  notasEnSeccion.put("imagenota",SocialesPlusEventosParser.galeriasList.getThumbnail().get(i));
	    	  notasEnSeccion.put("identificador",SocialesPlusEventosParser.galeriasList.getIdentificador().get(i));
	    	  notasEnSeccion.put("idseccion",SocialesPlusEventosParser.galeriasList.getIdSeccion().get(i));
	    	  
	    	  notasEnSeccion.put("numfotos","Fotos: "+SocialesPlusEventosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
	    			
	    	  if(SocialesPlusEventosParser.galeriasList.getThumbnail().get(i) != "0"){
	    		  notasEnSeccion.put("imagenota", SocialesPlusEventosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
	    	  }
			
	    	  listaNotas.add(notasEnSeccion);
	        
				
	          }
			
			
			// Pairs the galleries two per row. 4 galleries give the rows (0,1) and (2,3).
			for (int i=0;i < SocialesPlusEventosParser.galeriasList.getTitulo().size(); i++ ){
				
		    	HashMap<String,Object> notasEnSeccion_doble = new HashMap<String,Object>();
		    	
		    	notasEnSeccion_doble.put("titulo",SocialesPlusEventosParser.galeriasList.getTitulo().get(i));
		    	notasEnSeccion_doble.put("descripcion",SocialesPlusEventosParser.galeriasList.getDescripcion().get(i));
		    	notasEnSeccion_doble.put("imagenota",SocialesPlusEventosParser.galeriasList.getThumbnail().get(i));
		    	notasEnSeccion_doble.put("identificador",SocialesPlusEventosParser.galeriasList.getIdentificador().get(i));
		    	notasEnSeccion_doble.put("idseccion",SocialesPlusEventosParser.galeriasList.getIdSeccion().get(i));
		    	notasEnSeccion_doble.put("numfotos","Fotos: "+SocialesPlusEventosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
				
		    	if(SocialesPlusEventosParser.galeriasList.getThumbnail().get(i) != "0"){
		    		notasEnSeccion_doble.put("imagenota", SocialesPlusEventosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
		    	}
		    	
		    	// la segunda columna del renglón toma la siguiente galería
		    	i++;
		    	
		    	// With an odd count, the final row holds only one gallery and has no "_2" keys.
		    	if(SocialesPlusEventosParser.galeriasList.getTitulo().size() > i){
			    	notasEnSeccion_doble.put("titulo_2",SocialesPlusEventosParser.galeriasList.getTitulo().get(i));
			    	notasEnSeccion_doble.put("descripcion_2",SocialesPlusEventosParser.galeriasList.getDescripcion().get(i));
			    	notasEnSeccion_doble.put("imagenota_2",SocialesPlusEventosParser.galeriasList.getThumbnail().get(i));
			    	notasEnSeccion_doble.put("identificador_2",SocialesPlusEventosParser.galeriasList.getIdentificador().get(i));
			    	notasEnSeccion_doble.put("idseccion_2",SocialesPlusEventosParser.galeriasList.getIdSeccion().get(i));
			    	notasEnSeccion_doble.put("numfotos_2","Fotos: "+SocialesPlusEventosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			    	
			    	if(SocialesPlusEventosParser.galeriasList.getThumbnail().get(i) != "0"){
			    		notasEnSeccion_doble.put("imagenota_2", SocialesPlusEventosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			    	}

		    	}
		    	
		    	listaNotasDoble.add(notasEnSeccion_doble);
		        
					
		     }
       
			mAdapter.tipoGaleria=1;
			mAdapter.notifyDataSetChanged();
   }
	   
	   /**
	    * Same two passes as CargarDatosPortada, reading SocialesPlusAntrosParser.galeriasList and
	    * setting tipoGaleria to 2, the "Antros y Bares" spinner position.
	    */
	   private void CargarDatosAntros(){
		   
		   listaNotas.clear();
		   listaNotasDoble.clear();
		   
		   imageDownloader = new ImageDownloader();
		   
		   for (int i=0;i < SocialesPlusAntrosParser.galeriasList.getTitulo().size(); i++ ){
				
	    	  HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

	    	  notasEnSeccion.put("titulo",SocialesPlusAntrosParser.galeriasList.getTitulo().get(i));
	    	  notasEnSeccion.put("fecha",SocialesPlusAntrosParser.galeriasList.getFecha().get(i));
	    	  notasEnSeccion.put("descripcion",SocialesPlusAntrosParser.galeriasList.getDescripcion().get(i));
	    	  notasEnSeccion.put("imagenota",SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i));
	    	  notasEnSeccion.put("identificador",SocialesPlusAntrosParser.galeriasList.getIdentificador().get(i));
	    	  notasEnSeccion.put("idseccion",SocialesPlusAntrosParser.galeriasList.getIdSeccion().get(i));
	    	  
	    	  notasEnSeccion.put("numfotos","Fotos: "+SocialesPlusAntrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
	    			
	    	  if(SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i) != "0"){
	    		  notasEnSeccion.put("imagenota", SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
	    	  }
			
	    	  listaNotas.add(notasEnSeccion);
	        
				
	          }
			
			
			// Pairs the galleries two per row. A single gallery gives one row with no "_2" keys.
			for (int i=0;i < SocialesPlusAntrosParser.galeriasList.getTitulo().size(); i++ ){
				
		    	HashMap<String,Object> notasEnSeccion_doble = new HashMap<String,Object>();
		    	
		    	notasEnSeccion_doble.put("titulo",SocialesPlusAntrosParser.galeriasList.getTitulo().get(i));
		    	notasEnSeccion_doble.put("descripcion",SocialesPlusAntrosParser.galeriasList.getDescripcion().get(i));
		    	notasEnSeccion_doble.put("imagenota",SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i));
		    	notasEnSeccion_doble.put("identificador",SocialesPlusAntrosParser.galeriasList.getIdentificador().get(i));
		    	notasEnSeccion_doble.put("idseccion",SocialesPlusAntrosParser.galeriasList.getIdSeccion().get(i));
		    	notasEnSeccion_doble.put("numfotos","Fotos: "+SocialesPlusAntrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
				
		    	if(SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i) != "0"){
		    		notasEnSeccion_doble.put("imagenota", SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
		    	}
		    	
		    	// la segunda columna del renglón toma la siguiente galería
		    	i++;
		    	
		    	if(SocialesPlusAntrosParser.galeriasList.getTitulo().size() > i){
			    	notasEnSeccion_doble.put("titulo_2",SocialesPlusAntrosParser.galeriasList.getTitulo().get(i));
			    	notasEnSeccion_doble.put("descripcion_2",SocialesPlusAntrosParser.galeriasList.getDescripcion().get(i));
			    	notasEnSeccion_doble.put("imagenota_2",SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i));
			    	notasEnSeccion_doble.put("identificador_2",SocialesPlusAntrosParser.galeriasList.getIdentificador().get(i));
			    	notasEnSeccion_doble.put("idseccion_2",SocialesPlusAntrosParser.galeriasList.getIdSeccion().get(i));
			    	notasEnSeccion_doble.put("numfotos_2","Fotos: "+SocialesPlusAntrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			    	
			    	if(SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i) != "0"){
			    		notasEnSeccion_doble.put("imagenota_2", SocialesPlusAntrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			    	}

		    	}
		    	
		    	listaNotasDoble.add(notasEnSeccion_doble);
		        
					
		     }
     
			mAdapter.tipoGaleria=2;
			mAdapter.notifyDataSetChanged();

	   }
	   
	   /**
	    * Same two passes as CargarDatosPortada, reading
	    * SocialesPlusRestaurantesParser.galeriasList and setting tipoGaleria to 3, the
	    * Restaurantes spinner position.
	    */
	   private void CargarDatosRestaurantes(){
		   
		   listaNotas.clear();
		   listaNotasDoble.clear();
		   
		   imageDownloader = new ImageDownloader();
		   
		   for (int i=0;i < SocialesPlusRestaurantesParser.galeriasList.getTitulo().size(); i++ ){
				
	    	  HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

	    	  notasEnSeccion.put("titulo",SocialesPlusRestaurantesParser.galeriasList.getTitulo().get(i));
	    	  notasEnSeccion.put("fecha",SocialesPlusRestaurantesParser.galeriasList.getFecha().get(i));
	    	  notasEnSeccion.put("descripcion",SocialesPlusRestaurantesParser.galeriasList.getDescripcion().get(i));
	    	  notasEnSeccion.put("imagenota",SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i));
	    	  notasEnSeccion.put("identificador",SocialesPlusRestaurantesParser.galeriasList.getIdentificador().get(i));
	    	  notasEnSeccion.put("idseccion",SocialesPlusRestaurantesParser.galeriasList.getIdSeccion().get(i));
	    	  
	    	  notasEnSeccion.put("numfotos","Fotos: "+SocialesPlusRestaurantesParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
	    			
	    	  if(SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i) != "0"){
	    		  notasEnSeccion.put("imagenota", SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
	    	  }
			
	    	  listaNotas.add(notasEnSeccion);
	        
				
	          }
			
			
			// Pairs the galleries two per row, stepping i by 2 per pass.
			for (int i=0;i < SocialesPlusRestaurantesParser.galeriasList.getTitulo().size(); i++ ){
				
		    	HashMap<String,Object> notasEnSeccion_doble = new HashMap<String,Object>();
		    	
		    	notasEnSeccion_doble.put("titulo",SocialesPlusRestaurantesParser.galeriasList.getTitulo().get(i));
		    	notasEnSeccion_doble.put("descripcion",SocialesPlusRestaurantesParser.galeriasList.getDescripcion().get(i));
		    	notasEnSeccion_doble.put("imagenota",SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i));
		    	notasEnSeccion_doble.put("identificador",SocialesPlusRestaurantesParser.galeriasList.getIdentificador().get(i));
		    	notasEnSeccion_doble.put("idseccion",SocialesPlusRestaurantesParser.galeriasList.getIdSeccion().get(i));
		    	notasEnSeccion_doble.put("numfotos","Fotos: "+SocialesPlusRestaurantesParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
				
		    	if(SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i) != "0"){
		    		notasEnSeccion_doble.put("imagenota", SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
		    	}
		    	
		    	// la segunda columna del renglón toma la siguiente galería
		    	i++;
		    	
		    	if(SocialesPlusRestaurantesParser.galeriasList.getTitulo().size() > i){
			    	notasEnSeccion_doble.put("titulo_2",SocialesPlusRestaurantesParser.galeriasList.getTitulo().get(i));
			    	notasEnSeccion_doble.put("descripcion_2",SocialesPlusRestaurantesParser.galeriasList.getDescripcion().get(i));
			    	notasEnSeccion_doble.put("imagenota_2",SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i));
			    	notasEnSeccion_doble.put("identificador_2",SocialesPlusRestaurantesParser.galeriasList.getIdentificador().get(i));
			    	notasEnSeccion_doble.put("idseccion_2",SocialesPlusRestaurantesParser.galeriasList.getIdSeccion().get(i));
			    	notasEnSeccion_doble.put("numfotos_2","Fotos: "+SocialesPlusRestaurantesParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			    	
			    	if(SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i) != "0"){
			    		notasEnSeccion_doble.put("imagenota_2", SocialesPlusRestaurantesParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			    	}

		    	}
		    	
		    	listaNotasDoble.add(notasEnSeccion_doble);
		        
					
		     }
     
		   mAdapter.tipoGaleria= 3;
		   mAdapter.notifyDataSetChanged();
		   
	   }
	   
	   /**
	    * Same two passes as CargarDatosPortada, reading SocialesPlusOtrosParser.galeriasList and
	    * setting tipoGaleria to 4, the Otros spinner position.
	    */
	   private void CargarDatosOtros(){
		   
		   listaNotas.clear();
		   listaNotasDoble.clear();
		   
		   imageDownloader = new ImageDownloader();
		   
		   for (int i=0;i < SocialesPlusOtrosParser.galeriasList.getTitulo().size(); i++ ){
				
	    	  HashMap<String,Object> notasEnSeccion = new HashMap<String,Object>();

	    	  notasEnSeccion.put("titulo",SocialesPlusOtrosParser.galeriasList.getTitulo().get(i));
	    	  notasEnSeccion.put("fecha",SocialesPlusOtrosParser.galeriasList.getFecha().get(i));
	    	  notasEnSeccion.put("descripcion",SocialesPlusOtrosParser.galeriasList.getDescripcion().get(i));
	    	  notasEnSeccion.put("imagenota",SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i));
	    	  notasEnSeccion.put("identificador",SocialesPlusOtrosParser.galeriasList.getIdentificador().get(i));
	    	  notasEnSeccion.put("idseccion",SocialesPlusOtrosParser.galeriasList.getIdSeccion().get(i));
	    	  
	    	  notasEnSeccion.put("numfotos","Fotos: "+SocialesPlusOtrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
	    			
	    	  if(SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i) != "0"){
	    		  notasEnSeccion.put("imagenota", SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
	    	  }
			
	    	  listaNotas.add(notasEnSeccion);
	        
				
	          }
			
			
			// Pairs the galleries two per row. An empty title list skips the loop and leaves
			// listaNotasDoble empty.
			for (int i=0;i < SocialesPlusOtrosParser.galeriasList.getTitulo().size(); i++ ){
				
		    	HashMap<String,Object> notasEnSeccion_doble = new HashMap<String,Object>();
		    	
		    	notasEnSeccion_doble.put("titulo",SocialesPlusOtrosParser.galeriasList.getTitulo().get(i));
		    	notasEnSeccion_doble.put("descripcion",SocialesPlusOtrosParser.galeriasList.getDescripcion().get(i));
		    	notasEnSeccion_doble.put("imagenota",SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i));
		    	notasEnSeccion_doble.put("identificador",SocialesPlusOtrosParser.galeriasList.getIdentificador().get(i));
		    	notasEnSeccion_doble.put("idseccion",SocialesPlusOtrosParser.galeriasList.getIdSeccion().get(i));
		    	notasEnSeccion_doble.put("numfotos","Fotos: "+SocialesPlusOtrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
				
		    	if(SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i) != "0"){
		    		notasEnSeccion_doble.put("imagenota", SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
		    	}
		    	
		    	// la segunda columna del renglón toma la siguiente galería
		    	i++;
		    	
		    	if(SocialesPlusOtrosParser.galeriasList.getTitulo().size() > i){
			    	notasEnSeccion_doble.put("titulo_2",SocialesPlusOtrosParser.galeriasList.getTitulo().get(i));
			    	notasEnSeccion_doble.put("descripcion_2",SocialesPlusOtrosParser.galeriasList.getDescripcion().get(i));
			    	notasEnSeccion_doble.put("imagenota_2",SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i));
			    	notasEnSeccion_doble.put("identificador_2",SocialesPlusOtrosParser.galeriasList.getIdentificador().get(i));
			    	notasEnSeccion_doble.put("idseccion_2",SocialesPlusOtrosParser.galeriasList.getIdSeccion().get(i));
			    	notasEnSeccion_doble.put("numfotos_2","Fotos: "+SocialesPlusOtrosParser.galeriasList.getGaleriaToFoto().get(i).getUrl().size());
			    	
			    	if(SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i) != "0"){
			    		notasEnSeccion_doble.put("imagenota_2", SocialesPlusOtrosParser.galeriasList.getThumbnail().get(i).replace("-T", ""));
			    	}

		    	}
		    	
		    	listaNotasDoble.add(notasEnSeccion_doble);
					
		     }
  
		   mAdapter.tipoGaleria= 4;
		   mAdapter.notifyDataSetChanged();
	   }

   
   
   
	   /**
	    * Downloads and parses five XML feeds in a fixed order: Portada, Antros, Restaurantes,
	    * Eventos, Otros. It does blocking network I/O, so it is called from
	    * RefreshAsync.doInBackground, not from the UI thread. Each feed gets a fresh parser
	    * instance as the content handler; the CargarDatos methods later read the static
	    * galeriasList of these parser classes.
	    */
	   private void CargarXml(){
	    	try {

	    		SAXParserFactory spf = SAXParserFactory.newInstance();
	    		SAXParser sp = spf.newSAXParser();
	    		// One XMLReader is reused for all five feeds. Setting a new content handler before
	    		// each parse sends every document to its own parser.
	    		XMLReader xr = sp.getXMLReader();
	    		// no resolver entidades externas en los XML descargados
	    		try {
	    			// These SAX feature flags stop the reader from fetching external general and
	    			// parameter entities named inside the downloaded XML. A reader that does not
	    			// support a flag throws, and that exception is swallowed so parsing still goes
	    			// ahead.
	    			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		} catch (Exception ignored) {
	    		}
	    		// Each feed URL is the url_principal string resource with a fixed path appended.
	    		URL sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/SocialesPlus/PortadaMasRecientes.xml");
	    		SocialesPlusPortadaParser solParser = new SocialesPlusPortadaParser();
	    		xr.setContentHandler(solParser);
	    		// openStream blocks until the connection is open. Any IOException here jumps
	    		// straight to the outer catch and skips the remaining feeds.
	    		InputStream in = sourceUrl.openStream();
	    		// The finally block closes each stream even when parsing throws, so a malformed
	    		// feed does not leave its connection open.
	    		try {
	    			xr.parse(new InputSource(in));
	    		} finally {
	    			in.close();
	    		}
	    		
	    		// Starts the second feed. Its handler replaces the Portada parser on the shared
	    		// reader.
	    		sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/SocialesPlus/AntrosMasRecientes.xml");
	    		SocialesPlusAntrosParser solParserAntros = new SocialesPlusAntrosParser();
	    		xr.setContentHandler(solParserAntros);
	    		in = sourceUrl.openStream();
	    		try {
	    			xr.parse(new InputSource(in));
	    		} finally {
	    			in.close();
	    		}
	    		
	    		sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/SocialesPlus/RestaurantesMasRecientes.xml");
	    		SocialesPlusRestaurantesParser solParserRest = new SocialesPlusRestaurantesParser();
	    		xr.setContentHandler(solParserRest);
	    		in = sourceUrl.openStream();
	    		try {
	    			xr.parse(new InputSource(in));
	    		} finally {
	    			in.close();
	    		}
	    		
	    		sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/SocialesPlus/EventosSocialesMasRecientes.xml");
	    		SocialesPlusEventosParser solParserEve = new SocialesPlusEventosParser();
	    		xr.setContentHandler(solParserEve);
	    		in = sourceUrl.openStream();
	    		try {
	    			xr.parse(new InputSource(in));
	    		} finally {
	    			in.close();
	    		}
	    		
	    		sourceUrl = new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/SocialesPlus/OtrosEventosMasRecientes.xml");
	    		SocialesPlusOtrosParser solParserOtros = new SocialesPlusOtrosParser();
	    		xr.setContentHandler(solParserOtros);
	    		in = sourceUrl.openStream();
	    		try {
	    			xr.parse(new InputSource(in));
	    		} finally {
	    			in.close();
	    		}
	    		
	    	} catch (Exception e) {
	    		// Any failure ends the whole refresh at that feed. The feeds parsed before it keep
	    		// their new data, and the rest keep whatever they held before. The only trace is
	    		// this line on standard output.
	    		System.out.println("XML Pasing Excpetion = " + e);
	    	}
	    }

	   
	   /**
	    * Refresh sequence: show a blocking progress dialog on the UI thread, download and parse
	    * all feeds in the background, then rebuild the Portada rows and close the dialog back on
	    * the UI thread.
	    */
	   private class RefreshAsync extends AsyncTask<Void, Void, Void>{
		   
	    	
	    	@Override
	    	protected void onPreExecute(){
	    		
	    		// The dialog is indeterminate. It stays up until onPostExecute dismisses it.
	    		dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
	    		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		
	    	}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Runs on a worker thread, so it must not touch views. CargarXml only fills the
				// parsers' data.
				CargarXml();
				
	    		return null;
	    		
	    	}
	    	
	    	@Override
	    	
	    	protected void onPostExecute(Void result){
	    		
	    		// Always reloads Portada after a refresh, whatever section the spinner shows,
	    		// because the adapter can only be notified from the UI thread, where this method
	    		// runs.
	    		CargarDatosPortada();
	    		
	    		dialog.dismiss();
	    	}
		   
	   }
	   
	/**
	 * Custom binding for the two image cells. Returning true tells SimpleAdapter that the view is
	 * handled. Returning false for every other id lets SimpleAdapter bind the text fields itself.
	 */
	private class ImageViewBinder implements SimpleAdapter.ViewBinder {
        
    	@Override

        public boolean setViewValue(View view, Object data, String textRepresentation) {

            boolean bound = false;
            int viewId = view.getId();
            
            
            switch (viewId) {
            
                case R.id.imageNota:
                	
                	ImageView imageNota = (ImageView) view;
                			
                	// Only strings longer than 10 characters are sent to Shutterbug's shared image
                	// manager, which loads the image into the given ImageView. Shorter strings,
                	// including the empty string, show R.drawable.placeholder instead.
                	if(textRepresentation.length()>10){
            			ShutterbugManager.getSharedImageManager(mContext)
          	   								.download(textRepresentation,imageNota );
                    }else{
                    	imageNota.setImageResource(R.drawable.placeholder);
                    }

                    bound = true;
                	
                	break;
                	
                // Same rule as R.id.imageNota, applied to the second column of paired rows.
                case R.id.imageNota_2: 
                	
                	ImageView imageNota_2 = (ImageView) view; 
				            	
				    if(textRepresentation.length()>10){
						ShutterbugManager.getSharedImageManager(mContext)
				   						.download(textRepresentation,imageNota_2 );
					}else{
						imageNota_2.setImageResource(R.drawable.placeholder);
					}
   
				    bound = true;

                    break;
            }
            
            // Is true only for the two image ids, so text cells still get SimpleAdapter's default
            // binding.
            return bound;
            
        }
    
	}
	
	
}
