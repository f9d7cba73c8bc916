/*
 * Keeps every train as parallel static arrays indexed by slot, plus one Train object per slot that
 * holds the car count and the head segment index into Train_rs, which owns the positions along the
 * rails. A slot is free when m_n holds -1; add reuses the first free slot, and resize changes
 * every per-train array together so that size() (the length of m_n) always matches them. Each
 * train owns 2048 timetable entries: arrive and leave record them during a test run, and in
 * service arrive compares each arrival against them and restarts the test run on any mismatch.
 * Movement works in steps: researchNextCount finds how many counts remain until some placed train
 * changes phase, advance uses up the remaining distance m_NP, and searchForm picks the next form
 * and sets the distance and the motion mode m_ac. m_NF == -3 marks a train that is bought but not
 * placed.
 */
package home.stk5k7;

class Train
{
	
	/**
	 * Upper bound on slots; add returns -1 when the chosen slot reaches it.
	 */
	static int m_max;
	
	/**
	 * One instance per slot; resize copies the surviving entries and leaves any new entries null.
	 */
	static Train[] obj;
	/**
	 * Train number per slot, with -1 marking a free slot; resize passes -1 as the fill value for
	 * new slots.
	 */
	static short[] m_n;
	/**
	 * Car count; capacity is m_rc*100 and length is m_rc times the spec length.
	 */
	byte m_rc;
	/**
	 * Head segment in Train_rs; reverse swaps it with the slot's m_re value.
	 */
	short m_rs;
	/**
	 * Rear segment, found by add as the last one reached through the Train_rs.m_ac links from
	 * m_rs.
	 */
	static short[] m_re;
	/**
	 * Current form index: -1 means none has been searched yet, -3 means not placed, and any other
	 * negative value is the result of a failed search.
	 */
	static short[] m_NF;
	/**
	 * Remaining distance to the next stop point; advance reduces it and searchForm refills it.
	 */
	static int[] m_NP;
	static short[] m_di;
	/**
	 * Speed; a negative value is a wait in counts, so researchNextCount waits -m_SP counts and
	 * moveRail sets -60 after a failed move.
	 */
	static int[] m_SP;
	/**
	 * Motion mode: searchForm_checkBD sets 5 when the braking distance does not fit, 4 when the
	 * train is already fast enough, and 3 (a fixed speed of 150) otherwise.
	 */
	static byte[] m_ac;
	/**
	 * Base time that getArriveDT offsets from.
	 */
	static long[] m_lLastMS;
	static byte[] m_Typ;
	static int[] m_Clr;
	
	static long[] m_IncomeD;
	static long[] m_IncomeM;
	static long[] m_IncomeY;

	/**
	 * Signal step; getSignalSPkm multiplies it by 50, so the value 100 set by add allows 5000.
	 */
	static byte[] m_Signal;
	
	
	/**
	 * Empty instance used by setAry before setAry_rc and setAry_rs fill in its fields.
	 */
	Train()
	{
	}
	
	/**
	 * Asks Train_rs.add for rc segments and keeps the returned head index.
	 */
	Train(int rc,int gym)
	{
		m_rc = (byte)rc;
		m_rs=Train_rs.add(rc,-1,gym);
	}
	
	/**
	 * Returns the slot used, or -1. If every slot is valid, the loop ends with r==size() and the
	 * arrays grow by one.
	 */
	static int add(int tn,int tp,int rc,int gym)
	{
		int r;
		// first free slot, or a new one at the end
		for(r=0;r<size()&&isValid(r);r++)
		{
		}
		if(r==size())
			resize(r+1);
		if(r>=m_max)
			return -1;
		obj[r]=new Train(rc,gym);
		m_n[r]=(short)tn;
		m_Typ[r]=(byte)tp;
		m_Clr[r]=TrainSpec.getColor(tp);
		m_Signal[r]=100;
		m_IncomeD[r]=0;
		m_IncomeM[r]=0;
		m_IncomeY[r]=0;
		setName(r,TrainSpec.s_o[tp].m_name);
		// Gives the new train an empty timetable, which puts it in test run (m_DiaIdx -1).
		clearDia(r);
		// the last linked segment becomes the rear end
		for(int i=obj[r].m_rs;i!=-1;i=Train_rs.m_ac[i*2+1])
			m_re[r]=(short)i;
		// New trains start unplaced (m_NF -3) until setRail places them.
		setNonPlacement(r);
		return r;
	}
	
	static int[] m_iPassenger;
	/**
	 * Takes on up to p passengers, limited to 255% of capacity; with 4 cars the limit is
	 * 400*255/100=1020, so with 1000 aboard and p=50 it takes 20 and returns 20.
	 */
	static int addPassenger(int n,int p)
	{
		int r=getCapacity(n)*255/100-m_iPassenger[n];
		if(r>=p)
			r=p;
		m_iPassenger[n]+=r;
		return r;
	}
	
	/**
	 * Clamps l to the remaining distance before subtracting it; returns true when Train_rs.advance
	 * reports true or no distance is left, and returns at once for a non-positive l.
	 */
	static boolean advance(int ti,int l)
	{	
		if(l<=0)
			return true;
		if(l>m_NP[ti])
		{
			l=m_NP[ti];
		}
		m_NP[ti]-=l;
		if(Train_rs.advance(l,ti,getRE(ti),getSpecLength(ti))||m_NP[ti]<=0)
			return true;
		return false;
	}
	
