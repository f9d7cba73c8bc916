/*
 * Wraps one HttpURLConnection: the constructor opens it for the given URL, and the other methods
 * pass calls through to it. The connection is a static field, so every instance acts on the
 * connection opened most recently by any instance.
 */
package home.stk5k7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpConnection {
	final static int POST = 0;
	static HttpURLConnection m_con;

	HttpConnection(String urlText, int mode, boolean timeouts) throws IOException {
		URL url = new URL(urlText);
		m_con = (HttpURLConnection) url.openConnection();
		// Output is enabled so openOutputStream can write a request body.
		m_con.setDoOutput(true);
	}

	void close() {
		m_con.disconnect();
	}

	void connect() throws IOException {
		m_con.connect();
	}

	void setRequestMethod(int method) throws IOException {
		// Must run before connect or any stream is opened, since HttpURLConnection refuses a
		// method change once connected.
		m_con.setRequestMethod("POST");

	}

	void setRequestProperty(String key, String value) {
		m_con.setRequestProperty(key, value);
	}

	InputStream openInputStream() throws IOException {
		return m_con.getInputStream();
	}

	DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(m_con.getInputStream());
	}

	OutputStream openOutputStream() throws IOException {
		return m_con.getOutputStream();
	}

	DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(m_con.getOutputStream());
	}
}
