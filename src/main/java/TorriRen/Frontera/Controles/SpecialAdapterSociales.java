/*
 * Binds society-gallery rows using the citizen-report row layout for title, date, description,
 * photo count and thumbnail. The parser whose gallery list a click reads is chosen by tipoGaleria
 * at click time, not when the row is bound. Changing the field after binding therefore redirects
 * the clicks of rows already shown. The gallery is taken at the row's position, and its image URLs
 * and captions go to ImagePagerActivity.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.ImagePagerActivity;
import TorriRen.Frontera.Parsers.SocialesPlusAntrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusEventosParser;
import TorriRen.Frontera.Parsers.SocialesPlusOtrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Parsers.SocialesPlusRestaurantesParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.content.Context;
import android.content.Intent;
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

public class SpecialAdapterSociales extends SimpleAdapter {
  
  LayoutInflater mInflater;
  ArrayList<HashMap<String, ?>> arrNotas;
  Context mContext;
  private ImageDownloader imageDownloader;
  public Boolean esVistaDoble = true;
  /**
   * Read inside each click listener; values outside 0 to 4 fall back to the portada parser, just
   * as 0 does.
   */
  public int tipoGaleria = 0; //0: Portada, 1: Eventos, 2: Antros, 3: Restaurantes, 4: Otros
 
  public SpecialAdapterSociales(Context context,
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
    
    TextView txtFecha = (TextView) convertView.findViewById(R.id.Fecha);
    txtFecha.setText((String) arrDatos.get("fecha"));
    
    TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
    
    txtDescripcion.setText((String) arrDatos.get("descripcion"));
    
    // Unlike the report and video rows, this strips every "-MED" from the thumbnail URL; a null
    // URL or one of 10 characters or fewer loads nothing.
    ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
    String urlImage=(String) arrDatos.get("imagenota");
    if(urlImage!=null){
    	if(urlImage.length()>10){
            ShutterbugManager.getSharedImageManager(mContext).download(urlImage.replace("-MED", ""), imageNota);
    	}
    }
    
    TextView txtNumFotos = (TextView) convertView.findViewById(R.id.btnNumFotos);
    txtNumFotos.setText((String) arrDatos.get("numfotos"));
	
	    // The tag carries the row position, which must also index the matching gallery in
	    // whichever parser list tipoGaleria selects.
	    RelativeLayout celda_1 = (RelativeLayout) convertView.findViewById(R.id.celda_1);
	    celda_1.setTag(position);
	    celda_1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	ArrayList<String> listaUrls;
	        	ArrayList<String> arrPieDeFoto;
	        	// Example: with tipoGaleria set to 3, tapping the row at position 2 reads URLs and
	        	// captions from entry 2 of SocialesPlusRestaurantesParser.galeriasList. Each
	        	// branch takes both values from the same gallery entry.
	        	switch(tipoGaleria){
	        	case 0:
	        		listaUrls = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	            	arrPieDeFoto = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        		break;
	        	case 1:
	        		listaUrls = SocialesPlusEventosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	        		arrPieDeFoto = SocialesPlusEventosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        		break;
	        	case 2:
	        		listaUrls = SocialesPlusAntrosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	        		arrPieDeFoto = SocialesPlusAntrosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        		break;
	        	case 3:
	        		listaUrls = SocialesPlusRestaurantesParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	        		arrPieDeFoto = SocialesPlusRestaurantesParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        		break;
	        	case 4:
	        		listaUrls = SocialesPlusOtrosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	        		arrPieDeFoto = SocialesPlusOtrosParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        		break;
	            default:
	            	listaUrls = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getUrl();
	            	arrPieDeFoto = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get((Integer)v.getTag()).getPieFoto();
	        	}
	        	
	            // The URLs are copied one by one into an array and then passed through a List back
	            // into ss. toArray fills ss and returns it because ss already has the list's size,
	            // and an empty gallery gives an empty array.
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
	            
	            
	            // Only the images and the caption ArrayList are sent; the pager receives no title,
	            // description or descripcion_estatica flag from this adapter.
	            Intent intent = new Intent(mContext, ImagePagerActivity.class);
	            intent.putExtra("Extra.IMAGES", imageUrls);
	            intent.putExtra("arrPies", arrPieDeFoto);
	            mContext.startActivity(intent);
	        }
	    });

    return convertView;
  }
}
