/*
 * Removes things with put function 6 and Rail.remove and checks what goes with them. A platform
 * takes its form and station, and a station building takes its station. A rail cell takes its
 * train and its connections and splits the block, and a branch rail takes its switch.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemovalTest extends Play {
	@Test
	public void removingAPlatformRemovesItsFormAndStation() {
		rail(4, 2, 4, 14);
		putFunc(3);
		put(4, 3);
		put(4, 5);
		assertEquals(1, Station.count());
		putFunc(6);
		// (4,4) is the middle cell of the platform from 3 to 5.
		put(4, 4);
		assertEquals(0, Form.count());
		assertEquals(0, Station.count());
		// then the station building of another station
		putFunc(5);
		put(8, 8);
		assertEquals(1, Station.count());
		putFunc(6);
		put(8, 8);
		assertEquals(0, Station.count());
		assertTrue(StBuild.searchIndex(8, 8) < 0);
		put(9, 9);
		// Nothing is left at (9,9), so removal reports "何もありません" (there is nothing).
		assertEquals("何もありません", mc.m_sMsg);
	}

	@Test
	public void removingARailCellCutsTheLineAndUnplacesItsTrain() {
		rail(4, 2, 4, 14);
		Train.add(1, 0, 2, 0);
		// The train is added directly, and m_iTrain=0 selects it for put function 7.
		mc.m_iTrain = 0;
		putFunc(7);
		put(4, 8);
		assertTrue(Train.isArrange(0));
		putFunc(6);
		put(4, 8);
		assertFalse(Train.isArrange(0));
		// The cut at column 8 leaves two rails, one through column 5 and one through column 11.
		assertEquals(2, Rail.count());
		int[] w = Rail.getAll_RYX(c(4), c(5)), e = Rail.getAll_RYX(c(4), c(11));
		assertEquals(1, w.length);
		assertEquals(1, e.length);
		assertEquals(0, Rail.getAll_RYX(c(4), c(8)).length);
		// the two rails no longer meet, and each has a block of its own with no train
		assertEquals(-1, Rail.getConnect(w[0], 0));
		// Flipping bit 30 checks the other end of the same west rail.
		assertEquals(-1, Rail.getConnect(w[0] ^ 0x40000000, 0));
		assertNotEquals(Rail.getHS(w[0]), Rail.getHS(e[0]));
		assertEquals(2, Heisoku.count());
		assertEquals(-1, Heisoku.getTI_Rail(w[0]));
	}

	@Test
	public void aSecondCutKeepsTheTrackBeyondTheCell() {
		rail(4, 2, 4, 14);
		putFunc(6);
		put(4, 5);
		// The second cut at column 9 lies on the east piece left by the first, and only that cell
		// goes.
		put(4, 9);
		assertEquals(1, Rail.getAll_RYX(c(4), c(7)).length);
		assertEquals(1, Rail.getAll_RYX(c(4), c(11)).length);
		assertEquals(0, Rail.getAll_RYX(c(4), c(9)).length);
		// the model's own cell removal cuts the same way
		rail(6, 2, 6, 14);
		Rail.remove(6, 5, false);
		Rail.remove(6, 9, false);
		assertEquals(1, Rail.getAll_RYX(c(6), c(11)).length);
		assertEquals(0, Rail.getAll_RYX(c(6), c(9)).length);
	}

	@Test
	public void removingASwitchRailRemovesTheSwitch() {
		rail(2, 2, 2, 8);
		rail(2, 5, 5, 8);
		assertEquals(1, Bunki.count());
		int my = Bunki.m_my[0], mx = Bunki.m_mx[0];
		putFunc(6);
		put(2, 5);
		assertEquals(0, Bunki.count());
		assertEquals(-1, Bunki.searchIndexM(my, mx));
	}
}
