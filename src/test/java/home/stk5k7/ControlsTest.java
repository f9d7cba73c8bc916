/*
 * Drives the main canvas through the key and touch paths that Play sends, then reads the canvas
 * fields back: put function, cursor, scroll offset, menu state and the half-made rail point. Each
 * test first takes mc from the activity, because touch() dispatches to mc.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends Play {
	@Test
	public void menuKeyCyclesThePutFunction() {
		mc = a.m_mc;
		for (int i = 1; i <= 8; i++) {
			press(KeyEvent.KEYCODE_MENU);
			// Starting from 0, eight presses walk 1..7 and wrap back to 0, hence i % 8.
			assertEquals(i % 8, mc.m_iPutFunc);
		}
	}

	@Test
	public void dpadMovesTheCursorAndStopsAtTheEdge() {
		mc = a.m_mc;
		int y = mc.m_iCurY, x = mc.m_iCurX;
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(y + 1, mc.m_iCurY);
		assertEquals(x + 1, mc.m_iCurX);
		mc.moveCursor(0, 0);
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, mc.m_iCurY);
		assertEquals(0, mc.m_iScrY);
		mc.moveCursor(31, 31);
		// Moving the cursor to row 31 scrolls the view so that row 31 lies inside it.
		assertTrue(mc.m_iScrY + mc.m_iViewH > 31);
	}

	@Test
	public void backClosesTheMenuThenLeavesTheApp() {
		mc = a.m_mc;
		press(KeyEvent.KEYCODE_POUND);
		// POUND opens the menu as state 3. The first BACK drops to state 2 and keeps the app, and
		// only the second BACK finishes the activity.
		assertEquals(3, mc.m_iState);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, TUWnd2.m_ia2Pos[mc.m_iWnd]);
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(2, mc.m_iState);
		assertFalse(a.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tapMovesTheCursorAndUsesThePutFunction() {
		mc = a.m_mc;
		int cs = mc.m_iCell;
		// The tap hits the middle of column 3, row 2 of the visible grid, which starts m_iTop
		// below the view's top. The cursor therefore lands at the scroll offset plus (2, 3). With
		// put function 0 this stores the first rail point.
		tap(3 * cs + cs / 2, mc.m_iTop + 2 * cs + cs / 2);
		assertEquals(mc.m_iScrY + 2, mc.m_iCurY);
		assertEquals(mc.m_iScrX + 3, mc.m_iCurX);
		assertNotNull(mc.m_iaPoint);
		// a second finger cancels the half-done rail
		secondFinger(10, mc.m_iTop + 10);
		assertNull(mc.m_iaPoint);
		// the put button
		tap(10, a.m_mc.getHeight() - 10);
		assertEquals(1, mc.m_iPutFunc);
	}

	@Test
	public void dragScrollsTheView() {
		mc = a.m_mc;
		mc.scroll(5, 5);
		int cs = mc.m_iCell;
		touch(android.view.MotionEvent.ACTION_DOWN, 5 * cs, mc.m_iTop + 5 * cs);
		touch(android.view.MotionEvent.ACTION_MOVE, 3 * cs, mc.m_iTop + 4 * cs);
		touch(android.view.MotionEvent.ACTION_UP, 3 * cs, mc.m_iTop + 4 * cs);
		// The finger moves 2 cells left and 1 up, and the view scrolls the opposite way: from
		// (5,5) to row 6, column 7. A drag leaves no rail point behind.
		assertEquals(6, mc.m_iScrY);
		assertEquals(7, mc.m_iScrX);
		assertNull(mc.m_iaPoint);
	}
}
