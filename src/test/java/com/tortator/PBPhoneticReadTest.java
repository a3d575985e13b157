/*
 * Drives the pre-class phonetic read step, startStep(2, 0). Reading every content leads to a
 * result screen listing each phonetic symbol with a full score. The report screen must also
 * survive being left before its reply arrives.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PBPhoneticReadActivity;
import com.tortator.activity.PBPhoneticReadResultActivity;
import com.tortator.activity.PBPhoneticResultReportActivity;
import com.tortator.activity.R;

import java.util.Arrays;

import org.junit.Test;

public class PBPhoneticReadTest extends AppTest {

	@Test
	public void readsEveryContentOfEachPhoneticAndTheResultListsThePhonetics() {
		Activity read = startStep(2, 0);
		assertTrue(read instanceof PBPhoneticReadActivity);
		readAll(read);
		Activity result = next(read);
		assertTrue(result instanceof PBPhoneticReadResultActivity);
		// There is one row per phonetic symbol, not one per content read, so two phonetics give
		// two rows.
		assertEquals(Arrays.asList("/æ/", "/iː/"), column(result, R.id.phoReLV, R.id.oneTxt));
		assertEquals(Arrays.asList("100 分", "100 分"), column(result, R.id.phoReLV, R.id.twoTxt));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		challenge(2);
		leaveBeforeReplies(PBPhoneticResultReportActivity.class);
	}
}
