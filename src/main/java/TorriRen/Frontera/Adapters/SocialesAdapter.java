/*
 * Feeds a list of photo galleries for one of five social sections into rows, and opens a gallery's
 * photos in ImagePagerActivity when its row is tapped. setNotas picks which parser's static
 * gallery list backs the adapter, and getView reads that Galerias object's parallel lists by row
 * position. refreshData runs RefreshAsync, which downloads the section's XML and parses it with a
 * new instance of the matching SAX parser off the UI thread, then reloads the current section and
 * closes its progress dialog. IdSeccionActual is the state shared by setNotas and the refresh
 * task.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;
import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.ImagePagerActivity;
import TorriRen.Frontera.Parsers.SocialesPlusAntrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusEventosParser;
import TorriRen.Frontera.Parsers.SocialesPlusOtrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Parsers.SocialesPlusRestaurantesParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SocialesAdapter extends NotasAdapter {

	/**
	 * Gallery data of the current section, replaced on each setNotas; getCount and getView index
	 * its lists by row position.
	 */
	Galerias mNotas;
	
	public SocialesAdapter(FragmentActivity context, ActivityStarter activityStarter, int idSeccion) {
		
		super(context, activityStarter);
		
		setNotas(idSeccion);
	}

	/**
	 * Records the section so RefreshAsync later fetches the same one, then points mNotas at that
	 * section's list; a value outside 0 to 4 leaves mNotas as it was.
	 */
	@Override
	void setNotas(int seccion) 
	{
		IdSeccionActual = seccion;
		
		switch (seccion) 
		{
		case 0:
			mNotas = SocialesPlusPortadaParser.getGaleriasList();
			break;
			
		case 1:
			mNotas = SocialesPlusEventosParser.getGaleriasList();
			break;
			
		case 2:
			mNotas = SocialesPlusAntrosParser.getGaleriasList();
			break;
			
		case 3:
			mNotas = SocialesPlusRestaurantesParser.getGaleriasList();
			break;
			
		case 4:
			mNotas = SocialesPlusOtrosParser.getGaleriasList();
			break;
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		if (convertView == null) {
            // Inflates a new row only when there is none to recycle; a reused row keeps its old
            // views, so every value below is overwritten for the new position.
            LayoutInflater inflater = (LayoutInflater)mParentActivity.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.renglon_reportero, parent, false);
        }
		
		TextView txtTitulo = (TextView) convertView.findViewById(R.id.Titulo);
		txtTitulo.setText(mNotas.getTitulo().get(position));
		TextView txtFecha = (TextView) convertView.findViewById(R.id.Fecha);
		txtFecha.setText(mNotas.getFecha().get(position));
		TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
		txtDescripcion.setText(mNotas.getDescripcion().get(position));
		// Load the image and set it on the ImageView
		ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
		String urlImage  = mNotas.getThumbnail().get(position);
		// Null thumbnails and those of 10 characters or fewer are not downloaded and show the
		// placeholder. Every "-MED" is removed from the URL before the download.
		imageNota.setImageResource(R.drawable.placeholder);
		if (urlImage!=null && urlImage.length() > 10) {
			urlImage = urlImage.replace("-MED", "");
			ShutterbugManager.getSharedImageManager(mParentActivity).download(urlImage, imageNota);
		}
		Button txtNumFotos = (Button) convertView.findViewById(R.id.btnNumFotos);
		String tempNumFotos=" Foto";
		// The label is singular only for exactly one photo: 1 gives "1 Foto", while 0 or 3 give "0
		// Fotos" or "3 Fotos".
		if (mNotas.getGaleriaToFoto().get(position).getUrl().size() != 1) {
			tempNumFotos=" Fotos";
		}
		txtNumFotos.setText(String.valueOf(mNotas.getGaleriaToFoto().get(position).getUrl().size())+tempNumFotos);
		
		final int indice = position;
		convertView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Builds the pager's input from the tapped gallery: its photo URLs become a String
				// array in the same order, sent with the captions and title under the keys
				// "Extra.IMAGES", "arrPies" and "titulo".
				ArrayList<String> listaUrls = mNotas.getGaleriaToFoto().get(indice).getUrl();
				ArrayList<String> arrPieDeFoto= mNotas.getGaleriaToFoto().get(indice).getPieFoto();

				int TotalImages = listaUrls.size();

				String[] heavyImages = new String[TotalImages];
				for(int i=0; i<TotalImages; i++)
					heavyImages[i] = listaUrls.get(i);

				String[] cleanImageLinks= new String[heavyImages.length];

				List<String> parts = new ArrayList<String>();
				parts.addAll(Arrays.asList(heavyImages));

				String[] imageUrls = parts.toArray(new String[0]);

				Intent mIntent = new Intent(mParentActivity, ImagePagerActivity.class);
				mIntent.putExtra("Extra.IMAGES", imageUrls);
				mIntent.putExtra("arrPies", arrPieDeFoto);
				mIntent.putExtra("titulo", mNotas.getTitulo().get(indice));
				// Started through the ActivityStarter given to the constructor rather than on the
				// activity directly.
				mActivityStarter.StartActivity(mIntent);
			}
		});

		// Both branches set every color because a recycled row still carries the colors of its
		// last use.
		if (ModoNocturno.activado()) {
			convertView.setBackgroundColor(Color.BLACK);
			txtTitulo.setTextColor(Color.WHITE);
			txtDescripcion.setTextColor(Color.WHITE);
			txtFecha.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			txtTitulo.setTextColor(Color.BLACK);
			txtDescripcion.setTextColor(Color.BLACK);
			txtFecha.setTextColor(Color.BLACK);
		}
				
		return convertView;
	}

	@Override
	public int getCount() {
		// The row count follows the identificador list; the other lists read in getView must be at
		// least this long.
		return mNotas.getIdentificador().size();
	}
	
	/**
	 * Returns null for every position; row data is reached only through mNotas by index.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public void refreshData() {
		// Each call starts a new task; AsyncTask runs doInBackground off the UI thread and
		// onPostExecute back on it.
		new RefreshAsync().execute();
		
	}
	   // SUBCLASS
	   
	   private class RefreshAsync extends AsyncTask<Void, Void, Void> 
	   {
		  /**
		   * Kept so onPostExecute can dismiss the dialog that onPreExecute showed.
		   */
		  ProgressDialog dialog;
	      
	      @Override
	      protected void onPreExecute() 
	      {
	    	  // Shows an indeterminate dialog with an empty title on the UI thread before the
	    	  // download begins.
	    	  dialog = ProgressDialog.show(
					  						mParentActivity,  
					  						"",  
					  						"Cargando datos...", 
					  						true);
	    	  
	    	  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      }
	      
		@Override
		protected Void doInBackground(Void... params) 
		{
			String UrlFinal="";
			DefaultHandler mDefaultHandler;
			try {				
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// do not resolve external entities from the downloaded XML
				try {
					// If the factory does not support one of these features, the exception is
					// swallowed and parsing goes on with the factory's defaults.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
		         SAXParser sp = spf.newSAXParser();
		         XMLReader xr = sp.getXMLReader();
		         
		         // Maps the section to its XML path and parser; an id outside 0 to 4 falls back to
		         // the cover section here.
		         switch (IdSeccionActual) 
		         {
		         	case 0:			// PORTADA
		         		UrlFinal = "/iphone/xml/SocialesPlus/PortadaMasRecientes.xml";
		         		mDefaultHandler = new SocialesPlusPortadaParser();         
			         break;
			           
		         	case 1:			// EVENTOS SOCIALES
		         		UrlFinal = "/iphone/xml/SocialesPlus/EventosSocialesMasRecientes.xml";
		         		mDefaultHandler = new SocialesPlusEventosParser();         
					break;
						
					case 2:			// ANTROS
						UrlFinal = "/iphone/xml/SocialesPlus/AntrosMasRecientes.xml";
						mDefaultHandler = new SocialesPlusAntrosParser();         
					break;
			           
					case 3:			// RESTAURANTES
						UrlFinal = "/iphone/xml/SocialesPlus/RestaurantesMasRecientes.xml";
						mDefaultHandler = new SocialesPlusRestaurantesParser();         
					break;
			           
					case 4:			// OTROS EVENTOS
						UrlFinal = "/iphone/xml/SocialesPlus/OtrosEventosMasRecientes.xml";
						mDefaultHandler = new SocialesPlusOtrosParser();         
					break;
						
					default:
						UrlFinal = "/iphone/xml/SocialesPlus/PortadaMasRecientes.xml";
						mDefaultHandler = new SocialesPlusPortadaParser();         
					break;
				}
				// The section path is appended to the base address from the url_principal string
				// resource.
				URL sourceUrl = new URL(mParentActivity.getResources().getString(R.string.url_principal)+UrlFinal);
				xr.setContentHandler(mDefaultHandler);
				InputStream in = sourceUrl.openStream();
				try {
					xr.parse(new InputSource(in));
				} finally {
					// Closed in finally so the stream is released whether parsing succeeds or
					// throws.
					in.close();
				}
			} catch (Exception e) {
				// Any failure, such as a bad address, network error or malformed XML, is only
				// printed, so onPostExecute still runs and reloads the section.
				System.out.println("XML Pasing Excpetion = " + e);
			}
			return null;
		}
		
		@Override
	      protected void onPostExecute(Void result) 
		  {
			// reload the list of the current section
			setSeccion(IdSeccionActual);
			// The dialog is dismissed only after setSeccion has re-read the section.
			dialog.dismiss();
			
		   }        
	   }

}
