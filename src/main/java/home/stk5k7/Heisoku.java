/*
 * Manages numbered blocks of rails, with Rail.m_iHS mapping each rail to its block and m_ti
 * holding each block's state. Adding rails or FoBuilds splits blocks at points through division,
 * which places antennas and signals. Removals recheck each affected point with
 * checkSignalAntennaHeisoku, which merges blocks that no longer need an antenna. m_ri caches the
 * two end rails of every block and is rebuilt in full by the next getRI after any call clears
 * m_bCreateRI. delTrain empties a train's blocks and recomputes signals for each block and its
 * neighbours.
 */
package home.stk5k7;

class Heisoku {

	/**
	 * Two rail numbers per block, for ends 0 and 1, taken from Rail.getHeisokuBoth; stale while
	 * m_bCreateRI is false.
	 */
	static int[] m_ri;
	/**
	 * -2 marks a free slot, -1 a block with no train, and any other value the train in it.
	 */
	static short[] m_ti;
	static boolean m_bCreateRI;

	static short add() {
		// Reuses the lowest free slot or grows both arrays by one; clearing the flag makes getRI
		// rebuild m_ri, which may now be too short.
		short r = 0;
		while (r < size() && isValid(r)) {
			r++;
		}
		if (r == size()) {
			resize(r + 1);
		}
		m_ti[r] = -1;
		m_bCreateRI = false;
		return r;
	}

	static int addFoBuild(boolean yard, int fz, int fy, int fx, int tz, int ty, int tx, int si, int fi, int gym) {// 編成新規作成
		Rail.division(fz, fy, fx);
		Rail.division(tz, ty, tx);
		int r = Station.addFoBuild(yard, Rail.getIndex(fz, fy, fx, tz, ty, tx), fz, fy, fx, tz, ty, tx, si, fi, gym);
		if (r >= 0) {
			// End positions are gathered both before and after Rail.renewFormRIRP, so points the
			// form no longer touches are rechecked along with the new ones.
			int fo = FoBuild.m_fo[r];
			int[] rzyx = Form.getRZYX(fo);
			Rail.renewFormRIRP(fo);
			int[] rzyx1 = TUJLib.arrayadd(rzyx, Form.getRZYX(fo));
			checkSignalAntennaHeisoku(rzyx1);
		}
		return r;
	}

	static boolean addSignalAntennaHeisoku(int z, int y, int x, int t) {
		return Antenna.setType(Heisoku.division(z, y, x), t);
	}

	static void checkSignalAntennaHeisoku(int[] zyx) {
		if (zyx != null) {
			// Read as z, y, x triples; null is ignored, and the length must be a multiple of 3.
			for (int i = 0; i < zyx.length; i += 3) {
				Heisoku.checkSignalAntennaHeisoku(zyx[i], zyx[i + 1], zyx[i + 2]);
			}
		}
	}

	static void checkSignalAntennaHeisoku(int z, int y, int x) {
		int o = Antenna.searchIndex(z, y, x);// o=既存ANT
		int t = Rail.investigateAntenna(z, y, x);// t=置き換え後のANT
		if (o < 0 && t < 0) {
			Rail.eraseSignalAntenna(z, y, x);
		} else {// いずれかがnullでない
			int ot = Antenna.getType(o);
			if (ot == t) {
				Rail.setSignalAdd(z, y, x);// 置き換え不要
			} else if (o < 0 && t >= 0) {
				Heisoku.addSignalAntennaHeisoku(z, y, x, t);// null→非null
			} else if (o >= 0 && t < 0) {
				Heisoku.eraseSignalAntennaHeisoku(z, y, x);// 非null→null
			} else {// 既存置き換え
				Antenna.setType(o, t);
				if (t == 0) {
					Rail.removeSignal(z, y, x);// 不要信号削除
				} else {// 必要
					Rail.setSignalAdd(z, y, x);// 信号追加(必要なら)
				}
			}
		}
	}

	static void checkSignalAntennaHeisoku_rail(int ri) {
		if (Rail.isValid(ri)) {
			checkSignalAntennaHeisoku(Rail.m_iFZ[ri], Rail.m_iFY[ri], Rail.m_iFX[ri]);
			checkSignalAntennaHeisoku(Rail.m_iTZ[ri], Rail.m_iTY[ri], Rail.m_iTX[ri]);
		}
	}

