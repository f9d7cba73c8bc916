/*
 * Reads a Windows BMP image held as raw bytes. Header fields are little-endian values at fixed
 * offsets, and the four-byte palette entries that start at offset 54 can be rewritten in place.
 */
package home.stk5k7;

class BMP {
	byte[] m_sba;

	BMP(byte[] data) {
		m_sba = data;
	}

	BMP(String id) {
		m_sba = TUJLib.readFileBytes(id);
	}

	int toUnsigned(int p) {
		int ret = m_sba[p];
		if (ret < 0) {
			ret += 256;
		}
		return ret;
	}

	/**
	 * Little-endian 32-bit read where only the top byte stays signed, so negative values come out
	 * right; bytes 10 00 00 00 give 16.
	 */
	int toInt(int p) {
		return toUnsigned(p++) + toUnsigned(p++) * 256
				+ toUnsigned(p++) * 65536 + m_sba[p++] * 16777216;
	}

	short toShort(int p) {
		return (short) (toUnsigned(p++) + m_sba[p++] * 256);
	}

	int getWidth() {
		return toInt(18);
	}

	int getHeight() {
		return toInt(22);
	}

	int getBitsPixel() {
		return toShort(28);
	}

	int getClrUsed() {
		return toInt(46);
	}

	int getClrUsedCount() {
		int ret = getClrUsed();
		if (ret == 0) {
			ret = TUL.pow_2(getBitsPixel());
		}
		return ret;
	}

	int getPalette(int id) {
		return getPalette(id, 0) | getPalette(id, 1) << 8
				| getPalette(id, 2) << 16;
	}

	int getPalette(int id, int offset) {
		return toUnsigned(id * 4 + 54 + offset);
	}

	void setPalette(int id, int value) {
		m_sba[id * 4 + 54 + 0] = (byte) (value & 255);
		m_sba[id * 4 + 54 + 1] = (byte) (value >> 8 & 255);
		m_sba[id * 4 + 54 + 2] = (byte) (value >> 16);
	}
}
