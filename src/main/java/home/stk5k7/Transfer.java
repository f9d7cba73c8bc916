/*
 * Keeps a table of transfers in parallel static arrays: one type byte per slot, four shorts of
 * from/to grid coordinates, and up to eight route element indices that end at the first negative
 * entry. A slot is live while its type is non-negative. Removal sets the type to -1, and add
 * reuses the first such slot before growing the arrays by one, up to m_max. add returns an
 * existing slot when type, coordinates and route list all match. Route queries pass the stored
 * indices on to Route.
 */
package home.stk5k7;

class Transfer {
  static short[] m_swaP;
  static short[] m_swaR;
  static short[] m_swaC;
  static byte[] m_typ;
  static int m_max;

  static int add(int typ, int fgy, int fgx, int tgy, int tgx, int st0,int st1) {
    int[]ra = {st0, st1};
    return add(typ, fgy, fgx, tgy, tgx, ra);
  }

  static int add(int typ, int fgy, int fgx, int tgy, int tgx, int[]ra) {
// 乗継を追加する (経路要素の数が8超の時は-1)
    if(ra.length>8) return -1;
    // 同じタイプ・同じ座標・同じ経路要素の乗継が既に有ればそのIDXを返す
    int r,ap,ar,i;
    for(r=0;r<size();r++){
      if(isValid(r) && typ==m_typ[r]){
        ap=r*4;
        ar=r*8;
        if(fgy==m_swaP[ap+0] &&
           fgx==m_swaP[ap+1] &&
           tgy==m_swaP[ap+2] &&
           tgx==m_swaP[ap+3]){
          // A slot whose route list equals ra, with nothing after it, is returned.
          for(i=0;i<ra.length;i++)
            if(ra[i]!=m_swaR[ar+i]) break;
          // For example, ra={3,5} matches stored {3,5,-1,...} but not {3,5,7,-1,...}.
          if(i==ra.length && (i==8 || m_swaR[ar+i]<0)) return r;
        }
      }
    }
    // 空き領域を得る
    for(r=0;r<size();r++){
      // If every slot is live, r ends equal to size(), so the arrays grow by one.
      if(!isValid(r)) break;
    }
    // Slots at or beyond m_max are never used, so -1 is returned.
    if(r>=m_max) return -1;
    if(r==size()) resize(r+1);
    // 乗継データを新規追加する
    ap=r*4;
    ar=r*8;
    m_typ[r]=(byte)typ;
    m_swaP[ap+0]=(short)fgy;
    m_swaP[ap+1]=(short)fgx;
    m_swaP[ap+2]=(short)tgy;
    m_swaP[ap+3]=(short)tgx;
    // The unused tail must hold -1 because readers stop at the first negative entry.
    for(i=0;i<8;i++) m_swaR[ar+i]=-1;
    for(i=0;i<ra.length;i++) m_swaR[ar+i]=(short)ra[i];
    return r;
  }
  
  static int count() {
    int i,r;
    for(r=0,i=size()-1;i>=0;i--)
      if(isValid(i)) r++;
    return r;
  }

  static int countRoute(int n) {
    int i,r;
    // Counts entries up to the first negative one, e.g. {4,9,-1,...} gives 2.
    for(i=n*8,r=0;r<8;r++) if(m_swaR[i+r]<0) return r;
    return 8;
  }
  
  static void compress() {
    m_swaC = TUJLib.compressSW(m_swaR);
  }
  
  static void decompress() {
    // Rebuilds the routes from m_swaC, so compress must run first; the compressed copy is then
    // emptied.
    m_swaR = TUJLib.decompressSW(m_swaC);
    freeCompressArea();
  }

  static void freeCompressArea() {
    m_swaC = new short[0];
  }

  static void del(int n) {
    // remove also frees the routes that no other transfer uses.
    remove(n);
  }
  
  static float getAngle(int n, int tri) {
// 乗継経路nの経路要素triの角度を得る (無効な乗継時は-1)
    return !isValid(n) ? -1 : Route.getAngle(m_swaR[n*8+tri]);
  }
  