	static boolean arrive(int n,int cnt,int fn)
	{
		// Index of the entry this arrival fills or checks, one past the current one.
		int a=n*2048+m_DiaIdx[n]+1;
		if(isTestRun(n))
		{
			// recording the timetable during the test run
			m_aDiaFo[a]=(short)fn;
			m_aDiaAr[a]=cnt;
			// Returns false once the index reaches 2047, so the table cannot overflow.
			return ++m_DiaIdx[n]<2047;
		}
		m_DiaIdx[n]++;
		// A negative leave count at the next entry marks the end of the rotation, so service wraps
		// back to entry 0.
		if(m_aDiaLe[a]<0)
			m_DiaIdx[n]=0;
		// off schedule: start a new test run
		if(m_aDiaFo[a]!=fn||m_aDiaAr[a]%5184000!=cnt%5184000)
		{
			clearDia(n);
			// After clearDia the index is -1, so this recursive call takes the test-run branch and
			// records this arrival as entry 0.
			arrive(n,cnt,fn);
		}
		return true;
	}
	
	static void clearDia(int n)
	{
		// Index -1 makes isTestRun true; -2 marks entries not yet recorded.
		m_DiaIdx[n]=-1;
		for(int i=0;i<2048;i++)
		{
			m_aDiaAr[n*2048+i]=-2;
			m_aDiaLe[n*2048+i]=-2;
		}
	}
	
	static int count()
	{
		int r=0;
		for(int i=size()-1;i>=0;i--)
		{
			if(isValid(i))
				r++;
		}
		return r;
	}
	
	static int getGYM(int ti)
	{
		return Train_rs.m_gym[obj[ti].m_rs];
	}
	
	static long getValue(int ti,int ym)
	{
		return Train_rs.getValueAll(TrainSpec.getPrice(m_Typ[ti]),obj[ti].m_rs,ym);
	}
	
	/**
	 * Returns an absolute index into the flat arrays for the entry before the current one,
	 * wrapping to the last recorded entry when the current index is 0 or -1.
	 */
	static int getStartDiaIdx(int n)
	{
		int r=m_DiaIdx[n]-1;
		if(r<0)
			r=getDiaSize(n)-1;
		return n*2048+r;
	}
	
	static int getStartForm(int n)
	{
		return m_aDiaFo[getStartDiaIdx(n)];
	}
	
	static int getStartStation(int n)
	{
		return Form.m_st[getStartForm(n)];
	}
	
	static int getStartMS(int n)
	{
		// Converts the absolute index back to a per-train one before reading it.
		return getDiaLe(n,getStartDiaIdx(n)-n*2048);
	}
	
	static void init()
	{
		resize(0);
	}
	
	static int m_timesc;
	
	static int[] m_iNextCount;
	
	
	
	// per train 2048 entries: form, arrival and leaving count
	static int m_aDiaLe[];
	/**
	 * Train n owns entries n*2048 to n*2048+2047; in m_aDiaLe, -2 marks unrecorded entries and -1
	 * marks the end of a closed rotation, which getDiaSize and the search wraps treat as the table
	 * end.
	 */
	static int m_aDiaAr[];
	static short m_aDiaFo[];
	/**
	 * Current entry per train; -1 before the first arrival.
	 */
	static short m_DiaIdx[];
	
	
	
	/**
	 * 18 bytes per train, ending at a 0 byte when the name is shorter.
	 */
	static byte[] m_sName;
	
	static String getNameFromNo(int no,int m)
	{
		return getName(toIndex(no),m);	
	}
	
	/**
	 * Maps the segments found at a map cell to train slots; repeats are removed because one train
	 * can match through several of its segments.
	 */
	static int[] searchIndex_myx(int my,int mx)
	{
		int ra[]=Train_rs.searchIndex_myx(my,mx);
		for(int i=0;i<ra.length;i++)
		{
			ra[i]=fromTRS(ra[i]);
		}
		return TUJLib.eraseRepeat(ra);
	}
	static int[] searchIndex_syx(int sy,int sx)
	{
		int ra[]=Train_rs.searchIndex_syx(sy,sx);
		for(int i=0;i<ra.length;i++)
		{
			ra[i]=fromTRS(ra[i]);
		}
		return TUJLib.eraseRepeat(ra);
	}
	/**
	 * Resolves the segment through Train_rs.getSI and returns the slot whose head m_rs equals the
	 * result, or -1 when there is none.
	 */
	static int fromTRS(int rs)
	{
		return searchIndex_rs(Train_rs.getSI(rs));
	}
	static int searchIndex_rs(int st)
	{
		if(st<0)
			return -1;
		for (int i=0;i<size();i++){
			if(isValid(i)&&obj[i].m_rs==st)
				return i;
		}
		return -1;
	}
	
	static void init_ary()
	{
		// A fresh zeroed array makes researchNextCount recompute every train.
		m_iNextCount=new int[size()];
	}
	
	static boolean isStopStation(int n)
	{
		// The train is stopped at a station: it is waiting (negative speed), has no distance left,
		// and has a form.
		return m_SP[n]<0&&m_NP[n]==0&&m_NF[n]>=0;
	}
	static int getDiaIdx2(int n)
	{
		// Doubled index: even for an arrival and odd for a departure; entry 3 gives 6 while
		// stopped and 7 once moving.
		int r=m_DiaIdx[n]*2;
		if(!isStopStation(n)&&r>0)
			r++;
		return r;
	}
	
	
	static int getDiaMin2(int n,int d2)
	{
		int a=n*2048,da=d2/2;
		int r;
		if(d2%2==0)
			r=m_aDiaAr[a+da];
		else
			r=m_aDiaLe[a+da];
		// 3600 counts make a minute, so 216000 becomes minute 60 of the day; the negative markers
		// are passed through unchanged.
		return r<0?r:r/60/60%1440;
	}
	
