/*
 * Holds a static pool of buttons that init must create before any other call. Each setter writes
 * one field on num consecutive buttons from idx, and setX advances the value by dx per button.
 */
package home.stk5k7;

class TUBtnMgr {
  static TUBtn[] s_o;
  static void init (int num){
    s_o = new TUBtn[num];
    while (--num >= 0) s_o[num] = new TUBtn();
  }
  static void draw (TUGrph tg, DJFont fl, DJFont ft){
    // Drawing from the last index down paints lower indices on top.
    for (int i = s_o.length - 1; i >= 0; i--){
      s_o[i].draw(tg, fl, ft);
    }
  }
  static void setHeight (int idx, int value, int num){
    while (--num >= 0){
      s_o[idx++].m_height = value;
    }
  }
  static void setString (int idx, String title, String label){
      s_o[idx].m_title = title;
      s_o[idx].m_label = label;
  }
  static void setWidth (int idx, int value, int num){
    while (--num >= 0){
      s_o[idx++].m_width = value;
    }
  }
  static void setX (int idx, int value, int num, int dx){
    while (--num >= 0){
      s_o[idx++].m_x = value;
      value += dx;
    }
  }
  static void setY (int idx, int value, int num){
    while (--num >= 0){
      s_o[idx++].m_y = value;
    }
  }
  
}
