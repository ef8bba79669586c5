/*
 * Shows the features of type 1 from FeatureParser's shared list in a ListView and opens a tapped
 * feature's Url through an ACTION_VIEW intent. The filtered list is built once, when the fragment
 * object is constructed, so features that reach FeatureParser later do not appear until a new
 * instance is made. The Context saved between onAttach and onDetach launches the intent, and any
 * failure during a tap is logged.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.FeatureAdapter;
import TorriRen.Frontera.Entidades.Feature;
import TorriRen.Frontera.Parsers.FeatureParser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentFeature1 extends Fragment {
	ListView mList;
	FeatureAdapter mAdapter;
	Context mContext;
	int TIPO = 1;
	/**
	 * Evaluated during construction; TIPO is declared above, so it already holds 1 here.
	 */
	ArrayList<Feature> lista = getLista(TIPO);

	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public void onDetach() {
		super.onDetach();
		// Cleared on detach; a tap handled after this fails on the null context, and the Throwable
		// catch below logs it.
		mContext = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.feature_list, container, false);
		mList = (ListView) mView.findViewById(R.id.listView);
		mAdapter = new FeatureAdapter(getActivity(), lista);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Log.v("Depura", "FT:" + lista.size());
					Feature feat = lista.get(position);
					Log.v("Depura", "FT2:" + feat.Url);
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse(feat.Url.replace("http://", "https://")));
					mContext.startActivity(i);
				} catch (IllegalStateException exception) {
					Log.v("Depura", "FT3:" + exception.toString());
				} catch (Throwable throwable) {
					Log.v("Depura", "FT2:" + throwable.toString());
				}
			}
		});

		return mView;
	}

	/**
	 * Copies, in source order, each feature whose Tipo equals tipo; an empty source or no match
	 * gives an empty list.
	 */
	private ArrayList<Feature> getLista(int tipo) {
		ArrayList<Feature> listaTemp = new ArrayList<Feature>();
		for (int i = 0; i < FeatureParser.listaFeatures.size(); i++) {
			Feature feat = FeatureParser.listaFeatures.get(i);
			if (feat.Tipo == tipo) {
				listaTemp.add(feat);
			}
		}
		return listaTemp;
	}
}
