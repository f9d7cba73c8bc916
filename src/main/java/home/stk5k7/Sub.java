/*
 * Keeps shared static state for a grid of square meshes and a timetable, and offers integer
 * helpers over it. init sets the mesh size and counts that the mesh functions read. create stores
 * the shared arrays; of these, only m_la[0] is read here, by the timetable index. Mesh functions
 * return flat y,x pair arrays built with TUJLib.arrayadd; divisionMesh returns z,y,x triples. The
 * file also holds power, colour and value helpers and a repeatable pseudo-random sequence kept in
 * RND_type and RND_count.
 */
package home.stk5k7;

class Sub  {

  static int m_iBM;
  static int m_iBX;
  static int m_iBY;
  static int[] m_sdwa;
  static byte[] m_sba;
  static short[] m_swa;
  static long[] m_la;
  static int s_sbDiaUnit;
  static int s_sbDiaLines;
  static int m_iMS;
  static int m_iMX;
  static int m_iMY;
  static int m_iTS;

  static int s_iTSDenominator;

  static int RND_type;
  static int RND_count;
	static void create(byte[] sba, short[] swa, int[] sdwa, long[] la){
		m_sba = sba;
		m_swa = swa;
		m_sdwa = sdwa;
		m_la = la;
	}
/**
 * Splits a line into points where it crosses mesh boundaries
 */
	static int[] divisionMesh (int fz, int fy, int fx, int tz, int ty, int tx){
	  int[] r = new int[]{fz, fy, fx};
    int dz = (tz - fz);
    int dy = (ty - fy);
    int dx = (tx - fx);
    int dya = (int)FastMath.abs(dy);
    int dxa = (int)FastMath.abs(dx);
    int sy = TUJLib.getSign(dy);
    int sx = TUJLib.getSign(dx);
    int y = fy;
    int x = fx;
    for (;;){
      // Moving down steps one below y, so a point already on a mesh line moves to the previous
      // line instead of staying put.
      int yy = sy < 0 ? y - 1 : (y + m_iMS * sy);
      // Snaps to a multiple of m_iMS, truncating toward zero; e.g. m_iMS 100, y 250, sy 1 gives yy
      // 350 and yy1 300, and sy -1 gives yy 249 and yy1 200.
      int yy1 = (yy / m_iMS) * m_iMS;
      int ay = (yy1 - fy);
      int aya = (int)FastMath.abs(ay);
      int yx = fx;
      if (dy != 0) yx += (dx * ay) / dy;
      int xx = sx < 0 ? x - 1 : (x + m_iMS * sx);
      int xx1 = (xx / m_iMS) * m_iMS;
      int ax = (xx1 - fx);
      int axa = (int)FastMath.abs(ax);
      int xy = fy;
      if (dx != 0) xy += (dy * ax) / dx;
      
      if (dya < aya && dxa < axa){
        r = TUJLib.arrayadd(r, tz, ty, tx); break;
      }
      
      int z;
      if (dx != 0){
        // Cross-multiplying compares aya/dya with axa/dxa, so the line met at the smaller fraction
        // of the segment wins, and a tie picks x = xx1. z is then interpolated from fz by that
        // same fraction.
        int x1 = aya * dxa;
        int y1 = axa * dya;
        if (x1 >= y1){
          z = fz + (ax * dz) / dx;
          y = xy;
          x = xx1;
        }else{
          z = fz + (dz * ay) / dy;
          y = yy1;
          x = yx;
        }
      }else{
        z = fz + (dz * ay) / dy;
        y = yy1;
        x = yx;
      }
      
      r = TUJLib.arrayadd(r, z, y, x);
      if (dya <= aya && dxa <= axa) break;
      
    }
    
    return r;
	}

  /**
   * sp/br and ts/br divide as integers before the long multiply; e.g. br 2, sp 10, ts 4 gives 25 -
   * 4 = 21.
   */
  static long getBrakingDistance (int br, int sp, int ts){
    return ((long)sp * (sp / br) / 2) - 
    ((long)ts * (ts / br) / 2);
  }
  
