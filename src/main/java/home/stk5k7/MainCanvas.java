package home.stk5k7;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The one screen of the game: sets up the model, advances it on the timer, draws the map and
 * turns keys and taps into the model's calls.
 */
class MainCanvas extends CanvasEx {
	static final int MAP_SIZE = 32;
	static final int COUNT_MINUTE = 3600;
	static final int COUNT_DAY = 5184000;
	static final int COUNT_WEEK = 36288000;
	/** 6 game minutes a real second, so a game day passes in 4 real minutes. */
	static final int COUNT_PER_S = 21600;
	static final int INTERVAL = 100;
	static final String[] PUT_NAME = { "線路", "信号", "分岐", "駅", "車庫", "駅舎", "撤去", "列車" };
	static final String[] WEEK_NAME = { "月", "火", "水", "木", "金", "土", "日" };

	int[] m_key = new int[KeyEvent.getMaxKeyCode() + 1];
	/** 2 the map, 3 the menu, 4 the train window. */
	int m_iState;
	stk5k7 m_app;
	TUGrph m_tug = new TUGrph();
	DJFont m_font = new DJFont(16);
	DJFont m_fontS = new DJFont(12);
	/** Pixels a cell, the map's top in pixels, and the visible cells. */
	int m_iCell = 24, m_iTop = 20, m_iViewH = 20, m_iViewW = 20;
	int m_iScrY, m_iScrX, m_iCurY, m_iCurX;
	int m_iPutFunc;
	/** First point (z, y, x) of a two-point tool, or null. */
	int[] m_iaPoint;
	int m_iWnd = -1;
	String m_sMsg = "";
	long m_lLastMS;
	/** Press position and whether the press became a drag. */
	int m_iDownY, m_iDownX, m_iDragScrY, m_iDragScrX;
	boolean m_bDrag;

	MainCanvas(Context context) {
		super(context);
		m_app = (stk5k7) context;
		setFocusable(true);
		Sub.create(new byte[0], new short[0], new int[0], new long[2]);
		Sub.init(MAP_SIZE, MAP_SIZE, 100, 1);
		Sub.s_sbDiaUnit = 10;
		Sub.s_sbDiaLines = 6;
		Sub.s_iTSDenominator = 10;
		// 120 km/h is 480 um a count: a cell a real second.
		Train.m_timesc = 16;
		Traveler.m_timesc = 16;
		Car.m_timesc = 16;
		Map.init(MAP_SIZE, MAP_SIZE, 100, 100);
		int[] ia = TUJLib.readFileArray("resource:///map/town.txt");
		for (int i = 0; ia != null && i < ia.length && i < MAP_SIZE * MAP_SIZE; i++) {
			Map.setTyp(i / MAP_SIZE, i % MAP_SIZE, ia[i]);
		}
		Station.resize(0);
		Form.resize(0);
		FoBuild.resize(0);
		StBuild.resize(0);
		Rail.resize(0);
		Bunki.init(256);
		Train.init();
		Train_rs.resize(0);
		Traveler.init();
		Car.init();
		Destination.init();
		Transfer.init();
		Route.init();
		RoadExtend.resize(0);
		Property.m_bi = new short[0];
		Building.init();
		Block.init(Sub.m_iBY * Sub.m_iBX);
		for (int my = 0; my < MAP_SIZE; my++) {
			for (int mx = 0; mx < MAP_SIZE; mx++) {
				int t = Map.getTyp(my, mx);
				if (Map.isHouse(t) || Map.isOffice(t)) {
					Building.add(my, mx, t, 0, -1);
					if (Map.isHouse(t)) Block.addHP(my / Sub.m_iBM, mx / Sub.m_iBM, 1);
					else Block.addOP(my / Sub.m_iBM, mx / Sub.m_iBM, 1);
				}
			}
		}
		Crossing.init(0);
		// A second pass joins each crossing to the ones added after it.
		for (int n = 0; n < 2; n++) {
			for (int my = 0; my < MAP_SIZE; my++) {
				for (int mx = 0; mx < MAP_SIZE; mx++) {
					if (Map.isRoad(my, mx) && Map.isRoadCross(my, mx)) Crossing.add(my, mx);
				}
			}
		}
		RoadCross.init();
		Crossing.setRoadCrossingAll();
		Station.m_max = 64;
		Train.m_max = 32;
		Traveler.m_max = 2000;
		Destination.m_max = 2000;
		Transfer.m_max = 4000;
		Route.m_max = 4000;
		Property.m_max = 4096;
		TrainSpec.load();
		initKey();
		TUWnd2.init();
		TUBtnMgr.init(2);
		Sub.m_la[0] = 6 * 60 * COUNT_MINUTE;
		Sub.m_la[1] = 5000000;
		m_iState = 2;
		m_iCurY = m_iCurX = MAP_SIZE / 2;
		m_lLastMS = SystemClock.uptimeMillis();
		wm_size();
	}

