/*
 * Keeps the station table as parallel static arrays indexed by station number, where a y of -1
 * marks a freed slot that add reuses before growing the arrays, up to m_max slots. Stations are
 * placed by their station buildings (StBuild) and inter-station forms (FoBuild/Form). Building
 * either one registers its map cells in a mesh table (m_my, m_mx, m_mi) that maps a cell to a
 * station index. Removing one relocates or deletes the affected station and rebuilds that table.
 * New stations get an automatic name from an 8x8 grid of place names. size() reads m_y.length, so
 * m_y must be allocated before any other call.
 */
package home.stk5k7;

class Station { // 駅リスト
	// フィールド
	static short[] m_y, m_x; // 駅の座標
	/**
	 * add sets m_PDH to 100 (0 for a yard) and m_PDO to 0 for each new station.
	 */
	static int[] m_PDH, m_PDO;
	/**
	 * add sets m_PLM to -1 for a yard; isYard tests only its sign.
	 */
	static int[] m_PLM, m_PTM; // m_PLMが負なら操車場
	/**
	 * The name of station n occupies bytes n*18 to n*18+17 and ends at the first zero byte, if
	 * any.
	 */
	static byte[] m_sName; // 駅名 (1駅18バイト)
	/**
	 * Exactly 64 names, read by setNameAuto as 8 rows of 8; the last row is used for the smallest
	 * y values.
	 */
	static String[] m_sPlaceName = new String[] { "坂戸", "桶川", "上尾", "蓮田", "久喜", "春日部",
			"野田", "つくば", "高麗川", "狭山", "川越", "大宮", "岩槻", "越谷", "三郷", "守谷", "飯能", "入間", "志木",
			"与野", "浦和", "草加", "八潮", "流山", "羽村", "所沢", "朝霞", "戸田", "川口", "竹ノ塚", "流山", "柏", "拝島", "村山",
			"練馬", "板橋", "赤羽", "千住", "松戸", "鎌ヶ谷", "立川", "国分寺", "三鷹", "中野", "池袋", "上野", "市川", "船橋", "日野",
			"府中", "調布", "代々木", "新宿", "日本橋", "亀戸", "葛西", "多摩", "稲城", "狛江", "世田谷", "渋谷", "品川", "木場", "浦安" };
	/**
	 * Entries 0-4 are used as prefixes and entries 5-7 as suffixes by setNameAuto.
	 */
	static String[] m_sPlaceAdd = new String[] { "新", "上", "中", "下", "武蔵", "本町",
			"公園", "台" };
	static int m_max; // 最大駅数
	/**
	 * One waiting list per slot; it can lag behind size() until resize() or resize(int) runs.
	 */
	static WaitingRide[] m_wrT;
	/**
	 * Parallel arrays with one entry per map cell, because setMesh overwrites an existing cell
	 * instead of adding a second entry.
	 */
	static int[] m_my, m_mx, m_mi; // 座標→駅取得したいときに使う

	// メソッド
	static int add(boolean yard, int y, int x) { // add station
		int r;
		// Finds the first freed slot; r ends equal to size() when none is free.
		for (r = 0; r < size(); r++) {
			if (m_y[r] == -1) {
				break;
			}
		}
		// With no free slot and size() already at m_max, r == size() fails this test and -1 is
		// returned.
		if (r < m_max) {
			for (int i = 0; i < size(); i++) {
				// A request for a cell that a valid station already holds returns that station,
				// and the yard flag is then ignored.
				if (isValid(i) && m_y[i] == y && m_x[i] == x) {
					return i; // 既存の座標なら既存のインデックスを返す
				}
			}
			if (r == size()) {
				resize(r + 1);
			}
			m_y[r] = (short) y;
			m_x[r] = (short) x;
			m_PLM[r] = 0;
			m_PTM[r] = 0;
			m_PDH[r] = 100;
			m_PDO[r] = 0;
			if (yard) {
				m_PLM[r] = -1;
				m_PDH[r] = 0;
			}
			// Must run after m_PLM is set, because setNameAuto calls isYard to decide the yard
			// suffix.
			setNameAuto(r, y, x);
		} else {
			r = -1;
		}
		return r;
	} // add

