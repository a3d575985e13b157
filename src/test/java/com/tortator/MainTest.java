/*
 * Covers the main screen. It tests the course directory loaded from the server, the banner gallery
 * with its dots and auto-advance, and the first-run intro dialog. It also tests the drop-down menu
 * (profile, version check, help, feedback, logout) and the back-key exit. Most tests set up state
 * with challenge(0), then read what the screen writes to the "userinfo" and "csinfo" preferences.
 * Server replies arrive asynchronously, so assertions wait on text, adapters or toasts; a fixed
 * time span is used only where the time span itself is under test.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrizo.swithcer.GuideGallery;
import com.tortator.activity.AdverActivity;
import com.tortator.activity.LoginActivity;
import com.tortator.activity.MainActivity;
import com.tortator.activity.PathListActivity;
import com.tortator.activity.PersonInfoActivity;
import com.tortator.activity.R;
import com.tortator.activity.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (course directory), 4 (banner gallery) and 5 (main menu and exit). */
public class MainTest extends AppTest {

	/**
	 * This is the preferences file holding the user id, the auto-login flag and the intro flags
	 * "fg" and "auto".
	 */
	private static SharedPreferences userinfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private static MainActivity main() {
		challenge(0);
		return start(MainActivity.class);
	}

	/** Opens the drop-down menu and picks an item. */
	private static void menu(MainActivity main, int item) {
		click(main, R.id.navigationButton);
		// The menu is a popup window whose content is a ListView, so picking an item means
		// clicking that list. The tests use positions 0 profile, 1 version check, 2 help, 3
		// feedback and 4 logout.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		items.performItemClick(null, item, item);
	}

	@Test
	public void directoryShowsTheBookAndALessonOpensItsChallenges() {
		MainActivity main = main();
		waitFor(() -> "七年级英语 上册".equals(text(main, R.id.titleTXT)));
		ExpandableListView units = main.findViewById(R.id.expandList);
		// The adapter is set only once the directory reply has arrived, so reading the counts
		// earlier would fail.
		waitFor(() -> units.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = units.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		units.expandGroup(0);
		// A child's click position is its flat position in the list, which is why group 0 is
		// expanded first.
		int lesson = units.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		units.performItemClick(adapter.getChildView(0, 0, false, null, units), lesson, 0);
		assertTrue(next(main) instanceof PathListActivity);
		// The chosen lesson's id ends up in "csinfo" under D_ID.
		assertEquals("101", RuntimeEnvironment.getApplication()
				.getSharedPreferences("csinfo", Context.MODE_PRIVATE).getString("D_ID", ""));
	}

	@Test
	public void firstRunShowsTheIntroOnceAndItsBoxKeepsItAway() {
		challenge(0);
		// Setting "fg" to false makes the screen show the intro dialog when it starts.
		userinfo().edit().putBoolean("fg", false).commit();
		start(MainActivity.class);
		Dialog intro = ShadowDialog.getShownDialogs().get(0);
		((CheckBox) intro.findViewById(R.id.auto)).setChecked(true);
		intro.findViewById(R.id.sureButton).performClick();
		// Runs whatever the sure-button click posted to the main thread, so the dismissal and the
		// stored flags are in place before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(intro.isShowing());
		assertTrue(userinfo().getBoolean("fg", false));
		assertTrue(userinfo().getBoolean("auto", false));
	}

	@Test
	public void aGradeWithoutBookSaysSo() {
		challenge(0);
		// The second seed user's grade has no book on the test server, so the directory request
		// ends in the toast instead of a list.
		userinfo().edit().putString("USERID", "10002").commit();
		start(MainActivity.class);
		waitFor(() -> "没有此年级此学期".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingBeforeTheRepliesCrashesNothing() {
		challenge(0);
		leaveBeforeReplies(MainActivity.class);
	}

	@Test
	public void bannersShowDotsAdvanceAndOpenTheirPageAndStopWithTheScreen() {
		challenge(0);
		// The screen is built with a controller rather than start() so the test can later pause,
		// stop and destroy this same instance.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		waitFor(() -> main.images_ga != null && main.images_ga.getAdapter() != null);
		GuideGallery gallery = main.images_ga;
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.gallery_point_linear)).getChildCount());
		int first = gallery.getSelectedItemPosition();
		// Waiting on the position instead of sleeping keeps the test independent of the exact
		// auto-advance interval.
		waitFor(() -> gallery.getSelectedItemPosition() == first + 1);
		// Position 1 is the second banner, whose page URL must end in banner2.html.
		gallery.performItemClick(null, 1, 1);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(AdverActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/files/pages/banner2.html"));
		screen.pause().stop().destroy();
		// After destroy, 5.5 s of waiting must leave the position at first + 1; a timer that
		// survived the screen would move it further.
		long end = System.currentTimeMillis() + 5500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(first + 1, gallery.getSelectedItemPosition());
	}

	@Test
	public void menuOpensProfileAndFeedback() {
		MainActivity main = main();
		menu(main, 0);
		assertTrue(next(main) instanceof PersonInfoActivity);
		// Each menu check starts from a fresh main screen.
		main = main();
		menu(main, 3);
		assertTrue(next(main) instanceof ResultActivity);
	}

	@Test
	public void menuChecksTheVersionBothWaysAndShowsHelp() {
		MainActivity main = main();
		menu(main, 1);
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Makes the installed app look older than the server's version, so the same menu item now
		// offers a download instead of the up-to-date toast.
		WelcomeTest.olderApp();
		menu(main, 1);
		waitFor(() -> "检测到新版本，点击下载".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		menu(main, 2);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(help).getMessage().toString().contains("版本：1.0"));
	}

	@Test
	public void logoutConfirmsAndTurnsAutoLoginOff() {
		MainActivity main = main();
		// Auto-login is switched on first so the test can see logout clear it.
		userinfo().edit().putBoolean("auto_login", true).commit();
		menu(main, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next(main) instanceof LoginActivity);
		assertFalse(userinfo().getBoolean("auto_login", true));
	}

	@Test
	public void backKeyAsksAndExitClosesEveryScreen() {
		// Another screen is started before the main one, so the exit must close more than the main
		// screen.
		Activity other = start(ResultActivity.class);
		MainActivity main = main();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the finishing posted by the positive button run before both screens are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing() && other.isFinishing());
	}
}
