/*
 * Holds a typed, named value backed by one of four integer arrays of 8, 16, 32 or 64 bits.
 */
package home.stk5k7;

class MTP {
	int m_typ;
	String m_sName;
	
	byte[] sb;
	short[] sw;
	int[] sdw;
	long[] sqw;
	
	// データのバイト数. 未設定なら-1
	int size() {
		// The first non-null array in the order sb, sw, sdw, sqw decides; e.g. 3 shorts gives 6.
		if (sb != null) {
			return sb.length;
		} else if (sw != null) {
			return sw.length * 2;
		} else if (sdw != null) {
			return sdw.length * 4;
		} else if (sqw != null) {
			return sqw.length * 8;
		} else {
			return -1;
		}
	}
	
}
