/*
 * Tracks 20 keys, each with a bit mask in m_iaKA, a tick counter in m_swaKey and a state in
 * m_sbaKey of 0 idle, 1 just pressed or 2 repeat. initKey must fill the masks before scanKey tests
 * them against getKeypadState, which returns 0 here, so no key registers unless a subclass
 * overrides it.
 */
package home.stk5k7;

import android.content.Context;

abstract class CanvasEx extends DJCanvas {
	static int[] m_iaKA = new int[20];
	static short[] m_swaKey = new short[20];
	static byte[] m_sbaKey = new byte[20];
	
	CanvasEx(Context context) {
		super(context);
	}

	int getKeypadState() {
		return 0;
	}
	void initKey() {
		/*キー毎のビットマスク*/
		m_iaKA[0] = 0x20000;
		m_iaKA[1] = 0x80000;
		m_iaKA[2] = 0x10000;
		m_iaKA[3] = 0x40000;
		m_iaKA[4] = 0x100000;
		m_iaKA[5] = 2097153;

		m_iaKA[6] = 1024;
		m_iaKA[7] = 2048;

		m_iaKA[8] = 0x200000;
		m_iaKA[9] = 0x400000;
		m_iaKA[10] = 1;
		m_iaKA[11] = 2;
		m_iaKA[12] = 4;
		m_iaKA[13] = 8;
		m_iaKA[14] = 16;
		m_iaKA[15] = 32;
		m_iaKA[16] = 64;
		m_iaKA[17] = 128;
		m_iaKA[18] = 256;
		m_iaKA[19] = 512;

	}
	boolean isKeyUp() {
		return m_sbaKey[0] != 0;
	}
	boolean isKeyDown() {
		return m_sbaKey[1] != 0;
	}
	boolean isKeyLeft() {
		return m_sbaKey[2] != 0;
	}
	boolean isKeyRight() {
		return m_sbaKey[3] != 0;
	}
	boolean isKeySelect() {
		// Only state 1 counts, so holding Select never repeats, while the direction checks also
		// accept state 2.
		return m_sbaKey[4] == 1;
	}
	boolean isKeyCancel() {
		return m_sbaKey[5] == 1;
	}
	int scanKey(int timerCount) {
		int keyStateNew;
		int i;
		
		keyStateNew = getKeypadState();
		if (timerCount <= 1) {
			timerCount = 1;
		}
		for (i = 0; i < 20; i++) {
			if ((keyStateNew & m_iaKA[i]) == 0) {/*ボタン押してない*/
					if (m_swaKey[i] > 0) {
						m_swaKey[i] = 0;
					} else {
						// While released the counter counts down but stops at -32768: at -32760
						// with timerCount 20 it drops by only 8.
						m_swaKey[i] -= timerCount < 32768 + m_swaKey[i] ? timerCount: 32768 + m_swaKey[i];
					}
					m_sbaKey[i] = 0;
				} else if (m_sbaKey[i] != 0 || m_swaKey[i] > 0) {/*押し続けられている*/
					m_swaKey[i] += timerCount;
					if (m_swaKey[i] < 192) {
						m_sbaKey[i] = 0;
					} else {
						// After 192 held ticks the key reports 2 and the counter falls back to
						// 160, so repeats fire every 32 ticks.
						m_sbaKey[i] = 2;
						m_swaKey[i] = 192 - 32;
					}
				} else {/*押した*/
					m_sbaKey[i] = 1;
					m_swaKey[i] = (short)timerCount;
				}
		}
		return keyStateNew;
	}
}
