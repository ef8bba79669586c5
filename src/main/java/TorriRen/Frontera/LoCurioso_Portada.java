/*
 * Builds the "LO CURIOSO" block of the front page from the notes of section 9, up to six of them.
 * The constructor copies the matching entries from CuriosoParser's parsed list into mLoCurioso and
 * counts them in the static COUNT. onCreateView adds one row per entry to a LinearLayout using the
 * adapter's two-argument getView, with a divider between rows whose colour follows night mode.
 * Each row has three handlers: a save button that toggles an offline copy in DbAdapter, a share
 * button that sends the web link, and a row click that opens NoticiasDetalleActivity with the list
 * of notes of that section.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Entidades.Notas;
import TorriRen.Frontera.Parsers.CuriosoParser;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.ArrayList;

public class LoCurioso_Portada extends Fragment {

	/**
	 * Section id used to pick this block's entries out of the parsed notes.
	 */
	static final int LOCURIOSO = 9;
	Context ctx;
	/**
	 * Static, so every instance shares it; each constructor resets it, and the adapter's getCount
	 * returns it, so the row count follows the most recently built fragment.
	 */
	static int COUNT = 0;

	Notas mLoCurioso = new Notas();

	/**
	 * Takes entries in parsed order and appends each one whose section id is LOCURIOSO to
	 * mLoCurioso. The photo URL loses any "-sec" text before it is stored.
	 */
	public LoCurioso_Portada() {
		Notas mNotas = CuriosoParser.getList();

		COUNT = 0;
		for (int x = 0; x < mNotas.getTitulo().size(); x++) {
			if (mNotas.getIdSeccion().get(x) == LOCURIOSO) {
				mLoCurioso.setIdentificador(mNotas.getIdentificador().get(x));
				mLoCurioso.setTitulo(mNotas.getTitulo().get(x));
				mLoCurioso.setDescripcion(mNotas.getDescripcion().get(x));
				mLoCurioso.setIdSeccion(mNotas.getIdSeccion().get(x));
				mLoCurioso.setOrden(mNotas.getOrden().get(x));
				mLoCurioso.setUrl(mNotas.getUrl().get(x));
				mLoCurioso
						.setUrlFoto(mNotas.getUrlFoto().get(x)
								.replace("-sec", ""));
				mLoCurioso.setWeb(mNotas.getWeb().get(x));
				mLoCurioso.setNumCom(mNotas.getNumCom().get(x));
				COUNT++;
				// Stops once six titles have been copied, so the block never holds more than six
				// entries.
				if (mLoCurioso.getTitulo().size() == 6)
					break;
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ctx = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout mLayout;

		mLayout = (LinearLayout) inflater.inflate(R.layout.locurioso_portada,
				container, false);

		TextView txtHeader = (TextView) mLayout.findViewById(R.id.header);
		txtHeader.setText("LO CURIOSO");
		txtHeader.setTypeface(Typeface.createFromAsset(getResources()
				.getAssets(), "font/BrandonGrotesque-Bold.otf"));
		txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

		View dividerView1 = new View(getContext());
		float height1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height1);
		dividerView1.setLayoutParams(lp1);
		if (ModoNocturno.activado())
			dividerView1.setBackgroundColor(Color.BLACK);
		else
			dividerView1.setBackgroundColor(Color.WHITE);
		mLayout.addView(dividerView1);

		LoCurioso_Portada_Adapter mAdapter = new LoCurioso_Portada_Adapter(
				getActivity(), inflater);
		// Rows are inflated and added one by one to the layout instead of going through a
		// ListView; position is final so the click handlers below can capture it.
		for (int x = 0; x < mAdapter.getCount(); x++) {
			final int position = x;
			View mView = mAdapter.getView(x, mLayout);

			Button btnSave = (Button) mView.findViewById(R.id.btnSave);
			DbAdapter dbHelper = new DbAdapter(getContext());
			dbHelper.open();
			// The save button starts out red when the offline lookup for this note's identifier
			// returns at least one row.
			Boolean mEsNotaOffline = dbHelper.open()
					.fetchNotaOffline(
							mLoCurioso.getIdentificador().get(position))
					.getCount() > 0;
			dbHelper.close();

			if (mEsNotaOffline)
				btnSave.setBackgroundResource(R.drawable.save_red);
			// Checks the database again on each tap, so repeated taps switch between deleting the
			// offline copy and creating it, and the button image changes to match.
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int identificador = mLoCurioso.getIdentificador().get(
							position);
					String titulo = mLoCurioso.getTitulo().get(position);
					String description = mLoCurioso.getDescripcion().get(
							position);
					int idseccion = mLoCurioso.getIdSeccion().get(position);
					// The offline record is always stored with orden 0, not with the entry's own
					// orden.
					int orden = 0;
					String url = mLoCurioso.getUrl().get(position);
					String urlfoto = mLoCurioso.getUrlFoto().get(position);
					String web = mLoCurioso.getWeb().get(position);
					int numcom = mLoCurioso.getNumCom().get(position);

					DbAdapter dbHelper = new DbAdapter(ctx);
					dbHelper.open();

					Button b = (Button) v;
					Boolean mEsNotaOffline = dbHelper.open()
							.fetchNotaOffline(
									mLoCurioso.getIdentificador().get(position))
							.getCount() > 0;

					if (mEsNotaOffline) {
						dbHelper.deleteNotaOffline(identificador);
						b.setBackgroundResource(R.drawable.save);
					} else {
						dbHelper.createNotaOffline(identificador, titulo,
								description, idseccion, orden, url, urlfoto,
								web, numcom);
						b.setBackgroundResource(R.drawable.save_red);

						Log.v("DevLog", "Graba nota");
						// After the note is stored, its URL is passed to
						// Utility.agregarPaginaCache along with the context.
						Utility.agregarPaginaCache(ctx, url);
					}

					dbHelper.close();
				}
			});

			Button btnShare = (Button) mView.findViewById(R.id.btnShare);
			btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shares the note's title as the subject and its web link as the text, through
					// a chooser.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT,
							mLoCurioso.getTitulo().get(position));
					intent.putExtra(Intent.EXTRA_TEXT, mLoCurioso.getWeb()
							.get(position));
					intent.putExtra(Intent.EXTRA_STREAM,
							mLoCurioso.getWeb().get(position));
					getActivity().startActivity(
							Intent.createChooser(intent,
									"Selecciona a donde compartir"));
				}
			});

			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer idNota = mLoCurioso.getIdentificador().get(position);
					String url = mLoCurioso.getUrl().get(position);
					String web = mLoCurioso.getWeb().get(position);
					Integer NumCom = mLoCurioso.getNumCom().get(position);
					String titulo = mLoCurioso.getTitulo().get(position);
					Integer IdSeccion = mLoCurioso.getIdSeccion().get(position);
					Log.v("DevLog", position + "@toco curioso");

					ArrayList<String> urlNoticias = new ArrayList<String>();
					ArrayList<Integer> idNoticias = new ArrayList<Integer>();
					ArrayList<String> tituloNoticias = new ArrayList<String>();

					// Collects the notes with the tapped note's section id. All entries here come
					// from section 9, so the lists follow mLoCurioso in order, and "index" =
					// position points at the tapped note in them.
					for (int i = 0; i < mLoCurioso.getTitulo().size(); i++) {
						if (IdSeccion == mLoCurioso.getIdSeccion().get(i)) {
							urlNoticias.add(mLoCurioso.getUrl().get(i));
							idNoticias.add(mLoCurioso.getIdentificador().get(i));
							tituloNoticias.add(mLoCurioso.getTitulo().get(i));
						}
					}

					Intent detalle = new Intent(getActivity(),
							NoticiasDetalleActivity.class);
					detalle.putExtra("web", web);
					detalle.putExtra("url", url);
					detalle.putExtra("index", position);
					detalle.putExtra("numcom", NumCom);
					detalle.putExtra("titulo", titulo);
					detalle.putExtra("tipoNota", 1);

					detalle.putIntegerArrayListExtra("idnotas", idNoticias);
					detalle.putStringArrayListExtra("urlnotas", urlNoticias);
					detalle.putStringArrayListExtra("titulosnotas",
							tituloNoticias);
					detalle.putExtra("identificador", idNota);

					startActivityForResult(detalle, 0);
				}

			});

			mLayout.addView(mView);

			View dividerView = new View(getContext());
			float height = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
			dividerView.setLayoutParams(lp);
			if (ModoNocturno.activado())
				dividerView.setBackgroundColor(Color.BLACK);
			else
				dividerView.setBackgroundColor(Color.WHITE);

			// Dividers go only between rows: with 6 rows, 5 are added after the header divider.
			if (x < mAdapter.getCount() - 1)
				mLayout.addView(dividerView);
		}

		// mLayout was inflated with attachToRoot false and has no parent, so getRootView returns
		// mLayout itself.
		return mLayout.getRootView();
	}

	/**
	 * Reads every row from the enclosing fragment's mLoCurioso and takes its row count from the
	 * static COUNT; thumbnails are loaded through the shared ShutterbugManager.
	 */
	class LoCurioso_Portada_Adapter extends BaseAdapter {

		ShutterbugManager mShutterbug;
		LayoutInflater mInflater;
		Context mContext;

		public LoCurioso_Portada_Adapter(Context c, LayoutInflater inflater) {
			mShutterbug = ShutterbugManager.getSharedImageManager(c);
			mInflater = inflater;
			mContext = c;
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row only when no recycled view is given; otherwise it refills the
			// recycled one.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.renglon_noticias,
						parent, false);
			}

			ImageView mImage = (ImageView) convertView
					.findViewById(R.id.imageNota);
			TextView mTextTitulo = (TextView) convertView
					.findViewById(R.id.Titulo);
			TextView mTextDescripcion = (TextView) convertView
					.findViewById(R.id.Descripcion);

			Typeface custom_font = Typeface.createFromAsset(
					mContext.getAssets(), "font/BentonSansComp-Bold.otf");
			mTextTitulo.setTypeface(custom_font);

			mShutterbug.download(mLoCurioso.getUrlFoto().get(position), mImage);
			mTextTitulo.setText(mLoCurioso.getTitulo().get(position));
			mTextDescripcion.setText(mLoCurioso.getDescripcion().get(position));

			return convertView;
		}

		/**
		 * Used by onCreateView; it always inflates a fresh row, since the rows stay on screen
		 * together inside one layout.
		 */
		public View getView(int position, ViewGroup parent) {
			View convertView = mInflater.inflate(R.layout.renglon_noticias,
					parent, false);

			ImageView mImage = (ImageView) convertView
					.findViewById(R.id.imageNota);
			TextView mTextTitulo = (TextView) convertView
					.findViewById(R.id.Titulo);
			TextView mTextDescripcion = (TextView) convertView
					.findViewById(R.id.Descripcion);
			
			Typeface custom_font = Typeface.createFromAsset(
	                mContext.getAssets(), "font/BentonSansComp-Bold.otf");
			mTextTitulo.setTypeface(custom_font);
			
			// An exception while starting the thumbnail download is ignored, so the row still gets
			// its title and description.
			try {
				mShutterbug.download(mLoCurioso.getUrlFoto().get(position),
						mImage);
			} catch (Exception e) {
			}			
			mTextTitulo.setText(mLoCurioso.getTitulo().get(position));
			mTextDescripcion.setText(mLoCurioso.getDescripcion().get(position));

			return convertView;
		}
	}

}
