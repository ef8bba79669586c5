/*
 * A SimpleAdapter for gallery rows. Each row shows a title in a custom asset font, a description,
 * a photo count and a cover image, all taken from the map at that position. The cover first shows
 * a placeholder. If the URL is long enough, ShutterbugManager then downloads it into the view,
 * after every "-sec" has been removed from the URL.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialAdapterGalerias extends SimpleAdapter {

	Context mContext;
	LayoutInflater mInflater;
	ArrayList<HashMap<String, ?>> arrNotas;
	private ImageDownloader imageDownloader;
	
	public SpecialAdapterGalerias(Context context,
			ArrayList<HashMap<String, ?>> listanotas, int resource,
			String[] from, int[] to) {
		super(context, listanotas, resource, from, to);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrNotas = listanotas;
		this.imageDownloader = new ImageDownloader();
		this.mContext = context;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflating against the parent with attach set to false applies the parent's layout
			// params without adding the row to it.
			convertView = mInflater.inflate(R.layout.renglon_galerias,parent,false);
		}

		// Unchecked cast: every value read below must be a String, or the cast throws.
		HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position);
		
		TextView txtTitulo = (TextView)convertView.findViewById(R.id.Titulo);
		// The font is loaded from assets again on every getView call.
		Typeface custom_font = Typeface.createFromAsset(this.mContext.getAssets(), "font/BentonSansComp-Bold.otf");
		txtTitulo.setTypeface(custom_font);
		
		
		txtTitulo.setText((String)arrDatos.get("titulo"));

		TextView txtDescripcion = (TextView)convertView.findViewById(R.id.Descripcion);
		txtDescripcion.setText((String)arrDatos.get("descripcion"));
		ImageView imageNota = (ImageView)convertView.findViewById(R.id.imageNota);
		String urlImage = (String)arrDatos.get("imagenota");
		// A null URL or one of 10 characters or fewer is skipped. A recycled row then shows the
		// placeholder, not the image it showed before.
		imageNota.setImageResource(R.drawable.placeholder);
		if (urlImage !=null && urlImage.length() > 10) {
			ShutterbugManager.getSharedImageManager(this.mContext).download(urlImage.replace("-sec",""), imageNota);	
		}
		
		TextView txtNumFotos = (TextView)convertView.findViewById(R.id.NumFotos);
		txtNumFotos.setText((String)arrDatos.get("numfotos"));
		return convertView ;
	}
}//class SpecialAdapterGalerias
