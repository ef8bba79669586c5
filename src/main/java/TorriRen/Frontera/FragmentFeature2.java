/*
 * Lists the features of type 2 from FeatureParser's shared list and opens a tapped one's Url
 * through an ACTION_VIEW intent started by the fragment itself. The list is filtered once, at
 * construction. The adapter and the tap handler read that same copy, so a row position maps
 * straight to its feature.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.FeatureAdapter;
import TorriRen.Frontera.Entidades.Feature;
import TorriRen.Frontera.Parsers.FeatureParser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentFeature2 extends Fragment {
	ListView mList;
	FeatureAdapter mAdapter;
	int TIPO = 2;
	/**
	 * Runs at construction, after TIPO has already been set to 2.
	 */
	ArrayList<Feature> lista = getLista(TIPO);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.feature_list, container, false);
	    mList = (ListView)mView.findViewById(R.id.listView);
	    mAdapter = new FeatureAdapter(getActivity(), lista);
	    mList.setAdapter(mAdapter);
	    
	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Any exception here is swallowed without logging, including the
		    	// ActivityNotFoundException startActivity throws when no app handles the url.
		    	try {
					Feature feat = lista.get(position);
		    		// Urls that URLUtil rejects are skipped, so the tap does nothing.
		    		if(URLUtil.isValidUrl(feat.Url)){
						Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						Log.v("Depura", "FC:" + feat.Url);
						i.setData(Uri.parse(feat.Url));
						startActivity(i);
	    			}
				}catch(IllegalStateException exception){
				} catch (Throwable throwable) {
				}
	        }
	    });
		
		return mView;
	}
	/**
	 * Returns, in source order, each shared feature whose Tipo matches; no match yields an empty
	 * list.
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
