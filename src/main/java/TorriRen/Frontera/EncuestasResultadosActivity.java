/*
 * Shows the results of one survey: the survey id and name arrive as intent extras, the vote counts
 * come from a web service call on a background thread, and the answer titles come from the list
 * already parsed into EncuestaParser. onCreate finds the views, applies night-mode colours, clears
 * the layout's sample texts and hides the bar images, then starts DescargaResultados. Once the
 * votes arrive, the drawing is posted to the main thread, where each answer gets a bar whose width
 * CalculaTamanoBarra derives from its share and a label from CalculaPorcentaje. MostrarResultados
 * then hides the unused rows, fills in the titles and makes the bars visible again. At most five
 * answers are shown.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Respuesta;
import TorriRen.Frontera.Entidades.RespuestaValores;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.WebService;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class EncuestasResultadosActivity extends Activity {
	
	/** IdEncuesta.*/
	private int IdEncuesta;
	/** RespuestaValores.*/
	RespuestaValores resp;
	/** Activity.*/
	Activity mActivity;
	 /** ImageView_Regresar.*/
	 protected ImageView mImageView_Regresar;
	
	/*Objetos del formulario*/
	protected TableRow RowResp1;
    /**
     * Each answer slot n (1 to 5) uses three rows: RowRespn for its title, RowImgn for its bar and
     * RowPorcn for its percentage; MostrarResultados hides all three together for unused slots.
     */
    protected TableRow RowResp2;	
	protected TableRow RowResp3;
	protected TableRow RowResp4;
	protected TableRow RowResp5;
	protected TableRow RowImg1;
	protected TableRow RowImg2;
	protected TableRow RowImg3;
	protected TableRow RowImg4;
	protected TableRow RowImg5;
	protected TableRow RowPorc1;
	protected TableRow RowPorc2;
	protected TableRow RowPorc3;
	protected TableRow RowPorc4;
	protected TableRow RowPorc5;
	protected TextView nombreEncuesta;
    protected TextView textoResp1;
    protected TextView textoResp2;
    protected TextView textoResp3;
    protected TextView textoResp4;
    protected TextView textoResp5;
    /**
     * Bar images whose drawable DibujarBarra replaces; they stay hidden from onCreate until
     * MostrarResultados shows them again.
     */
    protected ImageView imagePorc1;
    protected ImageView imagePorc2;
    protected ImageView imagePorc3;
    protected ImageView imagePorc4;
    protected ImageView imagePorc5;   
    protected TextView textoPorc1;
    protected TextView textoPorc2;
    protected TextView textoPorc3;
    protected TextView textoPorc4;
    protected TextView textoPorc5;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.encuestas_resultados);		
		
		mActivity = this;
		
		this.mImageView_Regresar = (ImageView)findViewById(R.id.header_for_activity_button_back);
		
		this.mImageView_Regresar.setOnClickListener(new ImageView.OnClickListener() {
			
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		
		/*Inicializa objetos del formulario*/
		nombreEncuesta = (TextView)findViewById(R.id.nombreEncuesta);
		
		// getInt returns 0 when IdEncuesta is absent, which then matches only a survey whose id is
		// 0.
		Bundle bundel = getIntent().getExtras();
		IdEncuesta = bundel.getInt("IdEncuesta");
		nombreEncuesta.setText(bundel.getString("NombreEncuesta"));
		
		RowResp1 = (TableRow)findViewById(R.id.RowResp1);
        RowResp2 = (TableRow)findViewById(R.id.RowResp2);	
		RowResp3 = (TableRow)findViewById(R.id.RowResp3);
		RowResp4 = (TableRow)findViewById(R.id.RowResp4);
		RowResp5 = (TableRow)findViewById(R.id.RowResp5);
		RowImg1 = (TableRow)findViewById(R.id.RowImg1);
		RowImg2 = (TableRow)findViewById(R.id.RowImg2);
		RowImg3 = (TableRow)findViewById(R.id.RowImg3);
		RowImg4 = (TableRow)findViewById(R.id.RowImg4);
		RowImg5 = (TableRow)findViewById(R.id.RowImg5);
		RowPorc1 = (TableRow)findViewById(R.id.RowPorc1);
		RowPorc2 = (TableRow)findViewById(R.id.RowPorc2);
		RowPorc3 = (TableRow)findViewById(R.id.RowPorc3);
		RowPorc4 = (TableRow)findViewById(R.id.RowPorc4);
		RowPorc5 = (TableRow)findViewById(R.id.RowPorc5);    
        textoResp1 = (TextView)findViewById(R.id.textoResp1);
        textoResp2 = (TextView)findViewById(R.id.textoResp2);
        textoResp3 = (TextView)findViewById(R.id.textoResp3);
        textoResp4 = (TextView)findViewById(R.id.textoResp4);
        textoResp5 = (TextView)findViewById(R.id.textoResp5);
        imagePorc1 = (ImageView)findViewById(R.id.imagePorc1);
        imagePorc2 = (ImageView)findViewById(R.id.imagePorc2);
        imagePorc3 = (ImageView)findViewById(R.id.imagePorc3);
        imagePorc4 = (ImageView)findViewById(R.id.imagePorc4);
        imagePorc5 = (ImageView)findViewById(R.id.imagePorc5);
        textoPorc1 = (TextView)findViewById(R.id.textoPorc1);
        textoPorc2 = (TextView)findViewById(R.id.textoPorc2);
        textoPorc3 = (TextView)findViewById(R.id.textoPorc3);
        textoPorc4 = (TextView)findViewById(R.id.textoPorc4);
        textoPorc5 = (TextView)findViewById(R.id.textoPorc5);
        
		LinearLayout lyMain = (LinearLayout)findViewById(R.id.lyMain);
    	
    	// Night mode only recolours the background and the texts; the bar images keep the colours
    	// of their drawable.
    	if (ModoNocturno.activado()) {
			
			lyMain.setBackgroundColor(Color.BLACK);
			nombreEncuesta.setTextColor(Color.WHITE);
			textoResp1.setTextColor(Color.WHITE);
			textoResp2.setTextColor(Color.WHITE);
			textoResp3.setTextColor(Color.WHITE);
			textoResp4.setTextColor(Color.WHITE);
			textoResp5.setTextColor(Color.WHITE);
			textoPorc1.setTextColor(Color.WHITE);
			textoPorc2.setTextColor(Color.WHITE);
			textoPorc3.setTextColor(Color.WHITE);
			textoPorc4.setTextColor(Color.WHITE);
			textoPorc5.setTextColor(Color.WHITE);
			
    	}
    	
        /*Borra respuestas de diseño*/
    	textoResp1.setText("");
        textoResp2.setText("");
        textoResp3.setText("");
        textoResp4.setText("");
        textoResp5.setText("");
        
        /*Borra porcentajes de diseño*/
        textoPorc1.setText("");
        textoPorc2.setText("");
        textoPorc3.setText("");
        textoPorc4.setText("");
        textoPorc5.setText("");
		
        //Ocultar imágenes de diseño
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            // setImageAlpha exists only from API 16 (Jelly Bean); alpha 0 makes the image
            // transparent while the view keeps its place, and older devices fall back to
            // INVISIBLE, which also keeps the space. MostrarResultados undoes whichever branch
            // ran.
            imagePorc1.setImageAlpha(0);
            imagePorc2.setImageAlpha(0);
            imagePorc3.setImageAlpha(0);
        	imagePorc4.setImageAlpha(0);
        	imagePorc5.setImageAlpha(0);
        } else {
        	imagePorc1.setVisibility(View.INVISIBLE);
            imagePorc2.setVisibility(View.INVISIBLE);
            imagePorc3.setVisibility(View.INVISIBLE);
            imagePorc4.setVisibility(View.INVISIBLE);
            imagePorc5.setVisibility(View.INVISIBLE);
        }
        
        // Must come after the views are found and cleared, because the posted runnable writes into
        // them.
        DescargaResultados();
		
	}
	
	/**
	 * Runs the blocking web service call off the main thread, then posts the drawing to the main
	 * looper, since views may only be touched from the UI thread.
	 */
	private void DescargaResultados(){
		//Descarga los votos de la encuesta en segundo plano.
		new Thread(new Runnable() {
		    public void run() {
		        // Consulta el servicio
		    	WebService ws = new WebService();
		    	// The result replaces the field resp; the runnable posted below reads it only
		    	// after this assignment.
		    	resp = ws.GetEncuesta(IdEncuesta);
		    	Handler handler = new Handler(Looper.getMainLooper());
		    	handler.post(new Runnable() {
		    		public void run() {
		    			// Sums the votes of all answers, including any beyond the fifth, so each
		    			// shown share is of the full total. Example: votes 3 and 5 give 8.
		    			int TotalVotos = 0;
		    			for (int i=0; i<resp.getIdentificador().size(); i++)
		    				TotalVotos = TotalVotos+resp.getVotos().get(i);
		                // Cleared again so that slots beyond the answer count stay empty.
		                textoPorc1.setText("");
		                textoPorc2.setText("");
		                textoPorc3.setText("");
		                textoPorc4.setText("");
		                textoPorc5.setText("");
		    			// Lets the second bar's view take the width of the scaled bitmap drawn
		    			// into it below.
		    			imagePorc2.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
		    			// The number of answer identifiers picks how many slots get a bar and a
		    			// label; Votos needs at least that many entries.
		    			switch(resp.getIdentificador().size()){
		    			case 0:
		    				//Ninguna
		    				break;
		    			case 1:
		    				// A single answer always reads 100%, even when TotalVotos is 0.
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				textoPorc1.setText("100% ("+String.valueOf(TotalVotos)+" Votos)");
		    				break;
		    			// Example with votes 3 and 5: bars of 152 and 252 px, labels 37.5% (3
		    			// Votos) and 62.5% (5 Votos) in a locale that uses a point.
		    			case 2:
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(1),TotalVotos),imagePorc2);
		    				textoPorc1.setText(CalculaPorcentaje(resp.getVotos().get(0),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(0))+" Votos)");
		    				textoPorc2.setText(CalculaPorcentaje(resp.getVotos().get(1),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(1))+" Votos)");
		    				break;
		    			case 3:
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(1),TotalVotos),imagePorc2);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(2),TotalVotos),imagePorc3);
		    				textoPorc1.setText(CalculaPorcentaje(resp.getVotos().get(0),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(0))+" Votos)");
		    				textoPorc2.setText(CalculaPorcentaje(resp.getVotos().get(1),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(1))+" Votos)");
		    				textoPorc3.setText(CalculaPorcentaje(resp.getVotos().get(2),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(2))+" Votos)");
		    				break;
		    			case 4:
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(1),TotalVotos),imagePorc2);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(2),TotalVotos),imagePorc3);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(3),TotalVotos),imagePorc4);
		    				textoPorc1.setText(CalculaPorcentaje(resp.getVotos().get(0),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(0))+" Votos)");
		    				textoPorc2.setText(CalculaPorcentaje(resp.getVotos().get(1),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(1))+" Votos)");
		    				textoPorc3.setText(CalculaPorcentaje(resp.getVotos().get(2),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(2))+" Votos)");
		    				textoPorc4.setText(CalculaPorcentaje(resp.getVotos().get(3),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(3))+" Votos)");
		    				break;
		    			case 5:
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(1),TotalVotos),imagePorc2);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(2),TotalVotos),imagePorc3);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(3),TotalVotos),imagePorc4);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(4),TotalVotos),imagePorc5);
		    				textoPorc1.setText(CalculaPorcentaje(resp.getVotos().get(0),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(0))+" Votos)");
		    				textoPorc2.setText(CalculaPorcentaje(resp.getVotos().get(1),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(1))+" Votos)");
		    				textoPorc3.setText(CalculaPorcentaje(resp.getVotos().get(2),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(2))+" Votos)");
		    				textoPorc4.setText(CalculaPorcentaje(resp.getVotos().get(3),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(3))+" Votos)");
		    				textoPorc5.setText(CalculaPorcentaje(resp.getVotos().get(4),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(4))+" Votos)");
		    				break;
		    			// More than five answers: only the first five are drawn, while TotalVotos
		    			// counts all of them, so the shown percentages can sum to less than 100%.
		    			default:
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(0),TotalVotos),imagePorc1);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(1),TotalVotos),imagePorc2);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(2),TotalVotos),imagePorc3);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(3),TotalVotos),imagePorc4);
		    				DibujarBarra(CalculaTamanoBarra(resp.getVotos().get(4),TotalVotos),imagePorc5);
		    				textoPorc1.setText(CalculaPorcentaje(resp.getVotos().get(0),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(0))+" Votos)");
		    				textoPorc2.setText(CalculaPorcentaje(resp.getVotos().get(1),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(1))+" Votos)");
		    				textoPorc3.setText(CalculaPorcentaje(resp.getVotos().get(2),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(2))+" Votos)");
		    				textoPorc4.setText(CalculaPorcentaje(resp.getVotos().get(3),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(3))+" Votos)");
		    				textoPorc5.setText(CalculaPorcentaje(resp.getVotos().get(4),TotalVotos)+" ("+String.valueOf(resp.getVotos().get(4))+" Votos)");
		    			}
	    				// Runs only after the bars are set, and is what makes them visible again.
	    				MostrarResultados();
		            }
		        });            			
		    }
		}).start();
	}
	
    /**
     * Stretches the bar drawable to newWidth x 40 px and puts it in img. A width of 0 or less
     * clears img, so no layout image shows for an answer without votes.
     */
    private void DibujarBarra(int newWidth, ImageView img){
	    if (newWidth > 0){	    	
			// Height is fixed at 40 px whatever the source size; only the width follows the vote
			// share.
			int newHeight = 40;
			// The drawable is decoded again on each call, so each bar gets its own bitmap.
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.barra_resultado_encuesta);
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();		 
			// Scale factors map the source size onto newWidth x 40; for example a 10 px wide
			// source and newWidth 152 give a horizontal factor of 15.2.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// CREAR MATRIZ PARA TRABAJAR
			Matrix matrix = new Matrix();
			// TAMAÑO DE LA MATRIZ DE ACUERDO A LA IMAGEN
			matrix.postScale(scaleWidth, scaleHeight);
			// CREA LA IMAGEN REDIMENSIONADA APLICANDO LA MATRIZ
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
			// CREAR UN OBJETO BitmapDrawable QUE UTILIZA EL MAPA DE BITS REDIMENSIONADO
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
			// Replaces whatever image the layout gave the view.
			img.setImageDrawable(bmd);
	    } else
	    	img.setImageDrawable(null);
    }
    
    /**
     * Bar width in px is the share rounded to a whole percent times 4, so 0 to 400. Example: 3 of
     * 8 votes is 37.5%, Math.round gives 38, width 152. With TotalVotos 0 the width stays 0, which
     * DibujarBarra treats as no bar.
     */
    private int CalculaTamanoBarra(int Votos, int TotalVotos){
    	int tamano = 0;
    	if (TotalVotos > 0){
    		float perc = (Float.valueOf(Votos) / Float.valueOf(TotalVotos))*100;
    		tamano = Math.round(perc)*4;
    	}
		// Logs each computed width at verbose level under the tag Depuracion.
		Log.v("Depuracion",String.valueOf(tamano));
    	return tamano;
    }
    
    /**
     * Returns "0%" when there are no votes, so no division by zero happens; otherwise the share
     * with at most two decimals in the device's default locale, e.g. 1 of 3 gives 33.33% with a
     * point separator, or 33,33% where the locale uses a comma.
     */
    private String CalculaPorcentaje(int Votos, int TotalVotos){
    	String resultado = "0%";
    	if (TotalVotos > 0){
	    	NumberFormat numberFormat = DecimalFormat.getInstance();
	    	numberFormat.setMaximumFractionDigits(2);
	    	float perc = (Float.valueOf(Votos) / Float.valueOf(TotalVotos))*100;
	    	resultado = numberFormat.format(perc)+"%";
    	}
    	return resultado;
    }
    
    /**
     * Looks up the survey with IdEncuesta in EncuestaParser.encuestaList, whose Titulo,
     * Identificador and Respuesta lists are read by the same index, and uses that survey's answer
     * titles. Must run on the main thread after the bars are drawn.
     */
    private void MostrarResultados(){
    	
		for (int i=0; i < EncuestaParser.encuestaList.getTitulo().size(); i++) {
			if(IdEncuesta == EncuestaParser.encuestaList.getIdentificador().get(i)){
				// This local resp is the parsed answer list and shadows the vote field of the same
				// name; its order has to match the order of the votes so titles line up with bars.
				Respuesta resp = EncuestaParser.encuestaList.getRespuesta().get(i);
				switch(resp.getIdentificador().size()){
					// Hidden rows use INVISIBLE, so they keep their space in the table.
					case 0:
						//Ninguna
						RowResp1.setVisibility(View.INVISIBLE);
				        RowResp2.setVisibility(View.INVISIBLE);
						RowResp3.setVisibility(View.INVISIBLE);
						RowResp4.setVisibility(View.INVISIBLE);
						RowResp5.setVisibility(View.INVISIBLE);
						RowImg1.setVisibility(View.INVISIBLE);
						RowImg2.setVisibility(View.INVISIBLE);
						RowImg3.setVisibility(View.INVISIBLE);
						RowImg4.setVisibility(View.INVISIBLE);
						RowImg5.setVisibility(View.INVISIBLE);
						RowPorc1.setVisibility(View.INVISIBLE);
						RowPorc2.setVisibility(View.INVISIBLE);
						RowPorc3.setVisibility(View.INVISIBLE);
						RowPorc4.setVisibility(View.INVISIBLE);
						RowPorc5.setVisibility(View.INVISIBLE);
						break;
					case 1:
						RowResp2.setVisibility(View.INVISIBLE);
						RowResp3.setVisibility(View.INVISIBLE);
						RowResp4.setVisibility(View.INVISIBLE);
						RowResp5.setVisibility(View.INVISIBLE);
						RowImg2.setVisibility(View.INVISIBLE);
						RowImg3.setVisibility(View.INVISIBLE);
						RowImg4.setVisibility(View.INVISIBLE);
						RowImg5.setVisibility(View.INVISIBLE);
						RowPorc2.setVisibility(View.INVISIBLE);
						RowPorc3.setVisibility(View.INVISIBLE);
						RowPorc4.setVisibility(View.INVISIBLE);
						RowPorc5.setVisibility(View.INVISIBLE);
						textoResp1.setText(resp.getTitulo().get(0));
						break;
					case 2:
						RowResp3.setVisibility(View.INVISIBLE);
						RowResp4.setVisibility(View.INVISIBLE);
						RowResp5.setVisibility(View.INVISIBLE);
						RowImg3.setVisibility(View.INVISIBLE);
						RowImg4.setVisibility(View.INVISIBLE);
						RowImg5.setVisibility(View.INVISIBLE);
						RowPorc3.setVisibility(View.INVISIBLE);
						RowPorc4.setVisibility(View.INVISIBLE);
						RowPorc5.setVisibility(View.INVISIBLE);
						textoResp1.setText(resp.getTitulo().get(0));
			            textoResp2.setText(resp.getTitulo().get(1));
						break;
					case 3:
						RowResp4.setVisibility(View.INVISIBLE);
						RowResp5.setVisibility(View.INVISIBLE);
						RowImg4.setVisibility(View.INVISIBLE);
						RowImg5.setVisibility(View.INVISIBLE);
						RowPorc4.setVisibility(View.INVISIBLE);
						RowPorc5.setVisibility(View.INVISIBLE);
						textoResp1.setText(resp.getTitulo().get(0));
			            textoResp2.setText(resp.getTitulo().get(1));
			            textoResp3.setText(resp.getTitulo().get(2));
						break;
					case 4:
						RowResp5.setVisibility(View.INVISIBLE);
						RowImg5.setVisibility(View.INVISIBLE);
						RowPorc5.setVisibility(View.INVISIBLE);
						textoResp1.setText(resp.getTitulo().get(0));
			            textoResp2.setText(resp.getTitulo().get(1));
			            textoResp3.setText(resp.getTitulo().get(2));
			            textoResp4.setText(resp.getTitulo().get(3));
						break;
					case 5:
						textoResp1.setText(resp.getTitulo().get(0));
			            textoResp2.setText(resp.getTitulo().get(1));
			            textoResp3.setText(resp.getTitulo().get(2));
			            textoResp4.setText(resp.getTitulo().get(3));
			            textoResp5.setText(resp.getTitulo().get(4));
						break;
					// More than five answers: only the first five titles are shown, matching the
					// five bars.
					default:
						textoResp1.setText(resp.getTitulo().get(0));
			            textoResp2.setText(resp.getTitulo().get(1));
			            textoResp3.setText(resp.getTitulo().get(2));
			            textoResp4.setText(resp.getTitulo().get(3));
			            textoResp5.setText(resp.getTitulo().get(4));					
				}
				// Setting i to the size ends the loop after this pass.
				i = EncuestaParser.encuestaList.getTitulo().size();
			}	
            // This block sits inside the loop, so it runs once for each entry scanned up to and
            // including the match; with an empty survey list the bars stay hidden.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            	imagePorc1.setImageAlpha(255);
                imagePorc2.setImageAlpha(255);
                imagePorc3.setImageAlpha(255);
            	imagePorc4.setImageAlpha(255);
            	imagePorc5.setImageAlpha(255);
            } else {
            	imagePorc1.setVisibility(View.VISIBLE);
                imagePorc2.setVisibility(View.VISIBLE);
                imagePorc3.setVisibility(View.VISIBLE);
                imagePorc4.setVisibility(View.VISIBLE);
                imagePorc5.setVisibility(View.VISIBLE);
            }	
		}    	
    }

}
