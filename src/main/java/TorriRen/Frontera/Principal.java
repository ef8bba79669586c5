/*
 * Shows a newspaper's printed edition page by page in a ViewPager, either online for a date or
 * supplement edition the user picks, or offline from files saved earlier. Online, onCreate fills
 * the supplement lists, loads the current supplement's editions and starts CargaInicial, which
 * reads Secciones.xml and mapanotas.xml for the date in FechaDescargar and then opens section 0.
 * Opening a section or edition runs an AsyncTask that fills a shared static list and swaps in a
 * new EdImpViewPagerAdapter, which reads each page from external storage under EdImp or downloads
 * and saves it through FetchImage. The fields mYear, mMonth and mDay, the yyyyMMdd text
 * FechaDescargar, EsSeccion and the static lists carry state between these steps, so the date
 * fields must be set and FechaDescargar rebuilt before any section URL or path is formed.
 * BajaEdicion saves a whole edition to storage on a worker thread and records it through DbAdapter
 * so it can later be opened offline.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.DownloadAndSaveZ;
import TorriRen.Frontera.Controles.IconContextMenu;
import TorriRen.Frontera.Controles.ImageViewTouch;
import TorriRen.Frontera.Controles.OnThumbnailClick;
import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Entidades.NotasLinks;
import TorriRen.Frontera.Parsers.EdicionImpresaParser;
import TorriRen.Frontera.Parsers.EncuestaHistoricoParser;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.GaleriasHistoricoParser;
import TorriRen.Frontera.Parsers.GaleriasParser;
import TorriRen.Frontera.Parsers.NotasLinksParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Parsers.SuplementoEdicionesParser;
import TorriRen.Frontera.Parsers.SuplementoPaginasParser;
import TorriRen.Frontera.Parsers.SuplementosParser;

import android.animation.Animator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Acts as the dismiss listener for the link dialogs, so each one is removed once closed, and as
 * the OnThumbnailClick target, whose onClick jumps the pager to a 1-based page number.
 */
