/*
 * Spatial bucket store of crossing ids: the map splits into square blocks of Sub.m_iBM tiles, each
 * with an array of entries holding a tile position and two id slots. set updates a tile's entry or
 * adds one into a free or newly grown slot; get returns a slot's id or -1. init must run before
 * any other call.
 */
package home.stk5k7;

class RoadCross {

	static int getNewIndex(int my, int mx) {
		int i = getObjIndex(my, mx);
		// Reuses the highest null slot; otherwise the bucket grows by 16 and the old length, the
		// first new slot, is returned, e.g. 16 for a full bucket of 16.
		for (int stop=size(i)-1; stop >= 0; stop--) {
			if (obj[i][stop] == null)
				return stop;
		}
		return resize(i, size(i) + 16);
	}
	/**
	 * Row-major block index; e.g. block size 8 with 4 blocks per row puts tile (9, 17) in 1*4+2 =
	 * 6.
	 */
	static int getObjIndex(int my, int mx) { return my/s_bs*s_bx + mx/s_bs; }
	static int sizeObj() { return s_by*s_bx; }
	static int size(int i) { return obj[i] == null ? 0 : obj[i].length; }
	static boolean isValid(int i, int si) { return si >= 0 && si < size(i); }
	static int resize(int oi, int nsz) {
		int r = 0;
		RoadCross[] nobj = new RoadCross[nsz];
		if (nsz > 0 && obj[oi] != null) {
			r = nsz < obj[oi].length ? nsz : obj[oi].length;
			System.arraycopy(obj[oi], 0, nobj, 0, r);
		}
		obj[oi] = nobj;
		return r;
	}

	short m_my, m_mx;
	short[] m_ci;
	static int s_bs, s_bx, s_by;
	static RoadCross obj[][];
	static void init() {
		s_bs = Sub.m_iBM;
		s_by = Sub.m_iMY/s_bs;
		s_bx = Sub.m_iMX/s_bs;
		obj = new RoadCross[sizeObj()][];
	}

	static int searchIndex(int my, int mx) {
		int obji = getObjIndex(my, mx);
		for (int i=size(obji)-1; i>=0; i--)
			if (obj[obji][i] != null
					&& obj[obji][i].m_my == my
					&& obj[obji][i].m_mx == mx)
				return i;
		return -1;
	}

	static int add(int my, int mx, int d, int ci) {
		int nobji = getNewIndex(my, mx);
		int obji = getObjIndex(my, mx);
		obj[obji][nobji] = new RoadCross(my, mx, d, ci);
		return nobji;
	}
	RoadCross(int my, int mx, int d, int ci) {
		m_my = (short)my;
		m_mx = (short)mx;
		// Both slots start at 0, so get reports 0 for a slot never set.
		m_ci = new short[2];
		set(d, ci);
	}

	void set(int d, int ci) {
		m_ci[d] = (short)ci;
	}
	static void set(int my, int mx, int d, int ci) {
		int si = searchIndex(my, mx);
		if (si >= 0)
			obj[getObjIndex(my, mx)][si].set(d, ci);
		else
			add(my, mx, d, ci);
	}
	static int get(int my, int mx, int d) {
		int o = getObjIndex(my, mx);
		int i = searchIndex(my, mx);
		return isValid(o, i) ? obj[o][i].m_ci[d] : -1;
	}
	static RoadCross rnd() {
		// Retries random buckets and slots until a non-null entry turns up.
		while (true) {
			int o = Sub.RND_get(RoadCross.sizeObj());
			int s = RoadCross.size(o);
			if (s == 0) continue;
			while (true) {
				RoadCross r = RoadCross.obj[o][Sub.RND_get(s)];
				if (r == null) continue;
				return r;
			}
		}
	}
}
