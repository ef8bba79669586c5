/*
 * Robolectric tests for the parsers of the printed edition and its supplements. Most read the
 * feeds the stub server gives at the addresses built from string resources, through
 * SeccionesParserTest's parse and texto helpers or SaxParserHelper.loadData. One reads an inline
 * XML string. The parsers keep their results in static lists, so a fresh instance or the static
 * field shows what an earlier parse left. The tests check how a second document replaces those
 * results rather than adding to them, and that a missing feed changes nothing.
 */
package TorriRen.Frontera.Parsers;

import static TorriRen.Frontera.Parsers.SeccionesParserTest.parse;
import static TorriRen.Frontera.Parsers.SeccionesParserTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import TorriRen.Frontera.R;
import TorriRen.Frontera.Entidades.SeccionesEdicionImpresa;
import TorriRen.Frontera.Entidades.SuplementoEdiciones;
import TorriRen.Frontera.Entidades.SuplementoPaginas;
import TorriRen.Frontera.Entidades.Suplementos;
import TorriRen.Frontera.Utils.SaxParserHelper;

@RunWith(RobolectricTestRunner.class)
public class EdicionImpresaParserTest {

	@BeforeClass
	public static void servidor() throws Exception {
		// Runs once, before the first test of the class, so the feeds below can be read.
		host.StubServer.start();
	}

	@Test
	public void seccionesDeLaFechaSeCompartenYSeReemplazanEnCadaDocumento() throws Exception {
		// Principal reuses one parser for every date it loads.
		EdicionImpresaParser parser = new EdicionImpresaParser();
		// The address is the edition base from resources, then today's date as yyyyMMdd, then the
		// sections file name.
		String url = texto(R.string.url_edimpresa) + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/Secciones.xml";
		parse(parser, url);
		parse(parser, url);

		// A new instance sees what the first one read, and after two parses of the same feed there
		// are still only three sections, so each document replaces the list.
		SeccionesEdicionImpresa s = new EdicionImpresaParser().getSeccionesList();
		assertEquals(Arrays.asList("1", "2", "3"), s.getSeccionId());
		assertEquals(Arrays.asList("GENERAL", "Nogales", "Deportes"), s.getNombre());
		assertEquals(Arrays.asList(2, 3, 1), s.getNumPaginas());
	}

	/** A page given in several pieces of text is kept whole; an empty page stays empty. */
	@Test
	public void paginasDeUnaSeccionEnterasYVacias() throws Exception {
		// The &amp; entity makes SAX deliver the first page's text in several pieces; the second
		// page element is empty.
		String xml = "<Seccion>\n  <Paginas ID=\"1\"><Pagina>Ediciones/20150917/Imagenes/A&amp;B_1.jpg</Pagina></Paginas>\n"
				+ "  <Paginas ID=\"2\"><Pagina/></Paginas>\n</Seccion>";
		SeccionEdicionImpresaPaginasParser.clearList();
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(new SeccionEdicionImpresaPaginasParser());
		xr.parse(new InputSource(new StringReader(xml)));
		// Both pages are kept, the first joined whole with its entity decoded and the second as an
		// empty string.
		assertEquals(Arrays.asList("Ediciones/20150917/Imagenes/A&B_1.jpg", ""),
				new SeccionEdicionImpresaPaginasParser().getList().getPagina());
	}

	@Test
	public void suplementoSeAbreComoEnEdicionImpresaSinAcumularPaginas() throws Exception {
		parse(new SuplementosParser(), texto(R.string.url_suplementos) + "Suplementos.xml");
		Suplementos sup = new SuplementosParser().getSuplementosList();
		assertEquals("http://www.diario.example/RevistasYSuplementos/portadas/revistauno.png", sup.getImagen().get(0));

		// loadData takes a parser class rather than an instance, so the static editions list is
		// reset beforehand.
		SuplementoEdicionesParser.edicionesList = new SuplementoEdiciones();
		new SaxParserHelper().loadData(SuplementoEdicionesParser.class, texto(R.string.url_suplementos) + sup.getArchivo().get(0) + ".xml");
		SuplementoEdiciones ediciones = SuplementoEdicionesParser.edicionesList;
		assertEquals(Arrays.asList("Septiembre 2015", "Agosto 2015"), ediciones.getNombre());

		// Two editions are loaded one after the other; the pages hold IDs 1 and 2 and the August
		// path, so only the last document's pages remain.
		new SaxParserHelper().loadData(SuplementoPaginasParser.class, ediciones.getXML().get(0));
		new SaxParserHelper().loadData(SuplementoPaginasParser.class, ediciones.getXML().get(1));
		SuplementoPaginas paginas = SuplementoPaginasParser.paginasList;
		assertEquals(Arrays.asList(1, 2), paginas.getIDs());
		assertEquals("http://www.diario.example/RevistasYSuplementos/paginas/revistauno/201508/pag1.jpg", paginas.getPaginas().get(0));

		// Principal keeps one editions parser for every supplement it opens.
		SuplementoEdicionesParser parser = new SuplementoEdicionesParser();
		// The reused parser reads a second supplement and holds one edition file, not entries
		// carried over from the first.
		parse(parser, texto(R.string.url_suplementos) + sup.getArchivo().get(1) + ".xml");
		assertEquals(1, parser.getSuplementosList().getXML().size());
	}

	@Test
	public void unFeedQueFaltaSoloSeRegistra() {
		// A feed that does not exist leaves the very same static pages object in place.
		SuplementoPaginas antes = SuplementoPaginasParser.paginasList;
		new SaxParserHelper().loadData(SuplementoPaginasParser.class, "http://www.diario.example/RevistasYSuplementos/xml/no-existe.xml");
		assertSame(antes, SuplementoPaginasParser.paginasList);
	}
}
