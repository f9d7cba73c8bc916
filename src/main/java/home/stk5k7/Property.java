/*
 * Static slot table of building indices where a negative value marks a free slot; add reuses the
 * lowest free slot or grows the array by one. m_bi must be non-null before any call.
 */
package home.stk5k7;

class Property {
	static int m_max;
	static short[] m_bi;

	static int count() {
		int r = 0;
		for (int i=size()-1; i>=0; i--) {
			if (isValid(i))
				r++;
		}
		return r;
	}

	static int add(int bi) {
		int r;
		// Empty loop body: stops at the first free slot or at size().
		for (r=0; r<size() && isValid(r); r++);
		if (r == size()) {
			resize(r + 1);
		}
		m_bi[r] = (short)bi;
		return r;
	}
	static void resize(int i) {
		m_bi = TUJLib.arrayresize(m_bi, i);
	}
	static boolean isValid(int i) { return i >= 0 && i < size() && m_bi[i] >= 0; }
	static void remove(int n) {
		if (isValid(n)) {
			m_bi[n] = -1;
		}
	}
	static void remove_bi(int blnidx) {
		remove(searchIndex_bi(blnidx));
	}
	static int searchIndex_bi(int bi) {
		for (int i=size()-1; i>=0; i--) {
			if (isValid(i) && m_bi[i] == bi)
				return i;
		}
		return -1;
	}
	static int size() { return m_bi.length; }

}
