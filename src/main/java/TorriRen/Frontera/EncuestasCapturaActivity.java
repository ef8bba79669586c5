/*
 * Shows one survey and its answer buttons, sends the chosen answer, then opens the results.
 * onCreate reads the "identificador" and "titulo" extras. MostrarEncuesta then finds that survey
 * in the shared EncuestaParser.encuestaList and labels up to five buttons, storing each answer's
 * id in Respuesta1 to Respuesta5. A button sends its stored id through EnviarEncuesta, which posts
 * on a new thread and goes back to the main looper. A reply of "1" opens
 * EncuestasResultadosActivity; any other reply shows an alert.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Respuesta;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.WebService;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EncuestasCapturaActivity extends Activity{
	
	protected Button btn1, btn2, btn3, btn4, btn5, btnResultados, btnVolver;
	protected TextView nombreEncuesta;
	protected Activity MyActivity;
	/**
	 * These are the answer ids behind btn1 to btn5. They stay 0 until MostrarEncuesta sets them,
	 * and a hidden button keeps 0.
	 */
	private int Respuesta1, Respuesta2, Respuesta3, Respuesta4, Respuesta5;
	private int IdEncuesta;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to come before setContentView, or the framework throws.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.encuestas_detalle);
		btn1 = (Button) findViewById(R.id.btn1);		
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btnResultados = (Button) findViewById(R.id.btnResultados);
		btnVolver = (Button) findViewById(R.id.btnVolver);
		nombreEncuesta = (TextView) findViewById(R.id.nombreEncuesta);
		LinearLayout lyMainLayout = (LinearLayout) findViewById(R.id.lyMainLayout);
		
		if(ModoNocturno.activado()){
			lyMainLayout.setBackgroundColor(Color.BLACK);
			nombreEncuesta.setTextColor(Color.WHITE);
		}
		
		MyActivity = EncuestasCapturaActivity.this;
		
		btnVolver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyActivity.onBackPressed();		
			}
		});
		
		btnResultados.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This opens results without voting, passing the same id and title that a
				// successful vote passes.
				Intent detalle = new Intent(MyActivity.getApplicationContext(), EncuestasResultadosActivity.class);
				detalle.putExtra("IdEncuesta", IdEncuesta);
				detalle.putExtra("NombreEncuesta", nombreEncuesta.getText().toString());
				EncuestasCapturaActivity.this.startActivityForResult(detalle, 1);
				
			}
		});
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnviarEncuesta(Respuesta1);	
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnviarEncuesta(Respuesta2);	
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnviarEncuesta(Respuesta3);		
			}
		});
	
		btn4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnviarEncuesta(Respuesta4);	
			}
		});	

		btn5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnviarEncuesta(Respuesta5);		
			}
		});		

		Bundle bundel = getIntent().getExtras();		
		// IdEncuesta has to be set before MostrarEncuesta runs, since that method searches by it.
		IdEncuesta = bundel.getInt("identificador");		
		nombreEncuesta.setText(bundel.getString("titulo"));				
		
		MostrarEncuesta();
	}
	
	/**
	 * WebService.PostEncuesta runs on a new plain thread, so the call does not block the UI. Its
	 * reply is posted to the main looper, because the views, dialogs and startActivityForResult
	 * must be used from the main thread.
	 */
	private void EnviarEncuesta(final int NumRespuesta){
		
        new Thread(new Runnable() {
            public void run() {
                // a potentially time consuming task
            	WebService ws = new WebService();
            	final String content = ws.PostEncuesta(IdEncuesta, NumRespuesta);
                
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    public void run(){
                       // Only an exact "1" counts as success; any other text leads to the alert.
                       if(content.contentEquals("1")){	                     
            				
                   			Intent detalle = new Intent(MyActivity, EncuestasResultadosActivity.class);
            				detalle.putExtra("IdEncuesta", IdEncuesta);
            				detalle.putExtra("NombreEncuesta", nombreEncuesta.getText().toString());
            				// Request code 1 is the same one the results button uses.
            				startActivityForResult(detalle, 1);
                       }else{
                    	   MostrarMensaje("Alerta", "Su voto no pudo ser enviado.");
                       }
                    }
                });
            }
        }).start();		
		
	}
	
	/**
	 * Builds and shows an alert with the given title and message, without adding any buttons.
	 */
	private void MostrarMensaje(String strTitulo, String strMensaje) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(strTitulo);
		alertDialog.setMessage(strMensaje);
		alertDialog.show();		
	}	
	
	/**
	 * Searches the parallel lists for IdEncuesta and switches on the number of answers. For
	 * example, with 3 answers, btn1 to btn3 get the titles and Respuesta1 to Respuesta3 get the
	 * ids, while btn4 and btn5 become INVISIBLE and keep their layout space. With more than five
	 * answers, only the first five are shown. If no survey matches, the buttons keep their layout
	 * text and every answer id stays 0.
	 */
	private void MostrarEncuesta(){
		
		for(int i=0; i< EncuestaParser.encuestaList.getTitulo().size(); i++){
			
			if(IdEncuesta == EncuestaParser.encuestaList.getIdentificador().get(i)){
				
				Respuesta resp = EncuestaParser.encuestaList.getRespuesta().get(i);
				
				switch(resp.getIdentificador().size()){
					case 0:{
						btn1.setVisibility(View.INVISIBLE);		
						btn2.setVisibility(View.INVISIBLE);
						btn3.setVisibility(View.INVISIBLE);
						btn4.setVisibility(View.INVISIBLE);
						btn5.setVisibility(View.INVISIBLE);				
				
						break;	
					}
					case 1:{
						
						btn1.setText(resp.getTitulo().get(0));		
						btn2.setVisibility(View.INVISIBLE);
						btn3.setVisibility(View.INVISIBLE);
						btn4.setVisibility(View.INVISIBLE);
						btn5.setVisibility(View.INVISIBLE);			

						Respuesta1 = resp.getIdentificador().get(0);
						
						break;	
					}
					case 2:{
						
						btn1.setText(resp.getTitulo().get(0));		
						btn2.setText(resp.getTitulo().get(1));
						btn3.setVisibility(View.INVISIBLE);
						btn4.setVisibility(View.INVISIBLE);
						btn5.setVisibility(View.INVISIBLE);	
						
						Respuesta1 = resp.getIdentificador().get(0);
						Respuesta2 = resp.getIdentificador().get(1);							
						
						break;	
					}
					case 3:{

						btn1.setText(resp.getTitulo().get(0));		
						btn2.setText(resp.getTitulo().get(1));
						btn3.setText(resp.getTitulo().get(2));
						btn4.setVisibility(View.INVISIBLE);
						btn5.setVisibility(View.INVISIBLE);
						
						Respuesta1 = resp.getIdentificador().get(0);
						Respuesta2 = resp.getIdentificador().get(1);						
						Respuesta3 = resp.getIdentificador().get(2);						
						
						break;	
					}
					case 4:{
						
						btn1.setText(resp.getTitulo().get(0));		
						btn2.setText(resp.getTitulo().get(1));
						btn3.setText(resp.getTitulo().get(2));
						btn4.setText(resp.getTitulo().get(3));
						btn5.setVisibility(View.INVISIBLE);
						
						Respuesta1 = resp.getIdentificador().get(0);
						Respuesta2 = resp.getIdentificador().get(1);						
						Respuesta3 = resp.getIdentificador().get(2);						
						Respuesta4 = resp.getIdentificador().get(3);							
						
						break;	
					}
					case 5:{
						
						btn1.setText(resp.getTitulo().get(0));		
						btn2.setText(resp.getTitulo().get(1));
						btn3.setText(resp.getTitulo().get(2));
						btn4.setText(resp.getTitulo().get(3));
						btn5.setText(resp.getTitulo().get(4));
						
						Respuesta1 = resp.getIdentificador().get(0);
						Respuesta2 = resp.getIdentificador().get(1);						
						Respuesta3 = resp.getIdentificador().get(2);						
						Respuesta4 = resp.getIdentificador().get(3);						
						Respuesta5 = resp.getIdentificador().get(4);		
						
						break;	
					}
					default:{
						
						btn1.setText(resp.getTitulo().get(0));		
						btn2.setText(resp.getTitulo().get(1));
						btn3.setText(resp.getTitulo().get(2));
						btn4.setText(resp.getTitulo().get(3));
						btn5.setText(resp.getTitulo().get(4));
						
						Respuesta1 = resp.getIdentificador().get(0);
						Respuesta2 = resp.getIdentificador().get(1);						
						Respuesta3 = resp.getIdentificador().get(2);						
						Respuesta4 = resp.getIdentificador().get(3);						
						Respuesta5 = resp.getIdentificador().get(4);		
						
						break;
					}
				}					
				// Stop searching once the survey has been found
				i=EncuestaParser.encuestaList.getTitulo().size();
			}
		}		
	}	
}
