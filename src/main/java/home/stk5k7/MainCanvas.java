/*
 * The game's only view builds a 32×32 town and rail model, runs that model on a timer, draws it,
 * and maps keys and touches onto editing tools and menus. The constructor loads the map and resets
 * every model table; after that, the activity calls wm_timer repeatedly. Each wm_timer tick turns
 * real milliseconds into clock counts, handles the input, and then calls runModel, which moves
 * trains event by event and the town one quantum at a time. The game clock and the funds live in
 * Sub.m_la[0] and Sub.m_la[1], and most methods read or change them. m_iState picks whether input
 * goes to the map (2) or to an open window (3 or 4).
 */
package home.stk5k7;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The one screen of the game: sets up the model, advances it on the timer, draws the map and
 * turns keys and taps into the model's calls.
 */
class MainCanvas extends CanvasEx {
	/**
	 * Cells on each side of the square map; the loops and the cursor clamps all use it.
	 */
	static final int MAP_SIZE = 32;
	/**
	 * Clock counts in one game minute; the next two constants follow from it: a day is 3600·60·24
	 * = 5184000 and a week is seven days, 36288000.
	 */
	static final int COUNT_MINUTE = 3600;
	static final int COUNT_DAY = 5184000;
	static final int COUNT_WEEK = 36288000;
	/** 6 game minutes a real second, so a game day passes in 4 real minutes. */
	static final int COUNT_PER_S = 21600;
	/**
	 * The value wm_timer returns after every tick.
	 */
	static final int INTERVAL = 100;
	/** Counts the model moves at once: 12 game seconds; a dia slot and a day hold whole quanta. */
	static final int QUANTUM = 720;
	/** Passengers a group of travellers holds, the fare each pays, and a short walk in cells. */
	static final int GROUP = 10, FARE = 200, WALK = 6;
	/** Cars a bought train has. */
	static final int CARS = 2;
	/**
	 * Tool names, indexed by m_iPutFunc; usePutFunc branches on these same indices, 0 to 7, so the
	 * order must not change.
	 */
	static final String[] PUT_NAME = { "線路", "信号", "分岐", "駅", "車庫", "駅舎", "撤去", "列車" };
	/**
	 * Weekday names, indexed by the day of the week that getDateString takes from the clock, with
	 * index 0 at clock 0.
	 */
	static final String[] WEEK_NAME = { "月", "火", "水", "木", "金", "土", "日" };

	/**
	 * Key state indexed by Android key code, so it covers every code up to getMaxKeyCode;
	 * getKeypadState treats any non-zero entry as held.
	 */
	int[] m_key = new int[KeyEvent.getMaxKeyCode() + 1];
	/** 2 the map, 3 the menu, 4 the train window. */
	int m_iState;
	stk5k7 m_app;
	TUGrph m_tug = new TUGrph();
	DJFont m_font = new DJFont(16);
	DJFont m_fontS = new DJFont(12);
	/** Pixels a cell, the map's top in pixels, and the visible cells. */
	int m_iCell = 24, m_iTop = 20, m_iViewH = 20, m_iViewW = 20;
	/**
	 * The top-left visible cell (row, column) and the cursor cell; moveCursor and scroll keep both
	 * clamped inside the map.
	 */
	int m_iScrY, m_iScrX, m_iCurY, m_iCurX;
	/**
	 * The selected tool, an index into PUT_NAME.
	 */
	int m_iPutFunc;
	/** First point (z, y, x) of a two-point tool, or null. */
	int[] m_iaPoint;
	/**
	 * The open TUWnd2 window, or -1 when none is open; closeMenu sets it back to -1.
	 */
	int m_iWnd = -1;
	/** The train that the train window and the put function 列車 act on. */
	int m_iTrain = -1;
	/**
	 * Status text shown after the date and the funds; usePutFunc clears it before each action.
	 */
	String m_sMsg = "";
	/**
	 * Uptime in milliseconds at the last tick; wm_timer measures the gap from it.
	 */
	long m_lLastMS;
	/** Counts not yet run (less than a quantum), and thousandths of a count that wm_timer carries. */
	long m_lCounts, m_lRest;
	/** Press position and whether the press became a drag. */
	int m_iDownY, m_iDownX, m_iDragScrY, m_iDragScrX;
	/**
	 * Separate positions in the building list for houses and for offices; runTown loads each into
	 * Building.m_ni before asking for the next one.
	 */
	int m_iNextHouse, m_iNextOffice;
	boolean m_bDrag;

	MainCanvas(Context context) {
		super(context);
		m_app = (stk5k7) context;
		setFocusable(true);
		// The model tables are created empty, and the sizes and dia settings below are set on them
		// before any part of the model is built.
		Sub.create(new byte[0], new short[0], new int[0], new long[2]);
		Sub.init(MAP_SIZE, MAP_SIZE, 100, 1);
		Sub.s_sbDiaUnit = 10;
		Sub.s_sbDiaLines = 6;
		Sub.s_iTSDenominator = 10;
		// 120 km/h is 480 um a count: a cell a real second.
		Train.m_timesc = 16;
		// a walker crosses a cell in 6400 counts, under two game minutes
		Traveler.m_timesc = 8;
		Car.m_timesc = 16;
		Map.init(MAP_SIZE, MAP_SIZE, 100, 100);
		// The map file is read row by row into the cells: entry i goes to row i / 32, column i %
		// 32. If the file is missing or short, the rest of the cells keep what Map.init gave them.
		int[] ia = TUJLib.readFileArray("resource:///map/town.txt");
		for (int i = 0; ia != null && i < ia.length && i < MAP_SIZE * MAP_SIZE; i++) {
			Map.setTyp(i / MAP_SIZE, i % MAP_SIZE, ia[i]);
		}
		Station.resize(0);
		Form.resize(0);
		FoBuild.resize(0);
		StBuild.resize(0);
		Rail.resize(0);
		Bunki.init(256);
		Train.init();
		Train_rs.resize(0);
		Traveler.init();
		Car.init();
		Destination.init();
		Transfer.init();
		Route.init();
		RoadExtend.resize(0);
		Property.m_bi = new short[0];
		Building.init();
		Block.init(Sub.m_iBY * Sub.m_iBX);
		// Existing houses and offices are registered only after Building and Block are
		// initialised, since addBuilding adds to both.
		for (int my = 0; my < MAP_SIZE; my++) {
			for (int mx = 0; mx < MAP_SIZE; mx++) {
				int t = Map.getTyp(my, mx);
				if (Map.isHouse(t) || Map.isOffice(t)) addBuilding(my, mx, t);
			}
		}
		Crossing.init(0);
		// A second pass joins each crossing to the ones added after it.
		for (int n = 0; n < 2; n++) {
			for (int my = 0; my < MAP_SIZE; my++) {
				for (int mx = 0; mx < MAP_SIZE; mx++) {
					if (Map.isRoad(my, mx) && Map.isRoadCross(my, mx)) Crossing.add(my, mx);
				}
			}
		}
		RoadCross.init();
		Crossing.setRoadCrossingAll();
		// The caps are set after the init calls above, so the later adds in the model are bounded
		// by them.
		Station.m_max = 64;
		Train.m_max = 32;
		Traveler.m_max = 2000;
		Destination.m_max = 2000;
		Transfer.m_max = 4000;
		Route.m_max = 4000;
		TrainSpec.load();
		initKey();
		TUWnd2.init();
		TUBtnMgr.init(2);
		// The clock starts at 6:00 on day 1, which is 6·60·3600 = 1296000 counts, and the funds
		// start at 5,000,000.
		Sub.m_la[0] = 6 * 60 * COUNT_MINUTE;
		Sub.m_la[1] = 5000000;
		m_iState = 2;
		m_iCurY = m_iCurX = MAP_SIZE / 2;
		m_lLastMS = SystemClock.uptimeMillis();
		// The first layout pass uses the 480×800 fallback when the view has no size yet;
		// onSizeChanged runs it again later.
		wm_size();
	}

