/*
 * Abstract Frame subclass that only passes its Android Context up to Frame.
 */
package home.stk5k7;

import android.content.Context;

abstract class DJCanvas extends Frame
{
  DJCanvas(Context context) {
    super(context);
  }
}
