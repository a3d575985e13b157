/*
 * Pre-class word follow-along. Fetches the word list and hands each word to addItem.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.Word;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课前闯关-单词跟读
 */
public class PBWordReadActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_word_read);
		ApplicationManager.getInstance().addActivity(this);
		// Letter A keeps the position under PositionA. flagReportAAgain 2 limits the visit to one
		// word before returning.
		init("-课前闯关-单词跟读", 1, PBWordReadResultActivity.class, "A",
				PBWordReadResutReportActivity.class);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).wordGetWordList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (Word word : JsonTool.JsonWord(jsonArray)) {
			// getSCORE is passed straight through here, while the other steps parse a string.
			addItem(word.getWR_ID(), word.getWS_WORD(), word.getWS_EXPLAIN(), word.getWS_WORD_SEND(),
					word.getWS_PRONOUNCE(), word.getSCORE());
		}
	}
}
