/*
 * Keeps one byte state per signal, where a negative value marks a free slot. add reuses the first
 * free slot or appends one, and starts its state at 5.
 */
package home.stk5k7;

class Signal{
	static byte[] m_st=null;//負の値は未使用

	static int add(){
		int r;
		for(r=0;r<size();r++) if(!isValid(r)) break;
		if(r==size()) resize(r+1);

		m_st[r]=5;
		return r;
	}
	static boolean isValid(int n){
		return 0<=n&&n<size()?m_st[n]>=0:false;
	}
	static boolean remove(int n){
		boolean r;
		if(0<=n&&n<size()){
			m_st[n]=-1;
			r=true;
		}else r=false;
		return r;
	}
	static void resize(int n){
		m_st=TUJLib.arrayresize(m_st,n,(byte)-1);
	}
	static void setSt(int n,int v){
		if(isValid(n)) m_st[n]=(byte)v;
	}

	static int size(){ return m_st==null?0:m_st.length; }
}
