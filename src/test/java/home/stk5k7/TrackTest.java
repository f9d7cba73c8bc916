/*
 * Lays, extends, splits and refuses rails through put functions 0, 1 and 2 and the Rail, Heisoku
 * and Bunki tables. A rail end is an int whose low 30 bits give the rail index. XOR with
 * 0x40000000 picks the opposite end, as the connection checks use it.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTest extends Play {
	@Test
	public void twoPointsLayARailAndAThirdExtendsIt() {
		long m = Sub.m_la[1];
		rail(2, 2, 2, 6);
		assertEquals(1, Rail.count());
		assertEquals(1, Heisoku.count());
		// This four-cell span costs 40000.
		assertEquals(m - 40000, Sub.m_la[1]);
		// Extending from the end point (2,6) to (2,9) keeps the rail in a single block.
		put(2, 6);
		put(2, 9);
		int[] ends = Rail.getAll_StartEnd(80, c(2), c(6));
		assertTrue(ends == null || ends.length == 2);
		assertEquals(1, Heisoku.count());
		// The rail through column 8 is at least 300 long.
		assertTrue(Rail.length_cm(Rail.getAll_RYX(c(2), c(8))[0]) >= 300);
		assertTrue(Rail.m_iaPutList.length >= 12);
	}

	@Test
	public void aSignalSplitsTheBlock() {
		rail(2, 2, 2, 8);
		putFunc(1);
		put(2, 5);
		assertEquals(2, Heisoku.count());
		assertEquals(2, Rail.count());
		int[] ra = Rail.getAll_StartEnd(80, c(2), c(5));
		// The signal may hang on either rail at the cut.
		assertTrue(Signal.isValid(Rail.getSignal(ra[0])) || Signal.isValid(Rail.getSignal(ra[1] ^ 0x40000000)));
		assertEquals(1, Heisoku.searchAntenna(80, c(2), c(5)));
		// no rail, no signal
		put(10, 10);
		assertEquals(2, Heisoku.count());
		assertEquals("信号を置けません", mc.m_sMsg);
	}

	@Test
	public void aBranchFromMidRailGetsASwitchThatFlips() {
		rail(2, 2, 2, 8);
		rail(2, 5, 5, 8);
		int[] ends = Rail.getAll_StartEnd(80, c(2), c(5));
		// Three rail ends meet at (2,5): west, east and the branch.
		assertEquals(3, ends.length);
		assertEquals(1, Bunki.count());
		// arriving from the west end, the switch decides between the straight and the branch
		int h = -1;
		for (int e : ends) {
			// h is the end whose reverse has connection slot 1 filled, that is, the end with two
			// ways onward.
			if (Rail.getConnect(e ^ 0x40000000, 1) >= 0) h = e ^ 0x40000000;
		}
		assertTrue(h >= 0);
		int before = Bunki.getRailConnect(h);
		putFunc(2);
		// Put function 2 on the switch cell flips it, and a second flip restores it.
		put(2, 5);
		int after = Bunki.getRailConnect(h);
		assertNotEquals(before, after);
		put(2, 5);
		assertEquals(before, Bunki.getRailConnect(h));
	}

	@Test
	public void aBranchPastTheCapGetsNoSwitch() {
		rail(2, 2, 2, 8);
		rail(2, 5, 5, 8);
		// Capping m_max at the current size makes the switch table full, so the second branch gets
		// laid without a switch.
		Bunki.m_max = Bunki.size();
		rail(8, 2, 8, 8);
		rail(8, 5, 11, 8);
		assertEquals(1, Bunki.count());
	}

	@Test
	public void aRailEndingAcrossAnotherJoinsNeither() {
		rail(2, 2, 2, 8);
		// The model splits the rail at (2,5) directly, then a rail from (5,5) to (2,5) goes
		// straight into Heisoku. That rail's end at (2,5) gets no connection.
		Rail.division(80, c(2), c(5));
		Heisoku.addRail(0, 4, 80, c(5), c(5), 80, c(2), c(5));
		int s = Rail.getAll_RYX(c(4), c(5))[0];
		for (int e : Rail.getAll_StartEnd(80, c(2), c(5))) {
			if ((e & 0x3fffffff) == s) assertEquals(-1, Rail.getConnect(e ^ 0x40000000, 0));
		}
		// No rail lies near (10,10).
		assertTrue(Rail.searchConnectAndOwnM(10, 10)[0] < 0);
	}

	@Test
	public void refusedRailsChangeNothing() {
		rail(2, 2, 2, 6);
		long m = Sub.m_la[1];
		rail(3, 3, 3, 3);
		assertEquals("同じ点です", mc.m_sMsg);
		rail(2, 3, 2, 5);
		assertEquals("線路に重なります", mc.m_sMsg);
		// a right angle branch is no switch
		rail(2, 4, 6, 4);
		assertEquals("分岐できません", mc.m_sMsg);
		// Funds go below the cost of the next rail and are put back afterwards.
		Sub.m_la[1] = 100;
		rail(5, 2, 5, 6);
		assertEquals("資金不足", mc.m_sMsg);
		// None of the refusals added a rail, a block or a switch.
		assertEquals(1, Rail.count());
		assertEquals(1, Heisoku.count());
		assertEquals(0, Bunki.count());
		Sub.m_la[1] = m;
	}
}