	static boolean isConnect(int n,int st0,int st1)
	{
		if(!isService(n))
			return false;
		if(Station.isYard(st0)||Station.isYard(st1))
			return false;
		boolean b0=false,b1=false;
		int a=n*2048;
		// Scans the recorded entries up to the first negative leave and succeeds when both
		// stations appear; yards never connect.
		for(int i=0;m_aDiaLe[a+i]>=0&&i<2048;i++)
		{
			int s=Form.m_st[m_aDiaFo[a+i]];
			b0|=s==st0;
			b1|=s==st1;
		}
		return b0&b1;
	}
	
	/**
	 * True when any train's timetable serves both stations; a station never connects to itself.
	 */
	static boolean isConnect(int st0,int st1)
	{
		if(st0==st1)
			return false;
		boolean r=false;
		for(int i=size()-1;i>=0;i--)
		{
			r|=Train.isConnect(i,st0,st1);
		}
		return r;
	}
	
	/**
	 * Breadth-first search over stations, where a[k] holds the hop level (1 for f) and expansion
	 * stops after 7 levels. On reaching t it walks back through any connected station one level
	 * lower. For a direct link f-t the result is {f|0x4000, t|0x4000}. Returns null when t is not
	 * reached.
	 */
	static int[] searchRoute(int f,int t)
	{
		int ss=Station.size();
		int a[]=new int[ss];
		a[f]=1;
		boolean b=true;
		for(int i=1;i<8&&b;i++)
		{
			b=false;
			for(int j=0;j<ss;j++)
			{
				if(a[j]==i)
				{
					for(int k=0;k<ss;k++)
					{
						if(a[k]<=0&&Train.isConnect(j,k))
						{
							a[k]=i+1;
							b=true;
							if(k==t)
							{
								int r[]=new int[i+1];
								r[i]=t|0x4000;
								int m=t;
								for(int l=i;l>0;l--)
								{
									for(int n=0;n<ss;n++)if(a[n]==l&&Train.isConnect(m,n))
									{
										m=n;
										r[l-1]=n|0x4000;
										break;
									}
								}
								return r;
							}
						}
					}
				}
			}
		}
		return null;
	}
	static boolean leave(int n,int cnt)
	{
		if(isTestRun(n))
		{
	int a=n*2048;
			// 36288000 counts are one week
			if(cnt<m_aDiaLe[a])cnt+=36288000;
			int msd=cnt%(5184000),an=a+m_DiaIdx[n];
			// a repeated leg closes the rotation: move it to the front
			for(int i=0;i<m_DiaIdx[n]-1;i++)if(m_aDiaFo[a+i]==m_aDiaFo[an-1]&&m_aDiaFo[a+i+1]==m_aDiaFo[an]&&m_aDiaLe[a+i+1]%5184000==msd){
			int s=m_DiaIdx[n]-i;for(int j=0;j<s;j++){ m_aDiaFo[a+j]=m_aDiaFo[a+j+i+1];m_aDiaAr[a+j]=m_aDiaAr[a+j+i+1];m_aDiaLe[a+j]=m_aDiaLe[a+j+i+1];
			}
			m_aDiaLe[a+s]=-1;m_aDiaLe[a+s-1]=-1;m_aDiaAr[a]=m_aDiaAr[a+s+i];m_DiaIdx[n]=0;return true;
			}

        		m_aDiaLe[an]=cnt;
			// Stops the test run (false) once the recording spans a full week.
			return cnt-m_aDiaLe[a]<36288000;
		}
		return true;
	}

	static String getJName(int n,int m)
	{
		String r;
		
		if(!isValid(n))
			r=new String(" ");
		else
			r=new String(m_sName,n*18,TUJLib.m_strlen(m_sName,n*18,m<18?m:18));
		
		// Pads with spaces until the default-charset byte length reaches m; an invalid slot gives
		// padded blanks.
		while(r.getBytes().length<m)
			r+=" ";
		return r;
	}
	static int getRotationDay(int ti)
	{
		// Whole days between the first and last departure, with 7 added when the span wraps the
		// week, plus 1; a difference of -4 days gives 3+1=4.
		int r=(Train.getDiaLe_Last(ti)-Train.getDiaLe(ti, 0))/5184000;
		if(r<0)
			r+=7;
		return r+1;
	}
	
	static int getRS(int i)
	{
		return obj[i].m_rs;
	}
	static int getRE(int i)
	{
		return m_re[i];
	}

	/**
	 * Counts entries before the first negative leave; returns -1 when the table has no marker.
	 */
	static int getDiaSize(int n)
	{
		int a=n*2048;
		for(int i=0;i<2048;i++)if(m_aDiaLe[a+i]<0){
			
			return i;
		}
		return -1;
	}

		
	static int getSpecLength(int i)
	{
		return TrainSpec.getLength(m_Typ[i]);
	}

	static int length_cm(int ti)
	{
		return obj[ti].m_rc*getSpecLength(ti);
	}
	static int length_um(int ti)
	{
		return length_cm(ti)*103680;
	}
	

	
	static int getMaxSP_km(int n)
	{
		return TrainSpec.getSpeed(m_Typ[n])*10;
	}
	
