package TorriRen.Frontera.Utils;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParserHelper {

	/**
	 * Parses the document at url with a new handler of the given class; the handler keeps what
	 * it reads in its static list. A failure is only logged.
	 */
	public void loadData(Class<? extends DefaultHandler> handlerClass, String url) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			xr.setContentHandler(handlerClass.newInstance());
			InputStream in = new URL(url).openStream();
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.v("SaxParserHelper", url + ": " + e);
		}
	}
}
