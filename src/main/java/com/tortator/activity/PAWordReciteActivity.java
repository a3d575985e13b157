/*
 * Post-class word recitation. Fetches the word list for the stored BMID, BT_ID and USERID and
 * hands each word to addItem.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.WordRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课后闯关-单词背诵
 */
public class PAWordReciteActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_word_recite);
		ApplicationManager.getInstance().addActivity(this);
		// Step number 7 enables the pass mark of 60. With no letter, the step always starts at the
		// first word.
		init("-课后闯关-单词背诵", 7, PAWordReciteResultActivity.class, null, null);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).getRecite(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (WordRecite word : JsonTool.jsonWordRecite(jsonArray)) {
			// SCORE is parsed from a string here.
			addItem(word.getWQ_ID(), word.getWQ_QUESTION(), word.getWS_EXPLAIN(), word.getWS_WORD_SEND(),
					word.getWS_PRONOUNCE(), Integer.parseInt(word.getSCORE()));
		}
	}
}
