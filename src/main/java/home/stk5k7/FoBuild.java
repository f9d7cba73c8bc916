/*
 * Keeps a table of straight segments in static parallel arrays indexed by slot number. Each slot
 * holds a group number (m_fo), a rail value, start and end points as z,y,x, a type byte and an
 * m_gym value. A slot is live while its m_fo is not -1. add reuses the first non-live slot or
 * grows every array by one through resize, and removals set m_fo to -1 instead of shrinking
 * anything. Lookups scan every slot, matching a point either exactly at an endpoint or anywhere
 * along a segment, using TUJLib's line test and the height interpolated by getZ.
 */
package home.stk5k7;

class FoBuild
{
    static  byte[]   m_typ;//種類:0は車庫、それ以外は1

    /**
     * Group number per slot; -1 marks a free slot, and isValid and size() both rely on this array.
     */
    static  short[]   m_fo;
    static   int[]   m_ri;

    /**
     * Start point (fz,fy,fx) and end point (tz,ty,tx); the heights are stored as short, so add
     * truncates larger z values.
     */
    static  short[]   m_fz;
    static   int[]   m_fy;
    static   int[]   m_fx;

    static  short[]   m_tz;
    static   int[]   m_ty;
    static   int[]   m_tx;

    static  short[] m_gym;

