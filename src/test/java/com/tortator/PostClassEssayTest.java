/*
 * Drives the post-class essay steps. The listen screen leads to the man-machine dialogue, where
 * A's line plays and the user then records B's line. The dialogue leads to the essay recite, where
 * each sentence is recorded and the server stores the essay score as the integer mean of the
 * sentence scores. loud() decides whether a recording scores, stored() reads the server's score
 * back through the Api, and result() finds a report row by title. Further tests tap buttons before
 * the lists arrive and leave screens mid-request or mid-recording, neither of which may crash.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.activity.PAEssayReciteActivity;
import com.tortator.activity.PAEssayReciteResultActivity;
import com.tortator.activity.PAManMResultReportActivity;
import com.tortator.activity.PAManMachineDialogActivity;
import com.tortator.activity.PAPassageAppreActivity;
import com.tortator.activity.PathCategoryActivity;
import com.tortator.activity.R;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.util.PredicateLayout;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 20 and 21: the post-class essay steps, man-machine dialogue and essay recite. */
public class PostClassEssayTest extends AppTest {

	@Test
	public void saysTheBLinesAndTheReportListsTheDialogue() {
		challenge(3);
		PathCategoryActivity category = start(PathCategoryActivity.class);
		// Row 9 of the post-class steps is the one whose start button opens this essay's listen
		// screen.
		clickInRow(category.findViewById(R.id.categoryListView), 9, R.id.startButton);
		Activity appre = next(category);
		waitFor(() -> ((ListView) appre.findViewById(R.id.aApprLV)).getAdapter() != null);
		click(appre, R.id.apprNextAIB);
		Activity dialog = next(appre);
		assertTrue(dialog instanceof PAManMachineDialogActivity);
		ListView lines = dialog.findViewById(R.id.manALV);
		waitFor(() -> lines.getAdapter() != null);
		assertEquals("请听", text(dialog, R.id.reciteplayStateTxt)); // A's line plays
		// One second of looper time lets A's line finish, which switches the state text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("开始录音", text(dialog, R.id.reciteplayStateTxt)); // then it is B's turn
		record(dialog, R.id.stateReLayout, R.id.reciteplayStateTxt);
		// A loud recording scores 100, so the average shown reaches 100.
		waitFor(() -> text(dialog, R.id.manScoreATxt).equals("平均分:100"));
		assertTrue(chips(lines, 1).getChildCount() > 0);
		click(dialog, R.id.manNextAIB);
		Activity recite = next(dialog);
		assertTrue(recite instanceof PAEssayReciteActivity);
		waitFor(() -> ((ListView) recite.findViewById(R.id.reciteALV)).getAdapter() != null);

		// Started directly, the report shows the dialogue result stored above and must give "Say
		// Hello" the passing text.
		Activity report = start(PAManMResultReportActivity.class);
		assertEquals("过关", result(report.findViewById(R.id.manResultALV), "Say Hello"));
	}

	@Test
	public void recitesEachSentenceAndTheEssayScoresWhatWasSaid() {
		challenge(3);
		PAEssayReciteActivity recite = reciteMyFamily(true, true, true);
		ListView lines = recite.findViewById(R.id.reciteALV);
		TextView word = chips(lines, 0).getChildAt(0).findViewById(R.id.contentHTXT);
		// The first word of a loud sentence takes the colour R.color.jiushiwu.
		assertEquals(recite.getResources().getColor(R.color.jiushiwu), word.getCurrentTextColor());
		// Three loud sentences at 100 each give an essay score of 100, stored under 1502.
		waitFor(() -> stored("1502") == 100);
		assertEquals("过关", passOnResult(recite));

		// said again with the first two sentences in silence: (0 + 0 + 100) / 3
		PAEssayReciteActivity again = reciteMyFamily(false, false, true);
		// Integer division gives 100 / 3 = 33, and a stored 33 is shown as not passed.
		waitFor(() -> stored("1502") == 33);
		assertEquals("未过关", passOnResult(again));
	}

	@Test
	public void tappingBeforeTheListsLoadCrashesNothing() {
		challenge(3);
		RuntimeEnvironment.getApplication().getSharedPreferences("csinfo", Context.MODE_PRIVATE).edit()
				.putInt("P", 1).commit();
		// the screens open without the main looper running, so no list has arrived yet
		PAPassageAppreActivity appre = Robolectric.buildActivity(PAPassageAppreActivity.class).create().start()
				.resume().get();
		click(appre, R.id.apprPlayAIB);
		click(appre, R.id.apprNextAIB);
		assertNull(shadowOf(appre).getNextStartedActivity());
		click(appre, R.id.backImageButton); // back from the second essay: the first one's recite
		assertEquals(PAEssayReciteActivity.class.getName(),
				shadowOf(appre).getNextStartedActivity().getComponent().getClassName());

		PAEssayReciteActivity recite = Robolectric.buildActivity(PAEssayReciteActivity.class).create().start()
				.resume().get();
		click(recite, R.id.stateReLayout); // before the sentences, and maybe the engine, are there
		click(recite, R.id.reciteNextAIB);
		// Recording has not started and next is still visible, so both early taps were ignored.
		assertEquals("开始录音", text(recite, R.id.reciteplayStateTxt));
		assertEquals(View.VISIBLE, recite.findViewById(R.id.reciteNextAIB).getVisibility());
	}

