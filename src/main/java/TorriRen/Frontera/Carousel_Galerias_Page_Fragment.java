/*
 * Shows one gallery's thumbnail in the carousel and, when tapped, opens ImagePagerActivity with
 * that gallery's large images, captions and title. create stores the page index in the arguments
 * bundle, and onCreate reads it back together with the shared GaleriasParser list. onCreateView
 * downloads the thumbnail at that index and wires the click handler. The handler rewrites each
 * photo URL to its large variant by changing the extension, then passes the URLs, captions and
 * gallery title as intent extras.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.Parsers.GaleriasParser;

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

public class Carousel_Galerias_Page_Fragment extends Fragment
{
	public static final String ARG_PAGE = "page";
    private int                mPageNumber;
    ImageView                  mImage;
    Galerias                   mGalerias;
    Context                    mContext;
    
    
    /**
     * The index is kept in arguments so it is restored when the framework recreates the fragment
     * with the empty constructor.
     */
    public static Carousel_Galerias_Page_Fragment create(int pageNumber)
    {
    	Carousel_Galerias_Page_Fragment fragment = new Carousel_Galerias_Page_Fragment();
    	Bundle args = new Bundle();
    	args.putInt(ARG_PAGE, pageNumber);
    	fragment.setArguments(args);
    	return fragment;
    }
    
    
    /**
     * Required for framework re-creation; use create so the page argument exists.
     */
    public Carousel_Galerias_Page_Fragment() 
    {
    	
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        mContext           = getActivity();
        mGalerias          = GaleriasParser.getGaleriasList();
    	// getArguments has a bundle here only for instances built through create.
    	mPageNumber        = getArguments().getInt(ARG_PAGE);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View mView = inflater.inflate(R.layout.carousel_galerias_page, container, false);
    	mImage = (ImageView) mView.findViewById(R.id.carousel_galerias_page_imageview);
    	// The thumbnail list, the gallery entries and the title list are all read at this same
    	// index, so each must cover every carousel page.
    	ShutterbugManager.getSharedImageManager(mContext).download(mGalerias.getThumbnail().get(mPageNumber), mImage);

        // Al pulsar se abre la galería con las imágenes pesadas para detalle
        mImage.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Reads the static GaleriasParser.galeriasList at tap time, not the mGalerias
                // captured in onCreate. The entry is a Foto, which holds the URLs and
                // captions of one gallery.
                ArrayList<String> galeriaTofoto      = GaleriasParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getUrl();
                ArrayList<String> galeriaTofotoPie   = GaleriasParser.galeriasList.getGaleriaToFoto().get(mPageNumber).getPieFoto();
                // A gallery with no photos yields zero URLs, and the viewer then receives an empty
                // array.
                int TotalImages                      = galeriaTofoto.size();
                String[] heavyImages                 = new String[TotalImages];

                // Recorremos el array list y cambiamos la extensión JPG por JPG-G
                for(int i=0; i < TotalImages; i++)
                    heavyImages[i] = galeriaTofoto.get(i).replace(".jpg","-G.jpg").replace(".JPG", "-G.jpg");

                // Creamos el array de urls para el visor de imágenes
                String[] imageUrls      = new String[heavyImages.length];
                List<String> urlList    = new ArrayList<String>();
                urlList.addAll(Arrays.asList(heavyImages));
                // toArray copies the list into a new String array of matching size, and that array
                // is what goes into the Extra.IMAGES extra.
                imageUrls               = urlList.toArray(new String[0]);
                // An explicit intent that addresses ImagePagerActivity directly.
                Intent i                = new Intent(mContext, ImagePagerActivity.class);

                i.putExtra("Extra.IMAGES", imageUrls);
                i.putStringArrayListExtra("arrPies",galeriaTofotoPie);
                // The title comes from mGalerias, captured in onCreate, while the URLs and
                // captions come from the static list read at tap time.
                i.putExtra("titulo", mGalerias.getTitulo().get(mPageNumber));
                mContext.startActivity(i);
            }
        });

    	return mView;
    }
    
    
    public int getPageNumber() 
    {
        return mPageNumber;
    }
	
    
    
}