    /**
     * Returns the new slot, or -1 if a live slot already has the same rail value and the same
     * start and end y,x. Heights are not compared for that duplicate test.
     */
    static int add(boolean yard ,int form ,int rail ,
                          int fz ,int fy ,int fx,
                          int tz ,int ty,int tx,
                          int gym)
    {
        int r;
        // r ends at the first free slot, or at size() when every slot is live.
        for(r=0;r<size();r++)
        {
            if(isValid(r)==false)break;
        }
        for(int i=0;i<size();i++)
        {
            //同じ位置に
            if((isValid(i) && m_ri[i]==rail)
                    &&(m_fy[i]==fy && m_fx[i]==fx && m_ty[i]==ty && m_tx[i]==tx) )
            {
                return -1;
            }
        }
        // Grows by one slot only when no free slot was found.
        if(r==size())resize(r+1);
        if(yard)m_typ[r]=0;
        else    m_typ[r]=1;
        m_fo [r]=(short)form;
        m_ri [r]=rail;
        m_fz [r]=(short)fz;
        m_fy [r]=fy;
        m_fx [r]=fx;
        m_tz [r]=(short)tz;
        m_ty [r]=ty;
        m_tx [r]=tx;
        m_gym[r]=(short)gym;
        return r;
    }
    static void init_ary()
    {
    }
    /**
     * Frees every slot of group f by setting its group to -1; it does not check whether the slot
     * was live.
     */
    static void removeAll(int f)
    {
        for(int r=0;r<size();r++)
        {
            if(m_fo[r]==f)m_fo[r]=-1;
        }
    }
    /**
     * Removes the stretch between two points on one segment. If both points are its endpoints, the
     * whole segment goes. Otherwise, if each point lies on at most one segment, the endpoint
     * matching one point is moved to the other point, and the group is returned. Example: a
     * segment from (0,0,0) to (0,0,10) with the points (0,0,0) and (0,0,4) gives ns=1, so the
     * start moves to (0,0,4). In the remaining cases the segment is removed through remove(int).
     */
    static int remove(int rz,int ry,int rx,
                             int z,int y,int x)
    {
        int ri=searchIndex(rz,ry, rx, z,y,x);
        //どちらもある
        int ns=checkStartEnd(ri,rz,ry,rx);
        int ne=checkStartEnd(ri,z,y,x);
        if(ns>0 && ne>0)return remove(ri);
        if(searchIndex(rz, ry, rx).length<=1 && searchIndex(z, y, x).length<=1 )
        {
            //どちらか一方の場合
            if(ns==1)
            {
                //スタート位置
                m_fz[ri]=(short)z;m_fy[ri]=y;m_fx[ri]=x;return m_fo[ri];
            }
            else if(ns==2)
            {
                //ゴール位置
                m_tz[ri]=(short)z;m_ty[ri]=y;m_tx[ri]=x;return m_fo[ri];
            }
            else if(ne==1)
            {
                //スタート位置
                m_fz[ri]=(short)rz;m_fy[ri]=ry;m_fx[ri]=rx;return m_fo[ri];
            }
            else if(ne==2)
            {
                //ゴール位置
                m_tz[ri]=(short)rz;m_ty[ri]=ry;m_tx[ri]=rx;return m_fo[ri];
            }
        }
        return remove(ri);
    }
    /**
     * Every parallel array must be resized together, because size() reads only m_fo. Only m_fo is
     * given -1 as the fill argument, which matches the free-slot marker.
     */
    static void resize(int size)
    {
        m_typ   =TUJLib.arrayresize(m_typ, size);
        m_fo    =TUJLib.arrayresize(m_fo, size,-1);
        m_ri    =TUJLib.arrayresize(m_ri, size);
        m_fz    =TUJLib.arrayresize(m_fz, size);
        m_fy    =TUJLib.arrayresize(m_fy, size);
        m_fx    =TUJLib.arrayresize(m_fx, size);
        m_tz    =TUJLib.arrayresize(m_tz, size);
        m_ty    =TUJLib.arrayresize(m_ty, size);
        m_tx    =TUJLib.arrayresize(m_tx, size);
        m_gym=TUJLib.arrayresize(m_gym, size);
    }
    //size()=size(m_fo);
    static int size(){return m_fo.length;}
    static boolean isForm(int i,int fo)
    {
        return m_fo[i]==fo;
    }
    /**
     * Only the stored rail value is masked with 0x3fffffff; ri is compared as given.
     */
    static boolean isUseRail(int nb,int ri)
    {
        return isValid(nb) && (m_ri[nb] & 0x3fffffff)==ri;
    }
    static boolean isUseMesh(int i,int my,int mx)
    {
        int[] mary=getUseMesh(i);
        return TUJLib.searchIndex2(mary, my, mx)>=0;
    }
    static boolean isValid(int i)
    {
        return i>=0 && size()>i ? m_fo[i]!=-1 :false;
    }
    static int[] searchIndex(int y,int x){return searchIndex(Integer.MIN_VALUE, y , x);}
    /**
     * Integer.MIN_VALUE as z disables the height test, which is how the two-argument overload
     * matches any height. Otherwise the height that getZ interpolates at (y,x) must equal z
     * exactly.
     */
    static int[] searchIndex(int z,int y,int x)
    {
        int[] nbs= new int[0];
        for(int i=0;i<size();i++)
        {
            if(isValid(i)==false)continue;
            if(z!=Integer.MIN_VALUE && getZ(i, y, x)!=z)continue;
            if(isPointOnLine(i,y,x)==false)continue;
            //全てにマッチする場合
            nbs=TUJLib.arrayadd(nbs, i);
        }
        return nbs;
    }
    /**
     * The slot indices are overwritten in place with their group numbers before being handed to
     * TUJLib.eraseRepeat.
     */
    static int[] searchFormIndex_myx(int my,int mx)
    {
        int[] r=searchIndex_myx(my, mx);
        for(int i=r.length-1;i>=0;i--)
        {
            r[i]=m_fo[r[i]];
        }
        return TUJLib.eraseRepeat(r);
    }
    static int[] searchIndex_myx(int my,int mx)
    {
        int[] r=new int[0];
        for(int i=0;i<size();i++)
        {
            if(isValid(i)==false || isUseMesh(i,my,mx)==false)continue;
            r=TUJLib.arrayadd(r, i);
        }
        return r;
    }
    /**
     * Reads myx as y,x pairs from the last pair to the first and concatenates the matches; a slot
     * matched by several pairs appears once per pair.
     */
    static int[] searchIndex_myx(int[] myx)
    {
        int[] r=null;
        for(int i=myx.length-2;i>=0;i-=2)
        {
            r=TUJLib.arrayadd(r, searchIndex_myx(myx[i], myx[i+1]));
        }
        return r;
    }
    /**
     * Compares the whole rail value and returns the lowest matching slot, unlike searchIndex_rail.
     */
    static int searchIndex_Rail(int ri)
    {
        for(int i=0;i<size();i++)
        {
            if(isValid(i) && m_ri[i]==ri)return i;
        }
        return -1;
    }
    static int searchForm(int fo)
    {
        for(int i=0;i<size();i++)
        {
            if(isValid(i) && m_fo[i]==fo)return i;
        }
        return -1;
    }
    static int[] searchFoIndex_gyx(int gy,int gx)
    {
        return null;
    }
    static int[] searchFoIndex(int y,int x)
    {
        int[] r=searchIndex(y, x);
        for(int i=0;i<r.length;i++)
        {
            r[i]=getFo(r[i]);
        }
        return r;
    }
    static int searchFoIndex(int z,int y,int x)
    {
        int[] a=searchIndex(z, y, x);
        return a.length==0 ? -1 :getFo(a[0]);
    }
    /**
     * Returns the first slot, in order of the first point's matches, that contains both points, or
     * -1.
     */
    static int searchIndex(int z,int y,int x,int z2,int y2,int x2)
    {
        int[] a=searchIndex(z, y, x);
        int[] b=searchIndex(z2, y2, x2);
        for(int i=0;i<a.length;i++)
        {
            for(int j=0;j<b.length;j++)
            {
                if(a[i]==b[j])return a[i];
            }
        }
        return -1;
    }
    /**
     * Smallest m_gym among live slots of the group; Integer.MAX_VALUE when the group has no live
     * slot.
     */
    static int getGYM_fi(int form)
    {
        int gym=Integer.MAX_VALUE;
        for(int i=0;i<size();i++)
        {
            if(isValid(i)==false)continue;
            if(m_fo[i]!=form) continue;
            if(m_gym[i]<gym)   gym=m_gym[i];
        }
        return gym;
    }
    static void clearDL()
    {
    }
    static void clearDL(int i)
    {
    }
    static int remove_rail(int ri)
    {
        return remove(searchIndex_rail(ri));
    }
    /**
     * Returns the slot's group: unchanged when exactly one same-group segment touches its
     * endpoints, otherwise plus 0x4000. When more than one touches, every slot of the group is
     * freed first. Returns -1 for a non-live slot.
     */
    static int remove(int nb)
    {
        if(isValid(nb)==false)return -1;
        int fo      =m_fo[nb];
        int nData   =getNeighborCount(nb);
        if(nData>1)removeAll(fo);
        if(nData==1)
        {
            m_fo[nb]=-1;
            clearDL(nb);
        }
        else
        {
            m_fo[nb]=-1;
            clearDL(nb);
            fo+=0x4000;
        }
        return fo;
    }
    static boolean isYard(int nb)
    {
        if(isValid(nb)==false)return false;
        return m_typ[nb]==0;
    }
    static int getNeighborCount(int n)
    {
        int[] a=getNeighbor(n);
        return a==null ? 0 :a.length;
    }
    /**
     * Collects other slots of the same group whose start or end equals this slot's start or end
     * exactly in z,y,x. A slot touching both ends appears twice.
     */
    static int[] getNeighbor(int nb)
    {
        int[] r=new int[0];
        int[] a;
        //始端の隣接情報
        a=getAll_RZYX(m_fz[nb], m_fy[nb], m_fx[nb]);
        for(int i=0;i<a.length;i++)
        {
            if(a[i]==nb)continue;if(m_fo[a[i]]!=m_fo[nb])continue;
            r=TUJLib.arrayadd(r, a[i]);
        }
        //終端の隣接情報
        a=getAll_RZYX( m_tz[nb], m_ty[nb], m_tx[nb]);
        for(int i=0;i<a.length;i++)
        {
            if(a[i]==nb)continue;if(m_fo[a[i]]!=m_fo[nb])continue;
            r=TUJLib.arrayadd(r, a[i]);
        }
        return r;
    }
    /**
     * Returns the first other slot of any group with an endpoint at this slot's start; -2 when nb
     * is not live, -1 when none is found.
     */
    static int getNeighbor_F(int nb)
    {
        if(isValid(nb)==false)return -2;
        int[] a=getAll_RZYX( m_fz[nb], m_fy[nb], m_fx[nb]);
        for(int i=0;i<a.length;i++)
        {
            if(a[i]!=nb) return a[i];
        }
        return -1;
    }
    static int getNeighbor_T(int nb)
    {
        int[] a=getAll_RZYX( m_tz[nb], m_ty[nb], m_tx[nb]);
        for(int i=0;i<a.length;i++)
        {
            if(a[i]!=nb) return a[i];
        }
        return -1;
    }
    /**
     * Returns 1 for the start point, 2 for the end point, 0 for neither, and -1 when nb is not
     * live.
     */
    static int checkStartEnd(int nb,int z,int y,int x)
    {
        if(isValid(nb)==false)return -1;
        return isStart(nb,z,y,x) ? 1 :isEnd(nb,z,y,x) ? 2 :0;
    }
    static boolean isStart(int n,int z,int y,int x)
    {
        //スタート位置に等しい
        return m_fz[n]==z && m_fy[n]==y && m_fx[n]==x;
    }
    static boolean isEnd(int n,int z,int y,int x)
    {
        //終端の位置に等しい場合
        return m_tz[n]==z && m_ty[n]==y && m_tx[n]==x;
    }
    /**
     * Both values are masked with 0x3fffffff before comparison, and the scan runs from the top, so
     * the highest matching slot wins.
     */
    static int searchIndex_rail(int ri)
    {
        for(int i=size()-1;i>=0;i--)
        {
            if(isValid(i) && (m_ri[i] & 0x3fffffff)==(ri & 0x3fffffff) )return i;
        }
        return -1;
    }
    static int searchForm_rail(int ri)
    {
        return getFo(searchIndex_rail(ri));
    }
    static int getFo(int i)
    {
        return isValid(i) ? m_fo[i] :-1;
    }
    static int getRI(int i)
    {
        return m_ri[i];
    }
    static void setRI(int i,int ri)
    {
        m_ri[i]=ri;
    }
    static int[] searchFoBuild_Form(int form)
    {
        int[] r=new int[size()];int rc=0;
        for(int i=0;i<size();i++)
        {
            if(isForm(i,form)==false)continue;
            r[rc++]=i;
        }
        return rc==0 ? null :TUJLib.arrayresize(r, rc);
    }
    static int getLength(int i)
    {
        return TUJLib.getLength(m_fz[i], m_fy[i],m_fx[i],m_tz[i],m_ty[i],m_tx[i]);
    }
    static int getFormTotalLength(int fo)
    {
        int r=0;
        for(int i=size()-1;i>=0;i--)
        {
            if(isValid(i)==false)continue;
            if(m_fo[i]!=fo)continue;
            r+=getLength(i);
        }
        return r;
    }
    /**
     * The result is the TUJLib length scaled by the fixed factor 103680.
     */
    static long getLength_um(int i)
    {
        return TUJLib.getLength(m_fz[i],m_fy[i],m_fx[i],m_tz[i],m_ty[i],m_tx[i] )*103680L;
    }
    static int getFormTotalLength_um(int fo)
    {
        int r=0;
        for(int i=size()-1;i>=0;i--)
        {
            if(isValid(i)==false)continue;
            if(m_fo[i]!=fo)continue;
            r+=getLength_um(i);
        }
        return r;
    }
    /**
     * The slope angle is taken against |vy|+|vx| as the horizontal run, not against the
     * straight-line horizontal distance.
     */
    static float getAngleZf(int i){return TUJLib.getAngle(getVZ(i),(int)(FastMath.abs(getVY(i))+FastMath.abs(getVX(i))));}
    static int getAngleYX360(int i)  {return (int)TUJLib.getAngle(getVY(i), getVX(i));}
    /**
     * Tests the four edges of the rectangle: x=sx, y=sy, x=ex and y=ey. A segment crossing two
     * edges is listed twice.
     */
    static int[] getAll_Region(int sy,int sx,int ey,int ex,int z0,int z1)
    {
        int[] all=getAll_Cross(sy, sx, ey, sx, z0, z1);
        all=TUJLib.arrayadd(all, getAll_Cross(sy, sx, sy, ex, z0, z1));
        all=TUJLib.arrayadd(all, getAll_Cross(sy, ex, ey, ex, z0, z1));
        all=TUJLib.arrayadd(all, getAll_Cross(ey, sx, ey, ex, z0, z1));
        return all;
    }
    /**
     * A null from getCrossOfSegment means there is no crossing. Otherwise the crossing point is
     * s[1]/s[0], s[2]/s[0], and the segment is kept only if its height there lies within z0..z1
     * inclusive.
     */
    static int[] getAll_Cross(int sy,int sx,int ey,int ex,int z0,int z1)
    {
        int[] all=new int[size()];int allc=0;
        for(int i=0;i<size();i++)
        {
            if(isValid(i)==false)continue;
            long[] s=TUJLib.getCrossOfSegment(sy, sx, ey, ex, m_fy[i], m_fx[i],m_ty[i],m_tx[i]);
            if(s==null)continue;
            int z=getZ(i,(int)(s[1]/s[0]),(int)(s[2]/s[0]));
            if(z<z0||z1<z)continue;
            all[allc++]=i;
        }
        all=TUJLib.arrayresize(all, allc);
        return all;
    }

