/*
 * Shows the study report for the current unit and period. onCreate reads the unit, period and
 * flagPath from the "csinfo" preferences, then getStudyReport asks Api for the report using BMID,
 * BT_ID and USERID. The callback parses the JSON into srList and posts message 1, and the handler
 * then attaches BAStudyReportLVAdapter. flagPath picks which rows the adapter shows: all rows for
 * 1, RESTYPE below 6 for 2, and RESTYPE 6 or above for 3. The back button and the back key both
 * use flagPath to choose the screen to open before finishing.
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
import com.tortator.entity.StudyReport;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后或课前学习报告
 */
public class BALearnReportActivity extends BaseActivity {

	/**
	 * Written by the Api success callback and read when the handler builds the adapter.
	 */
	private List<StudyReport> srList;
	private ListView studyReportLV;
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;
	private ImageButton backImageButton;
	private TextView unitTxt;//单元
	private TextView pathBATxt;//路径+课前+学习报告
	/**
	 * Read from csinfo: 1 for the combined before-and-after report, 2 for before class, 3 for
	 * after class; any other value, including the default 0, leaves the path text unset and only
	 * finishes on back.
	 */
	private int flagPath=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ba_learn_report);
		ApplicationManager.getInstance().addActivity(BALearnReportActivity.this);
		userInfoPreferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		csInfoPre=getSharedPreferences("csinfo",Context.MODE_PRIVATE);
		backImageButton=this.findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(MyOnClickBTListener);
		unitTxt=findViewById(R.id.unitTxt);
		// Example: Unit "U3" and Period "2" show "U3-2"; missing keys show just "-".
		unitTxt.setText(csInfoPre.getString("Unit", "")+"-"+csInfoPre.getString("Period", ""));
		flagPath=csInfoPre.getInt("flagPath", 0);
		pathBATxt=findViewById(R.id.pathBATxt);
		if(flagPath==1){
			pathBATxt.setText("课前+课后-学习报告");
		}else if(flagPath==2){
			pathBATxt.setText("课前完成情况");
		}else if(flagPath==3){
			pathBATxt.setText("课后完成情况");
		}
		studyReportLV=findViewById(R.id.studyReportLV);
		getStudyReport();
	}
	
	/**
	 * Opens MainActivity for flagPath 1 and PathListActivity for 2 or 3. finish always runs, so
	 * this screen closes even when no target was started.
	 */
	private View.OnClickListener MyOnClickBTListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(flagPath==1){
				Intent intent=new Intent(BALearnReportActivity.this,MainActivity.class);
				startActivity(intent);
			}else if(flagPath==2){
				Intent intent=new Intent(BALearnReportActivity.this,PathListActivity.class);
				startActivity(intent);
			}else if(flagPath==3){
				Intent intent=new Intent(BALearnReportActivity.this,PathListActivity.class);
				startActivity(intent);
			}
			finish();
		}
	};
	
	/**
	 * Message 1 installs an adapter over the current srList. Because the field is built with the
	 * activity, the adapter is attached on the activity's thread and not on the callback's.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					studyReportLV.setAdapter(new BAStudyReportLVAdapter(BALearnReportActivity.this,srList));
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The success callback checks for null before posting, so a response that arrives after
		// this point never touches studyReportLV.
		handler=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check reacts only to the first event of a held key; the routing matches
		// the back button's.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(flagPath==1){
				Intent intent=new Intent(BALearnReportActivity.this,MainActivity.class);
				startActivity(intent);
			}else if(flagPath==2){
				Intent intent=new Intent(BALearnReportActivity.this,PathListActivity.class);
				startActivity(intent);
			}else if(flagPath==3){
				Intent intent=new Intent(BALearnReportActivity.this,PathListActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return false;
	}
	
	public void getStudyReport() {
		// Shown before the request; the success, parse-error and failure paths each dismiss it.
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				LogUtil.e("TAG",response);
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(response);
					srList = JsonTool.JsonStudyReport(jsonArray);
					// the handler is cleared once the activity is destroyed
					if(!srList.toString().equals("[]") && handler!=null){
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON shows an error toast instead of a list.
					showToastShort(BALearnReportActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}
			@Override
			public void onFailure(String message) {
				showToastShort(BALearnReportActivity.this, "连接超时");
				dismissProgressDialog();
			}
			
		}).getStudyReport(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", "")); 
	}
	
	/**
	 * Binds one StudyReport per row. A button in the row opens the matching detail report, and
	 * rows themselves are disabled.
	 */
	public class BAStudyReportLVAdapter extends BaseAdapter{

		private List<StudyReport> srList;
		private Context context;

		public BAStudyReportLVAdapter() {
		}

		public BAStudyReportLVAdapter(Context context,List<StudyReport> srList) {
			this.context=context;
			this.srList=srList;
		}
		
		@Override
		public int getCount() {
			return srList.size();
		}

		@Override
		public Object getItem(int position) {
			return srList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Cached on the row view through setTag so recycled rows skip findViewById.
		 */
		public class ViewHolder{
			public TextView pathNumTxt;
			public Button pathResultBT;
			private RelativeLayout relativeLayout1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder =null;
			if(convertView==null){
				viewHolder =new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.study_report_item, null);
				viewHolder.relativeLayout1=convertView.findViewById(R.id.relativeLayout1);
				viewHolder.pathNumTxt=convertView.findViewById(R.id.pathNumTxt);
				viewHolder.pathResultBT=convertView.findViewById(R.id.pathResultBT);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
				// Every row is shown here. In each branch, the text "null" in AVGSCORE or PROGRESS
				// is treated as missing and shown as 0.
				if(flagPath==1){
					viewHolder.pathNumTxt.setText(srList.get(position).getNAME());
					// Example: AVGSCORE "85" with PROGRESS "null" falls to the third case and
					// shows "得分:85分 完成率:0%".
					if(srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
						viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+0+"%");
					}else if(srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
						viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
					}else if(!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
						viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+0+"%");
					}else if(!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
						viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
					}
					
				}else if(flagPath==2){
					// RESTYPE must parse as an integer, or parseInt throws NumberFormatException.
					// Rows of type 6 and above become INVISIBLE, so they still take up their
					// height.
					if(Integer.parseInt(srList.get(position).getRESTYPE())<6){
						viewHolder.relativeLayout1.setVisibility(View.VISIBLE);
						viewHolder.pathNumTxt.setText(srList.get(position).getNAME());
						if(srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+0+"%");
						}else if(srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
						}else if(!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+0+"%");
						}else if(!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
						}
					}else{
						viewHolder.relativeLayout1.setVisibility(View.INVISIBLE);
					}
				}else if(flagPath==3){
					// The reverse split from flagPath 2. Visibility is set on both branches
					// because a recycled row keeps whatever visibility it last had.
					if(Integer.parseInt(srList.get(position).getRESTYPE())<6){
						viewHolder.relativeLayout1.setVisibility(View.GONE);
					}else{
						viewHolder.relativeLayout1.setVisibility(View.VISIBLE);
						viewHolder.pathNumTxt.setText(srList.get(position).getNAME());
						if(srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+0+"%");
						}else if(srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+0+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
						}else if(!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+0+"%");
						}else if(!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")){
							viewHolder.pathResultBT.setText("得分:"+srList.get(position).getAVGSCORE()+"分 完成率:"+srList.get(position).getPROGRESS()+"%");
						}
					}
				}
			// A final copy for the listener. The listener is replaced on every bind, so a recycled
			// button opens the report for its current row.
			final int resType=Integer.parseInt(srList.get(position).getRESTYPE());
			viewHolder.pathResultBT.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each RESTYPE opens its own result screen. Types 4, 6 and any value outside
					// 0–12 start nothing, but finish still closes this screen.
					if(resType==0){
						startActivity(new Intent(BALearnReportActivity.this,PBPhoneticResultReportActivity.class));
					}else if(resType==1){
						startActivity(new Intent(BALearnReportActivity.this,PBWordReadResutReportActivity.class));
					}else if(resType==2){
						startActivity(new Intent(BALearnReportActivity.this,PBPhraseReadResultReportActivity.class));
					}else if(resType==3){
						startActivity(new Intent(BALearnReportActivity.this,PBSenReadResultReportActivity.class));
					}else if(resType==4){
						
					}else if(resType==5){
						startActivity(new Intent(BALearnReportActivity.this,PBEssayReadResultReportActivity.class));
					}else if(resType==6){
						
					}else if(resType==7){
						startActivity(new Intent(BALearnReportActivity.this,PAWordReciteResultReportActivity.class));
					}else if(resType==8){
						startActivity(new Intent(BALearnReportActivity.this,PAPhraseReciteResultReportActivity.class));
					}else if(resType==9){
						startActivity(new Intent(BALearnReportActivity.this,PASentenceReciteResultReportActivity.class));
					}else if(resType==10){
						startActivity(new Intent(BALearnReportActivity.this,PBPassageAppreActivity.class));
					}else if(resType==11){
						startActivity(new Intent(BALearnReportActivity.this,PAManMResultActivity.class));
					}else if(resType==12){
						startActivity(new Intent(BALearnReportActivity.this,PAEssayReciteResultActivity.class));
					}
					finish();
				}
			});
			return convertView;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Returning false for every position disables row selection and row clicks; only
			// pathResultBT reacts to taps.
			return false;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
