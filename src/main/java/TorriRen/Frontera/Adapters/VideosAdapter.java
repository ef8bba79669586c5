/*
 * Shows the videos of one section as rows and plays or shares a video from its row. setNotas reads
 * the full list from VideosParser's static getVideoList and copies the entries whose section id
 * matches into mNotas, which getView and getCount index by position. A row tap opens YouTube links
 * in an app that handles the vnd.youtube scheme, or in YouTubeId when none does, and any other
 * link through a plain view intent; the share button sends the title and URL through a chooser.
 * refreshData runs RefreshAsync, which parses the videos XML in the background and then reloads
 * the current section.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;
import TorriRen.Frontera.Entidades.Video;
import TorriRen.Frontera.Parsers.VideosParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.keyes.youtube.YouTubeId;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Adapter for videos. The full list is read again on each setNotas, and each section shows a
 * filtered copy of it.
 */
public class VideosAdapter extends NotasAdapter {

	/**
	 * mVideos holds the unfiltered list; mNotas holds only the current section's entries and is
	 * rebuilt on each setNotas.
	 */
	Video mNotas,mVideos;
	public VideosAdapter(FragmentActivity context, ActivityStarter activityStarter, int idSeccion) {
		super(context, activityStarter);
		mVideos = VideosParser.getVideoList();
		setNotas(idSeccion);
	}

