/*
 * Post-class phrase recitation. Fetches the phrase list for the stored BMID, BT_ID and USERID and
 * turns each entry into an item for ItemSpeechActivity.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.PhraseRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后闯关-短语背诵
 */
public class PAPhraseReciteActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_phrase_recite);
		ApplicationManager.getInstance().addActivity(this);
		// Step number 8 is 6 or more, so a score below 60 blocks the next button. With no letter,
		// the step always starts at item 0.
		init("-课后闯关-短语背诵", 8, PAPhraseReciteResultActivity.class, null, null);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).getPhraseReciteList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (PhraseRecite phrase : JsonTool.jsonPhraseRecite(jsonArray)) {
			// SCORE is a string here and is parsed to an int.
			addItem(phrase.getPQ_ID(), phrase.getPQ_QUESTION(), phrase.getPS_EXPLAIN(),
					phrase.getPS_PHRASE_SEND(), phrase.getPS_PRONOUNCE(), Integer.parseInt(phrase.getSCORE()));
		}
	}
}