	/**
	 * Mode 3 moves at a fixed 150. Otherwise both branches give the smallest of train, rail and
	 * signal speed (for example train 1200, rail 900, signal 5000 give 900), which is then scaled
	 * by m_timesc/4.
	 */
	static int getMaxSP_um(int n)
	{
		if(m_ac[n]==3)
			return 150*m_timesc/4;
		int si;
		if(getMaxSP_km(n)<Train_rs.getRailMaxSP_km(obj[n].m_rs))
			si=getMaxSP_km(n);
		else
			si=Train_rs.getRailMaxSP_km(obj[n].m_rs);
		if(si<getSignalSPkm(n))
		{
			if(getMaxSP_km(n)<Train_rs.getRailMaxSP_km(obj[n].m_rs))
				si=getMaxSP_km(n);
			else
				si=Train_rs.getRailMaxSP_km(obj[n].m_rs);
		}
		else
			si=getSignalSPkm(n);
		return si*m_timesc/4;
	}
	
	static int getSignalSPkm(int i)
	{
		return m_Signal[i]*50;
	}
	
	static int[] getMYX(int n,int p)
	{
		int[] r=getRYX(n,p);
		r[0]/=Map.m_ms;
		r[1]/=Map.m_ms;
		return r;
	}

	static boolean isNonPlacement(int n)
	{
		return size()>n&&n>=0&&m_NF[n]==-3;
	}
	
	static boolean isNonPlacementFromNo(int n)
	{
		return isNonPlacement(toIndex(n));
	}
	
	
	
	
	static boolean isNonPurchase(int n)
	{
		// Out-of-range indices count as not purchased.
		return !(size()>n&&n>=0)||m_n[n]==-1;
	}
	static boolean isNonPurchaseFromNo(int n)
	{
		return isNonPurchase(toIndex(n));
	}
	
	static boolean isOnTheWay(int ti)
	{
		return isOnTheRail(ti)&&m_NP[ti]>0;
	}
	
	static boolean isOnTheRail(int ti)
	{
		return Train_rs.m_arp[obj[ti].m_rs*2]>0;
	}
	
	static boolean isYard(int ti)
	{
		return isStopStation(ti)&&Station.isYard_fi(m_NF[ti]);
	}
	


	static int getVY(int ti,int n)
	{
		return getVectorYX(ti,n)[0];
	}
	static int getVX(int ti,int n)
	{
		return getVectorYX(ti,n)[1];
	}
	
	static int[] getVectorYX(int ti,int n)
	{
		// Difference between the train's positions n*2 and n*2+1.
		return TUJLib.subVector(getRYX(ti,n*2),getRYX(ti,n*2+1));
	}
	

	static long getBrakingDistance(int n,int ts)
	{
	return Sub.getBrakingDistance(getBraking(n),m_SP[n],ts);
	}
	
	/**
	 * Placed trains get their Train_rs AS4R data set, and valid unplaced trains get it erased.
	 */
	static void setAS4R()
	{
		for (int i=size()-1;i>=0;i--)
		{
			if(isValid(i))
			{
				if(isArrange(i))
					Train_rs.setAS4R(obj[i].m_rs,getSpecLength(i));
				else
					Train_rs.eraseAS4R(obj[i].m_rs);
			}
		}
	}
	
	static void eraseAS4(int ti,int n)
	{
		Train_rs.eraseAS4(obj[ti].m_rs,n);
	}

	
	
	static void setAS4(int ti,int n,int[] syx)
	{
		Train_rs.setAS4(obj[ti].m_rs,n,syx);
	}
	
	/**
	 * Removes all placed trains first, so each re-registration only meets trains added in the
	 * second pass; a train that cannot register becomes unplaced.
	 */
	static void renewHeisoku()
	{
		for(int i=0;i<size();i++)if(isArrange(i))
		{
			Heisoku.delTrain(i);
		}
		for(int i=0;i<size();i++)if(isArrange(i))
		{
			if(!Train_rs.setHeisoku(i,obj[i].m_rs,true))
			{
				setNonPlacement(i);
			}
		}
	}
	/**
	 * Returns the slots whose coordinate refresh failed; unplaced trains count as successful.
	 */
	static int[] renewRZYX()
	{
		int r[]=new int[0];
		for(int i=0;i<size();i++)
		if(isValid(i)&&!renewRZYX(i))
			r=TUJLib.arrayadd(r,i);
		return r;
	}
	static boolean renewRZYX(int n)
	{
		if(!isArrange(n))
			return true;
		return Train_rs.renewRZYX(obj[n].m_rs);
	}
	
	
	
	
	/**
	 * Resizes every per-train array to n slots, with timetable arrays at n*2048 and names at n*18;
	 * the first min(n, old size) trains are kept.
	 */
	static void resize(int n)
	{
		Train[] a=new Train[n];
		
		if(n>0&&obj!=null)
			System.arraycopy(obj,0,a,0,n<obj.length?n:obj.length);
		obj=a;
		m_n=TUJLib.arrayresize(m_n,n,-1);
		m_re=TUJLib.arrayresize(m_re,n);
		
		m_NF=TUJLib.arrayresize(m_NF,n);
		m_NP=TUJLib.arrayresize(m_NP,n);
		m_di=TUJLib.arrayresize(m_di,n);
		m_SP=TUJLib.arrayresize(m_SP,n);
		m_ac=TUJLib.arrayresize(m_ac,n);
		m_lLastMS=TUJLib.arrayresize(m_lLastMS,n);
		m_Typ=TUJLib.arrayresize(m_Typ,n);
		m_Clr=TUJLib.arrayresize(m_Clr,n);
		m_IncomeD=TUJLib.arrayresize(m_IncomeD,n);
		m_IncomeM=TUJLib.arrayresize(m_IncomeM,n);
		m_IncomeY=TUJLib.arrayresize(m_IncomeY,n);
		
		m_Signal=TUJLib.arrayresize(m_Signal,n);
		m_DiaIdx=TUJLib.arrayresize(m_DiaIdx,n);
		m_aDiaFo=TUJLib.arrayresize(m_aDiaFo,n*2048);
		m_aDiaAr=TUJLib.arrayresize(m_aDiaAr,n*2048);
		m_aDiaLe=TUJLib.arrayresize(m_aDiaLe,n*2048);
		m_sName=TUJLib.arrayresize(m_sName, n*18);
		m_iPassenger=TUJLib.arrayresize(m_iPassenger, n);
		m_iNextCount=TUJLib.arrayresize(m_iNextCount, n);
	}
	static void resizeDia()
	{
		if(m_DiaIdx==null||m_DiaIdx.length<size())
		{
			resize(size());
		}
	}
	/**
	 * Only ever grows the arrays.
	 */
	static void resizeAuto(int i)
	{
		if(m_n.length<i)
			resize(i);
	}
	