	static int addFoBuild(boolean yard, int ri, int fz, int fy, int fx, int tz, int ty, int tx, int si, int fi, int gym) { // add inter-station Form
		// Without an explicit station, the form joins a station registered near its path or a new
		// one at its midpoint.
		if (si < 0) { // 指定無ければ周辺に駅追加
			si = getStIndexNeighbor(yard, fz, fy, fx, tz, ty, tx);
		}
		return setMeshFo(Form.addFoBuild(yard, si, fi, ri, fz, fy, fx, tz, ty, tx, gym));
	} // addFoBuild

	static int addStBuild(boolean yard, int my, int mx, int st, int gym) {
		if (st < 0) {
			st = add(yard, my, mx);
			if (st < 0) {
				return -1;
			}
		}
		int r = StBuild.add(my, mx, st, gym);
		// If no station building stands on the station's current cell, the station moves onto this
		// building's cell.
		if (StBuild.searchIndex(m_y[st], m_x[st]) < 0) { // 駅の位置に建物が無いなら更新
			m_y[st] = (short) my;
			m_x[st] = (short) mx;
		}
		// Returns the StBuild index, after registering the building's cell for the station.
		return setMeshSB(r);
	} // addStBuild

	static void addWaitingRide(int n, int tr) {
		m_wrT[n].addTraveler(tr);
	} // addWaitingRide

	static void delWaitingRide(int n, int tr) { // del a member
		m_wrT[n].delTraveler(tr);
	} // delWaitingRide

