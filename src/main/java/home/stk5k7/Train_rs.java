/*
 * Keeps rolling stock in parallel static arrays indexed by car slot, with two entries per car in
 * most arrays, one for each end. add builds a linked chain of cars and setTrain places it on one
 * rail. advance lowers the end positions and moves ends that pass 0 onto other rails, rewriting
 * the train's Heisoku block claims when any end changed rail. renewRZYX fills the cached
 * coordinates that setAS4R turns into car outlines, and searchIndex_myx/syx query those outlines.
 */
package home.stk5k7;

class Train_rs {
	/**
	 * Two shorts per car: [car*2] is the car ahead (-1 for the head, -2 for a free slot) and
	 * [car*2+1] is the car behind (-1 for the tail). size() is half its length, so it must be
	 * allocated before any call.
	 */
	static short[] m_ac;
	/**
	 * Per car end (car*2 for end 0, car*2+1 for end 1): m_ari holds a rail id in the low 30 bits
	 * with bit 30 as a direction flag, and m_arp holds the position on that rail in units where
	 * 103680 make 1 cm.
	 */
	static int[] m_ari, m_arp;
	static short[] m_gym;
	/**
	 * m_az/m_ay/m_ax cache each end's coordinates as last written by renewRZYX_rs; m_as4 holds
	 * eight ints per car, four y,x outline corners, set to -1 when erased.
	 */
	static int[] m_az, m_ay, m_ax, m_as4;
	//-----------------------------------
	static short add(final int rc, final int fr, final int gym) {// 追加して識別index(zi)を返す
		// Takes the first free slot, or grows the arrays by one slot if there is none. The slot is
		// marked used before the recursive call, so each of the rc cars gets its own slot. Each
		// car links to fr ahead and to the slot returned for the car behind. Returns the first
		// car's slot.
		int r;
		for (r = 0; r < size() && isValid(r); r++) {}// 欠満
		if (r == size())resize(r + 1);
		m_ac[r * 2] = (short) fr;
		m_gym[r] = (short) gym;
		int i = rc - 1;
		if (i > 0) {
			final short rr = add(i, r, gym);
			m_ac[r * 2 + 1] = rr;
		} else m_ac[r * 2 + 1] = -1;
		return (short) r;
	}

	/**
	 * Moves the train by l, walking from the tail re through front links and lowering every end
	 * position, then repeats advance_main until no end changes rail. If any end changed rail, the
	 * train's claims are cleared and written again from the head. Returns true when the head's
	 * front end is at or below 0; a negative l moves the train backward, which reverse uses.
	 */
	static boolean advance(final int l, final int ti, final int re, final int len) {
		for (int i = re; i != -1; i = m_ac[i * 2]) {
			final int a = i * 2;
			m_arp[a + 0] -= l;// 列車位置計算
			m_arp[a + 1] -= l;
		}
		boolean bh = false, bm;
		do {
			bm = advance_main(re, len);
			bh |= bm;
		} while (bm);// 線路尽きているなら再計算
		boolean r;
		final int st = getSI(re);
		if (bh) {// 平列更新
			Heisoku.delTrain(ti);
			setHeisoku(ti, st, true);
		}
		r = getRailPos(st, 0) <= 0;
		return r;
	}

	/**
	 * Moves ends at or below 0 onto another rail and returns whether any moved. With no branch, a
	 * rear end moves to the connecting rail and adds that rail's length, which keeps the
	 * overshoot. With a branch it is put len-2 cm from its own front end. A front end is set to
	 * the rear-end position of the car ahead plus 207360 units (2 cm), the gap setTrain leaves.
	 */
	static boolean advance_main(final int re, final int len) {
		boolean r = false;
		boolean c;
		do {
			c = false;
			for (int i = re; i != -1; i = m_ac[i * 2]) {// 後部列車
				final int a = i * 2;
				if (m_arp[a + 1] <= 0) {// 末尾位置下回
					r = true;
					// Toggling bit 30 looks the rail up from its other direction before getConnect
					// is asked.
					final int ri = m_ari[a + 1] ^ 0b01 << 30;
					if (Rail.getConnect(ri, 1) < 0) {// 分岐無なら逆向
						m_ari[a + 1] = Rail.getConnect(ri, 0) ^ 0b01 << 30;
						m_arp[a + 1] += Rail.length_um(m_ari[a + 1] & 0x3fff_ffff);
					} else {
						m_ari[a + 1] = m_ari[a];
						m_arp[a + 1] = m_arp[a] + (len - 2) * 103680;
					}
					c |= m_arp[a + 1] < 0 && !r;
				}
				if (m_arp[a] <= 0) {// 先端位置下回
					// The head is the last car visited, so this break only ends the pass; the
					// caller handles the head's front end.
					if (m_ac[i * 2] == -1)break;// 最前部は終端待
					r = true;
					final int b = m_ac[a] * 2 + 1;// 先端線路(つながり先)
					m_ari[a] = m_ari[b];
					m_arp[a] = m_arp[b] + 2 * 1_440 * 72;
					c |= m_arp[a] < 0 && !r;
				}
			}
		} while (c);// 複 繰
		return r;
	}