	/**
	 * With s_sbDiaUnit 10 there are 144 slots a day and 6 an hour, so slot 15 maps to hour 2,
	 * minute 30.
	 */
	static int getDiaCount(){
	  return 60 * 24 / s_sbDiaUnit;
  }

  static int getDiaColumn(){
    return getDiaCount() / s_sbDiaLines;
	}

  static int getDiaColumnHour (){
    return 60 / s_sbDiaUnit;
  }
  
  static int getDiaHour (int idt){
    return idt / getDiaColumnHour();
  }

  static int getDiaMinutes (int idt){
    return (idt % getDiaColumnHour()) * s_sbDiaUnit;
  }
  
  static int getTSP2 (){
    return pow_2(m_iTS - 1);
  }
  
	/**
	 * Must run before the mesh functions, and ms must lie in 1..800, else m_iBM is 0 and the next
	 * line divides by zero. m_iBY rounds up: ms 100 and my 20 give 3.
	 */
	static void init (int my, int mx, int ms, int ts){
	  m_iMY = my; 
	  m_iMX = mx; 
	  m_iMS = ms; 
	  m_iBM = 800 / ms;
	  m_iBY = (m_iBM + my -1) / m_iBM;
	  m_iBX = (m_iBM + mx -1) / m_iBM;
		m_iTS = ts; 
	}
/**
 * Mesh号 array
 */
  static int[] getAllMesh_RYX(int y, int x){
    int[] ra = new int[8];
    int rc = 0;
    int my = y / m_iMS;
    int mx = x / m_iMS;
    
    // A corner point touches up to four meshes and a point on a horizontal line up to two. Any
    // other point is treated as on a vertical line, giving the meshes to its left and right.
    if ((y % m_iMS) == 0 && (x % m_iMS) == 0){
      if (my > 0 && mx > 0){
        ra[rc++] = my - 1; ra[rc++] = mx - 1;
      }
      if (my < m_iMY && mx > 0){
        ra[rc++] = my; ra[rc++] = mx - 1;
      }
      if (my > 0 && mx < m_iMX){
        ra[rc++] = my -1; ra[rc++] = mx;
      }
      if (my < m_iMY && mx < m_iMX){
        ra[rc++] = my; ra[rc++] = mx;
      }
    }else if ((y % m_iMS) == 0){
      if (my > 0){
        ra[rc++] = my - 1; ra[rc++] = mx;
      }
      if (my < m_iMY){
        ra[rc++] = my;     ra[rc++] = mx;
      }
    }else{
      if (mx > 0){
        ra[rc++] = my;     ra[rc++] = mx - 1;
      }
      if (mx < m_iMX){
        ra[rc++] = my;     ra[rc++] = mx;
      }
    }
    
    return TUJLib.arrayresize(ra, rc);
  }

  static int getDiaIndex(){
    return (int)((m_la[0] / 60 / 60 / s_sbDiaUnit) % getDiaCount());
  }

  static int getDiaIndex7(){
    return (int)((m_la[0] / 60 / 60 / s_sbDiaUnit) % (getDiaCount() * 7));
  }
  
  static int[] extendMesh9 (int[] a){
    int[] r = (int[])null;
    // Merges the clipped 3x3 neighbourhood of each pair, then applies TUJLib.eraseRepeat2 because
    // the neighbourhoods of nearby meshes overlap.
    for (int i = 0; i < a.length; i+=2){
      r = TUJLib.arrayadd(r, extendMesh9(a[i], a[i + 1]));
    }
    return TUJLib.eraseRepeat2(r);
  }
  
  static int[] extendMesh9 (int my, int mx){
    int[] r = (int[])null;
    r = TUJLib.arrayadd(r, my  , mx  );
    if (my>0 && mx>0)       r = TUJLib.arrayadd(r, my-1, mx-1);
    if (my>0)               r = TUJLib.arrayadd(r, my-1, mx  );
    if (my>0 && mx<m_iMX-1) r = TUJLib.arrayadd(r, my-1, mx+1);
    if (mx>0)               r = TUJLib.arrayadd(r, my  , mx-1);
    if (mx<m_iMX-1)         r = TUJLib.arrayadd(r, my  , mx+1);
    if (my<m_iMY-1 && mx>0) r = TUJLib.arrayadd(r, my+1, mx-1);
    if (my<m_iMY-1)         r = TUJLib.arrayadd(r, my+1, mx  );
    if (my<m_iMY-1 && mx<m_iMX-1) r = TUJLib.arrayadd(r, my+1, mx+1);

    return r;
  }
  
