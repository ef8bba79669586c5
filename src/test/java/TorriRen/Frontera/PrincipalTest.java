/*
 * Drives the print-edition viewer end to end under Robolectric against host.StubServer. It opens
 * Principal, picks sections and dates, follows thumbnails, saves an edition to the card and
 * reopens it offline. dia and fecha rebuild the edition date Principal uses, and guardado maps a
 * file name into that date's EdImp folder. mostrada blocks until the pager and its first zoomed
 * page are ready. Some tests set static fields of Principal and SplashScreen directly, so those
 * values carry into the activity under test.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import TorriRen.Frontera.Controles.DownloadAndSaveZ;
import TorriRen.Frontera.Controles.ImageViewTouch;
import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Parsers.SuplementosParser;
import TorriRen.Frontera.Utils.SaxParserHelper;
import host.App;

/** The old print-edition reader, opened as InicioEdicionImpresa opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@BeforeClass
	public static void server() throws Exception {
		host.StubServer.start();
	}

	/** A phone with its card mounted, as the launcher found it. */
	@Before
	public void tarjeta() {
		// Set before every test; guardado's paths all point to this external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashScreen.storageAvailable = true;
	}

	/** The day of the edition Principal opens (four hours back), moved by dias. */
	static Calendar dia(int dias) {
		Calendar c = Calendar.getInstance();
		// The four hours come off first, so shortly after midnight the edition is still the
		// previous day's. For example, at 02:00 this gives yesterday before dias is added.
		c.add(Calendar.HOUR, -4);
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c;
	}

	static String fecha(int dias, String formato) {
		return new SimpleDateFormat(formato).format(dia(dias).getTime());
	}

	static File guardado(String nombre) {
		// A page file lands at <card>/EdImp/<yyyyMMdd>/Imagenes/GENERAL_2.jpg.
		return new File(Environment.getExternalStorageDirectory(), "EdImp/" + fecha(0, "yyyyMMdd") + "/" + nombre);
	}

	static Activity inicio() {
		// Follows whatever activity the launcher opens next, waiting up to 20 seconds. Online that
		// is Principal and offline it is InicioOffline, as the callers cast it.
		return App.follow(App.start(new Intent(RuntimeEnvironment.getApplication(), InicioEdicionImpresa.class)), 20000);
	}

	/** Online, Principal opens the first section of the date. */
	static Principal abrir() {
		Principal p = (Principal) inicio();
		mostrada(p, "GENERAL");
		return p;
	}

	static Principal.EdImpViewPagerAdapter paginas(Principal p) {
		return (Principal.EdImpViewPagerAdapter) p.mainPager.getAdapter();
	}

	/** Waits for the pager of the section, and for its first page's zoom image (Z pages are 200 wide). */
	static ImageViewTouch mostrada(Principal p, String seccion) {
		// Two waits, in order. First the adapter must exist and name this section. Then the id-0
		// view in the pager must hold a 200-wide drawable, which marks the Z image as loaded.
		App.idleUntil(() -> paginas(p) != null && seccion.equals(paginas(p).SeccionSeleccionada), 20000);
		App.idleUntil(() -> {
			ImageViewTouch v = (ImageViewTouch) p.mainPager.findViewById(0);
			return v != null && v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 200;
		}, 20000);
		return (ImageViewTouch) p.mainPager.findViewById(0);
	}

	static void elegir(ListView lista, int pos) {
		// The listener receives a null view, and the id is taken to be equal to the position.
		lista.performItemClick(null, pos, pos);
	}

	static void toque(View v, long t) {
		// A down and an up at one point and instant make a single tap. t is passed in so two taps
		// can be placed 100 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	static void esperar(int ms) {
		// Runs UI work posted with a delay before the next assert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void abreLaPrimeraSeccionDeLaFechaConZoomYBarras() {
		Principal p = (Principal) inicio();
		ImageViewTouch pagina = mostrada(p, "GENERAL");
		// GENERAL has two pages, and page 2 and the Z image of page 1 must already be on the card.
		assertEquals(2, paginas(p).getCount());
		assertTrue(guardado("Imagenes/GENERAL_2.jpg").length() > 0);
		assertTrue(guardado("Imagenes/GENERAL_1Z.jpg").length() > 0);

		// The bars start hidden. One tap shows both, the next tap hides them, and two taps 100 ms
		// apart zoom the page to 2x.
		assertEquals(View.INVISIBLE, Principal.topBar.getVisibility());
		toque(pagina, SystemClock.uptimeMillis());
		esperar(400);
		assertEquals(View.VISIBLE, Principal.topBar.getVisibility());
		assertEquals(View.VISIBLE, Principal.bottomBar.getVisibility());
		toque(pagina, SystemClock.uptimeMillis());
		esperar(400);
		assertEquals(View.INVISIBLE, Principal.topBar.getVisibility());

		long t = SystemClock.uptimeMillis();
		toque(pagina, t);
		toque(pagina, t + 100);
		esperar(400);
		assertEquals(2.0f, pagina.currentZoom, 0f);
	}

	@Test
	public void eligeSeccionYFecha() {
		Principal p = abrir();
		p.btnSecciones.performClick();
		// Position 1 of the three sections is Nogales, whose files use the NogalesPRINCIPAL
		// prefix.
		assertEquals(3, p.mListViewSecciones.getAdapter().getCount());
		elegir(p.mListViewSecciones, 1);
		mostrada(p, "Nogales");
		assertTrue(guardado("Imagenes/NogalesPRINCIPAL_2.jpg").length() > 0);

		p.btnFecha.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar ayer = dia(-1);
		// Confirming yesterday reloads GENERAL with FechaDescargar set to that day, and its pages
		// go into that day's folder.
		d.updateDate(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mostrada(p, "GENERAL");
		assertEquals(fecha(-1, "yyyyMMdd"), paginas(p).FechaDescargar.toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"EdImp/" + fecha(-1, "yyyyMMdd") + "/Imagenes/GENERAL_1.jpg").length() > 0);
	}

	/**
	 * Recreated in supplement mode in a new process (no edition list yet), Principal loads the
	 * list and then shows the supplement's edition, its first page drawn.
	 */
	@Test
	public void reabreEnModoSuplemento() {
		Context app = RuntimeEnvironment.getApplication();
		// What the launcher loads.
		new SaxParserHelper().loadData(SuplementosParser.class, app.getString(R.string.url_suplementos) + "Suplementos.xml");
		// The supplement catalogue parsed above stays loaded, but the static edition list is
		// emptied. Principal therefore has to load the editions itself.
		Principal.listaSuplementoEdiciones.clear();
		Bundle estado = new Bundle();
		estado.putBoolean("EsSeccion", false);
		// setup(estado) passes the bundle to creation and to state restore, so EsSeccion=false
		// reaches Principal as restored state.
		Principal p = Robolectric.buildActivity(Principal.class, new Intent(app, Principal.class).putExtra("Online", true))
				.setup(estado).get();
		App.idleUntil(() -> paginas(p) != null, 20000);
		assertFalse(paginas(p).EsSeccion);
		assertEquals(2, paginas(p).getCount());
		assertEquals("http://www.diario.example/RevistasYSuplementos/paginas/revistauno/201509/pag2.jpg",
				Principal.listaSuplementoPaginas.get(1).get("pagina"));
		App.idleUntil(() -> {
			ImageViewTouch v = (ImageViewTouch) p.mainPager.findViewById(0);
			return v != null && v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() > 0;
		}, 20000);
	}

	/** A Z page whose download breaks off is not kept, so it is not taken for the page later. */
	@Test
	public void zCortadaNoSeGuarda() throws Exception {
		// A one-connection loopback server that promises 5000 bytes, sends 100, waits 300 ms and
		// then closes.
		try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = servidor.accept()) {
					s.getInputStream().read(new byte[4096]);
					OutputStream out = s.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: 5000\r\n\r\n".getBytes());
					out.write(new byte[100]);
					out.flush();
					Thread.sleep(300);
					// Linger on with a timeout of 0 makes the close at the end of
					// try-with-resources reset the connection in the middle of the body.
					s.setSoLinger(true, 0);
				} catch (IOException | InterruptedException e) {
				}
			}).start();
			Principal.Online = true;
			ImageViewTouch v = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
			v.setTag("http://127.0.0.1:" + servidor.getLocalPort() + "/GENERAL_1Z.jpg");
			File z = guardado("Imagenes/GENERAL_9Z.jpg");
			// Raised by hand; the wait below ends once DownloadAndSaveZ lowers it again after the
			// broken download.
			Principal.descargandoPagina = true;
			new DownloadAndSaveZ(z.getPath()).execute(v);
			App.idleUntil(() -> !Principal.descargandoPagina, 20000);
			// File.length() gives 0 both for a missing file and for an empty one. Either way, none
			// of the 100 received bytes were kept under the Z name.
			assertEquals(0, z.length());
		}
	}

	@Test
	public void miniaturasLlevanALaPagina() {
		Principal p = abrir();
		p.btnPaginas.performClick();
		// Kept so the result from ListaPaginas can be delivered back to Principal against this
		// same request.
		Intent pedido = shadowOf(p).peekNextStartedActivityForResult().intent;
		ListaPaginas l = (ListaPaginas) App.follow(p, 5000);
		// Thumbnails come two per row, so two pages make one row. Tapping imgPagina2 finishes the
		// list, and the returned result moves the pager to item 1.
		App.idleUntil(() -> l.lstPaginas.getChildCount() == 1, 20000);
		View segunda = l.lstPaginas.getChildAt(0).findViewById(R.id.imgPagina2);
		assertTrue(guardado("Imagenes/GENERAL_2t.jpg").length() > 0);
		segunda.performClick();
		assertTrue(l.isFinishing());
		shadowOf(p).receiveResult(pedido, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertEquals(1, p.mainPager.getCurrentItem());
	}

	/** Descargas, OK: Principal saves the whole edition and records it once. */
	static void guardar(Principal p) {
		// The Descargas heading must name today's edition in the long date format. Its result is
		// passed back by hand, and saving counts as done once the newest dialog stops showing.
		p.btnDescargar.performClick();
		Intent pedido = shadowOf(p).peekNextStartedActivityForResult().intent;
		Descargas d = (Descargas) App.follow(p, 5000);
		assertEquals("EDICION IMPRESA - " + DateFormat.getDateInstance(DateFormat.LONG).format(dia(0).getTime()),
				d.txtDescarga.getText().toString());
		d.btnDescargarOK.performClick();
		shadowOf(p).receiveResult(pedido, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
	}

	static Cursor guardadas() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		return db.fetchEdImpPeriodico();
	}

	@Test
	public void guardaLaEdicionParaLeerSinRed() throws Exception {
		Principal p = abrir();
		guardar(p);
		// Each page needs three files: t (thumbnail), plain, and Z. The message names any that is
		// missing.
		for (String pagina : new String[] {"GENERAL_1", "GENERAL_2", "NogalesPRINCIPAL_1", "NogalesPRINCIPAL_2", "Deportes_1"})
			for (String tipo : new String[] {"t", "", "Z"})
				assertTrue(pagina + tipo, guardado("Imagenes/" + pagina + tipo + ".jpg").length() > 0);
		assertTrue(new String(Files.readAllBytes(guardado("Secciones.xml").toPath())).contains("nombre=\"Deportes\""));
		Cursor c = guardadas();
		// The edition gets one row. Columns 1, 2, 4 and 5 hold the app name, the dd/MM/yyyy date,
		// the first page's thumbnail and the saved Secciones.xml.
		assertEquals(1, c.getCount());
		assertEquals(p.getString(R.string.app_name), c.getString(1));
		assertEquals(fecha(0, "dd/MM/yyyy"), c.getString(2));
		assertEquals(guardado("Imagenes/GENERAL_1t.jpg").getPath(), c.getString(4));
		assertEquals(guardado("Secciones.xml").getPath(), c.getString(5));

		// Saving the same date again must not add a second row.
		guardar(p);
		assertEquals(1, guardadas().getCount());
	}

	@Test
	public void sinRedAbreLaEdicionGuardada() {
		guardar(abrir());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network sends the launcher to InicioOffline, which lists the saved edition by
		// its date.
		shadowOf(cm).setActiveNetworkInfo(null);
		InicioOffline o = (InicioOffline) inicio();
		assertTrue(App.texts(o.getWindow().getDecorView()).contains(fecha(0, "dd/MM/yyyy")));
		elegir(o.lstDescargas, 0);
		Principal p = (Principal) App.follow(o, 5000);
		mostrada(p, "GENERAL");
		assertEquals(2, paginas(p).getCount());
		assertEquals(3, p.mListViewSecciones.getAdapter().getCount());
		// Offline, the three sections come from the saved files, and Deportes at position 2 has a
		// single page.
		elegir(p.mListViewSecciones, 2);
		mostrada(p, "Deportes");
		assertEquals(1, paginas(p).getCount());
	}
}
