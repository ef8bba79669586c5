/*
 * Shows a news page in a WebView and prefers the cached copy over the network. The "url" extra is
 * switched from http to https and given a luzbaja query value of 1 or 0, following
 * ModoNocturno.activado(). The same flag sets the container's background to black or white. Both
 * the back key and the back image step back through the WebView's history and close the activity
 * only when there is nothing to go back to. The chrome client drives the window progress bar and
 * stacks the page's fullscreen view over relativeView until the page hides it.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NoticiasDetalleOffLineActivity extends Activity {
	
	private WebView webview;

    final Activity MyActivity = this;
    private View mView;
    
	// Metodo para controlar las teclas del equipo
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the down event of the back key is handled here; every other key goes to the
			// default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				switch (keyCode) {			
				case KeyEvent.KEYCODE_BACK:
					if (webview.canGoBack()) {
						webview.goBack();
					} else
						finish();
					// Returning true consumes the key, so the default back action, which would
					// close the activity at once, does not run.
					return true;
				}

			return super.onKeyDown(keyCode, event);
		}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.noticias_detalle_offline);
		
				
		Bundle bundel = getIntent().getExtras();		
		
		mView = findViewById(R.id.relativeView);
		webview = (WebView) findViewById(R.id.webview);		
		
		if (ModoNocturno.activado() == true)
		{
			Log.v("Hiram", "nocturno");
			 
			mView.setBackgroundColor(Color.BLACK);		
		}
		else
		{
			Log.v("Hiram", "no nocturno");		
			mView.setBackgroundColor(Color.WHITE);			
		}	
		
		
		
		ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
		btnRegresar.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {				
				if (webview.canGoBack()) {
					webview.goBack();
				} else
					finish();
			}
		});		
		
	    webview.setWebChromeClient(new WebChromeClient() {
	      public void onProgressChanged(WebView view, int progress) {
	        // Activities and WebViews measure progress with different scales.
	        // The progress meter will automatically disappear when we reach 100%
	        MyActivity.setProgress(progress * 100);	        
	      }
	      
		    // Holds the view added by onShowCustomView so that onHideCustomView removes that same
		    // view.
		    View mCustomView;

		    @Override
		    public void onShowCustomView(View view, CustomViewCallback callback) {
		        // This assumes relativeView in the layout is a RelativeLayout; the page's custom
		        // view is stacked on top of it until the page leaves fullscreen.
		        RelativeLayout mRelativeView = ((RelativeLayout)mView);
		        mRelativeView.addView(view);
		        mCustomView = view;
		    }

		    @Override
		    public void onHideCustomView() {
		        ((RelativeLayout)mView).removeView(mCustomView);
		        mCustomView = null;
		    }

	    });
	       
	    webview.setWebViewClient(new WebViewClient() {
	      // Links open inside this WebView rather than in another app, so they join the history
	      // that back walks through.
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return false;
	      }
	    });
	    
	    //Configuracion del cache
	    
	    webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 15); // 15MB
	    // The app cache lives in the app's own cache directory, with the size limit set just
	    // above.
	    webview.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
	    webview.getSettings().setAllowFileAccess(true);
	    webview.getSettings().setAppCacheEnabled(true);

	    //Fin de configuracion del cache	   
	    
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setBuiltInZoomControls(true);
	    webview.getSettings().setDisplayZoomControls(false);
	    webview.getSettings().setSupportZoom(true);
	    	  	
	    // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
	    // network only when no copy exists.
	    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    // A transparent WebView lets the black or white background set on mView show through.
	    webview.setBackgroundColor(Color.TRANSPARENT);
	    
	    Log.v("Hiram", bundel.getString("url").replace("http://", "https://"));
	    
	    if (ModoNocturno.activado() == true)
		{		
			mView.setBackgroundColor(Color.BLACK);	
	    	webview.loadUrl(bundel.getString("url").replace("http://", "https://") + "?luzbaja=1");	    	
	    	Log.v("Hiram", bundel.getString("url").replace("http://", "https://") + "?luzbaja=1");
		}
	    else
	    {
	    	webview.loadUrl(bundel.getString("url").replace("http://", "https://") + "?luzbaja=0");
	    	Log.v("Hiram", bundel.getString("url").replace("http://", "https://") + "?luzbaja=0");
		}	    
	}	

}
