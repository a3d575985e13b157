/*
 * Shows a list of per-word results fetched from the server for the current course and user, with
 * each row marked pass or fail. onCreate reads the "userinfo" and "csinfo" preferences, fills the
 * title and then calls getRecite. getRecite's callback parses the reply into wrList and posts
 * message 1 to handler, which attaches the adapter on the handler's thread. onDestroy clears
 * handler, and the callback checks it for null, so a reply that arrives after the screen is
 * destroyed posts nothing. The button, the image button and the back key all open
 * PathCategoryActivity and finish this screen.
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
import com.tortator.entity.WordRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后闯关：单词背诵-成绩报告
 */

public class PAWordReciteResultReportActivity extends BaseActivity {

	private TextView unitAResTxt;//标题
	private ListView wordResultALV;//单词成绩列表
	private Button returnBT;//返回目录
	private ImageButton backImageButton;//返回按钮
	private List<WordRecite> wrList;
	/**
	 * userinfo supplies USERID, and csinfo supplies Unit for the title plus BMID and BT_ID for the
	 * request; each missing key falls back to an empty string.
	 */
	private SharedPreferences userInfoPreferences,csInfoPre;//存放用户信息与当前进入课程信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_word_recite_result_report);
		ApplicationManager.getInstance().addActivity(this);//装入Activity栈
		userInfoPreferences=getSharedPreferences("userinfo",MODE_PRIVATE);
		csInfoPre=getSharedPreferences("csinfo", MODE_PRIVATE);
		unitAResTxt=this.findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+"-课后闯关-单词背诵报告");
		wordResultALV=findViewById(R.id.wordResultALV);
		returnBT=findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton=findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);

		getRecite();
	}
	
	//点击监听
	private View.OnClickListener OnClickBTListener=new View.OnClickListener() {//返回目录
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PAWordReciteResultReportActivity.this,PathCategoryActivity.class));
			finish();//摧毁Activity
		}
	};
	
	private View.OnClickListener OnClickIBListener=new View.OnClickListener() {//返回按钮点击事件
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PAWordReciteResultReportActivity.this,PathCategoryActivity.class));
			finish();//摧毁Activity
		}
	};
	
	//点击返回事件发生
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back press acts, since repeats of a held key have a count above zero;
		  // the method returns false for every key, even after navigating away.
		  if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {//点击返回键则退出到目录
			  startActivity(new Intent(PAWordReciteResultReportActivity.this,PathCategoryActivity.class));
			  finish();//摧毁Activity
		  }
		  return false;
		}
	
		/**
		 * handler处理消息
		 */		
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://显示单词背诵结果	  	
					// A new adapter is built for each message, wrapping the wrList assigned in
					// getRecite's callback.
					wordResultALV.setAdapter(new PAWordResultListViewAdapter(PAWordReciteResultReportActivity.this,wrList));
					break;
				}
			};		
		};
		
		//摧毁资源
		protected void onDestroy() {
			super.onDestroy();
			// The response callback checks for null before posting, so once this runs no message
			// reaches handleMessage and wordResultALV.
			handler=null;
		};
		
		/**
		 * 获取单词背诵结果
		 */
		public void getRecite(){
			// The dialog is dismissed in every callback path: after parsing, whether it succeeds
			// or throws, and on failure.
			this.showProgressDialog();	
			Api api=new Api(this, new CallBack() {
				@Override
				public void onSuccess(String response) {
					LogUtil.e("TAG", response);
					try {//转为JsonArray
						JSONArray jsonArray=new JSONArray(response);
						wrList=JsonTool.jsonWordRecite(jsonArray);
						// An empty result list prints as "[]", so no message is sent and the list
						// view keeps no adapter, while the dialog is still dismissed below.
						if(!wrList.toString().equals("[]")){
							Message msg=new Message();
							msg.what=1;
							if (handler != null) handler.sendMessage(msg);
						}
					} catch (JSONException e) {	
						// If parsing throws, only a short toast is shown and no message is posted.
						showToastShort(PAWordReciteResultReportActivity.this,"异常");
					}	
					dismissProgressDialog();
				}
				@Override
				public void onFailure(String message) {
					showToastShort(PAWordReciteResultReportActivity.this,"连接超时");
					dismissProgressDialog();
				}
			});
			api.getRecite(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", ""));
		}
		
		/**
		 * 单词结果列表适配器
		 */
	public class PAWordResultListViewAdapter extends BaseAdapter{
		
			private Context mContext;
			/**
			 * Holds the list passed to the constructor and is a separate field from the activity's
			 * wrList of the same name; only the two-argument constructor sets mContext and wrList,
			 * which getCount and getView read.
			 */
			private List<WordRecite> wrList;
			
			public PAWordResultListViewAdapter() {}
			
			public PAWordResultListViewAdapter(Context mContext,List<WordRecite> wrList) {
				this.mContext=mContext;
				this.wrList=wrList;
			}
			@Override
			public int getCount() {
			     return wrList.size();
			}

			@Override
			public Object getItem(int position) {
			     return wrList.get(position);
			}

			@Override
			public long getItemId(int position) {
			     return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// A recycled row carries its ViewHolder in the tag, so findViewById runs only when
				// a row is first inflated.
				if(convertView==null){
					viewHolder=new ViewHolder();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.a_report_result_item, null);
					viewHolder.oneTxt=convertView.findViewById(R.id.oneTxt);
					viewHolder.twoTxt=convertView.findViewById(R.id.twoTxt);
					viewHolder.threeTxt=convertView.findViewById(R.id.threeTxt);
					convertView.setTag(viewHolder);
				}else {
					viewHolder=(ViewHolder) convertView.getTag();
				}
				viewHolder.oneTxt.setText(wrList.get(position).getWS_WORD());
				viewHolder.twoTxt.setText(wrList.get(position).getQTYPE());
				// SCORE is a string parsed as an integer, and 60 or more counts as a pass; for
				// example, "60" shows 过关 and "59" shows 未过关.
				if(Integer.parseInt(wrList.get(position).getSCORE())>=60){
					viewHolder.threeTxt.setText("过关");
				}else {
					viewHolder.threeTxt.setText("未过关");
				}					
				return convertView;
			}
			public class ViewHolder {
				public TextView oneTxt;
				public TextView twoTxt;
				public TextView threeTxt;
			}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// do not add menu
		return super.onCreateOptionsMenu(menu);
	}
}
