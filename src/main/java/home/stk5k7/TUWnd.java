/*
 * Manages up to 256 rectangular windows, each with a position, size and colour. Every window also
 * owns a list of TUW_Text slot indexes, up to 256 of them and ended by -1. addText allocates a
 * text slot sized to the room left in the window and appends its index. put fills the window, then
 * draws each listed text offset by the window origin. The per-text setters look up the slot
 * through that list and forward to TUW_Text.
 */
package home.stk5k7;

class TUWnd{
	static int[] m_iaC;
	static int[] m_iaT;   // pointer to TUW_Text
	static int[] m_iaV;   // width
	static int[] m_iaW;   // height
	static int[] m_iaX;   // x
	static int[] m_iaY;   // y
	static TUGrph m_tug;

	static void init(){
		m_iaY = new int[256];
		m_iaX = new int[256];
		m_iaW = new int[256];
		m_iaV = new int[256];
		m_iaC = new int[256];
		// Flattened 256x256 table; row p_i holds window p_i's text slots.
		m_iaT = new int[65536];
		for(int i = 0; i < 256; ++ i){
			// -2 marks a free window; -1 means in use but with no background fill.
			m_iaC[i] = -2;
			for(int j = 0; j < 256; ++ j) m_iaT[i * 256 + j] = -1;
		}
		TUW_Text.init();
	}

	static int add(int p_iy, int p_ix, int p_iw, int p_iv, int p_iColor){
		int r = 0;
		while(r < 256 && m_iaC[r] != -2) ++ r;
		if(r == 256) r = -1;
		else{
			m_iaY[r] = p_iy;
			m_iaX[r] = p_ix;
			m_iaW[r] = p_iw;
			m_iaV[r] = p_iv;
			m_iaC[r] = p_iColor;
		}
		return r;
	}

	static int add(int p_iy, int p_ix, int p_iw, int p_iv){
		return add(p_iy, p_ix, p_iw, p_iv, - 1);
	}

	static void addText(int p_i, int p_iy, int p_ix, int p_iFC, int p_iBC, String p_s){
		for(int i = 0; i < 256; ++ i){
			int a = p_i * 256 + i;
			if(m_iaT[a] == -1){
				// The text gets the remaining height and width from its offset to the window's
				// edge; a failed allocation stores -1, leaving the list unchanged.
				m_iaT[a] = TUW_Text.add(p_iy, p_ix, m_iaW[p_i] - p_iy, m_iaV[p_i] - p_ix, p_iFC, p_iBC, p_s);
				break;
			}
		}
	}

	static void addText(int p_i, int p_iy, int p_ix, int p_iColor, String p_s){
		addText(p_i, p_iy, p_ix, p_iColor, - 1, p_s);
	}

	static int countText(int p_i){
		int r;
		// Stops at any negative entry and never reads past 256, unlike getTextCount, which stops
		// only at -1.
		for(r = 0; r < 256; ++ r)
			if(m_iaT[p_i * 256 + r] < 0) break;
		return r;
	}

	static int getText(int p_i, int p_i1){
		return m_iaT[p_i * 256 + p_i1];
	}

	static int getTextCount(int p_i){
		int r = 0;
		while(getText(p_i, r) != -1) ++ r;
		return r;
	}

	static void put(int p_i){
		if(m_iaC[p_i] >= 0){
			m_tug.setColor(m_iaC[p_i] & 16777215);
			int f_iy = m_iaY[p_i];
			int f_ih = m_iaW[p_i];
			// Bit 26 fills only the bottom quarter, e.g. y 100, height 40 gives y 130, height 10.
			if((m_iaC[p_i] & 1 << 26) != 0){
				f_iy += f_ih * 3 / 4;
				f_ih /= 4;
			}
			m_tug.m_g.fillRect(m_iaX[p_i], f_iy, m_iaV[p_i], f_ih);
		}
		for(int j = 0; j < 256 && getText(p_i, j) != -1; ++ j)
			TUW_Text.put(getText(p_i, j), m_iaY[p_i], m_iaX[p_i]);
	}

	static void setY(int p_i, int p_iy){
		m_iaY[p_i] = p_iy;
	}

	static void setString(int p_i, int p_i1, String p_s){
		// The entry must exist; a -1 index makes the array access throw.
		int f_i1 = getText(p_i, p_i1);
		TUW_Text.m_sa[f_i1] = p_s;
	}

	static void setTextBC(int p_i, int p_i1, int p_iBC){
		int f_i1 = getText(p_i, p_i1);
		TUW_Text.setBC(f_i1, p_iBC);
	}

	static void setTextFC(int p_i, int p_i1, int p_iFC){
		int f_i1 = getText(p_i, p_i1);
		TUW_Text.setFC(f_i1, p_iFC);
	}

	static void setTextX(int p_i, int p_i1, int p_ix){
		int f_i1 = getText(p_i, p_i1);
		TUW_Text.setX(f_i1, p_ix);
	}

	static void swapTextColor(int p_i, int p_i1){
		int f_i = getText(p_i, p_i1);
		TUW_Text.swapColor(f_i);
	}
}
