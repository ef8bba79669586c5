/*
 * Shows a full-screen pager of photos. The URLs in "Extra.IMAGES" become PhotoView pages that
 * Shutterbug fills, and each page is created and removed as the pager moves. The caption line is
 * set through mostrarPie, once for page 0 at start and then whenever a page is selected. All
 * extras are read once in onCreate.
 */
package TorriRen.Frontera;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the photos in "Extra.IMAGES" (may be empty) with the "titulo" heading and the
 * caption "arrPies"[i] of the page shown, or the fixed "descripcion" when "descripcion_estatica".
 */
public class ImagePagerActivity extends Activity {

	String[] imageUrls;
	ArrayList<String> arrPies;
	String descripcion;
	boolean descripcionEstatica;

	HackyViewPager mViewPager;
	TextView txtPie;
	Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_pager);

		mActivity = this;
		imageUrls = getIntent().getStringArrayExtra("Extra.IMAGES");
		// Not sent by Principal; Sociales pages send no title.
		arrPies = getIntent().getStringArrayListExtra("arrPies");
		descripcion = getIntent().getStringExtra("descripcion");
		// Defaults to false, so without the flag the captions come from arrPies.
		descripcionEstatica = getIntent().getBooleanExtra("descripcion_estatica", false);

		((TextView) findViewById(R.id.txtTitulo)).setText(getIntent().getStringExtra("titulo"));
		txtPie = (TextView) findViewById(R.id.txtPie);

		mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mostrarPie(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first caption is set here by
		// hand.
		mostrarPie(0);
	}

	void mostrarPie(int position) {
		if (descripcionEstatica) {
			txtPie.setText(descripcion);
		} else if (arrPies != null && position < arrPies.size()) {
			txtPie.setText(arrPies.get(position));
		} else {
			txtPie.setText("");
		}
	}

	/**
	 * Builds a new PhotoView for each page and removes it in destroyItem. The view itself is the
	 * page key, which is why isViewFromObject compares identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView mImage = new PhotoView(mActivity);
			ShutterbugManager.getSharedImageManager(mActivity).download(imageUrls[position], mImage);
			// The view must be added to the container here; the pager displays only what
			// instantiateItem attaches.
			container.addView(mImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return mImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
