/*
 * Robolectric tests for the video, gallery and social screens opened from the main screen's
 * drawer, for the carousels on the front page, and for the photo viewer they open, all run against
 * the server that host.StubServer starts. inicio sets ConfigNotificaciones so that the launcher
 * leads straight to ImparcialActivity; grupo, seccion, refrescar and tirar then drive a screen,
 * and filas waits until its list shows exactly the expected titles. Some tests change the data a
 * parser holds, such as a null thumbnail or an empty Galerias, before rows are bound, so that the
 * screens meet that case. Each launched activity is checked through the intent the shadow records,
 * which siguiente takes one at a time.
 */
package TorriRen.Frontera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import TorriRen.Frontera.Entidades.Galerias;
import TorriRen.Frontera.Parsers.SocialesPlusOtrosParser;
import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Parsers.VideosParser;

import com.keyes.youtube.YouTubeId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.App;

/** Videos, Galerías and Sociales Plus from the drawer, the front-page carousels, and the photo viewer they open. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@BeforeClass
	public static void server() throws Exception {
		host.StubServer.start();
	}

	/** Starts the launcher as a later run does and follows it to the main screen. */
	static ImparcialActivity inicio() {
		// With this preference already set, the launcher takes the path of a later run, and
		// App.follow follows each started activity for up to 60 s.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("ConfigNotificaciones", "ok").commit();
		return (ImparcialActivity) App.follow(App.start(App.launcherIntent()), 60000);
	}

	/** Taps the drawer group and returns the screen it shows. */
	static View grupo(ImparcialActivity main, int grupo) {
		ExpandableListView drawer = main.findViewById(R.id.left_drawer);
		// Uses the group position as both position and id, then waits until content_frame holds a
		// ListViewer fragment.
		drawer.performItemClick(null, grupo, grupo);
		App.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListViewer, 5000);
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** Picks a section in the screen's section list. */
	static void seccion(View pantalla, int posicion) {
		// The section list has to be opened first, and the item is clicked with equal position and
		// id.
		pantalla.findViewById(R.id.btnSeleccionarSeccion).performClick();
		((ListView) pantalla.findViewById(R.id.listSecciones)).performItemClick(null, posicion, posicion);
	}

	/** Ends a pull on the list: the layout calls the listener the screen set. */
	static void refrescar(View pantalla) throws Exception {
		// SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
		// reads it and calls onRefresh directly; this breaks if the support library renames that
		// field.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(pantalla.findViewById(R.id.swipeContainer))).onRefresh();
	}

	/** The titles of the list's rows, in order. */
	static List<String> titulos(ListView list) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Titulo)).getText().toString());
		return t;
	}

	/** Waits until the list's rows are these titles and it shows the first. */
	static ListView filas(View pantalla, String... titulos) {
		ListView list = pantalla.findViewById(R.id.list);
		// Passes when the titles equal the list in order and, unless none are expected, the first
		// title is among the texts the ListView shows, which means the screen has redrawn.
		App.idleUntil(() -> titulos(list).equals(Arrays.asList(titulos))
				&& (titulos.length == 0 || App.texts(list).contains(titulos[0])), 10000);
		return list;
	}

	static Intent siguiente(Activity a) {
		// Each call takes the next intent the shadow recorded; if no activity was started, the
		// test fails here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Binds a row with a picture, waits for it, then binds a row with none into the same view: it shows the placeholder. */
	static void filaReciclada(ListView list, int conFoto, int sinFoto) {
		View fila = list.getAdapter().getView(conFoto, null, list);
		ImageView foto = fila.findViewById(R.id.imageNota);
		// Waits until the photo has replaced the placeholder, so the view really holds a picture
		// before it is reused.
		App.idleUntil(() -> foto.getDrawable() != null
				&& shadowOf(foto.getDrawable()).getCreatedFromResId() != R.drawable.placeholder, 10000);
		// Rebinding a row that has no picture into the same view must reset imageNota to the
		// placeholder and not keep the old photo.
		list.getAdapter().getView(sinFoto, fila, list);
		assertEquals(R.drawable.placeholder, shadowOf(foto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void videos() throws Exception {
		ImparcialActivity main = inicio();
		View pantalla = grupo(main, ImparcialActivity.VIDEOS);
		assertEquals("VIDEOS", ((TextView) pantalla.findViewById(R.id.txtNombreGrupo)).getText());
		ListView list = filas(pantalla, "Recorrido por la nueva ciclovía", "Así se vivió el desfile de primavera");
		assertTrue(App.texts(list).containsAll(Arrays.asList("02:31", "12/03/2024", "Cinco kilómetros de carril exclusivo")));

		// Share: the title and the video's URL through a chooser.
		list.getChildAt(1).findViewById(R.id.btnShare).performClick();
		Intent chooser = siguiente(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Así se vivió el desfile de primavera", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.periodico.example/videos/5002.mp4", share.getStringExtra(Intent.EXTRA_TEXT));

		// A YouTube video with no app for vnd.youtube: the stand-in player gets the id.
		list.getChildAt(0).performClick();
		Intent video = siguiente(main);
		assertEquals(YouTubeId.class.getName(), video.getComponent().getClassName());
		assertEquals("Qm7tR2vXa5c", video.getStringExtra("VIDEO_ID"));
		// With an app for vnd.youtube the video goes to it.
		ComponentName app = new ComponentName("com.google.android.youtube", "Player");
		IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		filtro.addDataScheme("vnd.youtube");
		// The shadow package manager now resolves ACTION_VIEW with the vnd.youtube scheme to this
		// activity, so the row takes the other branch.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filtro);
		list.getChildAt(0).performClick();
		video = siguiente(main);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("vnd.youtube:Qm7tR2vXa5c", video.getDataString());
		// Any other video opens its URL.
		list.getChildAt(1).performClick();
		assertEquals("http://www.periodico.example/videos/5002.mp4", siguiente(main).getDataString());

		// The button text follows the chosen section, and position 1 is LOCAL.
		seccion(pantalla, 1);
		assertEquals("LOCAL", ((TextView) pantalla.findViewById(R.id.btnSeleccionarSeccion)).getText());
		filas(pantalla, "Entrevista con la directora del DIF");

		// A refresh reloads the feed and shows the section's new videos.
		seccion(pantalla, 0);
		filas(pantalla, "Recorrido por la nueva ciclovía", "Así se vivió el desfile de primavera");
		// After the reload, the feed has one new video at the top, ahead of the two from before.
		refrescar(pantalla);
		filas(pantalla, "En vivo: informe del alcalde", "Recorrido por la nueva ciclovía", "Así se vivió el desfile de primavera");
	}

	@Test
	public void galerias() throws Exception {
		ImparcialActivity main = inicio();
		View pantalla = grupo(main, ImparcialActivity.GALERIAS);
		ListView list = filas(pantalla, "Feria del Libro 2024", "Desfile de primavera");
		// Photo counts are shown as a number followed by Fotos.
		assertTrue(App.texts(list).containsAll(Arrays.asList("2 Fotos", "3 Fotos", "Inauguración en la plaza principal")));

		seccion(pantalla, 2);
		filas(pantalla, "Final del torneo regional");
		seccion(pantalla, 0);
		refrescar(pantalla);
		// After the refresh the new gallery comes first, which puts Desfile de primavera at index
		// 2.
		list = filas(pantalla, "Concierto en el malecón", "Feria del Libro 2024", "Desfile de primavera");

		// A tap opens the large photos with their captions and the title.
		list.getChildAt(2).performClick();
		Intent fotos = siguiente(main);
		assertEquals(ImagePagerActivity.class.getName(), fotos.getComponent().getClassName());
		assertArrayEquals(new String[] {"http://cdn-img.example/galerias/6002/1-G.jpg",
				"http://cdn-img.example/galerias/6002/2-G.jpg", "http://cdn-img.example/galerias/6002/3-G.jpg"},
				fotos.getStringArrayExtra("Extra.IMAGES"));

		// The viewer: a page per photo, the caption following the page shown.
		Activity visor = App.start(fotos);
		ViewPager pager = visor.findViewById(R.id.viewPager);
		TextView pie = visor.findViewById(R.id.txtPie);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Desfile de primavera", ((TextView) visor.findViewById(R.id.txtTitulo)).getText());
		assertEquals("La reina del desfile", pie.getText());
		// The caption tracks the current page: "La reina del desfile" on page 0 and "Carro
		// alegórico" on page 2.
		pager.setCurrentItem(2);
		assertEquals("Carro alegórico", pie.getText());
		// Checks that the first page's image actually loads.
		App.idleUntil(() -> ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null, 10000);
	}

	@Test
	public void sociales() throws Exception {
		ImparcialActivity main = inicio();
		View pantalla = grupo(main, ImparcialActivity.SOCIALES);
		// The social screen opens on PORTADA.
		assertEquals("PORTADA", ((TextView) pantalla.findViewById(R.id.btnSeleccionarSeccion)).getText());
		ListView list = filas(pantalla, "Boda García López", "XV años de Valeria");
		assertTrue(App.texts(list).containsAll(Arrays.asList("09/03/2024", "2 Fotos")));
		// A gallery with no thumbnail.
		SocialesPlusPortadaParser.getGaleriasList().getThumbnail().set(1, null);
		filaReciclada(list, 0, 1);

		// Each other section lists its own feed as it is chosen.
		List<String> primeras = Arrays.asList("Cena de gala de la Cruz Roja", "Noche de salsa en La Terraza",
				"Festival del taco", "Carrera 5K por la salud");
		// Positions 1 to 4 each load their own feed with two galleries; the wait looks for the
		// first title together with "2 Fotos".
		for (int i = 1; i <= 4; i++) {
			seccion(pantalla, i);
			String primera = primeras.get(i - 1);
			App.idleUntil(() -> App.texts(list).containsAll(Arrays.asList(primera, "2 Fotos")), 10000);
			assertEquals(2, titulos(list).size());
		}
		// A pull loads a section again, as after a failed first load.
		SocialesPlusOtrosParser.setGaleriasList(new Galerias());
		seccion(pantalla, 4);
		filas(pantalla);
		refrescar(pantalla);
		App.idleUntil(() -> App.texts(list).contains("Carrera 5K por la salud"), 10000);

		seccion(pantalla, 0);
		filas(pantalla, "Boda García López", "XV años de Valeria");
		// A gallery tap passes the photo URLs, their captions as arrPies and the title as titulo.
		list.getChildAt(0).performClick();
		Intent fotos = siguiente(main);
		assertEquals(ImagePagerActivity.class.getName(), fotos.getComponent().getClassName());
		assertArrayEquals(new String[] {"http://cdn-img.example/sociales/7001/1.png", "http://cdn-img.example/sociales/7001/2.png"},
				fotos.getStringArrayExtra("Extra.IMAGES"));
		assertEquals(Arrays.asList("Los novios", "El brindis"), fotos.getStringArrayListExtra("arrPies"));
		assertEquals("Boda García López", fotos.getStringExtra("titulo"));
	}

	/**
	 * Shows the front-page row of a carousel, checks its pages and the title line along the
	 * arrows, goes back one page and taps it.
	 */
	static Intent carrusel(ImparcialActivity main, ListView portada, int fila, int idPager, int idLinea, String... titulos) {
		// setSelection brings the row on screen; the wait is needed because the row and its pager
		// are laid out later.
		portada.setSelection(fila);
		App.idleUntil(() -> fila(portada, fila) != null && fila(portada, fila).findViewById(idPager) != null, 5000);
		View c = fila(portada, fila);
		ViewPager pager = c.findViewById(idPager);
		TextView linea = c.findViewById(idLinea);
		assertEquals(titulos.length, pager.getAdapter().getCount());
		assertEquals(titulos[0], linea.getText().toString());
		// The loop presses the right arrow once more than there are further pages, and Math.min
		// expects the last title to stay; with four titles it expects indexes 1, 2, 3 and 3.
		for (int i = 1; i <= titulos.length; i++) {
			c.findViewById(R.id.flecha_der).performClick();
			assertEquals(titulos[Math.min(i, titulos.length - 1)], linea.getText().toString());
		}
		// One press of the left arrow then lands on the second-to-last page, for example index 2
		// of 4 or index 0 of 2.
		c.findViewById(R.id.flecha_izq).performClick();
		assertEquals(titulos[titulos.length - 2], linea.getText().toString());
		((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().performClick();
		return siguiente(main);
	}

	static View fila(ListView list, int posicion) {
		// Children cover only the visible rows, so the position is shifted by the first visible
		// position; the result is null if the row is off screen.
		return list.getChildAt(posicion - list.getFirstVisiblePosition());
	}

	@Test
	public void carruseles() {
		ImparcialActivity main = inicio();
		ListView portada = main.findViewById(R.id.list);
		// Waits until there are more than 16 rows, so that rows 9, 11, 12 and 13 and the last row
		// all exist.
		App.idleUntil(() -> portada.getAdapter() != null && portada.getAdapter().getCount() > 16, 30000);

		// The tap lands on index 2, Nuevo parque Centenario, which explains the 6003 URLs.
		Intent fotos = carrusel(main, portada, 9, R.id.carousel_galerias_pager, R.id.carousel_galerias_textview,
				"Feria del Libro 2024", "Desfile de primavera", "Nuevo parque Centenario", "Final del torneo regional");
		assertArrayEquals(new String[] {"http://cdn-img.example/galerias/6003/1-G.jpg", "http://cdn-img.example/galerias/6003/2-G.jpg"},
				fotos.getStringArrayExtra("Extra.IMAGES"));
		assertEquals(Arrays.asList("Juegos infantiles", "Cancha de usos múltiples"), fotos.getStringArrayListExtra("arrPies"));
		assertEquals("Nuevo parque Centenario", fotos.getStringExtra("titulo"));

		// Here index 2 is the video "Entrevista con la directora del DIF".
		Intent video = carrusel(main, portada, 11, R.id.carousel_elimparcialtv_pager, R.id.carousel_elimparcialtv_textview,
				"Recorrido por la nueva ciclovía", "Así se vivió el desfile de primavera",
				"Entrevista con la directora del DIF", "Los goles de la jornada");
		assertEquals(YouTubeId.class.getName(), video.getComponent().getClassName());
		assertEquals("Lp4hN8wKd1e", video.getStringExtra("VIDEO_ID"));

		fotos = carrusel(main, portada, 12, R.id.carousel_sociales_pager, R.id.carousel_sociales_textview,
				"Boda García López", "XV años de Valeria");
		assertEquals("http://cdn-img.example/sociales/7001/1.png", fotos.getStringArrayExtra("Extra.IMAGES")[0]);
		assertEquals("Boda García López", fotos.getStringExtra("titulo"));

		// Reportero Ciudadano: the viewer keeps the report's description under every photo.
		fotos = carrusel(main, portada, 13, R.id.carousel_reportero_pager, R.id.carousel_reportero_textview,
				"Bache en bulevar Colosio", "Semáforo apagado en el centro");
		Activity visor = App.start(fotos);
		TextView pie = visor.findViewById(R.id.txtPie);
		assertEquals("Enviado por un lector de la colonia Pitic", pie.getText());
		((ViewPager) visor.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("Enviado por un lector de la colonia Pitic", pie.getText());

		int ultima = portada.getAdapter().getCount() - 1;
		// The columns carousel is the last row; the tap lands on index 1, the column with id 9002.
		Intent columna = carrusel(main, portada, ultima, R.id.carousel_columnas_pager, R.id.carousel_columnas_textview_titulo,
				"La ciudad que queremos", "Economia de bolsillo", "Desde la frontera");
		assertEquals("Finanzas para la familia", ((TextView) fila(portada, ultima)
				.findViewById(R.id.carousel_columnas_textview_descripcion)).getText());
		assertEquals(NoticiasDetalleActivity.class.getName(), columna.getComponent().getClassName());
		assertEquals("http://www.periodico.example/movil/columnas/9002.htm", columna.getStringExtra("url"));
		assertEquals(9002, columna.getIntExtra("identificador", 0));
		// All the column ids are passed along with the tapped column's own url and id.
		assertEquals(Arrays.asList(9001, 9002, 9003), columna.getIntegerArrayListExtra("idnotas"));

		// A carousel taken away takes its pages with it.
		int[][] carruseles = {{R.id.fragmentGalerias, R.id.carousel_galerias_pager},
				{R.id.fragmentElImparcialTV, R.id.carousel_elimparcialtv_pager}, {R.id.fragmentColumnas, R.id.carousel_columnas_pager}};
		// Each removal with commitNow must also remove the page fragment that the pager of that
		// carousel had created.
		for (int[] ids : carruseles) {
			Fragment carrusel = main.getSupportFragmentManager().findFragmentById(ids[0]);
			ViewPager pager = carrusel.getView().findViewById(ids[1]);
			Fragment pagina = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
			main.getSupportFragmentManager().beginTransaction().remove(carrusel).commitNow();
			assertFalse(pagina.isAdded());
		}
	}

	/** Shows a videos or galleries fragment opened on a section in the main screen, until its spinner has chosen. */
	static View porSeccion(ImparcialActivity main, Fragment f, int idSeccion) {
		Bundle args = new Bundle();
		// IdSeccion sets the section the fragment opens on, and commitNow makes its view exist at
		// once.
		args.putInt("IdSeccion", idSeccion);
		f.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
		Spinner spinner = f.getView().findViewById(R.id.header_selector_titulo);
		// Waits until the spinner has a selected view, which means it has made its choice.
		App.idleUntil(() -> spinner.getSelectedView() != null, 5000);
		return f.getView();
	}

	/** A pull as the layout makes it: the indicator spins until the screen stops it when the load ends. */
	static void tirar(View pantalla) throws Exception {
		SwipeRefreshLayout swipe = pantalla.findViewById(R.id.swipeContainer);
		// Sets the indicator spinning as a real pull does, then waits for the screen to stop it
		// when the load ends.
		swipe.setRefreshing(true);
		refrescar(pantalla);
		App.idleUntil(() -> !swipe.isRefreshing(), 10000);
	}

	@Test
	public void fragmentosDeVideosYGalerias() throws Exception {
		ImparcialActivity main = inicio();
		// The second video's thumbnail is nulled before the fragment binds any rows.
		VideosParser.getVideoList().getThumbnail().set(1, null);
		// IdSeccion 2 makes the spinner select Local.
		View pantalla = porSeccion(main, new VideosActivity(), 2);
		Spinner spinner = pantalla.findViewById(R.id.header_selector_titulo);
		assertEquals("Local", ((TextView) spinner.getSelectedView()).getText());
		filas(pantalla, "Entrevista con la directora del DIF");
		// Position 0 shows the first section's two videos, and row 1 there has no thumbnail.
		spinner.setSelection(0);
		// The second video has no thumbnail.
		filaReciclada(filas(pantalla, "Recorrido por la nueva ciclovía", "Así se vivió el desfile de primavera"), 0, 1);
		tirar(pantalla);

		pantalla = porSeccion(main, new GaleriasActivity(), 4);
		filas(pantalla, "Final del torneo regional");
		// A pull on the galleries fragment ends with the list holding these two galleries.
		tirar(pantalla);
		filas(pantalla, "Feria del Libro 2024", "Desfile de primavera");
	}

	@Test
	public void visorSinFotos() {
		// As Principal starts it: photos only, here none.
		Activity visor = App.start(new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("Extra.IMAGES", new String[0]));
		// With an empty photo array and no captions or title, the viewer has no pages and the
		// caption is an empty string.
		assertEquals(0, ((ViewPager) visor.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("", ((TextView) visor.findViewById(R.id.txtPie)).getText().toString());
	}
}