  static long getLength_um(int fy, int fx, int ty, int tx){
    return (long)(TUJLib.getLength_f(fy, fx, ty, tx)) * 100 * 4 * 10 * 10;
  }

  static int[] getUseMeshRail(int fy, int fx, int ty, int tx, int len){
    int[] r = (int[])null;
    // A zero-length segment takes the meshes holding the point and the points one unit above and
    // to the left of it.
    if (fy == ty && fx == tx){
      r = TUJLib.arrayadd(r, fy / m_iMS, fx / m_iMS);
      r = TUJLib.arrayadd(r, fy / m_iMS, (fx - 1) / m_iMS);
      r = TUJLib.arrayadd(r, (fy - 1) / m_iMS, fx / m_iMS);
      r = TUJLib.arrayadd(r, (fy - 1) / m_iMS, (fx - 1) / m_iMS);
      
      return TUJLib.eraseRepeat2(r);
    }
    
    int w = ty - fy;
    int v = tx - fx;
    
    // Both ends are pushed out by vyx; fy changes in place and fx is offset inside the call. The
    // polygon built with len + 19 is then traced along the four edges formed by its first four
    // corners.
    int[] vyx = TUJLib.getVector_Len(w, v, len);
    
    fy -= vyx[0];
    
    int[] ra = TUJLib.getPolygon_LineD(fy, fx - vyx[1]
      , ty + vyx[0], tx + vyx[1], len + 19);
    
    r = getUseMeshLine(ra[0], ra[1], ra[2], ra[3]);
    r = TUJLib.arrayadd(r, getUseMeshLine(ra[2], ra[3], ra[4], ra[5]));
    r = TUJLib.arrayadd(r, getUseMeshLine(ra[4], ra[5], ra[6], ra[7]));
    r = TUJLib.arrayadd(r, getUseMeshLine(ra[6], ra[7], ra[0], ra[1]));
    
    return TUJLib.eraseRepeat2(r);
  }

  static int[] getUseMeshLine (int fy, int fx, int ty, int tx){
    int[] r = new int[0];
    
    int w = ty - fy;
    int v = tx - fx;
    // m is the longer axis span, so there is one sample per unit. i stops at m-1, so the end point
    // is skipped, and a zero-length line returns an empty array.
    int m = (int)(FastMath.abs(w) > FastMath.abs(v) ? FastMath.abs(w) : FastMath.abs(v));
    
    int ny = -1;
    int nx = -1;
    for (int i=0; i < m; i++){
      int my = ((w * i) / m + fy) / m_iMS;      
      int mx = ((v * i) / m + fx) / m_iMS;
      if (my < 0 || my >= m_iMY || mx < 0 || mx >= m_iMX) continue;
      if (ny == my && nx == mx) continue;
      r = TUJLib.arrayadd(r, my, mx);      
      ny = my;
      nx = mx;
    }

    return r;
  }
  
  static int[] getUseMeshLine_m (int fy, int fx, int ty, int tx){
    int[] r = new int[0];
    
    int w = ty - fy;
    int v = tx - fx;
    int m = (int)(FastMath.abs(w) > FastMath.abs(v) ? FastMath.abs(w) : FastMath.abs(v));
    if (m == 0) return r;
    
    int ny = -1;
    int nx = -1;
    // wa and va add half a step, so each division rounds to roughly the nearest cell. A step that
    // changes both row and column inserts ny,mx first: from 0,0 to 1,3 this gives 0,0 0,1 0,2 1,2
    // 1,3.
    int wa = (m / 2) * TUJLib.getSign(w);
    int va = (m / 2) * TUJLib.getSign(v);
    for (int i=0; i <= m; i++){
      int my = fy + (w * i + wa) / m;      
      int mx = fx + (v * i + va) / m;
      if (my < 0 || my >= m_iMY || mx < 0){
        my = ny;
        mx = nx;
        continue;
      };
      if (mx >= m_iMX){
        my = ny;
        mx = nx;
        continue;
      };
      if (ny == my && nx == mx) continue;
      if (i > 0 && ny != my && nx != mx)
      r = TUJLib.arrayadd(r, ny, mx);
      
      r = TUJLib.arrayadd(r, my, mx);      
      ny = my;
      nx = mx;
    }

    return r;
  }