	/**
	 * Packs the held keys into one int: digits 0–9 on bits 0–9, star on 1024, pound on 2048, and
	 * the directions, select and back on bits 16–21. For example, holding left and 5 gives 0x10000
	 * | 32.
	 */
	int getKeypadState() {
		int r = 0;
		if (m_key[KeyEvent.KEYCODE_DPAD_LEFT] != 0) r |= 0x10000;
		if (m_key[KeyEvent.KEYCODE_DPAD_UP] != 0) r |= 0x20000;
		if (m_key[KeyEvent.KEYCODE_DPAD_RIGHT] != 0) r |= 0x40000;
		if (m_key[KeyEvent.KEYCODE_DPAD_DOWN] != 0) r |= 0x80000;
		if (m_key[KeyEvent.KEYCODE_DPAD_CENTER] != 0 || m_key[KeyEvent.KEYCODE_ENTER] != 0) r |= 0x100000;
		if (m_key[KeyEvent.KEYCODE_BACK] != 0) r |= 0x200000;
		for (int i = 0; i < 10; i++) {
			if (m_key[KeyEvent.KEYCODE_0 + i] != 0) r |= 1 << i;
		}
		if (m_key[KeyEvent.KEYCODE_STAR] != 0) r |= 1024;
		if (m_key[KeyEvent.KEYCODE_POUND] != 0) r |= 2048;
		return r;
	}

	/**
	 * A gap longer than 1000 ms is cut to 1000 ms, so a paused app runs at most one real second (6
	 * game minutes) of model per tick. Counts are kept in thousandths so that no fraction is lost:
	 * a 33 ms tick adds 712800, runs 712 counts and carries 800 into the next tick.
	 */
	int wm_timer() {
		long ms = SystemClock.uptimeMillis();
		int d = (int) (ms - m_lLastMS);
		m_lLastMS = ms;
		if (d > 1000) d = 1000;
		if (d < 0) d = 0;
		m_lRest += (long) d * COUNT_PER_S;
		wm_timer_main(d, (int) (m_lRest / 1000));
		m_lRest %= 1000;
		invalidate();
		return INTERVAL;
	}

	/**
	 * While a window is open, the direction keys move its selection; otherwise they move the map
	 * cursor one cell per tick. The model runs either way.
	 */
	void wm_timer_main(int timer, int counts) {
		checkListView();
		scanKey(timer);
		if (m_iState > 2) {
			if (isKeyUp()) TUWnd2.cmdUp(m_iWnd);
			if (isKeyDown()) TUWnd2.cmdDown(m_iWnd);
			if (isKeySelect()) selectMenu(TUWnd2.m_ia2Pos[m_iWnd]);
			else if (isKeyCancel()) closeMenu();
		} else {
			int vy = (isKeyDown() ? 1 : 0) - (isKeyUp() ? 1 : 0);
			int vx = (isKeyRight() ? 1 : 0) - (isKeyLeft() ? 1 : 0);
			if (vy != 0 || vx != 0) moveCursor(m_iCurY + vy, m_iCurX + vx);
			if (isKeySelect()) usePutFunc();
			else if (isKeyCancel()) m_iaPoint = null;
			// m_sbaKey entry 7 equal to 1 opens the menu; runModel still runs later in the same
			// tick.
			if (m_sbaKey[7] == 1) openMenu();
		}
		runModel(counts);
		renewButton();
	}

	/**
	 * Advances the clock by the counts, stepping every placed train between the events that
	 * Train.researchNextCount reports, and the town after each quantum. The model moves in whole quanta of the clock, so that
	 * how real time falls into ticks changes nothing: a line's times repeat from day to day.
	 */
	void runModel(int cnt) {
		// Leftover counts are carried between ticks and run only in full 720-count quanta, so 2160
		// counts run three quanta and 700 counts run none until more arrive.
		m_lCounts += cnt;
		for (; m_lCounts >= QUANTUM; m_lCounts -= QUANTUM) {
			cnt = QUANTUM;
			for (int guard = 0; cnt > 0; guard++) {
				// Signals and train events are checked again before every step, since the previous
				// step may have moved trains into new blocks.
				Bunki.renewSignal(Sub.getDiaIndex());
				for (int ti = 0; ti < Train.size(); ti++) {
					if (Train.isArrange(ti)) checkTrain(ti);
				}
				// the cached counts are made anew for each step
				Train.init_ary();
				// After 100 steps inside one quantum, the rest of the quantum is taken in a single
				// step so the loop always ends. A step of 0 is raised to 1 so that cnt always
				// falls.
				int n = guard < 100 ? Train.researchNextCount(cnt) : cnt;
				if (n < 1) n = 1;
				for (int ti = 0; ti < Train.size(); ti++) {
					if (Train.isArrange(ti)) stepTrain(ti, n);
				}
				Sub.m_la[0] += n;
				cnt -= n;
			}
			runTown();
		}
		// Positions for drawing are refreshed once per tick, after all the quanta, and not after
		// every step.
		for (int ti = 0; ti < Train.size(); ti++) Train.renewRZYX(ti);
	}

	/**
	 * A quantum of the town: trips are made at each dia slot's start, travellers start from the
	 * blocks' trips and walk, finished trips count in their end block, and the blocks recover
	 * once a game hour.
	 */
	void runTown() {
		// A dia slot is 10 game minutes, 36000 counts or 50 quanta. This test fires only when the
		// clock lands exactly on a slot boundary, so the clock must advance by whole quanta.
		if (Sub.m_la[0] % (Sub.s_sbDiaUnit * COUNT_MINUTE) == 0) {
			for (int i = 0; i < 8; i++) {
				// houses and offices each keep their own place in the building list
				Building.m_ni = m_iNextHouse;
				int hi = Building.nextHouse();
				m_iNextHouse = Building.m_ni;
				Building.m_ni = m_iNextOffice;
				addTrip(hi, Building.nextOffice());
				m_iNextOffice = Building.m_ni;
			}
			for (int id = 0; id < Block.size(); id++) {
				for (int t = 0; t < 2; t++) {
					// t = 0 sends groups from a block's houses and t = 1 from its offices. Each
					// sends at most 8 groups of 10 per slot, and only while the block's remaining
					// out count is at least 10.
					for (int i = 0; i < 8 && (t == 0 ? Block.resHOutRest(id) : Block.resOOutRest(id)) >= GROUP; i++) {
						int di = Block.getDestination(id, t);
						if (di < 0) {
							// an empty slot: step past it
							if (t == 0) Block.incDIH(id);
							else Block.incDIO(id);
						} else if (Destination.getTransferTyp(di, 0) == 3 ? Car.isUseDestination(di) || Car.add(di, 0, GROUP) < 0 : Traveler.add(di, 0, GROUP) < 0) {
							break;
						} else {
							if (t == 0) Block.addHOut(id, GROUP);
							else Block.addOOut(id, GROUP);
						}
					}
				}
			}
		}
		// Walkers advance QUANTUM / 8 = 90 of their own units per quantum. The result lists pairs
		// (destination, people), and a trailing odd entry is ignored.
		int[] ra = Traveler.advance(QUANTUM / Traveler.m_timesc);
		for (int i = 0; i + 1 < ra.length; i += 2) addIn(ra[i], ra[i + 1]);
		// Car.advance returns the indices of cars that have arrived. Each of them counts as one
		// full group in its end block, and its destination is then released.
		ra = Car.advance(QUANTUM);
		for (int i = 0; i < ra.length; i++) {
			addIn(Car.obj[ra[i]].m_swDI, GROUP);
			Car.obj[ra[i]].delDestination();
		}
		// Blocks recover every 216000 counts (one game hour, 300 quanta) and the town grows every
		// 7200 quanta, each only on exact boundaries of the clock.
		if (Sub.m_la[0] % (60 * COUNT_MINUTE) == 0) Block.restore();
		if (Sub.m_la[0] % COUNT_DAY == 0) growTown();
	}

