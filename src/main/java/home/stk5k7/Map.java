/*
 * Static tile map: an m_my by m_mx grid of type bytes plus a (m_my+1) by (m_mx+1) lattice of
 * corner heights, both row-major. Tile coordinates (my, mx) scale to real coordinates by m_ms, so
 * a height can be interpolated at any real point. Road types 11 to 26 encode directions; helpers
 * pick onward directions, give entry points inside a tile, and record crossing ids through
 * RoadCross. init must run before any lookup, and compress and decompress swap the arrays for
 * packed copies made by TUJLib.
 */
package home.stk5k7;

class Map {

	static int m_mx, m_my;
	static int m_pux, m_puy;
	static int m_ms,  m_bms;
	static int m_gs,  m_gx, m_gy;

	static byte[] m_aTyp;
	static short[] m_aSLv;
	static byte[] m_aTyC;
	static short[] m_aSLC;

	static int m_rtx, m_rfx;
	static int m_rty, m_rfy;

	static long getArea() {
		// Cell count times scale, divided by 10; e.g. 10 by 20 cells at scale 100 gives 2000.
		return (long)m_my * (long)m_mx * m_ms / 10L;
	}

	static int[] getCrossingShortest(int my, int mx) {
		// Slot 0 and slot 1 ids stored for this tile, each -1 when the tile has no RoadCross
		// entry.
		int r[] = { RoadCross.get(my, mx, 0), RoadCross.get(my, mx, 1) };
		return r;
	}

	static int getNeighborHigh(int sy, int sx) {
		// Starting at the short minimum means a corner with no in-range orthogonal neighbour
		// returns -32768.
		int r = -32768;
		if (isSYX(sy-1, sx) && r <= getZ(sy-1, sx)) r = getZ(sy-1, sx);
		if (isSYX(sy+1, sx) && r <= getZ(sy+1, sx)) r = getZ(sy+1, sx);
		if (isSYX(sy, sx-1) && r <= getZ(sy, sx-1)) r = getZ(sy, sx-1);
		if (isSYX(sy, sx+1) && r <= getZ(sy, sx+1)) r = getZ(sy, sx+1);
		return r;
	}
	static int getRoadAngle(int my, int mx) {
		// Checks east, south, then west; a tile with road only to the north, or none, yields 0.
		return isRoad(my+0, mx+1) ? 90 :
				(isRoad(my+1, mx+0) ? 180 :
				(isRoad(my+0, mx-1) ? 270 : 0));
	}
	static int getRoadD(int my, int mx) {
		int t = getTyp(my, mx);
		// Type 16 maps to 0 degrees, 17 and 20 to 45, 21 to 90, and every other type to 135.
		return (t == 16 ? 0 :
				(t == 17 || t == 20 ? 45 :
				(t == 21 ? 90 : 135 )));
	}
	static int getRoadD4(int my, int mx, int st) {
		// Subtracting 11 leaves a bitmask whose bits 0..3 flag directions; e.g. type 16 gives 5,
		// so a search from 0 returns 0 and from 1 returns 2.
		int t = getTyp(my, mx)-11;
		for (int i=st; i<4; i++) {
			if ((1 << i & t) != 0)
				return i;
		}
		return -1;
	}
	static int[] getRoadNext(int vy, int vx) {
		int[] r;
		// Only the unit steps (0,1), (1,0), (0,-1), (-1,0) map to directions 0..3; any other
		// vector falls back to the tile centre 50,50.
		if      (vy == 0 && vx ==  1) r = getRoadNext(0);
		else if (vy == 1 && vx ==  0) r = getRoadNext(1);
		else if (vy == 0 && vx == -1) r = getRoadNext(2);
		else if (vy ==-1 && vx ==  0) r = getRoadNext(3);
		else r = new int[] {50, 50};
		return r;
	}
	static int[] getRoadNext(int d4) {
		// Offsets inside a tile, y first, on the edge for that direction; e.g. direction 0 gives
		// (66, 100).
		int[] r = new int[2];
		if      (d4 == 0) { r[0] = 66;  r[1] = 100; }
		else if (d4 == 1) { r[0] = 100; r[1] = 34;  }
		else if (d4 == 2) { r[0] = 34;  r[1] = 0;   }
		else              { r[0] = 0;   r[1] = 66;  }
		return r;
	}
	static int getRoadNextD360(int my, int mx, int d) {
		int nd = getRoadD(my, mx);
		// When TUJLib.diffAngle360 yields 91 or more, 180 is added to flip the road axis toward
		// the heading; e.g. a result of 100 turns nd 45 into 225.
		int rnd = TUJLib.diffAngle360(d, nd) / 91;
		return nd + 180*rnd;
	}
	static int getRoadNextD4(int my, int mx, int d4) {
		int r = searchRoadNei4(my, mx, 0);
		// d4+2&3 is the reverse of d4 (1 gives 3), so the neighbour just left is skipped and the
		// next road neighbour is taken; -1 when none remains.
		if (r == (d4+2&3)) {
			r = searchRoadNei4(my, mx, r+1);
		}
		return r;
	}
	static int getRoadConnectD4(int my, int mx, int ci) {
		int t = getTyp(my, mx);
		// If slot 0 holds ci the exit is 0 for types 16 and 20, 2 for 23, else 1; otherwise 0 for
		// 14, 2 for 17 or 16, else 3.
		if (RoadCross.get(my, mx, 0) == ci)
			return t == 16 || t == 20 ? 0 :
					(t == 23 ? 2 : 1);
		return (t == 14 ? 0 :
				(t == 17 || t == 16 ? 2 : 3));
	}
	static int[] getRoadRTYX(int my, int mx, int d4) {
		int[] r = getRoadNext(d4);
		// Adds the tile origin in real units to the in-tile offset.
		r[0] += m_ms * my;
		r[1] += m_ms * mx;
		return r;
	}
	static int[] getRoadRTYX(int sy, int sx, int ty, int tx) {
		int[] r = getRoadNext(ty-sy, tx-sx);
		r[0] += m_ms * sy;
		r[1] += m_ms * sx;
		return r;
	}
	static int[] getRoadNextRYX(int my, int mx, int d4) {
		// Same reverse-direction skip as getRoadNextD4, but read from this tile's own type bits.
		int d = getRoadD4(my, mx, 0);
		if (d == (d4+2&3))
			d = Map.getRoadD4(my, mx, d+1);
		return getRoadRTYX(my, mx, d);
	}

