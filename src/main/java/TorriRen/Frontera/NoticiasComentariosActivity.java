/*
 * Shows the comments page from the URL in the launching Intent inside a WebView, adding a query
 * parameter chosen from ModoNocturno. A progress dialog stays up until a page finishes loading.
 * Swipe-to-refresh reloads the same URL with the same parameter. Windows opened by page scripts
 * are built in UriChromeClient as a second WebView laid over the main layout. UriWebViewClient
 * removes that WebView shortly after a page whose URL contains the close-popup path finishes. Both
 * clients share mView, mWebviewPop, pd and pullToRefresh with the activity.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.ModoNocturno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoticiasComentariosActivity extends Activity {

	Context mContext;
	Activity myActivity;
	RelativeLayout mView;
	WebView webView;
	SwipeRefreshLayout pullToRefresh;
	ProgressDialog pd;
	private String urlComentarios;
	ImageView btnRegresar;
	ImageView btnRefresh;
	TextView txtNombreSeccion;
	Boolean conBotonRegresar = false;
	
	/**
	 * Holds only the latest popup WebView; each onCreateWindow call replaces the reference.
	 */
	private WebView mWebviewPop;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.visorweb);
        myActivity=this;
        mContext = this;
        mView = (RelativeLayout) findViewById(R.id.lyMain);
        pullToRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);
        
		if (ModoNocturno.activado()) {
			mView.setBackgroundColor(Color.BLACK);
		}
        
        Bundle bundle=getIntent().getExtras();
        // Without extras urlComentarios stays null and the back button stays hidden.
        if(bundle!=null){
        	urlComentarios = bundle.getString("urlComentarios");
        	conBotonRegresar = bundle.getBoolean("conBotonRegresar",false);
        }
        
        //Si tiene botn regresar
        if(conBotonRegresar) {
        	//Esconder el boton del menu
        	findViewById(R.id.btnMenu).setVisibility(View.INVISIBLE);
        	
        	//Mostrar el boton regresar
        	btnRegresar = (ImageView)findViewById(R.id.btnRegresar);
        	// The menu button is hidden and this back button is shown only when the extra is true;
        	// its click runs the normal back handling.
        	btnRegresar.setVisibility(View.VISIBLE);
        	btnRegresar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myActivity.onBackPressed();
				}
			});
        }
        
        //Boton refresh
        btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
        // Starts invisible; its click reloads urlComentarios without the luzbaja parameter and
        // shows a fresh dialog that onPageFinished dismisses.
        btnRefresh.setVisibility(View.INVISIBLE);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				webView.loadUrl(urlComentarios);
				pd = ProgressDialog.show(myActivity, "Cargando comentarios", "Espere un momento", true, false);
			}
		});
        
        //Nombre de la seccin   
        txtNombreSeccion = ((TextView)findViewById(R.id.txtNombreSeccion));
        txtNombreSeccion.setText("Comentarios");
        
        webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Cookies, DOM storage and script-opened windows are enabled so that scripted popups reach
		// onCreateWindow in UriChromeClient.
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		CookieManager.getInstance().setAcceptCookie(true);
		
		// Mixed content mode and third-party cookies exist only from API 21, so older devices skip
		// both calls.
		if (Build.VERSION.SDK_INT >= 21) {
		    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		webView.setWebViewClient(new UriWebViewClient());
		
		webView.setWebChromeClient(new UriChromeClient());
		
		if(ModoNocturno.activado()) {
			// If urlComentarios is null, the concatenation yields the text "null?luzbaja=1".
			webView.loadUrl(urlComentarios+"?luzbaja=1");
		} else {
			webView.loadUrl(urlComentarios+"?luzbaja=0");
		}
		
		// Shown after loadUrl returns because loading runs asynchronously; onPageFinished
		// dismisses it.
		pd = ProgressDialog.show(this, "Cargando comentarios", "Espere un momento", true, false);
		
		// A refresh keeps the night-mode parameter, and the spinner is cleared in onPageFinished.
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	if(ModoNocturno.activado()) {
	        		webView.loadUrl(urlComentarios+"?luzbaja=1");
	        	} else {
	        		webView.loadUrl(urlComentarios+"?luzbaja=0");
	        	}
            }
        });
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Only the back-button flag is written to the saved state.
	    outState.putBoolean("conBotonRegresar",conBotonRegresar);
	}
	
	class UriChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			Log.d("onCreateWindow", "called");
            mWebviewPop = new WebView(mContext);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            mWebviewPop.setWebChromeClient(this);
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setDomStorageEnabled(true);
            mWebviewPop.getSettings().setSupportZoom(true);
            mWebviewPop.getSettings().setBuiltInZoomControls(true);
            mWebviewPop.getSettings().setSupportMultipleWindows(true);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mView.addView(mWebviewPop);
            
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            return true;			
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d("WebViewDebug", cm.message()+" -- From line "+cm.lineNumber()+" of "+cm.sourceId());
			// Returning true marks each console message as handled after its text, line and source
			// are logged.
			return true;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			Log.d("onCloseWindow", "called");
		}
	}
	
	private class UriWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
            String host = uri.getHost();
            Log.d("Mateo", "url: " + url + ", host: " + host);
            
            // One host is left to the WebView's own loading by returning false; every other URL is
            // loaded into the same view and true is returned.
            if ("m.facebook.com".equals(host)) {
                return false;
            }
          
            view.loadUrl(url);
            return true;
		}
		
		@Override 
		public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    Uri uri = Uri.parse(url);
            String host = uri.getHost();
            Log.d("Mateo", "page finished url: " + url + ", host: " + host);
		    
		    // The 600 ms delay gives the closing page time to run before the popup is removed from
		    // mView.
		    if (url.contains("/plugins/close_popup.php?reload")) {
		    	Log.d("Mateo", "url: " + url + ", host: " + host);
	    		Handler handler = new Handler();
	    		handler.postDelayed(new Runnable() {
		            public void run() {
		                mView.removeView(mWebviewPop);
		            }
	    		}, 600);
		    }
		    
		    // The dialog is dismissed only when set, and the refresh spinner is cleared on every
		    // finished page, popup pages included, since they use this client class too.
		    if(pd != null)
		    	pd.dismiss();
		    pullToRefresh.setRefreshing(false);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.d("onReceivedSslError", "onReceivedSslError");
		}
	}
}
