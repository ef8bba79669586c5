/*
 * Shows up to six crime-section notes (section 10) as a block of rows, each with save, share and
 * open actions. The constructor filters the parser's shared list into mPoliciaca and counts the
 * kept notes in the static COUNT. onCreateView then asks the inner adapter for one freshly
 * inflated row per counted note, appending each row and the dividers straight to a LinearLayout.
 * All handlers and the adapter read mPoliciaca by row position, so its parallel lists and COUNT
 * must agree, and the constructor has to run before onCreateView.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Entidades.Notas;
import TorriRen.Frontera.Parsers.PoliciacaParser;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

public class Policiaca_Portada extends Fragment  {
	
     /**
      * Section id a parsed note must carry to be kept; compared against each note's IdSeccion in
      * the constructor.
      */
     static final int POLICIACA = 10;
     
     /**
      * Number of notes held in mPoliciaca, returned by the adapter's getCount; being static it is
      * shared by every instance, and each constructor run resets it.
      */
     static int COUNT=0;

     /**
      * Read while the fragment is being constructed, before it is attached; onAttach replaces it
      * with the attaching context, which the save handler hands to the page cache.
      */
     Context ctx = getContext();
	 /**
	  * Parallel lists with one entry per kept note, indexed by row position in every click handler
	  * and in the adapter.
	  */
	 Notas  mPoliciaca = new Notas();
	 /**
	  * Reassigned for every row in onCreateView, so all save handlers share whichever instance was
	  * assigned last and open and close it on each click.
	  */
	 DbAdapter dbHelper;

	 int xTemp;
     public Policiaca_Portada() {
		 // COUNT is static; start over so it matches this instance's notes
		 COUNT = 0;
		 // Scans the parser's full list in order and keeps section-10 notes; the size check after
		 // each index stops the scan once six titles are held, so nine matching notes yield only
		 // the first six, while fewer matches yield all of them.
		 Notas mNotas = PoliciacaParser.getList();
		 for (int x=0;x<mNotas.getTitulo().size();x++) {
			if (mNotas.getIdSeccion().get(x) == POLICIACA) {
				mPoliciaca.setIdentificador(mNotas.getIdentificador().get(x));
				mPoliciaca.setTitulo(mNotas.getTitulo().get(x));
				mPoliciaca.setDescripcion(mNotas.getDescripcion().get(x));
				mPoliciaca.setIdSeccion(mNotas.getIdSeccion().get(x));
				mPoliciaca.setOrden(mNotas.getOrden().get(x));
				mPoliciaca.setUrl(mNotas.getUrl().get(x));
				// The "-sec" fragment is stripped from the photo URL before it is stored.
				mPoliciaca.setUrlFoto(mNotas.getUrlFoto().get(x).replace("-sec",""));
				mPoliciaca.setWeb(mNotas.getWeb().get(x));
				mPoliciaca.setNumCom(mNotas.getNumCom().get(x));
				COUNT = COUNT + 1;
			}
			 if (mPoliciaca.getTitulo().size() == 6)
				 return;
		 }
	 }
	 
	 @Override
	    public void onAttach(Context context) {
	        super.onAttach(context);
	        ctx = context;
	    }
	 

	 @Override
	 public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	         Bundle savedInstanceState) {
		 final LinearLayout mLayout = (LinearLayout) inflater.inflate(R.layout.policiaca_portada, container, false);
		 TextView txtHeader = (TextView) mLayout.findViewById(R.id.header);
		 txtHeader.setText("POLICIACA");
		 Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "font/BrandonGrotesque-Bold.otf");
		 txtHeader.setTypeface(custom_font);
		 txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
	
		 // Leading 10dp divider above the first row, black in night mode and white otherwise.
		 View dividerView = new View(getContext());
		 float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		 LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int)height);
		 dividerView.setLayoutParams(lp);
		 if (ModoNocturno.activado())
			 dividerView.setBackgroundColor(Color.BLACK);
		 else
			 dividerView.setBackgroundColor(Color.WHITE);
		 mLayout.addView(dividerView);
		 
		 Portada_Portada_Adapter mAdapter = new Portada_Portada_Adapter(getActivity(),inflater);
		 // Rows are added one by one to the LinearLayout instead of a ListView, so each row owns
		 // its view and listeners, which capture position.
		 for(int x=0;x<(mAdapter.getCount());x++) {
			 final int position = x;
			 
			 View mView = mAdapter.getView(x, mLayout);
			
			 Button  btnSave = (Button) mView.findViewById(R.id.btnSave);
			 dbHelper = new DbAdapter(getContext());
			 dbHelper.open();
			 // Sets the initial icon from the offline table: any stored row for this id means the
			 // note is already saved, so the red icon is shown.
			 Boolean mEsNotaOffline = (dbHelper.open().fetchNotaOffline(mPoliciaca.getIdentificador().get(position)).getCount() > 0);
			 dbHelper.close();
			 if (mEsNotaOffline)
				 btnSave.setBackgroundResource(R.drawable.save_red);
		
			 btnSave.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 int identificador =mPoliciaca.getIdentificador().get(position);
					 String titulo=mPoliciaca.getTitulo().get(position);
					 String description=mPoliciaca.getDescripcion().get(position);
					 int idseccion = mPoliciaca.getIdSeccion().get(position);
					 // The stored order is always 0, not the note's own order value.
					 int orden = 0;
					 String url = mPoliciaca.getUrl().get(position);
					 String urlfoto = mPoliciaca.getUrlFoto().get(position);
					 String web = mPoliciaca.getWeb().get(position);
					 int numcom = mPoliciaca.getNumCom().get(position);
					 dbHelper.open();
					 Button b = (Button) arg0;
					 // Re-queries at click time instead of reusing the flag from view creation, so
					 // repeated taps alternate between deleting and creating the offline copy and
					 // the icon follows.
					 Boolean mEsNotaOffline = (dbHelper.open().fetchNotaOffline(mPoliciaca.getIdentificador().get(position)).getCount() > 0);
					 if (mEsNotaOffline) {
						 dbHelper.deleteNotaOffline(identificador);
						 b.setBackgroundResource(R.drawable.save);
				 	 } else {
						 dbHelper.createNotaOffline(identificador, titulo, description, idseccion, orden, url, urlfoto, web, numcom);
						 b.setBackgroundResource(R.drawable.save_red);
						 Log.v("Tadeo","Graba nota");
						 // After a save the note's page is also cached, using the context set in
						 // onAttach.
						 Utility.agregarPaginaCache(ctx , url);
					 }
					 dbHelper.close();
				 }
				 
			 });
			 
			 Button  btnShare = (Button) mView.findViewById(R.id.btnShare);
			 btnShare.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					 shareIntent.setType("text/plain");
		             // The title goes as the subject, and the web link goes as both the text and
		             // the stream extra.
		             shareIntent.putExtra(Intent.EXTRA_SUBJECT, mPoliciaca.getTitulo().get(position));
					 shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mPoliciaca.getWeb().get(position));
					 shareIntent.putExtra(Intent.EXTRA_STREAM,mPoliciaca.getWeb().get(position));
					 getActivity().startActivity(Intent.createChooser(shareIntent, "Selecciona a donde compartir"));
				 }
				 
			 });
		
	
			 mView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer idNota = mPoliciaca.getIdentificador().get(position);
						Integer IdSeccion = mPoliciaca.getIdSeccion().get(position);
			            Integer NumCom = mPoliciaca.getNumCom().get(position);
			            String url = mPoliciaca.getUrl().get(position);
			            String web = mPoliciaca.getWeb().get(position);
			            String titulo = mPoliciaca.getTitulo().get(position);
			            ArrayList<String> urlNoticias = new ArrayList<String>();
				    	ArrayList<Integer> idNoticias = new ArrayList<Integer>();
				    	ArrayList<String> tituloNoticias = new ArrayList<String>();
			            // Gathers the kept notes whose section equals the tapped note's, so the
			            // detail screen gets parallel id, URL and title lists along with the
			            // tapped position as index.
			            for(int i = 0;i<mPoliciaca.getTitulo().size();i++){
			            	if(IdSeccion == mPoliciaca.getIdSeccion().get(i)){
			            		urlNoticias.add(mPoliciaca.getUrl().get(i));
			            		idNoticias.add(mPoliciaca.getIdentificador().get(i));
			            		tituloNoticias.add(mPoliciaca.getTitulo().get(i));
			            	}
			            }
			            Intent detalle = new Intent(getContext(),NoticiasDetalleActivity.class);
		            	detalle.putExtra("web",web);
		            	detalle.putExtra("url",url);
		            	detalle.putExtra("index",position);
		            	detalle.putExtra("numcom",NumCom);
		            	detalle.putExtra("titulo",titulo);
		            	detalle.putExtra("tipoNota",2);
		            	detalle.putIntegerArrayListExtra("idnotas",idNoticias);
		            	detalle.putStringArrayListExtra("urlnotas",urlNoticias);
		            	detalle.putStringArrayListExtra("titulosnotas",tituloNoticias);
		            	detalle.putExtra("identificador", idNota);
		            	startActivityForResult(detalle,0);
					}
				});
		
			 mLayout.addView(mView);
			 
			 dividerView = new View(getContext());
			 height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			 lp = new LayoutParams(LayoutParams.FILL_PARENT, (int)height);
			 dividerView.setLayoutParams(lp);
			 if (ModoNocturno.activado())
				 dividerView.setBackgroundColor(Color.BLACK);
			 else
				 dividerView.setBackgroundColor(Color.WHITE);
			 // Dividers go only between rows: with six notes they follow rows 0 to 4, which
			 // together with the leading one makes six.
			 if(x<(mAdapter.getCount()-1))
				 mLayout.addView(dividerView);
		 }
		 
		 return mLayout;
	 }
	 
	 /**
	  * Used only as a row factory: getCount reports COUNT and each row is bound from mPoliciaca at
	  * its position.
	  */
	 class Portada_Portada_Adapter extends BaseAdapter {
			LayoutInflater mInflater;
			ShutterbugManager mShutterbug;
			Context mContext;
		    @Override
		    public int getCount() {
		    	return COUNT;

		    }
		 
		    @Override
		    public Object getItem(int position) {
		      // No item objects are exposed; rows are bound straight from mPoliciaca.
		      return null;
		    }
		 
		    @Override
		    public long getItemId(int position) {
		      return position;
		    }
			
		 
			
			public Portada_Portada_Adapter(Context context,LayoutInflater inflater) {
				mShutterbug = ShutterbugManager.getSharedImageManager(context);
				mInflater = inflater;
				mContext=context;
			}
		 
			
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        // Reuses a recycled row when one is passed in and inflates a new one otherwise.
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.renglon_noticias, parent,false);
		        }
		        ImageView mImage = (ImageView) convertView.findViewById(R.id.imageNota);
		        TextView mTextTitulo = (TextView) convertView.findViewById(R.id.Titulo);
		        TextView mTextDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
		        // The font is loaded from assets again on every bind.
		        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
		        mTextTitulo.setTypeface(custom_font);
		        mShutterbug.download(mPoliciaca.getUrlFoto().get(position), mImage);
		        mTextTitulo.setText(mPoliciaca.getTitulo().get(position));
		        mTextDescripcion.setText(mPoliciaca.getDescripcion().get(position));
		      
		        return convertView;
		    }
			
			/**
			 * Always inflates a fresh row, since onCreateView adds each row to the layout and no
			 * view may be shared between rows; binding matches the three-argument version.
			 */
			public View getView(int position, ViewGroup parent) {
					
		        View convertView = mInflater.inflate(R.layout.renglon_noticias, parent, false);
		        ImageView mImage = (ImageView) convertView.findViewById(R.id.imageNota);
		        TextView mTextTitulo = (TextView) convertView.findViewById(R.id.Titulo);
		        TextView mTextDescripcion = (TextView) convertView.findViewById(R.id.Descripcion);
		        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "font/BentonSansComp-Bold.otf");
		        mTextTitulo.setTypeface(custom_font);
		        mShutterbug.download(mPoliciaca.getUrlFoto().get(position), mImage);
		        mTextTitulo.setText(mPoliciaca.getTitulo().get(position));
		        mTextDescripcion.setText(mPoliciaca.getDescripcion().get(position));
		        
		        return convertView;
			}
	 }


}
