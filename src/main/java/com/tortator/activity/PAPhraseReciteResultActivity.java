/*
 * Shows the current user's pre-class phrase recitation report and can route the user to the next
 * exercise step. onCreate reads the unit name, BMID and BT_ID from csinfo and USERID from
 * userinfo, then getPhraseReciteList fetches the records. A non-empty JSON array is turned into
 * PhraseRecite items and passed through the handler to the inner adapter. getStepOperType asks the
 * server for the next step's type and opens the activity mapped to that number. When the type is
 * -1, it instead offers a return to MainActivity.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.PhraseRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAPhraseReciteResultActivity extends BaseActivity {

	private TextView unitAResTxt;
	private ImageButton backImageButton;
	/**
	 * Despite its role as the next button, its listener goes to PathCategoryActivity rather than
	 * to another step.
	 */
	private Button nextPathAfterBT;
	private SharedPreferences userInfoPreferences;
	private List<PhraseRecite> prList;
	private SharedPreferences csInfoPre;
	private ListView phraseResultALV;
	/**
	 * Holds the last step type from getStepOperType. It starts at 0 and is overwritten only when a
	 * reply contains a "type" key.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_phrase_recite_result);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);

		unitAResTxt = findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-词组背诵报告");

		phraseResultALV = findViewById(R.id.phraseResultALV);
		nextPathAfterBT = findViewById(R.id.nextPathAfterBT);
		nextPathAfterBT.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		// The image button leads to BALearnReportActivity, while the other button and the back key
		// lead to PathCategoryActivity.
		backImageButton.setOnClickListener(OnClickIBListener);
		getPhraseReciteList();
	}

	private OnClickListener OnClickBTListener = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAPhraseReciteResultActivity.this,
					PathCategoryActivity.class));
			PAPhraseReciteResultActivity.this.finish();
		}
	};

	private OnClickListener OnClickIBListener = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAPhraseReciteResultActivity.this,
					BALearnReportActivity.class));
			PAPhraseReciteResultActivity.this.finish();
		}
	};

	/**
	 * Lives on the main thread because it is created with the activity; message what 1 binds a new
	 * adapter over prList.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				phraseResultALV.setAdapter(new PAPhraseResultListViewAdapter(PAPhraseReciteResultActivity.this, prList));
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler makes a reply that arrives after destruction skip sending the
		// message, because onSuccess checks it for null.
		handler = null;
	}

	public void getPhraseReciteList() {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(response);
					// The raw array is checked before conversion, so an empty reply leaves prList
					// null and no adapter is set.
					if (!jsonArray.toString().equals("[]")) {
						prList = JsonTool.jsonPhraseRecite(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Only JSON parse errors are caught here; the progress dialog is still
					// dismissed below.
					showToastShort(PAPhraseReciteResultActivity.this, "异常");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PAPhraseReciteResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getPhraseReciteList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * Sends NOWSTEP and OPERTYPE together with BMID, BT_ID and USERID. The reply must be a JSON
	 * object, and its integer "type" selects the next screen. A reply without "type", or with an
	 * unlisted number such as 15, starts nothing and leaves this screen open.
	 */
	public void getStepOperType(int NOWSTEP, String OPERTYPE) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");

						// A type of -1 asks whether to return to the home screen. Confirming opens
						// MainActivity and finishes this screen; cancelling leaves the user here.
						if (type == -1) {
							new AlertDialog.Builder(
									PAPhraseReciteResultActivity.this)
									.setTitle("提示")
									.setMessage("课后闯关部分结束了，是否回到首页？")
									.setPositiveButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.setClass(
															PAPhraseReciteResultActivity.this,
															MainActivity.class);
													startActivity(intent);
													PAPhraseReciteResultActivity.this
															.finish();
												}
											}).setNegativeButton("取消", null)
									.show();
						} else {
							// Each branch below compares the same type, so at most one matches.
							// Each matching branch starts its activity and then finishes this
							// screen. For example, 5 and 6 both open PBEssayReadActivity, and 7, 8
							// and 9 open the word, phrase and sentence recitation screens.
							if (type == 0) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBPhoneticReadActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 1) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBWordReadActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}
							if (type == 2) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBPhraseReadActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 3) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBSenReadActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}
							if (type == 4) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBPassageAppreActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 5 || type == 6) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PBEssayReadActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 7) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PAWordReciteActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 8) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PAPhraseReciteActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							if (type == 9) {
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PASentenceReciteActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}

							// Types 10 through 14 all open PAPassageAppreActivity. Beforehand, the
							// "P" integer in csinfo is written as 0 with commit, which saves it
							// synchronously before the new activity starts.
							if (type == 10 || type == 11 || type == 12
									|| type == 13 || type == 14) {
								// 在段落的时候，把标签置零
								csInfoPre.edit().putInt("P", 0).commit();
								startActivity(new Intent(
										PAPhraseReciteResultActivity.this,
										PAPassageAppreActivity.class));
								PAPhraseReciteResultActivity.this.finish();
							}
						}
					}
				} catch (JSONException e) {
					// Dismisses the dialog here, and the line after the catch dismisses it again
					// on this path.
					showToastShort(PAPhraseReciteResultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PAPhraseReciteResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * On the first back press this starts PathCategoryActivity but does not finish this screen,
	 * unlike the button listeners; it returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 按键重复时不作处理
			startActivity(new Intent(
					PAPhraseReciteResultActivity.this, PathCategoryActivity.class));
		}
		return false;
	}

	/**
	 * 重写Adapter
	 */
	public class PAPhraseResultListViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<PhraseRecite> prList;

		/**
		 * 构造方法
		 */
		public PAPhraseResultListViewAdapter() {

		}

		public PAPhraseResultListViewAdapter(Context c,
				List<PhraseRecite> prList) {
			this.mContext = c;
			this.prList = prList;
		}

		public int getCount() {
			// The size of the list that was passed in at construction; the two-argument
			// constructor is the one the handler uses.
			return prList.size();
		}

		public Object getItem(int position) {
			return prList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.a_report_result_item, null);
				viewHolder.oneTxt = convertView
						.findViewById(R.id.oneTxt);
				viewHolder.twoTxt = convertView
						.findViewById(R.id.twoTxt);
				viewHolder.threeTxt = convertView
						.findViewById(R.id.threeTxt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each row shows the phrase and its question type, and the third column always shows
			// the pass label whatever the item holds.
			viewHolder.oneTxt.setText(prList.get(position).getPS_PHRASE());
			viewHolder.twoTxt.setText(prList.get(position).getQTYPE());
			viewHolder.threeTxt.setText("过关");
			return convertView;
		}

		/**
		 * Kept in the row view's tag so a recycled row reuses the three text views without looking
		 * them up again.
		 */
		public class ViewHolder {
			public TextView oneTxt;
			public TextView twoTxt;
			public TextView threeTxt;
		}
	}
}
