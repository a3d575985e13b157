/*
 * Shows a report screen that lists phonetic read-along items with their scores, each score
 * coloured by band, and leaves for PathCategoryActivity from the back key or either button.
 * onCreate reads the "csinfo" and "userinfo" preferences, fills the header and calls
 * getPhoneticListScore. That server callback parses the JSON array into plList and posts message 1
 * to handler, which sets a PBPhoListViewAdapter on the ListView. getStepOperType and
 * getStepOperTypePREVIOUS ask the server for a step type, store it in type and open the matching
 * exercise activity.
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
import android.widget.ImageButton;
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

public class PBPhoneticResultReportActivity extends BaseActivity {
	private TextView unitBeforeResTxt;
	private TextView periodBeforeResTxt;
	private ListView phoReLV;
	private Button returnBT;
	private ImageButton backImageButton;
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;
	/**
	 * Assigned by the getPhoneticListScore callback and read by handler when it builds the
	 * adapter; the adapter keeps this same list reference.
	 */
	private List<PhoneticList> plList;
	/**
	 * Last step code read from a step response. Codes -1 to 12 each pick a destination, and 5 and
	 * 6 share one.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phonetic_result_report);
		ApplicationManager.getInstance().addActivity(this);
		// "csinfo" holds Unit, Period, BMID and BT_ID; "userinfo" holds USERID.
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		// The header is the stored Unit plus a fixed suffix. A missing Unit gives just the suffix.
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-音标跟读报告");
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		phoReLV = findViewById(R.id.phoReLV);
		// Only starts the request. The list fills later, after the callback and handler run, so
		// the views set up below are ready first.
		getPhoneticListScore();
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);

	}

	// 重写onKeyDown方法，点击返回键时跳转到PathCategory页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check means only the first event of a held Back key navigates. It opens
		// PathCategoryActivity rather than returning to the previous screen, and finish() takes
		// this report off the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PBPhoneticResultReportActivity.this,
					PathCategoryActivity.class));
			finish();
		}
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field makes a late getPhoneticListScore response skip posting, because the
		// callback checks for null first.
		handler = null;
	}

	/**
	 * Does the same as the Back key: opens PathCategoryActivity and closes this screen.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(PBPhoneticResultReportActivity.this,
                    PathCategoryActivity.class));
            finish();
        }
    };

	/**
	 * The header image button behaves exactly like returnBT and the Back key.
	 */
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(PBPhoneticResultReportActivity.this,
                    PathCategoryActivity.class));
            finish();
        }
    };

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Sends BMID, BT_ID, USERID, the step number and the operation type through
     * Api.getStepOperType, then routes on the "type" in the reply. For example, a reply of
     * {"type":6} opens PBEssayReadActivity, the same as 5. A reply with no "type" key, or a code
     * outside -1 to 12, opens nothing and only hides the progress dialog.
     */
    public void getStepOperType(int NOWSTEP, String OPERTYPE) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("type")) {
                        type = jsonObject.getInt("type");
                        // For -1 it asks before leaving. Confirming opens MainActivity and
                        // finishes. Cancel just closes the dialog and keeps this screen.
                        if (type == -1) {
                            new AlertDialog.Builder(PBPhoneticResultReportActivity.this).setTitle("提示").setMessage("课前闯关部分结束了，是否回到首页？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    startActivity(new Intent(PBPhoneticResultReportActivity.this, MainActivity.class));
                                    finish();
                                }
                            }).setNegativeButton("取消", null).show();
                        } else if (type == 0)//开始音标跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPhoneticReadActivity.class));
                            finish();
                        } else if (type == 1)//开始单词跟读
                        {

                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBWordReadActivity.class));
                            finish();
                        } else if (type == 2)//开始短语跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPhraseReadActivity.class));
                            finish();
                        } else if (type == 3)//开始句子跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBSenReadActivity.class));
                            finish();
                        } else if (type == 4)//美文欣赏
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPassageAppreActivity.class));
                            finish();
                        } else if (type == 5 || type == 6)//美文跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBEssayReadActivity.class));
                            finish();
                        } else if (type == 7)//开始单词背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAWordReciteActivity.class));
                            finish();
                        } else if (type == 8)//开始短语背诵
                        {

                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAPhraseReciteActivity.class));
                            finish();
                        } else if (type == 9)//开始句子背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PASentenceReciteActivity.class));
                            finish();
                        } else if (type == 10)
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAPassageAppreActivity.class));
                            finish();
                        } else if (type == 11)//开始人机对话
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAManMachineDialogActivity.class));
                            finish();
                        } else if (type == 12)//开始短文背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAEssayReciteActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    showToastShort(PBPhoneticResultReportActivity.this, "异常");
                    dismissProgressDialog();
                }
                // Runs after both the success path and the JSONException path, so the progress
                // dialog is hidden either way.
                dismissProgressDialog();
            }


            @Override
            public void onFailure(String result) {
                // Any failure reported by Api is shown as the same timeout toast.
                showToastShort(PBPhoneticResultReportActivity.this, "连接超时");
                dismissProgressDialog();
            }

        }).getStepOperType(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""), NOWSTEP,
                OPERTYPE);

    }

    /**
     * Makes the same Api.getStepOperType call with the same arguments and the same routing for
     * codes 0 to 12. The only difference is that -1 goes straight to PathListActivity with no
     * confirmation dialog.
     */
    public void getStepOperTypePREVIOUS(int NOWSTEP, String OPERTYPE) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("type")) {
                        type = jsonObject.getInt("type");
                        if (type == -1) {
                            // Unlike getStepOperType, this leaves at once for PathListActivity.
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PathListActivity.class));
                            finish();
                        } else if (type == 0)//开始音标跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPhoneticReadActivity.class));
                            finish();
                        } else if (type == 1)//开始单词跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBWordReadActivity.class));
                            finish();
                        } else if (type == 2)//开始短语跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPhraseReadActivity.class));
                            finish();
                        } else if (type == 3)//开始句子跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBSenReadActivity.class));
                            finish();
                        } else if (type == 4)//美文欣赏
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBPassageAppreActivity.class));
                            finish();
                        } else if (type == 5 || type == 6)//美文跟读
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PBEssayReadActivity.class));
                            finish();
                        } else if (type == 7)//开始单词背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAWordReciteActivity.class));
                            finish();
                        } else if (type == 8)//开始短语背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAPhraseReciteActivity.class));
                            finish();
                        } else if (type == 9)//开始句子背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PASentenceReciteActivity.class));
                            finish();
                        } else if (type == 10)
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAPassageAppreActivity.class));
                            finish();
                        } else if (type == 11)//开始人机对话
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAManMachineDialogActivity.class));
                            finish();
                        } else if (type == 12)//开始短文背诵
                        {
                            startActivity(new Intent(PBPhoneticResultReportActivity.this, PAEssayReciteActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    showToastShort(PBPhoneticResultReportActivity.this, "异常");
                    dismissProgressDialog();
                }
                dismissProgressDialog();
            }


            @Override
            public void onFailure(String result) {
                showToastShort(PBPhoneticResultReportActivity.this, "连接超时");
                dismissProgressDialog();
            }

        }).getStepOperType(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""), NOWSTEP,
                OPERTYPE);

    }

	// 获取音标跟读测试得分列表
	public void getPhoneticListScore() {
		// Both callbacks below hide this dialog, so it never outlives the request.
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String result) {
				// Writes the raw response to the log before parsing.
				LogUtil.e("TAG", result);
				try {
					// The response must be a top-level JSON array; an object or malformed text
					// goes to the catch block.
					JSONArray jsonArray = new JSONArray(result);
					// JsonTool turns each array element into a PhoneticList entry, and the result
					// replaces any earlier list.
					plList = JsonTool.jsonPhoneticList(jsonArray);
					if (!plList.toArray().equals("[]")) {
						// Sends message 1 through handler rather than setting the adapter here, so
						// the ListView is updated on the thread that handler belongs to.
						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// On a parse error no message is sent, so the ListView keeps whatever adapter
					// it had, or stays empty.
					showToastShort(PBPhoneticResultReportActivity.this, "异常");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String result) {
				showToastShort(PBPhoneticResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}

		}).getPhoneticList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it is tied
	 * to that thread's looper. Only what == 1 is acted on, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Each message builds a new adapter around the current plList, so a second
				// response replaces the whole list display.
				phoReLV.setAdapter(new PBPhoListViewAdapter(PBPhoneticResultReportActivity.this, plList));
				break;
			}
			}
		}
	};

	/**
	 * Binds each PhoneticList entry to a two-text row: the content on the left and the coloured
	 * score on the right.
	 */
	public class PBPhoListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<PhoneticList> plList;

		/**
		 * Leaves both fields null; this activity only uses the two-argument constructor.
		 */
		public PBPhoListViewAdapter() {
		}

		public PBPhoListViewAdapter(Context mContext, List<PhoneticList> plList) {
			super();
			this.mContext = mContext;
			this.plList = plList;
		}

		@Override
		public int getCount() {
			// The row count comes straight from the list, so an empty list shows no rows.
			return plList.size();
		}

		@Override
		public Object getItem(int position) {
			return plList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no separate key, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated only for a fresh view, and its two TextViews are cached
			// in the tag. Recycled rows reuse those cached TextViews and skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflating with a null parent means the row's root layout parameters from XML are
				// not applied against the ListView.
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
			// The score string is parsed again for each band test and picks one of four colours:
			// below 60, 60–79, 80–89, and 90–100. For example, "85" fails the first two tests and
			// passes 80 <= 85 < 90, so it gets bashiwu.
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
			// The top band includes 100 through <=, while every other band's upper bound is
			// exclusive.
			if (90 <= Integer.parseInt(plList.get(position).getSCORE())
					&& Integer.parseInt(plList.get(position).getSCORE()) <= 100) {
				viewHolder.twoTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}
			// The original score string is shown with a suffix, for example "85" becomes "85 分".
			viewHolder.twoTxt.setText(plList.get(position).getSCORE() + " 分");
			return convertView;
		}

		/**
		 * Holds the two row TextViews in the row's tag so getView can rebind a recycled row
		 * without looking the views up again.
		 */
		public class ViewHolder {
			public TextView oneTxt;
			public TextView twoTxt;
		}
	}
}
