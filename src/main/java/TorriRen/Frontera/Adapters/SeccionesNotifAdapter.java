/*
 * Lists every section with a switch for its notifications, reading and writing the notification
 * flags of the list returned by SeccionesParser.getSeccionesList(). Toggling a switch only updates
 * that list in memory at the row's position. getItemId returns the section identifier.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

public class SeccionesNotifAdapter extends BaseAdapter {

	Secciones listaSecciones;
	LayoutInflater mInflater;
	Context ctx;
	
	public SeccionesNotifAdapter(Context context) {
		listaSecciones = SeccionesParser.getSeccionesList();
		ctx = context;
	}
	
	@Override
	public int getCount() {
		return listaSecciones.getIdentificador().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return listaSecciones.getIdentificador().get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.renglon_notificaciones, parent, false);
		}
		
		TextView txtNombreSeccion = (TextView) convertView.findViewById(R.id.txtNombreSeccion);
		txtNombreSeccion.setText(listaSecciones.getTitulo().get(position));
		
		Switch chkSeccion = (Switch) convertView.findViewById(R.id.chkSeccion);
		chkSeccion.setTag(position);
		// Only the value 1 turns the switch on; any other value leaves it off.
		if(listaSecciones.getNotificacion().get(position) == 1)
			chkSeccion.setChecked(true);
		else
			chkSeccion.setChecked(false);
		
		// A new listener is set on each bind with this call's position, so a recycled row writes 1
		// or 0 to the index it currently shows.
		chkSeccion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View check) {
				Switch c = (Switch) check;
				if(c.isChecked()) 
					listaSecciones.getNotificacion().set(position, 1);
				else 
					listaSecciones.getNotificacion().set(position, 0);
			}
		});
		
		return convertView;
	}
}
