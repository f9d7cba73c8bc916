/*
 * Keeps a stack of views by copying the array on each change. push appends a view and makes it
 * current, and pop drops the top and makes the new top current.
 */
package home.stk5k7;

import android.view.View;

class TUScreen {

	static View s_vCurrent;
	static View[] s_vStack = new View[0];
	static boolean s_bClose;
 	
	static void popCurrent (){
	  // Needs at least two entries, otherwise the array size or the index goes negative.
	  int len = s_vStack.length - 1;
	  View[] n = new View[len];
	  for (int i = len - 1; i >= 0; i--){
	    n[i] = s_vStack[i];
	  }
	  s_vStack = n;
	  setCurrent(s_vStack[len - 1]);
	}
	
	static void pushCurrent (View v){
	  int len = s_vStack.length;
	  View[] n = new View[len + 1];
	  for (int i = len - 1; i >= 0; i--){
	    n[i] = s_vStack[i];
	  }
	  n[len] = v;
	  s_vStack = n;
	  setCurrent (v);
	}
	
	static void setCurrent (View v){
 		s_vCurrent = v;		
	}
 
}
