/*
 * Stub server part, not shipped: the notification endpoints. The settings endpoint stores each
 * device's last settings and answers "ok" (unless a test has set fueraDeServicio); the
 * registration endpoint stores the id it receives.
 */
package host;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Notificaciones {
	/** The last settings by device id: criterio, secciones, dispositivo. */
	public static final Map<String, Map<String, String>> configuraciones = new ConcurrentHashMap<>();
	public static final Set<String> registros = ConcurrentHashMap.newKeySet();
	/** While true the settings endpoint refuses every request, as a server that is down. */
	public static volatile boolean fueraDeServicio;

	static void register() {
		StubServer.register("www.periodico.example/iphone/Notificaciones/Configuracion.aspx", r -> {
			if (fueraDeServicio)
				return new StubServer.Response(503, "text/plain", "fuera de servicio".getBytes());
			if (r.param("criterio") == null || r.param("secciones") == null || r.param("id") == null)
				return StubServer.Response.text("text/plain", "error");
			configuraciones.put(r.param("id"), Map.of("criterio", r.param("criterio"),
					"secciones", r.param("secciones"), "dispositivo", String.valueOf(r.param("dispositivo"))));
			return StubServer.Response.text("text/plain", "ok");
		});
		StubServer.register("www.periodico.example/iphone/Notificaciones/Registro.aspx", r -> {
			registros.add(r.param("id"));
			return StubServer.Response.text("text/plain", "ok");
		});
	}
}
