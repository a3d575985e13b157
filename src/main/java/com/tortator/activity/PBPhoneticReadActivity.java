/*
 * Phonetic follow-along on two levels. getList first fetches the phonetic list and then calls
 * itself again to fetch the current symbol's contents, which become the items. Finishing a
 * symbol's items stores their mean. reload then fetches the next symbol. After the last symbol,
 * the per-symbol means are uploaded.
 */
package com.tortator.activity;

import android.os.Bundle;

import com.tortator.client.Api;
import com.tortator.entity.PhoneticContent;
import com.tortator.entity.PhoneticList;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课前闯关-音标跟读：逐个音标读它的内容（发音规则和例词），音标的得分是它的内容的平均分；
 * 读完最后一个音标上传学习记录，进入结果界面。
 */
public class PBPhoneticReadActivity extends ItemSpeechActivity {

	private List<PhoneticList> plList; // 音标列表
	private int[] phoneticScores; // 每个音标的得分
	private int flagPhonetic = 0; // 当前音标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_phonetic_read);
		ApplicationManager.getInstance().addActivity(this);
		init("-课前闯关-音标跟读", 0, PBPhoneticReadResultActivity.class, null, null);
	}

	// 先加载音标列表，再加载当前音标的内容
	@Override
	protected void getList() {
		// plList is null only on the first call, so reload goes straight to the contents request.
		if (plList == null) {
			new Api(this, listCallBack(new ListReceiver() {
				@Override
				public void onList(JSONArray jsonArray) throws JSONException {
					plList = JsonTool.jsonPhoneticList(jsonArray);
					phoneticScores = new int[plList.size()];
					// The list callback has just dismissed the dialog, so it is shown again for
					// the second request.
					showProgressDialog();
					getList();
				}
			})).getPhoneticList(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
					userInfoPreferences.getString("USERID", ""));
		} else {
			new Api(this, listCallBack()).getPhoneticContent(csInfoPre.getString("BMID", ""),
					csInfoPre.getString("BT_ID", ""), plList.get(flagPhonetic).getPS_ID(),
					userInfoPreferences.getString("USERID", ""));
		}
	}

	// 说明一栏显示音标
	@Override
	protected void parse(JSONArray jsonArray) throws JSONException {
		for (PhoneticContent content : JsonTool.jsonPhoneticContent(jsonArray)) {
			// Every item's explanation shows the current symbol.
			addItem(content.getPC_ID(), content.getPC_Content(), plList.get(flagPhonetic).getPS_Content(),
					content.getCONTENT(), content.getPC_Pronounce(), Integer.parseInt(content.getSCORE()));
		}
	}

	// 每次评分后上传当前音标的得分
	@Override
	protected void onScored(JSONArray details, int score) {
		super.onScored(details, score);
		// Example: items at 90, 70 and 0 upload (90 + 70 + 0) / 3 = 53 for the symbol after each
		// recording.
		addRecord(0, plList.get(flagPhonetic).getPS_ID(), flagPhonetic, mean(scores));
	}

	// 一个音标读完：下一个音标，或上传学习记录进入结果界面
	@Override
	protected void onLastItem() {
		// Fixed when the symbol is left, because reload replaces scores with the next symbol's
		// items.
		phoneticScores[flagPhonetic] = mean(scores);
		if (flagPhonetic < plList.size() - 1) {
			flagPhonetic++;
			reload();
		} else {
			addStudyRecord(0, phoneticScores);
			goTo(PBPhoneticReadResultActivity.class);
		}
	}
}
