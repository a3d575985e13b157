/*
 * Shows a list of essay read-along records fetched for the current course and user. It can also
 * ask the server which step comes next and open the matching exercise screen. onCreate fills the
 * unit and period titles from the "csinfo" preferences and starts getReadRecord. That method's
 * callback parses the array into elList and posts message 1 so handler attaches the list adapter.
 * getStepOperType sends a step number and operation type and routes on the returned "type" code,
 * finishing this screen whenever it opens another. onDestroy clears handler, which the record
 * callback checks before posting, and the next-step button and the back key return to
 * PathCategoryActivity.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.adapter.PBEssayResultListViewAdapter;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayList;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课前闯关：短文跟读-成绩报告
 */

public class PBEssayReadResultActivity extends BaseActivity {
	
	private TextView unitBeforeResTxt,periodBeforeResTxt;//标题、课时
	private ListView essayReLV;//短文成绩列表	
	private Button nextPathBeforeBT;//下一步
	private SharedPreferences userInfoPreferences,csInfoPre;//存放用户信息与当前进入课程信息
	private List<EssayList> elList;//成绩记录
	/**
	 * Last code returned by getStepOperType; it drives the routing inside that callback.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_essay_read_result);
		ApplicationManager.getInstance().addActivity(this);//装入Activity栈
		userInfoPreferences=getSharedPreferences("userinfo",MODE_PRIVATE);
		csInfoPre=getSharedPreferences("csinfo", MODE_PRIVATE);
		unitBeforeResTxt=this.findViewById(R.id.unitBeforeResTxt);
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "")+"-课前闯关-短文跟读报告");
		periodBeforeResTxt=this.findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		essayReLV=findViewById(R.id.essayReLV);
		// Runs before the button is wired and needs only essayReLV and the preferences, both of
		// which are set above.
		getReadRecord();
		nextPathBeforeBT=this.findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);
	}
	
	//点击监听
	private View.OnClickListener OnClickBTListener=new View.OnClickListener() {//返回目录
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PBEssayReadResultActivity.this,PathCategoryActivity.class));
			finish();//摧毁Activity
		}
	};
	
	/**
	 * handler处理消息
	 */		
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://显示短文跟读结果				
				// Wraps elList as assigned in getReadRecord's callback, with a new adapter built
				// for each message.
				essayReLV.setAdapter(new PBEssayResultListViewAdapter(PBEssayReadResultActivity.this,elList));
				break;
			}
		};	
	};
	
	//摧毁资源
	protected void onDestroy() {
		super.onDestroy();
		// With handler null, the record callback skips posting, so a late reply never reaches
		// essayReLV.
		handler=null;
	};	
	
	/**
	 * 获取课前闯关-短文跟读记录
	 */
	public void getReadRecord(){
		this.showProgressDialog();	
		// A failed request shows a timeout toast and dismisses the dialog, leaving elList and the
		// list view as they were.
		Api api=new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {//转为JsonArray
					JSONArray jsonArray=new JSONArray(response);
					// The raw array is checked before conversion, so an empty "[]" reply leaves
					// elList unset and the list without an adapter.
					if(!jsonArray.toString().equals("[]")){
						elList=JsonTool.JsonEssayList(jsonArray);
						Message msg=new Message();
						msg.what=1;
						if(handler!=null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {	
					showToastShort(PBEssayReadResultActivity.this,"异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}
			@Override
			public void onFailure(String message) {
				showToastShort(PBEssayReadResultActivity.this,"连接超时");
				dismissProgressDialog();
			}
		});
		// Uses the same BMID, BT_ID and USERID keys as the step request, read from preferences at
		// call time.
		api.getReadRecord(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", ""));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// do not add menu
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 获取步骤和对应步骤类型
	 */
	public void getStepOperType(int NOWSTEP,String OPERTYPE){
		// NOWSTEP and OPERTYPE are passed through unchanged alongside the course and user keys.
		this.showProgressDialog();	
		Api api=new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {//转为JsonObject
					JSONObject jsonObject=new JSONObject(response);
					// A reply without "type" opens nothing; the user stays on this screen and the
					// dialog is dismissed.
					if(jsonObject.has("type")){
						type=jsonObject.getInt("type");
						// For -1 the user is asked first: 确定 opens MainActivity and finishes this
						// screen, while 取消 only closes the dialog and stays here.
						if(type==-1){//-1代表课前闯关全部结束								
							new AlertDialog.Builder(PBEssayReadResultActivity.this).setTitle("提示") 
							.setMessage("课前闯关部分结束了，是否回到首页？")  
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
				                @Override  
				                public void onClick(DialogInterface dialog, int which) {   
				                	startActivity(new Intent(PBEssayReadResultActivity.this,MainActivity.class));  
				        			finish();//摧毁Activity
				                }  
				            })   
				            .setNegativeButton("取消", null).show();
						}else if(type==0){//语音评测操作
							// Each code from 0 to 12 starts one screen and finishes this one; for
							// example, {"type":3} opens PBSenReadActivity.
							startActivity(new Intent(PBEssayReadResultActivity.this,PBPhoneticReadActivity.class));
							finish();//摧毁Activity		
						}else if(type==1){//单词跟读
							startActivity(new Intent(PBEssayReadResultActivity.this,PBWordReadActivity.class));
							finish();//摧毁Activity
						}else if(type==2){//短语跟读
							startActivity(new Intent(PBEssayReadResultActivity.this,PBPhraseReadActivity.class));
							finish();//摧毁Activity								
						}else if(type==3){//句子跟读
							startActivity(new Intent(PBEssayReadResultActivity.this,PBSenReadActivity.class));
							finish();//摧毁Activity							
						}else if(type==4){//篇章赏析
							startActivity(new Intent(PBEssayReadResultActivity.this,PBPassageAppreActivity.class));
							finish();//摧毁Activity
						}else if(type==5||type==6){//短文跟读操作
							startActivity(new Intent(PBEssayReadResultActivity.this,PBEssayReadActivity.class));
							finish();//摧毁Activity								
						}else if(type==7){//单词背诵
							startActivity(new Intent(PBEssayReadResultActivity.this,PAWordReciteActivity.class));
							finish();//摧毁Activity	
						}else if(type==8){//短语背诵
							startActivity(new Intent(PBEssayReadResultActivity.this,PAPhraseReciteActivity.class));
							finish();//摧毁Activity	
						}else if(type==9){//句子背诵
							startActivity(new Intent(PBEssayReadResultActivity.this,PASentenceReciteActivity.class));
							finish();//摧毁Activity
						}else if(type==10){//篇章赏析
							startActivity(new Intent(PBEssayReadResultActivity.this,PAPassageAppreActivity.class));
							finish();//摧毁Activity	
						}else if(type==11){//人机对话
							startActivity(new Intent(PBEssayReadResultActivity.this,PAManMachineDialogActivity.class));
							finish();//摧毁Activity	
						}else if(type==12){//短文背诵
							startActivity(new Intent(PBEssayReadResultActivity.this,PAEssayReciteActivity.class));
							finish();//摧毁Activity	
						}
					}
				} catch (JSONException e) {	
					showToastShort(PBEssayReadResultActivity.this,"异常");
					dismissProgressDialog();
				}
				// Runs after routing too, so the dialog is dismissed even when a new screen was
				// started and this one finished.
				dismissProgressDialog();
			}
			@Override
			public void onFailure(String message) {
				showToastShort(PBEssayReadResultActivity.this,"连接超时");
				dismissProgressDialog();
			}
		});
		api.getStepOperType(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""),NOWSTEP,OPERTYPE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Only the first press of back acts, and the method returns false for every key.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {//点击返回键则退出到目录
		  startActivity(new Intent(PBEssayReadResultActivity.this,PathCategoryActivity.class));
		  finish();//摧毁Activity
	  }
	  return false;
	}

}
