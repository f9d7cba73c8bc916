/*
 * Runs trains on lines built through Play and checks their operation. Trains stop at platforms,
 * reverse at dead ends, and turn a test run into a timetable on a loop. A second train never
 * enters a held block, a train follows its switch, and a stopped train stays put at night.
 * Form.m_st indexed by Train.m_NF gives the station a stopped train is at, and getRX/getRY give
 * car positions in hundredths of a cell.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationTest extends Play {
	/** A line with dead ends at both ends and two platforms. */
	void line() {
		// Platform points 3 and 5 make station 0, and 10 and 12 make station 1. The line ends at
		// columns 2 and 14.
		rail(4, 2, 4, 14);
		putFunc(3);
		put(4, 3);
		put(4, 5);
		put(4, 10);
		put(4, 12);
	}

	boolean stoppedAt(int ti, int st) {
		return Train.isStopStation(ti) && Form.m_st[Train.m_NF[ti]] == st;
	}

	@Test
	public void theTrainStopsDepartsAndReversesAtTheDeadEnd() {
		line();
		int ti = place(4, 7);
		int x0 = Train.getRX(ti, 0);
		int i = 0;
		while (!stoppedAt(ti, 1) && i++ < 200) idle(100);
		assertTrue(Train.getRX(ti, 0) > x0);
		assertTrue(stoppedAt(ti, 1));
		assertEquals(0, Train.m_DiaIdx[ti]);
		int x1 = Train.getRX(ti, 0);
		// the centre of the train is the centre of the platform
		assertEquals(1150, (Train.getRX(ti, 0) + Train.getRX(ti, 3)) / 2, 2);
		idle(2100);
		assertTrue(Train.getRX(ti, 0) > x1);
		assertEquals(1, Train.getDiaSize(ti));
		int max = 0;
		// Car 0 is followed for up to 40 steps of 200 ms while its x keeps growing. Once x falls,
		// the train has turned.
		for (i = 0; i < 40 && Train.getRX(ti, 0) >= max; i++) {
			max = Train.getRX(ti, 0);
			idle(200);
		}
		// turned at the end of the line
		assertTrue(max > 1400);
		assertTrue(Train.getRX(ti, 0) < max);
	}

	@Test
	public void onALoopTheTestRunClosesIntoATimetable() {
		rail(4, 2, 4, 12);
		rail(4, 12, 8, 12);
		rail(8, 12, 8, 2);
		rail(8, 2, 4, 2);
		putFunc(3);
		put(4, 5);
		put(4, 8);
		int ti = place(8, 6);
		assertTrue(Train.isTestRun(ti));
		// Two days of 240000 ms plus one minute.
		idle(2 * 240000 + 60000);
		assertFalse(Train.isTestRun(ti));
		assertTrue(Train.getDiaSize(ti) > 0);
		assertTrue(Train.isService(ti));
	}

	@Test
	public void aSecondTrainNeverEntersABlockTheFirstHolds() {
		line();
		putFunc(1);
		put(4, 8);
		int t0 = place(4, 7), t1 = place(4, 13);
		assertTrue(Train.isArrange(t0) && Train.isArrange(t1));
		for (int i = 0; i < 600; i++) {
			idle(100);
			for (int ti : new int[] { t0, t1 }) {
				for (int p = 0; p < 4; p++) {
					// Every 100 ms for 60 s, each of the four cars must sit on a rail whose block
					// Heisoku.m_ti names its own train.
					assertEquals(ti, Heisoku.m_ti[Rail.getHS(Train.getRI(ti, p))]);
				}
			}
		}
	}

	@Test
	public void atASwitchTheTrainFollowsItsRoute() {
		rail(4, 2, 4, 14);
		rail(4, 6, 7, 9);
		rail(7, 9, 7, 14);
		int ti = place(4, 3);
		idle(12000);
		int y = Train.getRY(ti, 0);
		// flipped, the train takes the other way
		putFunc(2);
		put(4, 6);
		// The train is taken off, then placed again at (4,3) by setting put function 7 directly.
		Traveler.setTrainNonPlacement(ti);
		a.m_mc.m_iPutFunc = 7;
		put(4, 3);
		idle(12000);
		assertTrue(y != Train.getRY(ti, 0));
		// c(4)=450 is the centre row of the straight, so exactly one of the two runs took the
		// branch.
		assertTrue(Train.getRY(ti, 0) == 450 || y == 450);
	}

	@Test
	public void atNightAStoppedTrainStays() {
		line();
		// This sets the clock 30 minutes into the day. Taking a day as 240000 ms, an hour lasts
		// 10000 ms, so the clock reads about 00:42 after 2 s, 03:12 after 25 s more and 04:12
		// after 10 s more.
		Sub.m_la[0] = 30 * MainCanvas.COUNT_MINUTE;
		int ti = place(4, 11);
		idle(2000);
		assertTrue(stoppedAt(ti, 1));
		int x = Train.getRX(ti, 0);
		// 03:00
		idle(25000);
		assertTrue(stoppedAt(ti, 1));
		assertEquals(x, Train.getRX(ti, 0));
		// 04:00
		idle(10000);
		assertNotEquals(x, Train.getRX(ti, 0));
	}
}