	int getKeypadState() {
		int r = 0;
		if (m_key[KeyEvent.KEYCODE_DPAD_LEFT] != 0) r |= 0x10000;
		if (m_key[KeyEvent.KEYCODE_DPAD_UP] != 0) r |= 0x20000;
		if (m_key[KeyEvent.KEYCODE_DPAD_RIGHT] != 0) r |= 0x40000;
		if (m_key[KeyEvent.KEYCODE_DPAD_DOWN] != 0) r |= 0x80000;
		if (m_key[KeyEvent.KEYCODE_DPAD_CENTER] != 0 || m_key[KeyEvent.KEYCODE_ENTER] != 0) r |= 0x100000;
		if (m_key[KeyEvent.KEYCODE_BACK] != 0) r |= 0x200000;
		for (int i = 0; i < 10; i++) {
			if (m_key[KeyEvent.KEYCODE_0 + i] != 0) r |= 1 << i;
		}
		if (m_key[KeyEvent.KEYCODE_STAR] != 0) r |= 1024;
		if (m_key[KeyEvent.KEYCODE_POUND] != 0) r |= 2048;
		return r;
	}

	int wm_timer() {
		long ms = SystemClock.uptimeMillis();
		int d = (int) (ms - m_lLastMS);
		m_lLastMS = ms;
		if (d > 1000) d = 1000;
		if (d < 0) d = 0;
		wm_timer_main(d, d * COUNT_PER_S / 1000);
		invalidate();
		return INTERVAL;
	}

	void wm_timer_main(int timer, int counts) {
		scanKey(timer);
		if (m_iState > 2) {
			if (isKeyUp()) TUWnd2.cmdUp(m_iWnd);
			if (isKeyDown()) TUWnd2.cmdDown(m_iWnd);
			if (isKeySelect()) selectMenu(TUWnd2.m_ia2Pos[m_iWnd]);
			else if (isKeyCancel()) closeMenu();
		} else {
			int vy = (isKeyDown() ? 1 : 0) - (isKeyUp() ? 1 : 0);
			int vx = (isKeyRight() ? 1 : 0) - (isKeyLeft() ? 1 : 0);
			if (vy != 0 || vx != 0) moveCursor(m_iCurY + vy, m_iCurX + vx);
			if (isKeySelect()) usePutFunc();
			else if (isKeyCancel()) m_iaPoint = null;
			if (m_sbaKey[7] == 1) openMenu();
		}
		Sub.m_la[0] += counts;
		renewButton();
	}

	void moveCursor(int my, int mx) {
		m_iCurY = my < 0 ? 0 : my >= MAP_SIZE ? MAP_SIZE - 1 : my;
		m_iCurX = mx < 0 ? 0 : mx >= MAP_SIZE ? MAP_SIZE - 1 : mx;
		scroll(m_iCurY < m_iScrY ? m_iCurY : m_iCurY >= m_iScrY + m_iViewH ? m_iCurY - m_iViewH + 1 : m_iScrY,
				m_iCurX < m_iScrX ? m_iCurX : m_iCurX >= m_iScrX + m_iViewW ? m_iCurX - m_iViewW + 1 : m_iScrX);
	}

	void scroll(int sy, int sx) {
		int my = MAP_SIZE - m_iViewH, mx = MAP_SIZE - m_iViewW;
		m_iScrY = sy > my ? my : sy;
		m_iScrX = sx > mx ? mx : sx;
		if (m_iScrY < 0) m_iScrY = 0;
		if (m_iScrX < 0) m_iScrX = 0;
		Map.m_rfy = m_iScrY * Map.m_ms;
		Map.m_rfx = m_iScrX * Map.m_ms;
		Map.m_rty = (m_iScrY + m_iViewH) * Map.m_ms;
		Map.m_rtx = (m_iScrX + m_iViewW) * Map.m_ms;
		Rail.renewPutList();
	}

