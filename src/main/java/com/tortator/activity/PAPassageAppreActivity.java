/*
 * Plays one essay aloud sentence by sentence as a list, highlighting the sentence being read, and
 * moves the learner to neighbouring steps. On create it reads the unit and essay index from the
 * "csinfo" preferences and requests the essay list. The main-thread handler then chains the work:
 * message 1 shows the title and progress and requests that essay's sentences, and message 2 binds
 * them to the inner adapter. Message 3 builds a player for the sentence at flagContent, whose
 * completion listener advances the index and posts 3 again until the last sentence, while message
 * 4 pauses. The play label's text holds the playback state, and flagList and flagContent are the
 * indexes shared by the handler, listeners and adapter. The navigation buttons and the back key
 * write ids into the preferences before starting another screen and finishing this one.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.EssayContent;
import com.tortator.entity.EssayListRecite;
import com.tortator.entity.EssayListRecite1;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAPassageAppreActivity extends BaseActivity {
    private static final String TAG = "PAPassageAppreActivity";

    /**
     * Preferences named "csinfo". Unit, P, BMID and BT_ID are read from them, and PSS_ID, P and Z
     * are written to them just before leaving this screen.
     */
    private SharedPreferences csInfoPre;

    /**
     * Preferences named "userinfo". Only USERID is read, and every server request here passes it.
     */
    private SharedPreferences userInfoPreferences;

    /**
     * Holds the player for the current sentence. Message 3 replaces it for each sentence, and
     * killMediaPlayer and onStop release it and set it to null.
     */
    private MediaPlayer player;

    private ImageButton backImageButton;

    private TextView unitATxt;

    /**
     * Index into elList of the essay shown. It starts from the stored "P" and selects the title,
     * the progress text, the sentence request, the stored PSS_ID and the progress record.
     */
    private int flagList = 0;

    private TextView playStatePreTxt, preTitleATxt, preRateATxt;

    private ListView aApprLV;

    /**
     * Index into ecList of the sentence being played or next to play. getView colours that row,
     * the completion listener advances it, and only the replay branch resets it to 0.
     */
    private int flagContent = 0;

    /**
     * Essays returned by getEssayList. It stays null until the first response arrives, which is
     * why the navigation code checks it before use.
     */
    private List<EssayListRecite1> elList;

    /**
     * Sentences of the current essay, filled by getEssayContent. Message 2 passes this same list
     * object to the adapter.
     */
    private List<EssayContent> ecList;

    /**
     * Helper whose updateViewBackground methods repaint rows already on screen; backGround calls
     * it.
     */
    private PAApprListViewAdapter1 pb;

    /**
     * Filled only by getEssayRecite from its response.
     */
    private List<EssayListRecite> elrList;

    /**
     * Set in getView for each row: true only when the row's position equals flagContent.
     */
    private boolean highlight = false;

    /**
     * The list's adapter, captured so that notifyDataSetChanged makes getView recolour rows after
     * flagContent changes. It is cleared in onDestroy.
     */
    private BaseAdapter sAdapter;

    private ImageButton apprPlayAIB, apprPreviousAIB, apprNextAIB;

    private RelativeLayout statePreReLayout;

    /**
     * Step code from the latest getStepOperType or getStepOperTypePREVIOUS response. It picks the
     * next screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_passage_appre);
        ApplicationManager.getInstance().addActivity(this);
        userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
        unitATxt = findViewById(R.id.unitATxt);
        unitATxt.setText(csInfoPre.getString("Unit", "") + "-课后闯关-听短文原音");
        // A missing "P" means the first essay. Example: a stored P of 2 shows the third essay, and
        // its progress reads "3/N".
        flagList = csInfoPre.getInt("P", 0);
        // The request starts before the title and progress views below are looked up. Message 1
        // writes to those views, so they must be assigned before its response is handled.
        getEssayList();
        preRateATxt = findViewById(R.id.preRateATxt);
        preTitleATxt = findViewById(R.id.preTitleATxt);
        backImageButton = findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(OnClickIBListener);
        apprPreviousAIB = findViewById(R.id.apprPreviousAIB);
        apprPreviousAIB.setOnClickListener(OnClickIBListener);
        apprNextAIB = findViewById(R.id.apprNextAIB);
        apprNextAIB.setOnClickListener(OnClickIBListener);
        aApprLV = findViewById(R.id.aApprLV);
        statePreReLayout = findViewById(R.id.statePreReLayout);
        statePreReLayout.setOnClickListener(OnClickRLListener);
        apprPlayAIB = findViewById(R.id.apprPlayAIB);
        apprPlayAIB.setOnClickListener(OnClickRLListener);
        playStatePreTxt = findViewById(R.id.playStatePreTxt);
        // This instance is built without a context or list. It is used only for its
        // updateViewBackground methods, which read the activity's ListView and never its own
        // ecList.
        pb = new PAApprListViewAdapter1();
    }

    /**
     * Releases the player and clears the field so that the next message 3 starts from a new
     * instance. It does nothing when no player exists.
     */
    private void killMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the handler cleared, the network callbacks' null checks stop posting messages 1 and
        // 2 to a destroyed screen.
        handler = null;
        sAdapter = null;
    }

    /**
     * Releases the finished player but leaves the field set. The message 3 that usually follows
     * replaces the field through killMediaPlayer.
     */
    private void stopMedia() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onStop() {
        // Release failures are ignored. The field becomes null, so a later pause message 4 finds
        // no player and does nothing.
        if (player != null) {
            try {
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    View.OnClickListener OnClickRLListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The text of playStatePreTxt is the playback state: "听短文原音" means idle or paused,
            // "暂停" means playing, and "重新听短文原音" means the last sentence has finished. Changing any
            // of these strings here or where they are set breaks the branch matching. Until the
            // sentences have loaded the list has no adapter, and a tap does nothing.
            if (aApprLV.getAdapter() == null) {
                return;
            }
            // Start or resume. Message 3 always builds a new player for flagContent, so resuming
            // after a pause replays the current sentence from its start. Previous and Next stay
            // hidden while playing.
            if (playStatePreTxt.getText().toString().equals("听短文原音")) {
                sAdapter = (BaseAdapter) aApprLV.getAdapter();
                sAdapter.notifyDataSetChanged();
                apprPlayAIB.setBackgroundResource(R.drawable.pause);
                apprPreviousAIB.setVisibility(View.INVISIBLE);
                apprNextAIB.setVisibility(View.INVISIBLE);
                playStatePreTxt.setText("暂停");
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            } else if (playStatePreTxt.getText().toString().equals("暂停")) {
                // Pause. flagContent is kept, and Previous and Next become usable again.
                apprPlayAIB.setBackgroundResource(R.drawable.play);
                apprPreviousAIB.setVisibility(View.VISIBLE);
                apprNextAIB.setVisibility(View.VISIBLE);
                playStatePreTxt.setText("听短文原音");
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            } else if (playStatePreTxt.getText().toString().equals("重新听短文原音")) {
                // Replay from the beginning. flagContent is reset before the refresh so the first
                // row is highlighted and played first.
                flagContent = 0;
                sAdapter = (BaseAdapter) aApprLV.getAdapter();
                sAdapter.notifyDataSetChanged();
                apprPlayAIB.setBackgroundResource(R.drawable.pause);
                apprPreviousAIB.setVisibility(View.INVISIBLE);
                apprNextAIB.setVisibility(View.INVISIBLE);
                playStatePreTxt.setText("暂停");
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            }
        }
    };
    /**
     * Back and Previous do the same thing. At the first essay they return to the category screen.
     * Otherwise they store the current essay's PSS_ID, which is read before flagList is
     * decremented (once the essay list has loaded), and open the essay recite screen.
     */
    private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and Previous follow the same branches. A negative flagList matches neither
            // branch and the tap does nothing.
            switch (v.getId()) {
                case R.id.backImageButton:
                    if (flagList == 0) {
                        PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                PathCategoryActivity.class));
                        finish();
                    } else if (flagList > 0) {
                        if (elList != null) {
                            csInfoPre.edit().putString("PSS_ID", elList.get(flagList).getPSS_ID()).commit();
                        }
                        flagList = flagList - 1;
                        PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                PAEssayReciteActivity.class));
                        finish();
                    }
                    break;
                case R.id.apprPreviousAIB:
                    if (flagList == 0) {
                        PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                PathCategoryActivity.class));
                        finish();
                    } else if (flagList > 0) {
                        if (elList != null) {
                            csInfoPre.edit().putString("PSS_ID", elList.get(flagList).getPSS_ID()).commit();
                        }
                        flagList = flagList - 1;
                        PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                PAEssayReciteActivity.class));
                        finish();
                    }
                    break;
                // Next saves the current essay id, its index ("P") and the essay count ("Z")
                // before recording progress and opening the dialog screen; it does nothing until
                // the essay list has loaded.
                case R.id.apprNextAIB:
                    // The size check keeps the get below in range. Example: with 4 essays and
                    // flagList 3, Next stores P=3 and Z=4. addRecord reads flagList and elList
                    // when the request is built, before the screen finishes, and its result only
                    // goes to the log.
                    if (elList != null && flagList < elList.size()) {
                        csInfoPre.edit().putString("PSS_ID", elList.get(flagList).getPSS_ID()).commit();
                        csInfoPre.edit().putInt("P", flagList).commit();
                        csInfoPre.edit().putInt("Z", elList.size()).commit();
                        addRecord();
                        PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                PAManMachineDialogActivity.class));
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * Runs on the main thread, so the list and the player are only touched from there. The network
     * callbacks and the completion listener reach it only by posting messages 1 to 3.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Example: flagList 0 with 5 essays gives the progress text "1/5". The sentence
                // request is made here because it needs elList to be loaded.
                case 1:

                    preTitleATxt.setText(elList.get(flagList).getPS_TITLE());

                    preRateATxt.setText(Integer.toString(flagList + 1) + "/" + Integer.toString(elList.size()));
                    getEssayContent();
                    break;
                case 2:
                    // Each message 2 binds a new adapter that shares the activity's ecList. This
                    // is the only adapter that can draw rows, because it receives a context.
                    aApprLV.setAdapter(new PAApprListViewAdapter1(PAPassageAppreActivity.this, ecList));
                    aApprLV.setDivider(null);
                    break;

                // Each sentence gets its own player. prepareAsync returns at once, and playback
                // begins in preparedListener.
                case 3:
                    try {
                        killMediaPlayer();
                        player = new MediaPlayer();
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Play from the cache server instead of the resource server
                        String s =
                                        ecList
                                        		.get(flagContent)
                                                .getPC_PRONOUNCE()
                                        		.replace(
                                        	"http://res.example:8080/file.php?t=enmedia&f=",
                                        	"http://cache.example:8099/nasimage/enmedia/");
						// If the pronunciation link does not contain the replaced text, it is
						// passed to setDataSource unchanged.
						player.setDataSource(s);
                        player.setOnErrorListener(errorListener);
                        player.setOnPreparedListener(preparedListener);
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        listener.onCompletion(player);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        listener.onCompletion(player);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        listener.onCompletion(player);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onCompletion(player);
                    }

                    // A sentence whose source cannot be set or prepared is passed over at once.
                    // Set outside the try, so it is attached even when setDataSource or
                    // prepareAsync threw.
                    player.setOnCompletionListener(listener);
                    break;
                case 4:
                    // Pauses only when the player reports that it is playing. Otherwise the
                    // message does nothing.
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                    break;
            }
        }
    };

    /**
     * Starts the field player. Each message 3 reassigns the field before preparing, so this is
     * normally the instance that just became ready.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            player.start();

        }
    };
    /**
     * Resets the player and returns false. MediaPlayer then calls the completion listener, so a
     * playback error also moves on to the next sentence.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            player.reset();
            return false;
        }
    };
    /**
     * Drives the automatic run through all sentences.
     */
    private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            stopMedia();

            // Example: with 3 sentences and flagContent 0, it becomes 1, the list recolours row 1,
            // and message 3 plays it. When flagContent is 2 (size − 1), the run ends.
            if (flagContent < ecList.size() - 1) {

                flagContent = flagContent + 1;
                sAdapter = (BaseAdapter) aApprLV.getAdapter();
                sAdapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else if (flagContent == (ecList.size() - 1)) {
                // flagContent stays on the last index, so the replay branch of the click listener
                // must reset it. The label set here is the one that branch matches.
                apprPlayAIB.setVisibility(View.VISIBLE);
                apprPlayAIB.setBackgroundResource(R.drawable.play);
                apprPreviousAIB.setVisibility(View.VISIBLE);
                apprNextAIB.setVisibility(View.VISIBLE);
                playStatePreTxt.setText("重新听短文原音");

            }
        }

    };

    /**
     * Repaints rows on screen through pb. Rows before flagContent get their plain background (flag
     * 1), and the row at flagContent gets the selected one (flag 2). The style depends on the
     * speaker: A and C share one, B and D share another, and any other speaker uses the phonetic
     * style. Example: flagContent 2 paints rows 0 and 1 plain and row 2 selected.
     */
    public void backGround() {
        for (int i = 0; i < flagContent; i++) {
            if (ecList.get(i).getPC_Speaker().equals("A") || ecList.get(i).getPC_Speaker().equals("C")) {
                pb.updateViewBackgroundA(i, 1);
            } else if (ecList.get(i).getPC_Speaker().equals("B") || ecList.get(i).getPC_Speaker().equals("D")) {
                pb.updateViewBackgroundB(i, 1);
            } else {
                pb.updateViewBackgroundC(i, 1);
            }
        }

        if (ecList.get(flagContent).getPC_Speaker().equals("A") || ecList.get(flagContent).getPC_Speaker().equals("C")) {
            pb.updateViewBackgroundA(flagContent, 2);
        } else if (ecList.get(flagContent).getPC_Speaker().equals("B")
                || ecList.get(flagContent).getPC_Speaker().equals("D")) {
            pb.updateViewBackgroundB(flagContent, 2);
        } else {
            pb.updateViewBackgroundC(flagContent, 2);
        }
    }

    /**
     * Requests the essay list for BMID, BT_ID and USERID. A JSON error shows a toast, and every
     * path dismisses the progress dialog.
     */
    public void getEssayList() {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String json) {
                LogUtil.e("TAG", json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    LogUtil.e("TAG", "11");
                    elList = JsonTool.JsonEssayListRecite1(jsonArray);
                    // The "[]" comparison treats an empty result as no data. In that case nothing
                    // is posted, the title stays blank and no sentences are requested.
                    if (!elList.toString().equals("[]")) {
                        LogUtil.e("TAG", "22");
                        Message msg = new Message();
                        msg.what = 1;
                        if (handler != null) handler.sendMessage(msg);
                        LogUtil.e("TAG", "33");

                    }
                } catch (JSONException e) {
                    showToastShort(PAPassageAppreActivity.this, "获取数据失败1");
                    dismissProgressDialog();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAPassageAppreActivity.this, "获取数据失败2");
                dismissProgressDialog();
            }

        }).getEssayReciteList(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));

    }

    /**
     * Requests the sentences of the essay at flagList, so elList must already be loaded and
     * flagList must lie within it. Message 1 calls it.
     */
    public void getEssayContent() {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String json) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ecList = JsonTool.JsonContentList(jsonArray);

                    // On an empty result no adapter is set, so the play tap stays inert.
                    if (!ecList.toString().equals("[]")) {
                        Message msg = new Message();
                        msg.what = 2;
                        if (handler != null) handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    showToastShort(PAPassageAppreActivity.this, "获取数据失败3");
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAPassageAppreActivity.this, "获取数据失败4");
                dismissProgressDialog();
            }

        }).getEssayContent(elList.get(flagList).getPSS_ID(), userInfoPreferences.getString("USERID", ""));

    }

    /**
     * Asks the server for the next step. The numeric "type" in the reply chooses the screen. A
     * reply without "type" only dismisses the dialog.
     */
    public void getStepOperType(int NOWSTEP, String OPERTYPE) {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("PAPassageAppreActivity", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("type")) {
                        type = jsonObject.getInt("type");
                        // At -1 the dialog asks whether to return to the main screen. Confirming
                        // opens MainActivity and finishes this screen, and cancelling keeps the
                        // learner here.
                        if (type == -1) {
                            new AlertDialog.Builder(PAPassageAppreActivity.this).setTitle("提示")
                                    .setMessage("课后闯关部分结束了，是否回到首页？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            startActivity(new Intent(PAPassageAppreActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            // Codes 5 and 6 share a screen, 10 reopens this screen, and any code
                            // outside -1 to 12 does nothing.
                            if (type == 0) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPhoneticReadActivity.class));
                                finish();
                            } else if (type == 1) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBWordReadActivity.class));
                                finish();
                            } else if (type == 2) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPhraseReadActivity.class));
                                finish();
                            } else if (type == 3) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBSenReadActivity.class));
                                finish();
                            } else if (type == 4) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPassageAppreActivity.class));
                                finish();
                            } else if (type == 5 || type == 6) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBEssayReadActivity.class));
                                finish();
                            } else if (type == 7) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAWordReciteActivity.class));
                                finish();
                            } else if (type == 8) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAPhraseReciteActivity.class));
                                finish();
                            } else if (type == 9) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PASentenceReciteActivity.class));
                                finish();
                            } else if (type == 10) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAPassageAppreActivity.class));
                                finish();
                            } else if (type == 11) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAManMachineDialogActivity.class));
                                finish();
                            } else if (type == 12) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAEssayReciteActivity.class));
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    showToastShort(PAPassageAppreActivity.this, "异常");
                    dismissProgressDialog();
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAPassageAppreActivity.this, "连接超时");
                dismissProgressDialog();
            }

        }).getStepOperType(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);

    }

    /**
     * Uses the same request and code-to-screen table as getStepOperType but handles -1
     * differently.
     */
    public void getStepOperTypePREVIOUS(int NOWSTEP, String OPERTYPE) {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("PAPassageAppreActivity", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("type")) {
                        type = jsonObject.getInt("type");
                        // At -1 PathListActivity opens directly, with no dialog and without
                        // finishing this screen.
                        if (type == -1) {
                            PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                                    PathListActivity.class));
                        } else {
                            if (type == 0) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPhoneticReadActivity.class));
                                finish();
                            } else if (type == 1) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBWordReadActivity.class));
                                finish();
                            } else if (type == 2) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPhraseReadActivity.class));
                                finish();
                            } else if (type == 3) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBSenReadActivity.class));
                                finish();
                            } else if (type == 4) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBPassageAppreActivity.class));
                                finish();
                            } else if (type == 5 || type == 6) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PBEssayReadActivity.class));
                                finish();
                            } else if (type == 7) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAWordReciteActivity.class));
                                finish();
                            } else if (type == 8) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAPhraseReciteActivity.class));
                                finish();
                            } else if (type == 9) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PASentenceReciteActivity.class));
                                finish();
                            } else if (type == 10) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAPassageAppreActivity.class));
                                finish();
                            } else if (type == 11) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAManMachineDialogActivity.class));
                                finish();
                            } else if (type == 12) {
                                startActivity(new Intent(PAPassageAppreActivity.this, PAEssayReciteActivity.class));
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    showToastShort(PAPassageAppreActivity.this, "异常");
                    dismissProgressDialog();
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAPassageAppreActivity.this, "连接超时");
                dismissProgressDialog();
            }

        }).getStepOperType(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""), NOWSTEP, OPERTYPE);
    }

    /**
     * Requests the recite list into elrList. Any exception during parsing shows a toast, and the
     * dialog is dismissed in every path.
     */
    public void getEssayRecite() {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String json) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    elrList = JsonTool.JsonEssayListRecite(jsonArray);
                } catch (Exception e) {
                    showToastShort(PAPassageAppreActivity.this, "异常1");
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAPassageAppreActivity.this, "连接超时");
                dismissProgressDialog();
            }

        }).getEssayRecite(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""));
    }

    /**
     * Inner adapter that draws one sentence per row. It reads flagContent from the activity to
     * choose the highlighted row and reaches into aApprLV for in-place repaints.
     */
    public class PAApprListViewAdapter1 extends BaseAdapter {
        private Context context;

        private List<EssayContent> ecList;

        public PAApprListViewAdapter1() {

        }

        /**
         * Keeps the given list by reference, so getCount and getItem follow any change the
         * activity makes to that same list object.
         */
        public PAApprListViewAdapter1(Context context, List<EssayContent> ecList) {

            this.context = context;

            this.ecList = ecList;

        }

        @Override
        public int getCount() {
            return ecList.size();
        }

        @Override
        public Object getItem(int position) {
            return ecList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps the list position to a child index by subtracting the first visible position.
         * Example: first visible 3 and position 5 give child 2. Positions scrolled above the top
         * are skipped. Flag 1 sets the plain background, flag 2 the selected one, and any other
         * flag leaves it unchanged.
         */
        public void updateViewBackgroundA(int position, int flag) {
            int visiblePosition = aApprLV.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = aApprLV.getChildAt(position - visiblePosition);
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.relativeLayout = view.findViewById(R.id.relativeLayout);
                if (flag == 1) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.a);
                } else if (flag == 2) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.a_selected);
                }

            }
        }

        /**
         * Same position mapping and flag rule as updateViewBackgroundA, using the B-speaker
         * drawables.
         */
        public void updateViewBackgroundB(int position, int flag) {
            int visiblePosition = aApprLV.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = aApprLV.getChildAt(position - visiblePosition);
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.relativeLayout = view.findViewById(R.id.relativeLayout);
                if (flag == 1) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.b);
                } else if (flag == 2) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.b_selected);
                }

            }
        }

        /**
         * Same position mapping and flag rule, using the phonetic drawables.
         */
        public void updateViewBackgroundC(int position, int flag) {
            int visiblePosition = aApprLV.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = aApprLV.getChildAt(position - visiblePosition);
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.relativeLayout = view.findViewById(R.id.relativeLayout);
                if (flag == 1) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.phonetic);
                } else if (flag == 2) {
                    holder.relativeLayout.setBackgroundResource(R.drawable.phonetic_press);
                }

            }
        }

        /**
         * Inflates a new row on every call and does not reuse convertView. The tag it sets is the
         * ViewHolder that the repaint methods read back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = new ViewHolder();

            View view = LayoutInflater.from(context).inflate(R.layout.passage_appre_item, null);

            viewHolder.englishATXT = view.findViewById(R.id.englishATXT);

            viewHolder.chineseATXT = view.findViewById(R.id.chineseATXT);

            viewHolder.relativeLayout = view.findViewById(R.id.relativeLayout);

            view.setTag(viewHolder);

            // A speaker of "null" as text or an empty speaker shows the content alone. Otherwise
            // the row reads "speaker:content".
            if (ecList.get(position).getPC_Speaker().equals("null")
                    || ecList.get(position).getPC_Speaker().equals("")) {
                viewHolder.englishATXT.setText(Html.fromHtml(ecList.get(position).getPC_CONTENT()));
            } else {
                viewHolder.englishATXT.setText((Html.fromHtml(ecList.get(position).getPC_Speaker()) + (":" + Html
                        .fromHtml(ecList.get(position).getPC_CONTENT()))));
            }

            viewHolder.chineseATXT.setText(Html.fromHtml(ecList.get(position).getPC_EXPLAIN()));

            // The background selector depends on the speaker, grouped the same way as in
            // backGround.
            if (ecList.get(position).getPC_Speaker().equals("A") || ecList.get(position).getPC_Speaker().equals("C")) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.a_selector);
            } else if (ecList.get(position).getPC_Speaker().equals("B")
                    || ecList.get(position).getPC_Speaker().equals("D")) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.b_selector);
            } else {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.phonetic_selector);
            }

            // Only the row equal to flagContent is drawn in the qishi colour, and every other row
            // is black. This is how notifyDataSetChanged moves the highlight.
            if (flagContent == position) {
                highlight = true;
            } else {
                highlight = false;
            }

            if (highlight == true) {
                viewHolder.englishATXT.setTextColor(getResources().getColor(R.color.qishi));
                viewHolder.chineseATXT.setTextColor(getResources().getColor(R.color.qishi));
            } else {
                viewHolder.englishATXT.setTextColor(getResources().getColor(R.color.black));
                viewHolder.chineseATXT.setTextColor(getResources().getColor(R.color.black));
            }

            return view;
        }

        /**
         * Returning false for every position makes rows neither clickable nor selectable, so taps
         * on sentences do nothing.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;

        }

        /**
         * Holds the row's two texts and its background layout.
         */
        public class ViewHolder {

            public TextView englishATXT, chineseATXT;

            public RelativeLayout relativeLayout;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first back press (repeat count 0) follows the same branches as the Back button.
        // Repeated key events are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (flagList == 0) {
                PAPassageAppreActivity.this
                        .startActivity(new Intent(PAPassageAppreActivity.this, PathCategoryActivity.class));
                finish();
            } else if (flagList > 0) {
                if (elList != null) {
                    csInfoPre.edit().putString("PSS_ID", elList.get(flagList).getPSS_ID()).commit();
                }
                flagList = flagList - 1;
                PAPassageAppreActivity.this.startActivity(new Intent(PAPassageAppreActivity.this,
                        PAEssayReciteActivity.class));
                finish();
            }
        }
        // Returns false for every key without calling the superclass.
        return false;
    }

    /**
     * Posts a progress record for the current essay and ignores the outcome apart from logging,
     * with no progress dialog. It needs elList loaded and flagList in range. nextInt(10) + 1 gives
     * a value from 1 to 10.
     */
    public void addRecord() {
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String json) {
                LogUtil.d("Appre3", json);
                LogUtil.d("Appre3", "onSuccess");
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("Appre3", "onFailure");

            }

        }).addRecord(csInfoPre.getString("BMID", ""), csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""), 10, elList.get(flagList).getPSS_ID(),
                flagList, "", 100, new Random().nextInt(10) + 1);
    }
}
