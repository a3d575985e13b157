/*
 * Shows the current unit's essay read-along scores as a list. onCreate fills the two header lines
 * from the "csinfo" preferences and starts getReadRecord. That request sends BMID, BT_ID and
 * USERID; a non-empty JSON array reply is parsed into elList, and message 1 to the handler then
 * attaches the adapter. The adapter shows each essay title with its score, colored by score band.
 * The return button, the back image button and the back key all open PathCategoryActivity and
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
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayList;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PBEssayReadResultReportActivity extends BaseActivity {

	private ListView essayReportLV;
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;
	private ImageButton backImageButton;
	private Button returnBT;
	private TextView unitBeforeResTxt;
	private TextView periodBeforeResTxt;
	/**
	 * Written by the network callback and read by the handler on message 1; it stays null when the
	 * reply is an empty array, so no adapter is set and the list stays empty.
	 */
	private List<EssayList> elList;
	/**
	 * Both click listeners, like onKeyDown, replace this screen with PathCategoryActivity instead
	 * of returning to whatever screen opened it.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PBEssayReadResultReportActivity.this,
					PathCategoryActivity.class));
			PBEssayReadResultReportActivity.this.finish();
		}
	};
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PBEssayReadResultReportActivity.this,
					PathCategoryActivity.class));
			PBEssayReadResultReportActivity.this.finish();
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * setting the adapter runs on the UI thread whatever thread delivers the Api callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				essayReportLV.setAdapter(new PBEssayResultReListViewAdapter(PBEssayReadResultReportActivity.this, elList));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_essay_read_result_report);
		ApplicationManager.getInstance().addActivity(this);
		// Missing preference keys read as empty strings, so the header and the request still run
		// with blank values.
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-短文跟读报告");
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		essayReportLV = findViewById(R.id.essayReportLV);
		// essayReportLV has to be found before this call, because the handler reads it once the
		// response arrives.
		getReadRecord();
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down, so holding back launches
		// PathCategoryActivity only once; the method returns false in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			startActivity(new Intent(PBEssayReadResultReportActivity.this,
					PathCategoryActivity.class));
			PBEssayReadResultReportActivity.this.finish();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获取短文跟读记录
	 */
	public void getReadRecord() {
		showProgressDialog();
		// The reply is a JSON array of essay records for the BMID and BT_ID in "csinfo" and the
		// USERID in "userinfo".
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// Comparing the serialized array with "[]" skips parsing and posting when the
					// server returns no records.
					if (!jsonArray.toString().equals("[]")) {
						elList = JsonTool.JsonEssayList(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						// handler is null after onDestroy, so a reply that arrives after the
						// screen is gone stores elList but posts nothing.
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PBEssayReadResultReportActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PBEssayReadResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getReadRecord(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field is what the null check in onSuccess relies on.
		handler = null;
	}

	/**
	 * 短文跟读记录 自定义ListView
	 * 
	 */
	public class PBEssayResultReListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<EssayList> elList;

		public PBEssayResultReListViewAdapter() {
			super();
		}

		/**
		 * The list is kept by reference, so the rows reflect the same list object the activity
		 * parsed.
		 */
		public PBEssayResultReListViewAdapter(Context mContext,
				List<EssayList> elList) {
			this.mContext = mContext;
			this.elList = elList;
		}

		@Override
		public int getCount() {
			return elList.size();
		}

		@Override
		public Object getItem(int position) {
			return elList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView and its ViewHolder tag, so the two TextViews are looked up only
		 * when a row is first inflated.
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
			viewHolder.oneTxt.setText(elList.get(position).getPS_TITLE());
			// Bands: below 60 uses liushi, 60 to 79 qishi, 80 to 89 bashiwu, 90 to 100 jiushiwu;
			// for example SCORE "75" gets qishi. A score above 100 matches no band, so a reused
			// row keeps its earlier color. A non-numeric SCORE makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(elList.get(position).getSCORE()) < 60) {
				viewHolder.twoTxt.setTextColor(mContext.getResources()
						.getColor(R.color.liushi));
			}
			if (60 <= Integer.parseInt(elList.get(position).getSCORE())
					&& Integer.parseInt(elList.get(position).getSCORE()) < 80) {
				viewHolder.twoTxt.setTextColor(mContext.getResources()
						.getColor(R.color.qishi));
			}
			if (80 <= Integer.parseInt(elList.get(position).getSCORE())
					&& Integer.parseInt(elList.get(position).getSCORE()) < 90) {
				viewHolder.twoTxt.setTextColor(mContext.getResources()
						.getColor(R.color.bashiwu));
			}
			if (90 <= Integer.parseInt(elList.get(position).getSCORE())
					&& Integer.parseInt(elList.get(position).getSCORE()) <= 100) {
				viewHolder.twoTxt.setTextColor(mContext.getResources()
						.getColor(R.color.jiushiwu));
			}
			// The raw SCORE string is shown with the " 分" suffix, so "75" shows as "75 分".
			viewHolder.twoTxt.setText(elList.get(position).getSCORE() + " 分");
			return convertView;
		}

		public class ViewHolder {
			public TextView oneTxt;
			public TextView twoTxt;
		}

	}

}
