/*
 * Drives the drawer menu. Group titles come from grupos in order, and a group's children are the
 * list stored in itemsCollection under that title string. Both collections are held by reference,
 * not copied, so the caller's changes show once the list redraws. Group and child ids are plain
 * positions.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The drawer menu: one group per title, with the children stored under that title. A group
 * without an entry has no children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	Context ctx;
	List<String> grupos;
	Map<String, List<String>> itemsCollection;
	LayoutInflater mInflater;

	/**
	 * Children are looked up by title text, so two groups with the same title share one child
	 * list.
	 */
	public ExpandableListAdapter(Context context, List<String> grupos, Map<String, List<String>> itemsCollection) {
		this.ctx = context;
		this.grupos = grupos;
		this.itemsCollection = itemsCollection;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A missing entry would fail here, but the list only asks for children below
		// getChildrenCount, which is 0 for such a group.
		return itemsCollection.get(grupos.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_menu_item, parent, false);

		((TextView) convertView.findViewById(R.id.txtItem)).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> items = itemsCollection.get(grupos.get(groupPosition));
		// For example, a title with no entry in the map reports 0 children, so expanding it shows
		// nothing instead of throwing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grupos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return grupos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_menu_grupo, parent, false);

		((TextView) convertView.findViewById(R.id.txtGrupo)).setText(grupos.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and change if the caller edits grupos, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the section clicks never reach onChildClick.
		return true;
	}
}
