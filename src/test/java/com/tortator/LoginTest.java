/*
 * Drives the login screen through its two fields and its button, and checks where each attempt
 * leads. A correct password opens the main screen and stores the user id in "userinfo". Blank
 * fields and a wrong password show toasts and start nothing. Saved auto-login values skip the form
 * entirely.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.tortator.activity.LoginActivity;
import com.tortator.activity.MainActivity;
import com.tortator.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: logging in. */
public class LoginTest extends AppTest {

	/**
	 * Fills both fields and presses login, so every case goes through the same click handler.
	 */
	private static void type(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.usernameEdit)).setText(account);
		((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
		click(login, R.id.loginButton);
	}

	@Test
	public void rightPasswordOpensTheMainScreen() {
		LoginActivity login = start(LoginActivity.class);
		type(login, "student1", "abc123");
		assertTrue(waitNext(login) instanceof MainActivity);
		SharedPreferences userinfo = RuntimeEnvironment.getApplication()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals(USERID, userinfo.getString("USERID", ""));
		// The password is not kept when auto-login is off, so the stored value stays empty.
		assertEquals("", userinfo.getString("userpwd", ""));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		type(login, " ", "abc123");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, "student1", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A wrong password is only detected from the server reply, hence the wait; the blank-field
		// toasts above appear at once.
		type(login, "student1", "wrong");
		waitFor(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedAutoLoginLogsStraightIn() {
		// commit is synchronous, so the values are stored before the activity starts and looks for
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("auto_login", true).putString("username", "student1")
				.putString("userpwd", "abc123").commit();
		assertTrue(waitNext(start(LoginActivity.class)) instanceof MainActivity);
	}
}
