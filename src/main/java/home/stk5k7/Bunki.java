/*
 * Keeps a table of branch points in parallel static arrays, one slot per branch, where a y of -1
 * marks a free slot that add can reuse. init must run first, because size reads the length of m_y.
 * Each slot stores its z, y and x position, a map cell beside it, an index looked up by
 * Rail.searchIndexBunkiJoin, and Sub.getDiaCount() bytes in m_sbaDia, whose bit 0 isStraight
 * reads. isSet vets a spot before add fills it, and remove or remove_rail frees slots by
 * coordinate.
 */
package home.stk5k7;

class Bunki {
	/**
	 * Flat block of Sub.getDiaCount() bytes per slot: entry dt of slot i sits at i * count + dt,
	 * so with a count of 4 slot 2 uses entries 8 through 11.
	 */
	static byte[] m_sbaDia;
	/**
	 * Last dt given to renewSignal; init sets it to -1 so the first call with any dt of 0 or more
	 * runs the loop.
	 */
	static int m_dtSignal;
	static short[] m_z;
	static int[] m_y;
	static int[] m_x;
	static short[] m_my;
	static short[] m_mx;
	/**
	 * Cap on the slot count, set by init; addIndex returns -1 once every slot is used and the
	 * table holds this many.
	 */
	static int m_max;
	static int[] m_ri;
	
