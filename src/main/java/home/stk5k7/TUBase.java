/*
 * Static fields for the screen size and for the mouse position and buttons.
 */
package home.stk5k7;

class TUBase {

	static int s_iHeight;
	static int s_iWidth;
	static int m_iMouseX;
	static int m_iMouseY;
	static int m_iMouseL;
 
	static int m_iMouseM;
	static int m_iMouseR;
  
}
