/*
 * Holds up to 1024 text items in parallel static arrays indexed by slot: offset, size, foreground
 * and background colour, and the string. init must run before add, and m_tug must be set before
 * put. A slot counts as free while its foreground colour is -1. put draws an item relative to a
 * caller-given origin, with an optional underline and shadow, or a filled background. The setters
 * and swapColor edit one slot in place.
 */
package home.stk5k7;

class TUW_Text{
	static int[] m_iaBC;
	static int[] m_iaFC;
	static int[] m_iaV;
	static int[] m_iaW;
	static int[] m_iaX;
	static int[] m_iaY;
	static String[] m_sa;
	static TUGrph m_tug;

	static void init(){
		m_iaY = new int[1024];
		m_iaX = new int[1024];
		m_iaW = new int[1024];
		m_iaV = new int[1024];
		m_iaFC = new int[1024];
		m_iaBC = new int[1024];
		m_sa = new String[1024];
		// Marking every slot -1 makes it free for add.
		for(int i = 0; i < 1024; ++ i) m_iaFC[i] = -1;
	}

	/**
	 * Returns the first free slot, or -1 when all 1024 are used. Passing p_iFC -1 stores the item
	 * but leaves the slot free, so the next add overwrites it.
	 */
	static int add(int p_iy, int p_ix, int p_iw, int p_iv, int p_iFC, int p_iBC, String p_s){
		int r = 0;
		while(r < 1024 && m_iaFC[r] != -1) ++ r;
		if(r == 1024) r = -1;
		else{
			m_iaY[r] = p_iy;
			m_iaX[r] = p_ix;
			m_iaW[r] = p_iw;
			m_iaV[r] = p_iv;
			m_iaFC[r] = p_iFC;
			m_iaBC[r] = p_iBC;
			m_sa[r] = p_s;
		}
		return r;
	}

	static void put(int p_i, int p_iy, int p_ix){
		if(p_i >= 0){
			int f_iy = p_iy + m_iaY[p_i];
			int f_ix = p_ix + m_iaX[p_i];
			int f_iya = f_iy + m_tug.m_iAscent;   // baseline for text drawing
			int f_ih = m_tug.m_f.getHeight();
			int f_il = TUJLib.getWidth(m_sa[p_i], m_tug.m_f);
			// The low 24 bits of a colour are RGB, and bit 25 asks for an underline; the
			// background one sits a pixel lower and right of the foreground one.
			if(m_iaBC[p_i] != -1 && (m_iaBC[p_i] & 1 << 25) != 0){
				m_tug.setColor(m_iaBC[p_i] & 16777215);
				m_tug.m_g.drawLine(f_ix + 1, f_iy + f_ih - 1, f_ix + f_il, f_iy + f_ih - 1);
			}
			if((m_iaFC[p_i] & 1 << 25) != 0){
				m_tug.setColor(m_iaFC[p_i] & 16777215);
				m_tug.m_g.drawLine(f_ix, f_iy + f_ih - 2, f_ix + f_il - 1, f_iy + f_ih - 2);
			}
			if(m_iaBC[p_i] != -1){
				m_tug.setColor(m_iaBC[p_i] & 16777215);
				// Bit 24 of the background colour draws the text three times as a shadow instead
				// of filling a box; the offset is height/24 but at least 1, e.g. height 48 gives 2
				// and height 30 gives 1.
				if((m_iaBC[p_i] & 16777216) != 0){
					f_il = 1;
					if(f_il > f_ih / 24) f_ih = 1;
					else f_ih /= 24;
					m_tug.drawStringML(m_sa[p_i], f_ix + f_ih, f_iya + f_ih, m_iaV[p_i], m_iaW[p_i]);
					m_tug.drawStringML(m_sa[p_i], f_ix, f_iya + f_ih, m_iaV[p_i], m_iaW[p_i]);
					m_tug.drawStringML(m_sa[p_i], f_ix + f_ih, f_iya, m_iaV[p_i], m_iaW[p_i]);
				}else m_tug.m_g.fillRect(f_ix, f_iy, f_il, f_ih);
			}
			m_tug.setColor(m_iaFC[p_i] & 16777215);
			m_tug.drawStringML(m_sa[p_i], f_ix, f_iya, m_iaV[p_i], m_iaW[p_i]);
		}
	}

	static void setBC(int p_i, int p_i1){
		m_iaBC[p_i] = p_i1;
	}

	static void setFC(int p_i, int p_i1){
		m_iaFC[p_i] = p_i1;
	}

	static void setX(int p_i, int p_i1){
		m_iaX[p_i] = p_i1;
	}

	/**
	 * Calling this twice restores the colours; TUWnd2 uses it to highlight the selected row.
	 */
	static void swapColor(int p_i){
		int f_iColor = m_iaFC[p_i];
		m_iaFC[p_i] = m_iaBC[p_i];
		m_iaBC[p_i] = f_iColor;
	}
}
