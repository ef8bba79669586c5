/*
 * Shows a full-screen, two-column list of page thumbnails for one edition or supplement, and
 * returns the chosen page to the calling activity. onCreate reads the page count, section flag,
 * date, section name and supplement page list from the intent extras, then shows a spinner and
 * starts DownloadWebPageTask. On a worker thread, CargarFotos asks Principal.FetchImage for each
 * thumbnail, passing a remote URL and a local path under external storage "/EdImp". Back on the UI
 * thread, CargaPaginas fills listaPaginas with rows of "url|page|path" strings, which
 * ImageViewBinder binds, and closes the spinner. onClick puts the received value in the result as
 * "index" and finishes.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.ImageViewBinder;
import TorriRen.Frontera.Controles.OnThumbnailClick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ListaPaginas extends Activity implements OnThumbnailClick{
	
	/**
	 * Number of pages to show; each list row holds two, so the row count is this value rounded up
	 * to even, then halved.
	 */
	int NumPaginas;
	protected ListView lstPaginas;
	/**
	 * When true, thumbnail URLs are built from the edition date and section name; when false, they
	 * come from the "pagina" entries of listaSuplementoPaginas.
	 */
	boolean EsSeccion;
	String FechaDescargar;
	String SeccionSeleccionada;
	/**
	 * Backing list of the adapter; onCreate replaces it with the list from the extras, and
	 * CargaPaginas clears and refills it.
	 */
	private ArrayList<HashMap<String,?>> listaPaginas = new ArrayList<HashMap<String,?>>();
	Context context;
	private ArrayList<HashMap<String,?>> listaSuplementoPaginas = new ArrayList<HashMap<String,?>>();
    ProgressDialog dialog;

	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.context=this;   
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);        
		setContentView(R.layout.lista_paginas);		
		lstPaginas = (ListView)findViewById(R.id.lstPaginas);
		
		Bundle bundle = getIntent().getExtras();		
		NumPaginas = bundle.getInt("NumPaginas");
		EsSeccion = bundle.getBoolean("EsSeccion");
		FechaDescargar = bundle.getString("FechaDescargar");
		SeccionSeleccionada = bundle.getString("SeccionSeleccionada");
		listaPaginas = (ArrayList<HashMap<String,?>>) bundle.get("listaPaginas");		
		listaSuplementoPaginas = (ArrayList<HashMap<String,?>>) bundle.get("listaSuplementoPaginas");
		
		// Stays up until the background task ends; onPostExecute dismisses it, and CargaPaginas
		// dismisses it again only if it is still showing.
		dialog = ProgressDialog.show(ListaPaginas.this, "", "Cargando. Por favor espere...", true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		DownloadWebPageTask task = new DownloadWebPageTask();
		task.execute(new String[] { "http://www.vogella.com" });
		

	} 
	
	/**
	 * Runs on the task's worker thread and calls FetchImage once per page, two pages per row,
	 * using the same URL and path rules that CargaPaginas writes into the rows.
	 */
	private void CargarFotos(){
		
		int NumItems = NumPaginas;
		// Example: with 5 pages, NumItems becomes 6 and NumRows 3, and row 3 holds only page 5.
		if(NumPaginas % 2 != 0){
			NumItems += 1;
		}
		
		int NumRows = NumItems/2;		
		
    	File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
    			"/EdImp");
		for(int i=1;i<=NumRows;i++){
			
			if(EsSeccion){
				StringBuilder url = new StringBuilder();
				url.append(getResources().getString(R.string.url_edimpresa) + FechaDescargar + 
						"/Imagenes/"+ SeccionSeleccionada);
				
				String fileName = SeccionSeleccionada;
				
				// For these two sections, "PRINCIPAL" is added both to the remote name and to the
				// local file name, so the local path keeps the same form as the URL.
				if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales")){
					url.append("PRINCIPAL");
					fileName += "PRINCIPAL"; 
				}
				
				url.append("_");
				String Url1 = url.toString()+(i*2-1)+"t.jpg";
				String fileName1 = fileName + "_" + String.valueOf((i*2-1)) +"t.jpg";
								
				fileName1 = mydir.getPath() + "/" +FechaDescargar + "/Imagenes" + 
						"/" + fileName1;
				
				// "url|page|file": the first field is the remote image, the last the local path
				String textRepresentation = Url1+"|"+(i*2-1)+"|"+fileName1;

				// Start ends the URL at the first '|' and End starts the path after the last '|',
				// so FetchImage gets the URL and the local path, and the page number between them
				// is dropped.
				int Start = textRepresentation.indexOf("|");
				int End = textRepresentation.lastIndexOf("|")+1;
					
				Principal.FetchImage(textRepresentation.substring(0, Start), textRepresentation.substring(End));
				
				// The second image of a row exists only when the page count reaches i*2; in the
				// 5-page example, row 3 skips it.
				if(NumPaginas >= (i*2)){
					String Url2 = url.toString()+(i*2)+"t.jpg";
					String fileName2 = fileName + "_" + String.valueOf((i*2)) +"t.jpg";
					fileName2 = mydir.getPath() + "/" + FechaDescargar + "/Imagenes" + 
							"/" + fileName2;
					
					textRepresentation = Url2+"|"+(i*2)+"|"+fileName2;
	
					Start = textRepresentation.indexOf("|");
					End = textRepresentation.lastIndexOf("|")+1;							
					Principal.FetchImage(textRepresentation.substring(0, Start), textRepresentation.substring(End));
					
				}
			}else{
				Resources res = getResources();
				
				// Row i takes supplement entries (i-1)*2 and i*2-1, so row 2 uses entries 2 and 3;
				// the list must hold at least NumPaginas entries. "t.jpg" replaces ".jpg" to name
				// the thumbnail.
				String Url1 = ((String)listaSuplementoPaginas.get((i-1)*2).get("pagina")).replace(".jpg", "t.jpg");
				String fileName = null;
				// The local path is "/EdImp" plus the URL lowercased, with the url_principal
				// resource text removed; that text is removed only if it matches the lowercased
				// URL.
				fileName = mydir.getPath() + (Url1.toString().toLowerCase().
						replace(res.getString(R.string.url_principal),""));
				
				String textRepresentation = Url1+"|"+(i*2-1)+"|"+fileName;

				int Start = textRepresentation.indexOf("|");
				int End = textRepresentation.lastIndexOf("|")+1;
					
				Principal.FetchImage(textRepresentation.substring(0, Start), textRepresentation.substring(End));
				
				if(NumPaginas >= (i*2)){
					Url1 = ((String)listaSuplementoPaginas.get((i*2)-1).get("pagina")).replace(".jpg", "t.jpg");
					fileName = mydir.getPath() +(Url1.toString().toLowerCase().
							replace(res.getString(R.string.url_principal),""));
					
					textRepresentation = Url1+"|"+(i*2)+"|"+fileName;
					Start = textRepresentation.indexOf("|");
					End = textRepresentation.lastIndexOf("|")+1;							
					Principal.FetchImage(textRepresentation.substring(0, Start), textRepresentation.substring(End));
				}				
			}
		}			
			
	}
	
	
	/**
	 * Builds the rows shown in the list; each row map holds "UrlImg1" and "UrlImg2" as
	 * "url|page|path" strings, and the adapter binds them to the two image views of
	 * renglon_lista_paginas.
	 */
	private void CargaPaginas(){
		try{
		Resources res = getResources();
		SimpleAdapter mAdapter;
		String[] from = { "UrlImg1","UrlImg2"};
		HashMap<String,Object> pagina = new HashMap<String,Object>();
		pagina.put("UrlImg1", "");
		pagina.put("UrlImg2", "");		
		// A single row of empty strings is in the list when the adapter is attached; it is cleared
		// right after, before the real rows are added.
		listaPaginas.add(pagina);
		
		mAdapter = new SimpleAdapter(this, listaPaginas,   
				R.layout.renglon_lista_paginas, from, new int[] { 
	        		R.id.imgPagina1, R.id.imgPagina2 });
		
		mAdapter.setViewBinder(new ImageViewBinder(this));
		
		mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);		
    	File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
    			"/EdImp");
		lstPaginas = (ListView)findViewById(R.id.lstPaginas);
		lstPaginas.setAdapter(mAdapter);
		listaPaginas.clear();
		int NumItems = NumPaginas;
		if(NumPaginas % 2 != 0){
			NumItems += 1;
		}
		
		int NumRows = NumItems/2;
		for(int i=1;i<=NumRows;i++){
			
			if(EsSeccion){
				StringBuilder url = new StringBuilder();
				url.append(getResources().getString(R.string.url_edimpresa) + FechaDescargar + 
						"/Imagenes/"+ SeccionSeleccionada);
				String fileName = SeccionSeleccionada;
				if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales")){
					url.append("PRINCIPAL");
					fileName += "PRINCIPAL";  
				}
				
				url.append("_");
				pagina = new HashMap<String,Object>();
				String Url1 = url.toString()+(i*2-1)+"t.jpg";				
				String fileName1 = fileName + "_" + String.valueOf((i*2-1)) +"t.jpg";						
				fileName1 = mydir.getPath() + "/" +FechaDescargar + "/Imagenes" + 
						"/" + fileName1;
				
				pagina.put("UrlImg1", Url1+"|"+(i*2-1)+"|"+fileName1);	
				if(NumPaginas >= (i*2)){
					String Url2 = url.toString()+(i*2)+"t.jpg";
					String fileName2 = fileName + "_" + String.valueOf((i*2)) +"t.jpg";
					fileName2 = mydir.getPath() + "/" + FechaDescargar + "/Imagenes" + 
							"/" + fileName2;
					pagina.put("UrlImg2", Url2+"|"+(i*2)+"|"+fileName2);	
				}else{
					// An odd page count leaves the second slot of the last row as an empty string.
					pagina.put("UrlImg2","");	
				}
				
			}else{
				pagina = new HashMap<String,Object>();
				String Url1 = ((String)listaSuplementoPaginas.get((i-1)*2).get("pagina")).replace(".jpg", "t.jpg");
				String fileName = mydir.getPath() +(Url1.toString().toLowerCase().
						replace(res.getString(R.string.url_principal),""));
				pagina.put("UrlImg1", Url1+"|"+(i*2-1)+"|"+fileName);	
				if(NumPaginas >= (i*2)){
					Url1 = ((String)listaSuplementoPaginas.get((i*2)-1).get("pagina")).replace(".jpg", "t.jpg");
					fileName = mydir.getPath() + (Url1.toString().toLowerCase().
							replace(res.getString(R.string.url_principal),""));
					pagina.put("UrlImg2", Url1+"|"+(i*2)+"|"+fileName);
				}else{
					pagina.put("UrlImg2","");	
				}
			}
			listaPaginas.add(pagina);
		}		
		// The adapter holds the same list object that the loop filled, so this refresh makes the
		// new rows appear.
		mAdapter.notifyDataSetChanged();
    }catch(Exception ex){
    	
    }
		if (dialog.isShowing()) {
			dialog.dismiss();
			
		}
	}
	

	@Override
	public boolean onClick(int valor) { 
		Intent Actividad=new Intent(); 
		Actividad.putExtra("index", valor);
		setResult(RESULT_OK,Actividad);
		finish();
		return false;
	} 
	
	
	
	/**
	 * Fetches thumbnails off the UI thread. The list is built only after CargarFotos has returned,
	 * and onPostExecute runs on the UI thread where the views can be changed.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	     
		@Override
	     protected String doInBackground(String... urls) {
			CargarFotos();
	         return null;
	     }
	     @Override
	     protected void onPostExecute(String result) {
	 		dialog.dismiss();

	    	 CargaPaginas();
	     }
	}
	

}
