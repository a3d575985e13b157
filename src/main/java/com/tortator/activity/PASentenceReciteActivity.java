/*
 * Post-class sentence recitation. Fetches the sentence list for the stored BMID, BT_ID and USERID
 * and hands each entry to addItem.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.SentenceRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后闯关-句子背诵
 */
public class PASentenceReciteActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_sentence_recite);
		ApplicationManager.getInstance().addActivity(this);
		// Step number 9 is 6 or more, so the pass-mark check applies. With no letter, no position
		// is kept and the reread-from-report branch never runs.
		init("-课后闯关-句子背诵", 9, PASentenceReciteResultActivity.class, null, null);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).getSentenceReciteList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (SentenceRecite sentence : JsonTool.jsonSentenceRecite(jsonArray)) {
			// The scored text is the SEND field, while the SQ_QUESTION field is what is shown.
			addItem(sentence.getSQ_ID(), sentence.getSQ_QUESTION(), sentence.getSS_EXPLAIN(),
					sentence.getSS_SENTENCE_SEND(), sentence.getSS_PRONOUNCE(),
					Integer.parseInt(sentence.getSCORE()));
		}
	}
}
