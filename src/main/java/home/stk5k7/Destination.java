package home.stk5k7;

/**
 * Stores trips in static parallel short arrays: four coordinates per entry (start y,x and end y,x)
 * in m_swaP and up to eight transfer indices in m_swaT. A -1 ends the transfer list, and a
 * negative first slot marks a free entry. Most accessors resolve a slot through getTI and forward
 * to Transfer. add removes duplicates and reuses free entries up to m_max, and del also deletes
 * transfers that no remaining entry uses. compress and decompress swap m_swaT with a packed copy
 * in m_swaC.
 */
class Destination
{
//===============================================================================================
  static short[] m_swaP;
  static short[] m_swaT;
  /**
   * add returns -2 once no free entry exists below this count.
   */
  static int m_max;
  static short[] m_swaC;

  static boolean isValid(int i)
  {
    return ((i>=0)&&(i<size())?(m_swaT[i*8]>=0) : false);
  }

  /**
   * Counts the leading used slots: [4,9,-1,...] gives 2, and eight used slots give 8.
   */
  static int countTI(int i)
  {
    int j=0;
    for(;j<8;j++)
    {
      if(getTI(i,j)<0){return j;}
    }
    return j;
  }

  static int getTI(int i,int ti)
  {
    // Returns -1 for a free entry or an out-of-range slot, and that -1 is passed on to Transfer.
    return isValid(i)&&(ti>=0)&&(ti<8)?m_swaT[i*8+ti]:-1;
  }

  static int getTIEnd(int i)
  {
    for(int t=7;t>=0;t--)
    {
      int n = getTI(i,t);
      if(n>=0){return n;}
    }
    return -1;
  }

  static int getTypeStart(int i)
  {
    return Transfer.getTypeStart(getTI(i,0));
  }
  static int getTypeEnd(int i)
  {
    return Transfer.getTypeEnd(getTIEnd(i));
  }
  static boolean isEndTransfer(int i,int t)
  {
    return getTI(i,t)<0;
  }

  static int count()
  {
    int r=0;
    for(int i=size()-1;i>=0;i--)
    {
      if(isValid(i))r++;
    }
    return r;
  }

  /**
   * A match needs all four coordinates equal and Ta equal to the first Ta.length stored slots, so
   * a longer stored list still matches. A null Ta never matches and always creates a new entry.
   */
  static int add(int sy,int sx,int ey,int ex,int[] Ta)
  {
    int ci;
    for(ci=0;ci<size();ci++)
    {
      if(!isValid(ci))continue;
      int pi=ci*4;
      int ti=ci*8;
      if((Ta!=null)&&(sy==m_swaP[pi+0])&&
        (sx==m_swaP[pi+1])&&
        (ey==m_swaP[pi+2])&&
        (ex==m_swaP[pi+3]))
      {
        int t=0;
        for(;t<Ta.length;t++)
        {
          if(Ta[t]!=m_swaT[ti+t])break;
        }
        if(t==Ta.length)
        {
          return ci;
        }
      }
    }
    for(ci=0;ci<size();ci++)
    {
      if(!isValid(ci))break;
    }
    // ci is the first free entry or size(); for example, with m_max 3 and three valid entries, ci
    // is 3 and -2 is returned.
    if(ci>=m_max)return -2;
    if(ci==size())resize(ci+1);
    int pi=ci*4;
    int ti=ci*8;
    m_swaP[pi]=(short)sy;
    m_swaP[pi+1]=(short)sx;
    m_swaP[pi+2]=(short)ey;
    m_swaP[pi+3]=(short)ex;
    int t;
    // Clears all eight slots so that a shorter list stays ended by -1.
    for(t=0;t<8;t++)m_swaT[ti+t]=-1;
    if(Ta==null){m_swaT[ti]=-1;}
    else
    {
      for(t=0;t<Ta.length;t++)
      {
        m_swaT[ti+t]=(short)Ta[t];
      }
    }
    return ci;
  }

  static void compress(){m_swaC=TUJLib.compressSW(m_swaT);}
  static void decompress(){m_swaT=TUJLib.decompressSW(m_swaC);freeCompressArea();}
  static void freeCompressArea(){m_swaC=new short[0];}
//===============================================================================================
static int getPB(int i,int e){return m_swaP[i*4+e]/Map.m_bms;}
static String getTransferEXY(int i,int ti)
{
  return Transfer.getEXY(getTI(i,ti));
}

static void del(int i)
{
  // The transfer indices are copied first, because after remove the entry is invalid and getTI
  // returns -1. Only transfers that no remaining valid entry uses are then deleted.
  int[] ta=new int[8];
  int t,tn;
  for(t=0;t<8;t++)
  {
    ta[t]=getTI(i,t);
  }
  remove(i);
  Block.delDestination(i);
  for(t=0;t<8;t++)
  {
    tn=ta[t];
    if(tn<0)break;
    if(isUseTransfer(tn))continue;
    Transfer.del(tn);
  }
}

  static int getBI(int i,int e)
  {
    // e=0 uses the start and e=1 the end, giving block row * Sub.m_iBX + column.
    return !isValid(i)? -1 : getPB(i,e*2)*Sub.m_iBX+getPB(i,e*2+1);
  }

  static int getSY(int i){return m_swaP[i*4];}
  static int getSX(int i){return m_swaP[i*4+1];}
  static String getSXY(int i)
  {
    String r="(";
    r+=getSX(i);
    r+=",";
    r+=getSY(i);
    r+=")";
    return r;
  }

