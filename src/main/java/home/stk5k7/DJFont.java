/*
 * Wraps an anti-aliased monospace Paint at the given text size; getHeight returns that size and
 * getAscent returns the Paint's ascent negated to a positive value.
 */
package home.stk5k7;

import android.graphics.Paint;
import android.graphics.Typeface;

class DJFont
{
  Paint m_p;
  int m_iSize;

  DJFont(int iSize)
  {
    m_iSize = iSize;
    m_p = new Paint(Paint.ANTI_ALIAS_FLAG);
    m_p.setTextSize(iSize);
    m_p.setTypeface(Typeface.MONOSPACE);
  }

  public int getAscent()
  {
    return (int)(-m_p.ascent());
  }

  public int getHeight()
  {
    return m_iSize;
  }
}
