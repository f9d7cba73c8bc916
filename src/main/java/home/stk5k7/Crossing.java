/*
 * Keeps a static table of road crossings by map cell, with four direction slots per crossing that
 * hold the index of the next crossing along the road and the travel time to it. add registers a
 * crossing, and scanNeighbor walks the road in each direction to fill these links on both ends.
 * getTimeNeed searches over the links for a timed chain of crossings, and getViaList tries the
 * candidate start and end crossings that Map supplies. init or resize must run first, since size()
 * reads m_my.length.
 */
package home.stk5k7;

class Crossing
{
  /**
   * A negative y marks a free slot; isValid checks it and add reuses such slots.
   */
  static short[] m_my;
  static short[] m_mx;
  /**
   * Four entries per crossing at i*4+d4: the neighbouring crossing in direction d4, or -1 for
   * none. m_aNT holds the matching travel times.
   */
  static short[] m_aNI;
  static short[] m_aNT;
//===============================================================================================
  static boolean isValid(int i){return((i>=0)&&(i<size())?(m_my[i]>=0):false);}
  static int searchIndex(int y,int x)
  {
    for(int i=0;i<size();i++)
    {
      if(isValid(i))
      {
        if((m_my[i]==y)&&(m_mx[i]==x))return(i);
      }
    }
    return -1;
  }
//===============================================================================================
  static int count()
  {
    int r=0;
    for(int i=size()-1;i>=0;i--)
    {
      if(isValid(i))r++;
    }
    return r;
  }
  static int getNI(int i,int d4){return m_aNI[i*4+d4];}
  static int getNT(int i,int d4){return m_aNT[i*4+d4];}

  static int getRoadConnectD4(int y,int x,int i)
  {
    int d4=0;
    if(Map.isRoadCross(y,x))
    {
      int ci = searchIndex(y,x);
      // Finds which of the four slots links to crossing i; anything not matched in slots 0 to 2
      // gives direction 3.
      if(getNI(ci,0)==i)d4=0;
      else if(getNI(ci,1)==i)d4=1;
      else if(getNI(ci,2)==i)d4=2;
      else d4=3;
    }
    else
    {
      d4 = Map.getRoadConnectD4(y,x,i);
    }
    return d4;
  }

  static int[] getRoadNextMRYX(int y,int x,int i)
  {
    return Map.getRoadNext(getRoadConnectD4(y,x,i));
  }

  /**
   * Returns null when both cells are the same. A target one cell away is stepped to directly;
   * otherwise (y,x) is looked up as a crossing and the direction toward it is used. The point is
   * then offset by the cell's origin scaled by Map.m_ms.
   */
  static int[] getRoadNextRYX(int my,int mx,int y,int x)
  {
    if((my==y)&&(mx==x)){return null;}
    int[] p;
    int vy=y-my;
    int vx=x-mx;
    if((TUJLib.abs(vy)+TUJLib.abs(vx))==1)
    {
      p = Map.getRoadNext(vy,vx);
    }
    else
    {
      p = getRoadNextMRYX(my,mx,searchIndex(y,x));
    }
    p[0]+=(Map.m_ms*my);
    p[1]+=(Map.m_ms*mx);
    return p;
  }

  /**
   * Tries each pair of up to two start and two end crossings, skipping negative candidates, and
   * keeps the chain with the smallest time. The direction from the chosen end crossing to the
   * other end candidate is appended to that chain, and null is returned if no such link exists.
   */
  static int[] getViaList(int fmy,int fmx,int tmy,int tmx)
  {
    int[] mp=null;
    int[] fc = Map.getCrossingShortest(fmy,fmx);
    int[] tc = Map.getCrossingShortest(tmy,tmx);
    int[] rv = null;
    for(int f=0;f<2;f++)
    {
      if(fc[f]<0)continue;
      for(int t=0;t<2;t++)
      {
        if(tc[t]<0)continue;
        int[] p = getTimeNeed(fc[f],tc[t]);
        if((p!=null)&&((rv==null)||(p[0]<rv[0])))
        {
          int d4 = searchNI(tc[t],tc[1-t]);
          if(d4<0)return mp;
          rv = TUJLib.arrayadd(p,d4);
        }
      }
    }
    return rv;
  }

