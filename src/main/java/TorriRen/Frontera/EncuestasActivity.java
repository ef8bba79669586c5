/*
 * Lists the surveys of one section and lets the user refresh them, answer one, or open its
 * results. A spinner of sections drives which surveys appear. CargarEncuestas filters the shared
 * EncuestaParser.encuestaList into the static listaEncuestas, and EncuestaAdapter draws its rows
 * from that list. The refresh button runs RefreshAsync, which downloads and parses the survey XML
 * on a worker thread. It then reloads the section the spinner currently holds. The starting
 * section comes from the fragment argument "IdSeccion", or 0 when there are no arguments.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class EncuestasActivity extends Fragment {

/**
 * Static, so every instance of this fragment shares one list. Each map holds "titulo" and
 * "identificador", and a row position is used directly as an index into it by the adapter and by
 * both click handlers.
 */
@SuppressWarnings("unchecked")
	static final ArrayList<HashMap<String, ?>> listaEncuestas = new ArrayList<HashMap<String, ?>>();
	/**
	 * One map per section with keys "idseccion", "nombre" and "numpaginas", the last always 2.
	 * CargarSecciones appends to it each time onCreateView runs.
	 */
	private ArrayList<HashMap<String, ?>> listaSecciones2 = new ArrayList<HashMap<String, ?>>();
	Context mContext;
	EncuestaAdapter mAdapter;
	
	ProgressDialog dialog;

	ListView list;
	
	private Button btnRefresh;
	private Button btnSecciones;
	
	Spinner mSpinnerSeccion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

	        View rootView = inflater.inflate(R.layout.encuestas, container, false);

	// mContext must be set before EncuestaAdapter is built, because the adapter's constructor gets
	// its inflater from it.
	mContext = getActivity();        	
CargarSecciones();
// The adapter must exist before the first CargarEncuestas call below, because that method ends
// with mAdapter.notifyDataSetChanged().
mAdapter = new EncuestaAdapter();
list = (ListView) rootView.findViewById(R.id.list);
btnRefresh  = (Button)rootView.findViewById(R.id.btnRefresh);
btnSecciones  = (Button)rootView.findViewById(R.id.btnSecciones);
mSpinnerSeccion = (Spinner) rootView.findViewById(R.id.header_selector_seccion).findViewById(R.id.header_selector_titulo);

// Titles and ids come from the same Secciones object, so the title at spinner position i belongs
// to the id at index i of getIdentificador().
ArrayList<String> items = SeccionesParser.getSeccionesList().getTitulo();
ArrayAdapter<String> mSeccionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.header_selector_de_seccion_item, items) {

	ArrayList<Integer> mSeccionesList = SeccionesParser.getSeccionesList().getIdentificador();
	
	// The item id is the section id at the same position
	public long getItemId(int position) {
		
		long l;
		
		// Every branch returns mSeccionesList.get(position). For example, with ids [0, 5, 9],
		// position 2 yields 9. A position past the list's end throws IndexOutOfBoundsException.
		switch(position){
		case 0:
			l = mSeccionesList.get(0);
			break;
		case 1:
			l = mSeccionesList.get(1);
			break;
		case 2:
			l = mSeccionesList.get(2);
			break;
		case 3:
			l = mSeccionesList.get(3);
			break;
		case 4:
			l = mSeccionesList.get(4);
			break;
		case 5:
			l = mSeccionesList.get(5);
			break;
		case 6:
			l = mSeccionesList.get(6);
			break;
		case 7:
			l = mSeccionesList.get(7);
			break;
		case 8:
			l = mSeccionesList.get(8);
			break;
		case 9:
			l = mSeccionesList.get(9);
			break;
		case 10:
			l = mSeccionesList.get(10);
			break;
		case 11:
			l = mSeccionesList.get(11);
			break;
		case 12:
			l = mSeccionesList.get(12);
			break;
		default:
			l = mSeccionesList.get(position);
				
		}
		
		return l;
		
	};

};

mSpinnerSeccion.setAdapter(mSeccionAdapter);

mSpinnerSeccion.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
  {
  
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
    {
    	// id comes from getItemId above: the section id, not the position.
    	CargarEncuestas((int) id);
		// After the list is refilled for the new section, it scrolls back to its first item.
		list.setSelectionAfterHeaderView();
    }
    public void onNothingSelected(AdapterView<?> arg0) 
    {
    }
  
  });		

btnSecciones.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		//Mostrar el menu		
		MostrarMenu();
	}
});

btnRefresh.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {

		RefreshAsync mAsync = new RefreshAsync();
		mAsync.execute();

	}
});

		
	// Without arguments the fragment shows section 0.
	Bundle bundle = getArguments();
	if(bundle!=null){
		CargarEncuestas(bundle.getInt("IdSeccion", 0));
		// The spinner shows that section, so its first selection loads the same list.
		mSpinnerSeccion.setSelection(SeccionesParser.getSeccionesList().getIdentificador().indexOf(bundle.getInt("IdSeccion", 0)));
	}
	else{
		CargarEncuestas(0);	
	}
	
	list.setAdapter(mAdapter);
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	
			// The position is read against listaEncuestas, the same list the adapter counts, so it
			// points at the tapped survey.
			Integer IdEncuesta = (Integer) listaEncuestas.get(position).get("identificador");
			String NombreEncuesta = (String) listaEncuestas.get(position).get("titulo");
			Intent detalle = new Intent(v.getContext(), EncuestasCapturaActivity.class);
			detalle.putExtra("identificador", IdEncuesta);
			detalle.putExtra("titulo",NombreEncuesta );
			EncuestasActivity.this.startActivityForResult(detalle, 0);	
		}
	});
		
    	return rootView;

	}

	private void MostrarMenu(){
        ((ImparcialActivity)getActivity()).open();	
	}		
	
