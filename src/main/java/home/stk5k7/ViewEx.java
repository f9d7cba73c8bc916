/*
 * Abstract Android view that receives the activity's forwarded mouse-style input and timer calls;
 * each subclass implements every handler.
 */
package home.stk5k7;

import android.content.Context;
import android.view.View;

abstract class ViewEx extends View
{
	boolean m_bWaitingPaint;

	abstract void wm_LButtonDown();
	abstract void wm_MouseMove();
	abstract void wm_MouseWheelDown();
	abstract void wm_MouseWheelUp();
	abstract void wm_RButtonDown();
	abstract int wm_timer();
	ViewEx( Context context )
	{
		super( context );
	}
}
