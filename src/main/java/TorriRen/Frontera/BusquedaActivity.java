/*
 * Lists the news items whose title contains a search text and opens the chosen item in the detail
 * screen. search() filters the parser's parallel lists into a static list of maps. A SimpleAdapter
 * shows that list, and a custom binder loads each image by URL. A click collects every item in the
 * same section so the detail screen can page through them, and the button calls open() on the host
 * activity.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.Utils.ImageDownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BusquedaActivity extends Fragment {

    Context mContext;
    ListView list;

    /**
     * Static, so the results are shared by every instance of this fragment and stay until the next
     * search clears them. The adapter reads this list directly.
     */
    static final ArrayList<HashMap<String, ?>> listaNotas = new ArrayList<HashMap<String, ?>>();
    SimpleAdapter mAdapter;

    Button btnSecciones;
    private ImageDownloader imageDownloader;
    protected ListView employeeList;

    protected String searchText;

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.busqueda, container, false);

        mContext = getActivity();

        btnSecciones = (Button)rootView.findViewById(R.id.btnSecciones);

        //listaPrincipal
        list = (ListView) rootView.findViewById(R.id.list);

        // Keys map in order to views: titulo to Titulo, descripcion to Descripcion and imagenota
        // to imageNota. The image key is bound through ImageViewBinder instead of as text.
        mAdapter = new SimpleAdapter (
                mContext, listaNotas,
                R.layout.renglon_noticias,
                new String[] { "titulo", "descripcion", "imagenota" },
                new int[] { R.id.Titulo, R.id.Descripcion, R.id.imageNota });
        mAdapter.setViewBinder (new ImageViewBinder ());

        list.setAdapter(mAdapter);

        //registramos escucha de eventos para click

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {

                // Each row map holds the parser fields copied in search(), so these keys must
                // match the ones put there.
                Integer idNota = (Integer) listaNotas.get(position).get("identificador");
                Integer IdSeccion = (Integer) listaNotas.get(position).get("idseccion");
                Integer NumCom = (Integer) listaNotas.get(position).get("numcom");
                String url = (String) listaNotas.get(position).get("url");
                String web = (String) listaNotas.get(position).get("web");
                String titulo = (String) listaNotas.get(position).get("titulo");


                ArrayList<String> urlNoticias = new ArrayList<String>();
                ArrayList<Integer> idNoticias = new ArrayList<Integer>();
                ArrayList<String> tituloNoticias = new ArrayList<String>();

                // Gathers, in parser order, every item whose section equals the clicked item's
                // section. Example: if items 2, 5 and 7 share a section and item 5 was clicked,
                // each list gets three entries and index is 1. With a null section the lists stay
                // empty and index is -1.
                for(int i=0;i<NotasParser.getList().getTitulo().size();i++)
                {
                    if(IdSeccion != null && IdSeccion.equals(NotasParser.getList().getIdSeccion().get(i)))
                    {
                        urlNoticias.add(NotasParser.getList().getUrl().get(i));
                        idNoticias.add(NotasParser.getList().getIdentificador().get(i));
                        tituloNoticias.add(NotasParser.getList().getTitulo().get(i));
                    }
                }


                Intent detalle = new Intent(v.getContext(), NoticiasDetalleActivity.class);
                detalle.putExtra("web", web);
                detalle.putExtra("url", url);
                detalle.putExtra("index", idNoticias.indexOf(idNota));
                detalle.putExtra("numcom", NumCom);
                detalle.putExtra("titulo", titulo);
                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                detalle.putStringArrayListExtra("urlnotas", urlNoticias);
                detalle.putStringArrayListExtra("titulosnotas", tituloNoticias);

                detalle.putExtra("identificador", idNota);
                startActivityForResult(detalle, 0);
            }
        });

        // The host activity must be an ImparcialActivity, or the cast throws.
        btnSecciones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImparcialActivity)getActivity()).open();
            }
        });

        // The search runs only when arguments were given. Otherwise the view shows whatever the
        // static list already holds.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            searchText = bundle.getString("searchText");
            search();

        }


        return rootView;
    }

    /**
     * Needs mAdapter to exist and searchText to be non-null. Matching is a case-insensitive
     * substring test on the title, so "gol" matches both "Golpe de estado" and "El GOL". All the
     * parser's lists are read at the same index i, so each must be at least as long as the title
     * list.
     */
    public void search(){
        listaNotas.clear();

        imageDownloader = new ImageDownloader();

        for (int i = 0; i < NotasParser.getList().getTitulo().size(); i++) {
            String tituloNota = NotasParser.getList().getTitulo().get(i).toLowerCase();
            if (tituloNota.indexOf(searchText.toLowerCase()) >= 0) {
                HashMap<String, Object> notasEnSeccion = new HashMap<String, Object>();
                notasEnSeccion.put("titulo", NotasParser.getList().getTitulo().get(i));
                notasEnSeccion.put("descripcion", NotasParser.getList().getDescripcion().get(i));
                notasEnSeccion.put("url", NotasParser.getList().getUrl().get(i));
                notasEnSeccion.put("web", NotasParser.getList().getWeb().get(i));
                notasEnSeccion.put("identificador", NotasParser.getList().getIdentificador().get(i));
                notasEnSeccion.put("idseccion", NotasParser.getList().getIdSeccion().get(i));
                notasEnSeccion.put("numcom", NotasParser.getList().getNumCom().get(i));
                // A row with no imagenota entry binds an empty text, which the binder turns into
                // the placeholder image.
                if(NotasParser.getList().getUrlFoto().get(i)!="0")
                notasEnSeccion.put("imagenota", NotasParser.getList().getUrlFoto().get(i));

                listaNotas.add(notasEnSeccion);
            }
        }

        // Refreshes the list view after the static list has been refilled.
        mAdapter.notifyDataSetChanged();
    }

    private class ImageViewBinder implements SimpleAdapter.ViewBinder {

        public boolean setViewValue(View view, Object data, String textRepresentation) {
            boolean isBound = false;

            switch ( view.getId() ) {
                case R.id.imageNota:
                    ImageView imageNota = (ImageView) view;
                    // Text longer than 10 characters is treated as an image URL and downloaded
                    // into the view. Shorter text, including the empty text of a missing key,
                    // shows the placeholder.
                    if (textRepresentation.length()>10) {
                        ShutterbugManager.getSharedImageManager(mContext).download(textRepresentation, imageNota);
                    } else
                    {
                        imageNota.setImageResource(R.drawable.placeholder);
                    }
                    isBound = true;
                    break;
            }

            // Returning false for every other view leaves their default text binding to
            // SimpleAdapter.
            return isBound;
        }
    }

}
