/*
 * Robolectric tests of the app shell. They cover the first-run notification setup, drawer
 * navigation and Back handling, recreation, a start that opens a note, the feature strips,
 * ItemMenu touch handling, the settings screen with night mode, and a run with no push service.
 * Most tests start through inicio, which marks the setup as done so the launcher ends on
 * ImparcialActivity. They then reach screens with menu and tocar and read the shown fragment with
 * pantalla. Every helper that changes the UI lets the main looper run and the window draw, because
 * the drawer only moves as frames are drawn.
 */
package TorriRen.Frontera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import TorriRen.Frontera.Controles.ItemMenu;
import TorriRen.Frontera.Controles.OnItemMenuClicked;
import host.App;
import host.Notificaciones;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@BeforeClass
	public static void server() throws Exception {
		host.StubServer.start();
	}

	@After
	public void servidorEnServicio() {
		// The static flag survives between tests, so the server is set back to answering after
		// each one.
		Notificaciones.fueraDeServicio = false;
	}

	static SharedPreferences prefs(String nombre) {
		// Application-wide preferences, the same files the activities read by name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE);
	}

	/** Starts the launcher as a later run does (settings already sent) and follows it to the main screen. */
	static ImparcialActivity inicio() {
		// Committed before launch, so the launcher already sees setup as done and skips the
		// settings screen.
		prefs("UserLogin").edit().putString("ConfigNotificaciones", "ok").commit();
		return (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
	}

	static Fragment pantalla(ImparcialActivity main) {
		// One 100-step pass lets pending fragment transactions run before content_frame is read.
		esperar(main, 100);
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Lets time pass while the window draws its frames (the drawer slides as it is drawn). */
	static void esperar(Activity a, long ms) {
		// A throwaway 320×480 bitmap that serves only as the draw target, so the decor view runs
		// its draw pass each step.
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Time advances in 100-step slices with one draw each. For example, ms 800 gives 8 slices,
		// 150 gives 2, and 0 gives none.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			a.getWindow().getDecorView().draw(c);
		}
	}

	/** Taps the drawer row: a group by title, or a child of the group. */
	static void tocar(ImparcialActivity main, String titulo, int hijo) {
		ExpandableListView lista = main.findViewById(R.id.left_drawer);
		// Each group whose title equals the one given is clicked. A negative hijo packs the group
		// position, otherwise the child position, and getFlatListPosition turns that into the row
		// index performItemClick needs.
		for (int i = 0; i < lista.getExpandableListAdapter().getGroupCount(); i++)
			if (titulo.equals(lista.getExpandableListAdapter().getGroup(i)))
				lista.performItemClick(null, lista.getFlatListPosition(hijo < 0
						? ExpandableListView.getPackedPositionForGroup(i)
						: ExpandableListView.getPackedPositionForChild(i, hijo)), i);
		// Gives the drawer time to slide shut after the tap.
		esperar(main, 800);
	}

	/** The screen's menu button opens the drawer. */
	static void menu(ImparcialActivity main) {
		// The button is looked up in the current fragment's view, so every screen reached this way
		// must have a btnMenu.
		pantalla(main).getView().findViewById(R.id.btnMenu).performClick();
		esperar(main, 800);
		assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
	}

	static int fondo(View v) {
		// Only for views whose background is a plain ColorDrawable; any other background fails the
		// cast.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static String dialogo() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when there is no dialog or it is hidden, otherwise "title: message", as in
		// the "Aviso: ..." string checked in the first test.
		return d == null || !d.isShowing() ? "" : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	static Switch interruptor(Activity conf, String seccion) {
		// Finds the row label with that text, then the chkSeccion switch in the same parent, so
		// the label and the switch must be siblings.
		return ((View) App.find(conf.findViewById(R.id.lstSecciones), seccion).getParent()).findViewById(R.id.chkSeccion);
	}

	static int imagen(Activity a, int boton) {
		// The drawable resource the background was built from, compared against the R.drawable
		// selected images.
		return shadowOf(a.findViewById(boton).getBackground()).getCreatedFromResId();
	}

	@Test
	public void primeraVezEnviaLaConfiguracionYLuegoAbreLaPortada() {
		// Cleared so the stored settings below come only from this test. No ConfigNotificaciones
		// is set, so the launcher stops at the settings screen.
		Notificaciones.configuraciones.clear();
		Activity conf = App.follow(App.start(App.launcherIntent()), 60000);
		assertTrue(conf instanceof ConfiguraNotificacionesPaso2);
		List<String> textos = App.texts(conf.getWindow().getDecorView());
		assertTrue(textos.containsAll(List.of("Alta", "Baja", "Nada", "Modo nocturno", "Portada", "Local", "Deportes")));
		// By default the Alta priority is selected and all three sections are on.
		assertEquals(R.drawable.btn_alta_sel, imagen(conf, R.id.btnAlta));
		for (String s : List.of("Portada", "Local", "Deportes"))
			assertTrue(interruptor(conf, s).isChecked());

		// A server that does not answer "ok": the notice, nothing saved, the screen stays.
		Notificaciones.fueraDeServicio = true;
		App.find(conf.getWindow().getDecorView(), "Terminar").performClick();
		App.idleUntil(() -> dialogo().startsWith("Aviso"), 20000);
		assertEquals("Aviso: La información no pudo ser enviada. Intente de nuevo", dialogo());
		// A refused send stores nothing, so ConfigNotificaciones stays empty.
		assertEquals("", prefs("UserLogin").getString("ConfigNotificaciones", ""));
		assertFalse(conf.isFinishing());

		Notificaciones.fueraDeServicio = false;
		App.find(conf.getWindow().getDecorView(), "Terminar").performClick();
		assertTrue(App.follow(conf, 20000) instanceof ImparcialActivity);
		assertTrue(conf.isFinishing());
		// No push id exists on a first run: the settings are stored under an empty id.
		assertEquals(Map.of("criterio", "1", "secciones", "0,2,4", "dispositivo", "1"), Notificaciones.configuraciones.get(""));
		// The three checked sections are sent and saved as "0,2,4". The later settings test shows
		// that Local is 2 and Deportes is 4, which leaves 0 for Portada.
		assertEquals("0,2,4", prefs("UserLogin").getString("seccionesSeleccionadas", ""));

		// The next start goes straight to the main screen.
		assertTrue(App.follow(App.start(App.launcherIntent()), 60000) instanceof ImparcialActivity);
	}

	@Test
	public void elMenuAbreCadaPantallaYAtrasCierraPrimeroLasSecciones() {
		ImparcialActivity main = inicio();
		// Each pair holds a drawer title and the expected screen: a ListViewer's NOMBRE_GRUPO, or
		// else the fragment's class name.
		String[][] grupos = { { "Vídeos", "VIDEOS" }, { "Galerías", "GALERIAS" }, { "Encuestas", "ENCUESTAS" },
				{ "Exprésates", "EXPRESATES" }, { "Reportero Ciudadano", "ReporteroActivity" },
				{ "Clima", "ClimaActivity" }, { "Garita", "GaritasActivity" }, { "Columnas", "ColumnasActivity" },
				{ "Favoritos", "FavoritosActivity" }, { "Sociales Plus", "SOCIALES PLUS" } };
		for (String[] g : grupos) {
			// Tapping an entry closes the drawer, so it is reopened on every pass.
			menu(main);
			tocar(main, g[0], -1);
			Fragment f = pantalla(main);
			assertEquals(g[1], f instanceof ListViewer ? ((ListViewer) f).NOMBRE_GRUPO : f.getClass().getSimpleName());
			assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
		}
		// Noticias opens its list of sections; a section opens its news.
		menu(main);
		// The first tap expands the Noticias group, and the second taps its child at index 2,
		// which opens the news for section 4.
		tocar(main, "Noticias", -1);
		tocar(main, "Noticias", 2);
		assertTrue(pantalla(main) instanceof NoticiasActivity);
		assertEquals(4, pantalla(main).getArguments().getInt("IdSeccion"));

		// In a list screen, Back first closes the open section list, then leaves.
		menu(main);
		tocar(main, "Galerías", -1);
		ListViewer galerias = (ListViewer) pantalla(main);
		// Opening the section picker turns on the darkened mask. The first Back only closes it and
		// the activity stays; the second Back finishes it.
		galerias.btnSeleccionarSeccion.performClick();
		esperar(main, 800);
		assertTrue(galerias.DARKENEDMASK_ON);
		main.onBackPressed();
		esperar(main, 800);
		assertFalse(galerias.DARKENEDMASK_ON);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreadaConUnaListaAbiertaVuelveALaPortada() {
		ImparcialActivity main = inicio();
		menu(main);
		tocar(main, "Vídeos", -1);
		Bundle estado = new Bundle();
		// State saved while the Vídeos list is shown is fed into a new activity, which shows the
		// front-page news instead of the list.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, estado);
		ImparcialActivity otra = Robolectric.buildActivity(ImparcialActivity.class, main.getIntent()).setup(estado).get();
		assertTrue(pantalla(otra) instanceof NoticiasActivity);
	}

	@Test
	public void trasLaNotaDeArranqueInicioMuestraLaPortada() {
		prefs("UserLogin").edit().putString("ConfigNotificaciones", "ok").commit();
		// The extras are strings, yet the first fragment receives IdNota as the int 2001.
		ImparcialActivity main = (ImparcialActivity) App.follow(App.start(App.launcherIntent()
				.putExtra("notaID", "2001").putExtra("seccionID", "2")), 60000);
		assertEquals(2001, pantalla(main).getArguments().getInt("IdNota"));
		// Home replaces the note with the front page: no IdNota, and section 0.
		main.findViewById(R.id.btnHome).performClick();
		Bundle args = pantalla(main).getArguments();
		assertFalse(args.containsKey("IdNota"));
		assertEquals(0, args.getInt("IdSeccion"));
	}

	@Test
	public void lasTirasDeFeaturesEntranEnUnContenedor() {
		ImparcialActivity main = inicio();
		Fragment[] tiras = { new FragmentFeature1(), new FragmentFeature2(), new FragmentFeature3() };
		int[] cuantas = { 2, 1, 1 };
		for (int i = 0; i < tiras.length; i++) {
			// commitNow builds the fragment's view at once, so its list can be read right after.
			// The strips show 2, 1 and 1 rows in order.
			main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tiras[i]).commitNow();
			ListView lista = tiras[i].getView().findViewById(R.id.listView);
			assertEquals(cuantas[i], lista.getAdapter().getCount());
		}
	}

	@Test
	public void unaOpcionTocadaFueraDeSuBotonAvisaSuNumero() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with no attribute set inside a bare Activity. The callback records the NUMTAG it
		// is given.
		ItemMenu opcion = new ItemMenu(a, null);
		Integer[] tocada = { null };
		opcion.NUMTAG = 7;
		opcion.onClicked = new OnItemMenuClicked() {
			public void itemClicked(Integer numTag, Boolean segundoNivel) { tocada[0] = numTag; }
			public void cambiarBoton(Integer origen, Integer destino) { }
		};
		a.setContentView(opcion);
		// Lets layout run so getWidth and getHeight are no longer zero.
		shadowOf(Looper.getMainLooper()).idle();
		// The touch lands on the bottom-right pixel, a down at time 0 and an up at 10, and the
		// callback still receives 7.
		float x = opcion.getWidth() - 1, y = opcion.getHeight() - 1;
		opcion.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		opcion.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(7), tocada[0]);
	}

	@Test
	public void elBotonDeAjustesMuestraLoGuardadoEnviaLosCambiosYLaPantallaSigueElModoNocturno() {
		// Saved state before start: priority 2 and only section "2" (Local).
		prefs("UserLogin").edit().putInt("prioridadNotif", 2).putString("seccionesSeleccionadas", "2").commit();
		ImparcialActivity main = inicio();
		menu(main);
		tocar(main, "Clima", -1);
		ClimaActivity clima = (ClimaActivity) pantalla(main);
		clima.btnRefresh.performClick();
		IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
		// Cleared so the check on conf later sees only activities started from there.
		shadowOf(main).clearNextStartedActivities();
		// Opened from Clima, the settings screen is not a first run. Robolectric does not launch
		// it, so the test starts the captured intent itself.
		assertFalse(pedido.intent.getBooleanExtra("primeraVez", true));
		Activity conf = App.start(pedido.intent);
		assertEquals(R.drawable.btn_baja_sel, imagen(conf, R.id.btnBaja));
		assertFalse(interruptor(conf, "Portada").isChecked());
		assertTrue(interruptor(conf, "Local").isChecked());
		assertFalse(interruptor(conf, "Deportes").isChecked());

		// Choosing Nada, turning on Deportes and enabling night mode; night mode is saved and
		// repaints the screen at once.
		conf.findViewById(R.id.btnNada).performClick();
		interruptor(conf, "Deportes").performClick();
		((Switch) conf.findViewById(R.id.chkModoNocturno)).performClick();
		assertTrue(prefs("UserLogin").getBoolean("modoNocturno", false));
		assertEquals(Color.BLACK, fondo(conf.findViewById(R.id.lyMain)));
		App.find(conf.getWindow().getDecorView(), "Terminar").performClick();
		App.idleUntil(conf::isFinishing, 20000);
		// The send is keyed by "" again. Nada sends criterio "0" and stores prioridadNotif 3, and
		// Local plus Deportes give "2,4".
		assertEquals("0", Notificaciones.configuraciones.get("").get("criterio"));
		assertEquals("2,4", Notificaciones.configuraciones.get("").get("secciones"));
		assertEquals(3, prefs("UserLogin").getInt("prioridadNotif", 0));
		// Not a first run: no second main screen.
		assertNull(shadowOf(conf).getNextStartedActivity());

		// Even a cancelled result makes Clima repaint black and reload its page with luzbaja=1.
		shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Color.BLACK, fondo(clima.lyMain));
		assertTrue(shadowOf(clima.webView).getLastLoadedUrl().endsWith("/Clima/HomeMovil.aspx?luzbaja=1"));
	}

	@Test
	public void conModoNocturnoLasPantallasSonNegras() {
		// Set before start, so the main layout, the front page, the Vídeos list and its section
		// list all start black, and Garita loads its page with luzbaja=1.
		prefs("UserLogin").edit().putBoolean("modoNocturno", true).commit();
		ImparcialActivity main = inicio();
		assertEquals(Color.BLACK, fondo(main.lyMainLayout));
		assertEquals(Color.BLACK, fondo(pantalla(main).getView()));
		menu(main);
		tocar(main, "Vídeos", -1);
		ListViewer videos = (ListViewer) pantalla(main);
		assertEquals(Color.BLACK, fondo(videos.getView()));
		assertEquals(Color.BLACK, fondo(videos.mListViewSecciones));
		menu(main);
		tocar(main, "Garita", -1);
		GaritasActivity garitas = (GaritasActivity) pantalla(main);
		assertTrue(shadowOf(garitas.webView).getLastLoadedUrl().endsWith("/Garitas/HomeMovil.aspx?luzbaja=1"));
	}

	@Test
	public void sinServicioDePushNadaSeGuardaYLaPortadaSigue() {
		ImparcialActivity main = inicio();
		// The registrations run on the app's serial background queue before the front page loads.
		ListView portada = pantalla(main).getView().findViewById(R.id.list);
		// Once the front page has rows, the registrations queued before it have run, so the checks
		// below see their outcome.
		App.idleUntil(() -> portada.getAdapter().getCount() > 0, 30000);
		assertNotNull(main.gcm);
		// gcm exists, but no registration_id is saved, the server holds no registration, and the
		// app carries on to the front page.
		assertFalse(prefs("ImparcialActivity").contains("registration_id"));
		assertTrue(Notificaciones.registros.isEmpty());
		assertFalse(main.isFinishing());
		assertTrue(pantalla(main) instanceof NoticiasActivity);
	}
}