	/**
	 * Returns -1 past the upper bounds; only the upper bounds are checked.
	 */
	static int getTyp(int my, int mx) { return (my < m_my && mx < m_mx) ? (m_aTyp[m_mx*my+mx]) : -1; }
	/**
	 * Lattice rows are m_mx+1 wide, since corners outnumber tiles by one per axis.
	 */
	static int getSLv(int gmy, int gmx) { return m_aSLv[(m_mx+1)*gmy + gmx]; }

	static int getRYMax() { return m_my * m_ms; }
	static int getRXMax() { return m_mx * m_ms; }
	static int getZ(int gy, int gx) { return m_aSLv[(m_mx+1)*gy + gx]; }
	static float getZ_RY(int y, int gx) {
		float r;
		// Linear interpolation between lattice rows gy and gy+1; e.g. m_ms 10, y 13, z0 80, z1 90
		// gives 80 + 10*3/10 = 83.
		if (y % m_ms == 0) {
			r = getZ(y/m_ms, gx);
		} else {
			int gy = y/m_ms;
			int z0 = getZ(gy, gx);
			int z1 = getZ(gy+1, gx);
			int p = y - m_ms*gy;
			r = z1 - z0;
			r = z0 + r * p / m_ms;
		}
		return r;
	}
	static float getZ_RX(int gy, int x) {
		float r;
		// Same interpolation as getZ_RY, along x between columns gx and gx+1.
		if (x % m_ms == 0) {
			r = getZ(gy, x/m_ms);
		} else {
			int gx = x/m_ms;
			int z0 = getZ(gy, gx);
			int z1 = getZ(gy, gx+1);
			int p = x - m_ms*gx;
			r = z1 - z0;
			r = z0 + r * p / m_ms;
		}
		return r;
	}
	static float getZ_RYX(int y, int x) {
		float r;
		// Outside 0..max the sentinel -99999 is returned; inside, the expression reduces to tz +
		// lz - bz, adding the y and x edge rises from the base corner.
		if (0 <= y && y <= getRYMax()
		 && 0 <= x && x <= getRXMax()) {
			int gy = y/m_ms;
			int gx = x/m_ms;
			float bz = getZ(gy, gx);
			float tz = getZ_RY(y, gx);
			float lz = getZ_RX(gy, x);
			r = tz-bz + bz + (lz-bz);
		} else {
			r = -99999.0f;
		}
		return r;
	}
	static float getZ_RYX(float y, float x) {
		float r;
		// Same as the int version, with coordinates truncated toward zero before each axis
		// interpolation.
		if (!(y < 0) && !(y > getRYMax())
		 && !(x < 0) && !(x > getRXMax())) {
			int gy = (int)(y/m_ms);
			int gx = (int)(x/m_ms);
			float bz = getZ(gy, gx);
			float tz = getZ_RY((int)y, gx);
			float lz = getZ_RX(gy, (int)x);
			r = tz-bz + bz + (lz-bz);
		} else {
			r = -99999.0f;
		}
		return r;
	}
	static int getAZ(int my, int mx) {
		// Integer mean of the four corners; e.g. 80, 80, 81, 81 gives 80.
		return
			(
					m_aSLv[(my+0)*(m_mx+1)+mx+0]
			+	m_aSLv[(my+0)*(m_mx+1)+mx+1]
			+	m_aSLv[(my+1)*(m_mx+1)+mx+0]
			+	m_aSLv[(my+1)*(m_mx+1)+mx+1]
			)/4;
	}
	static float getZAngle(int my, int mx, float vy, float vx) {
		int z00 = getZ(my+0, mx+0);
		int z01 = getZ(my+0, mx+1);
		int z10 = getZ(my+1, mx+0);
		int z11 = getZ(my+1, mx+1);
		// ay and ax are height rises along y and x, summed over both cell edges; the result is
		// their dot product with (vy, vx), positive when the direction climbs.
		int ay = (z10+z11)-(z00+z01);
		int ax = (z01+z11)-(z00+z10);
		return (ay * vy + ax * vx);
	}

