/*
 * Binds stored offline notes to list rows: each row shows a title in a bundled bold font, a
 * description, an optional picture fetched through Shutterbug, and a button that removes the note.
 * Removal first deletes the database record by its "identificador". It then drops the same entry
 * from arrNotas, which is the list the superclass also reads, and asks the list to redraw.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.R;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialAdapterOffLine extends SimpleAdapter {
	LayoutInflater mInflater;
	ArrayList<HashMap<String, ?>> arrNotas;
	SpecialAdapterOffLine adap;
	Context mContext;
	public SpecialAdapterOffLine(Context context,
			ArrayList<HashMap<String, ?>> listanotas, int resource, String[] from,
			int[] to) {
		super(context, listanotas, resource, from, to);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrNotas = listanotas;
		mContext= context;
	}
	public void refresh() {

		notifyDataSetChanged();
	}
	/**
	 * Each row map must hold Strings under "titulo", "descripcion" and "imagenota" and an Integer
	 * under "identificador"; other value types fail on the casts.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_offline, parent,
					false);

		final HashMap<String, Object> arrDatos;
		arrDatos = (HashMap<String, Object>) arrNotas.get(position);

		TextView txtTitulo = (TextView) convertView.findViewById(R.id.Titulo);
		
		Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
                "font/BentonSansComp-Bold.otf");
		
		txtTitulo.setTypeface(custom_font);
		txtTitulo.setText((String) arrDatos.get("titulo"));

		TextView txtDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
		txtDescripcion.setText((String) arrDatos.get("descripcion"));

        ImageView imageNota = (ImageView) convertView.findViewById(R.id.imageNota);
        String urlImage=(String) arrDatos.get("imagenota");
        if(urlImage!=null){
            // A null URL or one of 10 characters or fewer loads nothing; otherwise every "-sec"
            // substring is removed before the download.
            if(urlImage.length()>10){
                ShutterbugManager.getSharedImageManager(mContext).download(urlImage.replace("-sec", ""), imageNota);
            }
        }

        Button btnSave = (Button) convertView.findViewById(R.id.btnSave);

        // The listener is replaced on every bind, so it uses this row's map and position; deleting
        // the second of three notes removes index 1 and leaves two rows.
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int identificador = (Integer) arrDatos.get("identificador");
                // A fresh DbAdapter is opened and closed around the single delete, since the
                // adapter keeps no DbAdapter of its own.
                DbAdapter dbHelper = new DbAdapter(mContext);
                dbHelper.open();
                dbHelper.deleteNotaOffline(identificador);
                dbHelper.close();

                arrNotas.remove(position);
                refresh();
            }
            });
		return convertView;
	}
}
