/*
 * Checks road growth from station buildings. Each building starts RoadExtend builders, and whole
 * game days of idle time let them lay roads and raise houses or offices beside them. The builders
 * stop at the map edge, at a rail, or when their building is removed. Map.getTyp codes a road as
 * 11 plus its road-neighbour bits.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest extends Play {
	/**
	 * Milliseconds of looper time taken as one game day.
	 */
	static final int DAY = 240000;

	/**
	 * Counts the live RoadExtend entries, that is, the builders still growing.
	 */
	static int builders() {
		int r = 0;
		for (int i = 0; i < RoadExtend.size(); i++) if (RoadExtend.isValid(i)) r++;
		return r;
	}

	/** To the start of the next game day, then n days more. */
	void days(int n) {
		// rest is the clock counts left to the next day boundary, turned into ms at COUNT_PER_S,
		// with 500 ms of margin added. When the clock sits exactly on a boundary, rest is a whole
		// COUNT_DAY, so a full day passes.
		long rest = MainCanvas.COUNT_DAY - Sub.m_la[0] % MainCanvas.COUNT_DAY;
		idle((int) (rest * 1000 / MainCanvas.COUNT_PER_S) + n * DAY + 500);
	}

	@Test
	public void roadsAndBuildingsGrowFromAStationBuilding() {
		putFunc(5);
		put(9, 8);
		// One station building starts four builders.
		assertEquals(4, builders());
		days(2);
		// northward: 11 plus the road neighbours (1 +x, 2 +y, 4 -x, 8 -y)
		assertEquals(11 + 8, Map.getTyp(8, 8));
		// Cell (7,8) has road at (8,8) below it (+y, 2) and at (6,8) above it (-y, 8).
		assertEquals(11 + 2 + 8, Map.getTyp(7, 8));
		assertEquals(11 + 2, Map.getTyp(6, 8));
		assertEquals(0, Map.getTyp(5, 8));
		for (int y = 6; y <= 8; y++) {
			assertTrue(Building.searchIndex_myx(y, 9) >= 0);
			assertTrue(Map.isHouse(y, 9) || Map.isOffice(y, 9));
		}
		// Cell (9,9) has its only road neighbour to the east (+x, 1).
		assertEquals(11 + 1, Map.getTyp(9, 9));
		assertEquals(4, builders());
	}

	@Test
	public void buildersStopAtTheEdgeAndAtARail() {
		rail(5, 2, 5, 14);
		putFunc(5);
		put(1, 20);
		put(7, 8);
		int n = builders();
		days(0);
		assertTrue(Map.isRoad(0, 20));
		assertTrue(Map.isRoad(6, 8));
		// After days(0) both buildings have a road next to them and no builder has stopped yet.
		assertEquals(n, builders());
		// the edge stops the one going north from (1,20), the rail on row 5 the one from (7,8)
		days(1);
		assertFalse(Map.isRoad(5, 8));
		assertEquals(n - 2, builders());
		assertTrue(Map.isRoad(1, 22));
	}

	@Test
	public void removingTheStationBuildingStopsTheGrowth() {
		putFunc(5);
		put(9, 8);
		days(0);
		assertTrue(Map.isRoad(8, 8));
		putFunc(6);
		put(9, 8);
		assertEquals(0, builders());
		days(1);
		// With its builders gone, the road never gets past (8,8).
		assertFalse(Map.isRoad(7, 8));
	}

	@Test
	public void whereGrownRoadsMeetACrossingJoinsTheRoadGraph() {
		putFunc(5);
		put(9, 8);
		put(6, 5);
		days(3);
		assertTrue(Map.isRoadCross(9, 5));
		assertTrue(Map.isRoadCross(6, 8));
		int ci = Crossing.searchIndex(9, 5);
		// ci is the crossing index at (9,5), whose four neighbour links are checked below.
		assertTrue(ci >= 0 && Crossing.searchIndex(6, 8) >= 0);
		// each of its roads ends at a station building: no crossing lies that way
		for (int d4 = 0; d4 < 4; d4++) assertEquals(-1, Crossing.getNI(ci, d4));
	}
}
