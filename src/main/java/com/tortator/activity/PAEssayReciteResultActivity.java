/*
 * Shows the current unit's essay-recitation report as a list of pass/fail rows fetched from the
 * server. onCreate sets the title from the "csinfo" preferences, wires the buttons, and calls
 * getEssayRecite last. The Api callback parses the JSON response into elList and posts message 1
 * to handler, which sets a new PAEssayResultListViewAdapter over that list on the ListView. The
 * next button, the back image button and the hardware back key all open PathCategoryActivity and
 * finish this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayReciteReport;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;

/**
 * 课后闯关短文背诵结果界面
 * 
 */
public class PAEssayReciteResultActivity extends BaseActivity {

	/**
	 * 控件
	 */
	private Button nextPathAfterBT;
	private ListView essayResultALV;
	private ImageButton backImageButton;
	private TextView unitAResTxt;

	/**
	 * Rows from the last successful response. onSuccess replaces the whole list, and the handler
	 * passes the same reference into the adapter.
	 */
	private List<EssayReciteReport> elList;
	/**
	 * Course-state preferences: they give the Unit title prefix and the BMID and BT_ID query
	 * values, while userInfoPreferences gives USERID.
	 */
	private SharedPreferences csInfoPre;
	private SharedPreferences userInfoPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_essay_recite_result);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = this.getSharedPreferences("csinfo", Context.MODE_PRIVATE);

		unitAResTxt = findViewById(R.id.unitAResTxt);
		// A missing Unit key yields an empty prefix, so the title then starts with the hyphen.
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+ "-课后闯关-短文背诵报告");
		essayResultALV = findViewById(R.id.essayResultALV);

		// 进入下一关
		nextPathAfterBT = findViewById(R.id.nextPathAfterBT);
		nextPathAfterBT.setOnClickListener(OnClickBTListener);

		// 返回键
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);

		// Called after every view and preference field is assigned, because the callback and
		// handler read them.
		getEssayRecite();
	}

	/**
	 * 进入下一关监听器
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// finish() removes this report from the back stack, so going back from the category
			// screen does not return here.
			startActivity(new Intent(PAEssayReciteResultActivity.this, PathCategoryActivity.class));
			finish();
		}
	};
	
	/**
	 * 点击返回键监听器
	 */
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(PAEssayReciteResultActivity.this, PathCategoryActivity.class));
			finish();
		}
	};
	
	/**
	 * 点击返回键监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key acts; repeats and every other key fall through
		// to return false, which reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, PathCategoryActivity.class));
			finish();
		}
		return false;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field that getEssayRecite's callback posts its message through.
		if (handler != null) {
			handler = null;
		}
	}

	/**
	 * listview适配器
	 */
	public class PAEssayResultListViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<EssayReciteReport> elList;

		/**
		 * Leaves mContext and elList null, so only the two-argument constructor gives an adapter
		 * whose getCount and getView can run.
		 */
		public PAEssayResultListViewAdapter() {
		}

		public PAEssayResultListViewAdapter(Context context,
				List<EssayReciteReport> elist) {
			this.mContext = context;
			this.elList = elist;
		}

		public int getCount() {
			return elList.size();
		}

		public Object getItem(int position) {
			return elList.get(position);
		}

		public long getItemId(int position) {
			// Ids are plain positions, so they stay the same for a position even when a new list
			// is set.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up only for a freshly inflated row; a recycled row gets its
			// ViewHolder back from the tag set below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.a_report_result_item,null);
				viewHolder.relativeReport = convertView.findViewById(R.id.relativeReport);
				viewHolder.oneTxt = convertView.findViewById(R.id.oneTxt);
				viewHolder.twoTxt = convertView.findViewById(R.id.twoTxt);
				viewHolder.threeTxt = convertView.findViewById(R.id.threeTxt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.oneTxt.setText(elList.get(position).getPS_TITLE());
			viewHolder.twoTxt.setText(elList.get(position).getRTYPE());
			// SCORE must be a whole-number string for parseInt, and 60 is the pass mark: "60"
			// shows 过关, "59" shows 未过关.
			if (Integer.parseInt(elList.get(position).getSCORE()) >= 60) {
				viewHolder.threeTxt.setText("过关");
			} else {
				viewHolder.threeTxt.setText("未过关");
			}
			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relativeReport;
			public TextView oneTxt;
			public TextView twoTxt;
			public TextView threeTxt;
		}
	}

	/**
	 * 异步信息交互
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The Handler is built while the activity is constructed on the main thread, so
				// this runs there, where the ListView may be changed.
				essayResultALV.setAdapter(new PAEssayResultListViewAdapter(PAEssayReciteResultActivity.this, elList));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 网络连接 查询短文背诵记录
	 */
	public void getEssayRecite() {
		// The dialog stays up until onSuccess or onFailure dismisses it, and both paths call
		// dismissProgressDialog.
		showProgressDialog();
		Api api = new Api(PAEssayReciteResultActivity.this, new CallBack() {

			@Override
			public void onSuccess(String result) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					elList = JsonTool.JsonEssayReciteReport(jsonArray);
					// A list whose string form is "[]" (empty) posts nothing, so the ListView
					// keeps no adapter and shows no rows.
					if (!elList.toString().equals("[]")) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Errors from JSONArray or JsonTool end here; the dialog is still dismissed
					// after the catch.
					showToastShort(PAEssayReciteResultActivity.this, "异常1");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String result) {
				showToastShort(PAEssayReciteResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		// Missing preference keys are sent as empty strings rather than skipping the request.
		api.getReciteRecord(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString(
				"USERID", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
			
}
