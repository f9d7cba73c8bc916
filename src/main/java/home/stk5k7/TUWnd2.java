/*
 * Extends windows with the same encoded coordinates as TUW_Text2, plus extra flags. 4096 negates
 * the value, 16384 adds half the screen size, and -1 for height or width stretches to the screen
 * edge. Each window also keeps a cursor, m_ia2Pos, into its text list, and the selected row is
 * shown by swapping its colours. cmdUp, cmdDown and cmdSet move the cursor by unswapping the old
 * row and swapping the new one. addTextChoice builds menu-style lists that grow the window to fit.
 * _wm_size re-derives every window and then every text after a resize or font change. The hiding
 * methods declared here take the place of TUWnd's when called through TUWnd2, but TUWnd.put still
 * draws through TUW_Text.put.
 */
package home.stk5k7;

class TUWnd2 extends TUWnd{
	static int[] m_ia2Pos;
	static int m_iFont;
	static int[] m_iaF;
	static int m_iRX;
	static int m_iRY;
	static int[] m_iaVV;
	static int[] m_iaVW;
	static int[] m_iaVX;
	static int[] m_iaVY;

	static void init(){
		TUWnd.init();
		m_ia2Pos = new int[256];
		m_iaVY = new int[256];
		m_iaVX = new int[256];
		m_iaVW = new int[256];
		m_iaVV = new int[256];
		m_iaF = new int[256];
		m_iRY = m_iRX = 480;
		TUW_Text2.init();
	}

	static int add(int p_iy, int p_ix, int p_iw, int p_iv, int p_iColor){
		int r = TUWnd.add(p_iy, p_ix, p_iw, p_iv, p_iColor);
		if(r < 0) return r;
		// The cursor starts on the first row, and -1 turns the frame off.
		m_ia2Pos[r] = 0;
		m_iaVY[r] = p_iy;
		m_iaVX[r] = p_ix;
		m_iaVW[r] = p_iw;
		m_iaVV[r] = p_iv;
		m_iaF[r] = -1;
		_wm_size_main(r);
		return r;
	}

	static int add(int p_iy, int p_ix, int p_iw, int p_iv){
		return add(p_iy, p_ix, p_iw, p_iv, - 1);
	}

	static void addText(int p_i, int p_iy, int p_ix, int p_iFC, int p_iBC, String p_s){
		int n = countText(p_i);
		if(n < 256)
			m_iaT[p_i*256+n] = TUW_Text2.add(p_iy,p_ix ,8204,p_s.getBytes().length * 6 | 8192, p_iFC, p_iBC, p_s);
	}

	static void addText(int p_i, int p_iy, int p_ix, int p_iColor, String p_s){
		addText(p_i, p_iy, p_ix, p_iColor, - 1, p_s);
	}

	static void addTextChoice(int p_i, String p_s){
		int f_il = p_s.getBytes().length;
		int f_iv = f_il * 6 + 4;
		// Widens the window to the text plus 4 units, switching that dimension to font units if it
		// was screen-relative.
		if((m_iaVV[p_i] & 4095) < f_iv){
			m_iaVV[p_i] = f_iv | 8192;
			_wm_size_main(p_i);
		}
		// Room for the existing rows plus the new one, at 13 units per row with padding; e.g. 2
		// rows give 42, and the new row ends at 28+12.
		f_iv = countText(p_i) * 13 + 16;
		if((m_iaVW[p_i] & 4095) < f_iv){
			m_iaVW[p_i] = f_iv | 8192;
			_wm_size_main(p_i);
		}
		// The y value is (count*13+2)|8192, since | binds looser than + and *; the text is white
		// on black.
		addText(p_i, countText(p_i) * 13 + 2 | 8192, 8194, 16777215, 0, p_s);
	}

	static void cmdDown(int p_i){
		swapTextColor(p_i);
		// Unhighlights, advances, wraps to 0 past the last entry, then highlights.
		if(getText(p_i, ++ m_ia2Pos[p_i]) == -1) m_ia2Pos[p_i] = 0;
		swapTextColor(p_i);
	}

	static void cmdUp(int p_i){
		swapTextColor(p_i);
		// The post-decrement tests the old value; if it was 0, the cursor wraps to the last entry,
		// e.g. 2 with 3 rows.
		if(m_ia2Pos[p_i] -- == 0) m_ia2Pos[p_i] = getTextCount(p_i) - 1;
		swapTextColor(p_i);
	}

	/**
	 * Pairs with startCmd; the two swaps cancel, leaving the row unhighlighted.
	 */
	static void endCmd(int p_i){
		swapTextColor(p_i);
	}

	static void erase(int p_i){
		for(int i = 0; i < 256; ++ i){
			// Empty entries pass -1, which TUW_Text2.erase ignores.
			TUW_Text2.erase(getText(p_i,i));
			m_iaT[p_i*256+i] = -1;
		}
		m_iaC[p_i] = -2;
	}

