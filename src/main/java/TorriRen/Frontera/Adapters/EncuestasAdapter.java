/*
 * Shows the surveys of one section as list rows, reusing NotasAdapter as a base but with its own
 * data and row layout. setNotas filters the survey data held by EncuestaParser down to one section
 * and stores the result in mNotas, which getCount and getView read by row position. Tapping a row
 * opens EncuestasCapturaActivity for that survey, and its results button opens
 * EncuestasResultadosActivity, both through the shared ActivityStarter. refreshData downloads and
 * parses the survey XML in the background behind a progress dialog, then reloads the current
 * section on the UI thread.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;
import TorriRen.Frontera.EncuestasCapturaActivity;
import TorriRen.Frontera.EncuestasResultadosActivity;
import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Respuesta;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class EncuestasAdapter extends NotasAdapter {

	Encuesta mNotas;
	Encuesta mEncuestas;
	
	public EncuestasAdapter(FragmentActivity mParentActivity, ActivityStarter activityStarter, int seccionInicial) {
		super(mParentActivity, activityStarter);
		this.setNotas(seccionInicial);
	}
	
	@Override
	void setNotas(int seccion) {
			
		// Remembered so that a later refresh reloads the same section.
		IdSeccionActual = seccion;
		mEncuestas = EncuestaParser.getEncuestaList();
		mNotas = new Encuesta();
		
		// The survey fields are parallel lists read at the same index; every field of an entry
		// whose section matches is copied into mNotas.
		for (int index=0; index < mEncuestas.getTitulo().size(); index++) 
		{
			if(mEncuestas.getIdSeccion().get(index) == seccion){
				
				mNotas.setIdSeccion(mEncuestas.getIdSeccion().get(index));
				mNotas.setIdentificador(mEncuestas.getIdentificador().get(index));
				mNotas.setTitulo(mEncuestas.getTitulo().get(index));
				mNotas.setRespuesta(mEncuestas.getRespuesta().get(index));
				mNotas.setOrden(mEncuestas.getOrden().get(index));				
				
				
			}
		}
	}
	
	
	/**
	 * Inflates renglon_encuestas only when no recycled row is passed; header, title, colors and
	 * both listeners are reset on every call, and the captured position is read against mNotas
	 * when a click happens.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		//Inflamos el renglon de forma personalizada para la encuesta
		if (convertView == null) 
			convertView = ((LayoutInflater) mParentActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(R.layout.renglon_encuestas, parent, false);
		
		//Seteamos los valores en los campos
		final int index = position;
		((TextView)convertView.findViewById(R.id.header)).setText("ENCUESTA");
		
		((TextView)convertView.findViewById(R.id.Titulo)).setText(mNotas.getTitulo().get(position));
		
		//Cambiamos el color en caso de estar en modo noche
		if(ModoNocturno.activado()){
			((TextView)convertView.findViewById(R.id.Titulo)).setTextColor(Color.WHITE);
		}else{
			((TextView)convertView.findViewById(R.id.Titulo)).setTextColor(mParentActivity.getResources().getColor(R.color.all_blue));
		}
		
		//Listeners para los clicks
		((ImageView)convertView.findViewById(R.id.btnResultados)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent detalle = new Intent(mParentActivity, EncuestasResultadosActivity.class);
				detalle.putExtra("IdEncuesta", mNotas.getIdentificador().get(index));
				detalle.putExtra("NombreEncuesta", mNotas.getTitulo().get(index));
				mActivityStarter.StartActivity(detalle);				
				
			}
			
		});
		
		convertView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
			  Intent detalle = new Intent(v.getContext(), EncuestasCapturaActivity.class);
			  detalle.putExtra("identificador", mNotas.getIdentificador().get(index));
			  detalle.putExtra("titulo", mNotas.getTitulo().get(index));
			  mActivityStarter.StartActivity(detalle);
			}		
		
		});
		
		// Background, like the title color, is set on every bind so rows follow the night mode
		// setting in force when they are shown.
		if(ModoNocturno.activado()){
			convertView.setBackgroundColor(Color.BLACK);
		}else{
			convertView.setBackgroundColor(mParentActivity.getResources().getColor(R.color.all_gray_light));
		}
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Row count is the number of identifiers copied by setNotas; getView assumes the title
		// list has the same length.
		return mNotas.getIdentificador().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item objects, so callers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void refreshData(){
	          
		new RefreshAsync().execute();
	}
	
	private class RefreshAsync  extends AsyncTask<Void, Void, Void>{
		
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog dialog;
		
		@Override
		protected void onPreExecute(){
		  dialog = ProgressDialog.show(mParentActivity, "", "Cargando datos...", true);
	      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
            	
		        /* Handling XML */
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();	                    
		        String myUrl = mParentActivity.getResources().getString(R.string.url_principal);

		        URL sourceUrl = new URL(myUrl+"/iphone/xml/encuestas.xlm");
		     
		        EncuestaParser encuestaParser = new EncuestaParser();
		        // EncuestaParser receives the SAX events; setNotas later reads survey data through
		        // EncuestaParser.getEncuestaList.
		        xr.setContentHandler(encuestaParser);
		        xr.parse(new InputSource(sourceUrl.openStream()));
            
            } catch (Exception e) {
                // Network and parse failures are only printed; onPostExecute still runs and
                // reloads from whatever data is already held.
                System.out.println("XML Pasing Excpetion = " + e);
            }
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){			
			
			// Reloads the section last stored in IdSeccionActual once the download has finished.
			setSeccion(IdSeccionActual);
			
	        dialog.dismiss();
			
		}
		
	}

}
