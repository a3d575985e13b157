/*
 * Shows a list of sentence-recitation results fetched from the server and lets the user leave to
 * PathCategoryActivity. onCreate reads the "csinfo" and "userinfo" preference files, titles the
 * screen with the stored unit, wires both buttons and starts the request. The request callback
 * parses the JSON array into srList and posts message 1 to handler, which builds the adapter on
 * the main thread. The adapter marks each row as passed or failed from its score. onDestroy clears
 * handler so a late reply posts nothing.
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
import com.tortator.entity.SentenceRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PASentenceReciteResultReportActivity extends BaseActivity {
	private ImageButton backImageButton;
	private ListView senResultALV;
	private TextView unitAResTxt;
	private Button returnBT;
	/**
	 * Set only by the network callback for a non-empty reply; it stays unset when the server
	 * returns an empty array, so no adapter is attached.
	 */
	private List<SentenceRecite> srList;
	private SharedPreferences userInfoPreferences;	//用来保存为该登陆成功后用户相关信息的共享参数文件
	/**
	 * Holds the Unit, BMID and BT_ID values this screen reads; each lookup falls back to an empty
	 * string when the key is missing.
	 */
	private SharedPreferences csInfoPre;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.pa_sentence_recite_result_report);
    	ApplicationManager.getInstance().addActivity(PASentenceReciteResultReportActivity.this);
    	userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
    	csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitAResTxt=findViewById(R.id.unitAResTxt);
		unitAResTxt.setText(csInfoPre.getString("Unit", "")+"-课后闯关-句子背诵报告"); 
		senResultALV=findViewById(R.id.senResultALV);
		returnBT =findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton = this.findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		// Called after senResultALV is assigned, because handler uses that view once the reply
		// arrives.
		getSentenceReciteList();
	}	
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {//返回到路径分类界面。
        @Override
        public void onClick(View v) {
        	startActivity(new Intent(PASentenceReciteResultReportActivity.this,PathCategoryActivity.class));
        	finish();
        }
    };
    private View.OnClickListener OnClickIBListener = new View.OnClickListener() {//返回按钮，返回到路径分类界面。
        @Override
        public void onClick(View v) {
            startActivity(new Intent(PASentenceReciteResultReportActivity.this,PathCategoryActivity.class));
            finish();
        }   
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press navigates; auto-repeat events from a held key
        // have a repeat count above zero and are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            	startActivity(new Intent(PASentenceReciteResultReportActivity.this,PathCategoryActivity.class));
                finish();
        }
        // Returns false whether or not it navigated, so the event is always reported as not
        // handled here.
        return false;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the field cleared, the null check in onSuccess skips sending a message once the
		// activity is gone.
		handler = null;
	}
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; it is sent after srList has been filled, so the adapter
            // is always built from a parsed list.
            switch (msg.what) {
            case 1:
                PASenResultListViewAdapter   paSenaAdapter =new  PASenResultListViewAdapter(PASentenceReciteResultReportActivity.this, srList);
                senResultALV.setAdapter(paSenaAdapter);
                break;
            } 
        }
    };	
    /*
  * 获取句子背诵测试结果接口
  */	   
    	public void getSentenceReciteList() {
    		showProgressDialog();
    		Api client = new Api(PASentenceReciteResultReportActivity.this, new CallBack(){
    			@Override
    			public void onSuccess(String response) {
    				try {
    					JSONArray jsonArray = new JSONArray(response);
    					// An empty array is skipped entirely: srList keeps its previous value and
    					// no message is sent, which leaves the list blank.
    					if(!jsonArray.toString().equals("[]")){
    						srList = JsonTool.jsonSentenceRecite(jsonArray);
    						Message msg = new Message();
                            msg.what = 1;
                            if (handler != null) handler.sendMessage(msg);
    					}
    				} catch (JSONException e) {
    					// A reply that is not a JSON array shows a short toast; the dialog is
    					// still dismissed below.
    					showToastShort(PASentenceReciteResultReportActivity.this, "异常");
    				}
    				// Runs for both parsed and malformed replies, closing the dialog opened at the
    				// start of the request.
    				dismissProgressDialog();
    			}
    			@Override
    			public void onFailure(String message) {
    				showToastShort(PASentenceReciteResultReportActivity.this, "连接超时");
    				dismissProgressDialog();
    			}
    		});
    		// The request goes out only after the callback is built; the three identifiers default
    		// to an empty string when they are not stored.
    		client.getSentenceReciteList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),userInfoPreferences.getString("USERID", ""));
    	}  	
    	@Override
    	public boolean onCreateOptionsMenu(Menu menu) {
    		return super.onCreateOptionsMenu(menu);
    	}
    	/**
    	 * 句子背诵结果列表的适配器组件
    	 */
    	 public  class PASenResultListViewAdapter extends BaseAdapter {
    		 private Context mContext;
    	     private List<SentenceRecite> srList;
    	        /**
    	         * 默认构造函数
    	         */
    	        public PASenResultListViewAdapter() {
    	        }
    	        /**
    	         * 自定义的构造函数
    	         * @param context
    	         * @param srList
    	         */
    	        public PASenResultListViewAdapter(Context context, List<SentenceRecite> srList) {
    	            super();
    	            this.mContext = context;
    	            this.srList = srList;
    	        }
    	        /**
    	         * List的大小
    	         */
    	        public int getCount() {
    	            return srList.size();
    	        }
    	        /**
    	         * 某一项的信息
    	         */
    	        public Object getItem(int position) {
    	            return srList.get(position);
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
    	                // A row is inflated only when no recycled view is offered; its three text
    	                // views are cached in a ViewHolder stored as the view's tag, so recycled
    	                // rows skip the lookups.
    	                convertView =LayoutInflater.from(mContext).inflate(R.layout.a_report_result_item,null);
    	                viewHolder.oneTxt = convertView.findViewById(R.id.oneTxt);
    	                viewHolder.twoTxt = convertView.findViewById(R.id.twoTxt);
    	                viewHolder.threeTxt = convertView.findViewById(R.id.threeTxt);
    	                convertView.setTag(viewHolder);
    	            } else {
    	                viewHolder = (ViewHolder) convertView.getTag();//该方法为配合该项视图的Holder.Holder缓存convertView一些子组件的引用
    	            }
 						viewHolder.oneTxt.setText(srList.get(position).getSS_SENTENCE());
						viewHolder.twoTxt.setText(srList.get(position).getQTYPE());
						// The score must be an integer string for parseInt; 60 or higher counts as
						// passed, so "60" shows 过关 and "59" shows 未过关.
						if(Integer.parseInt(srList.get(position).getSCORE())>=60){
							viewHolder.threeTxt.setText("过关");
						}else{
							viewHolder.threeTxt.setText("未过关");
						}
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
