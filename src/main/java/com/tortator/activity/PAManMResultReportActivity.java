/*
 * Shows the current user's human-machine dialogue report for one unit. onCreate reads the unit
 * name, BMID and BT_ID from the csinfo preferences and USERID from userinfo, then getEssayDialogue
 * requests the records through Api.getReciteRecord. JsonTool turns the JSON array reply into
 * EssayReciteReport objects. If that list is not empty, a message with what 1 makes the handler
 * bind it to the list view through the inner adapter. Both buttons and the back key open
 * PathCategoryActivity and close this screen.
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
import android.view.View.OnClickListener;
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
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;

public class PAManMResultReportActivity extends BaseActivity {

	private TextView unitAResTxt;
	private ImageButton backImageButton;
	private ListView manResultALV;
	private Button returnBT;
	/**
	 * Set by the network callback and handed to the adapter as the same list object; it stays null
	 * until a reply parses.
	 */
	private List<EssayReciteReport> elList;
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_man_mresult_report);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		
		unitAResTxt = findViewById(R.id.unitAResTxt);
		// The title is the stored unit name followed by a fixed report label.
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+"-课后闯关-人机对话报告");
		manResultALV = findViewById(R.id.manResultALV);
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		// The request starts as soon as the views are wired, so the list stays blank until the
		// reply is handled.
		getEssayDialogue();
	}

	private OnClickListener OnClickBTListener = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAManMResultReportActivity.this,
					PathCategoryActivity.class));
			PAManMResultReportActivity.this.finish();
		}
	};

	private OnClickListener OnClickIBListener = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(PAManMResultReportActivity.this,
					PathCategoryActivity.class));
			PAManMResultReportActivity.this.finish();
		}
	};

	/**
	 * Created with the activity on the main thread, so the adapter is set there no matter which
	 * thread sends the message; what 1 is the only case handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				manResultALV.setAdapter(new PAManResultListViewAdapter(PAManMResultReportActivity.this, elList));
				break;
			}
		}
	};

	/**
	 * Only the first back press (repeat count 0) replaces this screen with PathCategoryActivity;
	 * the method returns false, so the event is never reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 按键重复时不作处理
			startActivity(new Intent(PAManMResultReportActivity.this, PathCategoryActivity.class));
			finish();
		}
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		// After this, a late reply skips sending the message, because onSuccess checks the handler
		// for null before using it.
		handler = null;
	}

	public void getEssayDialogue() {
		showProgressDialog();
		// The request carries BMID and BT_ID from csinfo and USERID from userinfo; exactly one of
		// the two callbacks below handles the reply.
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				LogUtil.e("人机对话报告：", response);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(response);
					elList = JsonTool.JsonEssayReciteReport(jsonArray);
					// A list's string form is "[]" only when it is empty, so an empty reply binds
					// no adapter.
					if (!elList.toString().equals("[]")) {

						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception from parsing or from JsonTool ends up here and shows a short
					// toast instead of the list.
					showToastShort(PAManMResultReportActivity.this, "异常1");
				}
				// Runs after both the normal path and the catch, so the progress dialog opened at
				// the start is closed either way.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PAManMResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getReciteRecord(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}



	/**
	 * 重写Adapter
	 */
	public class PAManResultListViewAdapter extends BaseAdapter {

		private Context mContext;

		private List<EssayReciteReport> elList;

		public PAManResultListViewAdapter() {

		}

		public PAManResultListViewAdapter(Context c,
				List<EssayReciteReport> elList) {
			this.mContext = c;
			this.elList = elList;
		}

		public int getCount() {
			return elList.size();
		}

		public Object getItem(int position) {
			return elList.get(position);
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
				viewHolder.relativeReport = convertView
						.findViewById(R.id.relativeReport);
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

			// Only rows whose RKEY parses to 1 are visible. Other rows stay in the count but
			// collapse to GONE. Both branches set the visibility, so a recycled row that was
			// hidden becomes visible again when reused for a valid item.
			if (Integer.parseInt(elList.get(position).getRKEY()) == 1) {
				viewHolder.relativeReport.setVisibility(View.VISIBLE);
				viewHolder.oneTxt.setText(elList.get(position).getPS_TITLE());
				viewHolder.twoTxt.setText(elList.get(position).getRTYPE());
				// A score of 60 or more shows the pass label and anything lower shows the fail
				// label; for example, "60" passes and "59" does not.
				if (Integer.parseInt(elList.get(position).getSCORE()) >= 60) {
					viewHolder.threeTxt.setText("过关");
				} else {
					viewHolder.threeTxt.setText("未过关");
				}
			} else {
				viewHolder.relativeReport.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {
			private RelativeLayout relativeReport;
			public TextView oneTxt;
			public TextView twoTxt;
			public TextView threeTxt;
		}
	}
}
