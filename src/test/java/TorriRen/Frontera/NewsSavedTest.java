/*
 * Robolectric tests for the favourites list reached from the drawer and for notes saved for
 * offline reading. favoritos marks two notes from their article screens, opens them from the
 * drawer's list and unmarks one there. guardadas saves notes from the front page's own save
 * buttons, then clears the active network so the launcher lands on FueraLinea. There the offline
 * article loads from the webview cache, and removing a note updates both the list and the
 * database.
 */
package TorriRen.Frontera;

import static TorriRen.Frontera.NewsArticleTest.*;
import static TorriRen.Frontera.NewsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import TorriRen.Frontera.Database.DbAdapter;
import host.App;
import host.StubServer;

/** Favourites and the notes saved for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class NewsSavedTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once, before the first test of the class.
		StubServer.start();
	}

	static ListView favoritos(ImparcialActivity main, String texto) {
		ExpandableListView menu = main.findViewById(R.id.left_drawer);
		// The drawer is an ExpandableListView, so the FAVORITOS group is turned into its flat row
		// position before the click; lista then waits for a title to show.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(ImparcialActivity.FAVORITOS)), 0);
		return lista(main, texto);
	}

	@Test
	public void favoritos() {
		ImparcialActivity main = inicio();
		// Rows 1 and 2 are each marked from their own article screen.
		for (int pos = 1; pos <= 2; pos++)
			App.start(elige(main, main.findViewById(R.id.list), pos)).findViewById(R.id.btnFavoritos).performClick();
		ListView l = favoritos(main, "Reabren cruce peatonal en la línea internacional");
		assertTrue(App.texts(l).contains("Llega frente frío con lluvias ligeras"));
		assertEquals(2, l.getAdapter().getCount());

		// Position 0 of the favourites list is note 1002, the row 1 pick.
		Activity nota = App.start(elige(main, l, 0));
		assertEquals("https://www.periodico.example/movil/notas/1002.htm?luzbaja=0", url(nota, R.id.webview));
		assertEquals(R.drawable.icon_star, icono(nota, R.id.btnFavoritos));
		nota.findViewById(R.id.btnFavoritos).performClick();
		// After the star is turned off, the helper waits for the other title, and only that note
		// is left.
		l = favoritos(main, "Llega frente frío con lluvias ligeras");
		assertEquals(1, l.getAdapter().getCount());
	}

	@Test
	public void guardadas() {
		ImparcialActivity main = inicio();
		ListView l = main.findViewById(R.id.list);
		View guardar = fila(l, 1).findViewById(R.id.btnSave);
		guardar.performClick();
		// The save button shows its state through its background, save_red once saved.
		assertEquals(R.drawable.save_red, shadowOf(guardar.getBackground()).getCreatedFromResId());
		View policiaca = App.find(fila(l, 15), "Detienen a dos por robo a comercio");
		while (!policiaca.hasOnClickListeners()) policiaca = (View) policiaca.getParent();
		policiaca.findViewById(R.id.btnSave).performClick();
		guardar = fila(l, 2).findViewById(R.id.btnSave);
		// Two taps on row 2 save and then unsave it, so only the row 1 and row 15 notes stay
		// saved.
		guardar.performClick();
		guardar.performClick();
		assertEquals(R.drawable.save, shadowOf(guardar.getBackground()).getCreatedFromResId());

		// With no network the launcher opens the saved notes.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, following the launcher for up to ten seconds ends on FueraLinea
		// rather than the front page.
		Activity fuera = App.follow(App.start(App.launcherIntent()), 10000);
		assertEquals(FueraLinea.class, fuera.getClass());
		ListView g = fuera.findViewById(R.id.list);
		// The offline list fills asynchronously, so the test idles until the row 15 note appears
		// and then expects exactly the two saved notes.
		App.idleUntil(() -> App.texts(g).contains("Detienen a dos por robo a comercio"), 5000);
		assertEquals(2, g.getCount());

		Activity nota = App.start(elige(fuera, g, 0));
		assertEquals(NoticiasDetalleOffLineActivity.class, nota.getClass());
		assertEquals("https://www.periodico.example/movil/notas/1002.htm?luzbaja=0", url(nota, R.id.webview));
		// The offline article reads from the webview cache first and only falls back to the
		// network.
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, ((WebView) nota.findViewById(R.id.webview)).getSettings().getCacheMode());
		pantallaCompleta(nota);

		// Unsaving from the offline list removes the row at once and deletes the 1002 offline
		// record.
		fila(g, 0).findViewById(R.id.btnSave).performClick();
		assertEquals(1, g.getAdapter().getCount());
		assertEquals(0, new DbAdapter(fuera).open().fetchNotaOffline(1002).getCount());
	}
}
