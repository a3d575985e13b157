/*
 * Shared recording and scoring for the speaking screens. onCreate opens the two preference files
 * and builds the AIEngine instance and the AIRecorder on a single worker thread. initRecord wires
 * up the record area and the buttons that are hidden during recording. A tap on the area calls
 * record, which starts the recorder and a stop timer. The recorder callbacks start the engine,
 * feed it audio and stop it. The engine callback averages the word scores and hands them to
 * onScored. Helpers cover score display, sentence rows, playback, list replies, uploads and
 * navigation.
 */
package com.tortator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aispeech.AIEngine;
import com.aispeech.AIEngineHelper;
import com.aispeech.android.AIRecorder;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.dynamic.DynamicViewHorizontal;
import com.tortator.util.LogUtil;
import com.tortator.util.PredicateLayout;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟读和背诵界面的共同部分：创建语音评测引擎和录音机，点击录音区域录音并评分，显示每个单词的得分，
 * 上传每题成绩和学习记录。子类给出当前题目要评测的文本，并在 onScored 中处理评分结果。
 */
public abstract class SpeechScoreActivity extends BaseActivity {

	/**
	 * csinfo holds the current position (Unit, BMID, BT_ID and step flags), and userinfo holds
	 * USERID.
	 */
	protected SharedPreferences userInfoPreferences, csInfoPre;
	protected RelativeLayout stateReLayout; // 录音区域
	protected TextView reciteplayStateTxt; // 开始录音 / 请录音... / 请再测一次
	private MediaPlayer playerMusic; // 录音前的提示音
	private MediaPlayer player; // 播放原音

	// 以下是AISpeech的语音评测的变量定义
	private AIRecorder recorder;
	private long engine = 0; // AIEngine实例句柄，0表示没有
	/**
	 * A single thread keeps engine and recorder creation off the main thread.
	 */
	private ExecutorService workerThread = Executors.newFixedThreadPool(1);
	private String appKey = "YOUR_APP_KEY"; // 设置appKey
	private String secretKey = "YOUR_SECRET_KEY"; // 设置secretKey
	private String userId = "this-is-user-id"; // 设置用户标识
	/**
	 * Cleaned text read by onStarted; record sets it before starting the recorder.
	 */
	private String refText = "";
	/**
	 * Created once and reused for every recording, then cancelled in onDestroy.
	 */
	private Timer timer;
	private int[] navIds; // 播放、上一个、下一个：录音开始时隐藏，评分到了再显示

	/** 当前题目要评测的英文 */
	protected abstract String getRefText();

