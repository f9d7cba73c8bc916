/*
 * Growable int stack whose array is resized on every push and pop; pop returns the new top, and
 * last gives 0 when empty.
 */
package home.stk5k7;

class TUVector{
	int[] m_i = new int[0];

	int last(){
		int i = m_i.length - 1;
		return i < 0 ? 0 : m_i[i];
	}

	int element(int p_i){
		return m_i[p_i];
	}

	int pop(){
		m_i = TUJLib.arrayresize(m_i, m_i.length - 1);
		return last();
	}

	void push(int p_i){
		m_i = TUJLib.arrayresize(m_i, m_i.length + 1);
		m_i[m_i.length - 1] = p_i;
	}

	int size(){
		return m_i.length;
	}
}