	/**
	 * The tile range excludes m_my and m_mx, while the lattice range in isSYX includes them.
	 */
	static boolean isMYX(int my, int mx) { return (0 <= my && my <  m_my && 0 <= mx && mx <  m_mx); }
	static boolean isSYX(int sy, int sx) { return (0 <= sy && sy <= m_my && 0 <= sx && sx <= m_mx); }
	static boolean isHorizontal(int my, int mx) {
		return (getZ(my+0, mx+0) == getZ(my+0, mx+1)
				&& getZ(my+0, mx+1) == getZ(my+1, mx+0)
				&& getZ(my+1, mx+0) == getZ(my+1, mx+1) );
	}
	/**
	 * Type ranges: 28 to 39 houses, 40 to 51 offices, 11 to 26 roads; crossings and curves fall
	 * inside the road range.
	 */
	static boolean isHouse(int type) { return type >= 28 && type <= 39; }
	static boolean isHouse(int my, int mx) { return isHouse(getTyp(my, mx)); }
	static boolean isOffice(int type) { return type >= 40 && type <= 51; }
	static boolean isOffice(int my, int mx) { return isOffice(getTyp(my, mx)); }
	static boolean isRoad(int my, int mx) { return (0 <= my && my < m_my && 0 <= mx && mx < m_mx) ? isRoad(m_aTyp[m_mx*my+mx]) : false; }
	static boolean isRoad(int t) { return t >= 11 && t <= 26; }
	/**
	 * Unlike isRoad(my, mx), these index with no bounds check, so callers must pass in-map tiles.
	 */
	static boolean isRoadCross(int my, int mx) { return isRoadCross(m_aTyp[m_mx*my+mx]); }
	static boolean isRoadCross(int t) { return t == 18 || t == 22 || t == 24 || t == 25 || t == 26; }
	static boolean isRoadCurve(int my, int mx) { return isRoadCurve(m_aTyp[m_mx*my+mx]); }
	static boolean isRoadCurve(int t) { return t == 14 || t == 17 || t == 23 || t == 20; }
	static boolean isTrain(int t) { return t == 27 || t == 8 || t == 9 || t == 7; }

