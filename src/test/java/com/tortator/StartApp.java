/*
 * Launches the welcome screen as a user would and lets its fade and version check run. It then
 * prints the class of the screen reached and the text of every visible view on it.
 */
package com.tortator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortator.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the program the way its users start it, with Robolectric as the Android host: the server
 * stand-in comes up, WelcomeActivity fades in and checks the version, and the screen it reaches
 * is printed. Run it with `mvn -q test -Dtest=StartApp`.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// Three seconds of main-looper time let the splash's delayed steps run before the wait for
		// the next screen starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity screen = waitNext(welcome);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view group is skipped together with all its children, so hidden parts of
		// the screen print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An EditText counts as a field before the clickable test is made, because it is also
			// a TextView.
			String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
			// An empty text falls back to the hint, so an empty input field still prints its
			// prompt.
			System.out.println("  " + kind + ": " + (text.getText().length() > 0 ? text.getText() : text.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
