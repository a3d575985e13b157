package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;

import com.tortator.activity.MainActivity;
import com.tortator.activity.PersonInfoActivity;
import com.tortator.activity.PersonModifyInfoActivity;
import com.tortator.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 (personal info) and 7 (changing it). */
public class ProfileTest extends AppTest {

	/**
	 * Returns the info screen only once its name field shows the expected name, so callers can
	 * read the other fields without racing the reply that fills them.
	 */
	private static PersonInfoActivity info() {
		challenge(0);
		PersonInfoActivity info = start(PersonInfoActivity.class);
		waitFor(() -> "李明".equals(text(info, R.id.personNameTV)));
		return info;
	}

	@Test
	public void showsThePersonalInfo() {
		PersonInfoActivity info = info();
		assertEquals("山东省济南市历下区", text(info, R.id.personAddressTV));
		assertEquals("第一实验中学", text(info, R.id.personSchoolTV));
		assertEquals("7年级", text(info, R.id.personGradeTV));
		assertEquals("3班", text(info, R.id.personClassTV));
		assertEquals("13800000001", text(info, R.id.personMobileTV));
		assertEquals("上学期", text(info, R.id.personSemsterTV));
	}

	@Test
	public void modifyingTheSemesterShowsItsBook() {
		PersonInfoActivity info = info();
		click(info, R.id.personModifyButton);
		PersonModifyInfoActivity modify = (PersonModifyInfoActivity) next(info);
		waitFor(() -> "李明".equals(text(modify, R.id.et_person_name)));
		Spinner grade = modify.findViewById(R.id.gradeSpinner);
		// The edit screen's grade spinner writes the grade in words, while the info screen showed
		// the same grade as "7年级".
		assertEquals("七年级", grade.getSelectedItem());
		((Spinner) modify.findViewById(R.id.termSpinner)).setSelection(1);
		// With index 1 chosen on the term spinner, the submit must save and open the main screen,
		// whose title must then name that grade's 下册 book.
		click(modify, R.id.btn_person_modify);
		waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		MainActivity main = (MainActivity) next(modify);
		waitFor(() -> "七年级英语 下册".equals(text(main, R.id.titleTXT)));
	}

	@Test
	public void leavingOrSubmittingBeforeTheProfileArrivesCrashesNothing() {
		challenge(0);
		// The edit screen is built directly, without the info screen, and clicked at once, so the
		// submit runs before any profile can have arrived; the failure toast, not a crash, is the
		// expected outcome.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("gradecode", "7").commit();
		PersonModifyInfoActivity modify = Robolectric.buildActivity(PersonModifyInfoActivity.class)
				.create().start().resume().get();
		click(modify, R.id.btn_person_modify);
		assertEquals("修改失败!", ShadowToast.getTextOfLatestToast());
		leaveBeforeReplies(PersonInfoActivity.class, PersonModifyInfoActivity.class);
	}

	@Test
	public void aProfileWithoutSchoolOrGradeStillShowsAndOpensForChanges() {
		challenge(0);
		// The user id 99999 is expected to have no school or grade, so the school fields stay
		// empty and the grade spinner falls back to its first entry, 一年级.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("USERID", "99999").commit();
		PersonInfoActivity info = start(PersonInfoActivity.class);
		settle();
		assertEquals("", text(info, R.id.personSchoolTV));
		click(info, R.id.personModifyButton);
		PersonModifyInfoActivity modify = (PersonModifyInfoActivity) next(info);
		settle();
		assertEquals("", text(modify, R.id.et_person_school));
		assertEquals("一年级", ((Spinner) modify.findViewById(R.id.gradeSpinner)).getSelectedItem());
	}
}
