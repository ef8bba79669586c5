/*
 * Robolectric tests that drive the article screen opened from the front page: stepping with
 * previous and next, picking from the dropped-down list of notes, fullscreen video, the share and
 * comments intents, and the favourite and offline toggles, checked against DbAdapter. Each test
 * builds the front page with NewsTest.inicio and captures the intent a tap would start with elige,
 * toca or siguiente. App.start then runs that intent as the article screen. The url and icono
 * helpers read back, from Robolectric shadows, what the screen last loaded or showed, and
 * pantallaCompleta is also used by NewsSavedTest.
 */
package TorriRen.Frontera;

import static TorriRen.Frontera.NewsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Parsers.NotasParser;
import host.App;
import host.StubServer;

/** The article and its comments page. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

	/**
	 * Runs once, before the first test of the class, so the stub server is up before any test
	 * calls inicio.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Reads the URL most recently passed to the WebView's load call from its shadow, without
	 * waiting for any page to load, so it reflects a button tap at once.
	 */
	static String url(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/**
	 * Gives the resource id the ImageView's current drawable was created from, which is how a test
	 * tells which icon a toggle set.
	 */
	static int icono(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The page's fullscreen view goes when the page leaves fullscreen. */
	static void pantallaCompleta(Activity a) {
		// Fullscreen is handled by the chrome client the screen installed on its webview, not by
		// the activity.
		WebChromeClient cliente = ((WebView) a.findViewById(R.id.webview)).getWebChromeClient();
		View video = new View(a);
		// The empty lambda is the callback the client may call to leave fullscreen; only where the
		// view gets attached is checked here.
		cliente.onShowCustomView(video, () -> {});
		// While in fullscreen the client must have put the given view inside the relativeView
		// container.
		assertSame(a.findViewById(R.id.relativeView), video.getParent());
		cliente.onHideCustomView();
		assertNull(video.getParent());
	}

	@Test
	public void articulo() {
		// Builds the front page afresh for this test.
		ImparcialActivity main = inicio();
		// Row 1 of the front list is note 1002; the captured intent is started as the article
		// screen.
		Activity nota = App.start(elige(main, main.findViewById(R.id.list), 1));
		// luzbaja=0 because night mode was never switched on; comentarios shows the value 1.
		assertEquals("https://www.periodico.example/movil/notas/1002.htm?luzbaja=0", url(nota, R.id.webview));
		View ant = nota.findViewById(R.id.NotaAnt), sig = nota.findViewById(R.id.NotaSig);
		// Previous is shown because 1002 is not the first note of the list it came from.
		assertEquals(View.VISIBLE, ant.getVisibility());
		// Stepping back reaches 1001, the first note, so previous hides and next stays visible.
		ant.performClick();
		assertEquals("https://www.periodico.example/movil/notas/1001.htm?luzbaja=0", url(nota, R.id.webview));
		assertEquals(View.INVISIBLE, ant.getVisibility());
		assertEquals(View.VISIBLE, sig.getVisibility());

		nota.findViewById(R.id.btn_desplegarNotas).performClick();
		ListView otras = nota.findViewById(R.id.listViewNoticias);
		assertEquals(View.VISIBLE, otras.getVisibility());
		// The dropped-down list holds the six notes of the list the article was opened from.
		assertEquals(6, otras.getCount());
		// Position 5 is the last of the six, note 1006; picking it loads that note and closes the
		// list.
		otras.performItemClick(null, 5, 5);
		assertEquals("https://www.periodico.example/movil/notas/1006.htm?luzbaja=0", url(nota, R.id.webview));
		assertEquals(View.INVISIBLE, otras.getVisibility());
		// Next and previous step from the pick: the last note has no next.
		assertEquals(View.INVISIBLE, sig.getVisibility());
		assertEquals(View.VISIBLE, ant.getVisibility());
		// The article screen's webview must hand its fullscreen view in and out of the layout.
		pantallaCompleta(nota);

		// Share and comments follow the pick.
		nota.findViewById(R.id.Enviar).performClick();
		// The share tap starts a chooser, and the send intent itself travels in its EXTRA_INTENT;
		// siguiente takes that chooser from the queue.
		Intent envio = siguiente(nota).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Gana equipo local el torneo regional de béisbol", envio.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the note's plain address, with no luzbaja query.
		assertEquals("http://www.periodico.example/movil/notas/1006.htm", envio.getStringExtra(Intent.EXTRA_TEXT));
		nota.findViewById(R.id.Comentarios).performClick();
		// The comments intent carries the comments page for the note picked, 1006, not the note
		// first opened.
		assertEquals("http://www.periodico.example/movil/notas/1006-facebook.htm", siguiente(nota).getStringExtra("urlComentarios"));

		// The test opens its own DbAdapter to check the rows the screen writes.
		DbAdapter db = new DbAdapter(nota).open();
		// The first tap adds a favourite row for 1006 and sets icon_star; the second tap removes
		// the row and restores star.
		nota.findViewById(R.id.btnFavoritos).performClick();
		assertEquals(1, db.fetchFavorito(1006).getCount());
		assertEquals(R.drawable.icon_star, icono(nota, R.id.btnFavoritos));
		nota.findViewById(R.id.btnFavoritos).performClick();
		assertEquals(0, db.fetchFavorito(1006).getCount());
		assertEquals(R.drawable.star, icono(nota, R.id.btnFavoritos));
		// The letraChica button toggles the offline copy in the same way, switching between
		// save_red and icon_reducir.
		nota.findViewById(R.id.letraChica).performClick();
		assertEquals(1, db.fetchNotaOffline(1006).getCount());
		assertEquals(R.drawable.save_red, icono(nota, R.id.letraChica));
		nota.findViewById(R.id.letraChica).performClick();
		assertEquals(0, db.fetchNotaOffline(1006).getCount());
		assertEquals(R.drawable.icon_reducir, icono(nota, R.id.letraChica));
	}

	/** A step moves the star, share and comments to the note shown. */
	@Test
	public void pasoSiguiente() {
		ImparcialActivity main = inicio();
		Activity nota = App.start(elige(main, main.findViewById(R.id.list), 1));
		// Next from 1002 loads 1003.
		nota.findViewById(R.id.NotaSig).performClick();
		assertEquals("https://www.periodico.example/movil/notas/1003.htm?luzbaja=0", url(nota, R.id.webview));
		nota.findViewById(R.id.btnFavoritos).performClick();
		// The favourite lands on 1003, the note shown after the step, not on 1002 that opened the
		// screen.
		assertEquals(1, new DbAdapter(nota).open().fetchFavorito(1003).getCount());
		nota.findViewById(R.id.Enviar).performClick();
		Intent envio = siguiente(nota).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.periodico.example/movil/notas/1003.htm", envio.getStringExtra(Intent.EXTRA_TEXT));
		nota.findViewById(R.id.Comentarios).performClick();
		Intent com = siguiente(nota);
		assertEquals("http://www.periodico.example/movil/notas/1003-facebook.htm", com.getStringExtra("urlComentarios"));
		// A missing IdNota extra would read as 0 and fail here.
		assertEquals(1003, com.getIntExtra("IdNota", 0));
	}

	@Test
	public void comentarios() {
		ImparcialActivity main = inicio();
		// At night the article and its comments ask for the dark page.
		main.getSharedPreferences("UserLogin", 0).edit().putBoolean("modoNocturno", true).commit();
		// The preference is written before the article starts; row 2 is note 1003, so its URL
		// carries luzbaja=1.
		Activity nota = App.start(elige(main, main.findViewById(R.id.list), 2));
		assertEquals("https://www.periodico.example/movil/notas/1003.htm?luzbaja=1", url(nota, R.id.webview));
		nota.findViewById(R.id.Comentarios).performClick();
		Activity com = App.start(siguiente(nota));
		// The comments screen appends the same luzbaja=1 to the comments page it loads.
		assertEquals("http://www.periodico.example/movil/notas/1003-facebook.htm?luzbaja=1", url(com, R.id.webView));
		assertEquals("Comentarios", ((TextView) com.findViewById(R.id.txtNombreSeccion)).getText());
		// The comments screen shows its own title and hides the menu button.
		assertEquals(View.INVISIBLE, com.findViewById(R.id.btnMenu).getVisibility());
		// A link with no host, such as a mail link, does not stop the page.
		WebView web = com.findViewById(R.id.webView);
		// A true result means the webview itself does not go on to load the link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:redaccion@periodico.example"));
		com.findViewById(R.id.btnRegresar).performClick();
		// The back button finishes the comments screen.
		assertTrue(com.isFinishing());
	}

	/** The favourite and offline toggles find the note in the list it came from. */
	@Test
	public void guardarDesdeCadaLista() {
		ImparcialActivity main = inicio();
		ListView l = main.findViewById(R.id.list);
		// Insertion order is kept so the column, whose pass clears the parser's list, is handled
		// after all the other entries.
		Map<Intent, String> notas = new LinkedHashMap<>();
		notas.put(elige(main, l, 1), "Reabren cruce peatonal en la línea internacional");
		// Rows 14 and 15 are blocks whose titles take no taps, so toca climbs to the clickable
		// parent.
		notas.put(toca(main, App.find(fila(l, 14), "Perro viaja 30 kilómetros para volver a casa")), "Perro viaja 30 kilómetros para volver a casa");
		notas.put(toca(main, App.find(fila(l, 15), "Detienen a dos por robo a comercio")), "Detienen a dos por robo a comercio");
		ListView top = fila(l, 8).findViewById(R.id.masvistasmascomentadas_item_list);
		// Row 8 holds the Más Vistas and Más Comentadas tabs over one shared list; a tab is chosen
		// before its item is tapped.
		App.find(fila(l, 8), "MÁS VISTAS").performClick();
		top.performItemClick(null, 2, 2);
		notas.put(siguiente(main), "Abren convocatoria para becas municipales");
		App.find(fila(l, 8), "MÁS COMENTADAS").performClick();
		top.performItemClick(null, 0, 0);
		// Item 0 of Más Comentadas has the same title as the row 1 pick, so the map holds that
		// note from two lists.
		notas.put(siguiente(main), "Reabren cruce peatonal en la línea internacional");
		notas.put(toca(main, App.find(fila(l, 0), "Así se repartirá el gasto por colonia")), "Así se repartirá el gasto por colonia");
		// The columns carousel is in the last row of the front list; setCurrentItem with false
		// skips the animation.
		ViewPager columnas = fila(l, l.getCount() - 1).findViewById(R.id.carousel_columnas_pager);
		columnas.setCurrentItem(2, false);
		((Fragment) columnas.getAdapter().instantiateItem(columnas, 2)).getView().performClick();
		notas.put(siguiente(main), "Desde la frontera");

		DbAdapter db = new DbAdapter(main).open();
		for (Map.Entry<Intent, String> n : notas.entrySet()) {
			// The last, a column, as after a front page whose feed did not load.
			if (n.getKey().getIntExtra("tipoNota", 0) == 3)
				NotasParser.clearList();
			Activity nota = App.start(n.getKey());
			int id = n.getKey().getIntExtra("identificador", 0);
			// Next and previous stay within the list sent along.
			int index = n.getKey().getIntExtra("index", -1);
			// The id at the sent index of idnotas must be the note itself, which is what keeps
			// next and previous within the list it came from.
			assertEquals(id, (int) n.getKey().getIntegerArrayListExtra("idnotas").get(index));
			nota.findViewById(R.id.btnFavoritos).performClick();
			nota.findViewById(R.id.letraChica).performClick();
			// Column 1 of each row holds the title, so both saves must have found the note in the
			// list the intent came from.
			assertEquals(n.getValue(), db.fetchFavorito(id).getString(1));
			assertEquals(n.getValue(), db.fetchNotaOffline(id).getString(1));
			// A note can appear twice in the map, and a toggle on a note already saved removes it,
			// so each pass deletes both rows it added.
			db.deleteFavorito(id);
			db.deleteNotaOffline(id);
		}
	}
}
