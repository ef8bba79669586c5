/*
 * Drives the citizen-report screens from the app launcher under Robolectric against
 * host.StubServer. Reports received are kept in host.Reportero.reportes, where the largest key is
 * taken as the newest. The helpers seed the login preferences and device id, open drawer groups,
 * tap and type in a fragment's views, and read the latest toast or message dialog. The tests cover
 * the gallery list, the login gate, photo and video capture, sending with progress dialogs, a
 * resend after a dropped connection, GPS tracking and validation. Reportero.reportes outlives each
 * test, so every count is compared against one taken before acting.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.Parsers.ReporteroCiudadanoParser;
import TorriRen.Frontera.Utils.GetFilePathFromDevice;
import host.App;
import host.Reportero;

@RunWith(RobolectricTestRunner.class)
public class ReporteroTest {

	@BeforeClass
	public static void server() throws Exception {
		host.StubServer.start();
	}

	/** The launcher on a phone with an id, after the first run, with that user saved ("" for none). */
	static ImparcialActivity inicio(String usuario, int idImparcial) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the preferences synchronously before launch. A value of "" with id 0
		// stands for no logged-in user, and ANDROID_ID gives the device its id.
		app.getSharedPreferences("UserLogin", 0).edit().putString("ConfigNotificaciones", "ok")
				.putString("Username", usuario).putInt("idImparcial", idImparcial).commit();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "telefono-1");
		// Waits up to 60 seconds for the launcher to reach ImparcialActivity.
		return (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
	}

	static Fragment pantalla(ImparcialActivity main) {
		// Idling the main looper first lets pending fragment transactions finish, so content_frame
		// holds the screen just shown.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the drawer group with that title; the screen it shows. */
	static Fragment grupo(ImparcialActivity main, String titulo) {
		main.open();
		ExpandableListView lista = main.findViewById(R.id.left_drawer);
		// The click goes to the flat position of the group whose title matches. If no title
		// matches, nothing is clicked and the current screen comes back.
		for (int i = 0; i < lista.getExpandableListAdapter().getGroupCount(); i++)
			if (titulo.equals(lista.getExpandableListAdapter().getGroup(i)))
				lista.performItemClick(null, lista.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
		return pantalla(main);
	}

	static void tocar(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void escribir(Fragment f, int id, String texto) {
		((EditText) f.getView().findViewById(id)).setText(texto);
	}

	static String toast() {
		// A missing toast becomes the text "null" rather than null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The last message dialog shown (not a progress one), or null. */
	static AlertDialog ultimoAviso() {
		List<Dialog> d = ShadowDialog.getShownDialogs();
		// Checks the newest dialog first. ProgressDialog extends AlertDialog, so it has to be
		// excluded by name.
		for (int i = d.size() - 1; i >= 0; i--)
			if (d.get(i) instanceof AlertDialog && !(d.get(i) instanceof ProgressDialog)) return (AlertDialog) d.get(i);
		return null;
	}

	static String aviso() {
		return ultimoAviso() == null ? null : String.valueOf(shadowOf(ultimoAviso()).getMessage());
	}

	@Test
	public void galeriasSeRefrescanYAbrenSusFotosConLaDescripcionFija() throws Exception {
		ImparcialActivity main = inicio("", 0);
		ReporteroCiudadanoParser.setGaleriasList(new Galerias()); // as a failed first load leaves it
		View v = grupo(main, "Reportero Ciudadano").getView();
		ListView lista = v.findViewById(R.id.list);
		// The emptied list starts with no rows. After the refresh it shows two galleries, with two
		// photos and one photo.
		assertEquals(0, lista.getCount());

		MediaTest.refrescar(v);
		App.idleUntil(() -> lista.getCount() == 2, 20000);
		assertTrue(App.texts(lista).containsAll(List.of("Bache en bulevar Colosio", "Fotos: 2", "Fotos: 1")));

		// celda_1 of the first row opens its photos. Even on the second photo, the screen shows
		// only the gallery title and the fixed description.
		lista.getChildAt(0).findViewById(R.id.celda_1).performClick();
		Activity fotos = App.follow(main, 10000);
		((ViewPager) fotos.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(List.of("Bache en bulevar Colosio", "Enviado por un lector de la colonia Pitic"),
				App.texts(fotos.getWindow().getDecorView()));
	}

	@Test
	public void reportarAbreElLoginSinUsuarioYLaCapturaConUsuario() {
		ImparcialActivity main = inicio("", 0);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		// With no user stored, the report button opens LoginReportero. With a user and id stored,
		// btnReportar opens ReporteroCaptura instead.
		assertTrue(pantalla(main) instanceof LoginReportero);

		main.getSharedPreferences("UserLogin", 0).edit().putString("Username", "lector@correo.example")
				.putInt("idImparcial", 101).commit();
		tocar(grupo(main, "Reportero Ciudadano"), R.id.btnReportar);
		assertTrue(pantalla(main) instanceof ReporteroCaptura);
	}

	@Test
	public void loginConCuentaGuardaElUsuarioYSigueFacebookYDesconocidaSeNiegan() {
		ImparcialActivity main = inicio("", 0);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		Fragment login = pantalla(main);

		tocar(login, R.id.btnRegistro);
		// The next activity gets the registration page as its url extra.
		assertEquals("http://www.periodico.example/Servicios/Registro/Registro.aspx?APP=1",
				shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		// Both login_button with nothing entered and a known user with a wrong password are
		// refused with a toast, and no Username is saved.
		tocar(login, R.id.login_button);
		assertEquals("Acceso denegado", toast());

		ShadowToast.reset();
		escribir(login, R.id.txtUserName, "lector@correo.example");
		escribir(login, R.id.txtPassword, "otra");
		tocar(login, R.id.btnLogin);
		// The check is asynchronous, so the test waits for the toast.
		App.idleUntil(() -> ShadowToast.shownToastCount() == 1, 10000);
		assertEquals("Acceso denegado", toast());
		assertEquals("", main.getSharedPreferences("UserLogin", 0).getString("Username", ""));

		// The right password stores the Username and id 101 and then opens ReporteroCaptura.
		escribir(login, R.id.txtPassword, "clave123");
		tocar(login, R.id.btnLogin);
		App.idleUntil(() -> pantalla(main) instanceof ReporteroCaptura, 10000);
		assertEquals("lector@correo.example", main.getSharedPreferences("UserLogin", 0).getString("Username", ""));
		assertEquals(101, main.getSharedPreferences("UserLogin", 0).getInt("idImparcial", 0));
	}

	/** What the camera or the gallery leaves: a small image of one colour. */
	static void imagen(File archivo, int color, Bitmap.CompressFormat formato) throws IOException {
		// An 8x8 image in one colour at quality 100, so the camera can leave a JPEG and the
		// gallery a PNG.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			b.compress(formato, 100, out);
		}
	}

	/** Picks an option of the source dialog; the request the app starts for it. */
	static ShadowActivity.IntentForResult origen(ImparcialActivity main, Fragment captura, int opcion) {
		// Option 0 is used as the camera and option 2 as the gallery or document picker.
		tocar(captura, R.id.btnSeleccionar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	static int celdas(Fragment captura) {
		LinearLayout fotos = captura.getView().findViewById(R.id.lyFotos);
		int n = 0;
		for (int i = 0; i < fotos.getChildCount(); i++)
			if (fotos.getChildAt(i).findViewById(R.id.btnCerrar) != null) n++;
		return n;
	}

	@Test
	public void capturaFotoYGaleriaQuitaUnaYEnviaElReporteConSusElementos() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ImparcialActivity main = inicio("lector@correo.example", 101);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		Fragment captura = pantalla(main);

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on the phone: an empty file is no picture
		// A camera result whose output file was never written adds no cell.
		shadowOf(main).receiveResult(origen(main, captura, 0).intent, Activity.RESULT_OK, null); // saved nothing
		assertEquals(0, celdas(captura));
		ShadowActivity.IntentForResult camara = origen(main, captura, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
		// The camera is asked to write to EXTRA_OUTPUT. A red JPEG is placed in the app's external
		// Pictures folder under that Uri's last segment.
		Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		imagen(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), salida.getLastPathSegment()),
				Color.RED, Bitmap.CompressFormat.JPEG);
		shadowOf(main).receiveResult(camara.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult galeria = origen(main, captura, 2);
		File elegida = new File(main.getCacheDir(), "elegida.png");
		imagen(elegida, Color.BLUE, Bitmap.CompressFormat.PNG);
		shadowOf(main).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
		assertEquals(2, celdas(captura));

		LinearLayout fotos = captura.getView().findViewById(R.id.lyFotos);
		// After the cell at child 1 is removed, the remaining picture is the gallery image. It is
		// recognised by the bitmap description Robolectric records from the source file.
		fotos.getChildAt(1).findViewById(R.id.btnCerrar).performClick();
		assertEquals(1, celdas(captura));
		Drawable queda = ((ImageView) fotos.getChildAt(0).findViewById(R.id.imgElemento)).getDrawable();
		assertTrue(shadowOf(((BitmapDrawable) queda).getBitmap()).getDescription().contains("elegida.png"));

		escribir(captura, R.id.txtDescripcion, "Fuga de agua en la calle Rosales");
		((CheckBox) captura.getView().findViewById(R.id.chkAnonimo)).setChecked(true);
		// Counts are taken before sending, so only this send's reports and progress dialogs are
		// examined.
		int antes = Reportero.reportes.size(), dialogos = ShadowDialog.getShownDialogs().size();
		tocar(captura, R.id.btnEnviar);
		App.idleUntil(() -> "El reporte fue enviado".equals(aviso()), 20000);

		List<String> progreso = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogos, ShadowDialog.getShownDialogs().size()))
			if (d instanceof ProgressDialog) progreso.add(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
		// A progress message appears for the report, then one per element, numbered 1 of 1.
		assertEquals(List.of("Enviando Reporte...", "Enviando elemento 1 de 1..."), progreso);
		assertEquals(antes + 1, Reportero.reportes.size());
		Reportero.Reporte reporte = ultimoReporte();
		assertEquals("Fuga de agua en la calle Rosales", reporte.datos.get("descripcion"));
		// The report carries the stored id, anonimo "1" for the checked box, and one element with
		// first field "1". Its bytes begin FF D8, the JPEG start marker, even though the source
		// was a PNG.
		assertEquals("101", reporte.datos.get("idUsuario"));
		assertEquals("1", reporte.datos.get("anonimo"));
		assertEquals(1, reporte.elementos.size());
		assertEquals("1", reporte.elementos.get(0)[0]);
		byte[] jpeg = (byte[]) reporte.elementos.get(0)[1];
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

		// A second report from the same screen is a report of its own.
		escribir(captura, R.id.txtDescripcion, "Otra fuga en la calle Rosales");
		tocar(captura, R.id.btnEnviar);
		// The wait needs the new report and its element as well. Afterwards the first report must
		// still hold exactly one element.
		App.idleUntil(() -> Reportero.reportes.size() == antes + 2 && ultimoReporte().elementos.size() == 1, 20000);
		assertEquals("Otra fuga en la calle Rosales", ultimoReporte().datos.get("descripcion"));
		assertEquals(1, reporte.elementos.size());

		tocar(captura, R.id.btnPerfil);
		// The profile page gets the user id and the email URL-encoded, so @ becomes %40.
		assertEquals("http://www.periodico.example/Servicios/Registro/MiPerfilRC.aspx?id=101&email=lector%40correo.example",
				shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	static Reportero.Reporte ultimoReporte() {
		// Returns the report under the largest key.
		return Reportero.reportes.get(Collections.max(Reportero.reportes.keySet()));
	}

	/** The connection drops while the photo goes up: sending again adds it to the same report. */
	@Test
	public void trasUnCorteReenviarSubeLaFotoAlMismoReporteYAvisaQueSeEnvio() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ImparcialActivity main = inicio("lector@correo.example", 101);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		Fragment captura = pantalla(main);
		File elegida = new File(main.getCacheDir(), "elegida.png");
		imagen(elegida, Color.BLUE, Bitmap.CompressFormat.PNG);
		shadowOf(main).receiveResult(origen(main, captura, 2).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
		escribir(captura, R.id.txtDescripcion, "Poste caído en la avenida Obregón");

		int antes = Reportero.reportes.size();
		captura.getView().findViewById(R.id.btnEnviar).performClick();
		// Polls in 10 ms steps, for about 20 seconds at most, until the new report exists. The
		// connection cut therefore comes after the report is created and while the photo is still
		// going up.
		for (int i = 0; i < 2000 && Reportero.reportes.size() == antes; i++) Thread.sleep(10);
		String puerto = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1"); // no connection from here on
		try {
			App.idleUntil(() -> "El reporte no pudo ser enviado".equals(aviso()), 20000);
		} finally {
			// Restored in finally even if the wait times out, so later connections are unaffected.
			System.setProperty("https.proxyPort", puerto);
		}

		// Resending must not create a new report: the count rises by one in all, and that report
		// ends with the one photo.
		tocar(captura, R.id.btnEnviar);
		App.idleUntil(() -> "El reporte fue enviado".equals(aviso()), 20000);
		assertEquals(antes + 1, Reportero.reportes.size());
		assertEquals(1, ultimoReporte().elementos.size());
	}

	/** The document picker's answer for a video: a media document of video type. */
	public static class Documentos extends ContentProvider {
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return uri.getLastPathSegment().startsWith("video:") ? "video/mp4" : null; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void unVideoDelSelectorDeDocumentosSeAgrega() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ImparcialActivity main = inicio("lector@correo.example", 101);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		Fragment captura = pantalla(main);
		ContentValues video = new ContentValues();
		video.put(MediaStore.MediaColumns.DISPLAY_NAME, "video.mp4");
		video.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
		// The insert gives a real MediaStore Uri and, through GetFilePathFromDevice, a file path.
		// The retriever shadow is then set up for that path with an 8x8 size, a duration and one
		// frame.
		Uri fila = main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		String ruta = GetFilePathFromDevice.getPath(main, fila);
		ShadowMediaMetadataRetriever.addMetadata(ruta, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
		ShadowMediaMetadataRetriever.addMetadata(ruta, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
		ShadowMediaMetadataRetriever.addMetadata(ruta, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
		ShadowMediaMetadataRetriever.addFrame(ruta, 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Robolectric.setupContentProvider(Documentos.class, "com.android.providers.media.documents");

		// The document id is video: followed by the MediaStore row id. The picked video adds one
		// cell that shows the video marker.
		Uri documento = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:" + ContentUris.parseId(fila));
		shadowOf(main).receiveResult(origen(main, captura, 2).intent, Activity.RESULT_OK, new Intent().setData(documento));
		assertEquals(1, celdas(captura));
		assertEquals(View.VISIBLE, captura.getView().findViewById(R.id.imgVideo).getVisibility());
	}

	@Test
	public void alSalirDeLaCapturaSeDejaDeSeguirElGps() {
		ImparcialActivity main = inicio("lector@correo.example", 101);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		assertTrue(pantalla(main) instanceof ReporteroCaptura);
		ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		// The capture screen registers one GPS request, and moving to the Reportero Ciudadano
		// group removes it.
		assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
		grupo(main, "Reportero Ciudadano");
		assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void enviarSinDescripcionOSinElementoSeNiega() {
		ImparcialActivity main = inicio("lector@correo.example", 101);
		main.findViewById(R.id.btnEnvioReportero).performClick();
		Fragment captura = pantalla(main);
		int antes = Reportero.reportes.size();

		// The description is checked first, then that at least one photo or video exists. Each
		// refusal only shows a toast and records no report.
		tocar(captura, R.id.btnEnviar);
		assertEquals("Por favor incluya una descripción", toast());
		escribir(captura, R.id.txtDescripcion, "Bache");
		tocar(captura, R.id.btnEnviar);
		assertEquals("Por favor incluya al menos una fotografía o vídeo", toast());
		assertEquals(antes, Reportero.reportes.size());
	}
}
