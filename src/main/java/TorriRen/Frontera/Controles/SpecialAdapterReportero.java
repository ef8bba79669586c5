/*
 * Fills citizen-report rows with title, description, date, photo count and a thumbnail, and turns
 * each row into a launcher for a full photo gallery. Row text comes from the map at the adapter
 * position, but a click reads its gallery from ReporteroCiudadanoParser.galeriasList at that same
 * index, so the two lists must stay in the same order. The click packs the gallery's URLs and
 * captions, together with the row's title and description, into an Intent for ImagePagerActivity.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.ImagePagerActivity;
import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SpecialAdapterReportero extends SimpleAdapter {
  
  LayoutInflater mInflater;
  ArrayList<HashMap<String, ?>> arrNotas;
  Context mContext;
  private ImageDownloader imageDownloader;
  public Boolean esVistaDoble = true;
 
  public SpecialAdapterReportero(Context context,
		  ArrayList<HashMap<String, ?>> listanotas, int resource, String[] from, int[] to) {
     super(context, listanotas, resource, from, to);
     mContext=context;
     mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     arrNotas =listanotas;
     imageDownloader = new ImageDownloader(); 
  
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      convertView = mInflater.inflate(R.layout.renglon_reportero, null);

    HashMap<String, Object> arrDatos;
    arrDatos = (HashMap<String, Object>) arrNotas.get(position);

    TextView txtTitulo = (TextView) convertView.findViewById(R.id.Titulo);
    txtTitulo.setText((String) arrDatos.get("titulo"));

    TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
    txtDescripcion.setText((String) arrDatos.get("descripcion"));
    
    TextView txtFecha = (TextView) convertView.findViewById(R.id.Fecha);
    txtFecha.setText((String) arrDatos.get("fecha"));
    
    // Thumbnails follow the same rule as the offline rows: a null URL or one of 10 characters or
    // fewer is skipped, and every "-sec" is removed before download.
    ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
    String urlImage=(String) arrDatos.get("imagenota");
    if(urlImage!=null){
    	if(urlImage.length()>10){
            ShutterbugManager.getSharedImageManager(mContext).download(urlImage.replace("-sec", ""), imageNota);
    	}
    }
    
    TextView txtNumFotos = (TextView) convertView.findViewById(R.id.btnNumFotos);
    txtNumFotos.setText((String) arrDatos.get("numfotos"));

      // In night mode the row background becomes black and the title and description white; the
      // date and photo count are not recolored here.
      if(ModoNocturno.activado())
      {
          convertView.setBackgroundColor(Color.BLACK);
          txtTitulo.setTextColor(Color.WHITE);
          txtDescripcion.setTextColor(Color.WHITE);
      }
	
	    // The position is stored as the cell's tag and read back on click to pick the gallery.
	    final RelativeLayout celda_1 = (RelativeLayout) convertView.findViewById(R.id.celda_1);
	    celda_1.setTag(position);
	    // Both values are captured at bind time with toString(), so the "titulo" and "descripcion"
	    // keys must be non-null in the row map.
	    final String titulo = arrDatos.get("titulo").toString();
	    final String descripcion = arrDatos.get("descripcion").toString();
	    celda_1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	            ArrayList<String> listaUrls = ReporteroCiudadanoParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	            // The URL list is copied into an array of the same size. With three URLs,
	            // heavyImages, ss and imageUrls all have length 3, and toArray fills ss and
	            // returns it.
	            int TotalImages = listaUrls.size();
	            String [] heavyImages = new String[TotalImages];
	            for(int i = 0; i <TotalImages;i++){
	            	heavyImages[i] = listaUrls.get(i);
	            }
	            
	            String [] ss = new String[heavyImages.length];
	            final String[] imageUrls;
	            List<String> urls = new ArrayList<String>();
	            urls.addAll(Arrays.asList(heavyImages));
	            imageUrls = urls.toArray(ss);
	            
	            ArrayList<String> arrPieDeFoto = ReporteroCiudadanoParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	            
	            // The pager also gets the captions as an ArrayList under "arrPies" and
	            // descripcion_estatica set to true, alongside the title and description.
	            Intent intent = new Intent(mContext, ImagePagerActivity.class);
	            intent.putExtra("Extra.IMAGES", imageUrls);
	            intent.putExtra("arrPies", arrPieDeFoto);
	            intent.putExtra("titulo", titulo);
	            intent.putExtra("descripcion", descripcion);
	            intent.putExtra("descripcion_estatica", true);
	            mContext.startActivity(intent);
	        }
	    });

    return convertView;
  }
}
