/*
 * Shows the learner's sentence-recitation results for the current unit, using the same
 * fetch-then-display flow as the phrase report. BMID, BT_ID and USERID from the "csinfo" and
 * "userinfo" preferences go to the server, a non-empty JSON array becomes srList, and a message
 * with what 1 makes the handler attach the list adapter. A second request, getStepOperType, sends
 * a step number and operation type and maps the integer type it gets back to the next screen, or
 * asks whether to go home when that type is -1. The bottom button and the back key lead to
 * PathCategoryActivity, while the top image button leads to BALearnReportActivity, and each of
 * them finishes this screen.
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
import com.tortator.entity.SentenceRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 课后闯关-句子背诵报告页面活动
 */
public class PASentenceReciteResultActivity extends BaseActivity {
	private ImageButton backImageButton;
	// 顶部控件
	private TextView unitAResTxt;

	private ListView senResultALV;

	private Button nextPathAfterBT;

	// 用户信息
	private SharedPreferences userInfoPreferences, csInfoPre;
	// 句子背诵列表
	private List<SentenceRecite> srList;
	// 保存步骤操作结束类型
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_sentence_recite_result);
		// 添加activity到list
		ApplicationManager.getInstance().addActivity(PASentenceReciteResultActivity.this);

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitAResTxt = findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "") + "-课后闯关-句子背诵报告");
		senResultALV = findViewById(R.id.senResultALV);

		nextPathAfterBT = findViewById(R.id.nextPathAfterBT);
		nextPathAfterBT.setOnClickListener(OnClickBTListener);

		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		// Started only after every view the handler touches has been looked up.
		getSentenceReciteList();// 获取句子背诵列表数据
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once cleared, a late list reply posts nothing, so the adapter is never set after
		// destruction.
		handler = null;
	}

	// 返回按钮监听事件
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The bottom button returns to the path list, unlike the image button below, although
			// both listeners carry the same comment.
			startActivity(new Intent(PASentenceReciteResultActivity.this, PathCategoryActivity.class));
			finish();
		}
	};
	// 返回按钮监听事件
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The image button opens BALearnReportActivity rather than PathCategoryActivity.
			startActivity(new Intent(PASentenceReciteResultActivity.this, BALearnReportActivity.class));
			finish();
		}
	};

	/* 返回列表数据 */
	Handler handler = new Handler() {
		// This handler is bound to the looper of the thread that built the activity, so the
		// adapter is attached there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 处理句子背诵报告列表
				senResultALV.setAdapter(new PASenResultListViewAdapter(PASentenceReciteResultActivity.this, srList));
				break;

			default:
				break;
			}
		}
	};

	// 获取句子背诵列表
	public void getSentenceReciteList() {
		// 显示进度框
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					// For an empty array no message is sent, so the list stays without an adapter
					// and no toast appears.
					if (!jsonArray.toString().equals("[]")) {
						srList = JsonTool.jsonSentenceRecite(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PASentenceReciteResultActivity.this, "异常");
				}
				// Runs after both the parsed path and the JSON error path.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				showToastShort(PASentenceReciteResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getSentenceReciteList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * 功能描述：获取步骤操作结束类型，并按返回的类型跳转到对应界面；
	 * type==-1 时弹出对话框询问是否回到首页
	 */
	public void getStepOperType(int NOWSTEP, String OPERTYPE) {
		// 显示进度框
		showProgressDialog();
		// The request carries the same three stored IDs as the list request, plus the step number
		// and operation type passed in.
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply without a "type" key opens nothing and leaves the field unchanged.
					if (jsonObject.has("type")) {
						// The field keeps the last type received, and the branches below read it
						// right away.
						type = jsonObject.getInt("type");
						// Only the positive button opens MainActivity and finishes this screen;
						// the negative button just closes the dialog and leaves the user here.
						if (type == -1) {
							new AlertDialog.Builder(PASentenceReciteResultActivity.this).setTitle("提示")
									.setMessage("课后闯关部分结束了，是否回到首页？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(PASentenceReciteResultActivity.this, MainActivity.class));
											finish();
										}
									})
									.setNegativeButton("取消", null).show();
						} else if (type == 0) {
							// Types 0 to 6 lead to PB screens, 7 to 9 to PA recite screens and 10
							// to 14 to PAPassageAppreActivity; for example, type 3 opens
							// PBSenReadActivity and type 12 opens PAPassageAppreActivity.
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBPhoneticReadActivity.class));
							finish();
						} else if (type == 1) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBWordReadActivity.class));
							finish();
						} else if (type == 2) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBPhraseReadActivity.class));
							finish();
						} else if (type == 3) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBSenReadActivity.class));
							finish();
						} else if (type == 4) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBPassageAppreActivity.class));
							finish();
						} else if (type == 5 || type == 6) {
							// Types 5 and 6 share one destination.
							startActivity(new Intent(PASentenceReciteResultActivity.this, PBEssayReadActivity.class));
							finish();
						} else if (type == 7) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PAWordReciteActivity.class));
							finish();
						} else if (type == 8) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PAPhraseReciteActivity.class));
							finish();
						} else if (type == 9) {
							startActivity(new Intent(PASentenceReciteResultActivity.this, PASentenceReciteActivity.class));
							finish();
						} else if (type == 10 || type == 11 || type == 12 || type == 13 || type == 14) {
							// Any type below -1 or above 14 matches no branch, so nothing opens
							// and only the progress dialog is dismissed.
							startActivity(new Intent(PASentenceReciteResultActivity.this, PAPassageAppreActivity.class));
							finish();
						}

					}

				} catch (JSONException e) {
					showToastShort(PASentenceReciteResultActivity.this, "异常");
					dismissProgressDialog();
				}
				// Reached on every successful reply, including right after the type -1 dialog is
				// shown, so the progress dialog never stays under it.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				showToastShort(PASentenceReciteResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getStepOperType(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts; repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			this.startActivity(new Intent(PASentenceReciteResultActivity.this, PathCategoryActivity.class));
			this.finish();

		}
		// Returns false for every key, including the handled back press.
		return false;
	}

	// 句子背诵报告列表适配器
	public class PASenResultListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<SentenceRecite> srList;

		public PASenResultListViewAdapter() {
		}

		public PASenResultListViewAdapter(Context context, List<SentenceRecite> srList) {
			this.mContext = context;
			this.srList = srList;
		}

		public int getCount() {
			// The row count is the size of the list handed in by the handler.
			return srList.size();
		}

		public Object getItem(int position) {
			return srList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is supplied, and otherwise the
			// ViewHolder stored in its tag is reused.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.a_report_result_item, null);

				viewHolder.oneTxt = view.findViewById(R.id.oneTxt);
				viewHolder.twoTxt = view.findViewById(R.id.twoTxt);
				viewHolder.threeTxt = view.findViewById(R.id.threeTxt);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.oneTxt.setText(srList.get(pos).getSS_SENTENCE());
			viewHolder.twoTxt.setText(srList.get(pos).getQTYPE());
			// 设置过关与否
			viewHolder.threeTxt.setText("过关");

			// By this point the third column always reads 过关, because no score from the entry is
			// consulted.
			return view;
		}

		/* class ViewHolder */
		public class ViewHolder {
			public TextView oneTxt;

			public TextView twoTxt;

			public TextView threeTxt;

		}

	}// PASenResultListViewAdapter

}
