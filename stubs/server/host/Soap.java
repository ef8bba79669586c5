// Server-side SOAP 1.1 helper for the stub server: reads a request envelope, writes .NET-style replies.
package host;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class Soap {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** An XML element: the method or a parameter of a request, or a part of a reply. */
	public static class Element {
		public final String name;
		public String text = "";
		public final Map<String, String> attrs = new LinkedHashMap<>();
		public final List<Element> children = new ArrayList<>();

		public Element(String name) {
			this.name = name;
		}

		/** The first child called name, or null. */
		public Element child(String name) {
			for (Element c : children)
				if (c.name.equals(name)) return c;
			return null;
		}

		/** The children's texts by name (the parameters of a method element). */
		public Map<String, String> params() {
			Map<String, String> m = new LinkedHashMap<>();
			for (Element c : children) m.put(c.name, c.text);
			return m;
		}

		public Element attr(String name, Object value) {
			attrs.put(name, String.valueOf(value));
			return this;
		}

		/** Adds a text-only child. */
		public Element add(String name, Object value) {
			Element c = new Element(name);
			c.text = String.valueOf(value);
			return add(c);
		}

		public Element add(Element child) {
			children.add(child);
			return this;
		}

		void write(StringBuilder sb, String name) {
			sb.append('<').append(name);
			attrs.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
			sb.append('>');
			if (children.isEmpty()) sb.append(escape(text));
			for (Element c : children) c.write(sb, c.name);
			sb.append("</").append(name).append('>');
		}
	}

	/** The element inside the request's Body: its name is the method, its children the parameters. */
	public static Element read(byte[] envelope) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			org.w3c.dom.Element body = (org.w3c.dom.Element) f.newDocumentBuilder()
					.parse(new ByteArrayInputStream(envelope)).getElementsByTagNameNS(ENV, "Body").item(0);
			for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE) return convert((org.w3c.dom.Element) n);
			throw new IOException("empty SOAP Body");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad SOAP request: " + e, e);
		}
	}

	private static Element convert(org.w3c.dom.Element e) {
		Element r = new Element(e.getLocalName());
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) r.attrs.put(a.getLocalName(), a.getNodeValue());
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE) r.children.add(convert((org.w3c.dom.Element) n));
		if (r.children.isEmpty()) r.text = e.getTextContent();
		return r;
	}

	/**
	 * {@code <methodResponse xmlns=ns><methodResult>result</methodResult></methodResponse>}: result null gives no
	 * Result element; an Element gives the Result's attributes and children (its own name is not written);
	 * anything else is the Result's text.
	 */
	public static StubServer.Response reply(String ns, String method, Object result) {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(method).append("Response xmlns=\"").append(escape(ns)).append("\">");
		if (result != null) {
			Element r = result instanceof Element ? (Element) result : new Element(null);
			if (r != result) r.text = String.valueOf(result);
			r.write(sb, method + "Result");
		}
		sb.append("</").append(method).append("Response>");
		return envelope(200, sb.toString());
	}

	/** A SOAP Fault (HTTP 500) with the given faultstring. */
	public static StubServer.Response fault(String faultstring) {
		return envelope(500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(faultstring)
				+ "</faultstring></soap:Fault>");
	}

	private static StubServer.Response envelope(int status, String body) {
		StubServer.Response r = StubServer.Response.text("text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
						+ "</soap:Body></soap:Envelope>");
		return new StubServer.Response(status, r.contentType, r.body);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
