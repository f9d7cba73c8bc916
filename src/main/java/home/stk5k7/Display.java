/*
 * Makes a Frame the current screen by storing it in TUScreen.s_vCurrent.
 */
package home.stk5k7;

class Display
{
  static void setCurrent(Frame s)
  {
    TUScreen.s_vCurrent = s;
  }
}
