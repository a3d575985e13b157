/*
 * Shows a report of the user's sentence read-along scores. onCreate fills the unit and period
 * labels from the "csinfo" preferences, then requests the report through Api using BMID, BT_ID and
 * USERID. The success callback parses the JSON into the Sentence list and posts message 1, and the
 * handler then binds the list adapter. Each row shows a sentence and its colour-coded score, plays
 * the pronunciation through the adapter's one shared MediaPlayer, and its retry button stores the
 * row index and flags in "csinfo" before opening PBSenReadActivity. The return button, back image
 * button and back key all open PathCategoryActivity and finish this screen.
 */
package com.tortator.activity;

import android.content.Context;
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
import com.tortator.entity.Sentence;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 背句跟读报告类
 */
public class PBSenReadResultReportActivity extends BaseActivity {

	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;// 当前课程的信息

	private TextView unitBeforeResTxt;// 单元-课前闯关-句子跟读报告

	private TextView periodBeforeResTxt;// 时段
	private ListView senReportLV;// 句子跟读报告列表

	private Button returnBT;// 返回处理BT
	private ImageButton backImageButton;

	private List<Sentence> seList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_sen_read_result_report);
		ApplicationManager.getInstance().addActivity(this);

		userInfoPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		// 单元-课前闯关-句子跟读报告
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);

		// A missing "Unit" value leaves just the fixed suffix, because getString falls back to an
		// empty string.
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-句子跟读报告");
		// 时段
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		// 句子跟读列表

		senReportLV = findViewById(R.id.senReportLV);
		// The list view stays empty until the handler receives message 1 with the parsed
		// sentences.
		getSentenceReadList();

		// 返回处理
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);

		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);

	}

	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent intent = new Intent(PBSenReadResultReportActivity.this,
					PathCategoryActivity.class);
			startActivity(intent);
			PBSenReadResultReportActivity.this.finish();
		}
	};
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent intent = new Intent(PBSenReadResultReportActivity.this,
					PathCategoryActivity.class);
			startActivity(intent);
			PBSenReadResultReportActivity.this.finish();
		}
	};
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, where setting
	 * the adapter is allowed; onDestroy sets this field to null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {// 通过判断msg确定handleMessage信息的来源
			switch (msg.what) {
			case 1:
				// Reads the seList field, which onSuccess assigns before it sends the message.
				senReportLV.setAdapter(new PBSenRepListViewAdapter(PBSenReadResultReportActivity.this, seList));
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(PBSenReadResultReportActivity.this,
					PathCategoryActivity.class);
			startActivity(intent);
			PBSenReadResultReportActivity.this.finish();
		}
		// Returns false for every key; on a first back press the activity has already started
		// PathCategoryActivity and called finish.
		return false;

	}

	// 获取句子跟读列表信息
	public void getSentenceReadList() {
		showProgressDialog();
		Api api = new Api(PBSenReadResultReportActivity.this, new CallBack() {

			@Override
			public void onSuccess(String str) {
				try {
					JSONArray jsonArray = new JSONArray(str);
					// An empty array sends no message, so no adapter is set and onDestroy has no
					// player to release.
					if (!jsonArray.toString().equals("[]")) {

						seList = JsonTool.jsonSentence(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						// 页面已销毁时handler为null
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					showToastShort(PBSenReadResultReportActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String str) {
				showToastShort(PBSenReadResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}

		});
		// Any missing key is sent as an empty string.
		api.getSentenceReadList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""),
				userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * Inner class, so getView can use the activity's resources, csInfoPre and class references
	 * directly.
	 */
	public class PBSenRepListViewAdapter extends BaseAdapter {
		private List<Sentence> seList;

		private Context mContext;

		public PBSenRepListViewAdapter(Context mContext, List<Sentence> seList) {

			this.mContext = mContext;
			this.seList = seList;

		}

		public PBSenRepListViewAdapter() {
		}

		public int getCount() {
			return seList.size();
		}

		public Object getItem(int position) {
			return seList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView contentTxt;

			public ImageButton soloButton;
			public ImageButton recordButton;

			public TextView scoreTxt;

			public Button againButton;

		}

		/**
		 * One player per adapter, shared by all rows: each tap resets it, so a new clip replaces
		 * any clip still playing.
		 */
		private MediaPlayer player = new MediaPlayer();
		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			// 准备好了之后

			public void onPrepared(MediaPlayer mp) {

				player.start();
			}
		};

		// 播放错误处理事件

		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			// Reset returns the player to idle so the next tap can set a new source; returning
			// false means the completion listener is also called.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.reset();
				return false;
			}
		};

		// 播放结束事件

		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

			}
		};

		public View getView(final int position, View convertView, ViewGroup group) {

			final ViewHolder viewHolder;
			// A recycled row keeps its views in a ViewHolder stored as the tag, so findViewById
			// runs only when a row is first inflated.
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

			viewHolder.contentTxt.setText(seList.get(position).getSS_SENTENCE());

			// Score buckets: below 60 uses liushi, 60–79 qishi, 80–89 bashiwu, 90–100 jiushiwu;
			// for example "85" fails the first two tests and matches the third. A score outside
			// 0–100 keeps whatever colour the recycled row had, and a non-numeric score makes
			// parseInt throw NumberFormatException.
			if (Integer.parseInt(seList.get(position).getSCORE()) < 60) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.liushi));
			}
			if (60 <= Integer.parseInt(seList.get(position).getSCORE())
					&& Integer.parseInt(seList.get(position).getSCORE()) < 80) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			}
			if (80 <= Integer.parseInt(seList.get(position).getSCORE())
					&& Integer.parseInt(seList.get(position).getSCORE()) < 90) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.bashiwu));
			}
			if (90 <= Integer.parseInt(seList.get(position).getSCORE())
					&& Integer.parseInt(seList.get(position).getSCORE()) <= 100) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}

			viewHolder.scoreTxt.setText(seList.get(position).getSCORE() + " 分");

			// 试听原文

			final String pronounce = seList.get(position).getSS_PRONOUNCE();
			// The final copy of the row index is captured by the retry listener below.
			final int p = position;
			viewHolder.soloButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// Reset clears the previous clip so setDataSource is allowed; playback
						// starts only in preparedListener once asynchronous preparation ends.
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

					// These listeners are attached even when setting up the source threw, because
					// they come after the catch blocks.
					player.setOnErrorListener(errorListener);
					player.setOnCompletionListener(listener);

				}
			});

			// 重新跟读该句
			viewHolder.againButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Stores the tapped row's index as PositionC and sets both flagReport and
					// flagReportCAgain to 2, each with its own synchronous commit, before
					// switching screens.
					csInfoPre.edit().putInt("PositionC", p).commit();
					csInfoPre.edit().putInt("flagReport", 2).commit();
					csInfoPre.edit().putInt("flagReportCAgain", 2).commit();

					Intent intent = new Intent();
					intent.setClass(PBSenReadResultReportActivity.this,
							PBSenReadActivity.class);
					startActivity(intent);
					PBSenReadResultReportActivity.this.finish();
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes a getSentenceReadList callback that finishes after this point skip sendMessage.
		handler = null;
		// An adapter exists only if a non-empty list arrived, so the shared player is released
		// only in that case.
		if (senReportLV.getAdapter() != null) ((PBSenRepListViewAdapter) senReportLV.getAdapter()).player.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
