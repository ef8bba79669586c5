/*
 * Shows a newspaper print edition for a chosen day, with the section lists fetched as XML over the
 * network. Each page appears as an image in a WebView or in a swipeable pager, or opens as a PDF
 * in another app. onCreateView sets today's date and then starts two background XML reads: the
 * first builds the section spinner and the second fills the shared static section list. Selecting
 * a spinner item then sets the section name and page count that the page-loading methods read.
 * PaginaActual, NumPaginas, SeccionSeleccionada and FechaDescargar are shared by the buttons, the
 * swipe gestures and the spinner. Page URLs are built from the url_edimpresa string resource, the
 * date folder, a subfolder and the section name.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.DownloadImagesTask;
import TorriRen.Frontera.Controles.ImageViewTouch;
import TorriRen.Frontera.Parsers.EdicionImpresaParser;
import TorriRen.Frontera.Parsers.SeccionesParser;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EdImpresaActivity extends Fragment {
	
	/**
	 * Current page, counted from 1. PaginaSiguiente and PaginaAnterior keep it within
	 * 1..NumPaginas, and each section selection resets it to 1.
	 */
	private int PaginaActual;
	protected ProgressDialog pd; 
	private String SeccionSeleccionada;
	/**
	 * Page count of the selected section. It stays 0 until a section is selected, and while it is
	 * 0 CargarPagina and AbrirPDF return without doing anything.
	 */
	private int NumPaginas;
	/**
	 * Date folder as year, two-digit month and two-digit day. updateDisplay replaces it with a new
	 * builder each time it runs.
	 */
	private StringBuilder FechaDescargar;
	protected EdicionImpresaParser edImpresaParser;
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Static, so one list is shared by every instance of this fragment. Each entry maps idseccion,
	 * numpaginas and nombre for one section, and the list backs the spinner adapter.
	 */
	static final ArrayList<HashMap<String, ?>> listaSecciones = new ArrayList<HashMap<String, ?>>();
	protected SimpleAdapter mAdapter;
	protected Spinner cboSecciones;
	private int mYear;
	private int mMonth;
	private int mDay;

    protected Button btnFecha;
    protected Button btnAnt;
    protected Button btnSig;
    protected Button btnIr;
    protected TextView txtPaginaTexto;
    
    protected LinearLayout bottomBar;
    protected LinearLayout topBar;
    
	protected LinearLayout ly;
	ViewPager mainPager;
	protected MyWebView webview;
	
	private View rootView;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.edicion_impresa, container, false);
		
		context = getActivity();
		mainPager = (ViewPager) rootView.findViewById(R.id.mainPager);
		
	    btnFecha = (Button)rootView.findViewById(R.id.btnFecha);
	    btnIr = (Button)rootView.findViewById(R.id.btnIr);
	    btnAnt = (Button)rootView.findViewById(R.id.btnAnt);
	    btnSig = (Button)rootView.findViewById(R.id.btnSig);
	    
	    txtPaginaTexto = (TextView)rootView.findViewById(R.id.txtPaginaTexto);
		PaginaActual = 1;
		
	    // Must run before CargarSecciones, which reads FechaDescargar to build the sections URL.
	    // It also writes btnFecha, so it has to come after the findViewById calls.
	    InicializarControles();
			
		InicializaComboSecciones();
		CargarSecciones();
		
	    btnAnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PaginaAnterior();
			}         
	    });
	    
	    btnSig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PaginaSiguiente();
			}         
	    });     
	    
	    
	    btnFecha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}         
	    });      
	    
	    btnIr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbrirPDF();
			}
	    });     
	    
		ly = (LinearLayout) rootView.findViewById(R.id.webviewContainer);
		topBar = (LinearLayout) rootView.findViewById(R.id.topBar);
	    bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
		    
	    // Custom WebView so that swipes turn pages and a double tap toggles the bars. As an inner
	    // class it reaches the fragment's fields and page methods.
	    webview = new MyWebView(context);
	    webview.setBackgroundColor(R.color.all_black);

	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setBuiltInZoomControls(true);
	    // Dismisses the loading dialog shown by CargarPagina once the WebView has drawn new
	    // content.
	    webview.setPictureListener(new WebView.PictureListener() {
	    	
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				Log.d("EdImpresa", "onNewPicture- Height" + picture.getHeight());
               if(pd != null)
            	   pd.dismiss();
			}
	    });
	   
	    ly.addView(webview);
			
		
	    return rootView;
	}
	
	
	private void CargarPagina(int num){
		// Pages start at 1. The upper-bound check plus the NumPaginas check mean nothing loads
		// before a section has been selected.
		if(num > NumPaginas || NumPaginas <= 0) return;// ¿ESTA EN EL RANGO VALIDO?
		
		// The dialog is indeterminate and not cancelable. It closes in the picture listener set in
		// onCreateView.
		pd = ProgressDialog.show(context, "Cargando página", "Espere un momento", true, false);
		
		StringBuilder url = new StringBuilder();
		Resources res = getResources();
		String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + FechaDescargar + "/Imagenes/" + SeccionSeleccionada); 
		
		url.append(EdImpresa);
		
		// Example: section "obregon" on page 3 gives base plus date plus
		// "/Imagenes/obregonPRINCIPAL_3Z.jpg". Any other section, say "x", gives
		// "/Imagenes/x_3Z.jpg".
		if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales"))
			url.append("PRINCIPAL");

		url.append("_");
		url.append(num);
		url.append("Z.jpg");

        Log.v("EdImpresa", url.toString());
        String html = "<html><body><img src=\"" + url.toString() + "\" width=\"314\" height=\"617\"></body></html>"; 

		// Wraps the page image in a small HTML document so the WebView's built-in zoom applies to
		// it.
		webview.loadData(html, "text/html", "UTF-8"); 
		Log.v("EdImpresa", html);	
		
		txtPaginaTexto.setText("Página " + String.valueOf(num) +" de " + String.valueOf(NumPaginas));
	}

	
	private void AbrirPDF(){
		// Same range check as CargarPagina, applied to PaginaActual.
		if(PaginaActual > NumPaginas || NumPaginas <= 0) return;// ¿ESTA EN EL RANGO VALIDO?
		
		StringBuilder url = new StringBuilder();
		Resources res = getResources();
		String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + FechaDescargar + "/PDFs/" + SeccionSeleccionada); 
		
		url.append(EdImpresa);
		
		if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales"))
			url.append("PRINCIPAL");

		// Same pattern as the page image URL, but under "/PDFs/" and ending in ".pdf" with no "Z".
		// Page 3 of section "x" ends in "/PDFs/x_3.pdf".
		url.append("_");
		url.append(PaginaActual);
		url.append(".pdf");
		
		Log.v("EdImpresa",url.toString());
		
		// The PDF URL goes to whatever app handles ACTION_VIEW for it. If no such app is
		// installed, the ActivityNotFoundException is only logged.
		Uri path = Uri.parse(url.toString());
		Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
		pdfOpenintent.setData(path);
		pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		try 
        {  
			startActivity(pdfOpenintent);
        } 
        catch (ActivityNotFoundException e) 
        { 
           Log.v("EdImpresa","NO app");
        }
	}
	
	private void PaginaSiguiente(){
		// Moves forward only while a next page exists, so on the last page a button press or swipe
		// does nothing.
		if(PaginaActual < NumPaginas && NumPaginas > 0)
		{
			PaginaActual++;
			CargarPagina(PaginaActual);
		}
	}
	
	private void PaginaAnterior(){
		// Moves back only while above page 1, so page 1 is the floor.
		if(PaginaActual > 1 && NumPaginas > 0)
		{
			PaginaActual--;
			CargarPagina(PaginaActual);
		}
	}
	
	/* Evita que el parser resuelva entidades externas; si el parser no lo soporta, se sigue igual */
	private static void DesactivarEntidadesExternas(XMLReader xr){
		try
		{
			// Each feature is set in its own try, so a parser that rejects the first feature still
			// gets the second.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}
		catch(SAXException e)
		{
			Log.v("EdImpresa", e.toString());
		}
		try
		{
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(SAXException e)
		{
			Log.v("EdImpresa", e.toString());
		}
	}
	
	/**
	 * Reads the document at a URL into xr off the UI thread; onPostExecute learns whether it was
	 * read. A failure is logged.
	 */
	private abstract static class LecturaXml extends AsyncTask<URL, Void, Boolean> {
		/**
		 * The caller has already given this reader its content handler, and parsing fills that
		 * handler's state.
		 */
		private final XMLReader xr;

		LecturaXml(XMLReader xr) {
			this.xr = xr;
		}

		@Override
		protected Boolean doInBackground(URL... url) {
			try {
				// The stream is closed in finally even when parsing throws. Any exception,
				// including a network one, makes the result false.
				InputStream in = url[0].openStream();
				try {
					xr.parse(new InputSource(in));
				} finally {
					in.close();
				}
				return true;
			} catch (Exception e) {
				Log.v("EdImpresa", e.toString());
				return false;
			}
		}
	}

	/* INICIALIZA EL COMBO SECCIONES */
	private void InicializaComboSecciones(){
		
		try
		{
	        /* Handling XML */            
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        
	        // The section catalogue is parsed by SeccionesParser. Exceptions while setting up the
	        // reader fall into the empty catch below, and the spinner is then left unset.
	        XMLReader xr = sp.getXMLReader();
	        DesactivarEntidadesExternas(xr);
	        URL sourceUrl = new URL("http://www.diario.example/iphone/xml/Secciones.xml");
	        SeccionesParser seccionParser = new SeccionesParser();
	        xr.setContentHandler(seccionParser);
	            
	        // The XML is read off the UI thread; the spinner is set up once it has been read, as
	        // before only when the read worked.
	        new LecturaXml(xr) {
	        	@Override
	        	protected void onPostExecute(Boolean leido) {
	        		if (!leido) return;
	        		// Three keys are given but only two target views. SimpleAdapter pairs them by
	        		// index, so idseccion goes to text2, nombre to text1, and numpaginas is not
	        		// displayed.
	        		String from[] = {"idseccion", "nombre", "numpaginas"};
	        		mAdapter = new SimpleAdapter(context, listaSecciones, android.R.layout.simple_spinner_item, from, new int[] {android.R.id.text2, android.R.id.text1});
	        		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        		cboSecciones = (Spinner)rootView.findViewById(R.id.cboSecciones);      
	        		// MyOnItemSelectedListener turns each selection into NumPaginas,
	        		// SeccionSeleccionada, a new pager adapter and a page load.
	        		cboSecciones.setOnItemSelectedListener(new MyOnItemSelectedListener());
	        		cboSecciones.setAdapter(mAdapter);
	        	}
	        }.execute(sourceUrl);
		}
		catch(Exception e)
		{

		}
	}
	
	/* CARGAR LISTA DE SECCIONES PARA EDICIÓN EN UNA FECHA ESPECIFICA */
	private void CargarSecciones(){
		
		// Each call uses a fresh parser, so a read for a new date starts from a new handler.
		edImpresaParser = new EdicionImpresaParser();
		try
		{
	        Resources res = getResources();
			// The URL is the base resource, then the date folder, then "/Secciones.xml".
			String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + FechaDescargar + "/Secciones.xml"); 
	        
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        
	        XMLReader xr = sp.getXMLReader();
	        DesactivarEntidadesExternas(xr);
	        URL sourceUrl = new URL(EdImpresa);
	            
	        xr.setContentHandler(edImpresaParser);
	            
	        // The XML is read off the UI thread. This task runs after InicializaComboSecciones'
	        // one, so the spinner is set up before the sections are put in it.
	        new LecturaXml(xr) {
	        	@Override
	        	protected void onPostExecute(Boolean leido) {
	        		if (!leido) return;
	        		try
	        		{
	        			// The static list is cleared and refilled in place because the spinner
	        			// adapter holds this same list; it sees the new sections after
	        			// notifyDataSetChanged.
	        			listaSecciones.clear();
	        			// The parser's three lists are read at the same index i, so they must
	        			// match in length and order. The loop bound comes from the id list's size.
	        			for(int i =0; i < edImpresaParser.getSeccionesList().getSeccionId().size(); i++)
	        			{
	        			    HashMap<String, Object> seccionesEnFecha = new HashMap< String, Object>();
	        			    seccionesEnFecha.put("idseccion",  edImpresaParser.getSeccionesList().getSeccionId().get(i));
	        			    seccionesEnFecha.put("numpaginas", edImpresaParser.getSeccionesList().getNumPaginas().get(i));
	        			    seccionesEnFecha.put("nombre", edImpresaParser.getSeccionesList().getNombre().get(i));
	        		
	        			    listaSecciones.add(seccionesEnFecha);
	        			}   
	        			
	        			// Needs mAdapter from the other task. If that is still null, the exception
	        			// is caught and logged below and the spinner is not refreshed.
	        			mAdapter.notifyDataSetChanged();
	        			
	        			cboSecciones.setSelection(0);//Seleccionar primera Seeción
	        		}
	        		catch(Exception e)
	        		{
	        			Log.v("EdImpresa", e.toString());
	        		}
	        	}
	        }.execute(sourceUrl);
		}
		catch(Exception e)
		{
			Log.v("EdImpresa", e.toString());
		}
	}
	
	private void InicializarControles() 
    {
	    // Starts on the device's current date.
	    Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    updateDisplay();
    }
	  
	  // Actualiza el campo de fecha con las variables
	private void updateDisplay() {
		// Fecha is the dd/MM/yyyy text for the button and FechaDescargar the yyyyMMdd folder.
		// Calendar months start at 0, hence the +1. Example: mDay 5 and mMonth 0 give button text
		// starting "05/01/" and a folder ending "0105".
		StringBuilder Fecha = new StringBuilder();
	    FechaDescargar = new StringBuilder();
	    if(mDay<=9)
	    	Fecha.append("0");
	    Fecha.append(mDay).append("/");
	    if((mMonth + 1)<= 9)
	    	Fecha.append("0");
	    Fecha.append(mMonth + 1).append("/");
	    Fecha.append(mYear);  
	    
        // Creamos la fecha para descargar las imagenes
        FechaDescargar.append(mYear);

        if((mMonth + 1)<= 9)
        	FechaDescargar.append("0");
        FechaDescargar.append(mMonth + 1);
        
        if(mDay<=9)
        	FechaDescargar.append("0");
        FechaDescargar.append(mDay);
	    
	    btnFecha.setText(Fecha);    
	}
	
	/**
	 * On a picked date, rebuilds both date strings and reloads that day's section list. The
	 * spinner itself stays as InicializaComboSecciones set it up.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
              mYear 	= year;
              mMonth 	= monthOfYear;
              mDay 	= dayOfMonth;
              updateDisplay();
              CargarSecciones();        
        }
	};
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
            View view, int pos, long id) {
        	
        	Log.v("EdImpresa", parent.getItemAtPosition(pos).toString());       
        	
			// The cast requires the parser's page counts to be Integer objects. nombre, not
			// idseccion, becomes the section name used in URLs.
			NumPaginas = (Integer) listaSecciones.get(pos).get("numpaginas");
			SeccionSeleccionada = (String) listaSecciones.get(pos).get("nombre"); 
			Resources res = getResources();
			mainPager = (ViewPager) rootView.findViewById(R.id.mainPager);
			
			// A new adapter is built on each selection and holds the current FechaDescargar
			// builder. Because updateDisplay replaces that builder, an existing adapter keeps the
			// date it was made with.
			ViewPagerAdapter adapter = new ViewPagerAdapter(context, FechaDescargar, SeccionSeleccionada, res, NumPaginas);
			mainPager.setAdapter(adapter); 
         
			// Restarts at the first page in the WebView as well as in the pager.
			PaginaActual = 1;
    		CargarPagina(1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
	}
	
	 /**
	  * Does blocking network I/O on the calling thread, so on Android it cannot run on the UI
	  * thread. It returns null on an IOException, and BitmapFactory can also yield null when the
	  * data is not an image.
	  */
	 public static Bitmap getBitmapFromURL(String src) {
         try {	
             Log.e("src",src);
             URL url = new URL(src);
             HttpURLConnection connection = (HttpURLConnection) url.openConnection();
             connection.setDoInput(true);
             connection.connect();
             InputStream input = connection.getInputStream();
             Bitmap myBitmap = BitmapFactory.decodeStream(input);
             Log.e("Bitmap","returned");
             return myBitmap;
         } catch (IOException e) {
             e.printStackTrace();
             Log.e("Exception",e.getMessage());
             return null;
         }
    }
	
	/**
	 * Pager of section pages, one ImageViewTouch per page. Being static, it gets everything it
	 * needs through the constructor rather than the fragment's fields.
	 */
	public static class ViewPagerAdapter extends PagerAdapter{
		Context context;
		StringBuilder FechaDescargar;
		String SeccionSeleccionada;
		int NumPaginas;
		Resources res;
		
		public ViewPagerAdapter(Context context, StringBuilder FechaDescargar,String SeccionSeleccionada, Resources res, int NumPaginas){
			this.context = context;
			this.FechaDescargar = FechaDescargar;
			this.SeccionSeleccionada = SeccionSeleccionada;
			this.res = res;
			this.NumPaginas = NumPaginas;
		}
		
		@Override
		public int getCount() {
			return NumPaginas;
		}

	    @Override
	    public Object instantiateItem(View pager, int position) {
			StringBuilder url = new StringBuilder();
			String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + FechaDescargar + "/Imagenes/" + SeccionSeleccionada); 
			
			url.append(EdImpresa);
			
			if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales"))
				url.append("PRINCIPAL");
	
			url.append("_");
			// Pager positions start at 0 while page files start at 1, so position 0 loads
			// "_1Z.jpg".
			url.append(position + 1);
			url.append("Z.jpg");
			
			final ScrollView mainScroll = new ScrollView(context);
			ViewGroup.LayoutParams svLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mainScroll.setLayoutParams(svLayoutParams);    
			mainScroll.setVerticalScrollBarEnabled(true);
			mainScroll.setHorizontalScrollBarEnabled(false);
			
			LinearLayout linearLayout = new LinearLayout(context);
			ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(linearLayoutParams);  
			
			ImageViewTouch img = new ImageViewTouch(context, null);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			
			// The view goes to DownloadImagesTask with its URL as the tag; the task fetches the bitmap
			// off the UI thread and shows it with the zoom reset.
			img.setTag(""+url);
			DownloadImagesTask dit = new DownloadImagesTask();
			dit.execute(img);
			
			((ViewPager) pager).addView(img, 0); // Posición de la página
			return img;
	    }

	    /*Método para destruir la página*/
	    @Override
	    public void destroyItem(View pager, int position, Object view) {
	        ((ViewPager) pager).removeView((ImageViewTouch) view);
	    }
	    
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The item object is the page view itself, so an identity comparison is enough.
			return view == ((ImageViewTouch) object);
		}	

	}
	
   /**
    * Inner rather than static, so the gesture callbacks can call PaginaSiguiente and
    * PaginaAnterior and reach topBar and bottomBar.
    */
   class MyWebView extends WebView {

		GestureDetector gd;
		
		GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener()
		{          
		    @Override
		    public boolean onDown(MotionEvent e) 
		    {
		        // Returning true from onDown lets the detector keep following the gesture, so
		        // later flings and double taps get reported.
		        return true;
		    }
		    
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
		            float velocityX, float velocityY) 
            {	            		            	
	            	// Deslizamiento hacia la izquierda: página siguiente
	            	if((e1.getRawX()-e2.getRawX())>0)
	            	{
	            		// Only a mostly horizontal fling counts, meaning under 100 pixels of
	            		// vertical drift in raw screen position. A fling with no horizontal
	            		// movement returns false.
	            		if (StrictMath.abs(e1.getRawY() -e2.getRawY())<100)
		            	{
		            		PaginaSiguiente();
		            		return true;
		            	}
	            	}	            		
	            	
	            	// Deslizamiento hacia la derecha: página anterior
	            	if((e1.getRawX()-e2.getRawX())<0)
	            	{ 
	            		if (StrictMath.abs(e1.getRawY() -e2.getRawY())<100)
		            	{
	            			PaginaAnterior();
	            			return true;
		            	}
	            	}		      
            return false;
            }
		
		        @Override
		public boolean onDoubleTap(MotionEvent event){

			// Toggles both bars together, keyed off topBar's visibility. Returning false leaves
			// the event for other handling.
			if(topBar.getVisibility() == View.VISIBLE)
			{
				topBar.setVisibility(View.INVISIBLE);
				bottomBar.setVisibility(View.INVISIBLE);
				invalidate();
			}
			else
			{
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}    
			return false;
		        }
	    };
	   
	    Context context;
	   
	   public MyWebView(Context context) {
	        super(context);
				this.context = context;
				gd = new GestureDetector(context, sogl);
		    }

	  
	    @Override
	    public boolean onTouchEvent(MotionEvent me) {
		boolean resultado = true;
	        try
	        {
	        	// The detector sees every event first; then the WebView handles it as usual, so
	        	// scrolling and zoom still work. An exception from either is logged and the event
	        	// is reported as handled.
	        	gd.onTouchEvent(me);
	        	resultado = super.onTouchEvent(me);
	        }
	        catch(Exception e)
	        {
	        	Log.v("EdImpresa", e.toString());
	        }
	        
	        return resultado;
		}


	}
}
