/*
 * Checks three helpers against a bare Robolectric Activity: sizing a ListView to its rows, asking
 * for storage permission, and turning a MediaStore video Uri into a file path.
 */
package TorriRen.Frontera.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	/**
	 * JUnit makes a new test instance for every test, so each test gets its own activity.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void laListaTomaLaAlturaDeTodosSusRenglones() {
		ListView lista = new ListView(activity);
		// Layout params must exist for the helper to set, and the starting height of 10 is
		// replaced.
		lista.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		lista.setDividerHeight(2);
		lista.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View renglon = new View(getContext());
				renglon.setMinimumHeight(40);
				return renglon;
			}
		});
		Utility.setListViewHeightBasedOnChildren3(lista);
		// Three rows of 40 and two dividers of 2 between them give 120 + 4 = 124.
		assertEquals(3 * 40 + 2 * 2, lista.getLayoutParams().height);
	}

	@Test
	public void sinPermisoLoPideConElCodigoQueAtiendeReporteroCaptura() {
		assertFalse(Utility.checkPermission(activity));
		// Without the permission the helper returns false and requests it with code 123.
		assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Once WRITE_EXTERNAL_STORAGE is granted, the same call returns true.
		assertTrue(Utility.checkPermission(activity));
	}

	@Test
	public void rutaDeUnVideoElegidoEnLaGaleria() {
		ContentValues video = new ContentValues();
		video.put(MediaStore.MediaColumns.DISPLAY_NAME, "video.mp4");
		video.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
		// Inserts a video row named video.mp4 under DCIM/Camera/ to get a content Uri.
		Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

		String ruta = GetFilePathFromDevice.getPath(activity, uri);
		// The path must be absolute and contain /DCIM/Camera/video; it is shown as the failure
		// message.
		assertTrue(ruta, ruta.contains("/DCIM/Camera/video") && new File(ruta).isAbsolute());
	}
}
