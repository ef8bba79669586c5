/*
 * Checks a plain launch end to end. With setup marked done, the launcher leads to
 * ImparcialActivity, whose front-page list fills from the server's feed with a known headline, and
 * whose window shows the PORTADA title.
 */
package TorriRen.Frontera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.widget.ListView;

import host.App;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void launcherOpensTheFrontPageWithTheFeedsNotes() {
		// Marking ConfigNotificaciones as "ok" skips the first-run settings screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).edit()
				.putString("ConfigNotificaciones", "ok").commit();
		Activity main = App.follow(App.start(App.launcherIntent()), 60000);
		assertEquals(ImparcialActivity.class, main.getClass());
		ListView list = main.findViewById(R.id.list);
		// The adapter can exist before rows arrive, so the test waits for rows and then for the
		// headline text.
		App.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000);
		App.idleUntil(() -> App.texts(list).contains("Aprueba Cabildo presupuesto de obra pública 2024"), 30000);
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("PORTADA"));
	}
}
