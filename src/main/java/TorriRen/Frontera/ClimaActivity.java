/*
 * Shows the weather page in a WebView. Its URL is the url_principal string resource plus
 * /Clima/HomeMovil.aspx and a luzbaja flag, 1 in night mode and 0 otherwise. A progress dialog
 * appears when a load starts, and the WebViewClient dismisses it and stops the pull-to-refresh
 * spinner when the page finishes. The refresh icon opens ConfiguraNotificacionesPaso2, and coming
 * back with request code 2 recolours the screen and reloads the page.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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

public class ClimaActivity extends Fragment {

	/**
	 * Holds the latest dialog; each new load replaces it, and onPageFinished dismisses whichever
	 * one is current.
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
		// Only request code 2 is checked, whatever the resultCode, so returning from the settings
		// screen always reloads the page.
		if (requestCode == 2) 
		{
			if(ModoNocturno.activado()) {
				// Both colours are set in each branch, so turning night mode off brings back
				// white, which onCreateView never sets.
				lyMain.setBackgroundColor(Color.BLACK);
				txtNombreSeccion.setTextColor(Color.WHITE);
				webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=1");
			}
			else {
				lyMain.setBackgroundColor(Color.WHITE);
				txtNombreSeccion.setTextColor(Color.BLACK);
				webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=0");
			}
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
		txtNombreSeccion.setText("CLIMA");
		btnMenu = (ImageView) rootView.findViewById(R.id.btnMenu);
		pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		lyMain = (RelativeLayout) rootView.findViewById(R.id.lyMain);
		
		// Colours change here only in night mode; otherwise the layout's defaults stay.
		if(ModoNocturno.activado()) {
			lyMain.setBackgroundColor(Color.BLACK);
			txtNombreSeccion.setTextColor(Color.WHITE);
		}
		
		webView =(WebView) rootView.findViewById(R.id.webView); 
		webView.getSettings().setJavaScriptEnabled(true);

		 webView.setWebViewClient(new WebViewClient() {    
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        view.loadUrl(url);
			        return true;
			    }

			    @Override
			    public void onPageFinished(WebView view, String url) {
			        // pd is checked for null before dismissing it, and clearing the refreshing
			        // state also ends a pull-to-refresh.
			        if (pd!=null) pd.dismiss();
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
				// Request code 2 sends the return from this screen to onActivityResult.
				Intent configScreen = new Intent(mContext, ConfiguraNotificacionesPaso2.class);
				configScreen.putExtra("primeraVez", false);
				 //Al regresar se vuelve a aplicar el modo nocturno en onActivityResult
				startActivityForResult(configScreen,2);
			}
		});
		
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads the page with the current night-mode flag; no dialog is shown, because
				// the swipe spinner marks progress.
				try {

					if(ModoNocturno.activado())
					webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=1");
					else webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=0");
					
					} catch (Exception e) {
						System.out.println("XML Pasing Exception = " + e);
					}

				
			}
		});

		
		if(ModoNocturno.activado())
		webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=1");
		else webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx" + "?luzbaja=0");
		// The dialog can't be cancelled by the user; it is dismissed in onPageFinished.
		pd = ProgressDialog.show(mContext, "Cargando página", "Espere un momento", true, false);
		
		return rootView;
	}
	
	/**
	 * Loads the page without the luzbaja parameter and shows the dialog; any exception is printed,
	 * not thrown.
	 */
	private void CargarXml() {
		try {

			webView.loadUrl(getResources().getString(R.string.url_principal) + "/Clima/HomeMovil.aspx");
			pd = ProgressDialog.show(mContext, "Cargando página", "Espere un momento", true, false);
			
		} catch (Exception e) {
			System.out.println("XML Pasing Exception = " + e);
		}
	}
	
	/**
	 * Runs CargarXml from doInBackground; onPreExecute and onPostExecute do nothing.
	 */
	private class RefreshAsync extends AsyncTask<Void, Void, Void> 
	{
		@Override
        protected void onPreExecute() {

        }
		@Override
		protected Void doInBackground(Void... arg0) {
			
			CargarXml();
			
			return null;
		}

		@Override
        protected void onPostExecute(Void result) {

		}
	}
	
}
