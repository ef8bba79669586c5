/*
 * Shows the border crossings page in a WebView and themes its header to match ModoNocturno. The
 * first load and each return from the settings screen show a non-cancelable ProgressDialog, and
 * onPageFinished dismisses it. Pull-to-refresh reloads without the dialog, and the same callback
 * stops its spinner. The refresh button opens ConfiguraNotificacionesPaso2 with request code 2,
 * and onActivityResult then reapplies the colours and reloads the page. The menu button opens the
 * drawer through ImparcialActivity.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A Fragment that shows the border crossings page in a WebView, as ClimaActivity does for the
 * weather, with the luzbaja parameter for night mode.
 */
public class GaritasActivity extends Fragment {

	/**
	 * Holds the latest dialog; it is reassigned on each load and onPageFinished dismisses
	 * whichever is current.
	 */
	protected ProgressDialog pd;
	Context mContext;
	ImageView btnRefresh;
	ImageView btnMenu;
	WebView webView;
	SwipeRefreshLayout pullToRefresh;
	RelativeLayout lyMain;
	TextView txtNombreSeccion;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the settings screen: colours and page follow the night mode again.
		if (requestCode == 2)
		{
			if(ModoNocturno.activado()) {
				lyMain.setBackgroundColor(Color.BLACK);
				txtNombreSeccion.setTextColor(Color.WHITE);
			}
			else {
				// Both modes are set here because the view may already be showing night colours
				// from onCreateView.
				lyMain.setBackgroundColor(Color.WHITE);
				txtNombreSeccion.setTextColor(Color.BLACK);
			}
			CargarPagina();
			pd = ProgressDialog.show(mContext, "Cargando página", "Espere un momento", true, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.visorweb, container, false);

		mContext = getActivity();

		btnRefresh = (ImageView) rootView.findViewById(R.id.btnRefresh);
		txtNombreSeccion = (TextView) rootView.findViewById(R.id.txtNombreSeccion);
		txtNombreSeccion.setText("GARITAS");
		btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);
		pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		lyMain = (RelativeLayout) rootView.findViewById(R.id.lyMain);

		// Only night colours are applied at creation; in day mode the layout keeps its own
		// colours.
		if(ModoNocturno.activado()) {
			lyMain.setBackgroundColor(Color.BLACK);
			txtNombreSeccion.setTextColor(Color.WHITE);
		}

		webView =(WebView) rootView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (pd!=null) pd.dismiss();
				// Runs after any load, so it ends both the dialog and the swipe spinner, whichever
				// one that load started.
				pullToRefresh.setRefreshing(false);
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImparcialActivity)getActivity()).open();
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the settings screen; onActivityResult applies the night mode on return.
				Intent configScreen = new Intent(mContext, ConfiguraNotificacionesPaso2.class);
				configScreen.putExtra("primeraVez", false);
				// The request code 2 is what onActivityResult checks before reloading.
				startActivityForResult(configScreen,2);
			}
		});

		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reloads without showing the ProgressDialog; only the spinner shows.
				CargarPagina();
			}
		});

		CargarPagina();
		pd = ProgressDialog.show(mContext, "Cargando página", "Espere un momento", true, false);

		return rootView;
	}

	private void CargarPagina() {
		// The mode is read on every load, so a reload after the settings screen uses the current
		// setting: for example url_principal + "/Garitas/HomeMovil.aspx?luzbaja=1" in night mode
		// and "?luzbaja=0" otherwise.
		if(ModoNocturno.activado())
			webView.loadUrl(getResources().getString(R.string.url_principal) + "/Garitas/HomeMovil.aspx" + "?luzbaja=1");
		else webView.loadUrl(getResources().getString(R.string.url_principal) + "/Garitas/HomeMovil.aspx" + "?luzbaja=0");
	}
}