	/** Plain ground inside the map, with no rail and no station building. */
	static boolean isFree(int my, int mx) {
		int[] ra = Rail.searchMP(my, mx);
		// A map type of 0 is the only ground that counts as free. Rails anywhere in the cell, or a
		// station building there, also block it.
		return Map.isMYX(my, mx) && Map.getTyp(my, mx) == 0 && (ra == null || ra.length == 0) && StBuild.searchIndex(my, mx) < 0;
	}

	/**
	 * Once a game day each road builder advances a cell: on plain ground it lays road there and
	 * puts a house or an office beside it, else it ends.
	 */
	static void growTown() {
		for (int i = 0; i < RoadExtend.size(); i++) {
			if (!RoadExtend.isValid(i)) continue;
			// Each builder steps one cell along its direction. If it meets anything that is not
			// free ground, including the map edge, it is erased, so a road stops at the first
			// obstacle.
			RoadExtend.advance(i);
			int my = RoadExtend.m_my[i], mx = RoadExtend.m_mx[i];
			if (!isFree(my, mx)) {
				RoadExtend.erase(i);
				continue;
			}
			Map.setTyp(my, mx, 11);
			renewRoad(my, mx);
			// The new cell and its four neighbours all recompute their shapes, because adding a
			// road changes each neighbour's mask.
			for (int d4 = 0; d4 < 4; d4++) renewRoad(my + Sub.getVY4(d4), mx + Sub.getVX4(d4));
			// a building on the first free side
			for (int s = -1; s <= 1; s += 2) {
				// (m_vx, m_vy) is the road direction turned a quarter, so s = -1 and s = +1 are
				// the two sides. A road going down, for example, tries left and then right.
				int by = my + RoadExtend.m_vx[i] * s, bx = mx + RoadExtend.m_vy[i] * s;
				if (!isFree(by, bx)) continue;
				// The building type comes from the cell: an even sum of row and column gives base
				// 28, an odd one gives 40, plus (7·row + column) mod 12. For example, row 3 and
				// column 5 give 28 + 2 = 30.
				int t = ((by + bx) % 2 == 0 ? 28 : 40) + (by * 7 + bx) % 12;
				Map.setTyp(by, bx, t);
				addBuilding(by, bx, t);
				break;
			}
		}
		Crossing.setRoadCrossingAll();
	}

	/** A house or an office of type t joins the building list and its block's count. */
	static void addBuilding(int my, int mx, int t) {
		Building.add(my, mx, t, 0, -1);
		// The block counted is the one holding the cell, found by dividing the cell coordinates by
		// Sub.m_iBM.
		if (Map.isHouse(t)) Block.addHP(my / Sub.m_iBM, mx / Sub.m_iBM, 1);
		else Block.addOP(my / Sub.m_iBM, mx / Sub.m_iBM, 1);
	}

	/** A road cell's type becomes 11 plus the mask of its road neighbours; a crossing joins the graph. */
	static void renewRoad(int my, int mx) {
		if (!Map.isRoad(my, mx)) return;
		int m = 0;
		for (int d4 = 0; d4 < 4; d4++) {
			// Bit d4 marks a road in direction d4, so roads in directions 0 and 2 give mask 5 and
			// type 16. Cells that are not road are skipped by the return above.
			if (Map.isRoad(my + Sub.getVY4(d4), mx + Sub.getVX4(d4))) m |= 1 << d4;
		}
		Map.setTyp(my, mx, 11 + m);
		if (Map.isRoadCross(my, mx)) {
			Crossing.add(my, mx);
			// its neighbours look again along the roads
			for (int i = 0; i < Crossing.size(); i++) {
				if (Crossing.isValid(i)) Crossing.scanNeighbor(i);
			}
		}
	}

	/** Counts a finished trip in its end block, by the building at its end. */
	static void addIn(int di, int p) {
		int bi = Destination.getBI(di, 1);
		if (bi < 0) return;
		if (Map.isHouse(Destination.getEY(di), Destination.getEX(di))) Block.addHIn(bi, p);
		else Block.addOIn(bi, p);
	}

	/**
	 * Trips both ways between a house and an office, where a station lies within a short walk of
	 * each and trains in service connect the two.
	 */
	void addTrip(int hi, int oi) {
		// A building index below 0 (none found) makes no trip.
		if (hi < 0 || oi < 0) return;
		Building h = Building.obj[hi], o = Building.obj[oi];
		// The stations are those within WALK = 6 cells of each building, as Station.getStList
		// gives them.
		int[] sh = Station.getStList(h.m_my, h.m_mx, WALK), so = Station.getStList(o.m_my, o.m_mx, WALK);
		for (int i = 0; i < sh.length; i++) {
			for (int j = 0; j < so.length; j++) {
				// Two buildings served by the same station never make a train trip. Only the first
				// station pair with a route is used, and the return trip is added only if a route
				// back exists.
				int[] path = sh[i] == so[j] ? null : Train.searchRoute(sh[i], so[j]);
				if (path == null) continue;
				addTrip(h.m_my, h.m_mx, sh[i], path, o.m_my, o.m_mx);
				int[] back = Train.searchRoute(so[j], sh[i]);
				if (back != null) addTrip(o.m_my, o.m_mx, so[j], back, h.m_my, h.m_mx);
				// The block destination tables are rebuilt after any trip is added, so the new
				// trips can be sent from the next slot on.
				Block.init_d();
				Destination.renewBlockDestination();
				return;
			}
		}
		// no train serves them: by car, both ways
		if (addCarTrip(h.m_my, h.m_mx, o.m_my, o.m_mx) | addCarTrip(o.m_my, o.m_mx, h.m_my, h.m_mx)) {
			Block.init_d();
			Destination.renewBlockDestination();
		}
	}

	/** The first road cell beside a cell, as {my, mx}, or null. */
	static int[] getRoadBeside(int my, int mx) {
		int d4 = Map.searchRoadNei4(my, mx, 0);
		return d4 < 0 ? null : new int[] { my + Sub.getVY4(d4), mx + Sub.getVX4(d4) };
	}

	/**
	 * A car trip from a building to another along the road graph: a leg of type 3 from the
	 * building to its road and on to each crossing of Crossing.getViaList, out of the last one
	 * toward the end, then a leg that runs cell by cell to the road beside the end.
	 */
	static boolean addCarTrip(int fy, int fx, int ty, int tx) {
		int[] f = getRoadBeside(fy, fx), t = getRoadBeside(ty, tx);
		// Both buildings need a road cell beside them, found by Map.searchRoadNei4 from direction
		// 0.
		if (f == null || t == null) return false;
		int[] via = Crossing.getViaList(f[0], f[1], t[0], t[1]);
		// via: the time, the crossings, and the way out of the last one
		if (via == null || via.length > 9) return false;
		int d4 = via[via.length - 1];
		// The first leg runs from the building cell to its road. Each later leg of ra joins the
		// previous point to the next crossing, and the last leg steps one cell out of the final
		// crossing in direction d4.
		int[] ra = { Route.add(fy, fx, f[0], f[1]) };
		int py = f[0], px = f[1];
		for (int i = 1; i < via.length - 1; i++) {
			ra = TUJLib.arrayadd(ra, Route.add(py, px, Crossing.m_my[via[i]], Crossing.m_mx[via[i]]));
			py = Crossing.m_my[via[i]];
			px = Crossing.m_mx[via[i]];
		}
		ra = TUJLib.arrayadd(ra, Route.add(py, px, py + Sub.getVY4(d4), px + Sub.getVX4(d4)));
		int[] rb = new int[0];
		// The road is then followed cell by cell to the road beside the end. The trip fails on a
		// dead end, at 8 legs, or on reaching another crossing, since the graph should already
		// have covered any crossing.
		for (py += Sub.getVY4(d4), px += Sub.getVX4(d4); py != t[0] || px != t[1];) {
			d4 = Map.getRoadNextD4(py, px, d4);
			if (d4 < 0 || rb.length == 8 || Map.isRoadCross(py, px)) return false;
			rb = TUJLib.arrayadd(rb, Route.add(py, px, py + Sub.getVY4(d4), px + Sub.getVX4(d4)));
			py += Sub.getVY4(d4);
			px += Sub.getVX4(d4);
		}
		// A Route.add that returned -1 anywhere, or an end reached without a single cell leg,
		// makes no trip.
		if (rb.length == 0 || TUJLib.searchIndex(ra, -1) >= 0 || TUJLib.searchIndex(rb, -1) >= 0) return false;
		int t0 = Transfer.add(3, f[0], f[1], py, px, ra), t1 = Transfer.add(0, f[0], f[1], t[0], t[1], rb);
		return t0 >= 0 && t1 >= 0 && Destination.add(fy, fx, ty, tx, new int[] { t0, t1 }) >= 0;
	}