	static int count() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (Heisoku.isValid(i)) {
				r++;
			}
		}
		return r;
	}

	static void eraseSignalAntennaHeisoku(int z, int y, int x) {
		// Acts only when the point needs no antenna and one was erased; then the blocks meeting
		// there are joined and the ends of the rail from Rail.merge are rechecked.
		if (Rail.investigateAntenna(z, y, x) < 0 && Rail.eraseSignalAntenna(z, y, x)) {
			Heisoku.merge(z, y, x);
			Heisoku.checkSignalAntennaHeisoku_rail(Rail.merge(z, y, x));
		}
	}

	static int getSI(int i, int j) {
		return Rail.getSignal(Heisoku.getRI(i, j));
	}

	static byte getSignalSP(int i, int j) {
		int si = Heisoku.getSI(i, j);
		if (si < 0) {
			return -1;
		} else {
			// Signal state 1 gives 9 and any other gives 100; -1 when end j has no signal.
			switch (Signal.m_st[si]) {
			case 1:
				return 9;
			default:
				return 100;
			}
		}
	}

	static byte getSignalSP_rail(int ri) {
		return Heisoku.getSignalSP(Rail.getHS(ri), (ri & 0x40000000) == 0 ? 0 : 1);
	}

	static int getTI_ri(int ri) {
		return m_ti[Rail.m_iHS[ri]];
	}

	static void merge(int z, int y, int x) {
		int[] ra = Rail.getAll_StartEnd(z, y, x);
		if (ra != null) {
			// Each other rail end at the point whose block differs is joined into ra[0]'s block.
			for (int i = 1; i < ra.length; i++) {
				if (Rail.getHS(ra[0]) != Rail.getHS(ra[i])) {
					Heisoku.merge(ra[i], ra[0]);
				}
			}
		}
	}

	static void merge(int rf, int rt) {
		Heisoku.remove(Rail.mergeHeisoku(rf, rt));
	}

	static void renewForm(int fo) {
		Rail.renewFormRIRP(fo);
		Heisoku.division(Rail.getPosRZYX_um_Form(fo, 0));
		Heisoku.division(Rail.getPosRZYX_um_Form(fo, 1));
	}

	static void checkRail() {
		for (int i = 0; i < Rail.size(); i++) {
			// Any valid rail left with block -1 gets a new block of its own.
			if (Rail.isValid(i) && Rail.m_iHS[i] == -1) {
				Rail.changeHeisokuOne(i, Heisoku.add());
			}
		}
	}

	static int addRail(int typ, int spd, int fz, int fy, int fx, int tz, int ty, int tx) {
		int r = Rail.add(typ, spd, fz, fy, fx, tz, ty, tx);
		if (r < 0) {
			r = -1;
		} else {
			int fzr = Rail.m_iFZ[r];
			int fyr = Rail.m_iFY[r];
			int fxr = Rail.m_iFX[r];
			int tzr = Rail.m_iTZ[r];
			int tyr = Rail.m_iTY[r];
			int txr = Rail.m_iTX[r];
			// A rail without a block gets a new block and type 0 antennas at both end points.
			if (Rail.m_iHS[r] == -1) {
				Rail.m_iHS[r] = Heisoku.add();
				Antenna.add(0, fzr, fyr, fxr);
				Antenna.add(0, tzr, tyr, txr);
			}
			// Ends whose antenna type is above 0 get signals; r with bit 30 set addresses the to
			// end.
			if (Antenna.getType(fzr, fyr, fxr) > 0) {
				Rail.addSignal(r);
				m_bCreateRI = false;
			}
			if (Antenna.getType(tzr, tyr, txr) > 0) {
				Rail.addSignal(r ^ 0x40000000);
				m_bCreateRI = false;
			}
		}
		return r;
	}

	static int removeFoBuild(int fz, int fy, int fx, int tz, int ty, int tx) {
		// Returns the form's total length before removal, or 0 when no FoBuild matches.
		int fb = FoBuild.searchIndex(fz, fy, fx, tz, ty, tx);
		int r;
		if (fb < 0) {
			r = 0;
		} else {
			r = FoBuild.getFormTotalLength(FoBuild.m_fo[fb]);
			// The stored ends are read before Rail.removeFoBuild runs and are rechecked along with
			// the requested ends; checkRail then gives any blockless rail a block.
			int z0 = FoBuild.m_fz[fb], y0 = FoBuild.m_fy[fb], x0 = FoBuild.m_fx[fb], z1 = FoBuild.m_tz[fb],
					y1 = FoBuild.m_ty[fb], x1 = FoBuild.m_tx[fb];
			Rail.removeFoBuild(fz, fy, fx, tz, ty, tx);
			checkSignalAntennaHeisoku(fz, fy, fx);
			checkSignalAntennaHeisoku(tz, ty, tx);
			checkSignalAntennaHeisoku(z0, y0, x0);
			checkSignalAntennaHeisoku(z1, y1, x1);
			checkRail();
		}
		return r;
	}

	static boolean removeFoBuild_rail(int ri) {
		return Rail.removeFoBuild_rail(ri);
	}

	static void removeRail(int ri) {
		Bunki.remove_rail(ri);
		checkSignalAntennaHeisoku(Rail.erase(ri));
	}

	// 列車
	static void delTrain(int ti) {
		// Each block holding train ti becomes empty, and its signals and its neighbours' are
		// recomputed.
		for (int i = size() - 1; i >= 0; i--) {
			if (m_ti[i] == ti) {
				m_ti[i] = -1;
				Heisoku.renewSignal(i);
			}
		}
	}

	static int division(int[] zyx) {
		if (zyx == null) {
			return -1;
		} else {
			return Heisoku.division(zyx[0], zyx[1], zyx[2]);
		}
	}

	static int division(int z, int y, int x) {
		int[] ra = Rail.getAll_StartEnd(z, y, x);
		if (ra == null) {
			Rail.division(z, y, x);
			ra = Rail.getAll_StartEnd(z, y, x);
		}
		int r;
		if (ra.length == 1) {// 既設
			r = -1;
		} else if (ra.length == 2 && Rail.getHS(ra[0]) != Rail.getHS(ra[1])) {// 分割済
			r = Antenna.searchIndex(z, y, x);
		} else {// 分割
			// Splits by moving ra[1] to a new block and placing signals on both sides. With more
			// than two rail ends, ra[2] also gets a signal, and ra[0] or ra[1], if still in
			// ra[2]'s block, is split off with a type 2 antenna.
			r = Antenna.add(1, z, y, x);
			Rail.changeHeisokuOne(ra[1], Heisoku.add(), ra[0]);
			Rail.addSignal(ra[0]);
			Rail.addSignal(ra[1]);
			m_bCreateRI = false;
			if (ra.length != 2) {// 交差の場合
				Rail.addSignal(ra[2]);
				m_bCreateRI = false;
				// Drops bit 30 so the values index Rail.m_iHS as plain rail numbers.
				ra[0] &= 0x3FFFFFFF;
				ra[1] &= 0x3FFFFFFF;
				ra[2] &= 0x3FFFFFFF;
				if (Rail.m_iHS[ra[0]] == Rail.m_iHS[ra[2]]) {
					Antenna.add(2, z, y, x);
					Rail.changeHeisokuOne(ra[0], Heisoku.add(), ra[2]);
				}
				if (Rail.m_iHS[ra[1]] == Rail.m_iHS[ra[2]]) {
					Antenna.add(2, z, y, x);
					Rail.changeHeisokuOne(ra[1], Heisoku.add(), ra[2]);
				}
			}
		}
		return r;
	}

	static void erase_Rail(int rn) {
		Heisoku.remove(Rail.eraseHeisoku(rn));
	}

	static int getSpd(int i) {
		return Rail.getSpd(Heisoku.getRI(i, 0));
	}

	static int getSignalType(int i) {
		// Type 0 when the end-0 rail's speed is 9 or below; only type 1 blocks run
		// renewSignalConnect.
		return Heisoku.getSpd(i) <= 9 ? 0 : 1;
	}

	static int getTI_Rail(int rn) {
		return m_ti[Rail.m_iHS[rn]];
	}

	static int searchAntenna(int z, int y, int x) {
		int[] ra = Rail.getAll_StartEnd(z, y, x);
		// -1 when no rail or a single rail ends here, 0 for three rail ends, 1 for two ends in
		// different blocks, otherwise -1.
		if (ra == null || ra.length == 1) {
			return -1;
		} else if (ra.length == 3) {
			return 0;
		} else if (Rail.m_iHS[ra[0] & 0x3fffffff] != Rail.m_iHS[ra[1] & 0x3fffffff]) {
			return 1;
		} else {
			return -1;
		}
	}

	static void setTI_Rail(int rn, int v) {
		m_ti[Rail.m_iHS[rn]] = (short) v;
	}

	// 基本
	static boolean isValid(int n) {
		if (0 <= n && n < size()) {
			return m_ti[n] != -2;
		}
		return false;
	}

	static boolean remove(int n) {
		if (0 <= n && n < size()) {
			m_ti[n] = -2;
			return true;
		} else {
			return false;
		}
	}

	// 列車
	static void renewSignal(int n) {
		Heisoku.renewSignal_main(n);
		Heisoku.renewSignal_main(Heisoku.getConnect(n, 0));
		Heisoku.renewSignal_main(Heisoku.getConnect(n, 1));
	}

	static void renewSignal_main(int n) {
		if (Heisoku.isValid(n)) {
			if (m_ti[n] >= 0) {// 列車あり
					setSignalSt(n, 0, 0);//赤
					setSignalSt(n, 1, 0);//赤
			} else {// 列車なし
				setSignalSt(n, 0, 5);//青
				setSignalSt(n, 1, 5);//青
				if (Heisoku.getSignalType(n) > 0) {
					renewSignalConnect(n, 0);
					renewSignalConnect(n, 1);
				}
			}
		}
	}

	static void renewSignalConnect(int n, int i) {
		int ri = Heisoku.getRailConnect(n, i);
		// If nothing connects beyond end i, or the block there holds a train, the signal at end 1
		// - i gets state 1.
		if (ri < 0 || Heisoku.m_ti[Rail.getHS(ri)] >= 0) {
			setSignalSt(n, 1 - i, 1);//黄色
		}
	}

	static int getConnect(int n, int i) {
		return Rail.getHS(Heisoku.getRailConnect(n, i));
	}

	static int getRailConnect(int n, int i) {
		// Flips bit 30 of the end rail before asking Bunki what connects to it.
		return Bunki.getRailConnect(Heisoku.getRI(n, i) ^ 0x40000000);
	}

	static int getRI(int i, int j) {
		// Rebuilds the whole cache on the first read after any change cleared the flag.
		if (Heisoku.m_bCreateRI == false) {
			Heisoku.m_bCreateRI = true;
			Heisoku.renewRail();
		}
		return Heisoku.m_ri[i * 2 + j];
	}

	static void renewRail() {
		Heisoku.m_ri = new int[Heisoku.size() * 2];
		for (int i = Heisoku.size() - 1; i >= 0; i--) {
			if (Heisoku.isValid(i)) {
				Heisoku.renewRail(i);
			}
		}
	}

	static void renewRail(int i) {
		int[] ri = Rail.getHeisokuBoth(i);
		if (ri.length > 0) {
			Heisoku.m_ri[i * 2 + 0] = ri[0];
		}
		if (ri.length > 1) {
			Heisoku.m_ri[i * 2 + 1] = ri[1];
		}
	}

	static void resize(int n) {
		// New m_ti slots read -2, so they count as free.
		Heisoku.m_ti = TUJLib.arrayresize(Heisoku.m_ti, n, -2);
		Heisoku.m_ri = TUJLib.arrayresize(Heisoku.m_ri, n * 2);
	}

	static void setSignalSt(int i, int j, int v) {
		Signal.setSt(Heisoku.getSI(i, j), v);
	}

	static int size() {
		// Returns 0 before the arrays exist, so add also works from an empty state.
		return Heisoku.m_ti == null ? 0 : Heisoku.m_ti.length;
	}

}
