/*
 * Checks that a 404 from the test server reaches both kinds of caller as a failure. Api callers
 * get it through onFailure, with the status in the message. DataService callers get a null return.
 * The Api half is asynchronous, so the test waits for the callback before it asserts.
 */
package com.tortator;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.util.DataService;
import com.tortator.util.ServiceUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A request the server refuses (a route it does not serve) reaches each caller as a failure. */
public class FailedRequestTest extends AppTest {

	@Test
	public void anErrorStatusIsAFailureForApiAndDataService() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback store a result that the test thread
		// reads; null means no callback has run yet.
		String[] failure = new String[1];
		new Api(c, new CallBack() {
			public void onSuccess(String response) {
				failure[0] = "success";
			}

			public void onFailure(String message) {
				failure[0] = String.valueOf(message);
			}
		}).getNearStep("100", "5001", 1, USERID);
		waitFor(() -> failure[0] != null);
		assertTrue(failure[0].contains("404"));
		new ServiceUrl(c).saveURL(TestServer.base + "/index.php?");
		// The address must be saved before this synchronous call, which returns null on the error
		// status.
		assertNull(DataService.sendDataByPost(c, "=DirectoryStart/GetNearStep", null));
	}
}
