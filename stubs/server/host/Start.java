/*
 * The start command, not a test: runs the app's launcher under Robolectric with the stub server
 * up, follows it to the screen it opens, prints the texts that screen shows and saves its picture
 * to target/start.png. Run: mvn -B test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import java.io.File;
import java.util.List;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity launcher = App.start(App.launcherIntent());
		Activity screen = show(App.follow(launcher, 60000));
		// A first run opens the notification settings; the user ends them with "Terminar".
		if (screen.getClass().getSimpleName().equals("ConfiguraNotificacionesPaso2")) {
			App.find(screen.getWindow().getDecorView(), "Terminar").performClick();
			screen = show(App.follow(screen, 60000));
		}
		File png = new File(System.getProperty("buildDir", "target"), "start.png");
		App.snapshot(screen, png);
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/** Waits until the screen's texts stay the same for two seconds, then prints them. */
	@SuppressWarnings("unchecked")
	private static Activity show(Activity screen) {
		List<String>[] last = new List[1];
		long[] stableSince = {System.currentTimeMillis()};
		App.idleUntil(() -> {
			List<String> now = App.texts(screen.getWindow().getDecorView());
			if (!now.equals(last[0])) {
				last[0] = now;
				stableSince[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - stableSince[0] > 2000;
		}, 60000);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : last[0]) System.out.println("  " + text);
		return screen;
	}
}
