package home.stk5k7;

import android.graphics.Canvas;
import android.graphics.Paint;

class Graphics {
	int m_iColor;
	Canvas m_c;
	DJFont m_font;

	Graphics(Canvas c) {
		this.m_c = c;
		// Starts with a 16-size font until setFont replaces it.
		m_font = new DJFont(16);
	}

	void setColor(int c) {
		this.m_iColor = c;
	}

	void setFont(DJFont f) {
		m_font = f;
	}

	void setPixel(int x, int y) {

	}

	void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
	    float[] pts = new float[xPoints.length * 2];
	    for (int i = xPoints.length-1; i >= 0; i--) {
	        pts[i * 2 + 0] = xPoints[i];
	        pts[i * 2 + 1] = yPoints[i];
	    }
		Paint p = new Paint();
		p.setColor(m_iColor);
		// Canvas.drawLines reads the array as x0,y0,x1,y1 per segment.
		m_c.drawLines(pts, p);
	}

	void drawLine(int x1, int y1, int x2, int y2) {
		Paint p = new Paint();
		p.setColor(m_iColor);
		m_c.drawLine(x1, y1, x2, y2, p);
	}

	void drawRect(int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setColor(m_iColor);
		// STROKE draws only the outline. fillRect keeps the default fill style.
		p.setStyle(Paint.Style.STROKE);
		m_c.drawRect(x, y, x + w, y + h, p);
	}

	void drawString(String str, int x, int y) {
		// This changes the color on the shared font's Paint, so it persists for other users of
		// that font.
		m_font.m_p.setColor(m_iColor);
		// Canvas.drawText treats y as the text baseline.
		m_c.drawText(str, x, y, m_font.m_p);
	}

	void fillRect(int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setColor(m_iColor);
		m_c.drawRect(x, y, x + w, y + h, p);
	}

	void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {

	}

	void lock() {

	}

	void unlock(boolean force) {

	}
}
