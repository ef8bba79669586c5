/*
 * Feeds an expandable list straight from the static ColumnistasParser.listadoColumnistas. Each
 * group row shows a columnist's name and photo, and its single child row shows the biography.
 * Nothing is copied, so every call reads the list as it stands at that moment; the list must be
 * filled before the rows are drawn. Text colours are read from ModoNocturno on every bind, so each
 * row follows the night mode as of its last redraw.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.Entidades.Columnista;
import TorriRen.Frontera.Parsers.ColumnistasParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.HashMap;
import java.util.List;

/**
 * One group per columnist of ColumnistasParser.listadoColumnistas, in list order (the caller's
 * click handler indexes that list by group position), and one child with the biography.
 * The caller's header and child lists are not read.
 */
public class ColumnistasAdapter extends BaseExpandableListAdapter {

	Context ctx;
	LayoutInflater mInflater;

	/**
	 * Only the context is kept, to get the inflater here and the shared image manager in
	 * getGroupView; both list parameters are ignored.
	 */
	public ColumnistasAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
		this.ctx = context;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ColumnistasParser.listadoColumnistas.get(groupPosition).Biografia;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The list hands back recycled rows, so a row is inflated only when none is offered and
		// its content is then reset below.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_columnista_bio, parent, false);

		TextView txtBiografia = (TextView) convertView.findViewById(R.id.txtBiografia);
		txtBiografia.setText((String) getChild(groupPosition, childPosition));
		// The colour is set on every bind, not only at inflation, because a recycled row may still
		// carry the colour of the other mode.
		txtBiografia.setTextColor(ModoNocturno.activado() ? Color.WHITE : Color.BLACK);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A columnist always has exactly one child, the biography, so the list only ever asks for
		// child position 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ColumnistasParser.listadoColumnistas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ColumnistasParser.listadoColumnistas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_columnista, parent, false);

		Columnista col = ColumnistasParser.listadoColumnistas.get(groupPosition);
		TextView txtColumnista = (TextView) convertView.findViewById(R.id.txtColumnista);
		txtColumnista.setText(col.Nombre);
		txtColumnista.setTextColor(ModoNocturno.activado() ? Color.WHITE : Color.BLACK);

		// Because rows are recycled, the placeholder branch below is what clears a photo left in
		// the view by another columnist.
		ImageView imgColumnista = (ImageView) convertView.findViewById(R.id.imgColumnista);
		// A missing attribute arrives as the text "null".
		if (col.Foto.length() > 10)
			ShutterbugManager.getSharedImageManager(ctx).download(col.Foto, imgColumnista);
		else
			imgColumnista.setImageResource(R.drawable.placeholder);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and positions move when the static list is reloaded, so they cannot
		// be reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