	static void put(int p_i){
		TUWnd.put(p_i);
		// Draws a one-pixel frame inset by one pixel, leaving the corners open; the colour is used
		// unmasked.
		if(m_iaF[p_i] != -1){
			int f_iv = m_iaV[p_i];
			int f_ih = m_iaW[p_i];
			int f_ix = m_iaX[p_i];
			int f_iy = m_iaY[p_i];
			m_tug.setColor(m_iaF[p_i]);
			m_tug.m_g.drawLine(f_ix + 2, f_iy + 1, f_ix + f_iv - 3, f_iy + 1);
			m_tug.m_g.drawLine(f_ix + 1, f_iy + 2, f_ix + 1, f_iy + f_ih - 3);
			m_tug.m_g.drawLine(f_ix + f_iv - 2, f_iy + 2, f_ix + f_iv - 2, f_iy + f_ih - 3);
			m_tug.m_g.drawLine(f_ix + 2, f_iy + f_ih - 2, f_ix + f_iv - 3, f_iy + f_ih - 2);
		}
	}

	static void setTextFont(int p_iFS){
		m_iFont = p_iFS;
		TUW_Text2.setFS(p_iFS);
	}

	static void setTextFont(int p_i, int p_iFS){
		// Entries of -1 are skipped by TUW_Text2.setFS.
		for(int i = 0; i < 256; ++ i) TUW_Text2.setFS(getText(p_i, i), p_iFS);
	}

	static void startCmd(int p_i){
		swapTextColor(p_i);
	}

	static void swapTextColor(int p_i){
		swapTextColor(p_i, m_ia2Pos[p_i]);
	}

	static void _wm_size(int p_iWindowHeight, int p_iWindowWidth, int p_iFont){
		m_iRY = p_iWindowHeight;
		m_iRX = p_iWindowWidth;
		// The font is set first, so font-relative windows and texts size with the new value.
		setTextFont(p_iFont);
		for(int i = 0; i < 256; ++ i)
			if(m_iaC[i] != -2) _wm_size_main(i);
		TUW_Text2._wm_size(p_iWindowHeight, p_iWindowWidth);
	}

	static void _wm_size_main(int p_i){
		_wm_size_main(p_i, m_iFont);
	}

	static void _wm_size_main(int p_i, int p_iFS){
		int f_i = m_iaVY[p_i] & 4095;
		if((m_iaVY[p_i] & 8192) != 0) m_iaY[p_i] = f_i * p_iFS / 12;
		else m_iaY[p_i] = m_iRY * f_i / 480;
		// Example: 100|4096|16384 with RY 480 gives 100, then -100, then 140.
		if((m_iaVY[p_i] & 4096) != 0) m_iaY[p_i] = -m_iaY[p_i];
		if((m_iaVY[p_i] & 16384) != 0) m_iaY[p_i] += m_iRY / 2;
		f_i = m_iaVX[p_i] & 4095;
		if((m_iaVX[p_i] & 8192) != 0) m_iaX[p_i] = f_i * p_iFS / 12;
		else m_iaX[p_i] = m_iRX * f_i / 480;
		if((m_iaVX[p_i] & 4096) != 0) m_iaX[p_i] = -m_iaX[p_i];
		if((m_iaVX[p_i] & 16384) != 0) m_iaX[p_i] += m_iRX / 2;
		f_i = m_iaVW[p_i] & 4095;
		// -1 stretches to the screen edge from the position just computed, so Y and X must be
		// derived first.
		if(m_iaVW[p_i] == -1) m_iaW[p_i] = m_iRY - m_iaY[p_i];
		else if((m_iaVW[p_i] & 8192) != 0) m_iaW[p_i] = f_i * p_iFS / 12;
		else m_iaW[p_i] = m_iRY * f_i / 480;
		f_i = m_iaVV[p_i] & 4095;
		if(m_iaVV[p_i] == -1) m_iaV[p_i] = m_iRX - m_iaX[p_i];
		else if((m_iaVV[p_i] & 8192) != 0) m_iaV[p_i] = f_i * p_iFS / 12;
		else m_iaV[p_i] = m_iRX * f_i / 480;
	}

	/**
	 * Takes screen coordinates; returns true only when the point hits a different row of this
	 * window, which then becomes the selection.
	 */
	static boolean cmdSet(int p_i, int p_iy, int p_ix){
		boolean r;
		if(p_iy < m_iaY[p_i]) r = false;
		else if(p_iy >= m_iaY[p_i] + m_iaW[p_i]) r = false;
		else if(p_ix < m_iaX[p_i]) r = false;
		else if(p_ix >= m_iaX[p_i] + m_iaV[p_i]) r = false;
		else{
			int f_i = searchTextIndex(p_i, p_iy, p_ix);
			if(f_i != -1 && f_i != m_ia2Pos[p_i]){
				swapTextColor(p_i);
				m_ia2Pos[p_i] = f_i;
				swapTextColor(p_i);
				r = true;
			}else r = false;
		}
		return r;
	}

	static int searchTextIndex(int p_i, int p_iy, int p_ix){
		int r = -1;
		TROP1: for(int i = 0; i < 256; ++ i){
			int f_i1 = getText(p_i, i);
			if(f_i1 == -1) break;
			// Text offsets are window-relative, so the point is shifted by the window origin.
			if(TUW_Text2.isRegion(f_i1, p_iy - m_iaY[p_i], p_ix - m_iaX[p_i])){
				r = i;
				break TROP1;
			}
		}
		return r;
	}
}