	static int count() { // count stations
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i)) {
				r++;
			}
		}
		return r;
	} // count

	static int countNoYard() { // real station count
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i) && !isYard(i)) {
				r += 1;
			}
		}
		return r;
	} // countNoYard

	static int countYard() {
		int r = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i) && isYard(i)) {
				r += 1;
			}
		}
		return r;
	} // countYard

	static int[] getList() { // get station list
		int[] r = new int[0];
		for (int i = 0; i < size(); i++) {
			if (isValid(i)) {
				// Each valid station contributes its index together with its waiting count, and
				// the pairs are then ordered by TUJLib.sortAry.
				r = TUJLib.arrayadd(r, i, getWaitingNum(i));
			}
		}
		return TUJLib.sortAry(r, 2, 1, true);
	} // getList

	static int getGYM(int n) { // より低いほう
		// Returns the lower of the building value and the form value.
		return StBuild.getGYM_si(n) < Form.getGYM_si(n) ? StBuild
				.getGYM_si(n) : Form.getGYM_si(n);
	} // getGYM

	static int getValue(int n, int ym) { // get building value
		return StBuild.getValue_si(n, ym) + Form.getValue_si(n, ym);
	} // getValue

	static String getName(int n) {
		String r;
		if (!isValid(n)) {
			r = new String("----");
		} else {
			// Decodes with the platform default charset, for the length m_strlen reports within
			// the 18-byte slot.
			r = new String(m_sName, n * 18, TUJLib.m_strlen(m_sName, n * 18,
					18));
		}
		return r;
	} // getName

	static String getName(int my, int mx) {
		int[] st = searchIndex_myx(my, mx);
		String r;
		if (st.length > 0) {
			// Of several stations on the cell, only the first found is named.
			r = getName(st[0]);
		} else {
			r = null;
		}
		return r;
	} // getName

	static String getName_Form(int n) { // getName
		return getName(Form.m_st[n]);
	} // getName_form

	static int[] getRYX(int i) {
		// Converts a mesh cell to the pixel at its centre; with m_ms 16, cell y 3 gives 3*16+8 =
		// 56.
		int[] r = { m_y[i] * Map.m_ms + Map.m_ms / 2,
				m_x[i] * Map.m_ms + Map.m_ms / 2 };
		return r;
	} // getRYX

	static int getStIndexNeighbor(boolean yard, int fz, int fy, int fx, int tz, int ty, int tx) {
		// 起点終点の周辺に駅があればそのインデックス、無ければ新規作成して返す
		int[] mesh = Sub.getUseMeshRail(fy, fx, ty, tx, 19); // 起点終点間のメッシュ取得
		// Widens the searched cells to their neighbours, so a station beside the path is also
		// found.
		mesh = Sub.extendMesh9(mesh); // 周辺メッシュに拡張
		for (int j = 0; j < mesh.length; j += 2) {
			int[] r = searchStIndex_myx(mesh[j], mesh[j + 1]);
			if (r.length > 0) {
				return r[0];
			}
		}
		// 一個もマッチしない場合は新規追加
		return add(yard, (fy + ty) / 2 / Map.m_ms, (fx + tx) / 2 / Map.m_ms);
	} // getStIndexNeighbor

	static int[] getStList(int my, int mx, int len) { // get station-array in the area
		int[] r = new int[0];
		for (int i = size() - 1; i >= 0; i--) {
			// Manhattan distance without yards; with len 2, a station at (5,6) seen from (4,5)
			// counts, since 1+1 = 2.
			if (isValid(i)
					&& !isYard(i)
					&& FastMath.abs(my - m_y[i])
							+ FastMath.abs(mx - m_x[i]) <= len) {
				r = TUJLib.arrayadd(r, i);
			}
		}
		return r;
	} // getStList

	static int getWaitingNum(int n) {
		return m_wrT[n].getNum();
	} // getWaitingNum

	static boolean isOriginStBuild(int y, int x) {
		int[] sb = StBuild.searchStIndex(y, x);
		boolean same;
		if (sb.length == 0) {
			same = false;
		} else {
			int si = sb[0];
			sb = searchIndex_myx(y, x);
			// True only when the first station found by building lookup is the first station
			// positioned on that cell.
			same = sb.length > 0 && si == sb[0];
		}
		return same;
	} // isOriginStBuild

	static boolean isValid(int i) {
		// Indices outside the arrays are reported invalid instead of throwing.
		return i < 0 || size() <= i ? false : m_y[i] != -1;
	} // isValid

	static boolean isYard(int n) { // is yard
		return m_PLM[n] < 0;
	} // isYard

	static boolean isYard_fi(int fi) { // is yard
		return Form.isYard(fi);
	} // isYard_fi

	static boolean remove(int i) { // remove a station
		boolean r;
		if (i < 0 || i >= size()) {
			r = false;
		} else {
			// Any in-range index yields true, whether or not its slot was already free.
			m_y[i] = -1;
			String s = " ";
			setName(i, s);
			r = true;
		}
		return r;
	} // remove

	static int[] remove(int[] ia) {
		for (int i = ia.length - 1; i >= 0; i--) {
			if (!remove(ia[i])) {
				// Failed removals are overwritten with -1 in the caller's array, which is
				// returned.
				ia[i] = -1;
			}
		}
		return ia;
	} // remove by array

	static int[] remove(int y, int x) {
		return remove(searchIndex_myx(y, x));
	} // remove by YX

	static void remove_rail(int ri) { // check&del a station
		// The value from Form.remove_rail is used as the station index to recheck.
		checkStation(Form.remove_rail(ri));
	} // remove_rail

	static void checkStation(int n) { // move station, or delete it if it has no building
		if (isValid(n)) {
			int[] si = searchIndex_myx(m_y[n], m_x[n]);
			// Only relocates when no other station already holds this station's cell.
			if (si.length == 0 || si[0] == n) { // 位置に既存駅が無い or 位置の既存駅が自身
				changeStation(n);
			}
		}
	} // checkStation

	static int removeFoBuild(int fz, int fy, int fx, int tz, int ty, int tx) { // remove Form
		// inter-station
		int st = searchStIndex(fz, fy, fx);// Index of the station
		int r = Form.removeFoBuild(fz, fy, fx, tz, ty, tx);
		checkStation(st); // 駅の更新
		// Rebuilt so that cells of the removed form no longer map to the station.
		renewMesh(); // mesh更新
		return r;
	} // removeFoBuild

	static int removeFoBuild_rail(int ri) { // remove rail Form
		// inter-station
		int st = searchStIndex_rail(ri);// Index of the station
		int r = Form.removeFoBuild_rail(ri);
		checkStation(st); // 駅の更新
		renewMesh(); // mesh更新
		return r;
	} // removeFoBuild_rail

	static int removeStBuild(int y, int x) { // remove station building
		int[] n = StBuild.searchStIndex(y, x);
		int r = StBuild.remove(y, x);
		// The station moves only when it sits exactly on the removed building's cell.
		if (n.length > 0 && m_y[n[0]] == y && m_x[n[0]] == x) {
			changeStation(n[0]);
		}
		renewMesh();
		return r;
	} // removeStBuild

	static void renewMesh() {
		// The table is emptied first; forms are registered before buildings, so a building's
		// station overwrites a form's station on a shared cell.
		m_my = null;
		m_mx = null;
		m_mi = null;
		renewMeshFo();
		renewMeshSB();
	} // renewMesh

	static void renewMeshFo() {
		for (int i = FoBuild.size() - 1; i >= 0; i--) {
			if (FoBuild.isValid(i)) {
				setMeshFo(i); // 指定駅Formの駅、位置のmeshセット
			}
		}
	} // renewMeshFo

	static void renewMeshSB() {
		for (int i = StBuild.size() - 1; i >= 0; i--) {
			if (StBuild.isValid(i)) {
				setMeshSB(i);
			}
		}
	} // renewMeshSB

	static int searchMesh(int my, int mx) { // 座標→駅取得したいときに使う
		// 指定地点のmeshを検索
		if (m_my != null) {
			// Returns the highest matching entry, or -1 when the table is empty.
			for (int i = m_my.length - 1; i >= 0; i--) {
				if (m_my[i] == my && m_mx[i] == mx) {
					return i;
				}
			}
		}
		return -1;
	} // searchMesh

	static boolean setMesh(int i, int mi) { // 座標→駅取得したいときに使う
		// 指定駅に対するmeshのインデックスセット
		boolean r;
		// The -1 from a failed searchMesh ends here and reports false; this also covers an empty
		// table, because i < 0 is tested first.
		if (i < 0 || i >= m_mi.length) {
			r = false;
		} else {
			m_mi[i] = mi;
			r = true;
		}
		return r;
	} // setMesh

	static void setMesh(int my, int mx, int mi) {
		if (!setMesh(searchMesh(my, mx), mi)) { // 指定地点の駅が無いなら追加
			m_my = TUJLib.arrayadd(m_my, my);
			m_mx = TUJLib.arrayadd(m_mx, mx);
			m_mi = TUJLib.arrayadd(m_mi, mi);
		}
	} // setMesh

	static void setMesh(int[] myx, int mi) {
		// The array holds y,x pairs, walked from the last pair backwards.
		for (int i = myx.length - 2; i >= 0; i -= 2) {
			setMesh(myx[i], myx[i + 1], mi);
		}
	} // setMesh

	static int setMeshFo(int fbi) {
		// The station comes from the Form that this FoBuild refers to; fbi is returned so callers
		// can pass it on.
		setMesh(FoBuild.getUseMesh(fbi), Form.m_st[FoBuild.m_fo[fbi]]); // 指定駅Formの駅、位置のmeshセット
		return fbi;
	} // setMeshFo

	static int setMeshSB(int sbi) {
		StBuild sb = StBuild.obj[sbi];
		setMesh(sb.m_my, sb.m_mx, sb.m_st);
		return sbi;
	} // setMeshSB

	static void changeStation(int n) { // station-index’s n change position
		// Prefers a station building, then the centre of the first form, and deletes the station
		// when neither exists.
		int s = StBuild.searchStation(n);
		if (s != -1) {
			m_y[n] = StBuild.obj[s].m_my;
			m_x[n] = StBuild.obj[s].m_mx;
		} else {
			int[] fb = Form.searchFoBuild_Station(n);
			if (fb != null) {
				// Form centre in pixels divided by m_ms gives the cell.
				m_y[n] = (short) (FoBuild.getCY(fb[0]) / Map.m_ms);
				m_x[n] = (short) (FoBuild.getCX(fb[0]) / Map.m_ms);
			} else {
				remove(n);
			}
		}
	} // changeStation

	static void clearWaitingRide() { // clear waiting-rides
		// Resizing first ensures every slot has a waiting list to clear.
		resize();
		for (int i = size() - 1; i >= 0; i--) {
			m_wrT[i].clearTraveler();
		}
	} // clearWaitingRide

	static void resize() {
		if (m_wrT == null || m_wrT.length != size()) { // resize and init WaitingRide()
			m_wrT = arrayresize(m_wrT, size());
		}
	} // resize

	static void resize(int i) {
		m_y = TUJLib.arrayresize(m_y, i);
		m_x = TUJLib.arrayresize(m_x, i);
		m_PDH = TUJLib.arrayresize(m_PDH, i);
		m_PDO = TUJLib.arrayresize(m_PDO, i);
		m_PLM = TUJLib.arrayresize(m_PLM, i);
		m_PTM = TUJLib.arrayresize(m_PTM, i);
		m_sName = TUJLib.arrayresize(m_sName, i * 18);
		// Keeps waiting lists aligned with the other arrays; new slots get fresh lists.
		m_wrT = arrayresize(m_wrT, i);
	} // resize

	static WaitingRide[] arrayresize(WaitingRide[] src, int length) {
		WaitingRide[] r = new WaitingRide[length];
		int cl = 0;
		if (src != null) { // 初めてではない
			// Copies min(old, new) references: old 3 and new 5 copy 0-2 and create 3 and 4, while
			// old 5 and new 3 copy 0-2 only.
			if (src.length < length) { // 以前データが新サイズより小さいなら
				cl = src.length; // 以前データ分コピー
			} else { // 新サイズが以前データ以下なら
				cl = length;
			}
			for (int i = 0; i < cl; i++) { // 既存分コピー
				r[i] = src[i];
			}
		}
		for (int i = cl; i < length; i++) { // 使用データは全部インスタンス化
			r[i] = new WaitingRide();
		}
		return r;
	} // arrayresize

	static int[] searchIndex_myx(int my, int mx) {
		int[] r = new int[0];
		for (int i = 0; i < size(); i++) {
			if (isValid(i) && m_y[i] == my && m_x[i] == mx) {
				r = TUJLib.arrayadd(r, i);
			}
		}
		return r;
	} // searchIndex_myx

	static int searchIndex_Name(String s) {
		for (int i = size() - 1; i >= 0; i--) {
			if (isValid(i)
					&& TUJLib.m_strncmp(m_sName, i * 18, s.getBytes(), 0, 18) == 0) {
				return i;
			}
		}
		return -1;
	} // searchIndex_Name

	static int searchStIndex(int z, int y, int x) {
		int r = StBuild.searchStIndex(z, y, x);
		if (r >= 0) {
			return r;
		} else {
			// Falls back to the station of the form at the point when no station building matches.
			return Form.getSt(FoBuild.searchFoIndex(z, y, x));
		}
	} // searchStIndex

	static int[] searchStIndex_gyx(int gy, int gx) {
		return TUJLib.arrayadd(
				StBuild.searchStIndex_gyx(gy, gx),
				Form.searchStIndex_gyx(gy, gx));
	} // searchStIndex_gyx

	static int[] searchStIndex_myx(int my, int mx) {
		int[] r = new int[0];
		if (m_mi != null) {
			for (int i = m_mi.length - 1; i >= 0; i--) {
				if (m_my[i] == my && m_mx[i] == mx) {
					// Collects the station of every matching cell entry.
					r = TUJLib.arrayadd(r, m_mi[i]);
				}
			}
		}
		return r;
	} // searchStIndex_myx

	static int[] searchStIndex_myx(int[] myx) {
		int[] r = new int[0];
		for (int i = myx.length - 2; i >= 0; i -= 2) {
			r = TUJLib.arrayadd(r, searchStIndex_myx(myx[i], myx[i + 1]));
		}
		return r;
	} // searchStIndex_myx

	static int searchStIndex_rail(int ri) { // search st-index by rail-index
		return FoBuild.searchIndex_rail(ri);
	} // searchStIndex_rail

	static void setName(int n, String s) {
		TUJLib.toByteAryNull(m_sName, n * 18, s, 18);
	} // setName

	static void setName(int n, byte[] s) {
		if (isValid(n)) {
			for (int i = 0; i < 18; i++) {
				// Copies up to 18 bytes, including a terminating zero, and only for valid
				// stations.
				m_sName[n * 18 + i] = s[i];
				if (s[i] == 0) {
					break;
				}
			}
		}
	} // setName

	static void setNameAuto(int n, int y, int x) {
		// Places the cell in an 8x8 grid; with m_my 800, y 150 gives ay = 1, and with ax 3 the
		// index is (7-1)*8+3 = 51.
		int ay = y * 8 / Map.m_my;
		int ax = x * 8 / Map.m_mx;
		int placeIndex = (7 - ay) * 8 + ax; // m_sPlaceNameの添字
		String yard = isYard(n) ? "操車場" : "";
		String s = m_sPlaceName[placeIndex]; // ベースとなる名前
		s += yard;
		if (searchIndex_Name(s) < 0) {
			setName(n, s);
		} else { // 一番それっぽいネームが既にあるなら、方角+ネーム
			// w and v are the offsets from the centre of the grid square.
			int w = y - Map.m_my * ay / 8 - Map.m_my / 16;
			int v = x - Map.m_mx * ax / 8 - Map.m_mx / 16;
			// A tie goes to east or west; a positive w is named north.
			if (TUJLib.abs(w) > TUJLib.abs(v)) { // 北側or南側
				if (w > 0) {
					s = "北";
				} else {
					s = "南";
				}
			} else { // 東側or西側
				if (v > 0) {
					s = "東";
				} else {
					s = "西";
				}
			}
			s += m_sPlaceName[placeIndex]; // 方向→ネーム
			s += yard;
			if (searchIndex_Name(s) >= 0) { // 方角+ネームも存在するなら
				// The order in which the eight affixes are tried comes from Sub.RND_getAry(8).
				int[] ri = Sub.RND_getAry(8); // 頭に付ける接頭辞の順番決定
				for (int i = 0; i < 8; i++) {
					int t = ri[i];
					if(t < 5){ // (t<5)はstr[t]＋ネーム
						s = m_sPlaceAdd[t];
						s += m_sPlaceName[placeIndex];
					} else { // t>=5ならネーム＋str[t]
						s = m_sPlaceName[placeIndex];
						s += m_sPlaceAdd[t];
					}
					s += yard;
					if (searchIndex_Name(s) < 0) { // 当該名が無いならセット
						setName(n, s);
						return;
					}
				}
				// Ends once a number is free, and each loop ends with that name being set.
				for(int i=1;;i++){ // とりあえず丁目を連番
					s = m_sPlaceName[placeIndex];
					s += i;
					s += "丁目";
					s += yard;
					if (searchIndex_Name(s) < 0) { // 当該名が無いならセット
						setName(n, s);
						return;
					}
				}
			} else {
				setName(n, s);
			}
		}
	} // setNameAuto

	static void setYX(int n, int y, int x) { // set the station position
		if (isValid(n)) {
			// Freed slots keep their -1 marker and are not moved.
			m_y[n] = (short) y;
			m_x[n] = (short) x;
		}
	} // setYX

	static int size() { // size of the station arrays
		// Counts freed slots too; use count() for live stations.
		return m_y.length;
	} // size
}
