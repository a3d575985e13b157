/*
 * Shows the phrase read-aloud report for the pre-class challenge. It fills the unit and period
 * headings from the "csinfo" preferences, asks Api for the user's phrase scores, and lists each
 * phrase with a colour-coded score, a play button and a redo button. The network callback parses
 * the JSON array into phList and posts message 1 to handler, which sets the adapter; handler is
 * nulled in onDestroy, and the callback checks for that. The next button and the back key both
 * replace this screen with PathCategoryActivity, while getStepOperType maps a server step type to
 * the activity that follows.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import com.tortator.entity.Phrase;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：词组跟读报告-课前闯关
 * 
 */
public class PBPhraseReadresultActivity extends BaseActivity{

	private static final String TAG = "PBPhraseReadresultActivity";
	//用户信息
	private SharedPreferences userInfoPreferences;
	//课时信息
	private SharedPreferences csInfoPre;
	//单元
	private TextView unitBeforeResTxt;
	//名称
	private TextView periodBeforeResTxt;

	//词组LISTVIEW
	private ListView phraseReLV;
	
	//测评步骤类型
	private int type;

	//下一步
	private Button nextPathBeforeBT;
	
	/**
	 * Written by the network callback, then handed to the adapter by handler; stays null when the
	 * server returns an empty array, because no message is sent then.
	 */
	private List<Phrase> phList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phrase_readresult);
		ApplicationManager.getInstance().addActivity(this); //activity管理
		
		//用户信息
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		//课时信息
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		// Missing keys read as empty strings, so the header can show just the fixed suffix.
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-词组跟读报告");
		
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		
		phraseReLV = findViewById(R.id.phraseReLV);
		
		// Only starts the request; the list is filled later through handler once the response
		// arrives.
		getPhraseList();
		
		nextPathBeforeBT = findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);
	}
	
	//词组LISTVIEW适配器
	public class PBPhraseInListViewAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<Phrase> phList;
		
		/**
		 * Leaves mContext and phList null; the two-argument constructor is the one used here.
		 */
		public PBPhraseInListViewAdapter() {
			super();
		}
		
		public PBPhraseInListViewAdapter(Context mContext, List<Phrase> phList) {
			super();
			this.mContext = mContext;
			this.phList = phList;
		}

		@Override
		public int getCount() {
			return phList.size();
		}

		@Override
		public Object getItem(int position) {
			return phList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when no recycled view is offered; the tag then caches the
			// looked-up views so later binds skip findViewById.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wordreadresult_item, null);
				viewHolder.contentTxt = convertView.findViewById(R.id.contentTxt);
				viewHolder.soloButton = convertView.findViewById(R.id.soloButton);
				viewHolder.recordButton = convertView.findViewById(R.id.recordButton);
				viewHolder.scoreTxt = convertView.findViewById(R.id.scoreTxt);
				viewHolder.againButton = convertView.findViewById(R.id.againButton);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.contentTxt.setText(phList.get(position).getPS_PHRASE());
			
			// SCORE is a string parsed for each band: below 60, 60–79, 80–89 and 90–100 pick four
			// colours, e.g. "85" fails the first two tests and gets bashiwu. A value over 100
			// matches no band, so a recycled row keeps its earlier colour, and a non-numeric score
			// throws NumberFormatException.
			if(Integer.parseInt(phList.get(position).getSCORE()) < 60){
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.liushi));
			}
			if(60 <= Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE()) < 80){
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.qishi));
			}
			if(80 <= Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE()) < 90){
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.bashiwu));
			}
			if(90 <= Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE()) <= 100){
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.jiushiwu));
			}
			
			viewHolder.scoreTxt.setText(phList.get(position).getSCORE() + " 分");
			
			// Copied into a final local so the click listener can use this row's audio source
			// after getView returns.
			final String pronounce = phList.get(position).getPS_PRONOUNCE();
			
			// Final copy of the row index for the redo listener, since position itself is not
			// captured.
			final int p = position;
			viewHolder.soloButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//播放音乐
					try {
						// reset returns the one shared player to idle so a new source can be set
						// even while another clip plays; prepareAsync returns at once and playback
						// starts in preparedListener.
						player.reset();
						player.setDataSource(pronounce);
						player.prepareAsync();
						player.setOnPreparedListener(preparedListener);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Registered on every tap; each call replaces the previous listener of that
					// kind.
					player.setOnErrorListener(errorListener);	
					player.setOnCompletionListener(listener);
				}
			});
			
			//重新跟读
			viewHolder.againButton.setOnClickListener(new View.OnClickListener() {
				
				// Stores the row index as PositionB, flagReport 3 and flagReportBAgain 2 in
				// "csinfo" with synchronous commits, then opens PBPhraseReadActivity and finishes
				// this report so it leaves the back stack.
				@Override
				public void onClick(View v) {
					//保存领单
					csInfoPre.edit().putInt("PositionB", p).commit();
					//保存调用接口判断
					csInfoPre.edit().putInt("flagReport", 3).commit();
					//重新跟读标识
					csInfoPre.edit().putInt("flagReportBAgain", 2).commit();
					
					Intent intent = new Intent();
					intent.setClass(PBPhraseReadresultActivity.this, PBPhraseReadActivity.class);
					startActivity(intent);
					PBPhraseReadresultActivity.this.finish();
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder{
			//词组
			public TextView contentTxt;
			//播放
			public ImageButton soloButton;
			//录音
			public ImageButton recordButton;
			//分数
			public TextView scoreTxt;
			//重新跟读
			public Button againButton;
		}
		
		//播放音乐组件
		private MediaPlayer player = new MediaPlayer();
		
		/**
		 * Runs once the asynchronous prepare completes, which is when start becomes valid.
		 */
		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		};
		
		/**
		 * Resets the player to idle after an error; returning false tells MediaPlayer the error
		 * was not handled, so it also calls the completion listener.
		 */
		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.reset();
				return false;
			}
		};
		/**
		 * Does nothing, so the player stays in its completed state until the next tap resets it.
		 */
		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

			}
		};
		
	}
	
	//得到词组列表
	public void getPhraseList(){
		
		// Shown before the request; each callback path dismisses it.
		showProgressDialog();
		
		Api resApi = new Api(PBPhraseReadresultActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				LogUtil.i(TAG, response.toString());
				try{
					JSONArray jsonArray = new JSONArray(response);
					// An empty array sends no message, so the list view keeps no adapter and stays
					// blank.
					if(!jsonArray.toString().equals("[]")){
						phList = JsonTool.jsonPhrase(jsonArray);
						
						Message msg = new Message();
						msg.what = 1;
						// handler is null after onDestroy, so a response that arrives after the
						// screen closed never touches its views.
						if(handler != null) handler.sendMessage(msg);
						
					}
				}catch(JSONException e){
					showToastShort(PBPhraseReadresultActivity.this, "异常");
					dismissProgressDialog();
				}
				
				// Runs after every successful response, including one that failed to parse.
				dismissProgressDialog();
				
			}
			
			@Override
			public void onFailure(String message) {
				showToastShort(PBPhraseReadresultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		
		// The list is keyed by BMID and BT_ID from "csinfo" and USERID from "userinfo"; any
		// missing key is sent as an empty string.
		resApi.getPhraseList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}
	
	/**
	 * Created during field initialisation, so it is tied to the main thread's looper and message 1
	 * is handled where views may be changed.
	 */
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 1:
	        	// Each load builds a fresh adapter, and with it a new MediaPlayer.
	        	phraseReLV.setAdapter(new PBPhraseInListViewAdapter(PBPhraseReadresultActivity.this, phList));
				break;
			}
	    }

	};
	
	//下一步
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Leaves the report for the challenge path screen and finishes this activity so back
			// does not return to it.
			intent.setClass(PBPhraseReadresultActivity.this, PathCategoryActivity.class);
			startActivity(intent);
			PBPhraseReadresultActivity.this.finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		// The adapter owns the MediaPlayer; it is released only when the list loaded and an
		// adapter was set.
		if (phraseReLV.getAdapter() != null) ((PBPhraseInListViewAdapter) phraseReLV.getAdapter()).player.release();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	//得到闯关步骤
	public void getStepOperType(int NOWSTEP, String OPERTYPE){
		// Sends NOWSTEP and OPERTYPE and routes on the returned "type": -1 asks whether to go to
		// MainActivity, and 0 to 12 each open an activity and finish this one, with 5 and 6
		// sharing PBEssayReadActivity. A missing "type" or any other value leaves the screen as it
		// is. For example, type 3 first stores flagReport 1, PositionC 0 and flagReportCAgain 1,
		// then opens PBSenReadActivity.
		showProgressDialog();
		
		Api resApi = new Api(PBPhraseReadresultActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try{
					JSONObject jsonObject = new JSONObject(response);
					
					if(jsonObject.has("type")){
						type = jsonObject.getInt("type");
						
						//课前闯关结束
						if(type == -1){
							// The dialog only navigates on confirm; cancel closes it and the
							// report stays open.
							new AlertDialog.Builder(PBPhraseReadresultActivity.this).setTitle("提示")
							.setMessage("课前闯关部分结束了，是否回到首页？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(PBPhraseReadresultActivity.this, MainActivity.class));
									PBPhraseReadresultActivity.this.finish();
								}
							}).setNegativeButton("取消", null).show();
						}else{
							if(type == 0){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBPhoneticReadActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 1){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBWordReadActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 2){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBPhraseReadActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 3){
								//保存存句子跟读调用接口标识
								csInfoPre.edit().putInt("flagReport", 1).commit();
								
								//进入句子跟读的时候,领单是0
								csInfoPre.edit().putInt("PositionC", 0).commit();
								
								//重新跟读标识
								csInfoPre.edit().putInt("flagReportCAgain", 1).commit();
								
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBSenReadActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 4){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBPassageAppreActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 5 || type == 6){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PBEssayReadActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 7){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PAWordReciteActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 8){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PAPhraseReciteActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 9){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PASentenceReciteActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 10){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PAPassageAppreActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 11){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PAManMachineDialogActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}else if(type == 12){
								startActivity(new Intent(PBPhraseReadresultActivity.this, PAEssayReciteActivity.class));
								PBPhraseReadresultActivity.this.finish();
							}
						}
						
					}
				}catch(JSONException e){
					showToastShort(PBPhraseReadresultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(String message) {
				showToastShort(PBPhraseReadresultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		// Uses the same stored BMID, BT_ID and USERID as the phrase list request, plus the
		// caller's step values.
		resApi.getStepOperType(csInfoPre.getString("BMID", ""), 
				csInfoPre.getString("BT_ID", ""), 
				userInfoPreferences.getString("USERID", ""),
				NOWSTEP, OPERTYPE);
	}
	
	//返回键直接回到闯关界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event, not on key repeats, and replaces the report with
		// PathCategoryActivity; every key returns false and is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    	startActivity(new Intent(PBPhraseReadresultActivity.this, PathCategoryActivity.class));
		    	PBPhraseReadresultActivity.this.finish();
			}
		return false;
	}
	
}
