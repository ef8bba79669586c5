// Stands in for ksoap2's SoapSerializationEnvelope: writes the request from a SoapObject, reads the reply into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean implicitTypes;
	public boolean dotNet;
	private final Hashtable<Class, String[]> mappings = new Hashtable<>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class clazz) {
		mappings.put(clazz, new String[] { namespace, name });
	}

	/** The request envelope, UTF-8. */
	public byte[] request() {
		// ksoap2 writes and reads envelopes through write(XmlSerializer) and parse(XmlPullParser);
		// these string-built request() and SAX-based response() methods exist only in this stub.
		SoapObject body = (SoapObject) bodyOut;
		String tag = dotNet ? body.name : "n0:" + body.name;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:v=\"" + ENV + "\"><v:Header/><v:Body>");
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.values.size(); i++)
			write(sb, body.names.get(i), body.values.get(i));
		sb.append("</").append(tag).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void write(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name);
		if (value == null) {
			sb.append(" i:nil=\"true\"/>");
			return;
		}
		if (value instanceof KvmSerializable) {
			KvmSerializable k = (KvmSerializable) value;
			String[] type = mappings.get(value.getClass());
			if (!implicitTypes && type != null)
				sb.append(" i:type=\"n1:").append(type[1]).append("\" xmlns:n1=\"").append(escape(type[0])).append('"');
			sb.append('>');
			for (int i = 0; i < k.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				k.getPropertyInfo(i, new Hashtable(), info);
				write(sb, info.name, k.getProperty(i));
			}
		} else {
			if (!implicitTypes)
				sb.append(" i:type=\"d:").append(value instanceof Integer ? "int" : value instanceof Long ? "long"
						: value instanceof Boolean ? "boolean" : "string").append('"');
			sb.append('>').append(escape(String.valueOf(value)));
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Reads a reply envelope: bodyIn becomes the Body's element as a SoapObject (elements with children or
	 * attributes are SoapObjects, text-only ones SoapPrimitives); a Fault becomes a SoapFault, set and thrown.
	 */
	public void response(InputStream in) throws IOException {
		final ArrayList<SoapObject> stack = new ArrayList<>();
		final StringBuilder text = new StringBuilder();
		final Object[] body = new Object[1];
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attrs) {
					SoapObject o = new SoapObject(uri, localName);
					for (int i = 0; i < attrs.getLength(); i++)
						o.attributes.add(attrs.getValue(i));
					stack.add(o);
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					SoapObject o = stack.remove(stack.size() - 1);
					Object value = o;
					// Envelope > Body > the reply element, which stays a SoapObject even when empty
					if (stack.size() == 2 && "Body".equals(stack.get(1).name) && body[0] == null)
						body[0] = o;
					else if (o.values.isEmpty() && o.attributes.isEmpty())
						value = new SoapPrimitive(uri, localName, text.toString());
					if (!stack.isEmpty())
						stack.get(stack.size() - 1).addProperty(localName, value);
					text.setLength(0);
				}
			});
		} catch (Exception e) {
			throw new IOException("bad SOAP reply: " + e, e);
		}
		if (body[0] == null)
			throw new IOException("bad SOAP reply: no Body element");
		SoapObject o = (SoapObject) body[0];
		if ("Fault".equals(o.name) && ENV.equals(o.namespace)) {
			SoapFault fault = new SoapFault(String.valueOf(o.getProperty("faultcode")),
					String.valueOf(o.getProperty("faultstring")));
			bodyIn = fault;
			// Throwing here differs from ksoap2, which only stores the fault in bodyIn while
			// parsing and throws it from getResponse().
			throw fault;
		}
		bodyIn = o;
	}
}
