/*
 * Checks the 60 pass mark on the word recite step under challenge(3). With silence the average is
 * 0, next is refused with a toast, and no new screen starts. The word report then marks the first
 * row as not passed.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.activity.PAWordReciteActivity;
import com.tortator.activity.PAWordReciteResultReportActivity;
import com.tortator.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The recite steps' pass mark of 60. */
public class ReciteRulesTest extends AppTest {

	@Test
	public void silenceFailsNextIsRefusedAndTheReportSaysNotPassed() {
		challenge(3);
		loud(false);
		PAWordReciteActivity recite = start(PAWordReciteActivity.class);
		waitFor(() -> text(recite, R.id.rateBTxt).startsWith("1/"));
		record(recite, R.id.stateReLayout, R.id.reciteplayStateTxt);
		waitFor(() -> text(recite, R.id.scoreTxt).equals("平均分:0"));
		click(recite, R.id.nextBIB);
		assertEquals("分数不及格,请重新测试", ShadowToast.getTextOfLatestToast());
		// A rate text that still starts with 1 shows the step stayed on its first item after the
		// refusal.
		assertEquals('1', text(recite, R.id.rateBTxt).charAt(0));
		assertNull(shadowOf(recite).getNextStartedActivity());

		Activity report = start(PAWordReciteResultReportActivity.class);
		ListView rows = report.findViewById(R.id.wordResultALV);
		waitFor(() -> rows.getAdapter() != null);
		// getView builds row 0 straight from the adapter, without laying out the list.
		TextView passed = rows.getAdapter().getView(0, null, rows).findViewById(R.id.threeTxt);
		assertEquals("未过关", passed.getText().toString());
	}
}
