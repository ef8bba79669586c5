/*
 * Shows a newspaper's printed edition as a swipeable, zoomable stack of page images, switching
 * between the sections of a chosen date and the editions of supplements. Choosing an item in one
 * of three slide-up lists, or picking a date, starts one of two AsyncTasks. Each task parses an
 * XML page list in the background, then on the UI thread stores the pages and their count in
 * shared fields and attaches or refreshes the matching pager adapter. Both adapters read
 * NUMERO_DE_PAGINAS and the current page list, so those must be set before the pager asks for
 * items. EN_SECCION, SECCION_ACTUAL, EDICION_ACTUAL and PAGINA_ACTUAL record what is shown and are
 * saved and restored when the activity is recreated.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.SeccionEdicionImpresaPaginas;
import TorriRen.Frontera.Entidades.SeccionesEdicionImpresa;
import TorriRen.Frontera.Entidades.SuplementoEdiciones;
import TorriRen.Frontera.Entidades.SuplementoPaginas;
import TorriRen.Frontera.Entidades.Suplementos;
import TorriRen.Frontera.Parsers.EdicionImpresaParser;
import TorriRen.Frontera.Parsers.SeccionEdicionImpresaPaginasParser;
import TorriRen.Frontera.Parsers.SuplementoEdicionesParser;
import TorriRen.Frontera.Parsers.SuplementoPaginasParser;
import TorriRen.Frontera.Parsers.SuplementosParser;
import TorriRen.Frontera.Utils.IWsdl2CodeEvents;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.SaxParserHelper;
import TorriRen.Frontera.Utils.Servicios;
import TorriRen.Frontera.Utils.UserInfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.applidium.shutterbug.utils.ShutterbugManager.ShutterbugManagerListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/**
 * Implements the date-picker callback, so onDateSet reloads sections for the new date, and the
 * Wsdl2Code event interface, whose four callbacks do nothing here.
 */
public class EdicionImpresa extends FragmentActivity implements DatePickerDialog.OnDateSetListener, IWsdl2CodeEvents{
	//Paginas, Suplementos y Secciones
	HackyViewPager mViewPager;
	View topBar;
	TextView tituloCambio;
	View darkenedMask;
	ListView mListSecciones;
	View mListSeccionesWrapper;
	ArrayAdapter<String> mAdapterSecciones, mAdapterSuplementos, mAdapterSuplementoEdiciones;
	ListView mListSuplementos, mListEdiciones;
	View mListSuplementosWrapper;
	View mListEdicionesWrapper;
	ImageView btnVista, btnMenu, btnDescargar, btnFecha, btnSecciones, btnSuplementos;
	/**
	 * Date of the section edition to load, written as a four-digit year, then a two-digit month
	 * and a two-digit day. It is set by inicializarFecha and onDateSet and is spliced into both
	 * the section XML URL and the image URL rewrite.
	 */
	String FECHA;
	ProgressDialog mDialog;
	AsyncDescargarSeccion mAsyncDescargarSeccion;
	AsyncDescargarSuplemento mAsyncDescargarSuplemento;
	
	/**
	 * Identifiers passed to showList and hideList and stored in LIST_ON_SCREEN. LIST_FECHA selects
	 * the supplement editions list, not a date.
	 */
	final int LIST_SECCIONES = 0, LIST_SUPLEMENTOS = 1, LIST_FECHA =2;
	/**
	 * SECCION_ACTUAL holds the section index, or the supplement index in supplement mode, and
	 * EDICION_ACTUAL matters only for supplements. LIST_ON_SCREEN starts at -1, which matches no
	 * case in showList or hideList.
	 */
	int PAGINA_ACTUAL = 0, SECCION_ACTUAL  = 0, EDICION_ACTUAL = 0, NUMERO_DE_PAGINAS = 0, LIST_ON_SCREEN = -1;
	
	PagerAdapter mEdicionImpresaSeccionesAdapter, mEdicionImpresaSuplementosAdapter;
	/**
	 * EN_SECCION chooses which adapter and page list are active, DARKENEDMASK_ON says a list is
	 * open, and TOPBAR_IS_VISIBLE drives the tap toggle.
	 */
	Boolean EN_SECCION = true, DARKENEDMASK_ON = false, TOPBAR_IS_VISIBLE = true;
	
