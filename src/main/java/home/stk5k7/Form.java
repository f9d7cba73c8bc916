/*
 * Keeps forms as numbered slots across parallel static arrays. m_st holds each slot's station,
 * with -1 marking a free slot, and m_no holds a sequence number among forms of that station. m_DD
 * holds a block of Sub.getDiaCount() bytes per slot, and m_afb holds two FoBuild references per
 * slot, for ends 0 and 1. add reuses the lowest free slot or grows every array by one through
 * resize, while remove only marks a slot free. Lookups and lengths go to FoBuild, whose results
 * are often read as an index in the low 14 bits plus a 0x4000 flag.
 */
package home.stk5k7;

class Form{
	static byte[] m_DD;
	static short[] m_st;//-1は無効。
	static short[] m_afb;
	static byte[] m_no;
	
	/**
	 * Sizes m_afb to two entries per slot; size() reads m_st.length, so m_st must be set first.
	 */
	static void init_ary(){
		Form.m_afb = new short[Form.size() * 2];
	}
	
	static int add(int st){
		if(st == -1){
			return -1;
		}
		// Finds the lowest free slot; if every slot is taken, r ends equal to size() and all
		// arrays grow by one slot.
		int r = 0;
		while(r < Form.size() && Form.isValid(r)){
			r++;
		}
		if(r == Form.size()){
			Form.resize(r + 1);
		}
		Form.m_st[r] = (short)st;
		//基本設定
		
		Form.m_no[r] = 0;
		// The new number is one past the highest number among the other valid forms of the same
		// station, or 0 when there are none; existing numbers 0 and 2 give 3. The byte cast wraps
		// past 127.
		int no = 0;
		for(int i = 0; i < Form.size(); i++){
			if(i != r && Form.isValid(i) && Form.m_st[i] == st){
				if(no <= Form.m_no[i]){
					no = Form.m_no[i] + 1;
				}
			}
		}
		Form.m_no[r] = (byte)no;
		
		// With j = 240 / Sub.s_sbDiaUnit, entries 0..j-2 of the slot's block get 1, entry j-1 gets
		// 33 and the rest get 3; a unit of 10 gives j = 24. Sub.getDiaCount() must be at least j.
		int j = 240 / Sub.s_sbDiaUnit;
		for(int i = 0; i < j - 1; i++){
			Form.m_DD[Sub.getDiaCount() * r + i] = 1;
		}
		Form.m_DD[Sub.getDiaCount() * r + j - 1] = 33;
		for(int i = j; i < Sub.getDiaCount(); i++){
			Form.m_DD[Sub.getDiaCount() * r + i] = 3;
		}
		
		// Both ends start with no FoBuild, and getFB hands back these -1 values unchanged.
		Form.setFB(r, 0, -1);
		Form.setFB(r, 1, -1);
		return r;
	}
	
	static int addFoBuild(boolean yard, int st, int fo, int ri, int fz, int fy, int fx, int tz, int ty, int tx, int gym){
		if(st == -1){
			return -1;
		}
		// Picks the form in this order: the given fo, else the form found at the from point, else
		// the one at the to point, else a new form for station st.
		if(fo < 0){
			fo = FoBuild.searchFoIndex(fz, fy, fx);
		}
		if(fo == -1){
			fo = FoBuild.searchFoIndex(tz, ty, tx);
		}
		if(fo == -1){
			fo = add(st);
		}
		return FoBuild.add(yard, fo, ri, fz, fy, fx, tz, ty, tx, gym);
	}
	
	static void changeStation(int f, int t){
		// Only m_st changes; m_no keeps the numbers given under the old station.
		for(int i = 0; i < Form.size(); i++){
			if(Form.m_st[i] == f){
				Form.m_st[i] = (short)t;
			}
		}
	}
	
	static void copyDia(int n, byte[] sba){
		for(int i = 0; i < Sub.getDiaCount(); i++){
			sba[i] = Form.m_DD[Sub.getDiaCount() * n + i];
		}
	}
	
	static int count(){
		int r = 0;
		for(int i = Form.size() - 1; i >= 0; i--){
			if(Form.isValid(i)){
				r++;
			}
		}
		return r;
	}
	
