package TorriRen.Frontera.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * Sizes the list to all its rows, so it shows whole inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren3(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Called from onCreate, before the list has a width, so rows are measured unbounded.
		int libre = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int alto = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View renglon = adapter.getView(i, null, listView);
			renglon.measure(libre, libre);
			alto += renglon.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = alto + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Loads the page into a WebView that keeps it in the cache, under the URL that
	 * NoticiasDetalleOffLineActivity later opens with LOAD_CACHE_ELSE_NETWORK.
	 */
	public static void agregarPaginaCache(Context context, String url) {
		new WebView(context).loadUrl(url.replace("http://", "https://") + (ModoNocturno.activado() ? "?luzbaja=1" : "?luzbaja=0"));
	}

	/**
	 * True when storage may be used; otherwise asks for it with request code 123, which
	 * ReporteroCaptura.onRequestPermissionsResult answers, and returns false.
	 */
	public static boolean checkPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		ActivityCompat.requestPermissions((Activity) context,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
		return false;
	}
}