	/**
	 * Returns the fewest counts, at most cnt, before any placed train reaches its next phase; a
	 * positive m_iNextCount is used as a cached answer.
	 */
	static int researchNextCount(int cnt)
	{
		
		for (int i=0;i<size();i++)
		{
			if(!isArrange(i))
				continue;
			if(m_iNextCount[i]>0)
			{
				if(cnt>=m_iNextCount[i])
					cnt=m_iNextCount[i];
				continue;
			}
			int s=m_SP[i];
			
			if(s<0)
			{
				if(-s<cnt)
					cnt=-s;
				continue;
			}
			int d=getMaxSP_um(i)-s;
			if(d<0)
			{
				d=0;
				s=getMaxSP_um(i);
				m_SP[i]=s;
				// Reaching top speed ends mode 4, so a fresh form search starts; mode 5 rechecks
				// braking.
				if(m_ac[i]==4)
				{
					m_NF[i]=-1;
					m_NP[i]=0;
					searchForm(i);
				}
				else if(m_ac[i]==5)
				{
					searchForm_checkBD(i,true);
				}
			}
			
			int rp=Train_rs.m_arp[obj[i].m_rs*2];
			if(rp>m_NP[i])
			{
				rp=m_NP[i];
			}
			// No distance left means something happens now, so 0 is returned at once.
			if(rp<=0)
			{
				cnt=0;
				return cnt;
			}
			int a=0;
			if(m_ac[i]==5)
			{
				a=getBraking(i);
				// Counts until braking stops the train.
				if(s/a<cnt)
					cnt=s/a;
				a=-a;
			}
			
			else if(d==0)
			{
				// constant speed: counts until the remaining distance is covered
				int ac=(rp/s);
				// Rounds up, so rp=1000 at s=300 gives 4.
				if(ac*s!=rp)
					ac++;
				if(cnt>ac)
					cnt=ac;
				if(ac<Integer.MAX_VALUE)
					m_iNextCount[i]=ac;
				continue;
			}
			else
			{
				a=(getAcceleration(i));
				// Counts, rounded up, until the acceleration reaches top speed.
				int dda=(d/a);
				if(dda*a!=d)
					dda++;
				if(dda<cnt)
					cnt=dda;
			}
			// By v²=u²+2·a·d, l is the squared speed on reaching rp; cnta is the squared speed
			// after cnt counts.
			long l=(long)s*s+(long)2*rp*a;
			long cnta=a*cnt+s;
			cnta*=cnta;
			
			
			
			if((a<0&&cnta>l)||(a>=0&&cnta<=l))
				continue;
			
			// counts until the remaining distance is reached
			int wk=TUJLib.sqrti_sqw_up(l)-s;
			int acnt=wk/a;
			if(a*acnt!=wk)
				acnt++;
			
			if(cnt>=acnt)
				cnt=acnt;
			if(1>cnt)
				cnt=1;
			
			m_iNextCount[i]=acnt;
		}
		return cnt;
	}
    
	/**
	 * Works only when the current entry is at fs. Returns the departure-to-arrival counts modulo a
	 * day (leave 5000000 and arrival 200000 give 384000), or MAX_VALUE when fs recurs first or ts
	 * is not found.
	 */
	static int searchTimeRequired(int n,int fs,int ts)
	{
		int p=m_DiaIdx[n];
		
		if(getDiaSt(n,p)!=fs)
			return Integer.MAX_VALUE;
		for (int i=p+1;i!=p;i=(i+1)%2048){
		
			int s=getDiaSt(n,i);
			if(s==fs)
				return Integer.MAX_VALUE;
			else if(s==ts)
			{
			int r=getDiaAr(n,i)+5184000-getDiaLe(n,p);
				return r%(5184000);
			}
			else if(getDiaLe(n, i)<0)
				i = 0;
		}
		
		return Integer.MAX_VALUE;
	}
	/**
	 * Starts at the current entry (the next one while moving), finds fs, then looks for ts before
	 * fs appears again. Passing the current index adds the rotation length in days. Returns 0 when
	 * there is no such trip.
	 */
	static long searchArrive(int n,int fs,int ts)
	{
		if(!isService(n))
			return 0;
		
		int i=m_DiaIdx[n];
		if(m_SP[n]>0)
			i++;
		
		while(true)
		{
			if(getDiaSt(n,i)==fs)
			{
				int s=0;
				long lr=0;
				int j=i;
				while(true)
				{
					j=(j+1)%2048;
					if(getDiaLe(n,j)<0)
						j=0;
					
					if(j==m_DiaIdx[n])
						lr=getRotationDay(n)*5184000L;
					if(i==j)
						return 0;
					
					s=getDiaSt(n,j);
					if(s==ts)
						return getArriveDT(n,j)+lr;
					else if(s==fs)
						break;
				}
				break;
			}
			
			i=(i+1)%2048;
			
			if(i==m_DiaIdx[n])
				break;
			if(getDiaLe(n, i)<0)
				i = 0;
			if(i==m_DiaIdx[n])
				break;
		}
		return 0;
	}
	
