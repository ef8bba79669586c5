/*
 * Shows one thumbnail of the citizen-reporter gallery carousel and, when it is tapped, opens
 * ImagePagerActivity on that gallery's full photos. The page index comes in through the arguments
 * Bundle set by create and is read back in onCreate. It then selects the same position in the
 * parser's thumbnail, title, description and photo lists, so each list must hold an entry at that
 * index. Gallery data is read from ReporteroCiudadanoParser's static state when the fragment is
 * created and when the image is clicked.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Carousel_Reportero_Page_Fragment extends Fragment {
	
    public static final String ARG_PAGE = "page";

    private int mPageNumber;
    Context mContext;
    ImageView mImage;
    Galerias mGalerias;

    /**
     * The index is kept in the arguments, so it survives when the framework re-creates the
     * fragment through the empty constructor.
     */
    public static Carousel_Reportero_Page_Fragment create(int pageNumber) {
    	Carousel_Reportero_Page_Fragment fragment = new Carousel_Reportero_Page_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Carousel_Reportero_Page_Fragment() {
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mGalerias = ReporteroCiudadanoParser.getGaleriasList();
        mPageNumber = getArguments().getInt(ARG_PAGE);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater
                .inflate(R.layout.carousel_galerias_page, container, false);
        mImage = (ImageView) mView.findViewById(R.id.carousel_galerias_page_imageview);
        // For example, page 2 loads getThumbnail().get(2) into mImage through Shutterbug's shared
        // manager.
        ShutterbugManager.getSharedImageManager(mContext).download(mGalerias.getThumbnail().get(mPageNumber), mImage);
        
        mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Full-size URLs and captions are looked up at click time, through the parser's
				// static galeriasList field, using the same index.
				ArrayList<String> galeriaTofoto = ReporteroCiudadanoParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getUrl();
				ArrayList<String> galeriaTofotoPie = ReporteroCiudadanoParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getPieFoto();
				
				// After the round trip through heavyImages and urls, imageUrls holds the same
				// strings in the same order; three photos give a three-element array.
				int TotalImages = galeriaTofoto.size();
						       String[] heavyImages = new String[TotalImages];
						       for (int i = 0; i < TotalImages; i++) {
						    	   heavyImages[i] = galeriaTofoto.get(i);
						       }
						       String[] thumbnails = new String[heavyImages.length];
						       List<String> urls = new ArrayList<String>();
						       urls.addAll(Arrays.asList(heavyImages));
						       String[] imageUrls = urls.toArray(new String[] {});
						 
						        Intent i = new Intent(mContext, ImagePagerActivity.class);
						        i.putExtra("Extra.IMAGES", imageUrls);
						        i.putStringArrayListExtra("arrPies", galeriaTofotoPie);
						        i.putExtra("titulo", mGalerias.getTitulo().get(mPageNumber));
						        i.putExtra("descripcion", mGalerias.getDescripcion().get(mPageNumber));
						        // The description is passed together with the flag
						        // descripcion_estatica set to true.
						        i.putExtra("descripcion_estatica", true);
						        mContext.startActivity(i);

			}
		});
        return mView;
    }
    
    public int getPageNumber() {
        return mPageNumber;
    }
 
}
