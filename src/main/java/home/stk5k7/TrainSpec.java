/*
 * Loads train types from resources into a static registry indexed by id. list.txt names
 * directories, and each directory's config.txt holds one tab-separated line per train. The ids run
 * on across all directories, so a train's id equals its index in s_o. Some static getters return a
 * default (-1, 0, null or 1) for an invalid id; the others index directly and throw. Colour comes
 * from the texture palette or is derived from the id.
 */
package home.stk5k7;

class TrainSpec{
	static TrainSpec[] s_o = new TrainSpec[0];

	String m_name;
	int m_speed;
	int m_acceleration;
	int m_braking;
	int m_middle;
	int m_length;
	String m_dir;
	int[] m_palette;
	int m_id;
	int m_color;

	TrainSpec(String dir, String conf, int id){
		// Fields are name, speed, acceleration, braking, middle and length, then any number of hex
		// palette values; fewer than six fields or bad numbers throw.
		String[] sp = TUJLib.split(conf, '\t');
		m_name = sp[0];
		m_speed = Integer.parseInt(sp[1]);
		m_acceleration = Integer.parseInt(sp[2]);
		m_braking = Integer.parseInt(sp[3]);
		m_middle = Integer.parseInt(sp[4]);
		m_length = Integer.parseInt(sp[5]);
		m_dir = dir;
		int len = sp.length;
		m_palette = new int[len - 6];
		for(int i = 6; i < len; ++ i)
			m_palette[i - 6] = Integer.parseInt(sp[i], 16);
		m_id = id;
		m_color = createColor();
	}

	static int add(TrainSpec obj){
		// Copies the registry into a one-longer array and returns the new index.
		int r = size();
		resize(r + 1);
		s_o[r] = obj;
		return r;
	}

	int createColor(){
		for(int i = 0; i < m_palette.length; ++ i){
			// A -2 entry at index i takes colour i+1 of the texture's palette.
			if(m_palette[i] == -2){
				return readBMP().getPalette(i + 1);
			}
		}
		// Example: id 5 gives r 127, g 153 and b 170.
		int r = m_id / 4 * 255 / 2;
		int g = (m_id / 2 & 1) * 102 + 153;
		int b = (m_id & 1) * 85 + 170 - m_id / 4 * 85;
		return (r << 16) + (g << 8) + b;
	}

	static int getAcceleration(int i){
		return s_o[i].m_acceleration;
	}

	int[] getAlphaColor(){
		return getArray("alpha.txt");
	}

	int[] getArray(String fileName){
		String fn = "resource:///train/";
		fn += m_dir;
		fn += "/";
		return TUJLib.readFileArray(fn + fileName);
	}

	int[] getArray(String baseName, int n){
		return getArray(baseName + "_" + n + ".txt");
	}

	static int getBraking(int i){
		return s_o[i].m_braking;
	}

	static int getColor(int i){
		return isValid(i) ? s_o[i].m_color : - 1;
	}

	static int getLength(int i){
		return s_o[i].m_length;
	}

	static int getMiddle(int i){
		return isValid(i) ? s_o[i].m_middle : 0;
	}

	static String getName(int i){
		return isValid(i) ? s_o[i].m_name : null;
	}

	static int getPrice(int i){
		// Long arithmetic; dividing by 256000 before multiplying by 2500 makes the result a
		// multiple of 2500.
		return (int) (10000L * Sub.pow_2_8(getSpeed(i) / 5) / 256000L * 2500L);
	}

	int[] getReplaceColor(){
		return getArray("replace.txt");
	}

	static int getSpeed(int i){
		return isValid(i) ? s_o[i].m_speed : 1;
	}

	static void load(){
		String[] list = TUJLib.readFileText("resource:///train/list.txt");
		int len = list.length;
		// The registry is reset, so reloading replaces rather than appends.
		s_o = new TrainSpec[0];
		for(int i = 0, id = 0; i < len; ++ i){
			String[] cfg = TUJLib.readFileTextJS("resource:///train/" + list[i] + "/config.txt");
			for(int j = 0; j < cfg.length; ++ j,++ id)
				add(new TrainSpec(list[i], cfg[j], id));
		}
	}

	static boolean isValid(int i){
		return i >= 0 && i < size();
	}

	static void resize(int n){
		TrainSpec[] nobj = new TrainSpec[n];
		// Shrinking truncates and growing pads with null.
		if(n > 0 && s_o != null) System.arraycopy(s_o, 0, nobj, 0, n < s_o.length ? n : s_o.length);
		s_o = nobj;
	}

	static int size(){
		return s_o.length;
	}

	BMP readBMP(){
		String fn = "resource:///train/";
		fn += m_dir;
		fn += "/texture.bmp";
		return new BMP(fn);
	}
}
