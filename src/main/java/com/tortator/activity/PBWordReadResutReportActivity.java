/*
 * Shows a scored report of the words read aloud for the unit and period saved in the "csinfo"
 * preferences. onCreate fills the header texts and calls getWordList, which asks Api for the words
 * using BMID, BT_ID and USERID. A non-empty result is parsed into wdList and message 1 goes to
 * handler, which attaches a PBWordListViewAdapter1 to the list. Each row shows the word and its
 * colour-banded score, plays the pronunciation through the adapter's shared MediaPlayer, and can
 * reopen PBWordReadActivity for that word. The back button, the back key and the return button all
 * go to PathCategoryActivity and finish; onDestroy clears handler and releases the player.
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
import com.tortator.entity.Word;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PBWordReadResutReportActivity extends BaseActivity {

	private TextView unitBeforeResTxt;
	private TextView periodBeforeResTxt;
	private ImageButton backImageButton;
	private ListView wordReportLV;
	private List<Word> wdList;

	private SharedPreferences userInfoPreferences;
	private SharedPreferences csInfoPre;
	private Button returnBT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_word_read_resut_report);
		ApplicationManager.getInstance().addActivity(this);
		userInfoPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
		// The stored Unit name, or an empty string when unset, comes before the fixed suffix.
		unitBeforeResTxt.setText(csInfoPre.getString("Unit", "") + "-课前闯关-单词跟读报告");
		periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
		periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		wordReportLV = findViewById(R.id.wordReportLV);
		// The request is asynchronous, so the list view stays empty until handler receives message
		// 1.
		getWordList();
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);

	}

	/**
	 * Finishing after startActivity keeps this report off the back stack behind
	 * PathCategoryActivity.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PBWordReadResutReportActivity.this, PathCategoryActivity.class);
			startActivity(intent);
			finish();

		}
	};
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PBWordReadResutReportActivity.this, PathCategoryActivity.class);
			startActivity(intent);
			finish();

		}

	};

	/**
	 * Only the first key-down of BACK (repeat count 0) navigates, so holding the key does not
	 * start PathCategoryActivity again and again; every key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(PBWordReadResutReportActivity.this, PathCategoryActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	};

	public class PBWordListViewAdapter1 extends BaseAdapter {
		private Context mContext;
		/**
		 * Holds its own reference to the list passed in, separate from the activity's wdList
		 * field.
		 */
		private List<Word> wdList;

		public PBWordListViewAdapter1() {
			super();
		}

		public PBWordListViewAdapter1(Context mContext, List<Word> wdList) {
			this.mContext = mContext;
			this.wdList = wdList;
		}

		/**
		 * A single player serves every row, so tapping another row's play button resets it and
		 * replaces whatever is playing.
		 */
		private MediaPlayer player = new MediaPlayer();
		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		};
		/**
		 * Resetting returns the player to the idle state so the next tap can set a new source;
		 * returning false makes MediaPlayer also call the completion listener.
		 */
		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.reset();
				return false;
			}
		};
		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

			}
		};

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the views cached in their tag instead of looking them up again.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wordreadresult_item, null);
				viewHolder.contentTxt = convertView.findViewById(R.id.contentTxt);
				viewHolder.soloButton = convertView.findViewById(R.id.soloButton);
				viewHolder.recordButton = convertView.findViewById(R.id.recordButton);
				viewHolder.scoreTxt = convertView.findViewById(R.id.scoreTxt);
				viewHolder.againButton = convertView.findViewById(R.id.againButton);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contentTxt.setText(wdList.get(position).getWS_WORD());
			// Score bands are below 60, 60 up to 80, 80 up to 90 and 90 to 100; for example, 85
			// fails the first two tests and passes 80 <= 85 < 90, so it gets the bashiwu colour.
			if (wdList.get(position).getSCORE() < 60) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.liushi));
			}
			if (60 <= wdList.get(position).getSCORE() && wdList.get(position).getSCORE() < 80) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.qishi));

			}
			if (80 <= wdList.get(position).getSCORE() && wdList.get(position).getSCORE() < 90) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.bashiwu));

			}
			if (90 <= wdList.get(position).getSCORE() && wdList.get(position).getSCORE() <= 100) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(R.color.jiushiwu));

			}
			viewHolder.scoreTxt.setText(wdList.get(position).getSCORE() + " 分");
			final String pronounce = wdList.get(position).getWS_PRONOUNCE();
			// Final copy of the position for the anonymous click listener below.
			final int p = position;
			viewHolder.soloButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// setDataSource is only valid in the idle state, so reset comes first;
						// once prepareAsync finishes, preparedListener starts playback.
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
					player.setOnErrorListener(errorListener);

					player.setOnCompletionListener(listener);
				}
			});
			viewHolder.againButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the tapped row index and sets both flags to 2 before
					// PBWordReadActivity opens, then finishes this report.
					csInfoPre.edit().putInt("PositionA", p).commit();
					csInfoPre.edit().putInt("flagReport", 2).commit();
					csInfoPre.edit().putInt("flagReportAAgain", 2).commit();
					Intent intent = new Intent();
					intent.setClass(PBWordReadResutReportActivity.this, PBWordReadActivity.class);
					startActivity(intent);
					finish();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView contentTxt;
			public ImageButton soloButton;
			public ImageButton recordButton;
			public TextView scoreTxt;
			public Button againButton;

		}
	}

	public void getWordList() {
		showProgressDialog();
		new Api(PBWordReadResutReportActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// An empty array leaves wdList unset and sends no message, so no adapter is
					// attached; the progress dialog is still dismissed below.
					if (!jsonArray.toString().equals("[]")) {
						wdList = JsonTool.JsonWord(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						// onDestroy sets handler to null, so a response that arrives after the
						// activity is gone does not touch the list view.
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PBWordReadResutReportActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();

			}

			@Override
			public void onFailure(String message) {
				// Every failure reported by Api shows the same short message.
				showToastShort(PBWordReadResutReportActivity.this, "连接超时");
				dismissProgressDialog();
			}

		}).wordGetWordList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));

	}

	/**
	 * Created while the activity is being built, so it handles messages on the main thread, and
	 * the adapter is set there whatever thread delivered the response.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				wordReportLV.setAdapter(new PBWordListViewAdapter1(PBWordReadResutReportActivity.this, wdList));
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		// An adapter, and with it a player, exists only after a non-empty list was loaded, so the
		// null check skips release otherwise.
		if (wordReportLV.getAdapter() != null) ((PBWordListViewAdapter1) wordReportLV.getAdapter()).player.release();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
