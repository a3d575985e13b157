/*
 * Covers the pre-class essay read-along step. Each essay is first listened to and then read line
 * by line. After the last essay, the result screen lists one full score per essay. The file also
 * checks that the listen screen ignores play and next before its essay arrives, that the result
 * screens survive being left early, and that the line adapter clears the background of a recycled
 * row.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.tortator.activity.PBEssayReadActivity;
import com.tortator.activity.PBEssayReadResultActivity;
import com.tortator.activity.PBEssayReadResultReportActivity;
import com.tortator.activity.PBPassageAppreActivity;
import com.tortator.activity.R;
import com.tortator.adapter.PBEssayReadListViewAdapter;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayContent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PBEssayReadTest extends AppTest {

	@Test
	public void listensToAndReadsEachEssayAndTheResultListsThem() {
		Activity screen = startStep(2, 5);
		int essays = 0;
		// The loop follows listen, then read, then the next screen, until a screen that is not a
		// listen screen appears. That screen must be the result, and the loop counts the essays on
		// the way.
		while (screen instanceof PBPassageAppreActivity) {
			Activity listen = screen;
			// The rate text becomes non-empty once the essay has loaded; next is pressed only
			// after that.
			waitFor(() -> !text(listen, R.id.preRateBTxt).isEmpty());
			click(listen, R.id.apprNextBIB);
			Activity read = next(listen);
			assertTrue(read instanceof PBEssayReadActivity);
			readAll(read);
			essays++;
			screen = next(read);
		}
		assertTrue(screen instanceof PBEssayReadResultActivity);
		assertEquals(Collections.nCopies(essays, "100 分"), column(screen, R.id.essayReLV, R.id.twoTxt));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		// The report screens need a stored record, so one is added through the Api first. Either
		// callback ends the wait, since only the request's completion matters.
		boolean[] stored = new boolean[1];
		new Api(RuntimeEnvironment.getApplication(), new CallBack() {
			public void onSuccess(String response) {
				stored[0] = true;
			}

			public void onFailure(String message) {
				stored[0] = true;
			}
		}).addRecord("100", "5001", USERID, 5, "1401", 0, "", 100, 1);
		waitFor(() -> stored[0]);
		challenge(2);
		leaveBeforeReplies(PBEssayReadResultActivity.class, PBEssayReadResultReportActivity.class,
				PBPassageAppreActivity.class);
	}

	@Test
	public void playAndNextBeforeTheEssayLoadsDoNothing() {
		challenge(2);
		// Without start(), the essay reply has not been handled when the buttons are pressed.
		Activity listen = Robolectric.buildActivity(PBPassageAppreActivity.class).create().start().resume().get();
		click(listen, R.id.apprPlayBIB);
		click(listen, R.id.apprNextBIB);
		assertEquals("听短文原音", text(listen, R.id.playStatePreTxt));
		assertNull(shadowOf(listen).getNextStartedActivity());
		ListView lines = listen.findViewById(R.id.bApprLV);
		// Waiting for the adapter afterwards lets the pending reply arrive while the screen is
		// still open.
		waitFor(() -> lines.getAdapter() != null);
	}

	@Test
	public void aRecycledLineWithoutSpeakerAOrBHasNoBackground() {
		PBEssayReadListViewAdapter adapter = new PBEssayReadListViewAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(new EssayContent("1", "A", "Hello.", "", "", ""),
						new EssayContent("2", "", "They meet.", "", "", "")));
		// Row 0's view, with speaker A, is handed back as the reused view for row 1, whose speaker
		// is empty. The reused view must lose A's background.
		assertNull(adapter.getView(1, adapter.getView(0, null, null), null).getBackground());
	}
}
