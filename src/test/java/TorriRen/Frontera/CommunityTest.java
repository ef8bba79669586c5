package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import host.App;
import host.Encuestas;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The app from its launcher (feeds loaded by the splash), past the first-run settings. */
	private static ImparcialActivity app(boolean nocturno) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("ConfigNotificaciones", "ok").putBoolean("modoNocturno", nocturno).commit();
		return (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
	}

	/** Opens the drawer and taps a group; the screen it shows. */
	private static View menu(ImparcialActivity main, int grupo) {
		main.open();
		main.expListView.performItemClick(null, grupo, grupo);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	private static void seccion(View screen, int posicion) {
		((ListView) screen.findViewById(R.id.listSecciones)).performItemClick(null, posicion, posicion);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void columnasIndiceDeColumnistasYCartones() {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.COLUMNAS);
		ListView list = v.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		assertEquals(List.of("La ciudad que queremos", "Ana Lopez", "Urbanismo y espacio publico"),
				App.texts(list.getAdapter().getView(0, null, list)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent nota = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticiasDetalleActivity.class.getName(), nota.getComponent().getClassName());
		assertEquals("http://www.periodico.example/movil/columnas/9002.htm", nota.getStringExtra("url"));
		assertEquals(List.of(9001, 9002, 9003), nota.getIntegerArrayListExtra("idnotas"));

		View indice = v.findViewById(R.id.side_index);
		assertEquals(List.of("A", "C", "L"), App.texts(indice));
		ExpandableListView columnistas = v.findViewById(R.id.list2);
		App.find(indice, "L").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, columnistas.getSelectedItemPosition());
		columnistas.expandGroup(2);
		columnistas.performItemClick(columnistas.getExpandableListAdapter().getChildView(2, 0, true, null, columnistas), 3, 3);
		Intent perfil = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticiasDetalleOffLineActivity.class.getName(), perfil.getComponent().getClassName());
		assertEquals("http://www.periodico.example/movil/columnistas/luis.htm", perfil.getStringExtra("url"));

		ViewPager cartones = v.findViewById(R.id.viewpager);
		cartones.getChildAt(0).findViewById(R.id.imageCarton).performClick();
		Intent carton = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), carton.getComponent().getClassName());
		assertEquals("http://cdn-img.example/cartones/1.png", carton.getStringArrayExtra("Extra.IMAGES")[0]);
	}

	@Test
	public void encuestasPorSeccionRefrescoVotoYResultados() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.ENCUESTAS);
		ListView list = v.findViewById(R.id.list);
		assertEquals(List.of("ENCUESTA", "Estas de acuerdo con el nuevo presupuesto", "ENCUESTA",
				"Usas el transporte publico"), App.texts(list));
		seccion(v, 1);
		assertEquals(List.of("ENCUESTA", "Como calificas el alumbrado de tu colonia"), App.texts(list));
		seccion(v, 0);
		MediaTest.refrescar(v);
		App.idleUntil(() -> list.getCount() == 3, 20000);
		assertTrue(App.texts(list).contains("Asistiras a la Feria del Libro"));

		list.getChildAt(1).performClick();
		Activity captura = App.follow(main, 10000);
		View pantalla = captura.getWindow().getDecorView();
		assertEquals(View.INVISIBLE, captura.findViewById(R.id.btn4).getVisibility());
		int antes = Encuestas.votos.getOrDefault(501, Map.of()).getOrDefault(12, 0);
		App.find(pantalla, "No").performClick();
		Activity resultados = App.follow(captura, 10000);
		TextView porcNo = resultados.findViewById(R.id.textoPorc2);
		App.idleUntil(() -> porcNo.getText().length() > 0, 10000);
		Map<Integer, Integer> votos = Encuestas.votos.get(501);
		assertEquals(antes + 1, (int) votos.get(12));
		assertEquals("No", ((TextView) resultados.findViewById(R.id.textoResp2)).getText().toString());
		assertTrue(porcNo.getText().toString().endsWith("(" + votos.get(12) + " Votos)"));
		assertTrue(((TextView) resultados.findViewById(R.id.textoPorc1)).getText().toString()
				.endsWith("(" + votos.getOrDefault(11, 0) + " Votos)"));
	}

	@Test
	public void votoQueElServidorRechazaMuestraElAviso() {
		app(false);
		Activity captura = App.start(new Intent(RuntimeEnvironment.getApplication(), EncuestasCapturaActivity.class)
				.putExtra("identificador", 999).putExtra("titulo", "Encuesta retirada"));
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
		seccion(v, 2);
		assertEquals(List.of("¿Debe construirse un nuevo estadio?"), App.texts(list));
		seccion(v, 0);
		MediaTest.refrescar(v);
		App.idleUntil(() -> list.getCount() == 3, 20000);
		list.getChildAt(0).performClick();
		Activity pagina = App.follow(main, 10000);
		assertEquals("http://www.noticias.example/iphone/Expresates/105.html?luzbaja=0",
				shadowOf((WebView) pagina.findViewById(R.id.expresates_detalle_web_webview)).getLastLoadedUrl());
	}

	@Test
	public void climaLuzBajaRefrescoYConfiguracion() throws Exception {
		ImparcialActivity main = app(false);
		View v = menu(main, ImparcialActivity.CLIMA);
		WebView web = v.findViewById(R.id.webView);
		String clima = "http://www.periodico.example/Clima/HomeMovil.aspx?luzbaja=";
		assertEquals(clima + "0", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.periodico.example/Clima/Sonora.aspx");
		MediaTest.refrescar(v);
		assertEquals(clima + "0", shadowOf(web).getLastLoadedUrl());

		v.findViewById(R.id.btnRefresh).performClick();
		ShadowActivity.IntentForResult ajustes = shadowOf(main).getNextStartedActivityForResult();
		assertFalse(ajustes.intent.getBooleanExtra("primeraVez", true));
		Activity config = App.start(ajustes.intent);
		((Switch) config.findViewById(R.id.chkModoNocturno)).setChecked(true);
		config.findViewById(R.id.btnTerminar).performClick();
		App.idleUntil(config::isFinishing, 10000);
		shadowOf(main).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);
		assertEquals(clima + "1", shadowOf(web).getLastLoadedUrl());
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.lyMain).getBackground()).getColor());
	}

	@Test
	public void garitaDeNoche() {
		ImparcialActivity main = app(true);
		View v = menu(main, ImparcialActivity.GARITA);
		assertEquals("GARITAS", ((TextView) v.findViewById(R.id.txtNombreSeccion)).getText().toString());
		assertEquals("http://www.periodico.example/Garitas/HomeMovil.aspx?luzbaja=1",
				shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.lyMain).getBackground()).getColor());
	}
}
