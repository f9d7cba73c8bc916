/*
 * Records station buildings, one per map cell, each with a station number and a build year-month,
 * in the static array obj, where null entries are free slots that add reuses. Lookups scan obj
 * linearly, and searchIndex scans from the end, so it finds the highest matching index. A
 * building's value depreciates the fixed cost of 300000 through Sub.getAssets by the months
 * elapsed. The getAry_* methods split the array into per-field arrays. To rebuild it, setAry must
 * run first, because the setAry_* methods write into the objects it creates.
 */
package home.stk5k7;

import java.util.Vector;

class StBuild extends BaseBuild{
	short m_my,m_mx;
	short m_st;
	short m_gym;//建築年月

	static StBuild[] obj;
	StBuild(){}
	StBuild(int my,int mx,int st,int gym){
		m_my=(short)my;
		m_mx=(short)mx;
		m_st=(short)st;
		m_gym=(short)gym;
	}

	static int add(int my,int mx,int st,int gym){
		// A negative station number is rejected with -1.
		if(st<0) return -1;

		int r;
		for(r=0;r<size();r++) if(!isValid(r)) break;
		if(r==size()) resize(r+1);

		obj[r]=new StBuild(my,mx,st,gym);
		return r;
	}
	/**
	 * Renumbers every live building of station f to station t.
	 */
	static void changeStation(int f,int t){
		for(int i=0;i<size();i++){
			if(isValid(i)&&obj[i].m_st==f) obj[i].m_st=(short)t;
		}
	}
	static int count(){
		int r=0;
		for(int i=size()-1;i>=0;i--) if(isValid(i)){
			r+=1;
		}
		return r;
	}

	@Override
	double getAngle(){ return 0; }
	@Override
	int getRCY(){ return getRY()+Map.m_ms/2; }
	@Override
	int getRCX(){ return getRX()+Map.m_ms/2; }
	int getRY(){ return m_my*Map.m_ms; }
	int getRX(){ return m_mx*Map.m_ms; }
	static int getGYM_si(int si){
		int r=Integer.MAX_VALUE;
		// Finds the earliest build year-month among the station's buildings, or Integer.MAX_VALUE
		// if it has none.
		for(int i=0;i<size();i++) if(isValid(i) && obj[i].m_st==si && obj[i].m_gym<r) r=obj[i].m_gym;
		return r;
	}
	static int getCost(){
		return 300000;
	}
	static Vector<StBuild> getList(int y,int x,int ly,int lx,int[] ex){
		// Converts the pixel rectangle into cells and keeps buildings in the half-open range
		// my<=m_my<my+my_span (and the same for x). It skips a building when TUJLib.searchIndex2
		// finds its cell in ex.
		int my=y/Map.m_ms;
		int mx=x/Map.m_ms;
		int my_span=ly/Map.m_ms;
		int mx_span=lx/Map.m_ms;
		Vector<StBuild> r=new Vector<StBuild>();
		for(int index=StBuild.size()-1;index>=0;index--) if(StBuild.isValid(index)){
			StBuild o=obj[index];
			if(my<=o.m_my&&mx<=o.m_mx&&o.m_my<my+my_span&&o.m_mx<mx+mx_span&&TUJLib.searchIndex2(ex,o.m_my,o.m_mx)<0) r.addElement(o);
		}
		return r;
	}
	static Vector<StBuild> getListBYX(int by,int bx,int bs,int[] ex){
		// Block (by,bx) of side bs starts at pixel (by*bs, bx*bs).
		return getList(by*bs,bx*bs,bs,bs,ex);
	}
	int getPassageMonth(int ym){//経過月数
		// For example, ym 100 and m_gym 88 give 12.
		return ym-m_gym;
	}
	static int getSt(int i){ return isValid(i)?obj[i].m_st:-1; }
	int getValue(int ym){
		return Sub.getAssets(getCost(),40,getPassageMonth(ym));
	}
	static int getValue_si(int si,int ym){
		int r=0;
		for(int i=0;i<size();i++) if(isValid(i)&&obj[i].m_st==si) r+=obj[i].getValue(ym);
		return r;
	}
	static boolean isValid(int i){
		return 0<=i&&i<size()&&obj[i]!=null;
	}
	static boolean remove(int i){
		boolean r;
		if(isValid(i)){
			obj[i]=null;
			r=true;
		}else{
			r=false;
		}
		return r;
	}
	static int remove(int my,int mx){
		int r=searchIndex(my,mx);
		remove(r);
		return r;
	}
	static void resize(int n){
		StBuild[] nobj=new StBuild[n];
		// Copies the smaller of n and the old length, so shrinking drops the tail entries.
		if(n>0&&obj!=null) System.arraycopy(obj,0,nobj,0,n<obj.length?n:obj.length);
		obj=nobj;
	}
	static int searchIndex(int my,int mx){
		for(int i=size()-1;i>=0;i--) if(isValid(i)&&obj[i].m_my==my&&obj[i].m_mx==mx) return i;
		return -1;
	}
	/**
	 * z is unused; y and x are turned into cells with Map.RtoM.
	 */
	static int searchIndex(int z,int y,int x){ return searchIndex(Map.RtoM(y),Map.RtoM(x)); }

