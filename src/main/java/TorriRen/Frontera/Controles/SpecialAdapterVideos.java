/*
 * Shows video entries with a title, category and duration in a bold font from the app's assets, a
 * description and a thumbnail. After the text is set, the title's measured pixel width decides
 * whether the description may take two lines or three.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class SpecialAdapterVideos extends SimpleAdapter {
  
  LayoutInflater mInflater;
  ArrayList<HashMap<String, ?>> arrNotas;
  private ImageDownloader imageDownloader;
  Context mContext;
  public SpecialAdapterVideos(Context context,
		  ArrayList<HashMap<String, ?>> listanotas, int resource, String[] from, int[] to) {
     super(context, listanotas, resource, from, to);
     
     mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     arrNotas =listanotas;
     imageDownloader =  new ImageDownloader(); 
     mContext= context;
  }
 
  public View getView(int position, View convertView, ViewGroup parent) {
    // A reused convertView keeps its old content until the fields below reset it from the current
    // map on each bind.
    if (convertView == null)
      convertView = mInflater.inflate(R.layout.renglon_videos, null);

    // The row map must hold Strings under "titulo", "categoria", "duracion", "descripcion" and
    // "imagenota".
    HashMap<String, Object> arrDatos;
    arrDatos = (HashMap<String, Object>) arrNotas.get(position);

    TextView txtTitulo = (TextView) convertView.findViewById(R.id.Titulo);
    
    // The font is created from the asset on every bind and applied to the title, category and
    // duration, but not the description.
    Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
            "font/BentonSansComp-Bold.otf");
    
    txtTitulo.setTypeface(custom_font);
    txtTitulo.setText((String) arrDatos.get("titulo"));

    TextView txtCategoria = (TextView) convertView.findViewById(R.id.txtCategoria);
    txtCategoria.setTypeface(custom_font);
	  txtCategoria.setText((String) arrDatos.get("categoria"));

      TextView txtDuracion = (TextView) convertView.findViewById(R.id.txtDuracion);
    txtDuracion.setTypeface(custom_font);
    txtDuracion.setText((String) arrDatos.get("duracion"));

    TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
    txtDescripcion.setText((String) arrDatos.get("descripcion"));


        ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
        String urlImage=(String) arrDatos.get("imagenota");
        // A recycled row drops its old picture: null URLs and URLs of 10 characters or fewer
        // keep the placeholder.
        imageNota.setImageResource(R.drawable.placeholder);
        if(urlImage!=null){
            // Every "-sec" is removed first, as in the other adapters.
            if(urlImage.length()>10){
                ShutterbugManager.getSharedImageManager(mContext).download(urlImage.replace("-sec", ""), imageNota);
            }
        }    

        // Long titles leave less room for the description
        Rect bounds = new Rect();
        // A separate Paint set only to the title's text size measures the whole title as one line,
        // so the width ignores wrapping and the TextView's custom typeface.
        Paint textPaint = new Paint();
        textPaint.setTextSize(txtTitulo.getTextSize());
        textPaint.getTextBounds((String)txtTitulo.getText(), 0, txtTitulo.getText().length(), bounds);
        int width = (int) Math.ceil(bounds.width());

        // Example: a title measuring 800 pixels wide allows two description lines, while one
        // measuring exactly 760 still allows three.
        if(width>760)
            txtDescripcion.setMaxLines(2);
        else
            txtDescripcion.setMaxLines(3);
    
    return convertView;
  }
}
