/*
 * Checks the historic poll and gallery parsers against files served by host.StubServer, using the
 * parse and texto helpers of SeccionesParserTest. Both parsers write into static lists owned by
 * EncuestaParser and GaleriasParser, so each test resets that list before it parses. The poll test
 * parses the same file twice, showing that a second result is appended to the list rather than
 * replacing it.
 */
package TorriRen.Frontera.Parsers;

import static TorriRen.Frontera.Parsers.SeccionesParserTest.parse;
import static TorriRen.Frontera.Parsers.SeccionesParserTest.texto;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import TorriRen.Frontera.R;
import TorriRen.Frontera.Entidades.Encuesta;
import TorriRen.Frontera.Entidades.Foto;
import TorriRen.Frontera.Entidades.Galerias;

@RunWith(RobolectricTestRunner.class)
public class HistoricoParserTest {

	@BeforeClass
	public static void servidor() throws Exception {
		host.StubServer.start();
	}

	@Test
	public void encuestaHistoricaSeAgregaAlFinalDeLaListaCompartida() throws Exception {
		// Set to null so the first parse starts a new list. Poll 8 parsed twice then gives two
		// entries, each with section 0 and its own order entry.
		EncuestaParser.encuestaList = null;
		String url = texto(R.string.url_encuestas) + "8.xml";
		parse(new EncuestaHistoricoParser(8), url);
		parse(new EncuestaHistoricoParser(8), url);

		Encuesta e = EncuestaParser.encuestaList;
		assertEquals(Arrays.asList(8, 8), e.getIdentificador());
		assertEquals("¿Lee la edición impresa?", e.getTitulo().get(1));
		assertEquals(Arrays.asList(0, 0), e.getIdSeccion());
		assertEquals(2, e.getOrden().size());
		assertEquals(Arrays.asList(81, 82, 83), e.getRespuesta().get(1).getIdentificador());
		assertEquals("Nunca", e.getRespuesta().get(1).getTitulo().get(2));
	}

	@Test
	public void galeriaHistoricaLlevaSusFotosBajoElDominio() throws Exception {
		// Reset to an empty Galerias. The id 7 and the title come from the constructor arguments,
		// and each photo URL comes back prefixed with the domain string.
		GaleriasParser.galeriasList = new Galerias();
		String dominio = texto(R.string.url_principal);
		parse(new GaleriasHistoricoParser(7, "Archivo", dominio), texto(R.string.url_galerias) + "7.xml");

		Galerias g = GaleriasParser.galeriasList;
		assertEquals(Arrays.asList(7), g.getIdentificador());
		assertEquals(Arrays.asList("Archivo"), g.getTitulo());
		assertEquals(Arrays.asList(0), g.getIdSeccion());
		assertEquals(1, g.getDescripcion().size());
		assertEquals(1, g.getThumbnail().size());
		Foto f = g.getGaleriaToFoto().get(0);
		assertEquals(Arrays.asList(dominio + "/fotos/galerias/7/foto1.jpg", dominio + "/fotos/galerias/7/foto2.jpg"), f.getUrl());
		assertEquals(Arrays.asList("Primera foto", "Segunda foto"), f.getPieFoto());
	}
}
