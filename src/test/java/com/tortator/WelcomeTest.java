/*
 * Checks the welcome screen after its fade. An up-to-date app goes to login. An older app is
 * offered an update, whose download is refused and keeps the app on the welcome screen; cancelling
 * the update goes to login. Leaving during the check crashes nothing, and no network brings a
 * network-settings dialog. olderApp lowers the installed version code so that the server's version
 * counts as newer.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.tortator.activity.LoginActivity;
import com.tortator.activity.WelcomeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the splash fades in, then the version check decides between login and an update. */
public class WelcomeTest extends AppTest {

	/**
	 * Runs three seconds of looper time for the fade, then waits until the screen either finishes
	 * or shows a dialog. It returns the latest dialog, which is null when the screen moved on
	 * without one.
	 */
	private static AlertDialog splashDialog(WelcomeActivity welcome) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> welcome.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The installed app is older than the server's version 1. */
	static void olderApp() {
		Context c = RuntimeEnvironment.getApplication();
		// A version code of 0 is below the server's version 1, so the check sees a newer version.
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionCode = 0;
	}

	@Test
	public void upToDateGoesToLogin() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(null, splashDialog(welcome));
		assertTrue(next(welcome) instanceof LoginActivity);
	}

	@Test
	public void newerVersionDownloadsAndRefusesAFileNotSignedLikeTheApp() {
		olderApp();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		AlertDialog update = splashDialog(welcome);
		assertEquals("检测到新版本，点击下载", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(Environment.getExternalStorageDirectory(), "EnglishClientForAndroid/EnglishClientForAndroid.apk");
		// No APK file may be left on storage, and the welcome screen must not finish.
		assertFalse(apk.exists());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void cancellingTheUpdateGoesToLogin() {
		olderApp();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		splashDialog(welcome).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(next(welcome) instanceof LoginActivity);
	}

	@Test
	public void leavingWhileTheVersionIsCheckedCrashesNothing() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The activity is torn down while the version request may still be pending, and settle
		// then lets any late reply reach the destroyed screen.
		welcome.pause().stop().destroy();
		settle();
	}

	@Test
	public void noNetworkOffersItsSettings() {
		Context c = RuntimeEnvironment.getApplication();
		// Clearing the active network before the welcome screen starts makes the app see no
		// connection.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlertDialog dialog = splashDialog(start(WelcomeActivity.class));
		assertEquals("网络设置", shadowOf(dialog).getTitle().toString());
	}
}
