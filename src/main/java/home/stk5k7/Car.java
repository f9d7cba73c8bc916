/*
 * Simulates cars in the static obj array, where a negative m_swDI marks a free slot. Each car
 * moves over the segment from (m_fy, m_fx) to (m_ty, m_tx) with m_RP distance left; advance lowers
 * m_RP every tick and, each time it goes negative, picks the next point from Crossing or Map
 * toward route targets that Destination resolves from m_swDI, m_sbDTI and m_sbTRI. Cars that leave
 * the map or road are removed by delDestination, which also deletes their destination once no
 * other car uses it. init must run before any other static method, since size reads obj.length.
 */
package home.stk5k7;

class Car {
	static Car[] obj;
	/**
	 * Speed factor: each tick removes 40 * m_timesc from m_RP.
	 */
	static int m_timesc;
	int m_fy, m_fx, m_ty, m_tx;/*この間を移動中*/
	long m_RP;/*m_ty,m_txまでの残り距離*/
	short m_swNP;
	/**
	 * A negative value holds the car still; advance adds each tick count to it until it reaches
	 * zero.
	 */
	int m_SP;
	byte m_sbTRI;
	short m_swDI;
	byte m_sbDTI;

	Car() {
	}
	/**
	 * Places the car across its first route's from cell, 50 units behind to 50 units ahead along
	 * that route's signs, with m_RP half the segment so it starts midway.
	 */
	Car(int di, int sp, int np) {
		int ri;

		m_swDI = (short)di;
		m_sbDTI = m_sbTRI = 0;
		ri = getRouteIndex();
		m_fy = Map.m_ms * Route.getFY(ri) + 50 - 50 * Route.getVYS(ri);
		m_fx = Map.m_ms * Route.getFX(ri) + 50 - 50 * Route.getVXS(ri);
		m_ty = Map.m_ms * Route.getFY(ri) + 50 + 50 * Route.getVYS(ri);
		m_tx = Map.m_ms * Route.getFX(ri) + 50 + 50 * Route.getVXS(ri);
		m_SP = sp;
		m_RP = getLength_um() / 2L;

	}
	/**
	 * Reuses the lowest free slot or grows the array by one, with no upper limit.
	 */
	static int add(int di, int sp, int np) {
		int index;

		index = 0;
		while (index < size() && obj[index].isValid()) {
			index++;
		}
		if (index == size()) {
				resize(index + 1);
		}
		obj[index] = new Car(di, sp, np);
		return index;
	}
	/**
	 * Returns the indices of cars that ran out of transfers during this call; those cars stay
	 * valid with m_RP 0.
	 */
	static int[] advance(int timerCount) {
		int i, timerCountA;
		int[] yxa;
		int car_tripList[] = null;

		car_tripList = new int[]{};

		for (i = 0; i < size(); i++) {
			if (!obj[i].isValid()) {
				continue;
			}
			timerCountA = timerCount;
			// With m_SP -5 and timerCount 8 it becomes 3, so the car moves for only the 3 ticks
			// left after unlocking.
			if (obj[i].m_SP < 0) {/*ﾛｯｸ*/
				obj[i].m_SP += timerCount;
				if (obj[i].m_SP < 0) {/*ﾛｯｸ中*/
					continue;
				}
				timerCountA = obj[i].m_SP;
			}
			obj[i].m_RP -= 40L * m_timesc * timerCountA;/*進行させる*/
			// Each pass moves the car onto one more segment and carries over the leftover
			// distance: m_RP -30 with a new length of 100 leaves 70.
			while (obj[i].m_RP < 0){
				int my, mx;
			
				my = obj[i].getMY();
				mx = obj[i].getMX();
				if (my < 0 || my >= Map.m_my || mx < 0 || mx >= Map.m_mx) {
					obj[i].delDestination();
					break;
				} else if (!Map.isRoad(my, mx)) {/*道路からおちてる*/
					obj[i].delDestination();
					break;
				}
				// Transfer types 3 and 5 steer through Crossing; a null step means the target was
				// reached, so the route advances and the step is retried once before the car is
				// removed.
				if (obj[i].isToCrossing()) {/*交差点に行くなら*/
					int tyA;

					tyA = obj[i].getRouteTYXAddress();
					// A route address past the end of Route.m_sw removes the car.
					if (tyA >= Route.m_sw.length) {
						obj[i].delDestination();
						break;
					}
					yxa = Crossing.getRoadNextRYX(my, mx, Route.m_sw[tyA + 0], Route.m_sw[tyA + 1]);
					if (yxa == null) {
						obj[i].nextRoute();/*次の経路移動*/
						yxa = obj[i].getRouteTYX();
						if (yxa == null) {
							obj[i].delDestination();
							break;
						}
						yxa = Crossing.getRoadNextRYX(my, mx, yxa[0], yxa[1]);
						if (yxa == null) {
							/*全経路行ったのに到達してない*/
							{
								int di, dt, da, ti, ri;

								di = obj[i].m_swDI;
								for (dt = 0; dt < 8; dt++) {
									ti = Destination.getTI(di, i);
									if (ti < 0) {
										break;
									}
									for (da = 0; da < 16; da++) {
										ri = Transfer.getRI(ti, da);
										if (ri < 0) {
											break;
										}
									}
								}
							}

							obj[i].delDestination();
							break;
						}
					} else {
						if (Map.isRoadCross(my, mx)) {
							obj[i].delDestination();
							break;								
						}
					}
				} else {/*直進*/
					int len;
					
					// Distance in cells to the route target, summing the y and x gaps, or -1 when
					// there is no target.
					len = obj[i].getGoalLen();
					// At the target cell, a further route reruns the loop from the same spot;
					// otherwise the car is listed as finished.
					if (len == 0) {/*目標ﾚﾝｶﾞ*/
						if (obj[i].nextRoute()) {/*次の経路移動*/
						} else {
							car_tripList = TUJLib.arrayadd(car_tripList, i);
							obj[i].m_RP = 0;
							break;
						}
						continue;
					} else if (len == 1) {
						yxa = Map.getRoadRTYX(my, mx, Route.m_sw[obj[i].getRouteTYXAddress() + 0], Route.m_sw[obj[i].getRouteTYXAddress() + 1]);
						if (obj[i].m_ty == yxa[0] && obj[i].m_tx == yxa[1]) {
							obj[i].m_fy = my * Map.m_ms + 50;
							obj[i].m_fx = mx * Map.m_ms + 50;
							continue;
						}
					} else if (Map.isRoadCross(my, mx)) {
						obj[i].delDestination();
						break;								
					} else {
						yxa = Map.getRoadNextRYX(my, mx, obj[i].getD4());
					}
				}
				// A next point equal to the current target would leave the car in place, so it is
				// removed.
				if ((obj[i].m_ty == yxa[0] && obj[i].m_tx == yxa[1])) {/*目標ﾚﾝｶﾞを通過する*/
						obj[i].delDestination();
						break;
				}
				obj[i].m_fy = obj[i].m_ty;
				obj[i].m_fx = obj[i].m_tx;
				obj[i].m_ty = yxa[0];
				obj[i].m_tx = yxa[1];
				obj[i].m_RP += obj[i].getLength_um();
			}
		}
		return car_tripList;
	}
	static int count() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (obj[i].isValid()) {
				r++;
			}
		}
		return r;
	}
	void delDestination() {
		int di;
		
		// di is saved first because remove overwrites m_swDI with -1.
		di = m_swDI;
		remove();
		if (di >= 0) {/*目的地を使ってるかチェック*/
			for (int i = 0; i < size(); i++) {
				if (obj[i].isValid() && obj[i].m_swDI == di) {
					return;
				}
			}
			Destination.del(di);
		}
	}
	float getAngle() {
		return TUJLib.getAngle(getVY(), getVX());
	}
	int getAngleZ() {
		return 0;
	}
	/**
	 * Classifies the target's offset within the current cell: 0 when the x offset is 0, else 1
	 * when the y offset is 0, 2 when the x offset equals m_ms, else 3.
	 */
	int getD4() {
		int vxs, vys;
		{
			int vy, vx;

			vy = m_ty - getMY() * Map.m_ms;
			vx = m_tx - getMX() * Map.m_ms;
			vxs = vx == 0 ? 0 : vy == 0 ? 1 : vx == Map.m_ms ? 2 : 3;
		}
		return vxs;
	}
	int getDI() {
		return m_swDI;
	}
	static Car getObj(int carI) {
		if (isValid(carI)) {
			return obj[carI];
		} else {
			return null;
		}
	}
	/**
	 * Nudging the target one unit along the travel direction places a target on a cell edge in the
	 * cell being entered.
	 */
	int getMY() {
		return (m_ty + getVYS()) / Map.m_ms;
	}
	int getMX() {
		return (m_tx + getVXS()) / Map.m_ms;
	}
	int getVY() {
		return m_ty - m_fy;
	}
	int getVX() {
		return m_tx - m_fx;
	}
	int getVYS() {
		return TUJLib.getSign(getVY());
	}
	int getVXS() {
		return TUJLib.getSign(getVX());
	}
	/**
	 * Tries the next route of this transfer; if none, resets the route to 0 and moves to the next
	 * transfer, returning false when none remains, with m_sbDTI left advanced.
	 */
	boolean nextRoute() {
		m_sbTRI++;
		if (getRouteIndex() >= 0) {/*次の道に成功*/
		} else {/*次の目的地*/
			m_sbTRI = 0;
			m_sbDTI++;
			if (getTransferIndex() >= 0) {
			} else {
				return false;
			}
		}
		return true;
	}
	int getGoalLen() {
		int[] yx;
		int ry;
		int rx;

		yx = getRouteTYX();
		if (yx == null) {
			return -1;
		}
		ry = yx[0] - getMY();
		rx = yx[1] - getMX();
		return TUJLib.abs(ry) + TUJLib.abs(rx);
	}
	int[] getRouteTYX() {
		int p;
		int y, x;
		
		p = getRouteTYXAddress();
		if (!(p >= 0 && p < Route.m_sw.length)) {
			return null;
		}
		y = Route.m_sw[p + 0];
		x = Route.m_sw[p + 1];
		return new int[]{y, x};
	}
	int getRouteIndex() {
		return Destination.getRouteIndex(m_swDI, m_sbDTI, m_sbTRI);		
	}
	int getRouteTYXAddress() {
		return Destination.getRouteTYXAddress(m_swDI, m_sbDTI, m_sbTRI);		
	}
	int getTransferIndex() {
		return Destination.getTI(m_swDI, m_sbDTI);
	}
	int getTransferTyp() {
		return Destination.getTransferTyp(m_swDI, m_sbDTI);
	}
	long getLength_um() {
		return Sub.getLength_um(m_fy, m_fx, m_ty, m_tx);
	}
	/**
	 * m_RP equal to the full length puts the car at the from point and 0 at the to point; from 0
	 * to 100 with half remaining gives 50.
	 */
	int[] getRYX() {
		int[] yx;
		float t;
		
		yx = new int[]{m_ty, m_tx};/*RP==0*/
		t = m_RP / (float)getLength_um();
		yx[0] -= t * (m_ty - m_fy);
		yx[1] -= t * (m_tx - m_fx);
		return yx;
	}

	static void init() {
		resize(0);
	}

	boolean isToCrossing() {
		int dti;
		
		dti = getTransferTyp();
		return dti == 3 || dti == 5;
	}
		static boolean isUseDestination(int ti) {
			for (int i = size() - 1; i >= 0; i--) {
				if (obj[i].isValid() && obj[i].m_swDI == ti) {
					return true;
				}
			}
			return false;
		}
	boolean isValid() {
		return m_swDI >= 0;
	}
	static boolean isValid(int carI) {
		return carI >= 0 && carI < size() && obj[carI].isValid();
	}
	void remove() {
		m_swDI = -1;
	}
	/**
	 * Copies the smaller of the old and new lengths; added slots stay null until filled.
	 */
	static void resize(int size) {
		Car[] nobj;
		
		nobj = new Car[size];
		if (size > 0 && obj != null) {
			System.arraycopy(obj, 0, nobj, 0, size < obj.length ? size : obj.length);
		}
		obj = nobj;
	}
	/**
	 * Lists cars whose interpolated position lies in a square of half-width scope_pix around (ry,
	 * rx), highest index first.
	 */
	static int[] searchIndex(int ry, int rx, int scope_pix) {
		int i;
		int[] ri_List;
		int[] yx;
			
		ri_List = new int[]{};
		for (i = size() - 1; i >= 0; i--) {
			if (obj[i].isValid()) {
				yx = obj[i].getRYX();
				if (yx != null && yx[0] >= ry - scope_pix && yx[0] <= ry + scope_pix && yx[1] >= rx - scope_pix && yx[1] <= rx + scope_pix) {
					ri_List = TUJLib.arrayadd(ri_List, i);
				}	
			}
		}
		return ri_List;
	}
	static int size() {
		return obj.length;
	}

	/**
	 * Each getAry_ method exports one field from every slot, so no slot may be null.
	 */
	static short[] getAry_DI() {
		int i;
		short[] swa;

		swa = new short[obj.length];
		for (i = 0; i < obj.length; i++) {
			swa[i] = obj[i].m_swDI;
		}
		return swa;
	}
	static short[] getAry_NP() {
		int i;
		short[] swa;

		swa = new short[obj.length];
		for (i = 0; i < obj.length; i++) {
			swa[i] = obj[i].m_swNP;
		}
		return swa;
	}
	static int[] getAry_SP() {
		int i;
		int[] sa;

		sa = new int[obj.length];
		for (i = 0; i < obj.length; i++) {
			sa[i] = obj[i].m_SP;
		}
		return sa;
	}
	static byte[] getAry_DTI() {
		int i;
		byte[] sba;

		sba = new byte[obj.length];
		for (i = 0; i < obj.length; i++) {
			sba[i] = obj[i].m_sbDTI;
		}
		return sba;
	}
	static byte[] getAry_TRI() {
		int i;
		byte[] sba;

		sba = new byte[obj.length];
		for (i = 0; i < obj.length; i++) {
			sba[i] = obj[i].m_sbTRI;
		}
		return sba;
	}
	static int[] getAry_fy() {
		int i;
		int[] iaList;

		iaList = new int[obj.length];
		for (i = 0; i < obj.length; i++) {
			iaList[i] = obj[i].m_fy;
		}
		return iaList;
	}
	static int[] getAry_fx() {
		int i;
		int[] iaList;

		iaList = new int[obj.length];
		for (i = 0; i < obj.length; i++) {
			iaList[i] = obj[i].m_fx;
		}
		return iaList;
	}
	static int[] getAry_ty() {
		int i;
		int[] iaList;

		iaList = new int[obj.length];
		for (i = 0; i < obj.length; i++) {
			iaList[i] = obj[i].m_ty;
		}
		return iaList;
	}
	static int[] getAry_tx() {
		int i;
		int[] iaList;

		iaList = new int[obj.length];
		for (i = 0; i < obj.length; i++) {
			iaList[i] = obj[i].m_tx;
		}
		return iaList;
	}
	static long[] getAry_RP() {
		int i;
		long[] llaList;

		llaList = new long[obj.length];
		for (i = 0; i < obj.length; i++) {
			llaList[i] = obj[i].m_RP;
		}
		return llaList;
	}
	
	/**
	 * Fills every slot with a blank car whose m_swDI of 0 counts as valid; call it before the
	 * setAry_ methods, which write into these objects for the length of the given array.
	 */
	static void setAry(int sz) {
		int i;
		
		resize(sz);
		for (i = 0; i < sz;i++) {
			obj[i] = new Car();
		}
	}

	static void setAry_DI(short swa[]) {
		int i;

		for (i = 0; i < swa.length; i++) {
			obj[i].m_swDI = swa[i];
		}
	}
	static void setAry_NP(short swa[]) {
		int i;

		for (i = 0; i < swa.length; i++) {
			obj[i].m_swNP = swa[i];
		}
	}
	static void setAry_SP(int ia[]) {
		int i;
		
		for (i = 0; i < ia.length; i++) {
			obj[i].m_SP = ia[i];
		}
	}
	static void setAry_DTI(byte saba[]) {
		int i;
		
		for (i = 0; i < saba.length; i++) {
			obj[i].m_sbDTI = saba[i];
		}
	}
	static void setAry_TRI(byte saba[]) {
		int i;
		
		for (i = 0; i < saba.length; i++) {
			obj[i].m_sbTRI = saba[i];
		}
	}
	static void setAry_fy(int ia[]) {
		int i;

		for (i = 0; i < ia.length; i++) {
			obj[i].m_fy = ia[i];
		}
	}
	static void setAry_fx(int ia[]) {
		int i;

		for (i = 0; i < ia.length; i++) {
			obj[i].m_fx = ia[i];
		}
	}
	static void setAry_ty(int ia[]) {
		int i;

		for (i = 0; i < ia.length; i++) {
			obj[i].m_ty = ia[i];
		}
	}
	static void setAry_tx(int ia[]) {
		int i;

		for (i = 0; i < ia.length; i++) {
			obj[i].m_tx = ia[i];
		}
	}
	static void setAry_RP(long lla[]) {
		int i;
	
		for (i = 0; i < lla.length; i++) {
			obj[i].m_RP = lla[i];
		}
	}
}
