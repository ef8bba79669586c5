package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.NotasAdapter;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewer extends Fragment implements OnBackPressedListener {

	View mView;
	/** Darkened mask on front of the content and fading in during darkenedMaskWillVisible. */
	View darkenedMask;

	/** The wrapper around mListView. */
	View mListWrapper;

	/** The main content list view. */
	ListView mListView;
	ListView mListViewSecciones;

	/** Boton que lleva a la actividad de conf notificaciones.
	  */
	ImageView btnRefresh;

	/** Boton para mostrar el menu de hamburguesa.
	 */
	ImageView btnMenu;

	/** Boton para seleccionar que sección se muestra en esta actividad.
	 */
	Button btnSeleccionarSeccion;

	/** Línea del nombre del grupo.
	 */
	TextView mNombreGrupo;

	/** Título de la lista de secciones. */
	TextView tituloCambiarSeccion;

	/** The adapter that contains the information about the current edition. */
	NotasAdapter mAdapter;

	/** The secciones en que se dividen las notas en esta edicion. */
	Secciones mSecciones;
	ArrayAdapter<String> mAdapterSecciones;

	String NOMBRE_GRUPO;
	Context ctx;

	/**
	 * Bandera booleana para saber si la máscara de darken está activada o no.
	 */
	Boolean DARKENEDMASK_ON = false;

	/**
	 * The section row layout is chosen by night mode here only. onActivityResult recolors the list
	 * background but keeps this layout.
	 */
	public ListViewer (Context mContext, NotasAdapter mAdapter, Secciones mSecciones, String nombreGrupo) {
		this.mAdapter = mAdapter;
		this.mSecciones = mSecciones;
		ctx = mContext;


		if (ModoNocturno.activado())
		{
			mAdapterSecciones= new ArrayAdapter<String>(mContext, R.layout.simple_list_item_nocturno,mSecciones.getTitulo());
		}
		else
		{
			mAdapterSecciones= new ArrayAdapter<String>(mContext, R.layout.simple_list_item, mSecciones.getTitulo());
		}


		NOMBRE_GRUPO = nombreGrupo;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the configuration screen started from btnRefresh. Night mode may have changed
		// there, so colors are reapplied. The adapter is notified for any request code.
		if ( requestCode == 2 )
		{
			if (ModoNocturno.activado())
			{
				mView.setBackgroundColor(Color.BLACK);
				mNombreGrupo.setBackgroundColor(Color.BLACK);
				mNombreGrupo.setTextColor(Color.WHITE);
				mListViewSecciones.setBackgroundColor(Color.BLACK);
				btnSeleccionarSeccion.setBackgroundColor(Color.BLACK);
				btnSeleccionarSeccion.setTextColor(Color.WHITE);
				tituloCambiarSeccion.setBackgroundColor(Color.BLACK);
				tituloCambiarSeccion.setTextColor(Color.WHITE);
			} else
				{
				mView.setBackgroundColor(Color.WHITE);
				mNombreGrupo.setBackgroundColor(Color.WHITE);
				mNombreGrupo.setTextColor(Color.BLACK);
				mListViewSecciones.setBackgroundColor(Color.WHITE);
				btnSeleccionarSeccion.setBackgroundColor(Color.WHITE);
				btnSeleccionarSeccion.setTextColor(Color.BLACK);
				tituloCambiarSeccion.setBackgroundColor(Color.WHITE);
				tituloCambiarSeccion.setTextColor(Color.BLACK);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Fade-in listener. The mask's animator keeps one listener at a time. When this animation ends
	 * it installs darkenedMaskWillInvisible, so the next alpha animation runs the hiding side.
	 */
	Animator.AnimatorListener darkenedMaskWillVisible = new AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			darkenedMask.setVisibility(View.VISIBLE);
			DARKENEDMASK_ON = true;
			mListWrapper.animate().translationY(0);
			// Each opening scrolls the section list back to the top.
			mListViewSecciones.setSelectionAfterHeaderView();
		}
		@Override
		public void onAnimationRepeat(Animator animation) { }

		@Override
		public void onAnimationEnd(Animator animation) { 
			darkenedMask.animate().setListener(darkenedMaskWillInvisible);
		}
		@Override
		public void onAnimationCancel(Animator animation) { }
	};

	/**
	 * Hiding side. It slides the wrapper down by its own height, off screen, then hands the
	 * listener back to darkenedMaskWillVisible.
	 */
	Animator.AnimatorListener darkenedMaskWillInvisible = new AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			DARKENEDMASK_ON = false;
			mListWrapper.animate().translationY(mListWrapper.getHeight());
		}
		@Override
		public void onAnimationRepeat(Animator animation) { }

		@Override
		public void onAnimationEnd(Animator animation) { 
			// INVISIBLE also stops the mask from taking touches meant for the views below it.
			darkenedMask.setVisibility(View.INVISIBLE);
			darkenedMask.animate().setListener(darkenedMaskWillVisible);
		}
		@Override
		public void onAnimationCancel(Animator animation) { }
	};

	SwipeRefreshLayout pullToRefresh;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		mView = inflater.inflate( R.layout.list_viewer, container, false );

		darkenedMask = mView.findViewById(R.id.darkenedMask);
		mListWrapper = mView.findViewById(R.id.listWrapper);

		mListView = (ListView)mView.findViewById( R.id.list );
		mListViewSecciones = (ListView)mView.findViewById(R.id.listSecciones);
		btnSeleccionarSeccion = (Button)mView.findViewById(R.id.btnSeleccionarSeccion);
		mNombreGrupo= (TextView)mView.findViewById(R.id.txtNombreGrupo);
		btnRefresh = (ImageView)mView.findViewById(R.id.btnRefresh);
		btnMenu = (ImageView)mView.findViewById(R.id.btnMenu);
		tituloCambiarSeccion= (TextView)mView.findViewById(R.id.tituloCambiarSeccion);



		if (ModoNocturno.activado())
		{
			mView.setBackgroundColor(Color.BLACK);
			mNombreGrupo.setBackgroundColor(Color.BLACK);
			mNombreGrupo.setTextColor(Color.WHITE);
			mListViewSecciones.setBackgroundColor(Color.BLACK);
			btnSeleccionarSeccion.setBackgroundColor(Color.BLACK);
			btnSeleccionarSeccion.setTextColor(Color.WHITE);
			tituloCambiarSeccion.setBackgroundColor(Color.BLACK);
			tituloCambiarSeccion.setTextColor(Color.WHITE);
		}
		mNombreGrupo.setText(NOMBRE_GRUPO);
		darkenedMask.animate().setListener(darkenedMaskWillVisible);

		darkenedMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { darkenedMask.animate().alpha(0); }
		});
		
		mListWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				
				//Truco para que mListWrapper no aparezca al principio de la app.
				//Si se aparece primero fuera de la pantalla y luego se hace visible.
				mListWrapper.animate().translationY(mListWrapper.getHeight()).withEndAction(new Runnable() {

					@Override
					public void run()
					{
						mListWrapper.setVisibility(View.VISIBLE);
					}
				});
				
				// removeOnGlobalLayoutListener exists from API 16; older versions only have the
				// removeGlobalOnLayoutListener name. Removing the listener makes the off-screen
				// slide run once, after the first layout gives a height.
				if (Build.VERSION.SDK_INT >= 16) {
					mListWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mListWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		mListView.setAdapter( mAdapter );

		pullToRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);

		// Setup refresh listener which triggers new data loading
		pullToRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Código para refrescar la información.
				mAdapter.refreshData();
				// The spinner stops as soon as refreshData returns.
				pullToRefresh.setRefreshing(false);
			}
		});

		//Toda la funcionalidad de la ListView de las secciones.
		mListViewSecciones.setAdapter(mAdapterSecciones);
		mListViewSecciones.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				darkenedMask.animate().alpha(0);
				// position indexes getTitulo and getIdentificador alike, so both lists must have
				// the same length and order.
				btnSeleccionarSeccion.setText((mSecciones.getTitulo().get(position)).toUpperCase());
				mAdapter.setSeccion(mSecciones.getIdentificador().get(position));
				mListView.setSelectionAfterHeaderView();
			}
		});

		// Needs at least one section. An empty title list throws IndexOutOfBoundsException.
		btnSeleccionarSeccion.setText((mSecciones.getTitulo().get(0)).toUpperCase());

		btnSeleccionarSeccion.setOnClickListener(new View.OnClickListener() { //TODO: Verificar si esta usando un View o un Button
			@Override
			public void onClick(View view) { darkenedMask.animate().alpha(1); }
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() { //TODO: Verificar si esta usando un View o un Button
			@Override
			public void onClick(View view) {
				Intent configScreen = new Intent(ctx,ConfiguraNotificacionesPaso2.class);
				configScreen.putExtra("primeraVez", false );
				// Request code 2 is matched in onActivityResult.
				startActivityForResult(configScreen, 2);
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() { //TODO: Verificar si esta usando un View o un Button
			@Override
			public void onClick(View view)
			{
				((ImparcialActivity)getActivity()).open();
			}
		});

		return mView;
	}



	/**
	 * @return true si la máscara sigue activa, false si la máscara está inactiva.
	 */
	@Override 
	public Boolean OnBackPressed() 		//LÓGICA PARA CERRAR LA MÁSCARA EN LOS MODOS DE LISTA
	{
		// True tells the caller the back press was consumed. Fading the mask to 0 runs the hiding
		// listener, which clears the flag.
		if (DARKENEDMASK_ON) darkenedMask.animate().alpha(0);
		else return false ;
		return true;
	}

}
