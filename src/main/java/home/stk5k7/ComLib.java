/*
 * Sends postData through TUFile.connectHttp and returns the bytes of one read of up to 1024 as a
 * string, empty at end of stream, or null on IOException.
 */
package home.stk5k7;

import java.io.IOException;
import java.io.InputStream;

class ComLib {
	static String connectHttp(String Url, byte[] postData) {
		String s;
		HttpConnection hc;
			
		try {
			hc = TUFile.connectHttp(Url, postData);
			{
				int len;
				byte buf[] = new byte[1024];
				InputStream is = hc.openInputStream();
					
				len = is.read(buf);
				is.close();
				s = new String(buf, 0, Math.max(len, 0));
			} 
			hc.close();
			return s;
		} catch (IOException e) {
			return null;
		}
	}
}
