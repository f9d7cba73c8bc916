/*
 * Builds a form-encoded POST connection, writes the body and then connects. getPostHed joins the
 * id, pass, apl, cmd and prm values into a body string as given, and a null prm leaves prm empty.
 */
package home.stk5k7;

import java.io.IOException;
import java.io.OutputStream;

class TUFile {
  static HttpConnection connectHttp(String url, byte[] data) throws IOException{
		HttpConnection r = getHttpConnection(url);
		// The body is written before connect, through an output stream that is closed in write.
		write(r, data);
		r.connect();
		return r;
  }
  static HttpConnection getHttpConnection (String url) throws IOException{
  	HttpConnection r = Connector.open(url, Connector.READ_WRITE, true);
  	r.setRequestMethod(HttpConnection.POST);
    r.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
  	return r;
  }
  static String getPostHed(String id, String pass, String apl
  	, String cmd, String prm){
    String r = "id=";
    r += id;
    r += "&pass=";
    r += pass;
    r += "&apl=";
    r += apl;
    r += "&cmd=";
    r += cmd;
    r += "&prm=";
    if (prm != null) r += prm;
    return r;
  }
  static void write(HttpConnection hc, byte[] data) throws IOException{
    OutputStream os = hc.openOutputStream();
    os.write(data);
    os.close();
  }
}
