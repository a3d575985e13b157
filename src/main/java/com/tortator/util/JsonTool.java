/*
 * Turns JSON arrays into lists of entity objects, with one static method per entity type. Each
 * method walks the array in index order, reads a fixed set of keys from each element and passes
 * them by position to the entity constructor, so the list keeps the array's order and length. The
 * methods share no state and can be called in any order. A missing key, a non-object element or a
 * value getInt cannot read raises JSONException, which leaves the method, so a caller gets either
 * a full list or none.
 */
package com.tortator.util;

import com.tortator.entity.Activity1;
import com.tortator.entity.BreakThrough;
import com.tortator.entity.EssayContent;
import com.tortator.entity.EssayContentMAN;
import com.tortator.entity.EssayContentRead;
import com.tortator.entity.EssayList;
import com.tortator.entity.EssayListMAN;
import com.tortator.entity.EssayListRecite;
import com.tortator.entity.EssayListRecite1;
import com.tortator.entity.EssayReciteReport;
import com.tortator.entity.PhoneticContent;
import com.tortator.entity.PhoneticList;
import com.tortator.entity.Phrase;
import com.tortator.entity.PhraseRecite;
import com.tortator.entity.Sentence;
import com.tortator.entity.SentenceRecite;
import com.tortator.entity.StudyReport;
import com.tortator.entity.Word;
import com.tortator.entity.WordRecite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类  Json------List
 * 含有JSON——实体类——LIST的处理方法
 * */
