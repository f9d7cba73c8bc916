/*
 * Keeps every passenger group of the simulation in one static pool, obj, where a slot is free
 * whenever its destination index m_swDI is negative. It moves each group through the legs of its
 * destination: advance spends elapsed movement on walking legs, while train legs pass through
 * station waiting lists and trains via takeTrain and trainGetOff. A group's state lives in the
 * counter m_sdwC: Integer.MIN_VALUE while waiting at a station, -1-t while aboard train t on a
 * train leg, and otherwise a movement count that must reach zero before a walking leg starts.
 * Station and Train keep their own tallies of waiting and riding groups, which these methods
 * either update step by step or rebuild from the pool. The getAry and setAry methods move the pool
 * to and from parallel arrays, one per field.
 */
package home.stk5k7;

//	승객
class Traveler
{
    /**
     * Pool of all groups; a slot index is the traveler id kept in station waiting lists and
     * returned by the search methods. Slots added by resize stay null until a caller fills them.
     */
    static Traveler obj[];
	static int m_timesc;
	/**
	 * Destination index. -1 marks a free slot, and a merged group keeps its old index in the low
	 * 15 bits with bit 15 set, so both read as invalid.
	 */
	short	m_swDI;
	/**
	 * Current transfer step of the destination; advance and trainGetOff increase it when a leg
	 * ends.
	 */
	byte	m_sbDTI;
	/**
	 * Current route step within the transfer step; it is reset to 0 at each new leg.
	 */
	byte	m_sbTRI;
	short	m_swNP;
	int		m_sdwC;
	/**
	 * Upper bound on the pool length, checked by getNewIndex and isMax.
	 */
	static int m_max;

	Traveler()
	{
	}
	/**
	 * Starts at transfer and route step 0; on a walking leg, a negative countdown holds the group
	 * until advance has raised the counter to zero.
	 */
	Traveler( int iDestIndex, int iCountDown, int iPassengers )
	{
		m_swDI = (short)iDestIndex;
		m_sdwC = iCountDown;
		m_swNP = (short)iPassengers;
	}
	/**
	 * Copies the position and counter of cTraveler, so a clone of a waiting group is waiting at
	 * the same station too; only the passenger count differs.
	 */
	Traveler( Traveler cTraveler, int iPassengers )
	{
		m_swDI			= cTraveler.m_swDI;
		m_sbDTI			= cTraveler.m_sbDTI;
		m_sbTRI			= cTraveler.m_sbTRI;
		m_sdwC			= cTraveler.m_sdwC;
		m_swNP			= (short)iPassengers;
	}
	/**
	 * Returns the new slot, -1 for a negative destination, or -2 when the pool is full.
	 */
	static int add( int iDestIndex, int iCountDown, int iPassengers )
	{
		int iRet;

		if( iDestIndex < 0 )
		{
			iRet = -1;
		}
		else
		{
			iRet = getNewIndex();
			if( iRet < 0 )
			{
				iRet = -2;
			}
			else
			{
				obj[iRet] = new Traveler( iDestIndex, iCountDown, iPassengers );
			}
		}

		return( iRet );
	}
	static int count()
	{
		int ii, jj;

		for( jj=0, ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() )
			{
				jj ++;
			}
		}

