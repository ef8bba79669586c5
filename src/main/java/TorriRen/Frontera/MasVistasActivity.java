/*
 * Lists the most-viewed news of one section, taken from the list that MasVistasParser keeps in
 * static state. onCreateView loads the section catalogue, binds listaNotas to a
 * SimpleAdapter-based list, and filters the parsed notes by the "IdSeccion" argument, which
 * defaults to 0. The refresh button downloads MasVistas.xml again in a background task and then
 * rebuilds the list for section 0. Tapping a row opens NoticiasDetalleActivity with that note's
 * data plus the ids, URLs and titles of the most-viewed notes in the same section.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapter;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.MasVistasParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MasVistasActivity extends Fragment {
	/**
	 * Rows handed to mAdapter. The adapter holds this same list, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<HashMap<String, ?>> listaNotas;
	/**
	 * Filled by CargarSecciones with an id, a name and a fixed page count of 2 for each section.
	 */
	private ArrayList<HashMap<String, ?>> listaSecciones2;
	ListView list;
	SpecialAdapter mAdapter;
	Context mContext;
	TextView txtNombreSeccion;
	
	ProgressDialog dialog;
	private Button btnRefresh, btnSecciones;
	private ImageDownloader imageDownloader;
	
	//Encuestas
	boolean tieneEncuesta;
	/**
	 * Both flags are passed to SpecialAdapter. Nothing in this class sets them, so they keep their
	 * default of false.
	 */
	boolean tieneExpresate;
	
	
    public MasVistasActivity() {
    	listaNotas = new ArrayList<HashMap<String, ?>>();
    	listaSecciones2 = new ArrayList<HashMap<String, ?>>();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mas_vistas, container, false);
		mContext = getActivity();
		
		// Runs before CargarNotasSeccion, which reads the parsed section list to label the
		// heading.
		CargarSecciones();
		
		// Keys map to views by position: titulo to Titulo, descripcion to Descripcion, and
		// imagenota to imageNota.
		mAdapter = new SpecialAdapter(mContext, listaNotas,
				R.layout.renglon_noticias, new String[] { "titulo",
						"descripcion", "imagenota" }, new int[] {
						R.id.Titulo, R.id.Descripcion, R.id.imageNota }, tieneExpresate, tieneEncuesta);
		
		list = (ListView)rootView.findViewById(R.id.list);
		btnRefresh = (Button)rootView.findViewById(R.id.btnRefresh);
		btnSecciones = (Button)rootView.findViewById(R.id.btnSecciones);
		txtNombreSeccion = (TextView)rootView.findViewById(R.id.txtNombreSeccion);
		
		btnSecciones.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MostrarMenu();
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RefreshAsync().execute();
			}
		});
		
		Bundle arguments = getArguments();
		
        if (arguments != null) {
        	// Without arguments, or without the key, section 0 is shown.
        	CargarNotasSeccion(arguments.getInt("IdSeccion", 0));
        }
        else
        {
        	CargarNotasSeccion(0);
        }
        
        //Para cargar imágenes
        mAdapter.setViewBinder(new ImageViewBinder());
		
		// The view binder set just above is already in place when the list first asks the adapter
		// for rows, so even the first rows get their images.
		list.setAdapter(mAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0,final View v, final int position, long arg3)
			{
				// Values are read back from the row map built in CargarNotasSeccion, with the
				// types stored there.
				Integer idNota = (Integer) listaNotas.get(position).get("identificador");
				Integer IdSeccion = (Integer) listaNotas.get(position).get("idseccion");
				Integer NumCom = (Integer) listaNotas.get(position).get("numcom");
				String url = (String) listaNotas.get(position).get("url");
				String web = (String) listaNotas.get(position).get("web");
				String titulo = (String) listaNotas.get(position).get("titulo");
						
				//Identificadores de las noticias.
				ArrayList<String> urlNoticias = new ArrayList<String>();
				ArrayList<Integer> idNoticias = new ArrayList<Integer>();
				ArrayList<String> tituloNoticias = new ArrayList<String>();
				
				// Walks the whole parsed list, not listaNotas, to build three parallel lists for
				// the tapped note's section. The shared index i keeps them aligned.
				for (int i = 0; i < MasVistasParser.getList().getTitulo().size(); i++) {
					if (IdSeccion == MasVistasParser.getList().getIdSeccion().get(i)) {
						urlNoticias.add(MasVistasParser.getList().getUrl().get(i));
						idNoticias.add(MasVistasParser.getList().getIdentificador().get(i));
						
						tituloNoticias.add(MasVistasParser.getList().getTitulo().get(i));
					}
				}
				
				//Configuración para mandar parametros al abrir NoticiasDetalleActivity
				Intent detalle = new Intent(v.getContext(),  NoticiasDetalleActivity.class);
				
				detalle.putExtra("web", web);
				detalle.putExtra("url", url);
				// Position among the shown rows. Those rows are filtered by the same section in
				// the same parsed order, so the position also indexes idnotas, urlnotas and
				// titulosnotas.
				detalle.putExtra("index", position);
				detalle.putExtra("numcom", NumCom);
				detalle.putExtra("titulo", titulo);
				detalle.putIntegerArrayListExtra("idnotas", idNoticias);
				detalle.putStringArrayListExtra("urlnotas", urlNoticias);
				detalle.putStringArrayListExtra("titulosnotas", tituloNoticias);
				detalle.putExtra("identificador", idNota);
				
				startActivityForResult(detalle, 0);
			}
		});
		
		return rootView;
	}
	
	private void MostrarMenu() {
    	((ImparcialActivity) getActivity()).open();
    }
    
    private void CargarSecciones() {
    	// The parser's static list acts as a cache: the download below happens only while it is
    	// still null.
    	Secciones listaSecciones = SeccionesParser.getSeccionesList();
    	
    	if (listaSecciones == null)
    	{
	    	try {
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            URL sourceUrl = new URL("http://www.periodico.example/iphone/xml/Secciones.xml");
	            SeccionesParser seccionParser = new SeccionesParser();
	        
	            xr.setContentHandler(seccionParser);
	            // The parser fills its static list while parsing, which is why the list is read
	            // again after this call.
	            xr.parse(new InputSource(sourceUrl.openStream()));
	           
	            listaSecciones = SeccionesParser.getSeccionesList();
	        } 
	        catch (Exception e) {
	            System.out.println("XML Pasing Excpetion = " + e);
	        }
    	}
    	
    	// A failed download leaves no list; the section list then stays empty.
    	if (listaSecciones == null)
    		return;
    	
    	// Sorted before copying, so listaSecciones2 follows the sorted order.
    	listaSecciones.ordenarValores();
       
    	//Se llena la lista de secciones.
      	for (int i = 0; i < listaSecciones.getTitulo().size(); i++) {
	    	HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
	
	        seccionesEnFecha.put("idseccion", listaSecciones.getIdentificador().get(i));
	        
	        seccionesEnFecha.put("numpaginas", 2);
	        
	        seccionesEnFecha.put("nombre", listaSecciones.getTitulo().get(i));
	        
	        listaSecciones2.add(seccionesEnFecha);
	    }
      	
    }
	
	private void CargarNotasSeccion (int IdSeccion) {
		// Cleared first so that a later call, such as after a refresh, replaces the rows instead
		// of adding to them.
		listaNotas.clear();
		
		imageDownloader = new ImageDownloader();
		
		//Se obtiene la lista correspondiente a la sección que tocó el usuario
		for (int i = 0; i < MasVistasParser.getList().getTitulo().size(); i++) {
    		// For example, with IdSeccion 3 only the entries whose section id is 3 become rows, in
    		// parsed order.
    		if (IdSeccion == MasVistasParser.getList().getIdSeccion().get(i).intValue()) {
    			HashMap<String, Object> notasEnSeccion = new HashMap<String, Object>();
	
		        notasEnSeccion.put("titulo", MasVistasParser.getList().getTitulo().get(i));
		        
		        notasEnSeccion.put("descripcion", MasVistasParser.getList().getDescripcion().get(i));
		        
		        notasEnSeccion.put("url", MasVistasParser.getList().getUrl().get(i));
		        
		        notasEnSeccion.put("web", MasVistasParser.getList().getWeb().get(i));
		        
		        notasEnSeccion.put("identificador", MasVistasParser.getList().getIdentificador().get(i));
		        
		        notasEnSeccion.put("idseccion", MasVistasParser.getList().getIdSeccion().get(i));
		        
		        notasEnSeccion.put("numcom", MasVistasParser.getList().getNumCom().get(i));
		        
		        if (MasVistasParser.getList().getUrlFoto().get(i) != "0")
		        {
		        	notasEnSeccion.put("imagenota", MasVistasParser.getList().getUrlFoto().get(i));
		        }
		
		        listaNotas.add(notasEnSeccion);
    		}
        }
		
		//Para mostrar el título de la sección consultada.
		Secciones listaSecciones = SeccionesParser.seccionesList;
		
		// If a section id repeats, the last matching title is shown. If nothing matches, the
		// heading stays unchanged.
		if (listaSecciones != null)
		for (int i = 0; i < listaSecciones.getTitulo().size(); i++)
		{
			if (IdSeccion == listaSecciones.getIdentificador().get(i).intValue())
			{
				txtNombreSeccion.setText("Más Vistas - " + listaSecciones.getTitulo().get(i));
			}
		}
		
		// Needed because the rows changed inside the list the adapter already holds.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called from RefreshAsync.doInBackground. The parsed notes go into MasVistasParser's static
	 * state, which CargarNotasSeccion reads afterwards; a failure only prints the exception.
	 */
	private void CargarXml() 
    {
    	try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			URL sourceUrl = new URL(getResources().getString(R.string.url_principal)+"/iphone/xml/MasVistas.xml");
			MasVistasParser masvistasParser = new MasVistasParser();
			
			xr.setContentHandler(masvistasParser);
			xr.parse(new InputSource(sourceUrl.openStream()));
		} 
        catch (Exception e) {
            System.out.println("XML Pasing Excpetion = " + e);
        }
    }
	
	/**
	 * The download runs in doInBackground, off the UI thread. The progress dialog and the list
	 * rebuild happen in onPreExecute and onPostExecute, which run on the UI thread.
	 */
	private class RefreshAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Void doInBackground(Void... parms) {
			CargarXml();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Reloads section 0, whichever section the fragment was opened with.
			CargarNotasSeccion(0);
			
			dialog.dismiss();
		}

		
	}
	
	//Método para poner las imágenes.
	private class ImageViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Returning true tells SimpleAdapter this view is handled. Returning false for other
			// views lets SimpleAdapter set their text itself.
			boolean bound = false;
			
			switch (view.getId()){
				case R.id.imageNota:
					ImageView imageNota = (ImageView) view;
					
					// Strings of 10 characters or fewer count as no image. A row without imagenota
					// arrives as an empty string and "0" has length 1, so both get the
					// placeholder; a full image URL is downloaded into the view by Shutterbug.
					if (textRepresentation.length() > 10)
					{
						ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota);
					}
					else
					{
						imageNota.setImageResource(R.drawable.placeholder);
					}
					
					bound = true;
					break;
				default: break;
			}
			
			return bound;
		}
		
	}

}