	/**
	 * sba0 must hold at least Sub.getDiaCount() entries; pasteDia below copies the same span the
	 * other way.
	 */
	static void copyDia(int i, byte[] sba0) {
		for (int dt = 0; dt < Sub.getDiaCount(); dt++) {
			sba0[dt] = m_sbaDia[i * Sub.getDiaCount() + dt];
		}
	}
	static int count() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i)) {
				r++;
			}
		}
		return r;
	}
	/**
	 * A negative i yields -1, whose bit 0 is set, so isStraight reports not straight when a search
	 * found no branch.
	 */
	static int getDia(int i, int dt) {
		if (i < 0) {
			return -1;
		} else {
			return m_sbaDia[i * Sub.getDiaCount() + dt];
		}
	}
	static void init(int size) {
		m_max = size;
		m_dtSignal = -1;
		resize(0);
	}
	static boolean isElevated(int i) {
		return m_z[i] != 0;
	}
	static boolean isValid(int i) {
		if (size() > i && i >= 0) {
			return m_y[i] != -1;
		} else {
			return false;
		}
	}
	static void pasteDia(int i, byte[] sba0) {
		for (int dt = 0; dt < Sub.getDiaCount(); dt++) {
			m_sbaDia[i * Sub.getDiaCount() + dt] = sba0[dt];
		}
	}
	/**
	 * Returns -1 when addIndex finds no room; otherwise fills the slot, clears its dia bytes and
	 * stores the cell reached by going half a map cell from (by, bx) toward angleTo.
	 */
	static int add(int bz, int by, int bx, float angle) {
		int index;
		
		index = addIndex();
		if (index < 0) {
			return -1;
		}
		m_z[index] = (short)bz;
		m_y[index] = by;
		m_x[index] = bx;
		for (int dt = 0; dt < Sub.getDiaCount(); dt++) {
			m_sbaDia[index * Sub.getDiaCount() + dt] = 0;
		}
		{/*m_mx,m_my.分岐後の点*/
			int[] rn;
			float angle0, angle1, angle0h, angle1h, angleNum, angleTo;
			
			rn = Rail.getAll_RZYX(bz, by, bx);
			angle0 = Rail.getAngleYX360(rn[0], by, bx);
			angle1 = Rail.getAngleYX360(rn[1], by, bx);
			angle0h = angle0;
			angle1h = angle1;
			angleNum = angle;
			// Folding each angle below 180 lets a rail match the given angle whichever way along
			// the line it points.
			if (angleNum >= 180) {
				angleNum -= 180;
			}
			if (angle0h >= 180) {
				angle0h -= 180;
			}
			if (angle1h >= 180) {
				angle1h -= 180;
			}
			// When the given angle lines up with one rail, the other rail's direction is used;
			// otherwise the given angle itself.
			if (angle0h == angleNum) {
				angleTo = angle1;
			} else if (angle1h == angleNum) {
				angleTo = angle0;
			} else {
				angleTo = angle;
			}
			// Dividing by Map.m_ms turns the offset point into a map cell index.
			m_my[index] = (short)((by + FastMath.sin(angleTo) * Map.m_ms / 2) / Map.m_ms);
			m_mx[index] = (short)((bx + FastMath.cos(angleTo) * Map.m_ms / 2) / Map.m_ms);
		}
		return index;
	}
	/**
	 * Returns the lowest free slot; only when none is free and the table is below m_max does it
	 * grow by one, so 3 full slots with m_max 5 give slot 3 and size 4.
	 */
	static int addIndex() {
		int index;

		/*空きindex検索*/
			index = 0;
			while (index < size() && m_y[index] != -1){
				index++;
			}
			if (index == size()) {
				if (index == m_max) {/*上限*/
					return -1;
				}
			} else {
				return index;
			}
		resize(index + 1);
		return index;
	}
	static int[] searchIndex(int p[]) {
		return searchIndex(p[0], p[1]);
	}
	static int searchIndexM(int my, int mx) {
		int i;
		
		for (i = 0; i < size(); i++) {
			if (isValid(i) && m_my[i] == my && m_mx[i] == mx) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Collects every slot at (y, x) in ascending index order, or an empty array when none match.
	 */
	static int[] searchIndex(int y, int x) {
		int i;
		int[] axList;
			
		axList = new int[]{};
		for (i = 0; i < size(); i++) {
			if (m_y[i] == y && m_x[i] == x) {
				axList = TUJLib.arrayadd(axList, i);
			}
		}
		return axList;
	}
	static int searchIndexRZYX(int p[]) {
		return searchIndex(p[0], p[1], p[2]);
	}
	static int searchIndex(int bz, int by, int bx) {
		int i;
		
		for (i = 0; i < size(); i++) {
			if (m_z[i] == bz && m_y[i] == by && m_x[i] == bx) {
				return i;
			}
		}
		return -1;
	}
	static int searchIndex(int y, int x, boolean bElevated) {
		int i;
		
		for (i = 0; i < size(); i++) {
			if (isElevated(i) == bElevated && m_y[i] == y && m_x[i] == x) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Scans from the top, so the list comes back highest index first.
	 */
	static int[] searchIndex_myx(int my, int mx) {
		int i;
		int[] iaList;
			
		iaList = new int[]{};
		for (i = size() - 1; i >= 0; i--) {
			if (isValid(i) && m_my[i] == my && m_mx[i] == mx) {
				iaList = TUJLib.arrayadd(iaList, i);
			}
		}
		return iaList;
	}
	/* bz,by,bxに分岐を置けるか */
	static boolean isSet(int bz, int by, int bx, float angle, int rby, int rbx) {
		int rn[];
		int level;
		float angleRn;
		int rI;
		
		// Rejects a spot that already holds a branch, has no rail, or has a single rail that only
		// starts or ends there.
		if (searchIndex(bz, by, bx) >= 0) {/*座標が密集*/
			return false;
		}
		rn = Rail.getAll_RZYX(bz, by, bx);
		if (rn.length == 0) {/*接続なし*/
			return false;
		} else if (rn.length == 1 && (Rail.isStart(rn[0], bz, by, bx) || Rail.isEnd(rn[0], bz, by, bx))) {/*EndとEnd接続*/
			return false;
		}
		
		// level gets bit 0 when any rail's angle difference from diffAngle90f lies in (0, 47]; the
		// result is true only then, unless a rail holds both points or FoBuild lists it first.
		level = 0;
		for (rI = 0; rI < rn.length; rI++) {
			angleRn = TUJLib.diffAngle90f(angle, Rail.getAngleYX360f(rn[rI], by, bx));
			if (angleRn > 0 && angleRn <= 47) {
				level |= 1;
			}
			if (Rail.isPointOnLine(rn[rI], bz, by, bx)) {
				if (Rail.isPointOnLine(rn[rI], bz, rby, rbx)) {/*ﾚLの途中に打とうとしている*/
					return false;
				}
			}
			if (FoBuild.searchIndex_rail(rn[rI]) >= 0) {
				return false;
			}
		}
		return level != 0;
	}
	static boolean isStraight(int bunkiJoinIndex) {
		return isStraight(bunkiJoinIndex, Sub.getDiaIndex());
	}
	/**
	 * Bit 0 clear means straight, so dia 2 is straight and dia 3 is not.
	 */
	static boolean isStraight(int bunkiJoinIndex, int dt) {
		int dia;
		
		dia = getDia(bunkiJoinIndex, dt);
		return (dia & 1) == 0;
	}
	static boolean isStraight_rail(int rn) {
		return isStraight(searchIndexRZYX(Rail.getEndZYX(rn)));
	}
	/**
	 * Repeated calls with the same dt skip the loop.
	 */
	static void renewSignal(int dt) {
		if (m_dtSignal != dt) {
			m_dtSignal = dt;
			for (int i = size() - 1; i >= 0; i--) {
				getDia(i, dt);
			}
		}
	}
	static int getRailConnect(int bunkiJoinIndex) {/*1本ならその1本、複数なら分岐の向きで選ぶ*/
		int rn0;
		int rn1;
		
		rn0 = Rail.getConnect(bunkiJoinIndex, 0);
		if (rn0 < 0) {
			return -1;
		}
		// The second connection is read only once the first exists; with two, rn0 is taken when
		// straight and rn1 otherwise.
		rn1 = Rail.getConnect(bunkiJoinIndex, 1);
		if (rn1 < 0) {/*1本*/
			return rn0;
		}
		if (isStraight_rail(bunkiJoinIndex)) {
			return rn0;
		} else {/*ﾚ進路*/
			return rn1;
		}
	}
	static void renewRI() {
		int index;
		
		for (index = size() - 1; index >= 0; index--) {
			renewRI(index);
		}
	}
	static void renewRI(int index) {
		if (!isValid(index)) {
			return;
		}
		// Free slots keep their old m_ri value.
		m_ri[index] = Rail.searchIndexBunkiJoin(m_z[index], m_y[index], m_x[index]);
	}
	/**
	 * Frees the branches at both ends of rail ri, first at its from point, then at its to point.
	 */
	static void remove_rail(int ri) {
		remove(Rail.m_iFZ[ri], Rail.m_iFY[ri], Rail.m_iFX[ri]);
		remove(Rail.m_iTZ[ri], Rail.m_iTY[ri], Rail.m_iTX[ri]);
	}
	/**
	 * Frees the highest valid slot at these coordinates; its other arrays keep stale values until
	 * add reuses it.
	 */
	static boolean remove(int bz, int by, int bx)
	{
		int i;
		
		for (i = size() - 1; i >= 0; i--) {
			if (isValid(i) && m_z[i] == bz && m_y[i] == by && m_x[i] == bx) {
				m_y[i] = -1;/*空きにする*/
				return true;
			}
		}
		return false;
	}
	/**
	 * All arrays change together so every slot index stays valid in each; m_y is padded with -1 so
	 * new slots start free.
	 */
	static void resize(int size) {
		m_sbaDia = TUJLib.arrayresize(m_sbaDia, Sub.getDiaCount() * size);
		m_z = TUJLib.arrayresize(m_z, size);
		m_y = TUJLib.arrayresize(m_y, size, -1);
		m_x = TUJLib.arrayresize(m_x, size);
		m_my = TUJLib.arrayresize(m_my, size);
		m_mx = TUJLib.arrayresize(m_mx, size);
		m_ri = TUJLib.arrayresize(m_ri, size);
	}
	static int size() {
		return m_y.length;
	}

	static void setStat(int i, int c, boolean b) {
		
	}
}