	/**
	 * Returns the slot with the earliest positive arrival, or -1.
	 */
	static int searchFirstArrive(int fs,int ts)
	{
		int r=-1;
		long t,f=0;
		for(int i=size()-1;i>=0;i--)
		{
			t=searchArrive(i,fs,ts);
			if((f>t||f==0)&&t>0)
			{
				f=t;
				r=i;
			}
		}
		return r;
	}
	
	static int toIndex(int a)
	{
		for (int i=0;i<size();i++)
			if(m_n[i]==a)
				return i;
		return -1;
	}
	
	static boolean moveRail(int ti,int rb)
	{
		if(!Train_rs.moveRail(ti,obj[ti].m_rs,rb))
		{
			// A failed move turns into a 60-count wait.
			m_SP[ti]=-60;
			return false;
		}
		int hs0=Rail.getHS(Train_rs.getRI(obj[ti].m_rs,0));
		int hs1=Rail.getHS(rb);
		// The signal speed is refreshed only when Rail.getHS differs between the current head rail
		// and rb.
		if(hs0!=hs1)
			m_Signal[ti]=Heisoku.getSignalSP_rail(rb);
		searchForm(ti);
		return true;
	}
	
	static String getName(int n,int m)
	{
		return getJName(n,m);
	}
	
	static int getCapacity(int ti)
	{
		return obj[ti].m_rc*100;
	}
	
	static byte[] getAry_rc()
	{
		byte[] r=new byte[obj.length];
		for(int i=0;i<obj.length;i++)
			r[i]=obj[i].m_rc;
		return r;
	}
	
	/**
	 * Needs obj filled by setAry and src no longer than obj.
	 */
	static void setAry_rc(byte[] src)
	{
		for(int i=0;i<src.length;i++)
			obj[i].m_rc=src[i];
	}
	
	
	static short[] getAry_rs()
	{
		short[] r=new short[obj.length];
		for(int i=0;i<obj.length;i++)
			r[i]=obj[i].m_rs;
		return r;
	}
	
	static int getRI(int ti,int p)
	{
		return Train_rs.getRI(obj[ti].m_rs,p);
	}
	static int getRP(int ti,int p)
	{
		return Train_rs.getRP(obj[ti].m_rs,p);
	}
	
	static int getRSIndex(int ti,int n)
	{
		return Train_rs.getRSIndex(obj[ti].m_rs,n);
	}
	
	static int[] getRYX(int ti,int p)
	{
		return Train_rs.getRYX(obj[ti].m_rs,p);
	}
	
	static int getRCX(int ti,int n)
	{
		return Train_rs.getRCX(obj[ti].m_rs,n);
	}
	
	static int getRCY(int ti,int n)
	{
		return Train_rs.getRCY(obj[ti].m_rs,n);
	}
	static int[] getRCYX(int ti,int n)
	{
		return Train_rs.getRCYX(obj[ti].m_rs,n);
	}
	
	static int getRCZ(int ti,int n)
	{
		return Train_rs.getRCZ(obj[ti].m_rs,n);
	}
	static float getRCZf(int ti,int n)
	{
		return Train_rs.getRCZf(obj[ti].m_rs,n);
	}
	
	static float getRCYf(int ti,int n)
	{
		return Train_rs.getRCYf(obj[ti].m_rs,n);
	}
	static float getRCXf(int ti,int n)
	{
		return Train_rs.getRCXf(obj[ti].m_rs,n);
	}
	static float[] getRCYXf(int ti,int n)
	{
		return Train_rs.getRCYXf(obj[ti].m_rs,n);
	}
	
	static int getRZ(int ti,int n)
	{
		return Train_rs.getRZ(obj[ti].m_rs,n);
	}
	
	static int getRY(int ti,int n)
	{
		return Train_rs.getRY(obj[ti].m_rs,n);
	}
	
	static int getRX(int ti,int n)
	{
		return Train_rs.getRX(obj[ti].m_rs,n);
	}
	
	static int getTakeP(int n)
	{
		return m_iPassenger[n];
	}
	
	static int getTakeRate(int n)
	{
		// Passengers per car.
		return getTakeP(n)/obj[n].m_rc;
	}
	
	/**
	 * Returns a point 1/32 of the way from the end position toward its neighbour (0 and 32 give
	 * 1); ed selects the rear pair instead of the front pair.
	 */
	float[] getSeat(boolean ed)
	{
		float[] r,e;
		if(ed)
		{
			int c=m_rc*2;
			r=getRZYXf(c-1);
			e=getRZYXf(c-2);
		}
		else
		{
			
			r=getRZYXf(0);
			e=getRZYXf(1);
		}
		r[0]=(r[0]*31+e[0])/32f;
		r[1]=(r[1]*31+e[1])/32f;
		
		r[2]=(r[2]*31+e[2])/32f;
		
		return r;
	}
	
