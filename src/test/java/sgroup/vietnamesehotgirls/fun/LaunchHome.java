/*
 * Runs the app's home screen against a server started on fixed port 8080, gives queued main-thread
 * work and network replies time to arrive, then draws the window into a PNG. The class does not
 * extend AppTestCase, so it sets up its own server and stops it in finally, even when building or
 * drawing fails.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The README's start command, not a test: the stand-in server on 127.0.0.1:8080, then
 * HomeActivity in its host with the main looper run, and the screen saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome {

	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start(8080, Path.of("stubs/server/standin"));
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// Fifty rounds of idling the main looper with a 20 ms sleep give background loads
			// about a second to post their results before the screen is drawn.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View screen = home.getWindow().getDecorView();
			// The decor view's laid-out size sets the bitmap size. The NATIVE graphics mode is
			// what makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// FileOutputStream fails if the target directory does not exist, so the run expects
			// target/ to be there.
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop();
		}
	}
}
