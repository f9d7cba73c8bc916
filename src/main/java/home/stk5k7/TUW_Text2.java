/*
 * Adds resolution-independent placement to TUW_Text. Each coordinate is kept as an encoded value,
 * whose low 12 bits are a magnitude and whose bit 8192 picks font units (value*FS/12); otherwise
 * the value is a share of a 480-unit reference scaled to the current window size. _wm_size stores
 * the new window size and re-derives the pixel arrays of every occupied slot. This init allocates
 * only its own arrays, so TUW_Text.init must also have run.
 */
package home.stk5k7;

class TUW_Text2 extends TUW_Text{
	static int m_iRX;
	static int m_iRY;
	static int[] m_iaFS;
	static int[] m_iaVV;
	static int[] m_iaVW;
	static int[] m_iaVX;
	static int[] m_iaVY;

	static void init(){
		m_iaVY = new int[1024];
		m_iaVX = new int[1024];
		m_iaVW = new int[1024];
		m_iaVV = new int[1024];
		m_iaFS = new int[1024];
		// Until _wm_size is called, screen-relative values map one to one.
		m_iRY = m_iRX = 480;
	}

	static int add(int p_iy, int p_ix, int p_iw, int p_iv, int p_iFC, int p_iBC, String p_s){
		int r = TUW_Text.add(p_iy, p_ix, p_iw, p_iv, p_iFC, p_iBC, p_s);
		if(r < 0) return r;
		m_iaVY[r] = p_iy;
		m_iaVX[r] = p_ix;
		m_iaVW[r] = p_iw;
		m_iaVV[r] = p_iv;
		// Uses the slot's current m_iaFS, which is 0 until setFS runs, so font-relative values
		// resolve to 0 before that.
		_wm_size_main(r);
		return r;
	}

	static void erase(int p_i){
		// Out-of-range indexes such as -1 are ignored, so callers may pass empty table entries.
		if(p_i >= 0 && p_i < 1024) m_iaFC[p_i] = -1;
	}

	static void setFS(int p_iFS){
		for(int i = 0; i < 1024; ++ i) m_iaFS[i] = p_iFS;
	}

	static void setFS(int p_i, int p_iFS){
		if(p_i >= 0){
			m_iaFS[p_i] = p_iFS;
			_wm_size_main(p_i, p_iFS);
		}
	}

	static void _wm_size(int p_iWindowHeight, int p_iWindowWidth){
		m_iRY = p_iWindowHeight;
		m_iRX = p_iWindowWidth;
		for(int i = 0; i < 1024; ++ i)
			if(m_iaFC[i] != -1) _wm_size_main(i);
	}

	static void _wm_size_main(int p_i){
		_wm_size_main(p_i, m_iaFS[p_i]);
	}

	static void _wm_size_main(int p_i, int p_iFS){
		// Example: 8194 has bit 8192 and magnitude 2, so with FS 24 it gives 4; 240 without the
		// flag and RX 640 gives 320.
		int f_i = m_iaVY[p_i] & 4095;
		if((m_iaVY[p_i] & 8192) != 0) m_iaY[p_i] = f_i * p_iFS / 12;
		else m_iaY[p_i] = m_iRY * f_i / 480;
		f_i = m_iaVX[p_i] & 4095;
		if((m_iaVX[p_i] & 8192) != 0) m_iaX[p_i] = f_i * p_iFS / 12;
		else m_iaX[p_i] = m_iRX * f_i / 480;
		f_i = m_iaVW[p_i] & 4095;
		if((m_iaVW[p_i] & 8192) != 0) m_iaW[p_i] = f_i * p_iFS / 12;
		else m_iaW[p_i] = m_iRY * f_i / 480;
		f_i = m_iaVV[p_i] & 4095;
		if((m_iaVV[p_i] & 8192) != 0) m_iaV[p_i] = f_i * p_iFS / 12;
		else m_iaV[p_i] = m_iRX * f_i / 480;
	}

	/**
	 * The point must already be relative to the same origin as the item's offset; the right and
	 * bottom edges are exclusive.
	 */
	static boolean isRegion(int p_i, int p_iy, int p_ix){
		boolean r;
		if(p_iy < m_iaY[p_i]) r = false;
		else if(p_iy >= m_iaY[p_i] + m_iaW[p_i]) r = false;
		else if(p_ix < m_iaX[p_i]) r = false;
		else if(p_ix < m_iaX[p_i] + m_iaV[p_i]) r = true;
		else r = false;
		return r;
	}
}
