/*
 * Robolectric tests of screens opened directly by intent rather than from the launcher: comment
 * login and posting, the Exprésate topic, a related note with its favourite toggle, and the update
 * screen. alerta clicks a view and, through espera, waits until the latest AlertDialog shows the
 * expected message. Server-side results are read back from the static maps in host.Comentarios.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import TorriRen.Frontera.Database.DbAdapter;
import TorriRen.Frontera.Parsers.NotasParser;
import host.App;
import host.Comentarios;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	static Intent intent(Class<?> c) {
		// An explicit intent for the class, built on the application context.
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Clicks the view and waits for an alert with the message. */
	static void alerta(Activity a, int boton, String mensaje) {
		a.findViewById(boton).performClick();
		espera(mensaje);
	}

	static void espera(String mensaje) {
		App.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog's message is a CharSequence, hence contentEquals. Each poll
			// re-reads the latest dialog, so an earlier alert with another message does not
			// satisfy the wait.
			return d != null && mensaje.contentEquals(shadowOf(d).getMessage());
		}, 10000);
	}

	static void escribe(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	@Test
	public void loginChecksTheFieldsAndTheAccountThenOpensTheCommentScreen() {
		Activity login = App.start(intent(LoginActivity.class).putExtra("Identificador", 1001));
		// The checks run in order: username first, then password, then the server refuses a wrong
		// password.
		alerta(login, R.id.btnAceptar, "Por favor capture su nombre de usuario.");
		escribe(login, R.id.username, "lector");
		alerta(login, R.id.btnAceptar, "Por favor capture su contraseña.");
		escribe(login, R.id.password, "mala");
		alerta(login, R.id.btnAceptar, "Acceso denegado.");
		escribe(login, R.id.password, "clave123");
		login.findViewById(R.id.btnAceptar).performClick();
		// the click returns before the reply: the call runs off the main thread
		assertNull(shadowOf(login).getNextStartedActivity());
		Activity nuevo = App.follow(login, 10000);
		assertEquals(NoticiasComentariosNuevoActivity.class, nuevo.getClass());
		// The Identificador extra passes through to the comment screen along with the username,
		// and the name is also saved in preferences.
		assertEquals(1001, nuevo.getIntent().getIntExtra("Identificador", 0));
		assertEquals("lector", nuevo.getIntent().getStringExtra("Username"));
		assertEquals("lector", login.getSharedPreferences("UserLogin", 0).getString("Username", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aSavedUserPostsACommentThatTheServerStores() {
		// With a Username already saved, the login screen goes straight on to the comment screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("Username", "reportera").commit();
		Activity login = App.start(intent(LoginActivity.class).putExtra("Identificador", 1002));
		Activity nuevo = App.follow(login, 10000);
		assertTrue(login.isFinishing());
		escribe(nuevo, R.id.TextoComentarios, "Buena nota");
		nuevo.findViewById(R.id.btnEnviar).performClick();
		assertFalse(nuevo.isFinishing()); // posted off the main thread
		espera("Su comentario ha sido publicado.");
		// The server stores the author and the text under the note id as a string, so 1002 becomes
		// "1002".
		assertArrayEquals(new String[] { "reportera", "Buena nota" }, Comentarios.notas.get("1002").get(0));
		assertTrue(nuevo.isFinishing());
	}

	@Test
	public void expresateListsTheTopicsCommentsAndPostsOne() {
		Activity a = App.start(intent(ExpresatesCapturaActivity.class).putExtra("identificador", 7)
				.putExtra("titulo", "El nuevo puente"));
		ListView lista = a.findViewById(android.R.id.list);
		App.idleUntil(() -> lista.getAdapter() != null, 10000);
		// The topic starts with no comments. The name is checked before the comment.
		assertEquals(0, lista.getAdapter().getCount());
		alerta(a, R.id.btnEnviar, "El nombre no puede ser vacío.");
		escribe(a, R.id.nombrePersona, "Ana");
		alerta(a, R.id.btnEnviar, "El comentario no puede ser vacío.");
		escribe(a, R.id.comentarioPersona, "Hace falta");
		a.findViewById(R.id.btnEnviar).performClick();
		// A successful post opens a new activity, which lists the one comment and shows the topic
		// title from the extra.
		Activity otra = App.follow(a, 10000);
		ListView nueva = otra.findViewById(android.R.id.list);
		App.idleUntil(() -> nueva.getAdapter() != null && nueva.getAdapter().getCount() == 1, 10000);
		App.idleUntil(() -> App.texts(nueva).containsAll(List.of("Ana", "Hace falta")), 10000);
		assertTrue(App.texts(otra.getWindow().getDecorView()).contains("El nuevo puente"));
		assertEquals(1, Comentarios.expresates.get("7").size());
	}

	@Test
	public void relatedNoteLoadsItsPageAndTogglesItsFavourite() throws Exception {
		// NotasParser keeps a shared list, so it is cleared and then refilled from the front-page
		// feed before the screen starts.
		NotasParser.clearList();
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new URL("http://www.periodico.example/iphone/xml/Portada.xml").openStream(), new NotasParser());
		Activity a = App.start(intent(NoticiasDetalleRelacionada.class).putExtra("identificador", 1101)
				.putExtra("url", "http://www.periodico.example/movil/notas/1101.htm").putExtra("titulo", "Gasto"));
		// The http address from the extra is loaded as https with luzbaja=0 appended.
		assertEquals("https://www.periodico.example/movil/notas/1101.htm?luzbaja=0",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		DbAdapter db = new DbAdapter(a).open();
		// Each tap toggles the favourite: the first stores it (one row), the second removes it
		// (zero rows).
		alerta(a, R.id.btnFavoritos, "La nota ha sido guardada en sus favoritos.");
		assertEquals(1, db.fetchFavorito(1101).getCount());
		alerta(a, R.id.btnFavoritos, "La nota fue eliminada de favoritos.");
		assertEquals(0, db.fetchFavorito(1101).getCount());
	}

	@Test
	public void updateScreenOpensTheUpdatePageByItsButtonOrByItsTimer() {
		Uri pagina = Uri.parse("https://www.diario.example/tijuana");
		ActualizarVersion a = (ActualizarVersion) App.start(intent(ActualizarVersion.class));
		// The button starts an intent whose data is the update page, and afterwards the timer is
		// null.
		a.findViewById(R.id.btnSiguiente).performClick();
		assertEquals(pagina, shadowOf(a).getNextStartedActivity().getData());
		assertNull(a.timer);
		ActualizarVersion b = (ActualizarVersion) App.start(intent(ActualizarVersion.class));
		// Running the timer task directly on a second instance gives the same intent once the
		// timer is cleared.
		b.timerTask.run();
		App.idleUntil(() -> b.timer == null, 5000);
		assertEquals(pagina, shadowOf(b).getNextStartedActivity().getData());
	}
}
