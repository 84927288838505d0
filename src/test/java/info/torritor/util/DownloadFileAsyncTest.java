/*
 * Tests DownloadFileAsync under Robolectric by serving fixed text from a local HTTP server and
 * running the task against it, checking that a "Loading.." dialog shows during the run and hides
 * after it, that the static response list holds the lines, and that response() fires once per
 * download.
 */
package info.torritor.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileAsyncTest {

	private HttpServer mServer;
	/**
	 * JUnit builds a new instance for each test, so this count starts at zero in every test.
	 */
	private int mCalls;

	@After
	public void tearDown() {
		if (mServer != null) mServer.stop(0);
	}

	private String serve(String text) throws Exception {
		tearDown();
		// Port 0 lets the system pick a free port, which the returned URL reads back.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", x -> {
			byte[] b = text.getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	private void download(String url) throws Exception {
		DownloadFileAsync task = new DownloadFileAsync(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			public void response() {
				mCalls++;
			}
		};
		task.execute(url);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading..", Shadows.shadowOf(dialog).getTitle());
		// get() blocks until the background work ends; idling the main looper then runs work
		// posted back to it, such as hiding the dialog.
		task.get();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadsLinesBehindTheDialog() throws Exception {
		download(serve("one\ntwo\nthree\n"));
		assertEquals(Arrays.asList("one", "two", "three"), DownloadFileAsync.response);
		assertEquals(1, mCalls);
		assertEquals("one & two", ShadowLog.getLogsForTag("Yolo").get(0).msg);
	}

	@Test
	public void failedDownloadStillHidesDialogAndCallsBack() throws Exception {
		String url = serve("a\n");
		download(url);
		// Stopping the server makes the second request to the same URL fail.
		tearDown();
		download(url);
		assertEquals(2, mCalls);
		assertTrue(DownloadFileAsync.response.isEmpty());
	}

	@Test
	public void oneLineFileAfterLongerOne() throws Exception {
		download(serve("a\nb\n"));
		// The shorter second file must replace the static list, so no "b" from the first download
		// may remain.
		download(serve("only\n"));
		assertEquals(Arrays.asList("only"), DownloadFileAsync.response);
		assertEquals(2, mCalls);
	}
}
