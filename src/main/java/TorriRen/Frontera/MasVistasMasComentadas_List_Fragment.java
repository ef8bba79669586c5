/*
 * Shows a two-tab ranked list of news items, at most ten rows per tab. One tab reads from
 * MasVistasParser and the other from MasComentadasParser, and tapping a row opens
 * NoticiasDetalleActivity. The static SELECTED_PAGE picks the tab: each tab's click handler sets
 * it, restyles the headers through pageChanged and calls notifyDataSetChanged, so the adapter
 * reads the new value in getCount and getView. The item click listener also reads SELECTED_PAGE at
 * tap time to choose which tab's parallel getters to index. Night mode from ModoNocturno is
 * checked again on every row bind, so getView gives the tab headers their final colors.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.MasComentadas;
import TorriRen.Frontera.Entidades.MasVistas;
import TorriRen.Frontera.Parsers.MasComentadasParser;
import TorriRen.Frontera.Parsers.MasVistasParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

public class MasVistasMasComentadas_List_Fragment extends Fragment {
	/**
	 * Upper bound on rows shown per tab, applied in getCount.
	 */
	static final int COUNT = 10;
	/**
	 * Static, so the chosen tab is shared by every instance of this fragment and persists while
	 * the process lives; it starts as MASVISTAS.
	 */
	static int SELECTED_PAGE = 0;
	ListView mList;
	
	MasVistasMasComentadasAdapter mAdapter;
	TextView mMasVistasText;
	TextView mMasComentadasText;
	
	Context ctx;
	protected Activity mActivity;
	
	/**
	 * Both lists are taken from the parsers when the fragment object is constructed, before
	 * onCreateView; every row lookup below goes through these two fields.
	 */
	MasVistas mMasVistas = MasVistasParser.getList();
	MasComentadas mMasComentadas = MasComentadasParser.getList();

	/**
	 * Values for SELECTED_PAGE; any other value reaches the default branches, where getView shows
	 * a placeholder title.
	 */
	static final int MASVISTAS = 0;
	static final int MASCOMENTADAS = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    ctx = context;
	    if (context instanceof Activity){
	        mActivity =(Activity) context;
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.masvistasmascomentadas_tablist, container, false);

		mMasVistasText = (TextView) mView.findViewById(R.id.masvistasmascomentadas_item_masvistas);
		mMasComentadasText = (TextView) mView.findViewById(R.id.masvistasmascomentadas_item_mascomentadas);
		
		ctx = getActivity();
		mList = (ListView) mView.findViewById(R.id.masvistasmascomentadas_item_list);
		// The adapter is an inner class, so it reads mList, both tab TextViews and SELECTED_PAGE
		// straight from this fragment.
		mAdapter = new MasVistasMasComentadasAdapter(getActivity(),mList);
		mList.setAdapter(mAdapter);
		
		setOnItemClickListener();
		
		// Only the second tab and the list are darkened here; both headers get their final night
		// colors in getView once rows are bound.
		if (ModoNocturno.activado()) {
			mMasComentadasText.setTextColor(Color.WHITE);
			mMasComentadasText.setBackgroundColor(Color.BLACK);
			mList.setBackgroundColor(Color.BLACK);
		}
		
		mMasVistasText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SELECTED_PAGE must change before notifyDataSetChanged so getCount and getView
				// read the new tab; pageChanged paints day colors that getView keeps or, in night
				// mode, replaces.
				SELECTED_PAGE = MASVISTAS;	
				pageChanged();
				mAdapter.notifyDataSetChanged();
				setOnItemClickListener();
				
				// In night mode the tab that was just deselected turns white on black at once,
				// before rows are redrawn.
				if (ModoNocturno.activado()) {
					mMasComentadasText.setTextColor(Color.WHITE);
					mMasComentadasText.setBackgroundColor(Color.BLACK);
				}
			}
		});
		
		mMasComentadasText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SELECTED_PAGE = MASCOMENTADAS;
				pageChanged();
				mAdapter.notifyDataSetChanged();
				setOnItemClickListener();
				
				if (ModoNocturno.activado()) {
					mMasVistasText.setTextColor(Color.WHITE);
					mMasVistasText.setBackgroundColor(Color.BLACK);
				}
			}
		});
		return mView;
	}
	
	/**
	 * Paints the day look: the selected header gets 0xFF22783F as background with white text, the
	 * other header gets the reverse; an unknown page value leaves both unchanged.
	 */
	void pageChanged() {
		switch (SELECTED_PAGE) {
		case MASVISTAS:
			mMasVistasText.setBackgroundColor(0xFF22783F);
			mMasVistasText.setTextColor(Color.WHITE);
			mMasComentadasText.setBackgroundColor(Color.WHITE);
			mMasComentadasText.setTextColor(0xFF22783F);				
			break;
		case MASCOMENTADAS:
			mMasVistasText.setBackgroundColor(Color.WHITE);
			mMasVistasText.setTextColor(0xFF22783F);
			mMasComentadasText.setBackgroundColor(0xFF22783F);
			mMasComentadasText.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tap copies the tapped row's fields from the active tab's parallel lists and gathers
	 * every entry in the same section. It then starts the detail screen with that subset so it can
	 * move among related notes.
	 */
	void setOnItemClickListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v("Mateo", "Page:" + SELECTED_PAGE);
				if (SELECTED_PAGE == MASVISTAS) {
					Integer	idNota	  =	mMasVistas.getIdentificador().get(position);
					Integer IdSeccion =	mMasVistas.getIdSeccion().get(position);
					Integer NumCom	  =	mMasVistas.getNumCom().get(position);
					String	url		  =	mMasVistas.getUrl().get(position);
					String	web		  =	mMasVistas.getWeb().get(position);
					String	titulo	  =	mMasVistas.getTitulo().get(position);
					ArrayList<String>  urlNoticias   = new ArrayList<String>();
					ArrayList<Integer> idNoticias	   = new ArrayList<Integer>();
					ArrayList<String> tituloNoticias = new ArrayList<String>();
					
					// Notas de la misma seccion que la seleccionada
					for (int i=0; i<mMasVistas.getTitulo().size(); i++) {
						// Matches when both section ids are the same reference, including both
						// null, or are equal by value. For example, section ids [3, 5, 3] with
						// position 2 tapped collect entries 0 and 2.
						if (IdSeccion == mMasVistas.getIdSeccion().get(i)
								|| (IdSeccion != null && IdSeccion.equals(mMasVistas.getIdSeccion().get(i)))) {
							urlNoticias.add(mMasVistas.getUrl().get(i));
							idNoticias.add(mMasVistas.getIdentificador().get(i));
							tituloNoticias.add(mMasVistas.getTitulo().get(i));
						}
					}
					
					Intent detalle = new Intent(mActivity, NoticiasDetalleActivity.class);						
							detalle.putExtra("web",web);
							detalle.putExtra("url",url);
							// Position of the tapped note inside the filtered subset; in the
							// example above the ids of entries 0 and 2 are gathered, so index is
							// 1. If an identifier repeats, indexOf gives its first position.
							detalle.putExtra("index",idNoticias.indexOf(idNota));
							detalle.putExtra("numcom",NumCom);
							detalle.putExtra("titulo",titulo);
							// 4 marks a launch from this tab; the other tab sends 5 and otherwise
							// builds identical extras.
							detalle.putExtra("tipoNota", 4);
							detalle.putIntegerArrayListExtra("idnotas", idNoticias);
							detalle.putStringArrayListExtra("urlnotas", urlNoticias);
							detalle.putStringArrayListExtra("titulosnotas", tituloNoticias);
							detalle.putExtra("identificador", idNota);
							
					startActivityForResult(detalle, 0);
					
				} else if (SELECTED_PAGE == MASCOMENTADAS) {
					Integer	idNota	  =	mMasComentadas.getIdentificador().get(position);
					Integer IdSeccion =	mMasComentadas.getIdSeccion().get(position);
					Integer NumCom	  =	mMasComentadas.getNumCom().get(position);
					String	url		  =	mMasComentadas.getUrl().get(position);
					String	web		  =	mMasComentadas.getWeb().get(position);
					String	titulo	  =	mMasComentadas.getTitulo().get(position);					
					ArrayList<String>  urlNoticias   = new ArrayList<String>();
					ArrayList<Integer> idNoticias	   = new ArrayList<Integer>();
					ArrayList<String> tituloNoticias = new ArrayList<String>();					
					
					// Notas de la misma seccion que la seleccionada
					for (int i=0; i<mMasComentadas.getTitulo().size(); i++) {
						// Same reference-or-equals section match as in the first tab.
						if (IdSeccion == mMasComentadas.getIdSeccion().get(i)
								|| (IdSeccion != null && IdSeccion.equals(mMasComentadas.getIdSeccion().get(i)))) {
							urlNoticias.add(mMasComentadas.getUrl().get(i));
							idNoticias.add(mMasComentadas.getIdentificador().get(i));
							tituloNoticias.add(mMasComentadas.getTitulo().get(i));
						}
					}
					
					Intent detalle = new Intent(mActivity, NoticiasDetalleActivity.class);						
							detalle.putExtra("web",web);
							detalle.putExtra("url",url);
							detalle.putExtra("index",idNoticias.indexOf(idNota));
							detalle.putExtra("numcom",NumCom);
							detalle.putExtra("titulo",titulo);
							detalle.putExtra("tipoNota", 5);
							detalle.putIntegerArrayListExtra("idnotas", idNoticias);
							detalle.putStringArrayListExtra("urlnotas", urlNoticias);
							detalle.putStringArrayListExtra("titulosnotas", tituloNoticias);
							detalle.putExtra("identificador", idNota);
					startActivityForResult(detalle, 0);					
				}
			}
		});
	}
	
	/**
	 * Rows are the first COUNT entries of the active tab's list, and position indexes straight
	 * into that list's parallel getters.
	 */
	class MasVistasMasComentadasAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		
		public MasVistasMasComentadasAdapter(Context context, ListView myList) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// The count is min(size, COUNT) of the selected tab's list. For example, 7 entries give 7
			// and 25 give 10.
			int size = SELECTED_PAGE == MASCOMENTADAS ? mMasComentadas.getIdentificador().size() : mMasVistas.getIdentificador().size();
			return size<COUNT?size:COUNT;
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed; code needing row data must read mMasVistas or
			// mMasComentadas by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				// Inflates only when no recycled row is supplied; the view lookups and styling
				// below run on every bind.
				convertView = mInflater.inflate(R.layout.masvistasmascomentadas_listitem,parent,false);
			}
						
			ImageView mImage = new ImageView(mContext);
			TextView mTextPosition = (TextView) convertView.findViewById(R.id.masvistasmascomentadas_listitem_position);			
			TextView mTextTitulo = (TextView) convertView.findViewById(R.id.masvistasmascomentadas_listitem_titulo);
			
			// Each row bind also restyles the list background and both headers. In night mode the
			// selected header gets 0xFF35C5FF with black text and the other black with white text,
			// replacing what pageChanged set.
			if (ModoNocturno.activado()) {
				mTextTitulo.setTextColor(Color.WHITE);				
				mList.setBackgroundColor(Color.BLACK);
				switch(SELECTED_PAGE) {
				case MASVISTAS:					
					mMasVistasText.setBackgroundColor(0xFF35C5FF);
					mMasVistasText.setTextColor(Color.BLACK);
					mMasComentadasText.setBackgroundColor(Color.BLACK);
					mMasComentadasText.setTextColor(Color.WHITE);				
					break;
				case MASCOMENTADAS:
					mMasVistasText.setBackgroundColor(Color.BLACK);
					mMasVistasText.setTextColor(Color.WHITE);
					mMasComentadasText.setBackgroundColor(0xFF35C5FF);
					mMasComentadasText.setTextColor(Color.BLACK);
					break;
				default:
					break;
				}
			} else {
				mTextTitulo.setTextColor(Color.BLACK);				
				mList.setBackgroundColor(Color.WHITE);
				switch(SELECTED_PAGE) {
				case MASVISTAS:					
					mMasVistasText.setBackgroundColor(0xFF22783F);
					mMasVistasText.setTextColor(Color.WHITE);
					mMasComentadasText.setBackgroundColor(Color.WHITE);
					mMasComentadasText.setTextColor(0xFF22783F);				
					break;
				case MASCOMENTADAS:
					mMasVistasText.setBackgroundColor(Color.WHITE);
					mMasVistasText.setTextColor(0xFF22783F);
					mMasComentadasText.setBackgroundColor(0xFF22783F);
					mMasComentadasText.setTextColor(Color.WHITE);
					break;
				default:
					break;
				}
			}
			
			switch (SELECTED_PAGE) {
			case MASVISTAS:
				// Every occurrence of the literal "-sec" is removed from the photo URL before
				// download; row labels are 1-based, so position 0 shows "1".
				ShutterbugManager.getSharedImageManager(mContext).download(mMasVistas.getUrlFoto().get(position).replace("-sec", ""), mImage);
				mTextPosition.setText(String.valueOf(position+1));
				mTextTitulo.setText(mMasVistas.getTitulo().get(position));				
				break;
			case MASCOMENTADAS:
				ShutterbugManager.getSharedImageManager(mContext).download(mMasComentadas.getUrlFoto().get(position).replace("-sec", ""), mImage);
				mTextPosition.setText(String.valueOf(position+1));
				mTextTitulo.setText(mMasComentadas.getTitulo().get(position));
				break;
			// Reached only when SELECTED_PAGE holds neither constant.
			default:
				mTextPosition.setText(String.valueOf(position+1));
				mTextTitulo.setText("NO HAY CONTENIDO");
				break;
			}
			
			return convertView;
		}
	}
}
