/*
 * Keeps every route in one flat short array, five values per route: start y, start x, end y, end x
 * and a state, where Short.MAX_VALUE marks a removed slot. add reuses an identical live route or
 * the first removed slot, and otherwise grows the array by one route, up to m_max routes. Most
 * getters check isValid and return -1 when it fails, while the coordinate getters scale map cells
 * by Map.m_ms into pixel positions. size reads m_sw.length, so m_sw has to be set, as init does,
 * before any other call.
 */
package home.stk5k7;

class Route{
	//1経路は5要素:始点y,始点x,終点y,終点x,状態(32767で削除済み)
	static int m_max;
	static short[] m_sw;

	static int add(int fy,int fx,int ty,int tx){
		int r;
		//同一始点-終点が登録済ならそのインデックスを返す
		for(r=0;r<size();r++) if(isValid(r)){
			if(fy==m_sw[r*5+0] && fx==m_sw[r*5+1] && ty==m_sw[r*5+2] && tx==m_sw[r*5+3]) return r;
		}

		//addするスペースを探す。
		for(r=0;r<size();r++) if(!isValid(r)) break;
		// A free slot at or beyond m_max is refused too; for example, with m_max 3 and three live
		// routes, r ends at 3 and the result is -1.
		if(r>=m_max) return -1;//追加できない
		if(r==size()) resize(r+1);//最後に1空きを追加

		int a=r*5;
		m_sw[a]=(short)fy;
		m_sw[a+1]=(short)fx;
		m_sw[a+2]=(short)ty;
		m_sw[a+3]=(short)tx;
		// State 0 marks the slot live for isValid.
		m_sw[a+4]=0;
		return r;
	}
	static int count(){
		int r=0;
		for(int i=size()-1;i>=0;i--) if(isValid(i)){
			r+=1;
		}
		return r;
	}
	static int getAddress(int n){//m_sw内の先頭位置
		return (!isValid(n))?-1:n*5;
	}
	static float getAngle(int n){
        return TUJLib.getAngle(getVY(n),getVX(n));
	}
	static int[] getRYX(int n){//始点
		int[] r;
		// Only the index range is checked, so a removed slot still yields its stored start.
		if(0<=n&&size()>n) r=new int[]{m_sw[n*5]*Map.m_ms,m_sw[n*5+1]*Map.m_ms};
		else r=null;
		return r;
	}
	static int[] getRYX(int n,int c){
		int[] r;
		if(0<=n&&size()>n) r=new int[]{m_sw[n*5]*Map.m_ms+(int)getVY(n,c),m_sw[n*5+1]*Map.m_ms+(int)getVX(n,c)};
		else r=null;
		return r;
	}
	static float[] getRYXf(int n,int ft){//始点からftだけ進んだ座標
		float[] r;
		if(0<=n&&size()>n) r=new float[]{m_sw[n*5]*Map.m_ms+getVY(n,ft),m_sw[n*5+1]*Map.m_ms+getVX(n,ft)};
		else r=null;
		return r;
	}
	static int[] getRYXEnd(int n){
		int[] r;
		if(0<=n&&size()>n) r=new int[]{m_sw[n*5+2]*Map.m_ms,m_sw[n*5+3]*Map.m_ms};
		else r=null;
		return r;
	}
	static int getFY(int n){
		return (!isValid(n))?-1:m_sw[n*5];
	}
	static int getFX(int n){
		return (!isValid(n))?-1:m_sw[n*5+1];
	}

	static int getVY(int n){
		return (!isValid(n))?-1:m_sw[n*5+2]-m_sw[n*5];
	}
	static int getVYS(int n){
		return TUJLib.getSign(getVY(n));//(-1,0,1)
	}
	static float getVY(int n,int cnt){//cnt後の移動量
		// The sign is cast to float before dividing, so fractions survive; for example, sign 1,
		// cnt 16 and getTSP2() 2 give 16/2/8 = 1.0 per axis.
		return (float)getVYS(n)*cnt/(Sub.getTSP2())/8;
	}
	static int getVX(int n){
		return (!isValid(n))?-1:m_sw[n*5+3]-m_sw[n*5+1];
	}
	static int getVXS(int n){
		return TUJLib.getSign(getVX(n));
	}
	static float getVX(int n,int cnt){
		return (float)getVXS(n)*cnt/(Sub.getTSP2())/8;
	}
	static int getType(int n,int i){
		if(!isValid(n)) return -1;
		// With i 0 this reads offsets 0 and 1 (the start), and with i 1 it reads offsets 2 and 3
		// (the end).
		int a=n*5+i*2;//i=0:始点 1:終点
		return Map.getTyp(m_sw[a],m_sw[a+1]);
	}
	static int getTYXAddress(int n){
		return n*5+2;
	}
	static void init(){
		resize(0);
	}
	static boolean isValid(int n){
		return (0<=n&&n<size())?(m_sw[n*5+4]!=Short.MAX_VALUE):false;
	}
	static void remove(int n){
		m_sw[n*5+4]=Short.MAX_VALUE;//無効化。
	}
	static void resize(int n){
		m_sw=TUJLib.arrayresize(m_sw,n*5,Short.MAX_VALUE);
	}
	static int getScheduledSpeed(int n){
		if(!isValid(n)) return -1;
		int a=n*5;
		// Takes the Manhattan length in cells and scales it; for example, a route from (0,0) to
		// (2,3) gives 5*Sub.m_iMS*getTSP2()*8.
		return (TUJLib.abs(m_sw[a+0]-m_sw[a+2])+TUJLib.abs(m_sw[a+1]-m_sw[a+3]))*Sub.m_iMS*Sub.getTSP2()*8;
	}
	static int size(){ return m_sw.length/5; }
}
