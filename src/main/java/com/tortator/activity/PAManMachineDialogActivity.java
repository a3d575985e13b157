/*
 * Loads the dialogue list and then each dialogue's lines, through two requests whose replies reach
 * handler as messages 1 and 2. Message 2 rebuilds the per-line arrays and the adapter. showLine
 * then either plays a program line, whose completion advances through onPlayed, or waits for a
 * recording, whose score onScored stores at flagContent. finishDialogue averages the user lines,
 * uploads the result, and either loads the next dialogue or ends the step.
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
import com.tortator.entity.EssayContentMAN;
import com.tortator.entity.EssayListMAN;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后闯关-人机对话：短文（csinfo 的 PSS_ID）的对话一句一句进行。A、C 的句子由程序播放，播完自动到下一句；
 * B、D 的句子由用户说，录音评分，说完按下一步。对话的得分是用户句子的平均分。
 * 最后一个对话之后进入短文背诵；返回按钮、上一步、返回键回到听短文原音。P 和 Z 不动，短文背诵接着读它们。
 */
public class PAManMachineDialogActivity extends SpeechScoreActivity {

	private TextView unitATxt, manTitleATxt, manRateATxt, manScoreATxt;
	private ListView manALV;
	private List<EssayListMAN> elList; // 短文的对话
	private List<EssayContentMAN> ecList; // 当前对话的句子
	private JSONArray[] details; // 每句的评测结果，没有评过为null
	private int[] lineScores; // 当前对话每句的得分
	private int[] scores; // 每个对话的得分
	private int flagList = 0, flagContent = 0; // 当前对话，当前句子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_man_machine_dialog);
		ApplicationManager.getInstance().addActivity(this);
		unitATxt = findViewById(R.id.unitATxt);
		unitATxt.setText(csInfoPre.getString("Unit", "") + "-课后闯关-人机对话");
		manTitleATxt = findViewById(R.id.manTitleATxt);
		manRateATxt = findViewById(R.id.manRateATxt);
		manScoreATxt = findViewById(R.id.manScoreATxt);
		manALV = findViewById(R.id.manALV);
		for (int id : new int[] { R.id.backImageButton, R.id.manPlayAIB, R.id.manPreviousAIB, R.id.manNextAIB }) {
			findViewById(id).setOnClickListener(OnClickIBListener);
		}
		initRecord(R.id.manPlayAIB, R.id.manPreviousAIB, R.id.manNextAIB);
		getEssayDialogue();
	}

	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImageButton:
			case R.id.manPreviousAIB:
				goTo(PAPassageAppreActivity.class);
				break;
			case R.id.manPlayAIB:
				play(ecList.get(flagContent).getPC_PRONOUNCE());
				break;
			case R.id.manNextAIB:
				if (flagContent < ecList.size() - 1) {
					flagContent++;
					showLine();
				} else {
					finishDialogue();
				}
				break;
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 对话列表到了：记下每个对话已有的得分，开始第一个对话
				scores = new int[elList.size()];
				for (int i = 0; i < scores.length; i++) {
					// SCORE arrives as a string and is parsed; a non-numeric value throws
					// NumberFormatException here.
					scores[i] = Integer.parseInt(elList.get(i).getSCORE());
				}
				showDialogue();
				break;
			case 2:
				// 当前对话的句子到了
				details = new JSONArray[ecList.size()];
				lineScores = new int[ecList.size()];
				for (int i = 0; i < lineScores.length; i++) {
					lineScores[i] = ecList.get(i).getSCORE();
				}
				// Each new dialogue starts at its first line.
				flagContent = 0;
				// A fresh adapter for each dialogue. getView reads details and flagContent when it
				// draws, so notifyDataSetChanged is enough to move the highlight or show new
				// scores.
				manALV.setAdapter(new LineAdapter(ecList) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						EssayContentMAN line = ecList.get(position);
						return lineView(line.getPC_Speaker(), line.getPC_CONTENT(), line.getPC_EXPLAIN(),
								details[position], position == flagContent);
					}
				});
				showLine();
				break;
			}
		}
	};

	// 用户说 B、D 的句子
	private boolean isUserLine(int position) {
		String speaker = ecList.get(position).getPC_Speaker();
		// Any other speaker, including A, C or none, is played by the program.
		return speaker.equals("B") || speaker.equals("D");
	}

	private void showDialogue() {
		manTitleATxt.setText(elList.get(flagList).getPS_TITLE());
		manRateATxt.setText((flagList + 1) + "/" + elList.size());
		getDialogueContent();
	}

	// 高亮当前句子：程序的句子播放，用户的句子等待录音
	private void showLine() {
		manScoreATxt.setText("");
		((BaseAdapter) manALV.getAdapter()).notifyDataSetChanged();
		if (isUserLine(flagContent)) {
			resetRecord();
		} else {
			reciteplayStateTxt.setText("请听");
			// Recording stays disabled while a program line plays; resetRecord turns it back on at
			// the next user line.
			stateReLayout.setEnabled(false);
			play(ecList.get(flagContent).getPC_PRONOUNCE());
		}
	}

	@Override
	protected void onPlayed() {
		// 程序的句子播完，自动到下一句
		if (!isUserLine(flagContent) && flagContent < ecList.size() - 1) {
			flagContent++;
			showLine();
		}
	}

	@Override
	protected String getRefText() {
		return ecList.get(flagContent).getPC_CONTENT_SEND();
	}

	@Override
	protected void onScored(JSONArray details, int score) {
		// this.details is the per-line field; the parameter of the same name shadows it.
		this.details[flagContent] = details;
		lineScores[flagContent] = score;
		manScoreATxt.setText("平均分:" + score);
		((BaseAdapter) manALV.getAdapter()).notifyDataSetChanged();
	}

	// 一个对话结束：上传用户句子的平均分，进入下一个对话；最后一个对话之后上传学习记录，进入短文背诵
	private void finishDialogue() {
		// Example: user lines scored 70 and 85 give (70 + 85) / 2 = 77, and program lines are
		// ignored. A dialogue with no B or D line scores 0.
		int sum = 0, n = 0;
		for (int i = 0; i < lineScores.length; i++) {
			if (isUserLine(i)) {
				sum += lineScores[i];
				n++;
			}
		}
		scores[flagList] = n == 0 ? 0 : sum / n;
		// 11 is passed as the step number for both the per-dialogue upload and the whole-step
		// upload.
		addRecord(11, elList.get(flagList).getPSD_ID(), flagList, scores[flagList]);
		if (flagList < elList.size() - 1) {
			flagList++;
			showDialogue();
		} else {
			addStudyRecord(11, scores);
			goTo(PAEssayReciteActivity.class);
		}
	}

	// 短文的对话列表
	public void getEssayDialogue() {
		showProgressDialog();
		new Api(this, listCallBack(new ListReceiver() {
			@Override
			public void onList(JSONArray jsonArray) throws JSONException {
				elList = JsonTool.JsonEssayListMAN(jsonArray);
				handler.sendEmptyMessage(1);
			}
		})).getEssayDialogue(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), csInfoPre.getString("PSS_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	// 当前对话的句子
	public void getDialogueContent() {
		// Needs elList to be loaded, so it runs only from showDialogue after message 1.
		showProgressDialog();
		new Api(this, listCallBack(new ListReceiver() {
			@Override
			public void onList(JSONArray jsonArray) throws JSONException {
				ecList = JsonTool.JsonEssayContentMAN(jsonArray);
				handler.sendEmptyMessage(2);
			}
		})).getDialogueContent(csInfoPre.getString("PSS_ID", ""),
				elList.get(flagList).getPSD_ID(), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Same target as the back and previous buttons; flagList progress is not kept.
			goTo(PAPassageAppreActivity.class);
		}
		return false;
	}
}
