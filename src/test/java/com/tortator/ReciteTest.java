/*
 * Runs each post-class recite step through reciteAll: words in row 6, phrases in row 7 and
 * sentences in row 8 of startStep(3, row). Each step must lead to its matching result screen with
 * every row passed. The last test leaves each result and report screen before its data arrives and
 * expects no crash.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PAPhraseReciteActivity;
import com.tortator.activity.PAPhraseReciteResultActivity;
import com.tortator.activity.PAPhraseReciteResultReportActivity;
import com.tortator.activity.PASentenceReciteActivity;
import com.tortator.activity.PASentenceReciteResultActivity;
import com.tortator.activity.PASentenceReciteResultReportActivity;
import com.tortator.activity.PAWordReciteActivity;
import com.tortator.activity.PAWordReciteResultActivity;
import com.tortator.activity.PAWordReciteResultReportActivity;
import com.tortator.activity.R;

import java.util.Collections;

import org.junit.Test;

/** Jobs 17-19: the post-class word, phrase and sentence recite steps. */
public class ReciteTest extends AppTest {

	@Test
	public void recitesEveryWord() {
		reciteAll(6, PAWordReciteActivity.class, PAWordReciteResultActivity.class, R.id.wordResultALV);
	}

	@Test
	public void recitesEveryPhrase() {
		reciteAll(7, PAPhraseReciteActivity.class, PAPhraseReciteResultActivity.class, R.id.phraseResultALV);
	}

	@Test
	public void recitesEverySentence() {
		reciteAll(8, PASentenceReciteActivity.class, PASentenceReciteResultActivity.class, R.id.senResultALV);
	}

	@Test
	public void leavingTheResultsAndReportsBeforeTheirRepliesCrashesNothing() {
		challenge(3);
		leaveBeforeReplies(PAWordReciteResultActivity.class, PAWordReciteResultReportActivity.class,
				PAPhraseReciteResultActivity.class, PAPhraseReciteResultReportActivity.class,
				PASentenceReciteResultActivity.class, PASentenceReciteResultReportActivity.class);
	}

	/** Starts the step in the given row, says every item with a loud tone, checks the result rows. */
	private static void reciteAll(int row, Class<?> screen, Class<?> resultScreen, int resultList) {
		Activity recite = startStep(3, row);
		assertTrue(screen.isInstance(recite));
		// readAll returns how many items were read, and the result list must have exactly that
		// many rows.
		int items = readAll(recite);
		Activity result = next(recite);
		assertTrue(resultScreen.isInstance(result));
		// nCopies builds the expected column of 过关 ("passed") for every item, so one failed row,
		// or a row too many or too few, breaks the equality.
		assertEquals(Collections.nCopies(items, "过关"), column(result, resultList, R.id.threeTxt));
	}
}
