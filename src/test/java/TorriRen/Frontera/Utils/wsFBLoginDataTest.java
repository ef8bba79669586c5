/*
 * Drives the SOAP client wsFBLoginData under Robolectric against a stub server with one handler:
 * it echoes a request's Email with IdImparcial 7, or answers a SOAP fault when the request has
 * none. Each test gets a client whose callbacks append to a fresh event list. esperar waits for
 * three events while running the main looper, then the test checks their order, the parsed result
 * and the recorded request.
 */
package TorriRen.Frontera.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class wsFBLoginDataTest {

	static final String SERVICIO = "www.noticias.example/prueba/wsFBLoginData.asmx";
	/**
	 * Holds the last request the handler saw: the SOAPAction header, a space, then the body text.
	 * It is static because the handler is set up in the static servidor().
	 */
	static String peticion;

	/** Answers the user it was sent with an id; a user without email gets a SOAP fault. */
	@BeforeClass
	public static void servidor() throws Exception {
		StubServer.start();
		StubServer.register(SERVICIO, r -> {
			peticion = r.headers.get("soapaction") + " " + r.bodyText();
			Matcher m = Pattern.compile("<Email>(.+?)</Email>").matcher(r.bodyText());
			boolean hay = m.find();
			String cuerpo = hay
					? "<CheckLoginDataResponse xmlns=\"http://tempuri.org/\"><CheckLoginDataResult><Email>" + m.group(1)
							+ "</Email><IdImparcial>7</IdImparcial></CheckLoginDataResult></CheckLoginDataResponse>"
					: "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Sin usuario</faultstring></soap:Fault>";
			// A fault comes with status 500. HttpTransportSE still parses a 500 body, so the
			// client sees a SoapFault whose message is the faultstring Sin usuario, not a bare
			// HTTP error.
			return new StubServer.Response(hay ? 200 : 500, "text/xml", ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ cuerpo + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
		});
	}

	final List<String> eventos = new ArrayList<String>();
	Object dato;
	wsFBLoginData ws = new wsFBLoginData(new IWsdl2CodeEvents() {
		public void Wsdl2CodeStartedRequest() {
			eventos.add("Started");
		}

		public void Wsdl2CodeEndedRequest() {
			eventos.add("Ended");
		}

		public void Wsdl2CodeFinished(String metodo, Object data) {
			eventos.add("Finished " + metodo);
			dato = data;
		}

		public void Wsdl2CodeFinishedWithException(Exception ex) {
			// Tags the message with the thread the callback ran on, so a test can check that a
			// failure arrives on the main looper.
			eventos.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + ex.getMessage());
		}
	});

	void esperar() throws InterruptedException {
		// Allows up to 1000 rounds of 10 ms, about ten seconds. Three events means Started, Ended
		// and one outcome. Idling the main looper each round runs the callbacks posted there.
		for (int i = 0; i < 1000 && eventos.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void checkLoginDataEntregaElUsuarioDespuesDeTerminar() throws Exception {
		ws.url = "http://" + SERVICIO;
		clsUsuarioFB usuario = new clsUsuarioFB();
		usuario.email = "ana@correo.example";
		usuario.password = "secreta";
		ws.CheckLoginDataAsync(usuario);
		esperar();

		assertEquals(Arrays.asList("Started", "Ended", "Finished CheckLoginData"), eventos);
		assertEquals(7, ((clsUsuarioFB) dato).idImparcial);
		assertEquals("ana@correo.example", ((clsUsuarioFB) dato).email);
		// The transport wraps the action in double quotes for the SOAPAction header.
		assertTrue(peticion, peticion.startsWith("\"http://tempuri.org/CheckLoginData\" "));
		assertTrue(peticion, peticion.contains("<Email>ana@correo.example</Email><Password>secreta</Password>"));
	}

	/** Both logins take https: with plain HTTP going nowhere, the credentials still get their answer. */
	@Test
	public void lasCredencialesViajanPorHttps() throws Exception {
		String puerto = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			clsUsuarioFB usuario = new clsUsuarioFB();
			usuario.email = "lector@correo.example";
			usuario.password = "clave123";
			ws.CheckLoginDataAsync(usuario);
			esperar();
			// ws.url keeps its default here, and 101 is not what the handler registered above
			// answers.
			assertEquals(101, ((clsUsuarioFB) dato).idImparcial);
			assertEquals("1", new WebService().LogIn("lector", "clave123"));
		} finally {
			// Puts the previous port back for the other tests.
			System.setProperty("http.proxyPort", puerto);
		}
	}

	@Test
	public void unFalloLlegaAlManejadorEnElHiloPrincipal() throws Exception {
		ws.url = "http://" + SERVICIO;
		ws.CaptureFBLoginDataAsync(new clsUsuarioFB());
		esperar();

		assertEquals(Arrays.asList("Started", "Ended", "main Sin usuario"), eventos);
	}
}
