/*
 * Robolectric tests drive the EdicionImpresa page reader against the server that host.StubServer
 * starts once for the class. Each test opens the reader through abrir, clicks its buttons and list
 * items, and waits in cargada for the loading dialog to close before checking adapters, flags and
 * images. Expected page images are found by decoding the file under stubs/www that matches a URL
 * and sampling one fixed pixel, which is compared with the same pixel of the bitmap shown in the
 * pager. URLs are built from fecha, so they match the date the reader asks for on the day the
 * tests run.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import TorriRen.Frontera.Parsers.SeccionEdicionImpresaPaginasParser;
import host.App;
import host.Reportero;

@RunWith(RobolectricTestRunner.class)
public class EdicionImpresaTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test in the class; every test loads sections, supplements and page
		// images from this server.
		host.StubServer.start();
	}

	@Test
	public void abreLasPaginasDeLaPrimeraSeccionDeHoy() throws Exception {
		EdicionImpresa e = abrir().get();
		// The order matters: later tests pick sections by position, with 0 for GENERAL and 1 for
		// Nogales.
		assertEquals(Arrays.asList("GENERAL", "Nogales", "Deportes"), items(e.mListSecciones.getAdapter()));
		assertEquals(2, e.mViewPager.getAdapter().getCount());
		// A page URL joins the date as yyyyMMdd, the section name and the 1-based page number, so
		// page index 0 of GENERAL is ..._GENERAL_1.jpg.
		assertEquals("http://cdn-img.example/" + fecha() + "_GENERAL_1.jpg", adapter(e).mUrls.get(0));
		// The page image, then its Z variant in its place.
		esperarColor(e, pixel("cdn-img.example/FECHA_GENERAL_1Z.jpg"));
		// While hidden, the top bar sits above the screen, moved up by its own height, so
		// translationY equals minus its height.
		assertFalse(e.TOPBAR_IS_VISIBLE);
		assertEquals(-e.topBar.getHeight(), e.topBar.getTranslationY(), 0);
		// Each tap on the page image toggles the top bar: the first shows it at translation 0 and
		// the second hides it again.
		tocar(adapter(e).mImages.get(0));
		assertTrue(e.TOPBAR_IS_VISIBLE);
		assertEquals(0, e.topBar.getTranslationY(), 0);
		tocar(adapter(e).mImages.get(0));
		assertFalse(e.TOPBAR_IS_VISIBLE);
	}

	@Test
	public void eligeUnaSeccion() throws Exception {
		EdicionImpresa e = abrir().get();
		e.btnSecciones.performClick();
		// Opening the section list darkens the rest of the screen, and picking an item clears the
		// mask once the load ends.
		assertTrue(e.DARKENEDMASK_ON);
		shadowOf(e.mListSecciones).performItemClick(1);
		cargada(e);
		assertFalse(e.DARKENEDMASK_ON);
		// Nogales has three pages, so index 1 holds page 2.
		assertEquals("http://cdn-img.example/" + fecha() + "_Nogales_2.jpg", adapter(e).mUrls.get(1));
		esperarColor(e, pixel("cdn-img.example/FECHA_Nogales_1Z.jpg"));
	}

	/**
	 * From the last page of a longer section, a shorter one opens on its first page.
	 * While it loads, the reader keeps the pages of the section it shows.
	 */
	@Test
	public void deUnaSeccionLargaAOtraMasCorta() throws Exception {
		EdicionImpresa e = abrir().get();
		e.btnSecciones.performClick();
		shadowOf(e.mListSecciones).performItemClick(1);
		cargada(e);
		assertEquals(3, e.mViewPager.getAdapter().getCount());
		// This jumps without animation to index 2, a page the two-page GENERAL section does not
		// have.
		e.mViewPager.setCurrentItem(2, false);
		e.btnSecciones.performClick();
		shadowOf(e.mListSecciones).performItemClick(0);
		// The new section has been read in the background, and is not shown yet.
		long fin = System.currentTimeMillis() + 10000;
		// Polls what the parser's getList returns until it holds two pages or ten seconds pass;
		// the extra 300 ms gives the background task time to finish after that.
		while (new SeccionEdicionImpresaPaginasParser().getList().getPagina().size() != 2 && System.currentTimeMillis() < fin)
			Thread.sleep(20);
		Thread.sleep(300);
		e.btnVista.performClick();
		// The load has not been shown yet, so the page view still gets Nogales' three pages.
		assertEquals(3, shadowOf(e).getNextStartedActivityForResult().intent.getStringArrayListExtra("PAGINAS").size());
		cargada(e);
		// Once shown, the shorter section opens on its first page: both the pager position and
		// PAGINA_ACTUAL are reset to 0.
		assertEquals(2, e.mViewPager.getAdapter().getCount());
		assertEquals(0, e.mViewPager.getCurrentItem());
		assertEquals(0, e.PAGINA_ACTUAL);
	}

	@Test
	public void eligeUnaFechaYUnaSinEdicion() throws Exception {
		EdicionImpresa e = abrir().get();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		e.btnFecha.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker range runs from 2008-09-12 to today as fecha computes it.
		assertEquals("20080912", f.format(new Date(d.getDatePicker().getMinDate())));
		assertEquals(fecha(), f.format(new Date(d.getDatePicker().getMaxDate())));
		// DatePicker months are zero-based, so 8 means September and the URL below carries
		// 20150917.
		d.updateDate(2015, 8, 17);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		cargada(e);
		assertEquals("http://cdn-img.example/20150917_GENERAL_1.jpg", adapter(e).mUrls.get(0));
		esperarColor(e, pixel("cdn-img.example/FECHA_GENERAL_1Z.jpg"));

		// The server has no edition for 2010-01-01: the reader shows no pages.
		e.btnFecha.performClick();
		d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2010, 0, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		cargada(e);
		// FECHA takes the chosen date even though that edition has no pages; the pager then has no
		// count and no child views.
		assertEquals("20100101", e.FECHA);
		assertEquals(0, e.mViewPager.getAdapter().getCount());
		assertEquals(0, e.mViewPager.getChildCount());
	}

	@Test
	public void eligeUnSuplementoYOtraEdicion() throws Exception {
		EdicionImpresa e = abrir().get();
		e.btnSuplementos.performClick();
		assertEquals(Arrays.asList("Revista Uno", "Deportes Semanal de la Frontera"), items(e.mListSuplementos.getAdapter()));
		shadowOf(e.mListSuplementos).performItemClick(0);
		cargada(e);
		// EN_SECCION false is supplement mode, and the edition list holds that supplement's
		// editions with the newest first.
		assertFalse(e.EN_SECCION);
		assertEquals(Arrays.asList("Septiembre 2015", "Agosto 2015"), items(e.mListEdiciones.getAdapter()));
		String paginas = "http://www.diario.example/RevistasYSuplementos/paginas/revistauno/";
		// Supplement page URLs join the supplement's path, the edition's yyyyMM and pag plus the
		// page number.
		assertEquals(paginas + "201509/pag1.jpg", adapter(e).mUrls.get(0));
		esperarColor(e, pixel("www.diario.example/RevistasYSuplementos/paginas/revistauno/201509/pag1Z.jpg"));

		// In supplement mode the date button lists the editions.
		e.btnFecha.performClick();
		assertTrue(e.DARKENEDMASK_ON);
		shadowOf(e.mListEdiciones).performItemClick(1);
		cargada(e);
		assertEquals(2, e.mViewPager.getAdapter().getCount());
		assertEquals(paginas + "201508/pag1.jpg", adapter(e).mUrls.get(0));
		esperarColor(e, pixel("www.diario.example/RevistasYSuplementos/paginas/revistauno/201508/pag1Z.jpg"));
	}

	@Test
	public void vistaDePaginasLlevaALaElegida() throws Exception {
		EdicionImpresa e = abrir().get();
		e.btnVista.performClick();
		IntentForResult pedido = shadowOf(e).getNextStartedActivityForResult();
		// The page view gets full-size URLs on another host, one for each page of the section, in
		// order.
		String imagenes = "http://www.periodico.example/EdicionDigital/Ediciones/" + fecha() + "/Imagenes/";
		assertEquals(Arrays.asList(imagenes + "GENERAL_1.jpg", imagenes + "GENERAL_2.jpg"),
				pedido.intent.getStringArrayListExtra("PAGINAS"));
		Activity vista = App.start(pedido.intent);
		ListView lista = vista.findViewById(R.id.listView);
		// Each row holds two pages, so a two-page section fits in a single row.
		assertEquals(1, lista.getAdapter().getCount());
		ImageView segunda = lista.getChildAt(0).findViewById(R.id.image2);
		// The second page has to load before the tap, which finishes the view activity and sets
		// its result.
		App.idleUntil(() -> segunda.getDrawable() != null, 30000);
		segunda.performClick();
		assertTrue(vista.isFinishing());
		// The result is passed back to the reader by hand so that it runs its result handling,
		// which moves the pager to the tapped page at index 1.
		shadowOf(e).receiveResult(pedido.intent, shadowOf(vista).getResultCode(), shadowOf(vista).getResultIntent());
		assertEquals(1, e.mViewPager.getCurrentItem());
	}

	/** With an odd page count the last row has one page; a reused row shows nothing beside it. */
	@Test
	public void vistaDeUnaSeccionImpar() throws Exception {
		EdicionImpresa e = abrir().get();
		e.btnSecciones.performClick();
		shadowOf(e.mListSecciones).performItemClick(1);
		cargada(e);
		e.btnVista.performClick();
		Activity vista = App.start(shadowOf(e).getNextStartedActivityForResult().intent);
		ListView lista = vista.findViewById(R.id.listView);
		Adapter a = lista.getAdapter();
		// Nogales' three pages need two rows, and row 1 holds only page 3.
		assertEquals(2, a.getCount());
		View fila = a.getView(0, null, lista);
		ImageView segunda = fila.findViewById(R.id.image2);
		App.idleUntil(() -> segunda.getDrawable() != null, 30000);
		// Binding row 1 into row 0's view hides image2, so page 2 does not stay visible beside
		// page 3.
		assertEquals(View.INVISIBLE, a.getView(1, fila, lista).findViewById(R.id.image2).getVisibility());
	}

	@Test
	public void atrasYMenuCierranPrimeroLaListaYLaSesionSeCierraAlReanudarYPausar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Stores the user id, the device id and an open session for that user and device; the
		// reader must close that session on resume and again on pause.
		app.getSharedPreferences("UserLogin", 0).edit().putInt("idImparcial", 101).commit();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "telefono-1");
		Reportero.sesiones.put(101, new String[] { "telefono-1", "Android" });
		ActivityController<EdicionImpresa> c = abrir();
		// The session map empties once the reader has asked for its session to be closed.
		App.idleUntil(() -> Reportero.sesiones.isEmpty(), 10000);
		Reportero.sesiones.put(101, new String[] { "telefono-1", "Android" });
		c.pause();
		App.idleUntil(() -> Reportero.sesiones.isEmpty(), 10000);
		c.resume();

		EdicionImpresa e = c.get();
		e.btnSuplementos.performClick();
		// With the supplements list open, Back only closes the list and the activity stays open.
		e.onBackPressed();
		assertFalse(e.DARKENEDMASK_ON);
		assertFalse(e.isFinishing());
		e.btnSecciones.performClick();
		e.btnMenu.performClick();
		assertFalse(e.DARKENEDMASK_ON);
		assertFalse(e.isFinishing());
		// With no list open, Menu finishes the activity.
		e.btnMenu.performClick();
		assertTrue(e.isFinishing());
	}

	/** The launcher loads today's sections and the supplements; then the reader opens. */
	static ActivityController<EdicionImpresa> abrir() {
		Activity splash = App.start(App.launcherIntent());
		// The splash screen starts its next activity only after it has loaded the sections and the
		// supplements.
		App.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null, 60000);
		// setup takes the reader through create, start and resume, which starts its first
		// download.
		ActivityController<EdicionImpresa> c = Robolectric.buildActivity(EdicionImpresa.class).setup();
		cargada(c.get());
		return c;
	}

	/** Waits for the download, then lets the animations end. */
	static void cargada(EdicionImpresa e) {
		// mDialog stays up until the download ends, so this waits up to 30 s.
		App.idleUntil(() -> !e.mDialog.isShowing(), 30000);
		// Running the main looper for one more second lets the show and hide animations end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Today's edition as the reader dates it: five hours back. */
	static String fecha() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR, -5);
		// With the clock moved back five hours, the result between midnight and 05:00 is
		// yesterday's date, and from 05:00 on it is today's.
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	static EdicionImpresa.EdicionImpresaPagerAdapter adapter(EdicionImpresa e) {
		return (EdicionImpresa.EdicionImpresaPagerAdapter) e.mViewPager.getAdapter();
	}

	static List<Object> items(Adapter a) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i));
		return l;
	}

	static int color(EdicionImpresa e, int pagina) {
		ImageView v = adapter(e).mImages.get(pagina);
		Drawable d = v == null ? null : v.getDrawable();
		// Only a BitmapDrawable can be sampled; when there is no view, no drawable or another kind
		// of drawable, the result is 0, so esperarColor keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(12, 16) : 0;
	}

	static int pixel(String archivo) throws Exception {
		// The file path mirrors the image URL's host and path, and the same point is sampled, so
		// the two colors are comparable.
		byte[] b = Files.readAllBytes(Paths.get("stubs/www", archivo));
		return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(12, 16);
	}

	static void esperarColor(EdicionImpresa e, int color) {
		// Comparing the color rather than the URL detects when page 0 swaps to its Z image.
		App.idleUntil(() -> color(e, 0) == color, 30000);
	}

	static void tocar(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, count as a tap and not as a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the top bar animation end before the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