	@Override
	void setNotas(int seccion) {
		IdSeccionActual = seccion;	
		// Read again on every call rather than relying on the value taken in the constructor.
		mVideos = VideosParser.getVideoList();
		mNotas = new Video();
		// Loops over the full list, bounded by its title count, and copies each field of a
		// matching entry; for example, if the entries' sections are 2, 0, 2 and seccion is 2,
		// entries 0 and 2 are copied and entry 1 is left out.
		for(int i = 0;i<mVideos.getTitulo().size();i++) 
		{
			if(mVideos.getIdSeccion().get(i)==seccion) 
			{
				mNotas.setIdSeccion(mVideos.getIdSeccion().get(i));
				mNotas.setIdentificador(mVideos.getIdentificador().get(i));
				mNotas.setTitulo(mVideos.getTitulo().get(i));
				mNotas.setDescripcion(mVideos.getDescripcion().get(i));
				mNotas.setThumbnail(mVideos.getThumbnail().get(i));
				mNotas.setUrl(mVideos.getUrl().get(i));
				
				mNotas.setClasificacion(mVideos.getClasificacion().get(i));
				mNotas.setDuracion(mVideos.getDuracion().get(i));
				mNotas.setFecha(mVideos.getFecha().get(i));
				
			}
		}	
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mParentActivity.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.renglon_videos, parent, false);
		}
		TextView txtTitulo = (TextView) convertView.findViewById(R.id.Titulo);
		
		Typeface bentonSans =  Typeface.createFromAsset(mParentActivity.getAssets(),"font/BentonSansComp-Bold.otf");
		
		txtTitulo.setText(mNotas.getTitulo().get(position));
		TextView txtCategoria = (TextView) convertView.findViewById(R.id.txtCategoria);
		txtCategoria.setText(mNotas.getClasificacion().get(position));
		// A category longer than 12 characters is set at 10sp, a shorter one at 14sp; a
		// 15-character category therefore gets the smaller size.
		if(txtCategoria.getText().toString().length()>12) {txtCategoria.setTextSize(TypedValue.COMPLEX_UNIT_SP,10); }
		else { txtCategoria.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); }
		txtCategoria.setText("");
		TextView txtDuracion = (TextView) convertView.findViewById(R.id.txtDuracion);
		txtDuracion.setText(mNotas.getDuracion().get(position));
		RelativeLayout lyMain = (RelativeLayout)convertView.findViewById(R.id.lyMain);
		
		TextView txtFecha = (TextView) convertView.findViewById(R.id.txtFecha);
		txtFecha.setText(mNotas.getFecha().get(position));
		TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
		txtDescripcion.setText(mNotas.getDescripcion().get(position));
		// Load the image and set it on the ImageView
		ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
		String urlImage  = mNotas.getThumbnail().get(position);
		// Null thumbnails and those of 10 characters or fewer are skipped and show the placeholder.
		// Every "-sec" is removed before the download.
		imageNota.setImageResource(R.drawable.placeholder);
		if (urlImage!=null && urlImage.length() > 10) {
			urlImage = urlImage.replace("-sec", "");
			ShutterbugManager.getSharedImageManager(mParentActivity).download(urlImage, imageNota);
		}
		
		// Both branches set the colors because a recycled row keeps those of its last use.
		if (ModoNocturno.activado()) {
	         txtDescripcion.setBackgroundColor(Color.BLACK);
	         txtDescripcion.setTextColor(Color.WHITE);
	         lyMain.setBackgroundColor(Color.BLACK);
		} else {
	         txtDescripcion.setBackgroundColor(Color.WHITE);
	         txtDescripcion.setTextColor(Color.BLACK);
	         lyMain.setBackgroundColor(Color.WHITE);
		}
	      	      	      	      
	    Button btnShare=(Button)convertView.findViewById(R.id.btnShare);
	    btnShare.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) { 
		            // The share text is the video's URL with its title as subject; the chooser is
		            // started on the activity directly, not through the ActivityStarter.
		            Intent shareIntent = new Intent(Intent.ACTION_SEND); 
		            shareIntent.setType("text/plain");
		            shareIntent.putExtra(Intent.EXTRA_SUBJECT,mNotas.getTitulo().get(position));
		            shareIntent.putExtra(Intent.EXTRA_TEXT, mNotas.getUrl().get(position));
		            mParentActivity.startActivity(Intent.createChooser(shareIntent,"Selecciona a donde compartir"));
			}
		});
	    
	    final int index = position;
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
				Intent mIntent;
				String itemVideo = mNotas.getUrl().get(index); 
				// A URL counts as YouTube when "youtube" appears after its first character;
				// stripping the watch-page prefix leaves the id, e.g. "abc", which becomes
				// "vnd.youtube:abc".
				if (itemVideo.lastIndexOf("youtube") > 0) {
					String urlVideo = itemVideo.replace("http://www.youtube.com/watch?v=", "");
					mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + urlVideo));
				
					// When no installed activity matches the vnd.youtube intent, the id is passed
					// instead to YouTubeId under "VIDEO_ID".
					List<ResolveInfo> list =  mParentActivity.getPackageManager().queryIntentActivities( mIntent, PackageManager.MATCH_DEFAULT_ONLY);
					if (list.size() == 0)
					{
						mIntent = new Intent(mParentActivity, YouTubeId.class); 
						mIntent.putExtra("VIDEO_ID", urlVideo);
					}
					mActivityStarter.StartActivity(mIntent);
				} else {
					// Any other URL is handed to whatever activity views it.
					Intent myIntents = new Intent(Intent.ACTION_VIEW);
					myIntents.setData(Uri.parse(itemVideo));
					mActivityStarter.StartActivity(myIntents);
				}
			}
		});		
					
		return convertView;
	}

	@Override
	public int getCount() {
		// The row count follows the filtered identificador list, so it is zero when no video
		// matches the section.
		return mNotas.getIdentificador().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is reached only through mNotas by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		              
		           // One fixed path, appended to the url_principal resource, serves every section;
		           // the filtering happens later in setNotas.
		           URL sourceUrl = new URL(mParentActivity.getResources().getString(R.string.url_principal)+"/iphone/xml/videos.xlm");
		           VideosParser mDefaultHandler = new VideosParser();         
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
				// Any failure is only printed, so onPostExecute still runs and reloads the
				// section.
				System.out.println("XML Pasing Excpetion = " + e);
			}
			return null;
		}
		
		@Override
	      protected void onPostExecute(Void result) 
		  {
			// reload the list of the current section
			setSeccion(IdSeccionActual);
			// Dismissed only after the section has been reloaded, so the spinner covers the reload
			// too.
			dialog.dismiss();
			
		   }        
	   }

	 @Override
	public void refreshData() {
		// Each call starts a new task; AsyncTask runs doInBackground off the UI thread and
		// onPostExecute back on it.
		new RefreshAsync().execute();
	}
}
