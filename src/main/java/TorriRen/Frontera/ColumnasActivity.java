/*
 * Builds the columns screen: a list of column notes read from ColumnasParser.notasList, an
 * expandable list of columnists from ColumnistasParser.listadoColumnistas with a tappable side
 * index of initials, and a paged carousel served by CartonesAdapter. onCreateView fills listaNotas
 * through CargarColumnas, builds the index with prepareListData, then wires adapters and
 * listeners. Pull-to-refresh runs RefreshAsync, which downloads and parses the remote XML off the
 * UI thread and then rebuilds the note rows on it. Coming back from the settings screen (request
 * code 2) reapplies the night or day colours and recreates the notes adapter with the matching row
 * layout. Taps open detail activities and pass them the note's URL plus the notes of the same
 * section.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.CartonesAdapter;
import TorriRen.Frontera.Adapters.ColumnistasAdapter;
import TorriRen.Frontera.Controles.ExpandedListView;
import TorriRen.Frontera.Entidades.Columnista;
import TorriRen.Frontera.Parsers.ColumnasParser;
import TorriRen.Frontera.Parsers.ColumnistasParser;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ColumnasActivity extends Fragment implements View.OnClickListener{

    View rootView;
    SimpleAdapter mAdapter;
    Context mContext;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Backing rows for mAdapter, one map per note keyed by "titulo", "descripcion", "url", "web",
     * "identificador", "idseccion", "numcom", "credito" and, only when the note has a photo,
     * "imagenota". The adapter holds this same list object, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<HashMap<String, ?>> listaNotas = new ArrayList<HashMap<String, ?>>();
    private ImageDownloader imageDownloader;
    ProgressDialog dialog;
    ImageView btnRefresh, btnMenu, mFlechaIzq, mFlechaDer;
    CirclePageIndicator mPageIndicator;

    TextView txtNombreSeccion, txtNombreSeccionSub, txtNombreCartones, txtNombreColumnistas;;

    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    ViewPager viewPager;
    ExpandedListView list;
    ExpandableListView listColumnistas;
    ColumnistasAdapter listAdapterColumnistas;
    LinearLayout indexLayout;
    /**
     * Maps each upper-cased initial to the position of the first columnist whose name starts with
     * it; onClick uses it to jump the columnist list.
     */
    Map<String, Integer> mapIndex;

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Header and child collections are recreated here, so any adapter built from them must be
        // created after this call, as onCreateView does.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Clears the index views left by an earlier call so that repeated calls do not duplicate
        // letters.
        if(indexLayout.getChildCount() > 0)
            indexLayout.removeAllViews();

        // LinkedHashMap keeps letters in the order first met, so the side index follows list
        // order; e.g. names "Ana", "Alberto", "Beto" give {A=0, B=2}.
        mapIndex = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < ColumnistasParser.listadoColumnistas.size(); i++) {
            Columnista col = ColumnistasParser.listadoColumnistas.get(i);
            // Empty names have no initial and are skipped, so they never get an index entry.
            if(col.Nombre.length() > 0) {
                String index = col.Nombre.substring(0, 1);
                index = index.toUpperCase();
                // Only the first occurrence of a letter is stored, so a tap scrolls to the top of
                // that letter's group.
                if (mapIndex.get(index) == null)
                    mapIndex.put(index, i);
            }
        }

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());

        LayoutInflater infalInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(String index : indexList) {
            TextView textView = (TextView) infalInflater.inflate(
                    R.layout.side_index_item, null);
            textView.setText(index);
            // Each letter shares this fragment's onClick, which looks the tapped text up in
            // mapIndex.
            textView.setOnClickListener(this);
            if(ModoNocturno.activado())
                textView.setTextColor(Color.WHITE);
            else
                textView.setTextColor(Color.BLACK);
            indexLayout.addView(textView);
        }
    }

    // Setting on Click Listener for the Index Elements
    @Override
    public void onClick(View view) {
        TextView selectedIndex = (TextView) view;
        // The tapped view's text is the initial written by prepareListData, and selecting that
        // position scrolls the columnist list to the group's first entry.
        listColumnistas.setSelection(mapIndex.get(selectedIndex.getText()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the settings screen started by btnRefresh; other results, such as
        // those from detail screens started with code 0, are ignored.
        if (requestCode == 2) {
            if (ModoNocturno.activado()) {
                rootView.setBackgroundColor(Color.BLACK);
                txtNombreSeccion.setTextColor(Color.WHITE);
                txtNombreSeccionSub.setTextColor(Color.WHITE);
                txtNombreSeccionSub.setBackgroundColor(Color.BLACK);
                txtNombreCartones.setTextColor(Color.WHITE);
                txtNombreCartones.setBackgroundColor(Color.BLACK);
                txtNombreColumnistas.setTextColor(Color.WHITE);
                txtNombreColumnistas.setBackgroundColor(Color.BLACK);
                indexLayout.setBackgroundColor(Color.BLACK);
                // The row layout is fixed when a SimpleAdapter is built, so switching theme needs
                // a new adapter over the same listaNotas rather than a colour change.
                mAdapter = new SimpleAdapter(
                        mContext, listaNotas, R.layout.renglon_columnas_nocturno,
                        new String[]{"titulo", "descripcion",
                                "imagenota", "credito",}, new int[]{
                        R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.Autor});
            } else {
                rootView.setBackgroundColor(Color.WHITE);
                txtNombreSeccion.setTextColor(Color.BLACK);
                txtNombreSeccionSub.setTextColor(Color.BLACK);
                txtNombreSeccionSub.setBackgroundColor(Color.WHITE);

                txtNombreCartones.setTextColor(Color.BLACK);
                txtNombreCartones.setBackgroundColor(Color.WHITE);

                txtNombreColumnistas.setTextColor(Color.BLACK);
                txtNombreColumnistas.setBackgroundColor(Color.WHITE);

                indexLayout.setBackgroundColor(Color.WHITE);

                mAdapter = new SimpleAdapter(
                        mContext, listaNotas, R.layout.renglon_columnas,
                        new String[]{"titulo", "descripcion",
                                "imagenota", "credito",}, new int[]{
                        R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.Autor});
            }

            // Rebuilds the side index so the letter colours match the mode just chosen.
            prepareListData();
            // A new adapter has no binder, so the image binder has to be attached again before it
            // is set on the list.
            mAdapter.setViewBinder(new ImageViewBinder());
            list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            listAdapterColumnistas.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.columnas, container, false);
        mContext = getActivity();

        txtNombreSeccion = (TextView) rootView.findViewById(R.id.txtNombreSeccion);
        txtNombreSeccionSub = (TextView) rootView.findViewById(R.id.txtNombreSeccionSub);

        txtNombreCartones = (TextView) rootView.findViewById(R.id.txtNombreCartones);
        txtNombreColumnistas = (TextView) rootView.findViewById(R.id.txtNombreColumnistas);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        indexLayout = (LinearLayout) rootView.findViewById(R.id.side_index);

        if (ModoNocturno.activado()) {
            rootView.setBackgroundColor(Color.BLACK);
            txtNombreSeccion.setTextColor(Color.WHITE);
            txtNombreSeccionSub.setTextColor(Color.WHITE);
            txtNombreSeccionSub.setBackgroundColor(Color.BLACK);

            txtNombreCartones.setTextColor(Color.WHITE);
            txtNombreCartones.setBackgroundColor(Color.BLACK);

            txtNombreColumnistas.setTextColor(Color.WHITE);
            txtNombreColumnistas.setBackgroundColor(Color.BLACK);

            indexLayout.setBackgroundColor(Color.BLACK);
            // mAdapter must exist before CargarColumnas runs further down, since that method calls
            // notifyDataSetChanged on it.
            mAdapter = new SimpleAdapter(
                    mContext, listaNotas, R.layout.renglon_columnas_nocturno,
                    new String[]{"titulo", "descripcion",
                            "imagenota", "credito",}, new int[]{
                    R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.Autor});
        } else {
            mAdapter = new SimpleAdapter(
                    mContext, listaNotas, R.layout.renglon_columnas,
                    new String[]{"titulo", "descripcion",
                            "imagenota", "credito",}, new int[]{
                    R.id.Titulo, R.id.Descripcion, R.id.imageNota, R.id.Autor});
        }

        btnRefresh = (ImageView) rootView.findViewById(R.id.btnRefresh);
        btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);
        list = (ExpandedListView) rootView.findViewById(R.id.list);
        listColumnistas = (ExpandableListView) rootView.findViewById(R.id.list2);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent configScreen = new Intent(mContext, ConfiguraNotificacionesPaso2.class);
                configScreen.putExtra("primeraVez", false);
                // Started for a result with code 2 so that onActivityResult can restyle the screen
                // when the settings screen closes.
                startActivityForResult(configScreen, 2);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MostrarMenu();
            }
        });

        // Fills listaNotas from whatever ColumnasParser.notasList already holds; no download
        // happens here.
        CargarColumnas();

        prepareListData();

        mAdapter.setViewBinder(new ImageViewBinder());
        list.setAdapter(mAdapter);

        listAdapterColumnistas = new ColumnistasAdapter(mContext, listDataHeader, listDataChild);

        listColumnistas.setAdapter(listAdapterColumnistas);

        listColumnistas.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView listColumnistas,
                                        View v, int groupPosition, int childPosition, long id) {
                // The group position is used directly as an index into the parser's columnist
                // list, which relies on the adapter's groups being in the same order as that list.
                Columnista col = ColumnistasParser.listadoColumnistas.get(groupPosition);

                String url = col.Url;

                Intent detalle = new Intent(v.getContext(),
                        NoticiasDetalleOffLineActivity.class);
                detalle.putExtra("url", url);
                startActivityForResult(detalle, 0);

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        listColumnistas.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupIndex) {
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Sets the columnist list's height to the index column's natural height. Measuring with
        // UNSPECIFIED specs gives the size the letters need, so both columns line up.
        ViewGroup.LayoutParams params = listColumnistas.getLayoutParams();
        indexLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        params.height = indexLayout.getMeasuredHeight();
        listColumnistas.setLayoutParams(params);
        listColumnistas.requestLayout();

        viewPager.setAdapter(new CartonesAdapter(mContext));
        mPageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.carousel_columnas_pageindicator);
        mPageIndicator.setViewPager(viewPager);

        mFlechaIzq = (ImageView) rootView.findViewById(R.id.flecha_izq);
        mFlechaIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The lower bound check keeps the left arrow from moving before the first page.
                if(viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        mFlechaDer = (ImageView) rootView.findViewById(R.id.flecha_der);
        mFlechaDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The upper bound check against the adapter's count keeps the right arrow from
                // moving past the last page.
                if(viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });


        pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is created on each pull, since an AsyncTask instance can only be
                // executed once.
                RefreshAsync refresh = new RefreshAsync();
                refresh.execute();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                // Values are read from the tapped row's map; "identificador", "idseccion" and
                // "numcom" are stored as Integer by CargarColumnas, which these casts rely on.
                Integer idNota = (Integer)listaNotas.get(position).get("identificador");
                Integer IdSeccion = (Integer)listaNotas.get(position).get("idseccion");
                Integer NumCom = (Integer)listaNotas.get(position).get("numcom");
                String url = (String)listaNotas.get(position).get("url");
                String web = (String)listaNotas.get(position).get("web");
                String titulo = (String)listaNotas.get(position).get("titulo");

                ArrayList<String> urlNoticias = new ArrayList<String>();
                ArrayList<Integer> idNoticias = new ArrayList<Integer>();
                ArrayList<String> tituloNoticias = new ArrayList<String>();

                for (int i = 0; i < ColumnasParser.notasList.getTitulo().size(); i++) {
                    // The == test matches when both section ids are null or the same object, and
                    // equals covers equal values in different Integer objects. Together they
                    // gather every note of the tapped note's section, in feed order, for the
                    // detail screen.
                    if (IdSeccion == ColumnasParser.notasList.getIdSeccion().get(i)
                            || (IdSeccion != null && IdSeccion.equals(ColumnasParser.notasList.getIdSeccion().get(i)))) {

                        urlNoticias.add(ColumnasParser.notasList.getUrl().get(i));
                        idNoticias.add(ColumnasParser.notasList.getIdentificador().get(i));
                        tituloNoticias.add(ColumnasParser.notasList.getTitulo().get(i));
                    }
                }

                Intent detalle = new Intent(v.getContext(),
                        NoticiasDetalleActivity.class);

                detalle.putExtra("web", web);
                // The detail screen receives the tapped note's data together with the parallel
                // lists of ids, URLs and titles for its section.
                detalle.putExtra("tipoNota", 3);
                detalle.putExtra("url", url);
                detalle.putExtra("index", position);
                detalle.putExtra("numcom", NumCom);
                detalle.putExtra("titulo", titulo);
                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                detalle.putStringArrayListExtra("urlnotas", urlNoticias);
                detalle.putStringArrayListExtra("titulosnotas",
                        tituloNoticias);

                detalle.putExtra("identificador", idNota);
                startActivityForResult(detalle, 0);
            }
        });

        // Called after the adapter is set, so that the list's own calcularAltura sees the loaded
        // rows.
        list.calcularAltura();

        return rootView;
    }

    /**
     * Binds the "imagenota" value to the row's ImageView and leaves every other view to
     * SimpleAdapter's default binding.
     */
    private class ImageViewBinder implements SimpleAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            boolean result = false;

            switch (view.getId()) {

                case R.id.imageNota:
                    ImageView imageNota = (ImageView) view;
                    // SimpleAdapter passes an empty string when a row has no "imagenota" key, so
                    // photo-less notes get the placeholder; any value of 10 characters or fewer is
                    // treated the same way.
                    if (textRepresentation.length() > 10) {
                        ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota);
                    } else {
                        imageNota.setImageResource(R.drawable.placeholder);
                    }
                    // Returning true tells SimpleAdapter the image view is already handled; the
                    // false result for other views lets it set their text itself.
                    result = true;
                    break;
            }
            return result;
        }
    }

    /**
     * Assumes the hosting activity is an ImparcialActivity; any other host makes the cast fail.
     */
    private void MostrarMenu() {
        ((ImparcialActivity) getActivity()).open();
    }


    /**
     * Rebuilds listaNotas from the parallel lists in ColumnasParser.notasList, which are read by
     * the same index i and so are expected to be at least as long as the title list.
     */
    private void CargarColumnas() {
        // Clearing in place keeps the list object shared with mAdapter, so notifyDataSetChanged
        // below shows the new rows.
        listaNotas.clear();
        imageDownloader = new ImageDownloader();

        for (int i = 0; i < ColumnasParser.notasList.getTitulo().size(); i++) {
            HashMap<String, Object> notasEnSeccion = new HashMap<String, Object>();

            notasEnSeccion.put("titulo", ColumnasParser.notasList.getTitulo().get(i));
            notasEnSeccion.put("descripcion", ColumnasParser.notasList.getDescripcion().get(i));
            notasEnSeccion.put("url", ColumnasParser.notasList.getUrl().get(i));
            notasEnSeccion.put("web", ColumnasParser.notasList.getWeb().get(i));
            notasEnSeccion.put("identificador", ColumnasParser.notasList.getIdentificador().get(i));
            notasEnSeccion.put("idseccion", ColumnasParser.notasList.getIdSeccion().get(i));
            notasEnSeccion.put("numcom", ColumnasParser.notasList.getNumCom().get(i));
            notasEnSeccion.put("credito", ColumnasParser.notasList.getCredito().get(i));

            // A photo URL of "0" means the note has no image, so the key is left out and the
            // binder shows the placeholder. Otherwise the relative path is appended to
            // R.string.url_principal.
            if (!"0".equals(ColumnasParser.notasList.getUrlFoto().get(i))) {

                notasEnSeccion.put("imagenota", 
                        mContext.getString(R.string.url_principal) + 
                        ColumnasParser.notasList.getUrlFoto().get(i));
            }

            listaNotas.add(notasEnSeccion);
        }
        // Must run on the UI thread; RefreshAsync calls this method from onPostExecute for that
        // reason.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads columnas.xml from the site root in R.string.url_principal and streams it through a
     * SAX reader with ColumnasParser as content handler. CargarColumnas reads
     * ColumnasParser.notasList afterwards. The method does network I/O, so it runs from
     * RefreshAsync's background thread.
     */
    private void CargarXml() {
        try {

           
            SAXParserFactory spf = SAXParserFactory.newInstance();
            
            SAXParser sp = spf.newSAXParser();
            
            XMLReader xr = sp.getXMLReader();

            // No resolver entidades externas del XML remoto
            try {
                // If the parser rejects these features the exception is ignored and parsing
                // continues with the parser's defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // el parser no admite estas opciones
            }
            
            URL sourceUrl = new URL(mContext.getResources().getString(R.string.url_principal)
                    + "/iphone/xml/columnas.xml");
            ColumnasParser columnasParser = new ColumnasParser();
            
            xr.setContentHandler(columnasParser);
            
            // Parsing is streamed straight from the URL connection, so the handler receives events
            // as the data arrives.
            xr.parse(new InputSource(sourceUrl.openStream()));
            
        } catch (Exception e) {
            
            // Any failure, including network or parse errors, is only printed, so the refresh
            // still finishes and rebuilds rows from whatever the parser holds.
            System.out.println("XML Pasing Excpetion = " + e);
        }
    }

    /**
     * Runs CargarXml off the UI thread and then refreshes the notes list and stops the
     * pull-to-refresh spinner on the UI thread.
     */
    private class RefreshAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            CargarXml();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the download, so the adapter can be notified here. The
            // columnist index is not rebuilt on refresh.
            CargarColumnas();

            // Hides the spinner even if CargarXml failed, since that method swallows its
            // exceptions.
            pullToRefresh.setRefreshing(false);
        }
    }

}
