/*
 * Shows one learner's phrase-recitation results for the current unit as a list, where each row
 * gives the phrase, its question type and a pass or fail mark. On creation the activity reads the
 * unit name, BMID and BT_ID from the "csinfo" preferences and USERID from "userinfo", then
 * requests the report while a progress dialog is shown. A non-empty JSON array in the reply is
 * turned into prList, and a message with what 1 tells the handler to attach a new adapter over
 * that list. Both buttons and the back key open PathCategoryActivity and finish this screen.
 */
package com.tortator.activity;

import android.content.Context;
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
import com.tortator.entity.PhraseRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 课前闯关-词组背诵报告页面活动
 */
public class PAPhraseReciteResultReportActivity extends BaseActivity {
	private ImageButton backImageButton;
	// 顶部控件
	private TextView unitAResTxt;
	private ListView phraseResultALV;
	private Button returnBT;
	// 用户信息
	private SharedPreferences userInfoPreferences, csInfoPre;
	// 词组背诵报告
	private List<PhraseRecite> prList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_phrase_recite_result_report);
		// 添加activity到list
		ApplicationManager.getInstance().addActivity(PAPhraseReciteResultReportActivity.this);

		// Missing preference keys fall back to "", and those same stored values are later sent
		// with the report request.
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitAResTxt = findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-词组背诵报告");
		phraseResultALV = findViewById(R.id.phraseResultALV);

		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);

		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		// The fetch runs last, after the list view used by the handler has been looked up.
		getPhraseReciteList();// 获取词组背诵报告
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts; auto-repeat events with a nonzero repeat count are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			this.startActivity(new Intent(PAPhraseReciteResultReportActivity.this, PathCategoryActivity.class));
			this.finish();

		}
		// Returns false for every key, including the back press it has just handled.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the handler cleared, a reply that arrives after the screen is destroyed skips
		// posting its message, so no adapter is set on a finished activity.
		handler = null;
	}

	// 返回按钮监听事件
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAPhraseReciteResultReportActivity.this, PathCategoryActivity.class));
			finish();
		}
	};
	// 返回按钮监听事件
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAPhraseReciteResultReportActivity.this, PathCategoryActivity.class));
			finish();
		}
	};

	/* 返回列表数据 */
	Handler handler = new Handler() {
		// This handler is created while the activity is being built, so it runs on that thread's
		// looper, and the adapter is set there whichever thread delivered the reply.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 处理词组背诵报告
				phraseResultALV.setAdapter(new PAPhraseResultListViewAdapter(PAPhraseReciteResultReportActivity.this, prList));
				break;

			default:
				break;
			}
		}
	};

	// 获取词组背诵报告
	public void getPhraseReciteList() {
		// 显示进度框
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					// An empty array sends no message, so the list never gets an adapter and stays
					// blank, with no toast.
					if (!jsonArray.toString().equals("[]")) {
						prList = JsonTool.jsonPhraseRecite(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PAPhraseReciteResultReportActivity.this, "异常");
				}
				// Reached after both the parsed path and the JSON error path, so each reply closes
				// the dialog.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				showToastShort(PAPhraseReciteResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getPhraseReciteList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// 词组背诵报告列表适配器
	public class PAPhraseResultListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<PhraseRecite> prList;

		public PAPhraseResultListViewAdapter() {
		}

		public PAPhraseResultListViewAdapter(Context context, List<PhraseRecite> prList) {
			this.mContext = context;
			this.prList = prList;
		}

		/**
		 * The row count is the size of the list given to the constructor, which the handler takes
		 * from the parsed reply.
		 */
		public int getCount() {
			return prList.size();
		}

		public Object getItem(int position) {
			return prList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a row is inflated and its TextViews are cached in a ViewHolder
			// tag only when the ListView supplies no old view, and otherwise only the texts are
			// rewritten.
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

			viewHolder.oneTxt.setText(prList.get(pos).getPS_PHRASE());

			viewHolder.twoTxt.setText(prList.get(pos).getQTYPE());
			// 设置过关与否
			if (Integer.parseInt(prList.get(pos).getSCORE()) >= 60) {
				viewHolder.threeTxt.setText("过关");
			} else {
				viewHolder.threeTxt.setText("未过关");
			}

			return view;
		}

		/* class ViewHolder */
		public class ViewHolder {
			/**
			 * Cached per row view, so a recycled row skips the three findViewById lookups.
			 */
			public TextView oneTxt;

			public TextView twoTxt;

			public TextView threeTxt;

		}

	}// PAPhraseResultListViewAdapter

}
