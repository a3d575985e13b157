package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortator.activity.PBEssayReadActivity;
import com.tortator.activity.PBEssayReadResultActivity;
import com.tortator.activity.PBPassageAppreActivity;
import com.tortator.activity.R;

import java.util.Collections;

import org.junit.Test;

public class PBEssayReadTest extends AppTest {

	@Test
	public void listensToAndReadsEachEssayAndTheResultListsThem() {
		Activity screen = startStep(2, 5);
		int essays = 0;
		while (screen instanceof PBPassageAppreActivity) {
			Activity listen = screen;
			waitFor(() -> !text(listen, R.id.preRateBTxt).isEmpty());
			click(listen, R.id.apprNextBIB);
			Activity read = next(listen);
			assertTrue(read instanceof PBEssayReadActivity);
			readAll(read);
			essays++;
			screen = next(read);
		}
		assertTrue(screen instanceof PBEssayReadResultActivity);
		assertEquals(Collections.nCopies(essays, "100 分"), column(screen, R.id.essayReLV, R.id.twoTxt));
	}
}
