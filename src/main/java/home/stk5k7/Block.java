/*
 * Holds per-block statistics in flat static arrays indexed by block id, where Sub.m_iBX * by + bx
 * maps a row and column to an id. Each block has four flow counters (H in/out, O in/out), two
 * values HP and OP, a land value, and two rings of eight destination ids, each with its own
 * round-robin cursor. init must run first. compress and decompress swap the counter, cursor and
 * land value arrays with packed copies, and restore decays the counters on each call.
 */
package home.stk5k7;

class Block {
	static byte[] m_sb;
	static byte[] m_sbC;
	static short[] m_sw;
	static short[] m_swC;
	static short[] m_swLV;
	static short[] m_swLVC;
	static short[] m_swaDH;
	static short[] m_swaDO;
	static short[] m_swaValue;

	/**
	 * The packed copies are created empty only when they are null, so data from an earlier
	 * compress survives a re-init until decompress runs.
	 */
	static void init(int len) {
		m_sb = new byte[len * 2];
		m_sw = new short[len * 4];
		m_swLV = new short[len * 1];
		m_swaDH = new short[len * 8];
		m_swaDO = new short[len * 8];
		m_swaValue = new short[len * 2];
		if (m_sbC == null) {
			m_sbC = new byte[0];
		}
		if (m_swC == null) {
			m_swC = new short[0];
		}
		if (m_swLVC == null) {
			m_swLVC = new short[0];
		}
		// init_d loops up to size(), which reads m_swLV, so it must follow the allocations above.
		init_d();
	}

	static void init_d() {
		for (int bi = 0; bi < size(); bi++) {
			for (int i = 0; i < 8; i++) {
				m_swaDH[bi * 8 + i] = -1;
				m_swaDO[bi * 8 + i] = -1;
			}
			m_sb[bi * 2] = 0;
			m_sb[bi * 2 + 1] = 0;
		}
	}

	/**
	 * Stores pi in the first empty (-1) slot among the block's eight; when all eight are taken,
	 * the id is dropped.
	 */
	static void addDestinationH(int by, int bx, int pi) {
		int id = (Sub.m_iBX * by + bx) * 8;
		for (int i = 0; i < 8; i++) {
			if (m_swaDH[id + i] < 0) {
				m_swaDH[id + i] = (short) pi;
				break;
			}
		}
	}

	static void addDestinationO(int by, int bx, int pi) {
		int id = (Sub.m_iBX * by + bx) * 8;
		for (int i = 0; i < 8; i++) {
			if (m_swaDO[id + i] < 0) {
				m_swaDO[id + i] = (short) pi;
				break;
			}
		}
	}

	static void addHIn(int id, int value) {
		m_sw[id * 4 + 0] += value;
	}

	static void addHIn(int by, int bx, int value) {
		addHIn(Sub.m_iBX * by + bx, value);
	}

	static void addHOut(int id, int value) {
		m_sw[id * 4 + 1] += value;
	}

	static void addHOut(int by, int bx, int value) {
		addHOut(Sub.m_iBX * by + bx, value);
	}

	static void addOIn(int id, int value) {
		m_sw[id * 4 + 2] += value;
	}

	static void addOIn(int by, int bx, int value) {
		addOIn(Sub.m_iBX * by + bx, value);
	}

	static void addOOut(int id, int value) {
		m_sw[id * 4 + 3] += value;
	}

	static void addOOut(int by, int bx, int value) {
		addOOut(Sub.m_iBX * by + bx, value);
	}

	static void addHP(int id, int value) {
		m_swaValue[id * 2 + 0] += value;
	}

	static void addHP(int by, int bx, int value) {
		addHP(Sub.m_iBX * by + bx, value);
	}

	static void addOP(int id, int value) {
		m_swaValue[id * 2 + 1] += value;
	}

	static void addOP(int by, int bx, int value) {
		addOP(Sub.m_iBX * by + bx, value);
	}

	static void compress() {
		m_sbC = TUJLib.compressSB(m_sb);
		m_swC = TUJLib.compressSW(m_sw);
		m_swLVC = TUJLib.compressSW(m_swLV);
	}

	static void decompress() {
		m_sb = TUJLib.decompressSB(m_sbC);
		m_sw = TUJLib.decompressSW(m_swC);
		m_swLV = TUJLib.decompressSW(m_swLVC);
		freeCompressArea();
	}

	/**
	 * Clears pi from the rings of every block, whereas the two-argument form clears it from one
	 * block only.
	 */
	static void delDestination(int pi) {
		for (int i = m_swaDH.length - 1; i >= 0; i--) {
			if (m_swaDH[i] == pi) {
				m_swaDH[i] = -1;
			}
		}
		for (int i = m_swaDO.length - 1; i >= 0; i--) {
			if (m_swaDO[i] == pi) {
				m_swaDO[i] = -1;
			}
		}
	}

	static void delDestination(int id, int pi) {
		for (int i = 7; i >= 0; i--) {
			if (m_swaDH[id * 8 + i] == pi) {
				m_swaDH[id * 8 + i] = -1;
			}
			if (m_swaDO[id * 8 + i] == pi) {
				m_swaDO[id * 8 + i] = -1;
			}
		}
	}

	static void freeCompressArea() {
		m_sbC = new byte[0];
		m_swC = new short[0];
		m_swLVC = new short[0];
	}

	static int getDestinationIdxH(int id) {
		return m_sb[id * 2 + 0];
	}

	static int getDestinationIdxO(int id) {
		return m_sb[id * 2 + 1];
	}