	static int searchIndex(int[] myx){
		int r;
		// Walks the (y,x) pairs from the last pair back and returns the first building found.
		for(int i=myx.length-2;i>=0;i-=2){
			r=searchIndex(myx[i],myx[i+1]);
			if(0<=r) return r;
		}
		return -1;
	}
	static int[] searchIndex_ryx(int y,int x){//最大4つ
		// A point on a grid line can touch up to four cells: above-left, above, left and its own.
		int my=y/Map.m_ms;
		int mx=x/Map.m_ms;
		int[] r=new int[0];
		int i;
		i=searchIndex(my-1,mx-1);if(0<=i) r=TUJLib.arrayadd(r,i);
		i=searchIndex(my-1,mx);if(0<=i) r=TUJLib.arrayadd(r,i);
		i=searchIndex(my,mx-1);if(0<=i) r=TUJLib.arrayadd(r,i);
		i=searchIndex(my,mx);if(0<=i) r=TUJLib.arrayadd(r,i);
		return r;
	}
	static int searchStation(int sn){
		for(int i=0;i<size();i++) if(isValid(i)&&obj[i].m_st==sn) return i;
		return -1;
	}
	static int searchStIndex(int z,int y,int x){
		return getSt(searchIndex(z,y,x));
	}
	static int[] searchStIndex(int my,int mx){
		int[] r=new int[0];
		int i=searchIndex(my,mx);
		// The result is empty when no building sits on the cell, and otherwise holds its one
		// station number.
		if(i>=0) r=TUJLib.arrayadd(r,obj[i].m_st);
		return r;
	}
	static int[] searchStIndex_gyx(int gy,int gx){
		//gyx:グリッド線の座標
		int[] r=new int[0];
		int y=gy/Map.m_ms;
		int x=gx/Map.m_ms;
		// Collects the stations of the four cells that meet at the grid point.
		r=TUJLib.arrayadd(r,searchStIndex(y,x));//右下
		r=TUJLib.arrayadd(r,searchStIndex(y,x-1));//左下
		r=TUJLib.arrayadd(r,searchStIndex(y-1,x));//右上
		r=TUJLib.arrayadd(r,searchStIndex(y-1,x-1));//左上
		return r;
	}
	static int[] searchStIndexNeighbor(int my,int mx){
		int[] r=new int[0];
		// Covers the 3x3 block around the cell, centre included; one station number can repeat,
		// because several buildings can share a station.
		r=TUJLib.arrayadd(r,searchStIndex(my-1,mx-1));//左上
		r=TUJLib.arrayadd(r,searchStIndex(my-1,mx  ));//上
		r=TUJLib.arrayadd(r,searchStIndex(my-1,mx+1));//右上
		r=TUJLib.arrayadd(r,searchStIndex(my  ,mx-1));//左
		r=TUJLib.arrayadd(r,searchStIndex(my  ,mx));//中
		r=TUJLib.arrayadd(r,searchStIndex(my  ,mx+1));//右
		r=TUJLib.arrayadd(r,searchStIndex(my+1,mx-1));//左下
		r=TUJLib.arrayadd(r,searchStIndex(my+1,mx));//下
		r=TUJLib.arrayadd(r,searchStIndex(my+1,mx+1));//右下
		return r;
	}
	static int size(){
		return obj==null?0:obj.length;
	}
	static short[] getAry_st(){
		// Every slot has to hold a building here, since each entry is dereferenced.
		short[] r=new short[obj.length];
		for(int i=0;i<obj.length;i++) r[i]=obj[i].m_st;
		return r;
	}
	static short[] getAry_my(){
		short[] r=new short[obj.length];
		for(int i=0;i<obj.length;i++) r[i]=obj[i].m_my;
		return r;
	}
	static short[] getAry_mx(){
		short[] r=new short[obj.length];
		for(int i=0;i<obj.length;i++) r[i]=obj[i].m_mx;
		return r;
	}
	static short[] getAry_gym(){
		short[] r=new short[obj.length];
		for(int i=0;i<obj.length;i++) r[i]=obj[i].m_gym;
		return r;
	}
	static void setAry(int size){
		resize(size);
		// Fills every slot with an empty building so that the setAry_* calls have objects to write
		// into.
		for(int i=0;i<size;i++) obj[i]=new StBuild();
	}
	static void setAry_st(short[] src){
		for(int i=0;i<src.length;i++) obj[i].m_st=src[i];
	}
	static void setAry_my(short[] src){
		for(int i=0;i<src.length;i++) obj[i].m_my=src[i];
	}
	static void setAry_mx(short[] src){
		for(int i=0;i<src.length;i++) obj[i].m_mx=src[i];
	}
	static void setAry_gym(short[] src){
		for(int i=0;i<src.length;i++) obj[i].m_gym=src[i];
	}
}
