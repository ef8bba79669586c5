/*
 * Runs one inline poll document through a fresh SAX reader with EncuestaParser as its handler. The
 * result is then read from the static EncuestaParser.encuestaList, not from the handler instance.
 */
package TorriRen.Frontera.Parsers;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import TorriRen.Frontera.Entidades.Encuesta;

/** What the polls screen cannot show: its lists stay in step only when every poll has an order. */
public class EncuestaParserTest {

	@Test
	public void ordenVacioTrasElTituloNoSeToma() throws Exception {
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(new EncuestaParser());
		xr.parse(new InputSource(new StringReader("<encuestas><encuesta><identificador>601</identificador>"
				+ "<idseccion>0</idseccion><titulo>Te gusta el nuevo parque</titulo><orden></orden>"
				+ "<respuestas><respuesta id=\"61\" nombre=\"Si\"/></respuestas></encuesta></encuestas>")));

		// Here one poll should give one identifier and one group of answers. The empty orden
		// element should leave the order list with no entry at all.
		Encuesta e = EncuestaParser.encuestaList;
		assertEquals(Arrays.asList(601), e.getIdentificador());
		assertEquals(0, e.getOrden().size());
		assertEquals(1, e.getRespuesta().size());
	}
}
