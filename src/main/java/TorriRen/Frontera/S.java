/*
 * Groups integer constants into three nested holders: Secciones, SeccionesSociales and Grupos.
 * Each holder numbers its entries one after another from zero. The same number appears in more
 * than one holder, since PORTADA is 0 in both Secciones and SeccionesSociales, so a value only has
 * meaning together with the holder it came from.
 */
package TorriRen.Frontera;

public final class S {
	public static final class Secciones {
		public static final int PORTADA = 0;
		public static final int POLICIACA = 1;
		public static final int LOCAL = 2;
		public static final int LOCURIOSO = 3;
		public static final int ENTRETENIMIENTO = 4;
		public static final int OBREGON = 5;
		public static final int NOGALES = 6;
		public static final int NACIONAL = 7;
		public static final int INTERNACIONAL = 8;
		public static final int DEPORTES = 9;
		public static final int DEPORTESLOCAL = 10;
		public static final int CIENCIAYTECNOLOGIA = 11;
		public static final int VIDAYESTILO = 12;
	}
	
	public static final class SeccionesSociales {
		public static final int PORTADA = 0;
		public static final int EVENTOS = 1;
		public static final int ANTROSYBARES = 2;
		public static final int RESTAURANTES = 3;
		public static final int OTROS = 4;
	}
	
	/**
	 * Fourteen entries, numbered 0 through 13, with NOTICIAS as 0 and BUSCAR as 13.
	 */
	public static final class Grupos {
		public static final int NOTICIAS = 0;
		public static final int VIDEOS = 1;
		public static final int GALERIAS = 2;
		public static final int ENCUESTAS = 3;
		public static final int EXPRESATE = 4;
		public static final int REPORTERO = 5;
		public static final int CLIMA = 6;
		public static final int GARITA = 7;
		public static final int IMPRESA = 8;
		public static final int COLUMNAS = 9;
		public static final int SOCIALES = 10;
		public static final int FAVORITOS = 11;
		public static final int MASVISTAS = 12;
		public static final int BUSCAR = 13;
	}
}
