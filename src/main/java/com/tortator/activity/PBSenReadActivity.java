/*
 * Pre-class sentence follow-along. Fetches the sentence list and hands each entry to addItem.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.Sentence;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课前闯关-句子跟读
 */
public class PBSenReadActivity extends ItemSpeechActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_sen_read);
		ApplicationManager.getInstance().addActivity(this);
		// Letter C keeps the position under PositionC. flagReportCAgain 2 rereads one sentence and
		// then returns to the report or result class passed here.
		init("-课前闯关-句子跟读", 3, PBSenReadResultActivity.class, "C",
				PBSenReadResultReportActivity.class);
	}

	@Override
	protected void getList() {
		new Api(this, listCallBack()).getSentenceReadList(csInfoPre.getString("BMID", ""),
				csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (Sentence sentence : JsonTool.jsonSentence(jsonArray)) {
			addItem(sentence.getSRG_ID(), sentence.getSS_SENTENCE(), sentence.getSS_EXPLAIN(),
					sentence.getSS_SENTENCE_SEND(), sentence.getSS_PRONOUNCE(), Integer.parseInt(sentence.getSCORE()));
		}
	}
}
