/*
 * Stub server part, not shipped: the accounts the stub server holds, read from stubs/data/cuentas.txt.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Cuentas {
	public final String usuario, email, password;
	public final int idImparcial;

	private Cuentas(String[] f) {
		usuario = f[0];
		email = f[1];
		password = f[2];
		idImparcial = Integer.parseInt(f[3]);
	}

	/** The account whose user name or e-mail and password match, or null. */
	public static Cuentas buscar(String usuarioOEmail, String password) throws IOException {
		for (String line : Files.readAllLines(new File(StubServer.root(), "data/cuentas.txt").toPath())) {
			if (line.startsWith("#") || line.isBlank()) continue;
			Cuentas c = new Cuentas(line.split("\\|"));
			if ((c.usuario.equals(usuarioOEmail) || c.email.equalsIgnoreCase(usuarioOEmail))
					&& c.password.equals(password))
				return c;
		}
		return null;
	}
}
