/*
 * Wraps each server action in a method that builds an AjaxParams form and hands it to Client
 * together with the shared handler. Most forms carry a route key "r" naming a controller/action
 * pair, plus the ids that action needs. Replies arrive asynchronously: handler forwards the
 * response text or a failure message to mCallBack, and fileHandler forwards download progress,
 * completion and failure to mFileCallBack. Which callback is set depends on the constructor used
 * or on setCallBack, so the right one must be in place before a request is sent. Integer arguments
 * go through String.valueOf because the form holds only strings.
 */
package com.tortator.client;

import android.content.Context;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class Api {

    static final  String TOKEN = "YOUR_API_TOKEN";
    public Context mContext;
    /**
     * Receives every reply routed through handler, which covers every request method except
     * downLoadAPK; the FileCallBack constructor leaves it unset.
     */
    public CallBack mCallBack;
    /**
     * Read only by fileHandler and set only by the FileCallBack constructor; setCallBack does not
     * touch it.
     */
    public FileCallBack mFileCallBack;
    /**
     * Since handler reads mCallBack when a reply arrives, a reply goes to whichever CallBack is
     * set at that moment, even if the request was sent before the swap.
     */
    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }
    /**
     * Neither callback is set here, so setCallBack must run before any request whose reply is
     * wanted.
     */
    public Api(Context context){mContext = context;}
    public Api(Context context,CallBack callBack){
        mCallBack = callBack;
        mContext = context;
    }

    public Api(Context context,FileCallBack callBack){
        mFileCallBack = callBack;
        mContext = context;
    }
    /**
     * The download runs through Client.download with fileHandler. The returned HttpHandler lets
     * the caller keep hold of the running transfer.
     */
    public HttpHandler<File> downLoadAPK(String downLoadUrl,String filePath ) {
       return Client.download(mContext,downLoadUrl,filePath,fileHandler);
    }
    /**
     * One instance serves every request method on this object, so replies from different requests
     * all reach the same CallBack.
     */
    public AjaxCallBack<?> handler = new AjaxCallBack<String>(){
        //请求成功时调用
        @Override
        public void onSuccess(String t) {
            mCallBack.onSuccess(t);
        }

        // Only the throwable's message is forwarded; errorNo and strMsg are dropped, so the
        // CallBack sees just that text.
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            mCallBack.onFailure(t.getMessage());
        }
    };

    public AjaxCallBack<File> fileHandler = new AjaxCallBack<File>(){
        // Both counters are passed on unchanged and in the same order, once for each progress
        // event the library raises.
        @Override
        public void onLoading(long count, long current) {
            mFileCallBack.onLoading(count, current);
        }
        //请求成功时调用
        @Override
        public void onSuccess(File t) {
            // The downloaded File itself is not passed on; the FileCallBack receives the fixed
            // text "done" and must already know filePath.
            mFileCallBack.onSuccess("done");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            mFileCallBack.onFailure(t.getMessage());
        }
    };


    /**
     * Unlike the other requests, this form uses a "method" key instead of "r" and goes through
     * Client.post_new. That sends it to the second endpoint with a 60-second timeout, and the
     * params are logged.
     */
    public void Infobkyy(String method, String infomation, String appname, String userid) {
        AjaxParams params = new AjaxParams();

        params.put("method", method);
        params.put("infomation", infomation);
        params.put("appname", appname);
        params.put("userid", userid);

        Client.post_new(mContext,params,handler);
    }
    /**
     * Sends only the route, with no user id, so the reply does not depend on who is logged in.
     */
    public void getActivity() {
        AjaxParams params = new AjaxParams();
        params.put("r", "Activity/GetActivity");

        Client.post(mContext,params,handler);
    }
    /**
     * Reports a problem with one resource inside a node/breakthrough pair; all five values are
     * sent exactly as given.
     */
    public void errorReport(String nodeId,String btId, String resId,String resType,String direction) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Public/AddError");
        params.put("NODEID",nodeId);
        params.put("BTID", btId);
        params.put("RESID",resId);
        params.put("RESTYPE",resType);
        params.put("DIRECTION",direction);

        Client.post(mContext,params,handler);
    }

    /**
     * Goes through Client.post_new_client to the third endpoint, with the fixed type "5". The
     * other fields are sent blank, and the reply comes back through handler like any other.
     */
    public void getVersionInfo() {
        AjaxParams params = new AjaxParams();
        params.put("method", "T_GET_VERSION");
        params.put("userid", "");
        params.put("token", "");
        params.put("type", "5");
        params.put("versionnum", "");

        Client.post_new_client(mContext,params,handler);
    }

    /**
     * Credentials are sent as given, along with the fixed os value "1". Client.post does not log
     * its params.
     */
    public void userLogin(String sNum, String sPwd, String from) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Login/LoginCheck");
        params.put("sNum", sNum);
        params.put("sPwd", sPwd);
        params.put("from", from);
        params.put("os", "1");
        Client.post(mContext,params,handler);
    }
    /**
     * Looks up the profile of the given EN_P_USERID.
     */
    public void getPersonInfo(String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "PersonalCenter/GetPersonalInfo");
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    /**
     * All eight fields are sent on every call, so a caller changing one field must still pass the
     * current values of the others.
     */
    public void updatePersonalInfo(String name,String dpProvince,String dpCity,String dpArea,String school,
            String gradecode,String classcode,String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "PersonalCenter/UpdatePersonalInfo");
        params.put("name", name);
        params.put("dpProvince", dpProvince);
        params.put("dpCity", dpCity);
        params.put("dpArea", dpArea);
        params.put("school", school);
        params.put("gradecode", gradecode);
        params.put("classcode", classcode);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    /**
     * Takes the same arguments as getCourseList but asks for the book info route instead of the
     * directory.
     */
    public void getCourseName(String Semester,String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/GetBookInfo");
        params.put("Semester", Semester);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    public void getCourseList(String Semester, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/GetDirectory");
        params.put("Semester", Semester);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    /**
     * Takes only NODEID; most of the methods below address content by a NODEID plus BTID pair.
     */
    public void GetBreakThrough(String NODEID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/GetBreakThrough");
        params.put("NODEID", NODEID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    /**
     * Fetches the word list for one NODEID/BTID pair.
     */
    public void wordGetWordList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Word/GetWordList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    /**
     * The essay methods below split into list, read, recite and content routes, each with its own
     * server action.
     */
    public void getEssayList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    public void getEssayReciteList(String NODEID,String BTID, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayReciteList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }

    /**
     * Fetches one essay by EssayId. getEssayContentRecite posts exactly the same route and fields.
     */
    public void getEssayContent(String EssayId, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayContent");
        params.put("EssayId", EssayId);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }

    public void getEssayReadList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayReadList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }
    /**
     * Unlike getEssayContent, this form also carries the NODEID/BTID pair along with EssayId.
     */
    public void getEssayContentRead(String EssayId, String NODEID,String BTID,String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayContentRead");
        params.put("EssayId", EssayId);
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Same three ids as the word and sentence lists, sent to the phrase route.
     */
    public void getPhraseList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Phrase/GetPhraseList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }
    public void getSentenceReadList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Sentence/GetSentenceReadList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * BTTYPE is sent as its decimal text, so 3 becomes "3".
     */
    public void getNearStep(String NODEID,String BTID, int BTTYPE,String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/GetNearStep");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("BTTYPE", String.valueOf(BTTYPE));
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }

    /**
     * NOWSTEP is converted the same way: step 2 is sent as "2". OPERTYPE is passed through
     * unchanged.
     */
    public void getStepOperType(String NODEID,String BTID, String EN_P_USERID, int NOWSTEP,String OPERTYPE){
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/StepOperType");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        params.put("NOWSTEP", String.valueOf(NOWSTEP));
        params.put("OPERTYPE",OPERTYPE);
        Client.post(mContext,params,handler);
    }

    //getPhonetic
    public void getPhoneticList(String NODEID,String BTID,String EN_P_USERID){
        // Lists the phonetic items of one NODEID/BTID pair; getPhoneticContent then selects one
        // item by PHONETICID.
        AjaxParams params = new AjaxParams();
        params.put("r","Phonetic/GetPhoneticList");
        params.put("NODEID",NODEID);
        params.put("BTID",BTID);
        params.put("EN_P_USERID",EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Needs both the pair and the PHONETICID, so the pair used in getPhoneticList must be passed
     * again.
     */
    public void getPhoneticContent(String NODEID, String BTID, String PHONETICID, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r","Phonetic/GetPhoneticContent");
        params.put("NODEID",NODEID);
        params.put("BTID",BTID);
        params.put("PHONETICID",PHONETICID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    //getRecite
    public void getRecite(String NODEID, String BTID, String EN_P_USERID) {
        // Recitation data for words, sent to the Word controller rather than the Essay one.
        AjaxParams params = new AjaxParams();
        params.put("r", "Word/GetRecite");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);

        Client.post(mContext,params,handler);
    }

    //getPhraseReciteList
    public void getPhraseReciteList(String NODEID,String BTID, String EN_P_USERID) {
        // Phrase recitation list for the pair.
        AjaxParams params = new AjaxParams();
        params.put("r", "Phrase/GetPhraseReciteList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }

    /**
     * Sentence recitation list; the matching read list comes from getSentenceReadList.
     */
    public void getSentenceReciteList(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Sentence/GetSentenceReciteList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Lists the dialogues of one ESSAYID; getDialogueContent then fetches one dialogue by
     * DIALOGUEID.
     */
    public void getEssayDialogue(String NODEID,String BTID,String ESSAYID,String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayDialogue");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("ESSAYID", ESSAYID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    public void getDialogueContent(String ESSAYID, String DIALOGUEID, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetDialogueContent");
        params.put("ESSAYID", ESSAYID);
        params.put("DIALOGUEID", DIALOGUEID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    //getEssayRecite Essay/GetEssayRecite
    public void getEssayRecite(String NODEID,String BTID,String EN_P_USERID){
        // Recitation data for essays, keyed by the pair rather than by one EssayId.
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayRecite");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Identical to getEssayContent in route and fields.
     */
    public void getEssayContentRecite(String EssayId, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetEssayContent");
        params.put("EssayId", EssayId);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Stores one scored item. The ints are sent as text, so SCORE 85 with ItemIndex 0 becomes "85"
     * and "0". The fixed from value "1" is always added. Key names such as ADUIOPATH go out
     * exactly as written here.
     */
    public void addRecord(String NODEID,String BTID, String EN_P_USERID,
                          int RTYPE,String ID, int ItemIndex, String ADUIOPATH,int SCORE,int SEQID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Record/AddRecord");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        params.put("RTYPE",String.valueOf(RTYPE));
        params.put("ID",ID);
        params.put("ItemIndex",String.valueOf(ItemIndex));
        params.put("ADUIOPATH",ADUIOPATH);
        params.put("SCORE",String.valueOf(SCORE));
        params.put("SEQID",String.valueOf(SEQID));
        params.put("from","1");
        Client.post(mContext,params,handler);
    }
    //AddStudyRecord
    public void addStudyRecord(String NODEID,String BTID, String EN_P_USERID,
                          int RTYPE,int PROGRESS,int SCORE,int SEQID) {
        // Unlike addRecord, this form sends a PROGRESS value instead of an item id, index and
        // audio path, and it adds no "from" key.
        AjaxParams params = new AjaxParams();
        params.put("r", "Record/AddStudyRecord");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        params.put("RTYPE",String.valueOf(RTYPE));
        params.put("PROGRESS",String.valueOf(PROGRESS));
        params.put("SCORE",String.valueOf(SCORE));
        params.put("SEQID",String.valueOf(SEQID));
        Client.post(mContext,params,handler);
    }

    /**
     * Fetches the stored reading records of the pair.
     */
    public void getReadRecord(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetReadRecord");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }

    /**
     * STYPE is always "1"; callers cannot choose another report type.
     */
    public void getStudyReport(String NODEID,String BTID, String EN_P_USERID) {
        AjaxParams params = new AjaxParams();
        params.put("r", "DirectoryStart/GetStudyReport");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("STYPE","1");
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Fetches the stored recitation records of the pair.
     */
    public void getReciteRecord(String NODEID,String BTID, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetReciteRecord");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
    /**
     * Posts to the Essay controller's GetPhoneticList route, not the Phonetic route that
     * getPhoneticList uses.
     */
    public void getPhoneticListScore(String NODEID,String BTID, String EN_P_USERID){
        AjaxParams params = new AjaxParams();
        params.put("r", "Essay/GetPhoneticList");
        params.put("NODEID", NODEID);
        params.put("BTID", BTID);
        params.put("EN_P_USERID", EN_P_USERID);
        Client.post(mContext,params,handler);
    }
}