	/** 评分结果（主线程）：details 是每个单词的 char/score，score 是它们的平均分 */
	protected abstract void onScored(JSONArray details, int score);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		playerMusic = MediaPlayer.create(this, R.raw.music);
		// -------------------创建语音评测引擎和录音机---------------------
		workerThread.execute(new Runnable() {
			@Override
			public void run() {
				// The checks turn setup into a no-op when the engine or recorder already exists.
				if (engine == 0) {
					// The extracted provision file's path goes into the engine configuration.
					String provisionPath = AIEngineHelper.extractResourceOnce(getApplicationContext(), "aiengine.provision", false);
					String cfg = String.format("{\"appKey\": \"%s\", \"secretKey\": \"%s\",\"provision\": \"%s\", \"cloud\": {\"server\": \"http://s-edu.api.aispeech.com/api/v3.0/score\"}}",
							appKey, secretKey, provisionPath);
					engine = AIEngine.aiengine_new(cfg, getApplicationContext());
				}
				if (recorder == null) {
					recorder = new AIRecorder();
				}
			}
		});
	}

	/**
	 * 在 setContentView 之后调用：布局中的 stateReLayout 和 reciteplayStateTxt 成为录音区域，
	 * navIds 是播放、上一个、下一个按钮，录音到评分之间隐藏
	 */
	protected void initRecord(int... navIds) {
		this.navIds = navIds;
		stateReLayout = findViewById(R.id.stateReLayout);
		reciteplayStateTxt = findViewById(R.id.reciteplayStateTxt);
		stateReLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有提示为"开始录音"或"请再测一次"时才录音，录音中的点击无效
				String state = reciteplayStateTxt.getText().toString();
				if ("开始录音".equals(state) || "请再测一次".equals(state)) {
					record();
				}
			}
		});
	}

	/** 换题后录音区域回到"开始录音" */
	protected void resetRecord() {
		reciteplayStateTxt.setText("开始录音");
		stateReLayout.setEnabled(true);
	}

	public void record() {
		// If the worker thread has not yet created the engine or recorder, only the tone plays and
		// the area is left disabled.
		playerMusic.start();
		reciteplayStateTxt.setText("请录音...");
		stateReLayout.setEnabled(false);
		if (engine != 0 && recorder != null) {
			// 把中文标点换成英文标点并去掉引号
			refText = getRefText().replace("，", ",").replace("。", ".").replace("？", "?").replace("——", "-").replace("\"", "").trim();
			// Each recording gets its own file, named by the current time in milliseconds.
			String wavPath = AIEngineHelper.getFilesDir(getApplicationContext()).getPath() + "/record/" + System.currentTimeMillis() + ".wav";
			setNavVisibility(View.INVISIBLE);
			recorder.start(wavPath, recorderCallback);
			// 每个单词600毫秒，另加2秒后停止录音
			if (timer == null) {
				timer = new Timer();
			}
			// Example: "How are you" has 3 words, so recording stops after 3 × 600 + 2000 = 3800
			// ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer thread must not touch views, so it posts message 3 to
					// recordHandler.
					Message msg = new Message();
					msg.what = 3;
					recordHandler.sendMessage(msg);
				}
			}, refText.split("\\s+").length * 600 + 2000);
		}
	}

	Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// 录音时间到：停止录音，可以再测一次
				if (recorder != null) {
					recorder.stop();
				}
				// The score arrives separately through the engine callback; this only re-enables
				// recording.
				reciteplayStateTxt.setText("请再测一次");
				stateReLayout.setEnabled(true);
				break;
			}
		}
	};

	private void setNavVisibility(int visibility) {
		// navIds is set by initRecord, which must run first.
		for (int id : navIds) {
			findViewById(id).setVisibility(visibility);
		}
	}

	// 录音回调函数
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
		@Override
		public void onStarted() {
			byte[] id = new byte[64];
			// Cloud scoring of the whole sentence against refText, with wav audio at 16 kHz, mono,
			// 2 bytes per sample. record strips double quotes from refText before it goes into
			// this JSON string.
			String cfg = "{\"coreProvideType\": \"cloud\", "
					+ "\"app\": {\"userId\": \"" + userId + "\"}, "
					+ "\"audio\": {\"audioType\": \"wav\", "
					+ "\"channel\": 1, "
					+ "\"sampleBytes\": 2, "
					+ "\"sampleRate\": 16000}, "
					+ "\"request\": {\"coreType\": \"en.sent.score\", "
					+ "\"refText\":" + "\"" + refText + "\", "
					+ "\"rank\": 100}}";
			AIEngine.aiengine_start(engine, cfg, id, callback);
		}

		@Override
		public void onStopped() {
			// Stopping ends the audio input; the result comes later through callback.
			AIEngine.aiengine_stop(engine);
		}

		@Override
		public void onData(byte[] data, int size) {
			AIEngine.aiengine_feed(engine, data, size); // 将音频数据送engine
		}
	};

	// 引擎回调函数：result.details 每个单词的得分，平均分取整
	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
		@Override
		public int run(byte[] id, int type, byte[] data, int size) {
			// Only JSON messages are handled; every other type returns 0 untouched.
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				final String result = new String(data, 0, size).trim();
				try {
					// If result or details is missing, the catch only logs the reply, and onScored
					// is not called.
					final JSONArray details = new JSONObject(result).getJSONObject("result").getJSONArray("details");
					int sum = 0;
					for (int i = 0; i < details.length(); i++) {
						sum += details.getJSONObject(i).getInt("score");
					}
					// Example: word scores 90, 75 and 40 give 205 / 3 = 68 by integer division.
					final int score = sum / details.length();
					// Views and onScored are updated on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.e("TAG", result);
							setNavVisibility(View.VISIBLE);
							onScored(details, score);
						}
					});
				} catch (JSONException e) {
					LogUtil.e("TAG", result);
				}
			}
			return 0;
		}
	};

	/**
	 * 每个单词一个得分块：<60 liushi，<80 qishi，<90 bashiwu，其余 jiushiwu
	 */
	protected void showScores(PredicateLayout scoreLayout, JSONArray details) {
		scoreLayout.removeAllViews();
		scoreLayout.setVisibility(View.VISIBLE);
		try {
			for (int i = 0; i < details.length(); i++) {
				int score = details.getJSONObject(i).getInt("score");
				DynamicViewHorizontal viewHorizontal = new DynamicViewHorizontal(this);
				TextView contentHTXT = viewHorizontal.findViewById(R.id.contentHTXT);
				TextView scoreHTxt = viewHorizontal.findViewById(R.id.scoreHTxt);
				int color = score < 60 ? R.color.liushi : score < 80 ? R.color.qishi
						: score < 90 ? R.color.bashiwu : R.color.jiushiwu;
				contentHTXT.setTextColor(getResources().getColor(color));
				scoreHTxt.setTextColor(getResources().getColor(color));
				contentHTXT.setText(details.getJSONObject(i).getString("char") + "  ");
				scoreHTxt.setText(score + " ");
				viewHorizontal.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				scoreLayout.addView(viewHorizontal);
			}
		} catch (JSONException e) {
			// A malformed entry clears what was already drawn instead of leaving a partial row.
			showToastShort(this, "测试失败,请重新测试!");
			scoreLayout.removeAllViews();
		}
	}

	/** 列表接口的回复（主线程） */
	protected interface ListReceiver {
		void onList(JSONArray jsonArray) throws JSONException;
	}

	/**
	 * 列表接口的回调：关闭进度对话框，非空的列表交给 receiver；解析出错提示"异常"，连接失败提示"连接超时"
	 */
	protected CallBack listCallBack(final ListReceiver receiver) {
		return new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONArray jsonArray = new JSONArray(response);
					// An empty array is dropped: the dialog closes, but receiver is not called.
					if (!jsonArray.toString().equals("[]")) {
						receiver.onList(jsonArray);
					}
				} catch (JSONException e) {
					// Exceptions thrown inside onList also end here.
					showToastShort(SpeechScoreActivity.this, "异常");
				}
			}

			@Override
			public void onFailure(String message) {
				showToastShort(SpeechScoreActivity.this, "连接超时");
				dismissProgressDialog();
			}
		};
	}

	/**
	 * 句子列表的适配器：每句一行（getView 用 lineView），行不能点击
	 */
	protected abstract class LineAdapter extends BaseAdapter {
		private List<?> lines;

		protected LineAdapter(List<?> lines) {
			this.lines = lines;
		}

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public Object getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * 对话、短文的一句（man_item）：背景按说话人（A/C、B/D、其他），评过分的句子显示每个单词的得分，
	 * 当前句子高亮
	 */
	protected View lineView(String speaker, String content, String explain, JSONArray details,
			boolean current) {
		// Inflated fresh on every call without view reuse, so each redraw reflects the current
		// details and highlight.
		View view = LayoutInflater.from(this).inflate(R.layout.man_item, null);
		RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
		TextView englishTxt = view.findViewById(R.id.englishTxt);
		TextView chineseTxt = view.findViewById(R.id.chineseTxt);
		// The literal string "null" counts as no speaker, so no prefix is shown.
		if (speaker.equals("null") || speaker.equals("")) {
			englishTxt.setText(Html.fromHtml(content));
		} else {
			englishTxt.setText(Html.fromHtml(speaker + ":" + content));
		}
		chineseTxt.setText(Html.fromHtml(explain));
		if (details != null) {
			// Once a line is scored, the word score row replaces the plain English text.
			englishTxt.setVisibility(View.GONE);
			showScores(view.findViewById(R.id.scoreLayout), details);
		}
		if (speaker.equals("A") || speaker.equals("C")) {
			relativeLayout.setBackgroundResource(R.drawable.a);
		} else if (speaker.equals("B") || speaker.equals("D")) {
			relativeLayout.setBackgroundResource(R.drawable.b);
		} else {
			relativeLayout.setBackgroundResource(R.drawable.phonetic);
		}
		// The current line uses the qishi color; every other line is black.
		int color = getResources().getColor(current ? R.color.qishi : R.color.black);
		englishTxt.setTextColor(color);
		chineseTxt.setTextColor(color);
		return view;
	}

	/** 播放原音 */
	protected void play(String url) {
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			// reset lets one player load a new source each time, even during playback.
			player.reset();
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					onPlayed();
				}
			});
			// Preparation is asynchronous: start happens in onPrepared, and onPlayed fires on
			// completion.
			player.prepareAsync();
		} catch (IOException e) {
			showToastShort(this, "播放失败");
		} catch (IllegalArgumentException e) {
			showToastShort(this, "播放失败");
		} catch (IllegalStateException e) {
			showToastShort(this, "播放失败");
		}
	}

	/** 原音播放完毕，子类需要时覆盖 */
	protected void onPlayed() {
	}

	/** 上传的回复只记日志 */
	private CallBack logCallBack(final String tag) {
		return new CallBack() {
			@Override
			public void onSuccess(String response) {
				LogUtil.d(tag, response);
			}

			@Override
			public void onFailure(String message) {
				LogUtil.d(tag, "onFailure");
			}
		};
	}

	/** 上传一道题的成绩 */
	protected void addRecord(int RTYPE, String id, int itemIndex, int score) {
		// The final argument is a random number from 1 to 10.
		new Api(this, logCallBack("addRecord")).addRecord(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), RTYPE, id, itemIndex, "", score,
				new Random().nextInt(10) + 1);
	}

	/** 平均分（取整） */
	protected static int mean(int[] scores) {
		int sum = 0;
		for (int score : scores) {
			sum += score;
		}
		// Integer division truncates: {70, 85} gives 77.
		return sum / scores.length;
	}

	/** 一个步骤完成：完成率是60分及以上的题目所占百分比，得分是平均分 */
	protected void addStudyRecord(int RTYPE, int[] scores) {
		// Example: {90, 55, 60, 30} gives pass 2, completion 100 × 2 / 4 = 50 and mean 235 / 4 =
		// 58.
		int pass = 0;
		for (int score : scores) {
			if (score >= 60) {
				pass++;
			}
		}
		new Api(this, logCallBack("addStudyRecord")).addStudyRecord(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), RTYPE, 100 * pass / scores.length,
				mean(scores), new Random().nextInt(10) + 1);
	}

	/** 打开另一个界面并关闭本界面 */
	protected void goTo(Class<?> activity) {
		startActivity(new Intent(this, activity));
		// The current screen closes, so it does not stay on the back stack behind the new one.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling drops any pending stop message from a recording in progress.
			timer.cancel();
		}
		if (engine != 0) {
			AIEngine.aiengine_delete(engine); // 销毁AIEngine实例
			// Set to 0 so that record and the worker's guard see no engine afterwards.
			engine = 0;
		}
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (playerMusic != null) {
			// The prompt tone player from onCreate is released last.
			playerMusic.release();
		}
	}
}