/**
 * Rebuilds listaEncuestas by a linear scan. getTitulo(), getIdSeccion() and getIdentificador() are
 * parallel lists indexed by i. For example, if the section ids are [3, 5, 3] and IdSeccion is 3,
 * entries 0 and 2 are kept in their original order. A section with no surveys leaves the list
 * empty.
 */
private void CargarEncuestas(int IdSeccion){
	
	listaEncuestas.clear();
	
	for(int i=0; i< EncuestaParser.encuestaList.getTitulo().size(); i++){
		
		if (IdSeccion == EncuestaParser.encuestaList.getIdSeccion().get(i)){
			
			HashMap<String, Object> encuestas = new HashMap<String, Object>();
			encuestas.put("titulo", EncuestaParser.encuestaList.getTitulo().get(i));
			encuestas.put("identificador", EncuestaParser.encuestaList.getIdentificador().get(i));
			listaEncuestas.add(encuestas);
		}
	}
		// Callers are the spinner listener, onCreateView and onPostExecute, all of which run on
		// the main thread, as adapter notifications require.
		mAdapter.notifyDataSetChanged();
}

private void CargarSecciones(){

	Secciones listaSecciones = SeccionesParser.getSeccionesList();
	
	for(int i=0; i< listaSecciones.getTitulo().size(); i++){
		
		HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
		seccionesEnFecha.put("idseccion", listaSecciones.getIdentificador().get(i));
		seccionesEnFecha.put("numpaginas", 2);
		seccionesEnFecha.put("nombre", listaSecciones.getTitulo().get(i));
		listaSecciones2.add(seccionesEnFecha);
	}
}

/**
 * Fetches url_principal + "/iphone/xml/Encuestas.xml" and streams it through a SAX reader with
 * EncuestaParser as the content handler. It runs from doInBackground, so the network access
 * happens off the main thread. Any exception is printed and swallowed, so onPostExecute still
 * reloads from whatever the parser's list then holds.
 */
private void CargarXml()
{
	try {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Do not resolve external entities from the downloaded XML
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
      String url= getResources().getString(R.string.url_principal);
       URL sourceUrl = new URL(url+"/iphone/xml/Encuestas.xml");
        EncuestaParser encuestaParser = new EncuestaParser();
        xr.setContentHandler(encuestaParser);
        InputStream in = sourceUrl.openStream();
        try {
            xr.parse(new InputSource(in));
        } finally {
            // The stream is closed in finally, whether or not parsing throws.
            in.close();
        }
    }
    catch (Exception e) {
        System.out.println("XML Pasing Excpetion = " + e);
    }
}	
	
	
/**
 * Its count follows listaEncuestas, and both getItem and getItemId simply return the position.
 */
class EncuestaAdapter extends BaseAdapter {

LayoutInflater mInflater;

public EncuestaAdapter(){
mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

@Override
public int getCount() {
 return listaEncuestas.size();
}

@Override
public Object getItem(int position) {
 return position;
}

@Override
public long getItemId(int position) {
 return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {

 if (convertView == null) {
 // A recycled row is reused as is; a new one is inflated only when none is offered.
 convertView = mInflater.inflate(R.layout.renglon_encuestas,parent,false);
 } 	
 
 // The listener below runs later, so the row position is captured in a final local.
 final int index = position;
 
 ((TextView) convertView.findViewById(R.id.header)).setText("ENCUESTA");
 ((TextView) convertView.findViewById(R.id.Titulo)).setText(listaEncuestas.get(position).get("titulo").toString());
 
 if(ModoNocturno.activado()){
 	((TextView)convertView.findViewById(R.id.Titulo)).setTextColor(Color.WHITE);
 }
 
 ((ImageView) convertView.findViewById(R.id.btnResultados)).setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent detalle = new Intent(mContext, EncuestasResultadosActivity.class);
		detalle.putExtra("IdEncuesta", (Integer) listaEncuestas.get(index).get("identificador"));
		detalle.putExtra("NombreEncuesta", listaEncuestas.get(index).get("titulo").toString());
		mContext.startActivity(detalle);
	}
});
 
 return convertView;
 }
}

/**
 * Shows a blocking spinner, downloads the surveys on a worker thread, then reloads the section
 * the spinner shows on the main thread.
 */
private class RefreshAsync extends AsyncTask <Void, Void, Void> {

    @Override
    protected void onPreExecute() {
        // The spinner dialog is indeterminate and kept in the field dialog so that onPostExecute
        // can dismiss it.
        dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
        
    }

    @Override
    protected Void doInBackground(Void... params) {
    	CargarXml();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    	// getSelectedItemId goes through the spinner adapter's getItemId, so this passes a section
    	// id, not a position.
    	CargarEncuestas((int) mSpinnerSeccion.getSelectedItemId());
        dialog.dismiss();
    }
}	

}
