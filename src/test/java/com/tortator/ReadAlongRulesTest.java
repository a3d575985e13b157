/*
 * Checks the read-along rules under challenge(2). "Again" on a phrase result row or a sentence
 * report row rereads only that item and comes back to the screen it started from. A silent
 * recording scores under 60, and the step hides its controls until the score is in.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tortator.activity.PBPhraseReadActivity;
import com.tortator.activity.PBPhraseReadresultActivity;
import com.tortator.activity.PBSenReadActivity;
import com.tortator.activity.PBSenReadResultReportActivity;
import com.tortator.activity.R;

import org.junit.Test;

public class ReadAlongRulesTest extends AppTest {

	@Test
	public void againFromTheResultRereadsThatItemOnlyAndReturnsToTheResult() {
		challenge(2);
		Activity result = start(PBPhraseReadresultActivity.class);
		clickInRow(result.findViewById(R.id.phraseReLV), 1, R.id.againButton);
		Activity read = next(result);
		assertTrue(read instanceof PBPhraseReadActivity);
		// readAll counting 1 shows that the reread covered a single item, and a rate text that
		// starts with "2/" shows it was the second row, index 1.
		assertEquals(1, readAll(read));
		assertTrue(text(read, R.id.rateBTxt).startsWith("2/"));
		Activity back = next(read);
		assertTrue(back instanceof PBPhraseReadresultActivity);
		// The row that was reread with sound now shows the full score of 100.
		assertEquals("100 分", column(back, R.id.phraseReLV, R.id.scoreTxt).get(1));
	}

	@Test
	public void againFromTheReportReturnsToTheReport() {
		challenge(2);
		Activity report = start(PBSenReadResultReportActivity.class);
		clickInRow(report.findViewById(R.id.senReportLV), 0, R.id.againButton);
		Activity read = next(report);
		assertTrue(read instanceof PBSenReadActivity);
		assertEquals(1, readAll(read));
		assertTrue(next(read) instanceof PBSenReadResultReportActivity);
	}

	@Test
	public void silenceScoresLowAndReadAlongMovesOnOnlyOnceScored() {
		loud(false);
		Activity read = startStep(2, 0);
		waitFor(() -> !text(read, R.id.rateBTxt).isEmpty());
		click(read, R.id.stateReLayout);
		// While the recording is being scored, play, previous and next all stay hidden, so the
		// user cannot move on before a score exists.
		for (int id : new int[] { R.id.playBIB, R.id.previousBIB, R.id.nextBIB }) {
			assertEquals(View.INVISIBLE, read.findViewById(id).getVisibility());
		}
		waitFor(() -> read.findViewById(R.id.nextBIB).getVisibility() == View.VISIBLE);
		// substring(4) drops the four-character label in front of the number; a score under 60 is
		// a fail.
		assertTrue(Integer.parseInt(text(read, R.id.scoreTxt).substring(4)) < 60);
		click(read, R.id.nextBIB);
		// After next, the rate text must start with "2/", so the step moved on only once a score
		// was in.
		assertTrue(text(read, R.id.rateBTxt).startsWith("2/"));
	}
}
