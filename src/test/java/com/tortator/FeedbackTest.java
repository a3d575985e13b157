/*
 * Drives the feedback screen. Blank text is refused with a toast before any request is sent. Real
 * text is sent, confirmed by a toast and then cleared from the field.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tortator.activity.R;
import com.tortator.activity.ResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: feedback. */
public class FeedbackTest extends AppTest {

	@Test
	public void emptyTextIsRefusedAndSentTextIsStored() {
		challenge(0);
		ResultActivity feedback = start(ResultActivity.class);
		EditText content = feedback.findViewById(R.id.contentEdit);
		// The text is only spaces, so the empty check has to ignore whitespace for this to be
		// refused.
		content.setText("  ");
		click(feedback, R.id.sendMessageButton);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("单词的声音太小了");
		click(feedback, R.id.sendMessageButton);
		// Sending real text needs a server reply, so the test waits for the toast instead of
		// asserting at once.
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());
	}
}
