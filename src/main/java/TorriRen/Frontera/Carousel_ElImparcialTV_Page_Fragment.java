/*
 * Shows one video thumbnail in the carousel and opens that video when it is tapped. create stores
 * the page index in the arguments bundle, and onCreate reads it back along with the shared
 * VideosParser list. onCreateView downloads the thumbnail at that index and attaches a click
 * handler for the URL at the same index. YouTube links go to an app that handles the vnd.youtube
 * scheme if one is installed, and otherwise to YouTubeId; all other links go to a generic view
 * intent.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Video;
import TorriRen.Frontera.Parsers.VideosParser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.keyes.youtube.YouTubeId;

import java.util.List;

public class Carousel_ElImparcialTV_Page_Fragment extends Fragment
{
    public static final String ARG_PAGE = "page";
    private int         mPageNumber;
    ImageView           mImage;
    Video               mVideos;
    Context             mContext;


    /**
     * The index travels in the arguments bundle, so it survives when the framework recreates the
     * fragment through the empty constructor.
     */
    public static Carousel_ElImparcialTV_Page_Fragment create(int pageNumber)
    {
        Carousel_ElImparcialTV_Page_Fragment fragment = new Carousel_ElImparcialTV_Page_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }


    public Carousel_ElImparcialTV_Page_Fragment() {}


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext     = getActivity();
        mVideos      = VideosParser.getVideoList();
        // getArguments returns a bundle here only for instances built by create, or recreated from
        // them.
        mPageNumber  = getArguments().getInt(ARG_PAGE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.carousel_elimparcialtv_page, container, false);
        mImage = (ImageView) mView.findViewById(R.id.carousel_elimpacialtv_page_imageview);
        // The thumbnail and URL lists are both indexed by page number, so each needs at least as
        // many entries as the carousel has pages.
        ShutterbugManager.getSharedImageManager(mContext).download(mVideos.getThumbnail().get(mPageNumber), mImage);

        mImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String itemVideo = mVideos.getUrl().get(mPageNumber);
                // The match needs youtube after the first character. replace strips only the exact
                // watch-page prefix written in the literal, leaving the id after v=; a URL in any
                // other form passes into urlVideo unchanged.
                if (itemVideo.lastIndexOf("youtube") > 0)
                {
                    String urlVideo  = itemVideo.replace("http://www.youtube.com/watch?v=", "");
                    Intent appVideo  = new Intent( Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + urlVideo));

                    // Se verifica si la aplicación de YouTube(Android) existe, de lo contrario se abre con YouTubeId
                    List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(appVideo, PackageManager.MATCH_DEFAULT_ONLY);
                    // An empty result means no installed activity handles vnd.youtube, so the
                    // intent is swapped for the YouTubeId activity with the id in the VIDEO_ID
                    // extra.
                    if (list.size() == 0)
                    {
                        appVideo = new Intent(mContext, YouTubeId.class);
                        appVideo.putExtra("VIDEO_ID", urlVideo);
                    }
                    startActivity(appVideo);
                }
                else
                {
                    // Any non-YouTube URL goes to whatever app handles a plain view intent for it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(itemVideo));
                    startActivity(i);
                }
            }
        });
        return mView;
    }


    public int getPageNumber() {
        return mPageNumber;
    }
}
