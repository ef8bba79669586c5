/*
 * Lists the print-edition pages passed as the launching Intent's "PAGINAS" string list, shown
 * through EdicionImpresaPaginasAdapter. The activity calls finish when that extra is missing.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.EdicionImpresaPaginasAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.ArrayList;

public class EdicionImpresaSeleccionarPagina extends FragmentActivity {
	
	EdicionImpresaPaginasAdapter mAdapter;
	ListView mListView;
	ArrayList<String> mPaginas;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edicion_impresa_seleccionar_pagina);
        mListView = (ListView) findViewById(R.id.listView);
        
        Intent mIntent = getIntent();
        if(mIntent != null){
        	// mPaginas is filled only from this extra, so the list holds exactly what the
        	// launching screen sent.
        	mPaginas = mIntent.getStringArrayListExtra("PAGINAS");
        	if(mPaginas == null){
        		finish();//Close Activity
        	}
        }
        
        mAdapter = new EdicionImpresaPaginasAdapter(this, mPaginas);
        mListView.setAdapter(mAdapter);
        
    }
}