  /**
   * tm[i] is the arrival time plus one (the start gets 1, 0 means unreached) and ti[i] is the
   * predecessor. A crossing's time is fixed when it is first reached. Each pass expands every
   * crossing whose time equals t, then t jumps to the smallest pending time above it. The search
   * stops once di is reached or no larger time remains.
   */
  static int[] getTimeNeed(int si,int di)
  {
    if(size()==0){return null;}
    if(si==di)return null;
    final int END=size();
    int t=1;
    int i,d,j,nt;
    int[] ti = new int[END];
    int[] tm = new int[END];
    tm[si]=1;
    for( j=0 ;; j++)
    {
      if( tm[di]!=0){break;}
      nt = Integer.MAX_VALUE;
      for(i=0;i<END;i++)
      {
        if((nt>tm[i])&&(tm[i]>t))nt = tm[i];
        if( tm[i]!=t)continue;
        for(d=0;d<4;d++)
        {
          int ni = getNI(i,d);
          if(ni<0)continue;
          if( tm[ni]!=0)continue;
          tm[ni]=tm[i]+getNT(i,d);
          ti[ni]=i;
          if(nt>tm[ni])nt = tm[ni];
        }
      }
      if(t==nt)break;
      t=nt;
    }
    if( tm[di]==0)return null;
    // Walks predecessors back from di, so vp lists the crossings from pred(di) down to si. For the
    // path 0→3→5, vp=[3,0] and i3=2, giving rp=[tm[5],0,3,5]. A direct neighbour (i3=1) or a chain
    // longer than eight is rejected.
    int i2,i3;
    int[] vp = new int[END];
    i2=di;
    for(i3=0 ;;)
    {
      if(i2==si)break;
      i2 = ti[i2];
      vp[i3++]=i2;
    }
    if(i3<2)return null;
    if(i3>8)return null;
    int rp[] = new int[i3+2];
    rp[0]=tm[di];
    int i4;
    for(i4=1;i4<=i3;i4++){rp[i4]=vp[i3-i4];}
    rp[i4]=di;
    return rp;
  }
//===============================================================================================
  static int searchNI(int i,int t)
  {
    for(int d4=0;d4<4;d4++)if(getNI(i,d4)==t){return d4;}
    return -1;
  }
//===============================================================================================
  static int scanNeighbor_main(int i,int d4)
  {
    int my = m_my[i];
    int mx = m_mx[i];
    int ed4=d4;
    for(;;)
    {
      // A dead end links to no crossing.
      if(d4<0){setNI(i,ed4,-1);return -1;}
      int y = Sub.getVY4(d4);
      int x = Sub.getVX4(d4);
      my+=y;
      mx+=x;
      if(!Map.isRoad(my,mx))
      {
        setNI(i,ed4,-1);
        return -1;
      }
      if(Map.isRoadCross(my,mx))break;
      int nd4=Map.searchRoadNei4(my,mx,d4);
      // When searchRoadNei4 does not continue in d4, the first neighbour from direction 0 is
      // taken; if that is the way back, the search restarts just past it.
      if(nd4!=d4)
      {
        nd4 = Map.searchRoadNei4(my,mx,0);
        if(nd4==((d4+2)%4))d4 = Map.searchRoadNei4(my,mx,nd4+1);
        else d4=nd4;
      }
    }
    int ni=searchIndex(my,mx);
    setNI(i,ed4,ni);
    // Time is twice the Manhattan distance: from (5,2) to (5,7) it is 10.
    int nt=(TUJLib.abs(my-m_my[i])+TUJLib.abs(mx-m_mx[i]))*2;
    setNT(i,ed4,nt);
    // Reverses the final walking direction, e.g. 1 becomes 3, so the neighbour links back along
    // the road.
    d4=(d4+2)%4;
    setNI(ni,d4,i);
    setNT(ni,d4,nt);
    return (ni<<2)|d4;
  }
  static void setNI(int i,int d4,int v){if(isValid(i))m_aNI[i*4+d4]=(short)v;}
  static void setNT(int i,int d4,int v){if(isValid(i))m_aNT[i*4+d4]=(short)v;}
/*==============================================================================================*/
  static void resize(int Size)
  {
    m_my=TUJLib.arrayresize(m_my,Size);
    m_mx=TUJLib.arrayresize(m_mx,Size);
    m_aNI=TUJLib.arrayresize(m_aNI,Size*4);
    m_aNT=TUJLib.arrayresize(m_aNT,Size*4);
  }
  static int size(){return m_my.length;}
//===============================================================================================
  static void scanNeighbor(int i)
  {
    // After each direction, the neighbour that was found is rescanned along the direction it came
    // from, which refreshes that neighbour's side of the link.
    int d4 = scanNeighbor_main(i,0);
    if(d4>=0){scanNeighbor_main(d4>>2,d4&3);}
    d4 = scanNeighbor_main(i,1);
        if(d4>=0)scanNeighbor_main(d4>>2,d4&3);
    d4 = scanNeighbor_main(i,2);
    if(d4>=0){scanNeighbor_main(d4>>2,d4&3);}
    d4 = scanNeighbor_main(i,3);
    if(d4>=0)scanNeighbor_main(d4>>2,d4&3);
  }

  /**
   * An existing crossing is only rescanned and its index returned. Otherwise the first free slot
   * is reused, or the table grows by one.
   */
  static int add(int my,int mx)
  {
    int i;
    for(i=0;i<size();i++)
    {
      if(isValid(i)&&
        (m_my[i]==my)&&
        (m_mx[i]==mx)){scanNeighbor(i);return(i);}
    }
    for(i=0;i<size();i++)
    {
      if(!isValid(i))break;
    }
    if(i==size())resize(i+1);
    m_my[i]=(short)my;
    m_mx[i]=(short)mx;
    scanNeighbor(i);
    return i;
  }
//===============================================================================================
  static void init(int iSize)
  {
    m_my = new short[iSize];
    m_mx = new short[iSize];
    m_aNI = new short[iSize*4];
    m_aNT = new short[iSize*4];
  }
//===============================================================================================
  static void setRoadCrossing(int i,int d4)
  {
    // Free slots are skipped. The link in direction d4 is pushed into Map.
    if(!isValid(i))return;
    Map.setRoadCrossingFollow(m_my[i],m_mx[i],d4,getNI(i,d4));
  }
  static void setRoadCrossing(int i)
  {
    for(int d4=0;d4<4;d4++)setRoadCrossing(i,d4);
  }
  static void setRoadCrossingAll()
  {
    for(int i=0;i<size();i++)setRoadCrossing(i);
  }
}
