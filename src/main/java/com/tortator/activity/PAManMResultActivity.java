/*
 * Shows the current unit's human-machine dialogue report, listing only records whose RKEY is 1
 * with a pass or fail mark. onCreate reads the "csinfo" and "userinfo" preferences, sets the
 * title, wires the next and back buttons, then calls getEssayDialogue. The callback parses the
 * JSON array through the same JsonTool.JsonEssayReciteReport and Api.getReciteRecord used for the
 * essay reports, stores it in elList, and posts message 1. handler then sets a
 * PAManResultListViewAdapter over elList. Every exit opens PathCategoryActivity and finishes this
 * screen.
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
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;

/**
 * 课后闯关人机对话结果界面
 * 
 */
public class PAManMResultActivity extends BaseActivity {

	/**
	 * 控件
	 */
	private Button nextPathBeforeBT;
	private ListView manResultALV;
	private TextView unitAResTxt;
	private ImageButton backImageButton;
	
	/**
	 * 变量
	 */
	private List<EssayReciteReport> elList;
	/**
	 * Supplies the Unit title text and the BMID and BT_ID query values; userInfoPreferences
	 * supplies USERID.
	 */
	private SharedPreferences csInfoPre;
	private SharedPreferences userInfoPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_man_mresult);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = this.getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		
		unitAResTxt=findViewById(R.id.unitAResTxt);
		// A missing Unit key leaves the title starting with the hyphen.
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+ "-课后闯关-人机对话报告");
		
		//进入下一关监听器按钮
		manResultALV=findViewById(R.id.manResultALV);
		nextPathBeforeBT=findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);
		
		//返回键
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		
		// Called after all fields are set, because the callback and handler use them.
		getEssayDialogue();
	}
	

	/**
	 * 进入下一关监听器
	 */
	private View.OnClickListener OnClickBTListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The next button goes to the category screen and finish() drops this report from the
			// back stack.
			startActivity(new Intent(PAManMResultActivity.this,PathCategoryActivity.class));
			finish();
		}
	};
	
	/**
	 * 点击返回键监听器
	 */
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(PAManMResultActivity.this, PathCategoryActivity.class));
			finish();
		}
	};
	
	/**
	 * 点击返回键监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; repeats and other keys do nothing, and the method always
		// returns false, so the key is reported unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, PathCategoryActivity.class));
			finish();
		}
		return false;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared unconditionally; onSuccess checks for null, so a response arriving after destroy
		// posts no message.
		handler = null;
	}
	
	/**
	 * listview适配器
	 */
	public class PAManResultListViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<EssayReciteReport> elList;

		/**
		 * Leaves mContext and elList null, so only the two-argument constructor gives an adapter
		 * that can count and draw rows.
		 */
		public PAManResultListViewAdapter() {
		}

		public PAManResultListViewAdapter(Context context,List<EssayReciteReport> elist) {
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
			return position;
		}

		/**
		 * A fresh row is inflated and its child views cached in a ViewHolder tag; a recycled row
		 * reuses that tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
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
			
			// 只显示RKEY为1的记录
			if (Integer.parseInt(elList.get(position).getRKEY()) == 1) {
				viewHolder.relativeReport.setVisibility(View.VISIBLE);
				viewHolder.oneTxt.setText(elList.get(position).getPS_TITLE());
				viewHolder.twoTxt.setText(elList.get(position).getRTYPE());
				// 60 is the pass mark: SCORE "72" shows 过关, "55" shows 未过关; SCORE must be a
				// whole-number string.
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
				// The Handler was created on the main thread with the activity, so the adapter is
				// set on the thread that owns the ListView.
				manResultALV.setAdapter(new PAManResultListViewAdapter(PAManMResultActivity.this, elList));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 网络连接
	 * 查询人机对话 完成信息
	 */
	public void getEssayDialogue() {
		// Dismissed on every callback path: after the try/catch in onSuccess and in onFailure.
		showProgressDialog();
		Api api = new Api(PAManMResultActivity.this, new CallBack() {

			@Override
			public void onSuccess(String result) {
				// Logs the raw response body before parsing.
				LogUtil.e("人机对话报告：", result);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					elList = JsonTool.JsonEssayReciteReport(jsonArray);
					// An empty result ("[]" as text) posts nothing, so the ListView gets no
					// adapter.
					if (!elList.toString().equals("[]")) {
						Message msg = new Message();
						msg.what = 1;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Covers a response that is not a JSON array and any failure inside JsonTool.
					showToastShort(PAManMResultActivity.this, "异常1");
				}
				dismissProgressDialog();

			}

			@Override
			public void onFailure(String result) {
				showToastShort(PAManMResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		// Uses the same record query as the essay report screens; missing preference keys are sent
		// as empty strings.
		api.getReciteRecord(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
}
