/*
 * Keeps its own copy of the pseudo-random sequence, separate from Sub's. RND_get returns 0 for n
 * of 1 or less without advancing RND_type or RND_count, so RND_getAry(1) leaves the state
 * unchanged.
 */
package home.stk5k7;

class TUL {

	  static int RND_type;
	  static int RND_count;
	static int pow_2 (int n){
	  int r = 1;
		while (--n >= 0){ r *= 2;}
    
    return r;
	}
	
  static int RND_get(int n){
    int i;
    if (n <= 1){
      i = 0;
    }else{
      if (RND_count < 1 || RND_count > 2047){
        RND_count = RND_count % 2047;
        RND_type += n;
      }
      if (RND_type < 0 || RND_type > 65535) RND_type = RND_type % 65535;
      int rnd = (1561650090 - RND_type) / (++RND_count);
      RND_count += n;
      i = (rnd % n);
    }
    return i;
  }
  
  static int[] RND_getAry(int n){
    int[] r = new int[n];
    int i;
    for (i = 0; i < n; i++) r[i] = i;
    for (i = 0; i < n; i++){
      int rn = RND_get(n);
      int s = r[rn];
      r[rn] = r[i];
      r[i] = s;
    }
    return r;
  }
}
