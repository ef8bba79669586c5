/*
 * Shows a related article with a toolbar for text size, comments, sharing, favorites and going
 * back. The id, url, title and web link come from the intent extras. The comments URL is derived
 * from the raw article URL, and the page URL gets https and a luzbaja flag. Favorite state is read
 * once from DbAdapter at start. After that, two click listeners swap with each other, inserting or
 * deleting the row and switching the star icon. Adding a favorite copies fields from the entry in
 * NotasParser.getListRelacionadas() whose id matches, so that list must hold this article.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Entidades.NotaRelacionada;
import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class NoticiasDetalleRelacionada extends Activity {

	/**
	 * Text size runs in steps 0 to 4, which changetextZoom maps to 50, 75, 100, 150 and 200
	 * percent. Step 2 is 100 percent.
	 */
	private static final int ZOOM_MIN = 0;
	private static final int TEXT_ZOOM_DEFAULT = 2;
	private static final int ZOOM_MAX = 4;
	private static final int ZOOM_INCREMENT = 1;

	private WebView webview;
	/**
	 * The current step restarts at the default each time the activity is created.
	 */
	private int textZoom = TEXT_ZOOM_DEFAULT;

	private ImageView btnLetraChica;
	private ImageView btnLetraGrande;
	private ImageView btnComentarios;
	private ImageView btnEnviar;
	private ImageView btnRegresar;
	private ImageView btnFavoritos;

	private String urlComentarios;
	private int IdNota = 0;
	private String NotaTitulo;
	private String NotaUrl;
	private String NotaUrlWeb;
	private String url;


	// Favoritos
	private DbAdapter dbHelper;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.noticias_detalle_relacionada);


		webview = (WebView) findViewById(R.id.webview);
		btnLetraChica = (ImageView) findViewById(R.id.letraChica);
		btnLetraGrande = (ImageView) findViewById(R.id.letraGrande);
		btnComentarios = (ImageView) findViewById(R.id.Comentarios);
		btnEnviar = (ImageView) findViewById(R.id.Enviar);
		btnFavoritos = (ImageView) findViewById(R.id.btnFavoritos);
		btnRegresar = (ImageView) findViewById(R.id.btnRegresar);

		Bundle bundel = getIntent().getExtras();
		IdNota = bundel.getInt("identificador");
		// This uses the URL before the https and luzbaja changes, so ".../nota.htm" becomes
		// ".../nota-facebook.htm".
		urlComentarios = bundel.getString("url").replace(".htm", "-facebook.htm");

		NotaTitulo = bundel.getString("titulo");
		NotaUrl = bundel.getString("url");
		NotaUrlWeb = bundel.getString("web");		

		if (ModoNocturno.activado() == true)
		{		
			// NotaUrl is replaced in place, so sharing also sends the https URL with its luzbaja
			// flag.
			NotaUrl = NotaUrl.replace("http://", "https://") + "?luzbaja=1";
		}
		else
		{ 
			NotaUrl = NotaUrl.replace("http://", "https://") + "?luzbaja=0";
		}


		btnRegresar.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {					
				finish();
			}
		});

		// Favoritos
		dbHelper = new DbAdapter(getApplicationContext());
		// Any matching row marks the article as a favorite. The cursor is closed before the
		// database.
		Cursor fav = dbHelper.open().fetchFavorito(IdNota);
		Boolean mEsFavorito = fav.getCount() > 0 ;
		fav.close();
		dbHelper.close();
		// The listener is picked only once here; later clicks swap the listener and the icon
		// themselves.
		if (mEsFavorito) {
			btnFavoritos.setImageResource(R.drawable.icon_star);
			btnFavoritos.setOnClickListener(mEliminar_Favorito);
		} else {
			btnFavoritos.setOnClickListener(mAgregar_A_Favorito);
		}



		btnComentarios.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detalle = new Intent(v.getContext(), NoticiasComentariosActivity.class);
				detalle.putExtra("urlComentarios", urlComentarios);
				detalle.putExtra("IdNota", IdNota);
				detalle.putExtra("conBotonRegresar", true);

				startActivityForResult(detalle, 0);
			}
		});

		btnEnviar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, NotaTitulo);
				sendIntent.putExtra(Intent.EXTRA_TEXT, NotaUrl);
				sendIntent.putExtra(Intent.EXTRA_STREAM, NotaUrl);
				startActivity(Intent
						.createChooser(sendIntent, "Selecciona a donde compartir"));		
			}
		});


		btnLetraChica.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textZoomMinus();
			}
		});

		btnLetraGrande.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textZoomPlus();
			}
		});

    final Activity relacionada = this;

    webview.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int progress) {
        // Activities and WebViews measure progress with different scales.
        // The progress meter will automatically disappear when we reach 100%
          relacionada.setProgress(progress * 100);       
      }
        
      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
          
      }  
      
    });
       
    webview.getSettings().setJavaScriptEnabled(true);
    webview.getSettings().setBuiltInZoomControls(true);
    webview.getSettings().setDisplayZoomControls(false);
    webview.getSettings().setSupportZoom(false);    

    webview.loadUrl(NotaUrl);
	}

	// Metodo para mostrar un mensaje
	private void MostrarMensaje(String strTitulo, String strMensaje) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(strTitulo);
		alertDialog.setMessage(strMensaje);
		alertDialog.show();
	}

	// Favoritos
	View.OnClickListener mAgregar_A_Favorito = new View.OnClickListener() {
		public void onClick(View v) {	

			NotaRelacionada nota;
			
			// This is a linear search by Identificador. If no entry matches, nothing is saved and
			// no message is shown.
			for (int i = 0; i < NotasParser.getListRelacionadas().size(); i++) {
				nota = NotasParser.getListRelacionadas().get(i);
				if (IdNota == nota.Identificador) {
					int Identificador = IdNota;
					String Titulo = nota.Titulo;
					String Descripcion = nota.Descripcion;
					int IdSeccion = nota.IdSeccion;
					int Orden = nota.Orden;
					String Url = nota.Url;
					// The photo URL and comment count are stored as an empty string and 0.
					String Urlfoto ="";
					String Web = nota.Web;
					int NumCom = 0;
					
					dbHelper.open();
					dbHelper.createFavorito(Identificador, Titulo, Descripcion, IdSeccion, Orden, Url, Urlfoto, Web, NumCom);
					dbHelper.close();
					// Setting i to the size ends the loop after the first match.
					i = NotasParser.getListRelacionadas().size();
					MostrarMensaje("Aviso", "La nota ha sido guardada en sus favoritos.");
					btnFavoritos.setImageResource(R.drawable.icon_star);
					btnFavoritos.setOnClickListener(mEliminar_Favorito);					
				}				
			}			
		}
	};

	View.OnClickListener mEliminar_Favorito = new View.OnClickListener() {
		public void onClick(View v) {		

			dbHelper.open();
			dbHelper.deleteFavorito(IdNota);
			dbHelper.close();			
			
			MostrarMensaje("Aviso", "La nota fue eliminada de favoritos.");
			btnFavoritos.setImageResource(R.drawable.star);
			btnFavoritos.setOnClickListener(mAgregar_A_Favorito);
		}
	};


	/**
	 * Steps outside 0 to 4 fall back to 100 percent. For example, step 3 gives 150 percent.
	 */
	private void changetextZoom(int value) {
		WebSettings webSettings = webview.getSettings();
		switch (value) {
		case ZOOM_MIN:
			webSettings.setTextZoom(50);
			break;
		case 1:
			webSettings.setTextZoom(75);
			break;
		case TEXT_ZOOM_DEFAULT:
			webSettings.setTextZoom(100);
			break;
		case 3:
			webSettings.setTextZoom(150);
			break;
		case ZOOM_MAX:
			webSettings.setTextZoom(200);
			break;
		default:
			webSettings.setTextZoom(100);
			break;
		}
	}

	private void textZoomPlus() {
		// The step stops at ZOOM_MAX, so pressing plus at step 4 re-applies 200 percent.
		textZoom = textZoom < ZOOM_MAX ? textZoom + ZOOM_INCREMENT : textZoom;
		changetextZoom(textZoom);
	}

	private void textZoomMinus() {
		// The step stops at ZOOM_MIN, so pressing minus at step 0 re-applies 50 percent.
		textZoom = textZoom > ZOOM_MIN ? textZoom - ZOOM_INCREMENT : textZoom;
		changetextZoom(textZoom);
	}
}
