/*
 * Host part, not shipped: Android's SAX parser processes namespaces by default, so the app's
 * handlers find each element under localName; the JVM's default factory does not. Chosen in tests
 * and runs by the system property javax.xml.parsers.SAXParserFactory.
 */
package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory inner = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		inner.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return inner.newSAXParser();
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		// Android's parser is always namespace aware.
	}

	@Override
	public void setValidating(boolean validating) {
		inner.setValidating(validating);
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		inner.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return inner.getFeature(name);
	}
}
