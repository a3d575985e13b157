/*
 * Plays a passage sentence by sentence for part B of the pre-class step, while listing each
 * sentence with its translation. onCreate reads the passage index from the csinfo preferences and
 * requests the passage list. The handler then drives the flow: message 0x01 shows the title and
 * counter and requests the sentences, and message 2 installs the list adapter. Message 3 builds a
 * fresh MediaPlayer for the sentence at flagContent, and message 4 pauses it. The completion
 * listener advances flagContent and sends message 3 again until the last sentence ends. Play,
 * pause and replay are told apart only by the text of playStatePreTxt, and other screens get the
 * passage index through the stored flagListB value.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayContent;
import com.tortator.entity.EssayList;
import com.tortator.exit.ApplicationManager;
import com.tortator.mp3.HttpDownloadUtil;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @needs 课前闯关B部分短文原音类
 * 
 */
public class PBPassageAppreActivity extends BaseActivity {
	private TextView unitBTxt, preRateBTxt, preTitleBTxt, playStatePreTxt;
	private ImageButton backImageButton, apprPlayBIB, apprPreviousBIB,
			apprNextBIB;
	private ListView bApprLV;
	/**
	 * flagList is the index of the shown passage in elList and is kept in csinfo under flagListB.
	 * flagContent is the index of the sentence being played and highlighted. type holds the last
	 * step code parsed in the step-type callbacks.
	 */
	private int flagList = 0, flagContent = 0, type;
	/**
	 * Passages returned by getEssayList; the entry at flagList supplies the title, the id for the
	 * sentence request and the id sent by addRecord.
	 */
	private List<EssayList> elList;
	/**
	 * Sentences of the current passage, filled by getEssayContent; flagContent indexes into it for
	 * playback and highlighting.
	 */
	private List<EssayContent> ecList;
	/**
	 * userInfoPreferences supplies USERID; csInfoPre supplies BMID, BT_ID and the unit name, and
	 * stores the passage index and report flags.
	 */
	private SharedPreferences userInfoPreferences, csInfoPre;
	/**
	 * Rebuilt for each sentence in handler message 3, and released before each rebuild, by the
	 * completion listener and in onStop.
	 */
	private MediaPlayer player;
	private RelativeLayout statePreReLayout;

	private static final String TAG = "PathBPassageAppreActivity";

