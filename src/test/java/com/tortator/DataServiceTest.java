/*
 * Checks that DataService builds its requests from the base address saved through ServiceUrl,
 * using the test server. A login POST, a personal-info GET and a free-text write each return a
 * reply that parses as JSON. The address must be saved first, because every DataService call below
 * depends on it.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortator.util.DataService;
import com.tortator.util.ServiceUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 22: a caller's GET or POST through DataService reaches the address ServiceUrl holds. */
public class DataServiceTest extends AppTest {

	@Test
	public void getAndPostReachTheSavedAddress() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// This is saved before any DataService call; the route strings passed below are relative
		// to this saved address.
		new ServiceUrl(c).saveURL(TestServer.base + "/index.php?");
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("sNum", "student1");
		login.put("sPwd", "abc123");
		String posted = DataService.sendDataByPost(c, "=Login/LoginCheck", login);
		assertEquals(USERID, new JSONObject(posted).getJSONObject("info").getString("USERID"));
		Map<String, Object> person = new LinkedHashMap<String, Object>();
		person.put("EN_P_USERID", USERID);
		String got = DataService.sendDataByGet(c, "=PersonalCenter/GetPersonalInfo", person);
		assertEquals("李明", new JSONObject(got).getString("NAME"));
		// Free text with a space in the query still makes a request.
		String written = DataService.sendDataByHttpClientWrite(c, "=PersonalCenter/GetPersonalInfo", 1, "A1",
				"see you");
		// The reply still parses as JSON with success false, which shows the request went out even
		// though the text contains a space.
		assertEquals(false, new JSONObject(written).getBoolean("success"));
	}
}