	/**
	 * Built during field initialization, before onCreate. Its name list feeds both the sections
	 * list and, by the same index, the section XML file name.
	 */
	SeccionesEdicionImpresa mSecciones = (new EdicionImpresaParser()).getSeccionesList();
	SeccionEdicionImpresaPaginas mSeccionPaginas;
	String URL_SECCIONES = "http://www.periodico.example/EdicionDigital/";
	
	/**
	 * Its names fill the supplements list, and getArchivo() gives the XML file name at the same
	 * index.
	 */
	Suplementos mSuplementos = (new SuplementosParser()).getSuplementosList();
	SuplementoEdiciones mSuplementoEdiciones;
	SuplementoPaginas mSuplementoPaginas;
	String URL_SUPLEMENTOS = "http://www.periodico.example/RevistasYSuplementos/xml/";
	
	/**
	 * Kept so that anonymous listeners and inner tasks can reach the activity and its date
	 * callback.
	 */
	FragmentActivity myActivity = this;
	DatePickerDialog.OnDateSetListener mOnDateSetListener = this;
	
	String SITIO_URL_RACKSPACE_PDF = "http://cdn-pdf.example/";
	String SITIO_URL_RACKSPACE_IMG = "http://cdn-img.example/";
	
	/**
	 * Runs before onCreate, so FECHA already holds the shifted current date when the first section
	 * download builds its URL.
	 */
	public EdicionImpresa(){
		inicializarFecha();
	}
	
