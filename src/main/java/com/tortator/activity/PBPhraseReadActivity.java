/*
 * Pre-class phrase follow-along. Fetches the phrase list and hands each entry to addItem.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.Phrase;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课前闯关-短语跟读
 */
public class PBPhraseReadActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phrase_read);
		ApplicationManager.getInstance().addActivity(this);
		// Letter B stores the position under PositionB. flagReportBAgain 2 allows a single-item
		// reread that returns to the report or result class given here.
		init("-课前闯关-短语跟读", 2, PBPhraseReadresultActivity.class, "B",
				PBPhraseReadResultReportActivity.class);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).getPhraseList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (Phrase phrase : JsonTool.jsonPhrase(jsonArray)) {
			addItem(phrase.getPRG_ID(), phrase.getPS_PHRASE(), phrase.getPS_EXPLAIN(),
					phrase.getPS_PHRASE_SEND(), phrase.getPS_PRONOUNCE(), Integer.parseInt(phrase.getSCORE()));
		}
	}
}
