/*
 * Runs the app's activity. It creates the main canvas as the base of the TUScreen view stack,
 * shows whichever view is on top, and drives the game with a Handler loop whose delay comes from
 * wm_timer. List views are pushed over the canvas and popped again when an item is chosen or back
 * is pressed, leaving the outcome in their m_state and m_pos. Key presses set entries of the
 * canvas's m_key array, and mouse-style handlers record flags in TUBase before forwarding to the
 * current view.
 */
package home.stk5k7;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class stk5k7 extends IApplication
{
    MainCanvas m_mc;
    ListViewEx m_lvBuyTrain, m_lvTrainList;

    /**
     * Shows ary as a list over the current screen. A click stores the position, sets m_state to 2
     * and returns to the view below, while back in dispatchKeyEvent sets m_state to 3.
     */
    public ListViewEx createListView( String[] ary )
    {
        ArrayAdapter< String > aa = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1 );

        for( int ii=0 ; ii < ary.length ; ii++ )
        {
            aa.add( ary[ii] );
        }
        ListViewEx lv = new ListViewEx( this );
        lv.setAdapter( aa );
        TUScreen.pushCurrent( lv );
        //-------------------------------------------------------------------------

        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
            {
                ListViewEx lv = ( ListViewEx )TUScreen.s_vCurrent;
                lv.m_pos = position;
                lv.m_state = 2;
                TUScreen.popCurrent();
                setContentView( TUScreen.s_vCurrent );
            }
        } );
        //-------------------------------------------------------------------------

        setContentView( lv );

        return( lv );
    }
    /**
     * Pushes lv onto the screen stack without showing it.
     */
    public void setCurrentListView( ListViewEx lv )
    {
        TUScreen.pushCurrent( lv );
    }

    /**
     * Base delay for the next tick: the canvas's own value while it is on top, otherwise 300.
     */
    public int wm_timer()
    {
        if( TUScreen.s_vCurrent == null )
        {
            return( 300 );
        }
        if( TUScreen.s_vCurrent == m_mc )
        {
            return( m_mc.wm_timer() );
        }

        return( 300 );
    }
    /**
     * The current view must be a ViewEx, or the cast throws.
     */
    void wm_LButtonDown()
    {
        TUBase.m_iMouseL = 1;

        if( TUScreen.s_vCurrent != null )
        {
            ( ( ViewEx )TUScreen.s_vCurrent ).wm_LButtonDown();
        }
    }
    void wm_MButtonDown()
    {
        TUBase.m_iMouseM = 1;
    }
    void wm_RButtonDown()
    {
        TUBase.m_iMouseR = 1;

        if( TUScreen.s_vCurrent != null )
        {
            ( ( ViewEx )TUScreen.s_vCurrent ).wm_RButtonDown();
        }
    }
    void wm_MouseMove()
    {
        if( TUScreen.s_vCurrent != null )
        {
            ( ( ViewEx )TUScreen.s_vCurrent ).wm_MouseMove();
        }
    }
    Handler m_h = new Handler();
    Runnable m_r;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );

        Connector.m_res = getResources();

        //---------------------------------------------------------------------------
        //  メインタスク起動処理
        //---------------------------------------------------------------------------
        m_mc = new MainCanvas( this );
        TUScreen.pushCurrent( m_mc );
        setContentView( m_mc );

        m_r = new Runnable()
        {
            @Override
            public void run()
            {
                // Each tick calls wm_timer and waits a third of its value, rounded up; for
                // example, 300 gives (300+2)/3 = 100 ms.
                int delaytime = ( wm_timer() + 2 ) / 3;
                m_h.postDelayed( this, delaytime );
            }
        };
        // The first tick runs after 1 ms.
        m_h.postDelayed( m_r, 1 );
        //-------------------------------------------------------------------------
    }
    @Override
    protected void onDestroy()
    {
        // The timer stops with the activity.
        m_h.removeCallbacks( m_r );
        super.onDestroy();
    }
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );

        // The canvas recomputes its size on every focus change.
        m_mc.wm_size();
    }
    @Override
    public boolean dispatchKeyEvent( KeyEvent e )
    {
        boolean bRet;

        // Key events that arrive before the canvas exists get the default handling.
        if( m_mc == null )
        {
            bRet = super.dispatchKeyEvent( e );

            return( bRet );
        }

        int k = e.getKeyCode();

        if( e.getAction() == KeyEvent.ACTION_UP )
        {
            m_mc.m_key[k] = 0;
        }
        if( e.getAction() == KeyEvent.ACTION_DOWN )
        {
            // While a list view is on top, every key-down is consumed. Back cancels the list with
            // m_state 3 and shows the view below.
            if( TUScreen.s_vCurrent != m_mc )
            {
                if( k == KeyEvent.KEYCODE_BACK )
                {
                    ( ( ListViewEx )TUScreen.s_vCurrent ).m_state = 3;
                    TUScreen.popCurrent();
                    setContentView( TUScreen.s_vCurrent );
                }

                return( true );
            }
            m_mc.m_key[k] = 1;
            // The menu state is read before wm_timer_main processes the key, so back acts on the
            // state in which it was pressed.
            boolean isMenu = m_mc.m_iState > 2;
            m_mc.wm_timer_main( 0, 0 );
            if( k == KeyEvent.KEYCODE_BACK )
            {
                if( isMenu )
                {
                    return( true );
                }
                // Back outside a menu ends the app.
                terminate();
            }
            // The menu key calls changePutFunc and is consumed.
            if( k == KeyEvent.KEYCODE_MENU )
            {
                m_mc.changePutFunc();

                return( true );
            }
        }

        bRet = super.dispatchKeyEvent( e );

        return( bRet );
    }
    public void terminate()
    {
        finish();
        // The process is killed right after finish, which ends its threads and static state.
        android.os.Process.killProcess( android.os.Process.myPid() );
    }
}
