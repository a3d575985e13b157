/*
 * Opens the banner screen with a page address from the test server. It checks that the web view
 * loads that address, and that both the back button and the Back key open the main screen.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tortator.activity.AdverActivity;
import com.tortator.activity.MainActivity;
import com.tortator.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 4's banner page. */
public class AdverTest extends AppTest {

	@Test
	public void showsTheBannerPageAndGoesBackToTheMainScreen() {
		String url = TestServer.base + "/files/pages/banner1.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdverActivity.class).putExtra("url", url);
		AdverActivity adver = Robolectric.buildActivity(AdverActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) adver.findViewById(R.id.adverWebView)).getLastLoadedUrl());
		click(adver, R.id.backImageButton);
		// getNextStartedActivity removes the intent it returns, so the check after the key press
		// sees only the intent started by that key.
		assertEquals(MainActivity.class.getName(), shadowOf(adver).getNextStartedActivity().getComponent().getClassName());
		adver.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(adver).getNextStartedActivity().getComponent().getClassName());
	}
}