	// 播放原音点击事件
	OnClickListener OnClickRLListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only once sentences are loaded, because message 2 is what sets the adapter. The
			// label text is the play state: the play label starts the sentence at flagContent, the
			// pause label pauses, and the replay label, shown after the last sentence, restarts at
			// the first.
			if (bApprLV.getAdapter() == null) return;
			// Message 3 always builds a new player, so pressing play after a pause starts the
			// current sentence again from its beginning rather than resuming mid-sentence. The
			// list is redrawn so the highlight follows flagContent, and previous and next are
			// hidden while audio plays.
			if (playStatePreTxt.getText().toString().equals("听短文原音")) {
				sAdapter = (BaseAdapter) bApprLV.getAdapter();
				sAdapter.notifyDataSetChanged();
				apprPlayBIB.setBackgroundResource(R.drawable.pause);
				apprPreviousBIB.setVisibility(View.INVISIBLE);
				apprNextBIB.setVisibility(View.INVISIBLE);
				playStatePreTxt.setText("暂停");
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else if ("暂停".equals(playStatePreTxt.getText().toString().trim())) {
				// The pause request is posted from a worker thread, but the handler belongs to the
				// main thread, so message 4 and the pause itself run there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}).start();
				apprPlayBIB.setBackgroundResource(R.drawable.play);
				apprPreviousBIB.setVisibility(View.VISIBLE);
				apprNextBIB.setVisibility(View.VISIBLE);
				playStatePreTxt.setText("听短文原音");
			} else if (playStatePreTxt.getText().toString().equals("重新听短文原音")) {
				// Resetting to 0 before the redraw moves the highlight to the first row; with
				// three sentences, playback then runs through indices 0, 1 and 2 again.
				flagContent = 0;
				sAdapter = (BaseAdapter) bApprLV.getAdapter();
				sAdapter.notifyDataSetChanged();
				apprPlayBIB.setBackgroundResource(R.drawable.pause);
				apprPreviousBIB.setVisibility(View.INVISIBLE);
				apprNextBIB.setVisibility(View.INVISIBLE);
				playStatePreTxt.setText("暂停");
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
	};

	// 按钮点击事件
	private OnClickListener OnClickIBListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back and previous behave the same way. On the first passage they return to
			// PathCategoryActivity; otherwise they step flagList down, save it and open
			// PBEssayReadActivity. For example, flagList 2 becomes 1 before the screen changes.
			switch (v.getId()) {
			case R.id.backImageButton: // 返回
				if (flagList == 0) { // 回到类别
					startActivity(new Intent(PBPassageAppreActivity.this,
							PathCategoryActivity.class));
					finish();
				} else if (flagList > 0) { // 上一单元
					flagList--;
					csInfoPre.edit().putInt("flagListB", flagList).commit();
					startActivity(new Intent(PBPassageAppreActivity.this,
							PBEssayReadActivity.class));
					finish();
				}
				break;
			case R.id.apprPreviousBIB: // 上一个O(∩_∩)O~
				if (flagList == 0) {
					// 回到类别
					startActivity(new Intent(PBPassageAppreActivity.this,
							PathCategoryActivity.class));
					finish();
				} else if (flagList > 0) {
					flagList--;
					csInfoPre.edit().putInt("flagListB", flagList).commit();
					startActivity(new Intent(PBPassageAppreActivity.this,
							PBEssayReadActivity.class));
					finish();
				}
				break;
			case R.id.apprNextBIB: // 下一个的按钮
				// Next saves flagList unchanged, posts the completion record for that passage and
				// opens PBEssayReadActivity; it does nothing before elList has arrived.
				if (elList != null && flagList < elList.size()) {
					csInfoPre.edit().putInt("flagListB", flagList).commit();
					addRecord();
					startActivity(new Intent(PBPassageAppreActivity.this,
							PBEssayReadActivity.class));
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * flagList must be read from preferences before getEssayList runs, because the list reply
	 * indexes elList with it. That reply reaches the views only through handler messages on the
	 * main thread, which run after onCreate returns, so the views looked up below are set by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_passage_appre);
		// 添加Activity至堆栈
		ApplicationManager.getInstance().addActivity(this);
		// 获得用户配置文件
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// 获得BMID/BT_ID配置文件
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		unitBTxt = findViewById(R.id.unitBTxt);
		unitBTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-听短文原音");
		// Defaults to 0, the first passage, when no index was saved.
		flagList = csInfoPre.getInt("flagListB", 0);
		// 从服务器获取短文列表数据
		getEssayList();
		preRateBTxt = findViewById(R.id.preRateBTxt);
		preTitleBTxt = findViewById(R.id.preTitleBTxt);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		apprPreviousBIB = findViewById(R.id.apprPreviousBIB);
		apprPreviousBIB.setOnClickListener(OnClickIBListener);
		apprNextBIB = findViewById(R.id.apprNextBIB);
		apprNextBIB.setOnClickListener(OnClickIBListener);
		bApprLV = findViewById(R.id.bApprLV);
		statePreReLayout = findViewById(R.id.statePreReLayout);
		statePreReLayout.setOnClickListener(OnClickRLListener);
		apprPlayBIB = findViewById(R.id.apprPlayBIB);
		apprPlayBIB.setOnClickListener(OnClickRLListener);
		playStatePreTxt = findViewById(R.id.playStatePreTxt);
		// pb is built without a list; what the list shows comes from the adapter created in
		// handler message 2.
		pb=new PBApprListViewAdapter1();
	}

	// 播放器释放
	public void releasePlayer() {
		// Releases the player but keeps the reference and swallows any exception; killMediaPlayer
		// is the variant that also clears the field.
		if (player != null) {
			try {
				player.release();
			} catch (Exception e1) {
			}
		}
	}

	// 释放媒体方法
	private void killMediaPlayer() {
		// Clearing the field lets onStop and handler message 4 see that no player exists.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	HttpDownloadUtil httpDownloadUtil = new HttpDownloadUtil();

	/**
	 * Downloads the current sentence's audio and plays it from a fixed path on external storage,
	 * trying the download up to three times. A result of 0 counts as success; after three non-zero
	 * results it only logs. It needs player to exist and ecList to be loaded. It sets the same
	 * error and prepared listeners as handler message 3, so playback starts once preparation
	 * finishes.
	 */
	public void downloadAndPlay() {

		// 下载函数
		String filename = "a.mp3";
		int result = httpDownloadUtil.downFile(ecList.get(flagContent)
				.getPC_PRONOUNCE(), "english", filename);// 下载音频,

		// 播放音频
		if (result == 0) {
			try {
				player.setDataSource(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + "englisha.mp3");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 设置音频的监听器错误监听器
			player.setOnErrorListener(errorListener);
			player.setOnPreparedListener(preparedListener);
			player.prepareAsync();
		} else { // 如果没有下载成功，再试一次(最多3次)
			// Second attempt with the same arguments; the one in the next branch is the last.
			int result1 = httpDownloadUtil.downFile(ecList.get(flagContent)
					.getPC_PRONOUNCE(), "english", filename);
			if (result1 == 0) {
				try {
					player.setDataSource(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + "englisha.mp3");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 设置音频的监听器错误监听器
				player.setOnErrorListener(errorListener);
				player.setOnPreparedListener(preparedListener);
				player.prepareAsync();
			} else { // 如果还是没有加载成功，再下载一次(最多3次)
				int result2 = httpDownloadUtil.downFile(ecList.get(flagContent)
						.getPC_PRONOUNCE(), "english", filename);
				if (result2 == 0) {
					try {
						player.setDataSource(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + "englisha.mp3");
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 设置音频的监听器错误监听器
					player.setOnErrorListener(errorListener);
					player.setOnPreparedListener(preparedListener);
					player.prepareAsync();
				} else {
					LogUtil.e("T", "-----99----");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing handler makes the list and sentence callbacks skip their messages if they
		// arrive after destruction, since both test it for null before sending.
		handler=null;
		sAdapter=null;
	}

	// 加载完成播放事件
	private OnPreparedListener preparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// prepareAsync returns at once, and playback starts here when preparation completes,
			// on the player held in the field.
			player.start();// 开始播放
		}
	};

	// 媒体播放错误监听事件
	private OnErrorListener errorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Resets the player and returns false, which reports the error to the platform as not
			// handled.
			player.reset();
			return false;
		}
	};

	// 媒体播放完成后的处理事件
	private OnCompletionListener listener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Releases the finished player first; handler message 3 then builds a new one for the
			// next sentence. With four sentences, finishing indices 0 to 2 each starts the next
			// one, and finishing index 3 restores the controls and shows the replay label.
			stopMedia();
			if (flagContent < ecList.size() - 1) {
				flagContent++;
				sAdapter = (BaseAdapter) bApprLV.getAdapter();
				sAdapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				if (flagContent == ecList.size() - 1) { // 如果原文播放完毕了，则显示播放按钮和上一个/下一个按钮，提示重新听短文原音
					apprPlayBIB.setVisibility(View.VISIBLE);
					apprPlayBIB.setBackgroundResource(R.drawable.play);
					apprPreviousBIB.setVisibility(View.VISIBLE);
					apprNextBIB.setVisibility(View.VISIBLE);
					playStatePreTxt.setText("重新听短文原音");
				}
			}
		}
	};

	// 播放终止方法
	private void stopMedia() {
		// Releases the player but keeps the reference; the next message 3 replaces it with a new
		// player.
		if (player != null) {
			player.release();
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen ends playback outright rather than pausing it, and nulls the field so
		// later null checks see no player.
		if (player != null) {
			try {
				player.release();
				player = null;
			} catch (Exception e) {

			}
		}
		super.onStop();
	}

	// 设置菜单按钮
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// 获得短文列表的数据，返回一个list
	public void getEssayList() {
		// Starts the passage-list request behind a progress dialog. The callback parses a JSON
		// array into elList and, if the list is not empty, sends message 0x01 so the title,
		// counter and sentence request follow on the main thread.
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String json) {
				LogUtil.e(TAG, json);
				try {
					JSONArray jsonArray = new JSONArray(json);
					elList = JsonTool.JsonEssayList(jsonArray);
					// Emptiness is judged by the list's string form, so an empty reply sends
					// nothing and leaves the screen without title or sentences.
					if (!elList.toString().equals("[]")) {
						// 发送消息给UI去显示短文标题
						Message msg = new Message();
						msg.what = 0x01;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// 提示获取数据失败
					showToastShort(PBPassageAppreActivity.this, "获取数据失败");
					dismissProgressDialog();
				}
				// Also runs after a parse error, so the dialog is dismissed on both paths.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				// 提示获取数据失败
				showToastShort(PBPassageAppreActivity.this, "获取数据失败");
				dismissProgressDialog();
			}
		});
		// BMID and BT_ID come from csinfo and USERID from userinfo, each defaulting to an empty
		// string when absent.
		api.getEssayList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	// 获取短文内容列表
	public void getEssayContent() {
		// Called from handler message 0x01 after elList is set, because it reads the passage id at
		// flagList. A non-empty reply sends message 2, which installs the adapter.
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String json) {
				LogUtil.e(TAG, json);
				try {
					JSONArray jsonArray = new JSONArray(json);
					ecList = JsonTool.JsonContentList(jsonArray);
					if (!ecList.toString().equals("[]")) {
						// 显示短文详解列表
						Message msg = new Message();
						msg.what = 2;
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// 提示获取数据失败
					showToastShort(PBPassageAppreActivity.this, "获取数据失败");
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				// 提示获取数据失败
				showToastShort(PBPassageAppreActivity.this, "获取数据失败");
				dismissProgressDialog();
			}
		});
		api.getEssayContent(elList.get(flagList).getPSS_ID(),
				userInfoPreferences.getString("USERID", ""));
	}

	// 通过短文列表和内容列表来设置显示短文的标题，文章总数以及数据
	Handler handler = new Handler() {
		// Created with the activity on the main thread, so every message is handled there,
		// whatever thread sends it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With flagList 0 and five passages, the counter reads 1/5. The sentence request is
			// chained here so that it uses the list just received.
			case 0x01:
				// 显示短文列表标题
				preTitleBTxt.setText(elList.get(flagList).getPS_TITLE());
				// 显示当前短文序号和短文总数
				preRateBTxt.setText(Integer.toString(flagList + 1) + "/"
						+ Integer.toString(elList.size()));
				getEssayContent();
				break;
			case 2:
				// A new adapter over the current ecList; later redraws go through sAdapter
				// whenever flagContent changes.
				bApprLV.setAdapter(new PBApprListViewAdapter1(PBPassageAppreActivity.this, ecList));
				break;
			case 3:
				try {
					// Any previous player is released and cleared first, so that one player exists
					// at a time.
					killMediaPlayer();
					player = new MediaPlayer();// 初始化播放器
					player.reset();// 重置播放器
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放的格式
					// Rewrites one fixed URL prefix to another before use; a URL without that
					// prefix is passed through unchanged.
					String url = ecList
							.get(flagContent)
							.getPC_PRONOUNCE()
							.replace(
									"http://res.media.example:8080/file.php?t=enmedia&f=",
									"http://cache.media.example:8099/nasimage/enmedia/");
					player.setDataSource(url);
					// 设置音频的监听器错误监听器
					player.setOnErrorListener(errorListener);
					player.setOnPreparedListener(preparedListener);
					player.prepareAsync();// 准备播放
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					listener.onCompletion(player);
				} catch (SecurityException e) {
					e.printStackTrace();
					listener.onCompletion(player);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					listener.onCompletion(player);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onCompletion(player);
				}
				// A sentence whose source cannot be set or prepared is passed over at once, as one
				// that fails while playing is; the completion listener is set outside the try.
				player.setOnCompletionListener(listener);
				break;
			case 4:
				// Pauses only when audio is playing; with no player, or one that is not playing,
				// nothing happens.
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 获取操作类型:调用一次切换一次
	public void getStepOperType(int NOWSTEP, String OPERTYPE) {
		// Asks the server for the next step and opens the screen that matches the returned type
		// code. Code -1 offers a dialog that leads back to MainActivity, 4 reopens this screen,
		// and 5 and 6 share PBEssayReadActivity. A reply without type, or with a code outside -1
		// to 12, only dismisses the progress dialog.
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
						if (type == -1) {
							// 课前闯关完成
							new AlertDialog.Builder(
									PBPassageAppreActivity.this)
									.setTitle("提示")
									.setMessage("课前闯关部分结束了,是否回到首页?")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() { // 添加确定按钮
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) { // 确定按钮的响应事件
													startActivity(new Intent(
															PBPassageAppreActivity.this,
															MainActivity.class));
													finish();
												}

											}).setNegativeButton("取消", null)
									.show();
						} else if (type == 0) {
							// 音标阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPhoneticReadActivity.class));
							finish();
						} else if (type == 1) {
							// A部分单词跟读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBWordReadActivity.class));
							finish();
						} else if (type == 2) {
							// B部分短语阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPhraseReadActivity.class));
							finish();
						} else if (type == 3) {
							// C部分预习句型阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBSenReadActivity.class));
							finish();
						} else if (type == 4) {
							// B部分短文原音回放
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPassageAppreActivity.class));
							finish();
						} else if (type == 5 || type == 6) {
							// D部分短文阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBEssayReadActivity.class));
							finish();
						} else if (type == 7) {
							// A单词记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAWordReciteActivity.class));
							finish();
						} else if (type == 8) {
							// B短语记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAPhraseReciteActivity.class));
							finish();
						} else if (type == 9) {
							// C句型记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PASentenceReciteActivity.class));
							finish();
						} else if (type == 10) {
							// B部分短文原音回放
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAPassageAppreActivity.class));
							finish();
						} else if (type == 11) {
							// D人机对话
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAManMachineDialogActivity.class));
							finish();
						} else if (type == 12) {
							// D短文朗读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAEssayReciteActivity.class));
							finish();
						}
					}
				} catch (JSONException e) {
					// 提示解析异常
					showToastShort(PBPassageAppreActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				// 提示连接超时
				showToastShort(PBPassageAppreActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		// The current step and operation are sent along with the stored BMID, BT_ID and USERID.
		api.getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	// 获取操作类型:上一个
	public void getStepOperTypePREVIOUS(int NOWSTEP, String OPERTYPE) {
		// Sends the same request as getStepOperType, with two differences. Code -1 opens
		// PathListActivity without asking. Codes 1 to 3 first set flagReport and that part's
		// repeat flag to 1 and its position to 0, then open the screen.
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
						if (type == -1) {
							// 课前闯关完成
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PathListActivity.class));
							finish();
						} else if (type == 0) {
							// 音标阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPhoneticReadActivity.class));
							finish();
						} else if (type == 1) {
							// 单词跟读
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("PositionA", 0).commit();
							csInfoPre.edit().putInt("flagReportAAgain", 1).commit();
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBWordReadActivity.class));
							finish();
						} else if (type == 2) {
							// B部分短语阅读
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("PositionB", 0).commit();
							csInfoPre.edit().putInt("flagReportBAgain", 1).commit();
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPhraseReadActivity.class));
							finish();
						} else if (type == 3) {
							// C部分预习句型阅读
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("PositionC", 0).commit();
							csInfoPre.edit().putInt("flagReportCAgain", 1).commit();
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBSenReadActivity.class));
							finish();
						} else if (type == 4) {
							// B部分短文原音回放
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBPassageAppreActivity.class));
							finish();
						} else if (type == 5 || type == 6) {
							// D部分短文阅读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PBEssayReadActivity.class));
							finish();
						} else if (type == 7) {
							// A单词记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAWordReciteActivity.class));
							finish();
						} else if (type == 8) {
							// B短语记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAPhraseReciteActivity.class));
							finish();
						} else if (type == 9) {
							// C句型记忆
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PASentenceReciteActivity.class));
							finish();
						} else if (type == 10) {
							// B部分短文原音回放
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAPassageAppreActivity.class));
							finish();
						} else if (type == 11) {
							// D人机对话
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAManMachineDialogActivity.class));
							finish();
						} else if (type == 12) {
							// D短文朗读
							startActivity(new Intent(
									PBPassageAppreActivity.this,
									PAEssayReciteActivity.class));
							finish();
						}
					}
				} catch (JSONException e) {
					// 提示解析异常
					showToastShort(PBPassageAppreActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String error) {
				// 提示连接超时
				showToastShort(PBPassageAppreActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		api.getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	// 添加返回键返回列表或者上一条功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Mirrors the back button: on the first passage it returns to PathCategoryActivity;
			// otherwise it steps flagList down, saves it and opens PBEssayReadActivity. Repeated
			// key events are ignored.
			if (flagList == 0) {
				// 回到类别
				startActivity(new Intent(PBPassageAppreActivity.this,
						PathCategoryActivity.class));
				this.finish();
			} else if (flagList > 0) { // 上一单元
				flagList--;
				csInfoPre.edit().putInt("flagListB", flagList).commit();
				startActivity(new Intent(PBPassageAppreActivity.this,
						PBEssayReadActivity.class));
				this.finish();
			}
		}
		// Returns false for every key, including a back press that was acted on.
		return false;
	}

	// =============================调用接口=====================================
	/**
	 * 添加记录：参数依次为BMID、BT_ID、USERID、STEPID(4)、PSRG_ID、当前短文位置、空字符串、100、1~10的随机数
	 */
	public void addRecord(){
		// Reports the current passage as done, and the reply is only logged. The score argument is
		// fixed at 100 and the position is flagList, so elList must already hold an entry at
		// flagList.
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String json) {
				LogUtil.d("BEssayRead1", json);
				LogUtil.d("BEssayRead1", "onSuccess");
			}
			
			@Override
			public void onFailure(String error) {
				LogUtil.d("BEssayRead1", "onFailure");
			}
		});
		Random random = new Random();
		// nextInt(10) yields 0 to 9, so timeSpan ranges from 1 to 10.
		int timeSpan = random.nextInt(10) + 1;
		api.addRecord(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID",""),
				userInfoPreferences.getString("USERID", ""), 4, elList.get(flagList).getPSRG_ID(),flagList, "", 100, timeSpan);
	}
	
	private PBApprListViewAdapter1 pb ;
	/**
	 * Refers to whichever adapter the list currently has; redrawing through it repaints the
	 * highlight.
	 */
	private BaseAdapter sAdapter;
	/**
	 * Shared across rows and recomputed in every getView call, so it holds only the result for the
	 * row drawn last.
	 */
	private boolean highlight = false;// 界面高亮显示
	/**
	 * @needs 课前闯关B部分短文原音回放自定义Adapter
	 * 
	 */
	public class PBApprListViewAdapter1 extends BaseAdapter {
		private Context context;
		/**
		 * The adapter's own reference to the sentence list; message 2 passes it the activity's
		 * ecList object.
		 */
		private List<EssayContent> ecList;
		/**
		 * Leaves context and the list unset; getCount and getView need the two-argument
		 * constructor.
		 */
		public PBApprListViewAdapter1() {
			
		}
		public PBApprListViewAdapter1(Context context,
				List<EssayContent> ecList) {
			super();
			this.context = context;
			this.ecList = ecList;
		}

		@Override
		public int getCount() {
			return ecList.size();
		}

		@Override
		public Object getItem(int position) {
			return ecList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {// 重写listView的不可选中效果
			// Disabling every row makes the items neither clickable nor selectable, so the list
			// only displays sentences.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is not reused; the holder is
			// attached as a tag.
			ViewHolder viewHolder=new ViewHolder();
			View view=LayoutInflater.from(context).inflate(R.layout.gradview_item,null);
			viewHolder.relativeLayout=view.findViewById(R.id.relativeLayout);
			viewHolder.bsenTxt=view.findViewById(R.id.bsenTxt);
			viewHolder.chineseTxt=view.findViewById(R.id.chineseTxt);
			view.setTag(viewHolder);
			// A speaker given as the text null or as empty is left off. Otherwise the line reads
			// speaker, colon, then the sentence, each converted from HTML.
			if (!ecList.get(position).getPC_Speaker().equals("null")
					&& !ecList.get(position).getPC_Speaker().equals("")) {
				viewHolder.bsenTxt
						.setText(Html.fromHtml(ecList.get(position).getPC_Speaker())+ ":"+ Html.fromHtml(ecList.get(position).getPC_CONTENT()));
			} else {
				viewHolder.bsenTxt.setText(Html.fromHtml(ecList.get(position).getPC_CONTENT()));
			}
			viewHolder.chineseTxt.setText(Html.fromHtml(ecList.get(position).getPC_EXPLAIN()));;
			// Speakers A and C share one background and B and D another; any other value,
			// including an empty one, gets the third.
			if(ecList.get(position).getPC_Speaker().equals("A")||ecList.get(position).getPC_Speaker().equals("C")){
				viewHolder.relativeLayout.setBackgroundResource(R.drawable.a_selector);
			}else if(ecList.get(position).getPC_Speaker().equals("B")||ecList.get(position).getPC_Speaker().equals("D")){
				viewHolder.relativeLayout.setBackgroundResource(R.drawable.b_selector);
			}else{
				viewHolder.relativeLayout.setBackgroundResource(R.drawable.phonetic_selector);
			}
			// 当前播放的句子高亮显示
			if (flagContent == position) {
				highlight = true;
			} else {
				highlight = false;
			}
			if (highlight) {
				viewHolder.bsenTxt.setTextColor(getResources().getColor(
						R.color.qishi));
				viewHolder.chineseTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			} else {
				viewHolder.bsenTxt.setTextColor(getResources().getColor(
						R.color.black));
				viewHolder.chineseTxt.setTextColor(getResources().getColor(
						R.color.black));
			}
			return view;
		}
		/**
		 * Holds a row's text views and background layout, built anew for each row.
		 */
		public class ViewHolder{
			public TextView bsenTxt,chineseTxt;
			public RelativeLayout relativeLayout;
		}
		
	}
}
