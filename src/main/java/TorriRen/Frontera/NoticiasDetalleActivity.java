/*
 * Shows one news story in a WebView and lets the reader move through a list of stories passed in
 * the launching Intent as three parallel lists of urls, titles and ids, indexed together by
 * currentIndex. A pick in the hidden list, or a tap on the next and previous arrows (which reuse
 * that pick's listener), loads the chosen page and refreshes the story's id, titles, comments url
 * and button states. The favourite and offline buttons each swap between an add and a remove
 * listener, so the listener on a button always matches what the database held for the current
 * story when it was last checked. The add handlers copy the story's data out of one of the
 * parsers' static lists, picked by tipoNota, into DbAdapter. The page runs JavaScript, shows its
 * load progress in the window's progress bar, and can place a fullscreen view over the layout.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Entidades.Notas;
import TorriRen.Frontera.Parsers.ColumnasParser;
import TorriRen.Frontera.Parsers.CuriosoParser;
import TorriRen.Frontera.Parsers.MasComentadasParser;
import TorriRen.Frontera.Parsers.MasVistasParser;
import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.Parsers.PoliciacaParser;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

/**
 * Holds the current story's id, titles, urls and list position in fields, and every handler in the
 * class reads or rewrites them, so they always describe the story loaded last.
 */
public class NoticiasDetalleActivity extends Activity 
{	
	private WebView webview;
	private Button btnSiguiente, btnAnterior;	
	/**
	 * Position of the shown story in urlNoticias, titulosNoticias and idNoticias; the arrows move
	 * it by one and ValidaNavegacion hides an arrow when the move would leave the list.
	 */
	private int currentIndex;
	private ImageView btnRegresar, btnDesplegarNotas, btnLetraChica, btnLetraGrande, btnComentarios, btnEnviar,btnFavoritos,imgOffline;
    /**
     * urlNoticias, titulosNoticias and idNoticias are read with the same position, so entry i of
     * each must describe the same story and idNoticias must be at least as long as the list shown,
     * or idNoticias.get throws.
     */
    private ArrayList<String> urlNoticias;  
    private ArrayList<String> titulosNoticias;
    private ArrayList<Integer> idNoticias;
    /**
     * NotaTitulo and NotaUrlWeb feed the share intent, and urlComentarios feeds the comments
     * screen; each pick in the list rewrites all of them.
     */
    private String urlComentarios,NotaTitulo,NotaUrl,NotaUrlWeb;
    private int IdNota;
    private ListView listOtrasNoticias;
	private View mView;
    /**
     * Chooses the source list in the add handlers: 1 CuriosoParser, 2 PoliciacaParser, 3
     * ColumnasParser, 4 MasVistasParser, 5 MasComentadasParser, 6 the related list of NotasParser;
     * 0 or any other value uses NotasParser.getList().
     */
    private int tipoNota=0;
	/**
	 * Recreated in onCreate and on every list pick, and opened and closed by the add and remove
	 * handlers around each write.
	 */
	private DbAdapter dbHelper;
	
	// Text zoom level index; TEXT_ZOOM_DEFAULT is the index of the 100% option
	private static final int TEXT_ZOOM_DEFAULT = 2;
	private static final int ZOOM_MIN = 0;
	private static final int ZOOM_MAX = 4;
	private static final int ZOOM_INCREMENT = 1;
	private int textZoom = TEXT_ZOOM_DEFAULT;
	Context mContext;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Window features must be requested before setContentView, which Android enforces;
        // FEATURE_PROGRESS gives the bar that onProgressChanged drives.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.noticias_detalle);                        
        
        mView =	findViewById(R.id.relativeView);
        listOtrasNoticias = (ListView) findViewById(R.id.listViewNoticias);
        webview = (WebView) findViewById(R.id.webview);
        btnDesplegarNotas = (ImageView) findViewById(R.id.btn_desplegarNotas);
        btnSiguiente = (Button) findViewById(R.id.NotaSig);
        btnAnterior = (Button) findViewById(R.id.NotaAnt);
        btnLetraChica = (ImageView) findViewById(R.id.letraChica);
        btnLetraGrande = (ImageView) findViewById(R.id.letraGrande);
        btnComentarios= (ImageView) findViewById(R.id.Comentarios);
        btnEnviar = (ImageView)findViewById(R.id.Enviar);
        btnFavoritos = (ImageView)findViewById(R.id.btnFavoritos);
        imgOffline = (ImageView)findViewById(R.id.imgOffline);
         
