/*
 * Shows the phonetic read-along scores for the current unit and can route to the next step.
 * onCreate fills the header from the "csinfo" preferences and calls getPhoneticListScore. That
 * call sends BMID, BT_ID and USERID, parses the reply into plList, and posts message 1 so the
 * handler attaches the adapter. getStepOperType sends the same identifiers plus a step and its
 * status, and reads back a "type" code that picks the next activity to open. The button and the
 * back key open PathCategoryActivity and finish this screen.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.PhoneticList;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PBPhoneticReadResultActivity extends BaseActivity {

	private ListView phoReLV;
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;
	private Button nextPathBeforeBT;
	private List<PhoneticList> plList;
	private TextView unitBeforeResTxt;
	private TextView periodBeforeResTxt;
	/**
	 * Holds the last "type" code read in getStepOperType; -1 and 0 through 12 are the only values
	 * that lead anywhere.
	 */
	private int type;

	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PBPhoneticReadResultActivity.this,
					PathCategoryActivity.class));
			PBPhoneticReadResultActivity.this.finish();
		}
	};

	/**
	 * Runs on the looper of the thread that built the activity, so the adapter is attached on the
	 * UI thread; message 1 is the only code it acts on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				phoReLV.setAdapter(new PBPhoListViewAdapter(PBPhoneticReadResultActivity.this, plList));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phonetic_read_result);
		ApplicationManager.getInstance().addActivity(this);
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "")
				+ "-课前闯关-音标跟读报告");
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		phoReLV = findViewById(R.id.phoReLV);
		// phoReLV is assigned just before, because the handler needs it when the reply arrives.
		getPhoneticListScore();
		nextPathBeforeBT = findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获取当前步骤完成情况以及下一步操作
	 * 
	 * NOWSTEP 当前步骤 OPERTYPE 当前步骤完成情况
	 */
	public void getStepOperType(final int NOWSTEP, final String OPERTYPE) {
		// The request carries the stored BMID, BT_ID and USERID with NOWSTEP and OPERTYPE. The
		// reply's integer "type" picks the next screen, and every branch that opens a screen also
		// finishes this one.
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply without "type" opens nothing; the dialog is dismissed and the screen
					// stays.
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
						// -1 asks for confirmation first: the positive button opens MainActivity
						// and finishes, and the negative button has no listener, so it only closes
						// the dialog.
						if (type == -1) {
							new AlertDialog.Builder(
									PBPhoneticReadResultActivity.this)
									.setTitle("提示")
									.setMessage("课前闯关部分结束了，是否回到首页？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															PBPhoneticReadResultActivity.this,
															MainActivity.class));
													PBPhoneticReadResultActivity.this
															.finish();
												}
											})
									.setNegativeButton("取消", null).show();

						} else if (type == 0) {
							// Codes 0 to 6 open the PB screens and codes 7 to 12 open the PA
							// screens.
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBPhoneticReadActivity.class));
							PBPhoneticReadResultActivity.this.finish();
						} else if (type == 1) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBWordReadActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 2) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBPhraseReadActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 3) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBSenReadActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 4) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBPassageAppreActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if ((type == 5) || (type == 6)) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PBEssayReadActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 7) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PAWordReciteActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 8) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PAPhraseReciteActivity.class));
							PBPhoneticReadResultActivity.this.finish();

						} else if (type == 9) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PASentenceReciteActivity.class));
							PBPhoneticReadResultActivity.this.finish();
						} else if (type == 10) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PAPassageAppreActivity.class));
							PBPhoneticReadResultActivity.this.finish();
						} else if (type == 11) {
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PAManMachineDialogActivity.class));
							PBPhoneticReadResultActivity.this.finish();
						} else if (type == 12) {
							// Any code outside -1 to 12, for example 13, matches no branch, so
							// nothing opens.
							startActivity(new Intent(
									PBPhoneticReadResultActivity.this,
									PAEssayReciteActivity.class));
							PBPhoneticReadResultActivity.this.finish();
						}
					}
				} catch (JSONException e) {
					// The progress dialog is dismissed here and again after the try block.
					showToastShort(PBPhoneticReadResultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PBPhoneticReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	/**
	 * 音标跟读记录
	 */
	public void getPhoneticListScore() {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				// The raw reply is logged before parsing, so it still shows up in the log when
				// parsing fails.
				LogUtil.e("TAG", response);
				try {
					JSONArray jsonArray = new JSONArray(response);

					// plList is replaced as soon as parsing succeeds, before the handler attaches
					// it.
					plList = JsonTool.jsonPhoneticList(jsonArray);

					if (!plList.toArray().equals("[]")) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// On a parse failure only a toast appears; plList keeps its previous value and
					// no message is posted.
					showToastShort(PBPhoneticReadResultActivity.this, "异常");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PBPhoneticReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getPhoneticList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * 音标跟读记录 自定义ListView
	 * 
	 */
	public class PBPhoListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<PhoneticList> plList;

		public PBPhoListViewAdapter() {
			super();
		}

		/**
		 * The list is kept by reference and read by getCount, getItem and getView.
		 */
		public PBPhoListViewAdapter(Context mContext, List<PhoneticList> plList) {
			this.mContext = mContext;
			this.plList = plList;
		}

		@Override
		public int getCount() {
			return plList.size();
		}

		@Override
		public Object getItem(int position) {
			return plList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row inflates a_report_result_item2 and stores its two TextViews in a ViewHolder
		 * tag; reused rows read the holder back and skip the lookups.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.a_report_result_item2, null);
				viewHolder.oneTxt = convertView
						.findViewById(R.id.oneTxt);
				viewHolder.twoTxt = convertView
						.findViewById(R.id.twoTxt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.oneTxt.setText(plList.get(position).getPS_Content());
			// Colors come from the enclosing activity's getResources rather than mContext. Bands:
			// below 60 uses liushi, 60 to 79 qishi, 80 to 89 bashiwu, 90 to 100 jiushiwu; for
			// example "92" gets jiushiwu. A score above 100 keeps the row's previous color, and a
			// non-numeric SCORE throws NumberFormatException.
			if (Integer.parseInt(plList.get(position).getSCORE()) < 60) {
				viewHolder.twoTxt.setTextColor(getResources().getColor(
						R.color.liushi));
			}
			if (60 <= Integer.parseInt(plList.get(position).getSCORE())
					&& Integer.parseInt(plList.get(position).getSCORE()) < 80) {
				viewHolder.twoTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			}
			if (80 <= Integer.parseInt(plList.get(position).getSCORE())
					&& Integer.parseInt(plList.get(position).getSCORE()) < 90) {
				viewHolder.twoTxt.setTextColor(getResources().getColor(
						R.color.bashiwu));
			}
			if (90 <= Integer.parseInt(plList.get(position).getSCORE())
					&& Integer.parseInt(plList.get(position).getSCORE()) <= 100) {
				viewHolder.twoTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}
			// A SCORE of "92" shows as "92 分".
			viewHolder.twoTxt.setText(plList.get(position).getSCORE() + " 分");
			return convertView;
		}

		public class ViewHolder {
			public TextView oneTxt;
			public TextView twoTxt;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down, with repeat count 0, opens PathCategoryActivity and
		// finishes this screen; false is returned either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			startActivity(new Intent(PBPhoneticReadResultActivity.this,
					PathCategoryActivity.class));
			PBPhoneticReadResultActivity.this.finish();
		}
		return false;
	}
}