		return( jj );
	}
	int getMerge()
	{
		// For a merged group, for example destination 5 stored as (short)(5|0xffff8000) = -32763,
		// this yields 5; a valid group yields -1.
		return( ( m_swDI >= 0 )? -1: (m_swDI & 0x7fff) );
	}
	static int getMerge( int iTraveler )
	{
		return( obj[iTraveler].getMerge() );
	}
	/**
	 * Reuses the lowest free slot. Otherwise it grows the pool by one and leaves the new slot null
	 * for the caller to fill, or returns -1 once m_max slots exist.
	 */
	static int getNewIndex()
	{
		int index;
		for( index = 0 ; index < size() ; index++ )
		{
			if( obj[index].isValid() == false )
			{
				return( index );
			}
		}
		if( index >= m_max )
		{
			index = -1;
		}
		else
		{
			resize( index+1 );
		}

		return ( index );
	}
	/**
	 * Returns (destination index, passengers) pairs for each group that finished its last transfer
	 * step during this call; those slots are freed.
	 */
	static int[] advance( int iMoveCnt )
	{
		int ii, jj, iSpeed;
		int aRet[] = new int[0];

		// Walks the pool downward, so the ii++ below makes the loop handle the same group again
		// under its next leg.
		lTraveler:
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )		continue;
			// A group that reaches a train leg with a non-negative counter either joins a group
			// already waiting for the same step or is registered as waiting at the leg's first
			// station.
			if( Destination.isTrain( obj[ii].m_swDI, obj[ii].m_sbDTI ) )
			{
				if( obj[ii].m_sdwC < 0 )
				{
					continue;
				}
				if( obj[ii].integrateWaitingRide() )
				{
					continue;
				}
				jj = obj[ii].getRouteStation();
				Station.addWaitingRide( jj, ii );
				obj[ii].m_sdwC = Integer.MIN_VALUE;
				continue;
			}
			// Spends the accumulated movement on as many route steps as it covers. For example,
			// counter 5 plus iMoveCnt 10 gives 15; a step speed of 12 leaves 3 and moves on one
			// route step, and the 3 stays for the next call.
			obj[ii].m_sdwC += iMoveCnt;
			for( ; ; )
			{
				if( obj[ii].isLeave() == false )
				{
					continue lTraveler;
				}
				iSpeed = Destination.getScheduledSpeedRoute( obj[ii].m_swDI, obj[ii].m_sbDTI, obj[ii].m_sbTRI );
				if( obj[ii].m_sdwC < iSpeed )
				{
					continue lTraveler;
				}
				obj[ii].m_sdwC -= iSpeed;
				if( Destination.isEndRoute( obj[ii].m_swDI, obj[ii].m_sbDTI, ++obj[ii].m_sbTRI ) == true )
				{
					break;
				}
			}
			// The last route step is done, so the next transfer step starts at route step 0. If a
			// transfer step remains, ii++ cancels the loop decrement so this group is processed
			// again.
			obj[ii].m_sbTRI = 0;
			if( Destination.isEndTransfer( obj[ii].m_swDI, ++obj[ii].m_sbDTI ) == false )
			{
				ii++;
				continue;
			}
			// The whole destination is done: report it and free the slot.
			aRet = TUJLib.arrayadd( aRet, obj[ii].m_swDI );
			aRet = TUJLib.arrayadd( aRet, obj[ii].m_swNP );
			obj[ii].m_swDI = -1;
		}
		return( aRet );
	}
	/**
	 * Copies this group with iPassengers into a new slot and returns its index, or -1 when the
	 * pool is full.
	 */
	int createClone( int iPassengers )
	{
		int index;

		index = getNewIndex();
		if( index < 0 )
		{
			index = -1;
		}
		else
		{
			obj[index] = new Traveler( this, iPassengers );
		}

		return( index );
	}
	float getAngle()
	{
		return( Destination.getAngle( m_swDI, m_sbDTI, m_sbTRI ) );
	}
	int getAngleZ()
	{
		return( 0 );
	}
	static int[] getTakeTrainList( int iTrain )
	{
		int ii, aRet[];

		aRet = new int[0];

		//==  電車に乗っている乗客  ==
		for( ii=0 ; ii<size() ; ii++ )
		{
			if( Destination.isTrain( obj[ii].m_swDI, obj[ii].m_sbDTI ) == false )					continue;
			if( obj[ii].m_sdwC != -1-iTrain )
			{
				continue;
			}
			aRet = TUJLib.arrayadd( aRet, ii );
		}

		return( aRet );
	}
	/**
	 * Station of the first route step of the current leg; the low 14 bits of a route entry hold
	 * the station index.
	 */
	int getRouteStation()
	{
		return( getRoute( 0 ) & 0x3fff );
	}

	/**
	 * Entries from Transfer.getRI carry an offset of 16384, which is subtracted here.
	 */
	int getStationIndex( int iIndex )
	{
		return( Transfer.getRI( getTransferIndex(), iIndex ) - 16384 );
	}
	int getStationIndexEnd()
	{
		return( Transfer.getRIEnd( getTransferIndex() ) - 16384 );
	}
	String getStationName( int iIndex )
	{
		return( Station.getName( getStationIndex( iIndex ) ) );
	}
	String getStationNameEnd()
	{
		return( Station.getName( getStationIndexEnd() ) );
	}
	int getTypeStart()
	{
		return( Destination.getTypeStart( m_swDI ) );
	}
	int getTypeEnd()
	{
		return( Destination.getTypeEnd( m_swDI ) );
	}
	/**
	 * True for a valid group that is waiting at station iIndex, judged by its current route step.
	 */
	static boolean isStation( int iTraveler, int iIndex )
	{
		return( isValid( iTraveler ) && isWait( iTraveler ) && iIndex == getRouteStation( iTraveler ) );
	}
	static int getRouteStation( int iTraveler )
	{
		return( obj[iTraveler].getRoute( obj[iTraveler].m_sbTRI ) & 0x3fff );
	}
	/**
	 * Returns (final station of the leg, passengers) pairs for groups waiting at station iIndex,
	 * one pair per station with a positive total, ordered by sortAry on the count column. For
	 * example, groups of 3 and 4 bound for station 5 and a group of 2 bound for station 7 give 5,7
	 * and 7,2 before sorting.
	 */
	static int[] getStationWaitingList( int iIndex )
	{
		int ii, jj, aSC[], aRet[];

		aSC = new int[ Station.size() ];

		//==  その駅で電車を待っている人達  ==
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( isStation( ii, iIndex ) == true )
			{
				aSC[obj[ii].getRouteEnd() & 0x3fff] += obj[ii].m_swNP;
			}
		}

		//==  各駅で待っている人の数の集計処理  ==
		aRet = new int[ Station.size() * 2 ];
		for( ii=0, jj=0 ; ii<Station.size() ; ii++ )
		{
			if( aSC[ii] <= 0 )
			{
				continue;
			}

			aRet[jj++] = ii;
			aRet[jj++] = aSC[ii];
		}
		aRet = TUJLib.arrayresize( aRet, jj );

		//==  人の数でソート  ==
		aRet = TUJLib.sortAry( aRet, 2, 1, true );

		return( aRet );
	}
	/**
	 * Empties the pool together with the station and train tallies that refer to it.
	 */
	static void init()
	{
		resize( 0 );
		Station.clearWaitingRide();
		Train.clearPassenger();
	}
	/**
	 * True when the pool has reached m_max slots, even if some of those slots are free.
	 */
	static boolean isMax()
	{
		return( size() == m_max );
	}
	/**
	 * Adds this group's passengers to another waiting group with the same destination, transfer
	 * step and route step. It then marks this group merged by setting bit 15 of its destination
	 * index, which makes it invalid, and returns whether a match was found.
	 */
	boolean integrateWaitingRide()
	{
		boolean bRet;
		int ii;

		bRet = false;
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )			continue;
			if( obj[ii]==this )			continue;
			if( obj[ii].m_sdwC != Integer.MIN_VALUE )			continue;
			if( obj[ii].m_swDI != m_swDI )			continue;
			if( obj[ii].m_sbDTI != m_sbDTI )			continue;
			if( obj[ii].m_sbTRI != m_sbTRI )			continue;
			obj[ii].m_swNP += m_swNP;
			m_swDI = (short)( obj[ii].m_swDI | 0xffff8000 );
			bRet = true;
			break;
		}

		return( bRet );
	}
	/**
	 * Same test as isStart: the slot is valid and the counter is not negative.
	 */
	boolean isLeave()
	{
		return( m_swDI >= 0 && m_sdwC >= 0 );
	}
	/**
	 * Valid with a negative counter; this covers the countdown before departure, waiting at a
	 * station and riding a train alike.
	 */
	boolean isPrepare()
	{
		return( m_swDI >= 0 && m_sdwC < 0 );
	}
	boolean isTrain()
	{
		return( Destination.isTrain( m_swDI, m_sbDTI ) );
	}
	/**
	 * Rebuilds every station waiting list from the waiting groups in the pool.
	 */
	static void renewStationWaitingRide()
	{
		int ii;

		Station.clearWaitingRide();
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )			continue;
			if( obj[ii].m_sdwC != Integer.MIN_VALUE )			continue;
			Station.addWaitingRide( obj[ii].getRoute( obj[ii].m_sbTRI ) & 0x3fff, ii );
		}
	}
	static void renewTrainPassenger()
	{
		int ii, jj;

		Train.clearPassenger();
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )			continue;
			// Decodes the train index from -1-t. A waiting counter of Integer.MIN_VALUE wraps to
			// Integer.MAX_VALUE, and walking counters give values below zero, so both fail the
			// range test.
			jj = -obj[ii].m_sdwC-1;
			if( jj < 0 || jj >= Train.size() )
			{
				continue;
			}
			Train.addPassenger( jj, obj[ii].m_swNP );
		}
	}
	/**
	 * Boards waiting groups at the train's station whose next route station this train reaches
	 * first. Returns {boarded, first-step boardings from a house start, other first-step
	 * boardings}.
	 */
	static int[] takeTrain( int iTrain )
	{
		int ii, jj, kk, ll, aRet[];
 
		aRet = new int[3];
		// jj is compared below with route station indices, so it is the station the train stands
		// at.
		jj = Form.m_st[Train.m_NF[iTrain]];
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )
			{
				continue;
			}
			if( obj[ii].m_sdwC != Integer.MIN_VALUE )
			{
				continue;
			}
			kk = obj[ii].getRoute( obj[ii].m_sbTRI ) & 0x3fff;
			if( kk != jj )
			{
				continue;
			}
			kk = obj[ii].getRoute( obj[ii].m_sbTRI+1 ) & 0x3fff;
			if( Train.searchFirstArrive( jj, kk ) != iTrain )
			{
				continue;
			}
			ll = Train.addPassenger( iTrain, obj[ii].m_swNP );
			// The train accepts nobody, so the method stops with the totals so far.
			if( ll == 0 )
			{
				return( aRet );
			}
			// A partial boarding splits the group. For example, 10 waiting with 6 accepted leaves
			// a clone of 4 waiting at jj while 6 board; if no slot is free for the clone, the 6
			// are taken off the train's count again.
			if( ll!=obj[ii].m_swNP )
			{
				kk = obj[ii].createClone( obj[ii].m_swNP - ll );
				if( kk < 0 )
				{
					Train.m_iPassenger[iTrain] -= ll;
					return( aRet );
				}
				obj[ii].m_swNP = (short)ll;
				Station.addWaitingRide( jj, kk );
			}
			Station.delWaitingRide( jj, ii );
			aRet[0] += obj[ii].m_swNP;

			if( obj[ii].m_sbTRI == 0 )
			{
				if( Map.isHouse( obj[ii].getTypeStart() ) == true )
				{
					aRet[1] += obj[ii].m_swNP;
				}
				else
				{
					aRet[2] += obj[ii].m_swNP;
				}
			}
			// The group is now aboard train iTrain, and its route step points at the station where
			// it will get off.
			obj[ii].m_sdwC = -1 - iTrain;
			obj[ii].m_sbTRI ++;
		}

		return( aRet );
	}
	/**
	 * Unloads groups aboard iTrain whose current route station is the train's station. Those with
	 * more route steps wait there again; the rest finish the leg with counter 0 so advance moves
	 * them on, and they are counted in slot 1 or 2 by end type.
	 */
	static int[] trainGetOff( int iTrain )
	{
		int ii, jj, kk, aRet[];
 
		aRet = new int[3];
		jj = Form.m_st[Train.m_NF[iTrain]];
		for( ii=0 ; ii<size() ; ii++ )
		{
			if( obj[ii].isValid() == false )
			{
				continue;
			}
			if( obj[ii].m_sdwC != -1-iTrain )
			{
				continue;
			}
			kk = obj[ii].getRoute( obj[ii].m_sbTRI ) & 0x3fff;
			if( kk != jj )
			{
				continue;
			}
			aRet[0] += obj[ii].m_swNP;
			Train.addPassenger( iTrain, -obj[ii].m_swNP );
			if( Destination.isEndRoute( obj[ii].m_swDI, obj[ii].m_sbDTI, obj[ii].m_sbTRI + 1 ) == false )
			{
				Station.addWaitingRide( jj, ii );
				obj[ii].m_sdwC = Integer.MIN_VALUE;
				continue;
			}

			if( Map.isHouse( obj[ii].getTypeEnd() ) == true )
			{
				aRet[1] += obj[ii].m_swNP;
			}
			else
			{
				aRet[2] += obj[ii].m_swNP;
			}
			obj[ii].m_sbTRI = 0;
			obj[ii].m_sbDTI ++;
			obj[ii].m_sdwC = 0;
		}

		return( aRet );
	}
	/**
	 * Indices of valid groups aboard iTrain, decoded as -1-m_sdwC.
	 */
	static int[] getPassengerList( int iTrain )
	{
		int ii, ca[];

		ca = new int[0];
		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )
			{
				continue;
			}
			if( iTrain != -1-obj[ii].m_sdwC )
			{
				continue;
			}
			ca = TUJLib.arrayadd( ca, ii );
		}

		return( ca );
	}
	/**
	 * Sums the passengers aboard iTrain per final station of their transfer step into (station,
	 * passengers) pairs. searchIndexColumn finds an existing pair by its station column, and
	 * ll*2+1 addresses that pair's count.
	 */
	static int[] getPassengerListSort( int iTrain )
	{
		int ii, jj, kk, ll, pa[], ca[];

		pa = getPassengerList( iTrain );
		ca = new int[0];
		for( ii=pa.length-1 ; ii>=0 ; ii-- )
		{
			jj = pa[ii];
			kk = obj[jj].getStationIndexEnd();
			ll = TUJLib.searchIndexColumn( ca, 2, 0, kk );
			if( ll < 0 )
			{
				ca = TUJLib.arrayadd( ca, kk, obj[jj].m_swNP );
			}
			else
			{
				ca[ll*2+1] += obj[jj].m_swNP;
			}
		}

		return( TUJLib.sortAry( ca, 2, 1, true ) );
	}
	int getRoute( int iTR )
	{
		return( Destination.getRoute( m_swDI, m_sbDTI, iTR ) );
	}
	int getRouteEnd()
	{
		return( Destination.getRouteEnd( m_swDI, m_sbDTI ) );
	}
	int getTransferIndex()
	{
		return( Destination.getTI( m_swDI, m_sbDTI ) );
	}
	int getTransferEnd()
	{
		return( Destination.getTIEnd( m_swDI ) );
	}
	/**
	 * Returns null for a free or merged slot. A riding group takes the train's position; others
	 * take the position from Destination, falling back to the leg's first station on a train leg.
	 */
	int[] getRYX()
	{
		int[] aRet;

		if( m_swDI < 0 )
		{
			aRet = null;
		}
		else
		{
			if( m_sdwC < 0 && m_sdwC != Integer.MIN_VALUE && Destination.isTrain( m_swDI, m_sbDTI ) )
			{
				aRet = Train.getRCYX( -m_sdwC-1, 0 );
			}
			else
			{
				aRet = Destination.getRYX( m_swDI, m_sbDTI, m_sbTRI, m_sdwC );
				if( aRet == null )
				{
					if( Destination.isTrain( m_swDI, m_sbDTI ) )
					{
						aRet = Station.getRYX( getRouteStation() );
					}
				}
			}
		}

		return( aRet );
	}
	static int[] getRYX( int iTraveler )
	{
		int[] aRet;

		if( isValid( iTraveler ) )
		{
			aRet = obj[iTraveler].getRYX();
		}
		else
		{
			aRet = null;
		}

		return( aRet );
	}
	/**
	 * Float variant of getRYX, without the validity check or the station fallback.
	 */
	float[] getRYXf()
	{
		if( m_sdwC < 0 && m_sdwC != Integer.MIN_VALUE && Destination.isTrain( m_swDI, m_sbDTI ) )
		{
			return( Train.getRCYXf( -m_sdwC-1, 0 ) );
		}

		return( Destination.getRYXf( m_swDI, m_sbDTI, m_sbTRI, m_sdwC ) );
	}
	boolean isStart()
	{
		return( m_swDI >= 0 && m_sdwC >= 0 );
	}
	static boolean isUseDestination( int destIndex )
	{
		int ii;

		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )
			{
				continue;
			}
			if( obj[ii].m_swDI == destIndex )
			{
				return( true );
			}
		}

		return( false );
	}
	boolean isUseDestination( int[] destIndex )
	{
		int ii;

		for( ii=destIndex.length-1 ; ii>=0 ; ii-- )
		{
			if( m_swDI == destIndex[ii] )
			{
				return( true );
			}
		}

		return( false );
	}
	boolean isValid()
	{
		return( m_swDI >= 0 );
	}

	static boolean isValid( int index )
	{
		return( index >= 0 && index < size() && obj[index].m_swDI >= 0 );
	}
	static boolean isWait( int index )
	{
		return( obj[index].m_sdwC == Integer.MIN_VALUE );
	}
	void remove()
	{
		m_swDI = -1;
	}
	/**
	 * Frees each group whose destination appears in destIndex, without touching the station or
	 * train tallies.
	 */
	static void remove_Destination( int[] destIndex )
	{
		int ii;

		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isUseDestination( destIndex ) == true )
			{
				obj[ii].remove();
			}
		}
	}
	/**
	 * Carries the removal of a station through the transfers and destinations that use it down to
	 * their groups. Both tallies are then rebuilt, because freed groups may still be listed there.
	 */
	static void remove_Station( int iIndex )
	{
		int[] aDI;

		aDI = Transfer.remove_Station( iIndex );
		aDI = Destination.remove_Transfer( aDI );
		remove_Destination( aDI );
		renewTrainPassenger();
		renewStationWaitingRide();
	}
	/**
	 * Replaces the pool with an array of length iSize that keeps the first min(iSize, old length)
	 * entries. Extra slots are null, and resize(0) drops every entry.
	 */
	static void resize( int iSize )
	{
		Traveler a[] = new Traveler[ iSize ];

		if( iSize > 0 && obj != null )
		{
			System.arraycopy( obj, 0, a, 0, iSize<obj.length? iSize: obj.length );
		}

		obj = a;
	}
	/**
	 * Indices of moving groups whose position lies in the square of half-width iScale around (iY,
	 * iX), bounds included; for example, iY 10 with iScale 2 accepts rows 8 to 12.
	 */
	static int[] searchIndex( int iY, int iX, int iScale )
	{
		int ii, aYX[], aRet[];

		aRet = new int[0];

		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( obj[ii].isValid() == false )		continue;
			if( obj[ii].isStart() == false )		continue;
			aYX = obj[ii].getRYX();
			if( aYX == null )		continue;
			if( aYX[0]<iY-iScale || aYX[0]>iY+iScale || aYX[1]<iX-iScale || aYX[1]>iX+iScale )
			{
				continue;
			}
			aRet = TUJLib.arrayadd( aRet, ii );
		}

		return( aRet );
	}
	/**
	 * Returns the highest index that is waiting at station iIndex and whose leg ends at station
	 * iIndex2, or -1.
	 */
	static int searchIndex_st( int iIndex, int iIndex2 )
	{
		int ii, iRet;

		iRet = -1;

		for( ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( isStation( ii, iIndex ) == false )
			{
				continue;
			}
			if( ( obj[ii].getRouteEnd() & 0x3fff ) != iIndex2 )
			{
				continue;
			}
			iRet = ii;
			break;
		}

		return( iRet );
	}
	/**
	 * Frees every group aboard iTrain, so its passengers never arrive, and then clears the train
	 * itself.
	 */
	static void setTrainNonPlacement( int iTrain )
	{
		int ii;

		for( ii=0 ; ii<size() ; ii++ )
		{
			if( obj[ii].isValid() == false )
			{
				continue;
			}
			if( obj[ii].m_sdwC != -1-iTrain )
			{
				continue;
			}
			obj[ii].m_swDI = -1;
		}
		Train.setNonPlacement( iTrain );
	}
	static void setTrainNonPlacement_RZYX( int iRZ, int iRY, int iRX )
	{
		setTrainNonPlacement_Rail( Rail.getAll_RZYX( iRZ, iRY, iRX ) );
	}
	/**
	 * aRI holds records of five ints, and only the first value of each record is passed on.
	 */
	static void setTrainNonPlacement_Rail( int[] aRI )
	{
		int ii;
 
		for( ii=0 ; ii<aRI.length ; ii+=5 )
		{
			setTrainNonPlacement_Rail( aRI[ii] );
		}
	}
	/**
	 * Clears each valid train whose chain, followed from m_rs through Train_rs.m_ac until -1,
	 * holds an entry where either m_ari value has low 14 bits equal to iRI.
	 */
	static void setTrainNonPlacement_Rail( int iRI )
	{
		int ii, jj;

		for( ii=0 ; ii<Train.size() ; ii++ )
		{
			if( Train.isValid( ii ) == false )		continue;
			for( jj=Train.obj[ii].m_rs ; jj!=-1 ; jj=Train_rs.m_ac[jj*2+1] )
			{
				if( ( Train_rs.m_ari[jj*2  ] & 0x3fff ) == iRI ||
					( Train_rs.m_ari[jj*2+1] & 0x3fff ) == iRI )
				{
					setTrainNonPlacement( ii );
				}
			}
		}
	}
	/**
	 * Requires obj to have been set by init, resize or setAry first.
	 */
	static int size()
	{
		return( obj.length );
	}
	/**
	 * Each getAry method copies one field of every slot for storage, so every slot must be
	 * non-null.
	 */
	static short[] getAry_DI()
	{
		short aRet[] = new short[ obj.length ];

		for( int ii=0 ; ii<obj.length ; ii++ )
		{
			aRet[ii] = obj[ii].m_swDI;
		}

		return( aRet );
	}
	static byte[] getAry_DTI()
	{
		byte aRet[] = new byte[ obj.length ];

		for( int ii=0 ; ii<obj.length ; ii++ )
		{
			aRet[ii] = obj[ii].m_sbDTI;
		}

		return( aRet );
	}
	static byte[] getAry_TRI()
	{
		byte aRet[] = new byte[ obj.length ];

		for( int ii=0 ; ii<obj.length ; ii++ )
		{
			aRet[ii] = obj[ii].m_sbTRI;
		}

		return( aRet );
	}
	static int[] getAry_FT()
	{
		int aRet[] = new int[ obj.length ];

		for( int ii=0 ; ii<obj.length ; ii++ )
		{
			aRet[ii] = obj[ii].m_sdwC;
		}

		return( aRet );
	}
	static short[] getAry_NP()
	{
		short aRet[] = new short[ obj.length ];

		for( int ii=0 ; ii<obj.length ; ii++ )
		{
			aRet[ii] = obj[ii].m_swNP;
		}

		return( aRet );
	}
	/**
	 * Must run before the setAry_ setters, which write into these empty objects; each setter
	 * covers aSrc.length slots.
	 */
	static void setAry( int iSize )
	{
		resize( iSize );
		for( int ii=0 ; ii<iSize ; ii++ )
		{
			obj[ii] = new Traveler();
		}
	}
	static void setAry_DI( short[] aSrc )
	{
		for( int ii=0 ; ii<aSrc.length ; ii++ )
		{
			obj[ii].m_swDI = aSrc[ii];
		}
	}
	static void setAry_DTI( byte[] aSrc )
	{
		for( int ii=0 ; ii<aSrc.length ; ii++ )
		{
			obj[ii].m_sbDTI = aSrc[ii];
		}
	}
	static void setAry_TRI( byte[] aSrc )
	{
		for( int ii=0 ; ii<aSrc.length ; ii++ )
		{
			obj[ii].m_sbTRI = aSrc[ii];
		}
	}
	static void setAry_FT( int[] aSrc )
	{
		for( int ii=0 ; ii<aSrc.length ; ii++ )
		{
			obj[ii].m_sdwC = aSrc[ii];
		}
	}
	static void setAry_NP( short[] aSrc )
	{
		for( int ii=0 ; ii<aSrc.length ; ii++ )
		{
			obj[ii].m_swNP = aSrc[ii];
		}
	}
};
