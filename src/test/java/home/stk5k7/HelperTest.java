/*
 * Unit checks of shared library code with no activity started: mesh division of a line, vector
 * parallelism, the cap on the text table, short-array compression, splitting bytes into lines, and
 * an HTTP post against a local server.
 */
package home.stk5k7;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers that the model and its windows rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	@Test
	public void aLineHeadingBackCrossesTheNearestMeshLineFirst() {
		Sub.m_iMS = 100;
		int[] p = Sub.divisionMesh(0, 250, 50, 0, 50, 50);
		assertArrayEquals(new int[] { 0, 250, 50, 0, 200, 50, 0, 100, 50, 0, 50, 50 }, p);
	}

	@Test
	public void vectorsAlongOneLineAreParallel() {
		assertTrue(TUJLib.isParallel(new int[] { 1, 2 }, new int[] { 2, 4 }));
		assertFalse(TUJLib.isParallel(new int[] { 1, 2 }, new int[] { 2, 1 }));
	}

	@Test
	public void aFullTextTableRefusesAnother() {
		TUWnd2.init();
		// After TUWnd2.init, 1024 entries fill the table, so the next add returns -1.
		for (int i = 0; i < 1024; i++) TUW_Text2.add(0, 0, 1, 1, 0, 0, "a");
		assertEquals(-1, TUW_Text2.add(0, 0, 1, 1, 0, 0, "a"));
	}

	@Test
	public void runsOfPairsCompressAndComeBack() {
		// An odd length with repeated values exercises both runs and a lone trailing value.
		short[] a = { 5, 5, 6, 6, 7 };
		assertArrayEquals(a, TUJLib.decompressSW(TUJLib.compressSW(a)));
	}

	@Test
	public void aTextEndingInACarriageReturnKeepsItsLines() {
		assertArrayEquals(new String[] { "a", "b" }, TUJLib.BytesToJStringArray("a\r\nb\r".getBytes()));
	}

	@Test
	public void anEmptyAnswerIsAnEmptyText() throws Exception {
		// Port 0 takes any free port. The handler drains the request and answers 200 with length
		// -1, which HttpServer sends as no body, so connectHttp must return an empty string. The
		// server is stopped in finally even when the check fails.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			x.getRequestBody().readAllBytes();
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		s.start();
		try {
			assertEquals("", ComLib.connectHttp("http://127.0.0.1:" + s.getAddress().getPort() + "/", "a=1".getBytes()));
		} finally {
			s.stop(0);
		}
	}
}
