/*
 * Lets the user view and edit a stored profile. On create it reads the user id from the "userinfo"
 * preferences and requests the profile through Api.getPersonInfo. The JSON is parsed into a
 * PersonModify, and message 1 is posted to a handler that fills the text fields and the grade
 * spinner. The grade and term spinners record their zero-based positions in fields, and the term
 * is also saved as "num2". The modify button sends the fetched profile back through
 * updatePersonalInfo with the chosen grade. The back buttons and the back key return to
 * PersonInfoActivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.PersonModify;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonModifyInfoActivity extends BaseActivity{
	
	/**
	 * Backs gradeAdapter and is filled only once in onCreate, before the adapter is built, so the
	 * two lists need no later notifyDataSetChanged.
	 */
	private List<String> gradeList = new ArrayList<String>();
	private List<String> termList = new ArrayList<String>();

	private Spinner gradeSpinner;
	private Spinner termSpinner;
	private ArrayAdapter<String> gradeAdapter;
	private ArrayAdapter<String> termAdapter;
	private ImageButton backImageButton;

	private Button btn_person_modify;
	private EditText et_person_name;
	private EditText et_person_address;
	private EditText et_person_school;
	private EditText et_person_class;
	private EditText et_person_mobile;
	private Button personBackButton;
	/**
	 * Null until the profile request succeeds and parses; the modify button and the handler both
	 * read it.
	 */
	private PersonModify person;
	/**
	 * Empty when no id was ever stored, and passed as it is to both the fetch and the update
	 * request.
	 */
	private String USERID;
	private SharedPreferences userInfoPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_modify_info);
		ApplicationManager.getInstance().addActivity(this);
		et_person_name = findViewById(R.id.et_person_name);
		et_person_address = findViewById(R.id.et_person_address);
		et_person_school = findViewById(R.id.et_person_school);
		et_person_class = findViewById(R.id.et_person_class);
		et_person_mobile = findViewById(R.id.et_person_mobile);
		userInfoPreferences = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		USERID = userInfoPreferences.getString("USERID", "");
		// Starts the fetch before the spinners exist. This works because the result reaches the
		// views only through the handler, and a queued message runs on the main thread after
		// onCreate returns.
		getPersonInfo();
		// Codes above 9 get twelve entries, so positions 9 to 11 exist for grade codes 10 to 12
		// when the grade is selected later. With no stored code the nine grades are shown.
		if (Integer.parseInt(userInfoPreferences.getString("gradecode", "0")) <= 9) {
			gradeList.add("一年级");
			gradeList.add("二年级");
			gradeList.add("三年级");
			gradeList.add("四年级");
			gradeList.add("五年级");
			gradeList.add("六年级");
			gradeList.add("七年级");
			gradeList.add("八年级");
			gradeList.add("九年级");
		} else {
			gradeList.add("一年级");
			gradeList.add("二年级");
			gradeList.add("三年级");
			gradeList.add("四年级");
			gradeList.add("五年级");
			gradeList.add("六年级");
			gradeList.add("七年级");
			gradeList.add("八年级");
			gradeList.add("九年级");
			gradeList.add("");
			gradeList.add("");
			gradeList.add("");
		}
		termList.add("上学期");
		termList.add("下学期");
		// /创建gradeSpinner并设置适配器
		gradeSpinner = findViewById(R.id.gradeSpinner);
		gradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gradeList);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradeSpinner.setAdapter(gradeAdapter);
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取选中元素
				gradePosition = position;
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE); // 未选中时的处理
			}
		});
		gradeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});
		gradeSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				v.setVisibility(View.VISIBLE);
			}
		});
		// /创建termSpinner并设置适配器
		termSpinner = findViewById(R.id.termSpinner);
		termAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, termList);
		termAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(termAdapter);
		termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取选中元素
				termPosition = position;
				userInfoPreferences.edit().putInt("num2", termPosition + 1).commit();
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE); // 未选中时的处理
			}
		});
		termSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});
		termSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				v.setVisibility(View.VISIBLE);
			}
		});
		// With nothing saved the default 1 selects position 0 (上学期).
		termSpinner.setSelection(userInfoPreferences.getInt("num2", 1) - 1);
		btn_person_modify = findViewById(R.id.btn_person_modify);
		btn_person_modify.setOnClickListener(OnClickBTListener);
		personBackButton = findViewById(R.id.personBackButton);
		personBackButton.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
	}

	/**
	 * Used only by backImageButton; does the same as the personBackButton case below.
	 */
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(PersonModifyInfoActivity.this,
					PersonInfoActivity.class));
			finish();
		}
	};
	/**
	 * Shared by the back and modify buttons and dispatched on the clicked view's id.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personBackButton:
				startActivity(new Intent(PersonModifyInfoActivity.this,
						PersonInfoActivity.class));
				finish();
				break;
			case R.id.btn_person_modify:
				// 个人信息还没有取到时不能提交
				if (person == null) {
					showToastShort(PersonModifyInfoActivity.this, "修改失败!");
					break;
				}
				// Every path through both callbacks below dismisses this dialog.
				showProgressDialog();
				new Api(PersonModifyInfoActivity.this, new CallBack() {
					@Override
					public void onSuccess(String response) {
						LogUtil.e("TAG", response);
						try {
							JSONObject object = new JSONObject(response);
							// getBoolean throws JSONException when "success" is absent or not
							// boolean, which leads to the same failure toast.
							boolean success = object.getBoolean("success");
							if (success) {
								showToastShort(PersonModifyInfoActivity.this,
										"修改成功!");
								startActivity(new Intent(
										PersonModifyInfoActivity.this,
										MainActivity.class));
								finish();
							} else {
								showToastShort(PersonModifyInfoActivity.this,
										"修改失败!");
							}
						} catch (JSONException e) {
							showToastShort(PersonModifyInfoActivity.this,
									"修改失败!");
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(String message) {
						showToastShort(PersonModifyInfoActivity.this, "修改失败!");
						dismissProgressDialog();
					}
				}).updatePersonalInfo(person.getNAME(), person.getProvinceCode(),person.getCityCode(), person.getAREACODE(),
						person.getSCHOOLID(), String.valueOf(gradePosition + 1),
						person.getCLASSCODE(), USERID);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Stays 0 until a grade selection callback runs, which would send grade "1".
	 */
	private int gradePosition = 0;
	private int termPosition = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The server grade code is one-based while spinner positions start at 0, so grade
				// code 3 selects position 2. A missing or non-numeric code keeps the selection.
				try {
					gradeSpinner.setSelection(Integer.parseInt(person.getGRADECODE()) - 1);
				} catch (NumberFormatException e) {
				}

				// Clears any saved CLASSID each time a fetched profile is shown.
				userInfoPreferences.edit().putString("CLASSID", "").commit();
				et_person_name.setText(person.getNAME());// 用户姓名
				et_person_address.setText(person.getAreaName());// 所属地市
				 // A JSON null read with getString comes back as the text "null". It is shown as
				 // an empty school field, as is a missing school.
				 if ("null".equals(person.getSCHOOLNAME())) {
					 et_person_school.setText("");
				 }else {
					et_person_school.setText(person.getSCHOOLNAME());// 就读学校 
				}
				et_person_class.setText(person.getCLASSCODE() + "班");// 班级
				et_person_mobile.setText(person.getMOBILE());// 移动电话
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The repeat-count check keeps a held back key from starting PersonInfoActivity more than
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PersonModifyInfoActivity.this,
					PersonInfoActivity.class));
			finish();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getPersonInfo checks for null before posting, so a response arriving after destruction
		// updates no views.
		handler = null;
	}

	/**
	 * Reads each key only when present; missing keys leave the field null and SEX 0. A present key
	 * of the wrong type, such as a non-numeric SEX, throws JSONException to the caller.
	 */
	public PersonModify getPerson(JSONObject perJson) throws JSONException {
		String NICKNAME = null, STUDYNO = null, NAME = null, BIRTHDAY = null, AREACODE = null, SCHOOLID = null, GRADECODE = null, CLASSCODE = null, MOBILE = null, TEL = null, EMAIL = null, WEBSITE = null, ADDR = null, XXTCODE = null, CLASSID = null,  ProvinceCode=null,CityCode=null,AreaCode=null,AreaName=null,SCHOOLNAME = null;
		int	SEX = 0;
		
		if (perJson.has("NICKNAME")) {
			NICKNAME = perJson.getString("NICKNAME");
		}
		if (perJson.has("STUDYNO")) {
			STUDYNO = perJson.getString("STUDYNO");
		}
		if (perJson.has("NAME")) {
			NAME = perJson.getString("NAME");
		}
		if (perJson.has("SEX")) {
			SEX = perJson.getInt("SEX");
		}
		if (perJson.has("BIRTHDAY")) {
			BIRTHDAY = perJson.getString("BIRTHDAY");
		}
		if (perJson.has("AREACODE")) {
			AREACODE = perJson.getString("AREACODE");
		}
		if (perJson.has("SCHOOLID")) {
			SCHOOLID = perJson.getString("SCHOOLID");
		}
		if (perJson.has("GRADECODE")) {
			GRADECODE = perJson.getString("GRADECODE");
		}
		if (perJson.has("CLASSCODE")) {
			CLASSCODE = perJson.getString("CLASSCODE");
		}
		if (perJson.has("MOBILE")) {
			MOBILE = perJson.getString("MOBILE");
		}
		if (perJson.has("TEL")) {
			TEL = perJson.getString("TEL");
		}
		if (perJson.has("EMAIL")) {
			EMAIL = perJson.getString("EMAIL");
		}
		if (perJson.has("WEBSITE")) {
			WEBSITE = perJson.getString("WEBSITE");
		}
		if (perJson.has("ADDR")) {
			ADDR = perJson.getString("ADDR");
		}
		if (perJson.has("XXTCODE")) {
			XXTCODE = perJson.getString("XXTCODE");
		}
		if (perJson.has("CLASSID")) {
			CLASSID = perJson.getString("CLASSID");
		}
		if (perJson.has("ProvinceCode")) {
			ProvinceCode = perJson.getString("ProvinceCode");
		}
		if (perJson.has("CityCode")) {
			CityCode = perJson.getString("CityCode");
		}
		if (perJson.has("AreaCode")) {
			AreaCode = perJson.getString("AreaCode");
		}
		if (perJson.has("AreaName")) {
			AreaName = perJson.getString("AreaName");
		}
		if (perJson.has("SCHOOLNAME")) {
			SCHOOLNAME = perJson.getString("SCHOOLNAME");
		}
		
		
		return new PersonModify(NICKNAME, STUDYNO, NAME, SEX, BIRTHDAY,
				AREACODE, SCHOOLID, GRADECODE, CLASSCODE, MOBILE, TEL, EMAIL,
				WEBSITE, ADDR, XXTCODE, CLASSID,ProvinceCode,CityCode,AreaCode,AreaName,SCHOOLNAME);
	}

	/**
	 * On success it parses the response, stores it in person and posts message 1; on bad JSON or a
	 * failed request it shows 获取数据失败. The dialog is dismissed on both paths.
	 */
	public void getPersonInfo() 
	{
		showProgressDialog();
		new Api(PersonModifyInfoActivity.this, new CallBack() {
			@Override 
			public void onSuccess(String response) { 
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Assigned before the message is posted, so the handler and the modify button
					// see the new profile.
					person = getPerson(jsonObject);
					LogUtil.e("shool=", person.getSCHOOLNAME());
					LogUtil.e("GradeCode=", person.getGRADECODE());
					Message msg = new Message();
					msg.what = 1;
					if (handler != null) handler.sendMessage(msg);
				} catch (JSONException e) {
					showToastShort(PersonModifyInfoActivity.this, "获取数据失败");
				}
				dismissProgressDialog();
			}
 
			@Override
			public void onFailure(String message) {
				showToastShort(PersonModifyInfoActivity.this, "获取数据失败");
				dismissProgressDialog();
			}
		}).getPersonInfo(USERID);
	}

}