		// The "url" extra is required: replace is called on it directly, so a missing value fails
		// with a NullPointerException, while the list extras must also be present for the adapter
		// and ValidaNavegacion.
		Bundle bundel = getIntent().getExtras();
		urlNoticias=bundel.getStringArrayList("urlnotas");
		idNoticias=bundel.getIntegerArrayList("idnotas");
		titulosNoticias=bundel.getStringArrayList("titulosnotas");
		currentIndex = bundel.getInt("index");
		IdNota=bundel.getInt("identificador");
    	// Derives the comments page from the story url by rewriting every ".htm" to
    	// "-facebook.htm", so a path ending in nota.htm becomes nota-facebook.htm.
    	urlComentarios=bundel.getString("url").replace(".htm", "-facebook.htm" );
		NotaTitulo= bundel.getString("titulo");
		NotaUrl = bundel.getString("url");
		// Until the reader picks another story the share text is this "web" extra; after a pick it
		// becomes the story url itself.
		NotaUrlWeb = bundel.getString("web");
		// With no "tipoNota" extra the value is 0, which the add handlers route to
		// NotasParser.getList().
		tipoNota = bundel.getInt("tipoNota", 0);
		mContext = this;
		
		ArrayAdapter<String> mAdapterOtrasNoticias;
		// Night mode darkens the root view, bottom bar and list, and uses a separate row layout so
		// the titles stay readable on black.
		if(ModoNocturno.activado())
		{
			mView.setBackgroundColor(Color.BLACK);
			LinearLayout bottomBar  = (LinearLayout) findViewById(R.id.bottomBar);
			bottomBar.setBackgroundColor(Color.BLACK);			
			listOtrasNoticias.setBackgroundColor(Color.BLACK);
			mAdapterOtrasNoticias = new ArrayAdapter<String>(this, R.layout.simple_list_item_small_nocturno , titulosNoticias);
		}else
		{
			mAdapterOtrasNoticias = new ArrayAdapter<String>(this, R.layout.simple_list_item_small, titulosNoticias);
		}			
		
		listOtrasNoticias.setAdapter(mAdapterOtrasNoticias);
		
