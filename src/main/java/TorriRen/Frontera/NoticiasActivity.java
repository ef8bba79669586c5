/*
 * Lists one section's notes. onCreateView finds the section's title and feed URL in
 * SeccionesParser, checks whether the section has an Exprésate and a survey, wires the
 * SpecialAdapter to listaNotas and starts RefreshAsync. The task reloads the static parser lists
 * on a background thread, and CargarNotas then rebuilds listaNotas on the UI thread: note rows
 * first, then the reserved rows inserted at fixed positions. Clicks map a row back to its note by
 * identificador, because the reserved rows shift the positions. The parser lists are static and
 * shared, so each refresh clears them and loads them again.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Controles.SpecialAdapter;
import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Notas;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.CuriosoParser;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.ExpresateParser;
import TorriRen.Frontera.Parsers.MasComentadasParser;
import TorriRen.Frontera.Parsers.MasVistasParser;
import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.Parsers.PoliciacaParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.SaxParserHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The notes of one section (IdSeccion, 0 = portada) in a SpecialAdapter list. With IdNota it also
 * opens that note once the section is loaded.
 */
public class NoticiasActivity extends Fragment {

	/**
	 * Rows that SpecialAdapter draws by position and not from a note: on the portada feature 1,
	 * the banner and the modules 7 to 16 (plus columnas at the end); in a section, the banner.
	 * The section's Exprésate and survey rows, when it has them, come first from row 4 (portada)
	 * or 3.
	 */
	static final int[] RESERVADAS_PORTADA = {3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
	/**
	 * In a section, position 5 is the only reserved row; the Exprésate and survey rows take 3 and
	 * 4 before it.
	 */
	static final int[] RESERVADAS_SECCION = {5};

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
	 * Note rows carry "identificador", Exprésate and survey rows carry "expresate" or "encuesta",
	 * and the other reserved rows are empty maps.
	 */
	private ArrayList<HashMap<String, ?>> listaNotas = new ArrayList<HashMap<String, ?>>();
	ListView list;
	SpecialAdapter mAdapter;
	Context mContext;
	ProgressDialog dialog;
	SwipeRefreshLayout pullToRefresh;
	Button btnMenu;
	TextView txtNombreSeccion;
	int IdSeccion = 0;
	/**
	 * 0 means there is no note to open after loading; CargarNotas resets it to 0 once used.
	 */
	int IdNota = 0;
	/**
	 * Indexes into the Exprésate and survey lists, or -1 when the section has none; CargarNotas
	 * reads the titles and ids at these indexes.
	 */
	int iExpresate, iEncuesta;
	/**
	 * Stays null when the section is not in the list, and then RefreshAsync loads no notes.
	 */
	String urlSeccion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.noticias, container, false);
		mContext = getActivity();

		Bundle arguments = getArguments();
		if (arguments != null) {
			IdSeccion = arguments.getInt("IdSeccion", 0);
			IdNota = arguments.getInt("IdNota", 0);
		}

		list = (ListView) rootView.findViewById(R.id.list);
		btnMenu = (Button) rootView.findViewById(R.id.btnMenu);
		txtNombreSeccion = (TextView) rootView.findViewById(R.id.txtNombreSeccion);
		pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

		if (ModoNocturno.activado()) {
			rootView.setBackgroundColor(Color.BLACK);
			txtNombreSeccion.setTextColor(Color.WHITE);
		}

