/*
 * Static helpers with no shared state, in five groups: growing and concatenating primitive arrays,
 * run-length compression of byte and short arrays, de-duplication and search in flat int arrays,
 * 2D/3D vector and line geometry, and text and number utilities. Many methods change and return
 * their array argument instead of copying it, so callers that keep the original see the change.
 * Geometry builds on line coefficients from getLineEquation_point_yx. getPointOfIntersection turns
 * two such lines into a homogeneous point, and the segment, rectangle and polygon tests build on
 * that. File input goes readFileBytes, then BytesToJStringArray line splitting, then StringToArray
 * tab parsing.
 */
package home.stk5k7;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class TUJLib {

	 static int abs( int a ){return ( a > 0 ) ? a : -a;}
	 static float abs( float a ){return ( a > 0 ) ? a : -a;}
	 static long abs( long a ){return ( a > 0 ) ? a : -a;}

	 /**
	  * Concatenates a then b into a new array when both are non-null. When either one is null, the
	  * other is returned itself rather than copied, so the caller may end up sharing it; the int
	  * and long overloads below follow the same rule.
	  */
	 static byte[] arrayadd(byte[] a,byte[] b){
		byte[] r=null;
		if(a==null){
			r = (b==null) ? null : b;
		}else if(b==null){
			r = a;
		}else{
			r = arrayresize(a,a.length+b.length);
			System.arraycopy(b,0,r,a.length,b.length);
		}
		return r;
	}

	 static int[] arrayadd(int[] a,int[] b){
		int[] r=null;
		if(a==null){
			r = (b==null) ? null : b;
		}else if(b==null){
			r = a;
		}else{
			r = arrayresize(a,a.length+b.length);
			System.arraycopy(b,0,r,a.length,b.length);
		}
		return r;
	}
	 /**
	  * Appends len elements of b starting at idx. With a null a, the result comes from
	  * arrayresize_idx as a fresh array of length len; sortAry uses this to append one row at a
	  * time.
	  */
	 static int[] arrayadd( int[] a, int[] b, int idx, int len ){
		int[] r=null;
		if( a == null ){
			r = ( b == null ) ? null : arrayresize_idx( b, idx, len );
		}else if( b == null ){
			r = a;
		}else{
			r = arrayresize( a, a.length + len );
			System.arraycopy( b, idx, r, a.length, len );
		}
		return r;
	}

	 static long[] arrayadd(long[] a,long[] b){
		long[] r=null;
		if(a==null){
			r = (b==null) ? null : b;
		}else if(b==null){
			r = a;
		}else{
			r = arrayresize(a,a.length+b.length);
			System.arraycopy(b,0,r,a.length,b.length);
		}
		return r;
	}

	 /**
	  * Grows a by one slot and stores b last. A null a yields a one-element array, and a new array
	  * is built in every case.
	  */
	 static int[] arrayadd(int[] a,int b){
		int[] r=null;
		int s=1;
		if(a!=null){
			s += a.length;
		}
		r = arrayresize(a,s);
		r[s-1] = b;
		return r;
	}

	 static String[] arrayadd(String[] a,String b){
		String[] r=null;
		int s=1;
		if(a!=null){
			s += a.length;
		}
		r = arrayresize(a,s);
		r[s-1] = b;
		return r;
	}

	 static int[] arrayadd(int[] a, int b, int c){
		int[] r=arrayadd(a,b);
		return arrayadd(r,c);
	}

	 static float[] arrayadd( float[] a,float b){
		float[] r = null;
		int s = 1;
		if( a != null ){s+= a.length;}
		r = arrayresize(a,s);
		r[s-1] = b;
		return r;
	}

	 static int[] arrayadd(int[] a,int b,int c,int d){
		int[] r = arrayadd(a,b,c);
		return arrayadd(r,d);
	}
	
	 /**
	  * Appends b, c, d and e in that order by filling the four new slots from the end backwards;
	  * e.g. {1} with 2,3,4,5 gives {1,2,3,4,5}.
	  */
	 static int[] arrayadd(int[] a,int b,int c,int d,int e){
		int[] r=null;
		int s=4;
		if(a!=null){
			s += a.length;
		}
		r = arrayresize(a,s);
		s--;
		r[s] = e;
		s--;
		r[s] = d;
		s--;
		r[s] = c;
		s--;
		r[s] = b;
		return r;
	}

	 static short[] arrayadd(short[] a,short b){
		short[] r=null;
		int s=1;
		if(a!=null){
			s += a.length;
		}
		r = arrayresize(a,s);
		r[s-1] = b;
		return r;
	}

	 /**
	  * Returns a new array of length s holding the first min(s, a.length) elements of a, so it
	  * both grows (zero padded) and truncates. A null a gives an all-default array.
	  */
	 static byte[] arrayresize(byte[] a,int s){
		byte[] r = new byte[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}
	
	 /**
	  * Fills all s slots with b first and then overwrites the prefix with a, so only the slots
	  * past a.length keep the fill value; e.g. {1,2} to size 4 with 9 gives {1,2,9,9}.
	  */
	 static byte[] arrayresize(byte[] a, int s, int b){
		byte[] r = new byte[s];
		for(int i=0; i<s; i++){
			r[i] = (byte)b;
		}
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static short[] arrayresize(short[] a,int s){
		short[] r = new short[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static short[] arrayresize(short[] a,int s,int b){
		short[] r = new short[s];
		for(int i=0; i<s; i++){
			r[i] = (short)b;
		}
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static int[] arrayresize(int[] a,int s){
		int[] r = new int[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}
	 /**
	  * Copies from position pos of a into a fresh array of length s. The copy length is min(s,
	  * a.length), counted from pos.
	  */
	 static int[] arrayresize_idx(int[] a,int pos,int s){
		int[] r = new int[s];
		if(a!=null){
				System.arraycopy(a,pos,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static int[] arrayresize(int[] a,int s,int b){
		int[] r = new int[s];
		for(int i=0; i<s; i++){
			r[i] = b;
		}
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static long[] arrayresize(long[] a,int s){
		long[] r = new long[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}
	
	 static long[] arrayresize(long[] a, int s, long b){
		long[] r = new long[s];
		for(int i=0; i<s; i++){
			r[i] = b;
		}
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static float[] arrayresize(float[] a, int s ){
		float[] r = new float[s];
		if( a != null ){
			System.arraycopy( a, 0, r, 0, ( s < a.length ) ? s: a.length );
		}
		return r;
	}
	
	 static float[] arrayresize( float[] a, int s, float b ){
		float[] r = new float[s];
		for( int i = 0; i < s; i++ ){
			r[i] = b;
		}
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static boolean[] arrayresize( boolean[] a,int s ){
		boolean[] r=new boolean[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static String[] arrayresize(String[] a,int s){
		String[] r=new String[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 static Object[] arrayresize(Object[] a,int s){
		Object[] r=new Object[s];
		if(a!=null){
			System.arraycopy(a,0,r,0,(s<a.length)?s:a.length);
		}
		return r;
	}

	 /**
	  * Reverses ar in place through a temporary copy and returns ar itself.
	  */
	 static int[] arrayreverse( int[] ar ){
		int[] t,a = ar;
		int l = a.length;
		t = new int[l];
		System.arraycopy( a, 0, t, 0, l );
		for( int i = l -1; i >= 0; i-- ){
			a[ i ] = t[ l - i - 1 ];
		}
		return a;
	}
	
	 /**
	  * Resizes only the outer array: inner rows are shared by reference and new slots are null.
	  */
	 static short[][] arrayresize(short[][] a,int s2){
		short[][] r2 = new short[s2][];
		if(a!=null){
			System.arraycopy(a,0,r2,0,(s2<a.length)?s2:a.length);
		}
		return r2;
	}

	 /**
	  * Adds v into p element by element, changing p. v must be at least as long as p.
	  */
	 static int[] addVector(int[] p,int[] v){
		for(int i=0; i<p.length; i++){
			p[i] += v[i];
		}
		return p;
	}
	
	 static int[] addVector(int p0,int p1,int p2,int[] v){
		return new int[]{p0 + v[0], p1 + v[1], p2 + v[2]};
	}

	 /**
	  * Unlike addVector, this writes into v, the float array, and returns it.
	  */
	 static float[] addVector_f(int[] p,float[] v){
		for(int i=0; i<v.length; i++){
			v[i] += p[i];
		}
		return v;
	}

	 /**
	  * Moves point p by v rescaled to length len, with components rounded to ints; p is changed
	  * and returned.
	  */
	 static int[] addVector(int[] p,int[] v,int len){
		return (p==null || v==null) ? null : addVector(p,getVector_Len(v,len));
	}
	
	 static int[] addVector(int p0,int p1,int p2,int v0,int v1,int v2,int len){
		return addVector(p0,p1,p2,getVector_Len(v0,v1,v2,len));
	}

	 static int[] addVector( int[] p, int[] v, float f ){
		return ( p == null || v == null ) ? null : addVector( p, getVector_Len( v, f ) );
	}

	 static float[] addVector_f( int[] p, int[] v, float f ){
		return (p==null || v==null) ? null : addVector_f(p,getVector_Len_f(v,f));
	}

	 /**
	  * Reduces both vectors in place by their GCD and compares the first three components. It
	  * returns 2 for the same direction, 1 for exactly opposite, and 0 otherwise; e.g. {2,4,6} and
	  * {-1,-2,-3} give 1.
	  */
	 static int compareVector(int[] v0,int[] v1){
		v0 = reduction( v0 );
		v1 = reduction( v1 );
		if(v0[0]==v1[0] && v0[1]==v1[1] && v0[2]==v1[2]){
			return 0b10;
		}else if(v0[0]==-v1[0] && v0[1]==-v1[1] && v0[2]==-v1[2]){
			return 0b1;
		}else{
			return 0;
		}
	}

	 /**
	  * Union keeping a's order, then b's values not already in a. Repeats inside b are not checked
	  * against each other; e.g. {1,2} and {2,3,3} give {1,2,3,3}.
	  */
	 static int[] composeArray(int[] a,int[] b){
		int[] r = new int[a.length + b.length];
		System.arraycopy(a,0,r,0,a.length);
		int rc = a.length;
		for(int i=0; i<b.length; i++){
			if(searchIndex(a,b[i])==-1){
				r[rc++] = b[i];
			}
		}
		return arrayresize(r, rc);
	}

	// Run-length encoding: a value written twice is followed by its extra repeat count
	 static byte[] compressSB(byte[] a){
		// Example: {5,5,5,5,7} encodes to {5,5,2,7}, meaning the pair 5,5, two more fives, then 7.
		int l = a.length;
		// Sized for the worst case of two output bytes per input byte and trimmed at the end.
		byte[] r = new byte[l*2];
		int rc=0;
		// p is the run state: -2 before the first value, -1 after a value written once, and from 0
		// upward the extra repeats counted after a value has been written twice. d holds the value
		// of the current run.
		int c=0,d=0,i=0,p=-2;
		for(i=0;i<l;i++){
			c = a[i];
			if(p>=0){
				if(d==c){
					p++;
					// A count of 127 is flushed as a 127 byte and counting restarts at 0, so a
					// long run becomes the pair, some 127 bytes, then the remainder.
					if(p==127){
						r[rc++]=127;
						p=0;
					}
				}else{
					r[rc++]=(byte)p;
					r[rc++]=(byte)c;
					p=-1;
				}
			}else{
				if(p!=-2){
					// A value equal to the last written byte becomes the second copy of a pair and
					// starts counting.
					p=(r[rc-1]==c) ? 0 : -1;
				}else{
					p=-1;
				}
				d = c;
				r[rc++]=(byte)c;
			}
		}
		// A run ending the input gets its count only when positive; a missing count is read back
		// as zero by decompressSB.
		if(p>0){
			r[rc++]=(byte)p;
		}
		return arrayresize(r, rc);
	}
	 /**
	  * Same scheme as compressSB over shorts, with 32767 as the count chunk.
	  */
	 static short[] compressSW(short[] a){
		int l = a.length;
		short[] r = new short[l*2];
		int rc=0;
		int c=0,d=0,i=0,p=-2;
		for(i=0;i<l;i++){
			c = a[i];
			if(p>=0){
				if(d==c){
					p++;
					if(p==32767){
						r[rc++]=32767;
						p=0;
					}
				}else{
					r[rc++]=(short)p;
					r[rc++]=(short)c;
					p=-1;
				}
			}else{
				if(p!=-2){
					p=(r[rc-1]==c) ? 0 : -1;
				}else{
					p=-1;
				}
				d = c;
				r[rc++]=(short)c;
			}
		}
		if(p>0){
			r[rc++]=(short)p;
		}
		return arrayresize(r, rc);
	}

	/**
	 * Reverses compressSB in two passes: the first sizes the output, the second fills it. e keeps
	 * the decoder in step with the encoder. After a pair's count is consumed e is -1, so the next
	 * value is never paired with the count byte.
	 */
	static byte[] decompressSB(byte[] a){
		int l = a.length;
		int rc=0;
		int d=0,i=0,e=-2;
		// first pass: compute the decoded size
		for(i=0;i<l;i++){
			// Two equal consecutive values mark a pair. The 127-valued entries that follow each
			// add 127 copies, and the next entry adds its own value.
			if(e>=0 && a[i-1]==a[i]){
				i++;
				while(i<l && a[i]==127){
					rc+=127;
					i++;
				}
				if(i<l){
					rc+=a[i];
				}
				e=-1;
			}else{
				e=0;
			}
			rc++;
		}
		byte[] r = new byte[rc];
		rc=0;
		d=0;
		i=0;
		e=-2;
		while(i<l){
			r[rc++]=a[i];
			if(e>=0 && a[i-1]==a[i]){
				d = a[i];
				i++;
				while(i<l && a[i]==127){
					int j=0;
					while(j++<127){
						r[rc++]=(byte)d;
					}
					i++;
				}
				// The input ended right after a pair or its 127 chunks, so there is no remainder
				// and r is already full.
				if(i>=l){
					return r;
				}
				int j=0;
				while(j++<a[i]){
					r[rc++]=(byte)d;
				}
				e=-1;
			}else{
				e=0;
			}
			i++;
		}
		return r;
	}
	 /**
	  * Short counterpart of decompressSB, with 32767 chunks.
	  */
	 static short[] decompressSW(short[] a){
		int l = a.length;
		int rc=0;
		int d=0,i=0,e=-2;
		// first pass: compute the decoded size
		for(i=0;i<l;i++){
			if(e>=0 && a[i-1]==a[i]){
				i++;
				while(i<l && a[i]==32767){
					rc+=32767;
					i++;
				}
				if(i<l){
					rc+=a[i];
				}
				e=-1;
			}else{
				e=0;
			}
			rc++;
		}
		short[] r = new short[rc];
		rc=0;
		d=0;
		i=0;
		e=-2;
		while(i<l){
			r[rc++]=a[i];
			if(e>=0 && a[i-1]==a[i]){
				d = a[i];
				i++;
				while(i<l && a[i]==32767){
					int j=0;
					while(j++<32767){
						r[rc++]=(short)d;
					}
					i++;
				}
				if(i>=l){
					return r;
				}
				int j=0;
				while(j++<a[i]){
					r[rc++]=(short)d;
				}
				e=-1;
			}else{
				e=0;
			}
			i++;
		}
		return r;
	}

	 /**
	  * Keeps the first occurrence of each value in its original order. Searching only the rc
	  * filled slots of ra stops the zero-filled tail from matching a real 0.
	  */
	 static int[] eraseRepeat(int[] a){
		int[] ra = new int[a.length];
		int rc=0;
		for(int i = 0; i < a.length; i++){
			if(searchIndex(ra, a[i], rc)==-1){
				ra[rc++] = a[i];
			}
		}
		return arrayresize(ra, rc);
	}

	 /**
	  * Treats a as (x, y) pairs and drops repeated pairs, keeping the first. a.length must be
	  * even; a null a gives null.
	  */
	 static int[] eraseRepeat2(int[] a){
		if(a!=null){
			int[] ra=new int[a.length];
			int rc=0;
			for(int i=0; i<a.length; i+=2){
				if(searchIndex2(ra,a[i],a[i+1],rc)==-1){
					ra[rc++]=a[i];
					ra[rc++]=a[i+1];
				}
			}
			return arrayresize(ra,rc);
		}else{
			return null;
		}
	}

	 /**
	  * Same as eraseRepeat for groups of n ints; a.length must be a multiple of n.
	  */
	 static int[] eraseRepeatN( int[] a, int n ){
		int[] ra = new int[ a.length ];
		int rc = 0;
		for( int i = 0; i < a.length; i += n ){
			if( searchIndexN( ra, a, i, n, rc ) == -1 ){
				for( int j = 0; j < n; j++ ){
					ra[ rc++ ] = a[ i + j ];
				}
			}
		}
		return arrayresize( ra, rc );
	}

	 /**
	  * Values occurring at least count times, each listed once in order of first appearance; e.g.
	  * {3,1,3,2,1,3} with count 2 gives {3,1}.
	  */
	 static int[] getManyList(int[] a, int count) {
		int[] ra = new int[0];
		int i;
		for(i = 0; i < a.length; i++) {
			int l = getCount(a, a[i]);
			if(l>=count){
				ra = arrayadd(ra, a[i]);
			}
		}
		ra = eraseRepeat(ra);
		return ra;
	}

	 static int getCount(int[] a, int n) {
		int r = 0;
		for(int i = 0; i < a.length; i++) {
			if(a[i] == n) {
					r++;
			}
		}
		return r;
	}
	 static int searchIndex( int[] a, int i ){
		return searchIndex( a, i, a.length );
	}
	 static int searchIndex( int[] a, int i, int l ){
		for( int j = 0; j < l; j++ ){
			if( a[ j ] == i ){
				return j;
			}
		}
		return -1;
	}
	 /**
	  * Scans a as pairs at even indices. It returns -2 for a null array, to tell it apart from -1,
	  * not found.
	  */
	 static int searchIndex2( int[] a, int i1, int i2 ){
		if( a != null ){
			for( int j = 0; j < a.length; j += 2 ){
				if( a[ j ] == i1 && a[ j + 1 ] == i2 ){
					return j;
				}
			}
			return -1;
		}else{
			return -2;
		}
	}
	 /**
	  * Like the pair search above, but limited to the first l entries and with no null check.
	  */
	 static int searchIndex2( int[] a, int i1, int i2, int l ){
		for( int i = 0; i < l; i += 2 ){
				if( a[ i ] == i1 && a[ i + 1 ] == i2 ){
					return i;
				}
			}
		return -1;
	}

	 static int searchIndex4( int[] a, int i1, int i2, int i3, int i4, int l ){
		for( int i = 0; i < l; i += 4 ){
			if( a[ i ] == i1 && a[ i + 1 ] == i2 && a[ i + 2 ] == i3 && a[ i + 3 ] == i4 ){
				return i;
			}
		}
		return -1;
	}

	 /**
	  * Finds the first n-element group of a, aligned to multiples of n within the first l entries,
	  * that equals b[bi] to b[bi+n-1], and returns its start index.
	  */
	 static int searchIndexN( int[] a, int[] b, int bi, int n, int l ){
		for( int i = 0; i < l; i += n ){
			for( int j = 0; j < n; j++ ){
				if( a[ i + j ] != b[ bi + j ] ){
					break;
				}
				if( j + 1 == n ){
					return i;
				}
			}
		}
		return -1;
	}

	 /**
	  * Treats a as rows of width r and returns the row number of the first row whose column col
	  * equals n.
	  */
	 static int searchIndexColumn(int[] a, int r, int col, int n) {
		for(int i = 0; i*r<a.length; i++){
			if(a[i*r+col]==n){
				return i;
			}
		}
		return -1;
	}

	 /**
	  * Folds the 0 to 180 difference onto 0 to 90, so lines at 120 degrees apart count as 60.
	  */
	 static int diffAngle90(int a0,int a1){
		int rd = diffAngle360(a0,a1)%180;
		return (rd<180-rd) ? rd : 180-rd;
	}

	 /**
	  * Takes off one 180 instead of using %, which suffices because diffAngle360f never exceeds
	  * 180.
	  */
	 static float diffAngle90f(float a0,float a1){
		float rd = diffAngle360f(a0,a1);
		if(rd>=180f){
			rd -= 180f;
		}
		return (rd<180-rd) ? rd : 180-rd;
	}

	 /**
	  * Smaller of the direct gap and the gap across 0/360, for angles given in 0 to 360; e.g. 350
	  * and 10 give min(340, 20) = 20.
	  */
	 static int diffAngle360(int a0,int a1){
		int rd1 = abs(a0-a1);
		int rd2 = (a0 < a1) ? abs(a0+360 - a1) : abs(a0 - (a1+360));
		return (rd1<rd2) ? rd1 : rd2;
	}

	 static float diffAngle360f(float a0,float a1){
		float rd1 = abs(a0-a1);
		float rd2 = (a0 < a1) ? abs(a0+360 - a1) : abs(a0 - (a1+360));
		return (rd1<rd2) ? rd1 : rd2;
	}

	 static void fillArray(int[] a,int n){
		for(int i=a.length-1; i>=0; i--){
			a[i] = n;
		}
	}

	 static float getAngle( int x0, int y0, int x1, int y1 ){
		return getAngle( x1 - x0, y1 - y0 );
	}

	static float getAngle( int y, int x ){
		return getAngle_f( y, x );
	}

	 /**
	  * Handles y == 0 directly as 0 or 180. For negative y it rotates the vector by half a turn
	  * and adds 180, so the atan2 call only sees positive y.
	  */
	 static float getAngle_f( float y, float x ){
		if( y == 0 ){
			return ( x > 0 ) ? 0 : 180;
		}else if( y < 0 ){
			return FastMath.atan2( -x, -y ) + 180;
		}
		return FastMath.atan2( x, y );
	}

	 /**
	  * Scales getAngle_f's result by π/180.
	  */
	 static float getAngleR_f( float x, float y ){
		return (float) ( getAngle_f( x, y ) * Math.PI / 180.0 );
	}

	 static double getAngleRd( int y, int x ){
		return getAngleR_f( y, x );
	}

	 /**
	  * Maps degrees to a sector index with a +11 offset; 0 gives 0, 12 gives 1 and 349 gives 16.
	  */
	 static int getAngle16from360( int a ){
		return ( a + 11 ) * 16 / 360;
	}

	 static int getAngleYX360( int[] v ){
		return getAngleYX360( v[ 0 ], v[ 1 ] );
	}
	 static int getAngleYX360( int y, int x ){
		return (int) getAngleYX360f( y, x );
	}

	 static float getAngleYX360f( int[] v ){
		return getAngleYX360f( v[ 0 ], v[ 1 ] );
	}
	 /**
	  * Returns -1 for the zero vector. Otherwise it returns the acos of x over the length,
	  * mirrored to 360 - rr when y is negative so the result covers the full turn.
	  */
	 static float getAngleYX360f( int y, int x ){
		float rr,f,ff;
		if( y == 0 && x == 0 ){
			return -1;
		}
		// Dividing by the GCD keeps the ratio but shrinks the operands of the int products y*y and
		// x*x.
		int g = getGCD( y, x );
		y = y / g;
		x = x / g;
		ff = y * y + x * x;
		if( ff == 0 ){
			return -1;
		}else{
			f = (float) ( x / Math.sqrt( ff ) );
			rr = FastMath.acos( f );
			rr = ( y >= 0 ) ? rr : 360 - rr;
		}
		return rr;
	}

	 static float getAngleYX360f( float[] v ){
		return getAngleYX360f( v[ 0 ], v[ 1 ] );
	}
	 /**
	  * Float version with no GCD step.
	  */
	 static float getAngleYX360f( float y, float x ){
		float f,rr,ff;
		if( y == 0 && x == 0 ){
			return -1;
		}
		ff = y * y + x * x;
		if( ff == 0 ){
			return -1;
		}else{
			f = (float) ( x / Math.sqrt( ff ) );
			rr = FastMath.acos( f );
			rr = ( y >= 0 ) ? rr : 360 - rr;
		}
		return rr;
	}

	 /**
	  * Midpoint of the first two components of each vector, in float.
	  */
	 static float[] getCenter( int[] v1, int[] v2 ){
		return new float[]{
			( (float)v1[ 0 ] + v2[ 0 ] ) / 2f, 
			( (float)v1[ 1 ] + v2[ 1 ] ) / 2f
		};
	}

	 static int getGCD( int a, int b ){
		return (int)getGCD( (long)a, (long)b );
	}

	// GCD of the absolute values by repeated subtraction
	 static long getGCD( long a, long b ){
		long x,y,r;
		x = abs( a );
		y = abs( b );
		// Both zero gives 1, so callers dividing by the result never divide by zero; one zero
		// gives the other value.
		if( x == 0 ){
			return ( y == 0 ) ? 1 : y;
		}else if( y == 0 ){
			return x;
		}else if( x == 1 || y == 1 ){
			return 1;
		}else if( x == y ){
			return x;
		}
		// Each step replaces the pair by the smaller value and the difference, until the
		// difference equals the smaller value. E.g. 12,18: the difference 6 is not 12, so the pair
		// becomes 12,6; then 6 equals the smaller value and is returned.
		while( true ){
			r = getGCD_main( x, y );
			if( r >= 0 ){
				return r;
			}
			x = ( x < y ) ? x : y;
			y = -r;
		}
	}
	/**
	 * Returns |a - b| when it equals the smaller of the two, which is then the GCD; otherwise it
	 * returns the negated difference as the signal to continue.
	 */
	static long getGCD_main( long a, long b ){
		long r = abs( a - b );
		return ( r == ( ( a < b ) ? a : b ) ) ? r : -r;
	}

	 /**
	  * Uses the first two components of a 2-element vector and the first three of any longer one.
	  */
	 static int getGCD( int[] v ){
		final int l = v.length;
		int r = getGCD( v[ 0 ], v[ 1 ] );
		return ( l == 2 ) ? r : getGCD( r, v[ 2 ] );
	}

	 /**
	  * Divides v in place by its GCD and returns v itself. When the last component is 0, the one
	  * before is divided by its own absolute value, leaving its sign, and the same holds the other
	  * way round. E.g. {4,6,0}: GCD 2 gives {2,3,0}, then 3 becomes 1, giving {2,1,0}.
	  */
	 static int[] reduction( int[] v ){
		final int l = v.length;
		final int g = getGCD( v );
		for( int i = 0; i < l; i++ ){
			v[ i ] /= g;
		}
		if( v[ l - 1 ] == 0 ){
			v[ l - 2 ] /= abs( v[ l - 2 ] );
		}
		if( v[ l - 2 ] == 0 ){
			v[ l - 1 ] /= abs( v[ l - 1 ] );
		}
		return v;
	}

	 /**
	  * Segment centred on (x, y) along (vx, vy), running from centre plus the vector scaled to len
	  * to centre minus it.
	  */
	 static int[] getLine_CenterVectorLen( int x, int y, int vx, int vy, int len ){
		int[] v = getVector_Len( vx, vy, len );
		return new int[]{v[ 0 ] + x, v[ 1 ] + y, x - v[ 0 ], y - v[ 1 ] }; 
	}
	 static int[] getPolygon_CenterVectorLenD( int x, int y, int vx, int vy, int len, int d ){
		int[] l = getLine_CenterVectorLen( x, y, vx, vy, len );
		return getPolygon_LineD( l[ 0 ], l[ 1 ], l[ 2 ], l[ 3 ], d );
	}
	 /**
	  * Widens the segment into a four-corner outline of width d and returns 8 ints as four pairs,
	  * or null when both ends coincide.
	  */
	 static int[] getPolygon_LineD( float from_y,float from_x, float to_y,float to_x, float d ){
		int[] r = new int[8];
		final float vx = to_x -from_x, vy = to_y -from_y;
		final float l = (float) Math.sqrt( (vx*vx)+(vy*vy) );
		float px,py;
		int ix;
		boolean down_y = false, down_x = false;

		if( l == 0 ){
			return null;
		}
		// px and py are half of d along the unit direction. Subtracting px from the first
		// coordinate while adding py to the second, or the reverse, shifts by a vector at right
		// angles to the direction (vy, vx).
		px = ( d * vx / l ) / 2;
		py = ( d * vy / l ) / 2;
		// When the shifted coordinate is not whole, 1 is added after truncation, which rounds
		// positive values up; the flags from the start point are reused at the end point.
		ix = (int) ( from_y -px );
		if( ix != from_y -px ){
			down_y = true;
		}
		ix = (int) ( from_x -py );
		if( ix != from_x -py ){
			down_x = true;
		}
		// Corner order is start shifted one way, start shifted the other way, end shifted the
		// other way, end shifted the first way, so consecutive pairs trace the outline. Each
		// second corner is the first plus the full 2*px or 2*py, rounded to nearest.
		r[ 0 ] = (int)( from_y -px +( ( down_y )? 1: 0 ) );
		r[ 2 ] = (int)( r[ 0 ] + 2*px +.5f );
		r[ 3 ] = (int)( from_x -py +( ( down_x )? 1: 0 ) );
		r[ 1 ] = (int)( r[ 3 ] + 2*py +.5f );
		r[ 6 ] = (int)( to_y -px +( ( down_y )? 1: 0 ) );
		r[ 4 ] = (int)( r[ 6 ] + 2*px +.5f );
		r[ 5 ] = (int)( to_x -py +( ( down_x )? 1: 0 ) );
		r[ 7 ] = (int)( r[ 5 ] + 2*py +.5f );
		return r; 
	}

	/**
	 * Scales (x, y) to length len, keeping each component's sign; a negative len flips the vector.
	 * E.g. (3,4) with 10: s = 25, giving sqrt(9*100/25) = 6 and 8.
	 */
	static int[] getVector_Len( int x, int y, int len ){
		int[] r = new int[2];
		int s = x * x + y * y;
		float l = (float) len * len;
		r[ 0 ] = (int) ( Math.sqrt( x * x * l / s ) * getSign( x ) * getSign( len ) );
		r[ 1 ] = (int) ( Math.sqrt( y * y * l / s ) * getSign( y ) * getSign( len ) );
		return r;
	}

	 /**
	  * Scales v to length len and rounds each component with sisyagonyu.
	  */
	 static int[] getVector_Len( int[] v, float len ){
		int[] r = new int[ v.length ];
		final float f = getLength_f( v );
		for( int i = 0; i < v.length; i++ ){
			r[ i ] = sisyagonyu( v[ i ] * len / f );
		}
		return r;
	}

	 static int[] getVector_Len( int x, int y, int z, float len ){
		int[] r = new int[3];
		final float f = getLength_f( x, y, z );
		r[ 0 ] = sisyagonyu( x * len / f );
		r[ 1 ] = sisyagonyu( y * len / f );
		r[ 2 ] = sisyagonyu( z * len / f );
		return r;
	}

	 static float[] getVector_Len_f( int[] v, float len ){
		float[] r = new float[ v.length ];
		final float f = getLength_f( v );
		for( int i = 0; i < v.length; i++ ){
			r[ i ] = v[ i ] * len / f;
		}
		return r;
	}

	 /**
	  * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
	  */
	 static int sisyagonyu( float f ){
		int a = (int)f;
		return ( f - a >= .5f ) ? a +1 : ( f - a <= -.5f ) ? a -1 : a;
	}

	 /**
	  * Differences are held in long so the squares do not overflow int; the result is truncated.
	  */
	 static int getLength( int x0, int y0, int x1, int y1 ){
		final long x = x1 - x0;
		final long y = y1 - y0;
		return (int) Math.sqrt( x * x + y * y );
	}
	 /**
	  * Combines the first-axis difference with the truncated int length of the other two axes.
	  */
	 static int getLength( int x0, int y0, int z0, int x1, int y1, int z1 ){
		final long x = x1 - x0;
		final long xy = getLength( y0, z0, y1, z1 );
		return (int) Math.sqrt( x * x + xy * xy );
	}

	 static float getLength_f( int x0, int y0, int x1, int y1 ){
		final long x = x1 - x0;
		final long y = y1 - y0;
		return (float) Math.sqrt( x * x + y * y );
	}
	
	 static float getLength_f( int x0, int y0, int z0, int x1, int y1, int z1 ){
		final long x = x1 - x0;
		final float xy = getLength_f( y0, z0, y1, z1 );
		return (float) Math.sqrt( x * x +xy * xy );
	}

	 /**
	  * 2D distance for 2-element vectors; otherwise the first-axis difference combined with the 2D
	  * distance of components 1 and 2.
	  */
	 static float getLength_f( int[] v0, int[] v1 ){
		if( v0.length == 2 ){
			final float x = v0[ 0 ] - v1[ 0 ];
			final float y = v0[ 1 ] - v1[ 1 ];
			return (float) Math.sqrt( x * x + y * y );
		}else{
			final int[] r0 = new int[2];
			final int[] r1 = new int[2];
			r0[ 0 ] = v0[ 1 ];
			r0[ 1 ] = v0[ 2 ];
			r1[ 0 ] = v1[ 1 ];
			r1[ 1 ] = v1[ 2 ];
			final float x = v0[0] -v1[0];
			final float xy = getLength_f( r0, r1 );
			return (float) Math.sqrt( x * x + xy * xy );
		}
	}

	 /**
	  * Length from the origin, measured against a zero vector of the same size.
	  */
	 static float getLength_f( int[] v ){
		int[] p = new int[ v.length ];
		return getLength_f( p, v );
 	}

	 static float getLength_f( int x, int y, int z ){
		return getLength_f( 0, 0, 0, x, y, z );
	}

	 static int getSign( int a ){
		return a > 0 ? 1 : a < 0 ? -1 : 0;
	}

	 /**
	  * Values within 0.01 of zero count as sign 0.
	  */
	 static int getSign( float a ){
		return a > 0.01f ? 1 : a < -0.01f ? -1 : 0;
	}

	 static int getInnerProduct( int x0, int y0, int x1, int y1 ){
		int r;
		r = x0 * x1;
		r += y0 * y1;
		return r;
	}

	/**
	 * Coefficients {a, b, c} with a*y + b*x + c = 0 through both points, negated as a whole so a
	 * is never negative. E.g. (0,0) and (2,1) give {1,-2,0}, that is y = 2x.
	 */
	static long[] getLineEquation_point_yx( int y0, int x0, int y1, int x1 ){
		long[] r = new long[3];
		r[ 0 ] = (long)x1 - x0;
		r[ 1 ] = (long)y0 - y1;
		r[ 2 ] = (long)x0 * (long)y1 - (long)x1 * (long)y0;
		if( r[ 0 ] < 0 ){
			r[ 0 ] = -r[ 0 ];
			r[ 1 ] = -r[ 1 ];
			r[ 2 ] = -r[ 2 ];
		}
 		return r;
	}

	/**
	 * Line with coefficients a and b through (y, x): c is chosen so the point satisfies the
	 * equation.
	 */
	static long[] getLineEquation_slant_yx( int y, int x, long a, long b ){
		long[] r = new long[3];
		r[ 0 ] = a;
		r[ 1 ] = b;
		r[ 2 ] = -a*y - b*x;
 		return r;
	}

	/**
	 * Returns the signed numerator a*x + b*y + c and a² + b². The distance to the line is
	 * |numerator| / sqrt(a² + b²), kept as two ints to avoid a square root.
	 */
	static int[] getPerpendicularLength2( int x, int y, int[] eq ){
		return new int[]{eq[ 0 ]*x +eq[ 1 ]*y +eq[ 2 ], eq[ 0 ]*eq[ 0 ] + eq[ 1 ]*eq[ 1 ]};
	}

	 /**
	  * Cross product of the coefficient triples, giving a homogeneous point where r[1]/r[0] and
	  * r[2]/r[0] are the coordinates in the equation's coefficient order. E.g. {1,-2,0} and
	  * {1,0,-2} give {-2,-4,-2}, so the point is (2, 1).
	  */
	 static long[] getPointOfIntersection( long[] a, long[] b ){
		long[] r = new long[3];
		r[ 0 ] = a[ 1 ]*b[ 0 ] -a[ 0 ]*b[ 1 ];
		r[ 1 ] = a[ 2 ]*b[ 1 ] -a[ 1 ]*b[ 2 ];
		r[ 2 ] = a[ 0 ]*b[ 2 ] -a[ 2 ]*b[ 0 ];
		// Parallel distinct lines give null. Coincident lines give all zeros, which callers reject
		// through r[0] == 0.
		if( r[ 0 ] == 0 && r[ 1 ] != 0 && r[ 2 ] != 0 ){
			return null;
		}else{
			return r;
		}
	}

	 /**
	  * Tests the line against the four sides of the box with corners (rl0, rl1) and (rl2, rl3),
	  * concatenating each hit's three homogeneous longs. It returns null if no side is hit.
	  */
	 static long[] getCrossOfRect( int rl0, int rl1, int rl2, int rl3,
													int l0, int l1, int l2, int l3 ){
		long[] r = null;
		r = arrayadd( r, getCrossOfSegment( rl0, rl1, rl0, rl3, l0, l1, l2, l3 ) );
		r = arrayadd( r, getCrossOfSegment( rl0, rl1, rl2, rl1, l0, l1, l2, l3 ) );
		r = arrayadd( r, getCrossOfSegment( rl0, rl3, rl2, rl3, l0, l1, l2, l3 ) );
		r = arrayadd( r, getCrossOfSegment( rl2, rl1, rl2, rl3, l0, l1, l2, l3 ) );
		return r;
	}

	 static long[] getCrossOfSegment( int[] a, int[] b ){
		return getCrossOfSegment( a[ 0 ], a[ 1 ], a[ 2 ], a[ 3 ], b[ 0 ], b[ 1 ], b[ 2 ], b[ 3 ] );
	}

	 /**
	  * Returns the crossing as homogeneous {w, first, second}, or null.
	  */
	 static long[] getCrossOfSegment( int x0, int y0, int x1, int y1,
																		int l0, int l1, int l2, int l3 ){
		long[] p,a,b;
		// A shared endpoint is returned directly with weight 1, skipping the line arithmetic.
		if( x0 == l0 && y0 == l1 ){
			p = new long[ 3 ]; 
			p[ 0 ] = 1;
			p[ 1 ] = x0;
			p[ 2 ] = y0;
		}else if( x0 == l2 && y0 == l3 ){
			p = new long[ 3 ]; 
			p[ 0 ] = 1;
			p[ 1 ] = x0;
			p[ 2 ] = y0;
		}else if( x1 == l0 && y1 == l1 ){
			p = new long[ 3 ]; 
			p[ 0 ] = 1;
			p[ 1 ] = x1;
			p[ 2 ] = y1;
		}else if( x1 == l2 && y1 == l3 ){
			p = new long[ 3 ]; 
			p[ 0 ] = 1;
			p[ 1 ] = x1;
			p[ 2 ] = y1;
		}else{
			a = getLineEquation_point_yx( x0, y0, x1, y1 );
			b = getLineEquation_point_yx( l0, l1, l2, l3 );
			p = getPointOfIntersection( a, b );
			int cx0,cy0,cr0,cx1,cy1,cr1;
			if( p == null ){
				return null;
			}
			// A crossing is accepted when its truncated point lies within the circle around each
			// segment's midpoint whose radius is the truncated half-length.
			cx0 = ( x0 + x1 ) / 2;
			cy0 = ( y0 + y1 ) / 2;
			cr0 = getLength( cx0, cy0, x0, y0 );
			cx1 = ( l0 + l2 ) / 2;
			cy1 = ( l1 + l3 ) / 2;
			cr1 = getLength( cx1, cy1, l0, l1 );
			// A zero weight means coincident lines; there is no single point to divide out.
			if( p[ 0 ] == 0 ){
				return null;
			}
			int x,y;
			x = (int) (p[ 1 ] / p[ 0 ]);
			y = (int) (p[ 2 ] / p[ 0 ]);
			if( isPointInCircle( x, y, cx0, cy0, cr0 ) ){
				if( isPointInCircle( x, y, cx1, cy1, cr1 ) ){
					return p;
				}
			}
			return null;
		}
		return p;
	}

	/**
	 * Decimal digit count of |n|, with 0 counting as 1 digit and the count capped at 12.
	 */
	static int getKeta(long n) {
		if(n<0) {
			n= -n;
		}
		return (n<10) ? 1 : (n<100) ? 2 : (n<1000) ? 3 : (n<10000) ? 4 : (n<100000) ? 5 : (n<1000000) ? 6 : (n<10000000) ? 7 : (n<100000000) ? 8 : (n<1000000000) ? 9 : (n<10000000000L) ? 10 : (n<100000000000L) ? 11 : 12;
	}

	 /**
	  * Digit at position keta, counting from 0 for units; e.g. 4728 with 2 gives 7.
	  */
	 static int getNumKeta(int n, int keta) {
		for(int i=0; i<keta; i++) {
			n /= 10;
		}
		return n % 10;
	}
	
	 /**
	  * Counts bytes in the "SJIS" charset, falling back to the default charset. Each byte is half
	  * of font.getHeight() wide, so double-byte characters count a full height.
	  */
	 static int getWidth(String str, DJFont font) {
		int r;
		try {
			r = str.getBytes("SJIS").length;
		} catch (UnsupportedEncodingException e) {
			r = str.getBytes().length;
		}
		return font.getHeight() * r / 2;
	}

	 /**
	  * Maps 0 to 8 to full-width digits; every other value, negatives included, gives full-width
	  * nine.
	  */
	 static String NumToZen(int n) {
		switch(n) {
			case 0:
				return "０";
			case 1:
				return "１";
			case 2:
				return "２";
			case 3:
				return "３";
			case 4:
				return "４";
			case 5:
				return "５";
			case 6:
				return "６";
			case 7:
				return "７";
			case 8:
				return "８";
			default:
				return "９";
		}
	}

	 /**
	  * Left-pads n with zero to pp characters, counting a minus sign in the width; e.g. 42 with
	  * width 5 gives "00042".
	  */
	 static String IntToString(int n, int pp, char zero) {
		String r = "";
		final int p = (n<0)?pp-1:pp;
		for(int i=getKeta(n); i<p; i++) {
			r += zero;
		}
		r += n;
		return r;
	}
	 /**
	  * Like IntToString, but pads with the string zero and writes each digit full-width, from the
	  * highest digit down.
	  */
	 static String IntToStringZ(int n, int pp, String zero) {
		String r = "";
		final int p = (n<0)?pp-1:pp;
		for(int i=getKeta(n); i<p; i++) {
			r += zero;
		}
		for (int i=getKeta(n)-1; i>=0; i--) {
			r += NumToZen(getNumKeta(n, i));
		}
		return r;
	}

	 /**
	  * Both vectors become lines through the origin. A missing intersection or a zero weight means
	  * the vectors are parallel.
	  */
	 static boolean isParallel( int[] v0, int[] v1 ){
		long[] r0 = getLineEquation_point_yx( 0, 0, v0[ 0 ], v0[ 1 ] );
		long[] r1 = getLineEquation_point_yx( 0, 0, v1[ 0 ], v1[ 1 ] );
		r0 = getPointOfIntersection( r0, r1 );
		return r0 == null || r0[ 0 ] == 0;
	}
	
	 /**
	  * Compares the truncated int distance, so the boundary is inclusive.
	  */
	 static boolean isPointInCircle( int x0, int y0, int px, int py, int r ){
		return getLength( x0, y0, px, py ) <= r;
	}

	 /**
	  * Foot of the perpendicular from v onto the line a0–a1. The second line uses coefficients
	  * (-b, a), turning the first line's normal a quarter turn, and passes through v; the result
	  * is homogeneous.
	  */
	 static long[] getPointOfSlant( int[] v, int[] a0, int[] a1 ){
		long[] r;
		final long[] la = getLineEquation_point_yx( a0[ 0 ], a0[ 1 ], a1[ 0 ], a1[ 1 ] );
		final long[] ha = getLineEquation_slant_yx( v[ 0 ], v[ 1 ],-la[ 1 ], la[ 0 ] );
		r = getPointOfIntersection( la, ha );
		return r;
	}
	 static long[] getPointOfSlant_yx( int x, int y,
																		int v0x, int v0y, int v1x, int v1y ){
		int[] pp = new int[ 2 ];
		int[] p0 = new int[ 2 ];
		int[] p1 = new int[ 2 ];
		pp[ 0 ] = x;
		pp[ 1 ] = y;
		p0[ 0 ] = v0x;
		p0[ 1 ] = v0y;
		p1[ 0 ] = v1x;
		p1[ 1 ] = v1y;
		return getPointOfSlant( pp, p0, p1 );
	}

	 /**
	  * Returns false only when both endpoints lie beyond the same edge of the box (r0, r1) to (r2,
	  * r3). A true result only means this quick rejection failed.
	  */
	 static boolean isLineInRectangle_yx( int l0y, int l0x, int l1y, int l1x,
															int r0, int r1, int r2, int r3 ){
		if( ( l0y < r0 && l1y < r0 ) || ( l0y > r2 && l1y > r2 ) ||
						( l0x < r1 && l1x < r1 ) || ( l0x > r3 && l1x > r3 ) ){
			return false;
		}
		return true;
	}
	 /**
	  * True when either endpoint is inside the box or the segment crosses one of its edges.
	  */
	 static boolean isLineInRectangle2_yx( int l0y, int l0x, int l1y, int l1x,
															int r0, int r1, int r2, int r3 ){
		if( isPointInRectangle_yx( l0y, l0x, r0, r1, r2, r3 ) ||
						isPointInRectangle_yx( l1y, l1x, r0, r1, r2, r3 ) ||
						isCrossOfRectangle( l0y, l0x, l1y, l1x, r0, r1, r2, r3 ) ){
			return true;
		}
		return false;
	}

	 /**
	  * Vertices are pairs starting at idx. The edge from the last vertex back to the first comes
	  * from the modulo, and the test stops at the first edge touching the box.
	  */
	 static boolean isPolygonInRectangle_yx( int[]pol, int idx, int len,
																int r0, int r1, int r2, int r3 ){
		int x0, y0, x1, y1;
		int nidx;
		for(int i=0; i<len; i++){
			nidx = ( i+1 ) % len;
			x0 = pol[ i * 2 + idx ];
			y0 = pol[ i * 2 + idx + 1 ];
			x1 = pol[ nidx * 2 + idx ];
			y1 = pol[ nidx * 2 + idx + 1 ];
			if( isLineInRectangle2_yx( x0, y0, x1, y1, r0, r1, r2, r3 ) ){
				return true;
			}
		}
		return false;
	}

	 /**
	  * Checks the box's four edges in the same order as getCrossOfRect.
	  */
	 static boolean isCrossOfRectangle( int l0y, int l0x, int l1y, int l1x,
																			int r0, int r1, int r2, int r3 ){
		if( getCrossOfSegment( l0y, l0x, l1y, l1x, r0, r1, r0, r3 ) != null ||
						getCrossOfSegment( l0y, l0x, l1y, l1x, r0, r1, r2, r1 ) != null ||
						getCrossOfSegment( l0y, l0x, l1y, l1x, r0, r3, r2, r3 ) != null ||
						getCrossOfSegment( l0y, l0x, l1y, l1x, r2, r1, r2, r3 ) != null ){
			return true;
		}
		return false;
	}

	 /**
	  * Inclusive per-axis test, in as many dimensions as pp has, with the corners given in either
	  * order.
	  */
	 static boolean isPointInRectangle( int[] pp, int[] p0, int[] p1 ){
		int m,a;
		for(int i=0; i<pp.length; i++){
			m = ( p0[ i ] < p1[ i ] ) ? p0[ i ] : p1[ i ];
			if( m > pp[ i ] ){
				return false;
			}
			a = ( p0[ i ] > p1[ i ] ) ? p0[ i ] : p1[ i ];
			if( a < pp[ i ] ){
				return false;
			}
		}
		return true;
	}
	 static boolean isPointInRectangle_yx( int x, int y,
														int r0 , int r1, int r2, int r3 ){
		int[] pp = new int[ 2 ];
		int[] p0 = new int[ 2 ];
		int[] p1 = new int[ 2 ];
		pp[ 0 ] = x;
		pp[ 1 ] = y;
		p0[ 0 ] = r0;
		p0[ 1 ] = r1;
		p1[ 0 ] = r2;
		p1[ 1 ] = r3;
		return isPointInRectangle( pp, p0, p1 );
	}

	 static boolean isPointInRectangle_zyx( int x, int y, int z,
														int r0, int r1, int r2, int r3, int r4, int r5 ){
		int[] pp = new int[ 3 ];
		int[] p0 = new int[ 3 ];
		int[] p1 = new int[ 3 ];
		pp[ 0 ] = x;
		pp[ 1 ] = y;
		pp[ 2 ] = z;
		p0[ 0 ] = r0;
		p0[ 1 ] = r1;
		p0[ 2 ] = r2;
		p1[ 0 ] = r3;
		p1[ 1 ] = r4;
		p1[ 2 ] = r5;
		return isPointInRectangle( pp, p0, p1 );
	}

	/**
	 * 2D cross product of edge (l to r) with (point − l); its sign tells which side of the edge
	 * the point lies on.
	 */
	static int getCrossPointVector2( int y, int x, int ly, int lx, int ry, int rx ){
		return ( rx - lx ) * ( y - ly ) - ( ry - ly ) * ( x - lx );
	}
	 static int getCrossPointVector2( int x, int y, int[] poly, int idx ){
		return getCrossPointVector2( x, y, poly[ idx ], poly[ idx+1 ],
													poly[ idx+2 ], poly[ idx+3 ] );
	}

	 /**
	  * The point is inside when every edge, including the closing one, gives a cross product of
	  * the same sign as the first, which describes a convex polygon. A zero on any edge, meaning
	  * the point is collinear with that edge, ends the test with true.
	  */
	 static boolean isPointInPolygon( int x, int y, int[] pol, int idx, int len ){
		int p = getCrossPointVector2( x, y, pol, idx );
		if( p == 0 ){
			return true;
		}
		for(int i=1; i<len-1; i++){
			int q = getCrossPointVector2( x, y, pol, i*2 +idx );
			if( q == 0 ){
				return true;
			}
			if( (p > 0 && q < 0) || (p < 0 && q > 0) ){
				return false;
			}
		}
		int q = getCrossPointVector2( x, y,
								pol[ len*2 +idx -2 ], pol[ len*2 +idx -1 ], pol[ idx ], pol[ idx +1 ] );
		if( (p > 0 && q < 0) || (p < 0 && q > 0) ){
			return false;
		}
		return true;
	}

	 /**
	  * Needs pp inside the bounding box of p0 and p1, and equal to the foot of its perpendicular
	  * on the line.
	  */
	 static boolean isPointOnLine( int[] pp, int[] p0, int[] p1 ){
		if( !isPointInRectangle( pp, p0, p1 ) ){
			return false;
		}
		long[] pa = getPointOfSlant( pp, p0, p1 );
		if( pa == null ){
			return false;
		}
		int v;
		for(int i=0; i<pp.length; i++){
			// The foot must divide out exactly, otherwise it is not an integer point and cannot
			// equal pp.
			v = (int) ( pa[ i+1 ] / pa[ 0 ] );
			if( pa[ 0 ] * v != pa[ i+1 ] ){
				return false;
			}
			if( pp[ i ] != pa[ i+1 ] / pa[ 0 ] ){
				return false;
			}
		}
		return true;
	}
	 static boolean isPointOnLine_yx( int x, int y,
														int v0x, int v0y, int v1x, int v1y ){
		int[] pp = new int[ 2 ];
		int[] p0 = new int[ 2 ];
		int[] p1 = new int[ 2 ];
		pp[ 0 ] = x;
		pp[ 1 ] = y;
		p0[ 0 ] = v0x;
		p0[ 1 ] = v0y;
		p1[ 0 ] = v1x;
		p1[ 1 ] = v1y;
		return isPointOnLine( pp, p0, p1 );
	}

	 /**
	  * The squares are int products.
	  */
	 static int lengthYX( int x1, int y1, int x2, int y2 ){
		int xx1 = x1 - x2;
		int yy1 = y1 - y2;
		return (int) Math.sqrt( xx1*xx1 +yy1*yy1 );
	}

	 static float lengthYX_f( int x1, int y1, int x2, int y2 ){
		int xx1 = x1 - x2;
		int yy1 = y1 - y2;
		return (float) Math.sqrt( xx1*xx1 +yy1*yy1 );
	}

	 /**
	  * Length of the NUL-terminated text at idx, capped at size and at the end of the array.
	  */
	 static int m_strlen( byte[] str, int idx, int size ){
		int r = 0;
		while( ( idx + r < str.length ) && r < size && str[ idx + r ] != 0 ){
			r++;
		}
		return r;
	}

	 /**
	  * Compares signed byte values up to size bytes, stopping equal at a NUL in both.
	  */
	 static int m_strncmp( byte[] str1, int idx1, byte[] str2, int idx2, int size ){
		int r = 0;
		int l1 = str1.length - idx1;
		int l2 = str2.length - idx2;
		final int l = ( l1 < l2 )? l1: l2;
		for(int i=0; i<l; i++){
			if( str1[ idx1 +i ] < str2[ idx2 +i ] ){
				return -1;
			}else if( str1[ idx1 +i ] > str2[ idx2 +i ] ){
				return 1;
			}else if( str1[ idx1 +i ] == 0 ){
				r = 0;
				return r;
			}else if( i +1 == size ){
				return 0;
			}
			r = 0;
		}
		// When one array ends first, the texts are equal only if the longer one has a NUL right
		// there; otherwise the shorter one sorts first.
		if( l1 < l2 ){
			r = ( str2[ idx2 +l ] == 0 ) ? 0 : -1;
		}else if( l1 > l2 ){
			r = ( str1[ idx1 +l ] == 0 ) ? 0 : 1;
		}
		return r;
	}

	 /**
	  * Distance from idx to the first CR or LF, or to the end of the array.
	  */
	 static int searchCRLF( byte[] array, int idx ){
		int len = array.length;
		int i;
		for( i = idx; i < len; i++ ){
			if( array[ i ] == 13 || array[ i ] == 10 ){
				return i - idx;
			}
		}
		return i - idx;
	}

	 static String[] BytesToStringArray( byte[] array ){
		return BytesToJStringArray( array );
	}

	 /**
	  * Splits into lines decoded as "SJIS", falling back to the default charset; a null input
	  * gives null.
	  */
	 static String[] BytesToJStringArray( byte[] array ){
		String[] r;
		int l,idx = 0;
		if( array != null ){
			r = new String[ 0 ];
			while( idx < array.length ){
				l = searchCRLF( array, idx );
				// An empty line ends the split, so "a\n\nb" yields only {"a"}.
				if( l <= 0 ){
					break;
				}
				try {
					r = arrayadd( r, new String( array, idx, l, "SJIS" ) );
				} catch (UnsupportedEncodingException e) {
					r = arrayadd( r, new String( array, idx, l ) );
				}
				idx += l;
				if( idx >= array.length ){
					break;
				}
				// CR, LF or CRLF each end one line.
				if( array[ idx ] == 13 ){
					idx++;
				}
				if( idx < array.length && array[ idx ] == 10 ){
					idx++;
				}
			}
			return r;
		}else{
			return null;
		}
	}

	 /**
	  * Trims each entry; a non-number throws NumberFormatException from Integer.parseInt.
	  */
	 static int[] parseInt( String[] str ){
		int l = str.length;
		int[] r = new int[ l ];
		for( int i = l - 1; i >= 0; i-- ){
			r[ i ] = Integer.parseInt( str[ i ].trim() );
		}
		return r;
	}

	 /**
	  * Tab-separated integers; an empty field between two tabs throws in parseInt.
	  */
	 static int[] StringToArray( String text ){
		return parseInt( split( text, 0x9 ) );
	}

	 /**
	  * Concatenates the numbers of every line into one flat array, or returns null when the file
	  * cannot be read.
	  */
	 static int[] readFileArray( String name ){
		int[] r = new int[ 0 ];
		String[] text = BytesToJStringArray( readFileBytes( name ) );
		if( text != null ){
			for( int i = 0; i < text.length; i++ ){
				r = arrayadd( r, StringToArray( text[ i ] ) );
			}
			return r;
		}
		return null;
	}
	 static String[] readFileTextJS( String name ){
		return BytesToJStringArray( readFileBytes( name ) );
	}
	 static String[] readFileText( String name ){
		return BytesToStringArray( readFileBytes( name ) );
	}
	 /**
	  * Reads in 64 KiB chunks until the end of the stream. Returns null on IOException and an empty
	  * array for an empty file.
	  */
	 static byte[] readFileBytes( String name ){
		byte[] r = new byte[ 0 ];
		try( DataInputStream dis = Connector.openDataInputStream( name ) ){
			byte[] rb = new byte[ 0x1_0000 ];
			int l;
			do{
				l = dis.read( rb );
				if( l < 0 ){
					break;
				}
				// arrayresize copies the l bytes just read, so rb can be reused for the next read.
				r = arrayadd( r, arrayresize( rb, l ) );
			}while( true );
		}catch(IOException e){
			return null;
		}
		return r;
	}

	 /**
	  * Selection sort of rows of width colSize by column col, returning a new array. Ties keep
	  * input order because only a strictly smaller (or, reversed, larger) value replaces the pick.
	  * Trailing entries short of a full row are dropped.
	  */
	 static int[] sortAry(int[] a,int colSize,int col,boolean reverse){
		int[] r=new int[0];
		int rr;
		int rs = a.length/colSize;
		boolean[] f = new boolean[rs];
		for(int i=0; i<rs; i++){
			rr=-1;
			for(int j=0; j<rs; j++){
				if(!f[j]){
					if(rr<0){
						rr=j;
					}else if(reverse){
						if(a[rr*colSize+col]<a[j*colSize+col]){
							rr=j;
						}
					}else{
						if(a[j*colSize+col]<a[rr*colSize+col]){
							rr=j;
						}
					}
				}
			}
			f[rr]=true;
			r=arrayadd(r,a,rr*colSize,colSize);
		}
		return r;
	}

	 /**
	  * Counts occurrences, resuming one past each match.
	  */
	 static int countChar(String str,int chr){
		int n=0;
		int i=0;
		while((i = str.indexOf(chr, i))>=0){
			n++;
			i++;
		}
		return n;
	}

	 /**
	  * Always yields count + 1 pieces, empty ones included; e.g. "1\t\t2" on tab gives
	  * {"1","","2"}.
	  */
	 static String[] split(String str,int splitToken){
		int r;
		int cnt=countChar(str,splitToken)+1;
		String[] s=new String[cnt];
		int a;
		a=0;
		for(int i=0; i<cnt; i++){
			r=str.indexOf(splitToken,a);
			r=(r<0)?str.length():r;
			s[i]=str.substring(a,r);
			a=r+1;
		}
		return s;
	}

	 /**
	  * Subtracts v2 from v1 in place and returns v1.
	  */
	 static int[] subVector( int[] v1, int[] v2 ){
		for( int i = 0; i < v1.length; i++ ){
			v1[ i ] -= v2[ i ];
		}
		return v1;
	}

	 static float[] subVector( float[] v1, float[] v2 ){
		for( int i = 0; i < v1.length; i++ ){
			v1[ i ] -= v2[ i ];
		}
		return v1;
	}

	 /**
	  * Ceiling square root: 10 gives 3, and since 9 < 10 the result becomes 4; 9 gives 3.
	  */
	 static int sqrti_sqw_up( long a ){
		int r = (int) Math.sqrt( a );
		if( (long)r * r < a ){
			r++;
		}
		return r;
	}

	 /**
	  * Bit b of the array, where bit 0 is the lowest bit of a[0]; e.g. b = 10 reads bit 2 of a[1].
	  * It returns -1 when b is out of range.
	  */
	 static int toBitFromASB(byte[] a,int b){
		return (a.length*8>b && b>=0) ? toBitFromSBYTE(a[b/8], b%8) : -1;
	}

	 static int toBitFromSBYTE(byte a,int b){
		int v=1 << b;
		return (toUnsigned(a) & v) / v;
	}

	 /**
	  * Copies at most l bytes of str, in the default charset, into ba at bp and returns how many
	  * were copied.
	  */
	 static int toByteAry(byte[] ba, int bp, String str, int l){
		byte[] b = str.getBytes();
		l = (l>=b.length) ? b.length : l;
		System.arraycopy(b,0,ba,bp,l);
		return l;
	}

	 /**
	  * Adds a NUL terminator only when fewer than l bytes were copied.
	  */
	 static byte[] toByteAryNull(byte[] ba, int bp, String str, int l){
		int r = toByteAry(ba, bp, str, l);
		if(r<l){
			ba[bp+r] = 0;
		}
		return ba;
	}

	/**
	 * Negative bytes map to m + 256; e.g. -1 gives 255 and -128 gives 128.
	 */
	static int toUnsigned(byte m){
		return (m>=0) ? m : -( (m^0xFF)+1 );
	}
}