    static float getAngleYX360f(int i){return TUJLib.getAngle(getVY(i), getVX(i));}

    static int getVZ(int i){return m_tz[i]-m_fz[i];}
    static int getVY(int i){return m_ty[i]-m_fy[i];}
    static int getVX(int i){return m_tx[i]-m_fx[i];}

    /**
     * Interpolates the height linearly by horizontal distance from the start and rounds to the
     * nearest value, with half of l added in the direction of the slope. Example: fz=0, tz=10,
     * l=100, distance 25 gives (250+50)/100=3; with tz=-10 it gives (-250-50)/100=-3.
     */
    static int getZ(int nb,int my,int mx)
    {
        if(isValid(nb)==false)return -1;
        int  l=length_h_cm(nb);
        int  v=m_tz[nb]-m_fz[nb];
        int sv=TUJLib.getSign(v);
        return m_fz[nb]+(getPos_h_cm(nb, my, mx)*v+(l/2)*sv)/l;
    }

    static int length_h_cm(int nb)
    {
        if(isValid(nb)==false)return -1;
        return TUJLib.getLength(m_fy[nb], m_fx[nb], m_ty[nb], m_tx[nb]);
    }
    static int getPos_h_cm(int nb,int my,int mx)
    {
        //スタート地点からの距離
        return TUJLib.getLength(m_fy[nb], m_fx[nb], my, mx);
    }
    static boolean isPointOnLine(int i,int y,int x)
    {
        return TUJLib.isPointOnLine_yx(y, x, m_fy[i], m_fx[i], m_ty[i], m_tx[i]);
    }
    /**
     * Yard slots cost their length, and others cost 100 times their length; for example, length 5
     * gives 5 or 500.
     */
    static int getCost(int i)
    {
        return (m_typ[i]==0 ? getLength(i) :getLength(i)*100);
    }
    /**
     * Non-negative values are masked to their low 14 bits to select a slot; negative values are
     * returned unchanged.
     */
    static int getFI(int nb){return (nb>=0 ? m_fo[nb & 0x3fff] :nb);}
    static float getCX(int n){return ((float)m_fx[n]+m_tx[n])/2f;}
    static float getCY(int n){return ((float)m_fy[n]+m_ty[n])/2f;}
    static float getCZ(int n){return (m_fz[n]+m_tz[n])/2f;}
    static int  getValue_fi(int fi,int ym)
    {
        int age=0;
        for(int i=0;i<size();i++)
        {
            if(m_fo[i]==fi)age+=getValue(i,ym);
        }
        return age;
    }
    static int  getValue(int nb,int ym){return Sub.getAssets(getCost(nb), 40, getPassageMonth(nb, ym));}
    /**
     * Difference between ym and the stored m_gym; for example, ym=120 with m_gym=100 gives 20.
     */
    static int  getPassageMonth(int nb,int ym){return ym-m_gym[nb];}
    static int[] getUseMesh(int nb)
    {
        return Sub.getUseMeshRail(m_fy[nb], m_fx[nb], m_ty[nb], m_tx[nb], 19);
    }
    /**
     * The low 14 bits select the slot, and bit 0x4000 selects its end point instead of its start.
     * Example: 0x4003 gives slot 3's end point, and a negative ri gives an empty array.
     */
    static int[] getRZYX(int ri)
    {
        if(ri<0)return  new int[0];
        int[] r=new int[3];
        int i=ri & 0x3fff;
        if((ri & 0x4000)!=0)
        {
            r[0]=m_tz[i];r[1]=m_ty[i];r[2]=m_tx[i];
        }
        else
        {
            r[0]=m_fz[i];r[1]=m_fy[i];r[2]=m_fx[i];
        }
        return  r;
    }
    static int[] getAll_Form(int fo)
    {
        int[] r=new int[0];
        for(int n=size()-1;n>=0;n--)
        {
            if(isValid(n)==false || m_fo[n]!=fo)continue;
            r=TUJLib.arrayadd(r, n);
        }
        return r;
    }
    static int[] getAll_RYX(int y,int x)
    {
        int[] r=new int[0];
        for(int n=0;n<size();n++)
        {
            if(isValid(n)==false || isPointOnLine(n,y,x)==false)continue;
            r=TUJLib.arrayadd(r, n);
        }
        return r;
    }
    /**
     * Builds the square of side Map.m_ms at cell (cy,cx) and passes my and mx on as the height
     * bounds.
     */
    static int[] getAllM_main(int cy,int cx,int my,int mx)
    {
        return getAll_Region(Map.m_ms*cy, Map.m_ms*cx,Map.m_ms*cy+Map.m_ms, Map.m_ms*cx+Map.m_ms, my, mx);
    }
    static int getPosRZYX(int nb,int z,int y,int x)
    {
        if(isValid(nb)==false)return -1;
        return m_fz[nb]==z && m_fy[nb]==y && m_fx[nb]==x ? 1
                :m_tz[nb]==z && m_ty[nb]==y && m_tx[nb]==x ? 2 :0;
    }

    static int[] getPosRZYX(int i,int l)
    {
        return TUJLib.addVector(getStartZYX(i), getVectorZYX(i), l);
    }
    static int[] getStartZYX(int nb)
    {
        return !isValid(nb) ? null  :new int[]{m_fz[nb],m_fy[nb],m_fx[nb]};
    }
    static int[] getVectorZYX(int nb)
    {
        return !isValid(nb) ? null  :new int[]{getVectorZ(nb),getVectorY(nb),getVectorX(nb)};
    }
    static int getVectorZ(int nb)
    {
        return m_tz[nb]-m_fz[nb];
    }
    static int getVectorY(int nb)
    {
        return m_ty[nb]-m_fy[nb];
    }
    static int getVectorX(int nb)
    {
        return m_tx[nb]-m_fx[nb];
    }
    /**
     * getPosRZYX returns -1 for slots that are not live, so only live slots whose start or end
     * equals the point are collected. The array stays null when nothing matches.
     */
    static int[] getAll_RZYX(int z,int y,int x)
    {
        int[] ra=null;
        for(int i=0;i<size();i++)
        {
            if(getPosRZYX(i,z,y,x)<=0)continue;
            ra=TUJLib.arrayadd(ra, i);
        }
        return ra;
    }
}
