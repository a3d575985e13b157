/*
 * Covers a lesson's challenge list, the step list of a pre- or post-class challenge, and the
 * learning report. Study records are written through the app's own Api as the second seed user, so
 * their scores appear without touching the first user's records. The step and report screens then
 * show those scores. challenge(2) selects the pre-class steps and challenge(3) the post-class
 * ones, which show different rows.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.activity.BALearnReportActivity;
import com.tortator.activity.PAWordReciteResultActivity;
import com.tortator.activity.PBWordReadResutReportActivity;
import com.tortator.activity.PathCategoryActivity;
import com.tortator.activity.PathListActivity;
import com.tortator.activity.R;
import com.tortator.client.Api;
import com.tortator.client.CallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 9 (a lesson's challenges), 10 (challenge steps) and 11 (learning report). The report tests
 * run as the second seed user, whose study records no other test writes.
 */
public class PathTest extends AppTest {

	/**
	 * This is the second seed user's id.
	 */
	private static final String OTHER = "10002";

	/** A study record of the second user, written through the app's own Api. */
	private static void studyRecord(int rtype, int progress, int score) {
		// The stored user id is switched before the record is written, so the screens opened
		// afterwards run as this user.
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("USERID", OTHER).commit();
		boolean[] done = new boolean[1];
		new Api(c, new CallBack() {
			public void onSuccess(String response) {
				done[0] = true;
			}

			public void onFailure(String message) {
			}
		}).addStudyRecord("100", "5001", OTHER, rtype, progress, score, 1);
		waitFor(() -> done[0]);
	}

	private static View row(Activity screen, int list, int row) {
		ListView rows = screen.findViewById(list);
		waitFor(() -> rows.getAdapter() != null);
		// Builds the row straight from the adapter with no reused view, so rows that are off
		// screen can be checked too.
		return rows.getAdapter().getView(row, null, rows);
	}

	@Test
	public void aLessonListsItsChallengeAndOpensItsSteps() {
		challenge(0);
		PathListActivity lesson = start(PathListActivity.class);
		View challenge = row(lesson, R.id.pathListView, 0);
		assertEquals("第一关", ((TextView) challenge.findViewById(R.id.pathNumTxt)).getText().toString());
		assertEquals(View.VISIBLE, challenge.findViewById(R.id.pathBeforeButton).getVisibility());
		// The after button opens the step list and stores 3 under flagPath in "csinfo".
		challenge.findViewById(R.id.pathAfterButton).performClick();
		assertTrue(next(lesson) instanceof PathCategoryActivity);
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("csinfo", Context.MODE_PRIVATE)
				.getInt("flagPath", 0));
	}

	@Test
	public void aLessonWithoutChallengeSaysSo() {
		challenge(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("csinfo", Context.MODE_PRIVATE).edit()
				.putString("D_ID", "102").commit();
		start(PathListActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("sorry,此课时没有课前闯关和课后闯关！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leavingBeforeTheChallengesArriveCrashesNothing() {
		challenge(0);
		leaveBeforeReplies(PathListActivity.class);
	}

	@Test
	public void aStepWithoutAScreenKeepsTheStepsOpen() {
		challenge(2);
		PathCategoryActivity steps = start(PathCategoryActivity.class);
		ListView rows = steps.findViewById(R.id.categoryListView);
		// Row 4 has no screen behind it; pressing start or finish on it must leave the step list
		// open instead of finishing it.
		clickInRow(rows, 4, R.id.startButton);
		clickInRow(rows, 4, R.id.finishButton);
		assertFalse(steps.isFinishing());
	}

	@Test
	public void stepsShowScoreAndCompletionAndOpenTheirReport() {
		challenge(2);
		studyRecord(1, 50, 70);
		PathCategoryActivity steps = start(PathCategoryActivity.class);
		View word = row(steps, R.id.categoryListView, 1);
		// This is the label for score 70 and progress 50: the score with 分 and the progress with
		// %, spaced to sit under the two headings on the first line.
		assertEquals("    得 分    完成率  \n 70分       50%",
				((TextView) word.findViewById(R.id.finishButton)).getText().toString());
		word.findViewById(R.id.finishButton).performClick();
		assertTrue(next(steps) instanceof PBWordReadResutReportActivity);
	}

	@Test
	public void preClassShowsStepsBelowSixAndPostClassTheRestButTheDialogue() {
		challenge(2);
		PathCategoryActivity pre = start(PathCategoryActivity.class);
		// Pre-class shows rows below six and makes the rest INVISIBLE. Post-class makes the rows
		// below six GONE and shows the rest, except the dialogue row 10.
		assertEquals(View.VISIBLE, row(pre, R.id.categoryListView, 0).findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.INVISIBLE, row(pre, R.id.categoryListView, 6).findViewById(R.id.relativeLayout1).getVisibility());
		challenge(3);
		PathCategoryActivity post = start(PathCategoryActivity.class);
		assertEquals(View.GONE, row(post, R.id.categoryListView, 0).findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.VISIBLE, row(post, R.id.categoryListView, 6).findViewById(R.id.relativeLayout1).getVisibility());
		View dialogue = row(post, R.id.categoryListView, 10);
		assertEquals("人机对话", ((TextView) dialogue.findViewById(R.id.categoryTxt)).getText().toString());
		assertEquals(View.GONE, dialogue.findViewById(R.id.relativeLayout1).getVisibility());
	}

	@Test
	public void learningReportShowsEveryStepsScoreAndCompletion() {
		challenge(3);
		studyRecord(7, 100, 85);
		PAWordReciteResultActivity result = start(PAWordReciteResultActivity.class);
		// Going back from this result screen opens the learning report rather than returning to
		// the steps.
		click(result, R.id.backImageButton);
		Activity report = next(result);
		assertTrue(report instanceof BALearnReportActivity);
		assertEquals("得分:85分 完成率:100%",
				((TextView) row(report, R.id.studyReportLV, 6).findViewById(R.id.pathResultBT)).getText().toString());
		// Row 7 has no record, so it shows zero for both score and completion.
		assertEquals("得分:0分 完成率:0%",
				((TextView) row(report, R.id.studyReportLV, 7).findViewById(R.id.pathResultBT)).getText().toString());
	}
}
