/*
 * Robolectric tests for the front page, a section reached from the drawer, Home, the search,
 * fragments placed in the main container, and two SAX feed readers. The static helpers are shared,
 * through static import, with the other screen tests. inicio starts the launcher and waits for the
 * front page. lista settles a screen change, and fila scrolls a row into view. elige, toca and
 * tira tap, and then take the started intent from the activity's queue with siguiente, which must
 * be called once per expected start.
 */
package TorriRen.Frontera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import TorriRen.Frontera.Entidades.Partido;
import TorriRen.Frontera.Parsers.MarcadoresParser;
import TorriRen.Frontera.Parsers.NotasParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import host.App;
import host.StubServer;

/** The front page, a section and Home, and the search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Title of the front page's first note; seeing it in the list is how a test knows the front
	 * page, first or after Home, has loaded.
	 */
	static final String PRIMERA = "Aprueba Cabildo presupuesto de obra pública 2024";

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Starts the launcher as a later run does and waits for the front page's notes. */
	static ImparcialActivity inicio() {
		// Writing this preference before the launch is what makes the launcher behave as on a
		// later run; App.follow then follows what it starts for up to 60 seconds.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("ConfigNotificaciones", "ok").commit();
		ImparcialActivity main = (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
		// Returns only once the front page's list shows PRIMERA.
		lista(main, PRIMERA);
		return main;
	}

	/** Runs the screen change and waits for the new list to show the text. */
	static ListView lista(ImparcialActivity main, String texto) {
		// Fragment swaps committed by a tap are applied first, so the new list view exists before
		// the wait.
		main.getSupportFragmentManager().executePendingTransactions();
		// The list can be missing during a swap, so it is looked up again on every check, for up
		// to 30 seconds.
		App.idleUntil(() -> main.findViewById(R.id.list) != null && App.texts(main.findViewById(R.id.list)).contains(texto), 30000);
		return main.findViewById(R.id.list);
	}

	/** Scrolls the list to the row and returns it. */
	static View fila(ListView l, int pos) {
		l.setSelection(pos);
		// A ListView only holds its visible rows, so the child index is relative to the first
		// visible one; with row 12 first, row 14 is child 2.
		App.idleUntil(() -> pos >= l.getFirstVisiblePosition() && pos <= l.getLastVisiblePosition(), 5000);
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	static Intent siguiente(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call yields
		// the next start; a tap that started nothing fails the test here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Taps the view, or the nearest parent that takes taps, and returns what it started. */
	static Intent toca(Activity a, View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		return siguiente(a);
	}

	static Intent elige(Activity a, ListView l, int pos) {
		// The row view is passed in so listeners that read the clicked view get a real one; the
		// position is also used as the id.
		l.performItemClick(fila(l, pos), pos, pos);
		return siguiente(a);
	}

	/** Taps the first feature of a strip and returns the page it opens. */
	static String tira(Activity a, View fila, int id) {
		((ListView) fila.findViewById(id)).performItemClick(null, 0, 0);
		Intent i = siguiente(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	@Test
	public void portada() {
		ImparcialActivity main = inicio();
		ListView l = main.findViewById(R.id.list);
		Intent nota = elige(main, l, 1);
		// Row 1 opens the article screen for note 1002 with index 1 and tipoNota 0. Other tipoNota
		// values found on this page are 6 for the row 0 block, 4 and 5 for the two tabs, 1 for row
		// 14 and 2 for row 15.
		assertEquals(NoticiasDetalleActivity.class.getName(), nota.getComponent().getClassName());
		assertEquals(1002, nota.getIntExtra("identificador", 0));
		assertEquals(1, nota.getIntExtra("index", -1));
		assertEquals(0, nota.getIntExtra("tipoNota", 0));
		assertEquals(6, toca(main, App.find(fila(l, 0), "Vecinos piden prioridad a calles dañadas")).getIntExtra("tipoNota", 0));

		// Rows 3, 7 and 10 hold three strips, each read through its own list id.
		assertEquals("https://www.periodico.example/especiales/elecciones.htm", tira(main, fila(l, 3), R.id.fragmentFeature1));
		assertEquals("http://www.periodico.example/especiales/futbol.htm", tira(main, fila(l, 7), R.id.fragmentFeature2));
		assertEquals("http://www.periodico.example/especiales/turismo.htm", tira(main, fila(l, 10), R.id.fragmentFeature3));

		// Row 4 shows only the Expresate label and its question; tapping it opens the capture
		// screen for item 101.
		assertEquals(Arrays.asList("EXPRESATE", "¿Qué opinas del nuevo cruce peatonal?"), App.texts(fila(l, 4)));
		Intent expresate = elige(main, l, 4);
		assertEquals(ExpresatesCapturaWebActivity.class.getName(), expresate.getComponent().getClassName());
		assertEquals(101, expresate.getIntExtra("identificador", 0));
		assertTrue(App.texts(fila(l, 5)).containsAll(Arrays.asList("ENCUESTA", "Estas de acuerdo con el nuevo presupuesto")));
		// Tapping the poll row opens the poll capture screen, while its results button sends
		// IdEncuesta 501.
		assertEquals(EncuestasCapturaActivity.class.getName(), elige(main, l, 5).getComponent().getClassName());
		Intent resultados = toca(main, fila(l, 5).findViewById(R.id.btnResultados));
		assertEquals(501, resultados.getIntExtra("IdEncuesta", 0));
		// The ad row: the stand-in shows nothing.
		assertNotNull(fila(l, 6).findViewById(R.id.adView));
		assertTrue(App.texts(fila(l, 6)).isEmpty());

		// The tabs row keeps one list; switching tabs swaps its contents, and Más Comentadas holds
		// two items.
		View tabs = fila(l, 8);
		ListView top = tabs.findViewById(R.id.masvistasmascomentadas_item_list);
		App.find(tabs, "MÁS VISTAS").performClick();
		top.performItemClick(null, 0, 0);
		nota = siguiente(main);
		assertEquals(4, nota.getIntExtra("tipoNota", 0));
		assertEquals(1001, nota.getIntExtra("identificador", 0));
		App.find(tabs, "MÁS COMENTADAS").performClick();
		assertEquals(2, top.getAdapter().getCount());
		top.performItemClick(null, 1, 1);
		nota = siguiente(main);
		assertEquals(5, nota.getIntExtra("tipoNota", 0));
		assertEquals(1005, nota.getIntExtra("identificador", 0));

		assertEquals(1, toca(main, App.find(fila(l, 14), "Cosechan una sandía de 40 kilos")).getIntExtra("tipoNota", 0));
		nota = toca(main, App.find(fila(l, 15), "Choque en bulevar deja un lesionado"));
		assertEquals(2, nota.getIntExtra("tipoNota", 0));
		assertEquals(4002, nota.getIntExtra("identificador", 0));
		// Row 16 holds only the MÁS NOTICIAS header, and row 17 below it opens note 1004.
		assertEquals(Arrays.asList("MÁS NOTICIAS"), App.texts(fila(l, 16)));
		assertEquals(1004, elige(main, l, 17).getIntExtra("identificador", 0));
	}

	@Test
	public void seccionYHome() {
		ImparcialActivity main = inicio();
		ExpandableListView menu = main.findViewById(R.id.left_drawer);
		// The group must be expanded before its child has a flat position to click; child 2 of
		// group 0 opens the sports section.
		menu.expandGroup(0);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		ListView l = lista(main, "Resumen en video: la final del regional");
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("DEPORTES"));
		// A video first row hides its own save button only.
		assertEquals(View.GONE, fila(l, 0).findViewById(R.id.btnSave).getVisibility());
		assertEquals(View.VISIBLE, fila(l, 1).findViewById(R.id.btnSave).getVisibility());
		assertTrue(App.texts(fila(l, 3)).contains("¿Debe construirse un nuevo estadio?"));
		assertTrue(App.texts(fila(l, 4)).contains("Quien ganara la liga local"));
		assertEquals(3002, elige(main, l, 1).getIntExtra("identificador", 0));

		// Home is pressed twice so a rebuilt front page is checked again, strip and row 15 block
		// included, after a first return.
		for (int k = 0; k < 2; k++) {
			main.findViewById(R.id.btnHome).performClick();
			l = lista(main, PRIMERA);
			assertEquals("http://www.periodico.example/especiales/futbol.htm", tira(main, fila(l, 7), R.id.fragmentFeature2));
			assertEquals(2, toca(main, App.find(fila(l, 15), "Detienen a dos por robo a comercio")).getIntExtra("tipoNota", 0));
		}
	}

	@Test
	public void busqueda() {
		ImparcialActivity main = inicio();
		EditText caja = main.findViewById(R.id.txtBuscar);
		// The box has the focus when the user types in it.
		shadowOf(main).setCurrentFocus(caja);
		main.findViewById(R.id.btnBuscar).performClick();
		// An empty box gives a toast and starts no search.
		assertEquals("El campo de búsqueda está vacío", ShadowToast.getTextOfLatestToast());
		caja.setText("FERIA");
		main.findViewById(R.id.btnBuscar).performClick();
		ListView l = lista(main, "Inicia la Feria del Libro en la plaza principal");
		// The search for FERIA returns one note, 1004, whose intent carries its plain address in
		// the url extra.
		assertEquals(1, l.getAdapter().getCount());
		Intent nota = elige(main, l, 0);
		assertEquals(1004, nota.getIntExtra("identificador", 0));
		assertEquals("http://www.periodico.example/movil/notas/1004.htm", nota.getStringExtra("url"));
		// "Siguiente" goes on to the section's note after it.
		Activity detalle = App.start(nota);
		// Next on the search result steps to 1005.
		detalle.findViewById(R.id.NotaSig).performClick();
		assertEquals("https://www.periodico.example/movil/notas/1005.htm?luzbaja=0",
				shadowOf((WebView) detalle.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The front-page blocks and Más Vistas shown in a container; Más Vistas also when the sections cannot be read. */
	@Test
	public void fragmentosEnUnContenedor() {
		ImparcialActivity main = inicio();
		View marco = main.findViewById(R.id.content_frame);
		MasVistasActivity masVistas = new MasVistasActivity();
		Bundle seccion = new Bundle();
		// Más Vistas reads the section to show from the IdSeccion argument.
		seccion.putInt("IdSeccion", 2);
		masVistas.setArguments(seccion);
		// The sections list is cleared so Más Vistas must download it, and that download goes to
		// the unreachable port.
		SeccionesParser.seccionesList = null;
		String puerto = System.getProperty("http.proxyPort");
		// Nothing answers on this port, so the download of the sections fails.
		System.setProperty("http.proxyPort", "1");
		try {
			for (Fragment f : new Fragment[] { new LoCurioso_Portada(), new Policiaca_Portada(),
					new MasVistasMasComentadas_List_Fragment(), masVistas }) {
				// commitNow runs the swap at once, so each fragment's view exists and must be
				// attached to content_frame.
				main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
				assertSame(marco, f.getView().getParent());
			}
		} finally {
			// The proxy port is restored even when an assertion fails, so later tests reach the
			// server again.
			System.setProperty("http.proxyPort", puerto);
		}
		// After the port is restored, Más Vistas still fills its list, though its sections could
		// not be read.
		lista(main, "Abren convocatoria para becas municipales");
	}

	/** A live note and a related note's photo leave the note's fields in step; an empty team id is skipped. */
	@Test
	public void lectores() throws Exception {
		// The parser keeps its lists in static state, so it is cleared before and after reading.
		NotasParser.clearList();
		lee(new NotasParser(), "<notas><nota><identificador>7001</identificador><titulo>En vivo: sesión de Cabildo</titulo>"
				+ "<envivo>1</envivo><foto>http://cdn-img.example/fotos/7001.png</foto><numcomentarios>2</numcomentarios><relacionados>"
				+ "<nota><identificador>7101</identificador><titulo>Orden del día</titulo><idseccion>0</idseccion>"
				+ "<foto>http://cdn-img.example/fotos/7101.png</foto><numcomentarios>1</numcomentarios></nota></relacionados></nota></notas>");
		// The related note carries its own photo and comment count, yet the main lists hold one
		// entry each, the live note's.
		assertEquals(Arrays.asList("http://cdn-img.example/fotos/7001.png"), NotasParser.getList().getUrlFoto());
		assertEquals(Arrays.asList(2), NotasParser.getList().getNumCom());
		assertEquals("Orden del día", NotasParser.getListRelacionadas().get(0).Titulo);
		NotasParser.clearList();

		// The empty home-team id is skipped while the visiting id is still read as 12.
		lee(new MarcadoresParser(), "<deportes><deporte Nombre=\"Béisbol\"><partido><IdEquipoLocal></IdEquipoLocal>"
				+ "<IdEquipoVisita>12</IdEquipoVisita><EquipoLocal>Naranjeros</EquipoLocal></partido></deporte></deportes>");
		Partido p = MarcadoresParser.listadoMarcadores.get(0).listadoPartidos.get(0);
		assertEquals(12, p.IdEquipoVisita);
		assertEquals("Naranjeros", p.EquipoLocal);
	}

	static void lee(DefaultHandler lector, String xml) throws Exception {
		// The string is fed straight to a SAX parser with the given handler, so no network is
		// involved.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), lector);
	}
}
