/*
 * Shows the user's profile, fetched from the server by the USERID stored in "userinfo". onCreate
 * binds the views, derives the semester from num2, then calls getPersonInfo. Its callback turns
 * the JSON into a Person with getPerson, stores it in the person field and posts message 1. The
 * handler then copies the fields into the text views and writes CLASSID (emptied) and gradecode
 * back to "userinfo". The modify button opens PersonModifyInfoActivity; the back buttons and the
 * back key return to MainActivity.
 */
package com.tortator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.Person;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	/**
	 * Set to 1 or 2 in onCreate; the handler shows 上学期 for 1 and 下学期 for anything else.
	 */
	private int BTTYPE = 1;// 上下学期
	private TextView personNameTV;
	private TextView personAddressTV;
	private TextView personSchoolTV;
	private TextView personGradeTV;
	private TextView personClassTV;
	private TextView personMobileTV;
	private TextView personSemsterTV;
	private ImageButton backImageButton;
	private Button personModifyButton;
	private Button personBackButton;
	/**
	 * Filled by the callback before message 1 is posted, then read by the handler.
	 */
	private Person person;
	private String USERID;
	private SharedPreferences userInfoPreferences;
	private String gradecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		ApplicationManager.getInstance().addActivity(this);
		personNameTV = findViewById(R.id.personNameTV);
		personAddressTV = findViewById(R.id.personAddressTV);
		personSchoolTV = findViewById(R.id.personSchoolTV);
		personGradeTV = findViewById(R.id.personGradeTV);
		personClassTV = findViewById(R.id.personClassTV);
		personMobileTV = findViewById(R.id.personMobileTV);
		personSemsterTV = findViewById(R.id.personSemsterTV);
		personModifyButton = findViewById(R.id.personModifyButton);
		personModifyButton.setOnClickListener(new MyOnClickListener());
		personBackButton = findViewById(R.id.personBackButton);
		personBackButton.setOnClickListener(new MyOnClickListener());
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		USERID = userInfoPreferences.getString("USERID", "");
		// num2 defaults to 1. A stored 2 gives BTTYPE 2, while a value such as 3 matches neither
		// branch and keeps the initial 1.
		if (userInfoPreferences.getInt("num2", 1) == 1) {
			BTTYPE = 1;
		} else if (userInfoPreferences.getInt("num2", 1) == 2) {
			BTTYPE = 2;
		}
		// Must follow the USERID read, because the request sends it.
		getPersonInfo();
	}

	// 返回按钮
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonInfoActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press navigates to MainActivity; every key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PersonInfoActivity.this, MainActivity.class));
			finish();
		}
		return false;
	}

	// 获取个人信息
	public void getPersonInfo() {
		showProgressDialog();
		Api api = new Api(PersonInfoActivity.this, new CallBack() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// The result is shared through the field; the message carries only what=1.
					person = getPerson(json);
					LogUtil.e("shool=", person.getSCHOOLNAME());
					Message msg = new Message();
					msg.what = 1;
					// handler is null after onDestroy, so a late response posts nothing.
					if (handler != null) handler.sendMessage(msg);
				} catch (JSONException e) {
					showToastShort(PersonInfoActivity.this, "获取数据失败");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String str) {
				showToastShort(PersonInfoActivity.this, "获取数据失败");
				dismissProgressDialog();
			}
		});
		api.getPersonInfo(USERID);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Bound to the looper of the thread that constructs the activity; only what 1 does
		// anything.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// CLASSID is set to an empty string here, whatever CLASSID the response held.
				userInfoPreferences.edit().putString("CLASSID", "").commit();
				personNameTV.setText(person.getNAME());
				personAddressTV.setText(person.getAreaName());
				// org.json returns the text "null" for a JSON null, so this check blanks the
				// school in that case. A missing school is null and shows blank too.
				if ("null".equals(person.getSCHOOLNAME())) {
					personSchoolTV.setText("");
				} else {
					personSchoolTV.setText(person.getSCHOOLNAME());
				}
				// Suffixes are appended, so for example GRADECODE "3" shows as 3年级 and CLASSCODE
				// "2" as 2班.
				personGradeTV.setText(person.getGRADECODE() + "年级");
				// The fetched grade is also saved under gradecode in userinfo.
				userInfoPreferences.edit()
						.putString("gradecode", person.getGRADECODE()).commit();
				personClassTV.setText(person.getCLASSCODE() + "班");
				personMobileTV.setText(person.getMOBILE());
				if (BTTYPE == 1) {
					personSemsterTV.setText("上学期");
				} else {
					personSemsterTV.setText("下学期");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	/**
	 * Each of the seven fields stays null when its key is absent, so a partial response still
	 * builds a Person; only a present value that getString can't read throws.
	 */
	public Person getPerson(JSONObject json) throws JSONException {
		String NAME = null;
		String AreaName = null;
		String SCHOOLNAME = null;
		String GRADECODE = null;
		String CLASSCODE = null;
		String MOBILE = null;
		String CLASSID = null;
		if (json.has("NAME")) {
			NAME = json.getString("NAME");
		}
		if (json.has("AreaName")) {
			AreaName = json.getString("AreaName");
		}
		if (json.has("SCHOOLNAME")) {
			SCHOOLNAME = json.getString("SCHOOLNAME");
		}
		if (json.has("GRADECODE")) {
			GRADECODE = json.getString("GRADECODE");
		}
		if (json.has("CLASSCODE")) {
			CLASSCODE = json.getString("CLASSCODE");
		}
		if (json.has("MOBILE")) {
			MOBILE = json.getString("MOBILE");
		}
		if (json.has("CLASSID")) {
			CLASSID = json.getString("CLASSID");
		}

		return new Person(NAME, AreaName, SCHOOLNAME, GRADECODE, CLASSCODE,
				MOBILE, CLASSID);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// 注册监听事件
	private class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Picks the branch by view ID, so one listener class serves both buttons; each branch
			// starts the next screen and then finishes this one.
			switch (v.getId()) {
			case R.id.personModifyButton:
				// 点击进入我信息修改界面
				startActivity(new Intent(PersonInfoActivity.this,
						PersonModifyInfoActivity.class));
				finish();
				break;
			case R.id.personBackButton:
				startActivity(new Intent(PersonInfoActivity.this,
						MainActivity.class));
				finish();
				break;
			}

		}
	}

}
