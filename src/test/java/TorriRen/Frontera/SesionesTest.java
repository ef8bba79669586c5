/*
 * Robolectric tests of the session rule around the print edition ("Ed. Impresa") in the drawer. In
 * the local zone it opens for anyone; otherwise a logged-in account reaches the reader only when
 * no other device holds its session, and a guest is first sent to LoginReportero. Session state
 * lives in the static map Reportero.sesiones, keyed by an int, with the holding device's id at
 * element 0. The tests both seed and read that map, drive the screens through ReporteroTest's
 * static helpers, and use abre to read which activity was launched. The last test also follows the
 * session through pause and resume and through the logout entry.
 */
package TorriRen.Frontera;

import static TorriRen.Frontera.ReporteroTest.aviso;
import static TorriRen.Frontera.ReporteroTest.escribir;
import static TorriRen.Frontera.ReporteroTest.grupo;
import static TorriRen.Frontera.ReporteroTest.inicio;
import static TorriRen.Frontera.ReporteroTest.pantalla;
import static TorriRen.Frontera.ReporteroTest.tocar;
import static TorriRen.Frontera.ReporteroTest.ultimoAviso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.App;
import host.Reportero;

@RunWith(RobolectricTestRunner.class)
public class SesionesTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test in the class, so every test shares the same server.
		host.StubServer.start();
	}

	@After
	public void servidor() {
		// These static fields outlive a single test, so each is reset after every test: the next
		// one starts with no local zone and no open sessions.
		Reportero.enZonaLocal = false;
		Reportero.sesiones.clear();
	}

	/** Waits for the activity to start another one; the name of that one. */
	static String abre(Activity a) {
		// A one-slot array lets the lambda store the intent. getNextStartedActivity hands each
		// intent out once, so the intent must be kept the moment it is first seen.
		Intent[] siguiente = new Intent[1];
		App.idleUntil(() -> (siguiente[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
		return siguiente[0].getComponent().getClassName();
	}

	@Test
	public void enZonaLocalLaEdicionImpresaAbreSinSesion() {
		// With the local zone on, the reader opens for a guest and no session is recorded.
		Reportero.enZonaLocal = true;
		ImparcialActivity main = inicio("", 0);
		grupo(main, "Ed. Impresa");
		assertEquals(EdicionImpresa.class.getName(), abre(main));
		assertTrue(Reportero.sesiones.isEmpty());
	}

	@Test
	public void conUsuarioConectaLaSesionSalvoQueOtroDispositivoLaTenga() {
		// Another device already holds the session under key 101, the same value handed to inicio.
		// Element 1 of the pair is the text the notice shows in its parentheses.
		Reportero.sesiones.put(101, new String[] { "tableta-7", "iPad" });
		ImparcialActivity main = inicio("lector@correo.example", 101);
		grupo(main, "Ed. Impresa");
		App.idleUntil(() -> aviso() != null, 10000);
		assertEquals("Su cuenta tiene una sesión abierta en otro dispositivo (iPad). Ciérrela para entrar desde este.", aviso());
		assertEquals("Aviso", shadowOf(ultimoAviso()).getTitle());
		// No activity was launched while the refusal notice was up.
		assertNull(shadowOf(main).getNextStartedActivity());

		ultimoAviso().dismiss();
		Reportero.sesiones.remove(101); // closed on the tablet
		grupo(main, "Ed. Impresa");
		assertEquals(EdicionImpresa.class.getName(), abre(main));
		// After the retry, the session is stored again under key 101, now with this phone's id at
		// element 0.
		assertEquals("telefono-1", Reportero.sesiones.get(101)[0]);
	}

	@Test
	public void sinUsuarioPideElLoginYConectaDespues() {
		ImparcialActivity main = inicio("", 0);
		grupo(main, "Ed. Impresa");
		App.idleUntil(() -> pantalla(main) instanceof LoginReportero, 10000);
		Fragment login = pantalla(main);
		// The login screen is titled with the section it guards, in upper case.
		assertEquals("EDICIÓN IMPRESA", ((TextView) login.getView().findViewById(R.id.txtNombreSeccion)).getText().toString());

		// A phone that gives no id: the session server answers a fault, shown as a Toast.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		escribir(login, R.id.txtUserName, "reportera");
		escribir(login, R.id.txtPassword, "secreta456");
		tocar(login, R.id.btnLogin);
		// An empty ANDROID_ID is refused with a Toast. The test then waits for every dialog, the
		// progress one included, to close before it checks that nothing was stored.
		App.idleUntil(() -> "Acceso denegado".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
		App.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
		assertTrue(Reportero.sesiones.isEmpty());

		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "telefono-1");
		// The fields keep their text, so only the device id differs between the two taps.
		tocar(login, R.id.btnLogin);
		assertEquals(EdicionImpresa.class.getName(), abre(main));
		// The session lands under key 102 with the id set just above at element 0. The saved
		// Username is the full address, not the typed name.
		assertEquals("telefono-1", Reportero.sesiones.get(102)[0]);
		assertEquals("reportera@correo.example", main.getSharedPreferences("UserLogin", 0).getString("Username", ""));
	}

	/** A refused session, then one that opens: the reader opens with no stale "Aviso". */
	@Test
	public void trasUnaNegativaElLoginQueEntraNoMuestraAviso() {
		// Key 102 is the key this login gets, as the previous test shows, so the first tap is
		// refused with a notice.
		Reportero.sesiones.put(102, new String[] { "tableta-7", "iPad" });
		ImparcialActivity main = inicio("", 0);
		grupo(main, "Ed. Impresa");
		App.idleUntil(() -> pantalla(main) instanceof LoginReportero, 10000);
		Fragment login = pantalla(main);
		escribir(login, R.id.txtUserName, "reportera");
		escribir(login, R.id.txtPassword, "secreta456");
		tocar(login, R.id.btnLogin);
		App.idleUntil(() -> aviso() != null, 10000);
		ultimoAviso().dismiss();
		Reportero.sesiones.remove(102);
		tocar(login, R.id.btnLogin);
		assertEquals(EdicionImpresa.class.getName(), abre(main));
		// Waiting for the progress dialog to close first makes the check run only after the
		// successful login has finished.
		App.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 10000);
		assertFalse(ultimoAviso().isShowing());
	}

	@Test
	public void laSesionSeCierraAlReanudarYPausarYElLogoutLimpiaElMenu() {
		Reportero.sesiones.put(101, new String[] { "telefono-1", "Android" }); // left open by an earlier run
		ImparcialActivity main = inicio("lector@correo.example", 101);
		// A session held under this phone's own id is closed when the app starts, so the map
		// empties.
		App.idleUntil(() -> Reportero.sesiones.isEmpty(), 10000);

		grupo(main, "Ed. Impresa");
		abre(main);
		// Opening the reader records the session again. Pausing the activity closes it, and the
		// resume brings the screen back for the logout steps.
		assertTrue(Reportero.sesiones.containsKey(101));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		App.idleUntil(() -> Reportero.sesiones.isEmpty(), 10000);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

		ExpandableListView lista = main.findViewById(R.id.left_drawer);
		grupo(main, "Cerrar Sesión");
		assertEquals("Desea cerrar su sesión?", aviso());
		ultimoAviso().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the confirm button before the Toast and the preferences are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Su sesión ha sido cerrada", ShadowToast.getTextOfLatestToast());
		assertEquals("", main.getSharedPreferences("UserLogin", 0).getString("Username", null));
		assertEquals(0, main.getSharedPreferences("UserLogin", 0).getInt("idImparcial", -1));
		// After logout the drawer has 12 groups, and none of them is the logout entry.
		assertEquals(12, lista.getExpandableListAdapter().getGroupCount());
		assertFalse(main.groupList.contains("Cerrar Sesión"));
	}
}
