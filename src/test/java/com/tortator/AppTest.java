/*
 * Base class for the screen tests. It starts the test server once, gives every media source a
 * length, and feeds the microphone a tone or silence. Its helpers drive screens as a user would:
 * seeding preferences, opening the next started screen, clicking rows, recording and reading
 * scores. They wait through TestServer.waitFor so that replies from the server can arrive in
 * between.
 */
package com.tortator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.activity.PathCategoryActivity;
import com.tortator.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the screen tests: the server stand-in runs, every sound has a length, and the
 * microphone hears a loud tone unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		// Runs once when the class loads, before the first test of any subclass.
		TestServer.start();
	}

	/** The seed user, as LoginActivity stores it. */
	protected static final String USERID = "10001";

	@Before
	public void sound() {
		// Every media source reports a 500 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		loud(true);
	}

	@After
	public void quiet() {
		// Clears the microphone source so one test's tone cannot reach the next.
		ShadowAudioRecord.clearSource();
	}

	/** A loud tone (high scores) or silence (low scores) on the microphone. */
	protected static void loud(boolean loud) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// n lives across reads, so the sine wave continues instead of restarting with each
			// buffer.
			int n;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Fills 16-bit samples two bytes at a time; i + 1 < size leaves an odd last byte
				// untouched.
				for (int i = 0; i + 1 < size; i += 2) {
					short sample = loud ? (short) (Math.sin(n++ * 0.3) * 20000) : 0;
					// Low byte first, then high: a sample of 20000 is written as 32 then 78.
					data[offset + i] = (byte) sample;
					data[offset + i + 1] = (byte) (sample >> 8);
				}
				// Always reports the whole request as read.
				return size;
			}
		});
	}

	/** Preferences as login and the lesson screens leave them for the seed challenge. */
	protected static void challenge(int flagPath) {
		Context c = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the screen started next reads these values.
		c.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("USERID", USERID)
				.putInt("num2", 1).putBoolean("fg", true).commit();
		c.getSharedPreferences("csinfo", Context.MODE_PRIVATE).edit().putString("Unit", "Unit 1")
				.putString("Period", "Lesson 1").putString("D_ID", "101").putString("BMID", "100")
				.putString("BT_ID", "5001").putInt("flagPath", flagPath).commit();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that the given one opened last. */
	protected static Activity next(Activity from) {
		// Runs posted work first, so a screen started from a handler is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		}
		// Builds the class named in the intent and passes the same intent, so its extras reach the
		// new screen.
		return (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen starts another one (a reply from the server may come first). */
	protected static Activity waitNext(Activity from) {
		// peek does not remove the intent, so next() can still take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	protected static void waitFor(BooleanSupplier condition) {
		TestServer.waitFor(condition);
	}

	/**
	 * Opens each screen and leaves it before any reply it asked for is handled, then lets the
	 * replies arrive: a screen that still handles one after it is gone fails the test.
	 */
	@SafeVarargs
	protected static void leaveBeforeReplies(Class<? extends Activity>... screens) {
		List<ActivityController<? extends Activity>> opened = new ArrayList<>();
		for (Class<? extends Activity> screen : screens) {
			opened.add(Robolectric.buildActivity(screen).create().start().resume());
		}
		for (ActivityController<? extends Activity> screen : opened) {
			// All screens are opened before any is destroyed, so every request is in flight before
			// the first screen goes.
			screen.pause().stop().destroy();
		}
		settle();
	}

	/** Runs the main looper for a second and a half, as replies from the server arrive. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the list's rows, then clicks the view with the id in the given row. */
	protected static void clickInRow(ListView list, int row, int id) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// Builds a fresh row from getView with no convert view, not the one on screen; clicking it
		// fires the listeners the adapter set on it.
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(id).performClick();
	}

	/** Taps the record area and waits for the score. */
	protected static void record(Activity a, int stateId, int stateTextId) {
		a.findViewById(stateId).performClick();
		// Done once the state text reads 请再测一次, which the screen shows after scoring.
		waitFor(() -> "请再测一次".equals(text(a, stateTextId)));
	}

	/** Opens the step in the given row of the seed challenge's pre- (2) or post-class (3) list. */
	protected static Activity startStep(int flagPath, int row) {
		challenge(flagPath);
		PathCategoryActivity category = start(PathCategoryActivity.class);
		clickInRow(category.findViewById(R.id.categoryListView), row, R.id.startButton);
		return next(category);
	}

	/** On a read-along screen: waits for the current item, reads it and returns its score. */
	protected static int readOne(Activity read) {
		// Ready when an item is shown, its score is blank and the state text reads 开始录音.
		waitFor(() -> !text(read, R.id.rateBTxt).isEmpty() && text(read, R.id.scoreTxt).isEmpty()
				&& "开始录音".equals(text(read, R.id.reciteplayStateTxt)));
		record(read, R.id.stateReLayout, R.id.reciteplayStateTxt);
		waitFor(() -> text(read, R.id.scoreTxt).startsWith("平均分:"));
		// Skips the four characters of 平均分:, so 平均分:85 gives 85.
		return Integer.parseInt(text(read, R.id.scoreTxt).substring(4));
	}

	/** Reads item after item, moving on after each, until the screen closes; returns how many. */
	protected static int readAll(Activity read) {
		int items = 0;
		// Stops once the screen finishes itself after the last item; each pass reads, then taps
		// next.
		while (!read.isFinishing()) {
			readOne(read);
			click(read, R.id.nextBIB);
			items++;
		}
		return items;
	}

	/** Waits for the list's rows and returns the text of the view with the id in each row. */
	protected static List<String> column(Activity a, int listId, int id) {
		ListView list = a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		List<String> texts = new ArrayList<>();
		// Builds each row anew with getView, so every row is read, not only those on screen.
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			texts.add(((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
