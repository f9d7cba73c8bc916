/*
 * Static parallel arrays of road extension entries, each a building index, a tile position and a
 * step direction; a negative m_sb marks a free slot. add fills the lowest free slot or grows every
 * array by one, and advance moves an entry one step along its direction.
 */
package home.stk5k7;

class RoadExtend {
	static int size() { return m_sb.length; }
	static boolean isValid(int i) { return size() <= i ? false : m_sb[i] >= 0; }
	static void resize(int nsz) {
		// Only m_sb is padded with -1, so new slots count as free.
		m_sb = TUJLib.arrayresize(m_sb, nsz, -1);
		m_my = TUJLib.arrayresize(m_my, nsz);
		m_mx = TUJLib.arrayresize(m_mx, nsz);
		m_vy = TUJLib.arrayresize(m_vy, nsz);
		m_vx = TUJLib.arrayresize(m_vx, nsz);
	}
	static void remove(int i) {	// size() <= iの場合, 範囲外例外発生
		m_sb[i] = -1;
	}

	static int add(int sb, int my, int mx, int vy, int vx) {
		int r;
		for (r=0; r<size() && isValid(r); r++);
		if (r == size()) resize(r + 1);
		m_sb[r] = (short)sb;
		m_my[r] = (short)my; m_mx[r] = (short)mx;
		m_vy[r] = (byte)vy; m_vx[r] = (byte)vx;
		return r;
	}

	static void erase(int i) { m_sb[i] = -1; }
	static void erase(int my, int mx) {
		// Clears every entry at that tile, including ones already free.
		for (int i=0; i<size(); i++) {
			if (my == m_my[i] && mx == m_mx[i]) {
				erase(i);
			}
		}
	}

	static void advance(int i) { m_my[i] += m_vy[i]; m_mx[i] += m_vx[i]; }
	static void removeStBuild(int sb) {
		for (int i=0; i<size(); i++) {
			if (m_sb[i] == sb)
				m_sb[i] = -1;
		}
	}

	static short[] m_sb;	// 建物オブジェクト
	static short[] m_my;	// y座標
	static short[] m_mx;	// x座標
	static byte[] m_vy;	// 進行方向.y
	static byte[] m_vx;	// 進行方向.x
	
}