public class JsonTool {
	/**
	 * 通过key，把json修改成关卡列表
	 * */
	public static List<BreakThrough> JsonBreakThroughs(JSONArray btJsonArray) throws JSONException {
		// An empty array gives an empty list; each call builds a new ArrayList.
		List<BreakThrough> btList = new ArrayList<BreakThrough>();
		for(int i=0; i<btJsonArray.length();i++){
			// getJSONObject throws JSONException when element i is not an object, such as a null
			// or a plain string.
			JSONObject jsonObject = btJsonArray.getJSONObject(i);
			BreakThrough breakThrough;
			// btBefore and btAfter are read with getInt, so they must hold numbers. The six values
			// reach the constructor by position, so this key order must match the constructor's
			// parameter order.
			breakThrough = new BreakThrough(
					jsonObject.getString("BT_ID"),
					jsonObject.getString("BMID"),
					jsonObject.getString("S_ID"),
					jsonObject.getInt("btBefore"),
					jsonObject.getInt("btAfter"),
					jsonObject.getString("NAME")
					);
			btList.add(breakThrough);
		}
		return btList;
	}
	/**
	 * 通过key，把json修改成单词列表
	 * */
	public static List<Word> JsonWord(JSONArray wordJsonArray) throws JSONException {
		// SCORE is read with getInt here, while the phrase and sentence readers keep it as a
		// string.
		List<Word> wdList = new ArrayList<Word>();
		for(int i=0; i<wordJsonArray.length();i++){
			JSONObject jsonObject = wordJsonArray.getJSONObject(i);
			Word word;
			// Nine values per element; the last comes from the key "aduiodUrl", which must be
			// spelled exactly as written because keys are matched exactly.
			word = new Word(jsonObject.getString("WR_ID"),
					jsonObject.getString("WS_WORD"),
					jsonObject.getString("WS_WORD_SEND"),
					jsonObject.getString("WS_EXPLAIN"),
					jsonObject.getString("WS_PRONOUNCE"),
					jsonObject.getString("WS_PICTURE"),
					jsonObject.getString("WS_PHONETICS"),
					jsonObject.getInt("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			wdList.add(word);
		}
		return wdList;
	}
	
	/**
	 * 把json 数组，修改成篇目列表list
	 * */
	public static List<EssayList> JsonEssayList(JSONArray EssayListJsonArray) throws JSONException {
		// Each element yields one EssayList: three elements give three entries in the same order,
		// and duplicate elements are kept as they are.
		List<EssayList> elList = new ArrayList<EssayList>();
		for(int i=0; i<EssayListJsonArray.length();i++){
			JSONObject jsonObject = EssayListJsonArray.getJSONObject(i);
			EssayList essaylist;
			essaylist  = new EssayList(
					jsonObject.getString("PSRG_ID"),
					jsonObject.getString("BMID"),
					jsonObject.getString("PSS_ID"),
					jsonObject.getString("PS_TITLE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getString("SCORE")
					);
			elList.add(essaylist);
		}
		return elList;
	}
	
	/**
	 * 把json 数组，修改成篇目内容列表list
	 * */
	public static List<EssayContent> JsonContentList(JSONArray EssayContentJsonArray) throws JSONException {
		List<EssayContent> ecList = new ArrayList<EssayContent>();
		for(int i=0; i<EssayContentJsonArray.length();i++){
			JSONObject jsonObject = EssayContentJsonArray.getJSONObject(i);
			EssayContent essayContent;
			// PSC_ID is passed first here. JsonEssayContentMAN reads the same PC_ keys but passes
			// PSC_ID sixth, so the two constructors take their values in different orders.
			essayContent  = new EssayContent(
					jsonObject.getString("PSC_ID"),
					jsonObject.getString("PC_Speaker"),
					jsonObject.getString("PC_CONTENT"),
					jsonObject.getString("PC_CONTENT_SEND"),
					jsonObject.getString("PC_PRONOUNCE"),
					jsonObject.getString("PC_EXPLAIN")
					);
			ecList.add(essayContent);
		}
		return ecList;
	}
	
	/**
	 * 把json 数组，修改成篇目内容列表list
	 * */
	public static List<EssayContentRead> JsonContentListRead(JSONArray EssayContentJsonArray) throws JSONException {
		List<EssayContentRead> ecList = new ArrayList<EssayContentRead>();
		for(int i=0; i<EssayContentJsonArray.length();i++){
			JSONObject jsonObject = EssayContentJsonArray.getJSONObject(i);
			EssayContentRead essayContent;
			// Same keys as JsonContentList, plus SCORE as a seventh string. An element without
			// SCORE makes the whole call fail, even when the other six keys are present.
			essayContent  = new EssayContentRead(
					jsonObject.getString("PSC_ID"),
					jsonObject.getString("PC_Speaker"),
					jsonObject.getString("PC_CONTENT"),
					jsonObject.getString("PC_CONTENT_SEND"),
					jsonObject.getString("PC_PRONOUNCE"),
					jsonObject.getString("PC_EXPLAIN"),
					jsonObject.getString("SCORE")
					);
			ecList.add(essayContent);
		}
		return ecList;
	}
	
	/**
	 * 把json 数组，修改成短语列表list
	 * */
	public static List<Phrase> jsonPhrase(JSONArray PhraseJsonArray) throws JSONException {
		List<Phrase> phList = new ArrayList<Phrase>();
		for(int i=0; i<PhraseJsonArray.length();i++){
			JSONObject jsonObject = PhraseJsonArray.getJSONObject(i);
			Phrase phrase;
			// Eight values; SCORE stays a string, unlike the getInt read in JsonWord.
			phrase = new Phrase(
					jsonObject.getString("PRG_ID"),
					jsonObject.getString("PS_PHRASE"),
					jsonObject.getString("PS_PHRASE_SEND"),
					jsonObject.getString("PS_EXPLAIN"),
					jsonObject.getString("PS_PRONOUNCE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			phList.add(phrase);
		}
		return phList;
	}
	
	
	/**
	 * 把json 数组，修改成句子列表list
	 * */
	public static List<Sentence> jsonSentence(JSONArray SentenceJsonArray) throws JSONException {
		List<Sentence> seList = new ArrayList<Sentence>();
		for(int i=0; i<SentenceJsonArray.length();i++){
			JSONObject jsonObject = SentenceJsonArray.getJSONObject(i);
			Sentence sentence;
			// Mirrors jsonPhrase, with SS_ keys in place of PS_ keys; the eight arguments must
			// keep the Sentence constructor's order.
			sentence = new Sentence(
					jsonObject.getString("SRG_ID"),
					jsonObject.getString("SS_SENTENCE"),
					jsonObject.getString("SS_SENTENCE_SEND"),
					jsonObject.getString("SS_EXPLAIN"),
					jsonObject.getString("SS_PRONOUNCE"),
					jsonObject.getString("SS_PICTURE"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			seList.add(sentence);
		}
		return seList;
	}
	
	
	/**
	 * 把json 数组，修改成发音列表list
	 * */
	public static List<PhoneticList> jsonPhoneticList(JSONArray PhoneticListJsonArray) throws JSONException {
		List<PhoneticList> plList = new ArrayList<PhoneticList>();
		for(int i=0; i<PhoneticListJsonArray.length();i++){
			JSONObject jsonObject = PhoneticListJsonArray.getJSONObject(i);
			PhoneticList phoneticList;
			// Only these three keys are read, so any other keys in an element are ignored.
			phoneticList = new PhoneticList(
					jsonObject.getString("PS_ID"),
					jsonObject.getString("PS_Content"),
					jsonObject.getString("SCORE")
					);
			plList.add(phoneticList);
		}
		return plList;
	}
	
	/**
	 * 把json 数组，修改成发音内容列表list
	 * */
	public static List<PhoneticContent> jsonPhoneticContent(JSONArray PhoneticContentJsonArray) throws JSONException {
		List<PhoneticContent> pcList = new ArrayList<PhoneticContent>();
		for(int i=0; i<PhoneticContentJsonArray.length();i++){
			JSONObject jsonObject = PhoneticContentJsonArray.getJSONObject(i);
			PhoneticContent phoneticContent;
			// The keys mix case: PC_Type, PC_Content and PC_Pronounce, but upper-case SCORE and
			// CONTENT. A key in a different case counts as missing and throws.
			phoneticContent = new PhoneticContent(
					jsonObject.getString("PC_ID"),
					jsonObject.getString("PC_Type"),
					jsonObject.getString("PC_Content"),
					jsonObject.getString("PC_Pronounce"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("CONTENT")
					);
			pcList.add(phoneticContent);
		}
		return pcList;
	}
	/**
	 * 把json 数组，修改成单词复习列表List
	 * */
	public static List<WordRecite> jsonWordRecite(JSONArray WordReciteJsonArray) throws JSONException{
		List<WordRecite> wrList = new ArrayList<WordRecite>();
		for(int i=0; i<WordReciteJsonArray.length();i++){
			JSONObject jsonObject = WordReciteJsonArray.getJSONObject(i);
			WordRecite wordRecite;
			// Thirteen values per element: the WQ_ question fields, then the WS_ word fields, then
			// QTYPE, ATYPE, SCORE and the audio key. No answer key is read here, while the phrase
			// and sentence readers each read one.
			wordRecite = new WordRecite(
					jsonObject.getString("WQ_ID"),
					jsonObject.getString("WQ_ANSWERTYPE"),
					jsonObject.getString("WQ_QUESTION"),
					jsonObject.getString("WQ_ASKTYPE"),
					jsonObject.getString("WS_WORD"),
					jsonObject.getString("WS_WORD_SEND"),
					jsonObject.getString("WS_EXPLAIN"),
					jsonObject.getString("WS_PRONOUNCE"),
					jsonObject.getString("WS_PICTURE"),
					jsonObject.getString("QTYPE"),
					jsonObject.getString("ATYPE"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			wrList.add(wordRecite);
		}
		return wrList;
	}
	
	/**
	 * 把json 数组，修改成短语复习列表List
	 * */
	public static List<PhraseRecite> jsonPhraseRecite(JSONArray PhraseReciteJsonArray) throws JSONException{
		List<PhraseRecite> prList = new ArrayList<PhraseRecite>();
		for(int i=0; i<PhraseReciteJsonArray.length();i++){
			JSONObject jsonObject = PhraseReciteJsonArray.getJSONObject(i);
			PhraseRecite phraseRecite;
			// Fourteen values; PQ_ANSWER comes between PQ_QUESTION and PQ_ASKTYPE in the argument
			// order.
			phraseRecite = new PhraseRecite(
					jsonObject.getString("PQ_ID"),
					jsonObject.getString("PQ_ANSWERTYPE"),
					jsonObject.getString("PQ_QUESTION"),
					jsonObject.getString("PQ_ANSWER"),
					jsonObject.getString("PQ_ASKTYPE"),
					jsonObject.getString("PS_PHRASE"),
					jsonObject.getString("PS_PHRASE_SEND"),
					jsonObject.getString("PS_EXPLAIN"),
					jsonObject.getString("PS_PRONOUNCE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getString("QTYPE"),
					jsonObject.getString("ATYPE"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			prList.add(phraseRecite);
		}
		return prList;
	}
	
	/**
	 * 把json 数组，修改成句子复习列表List
	 * */
	public static List<SentenceRecite> jsonSentenceRecite(JSONArray SentenceReciteJsonArray) throws JSONException{
		List<SentenceRecite> srList = new ArrayList<SentenceRecite>();
		for(int i=0; i<SentenceReciteJsonArray.length();i++){
			JSONObject jsonObject = SentenceReciteJsonArray.getJSONObject(i);
			SentenceRecite sentenceRecite;
			// Same layout as jsonPhraseRecite, with SQ_ and SS_ keys; SQ_ANSWER again sits fourth.
			sentenceRecite = new SentenceRecite(
					jsonObject.getString("SQ_ID"),
					jsonObject.getString("SQ_ANSWERTYPE"),
					jsonObject.getString("SQ_QUESTION"),
					jsonObject.getString("SQ_ANSWER"),
					jsonObject.getString("SQ_ASKTYPE"),
					jsonObject.getString("SS_SENTENCE"),
					jsonObject.getString("SS_SENTENCE_SEND"),
					jsonObject.getString("SS_EXPLAIN"),
					jsonObject.getString("SS_PRONOUNCE"),
					jsonObject.getString("SS_PICTURE"),
					jsonObject.getString("QTYPE"),
					jsonObject.getString("ATYPE"),
					jsonObject.getString("SCORE"),
					jsonObject.getString("aduiodUrl")
					);
			srList.add(sentenceRecite);
		}
		return srList;
	}

	/**
	 * 通过key，把json修改成每日一句列表
	 * */
	public static List<EssayListMAN> JsonEssayListMAN(JSONArray EssayListMANJsonArray) throws JSONException {
		List<EssayListMAN> elList = new ArrayList<EssayListMAN>();
		for(int i=0; i<EssayListMANJsonArray.length();i++){
			JSONObject jsonObject = EssayListMANJsonArray.getJSONObject(i);
			EssayListMAN essaylistman;
			// Takes PSD_ID as its first value and reads no BMID, unlike JsonEssayList.
			essaylistman  = new EssayListMAN(
					jsonObject.getString("PSD_ID"),
					jsonObject.getString("PSS_ID"),
					jsonObject.getString("PS_TITLE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getString("SCORE")
					);
			elList.add(essaylistman);
		}
		return elList;
	}
	
	/**
	 * 通过key，把json修改成每日一句内容
	 * */
	public static List<EssayContentMAN> JsonEssayContentMAN(JSONArray EssayContentMANJsonArray) throws JSONException {
		List<EssayContentMAN> ecList = new ArrayList<EssayContentMAN>();
		for(int i=0; i<EssayContentMANJsonArray.length();i++){
			JSONObject jsonObject = EssayContentMANJsonArray.getJSONObject(i);
			EssayContentMAN essayContentMAN;
			// SCORE is read with getInt and passed last, with PSC_ID just before it.
			essayContentMAN  = new EssayContentMAN(
					jsonObject.getString("PC_Speaker"),
					jsonObject.getString("PC_CONTENT"),
					jsonObject.getString("PC_CONTENT_SEND"),
					jsonObject.getString("PC_PRONOUNCE"),
					jsonObject.getString("PC_EXPLAIN"),
					jsonObject.getString("PSC_ID"),
					jsonObject.getInt("SCORE")
					);
			ecList.add(essayContentMAN);
		}
		return ecList;
	}
	
	/**
	 * 通过key，把json修改成篇目复习列表
	 * */
	public static List<EssayListRecite> JsonEssayListRecite(JSONArray EssayListReciteJsonArray) throws JSONException {
		List<EssayListRecite> elList = new ArrayList<EssayListRecite>();
		for(int i=0; i<EssayListReciteJsonArray.length();i++){
			JSONObject jsonObject = EssayListReciteJsonArray.getJSONObject(i);
			EssayListRecite essayListRecite;
			// RCount, DCount and SCORE are read with getInt, so each must be a value org.json can
			// turn into an int. JsonEssayListRecite1 reads the same keys as strings.
			essayListRecite  = new EssayListRecite(
					jsonObject.getString("PSS_ID"),
					jsonObject.getString("BMID"),
					jsonObject.getString("PS_TITLE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getInt("RCount"),
					jsonObject.getInt("DCount"),
					jsonObject.getInt("SCORE")
					);
			elList.add(essayListRecite);
		}
		return elList;
	}
	
	/**
	 * 通过key，把json修改成篇目复习列表（字段均为字符串）
	 * */
	public static List<EssayListRecite1> JsonEssayListRecite1(JSONArray EssayListReciteJsonArray) throws JSONException {
		List<EssayListRecite1> elList = new ArrayList<EssayListRecite1>();
		for(int i=0; i<EssayListReciteJsonArray.length();i++){
			JSONObject jsonObject = EssayListReciteJsonArray.getJSONObject(i);
			EssayListRecite1 essayListRecite;
			// Same keys and order as JsonEssayListRecite, but every value is read with getString,
			// matching a constructor that takes seven strings.
			essayListRecite  = new EssayListRecite1(
					jsonObject.getString("PSS_ID"),
					jsonObject.getString("BMID"),
					jsonObject.getString("PS_TITLE"),
					jsonObject.getString("PS_PICTURE"),
					jsonObject.getString("RCount"),
					jsonObject.getString("DCount"),
					jsonObject.getString("SCORE")
					);
			elList.add(essayListRecite);
		}
		return elList;
	}
	
	
	
	/**
	 * 把json 数组，修改成学习报告列表list
	 * */
	public static List<StudyReport> JsonStudyReport(JSONArray StudyReportJsonArray) throws JSONException {
		List<StudyReport> srList = new ArrayList<StudyReport>();
		for(int i=0; i<StudyReportJsonArray.length();i++){
			JSONObject jsonObject = StudyReportJsonArray.getJSONObject(i);
			StudyReport studyReport;
			// PROGRESS and AVGSCORE are kept as strings, so no number parsing happens here;
			// RESTYPE is the first argument.
			studyReport  = new StudyReport(
					jsonObject.getString("RESTYPE"),
					jsonObject.getString("NAME"),
					jsonObject.getString("BT_ID"),
					jsonObject.getString("BMID"),
					jsonObject.getString("S_ID"),
					jsonObject.getString("PROGRESS"),
					jsonObject.getString("AVGSCORE")
					);
			srList.add(studyReport);
		}
		return srList;
	}
	
	/**
	 * 把json 数组，修改成篇目复习进度列表list
	 * */
	public static List<EssayReciteReport> JsonEssayReciteReport(JSONArray EssayReciteReportJsonArray) throws JSONException {
		List<EssayReciteReport> elList = new ArrayList<EssayReciteReport>();
		for(int i=0; i<EssayReciteReportJsonArray.length();i++){
			JSONObject jsonObject = EssayReciteReportJsonArray.getJSONObject(i);
			EssayReciteReport essayReciteReport;
			// Five string values per element, starting with RID and ending with SCORE.
			essayReciteReport  = new EssayReciteReport(
					jsonObject.getString("RID"),
					jsonObject.getString("PS_TITLE"),
					jsonObject.getString("RTYPE"),
					jsonObject.getString("RKEY"),
					jsonObject.getString("SCORE")
					);
			elList.add(essayReciteReport);
		}
		return elList;
	}
	
	
	/**
	 * 把json 数组，修改成活动列表list
	 * */
	public static List<Activity1> JsonActivity(JSONArray ActivityArray) throws JSONException {
		List<Activity1> acList = new ArrayList<Activity1>();
		for(int i=0; i<ActivityArray.length();i++){
			JSONObject jsonObject = ActivityArray.getJSONObject(i);
			Activity1 activity;
			// These keys are lower-case (id, url, pic, remark, status), unlike the upper-case keys
			// read by the other methods.
			activity = new Activity1(
					jsonObject.getString("id"),
					jsonObject.getString("url"),
					jsonObject.getString("pic"),
					jsonObject.getString("remark"),
					jsonObject.getString("status")
					);
			acList.add(activity);
		}
		return acList;
	}
	
	
}
