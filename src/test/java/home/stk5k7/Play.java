/*
 * Base class for the behaviour tests. It resets static tables, starts the stk5k7 activity, and
 * offers input helpers that go through the activity's key dispatch and the canvas's touch
 * dispatch, plus shortcuts for menus, lists and put functions. The tests use put functions 0 rail,
 * 1 signal, 2 switch, 3 platform, 4 yard, 5 station building, 6 remove and 7 train. After each key
 * press or tap the looper runs 150 ms so that queued work settles.
 */
package home.stk5k7;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the app and drives it with keys and taps, as its users do. */
public class Play {
	stk5k7 a;
	/**
	 * The canvas that touch() and secondFinger() dispatch to. putFunc or the test sets it before
	 * any touch.
	 */
	MainCanvas mc;

	@Before
	public void start() {
		// A new process starts with these empty; the sandbox keeps them between tests.
		Heisoku.resize(0);
		Signal.resize(0);
		Antenna.resize(0);
		Station.m_my = Station.m_mx = Station.m_mi = null;
		TUScreen.s_vStack = new View[0];
		a = Robolectric.buildActivity(stk5k7.class).setup().get();
		a.onWindowFocusChanged(true);
		idle(100);
	}

	void idle(int ms) {
		// Advances Robolectric's main looper clock by ms, running the posted work and timers that
		// fall due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void press(int key) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		idle(150);
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single pointer with meta state 0, recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		mc.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A second finger comes down while the first is held. */
	void secondFinger(float x, float y) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// Pointer 1 gets id 1. Both pointers share x, and the second lies 40 px lower; the action
		// carries pointer index 1 in its index bits.
		pp[1].id = 1;
		pc[0].x = pc[1].x = x;
		pc[0].y = y;
		pc[1].y = y + 40;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		mc.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(150);
	}

	/** Menu key until the put function is f. */
	void putFunc(int f) {
		mc = a.m_mc;
		while (mc.m_iPutFunc != f) press(KeyEvent.KEYCODE_MENU);
	}

	/** Cursor to the cell, then select. */
	void put(int my, int mx) {
		a.m_mc.moveCursor(my, mx);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	void rail(int fy, int fx, int ty, int tx) {
		putFunc(0);
		put(fy, fx);
		put(ty, tx);
	}

	/** Opens the menu and confirms item n. */
	void menu(int n) {
		press(KeyEvent.KEYCODE_POUND);
		for (int i = 0; i < n; i++) press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	void pick(int pos) {
		// The current screen must be the list the menu opened, or the cast throws.
		ListViewEx lv = (ListViewEx) TUScreen.s_vCurrent;
		lv.performItemClick(null, pos, pos);
		idle(300);
	}

	void buy() {
		menu(0);
		pick(0);
	}

	/** Picks train n in the train list, then item i of its window. */
	void trainWindow(int n, int i) {
		menu(1);
		pick(n);
		for (int k = 0; k < i; k++) press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Buys a train and places it at the cell with the put function 列車. */
	int place(int my, int mx) {
		buy();
		// m_iTrain is the train just bought. Put function 7 is set directly rather than by cycling
		// the menu.
		int ti = a.m_mc.m_iTrain;
		a.m_mc.m_iPutFunc = 7;
		put(my, mx);
		return ti;
	}

	static int c(int m) {
		// Centre of cell m in hundredths of a cell, e.g. c(4)=450.
		return m * 100 + 50;
	}
}
