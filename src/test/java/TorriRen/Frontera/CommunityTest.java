/*
 * Robolectric tests for the community screens (columns, polls, Expresate pages, weather and border
 * crossings), run against a local stub server. Each test starts the app through the splash screen
 * so the feeds fill the parsers' static lists, then opens a screen from the drawer or places its
 * fragment directly. The tests drive the screens with clicks, spinner picks and refreshes and
 * check rows, started intents, loaded URLs and the votes the stub records. The helpers idle the
 * main looper after each action because the screens post their updates.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Expresate;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.ExpresateParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import host.App;
import host.Encuestas;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Runs once for the class, before any test launches the app.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The app from its launcher (feeds loaded by the splash), past the first-run settings. */
	private static ImparcialActivity app(boolean nocturno) {
		// A non-empty ConfigNotificaciones makes SplashScreen open ImparcialActivity instead of
		// the notification setup, and modoNocturno decides whether URLs end in luzbaja=1 or
		// luzbaja=0. commit writes both values synchronously, before the launch reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("ConfigNotificaciones", "ok").putBoolean("modoNocturno", nocturno).commit();
		// Follows the splash to the activity it opens once its feeds are loaded, with 60000 as the
		// limit.
		return (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
	}

	/** Opens the drawer and taps a group; the screen it shows. */
	private static View menu(ImparcialActivity main, int grupo) {
		main.open();
		// The group position is also passed as the id.
		main.expListView.performItemClick(null, grupo, grupo);
		// Idling runs the posted fragment transaction, so the fragment's view exists when it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	private static void seccion(View screen, int posicion) {
		((ListView) screen.findViewById(R.id.listSecciones)).performItemClick(null, posicion, posicion);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The fragment placed as the drawer places a screen for a section, after eleven more sections
	 * (ids 10 to 20) join the three of the feed; its view.
	 */
	private static View enSeccion(ImparcialActivity main, Fragment f, int idSeccion) {
		Secciones s = SeccionesParser.getSeccionesList();
		// The feed already has three sections, so after eleven more the last one added, id 20, is
		// at position 13 (3 + 11 - 1), the position seccionCatorce selects.
		for (int id = 10; id <= 20; id++) {
			s.setIdentificador(id);
			s.setTitulo("Seccion " + id);
		}
		main.selectItem(1, idSeccion, f);
		shadowOf(Looper.getMainLooper()).idle();
		return f.getView();
	}

	/** Taps the screen's refresh button and waits for its dialog to close. */
	private static void actualizar(View v) {
		v.findViewById(R.id.btnRefresh).performClick();
		// The latest dialog is the refresh's progress dialog, and the wait ends once it is no
		// longer showing.
		App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
	}

	/** Picks the spinner's fourteenth section (id 20). */
	private static void seccionCatorce(View v) {
		((Spinner) v.findViewById(R.id.header_selector_titulo)).setSelection(13);
		// Idling lets the spinner's selection listener refilter the list before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void columnasIndiceDeColumnistasYCartones() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.COLUMNAS);
		ListView list = v.findViewById(R.id.list);
		// The columns feed yields three rows.
		assertEquals(3, list.getCount());
		assertEquals(List.of("La ciudad que queremos", "Ana Lopez", "Urbanismo & espacio publico"),
				App.texts(list.getAdapter().getView(0, null, list)));
		// an empty credit
		assertEquals(List.of("Desde la frontera", "Politica binacional"), App.texts(list.getAdapter().getView(2, null, list)));
		// Tapping row 1 opens that column and passes the ids of all three columns, in list order.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent nota = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticiasDetalleActivity.class.getName(), nota.getComponent().getClassName());
		assertEquals("http://www.periodico.example/movil/columnas/9002.htm", nota.getStringExtra("url"));
		assertEquals(List.of(9001, 9002, 9003), nota.getIntegerArrayListExtra("idnotas"));

		View indice = v.findViewById(R.id.side_index);
		// The side index shows one letter per initial present: A, C and L.
		assertEquals(List.of("A", "C", "L"), App.texts(indice));
		ExpandableListView columnistas = v.findViewById(R.id.list2);
		App.find(indice, "L").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping L moves the columnist list to group 2.
		assertEquals(2, columnistas.getSelectedItemPosition());
		columnistas.expandGroup(2);
		// With groups 0 and 1 collapsed, the first child of expanded group 2 is at flat position
		// 3, after three group rows.
		columnistas.performItemClick(columnistas.getExpandableListAdapter().getChildView(2, 0, true, null, columnistas), 3, 3);
		Intent perfil = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticiasDetalleOffLineActivity.class.getName(), perfil.getComponent().getClassName());
		assertEquals("http://www.periodico.example/movil/columnistas/luis.htm", perfil.getStringExtra("url"));

		ViewPager cartones = v.findViewById(R.id.viewpager);
		cartones.getChildAt(0).findViewById(R.id.imageCarton).performClick();
		Intent carton = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), carton.getComponent().getClassName());
		// The cartoon pager opens with the first cartoon's image URL first.
		assertEquals("http://cdn-img.example/cartones/1.png", carton.getStringArrayExtra("Extra.IMAGES")[0]);
		// Four right-arrow taps, each followed by a second of idle time for the page animation,
		// move from cartoon 0 to cartoon 4.
		for (int i = 0; i < 4; i++) {
			v.findViewById(R.id.flecha_der).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(4, cartones.getCurrentItem());

		// pull to refresh, and leave before the download starts
		CountDownLatch salir = new CountDownLatch(1);
		// A task parked on AsyncTask's serial executor blocks every later task there, so the
		// refresh's download cannot start until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				salir.await();
			} catch (InterruptedException e) {
			}
		});
		MediaTest.refrescar(v);
		// The screen is left for the weather screen while the refresh is still queued; the
		// download runs only after the latch is released.
		menu(main, ImparcialActivity.CLIMA);
		salir.countDown();
		AtomicBoolean hecho = new AtomicBoolean();
		// A marker task queued last shows when the serial queue has drained, and the final idle
		// runs the refresh's callbacks after its screen is gone without the test failing.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> hecho.set(true));
		App.idleUntil(hecho::get, 20000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void encuestasPorSeccionRefrescoVotoYResultados() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.ENCUESTAS);
		ListView list = v.findViewById(R.id.list);
		// Each poll row shows an ENCUESTA header followed by the title.
		assertEquals(List.of("ENCUESTA", "Estas de acuerdo con el nuevo presupuesto", "ENCUESTA",
				"Usas el transporte publico"), App.texts(list));
		// Section 1 narrows the list to its one poll.
		seccion(v, 1);
		assertEquals(List.of("ENCUESTA", "Como calificas el alumbrado & la limpieza de tu colonia"), App.texts(list));
		seccion(v, 0);
		MediaTest.refrescar(v);
		// After the refresh the list grows to three rows, one of them a poll that was not listed
		// before.
		App.idleUntil(() -> list.getCount() == 3, 20000);
		assertTrue(App.texts(list).contains("Asistiras a la Feria del Libro"));

		list.getChildAt(1).performClick();
		Activity captura = App.follow(main, 10000);
		View pantalla = captura.getWindow().getDecorView();
		// The fourth answer button stays hidden for this poll.
		assertEquals(View.INVISIBLE, captura.findViewById(R.id.btn4).getVisibility());
		// Votes already recorded for answer 12 of poll 501, or 0 if there are none, so repeated
		// runs still compare correctly.
		int antes = Encuestas.votos.getOrDefault(501, Map.of()).getOrDefault(12, 0);
		App.find(pantalla, "No").performClick();
		Activity resultados = App.follow(captura, 10000);
		TextView porcNo = resultados.findViewById(R.id.textoPorc2);
		App.idleUntil(() -> porcNo.getText().length() > 0, 10000);
		Map<Integer, Integer> votos = Encuestas.votos.get(501);
		// The stub recorded exactly one more vote for answer 12.
		assertEquals(antes + 1, (int) votos.get(12));
		assertEquals("No", ((TextView) resultados.findViewById(R.id.textoResp2)).getText().toString());
		// The percentage text ends with the stub's count; after three votes it would end in (3
		// Votos).
		assertTrue(porcNo.getText().toString().endsWith("(" + votos.get(12) + " Votos)"));
		assertTrue(((TextView) resultados.findViewById(R.id.textoPorc1)).getText().toString()
				.endsWith("(" + votos.getOrDefault(11, 0) + " Votos)"));
		// the bar of "No" is as wide as its share, as far as its row allows
		ImageView barraNo = resultados.findViewById(R.id.imagePorc2);
		// A second of idle time lets the bar's width be laid out. Its width must then be at least
		// the smaller of its drawable's width and its row's width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(barraNo.getWidth() >= Math.min(barraNo.getDrawable().getIntrinsicWidth(), ((View) barraNo.getParent()).getWidth()));
	}

	@Test
	public void encuestasDeLaSeccionPedidaTrasActualizarYDeUnaSeccionTardia() {
		ImparcialActivity main = app(false);
		// Section 4 is requested directly, as the drawer would do it.
		View v = enSeccion(main, new EncuestasActivity(), 4);
		ListView list = v.findViewById(R.id.list);
		List<String> deportes = List.of("ENCUESTA", "Quien ganara la liga local");
		assertEquals(deportes, App.texts(list));
		actualizar(v);
		// After the refresh the list is still filtered to section 4.
		assertEquals(deportes, App.texts(list));

		Encuesta e = EncuestaParser.encuestaList;
		e.setIdentificador(506);
		e.setIdSeccion(20);
		e.setTitulo("Practicas algun deporte");
		seccionCatorce(v);
		// The section-20 poll was added to the shared list after the screen loaded, yet picking
		// position 13 shows it, so the filter reads the static list when the section is picked.
		assertEquals(List.of("ENCUESTA", "Practicas algun deporte"), App.texts(list));
	}

	@Test
	public void votoQueElServidorRechazaMuestraElAviso() {
		app(false);
		// Poll 999 is not accepted by the stub, so voting must show the alert and record nothing.
		Activity captura = App.start(new Intent(RuntimeEnvironment.getApplication(), EncuestasCapturaActivity.class)
				.putExtra("identificador", 999).putExtra("titulo", "Encuesta retirada"));
		// Counted before the click, so the wait notices the new dialog.
		int dialogos = ShadowDialog.getShownDialogs().size();
		captura.findViewById(R.id.btn1).performClick();
		App.idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogos, 10000);
		AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Su voto no pudo ser enviado.", shadowOf(aviso).getMessage().toString());
		assertFalse(Encuestas.votos.containsKey(999));
	}

	@Test
	public void expresatesPorSeccionRefrescoYPagina() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.EXPRESATE);
		ListView list = v.findViewById(R.id.list);
		assertEquals(List.of("¿Qué opinas del nuevo cruce peatonal?", "¿Horario de verano: sí o no?"), App.texts(list));
		// Section 2 holds one page.
		seccion(v, 2);
		assertEquals(List.of("¿Debe construirse un nuevo estadio?"), App.texts(list));
		seccion(v, 0);
		MediaTest.refrescar(v);
		// After the refresh the list grows to three rows.
		App.idleUntil(() -> list.getCount() == 3, 20000);
		list.getChildAt(0).performClick();
		Activity pagina = App.follow(main, 10000);
		// The page URL contains item id 105 and ends in luzbaja=0 because night mode is off.
		assertEquals("http://www.noticias.example/iphone/Expresates/105.html?luzbaja=0",
				shadowOf((WebView) pagina.findViewById(R.id.expresates_detalle_web_webview)).getLastLoadedUrl());
	}

	@Test
	public void expresatesDeLaSeccionPedidaTrasActualizarYDeUnaSeccionTardia() {
		ImparcialActivity main = app(false);
		View v = enSeccion(main, new ExpresatesActivity(), 4);
		ListView list = v.findViewById(R.id.list);
		List<String> deportes = List.of("¿Debe construirse un nuevo estadio?");
		assertEquals(deportes, App.texts(list));
		actualizar(v);
		// After the refresh the list is still filtered to section 4.
		assertEquals(deportes, App.texts(list));

		Expresate e = ExpresateParser.getList();
		e.setIdentificador(106);
		e.setIdSeccion(20);
		e.setTitulo("¿Qué deporte practicas?");
		seccionCatorce(v);
		// The section-20 entry was added to the static list after the screen loaded, and picking
		// position 13 still shows it.
		assertEquals(List.of("¿Qué deporte practicas?"), App.texts(list));
	}

	@Test
	public void climaLuzBajaRefrescoYConfiguracion() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.CLIMA);
		WebView web = v.findViewById(R.id.webView);
		String clima = "http://www.periodico.example/Clima/HomeMovil.aspx?luzbaja=";
		// Night mode is off, so the weather URL ends in luzbaja=0.
		assertEquals(clima + "0", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.periodico.example/Clima/Sonora.aspx");
		MediaTest.refrescar(v);
		// After following a link inside the weather page, pull-to-refresh reloads the home URL,
		// not the followed one.
		assertEquals(clima + "0", shadowOf(web).getLastLoadedUrl());

		v.findViewById(R.id.btnRefresh).performClick();
		ShadowActivity.IntentForResult ajustes = shadowOf(main).getNextStartedActivityForResult();
		// On this screen btnRefresh opens the settings for a result, with primeraVez false.
		assertFalse(ajustes.intent.getBooleanExtra("primeraVez", true));
		Activity config = App.start(ajustes.intent);
		((Switch) config.findViewById(R.id.chkModoNocturno)).setChecked(true);
		// Night mode is switched on and the settings are finished. RESULT_CANCELED is then
		// delivered, and the screen still reloads with luzbaja=1 and a black background.
		config.findViewById(R.id.btnTerminar).performClick();
		App.idleUntil(config::isFinishing, 10000);
		shadowOf(main).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);
		assertEquals(clima + "1", shadowOf(web).getLastLoadedUrl());
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.lyMain).getBackground()).getColor());
	}

	@Test
	public void garitaDeNoche() {
		// Night mode is on before launch, so the crossings screen starts with luzbaja=1 and a
		// black background.
		ImparcialActivity main = app(true);
		View v = menu(main, ImparcialActivity.GARITA);
		assertEquals("GARITAS", ((TextView) v.findViewById(R.id.txtNombreSeccion)).getText().toString());
		assertEquals("http://www.periodico.example/Garitas/HomeMovil.aspx?luzbaja=1",
				shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.lyMain).getBackground()).getColor());
	}
}