	/**
	 * Returns the id under the cursor and advances the cursor modulo 8 only when that id is
	 * non-negative, so an empty slot leaves the cursor in place and keeps returning a negative
	 * value.
	 */
	static int getDestinationH(int id) {
		int pid = m_swaDH[id * 8 + getDestinationIdxH(id)];
		if (pid >= 0) {
			incDIH(id);
		}
		return pid;
	}

	static int getDestinationO(int id) {
		int pid = m_swaDO[id * 8 + getDestinationIdxO(id)];
		if (pid >= 0) {
			incDIO(id);
		}
		return pid;
	}

	static int getDestination(int id, int type) {
		return type == 0 ? getDestinationH(id)
				: getDestinationO(id);
	}

	static void incDIH(int id) {
		// The & 7 mask wraps 7 back to 0.
		m_sb[id * 2 + 0] = (byte) (m_sb[id * 2 + 0] + 1 & 7);
	}

	static void incDIO(int id) {
		m_sb[id * 2 + 1] = (byte) (m_sb[id * 2 + 1] + 1 & 7);
	}

	/**
	 * Returns the cursor as it was, then advances it unconditionally.
	 */
	static int getDIH(int id) {
		int ret = m_sb[id * 2 + 0];
		incDIH(id);
		return ret;
	}

	static int getDIO(int id) {
		int ret = m_sb[id * 2 + 1];
		incDIO(id);
		return ret;
	}

	static int getLandValue(int id) {
		return m_swLV[id];
	}

	static int getHIn(int id) {
		return m_sw[id * 4 + 0];
	}

	static int getHIn(int by, int bx) {
		return getHIn(Sub.m_iBX * by + bx);
	}

	static int getHOut(int id) {
		return m_sw[id * 4 + 1];
	}

	static int getOIn(int id) {
		return m_sw[id * 4 + 2];
	}

	static int getOIn(int by, int bx) {
		return getOIn(Sub.m_iBX * by + bx);
	}

	static int getOOut(int id) {
		return m_sw[id * 4 + 3];
	}

	static int getHP(int id) {
		return m_swaValue[id * 2 + 0];
	}

	static int getHP(int by, int bx) {
		return getHP(Sub.m_iBX * by + bx);
	}

	static int getOP(int id) {
		return m_swaValue[id * 2 + 1];
	}

	static int getOP(int by, int bx) {
		return getOP(Sub.m_iBX * by + bx);
	}

	/**
	 * Ties count as a house.
	 */
	static boolean isHouse(int id) {
		return m_swaValue[id * 2 + 0] >= m_swaValue[id * 2 + 1];
	}

	/**
	 * Remaining capacity is sixteen times HP minus the inflow counter, so HP 3 and HIn 20 give 28.
	 */
	static int resHInRest(int id) {
		return m_swaValue[id * 2 + 0] * 16 - getHIn(id);
	}

	static int resHInRest(int by, int bx) {
		return resHInRest(Sub.m_iBX * by + bx);
	}

	static int resHOutRest(int id) {
		return getHP(id) * 16 - getHOut(id);
	}

	static int resHOutRest(int by, int bx) {
		return resHOutRest(Sub.m_iBX * by + bx);
	}

	static int resOInRest(int id) {
		return getOP(id) * 16 - getOIn(id);
	}

	static int resOInRest(int by, int bx) {
		return resOInRest(Sub.m_iBX * by + bx);
	}

	static int resOOutRest(int id) {
		return m_swaValue[id * 2 + 1] * 16 - getOOut(id);
	}

	static int resOOutRest(int by, int bx) {
		return resOOutRest(Sub.m_iBX * by + bx);
	}

	/**
	 * Decays every counter by a thirty-second of itself, a thirty-second of its block value, and
	 * 1, and never lets it go below -1. a >> 1 maps counters 0-1 of a block to HP and counters 2-3
	 * to OP. A counter of 100 with HP 64 becomes 100 - 3 - 2 - 1 = 94.
	 */
	static void restore() {
		for (int a = size() * 4 - 1; a >= 0; a--) {
			m_sw[a] -= m_sw[a] >> 5;
			m_sw[a] -= m_swaValue[a >> 1] >> 5;
			m_sw[a]--;
			if (m_sw[a] < -1) {
				m_sw[a] = -1;
			}
		}
	}

	static void orLandValue(int id, int mask) {
		m_swLV[id] |= mask;
	}

	/**
	 * Overwrites the slot under the cursor and advances the cursor only for a non-negative id, so
	 * writing -1 clears that slot and leaves the cursor there.
	 */
	static void setDestinationH(int id, int pid) {
		m_swaDH[id * 8 + getDestinationIdxH(id)] = (short) pid;
		if (pid >= 0) {
			incDIH(id);
		}
	}

	static void setDestinationO(int id, int pid) {
		m_swaDO[id * 8 + getDestinationIdxO(id)] = (short) pid;
		if (pid >= 0) {
			incDIO(id);
		}
	}

	static void setDestinationIdxH(int id, int v) {
		m_sb[id * 2 + 0] = (byte) v;
	}

	static void setDestinationIdxO(int id, int v) {
		m_sb[id * 2 + 1] = (byte) v;
	}

	static void setLandValue(int id, int value) {
		m_swLV[id] = (short) value;
	}

	static void setHIn(int id, int value) {
		m_sw[id * 4 + 0] = (short) value;
	}

	static void setHOut(int id, int value) {
		m_sw[id * 4 + 1] = (short) value;
	}

	static void setOIn(int id, int value) {
		m_sw[id * 4 + 2] = (short) value;
	}

	static void setOOut(int id, int value) {
		m_sw[id * 4 + 3] = (short) value;
	}

	/**
	 * The block count comes from the land value array, which holds one short per block.
	 */
	static int size() {
		return m_swLV.length;
	}
}
