/*
 * Wraps an Android Canvas with a current color and font: each shape call builds a new Paint from
 * m_iColor, while drawString recolors and draws with the font's own Paint.
 */
package home.stk5k7;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class Graphics {
	int m_iColor;
	Canvas m_c;
	DJFont m_font;

	Graphics(Canvas c) {
		this.m_c = c;
		m_font = new DJFont(16);
	}

	void setColor(int c) {
		this.m_iColor = c;
	}

	void setFont(DJFont f) {
		m_font = f;
	}

	void setPixel(int x, int y) {
		Paint p = new Paint();
		p.setColor(m_iColor);
		m_c.drawPoint(x, y, p);
	}

	void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints < 2) return;
	    float[] pts = new float[(nPoints - 1) * 4];
	    for (int i = nPoints - 2; i >= 0; i--) {
	        pts[i * 4 + 0] = xPoints[i];
	        pts[i * 4 + 1] = yPoints[i];
	        pts[i * 4 + 2] = xPoints[i + 1];
	        pts[i * 4 + 3] = yPoints[i + 1];
	    }
		Paint p = new Paint();
		p.setColor(m_iColor);
		// Canvas.drawLines reads the array as x0,y0,x1,y1 per segment, so each point but the ends
		// is written twice to join the segments.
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
		// STROKE draws only the outline, unlike fillRect's default fill; w and h are turned into
		// right and bottom edges.
		p.setStyle(Paint.Style.STROKE);
		m_c.drawRect(x, y, x + w, y + h, p);
	}

	void drawString(String str, int x, int y) {
		// The color is set on the font's shared Paint, so it stays on that DJFont after the call;
		// y is the text baseline.
		m_font.m_p.setColor(m_iColor);
		m_c.drawText(str, x, y, m_font.m_p);
	}

	void fillRect(int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setColor(m_iColor);
		m_c.drawRect(x, y, x + w, y + h, p);
	}

	void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Fewer than three points draw nothing; close() joins the last point back to the first.
		if (nPoints < 3) return;
		Path path = new Path();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++) {
			path.lineTo(xPoints[i], yPoints[i]);
		}
		path.close();
		Paint p = new Paint();
		p.setColor(m_iColor);
		m_c.drawPath(path, p);
	}

	void lock() {

	}

	void unlock(boolean force) {

	}
}
