/*
 * ListView subclass that only adds two plain integer fields, m_state and m_pos.
 */
package home.stk5k7;

import android.content.Context;
import android.widget.ListView;

class ListViewEx extends ListView {
	ListViewEx(Context context) {
		super(context);
	}
	
	int m_state;
	
	int m_pos;
}
