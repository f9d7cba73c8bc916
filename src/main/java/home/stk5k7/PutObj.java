/*
 * Placed objects kept as parallel arrays of id, z, y, x and angle, with y and x stored relative to
 * the base set by init. add appends to every array, and getRY/getRX add the base back; e.g. base
 * 100 with ry 130 stores 30. Offsets are narrowed to short, so they must fit that range.
 */
package home.stk5k7;

// 配置したオブジェクトの一覧. y,xは基準位置からの相対値で持つ
class PutObj {
	
	short  m_id[];
	short  m_z[];
	short  m_y[];
	short  m_x[];
	float  m_a[];
	
	void    add(int id, int rz, int ry, int rx, float a) {
		m_id = TUJLib.arrayadd(m_id, (short)id      );
		m_z  = TUJLib.arrayadd(m_z , (short)rz      );
		m_y  = TUJLib.arrayadd(m_y , (short)(ry-m_bry));
		m_x  = TUJLib.arrayadd(m_x , (short)(rx-m_brx));
		m_a  = TUJLib.arrayadd(m_a , a      );
		clearDL();
	}

	int   getRZ(int n) { return  m_z[n]; }
	int   getRY(int n) { return (m_y[n] + m_bry); }
	int   getRX(int n) { return (m_x[n] + m_brx); }
	
	int size() { return m_id.length; }
	
	boolean isRYX(int ry, int rx) { return ry == m_bry && rx == m_brx; }
	
	void delDL() {
	}

	void clearDL() {
	}

	PutObj() { init(); }
	void init() { init(-1, -1); }
	int m_bry, m_brx;	// 読み込み位置

	void init(int ry, int rx) {
		m_bry = ry;
		m_brx = rx;
		m_id = new short[0];
		m_z = null;
		m_y = null;
		m_x = null;
		m_a = null;

		clearDL();
	}

    void glGenNew() { }
}