	static int count() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i))r++;
		}
		return r;
	}

	/**
	 * Lists slots from st to the tail in link order in a 99-entry buffer, then trims it to the
	 * count; a chain 4→7→2 gives {4,7,2}.
	 */
	static int[] getAllRS(int st) {
		final int[] r = new int[99];
		int rc = 0;
		for (;;) {
			rc++;
			r[rc - 1] = st;
			st = m_ac[st * 2 + 1];
			if (st == -1)break;
		}
		return TUJLib.arrayresize(r, rc);
	}

	/**
	 * When both ends of car n hold the same rail word, the heading is the rail's own angle, looked
	 * up with the direction bit toggled. Otherwise it is the angle of the vector between the two
	 * end positions.
	 */
	static int getAngleYX360(final int st, final int n) {
		final int i = getIndex(st, n * 2);
		return m_ari[i] == m_ari[i + 1]
				? Rail.getAngleYX360(m_ari[i] ^ 0b01 << 30)
				: TUJLib.getAngleYX360(getVectorYX(st, n));
	}

	static float getAngleYX360f(int st, int n) {
		int i = getIndex(st, n * 2);
		return m_ari[i] == m_ari[i + 1]
				? Rail.getAngleYX360f((m_ari[i] ^ 0b01 << 30))
				: TUJLib.getAngleYX360f(getVectorYXf(st, n));
	}

	/**
	 * Tilt is the rail angle when both ends share a rail word; otherwise it is the arcsine of the
	 * ends' live height difference divided by 200.
	 */
	static float getAngleZ(int st, int n) {
		int i = getRSIndex(st, n);
		return m_ari[i * 2] == m_ari[i * 2 + 1]
				? Rail.getAngleZ((m_ari[i * 2] ^ 0b01 << 30))
				: FastMath.asin((getRZf(i * 2) - getRZf(i * 2 + 1)) / 200f);
	}

	/**
	 * p numbers ends along the train: car p/2, end p&1, so p=5 is end 1 of the third car.
	 */
	static int getIndex(int st, final int p) {
		st = getRSIndex(st, p / 2);
		return st == -1 ? -1 : st * 2 + (p & 1);
	}

	static int getRailMaxSP_km(final int n) {
		return Rail.getMaxSP_km(getRI(n, 0));
	}

	/**
	 * Centres average the cached end values with truncating integer division; the f variants
	 * recompute from the rails instead.
	 */
	static int getRCZ(int st, final int n) {
		st = getRSIndex(st, n);
		return (m_az[st * 2] + m_az[st * 2 + 1]) / 2;
	}

	static float getRCZf(final int st, final int n) {
		return getRCZf(getRSIndex(st, n));
	}

	static float getRCZf(final int rs) {
		return (getRZf(rs, 0) + getRZf(rs, 1)) / 2;
	}

	static int getRCY(final int st, final int n) {
		return getRCY(getRSIndex(st, n));
	}

	static int getRCY(final int ri) {
		return (m_ay[ri * 2] + m_ay[ri * 2 + 1]) / 2;
	}

	static float getRCYf(final int st, final int n) {
		return getRCYf(getRSIndex(st, n));
	}

	static float getRCYf(final int rs) {
		return (getRYf(rs, 0) + getRYf(rs, 1)) / 2;
	}

	static int getRCX(final int st, final int n) {
		return getRCX(getRSIndex(st, n));
	}

	static int getRCX(final int ri) {
		return (m_ax[ri * 2] + m_ax[ri * 2 + 1]) / 2;
	}

	static float getRCXf(final int st, final int n) {
		return getRCXf(getRSIndex(st, n));
	}

	static float getRCXf(final int rs) {
		return (getRXf(rs, 0) + getRXf(rs, 1)) / 2;
	}

	/**
	 * Reads as 0 when the end's rail is invalid.
	 */
	static float getRZf(final int rs, final int i) {
		final int a = rs * 2 + i;
		final int l = um2cm(m_arp[a]);
		final int ri = m_ari[a];
		return !Rail.isValid(ri) ? 0 : Rail.getPosRZf(ri, l);// cm
	}

	static float getRYf(int rs, final int i) {
		final int a = rs * 2 + i;
		final int l = um2cm(m_arp[a]);
		final int ri = m_ari[a];
		return !Rail.isValid(ri) ? 0 : Rail.getPosRYf(ri, l);
	}

	static float getRXf(int rs, final int i) {
		final int a = rs * 2 + i;
		final int l = um2cm(m_arp[a]);
		final int ri = m_ari[a];
		return !Rail.isValid(ri) ? 0 : Rail.getPosRXf(ri, l);
	}

	static int[] getRCYX(final int st, final int n) {
		final int[] r = {getRCY(st, n), getRCX(st, n)};
		return r;
	}

	static float[] getRCYXf(final int st, final int n) {
		final float[] r = {getRCYf(st, n), getRCXf(st, n)};
		return r;
	}

	static int getRZ(final int st, final int p) {
		return m_az[getIndex(st, p)];
	}

	static int getRY(final int st, final int p) {
		return m_ay[getIndex(st, p)];
	}

	static int getRX(final int st, final int p) {
		return m_ax[getIndex(st, p)];
	}

	static int getRI(final int st, final int p) {
		return m_ari[getIndex(st, p)];
	}

	static int getRP(final int st, final int p) {
		return m_arp[getIndex(st, p)];
	}

	static int getVY(final int ri) {
		return m_ay[ri * 2 + 1] - m_ay[ri * 2];
	}

	static int getVX(final int ri) {
		return m_ax[ri * 2 + 1] - m_ax[ri * 2];
	}

	static int[] getRYX(int st, final int p) {
		return Rail.getPosRYX(getRailIndex(st, p), um2cm(getRailPos(st, p)));
	}

	static float[] getRYXf(int st, final int p) {
		return Rail.getPosRYXf(getRailIndex(st, p), um2cmf(getRailPos(st, p)));
	}

	static int getRailIndex(int st, final int p) {
		return m_ari[getIndex(st, p)];
	}

	static int getRailPos(int st, final int p) {
		return m_arp[getIndex(st, p)];
	}

	/**
	 * Follows rear links n times; n=0 returns st itself.
	 */
	static int getRSIndex(int st, final int n) {
		for (int i = 0; i < n; i++) {
			st = m_ac[st * 2 + 1];
		}
		return st;
	}

	static int getPassageMonth(final int rs, final int ym) {
		return ym - m_gym[rs];
	}

	static int getValue(final int pr, final int rs, final int ym) {
		return Sub.getAssets(pr, 13, getPassageMonth(rs, ym));
	}

	/**
	 * Sums the per-car values over every car from st to the tail.
	 */
	static int getValueAll(int pr, int st, int ym) {
		int r = 0;
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			r += getValue(pr, i, ym);
		}
		return r;
	}

	static int[] getVectorYX(int st, int n) {
		return TUJLib.subVector(getRYX(st, n * 2), getRYX(st, n * 2 + 1));
	}

	static float[] getVectorYXf(int st, int n) {
		return TUJLib.subVector(getRYXf(st, n * 2), getRYXf(st, n * 2 + 1));
	}

	/**
	 * True when no two consecutive corners coincide, counting the fourth-to-first pair, so erased
	 * all -1 outlines fail.
	 */
	static boolean isAS4(final int n) {
		return !(m_as4[n * 8] == m_as4[n * 8 + 2]
				&& m_as4[n * 8 + 1] == m_as4[n * 8 + 3])
				&& !(m_as4[n * 8 + 2] == m_as4[n * 8 + 4]
						&& m_as4[n * 8 + 3] == m_as4[n * 8 + 5])
				&& !(m_as4[n * 8 + 4] == m_as4[n * 8 + 6]
						&& m_as4[n * 8 + 5] == m_as4[n * 8 + 7])
				&& !(m_as4[n * 8 + 6] == m_as4[n * 8]
						&& m_as4[n * 8 + 7] == m_as4[n * 8 + 1]);
	}

	static boolean isElevated(int rs) {
		final int a = rs * 2;
		return m_az[a] > Map.getZ_RYX(m_ay[a], m_ax[a])
				|| m_az[a + 1] > Map.getZ_RYX(m_ay[a + 1], m_ax[a + 1]);
	}

	static boolean isElevated_st(int st) {
		boolean r = false;
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			if (r = isElevated(i))break;
		}
		return r;
	}

	/**
	 * Out-of-range indexes read as free instead of throwing.
	 */
	static boolean isValid(int n) {
		return (n >= 0 && n < size()) ? m_ac[n * 2] != -2 : false;
	}

	/**
	 * Puts the head's front end on rail rb and adds rb's length to keep the overshoot. Claims are
	 * first checked without writing. If another train holds a block, the old rail and position are
	 * restored and false is returned. Otherwise the train's claims are rewritten.
	 */
	static boolean moveRail(final int ti, final int st, final int rb) {
		final int ri = m_ari[st * 2], rp = m_arp[st * 2];
		m_ari[st * 2] = rb;
		m_arp[st * 2] += Rail.length_um(0x3fff_ffff & rb);// 暫変
		final boolean r;
		if (!setHeisoku(ti, st, false)) {// 平不
			m_ari[st * 2] = ri;
			m_arp[st * 2] = rp;
			r = false;
		} else {
			Heisoku.delTrain(ti);// 一旦全消去
			setHeisoku(ti, st, true);// 再書込
			r = true;
		}
		return r;
	}

	/**
	 * Writes -2 into each car's front link only, so the rear link the loop follows stays intact.
	 */
	static void remove(int st) {
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			remove_rs(i);
		}
	}

	static void remove_rs(final int rs) {
		m_ac[rs * 2] = -2;
	}

	static int getSI(int n) {
		if (isValid(n)) {
			while (m_ac[n * 2] >= 0) {
				n = m_ac[n * 2];
			}
		} else n = -1;
		return n;
	}

	/**
	 * Stops at the first car whose blocks belong to another train. With bs true, claims already
	 * written for earlier cars remain, which is why moveRail checks with bs false first.
	 */
	static boolean setHeisoku(int ti, int st, boolean bs) {
		boolean r;
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			if (!(r = setHeisoku_rs(ti, i, bs)))return r;
		}
		r = true;
		return r;
	}

	/**
	 * A block is available to ti when it is unowned (-1) or already held by ti. With bs true, both
	 * end blocks are claimed and their signals renewed.
	 */
	static boolean setHeisoku_rs(final int ti, final int rs, boolean bs) {
		final int i = Rail.m_iHS[m_ari[rs * 2] & 0x3fff_ffff];
		final int j = Rail.m_iHS[m_ari[rs * 2 + 1] & 0x3fff_ffff];
		boolean r;
		if (Heisoku.m_ti[i] != -1 && Heisoku.m_ti[i] != ti)r = false;
		else if (Heisoku.m_ti[j] != -1 && Heisoku.m_ti[j] != ti)r = false;
		else {
			if (bs) {
				Heisoku.m_ti[i] = (short) ti;
				Heisoku.m_ti[j] = (short) ti;
				Heisoku.renewSignal(i);
				Heisoku.renewSignal(j);
			}
			r = true;
		}
		return r;
	}

	/**
	 * Stops with false at the first end on an invalid rail; cars before it stay refreshed.
	 */
	static boolean renewRZYX(int st) {
		boolean r;
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			if (!(r = renewRZYX_rs(i)))return r;
		}
		r = true;
		return r;
	}

	static boolean renewRZYX_rs(final int rs) {
		boolean r;
		for (int i = 0; i < 2; i++) {
			final int a = rs * 2 + i;
			final int l = um2cm(m_arp[a]);
			final int ri = m_ari[a];
			if (!Rail.isValid(ri)) {
				r = false;
				return r;
			}
			m_az[a] = Rail.getPosRZ(ri, l);
			m_ay[a] = Rail.getPosRY(ri, l);
			m_ax[a] = Rail.getPosRX(ri, l);
		}
		r = true;
		return r;
	}

	static float[] getRZYXf(final int st, final int p) {
		final int a = getIndex(st, p);
		return Rail.getPosRZYXf_um(m_ari[a], m_arp[a]);
	}

	static float getRZf(int a) {
		return Rail.getPosRZf_um(m_ari[a], m_arp[a]);
	}

	/**
	 * Turns the train round and returns the old tail as the new head. A head front end below 0 is
	 * first pulled back to exactly 0 by advancing by that negative amount. The cars are then
	 * relinked in reverse, each end is mirrored on its rail, and each car's two ends are swapped.
	 */
	static int reverse(int st, int ti, int len) {// 平帰し後
		if (m_arp[st * 2] < 0)advance(m_arp[st * 2], ti, toEnd(st), len);// 入回前
		final int[] ar = getAllRS(st);
		final int i = setAllRS_r(ar);
		for (int i1 = i; i1 != -1; i1 = m_ac[i1 * 2 + 1]) {// 向始列車
			reverse_main(i1 * 2 + 0);
			reverse_main(i1 * 2 + 1);
			reverseRIRP(i1);
		}
		return i;
	}

	/**
	 * Toggles the direction bit and measures from the rail's other end: on a rail 1000 units long,
	 * 300 becomes 700.
	 */
	static void reverse_main(int a) {
		m_ari[a] ^= 0b01 << 30;// 線路
		m_arp[a] = Rail.length_um(m_ari[a] & 0x3fff_ffff) - m_arp[a];// 反転位置
	}

	static void reverseRIRP(int rs) {
		final int i = rs * 2;
		int i1 = m_ari[i];
		m_ari[i] = m_ari[i + 1];
		m_ari[i + 1] = i1;
		int p = m_arp[i];
		m_arp[i] = m_arp[i + 1];
		m_arp[i + 1] = p;
	}

	static boolean isPolygonInRectangle_myx(final int i, final int my, final int mx) {
		return isPolygonInRectangle_yx(i, Sub.m_iMS * my, Sub.m_iMS * mx, (my + 1) * Sub.m_iMS, (mx + 1) * Sub.m_iMS);
	}

	static boolean isPolygonInRectangle_yx(final int i, final int rfy, final int rfx, final int rty,
			final int rtx) {
		return TUJLib.isPolygonInRectangle_yx(m_as4, i * 8, 4, rfy, rfx, rty, rtx);
	}

	/**
	 * Finds cars whose outline meets map cell (my, mx), a square of side Sub.m_iMS. If m_as4 is
	 * shorter than size()*8, the call only grows it and returns an empty result.
	 */
	static int[] searchIndex_myx(final int my, final int mx) {
		int[] r = new int[0];
		if (m_as4 == null || m_as4.length < size() * 8) {
			m_as4 = TUJLib.arrayresize(m_as4, size() * 8);
			return r;
		}
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i))
				if (isAS4(i))
					if (isPolygonInRectangle_myx(i, my, mx))r = TUJLib.arrayadd(r, i);
		}
		return r;
	}

	/**
	 * Same check for outlines containing point (sy, sx), returned in ascending slot order.
	 */
	static int[] searchIndex_syx(int sy, int sx) {
		int[] ra = new int[0];
		if (m_as4 == null || m_as4.length < size() * 8) {
			m_as4 = TUJLib.arrayresize(m_as4, size() * 8);
			return ra;
		}
		for (int i = 0; i < size(); i++) {
			if (isValid(i))
				if (isAS4(i))
					if (TUJLib.isPointInPolygon(sy, sx, m_as4, i * 8, 4))
						ra = TUJLib.arrayadd(ra, i);
		}
		return ra;
	}

	/**
	 * Links cars in array order: each one's car ahead is the previous element (-1 for the first),
	 * and it becomes that element's car behind. Its own rear link is set to -1 until the next
	 * element overwrites it.
	 */
	static int setAllRS(final int[] rsa) {// 繋続え 先頭rsを返す
		int f = -1;
		for (int i = 0; i < rsa.length; i++) {
			final int a = rsa[i] * 2;
			m_ac[a] = (short) f;
			f = rsa[i];
			if (m_ac[a] != -1) {
				m_ac[m_ac[a] * 2 + 1] = (short) rsa[i];
				m_ac[a + 1] = -1;
			}
		}
		return rsa[0];
	}

	static int setAllRS_r(int[] rsa) {// 繋続え 先頭rsを返す
		rsa = TUJLib.arrayreverse(rsa);
		return setAllRS(rsa);
	}

	static void setNonPlacement(int st) {
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			eraseAS4(i);// 選択候無
		}
	}

	/**
	 * Returns the tail by following rear links.
	 */
	static int toEnd(int st) {
		final int r;
		int r0 = st;
		for (;;) {
			st = m_ac[st * 2 + 1];
			if (st < 0)break;
			r0 = st;
		}
		r = r0;
		return r;
	}

	/**
	 * Truncates toward zero, so -103679 gives 0.
	 */
	static int um2cm(final int um) {
		return um / 103680;
	}

	static float um2cmf(final int um) {
		return um / 103680f;
	}

	//-----------------------------------
	static void resize(final int i) {
		// Grows all per-car arrays together; new m_ac entries are filled with -2 so they read as
		// free.
		m_ac = TUJLib.arrayresize(m_ac, i * 2, -2);
		m_ari = TUJLib.arrayresize(m_ari, i * 2);
		m_arp = TUJLib.arrayresize(m_arp, i * 2);
		m_gym = TUJLib.arrayresize(m_gym, i);
		m_az = TUJLib.arrayresize(m_az, i * 2);
		m_ay = TUJLib.arrayresize(m_ay, i * 2);
		m_ax = TUJLib.arrayresize(m_ax, i * 2);
		m_as4 = TUJLib.arrayresize(m_as4, i * 8);
	}

	static void eraseAS4(int st, final int n) {
		eraseAS4(getRSIndex(st, n));
	}

	static void eraseAS4(final int ri) {
		if (m_as4 == null || m_as4.length < size() * 8)
			m_as4 = TUJLib.arrayresize(m_as4, size() * 8);
		for (int i = 0; i < 8; i++)m_as4[ri * 8 + i] = -1;
	}

	static void eraseAS4R(int st) {
		for (int i = st; i != -1; i = m_ac[i * 2 + 1]) {
			eraseAS4(i);
		}
	}

	static void setAS4(int st, final int n, final int[] syx) {
		setAS4(getRSIndex(st, n), syx);
	}

	/**
	 * Copies eight values only for an occupied slot.
	 */
	static void setAS4(final int ri, final int[] syx) {
		if (isValid(ri)) {
			if (m_as4 == null || m_as4.length < size() * 8)
				m_as4 = TUJLib.arrayresize(m_as4, size() * 8);
			for (int i = 0; i < 8; i++)m_as4[ri * 8 + i] = syx[i];
		}
	}

	static void setAS4R(int rs, final int len) {
		for (int i = rs; i != -1; i = m_ac[i * 2 + 1]) {
			setAS4R_main(i, len);
		}
	}

	/**
	 * Builds the outline from the cached centre and end-to-end vector, passing len-8 and 28, so it
	 * follows the last renewRZYX rather than the live positions.
	 */
	static void setAS4R_main(final int ri, final int len) {
		setAS4(ri, TUJLib.getPolygon_CenterVectorLenD(getRCY(ri), getRCX(ri),
				getVY(ri), getVX(ri), len - 8, 28));
	}

	/**
	 * With len=20 and Rail.getPos_cm_yx giving 100, car 0's ends go to 91 and 109 cm and car 1's
	 * to 111 and 129 cm, leaving a 2 cm gap between cars.
	 */
	static void setTrain(int rs, int len, int rb, int y, int x) {
		int l = Rail.getPos_cm_yx(rb, y, x) * 103680
				- ((len / 2) - 1) * 103680;
		for (int i = rs; i != -1; i = m_ac[i * 2 + 1]) {
			m_ari[i * 2 + 0] = rb;
			m_ari[i * 2 + 1] = rb;
			m_arp[i * 2 + 0] = l;
			m_arp[i * 2 + 1] = (len - 2) * 103680 + l;// -2:干渉異線桁下許
			l += len * 103680;
		}
	}

	static int size() {
		return m_ac.length / 2;
	}
}
