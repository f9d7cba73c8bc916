/*
 * Buys, places, takes off and sells trains through the menu and the train list, checking the funds
 * and which block holds each train.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainTest extends Play {
	@Test
	public void buyingAddsATrainAndBackBuysNothing() {
		mc = a.m_mc;
		long m = Sub.m_la[1];
		buy();
		assertSame(mc, TUScreen.s_vCurrent);
		assertEquals(1, Train.count());
		// A train costs its type's price times MainCanvas.CARS.
		assertEquals(m - TrainSpec.getPrice(0) * MainCanvas.CARS, Sub.m_la[1]);
		assertNull(a.m_lvBuyTrain);
		menu(0);
		assertTrue(TUScreen.s_vCurrent instanceof ListViewEx);
		// BACK closes the buy list without buying anything and without finishing the activity.
		press(KeyEvent.KEYCODE_BACK);
		idle(300);
		assertSame(mc, TUScreen.s_vCurrent);
		assertFalse(a.isFinishing());
		assertEquals(1, Train.count());
		assertNull(a.m_lvBuyTrain);
		// short of money
		Sub.m_la[1] = 10;
		buy();
		assertEquals(1, Train.count());
		assertEquals(10, Sub.m_la[1]);
	}

	@Test
	public void placeTakeOffAndSell() {
		rail(4, 2, 4, 14);
		buy();
		// Item 0 of the train window selects placement, which is put function 7.
		trainWindow(0, 0);
		assertEquals(7, mc.m_iPutFunc);
		int ti = mc.m_iTrain;
		put(10, 10);
		assertEquals("線路がありません", mc.m_sMsg);
		assertFalse(Train.isArrange(ti));
		put(4, 8);
		assertTrue(Train.isArrange(ti));
		assertEquals(ti, Heisoku.getTI_Rail(Rail.getAll_RYX(c(4), c(8))[0]));
		trainWindow(0, 1);
		assertFalse(Train.isArrange(ti));
		// Taking the train off frees block 0, the only block of the unsignalled line.
		assertTrue(Heisoku.m_ti[0] < 0);
		long m = Sub.m_la[1];
		// The sale value is read before selling and must be credited exactly.
		long v = Train.getValue(ti, MainCanvas.getGYM());
		trainWindow(0, 2);
		assertEquals(0, Train.count());
		assertEquals(m + v, Sub.m_la[1]);
	}

	@Test
	public void aTrainIsNotPlacedIntoAnotherTrainsBlock() {
		rail(4, 2, 4, 14);
		buy();
		buy();
		trainWindow(0, 0);
		put(4, 5);
		trainWindow(1, 0);
		// With no signal the whole line is one block, which train 0 already holds.
		put(4, 10);
		assertEquals("他の列車がいます", mc.m_sMsg);
		assertFalse(Train.isArrange(1));
	}
}