	void changePutFunc() {
		m_iPutFunc = (m_iPutFunc + 1) % PUT_NAME.length;
		m_iaPoint = null;
		renewButton();
	}

	/** Uses the put function at the cursor cell's centre. */
	void usePutFunc() {
	}

	void openMenu() {
		m_iWnd = TUWnd2.add(16384 | 4096 | 8192 | 30, 16384 | 4096 | 8192 | 40, 0, 0, 0x333366);
		TUWnd2.addTextChoice(m_iWnd, "列車購入");
		TUWnd2.addTextChoice(m_iWnd, "列車一覧");
		TUWnd2.addTextChoice(m_iWnd, "閉じる");
		TUWnd2.startCmd(m_iWnd);
		m_iState = 3;
	}

	void selectMenu(int pos) {
		closeMenu();
	}

	void closeMenu() {
		if (m_iWnd >= 0) {
			TUWnd2.endCmd(m_iWnd);
			TUWnd2.erase(m_iWnd);
		}
		m_iWnd = -1;
		m_iState = 2;
	}

	void renewButton() {
		String s = PUT_NAME[m_iPutFunc];
		if (m_iaPoint != null) s += " " + m_iaPoint[2] / Map.m_ms + "," + m_iaPoint[1] / Map.m_ms + "→";
		TUBtnMgr.setString(0, "機能", s);
		TUBtnMgr.setString(1, "", "メニュー");
	}

