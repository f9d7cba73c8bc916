/*
 * Keeps typed entries at (z, y, x) positions in parallel arrays indexed by slot, where a type of
 * -1 marks a free slot. Every lookup is a linear scan over the coordinates, and add, move and
 * remove act on the slot that scan finds.
 */
package home.stk5k7;

class Antenna {
	static byte[] m_t;
	static short[] m_z;
	static int[] m_y;
	static int[] m_x;

	/**
	 * Returns the new slot, or -1 - type when a valid entry already sits at that position, so an
	 * existing type 3 gives -4. Otherwise the lowest free slot is reused, and the table grows by
	 * one only when no slot is free.
	 */
	static int add(int typ, int lz, int my, int mx) {
		int id = searchIndex(lz, my, mx);
		if (id == -1) {
			id = 0;
			while (id < size() && isValid(id)) {
				id++;
			}
			if (id == size()) {
				resize(id + 1);
			}
			m_t[id] = (byte) typ;
			m_z[id] = (short) lz;
			m_y[id] = my;
			m_x[id] = mx;
			return id;
		}
		return -1 - m_t[id];
	}

	static int getType(int i) {
		return isValid(i) ? m_t[i] : -1;
	}

	static int getType(int lz, int my, int mx) {
		return getType(searchIndex(lz, my, mx));
	}

	static boolean isElevated(int i) {
		return m_z[i] != 0;
	}

	static boolean isValid(int i) {
		return i >= 0 && i < size() ? m_t[i] != -1 : false;
	}

	/**
	 * Returns the source slot after moving it, -1 if no source entry exists, or -2 if the source
	 * type is not 0. It returns -3 when the destination is occupied; the source is then removed,
	 * and so is the destination if its type is 0.
	 */
	static int move(int sz, int sy, int sx, int dz, int dy, int dx) {
		int id = searchIndex(sz, sy, sx);
		int ret = id;
		if (id < 0) {
			ret = -1;
		} else if (m_t[id] != 0) {
			ret = -2;
		} else {
			int did = searchIndex(dz, dy, dx);
			if (did >= 0) {
				remove(id);
				if (m_t[did] == 0) {
					remove(did);
				}
				ret = -3;
			} else {
				m_z[id] = (short) dz;
				m_y[id] = dy;
				m_x[id] = dx;
			}
		}
		return ret;
	}

	static boolean remove(int id) {
		if (id >= 0 && id < size()) {
			m_t[id] = -1;
			return true;
		}
		return false;
	}

	static boolean remove(int[] idx) {
		return remove(searchIndex(idx));
	}

	static boolean remove(int lz, int my, int mx) {
		return remove(searchIndex(lz, my, mx));
	}

	static void resize(int size) {
		m_t = TUJLib.arrayresize(m_t, size, -1);
		m_z = TUJLib.arrayresize(m_z, size);
		m_y = TUJLib.arrayresize(m_y, size);
		m_x = TUJLib.arrayresize(m_x, size);
	}

	static int searchIndex(int[] idx) {
		return searchIndex(idx[0], idx[1], idx[2]);
	}

	static int searchIndex(int lz, int my, int mx) {
		int i = size() - 1;
		while (i >= 0) {
			if (isValid(i) && m_z[i] == lz && m_y[i] == my && m_x[i] == mx) {
				return i;
			}
			i--;
		}
		return -1;
	}

	static boolean setType(int id, int type) {
		if (isValid(id)) {
			m_t[id] = (byte) type;
			return true;
		}
		return false;
	}

	static int size() {
		return m_t == null ? 0 : m_t.length;
	}
}
