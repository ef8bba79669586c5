/*
 * Shows a list of titles filtered by section and lets the user open one in a web page screen.
 * Section titles and identifiers come from SeccionesParser, and the items come from the parallel
 * lists that ExpresateParser.getList() returns. CargarExpresates copies the matching rows into the
 * static listaExpresates that backs the list adapter. The spinner's adapter reports each section's
 * identifier as its item id, so a selection passes straight to CargarExpresates. The refresh
 * button runs RefreshAsync, which parses the remote XML off the main thread and then reloads the
 * list for the section the spinner shows.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.ExpresateParser;
import TorriRen.Frontera.Parsers.SeccionesParser;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ExpresatesActivity  extends  Fragment{
	
	 /**
	  * Created in RefreshAsync.onPreExecute and dismissed in its onPostExecute; it stays null
	  * until the first refresh.
	  */
	 ProgressDialog dialog;
	 Context mContext;
	 ListView list;
	 SimpleAdapter mAdapter, adapterSecciones;	
	 Spinner mSpinnerSeccion;
	/**
	 * Static, so every instance of this fragment shares and overwrites the same rows; each map
	 * holds "titulo" and "identificador".
	 */
	static final ArrayList<HashMap<String, ?>> listaExpresates = new ArrayList<HashMap<String, ?>>();
	 /**
	  * Filled by CargarSecciones with one map per section, under the keys "idseccion",
	  * "numpaginas" and "nombre".
	  */
	 private ArrayList<HashMap<String, ?>> listaSecciones2 = new ArrayList<HashMap<String, ?>>();
	protected ListView lstSecciones; 
	private Button btnRefresh;
	private Button btnSecciones;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	            View rootView = inflater.inflate(R.layout.expresates, container, false);
	            
	            mContext  = getActivity();
	            
	            list=(ListView)rootView.findViewById(R.id.list);
	             
	             btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
	             
	             btnSecciones = (Button) rootView.findViewById(R.id.btnSecciones);
	             
	         	CargarSecciones();
	             
	            // The adapter must exist before the first CargarExpresates call below, which ends
	            // with mAdapter.notifyDataSetChanged().
	            mAdapter=new SimpleAdapter(mContext, listaExpresates, R.layout.renglon_expresates,
						new String[] {"titulo"}, new int[] {R.id.Titulo});
	            list.setAdapter(mAdapter);
	        	 
	        	 // The spinner sits inside the section header view, so it is looked up in two
	        	 // steps.
	        	 mSpinnerSeccion = (Spinner) rootView.findViewById(R.id.header_selector_seccion)
							.findViewById(R.id.header_selector_titulo);
					
					// Titles and identifiers are read as parallel lists, so spinner position i
					// stands for the identifier at index i of getIdentificador().
					ArrayList<String> items = SeccionesParser.getSeccionesList().getTitulo();					
					
					ArrayAdapter<String> mSeccionAdapter = new ArrayAdapter<String>(getActivity(), 
					    R.layout.header_selector_de_seccion_item , items){
						
						ArrayList<Integer> mSeccionesList = SeccionesParser.getSeccionesList().getIdentificador();
						
						// The item id is the identifier of the section at that position
						@Override
						public long getItemId(int position) {
							// Every position maps to the identifier at the same index. A position
							// past the end of the identifier list throws.
							long itemId = 0;
							
							switch(position){
							case 0:
								itemId = mSeccionesList.get(0);
								break;
							case 1:
								itemId = mSeccionesList.get(1);
								break;
							case 2:
								itemId = mSeccionesList.get(2);
								break;
							case 3:
								itemId = mSeccionesList.get(3);
								break;
							case 4:
								itemId = mSeccionesList.get(4);
								break;
							case 5:
								itemId = mSeccionesList.get(5);
								break;
							case 6:
								itemId = mSeccionesList.get(6);
								break;
							case 7:
								itemId = mSeccionesList.get(7);
								break;
							case 8:
								itemId = mSeccionesList.get(8);
								break;
							case 9:
								itemId = mSeccionesList.get(9);
								break;
							case 10:
								itemId = mSeccionesList.get(10);
								break;
							case 11:
								itemId = mSeccionesList.get(11);
								break;
							case 12:
								itemId = mSeccionesList.get(12);
								break;
							default:
								itemId = mSeccionesList.get(position);
							}
							
							return itemId;
						}
					};
								
					mSpinnerSeccion.setAdapter(mSeccionAdapter);
					
					mSpinnerSeccion.setOnItemSelectedListener		
					(		
					new  AdapterView.OnItemSelectedListener()
					{
					  @Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					  {				 
						  
						  // Here id is the section identifier returned by getItemId, not the
						  // position; the list then scrolls back to its first row.
						  CargarExpresates((int)id); 
						  list.setSelectionAfterHeaderView();
					  }

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
					}
					);	
			 
			 
	             btnSecciones.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 MostrarMenu();
					
				}
			});
	             
	             btnRefresh.setOnClickListener(new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					
	 					// Each click builds a new task, since an AsyncTask instance can be
	 					// executed only once.
	 					RefreshAsync refreshCargarSeccion = new RefreshAsync();
	 					refreshCargarSeccion.execute();
	 					
	 				}
	 			});
				
	             Bundle bundle = this.getArguments();
	             
	             if(bundle != null) 
	             {
					  // A missing IdSeccion falls back to 0, the same section that is loaded when
					  // the fragment has no arguments.
					  int parametro = bundle.getInt("IdSeccion", 0);
					  CargarExpresates(parametro);
					  // The spinner shows that section, so its first selection loads the same list.
					  mSpinnerSeccion.setSelection(SeccionesParser.getSeccionesList().getIdentificador().indexOf(parametro));
	             } else
	             {
	            	 CargarExpresates(0);
	             }
				
	            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    			@Override
	    			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

	    				// The clicked row supplies the identifier and title for the web screen;
	    				// that screen builds the page address from the identifier.
	    				Integer idExpresate = (Integer) (ExpresatesActivity.listaExpresates.get(position).get("identificador"));
	    				String titulo = (String) (ExpresatesActivity.listaExpresates.get(position).get("titulo"));
	    				
	    				Intent detalle = new Intent(v.getContext(), ExpresatesCapturaWebActivity.class);
	    				detalle.putExtra("titulo", titulo);
	    				detalle.putExtra("identificador", idExpresate);
	    				startActivityForResult(detalle, 0);
	    				
	    			}	
	    		});	                     
	    			
	            
	            return rootView;
	    }
	
	
	/**
	 * This works only while the host activity is an ImparcialActivity; any other host makes the
	 * cast throw ClassCastException.
	 */
	private void MostrarMenu()
	   {	    
		   
		
		((ImparcialActivity)getActivity()).open();
		
	   }

	
	/**
	 * Rebuilds listaExpresates from the parser's parallel lists and keeps index i only when its
	 * section id equals IdSeccion. For example, with section ids [3, 5, 3] and IdSeccion 3, rows 0
	 * and 2 are copied and row 1 is skipped. A section with no match leaves the list empty.
	 */
	private void CargarExpresates(int IdSeccion) {
		listaExpresates.clear();
		// The titulo list sets the loop length, so the section and identifier lists must be at
		// least as long.
		for (int i = 0; i < ExpresateParser.getList().getTitulo().size(); i++) {
			 if (IdSeccion ==  ExpresateParser.getList().getIdSeccion().get(i) ) {
			HashMap<String, Object> expresates = new HashMap<String, Object>();
			expresates.put("titulo", ExpresateParser.getList()
					.getTitulo().get(i));
			expresates.put("identificador", ExpresateParser.getList()
					.getIdentificador().get(i));			
			listaExpresates.add(expresates);
			 }
		}
		// Without this call the ListView keeps drawing the rows it had before the list was
		// rebuilt.
		mAdapter.notifyDataSetChanged();
	}	
	

	/**
	 * Appends one map per section; "numpaginas" is 2 for every entry.
	 */
	private void CargarSecciones() {

		Secciones listaSecciones = SeccionesParser.getSeccionesList();
		for (int i = 0; i < listaSecciones.getTitulo().size(); i++) {
			HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
			seccionesEnFecha.put("idseccion", listaSecciones.getIdentificador().get(i));
			seccionesEnFecha.put("numpaginas", 2);
			seccionesEnFecha.put("nombre", listaSecciones.getTitulo().get(i));
			listaSecciones2.add(seccionesEnFecha);
		}

	}	
	
	/**
	 * Network access and parsing run on the calling thread; the only caller is
	 * RefreshAsync.doInBackground.
	 */
	private void CargarXml() {
				
		try
		{
			/* Handling XML */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// External general and parameter entities are turned off before parsing, so the reader
			// does not fetch entities that the document declares.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/* Send URL to parse XML Tags */
			
			 URL sourceUrl =new URL(getResources().getString(R.string.url_principal) + "/iphone/xml/Expresates.xml");
						
			
			ExpresateParser expresateParser = new ExpresateParser();
			xr.setContentHandler(expresateParser);
			xr.parse(new InputSource(sourceUrl.openStream()));
			
		}
		catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
		}
		
	}
	
	
/**
 * Shows a progress dialog, runs CargarXml on a worker thread, and then reloads the list and closes
 * the dialog back on the main thread.
 */
private class RefreshAsync extends AsyncTask<Void, Void, Void> {

		
		
		@Override
		protected void onPreExecute() {

			// An indeterminate dialog with no title, stored in the fragment's dialog field so that
			// onPostExecute can close it.
			dialog = ProgressDialog.show(mContext, "", 
		            "Cargando datos...", true);
			
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 
		}

				
		
		@Override
		protected Void doInBackground(Void... params) {

	           CargarXml();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Shows again the section the spinner shows.
			CargarExpresates((int) mSpinnerSeccion.getSelectedItemId());
					
           // The dialog is dismissed only after the reload, so it covers the list while the list
           // is rebuilt.
           dialog.dismiss();
		}

	}	
}
