/*
 * Base activity that holds a static current-app reference and copies window height and width into
 * TUBase's static fields.
 */
package home.stk5k7;

import android.app.Activity;

abstract class IApplication extends Activity {

	static int LAUNCH_BROWSER = 1;

	static IApplication getCurrentApp() {
		return s_o;
	}
	void launch(int dest, String[] args) {
	}
	static void _wm_size(int h, int w) {
		TUBase.s_iHeight = h;
		TUBase.s_iWidth = w;
	}
	static IApplication s_o;
}
