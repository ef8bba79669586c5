/*
 * Lists Feature entries, each row showing only the feature's image. The list is held by reference,
 * so the caller's changes show on the next redraw. The image comes from Shutterbug's shared
 * manager, or the placeholder is used when the URL is missing or too short.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.Entidades.Feature;
import TorriRen.Frontera.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

/**
 * One row per feature, showing its image. Positions are indexes of the list, as the fragments'
 * click handlers expect.
 */
public class FeatureAdapter extends BaseAdapter {

	Context ctx;
	ArrayList<Feature> lista;
	LayoutInflater mInflater;

	public FeatureAdapter(Context context, ArrayList<Feature> lista) {
		this.ctx = context;
		this.lista = lista;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, matching the list index the click handlers use.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.renglon_feature, parent, false);

		ImageView imgFeature = (ImageView) convertView.findViewById(R.id.imgFeature);
		String urlImage = lista.get(position).Imagen;
		// A null URL or one of 10 characters or fewer gets the placeholder; setting it on each
		// bind also clears the image a recycled row showed before.
		if (urlImage != null && urlImage.length() > 10)
			ShutterbugManager.getSharedImageManager(ctx).download(urlImage, imgFeature);
		else
			imgFeature.setImageResource(R.drawable.placeholder);

		return convertView;
	}
}