	static byte getDD(int n, int t){
		// Grows the arrays first, so an n past the end does not throw.
		if(Form.size() <= n){
			Form.resize(n + 1);
		}
		return Form.m_DD[Sub.getDiaCount() * n + t];
	}
	
	static int[] getRZYX(int n){
		return TUJLib.arrayadd(FoBuild.getRZYX(Form.getFB(n, 0)), FoBuild.getRZYX(Form.getFB(n, 1)));
	}
	
	static int getGYM(int n){
		return FoBuild.getGYM_fi(n);
	}
	
	static int getGYM_si(int si){
		// Smallest FoBuild.getGYM_fi over the valid forms of station si; Integer.MAX_VALUE when
		// the station has none.
		int r = Integer.MAX_VALUE;
		for(int i = 0; i < Form.size(); i++){
			if(Form.isValid(i) && Form.m_st[i] == si){
				if(FoBuild.getGYM_fi(i) < r){
					r = FoBuild.getGYM_fi(i);
				}
			}
		}
		return r;
	}
	
	static int getLength(int n){
		return FoBuild.getFormTotalLength(n);
	}
	
	static int getLength_um(int n){
		return FoBuild.getFormTotalLength_um(n);
	}
	
	static int getFB(int n, int p){
		if(Form.isValid(n) == false){
			return -1;
		}
		return Form.m_afb[n * 2 + p];
	}
	
	static int getRI(int n, int p){
		// Returns -1 when n is not valid or end p has no FoBuild; otherwise the low 14 bits of fb
		// pick the FoBuild.
		int fb = Form.getFB(n, p);
		if(fb < 0){
			return -1;
		}else{
			// Example: fb = 0x4005 reads FoBuild 5, and since 0x4000 * 65536 = 0x40000000, bit 30
			// of its rail number is flipped.
			int r = FoBuild.getRI(fb & 0x3FFF);
			// 0x4000のフラグを上位ビットへ移して線路番号に重ねる
			return (fb & 0x4000) * 65536 ^ r;
		}
	}
	
	static int getSt(int n){
		if(Form.isValid(n)){
			return Form.m_st[n];
		}
		return -1;
		
	}
	
	static int getSt_fb(int fb){
		return Form.getSt(FoBuild.getFo(fb));
	}
	
	static int getValue(int n, int ym){
		return FoBuild.getValue_fi(n, ym);
	}
	
	static int getValue_si(int si, int ym){
		int r = 0;
		for(int i = 0; i < Form.size(); i++){
			if(Form.m_st[i] == si){
				r += Form.getValue(i, ym);
			}
		}
		return r;
	}
	
	static boolean isUseRail(int n, int ri){
		// The mask drops bit 30 and the sign bit, so form n matches rail ri whichever end flag
		// getRI added.
		return (Form.getRI(n, 0) & 0x3FFFFFFF) == ri || (Form.getRI(n, 1) & 0x3FFFFFFF) == ri;
	}
	
	static boolean isYard(int i){
		return FoBuild.isYard(Form.getFB(i, 0) & 0x3FFF);
	}
	
	static boolean isValid(int i){
		if(i < 0 || Form.size() <= i){
			return false;
		}
		return Form.m_st[i] != -1;
	}
	
	static void pasteDia(int n, byte[] sba){
		for(int i = 0; i < Sub.getDiaCount(); i++){
			Form.m_DD[Sub.getDiaCount() * n + i] = sba[i];
		}
	}

	static int remove(int n){
		if(!Form.isValid(n)){
			return -1;
		}
		// Returns the station the slot held; m_no, m_DD and m_afb are left as they are, and add
		// overwrites them when the slot is reused.
		int r = Form.m_st[n];
		Form.m_st[n] = -1;
		return r;
	}
	
	static int remove_rail(int ri){
		int fi = FoBuild.remove_rail(ri);
		// The result is read as a form index only when it carries the 0x4000 flag; otherwise -1 is
		// returned.
		if((fi & 0x4000) == 0){
			return -1;
		}else{
			return Form.getSt(fi & 0x3FFF);
		}
	}
	
	static int removeFoBuild(int fz, int fy, int fx, int tz, int ty, int tx){
		int r = FoBuild.remove(fz, fy, fx, tz, ty, tx);
		// When FoBuild reports the 0x4000 flag, the form in the low 14 bits is freed too; the raw
		// result is returned either way.
		if((r & 0x4000) != 0){
			Form.remove(r & 0x3FFF);
		}
		return r;
	}
	
