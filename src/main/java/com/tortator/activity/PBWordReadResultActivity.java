/*
 * Shows the word read-along report for the unit, period and user stored in shared preferences,
 * with each word, its colour-coded score, a pronunciation button and a button to read that word
 * again. onCreate fills the titles and calls getWordList. Its Api callback parses the reply into
 * wdList and posts message 1, and the handler then attaches the adapter on the main thread. The
 * next button and the back key both open PathCategoryActivity and close this screen.
 * getStepOperType asks the server for the next step and opens the matching activity, writing reset
 * values into csinfo for some steps.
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
import com.tortator.entity.Word;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PBWordReadResultActivity extends BaseActivity {

	private static final String TAG = "PBWordReadResultActivity";
	private TextView unitBeforeResTxt;// 单元
	private TextView periodBeforeResTxt;// 课件
	private ListView wordReLV;// 列表显示
	private Button nextPathBeforeBT;// 下一步

	/**
	 * userinfo supplies USERID; csinfo supplies Unit, Period, BMID and BT_ID, and also receives
	 * the position and flag values that this screen writes.
	 */
	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;

	/**
	 * Stays null until the word-list request succeeds; the handler reads it when message 1
	 * arrives.
	 */
	private List<Word> wdList;// 单词列表

	/**
	 * Holds the step code from the last getStepOperType reply; -1 ends the pre-class part, and
	 * codes 0 to 12 each pick a screen.
	 */
	private int type;// 当前的步骤下一步的步骤

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_word_read_result);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", Context.MODE_PRIVATE);

		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		// A missing Unit key gives an empty prefix, so the title starts with the dash.
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-单词跟读报告");
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		wordReLV = findViewById(R.id.wordReLV);
		// wordReLV must be assigned before this call, because the handler uses it to show the
		// result.
		getWordList();
		nextPathBeforeBT = findViewById(R.id.nextPathBeforeBT);
		nextPathBeforeBT.setOnClickListener(OnClickBTListener);
	}

	/**
	 * Does the same thing as the back key in onKeyDown.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(PBWordReadResultActivity.this,
					PathCategoryActivity.class));
			finish();
		}
	};

	// 获取单词列表数据
	public void getWordList() {
		// The dialog is dismissed on every callback path, including failure and parse errors.
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String returnMsg) {
				LogUtil.i(TAG, returnMsg.toString());
				try {
					// The reply must be a JSON array; an object or malformed text throws
					// JSONException and shows the error toast instead.
					JSONArray jsonArray = new JSONArray(returnMsg);
					wdList = JsonTool.JsonWord(jsonArray);
					// An empty list prints as "[]", so no message is sent and the list view stays
					// without an adapter.
					if (!wdList.toString().equals("[]")) {
						Message msg = new Message();
						msg.what = 1;
						// onDestroy sets handler to null, so a reply that arrives after the screen
						// is destroyed is dropped instead of touching released views.
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PBWordReadResultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String errorMsg) {
				showToastShort(PBWordReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).wordGetWordList(
				csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * A field initializer runs while the activity is constructed on the main thread, so this
	 * Handler is bound to the main looper, and setAdapter runs there whatever thread the callback
	 * used.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 显示数据
				// Each message builds a new adapter with its own MediaPlayer; onDestroy releases
				// only the one that is currently attached.
				wordReLV.setAdapter(new PBWordListViewAdapter1(PBWordReadResultActivity.this, wdList));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows one row per Word, and all rows share one MediaPlayer, so tapping a second
	 * pronunciation resets the first before it plays.
	 */
	public class PBWordListViewAdapter1 extends BaseAdapter {
		private Context mContext;
		private List<Word> wdList;

		private MediaPlayer player = new MediaPlayer();

		/**
		 * Leaves mContext and wdList null, so only the two-argument constructor gives a usable
		 * adapter.
		 */
		public PBWordListViewAdapter1() {
		}

		public PBWordListViewAdapter1(Context context, List<Word> wordList) {
			this.mContext = context;
			this.wdList = wordList;
		}

		@Override
		public int getCount() {
			return wdList.size();
		}

		@Override
		public Object getItem(int position) {
			return wdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The first inflation caches the row's views in a ViewHolder stored as the tag;
			// recycled rows reuse it instead of calling findViewById again.
			final ViewHolder viewHolder;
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

			viewHolder.contentTxt.setText(wdList.get(position).getWS_WORD());
			// Score bands: below 60, 60 to 79, 80 to 89, and 90 to 100 each set their own colour;
			// for example, 85 passes only the third test. A score above 100 matches no band, so
			// the row keeps its previous colour.
			if (wdList.get(position).getSCORE() < 60) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.liushi));
			}
			if (60 <= wdList.get(position).getSCORE()
					&& wdList.get(position).getSCORE() < 80) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			}
			if (80 <= wdList.get(position).getSCORE()
					&& wdList.get(position).getSCORE() < 90) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.bashiwu));
			}
			if (90 <= wdList.get(position).getSCORE()
					&& wdList.get(position).getSCORE() <= 100) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}
			viewHolder.scoreTxt.setText(wdList.get(position).getSCORE() + " 分");

			// Copied into finals so the click listeners can capture them; the listeners are set
			// again on every getView, so a recycled row always acts on its current item.
			final String pronounce = wdList.get(position).getWS_PRONOUNCE();
			final int p = position;
			viewHolder.soloButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// reset returns the player to the idle state so that setDataSource is
						// accepted even while an earlier clip is still playing or prepared.
						player.reset();
						player.setDataSource(pronounce);
						// Preparation runs in the background; the prepared listener starts
						// playback once the source is ready.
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
					// These listeners are set even when setDataSource threw, since they belong to
					// the shared player and not to a single clip.
					player.setOnErrorListener(errorListener);
					player.setOnCompletionListener(listener);
				}

			});

			// 再读一遍
			viewHolder.againButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 保存上次学到了哪个单词的位置
					csInfoPre.edit().putInt("PositionA", p).commit();
					// 再完成课件的步骤中跳到单词跟读的位置
					csInfoPre.edit().putInt("flagReport", 3).commit();
					// 来自单词跟读报告
					csInfoPre.edit().putInt("flagReportAAgain", 2).commit();
					// Each commit writes to disk synchronously, so all three values are saved
					// before the next activity starts.
					Intent intent = new Intent();
					intent.setClass(PBWordReadResultActivity.this,
							PBWordReadActivity.class);
					startActivity(intent);
					finish();
				}
			});

			return convertView;
		}

		/**
		 * Uses the shared field and not mp; they are the same object, because only this player has
		 * the listener.
		 */
		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		};

		/**
		 * Resetting lets the next tap set a new source; returning false means the completion
		 * listener is also called, and it does nothing.
		 */
		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.reset();
				return false;
			}
		};

		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

			}
		};

		public class ViewHolder {
			public TextView contentTxt;
			public ImageButton soloButton;
			public ImageButton recordButton;
			public TextView scoreTxt;
			public Button againButton;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler makes a late word-list reply skip its message; the player is then
		// released.
		handler = null;
		// The cast holds because only PBWordListViewAdapter1 is ever set on this list.
		if (wordReLV.getAdapter() != null) ((PBWordListViewAdapter1) wordReLV.getAdapter()).player.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sends NOWSTEP and OPERTYPE together with BMID, BT_ID and USERID, then opens the screen that
	 * matches the returned type; for example, type 5 or 6 opens PBEssayReadActivity. A reply
	 * without a type key, or with a code outside -1 to 12, only dismisses the progress dialog.
	 */
	public void getStepOperType(int NOWSTEP, String OPERTYPE) {

		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String returnMsg) {
				LogUtil.e(TAG, returnMsg);
				try {
					JSONObject jsonObject = new JSONObject(returnMsg);
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
						if (type == -1) {
							// Confirming opens MainActivity; cancelling leaves the user on this
							// report.
							new AlertDialog.Builder(
									PBWordReadResultActivity.this)
									.setTitle("提示")
									.setMessage("课前闯关部分结束了，是否回到首页？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// 进入首页
													startActivity(new Intent(
															PBWordReadResultActivity.this,
															MainActivity.class));
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
						} else if (type == 0) {
							// 课前闯关音标跟读
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBPhoneticReadActivity.class));
							finish();
						} else if (type == 1) {
							// 单词跟读
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBWordReadActivity.class));
							finish();
						} else if (type == 2) {
							// 短语跟读
							csInfoPre.edit().putInt("flagReport", 1).commit();// 已经来过
							// Phrase reading starts again from item 0, and the two flags record
							// that the user came from the report.
							csInfoPre.edit().putInt("PositionB", 0).commit();// 短语跟读的位置
							csInfoPre.edit().putInt("flagReportBAgain", 1)
									.commit();
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBPhraseReadActivity.class));
							finish();
						} else if (type == 3) {
							// 句子跟读
							csInfoPre.edit().putInt("flagReport", 1).commit();// 已经来过
							// Same reset as type 2, applied to the sentence position and its
							// flags.
							csInfoPre.edit().putInt("PositionC", 0).commit();// 句子跟读的位置
							csInfoPre.edit().putInt("flagReportCAgain", 1)
									.commit();
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBSenReadActivity.class));
							finish();
						} else if (type == 4) {
							// 课前闯关段落赏析
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBPassageAppreActivity.class));
							finish();
						} else if (type == 5 || type == 6) {
							// 课前闯关短文跟读
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PBEssayReadActivity.class));
							finish();
						} else if (type == 7) {
							// 课后闯关单词背诵
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PAWordReciteActivity.class));
							finish();
						} else if (type == 8) {
							// 课后闯关短语背诵
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PAPhraseReciteActivity.class));
							finish();
						} else if (type == 9) {
							// 课后闯关句子背诵
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PASentenceReciteActivity.class));
							finish();
						} else if (type == 10) {
							// 课后闯关段落赏析
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PAPassageAppreActivity.class));
							finish();
						} else if (type == 11) {
							// 课后闯关人机对话
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PAManMachineDialogActivity.class));
							finish();
						} else if (type == 12) {
							// 课后闯关短文背诵
							startActivity(new Intent(
									PBWordReadResultActivity.this,
									PAEssayReciteActivity.class));
							finish();
						}
					}
				} catch (JSONException e) {
					showToastShort(PBWordReadResultActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String errorMsg) {
				showToastShort(PBWordReadResultActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getStepOperType(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count makes a held back key navigate only once, not once for every
		// repeated event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PBWordReadResultActivity.this,
					PathCategoryActivity.class));
			finish();
		}
		return false;
	}
}
