/*
 * Watches the town's own traffic while no rail is laid. Every car must always stand on a road cell
 * or on its trip's start cell, and blocks must take people in. A second case checks that a
 * building with no road beside it never becomes either end of a trip.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarTest extends Play {
	@Test
	public void carsDriveOnTheRoadsAndFinishIntoTheirEndBlocks() {
		int cars = 0, in = PassengerTest.in();
		// 120 steps of 500 ms make one minute of looper time. The counter cars counts sightings
		// per step, not distinct cars.
		for (int i = 0; i < 120; i++) {
			idle(500);
			for (int c = 0; c < Car.size(); c++) {
				if (!Car.isValid(c)) continue;
				cars++;
				// Positions are in hundredths of a cell, so dividing by 100 gives the cell row and
				// column.
				int[] p = Car.obj[c].getRYX();
				int di = Car.obj[c].m_swDI;
				// on a road, or still leaving its building
				assertTrue(Map.isRoad(p[0] / 100, p[1] / 100) || p[0] / 100 == Destination.getSY(di) && p[1] / 100 == Destination.getSX(di));
			}
			in = Math.max(in, PassengerTest.in());
		}
		assertTrue(cars > 0);
		assertTrue(in > 0);
	}

	@Test
	public void aHouseWithNoRoadBesideItGetsNoCarTrip() {
		Map.setTyp(5, 5, 30);
		Building.add(5, 5, 30, 0, -1);
		idle(60000);
		for (int di = 0; di < Destination.size(); di++) {
			// Cell (5,5) must be neither the start nor the end of any live trip, while trips
			// elsewhere must still exist.
			assertFalse(Destination.isValid(di) && (Destination.getSY(di) == 5 && Destination.getSX(di) == 5 || Destination.getEY(di) == 5 && Destination.getEX(di) == 5));
		}
		assertTrue(Destination.count() > 0);
	}
}