	@Test
	public void leavingBeforeTheRepliesOrDuringARecordingCrashesNothing() throws InterruptedException {
		challenge(3);
		leaveBeforeReplies(PAPassageAppreActivity.class, PAEssayReciteActivity.class);

		// left while the first sentence (4 words) records: its timer runs out after 4 * 600 + 2000 ms,
		// and on a device an exception on any thread ends the app
		Throwable[] crash = new Throwable[1];
		// The previous handler is kept so that finally can restore it and later tests keep the
		// normal crash behaviour.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			ActivityController<PAEssayReciteActivity> recite = Robolectric.buildActivity(PAEssayReciteActivity.class)
					.setup();
			waitFor(() -> ((ListView) recite.get().findViewById(R.id.reciteALV)).getAdapter() != null);
			click(recite.get(), R.id.stateReLayout);
			// The sentence is shown as recording at the moment the screen is torn down.
			assertEquals("请录音...", text(recite.get(), R.id.reciteplayStateTxt));
			recite.pause().stop().destroy();
			// The 5 s sleep outlasts the 4 * 600 + 2000 = 4400 ms timer, so the timer expires
			// after destroy and any exception it throws lands in crash[0].
			Thread.sleep(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	/** Recites the second essay, each sentence loud or in silence, moving on after each. */
	private static PAEssayReciteActivity reciteMyFamily(boolean... loud) {
		// Both values are committed before the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("csinfo", Context.MODE_PRIVATE).edit()
				.putInt("P", 1).putInt("Z", 2).commit();
		PAEssayReciteActivity recite = start(PAEssayReciteActivity.class);
		ListView lines = recite.findViewById(R.id.reciteALV);
		waitFor(() -> lines.getAdapter() != null);
		for (int i = 0; i < loud.length; i++) {
			int line = i;
			// A silent recording scores 0 and a loud one 100.
			loud(loud[i]);
			record(recite, R.id.stateReLayout, R.id.reciteplayStateTxt);
			// Waiting for this line's chips makes sure its score has arrived before next moves on.
			waitFor(() -> chips(lines, line).getChildCount() > 0);
			click(recite, R.id.reciteNextAIB);
		}
		return recite;
	}

	/** The recite score that the server holds for the essay, read through the app's Api. */
	private static int stored(String pssId) {
		String[] reply = new String[1];
		new Api(RuntimeEnvironment.getApplication(), new CallBack() {
			public void onSuccess(String response) {
				reply[0] = response;
			}

			public void onFailure(String message) {
			}
		}).getEssayRecite("100", "5001", USERID);
		waitFor(() -> reply[0] != null);
		try {
			// The reply is a JSON array whose rows carry PSS_ID and SCORE.
			JSONArray rows = new JSONArray(reply[0]);
			for (int i = 0; i < rows.length(); i++) {
				if (pssId.equals(rows.getJSONObject(i).getString("PSS_ID"))) {
					return rows.getJSONObject(i).getInt("SCORE");
				}
			}
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		// -1 matches no expected score, so a waitFor on it keeps polling.
		return -1;
	}

	/** Confirms the finished dialog and returns the pass text of the essay on the result screen. */
	private static String passOnResult(PAEssayReciteActivity recite) {
		// The positive button leads on to the result screen; idling lets the click's work finish
		// before next() looks for that screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity result = next(recite);
		assertTrue(result instanceof PAEssayReciteResultActivity);
		return result(result.findViewById(R.id.essayResultALV), "My Family");
	}

	private static PredicateLayout chips(ListView lines, int line) {
		// Builds the row fresh from the adapter and returns its score layout, whose children hold
		// the scored words.
		return lines.getAdapter().getView(line, null, lines).findViewById(R.id.scoreLayout);
	}

	/** The pass text of the report row with the given title, once the rows are there. */
	private static String result(ListView rows, String title) {
		waitFor(() -> rows.getAdapter() != null);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (title.equals(((TextView) row.findViewById(R.id.oneTxt)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.threeTxt)).getText().toString();
			}
		}
		// Returns null when no row has the title, which makes the caller's equality check fail.
		return null;
	}
}
