/*
 * Shows one Sociales Plus gallery thumbnail inside Carousel_Sociales_Fragment's pager and, when it
 * is tapped, opens ImagePagerActivity on that gallery's photos. The position given to create is
 * stored in the arguments Bundle and read back in onCreate. It then indexes
 * SocialesPlusPortadaParser's thumbnail, title and photo lists, which must already hold an entry
 * at that position.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;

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

public class Carousel_Sociales_Page_Fragment extends Fragment {
	
    public static final String ARG_PAGE = "page";

    private int mPageNumber;
    Context mContext;
    ImageView mImage;
    Galerias mGalerias;

    /**
     * The index is kept in the arguments, so it survives when the framework re-creates the
     * fragment through the empty constructor.
     */
    public static Carousel_Sociales_Page_Fragment create(int pageNumber) {
    	Carousel_Sociales_Page_Fragment fragment = new Carousel_Sociales_Page_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Carousel_Sociales_Page_Fragment() {
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mGalerias = SocialesPlusPortadaParser.getGaleriasList();
        mPageNumber = getArguments().getInt(ARG_PAGE);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater
                .inflate(R.layout.carousel_sociales_page, container, false);
        mImage = (ImageView) mView.findViewById(R.id.carousel_sociales_page_imageview);
        // Position 0 loads getThumbnail().get(0), which lines up with the first title shown in the
        // host's caption.
        ShutterbugManager.getSharedImageManager(mContext).download(mGalerias.getThumbnail().get(mPageNumber), mImage);
        
        mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// URLs and captions are read at click time through the parser's static
				// galeriasList field, using the same index.
				ArrayList<String> galeriaTofoto = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getUrl();
				ArrayList<String> galeriaTofotoPie = SocialesPlusPortadaParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getPieFoto();
				
				// Copies the URLs into imageUrls in their original order; an empty photo list
				// gives an empty array.
				int TotalImages = galeriaTofoto.size();
						       String[] heavyImages = new String[TotalImages];
						       for (int i = 0; i < TotalImages; i++) {
						    	   heavyImages[i] = galeriaTofoto.get(i);
						       }
						       String[] thumbnails = new String[heavyImages.length];
						       List<String> urls = new ArrayList<String>();
						       urls.addAll(Arrays.asList(heavyImages));
						       String[] imageUrls = urls.toArray(new String[] {});
						 
						        // Only the images, captions and title are passed here; no
						        // description extras are sent.
						        Intent i = new Intent(mContext, ImagePagerActivity.class);
						        i.putExtra("Extra.IMAGES", imageUrls);
						        i.putStringArrayListExtra("arrPies", galeriaTofotoPie);
						        i.putExtra("titulo", mGalerias.getTitulo().get(mPageNumber));
						        mContext.startActivity(i);
					}
				
			});
        return mView;
    }
    
    public int getPageNumber() {
        return mPageNumber;
    }
 
}
