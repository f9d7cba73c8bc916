/*
 * Draws a bevelled button: dark base, lighter top and left edges, darker bottom and right edges,
 * and a light face. The title goes top-left in font ft, and the label goes lower in font fl.
 */
package home.stk5k7;

class TUBtn {
  int m_height;
  String m_label;
  String m_title;
  int    m_width;
	int m_x;
	int m_y;
  void draw (TUGrph tg, DJFont fl, DJFont ft){
    tg.fillRect(m_x, m_y, m_width, m_height, 0x666633);
    int x2 = m_x + m_width - 1;
    int y2 = m_y + m_height - 1;
    tg.drawLineColor(m_x+1, m_y, x2-1, m_y, 0xccccaa);
    tg.drawLineColor(m_x, m_y+1, m_x, y2-1, 0xbbbb99);
    tg.drawLineColor(x2, m_y+1, x2, y2-1, 0x888866);
    tg.drawLineColor(m_x+1, y2, x2-1, y2, 0x777755);
    // The face leaves a one-pixel border so the edge lines stay visible.
    tg.fillRect(m_x + 1, m_y + 1, m_width - 2, m_height - 2, 0xffffee);
    tg.setFont(ft); tg.drawString(m_title, m_x + 1, m_y + 1, 0xff);
    tg.setFont(fl); tg.drawString(m_label, m_x + 3, m_y + m_height * 2 / 5 - 1, 0);
  }
}
