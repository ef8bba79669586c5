/*
 * Lists the pages of a printed edition as rows of two thumbnails, with page URLs taken from the
 * list given to the constructor. Row p shows pages 2p and 2p+1, so five pages make three rows, the
 * last holding page 4 alone. Tapping a thumbnail stores its page index as PAGINA_SELECCIONADA on
 * the host activity's own intent. It then sets that intent as an OK result and finishes the
 * activity, handing the choice back to its caller.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.R;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

public class EdicionImpresaPaginasAdapter extends BaseAdapter{

	FragmentActivity mActivity;
	LayoutInflater mInflater;
	ShutterbugManager mShutterbug;
	ArrayList<String> mPaginas;
	
	public EdicionImpresaPaginasAdapter(FragmentActivity activity, ArrayList<String> paginas) {
		
		mActivity = activity;
		
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mShutterbug = ShutterbugManager.getSharedImageManager(mActivity);
		mPaginas = paginas;
		
	}
	
	@Override
	public int getCount() {
		
		// A null list yields no rows; dividing by 2.0 keeps the half row that integer division
		// would drop, so 5 pages give ceil(2.5) = 3.
		return mPaginas != null ? (int) Math.ceil(mPaginas.size() / 2.0) : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data objects; getItem and getItemId both just return the row position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// Recycled rows are reused, so images, visibility and listeners are all reset below on
		// every call.
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.simple_item_two_images, parent, false);
		
		
		ImageView mImage1 = (ImageView) convertView.findViewById(R.id.image1);
		ImageView mImage2 = (ImageView) convertView.findViewById(R.id.image2);
		// Row 2, for example, covers pages 4 and 5.
		final int index1 = position * 2;
		final int index2 = index1+1;

		mShutterbug.download(mPaginas.get(index1), mImage1);
		// With an odd page count, the last row's second slot gets no download. It is hidden, so
		// a recycled row shows no stale page there and offers no page to tap.
		if(index2 < mPaginas.size())
			mShutterbug.download(mPaginas.get(index2), mImage2);
		mImage2.setVisibility(index2 < mPaginas.size() ? View.VISIBLE : View.INVISIBLE);
		
		mImage1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.setResult(FragmentActivity.RESULT_OK, mActivity.getIntent().putExtra("PAGINA_SELECCIONADA", index1));
				mActivity.finish();
			}
		});
		mImage2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.setResult(FragmentActivity.RESULT_OK, mActivity.getIntent().putExtra("PAGINA_SELECCIONADA", index2));
				mActivity.finish();
			}
		});
		
		
		return convertView;
		
	}

}