	/**
	 * Back closes an open list first and leaves the activity only when no list is open. btnMenu
	 * also goes through this path.
	 */
	@Override
	public void onBackPressed() {
		if(DARKENEDMASK_ON){
			hideList(LIST_ON_SCREEN);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.edicion_impresa_v2);
	   
		topBar = findViewById(R.id.topBar);
		tituloCambio = (TextView) findViewById(R.id.tituloCambio);
		
		darkenedMask = findViewById(R.id.darkenedMask);
		darkenedMask.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(DARKENEDMASK_ON){
					hideList(LIST_ON_SCREEN);
				}else{
					showList(LIST_ON_SCREEN);
				}
			}
		});
		
		btnMenu = (ImageView) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				myActivity.onBackPressed();
			}
		});
		
		btnSecciones = (ImageView) findViewById(R.id.btnSecciones);
		btnSecciones.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showList(LIST_SECCIONES);
			}
		});
		
		btnSuplementos = (ImageView) findViewById(R.id.btnSuplementos);
		btnSuplementos.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showList(LIST_SUPLEMENTOS);
			}
		});
		
		btnVista = (ImageView) findViewById(R.id.btnVista);
		btnVista.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds full page URLs for the page picker: section pages are relative paths
				// prefixed with URL_SECCIONES, and supplement pages are used as given.
				// NUMERO_DE_PAGINAS bounds the loops, so before the first download ends the list
				// is empty. The choice comes back in onActivityResult under
				// SELECCIONAR_PAGINA_RESULT.
				Intent mIntent = new Intent(myActivity, EdicionImpresaSeleccionarPagina.class);
				ArrayList<String> mPaginas = new ArrayList<String>(NUMERO_DE_PAGINAS);
				if(EN_SECCION == true){
					for(int x=0; x<NUMERO_DE_PAGINAS; x++){
						mPaginas.add(new StringBuilder(URL_SECCIONES).append(mSeccionPaginas.getPagina().get(x)).toString());
					}
				}else{
					for(int x=0; x<NUMERO_DE_PAGINAS; x++){
						mPaginas.add(mSuplementoPaginas.getPaginas().get(x));
					}
				}
				mIntent.putStringArrayListExtra("PAGINAS", mPaginas);
				startActivityForResult(mIntent, SELECCIONAR_PAGINA_RESULT);
			}
		});
		
		btnFecha = (ImageView) findViewById(R.id.btnFecha);
		btnFecha.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// In section mode a date picker chooses FECHA. In supplement mode the button
				// instead opens the editions list built by the last supplement download.
				if(EN_SECCION == true){
					Calendar mCalendar = Calendar.getInstance();
					// Moves the clock back five hours before taking the day, the same shift
					// inicializarFecha uses, so the picker's default and its maximum match the
					// date loaded at start.
					mCalendar.add(Calendar.HOUR, -5);
					
					int day = mCalendar.get(Calendar.DAY_OF_MONTH);
					int month = mCalendar.get(Calendar.MONTH);
					int year = mCalendar.get(Calendar.YEAR);
					
					DatePickerDialog mDatePicker = new DatePickerDialog(myActivity, mOnDateSetListener , year, month, day);
					
					Calendar mMinCalendar = Calendar.getInstance();
					// Calendar months are zero-based, so the month argument is one less than the
					// calendar month. The time-of-day fields keep the current time.
					mMinCalendar.set(2008, 8, 12);
					
					mDatePicker.getDatePicker().setMinDate(mMinCalendar.getTimeInMillis());
					mDatePicker.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());
					mDatePicker.show();
				}else{
					showList(LIST_FECHA);
				}
			}
		});
	
		mListSeccionesWrapper = findViewById(R.id.listSeccionesWrapper);
		// After the first layout, the wrapper slides down by its own height, out of its resting
		// place, and becomes visible when that animation ends. The listener then removes itself,
		// so this runs once. showList animates translationY back to 0, and hideList slides the
		// wrapper down again.
		mListSeccionesWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mListSeccionesWrapper.animate().translationY(mListSeccionesWrapper.getHeight()).withEndAction(new Runnable(){
					@Override
					public void run() {
						mListSeccionesWrapper.setVisibility(View.VISIBLE);
					}
				});
				
				// removeOnGlobalLayoutListener exists only from Jelly Bean on, so older versions
				// use the older spelling of the same call.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
					mListSeccionesWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		  		}else{
		  			mListSeccionesWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		  		}
			}
		});
		
		mListSuplementosWrapper = findViewById(R.id.listSuplementosWrapper);
		// Same one-time slide-down-then-show setup, for the supplements list.
		mListSuplementosWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		  @Override
		  public void onGlobalLayout() {		  		 
			  mListSuplementosWrapper.animate().translationY(mListSuplementosWrapper.getHeight()).withEndAction(new Runnable(){
				@Override
				public void run() {
					mListSuplementosWrapper.setVisibility(View.VISIBLE);
				}
			  });

			  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				  mListSuplementosWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			  }else{
				  mListSuplementosWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			  }
		  }
		});
		
		mListEdicionesWrapper = findViewById(R.id.listEdicionWrapper);
		// Same one-time setup, for the supplement editions list.
		mListEdicionesWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		  @Override
		  public void onGlobalLayout() {
			  mListEdicionesWrapper.animate().translationY(mListEdicionesWrapper.getHeight()).withEndAction(new Runnable(){
				@Override
				public void run() {
					mListEdicionesWrapper.setVisibility(View.VISIBLE);
				}
			  });
			  
			  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				  mListEdicionesWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			  }else{
				  mListEdicionesWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			  }
		  }
		});
		
		// Adapters
		if(ModoNocturno.activado()){
			// Night mode uses a different row layout and darkens the top bar. The editions adapter
			// created later in AsyncDescargarSuplemento always uses the day layout.
			mAdapterSecciones = new ArrayAdapter<String>(this, R.layout.simple_list_item_nocturno, mSecciones.getNombre()); 
			mAdapterSuplementos = new ArrayAdapter<String>(this, R.layout.simple_list_item_nocturno, mSuplementos.getNombre());
			
			topBar.setBackgroundColor(Color.BLACK);
			tituloCambio.setTextColor(Color.WHITE);
			tituloCambio.setBackgroundColor(Color.BLACK);
		}else{
			mAdapterSecciones = new ArrayAdapter<String>(this, R.layout.simple_list_item, mSecciones.getNombre());
			mAdapterSuplementos = new ArrayAdapter<String>(this, R.layout.simple_list_item, mSuplementos.getNombre());
		}
		

		mListSecciones = (ListView) findViewById(R.id.listSecciones);
		mListSecciones.setAdapter(mAdapterSecciones);
		// Picking a section resets to the first page before loading. The reset matters because,
		// when already in section mode, onPostExecute restores PAGINA_ACTUAL.
		mListSecciones.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideList(LIST_SECCIONES);
					
				PAGINA_ACTUAL = 0;

				descargarSeccion(position);
			}
		});

		mListSuplementos = (ListView) findViewById(R.id.listSuplementos);
		mListSuplementos.setAdapter(mAdapterSuplementos);		
		// Picking a supplement always loads its first edition, index 0 of its editions XML.
		mListSuplementos.setOnItemClickListener(new OnItemClickListener ()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideList(LIST_SUPLEMENTOS);
				
				PAGINA_ACTUAL = 0;
				
				descargarSuplemento(position, 0);
			}
		});
		
		// Pager	
		mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Keeps PAGINA_ACTUAL in step with swipes so that it can be saved and restored.
				PAGINA_ACTUAL = position;
			}
		});
		
		// The adapters must exist before any download finishes, because onPostExecute attaches
		// them.
		initPagerAdapters();
	
		// On recreation the saved page, mode and indices are restored and the same content is
		// downloaded again. onPostExecute applies the restored page once the pages exist.
		// EDICION_ACTUAL is saved only in supplement mode, so otherwise it defaults to 0.
		if(savedInstanceState != null) PAGINA_ACTUAL = savedInstanceState.getInt("PAGINA_ACTUAL", 0);
		
		// Descargar Contenido o restaurar de savedInstance
		if(savedInstanceState != null){
			SECCION_ACTUAL = savedInstanceState.getInt("SECCION_ACTUAL", 0);
			EN_SECCION = savedInstanceState.getBoolean("EN_SECCION", true);
			EDICION_ACTUAL = savedInstanceState.getInt("EDICION_ACTUAL", 0);
		}else{
			
			SECCION_ACTUAL = 0;
			EN_SECCION = true;
			EDICION_ACTUAL = 0;
		}
		
		// Exactly one download starts on every create. In supplement mode SECCION_ACTUAL is passed
		// as the supplement index.
		if(EN_SECCION == true) descargarSeccion(SECCION_ACTUAL);
		else descargarSuplemento(SECCION_ACTUAL, EDICION_ACTUAL);

		// Sends a screen view to Google Analytics through the application's shared tracker. The
		// cast requires the application class to be AnalyticsApplication.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Edición Impresa");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
  	   @Override
	  protected void onStart() {
	    super.onStart();
	  }
	  
   /**
    * Reads the stored user id from the PREFS_NAME preferences. Only when the id is positive does
    * it send a close-session request through Servicios, carrying the device's ANDROID_ID. An id of
    * 0, which is also the default when none is stored, sends nothing. Exceptions from starting the
    * request are only printed.
    */
   private void cerrarSesion(){
 		String android_id = Settings.Secure.getString(this.getContentResolver(),
                 Settings.Secure.ANDROID_ID);
         SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
         int idImparcial = mPrefs.getInt("idImparcial", 0);
         Log.v("Ulises","Cerrando session:" + idImparcial);
         if (idImparcial > 0){
        	 UserInfo info = new UserInfo();
        	 info.idUsuario = idImparcial;
        	 info.idDispositivo = android_id;
        	 info.descripcionDispositivo = "Android";
        	 Servicios serv = new Servicios(this);
        	 try {
				serv.CerrarSesionAsync(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
         }    
 	}
 	
	/**
	 * Called on both resume and pause, so a positive stored id sends the close request each time
	 * the activity comes to the foreground or leaves it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.cerrarSesion();
	}

     /**
      * Stores what onCreate needs to reload the same content. PAGINA_ACTUAL is applied again after
      * the pages download.
      */
     @Override
	  protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PAGINA_ACTUAL", PAGINA_ACTUAL);
		outState.putBoolean("EN_SECCION", EN_SECCION);
		outState.putInt("SECCION_ACTUAL", SECCION_ACTUAL);
		if(EN_SECCION == false) outState.putInt("EDICION_ACTUAL", EDICION_ACTUAL);
	}
  
	public static final String PREFS_NAME = "UserLogin"; 
  
	/**
	 * Dismisses any progress dialog so that it does not outlive the visible activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mDialog != null) mDialog.dismiss();
        this.cerrarSesion();
	}
	
  /**
   * Cancels the most recently started download of each kind, allowing interruption of the worker
   * thread.
   */
  @Override
  public void onDestroy(){
	  if(mAsyncDescargarSeccion != null) mAsyncDescargarSeccion.cancel(true); 
	  if(mAsyncDescargarSuplemento != null) mAsyncDescargarSuplemento.cancel(true); 
	  super.onDestroy();
  }

/**
 * Loads the page list of one section for FECHA. The index selects the section name, which is also
 * the XML file name: for a name N, the URL is URL_SECCIONES + "Ediciones/" + FECHA + "/" + N +
 * ".xml".
 */
class AsyncDescargarSeccion extends AsyncTask<Integer, Void, Void>{
		@Override
		protected void onPreExecute() {
			// A new dialog replaces mDialog on each run. onPostExecute and onPause dismiss
			// whichever dialog is current.
			mDialog = new ProgressDialog(myActivity, 0);
			mDialog.show();
		}
		@Override
		protected Void doInBackground(Integer... index) {
			// clearList is called on the class, so the list it empties is static. The pages are
			// then read back through a new parser instance in onPostExecute.
			SeccionEdicionImpresaPaginasParser.clearList();
			String mUrl = new StringBuilder(URL_SECCIONES).append("Ediciones/").append(FECHA).append("/").append(mSecciones.getNombre().get(index[0])).append(".xml").toString();
			new SaxParserHelper().loadData(SeccionEdicionImpresaPaginasParser.class, mUrl);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// The view is already showing sections, so the adapter is refreshed and the saved or
			// current page is restored. When coming from supplements, the mode flips and the
			// reader starts at page 0.
			// The pages and their count change here, on the UI thread, where the attached adapter
			// reads them. The count is taken from the identifier list, but the pages are read by
			// index from getPagina(). Both lists are expected to have the same length.
			mSeccionPaginas = (new SeccionEdicionImpresaPaginasParser()).getList();
			NUMERO_DE_PAGINAS = mSeccionPaginas.getIdentificador().size();
			// notifyDataSetChanged may clamp the pager, whose listener rewrites PAGINA_ACTUAL.
			int pagina = PAGINA_ACTUAL;
			if(EN_SECCION == true){
				if(mViewPager.getAdapter() != null){
					mEdicionImpresaSeccionesAdapter.notifyDataSetChanged();
				}else{
					mViewPager.setAdapter(mEdicionImpresaSeccionesAdapter);	
				}	
				mViewPager.setCurrentItem(pagina, false);
			}else{
				EN_SECCION = true;
				PAGINA_ACTUAL = 0;
				mViewPager.setAdapter(mEdicionImpresaSeccionesAdapter);
			}
			// Hides the bar after each load so the page fills the screen. A tap on the page brings
			// the bar back.
			hideTopBar();
			mDialog.dismiss();
		}
	}
	
	/**
	 * Two-step load: index[0] picks the supplement, whose editions XML lists each edition's name
	 * and page XML URL, and index[1] picks which edition's page XML to parse. Both steps run on
	 * the worker thread.
	 */
	class AsyncDescargarSuplemento extends AsyncTask<Integer, Void, Void>{
		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(myActivity, 0);
			mDialog.show();
		}
		@Override
		protected Void doInBackground(Integer... index) {
			// Resets the static editions list before parsing, and mSuplementoEdiciones then shares
			// that object. get(index[1]) needs the list to hold at least index[1]+1 URLs.
			SuplementoEdicionesParser.edicionesList = new SuplementoEdiciones();
			String mUrl = new StringBuilder(URL_SUPLEMENTOS).append(mSuplementos.getArchivo().get(index[0])).append(".xml").toString();
			new SaxParserHelper().loadData(SuplementoEdicionesParser.class, mUrl);
			mSuplementoEdiciones = SuplementoEdicionesParser.edicionesList;
			String mUrl2 = mSuplementoEdiciones.getXML().get(index[1]);
			new SaxParserHelper().loadData(SuplementoPaginasParser.class, mUrl2);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// Mirror of the section task. The restored page is kept only when the mode did not
			// change.
			// As with sections, the pages are taken here, and the count comes from getIDs() while
			// pages are read from getPaginas().
			mSuplementoPaginas = SuplementoPaginasParser.paginasList;
			NUMERO_DE_PAGINAS = mSuplementoPaginas.getIDs().size();
			int pagina = PAGINA_ACTUAL;
			if(EN_SECCION == false){
				if(mViewPager.getAdapter() != null){
					mEdicionImpresaSuplementosAdapter.notifyDataSetChanged();
				}else{
					mViewPager.setAdapter(mEdicionImpresaSuplementosAdapter);
				}
				mViewPager.setCurrentItem(pagina, false);
			}else{
				EN_SECCION = false;
				PAGINA_ACTUAL = 0;
				mViewPager.setAdapter(mEdicionImpresaSuplementosAdapter);
			}	
			// The editions list is rebuilt after every supplement load, so LIST_FECHA shows only
			// the current supplement's editions. LIST_FECHA is opened only through btnFecha in
			// supplement mode, which only this method enters, so mListEdiciones is set by then.
			mAdapterSuplementoEdiciones = new ArrayAdapter<String>(myActivity, R.layout.simple_list_item, mSuplementoEdiciones.getNombre()); 
			mListEdiciones = (ListView) findViewById(R.id.listEdiciones);
			mListEdiciones.setAdapter(mAdapterSuplementoEdiciones);
			mListEdiciones.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideList(LIST_FECHA);
					
					PAGINA_ACTUAL = 0;
				
					// Choosing an edition keeps the current supplement and reloads through
					// descargarEdicion.
					descargarEdicion(position);
				}
			});
			hideTopBar();
			mDialog.dismiss();
		}
	}
	
  	  
	/**
	 * Records which list is open so that Back and mask taps can close it. It fades the mask in,
	 * slides the chosen wrapper to its resting place and scrolls its list to the top. Any other
	 * value only shows the mask.
	 */
	void showList(final int list){
		LIST_ON_SCREEN = list;
		DARKENEDMASK_ON = true;
		darkenedMask.animate().alpha(1);
		darkenedMask.setVisibility(View.VISIBLE);
		switch(list){
		case LIST_SECCIONES:
			mListSeccionesWrapper.animate().translationY(0);
			mListSecciones.setSelectionAfterHeaderView();
			break;
		case LIST_SUPLEMENTOS:
			mListSuplementosWrapper.animate().translationY(0);
			mListSuplementos.setSelectionAfterHeaderView();
			break;
		case LIST_FECHA:
			mListEdicionesWrapper.animate().translationY(0);
			mListEdiciones.setSelectionAfterHeaderView();
			break;
		}
	}
	
	/**
	 * Makes the mask invisible only after its fade-out ends.
	 */
	Runnable mRunnable_hideList_End = new Runnable(){
		@Override
		public void run() {
			darkenedMask.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Reverses showList: it fades out the mask and slides the given wrapper down by its height.
	 * LIST_ON_SCREEN keeps its value after the list closes.
	 */
	void hideList(int list){
		DARKENEDMASK_ON = false;
		
		darkenedMask.animate().alpha(0).withEndAction(mRunnable_hideList_End);
		
		switch(list){
		case LIST_SECCIONES:
			mListSeccionesWrapper.animate().translationY(mListSeccionesWrapper.getHeight());
			break;
		case LIST_SUPLEMENTOS:
			mListSuplementosWrapper.animate().translationY(mListSuplementosWrapper.getHeight());
			
			break;
		case LIST_FECHA:
			mListEdicionesWrapper.animate().translationY(mListEdicionesWrapper.getHeight());
			break;
		}
	}
	
	void showTopBar(){
		topBar.animate().translationY(0);
		TOPBAR_IS_VISIBLE = true;
	}
	
	/**
	 * TOPBAR_IS_VISIBLE becomes false only when the slide-up animation ends, while showTopBar sets
	 * it to true at once. A tap during the slide-up therefore calls hideTopBar again.
	 */
	Runnable mRunnable_hideTopBar_End = new Runnable(){
		@Override
		public void run() {
			TOPBAR_IS_VISIBLE = false;
		}
	};
	
	/**
	 * Slides the bar up by its own height, fully past the top edge.
	 */
	void hideTopBar(){
		topBar.animate().translationY(-topBar.getHeight()).withEndAction(mRunnable_hideTopBar_End);
	}
	
	/**
	 * Records the index before starting, so that a save during the download restores this section.
	 */
	void descargarSeccion(int index){
		SECCION_ACTUAL = index;
		
		mAsyncDescargarSeccion = new AsyncDescargarSeccion();
		mAsyncDescargarSeccion.execute(index);
	}
	
	/**
	 * Starts the two-step supplement load. In this mode SECCION_ACTUAL holds the supplement index.
	 */
	void descargarSuplemento(int suplemento, int edicion){
		SECCION_ACTUAL = suplemento;
		EDICION_ACTUAL = edicion;
		
		mAsyncDescargarSuplemento = new AsyncDescargarSuplemento();
		mAsyncDescargarSuplemento.execute(suplemento, edicion);
	}
	
	/**
	 * Loads another edition of the supplement already held in SECCION_ACTUAL.
	 */
	void descargarEdicion(int edicion){
		EDICION_ACTUAL = edicion;
		
		mAsyncDescargarSuplemento = new AsyncDescargarSuplemento();
		mAsyncDescargarSuplemento.execute(SECCION_ACTUAL, edicion);
	}
	
	/**
	 * Builds FECHA with zero padding. Calendar months start at 0, so month index 2 becomes 3 and
	 * is written as 03, and day 7 is written as 07. The time is first moved back five hours, so at
	 * 03:00 the shift gives 22:00 and the previous day is used.
	 */
	void inicializarFecha(){
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.HOUR, -5);
		FECHA = String.valueOf(rightNow.get(Calendar.YEAR));
		int month = rightNow.get(Calendar.MONTH) + 1; 
		FECHA += (month <= 9) ? "0" + String.valueOf(month) : String.valueOf(month);
		int day = rightNow.get(Calendar.DAY_OF_MONTH);
		FECHA += (day <= 9) ? "0" + String.valueOf(day) : String.valueOf(day);
	}
	
	/**
	 * Type 0 builds image URLs from section pages, and type 1 uses supplement page URLs directly.
	 * Both fit the page inside the view.
	 */
	void initPagerAdapters(){
		mEdicionImpresaSeccionesAdapter = new EdicionImpresaPagerAdapter(0, ScaleType.CENTER_INSIDE);
		mEdicionImpresaSuplementosAdapter = new EdicionImpresaPagerAdapter(1, ScaleType.CENTER_INSIDE);
	}
	
	/**
	 * Formats the picked date as inicializarFecha does, but without the hour shift, and reloads
	 * the first section. PAGINA_ACTUAL is not reset, so in section mode the same page number is
	 * restored for the new date. From supplement mode, this returns to section mode at page 0.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		FECHA = String.valueOf(year);
		int mes = monthOfYear+1;
		FECHA += (mes <= 9) ? "0" + String.valueOf(mes) : String.valueOf(mes);
		FECHA += (dayOfMonth <= 9) ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

		descargarSeccion(0);
	}
	
	/**
	 * Creates one zoomable PhotoView for each position the pager asks for. getCount is the shared
	 * NUMERO_DE_PAGINAS, and getItemPosition returns POSITION_NONE, so notifyDataSetChanged
	 * rebuilds every page after a new download.
	 */
	class EdicionImpresaPagerAdapter extends PagerAdapter{
		int mTipoItems;
		ImageView.ScaleType mScaleType;
		ShutterbugManager mShutterbug;

		/**
		 * A single tap on a page toggles the top bar.
		 */
		OnViewTapListener mOnViewTapListener = new OnViewTapListener(){
			@Override
			public void onViewTap(View view, float x, float y) {
				if(TOPBAR_IS_VISIBLE){
					hideTopBar();
				}else{
					showTopBar();
				}
			}
		};
       
		/**
		 * Views, attachers, base image URLs and second image URLs, keyed by pager position so that
		 * download callbacks find the view at that position.
		 */
		SparseArray<PhotoView> mImages = new SparseArray<PhotoView>();	
		SparseArray<PhotoViewAttacher> mAttachers = new SparseArray<PhotoViewAttacher>();
		SparseArray<String> mUrls = new SparseArray<String>();
		SparseArray<String> mUrlZs = new SparseArray<String>();
		
	    public EdicionImpresaPagerAdapter(int tipoItems, ImageView.ScaleType cajaMarco) {
	        mTipoItems = tipoItems;
	        mScaleType = cajaMarco;
	    	mShutterbug = ShutterbugManager.getSharedImageManager(myActivity);
	    }
	    
		@Override
		public int getCount() {
			return NUMERO_DE_PAGINAS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Creates the view, attaches zoom handling, derives the image URL and starts a download
		 * whose callback fills whichever view sits at this position when the image arrives.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final int index = position;		
			
			PhotoView mImage = new PhotoView(myActivity, null);
			mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mImage.setAdjustViewBounds(true);
			mImage.setScaleType(mScaleType);
			
			mImages.put(index, mImage);
			
			mAttachers.put(index, new PhotoViewAttacher(mImages.get(index)));
			mAttachers.get(index).setOnViewTapListener(mOnViewTapListener);

			if(mTipoItems == 0){
				// Section page paths have their dated folder prefix replaced by FECHA and an
				// underscore, then get the image host as a prefix. With FECHA F,
				// "Ediciones/F/Imagenes/p1.jpg" becomes the host followed by "F_p1.jpg".
				mUrls.put(index, new StringBuilder(SITIO_URL_RACKSPACE_IMG).append(mSeccionPaginas.getPagina().get(position).replace("Ediciones/" + FECHA + "/Imagenes/", FECHA + "_")).toString());
			}else{
				mUrls.put(index, mSuplementoPaginas.getPaginas().get(position));
			}
			// The second URL inserts Z before .jpg, so "F_p1.jpg" becomes "F_p1Z.jpg".
			mUrlZs.put(index, mUrls.get(index).replace(".jpg", "Z.jpg"));
			
			ShutterbugManagerListener mListener = new ShutterbugManagerListener(){
        		@Override
        		public void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url) {
        			// The null checks cover a page destroyed before its image arrives, since
        			// destroyItem clears both entries.
        			if(mImages.get(index) != null){
        				mImages.get(index).setImageBitmap(bitmap);
        			}
        			if(mAttachers.get(index) != null){
        				mAttachers.get(index).update();
        			}
        			
     				// Requested only after the first image succeeds, and it replaces that image
     				// when it loads. Failures of either download leave the page as it is.
     				mShutterbug.download(mUrlZs.get(index), new ShutterbugManagerListener(){
    					@Override
    					public void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url) {
    	    				if(mImages.get(index) != null){
    	        				mImages.get(index).setImageBitmap(bitmap);
    	        			}
    	        			if(mAttachers.get(index) != null){
    	        				mAttachers.get(index).update();
    	        			}
    					}
    					@Override
    					public void onImageFailure(ShutterbugManager imageManager, String url) {}
    	        	});
        		}
        		@Override
        		public void onImageFailure(ShutterbugManager imageManager, String url) {}
        	};
        	mShutterbug.download(mUrls.get(index), mListener);	
		
			mViewPager.addView(mImage);
			return mImage;
		}
	
		/**
		 * Cleans up the attacher and clears the view and attacher entries so that late callbacks
		 * skip this position. The URL maps keep their entries until they are overwritten.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAttachers.get(position).cleanup();
			mAttachers.put(position, null);
			mImages.remove(position);
			mViewPager.removeView((ImageView)object);
		}																	

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}   

	final static int SELECCIONAR_PAGINA_RESULT = 1;
	/**
	 * Applies the page chosen in the page picker. A cancel or missing data changes nothing, and a
	 * missing extra gives page 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == SELECCIONAR_PAGINA_RESULT) {
	        if(resultCode == Activity.RESULT_OK){
	        	if(data != null){
	        		PAGINA_ACTUAL = data.getIntExtra("PAGINA_SELECCIONADA", 0);
	        		this.hideTopBar();
	        		mViewPager.setCurrentItem(PAGINA_ACTUAL, false);
	        	}
	        }
	    }
	}
	
	/**
	 * Callbacks required by IWsdl2CodeEvents. All four do nothing.
	 */
	public void Wsdl2CodeStartedRequest() {}

	public void Wsdl2CodeFinished(String methodName, Object Data) {}

	public void Wsdl2CodeFinishedWithException(Exception ex) {}

	public void Wsdl2CodeEndedRequest() {}
}
