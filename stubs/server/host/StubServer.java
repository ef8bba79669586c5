/*
 * Stub server, not shipped: stands in for the app's own servers during tests and the start
 * command. It listens on 127.0.0.1 as an HTTP proxy (the JVM's http.proxyHost/http.proxyPort
 * point at it), so it sees each request's full URL. For https it takes CONNECT on a second port
 * (https.proxyHost/https.proxyPort), answers the TLS with the certificate build/prepare.sh makes
 * (the tests' trust store holds it) and hands the requests inside to the same handlers. Files
 * under stubs/www/<host>/<path> are served as they are; the endpoints registered below do their
 * work on what they receive.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** A request as the proxy saw it. */
	public static class Request {
		public String method, host, path, query;
		public Map<String, String> headers = new HashMap<>();
		public byte[] body;

		public String bodyText() {
			return new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}

		/** The value of name in the query string, decoded, or null. */
		public String param(String name) {
			if (query == null) return null;
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				if (key.equals(name))
					return i < 0 ? "" : java.net.URLDecoder.decode(pair.substring(i + 1),
							java.nio.charset.StandardCharsets.UTF_8);
			}
			return null;
		}
	}

	/** A response to send back. */
	public static class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response text(String contentType, String text) {
			return new Response(200, contentType,
					text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	public interface Endpoint {
		Response handle(Request request) throws IOException;
	}

	/** Endpoints by "host/path" (no query). */
	private static final Map<String, Endpoint> endpoints = new HashMap<>();

	private static HttpServer server;

	public static synchronized void register(String hostAndPath, Endpoint endpoint) {
		endpoints.put(hostAndPath.toLowerCase(), endpoint);
	}

	/** A SOAP method of the service at host/path, chosen by the request's SOAPAction. */
	public static synchronized void registerSoap(String hostAndPath, String method, Endpoint endpoint) {
		register(hostAndPath + "#" + method, endpoint);
	}

	/** The folder that holds www/ and the server's data files. */
	public static File root() {
		return new File(System.getProperty("stubs.root", "stubs"));
	}

	/**
	 * Starts the server and points the JVM's HTTP and HTTPS proxies at it. Each Robolectric sandbox
	 * loads this class anew: a new sandbox stops the server of the one before it and starts its own.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		Object stopPrevious = System.getProperties().get("host.StubServer.stop");
		if (stopPrevious instanceof Runnable) ((Runnable) stopPrevious).run();
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::serve);
		ExecutorService threads = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(threads);
		server.start();
		ServerSocket tunnels = new ServerSocket(0, 50, server.getAddress().getAddress());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		threads.execute(() -> tunnels(tunnels, threads, port));
		HttpServer started = server;
		System.getProperties().put("host.StubServer.stop", (Runnable) () -> {
			started.stop(0);
			try {
				tunnels.close();
			} catch (IOException e) {
			}
		});
		Notificaciones.register();
		Comentarios.register();
		Encuestas.register();
		Reportero.register();
	}

	/**
	 * The https proxy: answers each CONNECT, takes the TLS inside it with the build's certificate
	 * and passes the requests to the HTTP server on port (origin-form, with their Host header).
	 */
	private static void tunnels(ServerSocket tunnels, ExecutorService threads, int port) {
		try {
			char[] clave = "stubpass".toCharArray();
			KeyStore claves = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(System.getProperty("buildDir", "target"), "stub-tls.p12"))) {
				claves.load(in, clave);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(claves, clave);
			SSLContext tls = null;
			while (true) {
				Socket client = tunnels.accept();
				// Made at the first CONNECT, with the JVM's providers as the test has them then
				// (Robolectric's Conscrypt first, which the JDK's own TLS does not work under).
				if (tls == null) {
					tls = SSLContext.getInstance("TLS");
					tls.init(kmf.getKeyManagers(), null, null);
				}
				SSLContext contexto = tls;
				threads.execute(() -> {
					try (Socket c = client; Socket http = new Socket("127.0.0.1", port)) {
						// The CONNECT request: read up to its blank line, then open the tunnel.
						InputStream in = c.getInputStream();
						for (int n = 0, b; n < 4 && (b = in.read()) >= 0;) n = b == '\r' || b == '\n' ? n + 1 : 0;
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
						SSLSocket s = (SSLSocket) contexto.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
						s.setUseClientMode(false);
						threads.execute(() -> pipe(s, http));
						pipe(http, s);
					} catch (IOException e) {
					}
				});
			}
		} catch (Exception e) {
			if (!tunnels.isClosed()) e.printStackTrace();
		}
	}

	/** Copies from one socket to the other until one of them ends, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = from.getInputStream().read(buf)) > 0;) to.getOutputStream().write(buf, 0, n);
		} catch (IOException e) {
		}
		try {
			from.close();
			to.close();
		} catch (IOException e) {
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request();
			URI uri = exchange.getRequestURI();
			request.method = exchange.getRequestMethod();
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			request.host = (uri.getHost() != null ? uri.getHost() : hostHeader.replaceAll(":.*", ""))
					.toLowerCase();
			request.path = uri.getPath();
			request.query = uri.getRawQuery();
			exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
			request.body = readAll(exchange.getRequestBody());
			Endpoint endpoint = endpoints.get((request.host + request.path).toLowerCase());
			String action = request.headers.get("soapaction");
			if (endpoint == null && action != null)
				endpoint = endpoints.get((request.host + request.path + "#"
						+ action.replaceAll("^.*/|\"", "")).toLowerCase());
			response = endpoint != null ? endpoint.handle(request) : file(request);
		} catch (Exception e) {
			response = Response.text("text/plain", "stub server: " + e);
			response = new Response(500, response.contentType, response.body);
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response.body);
		}
	}

	/**
	 * Dated files (print editions) are kept once, under FECHA in place of the yyyyMMdd date: any
	 * date of a request finds them, and FECHA in a text file reads as the date asked for. A date
	 * with its own folder (a day without an edition) is served from that folder only.
	 */
	private static Response file(Request request) throws IOException {
		java.util.regex.Matcher date = java.util.regex.Pattern.compile("20\\d{6}").matcher(request.path);
		String path = request.path.replaceAll("20\\d{6}", "FECHA");
		if (new File(root(), "www/" + request.host + request.path.replaceFirst("(20\\d{6}).*", "$1")).isDirectory())
			path = request.path;
		File f = new File(new File(root(), "www/" + request.host), path);
		// As the app's Windows servers do, a path that is not there as written is looked up
		// without regard to case (the print reader asks for supplement pages in lower case).
		if (!f.isFile()) {
			f = new File(root(), "www/" + request.host);
			for (String part : path.split("/")) {
				File[] same = f.listFiles((dir, name) -> name.equalsIgnoreCase(part));
				f = part.isEmpty() ? f : same != null && same.length > 0 ? same[0] : new File(f, part);
			}
		}
		if (!f.isFile())
			return new Response(404, "text/plain", ("not found: " + request.host + request.path).getBytes());
		String type = contentType(f.getName());
		byte[] body = Files.readAllBytes(f.toPath());
		if (type.startsWith("text/") && date.find())
			body = new String(body, java.nio.charset.StandardCharsets.UTF_8).replace("FECHA", date.group())
					.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return new Response(200, type, body);
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".html") || n.endsWith(".aspx")) return "text/html; charset=utf-8";
		return "text/xml; charset=utf-8";
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
