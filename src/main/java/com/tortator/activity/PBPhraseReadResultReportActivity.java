/*
 * Shows a scored list of phrases fetched through Api, with a title and period read from the
 * "csinfo" preferences. onCreate fills the header text, then getPhraseList sends the BMID, BT_ID
 * and USERID preference values. A non-empty JSON array is parsed into phList, and message 1 is
 * posted to handler, which installs the inner adapter. Each row colours its score by band, plays
 * the phrase audio through one shared MediaPlayer, and can reopen PBPhraseReadActivity for that
 * row. The return button, back image and hardware back key all open PathCategoryActivity and
 * finish this activity.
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
import com.tortator.entity.Phrase;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PBPhraseReadResultReportActivity extends BaseActivity {

	private TextView unitBeforeResTxt,periodBeforeResTxt;
	private Button returnBT;
	private ImageButton backImageButton;
	private SharedPreferences userInfoPreferences,csInfoPre;
	private List<Phrase> phList;
	private ListView phraseReportLV;

	/**
	 * Both click listeners do the same thing: they open PathCategoryActivity and finish, so this
	 * report is not left on the back stack.
	 */
	private View.OnClickListener OnClickBTListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	startActivity(new Intent(PBPhraseReadResultReportActivity.this, PathCategoryActivity.class));
        	finish();
        }
    };
    
    private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	startActivity(new Intent(PBPhraseReadResultReportActivity.this, PathCategoryActivity.class));
        	finish();
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phrase_read_result_report);
		ApplicationManager.getInstance().addActivity(PBPhraseReadResultReportActivity.this);
		userInfoPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		unitBeforeResTxt = findViewById(R.id.unitBeforeResTxt);
        // The title is the stored Unit followed by a fixed suffix; a missing Unit leaves only the
        // suffix.
        unitBeforeResTxt.setText(csInfoPre.getString("Unit", "")+"-课前闯关-词组跟读报告");
        periodBeforeResTxt = findViewById(R.id.periodBeforeResTxt);
        periodBeforeResTxt.setText(csInfoPre.getString("Period", ""));
		phraseReportLV = findViewById(R.id.phraseReportLV);
		// The list view has no adapter until handler receives message 1 from the success callback.
		getPhraseList();
		returnBT = findViewById(R.id.returnBT);
		returnBT.setOnClickListener(OnClickBTListener);
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
	}
	
   /**
     * 监听退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits navigation to the first down event of a held back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			startActivity(new Intent(PBPhraseReadResultReportActivity.this, PathCategoryActivity.class));
			finish();
        }
        return false;
    }
	
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting handler to null makes a late success callback skip sending message 1, because
		// the callback checks for null first. The player is released only if an adapter was
		// installed, which happens only after a non-empty list arrived.
		handler = null;
		if (phraseReportLV.getAdapter() != null) ((PBPhraseListViewAdapter) phraseReportLV.getAdapter()).player.release();
	}

	public void getPhraseList() {
		showProgressDialog();
		new Api(PBPhraseReadResultReportActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// An empty array leaves phList and the list view unchanged; only the progress
					// dialog is dismissed.
					if(!jsonArray.toString().equals("[]")){
						phList = JsonTool.jsonPhrase(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						// The callback only posts a message; the list view itself is changed only
						// inside handler.
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					showToastShort(PBPhraseReadResultReportActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
				showToastShort(PBPhraseReadResultReportActivity.this, "连接超时");
				dismissProgressDialog();
			}
		}).getPhraseList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only message 1 is acted on; any other what value is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				phraseReportLV.setAdapter(new PBPhraseListViewAdapter(PBPhraseReadResultReportActivity.this, phList));
				break;
			}
		};
	};
	
	/**
	 * Binds each Phrase to a row of wordreadresult_item and owns the MediaPlayer used for
	 * playback.
	 */
	public class PBPhraseListViewAdapter extends BaseAdapter {

		/**
		 * One player is shared by all rows, so tapping a second phrase resets the first one's
		 * playback. The activity releases it in onDestroy.
		 */
		private MediaPlayer player = new MediaPlayer();
		private List<Phrase> phList;
		private Context mContext;

		public PBPhraseListViewAdapter() {

		}

		public PBPhraseListViewAdapter(Context mContext, List<Phrase> phList) {
			this.mContext = mContext;
			this.phList = phList;
		}

		@Override
		public int getCount() {
			return this.phList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.phList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
			// repeated view lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.wordreadresult_item, null);
				viewHolder.contentTxt = convertView.findViewById(R.id.contentTxt);
				viewHolder.soloButton = convertView.findViewById(R.id.soloButton);
				viewHolder.recordButton = convertView.findViewById(R.id.recordButton);
				viewHolder.scoreTxt = convertView.findViewById(R.id.scoreTxt);
				viewHolder.againButton = convertView.findViewById(R.id.againButton);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contentTxt.setText(phList.get(position).getPS_PHRASE());
			// SCORE is parsed again for each band check. The bands are below 60, 60 to 79, 80 to
			// 89, and 90 to 100; for example, "85" passes only the third check and gets bashiwu. A
			// value above 100 matches no band, so no colour is set for it.
			if (Integer.parseInt(phList.get(position).getSCORE())<60) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.liushi));
			}
			if (60<=Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE())<80 ) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.qishi));
			}
			if (80<=Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE())<90 ) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.bashiwu));
			}
			if (90<=Integer.parseInt(phList.get(position).getSCORE()) && Integer.parseInt(phList.get(position).getSCORE())<=100 ) {
				viewHolder.scoreTxt.setTextColor(getResources().getColor(
						R.color.jiushiwu));
			}
			viewHolder.scoreTxt.setText(phList.get(position).getSCORE()+" 分");
			// The audio source is copied into a final local so the click listener can capture it.
			final String pronounce = phList.get(position)
					.getPS_PRONOUNCE();
			viewHolder.soloButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// reset returns the shared player to idle so that setDataSource is
								// accepted even while it is playing or prepared. prepareAsync
								// returns at once, and preparedListener starts playback once the
								// source is ready.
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
							// These listeners are set after any exception above as well, so they
							// stay attached to the shared player.
							player.setOnErrorListener(errorListener);
							player.setOnCompletionListener(listener);
						}
					});
			// The position is captured for the again listener, which runs after getView has
			// returned.
			final  int p = position;
			viewHolder.againButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row position and two flags, each set to 2, are committed to csinfo
					// before PBPhraseReadActivity is opened and this report finishes.
					csInfoPre.edit().putInt("PositionB", p).commit();
					csInfoPre.edit().putInt("flagReport", 2).commit();
					csInfoPre.edit().putInt("flagReportBAgain", 2).commit();
					Intent intent = new Intent();
					intent.setClass(PBPhraseReadResultReportActivity.this,PBPhraseReadActivity.class);
					startActivity(intent);
					finish();
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views found at inflation so that recycled rows can be rebound directly.
		 */
		public class ViewHolder {
			public TextView contentTxt;
			public ImageButton soloButton;
			public ImageButton recordButton;
			public TextView scoreTxt;
			public Button againButton;
		}

		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		};

		/**
		 * The player is reset to idle so the next tap can set a new source. Returning false also
		 * lets MediaPlayer call the completion listener.
		 */
		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.reset();
				return false;
			}
		};

		/**
		 * Completion does nothing, and the player waits in its completed state until the next
		 * reset.
		 */
		private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		};

	}

}
