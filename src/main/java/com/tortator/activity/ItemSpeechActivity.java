/*
 * Runs one speaking step over a list of items. A subclass fetches the list in getList, and its
 * parse feeds each entry to addItem. The list callback then posts to handler, which copies the
 * preloaded scores into scores and shows the current item. SpeechScoreActivity does the recording,
 * asking getRefText for the text and calling onScored, where the item's score is stored, drawn and
 * uploaded. flagContent drives all navigation. init must follow setContentView because it looks up
 * the views and starts the first load.
 */
package com.tortator.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tortator.client.CallBack;
import com.tortator.util.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 逐题跟读（课前）和背诵（课后）界面：显示当前题目，播放原音，录音评分并上传，上一题/下一题，
 * 最后一题之后上传学习记录并进入结果界面。返回按钮、返回键回到闯关步骤列表。
 * 跟读可以不管分数继续，并记住位置（PositionA/B/C）；从报告的"再读一遍"进来（flagReportXAgain为2）
 * 只读这一题，然后回到 flagReport 指定的界面：2 报告界面，3 结果界面。背诵不及格不能进入下一题。
 */
public abstract class ItemSpeechActivity extends SpeechScoreActivity {

	private TextView unitTxt, rateTxt, contentTxt, explainTxt, scoreTxt;
	private PredicateLayout scoreLayout;
	private List<String[]> items = new ArrayList<String[]>(); // 题目：编号，显示的英文，中文，评测文本，原音
	/**
	 * Preloaded scores from the list, kept index-for-index with items until handler copies them
	 * into scores.
	 */
	private List<Integer> itemScores = new ArrayList<Integer>();
	protected int[] scores; // 每题的得分
	protected int flagContent = 0; // 当前题目
	/**
	 * A value of 6 or more turns on the pass-mark check of the next button.
	 */
	private int RTYPE; // 步骤编号
	private Class<?> resultActivity;
	private String letter; // 记位置的跟读：A 单词，B 短语，C 句子；其他为null
	private Class<?> reportActivity;

	/** 加载题目列表：new Api(this, listCallBack()).xxx(...) */
	protected abstract void getList();

	/** 把列表的每一题交给 addItem */
	protected abstract void parse(JSONArray jsonArray) throws JSONException;

	/**
	 * setContentView 之后调用
	 *
	 * @param letter 记位置的跟读的字母（A/B/C），其他传 null
	 */
	protected void init(String title, int RTYPE, Class<?> resultActivity, String letter,
			Class<?> reportActivity) {
		this.RTYPE = RTYPE;
		this.resultActivity = resultActivity;
		this.letter = letter;
		this.reportActivity = reportActivity;
		unitTxt = findViewById(R.id.unitBTxt);
		unitTxt.setText(csInfoPre.getString("Unit", "") + title);
		rateTxt = findViewById(R.id.rateBTxt);
		contentTxt = findViewById(R.id.contentTxt);
		explainTxt = findViewById(R.id.explainTxt);
		scoreTxt = findViewById(R.id.scoreTxt);
		scoreLayout = findViewById(R.id.scoreLayout);
		for (int id : new int[] { R.id.backImageButton, R.id.playBIB, R.id.previousBIB, R.id.nextBIB }) {
			findViewById(id).setOnClickListener(OnClickIBListener);
		}
		initRecord(R.id.playBIB, R.id.previousBIB, R.id.nextBIB);
		if (letter != null) {
			// The saved index is used unchanged against the list that arrives later.
			flagContent = csInfoPre.getInt("Position" + letter, 0);
		}
		// listCallBack dismisses the dialog when the reply arrives.
		showProgressDialog();
		getList();
	}

	protected void addItem(String id, String content, String explain, String send, String sound,
			int score) {
		items.add(new String[] { id, content, explain, send, sound });
		itemScores.add(score);
	}

	protected CallBack listCallBack() {
		return listCallBack(new ListReceiver() {
			@Override
			public void onList(JSONArray jsonArray) throws JSONException {
				parse(jsonArray);
				// Display is deferred to handler until parse has filled items.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Rebuilt on every load, including after reload, and sized to the new list.
				// Example: items preloaded with 80, 0 and 55 give scores {80, 0, 55}.
				scores = new int[items.size()];
				for (int i = 0; i < scores.length; i++) {
					scores[i] = itemScores.get(i);
				}
				show();
				break;
			}
		}
	};

	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImageButton:
				goTo(PathCategoryActivity.class);
				break;
			case R.id.playBIB:
				play(items.get(flagContent)[4]);
				break;
			case R.id.previousBIB:
				// Going back from the first item leaves the step instead of wrapping around.
				if (flagContent == 0) {
					goTo(PathCategoryActivity.class);
				} else {
					flagContent--;
					show();
				}
				break;
			case R.id.nextBIB:
				// Example: on step 7 an item at 59 blocks moving on, while 60 advances. Steps
				// below 6 skip this check.
				if (RTYPE >= 6 && scores[flagContent] < 60) {
					// 课后背诵不及格不能进入下一题，课前跟读不管分数
					showToastShort(ItemSpeechActivity.this, "分数不及格,请重新测试");
				} else if (letter != null && csInfoPre.getInt("flagReport" + letter + "Again", 1) == 2) {
					// 再读一遍只读这一题，读完回到来的地方
					goTo(csInfoPre.getInt("flagReport", 1) == 2 ? reportActivity : resultActivity);
				} else if (flagContent < items.size() - 1) {
					flagContent++;
					show();
				} else {
					onLastItem();
				}
				break;
			}
		}
	};

	/** 最后一题之后：上传学习记录，进入结果界面 */
	protected void onLastItem() {
		// Subclasses may override this. The phonetic step does so to move to its next symbol.
		addStudyRecord(RTYPE, scores);
		goTo(resultActivity);
	}

	/** 换一组题目：清空列表，重新加载，从第一题开始 */
	protected void reload() {
		// Both lists are cleared together, so index i in items keeps matching itemScores.
		items.clear();
		itemScores.clear();
		flagContent = 0;
		showProgressDialog();
		getList();
	}

	@Override
	protected String getRefText() {
		return items.get(flagContent)[3];
	}

	@Override
	protected void onScored(JSONArray details, int score) {
		// Overwrites the preloaded or earlier score, so a retest replaces the previous result.
		scores[flagContent] = score;
		showScores(scoreLayout, details);
		scoreTxt.setText("平均分:" + score);
		addRecord(RTYPE, items.get(flagContent)[0], flagContent, score);
	}

	// 显示当前题目，跟读时记住学到的位置
	private void show() {
		if (letter != null) {
			// commit writes synchronously, so the position is stored before any goTo finishes the
			// screen.
			csInfoPre.edit().putInt("Position" + letter, flagContent).commit();
		}
		// Example: the second of ten items shows 2/10.
		rateTxt.setText((flagContent + 1) + "/" + items.size());
		contentTxt.setText(items.get(flagContent)[1]);
		explainTxt.setText(items.get(flagContent)[2]);
		scoreTxt.setText("");
		scoreLayout.removeAllViews();
		// Returns the record area to "开始录音" for the new item.
		resetRecord();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goTo(PathCategoryActivity.class);
		}
		return false;
	}
}
