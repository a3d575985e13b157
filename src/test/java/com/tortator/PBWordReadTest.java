/*
 * Drives step 1 of the pre-class challenge, word read-along, through every word to the result
 * screen. That screen must list one full score per word read. The result and report screens must
 * also survive being left before their replies arrive.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PBWordReadActivity;
import com.tortator.activity.PBWordReadResultActivity;
import com.tortator.activity.PBWordReadResutReportActivity;
import com.tortator.activity.R;

import java.util.Collections;

import org.junit.Test;

/** Job 13: word read-along. */
public class PBWordReadTest extends AppTest {

	@Test
	public void readsEachWordAndTheResultListsTheScores() {
		Activity read = startStep(2, 1);
		assertTrue(read instanceof PBWordReadActivity);
		// The number of words read decides how many "100 分" rows the result must show.
		int words = readAll(read);
		Activity result = next(read);
		assertTrue(result instanceof PBWordReadResultActivity);
		assertEquals(Collections.nCopies(words, "100 分"), column(result, R.id.wordReLV, R.id.scoreTxt));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		challenge(2);
		leaveBeforeReplies(PBWordReadResultActivity.class, PBWordReadResutReportActivity.class);
	}
}
