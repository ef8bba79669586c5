/*
 * Launcher activity that records whether external storage is writable and checks for an active
 * network. It then downloads and parses the feeds one after another on a background task. Each
 * SaxParserHelper.loadData call stores its result in a parser's static list and only logs a
 * failure, so one broken feed does not stop the rest. After every feed has been tried,
 * onPostExecute chooses the next screen from a saved preference and forwards the notification
 * extras.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.CartonesParser;
import TorriRen.Frontera.Parsers.ColumnasParser;
import TorriRen.Frontera.Parsers.ColumnistasParser;
import TorriRen.Frontera.Parsers.EdicionImpresaParser;
import TorriRen.Frontera.Parsers.EncuestaParser;
import TorriRen.Frontera.Parsers.ExpresateParser;
import TorriRen.Frontera.Parsers.FeatureParser;
import TorriRen.Frontera.Parsers.GaleriasParser;
import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Parsers.SocialesPlusAntrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusEventosParser;
import TorriRen.Frontera.Parsers.SocialesPlusOtrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Parsers.SocialesPlusRestaurantesParser;
import TorriRen.Frontera.Parsers.SuplementosParser;
import TorriRen.Frontera.Parsers.VideosParser;
import TorriRen.Frontera.Utils.SaxParserHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import java.util.Calendar;

/**
 * Launcher: loads the sections and the feeds the screens read from static lists, then opens the
 * notification setup on the first run or the main screen. Without a network it opens FueraLinea.
 */
public class SplashScreen extends Activity {

	/**
	 * True when the external storage is mounted and writable.
	 */
	public static boolean storageAvailable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// Computed before the network check, so the flag is also set when the app goes to
		// FueraLinea.
		storageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		// Only checks that an active network exists; no request is made here.
		if (!isNetworkAvailable()) {
			startActivity(new Intent(this, FueraLinea.class));
			finish();
			// Without this return the loader would still start after finish.
			return;
		}

		// The downloads run off the UI thread; the next screen starts only when all of them have
		// returned.
		new CargarDatosAsync().execute();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active; isConnected is not
		// consulted, so a network that is still connecting also counts.
		return mNetworkInfo != null;
	}

	/**
	 * yyyyMMdd, five hours back, as EdicionImpresa.inicializarFecha computes it.
	 */
	private String getFecha() {
		Calendar rightNow = Calendar.getInstance();
		// Shifting the clock back five hours keeps the previous day's date until 05:00; for
		// example, 03:00 on the 10th gives the 9th.
		rightNow.add(Calendar.HOUR, -5);
		String fecha = String.valueOf(rightNow.get(Calendar.YEAR));
		int month = rightNow.get(Calendar.MONTH) + 1;
		// Calendar months start at 0, hence the +1. Months and days below 10 get a leading zero,
		// so March 5 ends the string with 0305.
		fecha += (month <= 9) ? "0" + String.valueOf(month) : String.valueOf(month);
		int day = rightNow.get(Calendar.DAY_OF_MONTH);
		fecha += (day <= 9) ? "0" + String.valueOf(day) : String.valueOf(day);
		return fecha;
	}

	private class CargarDatosAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SaxParserHelper cargador = new SaxParserHelper();
			// Common base for most feeds; sections, the print edition and the supplements use
			// their own URL resources.
			String url = getResources().getString(R.string.url_principal) + "/iphone/xml/";

			cargador.loadData(SeccionesParser.class, getResources().getString(R.string.url_secciones));
			cargador.loadData(VideosParser.class, url + "Videos.xml");
			cargador.loadData(GaleriasParser.class, url + "Galerias.xml");
			cargador.loadData(SocialesPlusPortadaParser.class, url + "SocialesPlus/PortadaMasRecientes.xml");
			cargador.loadData(SocialesPlusEventosParser.class, url + "SocialesPlus/EventosSocialesMasRecientes.xml");
			cargador.loadData(SocialesPlusAntrosParser.class, url + "SocialesPlus/AntrosMasRecientes.xml");
			cargador.loadData(SocialesPlusRestaurantesParser.class, url + "SocialesPlus/RestaurantesMasRecientes.xml");
			cargador.loadData(SocialesPlusOtrosParser.class, url + "SocialesPlus/OtrosEventosMasRecientes.xml");
			cargador.loadData(ReporteroCiudadanoParser.class, url + "ReporteroCiudadanoGalerias.xml");
			cargador.loadData(ColumnasParser.class, url + "columnas.xml");
			cargador.loadData(EncuestaParser.class, url + "Encuestas.xml");
			cargador.loadData(ExpresateParser.class, url + "Expresates.xml");
			cargador.loadData(FeatureParser.class, url + "Features.xml");
			// These two parsers only append, so a second start would repeat the entries.
			ColumnistasParser.listadoColumnistas.clear();
			cargador.loadData(ColumnistasParser.class, url + "Columnistas.xml");
			CartonesParser.listadoCartones.clear();
			cargador.loadData(CartonesParser.class, url + "Cartones.xml");
			// The print edition's path contains the date from getFecha, so an edition missing for
			// that date only logs an error.
			cargador.loadData(EdicionImpresaParser.class, getResources().getString(R.string.url_edimpresa) + getFecha() + "/Secciones.xml");
			cargador.loadData(SuplementosParser.class, getResources().getString(R.string.url_suplementos) + "Suplementos.xml");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent intent;
			// ConfigNotificaciones is saved by ConfiguraNotificacionesPaso2 once the setup was sent.
			if (getSharedPreferences("UserLogin", 0).getString("ConfigNotificaciones", "").length() == 0)
				intent = new Intent(SplashScreen.this, ConfiguraNotificacionesPaso2.class);
			else
				intent = new Intent(SplashScreen.this, ImparcialActivity.class);

			// The notaID and seccionID extras from the launching intent are forwarded, and absent
			// ones arrive as null.
			intent.putExtra("notaID", getIntent().getStringExtra("notaID"));
			intent.putExtra("seccionID", getIntent().getStringExtra("seccionID"));
			// Passed as true whether or not the print-edition feed parsed.
			intent.putExtra("EdImpresaDisponible", true);
			startActivity(intent);
			finish();
		}
	}
}
