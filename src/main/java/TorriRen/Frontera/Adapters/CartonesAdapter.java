/*
 * Shows each entry of the shared CartonesParser.listadoCartones list as one ViewPager page, with
 * its image loaded through Shutterbug. instantiateItem builds a page, adds it to the pager
 * container and returns the page view itself as the page key. isViewFromObject compares that key
 * by identity, and destroyItem removes the same view again. Tapping a page image opens
 * ImagePagerActivity with that single image URL. getCount reads the list size on every call, so
 * the pager follows whatever the list holds at that moment.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.Entidades.Carton;
import TorriRen.Frontera.ImagePagerActivity;
import TorriRen.Frontera.Parsers.CartonesParser;
import TorriRen.Frontera.R;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.List;

public class CartonesAdapter extends PagerAdapter {

    private Context mContext;
    
    public CartonesAdapter(Context context) {
        mContext = context;
    }    
    
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
    	
    	// Position indexes the shared list directly; the entry is final so the click listener
    	// below can capture it.
    	final Carton car = CartonesParser.listadoCartones.get(position);
        
        // Inflated with attachToRoot false because the page is attached once, explicitly, by the
        // addView call further down.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.renglon_pager_cartones, collection, false);
        ImageView imageNota = (ImageView)layout.findViewById(R.id.imageCarton);
        
        //Listener para mostrar la imagen en tamano real
        imageNota.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
	        	String[] imageUrls;
	            List<String> urls = new ArrayList<String>();
				
	            urls.add(car.Url);
				
	            imageUrls = urls.toArray(new String[urls.size()]);
	            
	            // ImagePagerActivity receives one caption per image, so a single empty caption
	            // pairs with the single URL.
	            ArrayList<String> galeriaTofotoPie = new ArrayList<String>();
	            galeriaTofotoPie.add("");            	            
	            
	            Intent i = new Intent(mContext, ImagePagerActivity.class);
				i.putExtra("Extra.IMAGES", imageUrls);
				i.putStringArrayListExtra("arrPies", galeriaTofotoPie);
				i.putExtra("titulo", "");
				mContext.startActivity(i);
				
			}
        	
        });
        

        // An empty URL skips the download and leaves the layout's default image in place.
        if(car.Url.length() > 0)
        	ShutterbugManager.getSharedImageManager(mContext).download(car.Url, imageNota);
        
        collection.addView(layout);
        
        return layout;
    }    

    @Override
    public int getCount() {
        return CartonesParser.listadoCartones.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