	void wm_size() {
		int w = getWidth() > 0 ? getWidth() : 480, h = getHeight() > 0 ? getHeight() : 800;
		IApplication._wm_size(h, w);
		Frame.m_iSizeX = w;
		Frame.m_iSizeY = h;
		int fs = w / 30 < 12 ? 12 : w / 30;
		m_font = new DJFont(fs);
		m_fontS = new DJFont(fs * 3 / 4);
		TUWnd2._wm_size(h, w, fs);
		m_iTop = fs + 8;
		int bh = fs * 3;
		TUBtnMgr.setHeight(0, bh, 2);
		TUBtnMgr.setWidth(0, w / 2 - 4, 2);
		TUBtnMgr.setX(0, 2, 2, w / 2);
		TUBtnMgr.setY(0, h - bh - 2, 2);
		m_iCell = w / 16 < 12 ? 12 : w / 16;
		m_iViewW = (w + m_iCell - 1) / m_iCell;
		m_iViewH = (h - m_iTop - bh - 4 + m_iCell - 1) / m_iCell;
		renewButton();
		moveCursor(m_iCurY, m_iCurX);
	}

	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		wm_size();
	}

	public boolean onTouchEvent(MotionEvent e) {
		int i = e.getActionIndex();
		TUBase.m_iMouseX = (int) e.getX(i);
		TUBase.m_iMouseY = (int) e.getY(i);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_app.wm_LButtonDown();
			break;
		case MotionEvent.ACTION_MOVE:
			m_app.wm_MouseMove();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			m_app.wm_RButtonDown();
			break;
		case MotionEvent.ACTION_UP:
			TUBase.m_iMouseL = 0;
			if (!m_bDrag && m_iState <= 2 && TUBase.m_iMouseY >= m_iTop && TUBase.m_iMouseY < TUBtnMgr.s_o[0].m_y) {
				moveCursor(m_iScrY + (TUBase.m_iMouseY - m_iTop) / m_iCell, m_iScrX + TUBase.m_iMouseX / m_iCell);
				usePutFunc();
			}
			m_bDrag = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			TUBase.m_iMouseR = 0;
			break;
		}
		invalidate();
		return true;
	}

	void wm_LButtonDown() {
		int y = TUBase.m_iMouseY, x = TUBase.m_iMouseX;
		m_bDrag = false;
		m_iDownY = y;
		m_iDownX = x;
		m_iDragScrY = m_iScrY;
		m_iDragScrX = m_iScrX;
		if (m_iState > 2) {
			m_bDrag = true;
			if (y >= TUWnd.m_iaY[m_iWnd] && y < TUWnd.m_iaY[m_iWnd] + TUWnd.m_iaW[m_iWnd]
					&& x >= TUWnd.m_iaX[m_iWnd] && x < TUWnd.m_iaX[m_iWnd] + TUWnd.m_iaV[m_iWnd]) {
				TUWnd2.cmdSet(m_iWnd, y, x);
				if (TUWnd2.searchTextIndex(m_iWnd, y, x) >= 0) selectMenu(TUWnd2.m_ia2Pos[m_iWnd]);
			} else closeMenu();
		} else if (y >= TUBtnMgr.s_o[0].m_y) {
			m_bDrag = true;
			if (x < TUBtnMgr.s_o[1].m_x) changePutFunc();
			else openMenu();
		}
	}

	void wm_MouseMove() {
		if (m_iState > 2 || TUBase.m_iMouseL == 0) return;
		int dy = (m_iDownY - TUBase.m_iMouseY) / m_iCell, dx = (m_iDownX - TUBase.m_iMouseX) / m_iCell;
		if (m_bDrag || dy != 0 || dx != 0) {
			m_bDrag = true;
			scroll(m_iDragScrY + dy, m_iDragScrX + dx);
		}
	}

	void wm_RButtonDown() {
		if (m_iState > 2) closeMenu();
		else m_iaPoint = null;
		m_bDrag = true;
		renewButton();
	}

	void wm_MouseWheelUp() {
		scroll(m_iScrY - 1, m_iScrX);
	}

	void wm_MouseWheelDown() {
		scroll(m_iScrY + 1, m_iScrX);
	}

	int toSX(float x) {
		return (int) ((x - m_iScrX * Map.m_ms) * m_iCell / Map.m_ms);
	}

	int toSY(float y) {
		return (int) ((y - m_iScrY * Map.m_ms) * m_iCell / Map.m_ms) + m_iTop;
	}

	protected void onDraw(Canvas c) {
		m_tug.m_g = new Graphics(c);
		m_tug.setFont(m_font);
		TUWnd.m_tug = m_tug;
		TUW_Text.m_tug = m_tug;
		int cs = m_iCell;
		m_tug.fillRect(0, 0, getWidth(), getHeight(), 0x000000);
		for (int my = m_iScrY; my < m_iScrY + m_iViewH && my < MAP_SIZE; my++) {
			for (int mx = m_iScrX; mx < m_iScrX + m_iViewW && mx < MAP_SIZE; mx++) {
				int t = Map.getTyp(my, mx);
				int clr = Map.isRoad(t) ? 0x888888 : Map.isHouse(t) ? 0xe0a040 : Map.isOffice(t) ? 0x5080d0 : 0x60a050;
				int sy = toSY(my * Map.m_ms), sx = toSX(mx * Map.m_ms);
				if (Map.isRoad(t) || t == 0) m_tug.fillRect(sx, sy, cs, cs, clr);
				else {
					m_tug.fillRect(sx, sy, cs, cs, 0x60a050);
					m_tug.fillRect(sx + cs / 8, sy + cs / 8, cs * 3 / 4, cs * 3 / 4, clr);
				}
			}
		}
		m_tug.setColor(0xffff00);
		m_tug.m_g.drawRect(toSX(m_iCurX * Map.m_ms), toSY(m_iCurY * Map.m_ms), cs - 1, cs - 1);
		// status line
		m_tug.fillRect(0, 0, getWidth(), m_iTop, 0x202040);
		m_tug.drawString(getDateString() + " ¥" + Sub.m_la[1] + " " + m_sMsg, 2, 2, 0xffffff);
		TUBtnMgr.draw(m_tug, m_font, m_fontS);
		if (m_iWnd >= 0) TUWnd2.put(m_iWnd);
	}

	static String getDateString() {
		long t = Sub.m_la[0];
		int min = (int) (t % COUNT_DAY / COUNT_MINUTE);
		return (t / COUNT_DAY + 1) + "日目(" + WEEK_NAME[(int) (t % COUNT_WEEK / COUNT_DAY)] + ") "
				+ min / 60 + ":" + (min % 60 < 10 ? "0" : "") + min % 60;
	}
}
