/*
 * Starts the activity without Play's static reset. It checks that the main canvas is the current
 * screen and that three train types are loaded, named 普通 (local) and 特急 (limited express) at the
 * ends. It also checks that the game clock advances with looper time.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCanvasTest {
	@Test
	public void startsOnTheMainCanvasAndTheClockRuns() {
		ActivityController<stk5k7> c = Robolectric.buildActivity(stk5k7.class).setup();
		stk5k7 a = c.get();
		assertSame(a.m_mc, TUScreen.s_vCurrent);
		assertEquals(3, TrainSpec.size());
		assertEquals("普通", TrainSpec.getName(0));
		assertEquals("特急", TrainSpec.getName(2));
		long t0 = Sub.m_la[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds of looper time must add at least four seconds' worth of counts, which
		// leaves a second of slack.
		assertTrue(Sub.m_la[0] - t0 >= 4 * MainCanvas.COUNT_PER_S);
	}
}