	static boolean init(int s_my, int s_mx, int scale, int gs) {
		m_my = s_my; m_mx = s_mx; m_ms = scale;
		// scale must be non-zero; m_puy and m_pux round tile counts up to blocks of 8, e.g. 20
		// gives 3.
		m_bms = 800/scale;
		m_puy = (m_my + 7) / 8;
		m_pux = (m_mx + 7) / 8;
		// init_gs reads m_my, m_mx and m_ms, so it must follow their assignment.
		init_gs(gs);

		m_aTyp = new byte[m_my*m_mx];
		m_aSLv = new short[(m_my+1)*(m_mx+1)];
		if (m_aTyp == null || m_aSLv == null) {
			return false;
		}

		// 圧縮用の領域を一応
		if (m_aTyC == null) m_aTyC = new byte[0];
		if (m_aSLC == null) m_aSLC = new short[0];

		// 標高を均す
		for (int stop=(m_my+1)*(m_mx+1)-1; stop >= 0; stop--) {
			// A fresh map is flat at height 80, so isHorizontal holds for every tile.
			m_aSLv[stop] = 80;
		}

		return true;
	}
	static void init_gs(int gs) {
		m_gs = gs;
		// Each count has one extra cell; e.g. 10 tiles at scale 100 with gs 300 gives 1000/300+1 =
		// 4.
		m_gy = m_my*m_ms / gs + 1;
		m_gx = m_mx*m_ms / gs + 1;
	}
	static int RtoM(int r) { return (r/m_ms); }

	static int searchRoadNei4(int my, int mx, int d4) {
		// Returns the first direction from d4 to 3 whose neighbour, offset by Sub's unit vectors,
		// is a road, or -1.
		for (int i=d4; i<4; i++) {
			if (isRoad(Sub.getVY4(i)+my, Sub.getVX4(i)+mx))
				return i;
		}
		return -1;
	}
	
	static void setTyp(int my, int mx, int v) { if (0 <= my && my < m_my && 0 <= mx && mx < m_mx) m_aTyp[m_mx*my+mx] = (byte)v; }
	static void setTyp(int[] amt, int v) {
		// amt holds (my, mx) pairs walked from the last pair back; setTyp ignores out-of-range
		// tiles.
		for (int i=amt.length-2; i>=0; i-=2) setTyp(amt[i+0], amt[i+1], v);
	}
	/**
	 * Only upper bounds are checked, inclusive as suits the lattice.
	 */
	static void setSLv(int my, int mx, short v) { if (my <= m_my && mx <= m_mx) m_aSLv[(m_mx+1)*my + mx] = v; }
	static void setSLvBlend(int my, int mx, short v, float w, float vw) {
		if (w == 0.0f) setSLv(my, mx, v);
		if (my <= m_my && mx <= m_mx) {
			// Weighted mean of the current height (weight w) and v (weight vw), truncated to
			// short; e.g. 80 and 100 with weights 1 and 1 give 90.
			float src = m_aSLv[(m_mx+1)*my + mx];
			if (src != v) {
				src *= w;
				src += v * vw;
				src /= w+vw;
				m_aSLv[(m_mx+1)*my + mx] = (short)src;
			}
		}
	}

	static void setRoadCrossing(int my, int mx, int d, int ci) {
		// d/180 picks slot 0 for headings below 180 and slot 1 for 180 to 359.
		RoadCross.set(my, mx, d/180, ci);
	}
	static void setRoadCrossingFollow(int my, int mx, int d4, int ci) {
		if (ci < 0) return;
		int d = d4 * 90;
		// Steps before the first set, so the start tile is not tagged; each tile passed gets ci
		// until a crossing is reached or no onward road neighbour exists.
		do {
			my += Sub.getVY4(d4);
			mx += Sub.getVX4(d4);
			d = getRoadNextD360(my, mx, d);
			d4 = getRoadNextD4(my, mx, d4);
			setRoadCrossing(my, mx, d, ci);
		} while (d4 >= 0 && !isRoadCross(my, mx));
	}

	static void checkTypSea() {
		// 海タイップを付ける
		// - 点Zが全て-32768
		for (int by=m_my-1; by>=0; by--) {
			for (int bx=m_mx-1; bx>=0; bx--) {
				// Only tiles whose four corners all hold the short minimum become type 0.
				if (getSLv(by+0, bx+0) == -32768
				 && getSLv(by+0, bx+1) == -32768
				 && getSLv(by+1, bx+0) == -32768
				 && getSLv(by+1, bx+1) == -32768) {
					setTyp(by, bx, 0);
				}
			}
		}

	}

	static void compress() {
		// Afterwards both raw and packed arrays are held; decompress restores the raw ones and
		// then drops the packed copies.
		m_aTyC = TUJLib.compressSB(m_aTyp);
		m_aSLC = TUJLib.compressSW(m_aSLv);
	}
	static void decompress() {
		m_aTyp = TUJLib.decompressSB(m_aTyC);
		m_aSLv = TUJLib.decompressSW(m_aSLC);
		freeCompressArea();
	}
	static void freeCompressArea() {
		m_aTyC = new byte[0];
		m_aSLC = new short[0];
	}
}
