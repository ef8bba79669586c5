/*
 * Shows one carousel page with a column's credit and photo, and opens that column in the detail
 * screen when tapped. create() stores the page index in the arguments. onCreate reads it back
 * along with the parser's column data, and onCreateView and the click handler use it to index
 * every parallel list. A tap also collects every column in the same section so the detail screen
 * can move between them.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Columnas;
import TorriRen.Frontera.Parsers.ColumnasParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

public class Carousel_Columnas_Page_Fragment extends Fragment {

	/**
	 * Prefix added to the relative photo paths that come from the parser.
	 */
	private static final String URL_BASE = "http://www.periodico.example";
	public static final String ARG_PAGE = "page";
	
	Context mContext;
	private int mPageNumber;

	ImageView mImage;
	TextView mTextView;

    Columnas mColumnas;
	
	/**
	 * Keeping the index in the arguments lets it be read again when the framework recreates the
	 * fragment, because arguments are restored with it.
	 */
	public static Carousel_Columnas_Page_Fragment create(int pageNumber) {
		Carousel_Columnas_Page_Fragment fragment = new Carousel_Columnas_Page_Fragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Cuando la ventana inicializa el fragment, obtenemos la referencia a la página
        // desde los argumentos del bundle y a partir de esto tenemos acceso a los datos
        // de la nota que correspondan.
        mColumnas = ColumnasParser.getNotasList();
        // getArguments() returns a bundle only for fragments built with create(), so that factory
        // is how this fragment must be made.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.carousel_columnas_page, container, false);
		
		mImage = (ImageView) mView.findViewById(R.id.carousel_columnas_page_imageview);
		
		mTextView = (TextView) mView.findViewById(R.id.carousel_columnas_page_textview_credito);
		mTextView.setText(mColumnas.getCredito().get(mPageNumber));
        // The image downloads asynchronously into mImage, and the credit is set first from the
        // same index.
        ShutterbugManager.getSharedImageManager(mContext).download(URL_BASE + mColumnas.getUrlFoto().get(mPageNumber), mImage);

        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Integer idNota = mColumnas.getIdentificador().get(mPageNumber);
                Integer IdSeccion = mColumnas.getIdSeccion().get(mPageNumber);
                Integer NumCom = mColumnas.getNumCom().get(mPageNumber);
                String url = mColumnas.getUrl().get(mPageNumber);
                String web = mColumnas.getWeb().get(mPageNumber);
                String titulo = mColumnas.getTitulo().get(mPageNumber);

                ArrayList<String> urlNoticias = new ArrayList<String>();
                ArrayList<Integer> idNoticias = new ArrayList<Integer>();
                ArrayList<String> tituloNoticias = new ArrayList<String>();

                // Collects, in parser order, every column whose section equals this page's
                // section. With a null section the lists stay empty.
                for (int i = 0; i < mColumnas.getTitulo().size(); i++) {
                    if (IdSeccion != null && IdSeccion.equals(mColumnas.getIdSeccion().get(i))) {
                        urlNoticias.add(mColumnas.getUrl().get(i));
                        idNoticias.add(mColumnas.getIdentificador().get(i));
                        tituloNoticias.add(mColumnas.getTitulo().get(i));
                    }
                }


                Intent detalle = new Intent(v.getContext(), NoticiasDetalleActivity.class);



                detalle.putExtra("web", web);
                detalle.putExtra("url", url);
                // tipoNota is sent as 3 from this screen. index carries the page number, which is
                // the column's position in the parser's full list.
                detalle.putExtra("tipoNota", 3);
                detalle.putExtra("index", mPageNumber);
                detalle.putExtra("numcom", NumCom);
                detalle.putExtra("titulo", titulo);
                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                detalle.putStringArrayListExtra("urlnotas", urlNoticias);
                detalle.putStringArrayListExtra("titulosnotas", tituloNoticias);

                detalle.putExtra("identificador", idNota);
                startActivityForResult(detalle, 0);
            }
        });
		
		return mView;
	}

	/**
	 * Returns the index this page was created with.
	 */
	public int getPageNumber() {
	    return mPageNumber;
	  }
	
}
