/*
 * Drives the pre-class sentence step, startStep(2, 3), through to its result screen. That screen
 * must list a full score for every sentence read. The result screen must also survive being left
 * before its reply arrives.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PBSenReadActivity;
import com.tortator.activity.PBSenReadResultActivity;
import com.tortator.activity.R;

import java.util.Collections;

import org.junit.Test;

public class PBSenReadTest extends AppTest {

	@Test
	public void readsEachSentenceAndTheResultListsTheScores() {
		Activity read = startStep(2, 3);
		assertTrue(read instanceof PBSenReadActivity);
		// The count of sentences read sets the expected number of rows below.
		int sentences = readAll(read);
		Activity result = next(read);
		assertTrue(result instanceof PBSenReadResultActivity);
		assertEquals(Collections.nCopies(sentences, "100 分"), column(result, R.id.sentenceReLV, R.id.scoreTxt));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		challenge(2);
		leaveBeforeReplies(PBSenReadResultActivity.class);
	}
}
