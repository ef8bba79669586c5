// Stands in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection and reads the reply.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import android.util.Log;

public class HttpTransportSE {
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	/**
	 * Returns nothing in this stub; ksoap2's three-argument call returns the reply's HTTP headers
	 * as a List.
	 */
	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.request();
		// With debug set, ksoap2 keeps the envelopes in requestDump and responseDump; this stub
		// logs them instead.
		if (debug)
			Log.d("HttpTransportSE", new String(request, StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			if (headers != null)
				for (HeaderProperty h : headers)
					c.setRequestProperty(h.key, h.value);
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					reply.write(buf, 0, n);
				in.close();
			}
			if (debug)
				Log.d("HttpTransportSE", status + " " + reply.toString("UTF-8"));
			try {
				env.response(new ByteArrayInputStream(reply.toByteArray()));
			} catch (SoapFault f) {
				throw f;
			} catch (IOException e) {
				if (status < 400)
					throw e;
			}
			if (status >= 400)
				throw new IOException("HTTP request failed, HTTP status: " + status);
		} finally {
			c.disconnect();
		}
	}
}
