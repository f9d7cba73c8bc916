/*
 * Wraps a Graphics object and takes colours as 0xRRGGBB. Point arrays are interleaved y,x and get
 * split into separate x and y arrays. Text y coordinates mark the top, with the cached ascent
 * added.
 */
package home.stk5k7;

import android.graphics.Color;

class TUGrph {
  DJFont      m_f;
  Graphics    m_g;
  int         m_iAscent;
  
  void drawLineColor (int x1, int y1, int x2, int y2, int c){
    setColor(c);
  	m_g.drawLine(x1, y1, x2, y2);
  }
  
  void drawLineD (float x1, float y1, float x2, float y2, float d){
    int[] a = TUJLib.getPolygon_LineD(y1, x1, y2, x2, d);
    fillPolygon(a);
  }
  
  void drawPolyline (int[] a){
    if (a == null) return;
    int l = a.length / 2;
    int[] ay = new int[l];
    int[] ax = new int[l];
    for (int i = 0; i < l; i++){
      ay[i] = a[i * 2];
      ax[i] = a[i * 2 + 1];
    }
    m_g.drawPolyline(ax, ay, l);
  }

  void fillPolygon (int[] a){
    if (a == null) return;
    int l = a.length / 2;
    int[] ay = new int[l];
    int[] ax = new int[l];
    for (int i = 0; i < l; i++){
      ay[i] = a[i * 2];
      ax[i] = a[i * 2 + 1];
    }
    m_g.fillPolygon(ax, ay, l);
  }

  void fillRect (int x, int y, int width, int height, int c){
    setColor(c);
  	m_g.fillRect(x, y, width, height);
  }

	void drawString (String str, int x, int y, int c){
	  setColor(c);
  	m_g.drawString(str, x, m_iAscent + y);
	}

  void drawStringEx (String str, int x, int y, int v, int w, int iFC, int iBC){
    //v は描画可能幅 (0 なら折り返さない)
    //w は描画したい高さ
    int fh = m_f.getHeight();
    int i;
  	// An iBC of 0x1000000 or more draws a shadow in its low 24 bits, offset by the font height /
  	// 16 (at least 1). Any other value except -1 fills a background sized from the byte count.
  	if(iBC >= 0x1000000){
      //影
      i = (1 > (fh / 16))?  1 : fh / 16;
    	setColor(iBC & 0xffffff);
  		drawStringML(str, x + i, y + m_iAscent + i, v, w);
  	}else if(iBC != -1){
      //背景
  	  setColor(iBC);
  	  m_g.fillRect(x, y, str.getBytes().length * fh / 2, fh);
  	}
    //本字
    setColor(iFC);
  	drawStringML(str, x, y + m_iAscent, v, w);
  }

  void drawStringML (String str, int x, int y, int v, int w){
    byte[] sba = str.getBytes();
    int l = sba.length;
  	// The width estimate treats each byte as half a font height. Wrapped lines are n bytes wide,
  	// and drawing stops once the height left in w is less than a line.
  	if (v == 0 || m_f.getHeight() * l / 2 <= v){
    	m_g.drawString(str, x, y);
    }else{
      int n = v * 2 / m_f.getHeight();
      for (int i = 0; i < str.length();){
        int c = getCountOfByte(str, i, n);
        m_g.drawString(str.substring(i, i+c), x, y);
        i += c;
        y += m_f.getHeight();
        w -= m_f.getHeight();
        if (w < m_f.getHeight()) break;
      }
    }
  }
  
  int getCountOfByte (String str, int sc, int nb){
    int r = 0;
    // Chars at or above 0x100 count as two units, and one that would fit only in the last unit is
    // left out. For example, nb 2 over "a" plus a wide char returns 1.
    for (int i = 0; sc < str.length() && i < nb; i++){
  		if(str.charAt(sc) >= 0x100 && ++i == nb) r--;
  		sc++;
  		r++; 
  	}
  	return r;
  }
  
  void setColor (int c){
  	// Builds an opaque colour, so any bits above 24 are ignored.
  	m_g.setColor(Color.rgb((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF));
  }
  
  void setFont (DJFont f){
  	m_f = f;
  	m_g.setFont(f);
  	// The ascent is cached here for drawString and drawStringEx.
  	m_iAscent = f.getAscent();
  }
  
  void setPixel (int x, int y){
  	m_g.setPixel(x, y);
  }

  void setPixel (int x, int y, int color){
    setColor(color);
  	setPixel(x, y);
  }

}
