/*
 * Stores buildings in a static slot array where null marks a free slot, with parallel id and owner
 * arrays. Adding a building registers an owned one with Property, and removing a building
 * unregisters it. nextHouse and nextOffice share one round-robin cursor. The getAry_ and setAry_
 * methods split the objects into per-field arrays and build them back.
 */
package home.stk5k7;

import java.util.Vector;

class Building extends BaseBuild {
	static int m_ni;
	static Building[] obj;
	static int[] m_id;
	static byte[] m_owner;

	/**
	 * Reuses the lowest free slot or grows the table by one. Only a non-negative owner registers
	 * the slot with Property.
	 */
	static int add(int my, int mx, int typ, int id, int own) {
		int bi = 0;
		while (bi < size() && isValid(bi)) {
			bi++;
		}
		if (bi == size()) {
			resize(bi + 1);
		}
		add_main(my, mx, typ, id, own, bi);
		if (own >= 0) {
			Property.add(bi);
		}
		return bi;
	}

	static void add_main(int my, int mx, int typ, int id, int own, int bi) {
		obj[bi] = new Building(my, mx, typ, Map.getRoadAngle(my, mx) / 3);
		m_id[bi] = id;
		m_owner[bi] = (byte) own;
	}

	static void clearDL() {

	}

	static int count() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i)) {
				r++;
			}
		}
		return r;
	}

	byte m_type;
	byte m_an3;
	short m_my;
	short m_mx;

	Building() {

	}

	Building(int my, int mx, int type, int an3) {
		// Evicts the building that searchIndex_myx finds at this cell before taking its place.
		remove(my, mx);
		m_my = (short) my;
		m_mx = (short) mx;
		m_type = (byte) type;
		m_an3 = (byte) an3;
	}

	@Override
	double getAngle() {
		// PI/60 is 3 degrees per unit, so an m_an3 of 30 gives PI/2.
		return m_an3 * Math.PI / 60;
	}

	@Override
	int getRCY() {
		return getRY();
	}

	@Override
	int getRCX() {
		return getRX();
	}

	int getRY() {
		return m_my * Sub.m_iMS + Sub.m_iMS / 2;
	}

	int getRX() {
		return m_mx * Sub.m_iMS + Sub.m_iMS / 2;
	}

	/**
	 * The window covers cells [my, my+mY) by [mx, mx+mX). Slots are scanned from the top down, so
	 * the vector lists higher slots first.
	 */
	static Vector<Building> getList(int y, int x, int ly, int lx, int[] ex, int typ) {
		int my = y / Map.m_ms;
		int mx = x / Map.m_ms;
		int mY = ly / Map.m_ms;
		int mX = lx / Map.m_ms;
		Vector<Building> v = new Vector<Building>();
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i)) {
				Building o = obj[i];
				if ((my <= o.m_my) && (mx <= o.m_mx) && (o.m_my < my + mY)
						&& (o.m_mx < mx + mX) && (o.m_type == typ)
						&& (TUJLib.searchIndex2(ex, o.m_my, o.m_mx) < 0)) {
					v.addElement(o);
				}
			}
		}
		return v;
	}

	static Vector<Building> getListBYX(int by, int bx, int bs, int[] ex, int typ) {
		return getList(bs * by, bs * bx, bs, bs, ex, typ);
	}

	static int getType(int my, int mx) {
		int id = searchIndex_myx(my, mx);
		return id < 0 ? -1 : obj[id].m_type;
	}

	static void init() {
		obj = new Building[0];
	}

	static void init_ary() {

	}

	/**
	 * True for map type 2 whatever building stands there; otherwise true only when a building at
	 * that cell has an owner of 0 or more.
	 */
	static boolean isOwner(int my, int mx) {
		int typ = Map.getTyp(my, mx);
		int id = searchIndex_myx(my, mx);
		return (typ == 2) || (id >= 0 ? m_owner[id] >= 0 : false);
	}

	/**
	 * Advances the shared cursor m_ni before each check, wrapping it to 0, and tests at most
	 * size() slots. With m_ni at 0 and three slots it checks 1, 2, then 0, and it returns -1 when
	 * none match.
	 */
	static int nextHouse() {
		for (int i = size(); i > 0; i--) {
			if (m_ni < 0 || ++m_ni >= size()) {
				m_ni = 0;
			}
			if (isValid(m_ni) && Map.isHouse(obj[m_ni].m_type)) {
				return m_ni;
			}
		}
		return -1;
	}

	static int nextOffice() {
		for (int i = size(); i > 0; i--) {
			if (m_ni < 0 || ++m_ni >= size()) {
				m_ni = 0;
			}
			if (isValid(m_ni) && Map.isOffice(obj[m_ni].m_type)) {
				return m_ni;
			}
		}
		return -1;
	}

	static boolean isValid(int id) {
		return (id >= 0 && size() > id) ? obj[id] != null : false;
	}

	static void remove(int id) {
		if (isValid(id)) {
			obj[id] = null;
			Property.remove_bi(id);
		}
	}

	static void remove(int my, int mx) {
		remove(Building.searchIndex_myx(my, mx));
	}

	/**
	 * Only owners referenced by valid Property entries are set to 0; every other entry keeps its
	 * value. The shared cursor restarts at 0.
	 */
	static void renewOwner() {
		if (m_owner == null || m_owner.length < size()) {
			m_owner = TUJLib.arrayresize(m_owner, size(), (byte) -1);
		}
		for (int pi = Property.size() - 1; pi >= 0; pi--) {
			if (Property.isValid(pi)) {
				m_owner[Property.m_bi[pi]] = 0;
			}
		}
		m_ni = 0;
	}

	static  void resize(int len) {
		Building[] nobj = new Building[len];
		if (len > 0 && obj != null) {
			System.arraycopy(obj, 0, nobj, 0,
					obj.length < len ? obj.length : len);
		}
		obj = nobj;
		m_id = TUJLib.arrayresize(m_id, len);
		m_owner = TUJLib.arrayresize(m_owner, len, (byte) -1);
	}

	static int searchIndex_myx(int my, int mx) {
		for (int i = 0; i < size(); i++) {
			if (isValid(i) && (obj[i].m_my == my) && (obj[i].m_mx == mx)) {
				return i;
			}
		}
		return -1;
	}

	static int size() {
		return obj.length;
	}

	/**
	 * Reads every slot without a null check, so every slot must be filled, as it is after setAry
	 * or getAry_type.
	 */
	static short[] getAry_my() {
		short[] r = new short[obj.length];
		for (int i = 0; i < obj.length; i++) {
			r[i] = obj[i].m_my;
		}
		return r;
	}

	static short[] getAry_mx() {
		short[] r = new short[obj.length];
		for (int i = 0; i < obj.length; i++) {
			r[i] = obj[i].m_mx;
		}
		return r;
	}

	static byte[] getAry_type() {
		int n = obj.length;
		byte[] r = new byte[n];
		for (int i = n - 1; i >= 0; i--) {
			// A free slot gets a default Building of type 0, which counts as valid from then on.
			if (obj[i] == null) {
				obj[i] = new Building();
			}
			r[i] = obj[i].m_type;
		}
		return r;
	}

	static byte[] getAry_an3() {
		byte[] r = new byte[obj.length];
		for (int i = 0; i < obj.length; i++) {
			r[i] = obj[i].m_an3;
		}
		return r;
	}

	/**
	 * Fills every slot so that the setAry_ methods can write fields next; their arrays must not be
	 * longer than ln.
	 */
	static void setAry(int ln) {
		resize(ln);
		for (int i = 0; i < ln; i++) {
			obj[i] = new Building();
		}
	}

	static void setAry_my(short[] a) {
		for (int i = 0; i < a.length; i++) {
			obj[i].m_my = a[i];
		}
	}

	static void setAry_mx(short[] a) {
		for (int i = 0; i < a.length; i++) {
			obj[i].m_mx = a[i];
		}
	}

	static void setAry_type(byte[] a) {
		for (int i = 0; i < a.length; i++) {
			obj[i].m_type = a[i];
		}
	}

	static void setAry_an3(byte[] a) {
		for (int i = 0; i < a.length; i++) {
			obj[i].m_an3 = a[i];
		}
	}
}
