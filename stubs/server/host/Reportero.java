/*
 * Stub server part, not shipped: the citizen reporter's SOAP services. wsFBLoginData checks a login
 * against the accounts (Cuentas) or takes a Facebook e-mail; Servicios answers GetLocation from
 * enZonaLocal and keeps one open session per account; wsReportero stores each report and its elements.
 */
package host;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Reportero {
	static final String NS = "http://tempuri.org/";

	/** GetLocation's answer: the reader is where the print edition is free. */
	public static volatile boolean enZonaLocal;
	/** Open sessions by account id: {device id, device description}. */
	public static final Map<Integer, String[]> sesiones = new ConcurrentHashMap<>();
	/** Accounts made from Facebook e-mails, with the ids handed out. */
	public static final Map<String, Integer> cuentasFacebook = new ConcurrentHashMap<>();
	public static final Map<Integer, Reporte> reportes = new ConcurrentHashMap<>();
	static final AtomicInteger ultimoId = new AtomicInteger(5000);

	public static class Reporte {
		/** idUsuario, descripcion, coordenadaX, coordenadaY, anonimo as received. */
		public final Map<String, String> datos;
		/** By element number: {tipo, file bytes}. */
		public final Map<Integer, Object[]> elementos = new ConcurrentHashMap<>();

		Reporte(Map<String, String> datos) {
			this.datos = datos;
		}
	}

	static void register() {
		String login = "www.noticias.example/wsFBLoginData/Service.asmx";
		StubServer.registerSoap(login, "CheckLoginData", r -> {
			Map<String, String> u = Soap.read(r.body).child("usuario").params();
			Cuentas c = Cuentas.buscar(u.get("Email"), u.get("Password"));
			return usuario("CheckLoginData", c == null ? u.get("Email") : c.email, c == null ? 0 : c.idImparcial);
		});
		StubServer.registerSoap(login, "CaptureFBLoginData", r -> {
			String email = Soap.read(r.body).child("usuario").params().get("Email");
			return usuario("CaptureFBLoginData", email, email.isEmpty() ? 0
					: cuentasFacebook.computeIfAbsent(email, e -> ultimoId.incrementAndGet()));
		});

		String servicios = "mantenimiento.servicios.example/wsBloqueoAppFRO/Servicios.asmx";
		StubServer.registerSoap(servicios, "GetLocation", r -> Soap.reply(NS, "GetLocation", enZonaLocal));
		StubServer.registerSoap(servicios, "ConectarSesion", r -> {
			Map<String, String> u = Soap.read(r.body).child("userInfo").params();
			if (u.get("IdDispositivo").isEmpty()) return Soap.fault("Dispositivo no identificado");
			String[] abierta = sesiones.putIfAbsent(Integer.valueOf(u.get("IdUsuario")),
					new String[] { u.get("IdDispositivo"), u.get("DescripcionDispositivo") });
			if (abierta != null && !abierta[0].equals(u.get("IdDispositivo")))
				return estado("ConectarSesion", 2, "Su cuenta tiene una sesión abierta en otro dispositivo ("
						+ abierta[1] + "). Ciérrela para entrar desde este.");
			return estado("ConectarSesion", 1, "Sesión iniciada");
		});
		StubServer.registerSoap(servicios, "CerrarSesion", r -> {
			Map<String, String> u = Soap.read(r.body).child("userInfo").params();
			String[] abierta = sesiones.get(Integer.valueOf(u.get("IdUsuario")));
			if (abierta == null || !abierta[0].equals(u.get("IdDispositivo")))
				return estado("CerrarSesion", 0, "No hay sesión abierta en este dispositivo");
			sesiones.remove(Integer.valueOf(u.get("IdUsuario")));
			return estado("CerrarSesion", 1, "Sesión cerrada");
		});

		String reportero = "www.noticias.example/wsReportero/Service.asmx";
		StubServer.registerSoap(reportero, "GuardaReporte", r -> {
			int id = ultimoId.incrementAndGet();
			reportes.put(id, new Reporte(Soap.read(r.body).params()));
			return Soap.reply(NS, "GuardaReporte", id);
		});
		StubServer.registerSoap(reportero, "GuardaElementoReporte", r -> {
			Map<String, String> p = Soap.read(r.body).params();
			Reporte reporte = reportes.get(Integer.valueOf(p.get("numReporte")));
			if (reporte == null) return Soap.fault("No existe el reporte " + p.get("numReporte"));
			reporte.elementos.put(Integer.valueOf(p.get("numElemento")),
					new Object[] { p.get("tipo"), Base64.getMimeDecoder().decode(p.get("archivo")) });
			return Soap.reply(NS, "GuardaElementoReporte", reporte.elementos.size());
		});
	}

	static StubServer.Response usuario(String metodo, String email, int idImparcial) {
		return Soap.reply(NS, metodo, new Soap.Element(null).add("Email", email).add("IdImparcial", idImparcial));
	}

	static StubServer.Response estado(String metodo, int statusId, String descripcion) {
		return Soap.reply(NS, metodo, new Soap.Element(null).add("StatusId", statusId).add("Descripcion", descripcion));
	}
}