	float[] getRZYXf(int p)
	{
		return Train_rs.getRZYXf(m_rs,p);
	}
	
	static float[] getRCYX(int n)
	{
		return TUJLib.getCenter(getRYX(n,0),getRYX(n,1));
	}
	
	static boolean isArrange(int n)
	{
		return isValid(n)&&m_NF[n]!=-3;
	}
	
	static boolean isService(int n)
	{
		return isArrange(n)&&!isTestRun(n);
	}
	static boolean isElevated(int n)
	{
		return Train_rs.isElevated_st(obj[n].m_rs);	
	}
	static boolean isMiddle(int n,int s)
	{
		// True for every car except the first and the last.
		return (s>0&&s<obj[n].m_rc-1);
	}
	static boolean isLast(int n,int s)
	{
		return (s==obj[n].m_rc-1);
	}
	
	static boolean isTestRun(int n)
	{
		// An index outside 0..2046, or a next leave entry still at -2, means recording is in
		// progress.
		int i=m_DiaIdx[n];
		if(i<0||i>=2047)
			return true;
		int a=n*2048;
		return m_aDiaLe[a+i+1]==-2;
	}
	
	static int getDiaIdx(int n)
	{
		if (n>=m_DiaIdx.length)
			return -1;
		return m_DiaIdx[n];
	}
	static int getDiaFo(int n,int i)
	{
		int a=n*2048;
		return m_aDiaFo[a+i];
	}
	static int getDiaSt(int n,int i)
	{
		return Form.m_st[getDiaFo(n,i)];
	}
	static int getDiaAr(int n,int i)
	{
		if(i<0)
			return -2;
		
		int a=n*2048;
		return m_aDiaAr[a+i];
	}
	static int getDiaAr(int n)
	{
		return getDiaAr(n,m_DiaIdx[n]);
	}
	
	static int getLastDiaAr(int n)
	{
		int i=m_DiaIdx[n];
		if(i<0)
			i=getDiaSize(n)-1;
		return getDiaAr(n,i);
	}
	
	static int getDiaLe(int n,int i)
	{
		if(i<0)
			return -2;
		int a=n*2048;
		return m_aDiaLe[a+i];
	}

	static int getDiaLe_Last(int n)
	{
		return getDiaLe(n,getDiaSize(n)-1);
	}

	static int getBraking(int n)
	{
		return TrainSpec.getBraking(m_Typ[n])/Sub.s_iTSDenominator;
	}	
	
	static int getAcceleration(int n)
	{
		return TrainSpec.getAcceleration(m_Typ[n])/Sub.s_iTSDenominator;
	}	
	
	static long getArriveDT(int n,int i)
	{
		// Offset from the current arrival, moved forward by whole days; 100000 against 5000000
		// gives 284000.
		int t=getDiaAr(n,i)-getDiaAr(n);
		while(t<0)
			t+=5184000;
		return Train.m_lLastMS [n]+t;
	}
	
	
	
	static int getAngleYX360(int ti,int n)
	{
		return Train_rs.getAngleYX360(obj[ti].m_rs,n);
	}
	float getAngleYX360f(int n)
	{
		// A negative n counts from the rear, so -1 is the last car.
		return n<0?Train_rs.getAngleYX360f(m_rs,m_rc+n):Train_rs.getAngleYX360f(m_rs,n);
	}
	static int getAngle16(int ti,int n)
	{
		return TUJLib.getAngle16from360(getAngleYX360(ti,n));
	}
	
	
	
	
	float getAngleZ(int n)
	{
		return n<0?Train_rs.getAngleZ(m_rs,m_rc+n):Train_rs.getAngleZ(m_rs,n);
	}

	
	
	static void clearPassenger()
	{
		int len=m_iPassenger.length;
		if(len!=size())
			m_iPassenger=new int[size()];
		else
			for(int i=len-1;i>=0;i--)
				m_iPassenger[i]=0;
	}
	
	static boolean isValid(int n)
	{
		return n>=0&&n<size()&&m_n[n] != -1;
	}
	
	
	
	static boolean reverse(int ti,boolean sf)
	{
		
		int st=Train_rs.reverse(obj[ti].m_rs,ti,getSpecLength(ti));
		
		// head and rear segments swap
		short e=m_re[ti];
		// The head and rear swap after the reversal; the position check runs only after this swap.
		m_re[ti]=obj[ti].m_rs;
		obj[ti].m_rs=e;
		if(Train_rs.getRailPos(st,0)<0)
			return false;
		// A waiting train keeps its speed and mode; otherwise both reset and the form is searched
		// only when sf is true.
		if(m_SP[ti]<0)
			return true;
		m_ac[ti]=0;
		m_SP[ti]=0;
		if(sf){
			searchForm(ti);
		}
		
				
		return true;
	}
	
	/**
	 * Frees the train's segments too, whereas sell only marks the slot.
	 */
	static void remove(int ti)
	{
		Train_rs.remove(obj[ti].m_rs);
		m_n[ti]=-1;
	}
	
	
	
