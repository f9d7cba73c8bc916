/*
 * Holds a spot at a map cell centre with an angle. getList builds such spots for every cell of one
 * map type inside a rectangle, skipping cells listed in ex.
 */
package home.stk5k7;

import java.util.Vector;

class BaseBuildEx extends BaseBuild {
	int m_ry;
	int m_rx;
	double m_an;

	BaseBuildEx(int ry, int rx, double ang) {
		m_ry = ry;
		m_rx = rx;
		m_an = ang;
	}

	@Override
	double getAngle() {
		return m_an;
	}

	@Override
	int getRCY() {
		return m_ry;
	}

	@Override
	int getRCX() {
		return m_rx;
	}

	static Vector<BaseBuildEx> getList(int y, int x, int ly, int lx, int[] ex, int typ) {
		// Integer division by Map.m_ms turns coordinates and extents into cell indices, so partial
		// cells are dropped.
		int mys = y / Map.m_ms;
		int mxs = x / Map.m_ms;
		int mYs = ly / Map.m_ms + mys;
		int mXs = lx / Map.m_ms + mxs;
		Vector<BaseBuildEx> v = new Vector<BaseBuildEx>();
		for (int my = mys; my < mYs; my++) {
			for (int mx = mxs; mx < mXs; mx++) {
				if ((Map.getTyp(my, mx) == typ)
						&& (TUJLib.searchIndex2(ex, my, mx) < 0)) {
					// The angle comes from cell parity: even/even gives 0°, odd x gives 90°, odd y
					// gives 270° and both odd give 180°, then it is converted to radians.
					double ang = (mx & 1) * 90;
					if ((my & 1) != 0) {
						ang = 270 - ang;
					}
					ang = ang * Math.PI / 180;
					v.addElement(new BaseBuildEx(
							Map.m_ms * my + Map.m_ms / 2, Map.m_ms * mx
									+ Map.m_ms / 2, ang));
				}
			}
		}
		return v;
	}

	static Vector<BaseBuildEx> getListBYX(int by, int bx, int bs, int[] ex,
			int typ) {
		return getList(by * bs, bx * bs, bs, bs, ex, typ);
	}
}
