package com.tortator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts the learning server stand-in (stubs/server.py) once for the whole test run, on a free
 * port, and points the app's address settings at it before the app's classes load.
 */
public final class TestServer {

	public static String base;

	public static synchronized void start() {
		base = System.getProperty("test.server");
		// A property that is already set means a server runs or was given from outside, and its
		// address is reused without starting another.
		if (base != null) {
			return;
		}
		try {
			// Port 0 lets the system choose a free port.
			Process server = new ProcessBuilder("python3", "stubs/server.py", "0")
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			base = "http://" + line.substring(line.lastIndexOf(' ') + 1);
		} catch (Exception e) {
			throw new IllegalStateException("the server stand-in did not start", e);
		}
		System.setProperty("test.server", base);
		System.setProperty("BASE_URL", base + "/index.php");
		System.setProperty("CLIENT_BASE_URL", base + "/classwebinfo/classwebinfo.aspx");
		System.setProperty("NEW_BASE_URL", base + "/classwebinfo/yyloginlog.ashx");
	}

	/** Runs the main looper until the condition holds, as replies from the server arrive. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 seconds, after which the test fails; the 10 ms sleep between idles gives
		// background threads time to deliver their replies.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private TestServer() {
	}
}