  static int getAssets (int v, int l, int m){
    // Falls linearly from v to 0 at m = l*12; e.g. v 1200, l 10, m 30 gives 900.
    return (l * 12 < m) ? 0 : v - (v * m) / (l * 12);  
  }
  
  
  static int getVY4(int d4){
    // Code 0 is x+1, 1 is y+1, 2 is x-1, and 3 is y-1. getVY360 and getVX360 step only for exactly
    // 0, 90, 180 and 270.
    return (d4 == 1) ?1:(d4 == 3) ? -1:0;
  }
  
  static int getVX4(int d4){
    return (d4 == 0) ?1:(d4 == 2) ? -1:0;
  }

  static int getVY360(int d){
    return (d == 90) ?1:(d == 270) ? -1:0;
  }
  
  static int getVX360(int d){
    return (d == 0) ?1:(d == 180) ? -1:0;
  }

  
  static int[] RtoM (int y, int x){
    int[] r = new int[0];
    int my = y / m_iMS;
    int mx = x / m_iMS;
    r = TUJLib.arrayadd(r, my, mx);
    // Six ints means both boundary tests fired, so the diagonal is added too; e.g. m_iMS 100 and
    // point 200,300 give 2,3 1,3 2,2 1,2.
    if (m_iMS *  my == y && my > 0) r = TUJLib.arrayadd(r, my - 1, mx);
    if (m_iMS *  mx == x && mx > 0) r = TUJLib.arrayadd(r, my, mx - 1);
    if (r.length == 6) r = TUJLib.arrayadd(r, my - 1, mx - 1);
    
    return r;
  }
  
  static int toDark (int c, float r){
    // Red is not masked, so c must have no bits above 24. With r above 1, a channel can pass 255
    // and carry into the next one.
    int cr = (c >> 16);
    int cg = ((c >> 8) & 0xff);
    int cb = (c & 0xff);
    return ((int)(cr * r) << 16) + ((int)(cg * r) << 8) + (int)(cb * r);
  }
  
  static int pow_2(int n){
    int r = 1;
    while (--n >= 0) r *= 2;
    
    return r;
  }
  
  static int pow_2_8(int n){
    // pow_2(n / 8) * 256 is scaled by a fixed ratio picked by n % 8; e.g. n 10 gives 512 * 44 / 37
    // = 608.
    int r = pow_2(n / 8) * 256;
    int rem = n % 8;
    
    return 
      (rem == 1) ? r * 253      / 232 :
      (rem == 2) ? r * 44       / 37 :
      (rem == 3) ? r * 83       / 64 :
      (rem == 4) ? r * 239      / 169 :
      (rem == 5) ? r * 128      / 83 :
      (rem == 6) ? r * 37       / 22 :
      (rem == 7) ? r * 255      / 139 : r;
  }

  static int pow_2_16 (int n){
    float  f = 1;
    if ((n & 1) != 0) f = 1.0442737f;
    return (int) (pow_2_8(n/2) * f);
  }

  /**
   * While every call passes a positive n, the divisor is at least 1, so the result lies in 0..n-1,
   * while n 0 divides by zero. Each reset of RND_count adds n to RND_type.
   */
  static int RND_get(int n){
    if (RND_count < 1 || RND_count > 2047){
      RND_count = RND_count % 2047;
      RND_type += n;
    }
    if (RND_type < 0 || RND_type > 65535) RND_type = RND_type % 65535;
    int i = (1561650090 - RND_type) / (++RND_count);
    RND_count += n;
    return i % n;
  }
  
  static int[] RND_getAry(int n){
    // Swaps each position with one drawn from RND_get, so the same starting state repeats the
    // permutation.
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
