/*
 * Holds the indices of traveler groups waiting at one station and marks freed entries with -1 so
 * addTraveler can reuse them. getNum sums those groups' passengers from Traveler.obj.
 */
package home.stk5k7;

//	[0-15bit]		乗客ID	short	-1:空き
class WaitingRide
{
	short m_swT[];

	void addTraveler( int iIndex )
	{
		if( m_swT != null )
		{
			for( int ii=0 ; ii<m_swT.length ; ii++ )
			{
				if( m_swT[ii] < 0 )
				{
					m_swT[ii] = (short)iIndex;

					return;
				}
			}
		}
		m_swT = TUJLib.arrayadd( m_swT, (short)iIndex );
	}
	void clearTraveler()
	{
		m_swT = null;
	}
	/**
	 * Frees the last entry equal to iIndex; m_swT must not be null.
	 */
	void delTraveler( int iIndex )
	{
		for( int ii=size()-1 ; ii>=0 ; ii-- )
		{
			if( m_swT[ii] == iIndex )
			{
				m_swT[ii] = -1;

				break;
			}
		}
	}
	int getNum()
	{
		if( m_swT == null )
		{
			return( 0 );
		}

		int iRet = 0;
		for( int ii=m_swT.length-1 ; ii>=0 ; ii-- )
		{
			if( m_swT[ii] < 0 )
			{
				continue;
			}
			iRet += Traveler.obj[m_swT[ii]].m_swNP;
		}

		return( iRet );
	}
	int size()
	{
		return( m_swT.length );
	}
};