		// The section's title and feed come from the sections list.
		Secciones listaSecciones = SeccionesParser.getSeccionesList();
		if (listaSecciones != null) {
			for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
				// The Integer is unboxed for ==, so ids compare by value; if an id repeats, the
				// last match sets the title and URL.
				if (listaSecciones.getIdentificador().get(i) == IdSeccion) {
					txtNombreSeccion.setText(listaSecciones.getTitulo().get(i).toUpperCase());
					urlSeccion = listaSecciones.getUrl().get(i);
				}
			}
		}

		iExpresate = ExpresateParser.getList().getIdSeccion().indexOf(IdSeccion);
		Encuesta encuestas = EncuestaParser.getEncuestaList();
		// With no survey list loaded the survey row is treated as absent.
		iEncuesta = encuestas == null ? -1 : encuestas.getIdSeccion().indexOf(IdSeccion);

		// Created while listaNotas is still empty; the rows appear when CargarNotas fills the list
		// and notifies the adapter.
		mAdapter = new SpecialAdapter(mContext, listaNotas,
				R.layout.renglon_noticias, new String[] { "titulo",
						"descripcion", "imagenota" }, new int[] {
						R.id.Titulo, R.id.Descripcion, R.id.imageNota }, iExpresate >= 0, iEncuesta >= 0, IdSeccion);
		list.setAdapter(mAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// Reserved rows carry no note; the Exprésate and survey rows open theirs as their lists do.
				HashMap<String, ?> fila = listaNotas.get(position);
				// Only note rows carry "identificador", so null marks a reserved, Exprésate or
				// survey row.
				Integer idNota = (Integer) fila.get("identificador");
				if (idNota != null)
					AbrirNota(NotasParser.getList().getIdentificador().indexOf(idNota));
				else if (fila.containsKey("expresate"))
					startActivity(new Intent(mContext, ExpresatesCapturaWebActivity.class)
							.putExtra("titulo", (String) fila.get("titulo")).putExtra("identificador", (Integer) fila.get("expresate")));
				else if (fila.containsKey("encuesta"))
					startActivity(new Intent(mContext, EncuestasCapturaActivity.class)
							.putExtra("titulo", (String) fila.get("titulo")).putExtra("identificador", (Integer) fila.get("encuesta")));
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImparcialActivity) getActivity()).open();
			}
		});

		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe refresh runs without the ProgressDialog; onPostExecute stops the
				// spinner.
				new RefreshAsync().execute();
			}
		});

		// Shown before the first load only; onPostExecute dismisses it.
		dialog = ProgressDialog.show(mContext, "", "Cargando datos...", true);
		new RefreshAsync().execute();

		return rootView;
	}

	/**
	 * Opens the note at index i of NotasParser, with the other notes of the list for next/previous.
	 */
	private void AbrirNota(int i) {
		Notas mNotas = NotasParser.getList();
		Intent detalle = new Intent(mContext, NoticiasDetalleActivity.class);
		detalle.putExtra("identificador", mNotas.getIdentificador().get(i));
		detalle.putExtra("url", mNotas.getUrl().get(i));
		detalle.putExtra("web", mNotas.getWeb().get(i));
		detalle.putExtra("titulo", mNotas.getTitulo().get(i));
		detalle.putExtra("numcom", mNotas.getNumCom().get(i));
		// index gives the note's place in the three lists passed below, so the detail screen can
		// step to its neighbours.
		detalle.putExtra("index", i);
		detalle.putIntegerArrayListExtra("idnotas", mNotas.getIdentificador());
		detalle.putStringArrayListExtra("urlnotas", mNotas.getUrl());
		detalle.putStringArrayListExtra("titulosnotas", mNotas.getTitulo());
		startActivityForResult(detalle, 0);
	}

	private void CargarNotas() {
		// Cleared in place because mAdapter holds this exact list.
		listaNotas.clear();
		Notas mNotas = NotasParser.getList();

		// The notes lists are read in parallel up to the length of the titles list, so the others
		// must be at least that long.
		for (int i = 0; i < mNotas.getTitulo().size(); i++) {
			HashMap<String, Object> nota = new HashMap<String, Object>();
			nota.put("titulo", mNotas.getTitulo().get(i));
			nota.put("descripcion", mNotas.getDescripcion().get(i));
			nota.put("imagenota", mNotas.getUrlFoto().get(i));
			nota.put("url", mNotas.getUrl().get(i));
			nota.put("web", mNotas.getWeb().get(i));
			nota.put("tipo", mNotas.getTipo().get(i));
			nota.put("identificador", mNotas.getIdentificador().get(i));
			nota.put("idseccion", mNotas.getIdSeccion().get(i));
			nota.put("numcom", mNotas.getNumCom().get(i));
			listaNotas.add(nota);
		}

		// The TreeMap gives keys in ascending order, so each insertion only shifts rows after it
		// and every reserved row ends up at its own key.
		TreeMap<Integer, HashMap<String, Object>> reservadas = new TreeMap<Integer, HashMap<String, Object>>();
		for (int pos : (IdSeccion == 0 ? RESERVADAS_PORTADA : RESERVADAS_SECCION))
			reservadas.put(pos, new HashMap<String, Object>());
		// pos++ puts the survey one row after the Exprésate: 4 and 5 on the portada, 3 and 4 in a
		// section. With no Exprésate the survey takes the first of those rows. These rows never
		// collide with the fixed positions 3, 6 and later, or 5.
		int pos = IdSeccion == 0 ? 4 : 3;
		if (iExpresate >= 0) {
			HashMap<String, Object> fila = new HashMap<String, Object>();
			fila.put("titulo", ExpresateParser.getList().getTitulo().get(iExpresate));
			fila.put("expresate", ExpresateParser.getList().getIdentificador().get(iExpresate));
			reservadas.put(pos++, fila);
		}
		if (iEncuesta >= 0) {
			HashMap<String, Object> fila = new HashMap<String, Object>();
			fila.put("titulo", EncuestaParser.getEncuestaList().getTitulo().get(iEncuesta));
			fila.put("encuesta", EncuestaParser.getEncuestaList().getIdentificador().get(iEncuesta));
			reservadas.put(pos, fila);
		}
		// A reserved row goes in only where the notes reach it, so no note row gets an empty map.
		for (Map.Entry<Integer, HashMap<String, Object>> fila : reservadas.entrySet()) {
			// For example, with 3 notes on the portada and an Exprésate row, rows 3 and 4 are
			// appended. After that the size is 5, so 6 and every later key are skipped.
			if (fila.getKey() <= listaNotas.size())
				listaNotas.add(fila.getKey(), fila.getValue());
		}
		// The trailing empty row is added only once the list runs past row 16.
		if (IdSeccion == 0 && listaNotas.size() > 16)
			listaNotas.add(new HashMap<String, Object>());

		// A single notification after all insertions, so the list redraws once with the final
		// positions.
		mAdapter.notifyDataSetChanged();

		if (IdNota != 0) {
			int i = mNotas.getIdentificador().indexOf(IdNota);
			// Cleared before opening, so a later refresh does not open the note again; an id not
			// in the feed opens nothing.
			IdNota = 0;
			if (i >= 0)
				AbrirNota(i);
		}
	}

	/**
	 * Fetches on a background thread into the static parsers only; listaNotas is touched in
	 * onPostExecute, on the UI thread.
	 */
	private class RefreshAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SaxParserHelper cargador = new SaxParserHelper();
			// Cleared even without a feed URL, so such a section shows an empty list: with 0 notes
			// no reserved key fits.
			NotasParser.clearList();
			if (urlSeccion != null)
				cargador.loadData(NotasParser.class, urlSeccion);

			// The portada also refreshes four other parsers, each cleared just before its load;
			// the loads run one after another on this thread.
			if (IdSeccion == 0) {
				String url = mContext.getResources().getString(R.string.url_principal) + "/iphone/xml/";
				PoliciacaParser.clearList();
				cargador.loadData(PoliciacaParser.class, url + "Policiaca.xml");
				CuriosoParser.clearList();
				cargador.loadData(CuriosoParser.class, url + "LoCurioso.xml");
				MasVistasParser.clearList();
				cargador.loadData(MasVistasParser.class, url + "MasVistas.xml");
				MasComentadasParser.clearList();
				cargador.loadData(MasComentadasParser.class, url + "MasComentadas.xml");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CargarNotas();
			// Both the spinner and the dialog are stopped whatever the loads returned, whichever
			// of them started this refresh.
			pullToRefresh.setRefreshing(false);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}
}