	/**
	 * Trains in service stopped at form si with no distance left and speed exactly 0.
	 */
	static int[] searchLeaveSt(int si)
	{
		int[] r=new int[0];
		
		for (int i=0;i<size();i++)
		{
		
			if(!isService(i))
				continue;
			if(si!=m_NF[i])
				continue;
			if(m_NP[i]>0)
				continue;
			if(m_SP[i]!=0)
				continue;
			r=TUJLib.arrayadd(r,i);
		}
		return r;
		
	}

	static int searchStIndex(int n)
	{
		// The low 30 bits of a rail value hold the rail number.
		return Form.searchIndex_ri(getRI(n,0)&0x3fffffff);
	}
	
	
	static void sell(int ti)
	{
			m_n[ti]=-1;
	}
	
	static void setNonPlacement(int ti)
	{
		Heisoku.delTrain(ti);
		m_NP[ti]=0;
		m_NF[ti]=-3;
		m_iPassenger[ti]=0;
		Train_rs.setNonPlacement(obj[ti].m_rs);
	}
	
	
	
	
	static void setNonPlacement_Rail(int rn)
	{
		for (int i=0;i<size();i++)
		{
			if(!isValid(i))
				continue;
			// Any segment whose either rail (low 30 bits) matches unplaces the train, which can
			// happen more than once per train.
			for(int j=obj[i].m_rs;j!=-1;j=Train_rs.m_ac[j*2+1])
			{
				if((Train_rs.m_ari[j*2]&0x3fffffff)!=rn&&(Train_rs.m_ari[j*2+1]&0x3fffffff)!=rn)
					continue;
				setNonPlacement(i);
			}
			
		}
	}
	
	static void setNonPlacement_Rail(int[] rn)
	{
		// Reads the array in groups of five and uses the first value of each group.
		for (int i=0;i<rn.length;i+=5)
		{
			setNonPlacement_Rail(rn[i]);
		}
	}
	
	static void setName(int n,String s)
	{
		TUJLib.toByteAryNull(m_sName, n*18, s, 18);
	}
	
	/**
	 * Copies up to and including a 0 byte; s needs 18 bytes or an earlier 0, and invalid slots are
	 * ignored.
	 */
	static void setName(int n,byte[] s)
	{
		if(isValid(n))
		{
			for(int i=0;i<18;i++)
			{
				m_sName[n*18+i]=s[i];
				if(s[i]==0)
					return;
			}
		}
	
	}

	static void setAry(int ha)
	{
		resize(ha);
		for (int i=0;i<ha;i++)
		{
			obj[i] = new Train();
		}
	}
	
	
	static void setAry_rs(short[] src)
	{
		for(int i=0;i<src.length;i++)
			obj[i].m_rs=src[i];
	}
	
	static boolean setRail(int n,int z,int y,int x,int w,int v)
	{
		return setRail(n,y,x,Rail.getRB_rzyxwv(z,y,x,w,v));
	}
	static boolean setRail(int n,int y,int x,int w,int v)
	{
		return setRail(n,y,x,Rail.getRB_ryxwv(y,x,w,v));
	}
	
	
	
	/**
	 * Registers the rail, places the segments, resets speed, mode and passengers, then searches a
	 * form before refreshing the coordinates.
	 */
	static boolean setRail(int n,int y,int x,int rb)
	{
		if(rb<0)
			return false;
		
		int rn=rb&0x3fffffff;
		Heisoku.setTI_Rail(rn,n);
		Train_rs.setTrain(obj[n].m_rs,getSpecLength(n),rb,y,x);
		m_SP[n]=0;
		m_ac[n]=0;
		m_iPassenger[n]=0;
		searchForm(n);
		renewRZYX(n);
		
		return true;
	}
	
	static int size()
	{
		return m_n.length;
	}
	
	static void searchForm(int ti)
	{
		// Searches only when no form is set or no distance remains; with no form found, the train
		// runs to the end of its current rail.
		if(m_NF[ti]==-1||m_NP[ti]<=0)
		{
			int fi=Form.searchIndex_rib(getRI(ti,0),m_NF[ti]);
			
			m_NF[ti]=(short) fi;
			
			if(fi<0)
			{
				m_NP[ti]=Rail.length_um(getRI(ti,0));
			}
			else
			{
				int di=Sub.getDiaIndex();
				m_di[ti]=(short) di;
				searchForm_setNP(ti,fi);
				// Braking is checked only when Form.getDD is nonzero and the form is at least as
				// long as the train.
				if(Form.getDD(fi,di)!=0&&FoBuild.getFormTotalLength(fi)>=length_cm(ti))
				{
					searchForm_checkBD(ti,true);
				}
			}
		}
	}
	
	/**
	 * m_NP = (form length + train length)/2 + head rail position - rail length; 1000, 400, 100 and
	 * 300 give 500.
	 */
	static void searchForm_setNP(int ti,int fi)
	{
		m_NP[ti]=Form.getLength_um(fi);
		
		m_NP[ti]+=length_um(ti);
		m_NP[ti]/=2;
		int rri=getRP(ti,0);
		m_NP[ti]+=rri;
		int rps=Rail.length_um(getRI(ti,0));
		m_NP[ti]-=rps;
	}
	static void searchForm_checkBD(int ti,boolean ac)
	{
		
		// Braking distance from the current speed down to 0.
		long bd=getBrakingDistance(ti,0);
		if(bd<Train.m_NP[ti])
		{
			if(!ac||m_SP[ti]>=150*m_timesc/4)
			{
				m_ac[ti] = 4;
				m_NP[ti]-=bd;
			}
			else
			{
				m_ac[ti] = 3;
			}
		}
		else
		{
			m_ac[ti] = 5;
		}
	}
}
