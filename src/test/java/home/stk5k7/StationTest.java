/*
 * Checks placement through put functions 3, 4 and 5: platforms and station buildings, their costs
 * and names, and joining a nearby station. It also checks refusals, which show a message and
 * charge nothing, and the yard variant.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationTest extends Play {
	@Test
	public void platformsMakeNamedStations() {
		rail(4, 2, 4, 14);
		putFunc(3);
		long m = Sub.m_la[1];
		put(4, 3);
		put(4, 5);
		assertEquals(1, Station.count());
		assertEquals(1, Form.count());
		assertEquals(0, Form.m_no[0]);
		// Two platform points cost 20000.
		assertEquals(m - 20000, Sub.m_la[1]);
		assertEquals(3, Heisoku.count());
		String n0 = Station.getName(0);
		assertFalse(n0.trim().isEmpty());
		put(4, 10);
		put(4, 12);
		assertEquals(2, Station.count());
		assertNotEquals(n0, Station.getName(1));
		// a platform that exists already
		put(4, 3);
		put(4, 5);
		assertEquals("既に駅があります", mc.m_sMsg);
		assertEquals(2, Form.count());
	}

	@Test
	public void stationBuildingJoinsTheNearStationOrStartsOne() {
		rail(4, 2, 4, 14);
		putFunc(3);
		put(4, 3);
		put(4, 5);
		putFunc(5);
		put(5, 4);
		assertEquals(1, Station.count());
		// The building at (5,4) beside the platform joins station 0, while (10,10) is away from
		// any station and starts station 1.
		assertEquals(0, StBuild.obj[StBuild.searchIndex(5, 4)].m_st);
		put(10, 10);
		assertEquals(2, Station.count());
		// with the station table full, a building away from any station is refused
		Station.m_max = Station.size();
		long m = Sub.m_la[1];
		put(10, 20);
		assertEquals("建設できません", mc.m_sMsg);
		assertEquals(m, Sub.m_la[1]);
		// a road cell is not free
		put(14, 3);
		assertEquals("空き地ではありません", mc.m_sMsg);
		assertEquals(2, Station.count());
	}

	@Test
	public void aPlatformAcrossTwoRailsBuildsNothingAndAYardIsAYard() {
		rail(4, 2, 4, 6);
		rail(6, 2, 6, 6);
		putFunc(3);
		put(4, 3);
		put(6, 3);
		// Points on two different rails are refused as "同じ線路上にありません" (not on the same track).
		assertEquals("同じ線路上にありません", mc.m_sMsg);
		assertEquals(0, Station.count());
		putFunc(4);
		put(6, 3);
		put(6, 5);
		assertEquals(1, Station.count());
		assertTrue(Station.isYard(0));
		// A yard's name ends in 操車場 (yard).
		assertTrue(Station.getName(0).endsWith("操車場"));
	}
}
