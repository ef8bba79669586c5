/*
 * Exercises the section and feature parsers over files served by host.StubServer, plus
 * Secciones.ordenarValores on data built by hand. The parse helper builds a new SAX reader on each
 * call and feeds it the URL's raw stream. texto resolves string resources through the Robolectric
 * application, and HistoricoParserTest imports both helpers. Results are read from static fields
 * after parsing, so the tests also check that a second parse replaces the earlier result instead
 * of adding to it.
 */
package TorriRen.Frontera.Parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import TorriRen.Frontera.R;
import TorriRen.Frontera.Entidades.Feature;
import TorriRen.Frontera.Entidades.Secciones;

@RunWith(RobolectricTestRunner.class)
public class SeccionesParserTest {

	@BeforeClass
	public static void servidor() throws Exception {
		host.StubServer.start();
	}

	/** As the screens do: a plain reader over the URL's stream. */
	static void parse(DefaultHandler handler, String url) throws Exception {
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		// The stream goes straight to the reader with no timeout set, so any connection or parse
		// failure propagates as the calling test's exception.
		xr.parse(new InputSource(new URL(url).openStream()));
	}

	static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void cadaCargaDaUnaListaNuevaConLasSeccionesEnPaso() throws Exception {
		parse(new SeccionesParser(), texto(R.string.url_secciones));
		Secciones anterior = SeccionesParser.getSeccionesList();
		parse(new SeccionesParser(), texto(R.string.url_secciones));
		Secciones s = SeccionesParser.seccionesList;

		// The second parse must produce a new Secciones object. Its identifiers, titles, orders,
		// URLs and notification flags must stay aligned by index.
		assertNotSame(anterior, s);
		assertEquals(Arrays.asList(0, 2, 4), s.getIdentificador());
		assertEquals(Arrays.asList("Portada", "Local", "Deportes"), s.getTitulo());
		assertEquals(Arrays.asList(1, 2, 3), s.getOrden());
		assertEquals(Arrays.asList(1, 1, 1), s.getNotificacion());
		assertEquals("http://www.periodico.example/iphone/xml/Local.xml", s.getUrl().get(1));
	}

	@Test
	public void ordenarLlevaUrlYNotificacionConSuSeccion() {
		Secciones s = new Secciones();
		s.setIdentificador(4); s.setTitulo("Deportes"); s.setUrl("Deportes.xml"); s.setOrden(2); s.setNotificacion(0);
		s.setIdentificador(2); s.setTitulo("Local"); s.setUrl("Local.xml"); s.setOrden(1); s.setNotificacion(1);
		// The sections were added with orden 2 and then 1. Sorting must move url and notificacion
		// together with their section, giving ids 2 and 4, Local.xml first, and flags 1 and 0.
		s.ordenarValores();

		assertEquals(Arrays.asList(2, 4), s.getIdentificador());
		assertEquals(Arrays.asList("Local.xml", "Deportes.xml"), s.getUrl());
		assertEquals(Arrays.asList(1, 0), s.getNotificacion());
	}

	@Test
	public void featuresGuardanSuTipoYNoSeAcumulan() throws Exception {
		String url = texto(R.string.url_principal) + "/iphone/xml/Features.xml";
		parse(new FeatureParser(), url);
		parse(new FeatureParser(), url);

		// Two parses still leave four features, so each load replaces listaFeatures. The third one
		// keeps its Tipo of 3 alongside its image and link.
		assertEquals(4, FeatureParser.listaFeatures.size());
		Feature f = FeatureParser.listaFeatures.get(2);
		assertEquals(3, f.Tipo);
		assertEquals("http://cdn-img.example/features/feature3.png", f.Imagen);
		assertEquals("http://www.periodico.example/especiales/turismo.htm", f.Url);
	}
}
