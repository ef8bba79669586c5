/*
 * Shows the entries of one section as a clickable list of titles, and a tap opens a web capture
 * screen with that entry's title and identifier. setNotas filters the list held by
 * ExpresateParser.getList() down to one section, and getCount and getView read only that filtered
 * copy. refreshData downloads and parses the remote XML off the UI thread. It then re-runs the
 * filter for the remembered section and notifies the list.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;
import TorriRen.Frontera.Entidades.Expresate;
import TorriRen.Frontera.ExpresatesCapturaWebActivity;
import TorriRen.Frontera.Parsers.ExpresateParser;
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
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ExpresatesAdapter extends NotasAdapter {

	Expresate mExpresates;
	Expresate mNotas;
	
	public ExpresatesAdapter(FragmentActivity parentActivity, ActivityStarter activityStarter, int seccionInicial) {
		super(parentActivity, activityStarter);
		setNotas(seccionInicial);
	}
	
	@Override
	void setNotas(int seccion) {
		IdSeccionActual=seccion;
		mExpresates = ExpresateParser.getList();
		mNotas = new Expresate();
		for(int i=0;i<mExpresates.getTitulo().size();i++){
			if(mExpresates.getIdSeccion().get(i) == seccion) {
				mNotas.setIdSeccion(mExpresates.getIdSeccion().get(i));
				mNotas.setIdentificador(mExpresates.getIdentificador().get(i));
				mNotas.setTitulo(mExpresates.getTitulo().get(i));
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater mInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.renglon_expresates, parent, false);
		}
		
		((TextView)convertView.findViewById(R.id.Titulo)).setText(mNotas.getTitulo().get(position));
		// Both branches set a color because a recycled row keeps whatever color its previous
		// binding gave it.
		if(ModoNocturno.activado())
			((TextView)convertView.findViewById(R.id.Titulo)).setTextColor(Color.WHITE);
		else
			((TextView)convertView.findViewById(R.id.Titulo)).setTextColor(mParentActivity.getResources().getColor(R.color.all_blue));
		
		// The listener needs a final copy of position, and it reads mNotas only when tapped, so it
		// uses whatever list setNotas last built.
		final int index = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent detalle = new Intent(v.getContext(), ExpresatesCapturaWebActivity.class);
				detalle.putExtra("titulo", mNotas.getTitulo().get(index));
				detalle.putExtra("identificador", mNotas.getIdentificador().get(index));
				mActivityStarter.StartActivity(detalle);
			}
		});
		
		if(ModoNocturno.activado())
			convertView.setBackgroundColor(Color.BLACK);
		else
			convertView.setBackgroundColor(mParentActivity.getResources().getColor(R.color.all_gray_light));
		
		return convertView;
	}

	@Override
	public int getCount() {
		return mNotas.getIdentificador().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void refreshData() {
		new RefreshAsync().execute();
	}
	
	private class RefreshAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
	 
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mParentActivity, "", "Cargando datos...", true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	 
		@Override
		protected Void doInBackground(Void... params) {
			try {
			        
		        /** Handling XML */
			    SAXParserFactory spf = SAXParserFactory.newInstance();
			    SAXParser sp = spf.newSAXParser();
			    XMLReader xr = sp.getXMLReader();
			    // No resolver entidades externas; si el parser no lo soporta se sigue igual
			    try {
			        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    } catch (Exception ignored) {
			    }
			        
			    /** Send URL to parse XML Tags */
			    URL sourceUrl = new URL(mParentActivity.getResources().getString(R.string.url_principal)+"/iphone/xml/expresates.xlm");
			            
			    /** Create handler to handle XML Tags */
			    ExpresateParser mDefaultHandler = new ExpresateParser();
			    xr.setContentHandler(mDefaultHandler);
			    xr.parse(new InputSource(sourceUrl.openStream()));
		            
	        } catch (Exception e) {
	            // Network and parse failures are only printed, and doInBackground still returns
	            // normally. onPostExecute therefore re-filters whatever data getList() already
	            // held and dismisses the dialog.
	            System.out.println("XML Pasing Excpetion = " + e);
	        }
	        return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) {
			// New rows reach the adapter only through ExpresateParser.getList(), which setSeccion
			// reads again before notifying the list. Dismissing afterwards keeps the spinner up
			// until the list has been refreshed.
			setSeccion(IdSeccionActual);
			dialog.dismiss();
		}
	}
}
