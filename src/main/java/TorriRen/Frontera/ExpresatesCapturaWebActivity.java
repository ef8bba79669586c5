/*
 * Shows one item as a web page, built from a URL template whose "%@" marker is replaced by the
 * "identificador" extra. In night mode the layout background turns black and the query gets
 * luzbaja=1; otherwise the query gets luzbaja=0. The back image only triggers onBackPressed.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExpresatesCapturaWebActivity extends Activity {

	static final String EXPRESATE_URL = "http://www.noticias.example/iphone/Expresates/%@.html";
	WebView mWebView;

	ImageView mImageView_GoBack;

	Activity mActivity;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.expresates_detalle_web);

		LinearLayout lyMainLayout = (LinearLayout) findViewById(R.id.lyMainLayout);
		
		if (ModoNocturno.activado()) {
			lyMainLayout.setBackgroundColor(Color.BLACK);
		}

		mActivity = this;
		mImageView_GoBack = (ImageView) findViewById(R.id.header_for_activity_button_back);
		mImageView_GoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();				
			}
		});
		
		Bundle mBundle =  getIntent().getExtras();		
		
		mWebView = (WebView) findViewById(R.id.expresates_detalle_web_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Transparent, so the layout background, black in night mode, shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		if (ModoNocturno.activado()) {
			// For identifier 42 in night mode the address ends in 42.html?luzbaja=1; a missing
			// extra gives 0.html instead.
			mWebView.loadUrl(EXPRESATE_URL.replace("%@", String.valueOf(mBundle.getInt("identificador", 0))) + "?luzbaja=1");
		}else {
			mWebView.loadUrl(EXPRESATE_URL.replace("%@", String.valueOf(mBundle.getInt("identificador", 0))) + "?luzbaja=0");
		}
		
	}

}
