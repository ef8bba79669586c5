/*
 * Builds each row of a news list, with the layout chosen by the row's position. A fixed set of
 * slot positions gets a feature block, an opinion (expresate) row, a poll row or an ad banner. On
 * the front page, further slots get cached carousels and section blocks, and every other position
 * becomes a news row. Rows are filled from the HashMap at the same index in the list given to the
 * constructor, read by keys such as titulo, descripcion, imagenota, identificador and web; news
 * rows can be saved offline through DbAdapter and shared through the system chooser. The first row
 * can instead list up to six related notes taken from NotasParser, each opening
 * NoticiasDetalleActivity. The slot positions are instance fields that getView rewrites whenever
 * the section id is not 0, so the constructor chosen decides which slot layout applies.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.EncuestasResultadosActivity;
import TorriRen.Frontera.Entidades.NotaRelacionada;
import TorriRen.Frontera.NoticiasDetalleActivity;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.R;
import TorriRen.Frontera.Utils.ImageDownloader;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getView never calls the SimpleAdapter version, so every row is built by hand from arrNotas. The
 * from/to arrays passed to the superclass only reach the SimpleAdapter constructor.
 */
public class SpecialAdapter extends SimpleAdapter
   {
        /**
         * Context used for asset fonts, resources, DbAdapter, the Shutterbug image manager and
         * every startActivity call made by the row click handlers.
         */
        Context mContext;
        /**
         * Obtained from the system service in both constructors. Every row and cached block is
         * inflated through it.
         */
        LayoutInflater mInflater;
        private ImageDownloader imageDownloader;
        /**
         * The same list object handed to SimpleAdapter. getView indexes it by position, so each
         * position must hold a HashMap with the keys that the chosen branch reads.
         */
        ArrayList<HashMap<String, ?>> arrNotas;
        /**
         * expresate decides whether the EXPRESATES slot shows an opinion row. encuesta decides
         * whether a poll row appears: at the EXPRESATES slot when expresate is false, otherwise at
         * the ENCUESTAS slot.
         */
        public boolean expresate, encuesta;
        /**
         * Row positions that receive special layouts. These defaults are the front-page layout
         * used for section id 0. For any other section id, getView overwrites the first four: the
         * feature slot moves to 99999, which a normal list never reaches, and opinion, poll and
         * banner take positions 3, 4 and 5. Because these are fields, the overwrite lasts for the
         * adapter's lifetime.
         */
        private int
        FEATURE_TIPO_1 = 3, EXPRESATES = 4, ENCUESTAS = 5, BANNER = 6, FEATURE_TIPO_2 = 7, MAS_VISTAS = 8,	
        GALERIAS = 9, FEATURE_TIPO_3 = 10, VIDEOS = 11, SOCIALES = 12, REPORTERO = 13, CURIOSAS = 14, POLICIACA = 15, MAS_NOTICIAS = 16,COLUMNAS=15;
        /**
         * Related notes for the first row, replaced each time position 0 is built. The slot click
         * handlers read this field when clicked, not when the row is built, so they see the latest
         * list.
         */
        ArrayList<NotaRelacionada> lista;
        /**
         * Shared across calls. It is written only when row 0 has no related notes, and it is read
         * when row 0's save button is set up.
         */
        String tipo = "";
              
        /**
         * Constructor for lists without a section id. IdSeccion becomes -1, which getView handles
         * like any section other than the front page.
         */
        public SpecialAdapter(Context context,ArrayList<HashMap<String, ?>> listanotas, int resource, String[] from, int[] to, boolean tieneExpresate, boolean tieneEncuesta){
            super(context, listanotas, resource, from, to);                                                                                                                        
            // The inflater is taken from the context before any row is requested; getView depends
            // on it for every branch.
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
            arrNotas = listanotas;
            imageDownloader = new ImageDownloader(); 
            this.expresate = tieneExpresate;
            this.encuesta = tieneEncuesta;
            this.mContext = context;
            // -1 is never 0, so rows built by this adapter always use the compact slot positions
            // and never the front-page blocks.
            IdSeccion=-1;
        }

        /**
         * Constructor used when the caller knows the section. Passing 0 selects the front-page
         * slot layout with its carousels and blocks; any other value selects the compact layout.
         */
        public SpecialAdapter(Context context,ArrayList<HashMap<String, ?>> listanotas, int resource, String[] from, int[] to, boolean tieneExpresate, boolean tieneEncuesta,int IdSeccion){
            super(context, listanotas, resource, from, to);                                                                                                                        
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
            arrNotas = listanotas;
            imageDownloader = new ImageDownloader(); 
            this.expresate = tieneExpresate;
            this.encuesta = tieneEncuesta;
            this.mContext = context;
            // Stored as given; only the exact value 0 changes how getView assigns slots.
            this.IdSeccion=IdSeccion;
        
        }
        //Para auxiliar uso de vistas
        View mViewFeature2, mViewFeature3, mViewPoliciacaPortada, mViewLoCuriosoPortada;
        
        /**
         * Further front-page blocks. The feature-1, galleries, TV, most-viewed and columns views
         * are reused once inflated. The sociales and reportero fields are replaced by a fresh
         * inflation on every call.
         */
        View mViewFeature1, mViewCarouselGalerias, mViewMasVistasMasComentadas,
        mViewCarouselElImparcialTV, mViewCarouselSocialesPlus, mViewCarouselReporteroCiudadano, mViewCarouselColumnas;
        
        /**
         * Section id: -1 from the first constructor, otherwise the caller's value. Only 0 enables
         * the front-page branches.
         */
        int IdSeccion;
        
        /**
         * Compares position with the slot fields in a fixed order: feature 1, opinion, poll,
         * banner, then the front-page blocks, then the general news or related-notes row. The
         * first match wins, so if two slots share a number the earlier check hides the later one.
         * convertView is never reused; each call inflates a new view or returns a cached block.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
        View vista;
        
        // Example: with IdSeccion -1, position 3 is the opinion slot, 4 the poll and 5 the banner,
        // and position 3 no longer matches the feature slot. With IdSeccion 0 the defaults remain:
        // feature at 3, opinion 4, poll 5, banner 6.
        if (IdSeccion!=0)
        {
         FEATURE_TIPO_1=99999;
         EXPRESATES=3;
         ENCUESTAS=4;
         BANNER=5;
        
        }
        
        // The feature-1 view is inflated once and then returned for this position on every call.
        // Because it has no parent at inflation, its layout params come from the list when it is
        // attached.
        if(position == FEATURE_TIPO_1)
        {
        	if(mViewFeature1== null)
        	{
        		mViewFeature1=  mInflater.inflate(R.layout.fragment_feature1,null);
        	}
        	
        	vista = mViewFeature1;
        }
        else if(position == EXPRESATES)
        {
            // Opinion row: only the header text and font, the titulo value and the night-mode
            // colors are set here.
            if(expresate)
            {
                vista = mInflater.inflate(R.layout.renglon_expresates, parent, false);
                
                @SuppressWarnings("unchecked")
                final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position); 

                TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Titulo);

                TextView txtHeader  = (TextView)vista.findViewById(R.id.header);
                txtHeader.setText("EXPRESATE");
                // The font is loaded from the asset path each time this row is built, so a missing
                // asset fails at row creation, not at adapter creation.
                txtHeader.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BrandonGrotesque-Bold.otf"));
    			txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);

                // In night mode the title text turns white and the background black. Otherwise
                // only the background changes, to the light gray color resource.
                if(ModoNocturno.activado())
                    txtDescripcion.setTextColor(Color.WHITE);
                
                txtDescripcion.setText((String)arrDatos.get("titulo"));
                
                          
                RelativeLayout lyMainExpresate = (RelativeLayout) vista.findViewById(R.id.lyMainExpresate);
                
				if(ModoNocturno.activado())
				{
					lyMainExpresate.setBackgroundColor(Color.BLACK);
				}
				else
				{
					lyMainExpresate.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.all_gray_light));	
				}
            }
            else if(encuesta)
            {
                vista = mInflater.inflate(R.layout.renglon_encuestas, parent, false);

                @SuppressWarnings("unchecked")
                final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position);

                TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Titulo);

                txtDescripcion.setText((String)arrDatos.get("titulo"));

                TextView txtHeader  = (TextView)vista.findViewById(R.id.header);
                txtHeader.setText("ENCUESTA");
                txtHeader.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BrandonGrotesque-Bold.otf"));
                txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);

                if(ModoNocturno.activado())
                	txtDescripcion.setTextColor(Color.WHITE);
                
                RelativeLayout lyMainEncuesta = (RelativeLayout) vista.findViewById(R.id.lyMainEncuesta);

                if(ModoNocturno.activado())
				{
					lyMainEncuesta.setBackgroundColor(Color.BLACK);
				}
				else
				{
					lyMainEncuesta.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.all_gray_light));	
				}

                ImageView btnResultados = (ImageView) vista.findViewById(R.id.btnResultados);
                // The results button opens the results screen for the first poll held by
                // EncuestaParser, not for this row's map. That list must hold at least one poll
                // when the button is clicked.
                btnResultados.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent detalle = new Intent(mContext,EncuestasResultadosActivity.class);
                        detalle.putExtra("IdEncuesta", EncuestaParser.getEncuestaList().getIdentificador().get(0));
                        detalle.putExtra("NombreEncuesta", EncuestaParser.getEncuestaList().getTitulo().get(0));
                        mContext.startActivity(detalle);
                    }
                });
             }
            else
            {
                // Neither opinion nor poll is enabled, so this slot becomes an ordinary news row
                // filled from its map, with a 17dip title.
                vista = mInflater.inflate(R.layout.renglon_noticias, null);

                @SuppressWarnings("unchecked")
                final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position); 
                
                TextView txtTitulo  = (TextView)vista.findViewById(R.id.Titulo);
                Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
    			txtTitulo.setTypeface(custom_font);
    			txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
    			txtTitulo.setText((String)arrDatos.get("titulo"));
    
                TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Descripcion);
                txtDescripcion.setText((String)arrDatos.get("descripcion"));
    
                ImageView imageNota = (ImageView)vista.findViewById(R.id.imageNota);
                String urlImage = (String)arrDatos.get("imagenota");
                
                final Button btnSave = (Button)vista.findViewById(R.id.btnSave);
                // The save button toggles offline storage. If DbAdapter already holds a note with
                // this identificador, the note is deleted and the icon reverts to save. Otherwise
                // the note is stored with orden 0, its url is handed to
                // Utility.agregarPaginaCache, and the icon turns red.
                btnSave.setOnClickListener(new OnClickListener() 
                {
            		@Override
            		public void onClick(View arg0) 
            		{
            			// The unboxing casts on identificador, idseccion and numcom require those
            			// keys to be present as Integer values; a missing key makes the click
            			// throw.
            			final int identificador = (Integer)arrDatos.get("identificador");
		      	        final String titulo = (String)arrDatos.get("titulo");
		      	        final String description = (String)arrDatos.get("descripcion");
		      	        final int idseccion = (Integer)arrDatos.get("idseccion");
		      	        final int orden = 0;
		      	        final String url = (String)arrDatos.get("url");
		      	        final String urlfoto = (String)arrDatos.get("imagenota");
		      	        final String web = (String)arrDatos.get("web");
		      	        final int numcom = (Integer)arrDatos.get("numcom");
	            		DbAdapter dbHelper = new DbAdapter(mContext);
	     	   	 		dbHelper.open();
		     		  	Button b = (Button) arg0;
		     			Boolean mEsNotaOffline = dbHelper.open().fetchNotaOffline((Integer)arrDatos.get("identificador")).getCount() > 0;
		        		if(mEsNotaOffline)
		        		{
		        			dbHelper.deleteNotaOffline(identificador);
		        			b.setBackgroundResource(R.drawable.save);
		        		}
		        		else
		        		{
		        			dbHelper.createNotaOffline(identificador,titulo,description,idseccion,orden,url, urlfoto, web, numcom);
		        			b.setBackgroundResource(R.drawable.save_red);
		        			Log.v("Notas", "Graba nota");
		        			Utility.agregarPaginaCache(mContext,url);
		        		}
		        		dbHelper.close();
            		}
            	});
                
                // The initial icon state is read once while the row is built. The cursor and
                // database are closed before the icon is set to red for a note that is already
                // saved; otherwise the layout's own background stays.
                DbAdapter dbHelper = new DbAdapter(mContext);
                dbHelper.open();
			  	Cursor offline = dbHelper.fetchNotaOffline((Integer)arrDatos.get("identificador"));
			  	Boolean mEsNotaOffline = offline.getCount() > 0;
			  	offline.close();
			  	dbHelper.close();
			  	if(mEsNotaOffline)
			  		btnSave.setBackgroundResource(R.drawable.save_red);
				
                Button btnShare = (Button)vista.findViewById(R.id.btnShare);
                // Sharing sends titulo as the subject and the web field as the text through the
                // system chooser.
                btnShare.setOnClickListener(new OnClickListener() 
                {
            		@Override
            		public void onClick(View arg0) 
            		{
            			Intent intent = new Intent(Intent.ACTION_SEND);
        				intent.setType("text/plain");
        				intent.putExtra(Intent.EXTRA_SUBJECT,(String)arrDatos.get("titulo"));
        				intent.putExtra(Intent.EXTRA_TEXT, (String)arrDatos.get("web"));
        				mContext.startActivity(Intent.createChooser(intent,"Selecciona a donde compartir"));
            		}
            	});
                
                // An image is fetched only when its URL is longer than 10 characters, and "-sec"
                // is stripped from the URL first. For example, null or a 9-character string is
                // skipped, and the ImageView keeps whatever the layout gives it.
                if (urlImage!= null && urlImage.length() > 10) {
    				ShutterbugManager sb = ShutterbugManager
    						.getSharedImageManager(mContext);
    				sb.download(urlImage.replace("-sec", ""), imageNota);

                }
                
                Log.v("Notas", "Foto 1:" + urlImage);
            }
        }
        else if(position == ENCUESTAS)
        {
            // The poll shows here only when both flags are on. If the poll is on but opinion is
            // off, the poll already sits at the opinion slot, so this slot becomes a news row
            // instead of a second poll.
            if(encuesta)
            {
                if(expresate)
                {
                    vista = mInflater.inflate(R.layout.renglon_encuestas, parent, false);

                    @SuppressWarnings("unchecked")
                    final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position);

                    TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Titulo);

                    txtDescripcion.setText((String)arrDatos.get("titulo"));

                    TextView txtHeader  = (TextView)vista.findViewById(R.id.header);
                    txtHeader.setText("ENCUESTA");
                    txtHeader.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BrandonGrotesque-Bold.otf"));
                    txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                    
                    if(ModoNocturno.activado())
                    	txtDescripcion.setTextColor(Color.WHITE);

                    RelativeLayout lyMainEncuesta = (RelativeLayout) vista.findViewById(R.id.lyMainEncuesta);

                    if(ModoNocturno.activado())
    				{
    					lyMainEncuesta.setBackgroundColor(Color.BLACK);
    				}
    				else
    				{
    					lyMainEncuesta.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.all_gray_light));	
    				}

                    ImageView btnResultados = (ImageView) vista.findViewById(R.id.btnResultados);
                    // Same first-poll results launch as in the opinion slot; it does not depend on
                    // this row's map.
                    btnResultados.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent detalle = new Intent(mContext,EncuestasResultadosActivity.class);
                            detalle.putExtra("IdEncuesta", EncuestaParser.getEncuestaList().getIdentificador().get(0));
                            detalle.putExtra("NombreEncuesta", EncuestaParser.getEncuestaList().getTitulo().get(0));
                            mContext.startActivity(detalle);
                        }
                    });
                 }
                 else
                 {
                	  // News row built the same way as the fallback in the opinion slot.
                	  vista = mInflater.inflate(R.layout.renglon_noticias, null);

                      @SuppressWarnings("unchecked")
                      final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position); 
                      
                      TextView txtTitulo  = (TextView)vista.findViewById(R.id.Titulo);
                      Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
          			  txtTitulo.setTypeface(custom_font);
          			  txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
          			  txtTitulo.setText((String)arrDatos.get("titulo"));
          
                      TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Descripcion);
                      txtDescripcion.setText((String)arrDatos.get("descripcion"));
          
                      ImageView imageNota = (ImageView)vista.findViewById(R.id.imageNota);
                      String urlImage = (String)arrDatos.get("imagenota");
                      
                      final Button btnSave = (Button)vista.findViewById(R.id.btnSave);
                      // Same offline toggle as the other news rows; here the page is handed to the
                      // cache before the log line.
                      btnSave.setOnClickListener(new OnClickListener() 
                      {
                  		@Override
                  		public void onClick(View arg0) 
                  		{
                  			final int identificador = (Integer)arrDatos.get("identificador");
      		      	        final String titulo = (String)arrDatos.get("titulo");
      		      	        final String description = (String)arrDatos.get("descripcion");
      		      	        final int idseccion = (Integer)arrDatos.get("idseccion");
      		      	        final int orden = 0;
      		      	        final String url = (String)arrDatos.get("url");
      		      	        final String urlfoto = (String)arrDatos.get("imagenota");
      		      	        final String web = (String)arrDatos.get("web");
      		      	        final int numcom = (Integer)arrDatos.get("numcom");
      	            		DbAdapter dbHelper = new DbAdapter(mContext);
      	     	   	 		dbHelper.open();
      		     		  	Button b = (Button) arg0;
      		     			Boolean mEsNotaOffline = dbHelper.open().fetchNotaOffline((Integer)arrDatos.get("identificador")).getCount() > 0;
      		        		if(mEsNotaOffline)
      		        		{
      		        			dbHelper.deleteNotaOffline(identificador);
      		        			b.setBackgroundResource(R.drawable.save);
      		        		}
      		        		else
      		        		{
      		        			dbHelper.createNotaOffline(identificador,titulo,description,idseccion,orden,url, urlfoto, web, numcom);
      		        			b.setBackgroundResource(R.drawable.save_red);
      		        			Utility.agregarPaginaCache(mContext,url);
      		        			Log.v("Notas", "Graba nota");
      		        		}
      		        		dbHelper.close();
                  		}
                  	});
                      
                      // Same one-time query that marks an already saved note with the red icon.
                      DbAdapter dbHelper = new DbAdapter(mContext);
                      dbHelper.open();
      			  	Cursor offline = dbHelper.fetchNotaOffline((Integer)arrDatos.get("identificador"));
      			  	Boolean mEsNotaOffline = offline.getCount() > 0;
      			  	offline.close();
      			  	dbHelper.close();
      			  	if(mEsNotaOffline)
      			  		btnSave.setBackgroundResource(R.drawable.save_red);
      				
                      Button btnShare = (Button)vista.findViewById(R.id.btnShare);
                      btnShare.setOnClickListener(new OnClickListener() 
                      {
                  		@Override
                  		public void onClick(View arg0) 
                  		{
                  			Intent intent = new Intent(Intent.ACTION_SEND);
              				intent.setType("text/plain");
              				intent.putExtra(Intent.EXTRA_SUBJECT,(String)arrDatos.get("titulo"));
              				intent.putExtra(Intent.EXTRA_TEXT, (String)arrDatos.get("web"));
              				mContext.startActivity(Intent.createChooser(intent,"Selecciona a donde compartir"));
                  		}
                  	});
                      
                      // Same image rule: only URLs longer than 10 characters, with "-sec" removed.
                      if (urlImage!= null && urlImage.length() > 10) {
						ShutterbugManager sb = ShutterbugManager
								.getSharedImageManager(mContext);
						sb.download(urlImage.replace("-sec", ""), imageNota);

					}

                    Log.v("Notas", "Foto 2:" + urlImage);
                }
            }
            else
            {
            	// Poll disabled: the slot is an ordinary news row, so no row in the list is lost
            	// when a feature is switched off.
            	vista = mInflater.inflate(R.layout.renglon_noticias, null);

            	@SuppressWarnings("unchecked")
                final HashMap<String, Object> arrDatos = (HashMap<String, Object>)arrNotas.get(position); 
                
                TextView txtTitulo  = (TextView)vista.findViewById(R.id.Titulo);
            	Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
    			txtTitulo.setTypeface(custom_font);
    			txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
    			txtTitulo.setText((String)arrDatos.get("titulo"));
    
                TextView txtDescripcion  = (TextView)vista.findViewById(R.id.Descripcion);
                txtDescripcion.setText((String)arrDatos.get("descripcion"));
    
                ImageView imageNota = (ImageView)vista.findViewById(R.id.imageNota);
                String urlImage = (String)arrDatos.get("imagenota");
                
                final Button btnSave = (Button)vista.findViewById(R.id.btnSave);
                // Same offline toggle: delete if stored, otherwise store with orden 0 and cache
                // the url.
                btnSave.setOnClickListener(new OnClickListener() 
                {
            		@Override
            		public void onClick(View arg0) 
            		{
            			final int identificador = (Integer)arrDatos.get("identificador");
		      	        final String titulo = (String)arrDatos.get("titulo");
		      	        final String description = (String)arrDatos.get("descripcion");
		      	        final int idseccion = (Integer)arrDatos.get("idseccion");
		      	        final int orden = 0;
		      	        final String url = (String)arrDatos.get("url");
		      	        final String urlfoto = (String)arrDatos.get("imagenota");
		      	        final String web = (String)arrDatos.get("web");
		      	        final int numcom = (Integer)arrDatos.get("numcom");
	            		DbAdapter dbHelper = new DbAdapter(mContext);
	     	   	 		dbHelper.open();
		     		  	Button b = (Button) arg0;
		     			Boolean mEsNotaOffline = dbHelper.open().fetchNotaOffline((Integer)arrDatos.get("identificador")).getCount() > 0;
		        		if(mEsNotaOffline)
		        		{
		        			dbHelper.deleteNotaOffline(identificador);
		        			b.setBackgroundResource(R.drawable.save);
		        		}
		        		else
		        		{
		        			dbHelper.createNotaOffline(identificador,titulo,description,idseccion,orden,url, urlfoto, web, numcom);
		        			b.setBackgroundResource(R.drawable.save_red);
		        			Log.v("Notas", "Graba nota");
		        			Utility.agregarPaginaCache(mContext,url);
		        		}
		        		dbHelper.close();
            		}
            	});
                
                // Initial save-icon state, read and closed before the row is returned.
                DbAdapter dbHelper = new DbAdapter(mContext);
                dbHelper.open();
			  	Cursor offline = dbHelper.fetchNotaOffline((Integer)arrDatos.get("identificador"));
			  	Boolean mEsNotaOffline = offline.getCount() > 0;
			  	offline.close();
			  	dbHelper.close();
			  	if(mEsNotaOffline)
			  		btnSave.setBackgroundResource(R.drawable.save_red);
				
                Button btnShare = (Button)vista.findViewById(R.id.btnShare);
                btnShare.setOnClickListener(new OnClickListener() 
                {
            		@Override
            		public void onClick(View arg0) 
            		{
            			Intent intent = new Intent(Intent.ACTION_SEND);
        				intent.setType("text/plain");
        				intent.putExtra(Intent.EXTRA_SUBJECT,(String)arrDatos.get("titulo"));
        				intent.putExtra(Intent.EXTRA_TEXT, (String)arrDatos.get("web"));
        				mContext.startActivity(Intent.createChooser(intent,"Selecciona a donde compartir"));
            		}
            	});
                
                if (urlImage!= null && urlImage.length() > 10) {
    				ShutterbugManager sb = ShutterbugManager
    						.getSharedImageManager(mContext);
    				sb.download(urlImage.replace("-sec", ""), imageNota);

                }
                
                Log.v("Notas", "Foto 3:" + urlImage);
            }
        }
        else if(position == BANNER)
        {
            // The banner slot inflates a fresh ad row and builds a new default PublisherAdRequest
            // on every call, so each time this position is rebuilt another ad load starts.
            View mView = mInflater.inflate(R.layout.renglon_publicidad, parent, false);

            PublisherAdView mAdView = (PublisherAdView) mView.findViewById(R.id.adView);
	        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
        	
        	vista = mView;
        }
        else
        {
        	// Only section id 0 gets the front-page blocks below. For any other section, every
        	// remaining position falls through to the general row.
        	boolean isPortada = (IdSeccion!=-1 && IdSeccion==0);
        	if (isPortada) {

            @SuppressWarnings("unchecked")
            final HashMap<String, Object> arrDatos = (HashMap<String, Object>) arrNotas.get(position);
            String tipoItem = (String)arrDatos.get("tipoItem");
            // Each front-page block returns at once, so the general row code further down never
            // runs for these positions. Example with default slots: positions 7 to 16 each map to
            // one block.
            if(position == FEATURE_TIPO_2)
            {
            	if(mViewFeature2== null)
            	{
            		mViewFeature2=  mInflater.inflate(R.layout.fragment_feature2,null);
            	}
            	
            	vista = mViewFeature2;
            	return vista;
            }
            else if(position == MAS_VISTAS)
            {
            	// The most-viewed block is inflated once and returned from then on.
            	if(mViewMasVistasMasComentadas== null)
            	{
            		mViewMasVistasMasComentadas=  mInflater.inflate(R.layout.fragment_masvistasmascomentadas,null);
            	}
            	
            	vista = mViewMasVistasMasComentadas;
            	return vista;
            }
        	else if(position == GALERIAS)
        	{
            	// The galleries carousel is inflated once and reused.
            	if(mViewCarouselGalerias== null)
            	{
            		mViewCarouselGalerias=  mInflater.inflate(R.layout.fragment_galerias_item,null);
            	}
            	
            	vista = mViewCarouselGalerias;
            	return vista;
            }
        	else if(position == FEATURE_TIPO_3)
        	{
            	// The feature-3 view is cached in the same way as the other feature views.
            	if(mViewFeature3== null)
            	{
            		mViewFeature3=  mInflater.inflate(R.layout.fragment_feature3,null);
            	}
            	
            	vista = mViewFeature3;
            	return vista;
            }
        	else if(position == VIDEOS)
        	{
            	// The TV carousel is inflated once and reused.
            	if(mViewCarouselElImparcialTV== null)
            	{
            		mViewCarouselElImparcialTV=  mInflater.inflate(R.layout.fragment_elimparcialtv_item,null);
            	}
            	
            	vista = mViewCarouselElImparcialTV;
            	return vista;
            }
        	else if(position == SOCIALES)
        	{
        		// Sociales is inflated fresh on every call, replacing the stored field, unlike the
        		// cached blocks around it.
        		mViewCarouselSocialesPlus=  mInflater.inflate(R.layout.fragment_sociales_item,null);
            	
            	vista = mViewCarouselSocialesPlus;
            	return vista;
            }        		
        	else if(position == REPORTERO)
        	{
        		// Reportero is also re-inflated on each call rather than reused.
        		mViewCarouselReporteroCiudadano =  mInflater.inflate(R.layout.fragment_reportero_item,null);
            	
            	vista = mViewCarouselReporteroCiudadano;
            	return vista;
            }
        	else if(position == CURIOSAS)
        	{
        		// Both the curiosities block and the crime block are inflated once. POLICIACA is
        		// checked after CURIOSAS, so the earlier checks take precedence if slot numbers
        		// change.
        		if(mViewLoCuriosoPortada == null)
        		{
        			mViewLoCuriosoPortada = mInflater.inflate(R.layout.fragment_locurioso_portada,null);
        		}
        		
        		vista = mViewLoCuriosoPortada;
        		return vista;
            }
        	else if(position == POLICIACA)
        	{
        		if(mViewPoliciacaPortada== null)
        		{
        			mViewPoliciacaPortada = mInflater.inflate(R.layout.fragment_policiaca_portada,null);
        		}
        		
        		vista = mViewPoliciacaPortada;        		
        		return vista;
            }
        	else if(position == MAS_NOTICIAS)
        	{
        		// This slot is a plain header reading MÁS NOTICIAS, not a story, even though a map
        		// occupies this index in the list.
        		View mViewHeader =  mInflater.inflate(R.layout.header,parent,false);
        		
        		TextView  txtHeader = (TextView) mViewHeader.findViewById(R.id.header);
    			txtHeader.setText( "MÁS NOTICIAS");
    			txtHeader.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/BrandonGrotesque-Bold.otf"));
    			txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            	
            	vista = mViewHeader;
            	return vista;
            }
        	else if(position == arrNotas.size() - 1)
        	{
            	if(mViewCarouselColumnas== null)
            	{
            		mViewCarouselColumnas=  mInflater.inflate(R.layout.fragment_columnas_item,null);
            	}
            	
            	vista = mViewCarouselColumnas;
            	return vista;
            }
        	}

                // General row for any position not claimed above. Position 0 may become the
                // related-notes block or a video row; every other position becomes a news row.
                @SuppressWarnings("unchecked")
                final HashMap<String, Object> arrDatos = (HashMap<String, Object>) arrNotas.get(position);

                if (position == 0) {
                    // Position 0 looks up related notes by its own identificador and idseccion.
                    // The local IdSeccion shadows the field, so the field keeps its value.
                    int IdNota = (Integer) arrDatos.get("identificador");
                    int IdSeccion = (Integer) arrDatos.get("idseccion");


                    lista = hayNoticiasRelacionadas(IdNota, IdSeccion);

                    // With at least one related note, the row uses the related-notes layout. That
                    // layout is then also filled below with this story's title, description, image
                    // and buttons.
                    if (lista.size() > 0) {
                        vista = mInflater.inflate(R.layout.renglon_noticias_relacionadas, null);

                        ImageView dot1 = (ImageView) vista.findViewById(R.id.dot1);
                        ImageView dot2 = (ImageView) vista.findViewById(R.id.dot2);
                        ImageView dot3 = (ImageView) vista.findViewById(R.id.dot3);
                        ImageView dot4 = (ImageView) vista.findViewById(R.id.dot4);
                        ImageView dot5 = (ImageView) vista.findViewById(R.id.dot5);
                        ImageView dot6 = (ImageView) vista.findViewById(R.id.dot6);

                        TextView DescripcionRelacionada1 = (TextView) vista.findViewById(R.id.DescripcionRelacionada1);
                        TextView DescripcionRelacionada2 = (TextView) vista.findViewById(R.id.DescripcionRelacionada2);
                        TextView DescripcionRelacionada3 = (TextView) vista.findViewById(R.id.DescripcionRelacionada3);
                        TextView DescripcionRelacionada4 = (TextView) vista.findViewById(R.id.DescripcionRelacionada4);
                        TextView DescripcionRelacionada5 = (TextView) vista.findViewById(R.id.DescripcionRelacionada5);
                        TextView DescripcionRelacionada6 = (TextView) vista.findViewById(R.id.DescripcionRelacionada6);
                        TextView TituloRelacionada = (TextView) vista.findViewById(R.id.TituloRelacionada);

                        LinearLayout ly1 = (LinearLayout) vista.findViewById(R.id.ly1);
                        LinearLayout ly2 = (LinearLayout) vista.findViewById(R.id.ly2);
                        LinearLayout ly3 = (LinearLayout) vista.findViewById(R.id.ly3);
                        LinearLayout ly4 = (LinearLayout) vista.findViewById(R.id.ly4);
                        LinearLayout ly5 = (LinearLayout) vista.findViewById(R.id.ly5);
                        LinearLayout ly6 = (LinearLayout) vista.findViewById(R.id.ly6);

                        LinearLayout lyMain = (LinearLayout) vista.findViewById(R.id.lyMain);

                        ImageView imgFlechaRel = (ImageView) vista.findViewById(R.id.imgFlechaRel);
                        
                        // Night mode turns the block black, its texts white and its dots and arrow
                        // to the white drawables. Day mode only swaps in the black arrow and keeps
                        // the layout's other colors.
                        if (ModoNocturno.activado()) {
                            lyMain.setBackgroundColor(Color.BLACK);

                            DescripcionRelacionada1.setTextColor(Color.WHITE);
                            DescripcionRelacionada2.setTextColor(Color.WHITE);
                            DescripcionRelacionada3.setTextColor(Color.WHITE);
                            DescripcionRelacionada4.setTextColor(Color.WHITE);
                            DescripcionRelacionada5.setTextColor(Color.WHITE);
                            DescripcionRelacionada6.setTextColor(Color.WHITE);
                            TituloRelacionada.setTextColor(Color.WHITE);
                            
                            dot1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));
                            dot2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));
                            dot3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));
                            dot4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));
                            dot5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));
                            dot6.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_blanco));

                            imgFlechaRel.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notas_relacionadas_white));
                        }
                        else 
                        {
                            imgFlechaRel.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notas_relacionadas_black));
                        }


                        // Parallel lists of url, id and title, in the same order as lista. Each
                        // slot sends all three lists with its own index, so the detail screen can
                        // move across the related notes.
                        ArrayList<String> urlNoticias = new ArrayList<String>();
                        final ArrayList<Integer> idNoticias = new ArrayList<Integer>();
                        ArrayList<String> tituloNoticias = new ArrayList<String>();

                        for (int i = 0; i < lista.size(); i++) {
                            urlNoticias.add(lista.get(i).Url);
                            idNoticias.add(lista.get(i).Identificador);
                            tituloNoticias.add(lista.get(i).Titulo);
                        }

                        final ArrayList<String> urlNoticiasFinal = urlNoticias;
                        final ArrayList<String> tituloNoticiasFinal = tituloNoticias;

                        // Slot handlers read lista at click time. Slot i sends index i, tipoNota 6
                        // and numcom equal to i, plus the note's id, url, web and title.
                        ly1.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(0).Identificador);
                                detalle.putExtra("url", lista.get(0).Url);
                                detalle.putExtra("web", lista.get(0).Web);
                                detalle.putExtra("index", 0);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(0).Titulo);
                                detalle.putExtra("numcom", 0);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        ly2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(1).Identificador);
                                detalle.putExtra("url", lista.get(1).Url);
                                detalle.putExtra("web", lista.get(1).Web);
                                detalle.putExtra("index", 1);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(1).Titulo);
                                detalle.putExtra("numcom", 1);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        ly3.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(2).Identificador);
                                detalle.putExtra("url", lista.get(2).Url);
                                detalle.putExtra("web", lista.get(2).Web);
                                detalle.putExtra("index", 2);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(2).Titulo);
                                detalle.putExtra("numcom", 2);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        ly4.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(3).Identificador);
                                detalle.putExtra("url", lista.get(3).Url);
                                detalle.putExtra("web", lista.get(3).Web);
                                detalle.putExtra("index", 3);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(3).Titulo);
                                detalle.putExtra("numcom", 3);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        ly5.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(4).Identificador);
                                detalle.putExtra("url", lista.get(4).Url);
                                detalle.putExtra("web", lista.get(4).Web);
                                detalle.putExtra("index", 4);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(4).Titulo);
                                detalle.putExtra("numcom", 4);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        ly6.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
                                detalle.putExtra("identificador", lista.get(5).Identificador);
                                detalle.putExtra("url", lista.get(5).Url);
                                detalle.putExtra("web", lista.get(5).Web);
                                detalle.putExtra("index", 5);
                                detalle.putExtra("tipoNota", 6);
                                detalle.putExtra("titulo", lista.get(5).Titulo);
                                detalle.putExtra("numcom", 5);
                                detalle.putIntegerArrayListExtra("idnotas", idNoticias);
                                detalle.putStringArrayListExtra("urlnotas", urlNoticiasFinal);
                                detalle.putStringArrayListExtra("titulosnotas", tituloNoticiasFinal);
                                mContext.startActivity(detalle);
                            }
                        });

                        // Shows one slot per related note, up to six, and hides the rest. Example:
                        // 4 notes fill slots 1 to 4 and hide 5 and 6; 8 notes fill all six and
                        // leave the last two unshown. A hidden slot cannot be clicked, so its
                        // lista index is not read.
                        switch (lista.size()) {
                            case 0:
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.GONE);
                                ly3.setVisibility(View.GONE);
                                ly4.setVisibility(View.GONE);
                                ly5.setVisibility(View.GONE);
                                ly6.setVisibility(View.GONE);
                                break;
                            case 1:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                ly2.setVisibility(View.GONE);
                                ly3.setVisibility(View.GONE);
                                ly4.setVisibility(View.GONE);
                                ly5.setVisibility(View.GONE);
                                ly6.setVisibility(View.GONE);
                                break;
                            case 2:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                DescripcionRelacionada2.setText(lista.get(1).Titulo);
                                ly3.setVisibility(View.GONE);
                                ly4.setVisibility(View.GONE);
                                ly5.setVisibility(View.GONE);
                                ly6.setVisibility(View.GONE);
                                break;
                            case 3:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                DescripcionRelacionada2.setText(lista.get(1).Titulo);
                                DescripcionRelacionada3.setText(lista.get(2).Titulo);
                                ly4.setVisibility(View.GONE);
                                ly5.setVisibility(View.GONE);
                                ly6.setVisibility(View.GONE);
                                break;
                            case 4:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                DescripcionRelacionada2.setText(lista.get(1).Titulo);
                                DescripcionRelacionada3.setText(lista.get(2).Titulo);
                                DescripcionRelacionada4.setText(lista.get(3).Titulo);
                                ly5.setVisibility(View.GONE);
                                ly6.setVisibility(View.GONE);
                                break;
                            case 5:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                DescripcionRelacionada2.setText(lista.get(1).Titulo);
                                DescripcionRelacionada3.setText(lista.get(2).Titulo);
                                DescripcionRelacionada4.setText(lista.get(3).Titulo);
                                DescripcionRelacionada5.setText(lista.get(4).Titulo);
                                ly6.setVisibility(View.GONE);
                                break;
                            default:
                                DescripcionRelacionada1.setText(lista.get(0).Titulo);
                                DescripcionRelacionada2.setText(lista.get(1).Titulo);
                                DescripcionRelacionada3.setText(lista.get(2).Titulo);
                                DescripcionRelacionada4.setText(lista.get(3).Titulo);
                                DescripcionRelacionada5.setText(lista.get(4).Titulo);
                                DescripcionRelacionada6.setText(lista.get(5).Titulo);
                                break;

                        }

                    } else {
                        // YouTube and Facebook items become "video"; anything else, or no "tipo"
                        // (the Más Vistas list puts none), clears tipo.
                        tipo = (String) arrDatos.get("tipo");
                        // equalsIgnoreCase on the constant side returns false for a null tipo, so
                        // a missing key falls to the empty case.
                        if ("youtube".equalsIgnoreCase(tipo) || "facebook".equalsIgnoreCase(tipo)) {
                            tipo = "video";
                        } else {
                            tipo = "";
                        }

                        // Example: tipo "YouTube" becomes "video" and selects the video layout;
                        // tipo "texto" becomes "" and selects the standard news layout.
                        if (tipo.length() > 0)
                            vista = mInflater.inflate(R.layout.renglon_video_portada, null);
                        else
                            vista = mInflater.inflate(R.layout.renglon_noticias, null);
                    }
                } else
                    vista = mInflater.inflate(R.layout.renglon_noticias, null);

                // Common fill for position 0 and every general row; the title here is 20dip,
                // larger than the 17dip used in slot rows. Each layout that can reach this point
                // is used with the Titulo, Descripcion, imageNota, btnSave and btnShare ids.
                TextView txtTitulo = (TextView) vista.findViewById(R.id.Titulo);
                Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
                txtTitulo.setTypeface(custom_font);
                txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                txtTitulo.setText((String) arrDatos.get("titulo"));

                TextView txtDescripcion = (TextView) vista.findViewById(R.id.Descripcion);
                txtDescripcion.setText((String) arrDatos.get("descripcion"));

                ImageView imageNota = (ImageView) vista.findViewById(R.id.imageNota);
                String urlImage = (String) arrDatos.get("imagenota");

                // Same image rule as the slot rows: only URLs longer than 10 characters are
                // fetched, after "-sec" is removed.
                if (urlImage != null && urlImage.length() > 10) {
                    ShutterbugManager sb = ShutterbugManager
                            .getSharedImageManager(mContext);
                    sb.download(urlImage.replace("-sec", ""), imageNota);

                }

                final Button btnSave = (Button) vista.findViewById(R.id.btnSave);

                // tipo is a field set only on the first row's no-related path; only that video row
                // hides btnSave.
                if (position == 0 && tipo.length() > 0)
                    btnSave.setVisibility(View.GONE);

                // Offline toggle identical to the slot rows. It queries DbAdapter by
                // identificador, deletes or creates the stored note, swaps the icon between save
                // and save_red, and caches the url only when creating.
                btnSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final int identificador = (Integer) arrDatos.get("identificador");
                        final String titulo = (String) arrDatos.get("titulo");
                        final String description = (String) arrDatos.get("descripcion");
                        final int idseccion = (Integer) arrDatos.get("idseccion");
                        final int orden = 0;
                        final String url = (String) arrDatos.get("url");
                        final String urlfoto = (String) arrDatos.get("imagenota");
                        final String web = (String) arrDatos.get("web");
                        final int numcom = (Integer) arrDatos.get("numcom");
                        DbAdapter dbHelper = new DbAdapter(mContext);
                        dbHelper.open();
                        Button b = (Button) arg0;
                        Boolean mEsNotaOffline = dbHelper.open().fetchNotaOffline((Integer) arrDatos.get("identificador")).getCount() > 0;
                        if (mEsNotaOffline) {
                            dbHelper.deleteNotaOffline(identificador);
                            b.setBackgroundResource(R.drawable.save);
                        } else {
                            dbHelper.createNotaOffline(identificador, titulo, description, idseccion, orden, url, urlfoto, web, numcom);
                            b.setBackgroundResource(R.drawable.save_red);
                            Utility.agregarPaginaCache(mContext,url);
                            Log.v("Notas", "Graba nota");
                        }
                        dbHelper.close();
                    }
                });

                // The stored state is read once while the row is built, so a note saved from
                // another screen shows red only after this row is built again.
                DbAdapter dbHelper = new DbAdapter(mContext);
                dbHelper.open();
                Cursor offline = dbHelper.fetchNotaOffline((Integer) arrDatos.get("identificador"));
                Boolean mEsNotaOffline = offline.getCount() > 0;
                offline.close();
                dbHelper.close();
                if (mEsNotaOffline)
                    btnSave.setBackgroundResource(R.drawable.save_red);

                Button btnShare = (Button) vista.findViewById(R.id.btnShare);
                // Same share chooser: titulo as the subject, web as the text.
                btnShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) arrDatos.get("titulo"));
                        intent.putExtra(Intent.EXTRA_TEXT, (String) arrDatos.get("web"));
                        mContext.startActivity(Intent.createChooser(intent, "Selecciona a donde compartir"));
                    }
                });
    	}

        return vista;
    }
    /**
     * Keeps the related notes whose idNota and IdSeccion both match, in the parser's order, and
     * returns a new list that may be empty. Example: with entries (10, 2), (10, 3) and (10, 2), a
     * call with 10 and 2 returns the first and third.
     */
    public ArrayList<NotaRelacionada> hayNoticiasRelacionadas(int IdNota,int IdSeccion)
	{
		ArrayList<NotaRelacionada> lista = new ArrayList<NotaRelacionada>();
		// Reads the list NotasParser holds at the moment of the call, so results follow that
		// list's current contents rather than a copy taken earlier.
		ArrayList<NotaRelacionada> lst = NotasParser.getListRelacionadas();
		
		for (int i=0;i<lst.size();i++)
		{
			NotaRelacionada nota = lst.get(i);
			
			// Both ids must match; a note related to the same story but filed under another
			// section is left out.
			if(nota.idNota==IdNota && nota.IdSeccion==IdSeccion)
			{
				lista.add(nota);
			}
		}

		return lista;
	}

   }