  static int getEY(int i){return m_swaP[i*4+2];}
  static int getEX(int i){return m_swaP[i*4+3];}
  static String getEXY(int i)
  {
    String r="(";
    // Both getSXY and this print x first.
    r+=getEX(i);
    r+=",";
    r+=getEY(i);
    r+=")";
    return r;
  }

//===============================================================================================
  static int getStationIndex(int di,int ti,int ri)
  {
    // Route value minus 16384; getStationList treats a negative result as the end of the list.
    return Transfer.getRI(getTI(di,ti),ri)-16384;
  }
  static int[] getStationList(int i)
  {
    // Empty unless transfer slot 1 is a train; otherwise up to seven values are collected,
    // stopping at the first negative one.
    int[] p=new int[0];
    if(isTrain(i))
    {
      int li;
      for(int ri=0;ri<7;ri++)
      {
        li = getStationIndex(i,1,ri);
        if(li<0)break;
        p=TUJLib.arrayadd(p,li);
      }
    }
    return p;
  }
  static boolean isTrain(int di,int ti)
  {
    return Transfer.isTrain(getTI(di,ti));
  }
//===============================================================================================
  static boolean isWalk(int i)
  {
    return Transfer.isWalk(getTI(i,0));
  }
/*==============================================================================================*/
  static boolean removeTransfer(int ti)
  {
    // Returns false, leaving the transfer in place, while any valid entry refers to ti.
    for(int i=0;i<size();i++)
    {
      if(!isValid(i))continue;
      for(int j=0;j<8;j++)
      {
        if(m_swaT[i*8+j]==ti){return false;}
      }
    }
    Transfer.remove(ti);
    return true;
  }
static void remove(int i)
{
  // Frees the entry by marking its first slot; coordinates and later slots stay as they were.
  m_swaT[i*8]=-1;
}
  static void renewBlockDestination()
  {
    int i;
    for(i=0;i<size();i++)
    {
      if(!isValid(i))continue;
      int sy=getSY(i);
      int sx=getSX(i);
      // Entries whose start type is a house go to Block's house list, the rest to the other list,
      // keyed by start block.
      if(Map.isHouse(getTypeStart(i)))Block.addDestinationH(sy/Map.m_bms,sx/Map.m_bms,i);
      else Block.addDestinationO(sy/Map.m_bms,sx/Map.m_bms,i);
    }
  }

  static int[] remove_Transfer(int[] tia)
  {
    // Returns the removed indices in descending order.
    int[] ra=new int[0];
    for(int i=size()-1;i>=0;i--)
    {
      if(!isUseTransfer(i,tia))continue;
      remove(i);
      ra=TUJLib.arrayadd(ra,i);
    }
    return ra;
  }
  static boolean isUseTransfer(int i,int ti)
  {
    // Checks all eight slots without regard to validity.
    for(int j=0;j<8;j++)
    {
      if(m_swaT[i*8+j]==ti){return true;}
    }
    return false;
  }
  static boolean isUseTransfer(int i,int[] tia)
  {
    for(int t=tia.length-1;t>=0;t--)
    {
      if(isUseTransfer(i,tia[t]))return true;
    }
    return false;
  }
  static boolean isUseTransfer(int next_ti)
  {
    int i;
    for(i=0;i<size();i++)
    {
      if(!isValid(i))continue;
      for(int j=0;j<8;j++)
      {
        if(getTI(i,j)==next_ti)return true;
      }
    }
    return false;
  }
static boolean isEndRoute(int di,int ti,int ri)
{
  return Transfer.isEndRoute(getTI(di,ti),ri);
}
  static int getRoute(int di,int ti,int ri)
  {
    return Transfer.getRI(getTI(di,ti),ri);
  }
  static int getRouteEnd(int di,int ti)
  {
    return Transfer.getRIEnd(getTI(di,ti));
  }

  static float getAngle(int di,int ti,int ri)
  {
    return Transfer.getAngle(getTI(di,ti),ri);
  }

  static int[] getRYX(int di,int ti,int ri,int rc)
  {
    return Transfer.getRYX(getTI(di,ti),ri,rc);
  }

  static float[] getRYXf(int di,int ti,int ri,int rfc)
  {
    return Transfer.getRYXf(getTI(di,ti),ri,rfc);
  }

  static int[] getRYXStart(int i)
  {
    return Transfer.getRYXStart(getTI(i,0));
  }
  static int[] getRYXEnd(int i)
  {
    return Transfer.getRYXEnd(getTIEnd(i));
  }

  static int getRouteIndex(int di,int ti,int ri)
  {
    return Transfer.getRI(getTI(di,ti),ri);
  }

  static int getRouteTYXAddress(int di,int ti,int ri)
  {
    return Transfer.getRouteTYXAddress(getTI(di,ti),ri);
  }

  static int getScheduledSpeedRoute(int di,int ti,int ri)
  {
    return Transfer.getScheduledSpeedRoute(getTI(di,ti),ri);
  }

  static int getTransferTyp(int di,int ti)
  {
    ti=getTI(di,ti);
    if(!Transfer.isValid(ti))return -1;
    return Transfer.m_typ[ti];
  }
//===============================================================================================
  static void resize(int Size)
  {
    m_swaP=TUJLib.arrayresize(m_swaP,Size*4);
    m_swaT=TUJLib.arrayresize(m_swaT,Size*8,-1);
    // Any resize discards the packed copy.
    m_swaC=new short[0];
  }
  static int size(){return m_swaP.length/4;}
//===============================================================================================
  static void init()
  {
    resize(0);
  }
//===============================================================================================
static boolean isTrain(int di)
{
  // Whether a trip is a train is judged from transfer slot 1.
  return isTrain(di,1);
}
}