	/** A walk to station s0, a ride along the path (from s0, as searchRoute gives it), and a walk to the end. */
	static void addTrip(int fy, int fx, int s0, int[] ra, int ty, int tx) {
		// The last station comes from the low 14 bits of the path's last entry.
		int s1 = ra[ra.length - 1] & 0x3fff;
		int t0 = Transfer.add(0, fy, fx, Station.m_y[s0], Station.m_x[s0], new int[] { Route.add(fy, fx, Station.m_y[s0], Station.m_x[s0]) });
		int t1 = Transfer.add(6, Station.m_y[s0], Station.m_x[s0], Station.m_y[s1], Station.m_x[s1], ra);
		int t2 = Transfer.add(0, Station.m_y[s1], Station.m_x[s1], ty, tx, new int[] { Route.add(Station.m_y[s1], Station.m_x[s1], ty, tx) });
		// The destination is made only when the walk in, the ride and the walk out all got a
		// transfer index.
		if (t0 >= 0 && t1 >= 0 && t2 >= 0) Destination.add(fy, fx, ty, tx, new int[] { t0, t1, t2 });
	}

	/** The waiting board the train; each boarding pays its fare. */
	void takeTrain(int ti) {
		// Only the first value of Traveler.takeTrain's result is read as the number who boarded.
		// For example, 15 people add 3000 to both the funds and Train.m_IncomeD of this train.
		int p = Traveler.takeTrain(ti)[0];
		Sub.m_la[1] += (long) p * FARE;
		Train.m_IncomeD[ti] += (long) p * FARE;
	}