		// Central step of navigation: the list, the next arrow and the previous arrow all end
		// here, so every change of story goes through this one body.
		listOtrasNoticias.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{			
				// The titles, urls and comments url are reset from the picked position before
				// loading, so share and comments act on the new story.
				NotaTitulo=titulosNoticias.get(position).toString();
				NotaUrl=urlNoticias.get(position).toString();
				NotaUrlWeb=NotaUrl;
				urlComentarios=NotaUrl.replace(".htm", "-facebook.htm" );
				
				
				if(ModoNocturno.activado())
				{
					// The scheme is moved from http to https and luzbaja tells the page the theme:
					// 1 in night mode, 0 otherwise, so a story url ending nota.htm loads as https
					// with ?luzbaja=0 in day mode.
					webview.loadUrl(urlNoticias.get(position).replace("http://", "https://") + "?luzbaja=1");
	          	}
				else
				{
					webview.loadUrl(urlNoticias.get(position).replace("http://", "https://") + "?luzbaja=0");
				}
            	// The list hides but keeps its layout space.
            	listOtrasNoticias.setVisibility(View.INVISIBLE);
            	// IdNota and currentIndex follow the chosen position: the favourite and offline
            	// handlers act on this id, and next and previous step from this position.
            	IdNota = idNoticias.get(position);
            	currentIndex = position;
            	// Runs after currentIndex is updated so the arrows reflect the new position.
            	ValidaNavegacion();
            	
            	// A fresh DbAdapter on the application context; open() returns an object on which
            	// the fetch is called, and a cursor count above zero means the id is already
            	// stored.
            	dbHelper = new DbAdapter(MyActivity.getApplicationContext());           
                Boolean mEsFavorito = dbHelper.open().fetchFavorito(IdNota).getCount() > 0;
                Boolean  mEsNotaOffline = dbHelper.open().fetchNotaOffline(IdNota).getCount() > 0;
                
                            	
            	
            	// Sets both the icon and the listener for the new story, because the previous
            	// story may have left the button in the opposite state.
            	if(mEsFavorito)
      			{
      				btnFavoritos.setImageResource(R.drawable.icon_star);                 				
          			btnFavoritos.setOnClickListener(mEliminar_Favorito);
      			}
      			else
      			{
      				btnFavoritos.setOnClickListener(mAgregar_A_Favorito);
      				btnFavoritos.setImageResource(R.drawable.star);
      			}
            	
            	// btnLetraChica serves as the offline-save toggle: save_red with the remove
            	// listener when the story is stored, icon_reducir with the add listener when not.
            	if(mEsNotaOffline)
      			{
            		Log.v("Ulises", "Asigna click borrar fav");
            		btnLetraChica.setImageResource(R.drawable.save_red);
            		btnLetraChica.setOnClickListener(mEliminar_NotaOffline);
                                        			
      			}  
      			else
      			{
      				btnLetraChica.setOnClickListener(mAgregar_A_Offline);
          			btnLetraChica.setImageResource(R.drawable.icon_reducir);
      			}
			}
		});
		
		
		btnRegresar = (ImageView) findViewById(R.id.btnRegresar);		
		btnRegresar.setOnClickListener(new OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {            	
            	// Ends this screen and returns to whichever activity started it.
            	NoticiasDetalleActivity.this.finish();                
            }
		});
		
      // Initial state of the favourite and offline buttons for the story that opened the screen,
      // using the same count-above-zero test as a list pick.
      dbHelper = new DbAdapter(MyActivity.getApplicationContext());           
      Boolean mEsFavorito = dbHelper.open().fetchFavorito(IdNota).getCount() > 0;
      Boolean  mEsNotaOffline = dbHelper.open().fetchNotaOffline(IdNota).getCount() > 0;
      
      // For a story that is not a favourite only the listener is set, so the button keeps the icon
      // given in the layout.
      if(mEsFavorito)
			{
				btnFavoritos.setImageResource(R.drawable.icon_star);                 				
    			btnFavoritos.setOnClickListener(mEliminar_Favorito);
			}
			else
			{
				btnFavoritos.setOnClickListener(mAgregar_A_Favorito);
			}
      
      if(mEsNotaOffline)
			{
      		Log.v("Ulises", "Asigna click borrar fav");
    		btnLetraChica.setImageResource(R.drawable.save_red);
    		btnLetraChica.setOnClickListener(mEliminar_NotaOffline);
                       			
			}               	    			
		else
		{
			Log.v("Ulises", "Asigna click agregar fav");
			btnLetraChica.setOnClickListener(mAgregar_A_Offline);    				
		}
   
        btnDesplegarNotas.setOnClickListener(new OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	// Each tap toggles the list between visible and invisible.
            	if(listOtrasNoticias.getVisibility() == View.VISIBLE)                	
                	listOtrasNoticias.setVisibility(View.INVISIBLE);
                else
                	listOtrasNoticias.setVisibility(View.VISIBLE);                
            }
		});
        
        // Opens the comments screen for the story shown now, reading urlComentarios and IdNota at
        // tap time rather than at setup.
        btnComentarios.setOnClickListener(new OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	Intent detalle = new Intent(v.getContext(),NoticiasComentariosActivity.class);
            	detalle.putExtra("urlComentarios", urlComentarios);
            	// The comments screen receives the id of the story shown now, together with the
            	// comments URL derived from its url.
            	detalle.putExtra("IdNota", IdNota);
            	// Asks the comments screen to show its own back button.
            	detalle.putExtra("conBotonRegresar", true);
                startActivityForResult(detalle,0);
            }
		});
        
        // Shares through the system chooser, with the title as subject and NotaUrlWeb as the text.
        btnEnviar.setOnClickListener(new OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            	intent.setType("text/plain");
            	intent.putExtra(Intent.EXTRA_SUBJECT, NotaTitulo);
            	intent.putExtra(Intent.EXTRA_TEXT, NotaUrlWeb);
            	startActivity(Intent.createChooser(intent, "Selecciona a donde compartir"));                
            }
		});
        
        // Steps to the next story; the arrow is only visible while currentIndex is below the last
        // position, so the new index stays inside the lists.
        btnSiguiente.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
	        {
				currentIndex = currentIndex+1;
				// Does what a pick of currentIndex from the other-notes list does, which also shows or
				// hides the arrows.
				listOtrasNoticias.getOnItemClickListener().onItemClick(listOtrasNoticias, v, currentIndex, currentIndex);
			}
		});
        
        // Steps back one story; ValidaNavegacion hides this arrow at position 0, so the index
        // never goes below zero through it.
        btnAnterior.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
			
				currentIndex = currentIndex-1;
				listOtrasNoticias.getOnItemClickListener().onItemClick(listOtrasNoticias, v, currentIndex, currentIndex);
			}
		});
        
        // btnLetraGrande returns the page to its top-left corner.
        btnLetraGrande.setOnClickListener(new OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	webview.scrollTo(0, 0);
            }
		});
        
        webview.setWebChromeClient(new WebChromeClient() 
        {
        	public void onProgressChanged(WebView view, int progress) 
        	{
        		// WebView reports 0 to 100 while the window bar runs from 0 to 10000, so progress
        		// is multiplied by 100: 50 percent loaded becomes 5000, half the bar.
        		MyActivity.setProgress(progress * 100);
        	}	     
        	     
			// Remembers the view added by onShowCustomView so onHideCustomView can remove that
			// same view.
			View mCustomView;

			// Adds the view the page asks to show, such as a fullscreen player, on top of the
			// layout, until the page leaves fullscreen. mView must be a RelativeLayout, or this
			// cast fails.
			public void onShowCustomView(View view, CustomViewCallback callback) 
			{
        	     RelativeLayout mRelativeView = (RelativeLayout) mView;
        	     mRelativeView.addView(view);
        	     mCustomView = view;
			}        	                

			// Removes the custom view from the layout and clears the reference, returning the page
			// to its normal place.
			public void onHideCustomView() 
			{
				((RelativeLayout) mView).removeView(mCustomView);
				mCustomView = null;
			}
        });       
        
        
       
        //Zoom
        webview.getSettings().setAppCacheMaxSize( 15 * 1024 * 1024 ); // 15MB
        // Web storage goes to the app's cache directory, capped at 15 MB by the line above.
        webview.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        // JavaScript is on, and pinch zoom is allowed while the on-screen zoom buttons are hidden.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        
    	webview.getSettings().setAppCachePath( getApplicationContext().getCacheDir().getAbsolutePath() );
        webview.getSettings().setAllowFileAccess( true );
        webview.getSettings().setAppCacheEnabled( true );
        webview.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        // Transparent so the black or default background set by the night-mode branch shows
        // through the page.
        webview.setBackgroundColor(Color.TRANSPARENT);
                
        if(ModoNocturno.activado())
		{
        	// Same https and luzbaja rewrite as a list pick, applied to the story that opened the
        	// screen.
        	webview.loadUrl(bundel.getString("url").replace("http://", "https://") + "?luzbaja=1");  
		}
		else
		{
			webview.loadUrl(bundel.getString("url").replace("http://", "https://") + "?luzbaja=0");
		}
        
        // Hides the previous arrow at index 0 and the next arrow at the last index for the
        // starting story.
        ValidaNavegacion();
   }
    
    /**
     * Maps a level 0 to 4 to a text zoom percentage: 0 is 50, 1 is 75, 2 is 100, 3 is 150, 4 is
     * 200; any other value falls back to 100.
     */
    private void changetextZoom(int value) 
	{
		WebSettings webSettings = webview.getSettings();
		switch (value) {
		case 0:
			webSettings.setTextZoom(50);
			break;
		case 1:
			webSettings.setTextZoom(75);
			break;
		case 2:
			webSettings.setTextZoom(100);
			break;
		case 3:
			webSettings.setTextZoom(150);
			break;
		case 4:
			webSettings.setTextZoom(200);
			break;
		default:
			webSettings.setTextZoom(100);
			break;
		}
	}
	
	// increase text Zoom
	private void textZoomPlus() {
		// Raises the level by one and stops at ZOOM_MAX, so from level 4 it stays at 4 and the
		// text stays at 200 percent.
		textZoom = (textZoom < ZOOM_MAX) ? textZoom + ZOOM_INCREMENT : textZoom;
		changetextZoom(textZoom);
	}
	
	private void textZoomMinus() {
		// Lowers the level by one and stops at ZOOM_MIN, so from level 0 it stays at 50 percent.
		textZoom = (textZoom > ZOOM_MIN) ? textZoom - ZOOM_INCREMENT : textZoom;
		changetextZoom(textZoom);
	}
	
	
	/**
	 * Saves the current story for offline reading: finds IdNota in the source list chosen by
	 * tipoNota, copies its fields into the offline table, passes its url to
	 * Utility.agregarPaginaCache and switches the button to the remove state.
	 */
	View.OnClickListener mAgregar_A_Offline = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Notas mNotas ;
			 // This switch only picks the list used in the final else branch; tipoNota 3 to 6 are
			 // handled by their own branches below.
			 switch(tipoNota)
		     {
		         
			  case 1:
				  mNotas = CuriosoParser.getList();
				  break;
			  case 2:
				  mNotas = PoliciacaParser.getList();
				  break;
			  default:
				  mNotas = NotasParser.getList();
				  break;
		      }
				
			
			
			// If IdNota is not in the chosen list, no branch writes anything and the button keeps
			// its add listener and icon.
			if(tipoNota == 3)
			{
				for(int i =0 ; i<ColumnasParser.getNotasList().getIdentificador().size(); i++)
				{
					if(IdNota ==  ColumnasParser.getNotasList().getIdentificador().get(i))
					{
						// The local IdNota hides the field but holds the same value, since it is
						// read only when the two are equal.
						int IdNota = ColumnasParser.getNotasList().getIdentificador().get(i);
						String Titulo = ColumnasParser.getNotasList().getTitulo().get(i);
						String Descripcion = ColumnasParser.getNotasList().getDescripcion().get(i);
						int IdSeccion = ColumnasParser.getNotasList().getIdSeccion().get(i);
						int Orden = ColumnasParser.getNotasList().getOrden().get(i);
						String Url = ColumnasParser.getNotasList().getUrl().get(i);
						String UrlFoto =  ColumnasParser.getNotasList().getUrlFoto().get(i);
						String Web =  ColumnasParser.getNotasList().getWeb().get(i);
						int NumComentarios =  ColumnasParser.getNotasList().getNumCom().get(i);
						
						// The adapter is opened just for this write and closed right after it.
						dbHelper.open();
						dbHelper.createNotaOffline(IdNota, Titulo, Descripcion,
								IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
														
						Utility.agregarPaginaCache(MyActivity, Url);
						Log.v("Ulises", "Antes de guardar: "+ UrlFoto);
						
						// Moving i to the list size ends the scan after the first match.
						i =  ColumnasParser.getNotasList().getTitulo().size();
						btnLetraChica.setImageResource(R.drawable.save_red);
						btnLetraChica.setOnClickListener(mEliminar_NotaOffline);		 
						
					}
				}		
			}
			else if(tipoNota == 4)
			{
				for(int i =0 ; i<MasVistasParser.getList().getIdentificador().size(); i++)
				{
					if(IdNota ==  MasVistasParser.getList().getIdentificador().get(i))
					{
						int IdNota = MasVistasParser.getList().getIdentificador().get(i);
						String Titulo = MasVistasParser.getList().getTitulo().get(i);
						String Descripcion = MasVistasParser.getList().getDescripcion().get(i);
						int IdSeccion = MasVistasParser.getList().getIdSeccion().get(i);
						int Orden = MasVistasParser.getList().getOrden().get(i);
						String Url = MasVistasParser.getList().getUrl().get(i);
						String UrlFoto =  MasVistasParser.getList().getUrlFoto().get(i);
						String Web =  MasVistasParser.getList().getWeb().get(i);
						int NumComentarios =  MasVistasParser.getList().getNumCom().get(i);
						
						
			            // Stories from this list also fetch their photo, with "-sec" removed from
			            // its url, into imgOffline through the shared Shutterbug image manager.
			            ShutterbugManager.getSharedImageManager(mContext).download(UrlFoto.replace("-sec", ""), imgOffline);
			            
			            dbHelper.open();
						dbHelper.createNotaOffline(IdNota, Titulo, Descripcion,
								IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
														
						Utility.agregarPaginaCache(MyActivity, Url);
						Log.v("Ulises", "Antes de guardar: "+ UrlFoto);
						
						i =  MasVistasParser.getList().getTitulo().size();
						btnLetraChica.setImageResource(R.drawable.save_red);
						btnLetraChica.setOnClickListener(mEliminar_NotaOffline);		 
						
					}
				}		
			}
			else if(tipoNota == 5)
			{
				for(int i =0 ; i<MasComentadasParser.getList().getIdentificador().size(); i++)
				{
					if(IdNota ==  MasComentadasParser.getList().getIdentificador().get(i))
					{
						int IdNota = MasComentadasParser.getList().getIdentificador().get(i);
						String Titulo = MasComentadasParser.getList().getTitulo().get(i);
						String Descripcion = MasComentadasParser.getList().getDescripcion().get(i);
						int IdSeccion = MasComentadasParser.getList().getIdSeccion().get(i);
						int Orden = MasComentadasParser.getList().getOrden().get(i);
						String Url = MasComentadasParser.getList().getUrl().get(i);
						String UrlFoto =  MasComentadasParser.getList().getUrlFoto().get(i);
						String Web =  MasComentadasParser.getList().getWeb().get(i);
						int NumComentarios =  MasComentadasParser.getList().getNumCom().get(i);
						
			            ShutterbugManager.getSharedImageManager(mContext).download(UrlFoto.replace("-sec", ""), imgOffline);
			            
			            dbHelper.open();
						dbHelper.createNotaOffline(IdNota, Titulo, Descripcion,
								IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
														
						Utility.agregarPaginaCache(MyActivity, Url);
						Log.v("Ulises", "Antes de guardar: "+ UrlFoto);
						
						i =  MasComentadasParser.getList().getTitulo().size();
						btnLetraChica.setImageResource(R.drawable.save_red);
						btnLetraChica.setOnClickListener(mEliminar_NotaOffline);		 
						
					}
				}		
			}
			else if(tipoNota == 6)
			{
				for(int i =0 ; i<NotasParser.getListRelacionadas().size(); i++)
				{
					if(IdNota ==  NotasParser.getListRelacionadas().get(i).Identificador)
					{
						// Related stories carry fewer fields, so the row is saved with an empty
						// photo url and zero comments.
						int IdNota =NotasParser.getListRelacionadas().get(i).Identificador;
						String Titulo = NotasParser.getListRelacionadas().get(i).Titulo;
						// Prefixing "" turns the value into a String; a null description becomes
						// the text null.
						String Descripcion = ""+ NotasParser.getListRelacionadas().get(i).Descripcion;
						int IdSeccion = NotasParser.getListRelacionadas().get(i).IdSeccion;
						int Orden = NotasParser.getListRelacionadas().get(i).Orden;
						String Url = NotasParser.getListRelacionadas().get(i).Url;
						String UrlFoto =  "";
						String Web =  NotasParser.getListRelacionadas().get(i).Web;
						int NumComentarios =  0;
						
						
						dbHelper.open();
						dbHelper.createNotaOffline(IdNota, Titulo, Descripcion,
								IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
														
						Utility.agregarPaginaCache(MyActivity, Url);
						Log.v("Ulises", "Antes de guardar: "+ UrlFoto);
						
						// Bound and stop value come from the same list here, so the loop ends
						// after the first match.
						i =  NotasParser.getListRelacionadas().size();
						btnLetraChica.setImageResource(R.drawable.save_red);
						btnLetraChica.setOnClickListener(mEliminar_NotaOffline);		 
						
					}
				}		
			}
			else
			{	
				// Handles tipoNota 0, 1, 2 and any value outside 1 to 6, scanning the list picked
				// by the switch above.
				for(int i =0 ; i<mNotas.getTitulo().size(); i++)
				{
					if(IdNota ==  mNotas.getIdentificador().get(i))
					{
						int IdNota = mNotas.getIdentificador().get(i);
						String Titulo = mNotas.getTitulo().get(i);
						String Descripcion = mNotas.getDescripcion().get(i);
						int IdSeccion = mNotas.getIdSeccion().get(i);
						int Orden = mNotas.getOrden().get(i);
						String Url = mNotas.getUrl().get(i);
						String UrlFoto =  mNotas.getUrlFoto().get(i);
						String Web =  mNotas.getWeb().get(i);
						int NumComentarios =  mNotas.getNumCom().get(i);                  				                  					
						
						dbHelper.open();
						dbHelper.createNotaOffline(IdNota, Titulo, Descripcion,
								IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
														
						Utility.agregarPaginaCache(MyActivity, Url);
						Log.v("Ulises", "Antes de guardar: "+ UrlFoto);
						
						// The stop value equals the loop bound, so only the first story with this
						// id is saved.
						i =  mNotas.getTitulo().size();
						btnLetraChica.setImageResource(R.drawable.save_red);
						btnLetraChica.setOnClickListener(mEliminar_NotaOffline);		 
						
					}
				}
	     	}
			
		}		
	};
	
	/**
	 * Marks the current story as a favourite by the same lookup as the offline save: the list
	 * picked by tipoNota is scanned for IdNota and the first match is copied into the favourites
	 * table, with no page caching or image download.
	 */
	View.OnClickListener mAgregar_A_Favorito = new OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			Notas mNotas ;
			 switch(tipoNota)
		     {
		        
			  case 1:
				  mNotas = CuriosoParser.getList();
				  break;
			  case 2:
				  mNotas = PoliciacaParser.getList();
				  break;
			  default:
				  mNotas = NotasParser.getList();
				  break;
		      }
				
			
			if(tipoNota == 3)
			{
				for(int i =0 ; i<ColumnasParser.getNotasList().getIdentificador().size(); i++)
				{
					if(IdNota ==  ColumnasParser.getNotasList().getIdentificador().get(i))
					{
						int IdNota = ColumnasParser.getNotasList().getIdentificador().get(i);
						String Titulo = ColumnasParser.getNotasList().getTitulo().get(i);
						String Descripcion = ColumnasParser.getNotasList().getDescripcion().get(i);
						int IdSeccion = ColumnasParser.getNotasList().getIdSeccion().get(i);
						int Orden = ColumnasParser.getNotasList().getOrden().get(i);
						String Url = ColumnasParser.getNotasList().getUrl().get(i);
						String UrlFoto =  ColumnasParser.getNotasList().getUrlFoto().get(i);
						String Web =  ColumnasParser.getNotasList().getWeb().get(i);
						int NumComentarios =  ColumnasParser.getNotasList().getNumCom().get(i);                  				                  					
						
						dbHelper.open();
						dbHelper.createFavorito(IdNota, Titulo, Descripcion,
												IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
						
						
						i =  ColumnasParser.getNotasList().getTitulo().size();
						// After the write the filled star and the remove listener show that the
						// story is now stored.
						btnFavoritos.setImageResource(R.drawable.icon_star);
						btnFavoritos.setOnClickListener(mEliminar_Favorito);		 
						
					}
				}		
			}else if(tipoNota == 4)
			{
				for(int i =0 ; i<MasVistasParser.getList().getIdentificador().size(); i++)
				{
					if(IdNota ==  MasVistasParser.getList().getIdentificador().get(i))
					{
						int IdNota = MasVistasParser.getList().getIdentificador().get(i);
						String Titulo = MasVistasParser.getList().getTitulo().get(i);
						String Descripcion = MasVistasParser.getList().getDescripcion().get(i);
						int IdSeccion = MasVistasParser.getList().getIdSeccion().get(i);
						int Orden = MasVistasParser.getList().getOrden().get(i);
						String Url = MasVistasParser.getList().getUrl().get(i);
						String UrlFoto =  MasVistasParser.getList().getUrlFoto().get(i);
						String Web =  MasVistasParser.getList().getWeb().get(i);
						int NumComentarios =  MasVistasParser.getList().getNumCom().get(i);                  				                  					
						
						dbHelper.open();
						dbHelper.createFavorito(IdNota, Titulo, Descripcion,
												IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
						
						
						i =  MasVistasParser.getList().getTitulo().size();
						btnFavoritos.setImageResource(R.drawable.icon_star);
						btnFavoritos.setOnClickListener(mEliminar_Favorito);		 
						
					}
				}		
			}
			else if(tipoNota == 5)
			{
				for(int i =0 ; i<MasComentadasParser.getList().getIdentificador().size(); i++)
				{
					if(IdNota ==  MasComentadasParser.getList().getIdentificador().get(i))
					{
						int IdNota = MasComentadasParser.getList().getIdentificador().get(i);
						String Titulo = MasComentadasParser.getList().getTitulo().get(i);
						String Descripcion = MasComentadasParser.getList().getDescripcion().get(i);
						int IdSeccion = MasComentadasParser.getList().getIdSeccion().get(i);
						int Orden = MasComentadasParser.getList().getOrden().get(i);
						String Url = MasComentadasParser.getList().getUrl().get(i);
						String UrlFoto =  MasComentadasParser.getList().getUrlFoto().get(i);
						String Web =  MasComentadasParser.getList().getWeb().get(i);
						int NumComentarios =  MasComentadasParser.getList().getNumCom().get(i);                  				                  					
						
						dbHelper.open();
						dbHelper.createFavorito(IdNota, Titulo, Descripcion,
												IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
						
						
						i =  MasComentadasParser.getList().getTitulo().size();
						btnFavoritos.setImageResource(R.drawable.icon_star);
						btnFavoritos.setOnClickListener(mEliminar_Favorito);		 
						
					}
				}		
			}
			else if(tipoNota == 6)
			{
				// Related stories again lack a photo url and comment count, so empty and zero are
				// stored.
				for(int i =0 ; i<NotasParser.getListRelacionadas().size(); i++)
				{
					if(IdNota ==  NotasParser.getListRelacionadas().get(i).Identificador)
					{
						int IdNota =NotasParser.getListRelacionadas().get(i).Identificador;
						String Titulo = NotasParser.getListRelacionadas().get(i).Titulo;
						String Descripcion = ""+ NotasParser.getListRelacionadas().get(i).Descripcion;
						int IdSeccion = NotasParser.getListRelacionadas().get(i).IdSeccion;
						int Orden = NotasParser.getListRelacionadas().get(i).Orden;
						String Url = NotasParser.getListRelacionadas().get(i).Url;
						String UrlFoto =  "";
						String Web =  NotasParser.getListRelacionadas().get(i).Web;
						int NumComentarios =  0;                  				                  					
						
						dbHelper.open();
						dbHelper.createFavorito(IdNota, Titulo, Descripcion,
												IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
						
						
						i =  NotasParser.getListRelacionadas().size();
						btnFavoritos.setImageResource(R.drawable.icon_star);
						btnFavoritos.setOnClickListener(mEliminar_Favorito);		 
						
					}
				}		
			}
			else
			{	
				// Covers tipoNota 0, 1, 2 and any value outside 1 to 6, reading the list the
				// switch chose.
				for(int i =0 ; i<mNotas.getTitulo().size(); i++)
				{
					if(IdNota ==  mNotas.getIdentificador().get(i))
					{
						int IdNota = mNotas.getIdentificador().get(i);
						String Titulo = mNotas.getTitulo().get(i);
						String Descripcion = mNotas.getDescripcion().get(i);
						int IdSeccion = mNotas.getIdSeccion().get(i);
						int Orden = mNotas.getOrden().get(i);
						String Url = mNotas.getUrl().get(i);
						String UrlFoto =  mNotas.getUrlFoto().get(i);
						String Web =  mNotas.getWeb().get(i);
						int NumComentarios =  mNotas.getNumCom().get(i);                  				                  					
						
						dbHelper.open();
						dbHelper.createFavorito(IdNota, Titulo, Descripcion,
												IdSeccion, Orden, Url,  UrlFoto ,  Web ,  NumComentarios);		                  					
						dbHelper.close();
						
						
						i =  mNotas.getTitulo().size();
						btnFavoritos.setImageResource(R.drawable.icon_star);
						btnFavoritos.setOnClickListener(mEliminar_Favorito);		 
						
					}
				}
			}	
			
		}		
	};
	
	/**
	 * Removes the current story from the offline table by IdNota and returns the button to its add
	 * state, so the next tap saves it again.
	 */
	View.OnClickListener mEliminar_NotaOffline = new OnClickListener() 
	{
		@Override
		public void onClick(View v) {
							                  				
			dbHelper.open();
			dbHelper.deleteNotaOffline(IdNota);		                  					
			dbHelper.close();
			
			btnLetraChica.setImageResource(R.drawable.icon_reducir);
			btnLetraChica.setOnClickListener(mAgregar_A_Offline);
		}
		
	};
	
	
	/**
	 * Removes the current story from the favourites by IdNota and restores the empty star and the
	 * add listener.
	 */
	View.OnClickListener mEliminar_Favorito = new OnClickListener() 
	{
		@Override
		public void onClick(View v) {
							                  				
			dbHelper.open();
			dbHelper.deleteFavorito(IdNota);		                  					
			dbHelper.close();
			
			btnFavoritos.setImageResource(R.drawable.star);
			btnFavoritos.setOnClickListener(mAgregar_A_Favorito);
		}
		
	};
  
												
	/**
	 * Shows each arrow only when a step in its direction stays inside urlNoticias: with three
	 * stories, index 0 hides previous, index 2 hides next, and index 1 shows both.
	 */
	private void ValidaNavegacion()
	{
		btnAnterior.setVisibility(currentIndex > 0 ? View.VISIBLE : View.INVISIBLE);
		btnSiguiente.setVisibility(currentIndex < urlNoticias.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void ValidaFavoritos() 
	{
		
		
	      dbHelper.open();
	      Cursor fav= dbHelper.fetchFavorito(IdNota);
	      
	      if(fav.getCount()>0)
	      {
	    	  btnFavoritos.setEnabled(false);
	      }
	      else
	      {
	    	  btnFavoritos.setEnabled(true);
	      }
	      dbHelper.close();
	}
   
    
	private void MostrarMensaje(String strTitulo, String strMensaje)
    {
    	AlertDialog alertDialog = 	new AlertDialog.Builder(this).create();
    	alertDialog.setTitle(strTitulo);
        alertDialog.setMessage(strMensaje);
        alertDialog.show();
    }

    /**
     * Set when the activity object is built, before onCreate runs, so the listeners and onCreate
     * can use it for the application context, page caching and the progress bar.
     */
    final Activity MyActivity = this;
		       
    private class HelloWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            view.loadUrl(url);
            return true;
        }
	}
    
    /**
     * Back first walks the WebView's own history, so links followed inside a story are undone
     * before the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) 
        {
        	webview.goBack();
            return true;
        }
        // With no page history left, back gets the default handling, which closes this screen.
        return super.onKeyDown(keyCode, event);
    }
	
}
