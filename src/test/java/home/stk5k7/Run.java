/*
 * Builds and focuses the activity, then lets looper time pass. It draws the main canvas into a
 * bitmap of the canvas's own size, writes it as a PNG and prints the absolute path.
 */
package home.stk5k7;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would, lets its timer run, and writes a screenshot
 * of the main screen. Not part of the test suite: run it by name (README).
 * -Dseconds=N sets the real seconds the timer runs, -Dshot=FILE the PNG's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Run {
	@Test
	public void run() throws Exception {
		stk5k7 a = Robolectric.buildActivity(stk5k7.class).setup().get();
		a.onWindowFocusChanged(true);
		// Defaults to 10 seconds when no seconds property is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.getInteger("seconds", 10)));
		MainCanvas v = a.m_mc;
		// NATIVE graphics mode lets draw produce real pixels, and the w360dp-h640dp qualifier
		// fixes the view size that the bitmap copies.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// A relative default path resolves against the working directory, and its parent directory
		// must exist for FileOutputStream to open it.
		File f = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
		try (FileOutputStream o = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screenshot: " + f);
	}
}