	/** Moves a train by n counts at its speed, accelerating or braking by its m_ac. */
	static void stepTrain(int ti, int n) {
		// A negative speed is a wait in counts, not motion. For example, -500 with n = 720 ends
		// the wait at 0, and the surplus is not carried over into movement.
		int s = Train.m_SP[ti], s2;
		if (s < 0) {
			// a wait counts down
			Train.m_SP[ti] = s + n > 0 ? 0 : s + n;
			return;
		}
		int max = Train.getMaxSP_um(ti);
		if (Train.m_ac[ti] == 5) {
			// While braking (m_ac 5), the speed falls by braking·n and does not go below 0.
			// Otherwise the train accelerates up to its top speed, and at top speed it cruises.
			s2 = s - Train.getBraking(ti) * n;
			if (s2 < 0) s2 = 0;
		} else if (s < max) {
			long a = s + (long) Train.getAcceleration(ti) * n;
			s2 = a > max ? max : (int) a;
		} else s2 = max;
		// The distance is the trapezoid of the start and end speeds over n counts. For example,
		// going from 400 to 480 over 720 counts gives (400 + 480)·720 / 2 = 316800 um. The long
		// keeps the product from overflowing, and the result is clamped to int.
		long l = (long) (s + s2) * n / 2;
		Train.m_SP[ti] = s2;
		Train.advance(ti, l > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) l);
	}

	/** Acts on a train's event: its rail's end, its braking point, a form to stop at or pass. */
	void checkTrain(int ti) {
		// A waiting train has no event to handle until its wait has reached 0.
		if (Train.m_SP[ti] < 0) return;
		// At the end of its rail, the train moves onto the connected rail when there is one and
		// reverses when there is none.
		if (Train.getRP(ti, 0) <= 0) {
			int h = Train.getRI(ti, 0);
			int next = Bunki.getRailConnect(h ^ 0x40000000);
			if (next < 0) Train.reverse(ti, true);
			// a block held by another train sets a wait, and the move is tried again after it
			else Train.moveRail(ti, next ^ 0x40000000);
			return;
		}
		int fi = Train.m_NF[ti];
		// m_NP > 0 is distance still to go before the next event. A train cruising at top speed in
		// state 3 checks ahead for its stop.
		if (Train.m_NP[ti] > 0) {
			if (Train.m_ac[ti] == 3 && Train.m_SP[ti] >= Train.getMaxSP_um(ti)) Train.searchForm_checkBD(ti, true);
			return;
		}
		if (Train.m_ac[ti] == 4) {
			// the braking point: brake to the stop
			Train.m_ac[ti] = 5;
			Train.m_NP[ti] = (int) Train.getBrakingDistance(ti, 0);
			if (Train.m_NP[ti] > 0) return;
		}
		// The train passes a form if the form has no dia flag for the train's m_di, or if the
		// platform is shorter than the train.
		if (fi < 0 || Form.getDD(fi, Train.m_di[ti]) == 0 || FoBuild.getFormTotalLength(fi) < Train.length_cm(ti)) {
			// no form, or one to pass: look for the next
			Train.searchForm(ti);
		} else if (Train.m_SP[ti] > 0 || Train.m_ac[ti] == 5) {
			arrive(ti, fi);
		} else if ((Form.getDD(fi, Sub.getDiaIndex()) & 2) != 0) {
			takeTrain(ti);
			// Departure and arrival times are stored as counts within the week, so a weekly
			// timetable repeats.
			Train.leave(ti, (int) (Sub.m_la[0] % COUNT_WEEK));
			Train.searchForm(ti);
		} else {
			Train.m_SP[ti] = -getSlotRest();
		}
	}

	/** Stops at the form: records the arrival and waits for the next dia slot's start. */
	void arrive(int ti, int fi) {
		// The speed is zeroed first so that, once the slot wait below has run out, checkTrain sees
		// a stopped train with m_ac 0 and checks the departure flag.
		Train.m_SP[ti] = 0;
		Train.m_ac[ti] = 0;
		Train.m_NP[ti] = 0;
		Train.arrive(ti, (int) (Sub.m_la[0] % COUNT_WEEK), fi);
		Train.m_lLastMS[ti] = Sub.m_la[0];
		// Passengers get off before the waiting ones board, and the fare is paid on boarding here
		// too.
		Traveler.trainGetOff(ti);
		takeTrain(ti);
		Train.m_SP[ti] = -getSlotRest();
	}

	/** Counts to the next dia slot's start. */
	static int getSlotRest() {
		// The result is never 0: exactly at a slot start it is a full 36000, and at 30000 counts
		// into a slot it is 6000.
		int u = Sub.s_sbDiaUnit * COUNT_MINUTE;
		return u - (int) (Sub.m_la[0] % u);
	}

	void moveCursor(int my, int mx) {
		m_iCurY = my < 0 ? 0 : my >= MAP_SIZE ? MAP_SIZE - 1 : my;
		m_iCurX = mx < 0 ? 0 : mx >= MAP_SIZE ? MAP_SIZE - 1 : mx;
		// The view moves only as far as needed to keep the cursor visible. For example, with 20
		// rows shown from row 0, cursor row 25 scrolls to row 6.
		scroll(m_iCurY < m_iScrY ? m_iCurY : m_iCurY >= m_iScrY + m_iViewH ? m_iCurY - m_iViewH + 1 : m_iScrY,
				m_iCurX < m_iScrX ? m_iCurX : m_iCurX >= m_iScrX + m_iViewW ? m_iCurX - m_iViewW + 1 : m_iScrX);
	}

	void scroll(int sy, int sx) {
		// The scroll is clamped to [0, 32 − view]. When the view is larger than the map, the lower
		// bound wins and the scroll stays at 0.
		int my = MAP_SIZE - m_iViewH, mx = MAP_SIZE - m_iViewW;
		m_iScrY = sy > my ? my : sy;
		m_iScrX = sx > mx ? mx : sx;
		if (m_iScrY < 0) m_iScrY = 0;
		if (m_iScrX < 0) m_iScrX = 0;
		// The visible range is also passed to Map in model units (Map.m_ms per cell), and the rail
		// list drawn by drawModel is rebuilt from it.
		Map.m_rfy = m_iScrY * Map.m_ms;
		Map.m_rfx = m_iScrX * Map.m_ms;
		Map.m_rty = (m_iScrY + m_iViewH) * Map.m_ms;
		Map.m_rtx = (m_iScrX + m_iViewW) * Map.m_ms;
		Rail.renewPutList();
	}

	void changePutFunc() {
		// Changing tool drops any pending first point, so a rail can never join points picked with
		// different tools.
		m_iPutFunc = (m_iPutFunc + 1) % PUT_NAME.length;
		m_iaPoint = null;
		renewButton();
	}

	/** Uses the put function at the cursor cell's centre. */
	void usePutFunc() {
		// Tools always act at the centre of the cursor cell, with the height taken from
		// Map.getZ_RYX.
		int y = m_iCurY * Map.m_ms + Map.m_ms / 2, x = m_iCurX * Map.m_ms + Map.m_ms / 2;
		int[] pt = { (int) Map.getZ_RYX(y, x), y, x };
		int f = m_iPutFunc;
		m_sMsg = "";
		// Rail (0), platform (3) and yard (4) take two taps: the first is stored and shown on the
		// button, and the second builds. Picking the same cell twice only shows a message.
		if (f == 0 || f == 3 || f == 4) {
			if (m_iaPoint == null) {
				m_iaPoint = pt;
				m_sMsg = "始点";
			} else {
				int[] a = m_iaPoint;
				m_iaPoint = null;
				if (a[1] == y && a[2] == x) m_sMsg = "同じ点です";
				else if (f == 0) putRail(a, pt);
				else putFoBuild(f == 4, a, pt);
			}
		} else if (f == 1) {
			// A signal needs a rail at the point, and Heisoku must accept it.
			if (Rail.getAll_RZYX(pt).length == 0 || !Heisoku.addSignalAntennaHeisoku(pt[0], y, x, 1)) m_sMsg = "信号を置けません";
		} else if (f == 2) {
			int bi = Bunki.searchIndex(pt[0], y, x);
			// If there is no switch at the exact point, one anywhere in the cursor cell is used.
			// Its setting is flipped in every dia slot at once.
			if (bi < 0) bi = Bunki.searchIndexM(m_iCurY, m_iCurX);
			if (Bunki.isValid(bi)) {
				byte[] dia = new byte[Sub.getDiaCount()];
				Bunki.copyDia(bi, dia);
				for (int i = 0; i < dia.length; i++) dia[i] ^= 1;
				Bunki.pasteDia(bi, dia);
			} else m_sMsg = "分岐がありません";
		} else if (f == 5) {
			putStBuild(m_iCurY, m_iCurX);
		} else if (f == 6) {
			remove(m_iCurY, m_iCurX);
		} else {
			putTrain(m_iTrain, y, x);
		}
		// The drawn rail list and the button are refreshed after every tool use, whether or not
		// the tool did anything.
		Rail.renewPutList();
		renewButton();
	}

	boolean pay(long cost) {
		// When funds are short, nothing is taken and the status shows the message.
		if (Sub.m_la[1] < cost) {
			m_sMsg = "資金不足";
			return false;
		}
		Sub.m_la[1] -= cost;
		return true;
	}

	/** Lays a rail from a to b; an end in the middle of rails is a branch with a switch. */
	void putRail(int[] a, int[] b) {
		int[][] p = { a, b };
		boolean[] bunki = new boolean[2];
		for (int i = 0; i < 2; i++) {
			int[] q = p[i], o = p[1 - i];
			int[] ra = Rail.getAll_RZYX(q);
			for (int j = 0; j < ra.length; j++) {
				// An end that lies on a rail also passing through the other end would overlap, so
				// the rail is refused.
				if (Rail.isPointOnLine(ra[j], o[0], o[1], o[2])) {
					m_sMsg = "線路に重なります";
					return;
				}
			}
			// An end on more than one rail, or in the middle of a single rail, becomes a branch,
			// and Bunki must accept the new rail's angle there.
			if (ra.length > 1 || ra.length == 1 && !Rail.isStart(ra[0], q[0], q[1], q[2]) && !Rail.isEnd(ra[0], q[0], q[1], q[2])) {
				if (!Bunki.isSet(q[0], q[1], q[2], TUJLib.getAngleYX360f(o[1] - q[1], o[2] - q[2]), o[1], o[2])) {
					m_sMsg = "分岐できません";
					return;
				}
				bunki[i] = true;
			}
		}
		// The price is 100 per unit of length. It is charged after both ends are checked but
		// before the existing rails are split.
		if (!pay((long) TUJLib.getLength(a[0], a[1], a[2], b[0], b[1], b[2]) * 100)) return;
		for (int i = 0; i < 2; i++) {
			// Existing rails are split at branch ends so that the new rail meets a rail end there.
			if (bunki[i]) Rail.division(p[i][0], p[i][1], p[i][2]);
		}
		if (Heisoku.addRail(0, 4, a[0], a[1], a[2], b[0], b[1], b[2]) < 0) {
			m_sMsg = "敷設できません";
			return;
		}
		for (int i = 0; i < 2; i++) {
			int[] q = p[i], o = p[1 - i];
			Heisoku.checkSignalAntennaHeisoku(q);
			// The switch is added only after the rail exists, since it records the new rail's
			// angle at that end.
			if (bunki[i]) Bunki.add(q[0], q[1], q[2], TUJLib.getAngleYX360f(o[1] - q[1], o[2] - q[2]));
		}
	}

	/** A platform (or a yard) between two points of one rail. */
	void putFoBuild(boolean yard, int[] a, int[] b) {
		int ri = Rail.searchIndex(a[0], a[1], a[2], b[0], b[1], b[2]);
		if (ri < 0) {
			m_sMsg = "同じ線路上にありません";
			return;
		}
		if (FoBuild.searchIndex_rail(ri) >= 0) {
			m_sMsg = "既に駅があります";
			return;
		}
		int len = TUJLib.getLength(a[0], a[1], a[2], b[0], b[1], b[2]);
		// A yard costs 1 per unit of length and a platform 100, and the charge is refunded if
		// Heisoku refuses the build.
		long cost = yard ? len : len * 100;
		if (!pay(cost)) return;
		int fb = Heisoku.addFoBuild(yard, a[0], a[1], a[2], b[0], b[1], b[2], -1, -1, getGYM());
		if (fb < 0) {
			Sub.m_la[1] += cost;
			m_sMsg = "建設できません";
		}
	}

	void putStBuild(int my, int mx) {
		if (!isFree(my, mx)) {
			m_sMsg = "空き地ではありません";
			return;
		}
		if (!pay(StBuild.getCost())) return;
		// An existing station in the cells that Sub.extendMesh9 gives around this cell takes the
		// building; with none found, -1 is passed.
		int[] st = Station.searchStIndex_myx(Sub.extendMesh9(my, mx));
		int sb = Station.addStBuild(false, my, mx, st.length > 0 ? st[0] : -1, getGYM());
		if (sb < 0) {
			// The cost is refunded when the station refuses the building.
			Sub.m_la[1] += StBuild.getCost();
			m_sMsg = "建設できません";
			return;
		}
		// road builders set out each way where the next cell is plain ground
		for (int d4 = 0; d4 < 4; d4++) {
			if (isFree(my + Sub.getVY4(d4), mx + Sub.getVX4(d4))) RoadExtend.add(sb, my, mx, Sub.getVY4(d4), Sub.getVX4(d4));
		}
	}

	/** Removes the platform, else the station building, else the rails in the cell. */
	void remove(int my, int mx) {
		int y = my * Map.m_ms + Map.m_ms / 2, x = mx * Map.m_ms + Map.m_ms / 2;
		for (int i = 0; i < FoBuild.size(); i++) {
			// Only the first platform under the cell's centre is removed, and a station left with
			// nothing valid also loses its waiting travellers.
			if (FoBuild.isValid(i) && FoBuild.isPointOnLine(i, y, x)) {
				int st = Form.m_st[FoBuild.m_fo[i]];
				Heisoku.removeFoBuild(FoBuild.m_fz[i], FoBuild.m_fy[i], FoBuild.m_fx[i], FoBuild.m_tz[i], FoBuild.m_ty[i], FoBuild.m_tx[i]);
				if (!Station.isValid(st)) Traveler.remove_Station(st);
				return;
			}
		}
		int sb = StBuild.searchIndex(my, mx);
		if (sb >= 0) {
			int st = StBuild.obj[sb].m_st;
			Station.removeStBuild(my, mx);
			RoadExtend.removeStBuild(sb);
			if (!Station.isValid(st)) Traveler.remove_Station(st);
			return;
		}
		int[] ra = Rail.searchMP(my, mx);
		if (ra == null || ra.length == 0) {
			m_sMsg = "何もありません";
			return;
		}
		// Travellers are taken off trains on these rails first, before the rails change.
		for (int i = 0; i < ra.length; i++) Traveler.setTrainNonPlacement_Rail(ra[i]);
		int fy = my * Map.m_ms, fx = mx * Map.m_ms, ty = fy + Map.m_ms, tx = fx + Map.m_ms;
		// Rails are cut at the cell's edges, so those outside it stay. Each edge cuts every rail,
		// pieces in lower free slots too.
		int[][] edges = { { fy, fx, fy, tx }, { fy, fx, ty, fx }, { fy, tx, ty, tx }, { ty, fx, ty, tx } };
		for (int[] e : edges) {
			for (int i = 0; i < Rail.size(); i++) Rail.divisionSegment(i, e[0], e[1], e[2], e[3]);
		}
		ra = Rail.searchMP(my, mx);
		for (int i = 0; ra != null && i < ra.length; i++) Heisoku.removeRail(ra[i]);
		// A block cut in two gets a new block for each further piece.
		ra = TUJLib.arrayadd(Rail.getAll_Cross(fy, fx, ty, fx), Rail.getAll_Cross(fy, tx, ty, tx));
		ra = TUJLib.eraseRepeat(TUJLib.arrayadd(ra, TUJLib.arrayadd(Rail.getAll_Cross(fy, fx, fy, tx), Rail.getAll_Cross(ty, fx, ty, tx))));
		for (int i = 0; i < ra.length; i++) {
			for (int j = 0; j < i; j++) {
				// Removing the middle can leave pieces of one block on both sides. Each later
				// piece that shares a block with an earlier one gets a new block: pieces 0, 1 and
				// 2 from one block end with pieces 1 and 2 in two new blocks, and piece 0 keeps
				// the old one.
				if (Rail.isValid(ra[i]) && Rail.m_iHS[ra[i]] == Rail.m_iHS[ra[j]]) {
					Rail.changeHeisokuOne(ra[i], Heisoku.add());
					break;
				}
			}
			Heisoku.checkSignalAntennaHeisoku_rail(ra[i]);
		}
		// The blocks are checked again after the cut, and the trains then refresh their block
		// links.
		Heisoku.checkRail();
		Heisoku.m_bCreateRI = false;
		Train.renewHeisoku();
	}

	void putTrain(int ti, int y, int x) {
		if (!Train.isValid(ti)) {
			m_sMsg = "列車を選んでください";
			return;
		}
		int[] ra = Rail.getAll_RYX(y, x);
		if (ra.length == 0) {
			m_sMsg = "線路がありません";
			return;
		}
		int hs = Heisoku.getTI_Rail(ra[0]);
		// A train can be put where it already is, but not into a block held by another train.
		if (hs >= 0 && hs != ti) {
			m_sMsg = "他の列車がいます";
			return;
		}
		// Any placement first takes the train's travellers off, and the train is then set on the
		// rail in that rail's direction.
		Traveler.setTrainNonPlacement(ti);
		Train.setRail(ti, y, x, Rail.getVectorY(ra[0]), Rail.getVectorX(ra[0]));
	}

	static int getGYM() {
		// Whole 30-day periods since clock 0, so day 65 gives 2. Buildings and trains record it as
		// their build time.
		return (int) (Sub.m_la[0] / COUNT_DAY / 30);
	}

	void openMenu() {
		openWindow(3, 0x333366, "列車購入", "列車一覧", "閉じる");
	}

	/** A window of choices in the middle of the screen; the state tells which window it is. */
	void openWindow(int state, int clr, String... choices) {
		// The window's state is stored only after the window is opened, so input goes to the
		// window from the next tick on.
		m_iWnd = TUWnd2.add(16384 | 4096 | 8192 | 30, 16384 | 4096 | 8192 | 40, 0, 0, clr);
		for (String s : choices) TUWnd2.addTextChoice(m_iWnd, s);
		TUWnd2.startCmd(m_iWnd);
		m_iState = state;
	}

	void selectMenu(int pos) {
		int st = m_iState;
		// The window is closed before acting, which is why the state was saved first: closeMenu
		// resets m_iState to 2.
		closeMenu();
		if (st == 3 && pos == 0) {
			String[] sa = new String[TrainSpec.size()];
			// Each price is shown for a whole train of CARS cars, the same amount buyTrain
			// charges.
			for (int i = 0; i < sa.length; i++) sa[i] = TrainSpec.getName(i) + " ¥" + TrainSpec.getPrice(i) * CARS;
			m_app.m_lvBuyTrain = m_app.createListView(sa);
		} else if (st == 3 && pos == 1) {
			String[] sa = new String[Train.count()];
			// The list holds valid trains in index order. checkListView maps a picked row back to
			// a train by the same count.
			for (int i = 0, j = 0; i < Train.size(); i++) {
				if (Train.isValid(i)) sa[j++] = getTrainName(i) + (Train.isArrange(i) ? " 配置" : " 未配置");
			}
			m_app.m_lvTrainList = m_app.createListView(sa);
		} else if (st == 4 && pos == 0) {
			// "Place" switches to tool 7, so the next tap puts m_iTrain on the rails.
			m_iPutFunc = 7;
		} else if (st == 4 && pos == 1) {
			Traveler.setTrainNonPlacement(m_iTrain);
		} else if (st == 4 && pos == 2) {
			Traveler.setTrainNonPlacement(m_iTrain);
			// Selling adds the train's value at the current period to the funds before the train
			// is removed and deselected.
			Sub.m_la[1] += Train.getValue(m_iTrain, getGYM());
			Train.sell(m_iTrain);
			m_iTrain = -1;
		}
		renewButton();
	}

	static String getTrainName(int ti) {
		return Train.getName(ti, 18).trim() + Train.m_n[ti] + "号";
	}

	/** Reads what was picked in the activity's lists, and clears the slots. */
	void checkListView() {
		ListViewEx lv = m_app.m_lvBuyTrain;
		// A list state of 2 or more means the list is finished. The slot is cleared whatever the
		// state, but only state 2 counts as a pick.
		if (lv != null && lv.m_state >= 2) {
			m_app.m_lvBuyTrain = null;
			if (lv.m_state == 2) buyTrain(lv.m_pos);
		}
		lv = m_app.m_lvTrainList;
		if (lv != null && lv.m_state >= 2) {
			m_app.m_lvTrainList = null;
			if (lv.m_state == 2) {
				for (int i = 0, j = 0; i < Train.size(); i++) {
					// Counting valid trains in index order turns the row into a train index, in
					// the same order selectMenu used to fill the list.
					if (Train.isValid(i) && j++ == lv.m_pos) m_iTrain = i;
				}
				openWindow(4, 0x336633, "配置", "撤去", "売却", "閉じる");
			}
		}
	}

	void buyTrain(int tp) {
		long cost = (long) TrainSpec.getPrice(tp) * CARS;
		if (!pay(cost)) return;
		int tn = 1;
		while (Train.toIndex(tn) >= 0) tn++;
		int ti = Train.add(tn, tp, CARS, getGYM());
		if (ti < 0) {
			Sub.m_la[1] += cost;
			m_sMsg = "これ以上買えません";
			return;
		}
		m_iTrain = ti;
		m_sMsg = getTrainName(ti) + "購入";
	}

	void closeMenu() {
		if (m_iWnd >= 0) {
			TUWnd2.endCmd(m_iWnd);
			TUWnd2.erase(m_iWnd);
		}
		m_iWnd = -1;
		m_iState = 2;
	}

	void renewButton() {
		String s = PUT_NAME[m_iPutFunc];
		// The first point is shown as column,row in cells, followed by an arrow for the second
		// tap.
		if (m_iaPoint != null) s += " " + m_iaPoint[2] / Map.m_ms + "," + m_iaPoint[1] / Map.m_ms + "→";
		TUBtnMgr.setString(0, "機能", s);
		TUBtnMgr.setString(1, "", "メニュー");
	}

	void wm_size() {
		// The font is 1/30 of the width but never below 12. For example, at 720×1280 it gives font
		// 24, top 32, buttons 72 high, cells of 45, 16 columns and (1280 − 32 − 72 − 4 + 44) / 45
		// = 27 rows.
		int w = getWidth() > 0 ? getWidth() : 480, h = getHeight() > 0 ? getHeight() : 800;
		IApplication._wm_size(h, w);
		Frame.m_iSizeX = w;
		Frame.m_iSizeY = h;
		int fs = w / 30 < 12 ? 12 : w / 30;
		m_font = new DJFont(fs);
		m_fontS = new DJFont(fs * 3 / 4);
		TUWnd2._wm_size(h, w, fs);
		m_iTop = fs + 8;
		int bh = fs * 3;
		TUBtnMgr.setHeight(0, bh, 2);
		TUBtnMgr.setWidth(0, w / 2 - 4, 2);
		// Two buttons fill the bottom row, each half the width; the left one cycles tools and the
		// right one opens the menu.
		TUBtnMgr.setX(0, 2, 2, w / 2);
		TUBtnMgr.setY(0, h - bh - 2, 2);
		m_iCell = w / 16 < 12 ? 12 : w / 16;
		m_iViewW = (w + m_iCell - 1) / m_iCell;
		m_iViewH = (h - m_iTop - bh - 4 + m_iCell - 1) / m_iCell;
		renewButton();
		moveCursor(m_iCurY, m_iCurX);
	}

	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		wm_size();
	}

	public boolean onTouchEvent(MotionEvent e) {
		int i = e.getActionIndex();
		TUBase.m_iMouseX = (int) e.getX(i);
		TUBase.m_iMouseY = (int) e.getY(i);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_app.wm_LButtonDown();
			break;
		case MotionEvent.ACTION_MOVE:
			m_app.wm_MouseMove();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			m_app.wm_RButtonDown();
			break;
		case MotionEvent.ACTION_UP:
			TUBase.m_iMouseL = 0;
			// A release counts as a tap on the map only if the press never became a drag and the
			// map is in use. The touch must also lie between the status line and the buttons.
			if (!m_bDrag && m_iState <= 2 && TUBase.m_iMouseY >= m_iTop && TUBase.m_iMouseY < TUBtnMgr.s_o[0].m_y) {
				moveCursor(m_iScrY + (TUBase.m_iMouseY - m_iTop) / m_iCell, m_iScrX + TUBase.m_iMouseX / m_iCell);
				usePutFunc();
			}
			// After a release, the press counts as a drag, so later moves and releases without a
			// new press do nothing.
			m_bDrag = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			TUBase.m_iMouseR = 0;
			break;
		}
		invalidate();
		return true;
	}

	void wm_LButtonDown() {
		int y = TUBase.m_iMouseY, x = TUBase.m_iMouseX;
		m_bDrag = false;
		m_iDownY = y;
		m_iDownX = x;
		m_iDragScrY = m_iScrY;
		m_iDragScrX = m_iScrX;
		// With a window open, a press on the window moves its selection, and a press on a text
		// item selects it at once; a press outside the window closes it.
		if (m_iState > 2) {
			m_bDrag = true;
			if (y >= TUWnd.m_iaY[m_iWnd] && y < TUWnd.m_iaY[m_iWnd] + TUWnd.m_iaW[m_iWnd]
					&& x >= TUWnd.m_iaX[m_iWnd] && x < TUWnd.m_iaX[m_iWnd] + TUWnd.m_iaV[m_iWnd]) {
				TUWnd2.cmdSet(m_iWnd, y, x);
				if (TUWnd2.searchTextIndex(m_iWnd, y, x) >= 0) selectMenu(TUWnd2.m_ia2Pos[m_iWnd]);
			} else closeMenu();
		} else if (y >= TUBtnMgr.s_o[0].m_y) {
			m_bDrag = true;
			if (x < TUBtnMgr.s_o[1].m_x) changePutFunc();
			else openMenu();
		}
	}

	void wm_MouseMove() {
		if (m_iState > 2 || TUBase.m_iMouseL == 0) return;
		// The drag is measured in whole cells from the press point, against the scroll at the
		// press. With 45-pixel cells, a 100-pixel move upward scrolls 2 rows down.
		int dy = (m_iDownY - TUBase.m_iMouseY) / m_iCell, dx = (m_iDownX - TUBase.m_iMouseX) / m_iCell;
		// Once a press is a drag, it keeps scrolling even when it comes back within one cell of
		// the start.
		if (m_bDrag || dy != 0 || dx != 0) {
			m_bDrag = true;
			scroll(m_iDragScrY + dy, m_iDragScrX + dx);
		}
	}

	void wm_RButtonDown() {
		// A second finger cancels: it closes a window, or drops a pending first point.
		if (m_iState > 2) closeMenu();
		else m_iaPoint = null;
		m_bDrag = true;
		renewButton();
	}

	void wm_MouseWheelUp() {
		scroll(m_iScrY - 1, m_iScrX);
	}

	void wm_MouseWheelDown() {
		scroll(m_iScrY + 1, m_iScrX);
	}

	int toSX(float x) {
		// Converts model coordinates to screen pixels: the scroll's model offset is taken away,
		// and the result is scaled by m_iCell / Map.m_ms.
		return (int) ((x - m_iScrX * Map.m_ms) * m_iCell / Map.m_ms);
	}

	int toSY(float y) {
		// The same as toSX, moved down by the status line's height.
		return (int) ((y - m_iScrY * Map.m_ms) * m_iCell / Map.m_ms) + m_iTop;
	}

	protected void onDraw(Canvas c) {
		m_tug.m_g = new Graphics(c);
		m_tug.setFont(m_font);
		TUWnd.m_tug = m_tug;
		TUW_Text.m_tug = m_tug;
		int cs = m_iCell;
		m_tug.fillRect(0, 0, getWidth(), getHeight(), 0x000000);
		for (int my = m_iScrY; my < m_iScrY + m_iViewH && my < MAP_SIZE; my++) {
			for (int mx = m_iScrX; mx < m_iScrX + m_iViewW && mx < MAP_SIZE; mx++) {
				int t = Map.getTyp(my, mx);
				// Roads are grey, houses orange and offices blue; any other type is drawn green.
				int clr = Map.isRoad(t) ? 0x888888 : Map.isHouse(t) ? 0xe0a040 : Map.isOffice(t) ? 0x5080d0 : 0x60a050;
				int sy = toSY(my * Map.m_ms), sx = toSX(mx * Map.m_ms);
				// Roads and plain ground fill the cell. Buildings sit inset by an eighth on green
				// ground.
				if (Map.isRoad(t) || t == 0) m_tug.fillRect(sx, sy, cs, cs, clr);
				else {
					m_tug.fillRect(sx, sy, cs, cs, 0x60a050);
					m_tug.fillRect(sx + cs / 8, sy + cs / 8, cs * 3 / 4, cs * 3 / 4, clr);
				}
			}
		}
		drawModel(cs);
		m_tug.setColor(0xffff00);
		m_tug.m_g.drawRect(toSX(m_iCurX * Map.m_ms), toSY(m_iCurY * Map.m_ms), cs - 1, cs - 1);
		// status line
		m_tug.fillRect(0, 0, getWidth(), m_iTop, 0x202040);
		m_tug.drawString(getDateString() + " ¥" + Sub.m_la[1] + " " + m_sMsg, 2, 2, 0xffffff);
		TUBtnMgr.draw(m_tug, m_font, m_fontS);
		if (m_iWnd >= 0) TUWnd2.put(m_iWnd);
	}

	void drawLine(float y0, float x0, float y1, float x1, int w, int clr) {
		m_tug.setColor(clr);
		m_tug.drawLineD(toSX(x0), toSY(y0), toSX(x1), toSY(y1), w);
	}

	void drawModel(int cs) {
		for (int i = 0; i < StBuild.size(); i++) {
			if (StBuild.isValid(i)) m_tug.fillRect(toSX(StBuild.obj[i].m_mx * Map.m_ms) + 1, toSY(StBuild.obj[i].m_my * Map.m_ms) + 1, cs - 2, cs - 2, 0xb03030);
		}
		for (int i = 0; i < FoBuild.size(); i++) {
			if (FoBuild.isValid(i)) drawLine(FoBuild.m_fy[i], FoBuild.m_fx[i], FoBuild.m_ty[i], FoBuild.m_tx[i], cs * 2 / 3, FoBuild.m_typ[i] == 0 ? 0x806040 : 0xe0e0e0);
		}
		int[] pl = Rail.m_iaPutList;
		// The rail list holds 12 values per rail. Entries 4–5 and 7–8 are the ends, entry 9 is the
		// length, 10–11 are the signals at each end and 0 chooses the colour, and an incomplete
		// last group is skipped.
		for (int i = 0; pl != null && i + 11 < pl.length; i += 12) {
			drawLine(pl[i + 4], pl[i + 5], pl[i + 7], pl[i + 8], cs / 6 + 1, pl[i] == 0 ? 0x402010 : 0x505070);
		}
		for (int i = 0; pl != null && i + 11 < pl.length; i += 12) {
			for (int e = 0; e < 2; e++) {
				int si = pl[i + 10 + e];
				if (!Signal.isValid(si)) continue;
				// a little inside the rail from its end
				int[] p = e == 0 ? new int[] { pl[i + 4], pl[i + 5], pl[i + 7], pl[i + 8] } : new int[] { pl[i + 7], pl[i + 8], pl[i + 4], pl[i + 5] };
				// The signal sits 20 model units in from its end. The length is read as at least
				// 1, so a zero-length rail cannot divide by zero.
				float k = 20f / (pl[i + 9] > 0 ? pl[i + 9] : 1);
				int sy = toSY(p[0] + (p[2] - p[0]) * k), sx = toSX(p[1] + (p[3] - p[1]) * k);
				int st = Signal.m_st[si];
				m_tug.fillRect(sx - cs / 8 - 1, sy - cs / 8 - 1, cs / 4 + 2, cs / 4 + 2, 0x000000);
				// Signal state 0 shows red, 1 yellow and any other value green.
				m_tug.fillRect(sx - cs / 8, sy - cs / 8, cs / 4, cs / 4, st == 0 ? 0xff2020 : st == 1 ? 0xffd000 : 0x20ff40);
			}
		}
		for (int i = 0; i < Bunki.size(); i++) {
			if (!Bunki.isValid(i)) continue;
			int[] ra = Rail.getAll_StartEnd(Bunki.m_z[i], Bunki.m_y[i], Bunki.m_x[i]);
			for (int j = 0; ra != null && j < ra.length; j++) {
				int h = ra[j] ^ 0x40000000;
				// At each rail end of a switch point that has a connection, a white stroke 45
				// model units long is drawn along the rail the switch now leads to.
				if (Rail.getConnect(h, 1) < 0) continue;
				int[] v = Rail.getVectorYX(Bunki.getRailConnect(h));
				float l = (float) Math.sqrt((double) v[0] * v[0] + (double) v[1] * v[1]) / 45f;
				drawLine(Bunki.m_y[i], Bunki.m_x[i], Bunki.m_y[i] + v[0] / l, Bunki.m_x[i] + v[1] / l, cs / 5 + 1, 0xffffff);
			}
		}
		for (int i = 0; i < Car.size(); i++) {
			if (!Car.isValid(i)) continue;
			int[] p = Car.obj[i].getRYX();
			m_tug.fillRect(toSX(p[1]) - cs / 6, toSY(p[0]) - cs / 6, cs / 3, cs / 3, 0xff4040);
		}
		for (int i = 0; i < Traveler.size(); i++) {
			int[] p = Traveler.getRYX(i);
			// Only walkers on the move are drawn: those still waiting and those with a negative
			// m_sdwC are skipped.
			if (p != null && !Traveler.isWait(i) && Traveler.obj[i].m_sdwC >= 0) m_tug.fillRect(toSX(p[1]) - 1, toSY(p[0]) - 1, 3, 3, 0xffffff);
		}
		for (int ti = 0; ti < Train.size(); ti++) {
			if (!Train.isArrange(ti)) continue;
			// Each car is a line between two points, with the first car darker so that the train's
			// front can be seen.
			for (int c = 0; c < Train.obj[ti].m_rc; c++) {
				int[] p0 = Train.getRYX(ti, c * 2), p1 = Train.getRYX(ti, c * 2 + 1);
				drawLine(p0[0], p0[1], p1[0], p1[1], cs / 3, c == 0 ? Sub.toDark(Train.m_Clr[ti], 0.7f) : Train.m_Clr[ti]);
			}
			int[] p = Train.getRYX(ti, 0);
			m_tug.setFont(m_fontS);
			m_tug.drawStringEx(getTrainName(ti) + " " + Train.getTakeP(ti) + "人", toSX(p[1]) + cs / 3, toSY(p[0]), 0, 0, 0xffffff, 0x1000000);
			m_tug.setFont(m_font);
		}
		m_tug.setFont(m_fontS);
		for (int i = 0; i < Station.size(); i++) {
			if (Station.isValid(i)) {
				int[] p = Station.getRYX(i);
				m_tug.drawStringEx(Station.getName(i) + " " + Station.getWaitingNum(i) + "人", toSX(p[1]) - cs / 2, toSY(p[0]) - cs, 0, 0, 0xffffff, 0x1000000);
			}
		}
		m_tug.setFont(m_font);
	}

	static String getDateString() {
		long t = Sub.m_la[0];
		int min = (int) (t % COUNT_DAY / COUNT_MINUTE);
		// Day numbers start at 1, and the weekday is taken from the clock's place in the week. The
		// start value of 1296000 gives "1日目(月) 6:00".
		return (t / COUNT_DAY + 1) + "日目(" + WEEK_NAME[(int) (t % COUNT_WEEK / COUNT_DAY)] + ") "
				+ min / 60 + ":" + (min % 60 < 10 ? "0" : "") + min % 60;
	}
}
