/*
 * Builds one pager page per match of a sport, choosing a layout for matches not yet played or one
 * with scores. Each page shows both teams' logos, names and status. A page is added to the pager
 * container when created and removed when destroyed, and the page view itself serves as the key
 * object. Colors come from the sport's FondoMarcador, and night mode turns text white.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.Entidades.Deporte;
import TorriRen.Frontera.Entidades.Partido;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

public class PartidosAdapter extends PagerAdapter {
	 private Context mContext;
	 private Deporte deporte;
	 
	 public PartidosAdapter (Context context, Deporte dep){
		 mContext = context;
		 deporte = dep;
	 }
	 
	 @Override
	 public Object instantiateItem(ViewGroup collection, int position) {
	        
	     // Estado, the team names and the image paths are read without null checks, so each must
	     // be non-null. position ranges over getCount, the size of listadoPartidos.
	     Partido par = deporte.listadoPartidos.get(position);
	       
	     LayoutInflater inflater = LayoutInflater.from(mContext);
	     ViewGroup layout;
	     // A status equal to NOT, ignoring case, selects the upcoming-match layout, and every
	     // other status uses the scoreboard layout.
	     if(par.Estado.toUpperCase().equals("NOT"))
	     	layout = (ViewGroup) inflater.inflate(R.layout.renglon_pager_partidos_proximo, collection, false);
	     else
	    	 layout = (ViewGroup) inflater.inflate(R.layout.renglon_pager_partidos, collection, false);
	     
	     ImageView imgEquipoVisita = (ImageView) layout.findViewById(R.id.imgEquipoVisita);
	     // An empty image path skips the download; otherwise the path is appended to url_principal
	     // to form the download URL.
	     if(par.ImagenEquipoVisita.length() > 0)
	    	 ShutterbugManager.getSharedImageManager(mContext).download(mContext.getResources().getString(R.string.url_principal)+par.ImagenEquipoVisita, imgEquipoVisita);
	     ImageView imgEquipoLocal = (ImageView) layout.findViewById(R.id.imgEquipoLocal);
	     if(par.ImagenEquipoLocal.length() > 0)
	    	 ShutterbugManager.getSharedImageManager(mContext).download(mContext.getResources().getString(R.string.url_principal)+par.ImagenEquipoLocal, imgEquipoLocal);
	     
	     TextView txtEquipoVisita = (TextView) layout.findViewById(R.id.txtEquipoVisita);
	     TextView txtEquipoLocal = (TextView) layout.findViewById(R.id.txtEquipoLocal);
	     TextView txtScoreVisita = (TextView) layout.findViewById(R.id.txtScoreVisita);
	     TextView txtScoreLocal = (TextView) layout.findViewById(R.id.txtScoreLocal);
	     TextView txtInformacion = (TextView) layout.findViewById(R.id.txtInformacion);
	     TextView txtVS = (TextView) layout.findViewById(R.id.txtVS);
	     
	     txtEquipoVisita.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
	     txtEquipoVisita.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	     txtEquipoLocal.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
	     txtEquipoLocal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	     if(!par.Estado.toUpperCase().equals("NOT")) {
		     txtScoreVisita.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
		     txtScoreLocal.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
		     txtScoreVisita.setText(par.ScoreVisita);
		     txtScoreLocal.setText(par.ScoreLocal);
	     }
	     txtInformacion.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
	     txtVS.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansCond-Regular.otf"));
	     txtEquipoVisita.setText(par.EquipoVisita.toUpperCase());
	     txtEquipoLocal.setText(par.EquipoLocal.toUpperCase());
	     txtInformacion.setText(par.Estado.toUpperCase());
	     // Color.parseColor throws IllegalArgumentException for an unparseable FondoMarcador, so
	     // that string must be a valid color such as #RRGGBB. One drawable backs both score boxes.
	     if(!par.Estado.toUpperCase().equals("NOT")) {
	    	 GradientDrawable gd = new GradientDrawable();
	         gd.setShape(GradientDrawable.RECTANGLE);
	         gd.setColor(Color.parseColor(deporte.FondoMarcador));
	         gd.setCornerRadius(15); 
	         txtScoreVisita.setBackground(gd);
	         txtScoreLocal.setBackground(gd);
	     }
	     else {
	    	 // For upcoming matches, the status text set above is replaced by the upper-cased
	    	 // date, a line break and the time, drawn in the sport's marker color.
	    	 txtInformacion.setTextColor(Color.parseColor(deporte.FondoMarcador));
	    	 txtInformacion.setText(par.Fecha.toUpperCase()+"\n"+par.Hora);
	     }
	     
	     // Night mode runs last, so its white overrides the FondoMarcador color given to
	     // txtInformacion for upcoming matches.
	     if(ModoNocturno.activado()) {
	    	 txtInformacion.setTextColor(Color.WHITE);
	    	 txtEquipoVisita.setTextColor(Color.WHITE);
	    	 txtEquipoLocal.setTextColor(Color.WHITE);
	    	 txtVS.setTextColor(Color.WHITE);
	     }
	        
	     // instantiateItem must add the view itself, because isViewFromObject matches by identity
	     // and destroyItem removes that same object.
	     collection.addView(layout);
	     return layout;
	 }
	 
	 @Override
	 public int getCount() {
	     return deporte.listadoPartidos.size();
	 }
	 
	 @Override
	 public void destroyItem(ViewGroup collection, int position, Object view) {
	     collection.removeView((View) view);
	 }
	 
	 @Override
	 public boolean isViewFromObject(View view, Object object) {
	     return view == (object);
	 }
}