	static int removeFoBuild_rail(int ri){
		int r = FoBuild.remove_rail(ri);
		if((r & 0x4000) != 0){
			Form.remove(r & 0x3FFF);
		}
		return r;
	}
	
	static void resize(int i){
		// New m_st entries must read -1 so that isValid treats them as free; each slot gets
		// Sub.getDiaCount() m_DD bytes and two m_afb entries.
		Form.m_st = TUJLib.arrayresize(Form.m_st, i, -1);
		Form.m_no = TUJLib.arrayresize(Form.m_no, i);
		Form.m_DD = TUJLib.arrayresize(Form.m_DD, i * Sub.getDiaCount(), 2);
		Form.m_afb = TUJLib.arrayresize(Form.m_afb, i * 2);
	}
	
	static int searchFoBuild(int rib, int n){
		// Flipping bit 30 gives the id that getRI reports for the opposite direction. Scanning
		// down from the last slot and skipping form n, the first form with that id on one end
		// yields the FoBuild of its other end, masked to 14 bits, or -1.
		rib ^= 0x40000000;
		for(int i = Form.size() - 1; i >= 0; i--){
			if(Form.isValid(i) && i != n){
				if(Form.getRI(i, 0) == rib){
					return Form.getFB(i, 1) & 0x3FFF;
				}
				if(Form.getRI(i, 1) == rib){
					return Form.getFB(i, 0) & 0x3FFF;
				}
			}
		}
		return -1;
	}
	
	static int searchIndex_rib(int rib, int n){
		return FoBuild.getFI(Form.searchFoBuild(rib, n));
	}
	
	static int[] searchIndex(int y, int x){
		return FoBuild.searchFoIndex(y, x);
	}
	
	static int[] searchIndex_myx(int my, int mx){
		return FoBuild.searchFormIndex_myx(my, mx);
	}
	
	static int[] searchIndex_myx(int[] myx){
		int[] r = new int[0];
		// Reads myx as (my, mx) pairs from the end back to the start; with an odd length, element
		// 0 is never read.
		for(int i = myx.length - 2; i >= 0; i -= 2){
			r = TUJLib.arrayadd(r, Form.searchIndex_myx(myx[i], myx[i + 1]));
		}
		return r;
	}
	
	static int searchIndex(int z, int y, int x){
		return FoBuild.searchFoIndex(z, y, x);
	}
	
	static int[] searchIndex_gyx(int gy, int gx){
		return FoBuild.searchFoIndex_gyx(gy, gx);
	}
	
	static int searchIndex_ri(int ri){
		int r = FoBuild.searchIndex_rail(ri);
		if(r >= 0){
			// FoBuild.m_fo maps the FoBuild index to its form.
			return FoBuild.m_fo[r & 0x3FFF];
		}
		return -1;
	}
	
	static int[] searchFoBuild_Station(int sn){
		// Only the first valid form of station sn is searched; null when the station has no form.
		for(int i = 0; i < Form.size(); i++){
			if(Form.isValid(i) && Form.m_st[i] == sn){
				return FoBuild.searchFoBuild_Form(i);
			}
		}
		return null;
	}
	
	static int searchStIndex(int y, int x){
		return Form.getSt(Form.searchIndex(-1, y, x));
	}
	
	static int[] searchStIndex_myx(int my, int mx){
		int[] r = Form.searchIndex_myx(my, mx);
		for(int i = r.length - 1; i >= 0; i--){
			// Overwrites the form indices in place with their stations before TUJLib.eraseRepeat.
			r[i] = Form.m_st[r[i]];
		}
		return TUJLib.eraseRepeat(r);
	}
	
	static int searchStIndex_gyx(int gy, int gx){
		int[] fi = Form.searchIndex_gyx(gy, gx);
		if(fi.length == 0){
			return -1;
		}
		// The first form found decides the station.
		return Form.m_st[fi[0]];
	}
	
	static void setFB(int n, int p, int v){
		Form.m_afb[n * 2 + p] = (short)v;
	}
	
	/**
	 * m_st must be non-null before any call here.
	 */
	static int size(){
		return Form.m_st.length;
	}
	

}
