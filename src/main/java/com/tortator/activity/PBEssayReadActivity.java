/*
 * Reads one essay per visit. onCreate takes the essay index from flagListB and loads the essay
 * list, seeding essayScores from its SCORE values. It then loads the chosen essay's sentences, and
 * their arrival on handler builds the highlighted sentence list. onScored updates the sentence,
 * recomputes the essay's mean and uploads both. Moving past the last sentence either saves the
 * next index in flagListB and returns to the listening screen, or resets flagListB and finishes
 * the step.
 */
package com.tortator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.entity.EssayContentRead;
import com.tortator.entity.EssayList;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课前闯关-短文跟读：读 flagListB 指定的短文，逐句录音评分，短文的得分是各句的平均分。
 * 读完的不是最后一篇：回到听短文原音听下一篇；读完最后一篇：上传学习记录，进入结果界面。
 * 返回按钮、上一个和返回键回到听短文原音，flagListB 不变。
 */
public class PBEssayReadActivity extends SpeechScoreActivity {

	private TextView preTitleBTxt, rateBTxt, scoreTxt;
	private ListView readBLV;
	private List<EssayList> elList; // 短文列表
	private List<EssayContentRead> ecList; // 当前短文的句子
	private JSONArray[] lineDetails; // 每句的评分结果，没评过为null
	private int[] lineScores, essayScores; // 每句的得分，每篇短文的得分
	private int flagList = 0, flagContent = 0; // 当前短文，当前句子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_essay_read);
		ApplicationManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.unitBTxt)).setText(csInfoPre.getString("Unit", "") + "-课前闯关-短文跟读");
		preTitleBTxt = findViewById(R.id.preTitleBTxt);
		rateBTxt = findViewById(R.id.rateBTxt);
		scoreTxt = findViewById(R.id.scoreTxt);
		readBLV = findViewById(R.id.readBLV);
		for (int id : new int[] { R.id.backImageButton, R.id.playBIB, R.id.previousBIB, R.id.nextBIB }) {
			findViewById(id).setOnClickListener(OnClickIBListener);
		}
		initRecord(R.id.playBIB, R.id.previousBIB, R.id.nextBIB);
		// The index comes from preferences because this screen is started anew for each essay
		// after the listening screen.
		flagList = csInfoPre.getInt("flagListB", 0);
		getEssayReadList();
	}

	// 短文列表，然后加载当前短文的句子
	public void getEssayReadList() {
		showProgressDialog();
		new Api(this, listCallBack(new ListReceiver() {
			@Override
			public void onList(JSONArray jsonArray) throws JSONException {
				elList = JsonTool.JsonEssayList(jsonArray);
				// 没有读的短文按列表中的分数计
				essayScores = new int[elList.size()];
				for (int i = 0; i < essayScores.length; i++) {
					essayScores[i] = Integer.parseInt(elList.get(i).getSCORE());
				}
				// Chained here so the sentence request sees elList already set.
				getEssayContentRead();
			}
		})).getEssayReadList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	public void getEssayContentRead() {
		showProgressDialog();
		new Api(this, listCallBack(new ListReceiver() {
			@Override
			public void onList(JSONArray jsonArray) throws JSONException {
				ecList = JsonTool.JsonContentListRead(jsonArray);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		})).getEssayContentRead(elList.get(flagList).getPSS_ID(), csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				lineDetails = new JSONArray[ecList.size()];
				lineScores = new int[ecList.size()];
				for (int i = 0; i < lineScores.length; i++) {
					// Sentences keep their preloaded scores until they are recorded again, so
					// unread ones still count in the essay mean.
					lineScores[i] = Integer.parseInt(ecList.get(i).getSCORE());
				}
				preTitleBTxt.setText(elList.get(flagList).getPS_TITLE());
				rateBTxt.setText((flagList + 1) + "/" + elList.size());
				// getView reads lineDetails and flagContent when it draws, so notifyDataSetChanged
				// updates the highlight and scores.
				readBLV.setAdapter(new LineAdapter(ecList) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						EssayContentRead line = ecList.get(position);
						return lineView(line.getPC_Speaker(), line.getPC_CONTENT(), line.getPC_EXPLAIN(),
								lineDetails[position], position == flagContent);
					}
				});
				resetRecord();
				break;
			}
		}
	};

	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImageButton:
			case R.id.previousBIB:
				goTo(PBPassageAppreActivity.class);
				break;
			case R.id.playBIB:
				play(ecList.get(flagContent).getPC_PRONOUNCE());
				break;
			case R.id.nextBIB:
				if (flagContent < ecList.size() - 1) {
					// 下一句
					flagContent++;
					// The old score is cleared, and the redraw moves the highlight to the new
					// sentence.
					scoreTxt.setText("");
					((BaseAdapter) readBLV.getAdapter()).notifyDataSetChanged();
					resetRecord();
				} else if (flagList < elList.size() - 1) {
					// 回去听下一篇
					csInfoPre.edit().putInt("flagListB", flagList + 1).commit();
					goTo(PBPassageAppreActivity.class);
				} else {
					// Reset to 0 so the next visit to the step starts from the first essay.
					csInfoPre.edit().putInt("flagListB", 0).commit();
					// Example: essays scored 75 and 50 upload a completion of 50, since one of two
					// is at 60 or above, and a mean of 62.
					addStudyRecord(5, essayScores);
					goTo(PBEssayReadResultActivity.class);
				}
				break;
			}
		}
	};

	@Override
	protected String getRefText() {
		return ecList.get(flagContent).getPC_CONTENT_SEND();
	}

	// 上传这一句和这篇短文的得分
	@Override
	protected void onScored(JSONArray details, int score) {
		lineDetails[flagContent] = details;
		lineScores[flagContent] = score;
		scoreTxt.setText("平均分:" + score);
		((BaseAdapter) readBLV.getAdapter()).notifyDataSetChanged();
		addRecord(5, ecList.get(flagContent).getPSC_ID(), flagContent, score);
		// Example: sentences at 80, 60 and an unread 0 make the essay (80 + 60 + 0) / 3 = 46.
		essayScores[flagList] = mean(lineScores);
		// The essay's running score is uploaded after every recording, not only when the essay
		// ends.
		addRecord(5, elList.get(flagList).getPSRG_ID(), flagList, essayScores[flagList]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goTo(PBPassageAppreActivity.class);
		}
		return false;
	}
}
