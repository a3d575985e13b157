/*
 * Shows the word-recitation results fetched from the server as a list, and holds a routine that
 * asks the server for the next step and opens the matching screen. onCreate reads the "csinfo" and
 * "userinfo" preference files, titles the screen with the stored unit, wires the buttons and calls
 * getRecite. The reply is parsed into wrList, and message 1 is posted to handler, which attaches
 * the adapter on the main thread. getStepOperType maps the server's integer "type" to the next
 * activity. onDestroy clears handler so a reply arriving afterwards posts nothing.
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
import com.tortator.entity.WordRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 单词背诵结果展示界面
 */
public class PAWordReciteResultActivity extends BaseActivity{
	private ImageButton backImageButton;
	private ListView wordResultALV;
	private TextView unitAResTxt;
	private Button nextPathAfterBT;
	/**
	 * Filled on every successfully parsed reply, even an empty one, but only a non-empty list is
	 * handed to the adapter.
	 */
	private List<WordRecite> wrList;
	private SharedPreferences userInfoPreferences;	//用来保存为该登陆成功后用户相关信息的共享参数文件
	private SharedPreferences csInfoPre;
	/**
	 * The last step code read by getStepOperType; it starts at 0 and is overwritten only when a
	 * reply has a "type" key.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pa_word_recite_result);
    	ApplicationManager.getInstance().addActivity(PAWordReciteResultActivity.this);
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
    	csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitAResTxt=findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+"-课后闯关-单词背诵报告"); 
		wordResultALV=findViewById(R.id.wordResultALV);
		backImageButton = this.findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		nextPathAfterBT =findViewById(R.id.nextPathAfterBT); 
		nextPathAfterBT.setOnClickListener(OnClickBTListener); 
		// Called after wordResultALV is assigned, since handler needs that view when the reply
		// arrives.
		getRecite();
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the field cleared, the null check in onSuccess drops the message once the activity
		// is destroyed.
		handler = null;
	}
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {//跳转到路径分类界面。
        @Override
        public void onClick(View v) {
            startActivity(new Intent(PAWordReciteResultActivity.this,PathCategoryActivity.class));
            finish();
        }
    };
    private View.OnClickListener OnClickIBListener = new View.OnClickListener() {//返回按钮，返回到学习报告界面。
        @Override
        public void onClick(View v) {
            // Unlike the other button and the back key, which go to PathCategoryActivity, this one
            // goes to BALearnReportActivity.
            startActivity(new Intent(PAWordReciteResultActivity.this,BALearnReportActivity.class));
            finish();
        }   
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down navigates; repeats from a held key are ignored, and false
        // is returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            	startActivity(new Intent(PAWordReciteResultActivity.this,PathCategoryActivity.class));
                finish();
        }
        return false;
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// handler is created with the activity on the main thread, so the adapter is
            	// attached there and not inside the network callback.
            	wordResultALV.setAdapter(new PAWordResultListViewAdapter(PAWordReciteResultActivity.this, wrList));
                break;
            }
        }
    };
    /*
   * 获取课后单词背诵测试结果接口
   */	   
     	public void getRecite() {
     		showProgressDialog();
     		Api client = new Api(PAWordReciteResultActivity.this, new CallBack(){
     			@Override
     			public void onSuccess(String response) {
     				// Logs the raw response at error level under the tag "TAG" before parsing.
     				LogUtil.e("TAG", response);
     				try {
     					JSONArray jsonArray = new JSONArray(response);
						wrList = JsonTool.jsonWordRecite(jsonArray);
						// Emptiness is judged by the list's string form: a list that prints as
						// "[]" sends no message, which leaves the view without an adapter.
						if(!wrList.toString().equals("[]")){
							Message msg = new Message();
		                    msg.what = 1;
		                    if (handler != null) handler.sendMessage(msg);
						}
     					
     				} catch (JSONException e) {
     					// A reply that is not a JSON array shows a short toast; the dismissal
     					// below still runs.
     					showToastShort(PAWordReciteResultActivity.this, "异常");
     				}
     				dismissProgressDialog();
     			}
     			@Override
     			public void onFailure(String message) {
     				showToastShort(PAWordReciteResultActivity.this, "连接超时");
     				dismissProgressDialog();
     			}
     		});
     		client.getRecite(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", ""));
     	}  	
     	/*
     	 * 获取课后过关后所需要跳转的模块
     	 */	   
     	 public void getStepOperType(int NOWSTEP,String OPERTYPE) {
     		 // Each branch below either opens a screen and finishes this one, shows a dialog, or
     		 // does nothing; the progress dialog is closed after the reply is handled.
     		 showProgressDialog();
     		 Api client = new Api(PAWordReciteResultActivity.this, new CallBack(){
     			 @Override
     			 public void onSuccess(String response) {
     				 try {
     					 JSONObject jsonObject = new JSONObject(response);
     					 // A reply without "type" changes nothing and only closes the dialog.
     					 if(jsonObject.has("type")){
     						 // getInt throws JSONException when "type" cannot be read as an int,
     						 // which lands in the catch below with a toast.
     						 type = jsonObject.getInt("type");
     						// -1 marks the end of the after-class section: a dialog asks whether
     						// to go to MainActivity, and choosing cancel leaves this screen open.
     						if(type == -1){
     							AlertDialog.Builder builder = new AlertDialog.Builder(PAWordReciteResultActivity.this);
     							builder.setTitle("提示").setMessage("课后闯关部分结束了，是否回到首页？")
     								.setPositiveButton("确定", new  DialogInterface.OnClickListener(){
     									@Override
     									public void onClick(DialogInterface dialog,
     											int which) {
     										startActivity(new Intent(PAWordReciteResultActivity.this,MainActivity.class));
     										finish();
     									}
     								}).setNegativeButton("取消", null).show();
     						}else  if(type == 0){
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PBPhoneticReadActivity.class);
     						 	 startActivity(intent);
     						 	 finish();
     						}else if(type == 1){
     							 // Codes 1 and 7 both open PAWordReciteActivity.
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PAWordReciteActivity.class);
     						 	 startActivity(intent);//跳转到单词背诵
     						 	 finish();
     						}else if(type == 2){
      							 Intent intent = new Intent(PAWordReciteResultActivity.this,PBPhraseReadActivity.class);
      						 	 startActivity(intent);
      						 	 finish();
     						}else if(type == 3){
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PBSenReadActivity.class);
     						 	 startActivity(intent);
     						 	 finish();
     						}else if(type == 4){
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PBPassageAppreActivity.class);
     							 startActivity(intent);
    						 	 finish();
     						}else if(type == 5 || type == 6){
     							 // Codes 5 and 6 share PBEssayReadActivity.
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PBEssayReadActivity.class);
     						 	 startActivity(intent);
     						 	 finish();
     						}else if(type == 7){
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PAWordReciteActivity.class);
     							 startActivity(intent);//跳转到单词背诵
    						 	 finish();
     						}else if(type == 8){ 
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PAPhraseReciteActivity.class);
     							 startActivity(intent);
    						 	 finish();
     						}else if(type == 9){
     							 Intent intent = new Intent(PAWordReciteResultActivity.this,PASentenceReciteActivity.class);
     							 startActivity(intent);
     						 	 finish();
     						}else if(type == 10 || type == 11 || type == 12 || type == 13 || type == 14){
     							// Codes 10 through 14 all lead to PAPassageAppreActivity; "P" in
     							// csinfo is first reset to 0 and written synchronously with
     							// commit, before the new activity starts.
     							csInfoPre.edit().putInt("P", 0).commit(); 
     							Intent intent = new Intent(PAWordReciteResultActivity.this,PAPassageAppreActivity.class);
     							startActivity(intent);//跳转到课后语篇欣赏
    						 	finish();
     						}
     					 }
     				} catch (JSONException e) {
     					showToastShort(PAWordReciteResultActivity.this, "异常");
     					dismissProgressDialog();
     				}
     				// Reached for every parsed reply, including codes with no branch, such as 15,
     				// which open nothing.
     				dismissProgressDialog();
     			 }
     			@Override
     			public void onFailure(String message) {
     				showToastShort(PAWordReciteResultActivity.this, "连接超时");
     				dismissProgressDialog();
     			}
     		});
     		// The current step and operation type are sent along with the three stored
     		// identifiers, each defaulting to an empty string.
     		client.getStepOperType(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", ""),NOWSTEP,OPERTYPE);
     	}  
     	@Override
     	public boolean onCreateOptionsMenu(Menu menu) {
     		return super.onCreateOptionsMenu(menu);
     	}
     	/**
     	 * 单词背诵结果列表的适配器组件
     	 */
     	 public  class PAWordResultListViewAdapter extends BaseAdapter {
     		 private Context mContext;
     		 private List<WordRecite> wrList;
     	        /**
     	         * 默认构造函数
     	         */
     	        public PAWordResultListViewAdapter() {
     	        }
     	        /**
     	         * 自定义的构造函数
     	         * @param context
     	         * @param wrList
     	         */
     	        public PAWordResultListViewAdapter(Context context, List<WordRecite> wrList) {
     	            super();
     	            this.mContext = context;
     	            this.wrList = wrList;
     	        }
     	        /**
     	         * List的大小
     	         */
     	        public int getCount() {
     	            return wrList.size();
     	        }
     	        /**
     	         * 某一项的信息
     	         */
     	        public Object getItem(int position) {
     	            return wrList.get(position);
     	        }
     	        /**
     	         * 某一项的id
     	         */
     	        public long getItemId(int position) {
     	            // The row id is simply the position.
     	            return position;
     	        }
     	        /**
     	         * 该项的视图
     	         */
     	        public View getView(int position, View convertView, ViewGroup parent) {
     	            ViewHolder viewHolder;
     	            if (convertView == null) {
     	                viewHolder = new ViewHolder();
     	                // A row is inflated only when no recycled view is offered; the three text
     	                // views are cached in a ViewHolder set as the tag, so reused rows skip
     	                // findViewById.
     	                convertView =LayoutInflater.from(mContext).inflate(R.layout.a_report_result_item,null);
     	                viewHolder.oneTxt = convertView.findViewById(R.id.oneTxt);
     	                viewHolder.twoTxt = convertView.findViewById(R.id.twoTxt);
     	                viewHolder.threeTxt = convertView.findViewById(R.id.threeTxt);
     	                convertView.setTag(viewHolder);
     	            } else {
     	                viewHolder = (ViewHolder) convertView.getTag();//该方法为配合该项视图的Holder.Holder缓存convertView一些子组件的引用
     	            }
	  						viewHolder.oneTxt.setText(wrList.get(position).getWS_WORD());
	  						viewHolder.twoTxt.setText(wrList.get(position).getQTYPE());
	  						// Every row is labelled 过关; no score is read here, unlike the sentence
	  						// report, which compares each score with 60.
	  						viewHolder.threeTxt.setText("过关");
     	            return convertView;
     	        }
     	     /**
     	     * 视图持有者，主要用来缓存convertView中的一些子组件引用
     	     */
     	    public class ViewHolder {
     	    	public TextView oneTxt;
     	    	public TextView twoTxt;
     	    	public TextView threeTxt;
     	    }	
     	 }	
}
