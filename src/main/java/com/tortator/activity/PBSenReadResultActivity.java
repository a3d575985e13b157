/*
 * Shows a report of a user's sentence read-along scores. On creation it reads course and user ids
 * from the "csinfo" and "userinfo" preferences and requests the scored sentences through Api. It
 * parses them with JsonTool and passes them through a Handler to the main thread, where an inner
 * adapter fills the list. Each row shows a colour-coded score, plays the sentence's pronunciation
 * through the adapter's single MediaPlayer, and offers a redo that stores the row's position
 * before opening the reading screen. getStepOperType maps a server-sent type code to the next
 * exercise screen, and onDestroy clears the handler and releases the player.
 */
package com.tortator.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.Sentence;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 句子跟读报告
 */
public class PBSenReadResultActivity extends BaseActivity {
	private static final String TAG = "PBSenReadResultActivity";
	/** 登陆信息 */
	private SharedPreferences userInfoPreferences;
	/** 课程信息 */
	private SharedPreferences csInfoPre;
	/** 单元标题 */
	private TextView unitBeforeResTxt;
	/** 课时标题 */
	private TextView periodBeforeResTxt;
	/** 句子列表 */
	private ListView sentenceReLV;
	/** 下一步 */
	private Button nextPathBeforeBT;
	/** 句子列表 */
	private List<Sentence> seList;

