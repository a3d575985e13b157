package com.tortator;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.tortator.client.Api;
import com.tortator.client.CallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	static {
		TestServer.start();
	}

	@Test
	public void loginReplyReachesTheCallBack() throws Exception {
		final String[] reply = new String[1];
		new Api(RuntimeEnvironment.getApplication(), new CallBack() {
			public void onSuccess(String response) {
				reply[0] = response;
			}

			public void onFailure(String message) {
				reply[0] = "failure " + message;
			}
		}).userLogin("student1", "abc123", "app");
		TestServer.waitFor(() -> reply[0] != null);
		assertEquals("10001", new JSONObject(reply[0]).getJSONObject("info").getString("USERID"));
	}
}
