/*
 * Drives the pre-class phrase step, startStep(2, 2). Each phrase is read, and the result screen
 * then lists one full score per phrase. Both the result screen and the report screen must survive
 * being left before their replies arrive.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PBPhraseReadActivity;
import com.tortator.activity.PBPhraseReadResultReportActivity;
import com.tortator.activity.PBPhraseReadresultActivity;
import com.tortator.activity.R;

import java.util.Collections;

import org.junit.Test;

public class PBPhraseReadTest extends AppTest {

	@Test
	public void readsEachPhraseAndTheResultListsTheScores() {
		Activity read = startStep(2, 2);
		assertTrue(read instanceof PBPhraseReadActivity);
		// readAll returns how many items were read, so the expected list length follows the test
		// data rather than a fixed number.
		int phrases = readAll(read);
		Activity result = next(read);
		assertTrue(result instanceof PBPhraseReadresultActivity);
		assertEquals(Collections.nCopies(phrases, "100 分"), column(result, R.id.phraseReLV, R.id.scoreTxt));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		challenge(2);
		leaveBeforeReplies(PBPhraseReadresultActivity.class, PBPhraseReadResultReportActivity.class);
	}
}