	/**
	 * Last step code received in getStepOperType; it is written only there, and -1 through 12 each
	 * lead somewhere.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_sen_read_result);

		ApplicationManager.getInstance().addActivity(this);
		userInfoPreferences = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		csInfoPre = this.getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		unitBeforeResTxt = this.findViewById(R.id.unitBeforeResTxt);
		// An empty or missing "Unit" value leaves only the fixed suffix as the title.
		unitBeforeResTxt
				.setText(csInfoPre.getString("Unit", "") + "-课前闯关-句子跟读报告");
		periodBeforeResTxt = this
				.findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));

		sentenceReLV = this.findViewById(R.id.sentenceReLV);
		// The list view is looked up before the request starts so the handler has a target when
		// the response arrives.
		getSentenceReadList();

		nextPathBeforeBT = this.findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);

	}

	/**
	 * 下一步
	 */
	private OnClickListener OnClickBTListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing after the start keeps this report off the back stack.
			PBSenReadResultActivity.this.startActivity(new Intent(
					PBSenReadResultActivity.this, PathCategoryActivity.class));
			finish();
		}

	};

	/**
	 * 获得句子列表
	 */
	public void getSentenceReadList() {
		// Every path through both callbacks below dismisses this dialog.
		super.showProgressDialog();
		// 从服务器获取数据
		new Api(PBSenReadResultActivity.this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				LogUtil.i(TAG, response.toString());
				try {
					// A response that is not a JSON array throws JSONException and ends in the
					// "异常" toast.
					JSONArray jsonArray = new JSONArray(response);
					// An empty array leaves seList unchanged and sends no message, so no adapter
					// is set and the list stays as it was; the progress dialog below is still
					// dismissed.
					if (!jsonArray.toString().equals("[]")) {
						// 获得句子列表
						seList = JsonTool.jsonSentence(jsonArray);
						// Only a non-empty array reaches here, so an empty result leaves the list
						// without an adapter.
						Message msg = new Message();
						msg.what = 1;
						// onDestroy sets handler to null, so a response that arrives after the
						// activity is destroyed is dropped here.
						if (handler != null) handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					showToastShort(PBSenReadResultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				// Every failure shows the same timeout toast; the message argument is not shown to
				// the user.
				showToastShort(PBSenReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}

		}).getSentenceReadList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * 处理消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A new adapter, and with it a new MediaPlayer, is created for each message, holding
			// the seList reference as it stands at that moment.
			case 1:
				// 装载句子列表
				// 将句子列表给ListView
				sentenceReLV.setAdapter(new PBSenInListViewAdapter(PBSenReadResultActivity.this, seList));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler stops later network callbacks from posting to a destroyed activity.
		handler = null;
		// The adapter exists only if a non-empty list arrived, so the player is released only in
		// that case.
		if (sentenceReLV.getAdapter() != null) ((PBSenInListViewAdapter) sentenceReLV.getAdapter()).player.release();
	}

	public class PBSenInListViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<Sentence> seList;
		/**
		 * A single player serves every row, so tapping another row's play button stops and
		 * replaces the current sound.
		 */
		private MediaPlayer player = new MediaPlayer();// 音频对象

		/**
		 * This constructor leaves mContext and seList null, so getCount and getView would throw if
		 * an adapter built this way were attached.
		 */
		public PBSenInListViewAdapter() {

		}

		public PBSenInListViewAdapter(Context mContext, List<Sentence> seList) {
			this.mContext = mContext;
			this.seList = seList;
		}

		@Override
		public int getCount() {
			return seList.size();
		}

		@Override
		public Object getItem(int position) {
			return seList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag, which saves repeating the
			// findViewById lookups for each row.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wordreadresult_item, null);
				viewHolder.contentTxt = convertView
						.findViewById(R.id.contentTxt);
				viewHolder.soloButton = convertView
						.findViewById(R.id.soloButton);
				viewHolder.recordButton = convertView
						.findViewById(R.id.recordButton);
				viewHolder.scoreTxt = convertView
						.findViewById(R.id.scoreTxt);
				viewHolder.againButton = convertView
						.findViewById(R.id.againButton);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 句子
			viewHolder.contentTxt
					.setText(seList.get(position).getSS_SENTENCE());
			// 设置得分颜色变化
			if (Integer.parseInt(seList.get(position).getSCORE()) < 60) {
				// SCORE is parsed as an int, and a non-numeric string throws
				// NumberFormatException. The bands are below 60, 60 to 79, 80 to 89, and 90 to
				// 100; for example "85" fails the first two checks and gets bashiwu. A score above
				// 100 sets no colour, so a recycled row keeps whatever colour it had before.
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.liushi));
			}
			if (60 <= Integer.parseInt(seList.get(position).getSCORE())
					&& 80 > Integer.parseInt(seList.get(position).getSCORE())) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			}
			if (80 <= Integer.parseInt(seList.get(position).getSCORE())
					&& 90 > Integer.parseInt(seList.get(position).getSCORE())) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.bashiwu));
			}
			if (90 <= Integer.parseInt(seList.get(position).getSCORE())
					&& 100 >= Integer.parseInt(seList.get(position).getSCORE())) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}
			// 得分
			viewHolder.scoreTxt.setText(seList.get(position).getSCORE() + " 分");

			// Captured as final so that the row's click listener plays this row's audio, not
			// whichever row the view shows later.
			final String pronounce = seList.get(position).getSS_PRONOUNCE();

			// 播放发音
			viewHolder.soloButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						// reset returns the player to the idle state from any state, which
						// setDataSource requires, and stops any sound that is playing.
						player.reset();
						player.setDataSource(pronounce);
						// Preparation is asynchronous; playback begins only when preparedListener
						// fires.
						player.prepareAsync();
						player.setOnPreparedListener(preparedListener);
					} catch (IllegalArgumentException e) {
						// Setup errors are only printed; the error and completion listeners below
						// are attached even then.
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.setOnErrorListener(errorListener);
					player.setOnCompletionListener(listener);
				}
			});

			// The position is copied so the redo listener stores the row it was created for.
			final int itemPosition = position;

			// 再做一遍
			viewHolder.againButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The row position and two flag values are saved to "csinfo", with three
					// separate commits, before the reading screen is started.
					csInfoPre.edit().putInt("PositionC", itemPosition)
							.commit();
					csInfoPre.edit().putInt("flagReport", 3).commit();
					csInfoPre.edit().putInt("flagReportCAgain", 2).commit();
					Intent intent = new Intent();
					intent.setClass(PBSenReadResultActivity.this,
							PBSenReadActivity.class);
					PBSenReadResultActivity.this.startActivity(intent);
					finish();
				}
			});

			return convertView;
		}

		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts the shared player field, which is the same object that was prepared.
				player.start();
			}
		};

		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			// 发生错误时重置播放器
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Returning false tells MediaPlayer the error was not handled, so it then calls
				// the completion listener, which here does nothing.
				player.reset();
				return false;
			}

		};
		/**
		 * 音频播放完
		 */
		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		};

		/**
		 * Holds the row's child views so a recycled row can be rebound without new lookups.
		 */
		public class ViewHolder {

			public TextView contentTxt;
			public ImageButton soloButton;
			public ImageButton recordButton;
			public TextView scoreTxt;
			public Button againButton;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获得下一步的操作<br>
	 * 根据type的值，调到不同的界面 <br>
	 * @param NOWSTEP 当前进行的操作
	 * @param OPERTYPE 操作类型
	 */
	public void getStepOperType(int NOWSTEP, String OPERTYPE) {
		// Sends the current step and operation type together with the stored course and user ids;
		// the reply decides the next screen.
		super.showProgressDialog();

		// 去服务器获取数据
		new Api(PBSenReadResultActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				LogUtil.e(TAG, response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply without a "type" key changes nothing apart from dismissing the
					// dialog.
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
						// Code -1 asks for confirmation first; "取消" closes the dialog and leaves
						// this activity open.
						if (type == -1) {
							new AlertDialog.Builder(
									PBSenReadResultActivity.this)
									.setTitle("提示")
									.setMessage("课前闯关部分结束了，是否回到首页？")
									.setPositiveButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(PBSenReadResultActivity.this,MainActivity.class));
													finish();
												}
											})
									.setNegativeButton("取消", null).show();
						} else if (type == 0) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBPhoneticReadActivity.class));
							finish();
						} else if (type == 1) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBWordReadActivity.class));
							finish();
						} else if (type == 2) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBPhraseReadActivity.class));
							finish();
						} else if (type == 3) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBSenReadActivity.class));
							finish();
						} else if (type == 4) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBPassageAppreActivity.class));
							finish();
						} else if (type == 5 || type == 6) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PBEssayReadActivity.class));
							finish();
						} else if (type == 7) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PAWordReciteActivity.class));
							finish();
						} else if (type == 8) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PAPhraseReciteActivity.class));
							finish();
						} else if (type == 9) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PASentenceReciteActivity.class));
							finish();
						} else if (type == 10) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PAPassageAppreActivity.class));
							finish();
						} else if (type == 11) {
							startActivity(new Intent(
									PBSenReadResultActivity.this,
									PAManMachineDialogActivity.class));
							finish();
						} else if (type == 12) {
							startActivity(new Intent(PBSenReadResultActivity.this, PAEssayReciteActivity.class));
							finish();
						}
					}
					

				} catch (JSONException e) {
					showToastShort(PBSenReadResultActivity.this, "异常");
					dismissProgressDialog();
				}

				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PBSenReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}

		}).getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
	}

	/**
	 * 监听Back键按下事件<br>
	 * 回到课程路径
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press goes to the path screen; repeats and other keys are ignored,
		// and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.startActivity(new Intent(this, PathCategoryActivity.class));
			finish();
		}
		return false;
	}
}
