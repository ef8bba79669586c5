/*
 * Lists the photo galleries of one section with title, description, thumbnail and photo count, and
 * a tap opens a full-screen image pager. setNotas copies the matching entries from
 * GaleriasParser.getGaleriasList() into mNotas, which backs getCount and getView. mGalerias keeps
 * the full list and is read again on tap to collect photo URLs and captions. refreshData reparses
 * the remote XML in the background and then re-filters the remembered section.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;
import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.ImagePagerActivity;
import TorriRen.Frontera.Parsers.GaleriasParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GaleriasAdapter extends NotasAdapter {

	Galerias mGalerias;
	Galerias mNotas;
	
	public GaleriasAdapter(FragmentActivity parentActivity, ActivityStarter activityStarter, int seccionInicial) {
		super(parentActivity, activityStarter);
		mGalerias = GaleriasParser.getGaleriasList();
		setNotas(seccionInicial);
	}
	
	@Override
	void setNotas(int seccion) {
		IdSeccionActual=seccion;
		mGalerias = GaleriasParser.getGaleriasList();
		mNotas = new Galerias();
		for(int i=0;i<mGalerias.getTitulo().size();i++){
			if(mGalerias.getIdSeccion().get(i) == seccion) {
				mNotas.setIdSeccion(mGalerias.getIdSeccion().get(i));
				mNotas.setIdentificador(mGalerias.getIdentificador().get(i));
				mNotas.setTitulo(mGalerias.getTitulo().get(i));
				mNotas.setDescripcion(mGalerias.getDescripcion().get(i));
				mNotas.setThumbnail(mGalerias.getThumbnail().get(i));
				mNotas.setGaleriaToFoto(mGalerias.getGaleriaToFoto().get(i));
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater mInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.renglon_galerias, parent, false);
		}
		
		TextView txtTitulo = ((TextView)convertView.findViewById(R.id.Titulo));
		Typeface custom_font = Typeface.createFromAsset(mParentActivity.getAssets(), "font/BentonSansComp-Bold.otf");
		txtTitulo.setTypeface(custom_font);
		txtTitulo.setText(mNotas.getTitulo().get(position));
		
		TextView txtDescripcion = ((TextView)convertView.findViewById(R.id.Descripcion));
		txtDescripcion.setText(mNotas.getDescripcion().get(position));
		
    	// Cargar las imagenes
        ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
        // The placeholder is set before any download starts, so a recycled row does not keep the
        // previous gallery's image.
        String urlImage = mNotas.getThumbnail().get(position);
        // Null thumbnails and URLs of 10 characters or fewer are not downloaded and show the
        // placeholder.
        imageNota.setImageResource(R.drawable.placeholder);
        if(urlImage != null && urlImage.length() > 10) {
        	// -sec is removed from the URL before download, so a thumbnail named foto-sec.jpg is
        	// fetched as foto.jpg.
        	ShutterbugManager.getSharedImageManager(mParentActivity).download(urlImage.replace("-sec", ""), imageNota);
        }
        
        TextView txtNumFotos = ((TextView)convertView.findViewById(R.id.NumFotos));
        // The suffix is singular only for exactly one URL: 1 gives "1 Foto", 0 gives "0 Fotos" and
        // 5 gives "5 Fotos".
        String un = mNotas.getGaleriaToFoto().get(position).getUrl().size() == 1 ? " Foto" : " Fotos";
        txtNumFotos.setText(String.valueOf(mNotas.getGaleriaToFoto().get(position).getUrl().size()) + un);
		
		if(ModoNocturno.activado()) {
			convertView.setBackgroundColor(Color.BLACK);
			txtTitulo.setTextColor(Color.WHITE);
			txtDescripcion.setTextColor(Color.WHITE);
		}
		
		final int index = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer idGaleria = mNotas.getIdentificador().get(index);
				ArrayList<String> galeriaTofoto = new ArrayList<String>();
				ArrayList<String> galeriaTofotoPie = new ArrayList<String>();
				// The tap scans the full mGalerias list, not the filtered mNotas, and does not
				// stop at a match, so the last matching entry supplies the URLs and captions. With
				// no match, both lists stay empty and the pager receives an empty array.
				for(int i = 0; i<mGalerias.getIdentificador().size(); i++) {
					if(idGaleria == mGalerias.getIdentificador().get(i)) {
						galeriaTofoto = mGalerias.getGaleriaToFoto().get(i).getUrl();
						galeriaTofotoPie = mGalerias.getGaleriaToFoto().get(i).getPieFoto();
					}
				}
				
				// preparar imagenes (Formato)
		        int TotalImages = galeriaTofoto.size();
		        String[] heavyImages = new String[TotalImages];
		        for (int i=0 ; i < TotalImages ; i++) {
		        	// Each URL is turned into its large version by replacing every .jpg or .JPG
		        	// with -G.jpg, so foto.jpg and foto.JPG both become foto-G.jpg. A URL
		        	// containing neither passes through unchanged.
		        	heavyImages[i] = galeriaTofoto.get(i).replace(".jpg", "-G.jpg").replace(".JPG", "-G.jpg");
	        	}
		        
		        String[] imgHeavy = new String[heavyImages.length];
		        
		        List<String> imgs = new ArrayList<String>();
		        imgs.addAll(Arrays.asList(heavyImages));
		        String[] imageUrls = imgs.toArray(new String[] {});
				
				// The pager gets image URLs under Extra.IMAGES and captions under arrPies as
				// separate collections, so they pair up only by index. The captions are passed
				// exactly as read from the gallery.
				Intent intent = new Intent(mParentActivity, ImagePagerActivity.class);
				intent.putExtra("Extra.IMAGES", imageUrls);
				intent.putStringArrayListExtra("arrPies", galeriaTofotoPie);
				intent.putExtra("titulo", mNotas.getTitulo().get(index));
				mActivityStarter.StartActivity(intent);	
			}
		});
		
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
			    URL sourceUrl = new URL(mParentActivity.getResources().getString(R.string.url_principal)+"/iphone/xml/galerias.xlm");
			            
			    /** Create handler to handle XML Tags */
			    GaleriasParser mDefaultHandler = new GaleriasParser();
			    xr.setContentHandler(mDefaultHandler);
			    xr.parse(new InputSource(sourceUrl.openStream()));
		            
	        } catch (Exception e) {
	            // Failures are only printed, so onPostExecute still runs and re-filters whatever
	            // list the parser class already holds.
	            System.out.println("XML Pasing Excpetion = " + e);
	        }
	        return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) {
			// setNotas reads GaleriasParser.getGaleriasList() again, which is how freshly parsed
			// galleries reach both mGalerias and mNotas before the spinner is dismissed.
			setSeccion(IdSeccionActual);
			dialog.dismiss();
		}
	}
}
