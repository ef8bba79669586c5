/*
 * A SimpleAdapter whose getView skips the from/to binding. It fills each row directly from the
 * "pathfoto", "titulo" and "fecha" entries of the map at that position. The list passed in is
 * kept, so later changes to it show up in the rows.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleAdapterOffline extends SimpleAdapter {
  
  Context context;
  private ArrayList<HashMap<String, ?>> results;

  public SimpleAdapterOffline(Context context,
               ArrayList<HashMap<String, ?>> listadescargas, int resource,
               String[] from, int[] to) {
      super(context, listadescargas, resource, from, to);
      this.context = context;
      this.results = listadescargas;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
      View v = view;
      // Reuses a recycled row when one is given. Inflating with a null parent drops the layout
      // params of the row's root element.
      if (v == null) {
          LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          v = inflater.inflate(R.layout.renglon_lista_descargas, null);
      }
      ImageView img= (ImageView)v.findViewById(R.id.imgPortada);
      // Each map value must be a String, or the cast throws ClassCastException.
      String pathfoto = (String)results.get(position).get("pathfoto");
      // The image file is decoded at full size on every getView call. A path that cannot be
      // decoded gives a null bitmap, which clears the image.
      img.setImageBitmap(BitmapFactory.decodeFile(pathfoto));
	  TextView txtTituloDescarga = (TextView)v.findViewById(R.id.txtTituloDescarga);
	  txtTituloDescarga.setText((String)results.get(position).get("titulo"));
      TextView txtFechaDescarga = (TextView)v.findViewById(R.id.txtFechaDescarga);
	  txtFechaDescarga.setText((String)results.get(position).get("fecha"));
      return v;
  }
}
