/*
 * Lays a line above the town and watches travellers: trips chosen between blocks, groups walking
 * to stations and queueing there, riding, and fares paid into Sub.m_la[1]. It also covers what
 * happens when a station goes or a train is full. The static in() sums the blocks' in-counts, and
 * CarTest reads it too.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassengerTest extends Play {
	/** A line above the town: a station by the houses, one by the offices. */
	int line(boolean train) {
		// The rail runs along row 11 from column 2 to 22. Points 4 and 6 make station 0 and points
		// 14 and 16 make station 1, and the train starts between them at column 10.
		rail(11, 2, 11, 22);
		putFunc(3);
		put(11, 4);
		put(11, 6);
		put(11, 14);
		put(11, 16);
		return train ? place(11, 10) : -1;
	}

	static int in() {
		int r = 0;
		// Sum of the house and office in-counts over every block.
		for (int id = 0; id < Block.size(); id++) r += Block.getHIn(id) + Block.getOIn(id);
		return r;
	}

	@Test
	public void travellersRideAndPayTheirFares() {
		int ti = line(true);
		long m0 = Sub.m_la[1];
		// the test run closes, then the line is in service
		idle(2 * 240000 + 20000);
		assertTrue(Train.isService(ti));
		assertTrue(Destination.count() > 0);
		int wait = 0, ride = 0, in = in(), inMax = in;
		for (int i = 0; i < 120; i++) {
			idle(2000);
			// Maxima are kept over 240 s, since these counts rise and fall.
			wait = Math.max(wait, Station.getWaitingNum(0) + Station.getWaitingNum(1));
			ride = Math.max(ride, Train.getTakeP(ti));
			inMax = Math.max(inMax, in());
		}
		assertTrue(wait > 0);
		assertTrue(ride > 0);
		assertTrue(inMax > in);
		assertTrue(Train.m_IncomeD[ti] > 0);
		// Every fare lands in the funds, so the money grew by exactly this train's income.
		assertEquals(m0 + Train.m_IncomeD[ti], Sub.m_la[1]);
		// removing a station ends the trips aboard: the train carries none of them
		for (int i = 0; Train.getTakeP(ti) == 0 && i < 400; i++) idle(100);
		assertTrue(Train.getTakeP(ti) > 0);
		putFunc(6);
		// (11,5) is the middle of station 0's platform.
		put(11, 5);
		assertEquals(0, Train.getTakeP(ti));
	}

	@Test
	public void aGroupDoneWalkingQueuesAndTheNextGroupWalksToo() {
		line(false);
		// Adds a trip from two rows below station 0 to station 1 with an explicit transfer list.
		// The loop after it finds the destination entry that trip made.
		MainCanvas.addTrip(Station.m_y[0] + 2, Station.m_x[0], 0, new int[] { 0x4000, 0x4001 }, Station.m_y[1], Station.m_x[1]);
		int di = 0;
		while (!(Destination.isValid(di) && Destination.isTrain(di, 1))) di++;
		Traveler.add(di, 0, 5);
		Traveler.add(di, 0, 5);
		// One large step finishes both walks, so both groups of 5 are queued: 10 waiting.
		Traveler.advance(1 << 28);
		assertEquals(10, Station.getWaitingNum(0));
		// the same trip with no transfer list is a new, free slot
		int n = Destination.add(Destination.getSY(di), Destination.getSX(di), Destination.getEY(di), Destination.getEX(di), null);
		assertNotEquals(di, n);
		assertFalse(Destination.isValid(n));
	}

	@Test
	public void destinationRingsStepOnePlacePerEntry() {
		// Each set moves its ring index one place from 0.
		Block.init_d();
		Block.setDestinationH(0, 5);
		Block.setDestinationO(0, 6);
		assertEquals(1, Block.getDestinationIdxH(0));
		assertEquals(1, Block.getDestinationIdxO(0));
	}

	@Test
	public void aWalkerMovesAStepAtATime() {
		int r = Route.add(1, 1, 1, 3);
		// The second point lies further along x, toward column 3.
		assertTrue(Route.getRYXf(r, 1)[1] > Route.getRYXf(r, 0)[1]);
	}

	@Test
	public void deletingARideKeepsOtherRoutes() {
		int r = Route.add(1, 1, 1, 3);
		Transfer.del(Transfer.add(6, 1, 1, 1, 3, new int[] { 0x4000, 0x4001 }));
		assertTrue(Route.isValid(r));
	}

	@Test
	public void noTrainInServiceMakesNoTrainTrip() {
		int ti = line(true);
		// Half a day of 240000 ms, shorter than the two days the test run takes in the other
		// tests.
		idle(120000);
		assertTrue(Train.isTestRun(ti));
		// the town drives instead
		assertTrue(Destination.count() > 0);
		for (int di = 0; di < Destination.size(); di++) {
			assertFalse(Destination.isValid(di) && Destination.isTrain(di, 1));
		}
		assertEquals(0, Traveler.count());
	}

	@Test
	public void aFullTrainLeavesTheRestWaiting() {
		int ti = line(true);
		idle(2 * 240000 + 20000);
		int i = 0;
		// running with no riders
		while (!(Train.getTakeP(ti) == 0 && Train.m_SP[ti] > 0) && i++ < 400) idle(100);
		// 100000 is far beyond any capacity, so the train is full; full records what it actually
		// took.
		Train.addPassenger(ti, 100000);
		int full = Train.getTakeP(ti);
		long inc = Train.m_IncomeD[ti];
		int[] w = new int[2];
		// Waiting counts are saved before each step. At the first stop where someone was waiting,
		// the queue must not have shrunk, and i < 400 proves such a stop came.
		for (i = 0; i < 400; i++) {
			w[0] = Station.getWaitingNum(0);
			w[1] = Station.getWaitingNum(1);
			idle(100);
			if (!Train.isStopStation(ti)) continue;
			int st = Form.m_st[Train.m_NF[ti]];
			if (w[st] == 0) continue;
			assertTrue(Station.getWaitingNum(st) >= w[st]);
			break;
		}
		assertTrue(i < 400);
		assertEquals(full, Train.getTakeP(ti));
		// Nobody boarded or alighted, so the load and income stay unchanged.
		assertEquals(inc, Train.m_IncomeD[ti]);
	}
}