  /**
   * The "to" coordinates sit at offsets 2 (y) and 3 (x); these getters do not check validity,
   * unlike getEXY, which gives "(x,y)" or null.
   */
  static int getEMX(int i) { return                                                                               m_swaP[i*4+3]; }
  static int getEMY(int i) { return                                                                               m_swaP[i*4+2]; }
  static String getEXY(int i) { String r=null; if(!isValid(i)) return r; r="(";r+=getEMX(i);r+=",";r+=getEMY(i);r+=")";return r; }
  static int[] getRYX(int n, int tri, int cnt) { return !isValid(n) ? null : Route.getRYX(m_swaR[n*8+tri],cnt); }
  static float[] getRYXf(int n, int tri, int ft) { return !isValid(n) ? null : Route.getRYXf(m_swaR[n*8+tri],ft); }
  static int[] getRYXStart(int n) { return Route.getRYX(getRI(n,0)); }
  static int[] getRYXEnd(int n) { return Route.getRYXEnd(getRIEnd(n)); }
  static int getRI(int n, int tri) { return !isValid(n) || tri<0 || tri>=8 ? -1 : m_swaR[n*8+tri]; }
  /**
   * Scans backward for the last non-negative entry, which is the final route.
   */
  static int getRIEnd(int n) { int r,i; for(i=7;i>=0;i--) { r=getRI(n,i); if(r>=0) return r; } return -1; }
  static int getRouteTYXAddress(int n, int tri) { return Route.getTYXAddress(getRI(n,tri)); }
  static int getScheduledSpeedRoute(int n, int tri) { return Route.getScheduledSpeed(getRI(n,tri)); }
  static int getTypeStart(int n) { return Route.getType(getRI(n,0),0); }
  static int getTypeEnd(int n) { return Route.getType(getRIEnd(n),1); }
  static void init() { resize(0); }
  static boolean isEndRoute(int n, int tri) { return getRI(n,tri)<0; }
  static boolean isMax() { return size()>=m_max; }
  static boolean isValid(int n) { return n<0 || n>=size() ? false : m_typ[n]>=0; }
  static boolean isTrain(int n) { return isValid(n) && m_typ[n]==6; }
  static boolean isWalk(int n) { return !isValid(n) ? false : m_typ[n]<2; }
  
  static void remove(int n) {
    // The type is cleared first so the usage scan in removeRoute skips this transfer.
    m_typ[n]=-1;
    for(int i=0;i<8;i++) removeRoute(m_swaR[n*8+i]);
  }
  
  static boolean removeRoute(int rn) { //rn:0-16383
// 経路を削除する
    if(rn<0 || rn>=16384) return false;
    // 他の乗継で使われている経路は削除しない
    for(int r=0;r<size();r++){
      if(!isValid(r)) continue;
      for(int ri=0;ri<8;ri++){
        int a=r*8+ri;
        if(m_swaR[a]<0) break;
        if(m_swaR[a]==rn) return false;
      }
    }
    // 経路を削除する
    Route.remove(rn);
    return true;
  }

  static boolean removeRoute(int[]ra) { // 0以上を削除対象とする
    boolean r=true;
    // The non-short-circuit &= still tries every element; the result is true only if all were
    // removed.
    for(int i=0;i<ra.length;i++) r&=removeRoute(ra[i]);
    return r;
  }
  
  static int[] remove_Station(int si) {
    int[]r=new int[0];
    for(int i=size()-1;i>=0;i--){
      if(!isValid(i)) continue;
      for(int j=0;j<8;j++){
        int a=i*8+j;
        // Only the leading entries of 16384 or more are checked, each as a station number plus
        // 16384, e.g. 16390 for station 6.
        if(m_swaR[a]<16384) break;
        if(m_swaR[a]-16384==si) {
          r=TUJLib.arrayadd(r,i);
          remove(i);
          break;
        }
      }
    }
    // Holds the removed indices in descending order, since the scan runs backward.
    return r;
  }

  /**
   * Any resize also drops the compressed route copy.
   */
  static void resize(int i) { m_typ=TUJLib.arrayresize(m_typ,i,-1); m_swaP=TUJLib.arrayresize(m_swaP,i*4); m_swaR=TUJLib.arrayresize(m_swaR,i*8); m_swaC=new short[0]; }
  static int size() { return m_typ.length; }
}