public class Principal extends Activity implements OnDismissListener,
		OnThumbnailClick {

	LinearLayout mainLayout;
	ImageViewTouch img;
	ViewPager mainPager;

	static final int DATE_DIALOG_ID = 0;
	static final int LIGAS_DIALOG_ID = 1;
	static final int LIGAS_INTERECTIVAS_DIALOG_ID = 2;
	/**
	 * One map per section with keys idseccion, numpaginas and nombre, in the parser's order, so a
	 * position in mListViewSecciones is also an index here; it is static final, so the list object
	 * stays the same and its contents are cleared and refilled.
	 */
	static final ArrayList<HashMap<String, ?>> listaSecciones = new ArrayList<HashMap<String, ?>>();
	/**
	 * One map per supplement with keys nombre (possibly shortened), archivo and imagen;
	 * SuplementoActual indexes into it, and archivo names the supplement's editions XML.
	 */
	static final ArrayList<HashMap<String, ?>> listaSuplementos = new ArrayList<HashMap<String, ?>>();
	/**
	 * One map per edition of the current supplement, with keys nombre and xml, where xml is the
	 * URL of that edition's page list; FechaSuplemento indexes into it.
	 */
	static final ArrayList<HashMap<String, ?>> listaSuplementoEdiciones = new ArrayList<HashMap<String, ?>>();
	/**
	 * One map per supplement page with keys ID and pagina, where pagina is the full image URL; the
	 * supplement pager adapter and BajaEdicion read the same list object.
	 */
	static final ArrayList<HashMap<String, ?>> listaSuplementoPaginas = new ArrayList<HashMap<String, ?>>();
	static final ArrayList<HashMap<String, ?>> listaPaginas = new ArrayList<HashMap<String, ?>>();
	/**
	 * Read by lstDescargasOnItemClickListener through the keys pathxml and fecha, the latter as
	 * dd/MM/yyyy text.
	 */
	static final ArrayList<HashMap<String, ?>> listaDescargas = new ArrayList<HashMap<String, ?>>();
	protected EdicionImpresaParser edImpresaParser;
	/**
	 * Index of the current supplement in listaSuplementos, set by CargaSuplementoEdiciones and
	 * read by btnDescargar and BajaEdicion for the title.
	 */
	static int SuplementoActual = 0;
	/**
	 * Index of the chosen edition in listaSuplementoEdiciones, set by CargaSuplemento(int) and
	 * AsyncDescargarSuplemento and read by BajaEdicion.
	 */
	static int FechaSuplemento = 0;
	/**
	 * Date as yyyyMMdd text, used as the date folder both in edition URLs and under EdImp on
	 * storage; updateDisplay replaces the object rather than changing it, so an adapter already
	 * holding the old builder keeps its date.
	 */
	private StringBuilder FechaDescargar;
	private String SeccionSeleccionada;
	/**
	 * Page count of what the pager shows; it is the adapter's count and the upper bound in
	 * CargarPagina.
	 */
	private int NumPaginas;
	public static LinearLayout bottomBar;
	public static LinearLayout lyOffline;
	public static LinearLayout lyTituloDescarga;
	private Context context;
	ProgressDialog dialog;
	NotasLinksParser notasLinksParser;
	
	/**
	 * Comes from the launching intent's Online extra; it is static so the static FetchImage can
	 * decide whether a missing file may be downloaded.
	 */
	public static boolean Online = false;
	static boolean offline = false;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Set to true by instantiateItem each time a page is built; while it is true the pager's touch
	 * listener swallows swipes and shows toastCargandoPagina.
	 */
	public static boolean descargandoPagina = false;
	Toast toastCargandoPagina;

	int dialogoLigasSeleccionado;

	protected LinearLayout ly;
	protected ImageView btnMenu;
	protected ImageView btnFecha;

	protected ViewAnimator vwaSecciones;
	protected ViewAnimator vwaSuplementos;

	protected ViewAnimator vwaFechaSuplementos;
	protected SimpleAdapter mAdapter;
	ArrayAdapter<String> mAdapterSecciones;
	ArrayAdapter<String> mAdapterSuplementos;

	protected Button btnListSuplementos;
	protected ListView lstSuplementos;
	protected ListView mListViewSuplementos;

	protected Button btnListEdImp;
	protected ListView lstSecciones;
	protected ListView mListViewSecciones;
	protected ListView lstSuplementoEdiciones;

	/**
	 * Request codes that onActivityResult matches: LISTA_PAGINAS for the page picker and DESCARGAS
	 * for the download screen.
	 */
	int LISTA_PAGINAS = 1;
	int DESCARGAS = 2;

	/**
	 * True while showing a dated section edition, false for a supplement edition; it picks the
	 * branch in btnFecha, btnDescargar, BajaEdicion and the pager adapter, and is saved across
	 * recreation.
	 */
	boolean EsSeccion = true;

	/**
	 * Unboxed into EsSeccion by lstDescargasOnItemClickListener, so it must be non-null before
	 * that listener runs.
	 */
	static Boolean selSeccion;

	protected View mListSeccionesWrapper;
	protected View mListSuplementosWrapper;
	protected View darkenedMask;
	protected ImageView btnPaginas;
	protected ImageView btnDescargar;
	protected Button btnUpSuplementoEdiciones;
	protected Button btnDownSuplementoEdiciones;

	protected ImageView btnSuplementos;
	protected ImageView btnSecciones;

	private ProgressDialog progressBar;

	private int seccionSeleccionada;

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * the download threads run on the UI thread.
	 */
	private Handler progressBarHandler = new Handler();

	private IconContextMenu iconContextMenu = null;

	ArrayList<Integer> idNoticias = new ArrayList<Integer>();
	ArrayList<String> urlNoticias = new ArrayList<String>();
	ArrayList<String> tituloNoticias = new ArrayList<String>();

	public static View topBar;

	/**
	 * Section names bound to mListViewSecciones through mAdapterSecciones; it is replaced, not
	 * changed, after each parse.
	 */
	ArrayList<String> listSecciones = new ArrayList<String>();
	ArrayList<String> listSuplementos = new ArrayList<String>();

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only EsSeccion survives recreation; onCreate restores it, but on the offline path the
		// intent's EsSeccion extra then overrides it.
		savedInstanceState.putBoolean("EsSeccion", this.EsSeccion);
	}

	// Listener que se llama cuando se cambie o se asigne la fecha
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		// Stores the picked date, rebuilds FechaDescargar, then reloads the sections in the
		// background; that task's onPostExecute dereferences dialog, so a ProgressDialog must
		// already have been created by an earlier section load.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			new AsycCargaSecciones().execute("");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Storage availability is read from SplashScreen's static field; here it only decides
		// whether the download button stays visible.
		boolean storageAvailable = SplashScreen.storageAvailable;
						
		this.context = this;
		
		if (savedInstanceState != null) {
			EsSeccion = savedInstanceState.getBoolean("EsSeccion");
		}

		// The no-title feature must be requested before setContentView, which is why it comes
		// first among the window calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.principal);
		// Built once and reused, so repeated blocked swipes show the same toast instead of
		// stacking new ones.
		toastCargandoPagina = Toast.makeText(context,
				"Descargando página actual, por favor espere...",
				Toast.LENGTH_SHORT);

		mainPager = (ViewPager) findViewById(R.id.mainPager);
		btnMenu = (ImageView) findViewById(R.id.btnMenu);
		btnSecciones = (ImageView) findViewById(R.id.btnSecciones);
		btnSuplementos = (ImageView) findViewById(R.id.btnSuplementos);
		btnFecha = (ImageView) findViewById(R.id.btnFecha);
		btnDescargar = (ImageView) findViewById(R.id.btnDescargar);

		mListSeccionesWrapper = findViewById(R.id.listSeccionesWrapper);
		mListSuplementosWrapper = findViewById(R.id.listSuplementosWrapper);
		darkenedMask = findViewById(R.id.darkenedMask);
		mListViewSecciones = (ListView) findViewById(R.id.listSecciones);
		mListViewSuplementos = (ListView) findViewById(R.id.listSuplementos);

		btnPaginas = (ImageView) findViewById(R.id.btnPaginas);
		btnListEdImp = (Button) findViewById(R.id.btnListEdImp);
		btnListSuplementos = (Button) findViewById(R.id.btnListSuplementos);

		// Before layout the panel's height is 0, so the push below the screen waits for the first
		// global layout, and the listener then removes itself so that push happens once.
		mListSeccionesWrapper.setVisibility(View.INVISIBLE);
		ViewTreeObserver vto = mListSeccionesWrapper.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mListSeccionesWrapper.animate().translationY(
						mListSeccionesWrapper.getHeight());

				// removeOnGlobalLayoutListener exists only from Jelly Bean on; older systems need
				// the older removeGlobalOnLayoutListener name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					mListSeccionesWrapper.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				else
					mListSeccionesWrapper.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
			}
		});
		// The listener stays on the panel's animator, so every panel animation, the first hide
		// included, ends with the panel visible; it is kept off screen by its translation, not by
		// visibility.
		mListSeccionesWrapper.animate().setListener(
				new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mListSeccionesWrapper.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

		mListSuplementosWrapper.setVisibility(View.INVISIBLE);
		vto = mListSuplementosWrapper.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mListSuplementosWrapper.animate().translationY(
						mListSeccionesWrapper.getHeight());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					mListSuplementosWrapper.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				else
					mListSuplementosWrapper.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
			}
		});
		mListSuplementosWrapper.animate().setListener(
				new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mListSuplementosWrapper.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

		// The mask starts hidden; tapping it fades it out and slides both list panels back down
		// below the screen, which closes whichever one is open.
		darkenedMask.setVisibility(View.INVISIBLE);
		darkenedMask.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				darkenedMask.animate().alpha(0.f);
				mListSeccionesWrapper.animate().translationY(
						mListSeccionesWrapper.getHeight());
				mListSuplementosWrapper.animate().translationY(
						mListSeccionesWrapper.getHeight());
			}
		});
		// The mask's listener flips between darkenedMaskWillVisible and darkenedMaskWillInvisible
		// at the end of each fade, starting with the one for fading in.
		darkenedMask.animate().setListener(darkenedMaskWillVisible);
		
		topBar = findViewById(R.id.topBar);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

		initContainer();
		
		seccionSeleccionada = 0;
		notasLinksParser = new NotasLinksParser();
				
		mainPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// instantiateItem gives each page image the id of its position, so findViewById
				// with the current item finds the visible page; for example on the third page it
				// looks up id 2.
				ViewPager vp = (ViewPager) v;
				ImageViewTouch imgv = (ImageViewTouch) vp.findViewById(vp
						.getCurrentItem());

				if (imgv != null) {
					// Returning true consumes the touch so the ViewPager does not page while the
					// image is zoomed away from 1.0 or a page is still downloading (the flag is
					// set in instantiateItem and cleared by DownloadAndSaveZ). Returning false
					// lets the pager swipe normally.
					if (imgv.currentZoom != 1.0f || descargandoPagina) {
						toastCargandoPagina.show();
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});
		
		// The menu button just closes this screen and goes back to the previous activity.
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSecciones.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Scrolls the list back to its first row before the panel slides up to translation
				// 0 and the mask fades in.
				mListViewSecciones.setSelectionAfterHeaderView();
				mListSeccionesWrapper.animate().translationY(0);
				darkenedMask.animate().alpha(1.0f);
			}
		});

		// The tapped position indexes listaSecciones, since both the list names and listaSecciones
		// are built from the same parser lists in the same order.
		mListViewSecciones.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListSeccionesWrapper.animate().translationY(
						mListSeccionesWrapper.getHeight());
				darkenedMask.animate().alpha(0.f);
				CargaSeccion(position);
			}
		});

		btnSuplementos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mListViewSuplementos.setSelectionAfterHeaderView();
				mListSuplementosWrapper.animate().translationY(0);
				darkenedMask.animate().alpha(1.0f);
			}
		});

		// Choosing a supplement here only closes the panel and shows a toast; no supplement is
		// loaded from this list.
		mListViewSuplementos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListSuplementosWrapper.animate().translationY(
						mListSuplementosWrapper.getHeight());
				darkenedMask.animate().alpha(0.f);
				Toast.makeText(context, "No disponible por el momento", Toast.LENGTH_SHORT).show();
			}
		});

		btnPaginas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// ListaPaginas gets the page count, mode, date, section name and page lists, and
				// returns a 1-based index that onActivityResult passes on to onClick.
				Intent Actividad = new Intent(context, ListaPaginas.class);
				Actividad.putExtra("NumPaginas", NumPaginas);
				Actividad.putExtra("EsSeccion", EsSeccion);
				Actividad.putExtra("FechaDescargar",
						FechaDescargar.toString());
				Actividad.putExtra("SeccionSeleccionada", SeccionSeleccionada);
				
				Actividad.putExtra("listaPaginas", listaPaginas);
				Actividad.putExtra("listaSuplementoPaginas", listaSuplementoPaginas);
				
				startActivityForResult(Actividad, LISTA_PAGINAS);
			}
		});

		btnDescargar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Actividad = new Intent(context, Descargas.class);
				
				String titulo;
				
				// For sections the title is the long local form of the chosen date; the deprecated
				// Date constructor takes the year minus 1900 and the zero-based month held in
				// mMonth.
				if (EsSeccion){
					DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
					Date fecha = new Date(mYear - 1900, mMonth, mDay);
					titulo = "EDICION IMPRESA - " + df.format(fecha);
				}
				else{
					// For supplements the title is the stored supplement name, which
					// InicializaComboSuplementos may have shortened.
					titulo = (String) listaSuplementos.get(SuplementoActual).get("nombre");
				}
				Actividad.putExtra("titulo", titulo);
				startActivityForResult(Actividad, DESCARGAS);
			}
		});
		
		InicializarControles();
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check;
		// both bars stay hidden until content has been loaded.
		Online = bundle.getBoolean("Online");
		
		topBar.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
		
		// Offline, the edition is read from the given XML path and the date and download buttons
		// are hidden, because neither is used without a network.
		if (!Online){			
			String Fecha = bundle.getString("Fecha");	
			String PathXML = bundle.getString("PathXML");
			EsSeccion = bundle.getBoolean("EsSeccion");
			CargaEdicionOffline(Fecha, PathXML, EsSeccion);
			btnDescargar.setVisibility(View.INVISIBLE);
			btnFecha.setVisibility(View.INVISIBLE);
		}
		else{
			InicializaComboSuplementos();
			
			// The names come from the static list in SuplementosParser, not from listaSuplementos,
			// so they are not shortened.
			listSuplementos = SuplementosParser.suplementosList.getNombre();
			mAdapterSuplementos = new ArrayAdapter<String>(context,
					R.layout.simple_list_item, listSuplementos);
			mListViewSuplementos.setAdapter(mAdapterSuplementos);
			
			// The edition list for the current supplement loads at start even in section mode.
			// This keeps btnFecha's supplement panel filled. In supplement mode the chosen
			// edition's pages load once that list is in (see CargaSuplementoEdiciones).
			CargaSuplementoEdiciones(SuplementoActual);

			new CargaInicial().execute("");  
			
			if (!storageAvailable){
				btnDescargar.setVisibility(View.INVISIBLE);
			}
			
			// In section mode the button opens the date picker; in supplement mode it toggles
			// vwaFechaSuplementos between its children 0 and 1, fading with the animations from
			// initContainer.
			btnFecha.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (EsSeccion) {
						showDialog(DATE_DIALOG_ID);
					} else {
						if (vwaFechaSuplementos.getDisplayedChild() == 0) {
							vwaFechaSuplementos.setDisplayedChild(1);
						} else {
							vwaFechaSuplementos.setDisplayedChild(0);
						}
					}
				}
			});
		}
	}

	/**
	 * A page picked in ListaPaginas is loaded through onClick, and an accepted download screen
	 * starts BajaEdicion; other request codes, such as 0 from mostrarEncuesta, go to the
	 * superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == LISTA_PAGINAS) {
			if (resultCode == RESULT_OK) {
				int index = data.getIntExtra("index", 0);
				this.onClick(index);
			}
		} else if (requestCode == DESCARGAS) {
			if (resultCode == RESULT_OK) {
				BajaEdicion();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the same yyyyMMdd text as updateDisplay directly from the date fields; for example
	 * mMonth 0 and mDay 7 give the suffix 0107 after the four-digit year.
	 */
	private String getFechaTexto() {
		StringBuilder Fecha = new StringBuilder();
		Fecha.append(String.valueOf(mYear));
		if (mMonth + 1 < 10) {
			Fecha.append("0");
		}
		Fecha.append(String.valueOf(mMonth + 1));
		if (mDay < 10) {
			Fecha.append("0");
		}
		Fecha.append(String.valueOf(mDay));

		Log.v("Frontera", Fecha.toString());

		return Fecha.toString();
	}

	/*
	 * Download Bitmap Image from URL
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap;
		try {
			Log.e("src", src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Purgeable, input-shareable decoding with a 32 KB temporary buffer lets older Android
			// releases free and reload the pixel memory of large page images.
			options.inPurgeable = true;
			options.inDither = false;
			options.inInputShareable = true;
			options.inTempStorage = new byte[32 * 1024];
			
			bitmap = BitmapFactory.decodeStream(input, null, options);
			Log.e("Bitmap", "returned");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
			return null;
		}
		return bitmap;
	}

	/*
	 * Guarda el Bitmap en el PATH seteado
	 */
	public static void writePhotoJpg(Bitmap data, String pathName) {

		// Open a new file for the output Path
		File file = new File(pathName);
		try {
			// De aqui quitar el archivo
			int pos = pathName.lastIndexOf("/");
			if (pos > 0) {
				String dirPath = pathName.substring(0, pos);
				File fileDir = new File(dirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
			}

			// The empty file is created before compressing, so if data is null the compress call
			// throws, the exception is printed, and a zero-length file is left, which FetchImage
			// treats as missing.
			file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);

			// Writes as JPEG at quality 100, the highest setting.
			data.compress(Bitmap.CompressFormat.JPEG, 100, os);

			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void CargarPagina(int num) {
		// num is 1-based while pager items are 0-based, so page 3 selects item 2; a num above
		// NumPaginas or a count of 0 leaves the pager where it is.
		if (num <= this.NumPaginas && this.NumPaginas > 0) {
			mainPager.setCurrentItem(num - 1);
		}
	}
	
	/**
	 * For sections, Fecha must be yyyyMMdd. If parsing fails, the date set by InicializarControles
	 * and FechaDescargar stay unchanged; the sections come from the saved Secciones.xml at PathXML.
	 * For supplements, the local XML at PathXML is read.
	 */
	private void CargaEdicionOffline(String Fecha, String PathXML, boolean EsSeccion) {
		
		if (EsSeccion) {
			SimpleDateFormat df;
			try {
				// Each part is re-read from the parsed Date, and the month is stored zero-based as
				// Calendar uses, so a month text of 3 becomes mMonth 2.
				df = new SimpleDateFormat("yyyyMMdd");
				Date fecha = df.parse(Fecha);

				SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
				mYear = Integer.valueOf(df1.format(fecha));

				SimpleDateFormat df2 = new SimpleDateFormat("M");
				mMonth = Integer.valueOf(df2.format(fecha)) - 1;

				SimpleDateFormat df3 = new SimpleDateFormat("d");
				mDay = Integer.valueOf(df3.format(fecha));

				FechaDescargar = new StringBuilder(Fecha);

				edImpresaParser = new EdicionImpresaParser();
				// The saved Secciones.xml is parsed straight into edImpresaParser, the same
				// handler the online path fills.
				SAXParserFactory.newInstance().newSAXParser().parse(new File(PathXML), edImpresaParser);
				// Fills listaSecciones and opens section 0; with Online false, FetchImage only
				// reads saved files, so that load takes pages from storage.
				CargarControlesDespuesDescarga();
				listSecciones = edImpresaParser.getSeccionesList().getNombre();
				mAdapterSecciones = new ArrayAdapter<String>(context,
						R.layout.simple_list_item, listSecciones);
				mListViewSecciones.setAdapter(mAdapterSecciones);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CargaSuplemento(PathXML);
		}
		
		// The bars are shown even when the date or XML could not be read, since the catch only
		// prints the error.
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

	}

	private void initContainer() {

		// Animaciones para los paneles
		// アニメーション for the panel
		Animation inAnim = new AlphaAnimation(0, 1);
		// Each change of vwaFechaSuplementos fades the new child in and the old one out over 300
		// ms.
		inAnim.setDuration(300);

		Animation outAnim = new AlphaAnimation(1, 0);
		outAnim.setDuration(300);

		vwaFechaSuplementos = (ViewAnimator) findViewById(R.id.vwaFechaSuplementos);

		vwaFechaSuplementos.setInAnimation(inAnim);
		vwaFechaSuplementos.setOutAnimation(outAnim);
	}

	private void InicializaComboSecciones() {
		// Runs on CargaInicial's background thread; any failure is logged and the section load
		// still goes on.
		try {

			XMLReader xr;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();

			Resources res = getResources();
			URL sourceUrl = new URL(res.getString(R.string.url_secciones));
			SeccionesParser seccionParser = new SeccionesParser();
			xr.setContentHandler(seccionParser);

			InputStream is = sourceUrl.openStream();
			xr.parse(new InputSource(is));

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			Log.v("Frontera", e.getMessage());
		}

	}

	private void CargarControlesDespuesDescarga() {

		// Pinta los datos en el control
		String[] from = new String[] { "idseccion", "nombre", "numpaginas" };
		// The adapter is bound to listaSecciones before the list is refilled, so
		// notifyDataSetChanged below makes it show the new rows.
		mAdapter = new SimpleAdapter(this, listaSecciones,
				R.layout.renglon_lista_seccion, from, new int[] {
						android.R.id.text2, R.id.txtNombre });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		listaSecciones.clear();
		// The id, page count and name lists are read by the same index, so they must be equally
		// long; the id list sets how many rows are made.
		for (int i = 0; i < edImpresaParser.getSeccionesList().getSeccionId()
				.size(); i++) {
			HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
			seccionesEnFecha.put("idseccion", edImpresaParser
					.getSeccionesList().getSeccionId().get(i));
			seccionesEnFecha.put("numpaginas", edImpresaParser
					.getSeccionesList().getNumPaginas().get(i));
			seccionesEnFecha.put("nombre", edImpresaParser.getSeccionesList()
					.getNombre().get(i));
			listaSecciones.add(seccionesEnFecha);
		}
		mAdapter.notifyDataSetChanged();

		// Opening section 0 only in section mode keeps a supplement start from being replaced by
		// the first section.
		if (EsSeccion) {
			CargaSeccion(0);
		}
	}

	private void InicializaComboSuplementos() {
		try {

			SuplementosParser suplementoParser = null;

			// The supplement names are read through a new SuplementosParser instance, and rows are
			// appended to listaSuplementos without clearing it first.
			suplementoParser = new SuplementosParser();

			// Pinta los datos en el control
			String[] suplementosFrom = new String[] { "archivo", "nombre", "imagen" };
			mAdapter = new SimpleAdapter(this, listaSuplementos,
					R.layout.renglon_lista_seccion, suplementosFrom,
					new int[] { android.R.id.text2, R.id.txtNombre });

			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for (int i = 0; i < suplementoParser.getSuplementosList()
					.getNombre().size(); i++) {
				HashMap<String, Object> suplementos = new HashMap<String, Object>();
				String nombre = suplementoParser.getSuplementosList()
						.getNombre().get(i);
				// Names longer than 18 characters keep their first 14 and get "..." appended, so a
				// 20-character name becomes 17 characters.
				if (nombre.length() > 18) {
					nombre = nombre.substring(0, 14) + "...";
				}
				suplementos.put("nombre", nombre);
				suplementos.put("archivo", suplementoParser
						.getSuplementosList().getArchivo().get(i));
				suplementos.put("imagen", suplementoParser.getSuplementosList()
						.getImagen().get(i));
				listaSuplementos.add(suplementos);
			}
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			Log.v("Frontera", e.getMessage());
		}
	}

	/**
	 * Like CargarControlesDespuesDescarga, but it reuses the existing mAdapter, so it must run
	 * after that adapter was made; it runs in AsycCargaSecciones.onPostExecute on the UI thread.
	 */
	private void CargarSecciones_Controles() {

		listaSecciones.clear();
		for (int i = 0; i < edImpresaParser.getSeccionesList().getSeccionId()
				.size(); i++) {
			HashMap<String, Object> seccionesEnFecha = new HashMap<String, Object>();
			seccionesEnFecha.put("idseccion", edImpresaParser
					.getSeccionesList().getSeccionId().get(i));
			seccionesEnFecha.put("numpaginas", edImpresaParser
					.getSeccionesList().getNumPaginas().get(i));
			seccionesEnFecha.put("nombre", edImpresaParser.getSeccionesList()
					.getNombre().get(i));
			listaSecciones.add(seccionesEnFecha);
		}
		mAdapter.notifyDataSetChanged();
		
		if (EsSeccion) {
			CargaSeccion(0);
		}

	}

	/**
	 * Runs on a background thread, called from CargaInicial and AsycCargaSecciones; the parser is
	 * created once and kept for later dates.
	 */
	private void CargarSecciones() {
		if (edImpresaParser == null)
			edImpresaParser = new EdicionImpresaParser();

		try {
			// Rebuilds FechaDescargar from the date fields first, so the URL below uses the date
			// picked last.
			updateDisplay();

			Resources res = getResources();

			// The URL is url_edimpresa, then the date folder, then Secciones.xml.
			String EdImpresa = String.format(res
					.getString(R.string.url_edimpresa)
					+ FechaDescargar
					+ "/Secciones.xml");
			Log.v("Frontera", EdImpresa);
			XMLReader xr;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();

			URL sourceUrl = new URL(EdImpresa);
			xr.setContentHandler(edImpresaParser);

			xr.parse(new InputSource(sourceUrl.openStream()));
			
			// mapanotas.xml comes from the same date folder, because getFechaTexto yields the same
			// text as FechaDescargar; it is parsed with the same reader after swapping in
			// notasLinksParser.
			String links = String.format(res
					.getString(R.string.url_edimpresa)
					+ getFechaTexto()
					+ "/mapanotas.xml");

			URL linksURL = new URL(links);
			xr.setContentHandler(notasLinksParser);
			xr.parse(new InputSource(linksURL.openStream()));
			
			Log.v("Frontera", "Ligas: " + String.valueOf(notasLinksParser.linksPaginas.size()));

		} catch (Exception e) {
			// A failure in the first parse also skips the links parse, since both share this try.
			Log.v("Frontera", e.toString());
		}
	}
	
	private void CargaSuplementoEdiciones(int pos) {
		try {
			// SuplementoActual is set before the lookup, so it changes even when pos is out of
			// range and the lookup throws.
			SuplementoActual = pos;

			String Archivo = (String) listaSuplementos.get(pos).get("archivo");

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			final XMLReader xr = sp.getXMLReader();

			Resources res = getResources();
			
			// The editions list of a supplement is url_suplementos plus its archivo value plus
			// .xml.
			final URL sourceUrl = new URL(
					res.getString(R.string.url_suplementos) + Archivo + ".xml");
						
			final SuplementoEdicionesParser suplementoEdicionesParser = new SuplementoEdicionesParser();
			xr.setContentHandler(suplementoEdicionesParser);	

	        // Abre la conexión en segundo plano y procesa el XML al terminar
	        new AsyncTask<Integer,Integer,Integer>() {
	        	
	        	InputStream is;
	        	
				// Opening the stream and parsing it run off the UI thread. If opening fails, the
				// parse is skipped.
				@Override
				protected Integer doInBackground(Integer... params) {
					try {
						is = sourceUrl.openStream();
						xr.parse(new InputSource(is));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
					
				      return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					// The edition list view gets a fresh adapter and click listener every time,
					// and listaSuplementoEdiciones is cleared and refilled from the parser's
					// parallel name and xml lists.
					String[] from = new String[] { "xml", "nombre" };
					mAdapter = new SimpleAdapter(context,
							listaSuplementoEdiciones, R.layout.renglon_lista_seccion,
							from, new int[] { android.R.id.text2, R.id.txtNombre });
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					lstSuplementoEdiciones = (ListView) findViewById(R.id.lstSuplementoEdiciones);
					lstSuplementoEdiciones.setOnItemClickListener(new SuplementoPaginasItemClickListener());
					lstSuplementoEdiciones.setAdapter(mAdapter);
					
					listaSuplementoEdiciones.clear();
					for (int i = 0; i < suplementoEdicionesParser.getSuplementosList()
							.getNombre().size(); i++) {
						HashMap<String, Object> suplementoEdiciones = new HashMap<String, Object>();
						suplementoEdiciones.put("nombre", suplementoEdicionesParser
								.getSuplementosList().getNombre().get(i));
						suplementoEdiciones.put("xml",
								suplementoEdicionesParser.getSuplementosList()
										.getXML().get(i));
						listaSuplementoEdiciones.add(suplementoEdiciones);
					}

					mAdapter.notifyDataSetChanged();

					// A start in supplement mode shows the chosen edition, which needs this list.
					if (!EsSeccion) {
						CargaSuplemento(FechaSuplemento);
					}
				}
	        	
	        }.execute(0);
			
		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			Log.v("Frontera", e.getMessage());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogLigas = null;

		switch (id) {
		// showDialog keeps the dialog it built per id, so the date picker opens with the date that
		// held when it was first shown.
		case DATE_DIALOG_ID:
			dialogLigas = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case LIGAS_DIALOG_ID:
			dialogLigas = iconContextMenu.createMenu("Seleccione una noticia");
			dialogLigas.setOnDismissListener(this);
			break;

		case LIGAS_INTERECTIVAS_DIALOG_ID:
			dialogLigas = iconContextMenu.createMenu("Seleccione un elemento");
			dialogLigas.setOnDismissListener(this);
			break;

		}
		return dialogLigas;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Removing the stored id makes the next showDialog for it build a new dialog.
		removeDialog(dialogoLigasSeleccionado);

	}

	private void InicializarControles() {
		Calendar c = Calendar.getInstance();
		// Four hours are taken off the current time before reading the date, so at 02:30 on some
		// day the previous day is selected.
		c.add(Calendar.HOUR, -4);
		
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay();
	}

	private void updateDisplay() {
		// monthOfYear + 1 because January is zero

		StringBuilder Fecha = new StringBuilder();
		// FechaDescargar becomes a new builder instead of being cleared, so adapters holding the
		// old one keep their date.
		FechaDescargar = new StringBuilder();

		if (mDay <= 9) {
			Fecha.append("0");
		}
		Fecha.append(mDay);
		Fecha.append("/");

		if ((mMonth + 1) <= 9) {
			Fecha.append("0");
		}
		Fecha.append(mMonth + 1);
		Fecha.append("/");
		Fecha.append(mYear);

		// Year, then month and day padded to two digits; for example mMonth 8 and mDay 5 append 09
		// and 05.
		FechaDescargar.append(mYear);
		if ((mMonth + 1) <= 9) {
			FechaDescargar.append("0");
		}
		FechaDescargar.append(mMonth + 1);
		if (mDay <= 9) {
			FechaDescargar.append("0");
		}
		FechaDescargar.append(mDay);

	}

	public void CargaSeccion(int pos) {				
		
		Toast toast = Toast.makeText(context, "Cargando por favor espere...",
				10);
		
		// No toast for position 0, the section opened automatically after every reload.
		if (pos != 0)
			toast.show();
		
		// AsyncDescargaSeccion fetches the section's pages and then installs a new pager adapter
		// for it.
		AsyncDescargaSeccion as = new AsyncDescargaSeccion();
        as.execute(pos);
		
	}

	/**
	 * pos indexes listaSuplementoEdiciones, which must already be loaded, and becomes
	 * FechaSuplemento. The pages are fetched off the UI thread, then the pager adapter is replaced.
	 */
	public void CargaSuplemento(int pos) {
		try {

			final Toast toast = Toast.makeText(context, "Cargando por favor espere...",
					10);
			toast.show();

			FechaSuplemento = pos;

			// The chosen edition's xml value is the URL of its page list.
			String XML = (String) listaSuplementoEdiciones.get(pos).get("xml");

			final XMLReader xr;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();

			final URL sourceUrl = new URL(XML);

			final SuplementoPaginasParser suplementoPaginasParser = new SuplementoPaginasParser();
			xr.setContentHandler(suplementoPaginasParser);

			// The edition's XML is read off the UI thread; as before, the pages are shown only
			// when it was read.
			new AsyncTask<Integer,Integer,Boolean>() {

				@Override
				protected Boolean doInBackground(Integer... params) {
					try {
						InputStream is = sourceUrl.openStream();

						xr.parse(new InputSource(is));
						return true;
					} catch (Exception e) {
						System.out.println("XML Pasing Excpetion = " + e);
						Log.v("Frontera", e.getMessage());
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean leido) {
					if (!leido) return;
					try {
						// The page count is the number of page ids, and the id and page lists are
						// read by the same index.
						NumPaginas = suplementoPaginasParser.getPaginasList().getIDs()
								.size();

						listaSuplementoPaginas.clear();

						toast.show();

						for (int i = 0; i < suplementoPaginasParser.getPaginasList()
								.getIDs().size(); i++) {
							HashMap<String, Object> pagina = new HashMap<String, Object>();
							pagina.put("ID", suplementoPaginasParser.getPaginasList()
									.getIDs().get(i));
							pagina.put("pagina", suplementoPaginasParser.getPaginasList()
									.getPaginas().get(i));
							listaSuplementoPaginas.add(pagina);
						}

						Resources res = getResources();
						// The pager is looked up again and gets a new adapter, so the pager starts
						// at the first page of the edition.
						mainPager = (ViewPager) findViewById(R.id.mainPager);
						EdImpViewPagerAdapter adapter = new EdImpViewPagerAdapter(context,
								res, listaSuplementoPaginas, NumPaginas);

						mainPager.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						System.out.println("XML Pasing Excpetion = " + e);
						Log.v("Frontera", e.getMessage());
					}
				}
			}.execute(0);

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			Log.v("Frontera", e.getMessage());
		}
	}
	
	public void CargaSuplemento(String XML) {
		try {

			XMLReader xr;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();

			// Reads a saved edition XML from local storage through a buffered stream into a new
			// SuplementoPaginasParser.
			SuplementoPaginasParser suplementoPaginasParser = new SuplementoPaginasParser();
			xr.setContentHandler(suplementoPaginasParser);

			/* Guardamos el fichero en un buffer */
			
			File file = new File(XML);
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			
			xr.parse(new InputSource(in));
			
			if (in != null) {
				in.close();
			}			

		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			Log.v("Frontera", e.getMessage());
		}
	}

	/**
	 * Returns the cached image at Path when that file exists and is not empty; otherwise, only
	 * when Online, it downloads from url and writes the result to Path, and it returns null when
	 * offline with no file.
	 */
	public static Bitmap FetchImage(String url, String Path) {

		Bitmap img = null;

		File thumbfile = new File(Path);
		long fileSize = thumbfile.length();

		// A zero-length file, such as one left when a download failed, counts as missing and is
		// fetched again.
		if (thumbfile.exists() && (fileSize > 0)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inDither = false;
			options.inInputShareable = true;
			options.inTempStorage = new byte[32 * 1024];

			FileInputStream fs = null;
			try {
				fs = new FileInputStream(thumbfile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				img = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (Online){
				img = getBitmapFromURL(url);
				writePhotoJpg(img, Path);
			}
		}
		return img;
	}

	/**
	 * Creates the target folder, then copies the response to Path in 1 KB chunks; any exception
	 * ends the copy without a message, and the part written so far stays on disk.
	 */
	public static void DownloadFile(String Url, String Path) {
		try {
			// De aqui quitar el archivo
			int pos = Path.lastIndexOf("/");
			if (pos > 0) {
				String dirPath = Path.substring(0, pos);
				File fileDir = new File(dirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
			}

			URL url = new URL(Url);
			URLConnection connection = url.openConnection();
			connection.connect();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(Path);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onClick(int valor) {
		// valor is a 1-based page number; the false return value is not read by any code shown
		// here.
		CargarPagina(valor);
		return false;
	}

	/**
	 * Fetches one page of a section, thumbnail and full image, into storage; with Online false it
	 * only reads files that are already there.
	 */
	public void BajarSeccion(int num, int paginaActual) {

		if (EsSeccion) {

			seccionSeleccionada = num;

			File mydir = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/EdImp");

			String Seccion = (String) listaSecciones.get(num).get("nombre");

			// The loop condition is equality, so it runs exactly once, with i equal to
			// paginaActual.
			for (int i = paginaActual; i == paginaActual; i++) {
				StringBuilder url = new StringBuilder();
				url.append(getResources().getString(R.string.url_edimpresa)
						+ this.FechaDescargar + "/Imagenes/" + Seccion);

				String fileName = Seccion;

				// These two section names get PRINCIPAL added to their file name; for example
				// section Nogales, page 2 uses Imagenes/NogalesPRINCIPAL_2t.jpg and
				// NogalesPRINCIPAL_2.jpg in both the URL and the local date folder.
				if (Seccion.equalsIgnoreCase("obregon")
						|| Seccion.equalsIgnoreCase("nogales")) {
					url.append("PRINCIPAL");
					fileName = fileName + "PRINCIPAL";
				}

				url.append("_");
				String fileName1 = fileName + "_" + String.valueOf(i) + "t" + ".jpg";
				fileName1 = mydir.getPath() + "/" + this.FechaDescargar
						+ "/Imagenes" + "/" + fileName1;
				FetchImage(url.toString() + String.valueOf(i) + "t" + ".jpg",
						fileName1);

				fileName1 = fileName + "_" + String.valueOf(i) + ".jpg";
				fileName1 = mydir.getPath() + "/" + this.FechaDescargar
						+ "/Imagenes" + "/" + fileName1;
				FetchImage(url.toString() + String.valueOf(i) + ".jpg",
						fileName1);
			}
		}

	}

	/**
	 * Saves a whole edition for offline reading on a worker thread: the pages of every section or
	 * of the chosen supplement edition, the edition XML, and a row in the database if none matches
	 * the title and date.
	 */
	public void BajaEdicion() {
		if (EsSeccion) {
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Descargando ...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setProgress(0);
			// The first maximum covers one step per section plus one for the XML and database
			// step; inside the loop it is reset to each section's page count.
			progressBar.setMax(listaSecciones.size() + 1);
			progressBar.show();

			new Thread(new Runnable() {
				int progressBarStatus = 0;
				String Seccion = "";
				int Paginas;

				public void run() {
					DbAdapter db = new DbAdapter(getApplicationContext());

					Resources res = getResources();
					File mydir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/EdImp");
					String pathFoto = "";

					for (int num = 0; num < listaSecciones.size(); num++) {
						HashMap<String, Object> seccionesEnFecha = (HashMap<String, Object>) listaSecciones
								.get(num);

						Seccion = (String) seccionesEnFecha.get("nombre");
						Paginas = (Integer) seccionesEnFecha.get("numpaginas");

						// Seccion and Paginas are fields of this runnable, so the posted update
						// reads the values current when it runs on the UI thread.
						progressBarHandler.post(new Runnable() {
							public void run() {
								progressBar.setMessage(Seccion + " ...");
								progressBar.setProgress(0);
								progressBar.setMax(Paginas);
							}
						});

						for (int i = 1; i <= Paginas; i++) {
							StringBuilder url = new StringBuilder();
							url.append(getResources().getString(
									R.string.url_edimpresa)
									+ FechaDescargar
									+ "/Imagenes/"
									+ Seccion);

							String fileName = Seccion;

							if (Seccion.equalsIgnoreCase("obregon")
									|| Seccion.equalsIgnoreCase("nogales")) {
								url.append("PRINCIPAL");
								fileName = fileName + "PRINCIPAL";
							}

							url.append("_");
							// Each page is saved in three files: "t" (thumbnail), the plain page,
							// and "Z", the name the pager reads. They all share the base name built above.
							String fileName1 = fileName + "_" + String.valueOf(i) + "t"
									+ ".jpg";
							fileName1 = mydir.getPath() + "/" + FechaDescargar
									+ "/Imagenes" + "/" + fileName1;
							FetchImage(url.toString() + String.valueOf(i) + "t"
									+ ".jpg", fileName1);
							
							// The first-page thumbnail of the GENERAL section is kept as the
							// picture stored with the saved edition.
							if (i == 1 && Seccion.equalsIgnoreCase("GENERAL")){
								pathFoto = fileName1;
							}

							fileName1 = fileName + "_" + String.valueOf(i)
									+ ".jpg";
							fileName1 = mydir.getPath() + "/" + FechaDescargar
									+ "/Imagenes" + "/" + fileName1;
							FetchImage(url.toString() + String.valueOf(i)
									+ ".jpg", fileName1);

							fileName1 = fileName + "_" + String.valueOf(i)
									+ "Z.jpg";
							fileName1 = mydir.getPath() + "/" + FechaDescargar
									+ "/Imagenes" + "/" + fileName1;
							// The zoom image is asked for with a lowercase z in the URL and saved
							// with an uppercase Z, the name the section pager passes to
							// DownloadAndSaveZ.
							FetchImage(url.toString() + String.valueOf(i) + "z"
									+ ".jpg", fileName1);

							Log.v("Frontera", fileName1);

							progressBarStatus = i;

							progressBarHandler.post(new Runnable() {
								public void run() {
									progressBar.setProgress(progressBarStatus);
								}
							});

						}
					}
					
					String EdImpresa = String.format(res
							.getString(R.string.url_edimpresa)
							+ FechaDescargar
							+ "/Secciones.xml");
					String fileName = mydir.getPath() + "/"
							+ FechaDescargar + "/Secciones.xml";
					
					// Secciones.xml is saved in the date folder; its path is stored in the
					// database and later read by CargaEdicionOffline.
					DownloadFile(EdImpresa, fileName);
					
					String titulo = res.getString(R.string.app_name);
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					Date fecha = new Date(mYear - 1900, mMonth, mDay);					
										
					db.open();
					// Apostrophes in the title are doubled to keep the quoted SQL text intact; the
					// date is in dd/MM/yyyy form.
					Cursor cursor = db.fetchEdImpQuery("titulo='" + String.valueOf(titulo).replace("'", "''")
							+ "' AND fecha='" + df.format(fecha) + "'");								
										
					// The cursor has not been moved, so isAfterLast is true here only when the
					// query found no rows, and only then is a row added, with type 1 for a section
					// edition.
					if (cursor.isAfterLast()){
						db.createEdImp(null, titulo, df.format(fecha), 1, pathFoto, fileName);
					}
					db.close();

					progressBarStatus++;

					progressBar.setProgress(progressBarStatus);

					progressBar.dismiss();
				}
			}).start();
		} else {
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Descargando ...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setProgress(0);
			progressBar.setMax(listaSuplementoPaginas.size() + 1);
			progressBar.show();

			new Thread(new Runnable() {
				int progressBarStatus = 0;

				public void run() {
					DbAdapter db = new DbAdapter(getApplicationContext());

					Resources res = getResources();
					File mydir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/EdImp");

					String pathFoto = "";
					// The edition's nombre is saved as its date and its xml URL is downloaded
					// after the pages.
					String Fecha = (String) listaSuplementoEdiciones.get(FechaSuplemento).get("nombre");
					String XML = (String) listaSuplementoEdiciones.get(FechaSuplemento).get("xml");

					for (int i = 0; i < listaSuplementoPaginas.size(); i++) {
						StringBuilder url = new StringBuilder();
						url.append((String) listaSuplementoPaginas.get(i).get(
								"pagina"));

						// The local path is EdImp plus the lowercased page URL with url_principal
						// removed; because the URL is lowercased first, url_principal only matches
						// if it is lowercase too.
						String fileName = mydir.getPath()
								+ url.toString().toLowerCase().replace(
										res.getString(R.string.url_principal),
										"");

						// Each page is saved three times, as the t thumbnail, the plain image and
						// the z zoom image, all derived from the same path by replacing .jpg.
						FetchImage(url.toString().replace(".jpg", "t.jpg"),
								fileName.replace(".jpg", "t.jpg"));
						
						if (i == 0){
							pathFoto = fileName.replace(".jpg", "t.jpg");
						}

						FetchImage(url.toString(), fileName);
						FetchImage(url.toString().replace(".jpg", "z.jpg"),
								fileName.replace(".jpg", "z.jpg"));

						progressBarStatus = i;

						progressBarHandler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progressBarStatus);
							}
						});

					}

					String fileName = mydir.getPath()
							+ XML.toLowerCase().replace(
									res.getString(R.string.url_principal), "");

					DownloadFile(XML, fileName);
					
					String titulo = (String) listaSuplementos.get(SuplementoActual).get("nombre");
					
					db.open();
					Cursor cursor = db.fetchEdImpQuery("titulo='" + String.valueOf(titulo).replace("'", "''")
							+ "' AND fecha='" + String.valueOf(Fecha).replace("'", "''") + "'");
					
					if (cursor.isAfterLast()){
						// Supplement editions are saved with type 0, the supplement's name as
						// title and the edition name as date.
						db.createEdImp(null, titulo, Fecha, 0, pathFoto, fileName);
					}
					db.close();

					progressBarStatus++;

					progressBar.setProgress(progressBarStatus);

					progressBar.dismiss();
				}
			}).start();
		}

		Log.v("Frontera", "Downloaded");

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		
		// True whenever the system reports any active network, without checking whether it is
		// connected.
		return activeNetworkInfo != null;
	}

	private void mostrarGaleria(int index) {
		ArrayList<String> listaUrls = GaleriasParser.galeriasList
				.getGaleriaToFoto().get(index).getUrl();

		int TotalImages = listaUrls.size();

		Log.v("Frontera", String.valueOf(TotalImages));

		String[] heavyImages = new String[TotalImages];

		for (int i = 0; i < TotalImages; i++) {
			// Each picture URL is changed to its large variant; a.jpg and a.JPG both become
			// a-G.jpg.
			heavyImages[i] = listaUrls.get(i).replace(".jpg", "-G.jpg")
					.replace(".JPG", "-G.jpg");
		}

		String[] ss = new String[heavyImages.length];

		List<String> urls = new ArrayList<String>();
		urls.addAll(Arrays.asList(heavyImages));
		String[] imageUrls = urls.toArray(new String[0]);

		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("Extra.IMAGES", imageUrls);
		context.startActivity(intent);
	}

	private void mostrarEncuesta(int index) {

		// index must be valid for both static poll lists; the id and title are read at the same
		// position.
		int Id = EncuestaParser.encuestaList.getIdentificador().get(index);
		String Titulo = EncuestaParser.encuestaList.getTitulo().get(index);

		Intent detalle = new Intent(context, EncuestasCapturaActivity.class);

		detalle.putExtra("titulo", Titulo);
		detalle.putExtra("identificador", Id);

		// Request code 0 matches neither LISTA_PAGINAS nor DESCARGAS, so onActivityResult passes
		// the result to the superclass.
		startActivityForResult(detalle, 0);
	}

	/**
	 * Reloads the sections for a newly picked date: the parse runs in the background, then the
	 * lists are refilled and section 0 opens on the UI thread.
	 */
	private class AsycCargaSecciones extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}

		protected String doInBackground(String... params) {
			CargarSecciones();
			return "Executed";
		}

		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			CargarSecciones_Controles();
		}

		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Fetches every page of one section, thumbnail and full image, with a progress dialog, then
	 * shows the section in the pager; the result is the section index.
	 */
	private class AsyncDescargaSeccion extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the shared dialog field, which AsycCargaSecciones and the
			// other tasks also use.
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Descargando páginas..");
			dialog.show();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			
			int Paginas = (Integer) listaSecciones.get(params[0]).get("numpaginas");
			
			// Pages run from 1 to the section's page count, so a 12-page section makes 12 calls to
			// BajarSeccion, each fetching one page.
			for (int i = 1; i <= Paginas; i++){
				dialog.setMax(Paginas);
				publishProgress(i);
				
				BajarSeccion(params[0], i);
			}
			return params[0];
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
            dialog.setMessage("Descargando página " + progress[0]);
            dialog.setProgress(progress[0]);
        }
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// The section's page count and name come from the index passed through doInBackground,
			// and the adapter holds the current FechaDescargar object.
			NumPaginas = (Integer) listaSecciones.get(result).get("numpaginas");
			SeccionSeleccionada = (String) listaSecciones.get(result).get("nombre");
			
			Resources res = getResources();
			mainPager = (ViewPager) findViewById(R.id.mainPager);
			EdImpViewPagerAdapter adapter = new EdImpViewPagerAdapter(context,
					FechaDescargar, SeccionSeleccionada, res, NumPaginas);
			mainPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	}

	/**
	 * Downloads an edition's page list in the background, refills listaSuplementoPaginas and then
	 * gives the pager a supplement adapter; the page images load later, page by page, in the
	 * adapter.
	 */
	private class AsyncDescargarSuplemento extends
			AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Descargando suplemento..");
			dialog.show();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				
				// The edition index is stored first, so BajaEdicion later saves this edition.
				FechaSuplemento = params[0];
				
				String XML = (String) listaSuplementoEdiciones.get(params[0])
						.get("xml");

				XMLReader xr = null;
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				xr = sp.getXMLReader();

				URL sourceUrl = new URL(XML);

				SuplementoPaginasParser suplementoPaginasParser = new SuplementoPaginasParser();
				xr.setContentHandler(suplementoPaginasParser);

				InputStream is = sourceUrl.openStream();
				xr.parse(new InputSource(is));

				NumPaginas = suplementoPaginasParser.getPaginasList().getIDs()
						.size();
				
				dialog.setMax(NumPaginas);
				
				listaSuplementoPaginas.clear();

				for (int i = 0; i < suplementoPaginasParser.getPaginasList()
						.getIDs().size(); i++) {
					HashMap<String, Object> pagina = new HashMap<String, Object>();
					pagina.put("ID", suplementoPaginasParser.getPaginasList()
							.getIDs().get(i));
					pagina.put("pagina", suplementoPaginasParser
							.getPaginasList().getPaginas().get(i));
					listaSuplementoPaginas.add(pagina);
					dialog.setProgress(i);
				}

			} catch (Exception e) {
				System.out.println("XML Pasing Excpetion = " + e);
			}
			// The result is always null and onPostExecute does not read it; the adapter is built
			// from NumPaginas and the shared list.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
            dialog.setMessage("Descargando página "  + progress[0]);
            dialog.setProgress(progress[0]);
        }

		@Override
		protected void onPostExecute(Integer result) {
			
			Resources res = getResources();
			mainPager = (ViewPager) findViewById(R.id.mainPager);
			EdImpViewPagerAdapter adapter = new EdImpViewPagerAdapter(context, res,
					listaSuplementoPaginas, NumPaginas);
			mainPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}			
		}
		
	}
	
	/**
	 * The first online load: in the background it reads the section list and the current date's
	 * Secciones.xml and link map, then on the UI thread fills listaSecciones, opens section 0 and
	 * sets the names on mListViewSecciones.
	 */
	private class CargaInicial extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}

		protected String doInBackground(String... params) {
			InicializaComboSecciones();
			CargarSecciones();
			return "Executed";
		}

		protected void onPostExecute(String result) {
			CargarControlesDespuesDescarga();

			listSecciones = edImpresaParser.getSeccionesList().getNombre();
			mAdapterSecciones = new ArrayAdapter<String>(context,
					R.layout.simple_list_item, listSecciones);
			mListViewSecciones.setAdapter(mAdapterSecciones);
		}

		protected void onProgressUpdate(Void... values) {
		}

	}
	
	/**
	 * Downloads the poll file named by the note's Identificador, parses it with
	 * EncuestaHistoricoParser and shows the last entry of EncuestaParser.encuestaList; after a
	 * failure the index stays 0.
	 */
	private class DescargaEncuestaAsync extends
			AsyncTask<NotasLinks, Void, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Cargando encuesta...",
					true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Integer doInBackground(NotasLinks... params) {
			int index = 0;
			NotasLinks oNota = params[0];

			try {

				Resources res = getResources();
				String urlEncuesta = String.format(res
						.getString(R.string.url_encuestas)
						+ String.valueOf(oNota.Identificador) + ".xml");

				XMLReader xr;
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				xr = sp.getXMLReader();

				URL sourceUrl = new URL(urlEncuesta);
				xr.setContentHandler(new EncuestaHistoricoParser(
						oNota.Identificador));
				xr.parse(new InputSource(sourceUrl.openStream()));

				index = EncuestaParser.encuestaList.getIdentificador().size() - 1;

			} catch (Exception e) {
				Log.v("Frontera", e.toString() + "-- doInBackground");
			}

			return index;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mostrarEncuesta(result);
			dialog.dismiss();
		}
	}
	
	/**
	 * Downloads the gallery file named by the note's Identificador and shows the last entry of
	 * GaleriasParser.galeriasList; after a failure the index stays 0.
	 */
	private class DescargaGaleriaAsync extends
			AsyncTask<NotasLinks, Void, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Cargando galería...",
					true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Integer doInBackground(NotasLinks... params) {
			int index = 0;
			NotasLinks oNota = params[0];

			try {

				Resources res = getResources();
				String urlGaleria = String.format(res
						.getString(R.string.url_galerias)
						+ String.valueOf(oNota.Identificador) + ".xml");
				// The site root from url_principal is given to the gallery parser with the note's
				// id and title.
				String urlDomain = String
						.format(res.getString(R.string.url_principal));

				XMLReader xr;
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				xr = sp.getXMLReader();

				URL sourceUrl = new URL(urlGaleria);
				xr.setContentHandler(new GaleriasHistoricoParser(
						oNota.Identificador, oNota.Titulo, urlDomain));
				xr.parse(new InputSource(sourceUrl.openStream()));

				index = GaleriasParser.galeriasList.getIdentificador().size() - 1;

			} catch (Exception e) {
				Log.v("Frontera", e.toString() + "-- doInBackground");
			}

			return index;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mostrarGaleria(result);
			dialog.dismiss();
		}
	}

	/**
	 * Used for the fade-out: when it ends the mask is hidden and the fade-in listener is put back,
	 * so fades must alternate in and out for the mask's visibility to stay right.
	 */
	Animator.AnimatorListener darkenedMaskWillInvisible = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			darkenedMask.setVisibility(View.INVISIBLE);
			darkenedMask.animate().setListener(darkenedMaskWillVisible);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	};

	/**
	 * Used for the fade-in: the mask becomes visible as it starts, so it can take taps, and when
	 * it ends the fade-out listener is put on for the next animation.
	 */
	Animator.AnimatorListener darkenedMaskWillVisible = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			darkenedMask.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			darkenedMask.animate().setListener(darkenedMaskWillInvisible);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	};

	/**
	 * Opens the tapped section, returns both animators to their first child and switches to
	 * section mode.
	 */
	public class SeccionItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			Log.v("Frontera", parent.getItemAtPosition(pos).toString());

			CargaSeccion(pos);

			vwaSecciones.setDisplayedChild(0);
			vwaFechaSuplementos.setDisplayedChild(0);
			vwaFechaSuplementos.setDisplayedChild(0);
			EsSeccion = true;
		}
	}

	/**
	 * Switches to supplement mode, loads the tapped supplement's editions and shows that
	 * supplement's pages through AsyncDescargarSuplemento with index 0.
	 */
	public class SuplementoItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			vwaSuplementos.setDisplayedChild(0);
			vwaFechaSuplementos.setDisplayedChild(0);
			CargaSuplementoEdiciones(pos);
			EsSeccion = false;
			
			AsyncDescargarSuplemento as = new AsyncDescargarSuplemento();
	        as.execute(0);
		}
	}
	
	/**
	 * pos is an index into listaSuplementoEdiciones; the pages of that edition are loaded into the
	 * pager.
	 */
	public class SuplementoPaginasItemClickListener implements
			OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			vwaSuplementos.setDisplayedChild(0);
			vwaFechaSuplementos.setDisplayedChild(0);
			EsSeccion = false;
			
			AsyncDescargarSuplemento as = new AsyncDescargarSuplemento();
	        as.execute(pos);
			
		}
	}

	public class lstDescargasOnItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			try{
				Log.v("Frontera", parent.getItemAtPosition(pos).toString());
				
				String PathXML = (String) listaDescargas.get(pos).get("pathxml");
				
				// The saved item's mode comes from the static selSeccion; sections take their date
				// from the stored dd/MM/yyyy fecha and supplements read the stored XML path.
				EsSeccion = selSeccion;
				
				if (EsSeccion) {
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					Date Fecha = df.parse((String) listaDescargas.get(pos).get("fecha"));
										
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
					mYear = Integer.valueOf(df1.format(Fecha));

					SimpleDateFormat df2 = new SimpleDateFormat("M");
					// The month is kept zero-based, so a month text of 3 becomes mMonth 2, and
					// FechaDescargar is rebuilt as yyyyMMdd from the same date.
					mMonth = Integer.valueOf(df2.format(Fecha)) - 1;

					SimpleDateFormat df3 = new SimpleDateFormat("d");
					mDay = Integer.valueOf(df3.format(Fecha));
					
					SimpleDateFormat df4 = new SimpleDateFormat("yyyyMMdd");
					FechaDescargar = new StringBuilder(df4.format(Fecha));
				}
				else{
					CargaSuplemento(PathXML);
				}
				
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * Adaptador de páginas: para secciones arma la URL con la fecha y la
	 * sección; para suplementos usa la lista de páginas recibida.
	 */
    public static class EdImpViewPagerAdapter extends PagerAdapter {
    	
        Context context;
    	Resources res;
    	ArrayList<HashMap<String, ?>> listaPaginas;
    	int NumPaginas;
    	String SeccionSeleccionada;
    	StringBuilder FechaDescargar;
    	boolean EsSeccion = true;
    	
    	
    	/**
    	 * Section mode: each page URL and file name is built from the date folder, the section
    	 * name and the 1-based page number.
    	 */
    	public EdImpViewPagerAdapter(
    			Context context,
    			StringBuilder FechaDescargar,
    			String SeccionSeleccionada,
    			Resources res,
    			int NumPaginas){
    		this.context = context;
    		this.FechaDescargar = FechaDescargar;
    		this.SeccionSeleccionada = SeccionSeleccionada;
    		this.res = res;
    		this.NumPaginas = NumPaginas;
    		this.EsSeccion = true;
    	}
    	
    	/**
    	 * Supplement mode: each page comes from the pagina URL at its position in listaPaginas.
    	 */
    	public EdImpViewPagerAdapter(
    			Context context,
    			Resources res,
    			ArrayList<HashMap<String, ?>> listaPaginas,
    			int NumPaginas){
    		this.context = context;
    		this.res = res;
    		this.listaPaginas = listaPaginas;
    		this.NumPaginas = NumPaginas;
    		this.EsSeccion = false;
    	}
    	
        @Override public int getCount() {
            return NumPaginas;
        }
        
        @Override
        public Object instantiateItem(View pager, final int position) {
            
        	// The flag is set here and cleared only by DownloadAndSaveZ, so swiping stays blocked
        	// while a page is being built.
        	descargandoPagina = true;
        	
			StringBuilder url = new StringBuilder();
			ScrollView mainScroll = new ScrollView(context);
			mainScroll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mainScroll.setVerticalScrollBarEnabled(true);
			mainScroll.setHorizontalScrollBarEnabled(false);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			
			File mydir = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/EdImp");
			File fullPath;			
			String fileName;

			if (EsSeccion) {
				
				// For position 0 of a section called DEPORTES, the URL is url_edimpresa plus the
				// date folder plus /Imagenes/DEPORTES_1.jpg, and the file is DEPORTES_1.jpg under
				// EdImp/<date>/Imagenes.
				url.append(res
						.getString(R.string.url_edimpresa)
						+ FechaDescargar
						+ "/Imagenes/" + SeccionSeleccionada);

				fileName = SeccionSeleccionada;

				if (SeccionSeleccionada.equalsIgnoreCase("obregon")
						|| SeccionSeleccionada.equalsIgnoreCase("nogales")) {
					url.append("PRINCIPAL");
					fileName = fileName + "PRINCIPAL";
				}

				url.append("_");
				url.append(position + 1);
				url.append(".jpg");

				fileName = fileName + "_" + String.valueOf(position + 1) + ".jpg";
				fullPath = new File(mydir.getPath() + "/" + FechaDescargar
						+ "/Imagenes");
			}
			else {
				// The page URL is lowercased and url_principal is removed; the rest is split at
				// its last slash, so /sup/a/p1.jpg gives the file p1.jpg in the folder
				// EdImp/sup/a.
				url.append(((String)listaPaginas.get(position).get("pagina")).toLowerCase());
				
				String LocalPath = url.toString().replace(res.getString(R.string.url_principal), "");
				fileName = LocalPath.substring(LocalPath.lastIndexOf("/") + 1);
				LocalPath = LocalPath.substring(0, LocalPath.lastIndexOf("/"));
				
				fullPath = new File(mydir.getPath() + LocalPath);
			}
			
			// The folder is created before the page and zoom image tasks try to save files in it.
			fullPath.mkdirs();

			final ImageViewTouch img = new ImageViewTouch(context, null);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			final String pathPagina = fullPath.getPath() + "/" + fileName;
			// The page is read from its file or downloaded off the UI thread. The Z task below
			// runs after this one on the same serial executor, so its image still comes last.
			new AsyncTask<Integer,Integer,Bitmap>() {

				@Override
				protected Bitmap doInBackground(Integer... params) {
					return FetchImage(url.toString(), pathPagina);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					img.setImageBitmapReset(result, EsSeccion);
				}
			}.execute(0);
			
			// The tag holds the zoom image URL, with .jpg replaced by Z.jpg, beside the local zoom
			// path given to DownloadAndSaveZ.
			img.setTag(url.toString().replace(".jpg", "Z.jpg"));
			
			// Descarga la versión ampliada (Z) de la página
			DownloadAndSaveZ dit = new DownloadAndSaveZ(fullPath.getPath()
					+ "/" + fileName.replace(".jpg", "Z.jpg"), !EsSeccion);
			dit.execute(img);

			// The position is used as the view id, which the pager's touch listener uses to find
			// the visible page.
			img.setId(position);

			((ViewPager) pager).addView(img, 0);

			if (!EsSeccion){
				// Supplement pages are centered right after being added; section pages are not.
				img.center();
			}
						
			return img;
        }            
        
        @Override
        public void destroyItem(View pager, int position, Object view) {
            
        	ImageViewTouch img = (ImageViewTouch) view;
        	
        	((ViewPager)pager).removeView(img);	        	
        	// The displayed bitmap is recycled once the view is removed; this is possible because
        	// instantiateItem makes a new view each time instead of reusing this one.
        	img.mBitmapDisplayed.recycle();
        }
        
        @Override public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageViewTouch itself, so identity comparison is enough.
            return view == ((ImageViewTouch) object); 
        }
    }
	
}
