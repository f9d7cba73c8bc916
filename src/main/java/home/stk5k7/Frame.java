/*
 * Abstract ViewEx base holding soft-key id constants and static screen size fields shared by every
 * subclass.
 */
package home.stk5k7;

import android.content.Context;

abstract class Frame extends ViewEx {
	public static final int SOFT_KEY_1 = 0, SOFT_KEY_2 = 1;
	static int m_iSizeX, m_iSizeY;

	Frame(Context context) {
		super(context);
	}

	static void setSoftLabel(int key, String label) {
	}
}
