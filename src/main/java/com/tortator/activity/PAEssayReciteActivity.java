/*
 * Runs one essay-recitation step: it loads the current essay (its index is kept in the "csinfo"
 * preference "P") and that essay's sentences from the Api, then lists the sentences. The user
 * records one sentence at a time, and the recording is streamed into an AIEngine session for
 * scoring. The flow passes through the Handler `handler`. Message 1 loads the sentences, 2 builds
 * the list, 3 ends a timed recording and 4 stores a result and uploads it. A successful upload
 * sends 12, which uploads the essay score. Finishing the last sentence sends 14, which refetches
 * the essays, and then 15, which uploads a study summary. Before record() can work, the engine and
 * recorder must be created on a single worker thread and the sentences must be loaded.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aispeech.AIEngine;
import com.aispeech.AIEngineHelper;
import com.aispeech.android.AIRecorder;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.dynamic.DynamicViewHorizontal;
import com.tortator.entity.EssayContent;
import com.tortator.entity.EssayListRecite;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;
import com.tortator.util.PredicateLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAEssayReciteActivity extends BaseActivity {

    /**
     * Plays the short start cue at the beginning of every recording. onDestroy releases it.
     */
    private MediaPlayer playerMusic;      //音频播放器
    private ImageButton backImageButton, recitePreviousAIB, reciteNextAIB, recitePlayAIB;  // 返回，上一条，下一条，播放按钮
    private RelativeLayout stateReLayout, relativeLayout_bar;
    private TextView reciteplayStateTxt, unitATxt, reciteScoreATxt, reciteTitleATxt, reciteRateATxt;        //录音提示语
    private ProgressBar progressBar;
    private Button playbackButton;
    /**
     * Holds the two "userinfo" and "csinfo" preference files. They supply the request ids (BMID,
     * BT_ID, USERID) and the essay position "P" and total "Z".
     */
    private SharedPreferences userInfoPreferences, csInfoPre;

    /**
     * Holds the per-word details of the last engine result, set in handler case 4. updateView
     * reads it to build score chips.
     */
    private JSONArray jsonArray;
    private ListView reciteALV;
    private BaseAdapter sAdapter;

    /**
     * elList holds the essays of the step. ecList holds the sentences of the current essay.
     * childList runs parallel to ecList: "1" marks a sentence not scored yet, and any other value
     * is the JSON details array of its last result.
     */
    private List<EssayListRecite> elList;
    private List<EssayContent> ecList;
    private List<String> childList;                     // 记录每条数据的测评结果

    private Timer timer;
    private MyTimerTask task;

    /**
     * flagList is the essay index and starts from the "P" preference. flagContent is the index in
     * ecList of the sentence being recited and highlighted. type is the next-step code returned by
     * getStepOperType.
     */
    private int flagList = 0, flagContent = 0, type;          // flagList集合标志，flagContent内容标志
    /**
     * Holds the last parsed engine result. The engine callback writes it and handler case 4 reads
     * it.
     */
    private JSONObject jsonObject = null;
    /**
     * score and aveScore are shared running values. getView, updateView, handler case 4 and the
     * next button all overwrite them, so a value is only valid right after the code that computed
     * it.
     */
    private int score = 0, aveScore = 0, number;                   // score是所有分数的之和，aveScore是平均分数,number是当前句子的单词数
    public int intCounter = 0;                  // 录音进度
    private boolean highlight = false, success1 = false, success2 = false, success3 = false;       // 判断高亮显示（false表示不高亮）
    private long waitEndTime, waitStartTime;

    /**
     * These are the message codes for myMessageHandler. The progress thread sends them to advance
     * the bar or to end it.
     */
    protected static final int GUI_STOP_NOTIFIER = 0x108;
    protected static final int GUI_THREADING_NOTIFIER = 0x109;

    // 以下是AISpeech的语音评测的变量定义
    private AIRecorder recorder;
    /**
     * A value of 0 means no engine instance. record() refuses to start while it is 0, and
     * onDestroy deletes the engine only when it is non-zero.
     */
    private long engine = 0; // AIEngine实例句柄
    /**
     * A single thread runs engine creation, so it stays off the UI thread and runs in submission
     * order.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    private String appKey = "YOUR_APP_KEY"; // 设置appKey
    private String secretKey = "YOUR_SECRET_KEY"; // 设置secretKey
    private String userId = "this-is-user-id"; // 设置用户标识
    private String deviceId = ""; // 设备标识
    private String refText = "";


    /**
     * Queues work on the single worker thread, so the runnables run one after another in the order
     * given.
     */
    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    /**
     * Releases native and audio resources in this order: engine, recorder, timer, player, worker.
     * Setting handler to null makes every later poster that checks `handler != null` drop its
     * message after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine != 0) {
            AIEngine.aiengine_delete(engine); // 销毁AIEngine实例
            engine = 0;
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (playerMusic != null) {
            playerMusic.release();
        }
        workerThread.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_essay_recite);
        ApplicationManager.getInstance().addActivity(this);
        userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);

        unitATxt = findViewById(R.id.unitATxt);
        // The header shows the stored unit name followed by the fixed step title, for example
        // "Unit 3-课后闯关-短文背诵".
        unitATxt.setText(csInfoPre.getString("Unit", "") + "-课后闯关-短文背诵");

        reciteScoreATxt = findViewById(R.id.reciteScoreATxt);
        reciteTitleATxt = findViewById(R.id.reciteTitleATxt);
        reciteRateATxt = findViewById(R.id.reciteRateATxt);
        reciteALV = findViewById(R.id.reciteALV);

        backImageButton = findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(OnClickIBListener);
        recitePreviousAIB = findViewById(R.id.recitePreviousAIB);
        recitePreviousAIB.setOnClickListener(OnClickIBListener);
        reciteNextAIB = findViewById(R.id.reciteNextAIB);
        reciteNextAIB.setOnClickListener(OnClickIBListener);

        stateReLayout = findViewById(R.id.stateReLayout);
        stateReLayout.setOnClickListener(OnClickRLListener);
        recitePlayAIB = findViewById(R.id.recitePlayAIB);
        recitePlayAIB.setOnClickListener(OnClickRLListener);
        reciteplayStateTxt = findViewById(R.id.reciteplayStateTxt);
        progressBar = findViewById(R.id.progressBar);
        relativeLayout_bar = findViewById(R.id.relativeLayout_bar);
        playerMusic = MediaPlayer.create(this, R.raw.music);

        flagList = csInfoPre.getInt("P", 0);
        getEssayRecite();// 短文背诵

        // -------------------创建语音评测引擎和录音机---------------------
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (engine == 0) {
                    // 获取当前设备的deviceid
                    byte[] buf = new byte[1024];
                    // The device id is read from the buffer straight away, because the two opt
                    // calls that follow write into the same 1024-byte buffer and overwrite it.
                    AIEngine.aiengine_get_device_id(buf, getApplicationContext());
                    deviceId = new String(buf).trim();
                    // 获取当前sdk的相关参数
                    AIEngine.aiengine_opt(engine,AIEngine.AIENGINE_OPT_GET_VERSION, buf, 1024);
                    AIEngine.aiengine_opt(engine,AIEngine.AIENGINE_OPT_GET_MODULES, buf, 1024);
                    AIEngine.aiengine_get_device_id(buf, getApplicationContext());

                    // 创建engine实例
                    String provisionPath = AIEngineHelper.extractResourceOnce(getApplicationContext(), "aiengine.provision", false);
                    // Builds the engine config JSON from the keys and the extracted provision file
                    // path, and points cloud scoring at the score server.
                    String cfg = String
                                    .format("{\"appKey\": \"%s\", \"secretKey\": \"%s\",\"provision\": \"%s\", \"cloud\": {\"server\": \"http://s-edu.api.aispeech.com/api/v3.0/score\"}}",
                                            appKey, secretKey, provisionPath);
                    // aiengine_new returns the handle. A result of 0 leaves engine at 0, so
                    // record() keeps returning early.
                    engine = AIEngine.aiengine_new(cfg,
                            getApplicationContext());

                }
                // 准备录音机
                if (recorder == null) {
                    recorder = new AIRecorder();
                }
            }
        });
        // -------------------创建语音评测引擎和录音机---------------------

    }

    /**
     * Handles the back, previous and next buttons. Back and previous act the same way: they return
     * to PAManMachineDialogActivity. When this is not the first essay, they also reset "P" to 0,
     * so the step restarts from the first essay next time.
     */
    private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backImageButton:
                    if (flagList == 0) {
                        startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                        finish();
                    } else if (flagList > 0) {
                        score = 0;
                        aveScore = 0;
                        reciteScoreATxt.setText("");
                        jsonObject = null;
                        csInfoPre.edit().putInt("P", 0).commit();
                        startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                        finish();
                    }
                    break;
                case R.id.recitePreviousAIB:
                    if (flagList == 0) {
                        startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                        finish();
                    } else if (flagList > 0) {
                        score = 0;
                        aveScore = 0;
                        reciteScoreATxt.setText("");
                        jsonObject = null;
                        csInfoPre.edit().putInt("P", 0).commit();
                        startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                        finish();
                    }
                    break;
                // Next is ignored until handler case 2 has built childList.
                case R.id.reciteNextAIB:
                    if (childList == null) {
                        break;
                    }
                    // Recomputes the current sentence's average from its stored details, as an
                    // integer mean. For scores 70, 85 and 90 it gives 245/3 = 81. If the sentence
                    // is still "1", aveScore keeps whatever value it already has.
                    if (!childList.get(flagContent).equals("1")) {
                        aveScore = 0;
                        try {
                            JSONArray details = new JSONArray(childList.get(flagContent));
                            int sum = 0;
                            for (int j = 0; j < details.length(); j++) {
                                sum += details.getJSONObject(j).getInt("score");
                            }
                            aveScore = sum / details.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Moving on is blocked only when both the sentence average and the essay's
                    // stored SCORE are below 60. With a sentence average of 55 and an essay SCORE
                    // of 72 the user may still go on.
                    if (aveScore < 60 && elList.get(flagList).getSCORE() < 60) {
                        showToastShort(PAEssayReciteActivity.this, "分数不及格,请重新测试");
                    } else {
                        // This is not the last sentence: it moves the highlight to the next one
                        // and re-enables recording. notifyDataSetChanged makes getView re-color
                        // the rows for the new flagContent.
                        if (flagContent < ecList.size() - 1) {
                            score = 0;
                            aveScore = 0;
                            reciteScoreATxt.setText("");
                            reciteplayStateTxt.setText("开始录音");
                            stateReLayout.setEnabled(true);
                            flagContent++;

                            sAdapter = (BaseAdapter) reciteALV.getAdapter();
                            sAdapter.notifyDataSetChanged();
                        } else if (flagContent == ecList.size() - 1) {

                            // On the last sentence it posts message 14 from a new thread. The
                            // handler then refetches the essays (refreshEssayRecite) and later
                            // uploads the study summary (message 15).
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 14;
                                    if (handler != null) handler.sendMessage(msg);
                                }
                            };
                            new Thread(runnable).start();

                            // More essays remain: it advances "P" by one so the next screen works
                            // on the next essay, then continues to PAPassageAppreActivity.
                            if (flagList < elList.size() - 1) {
                                score = 0;
                                aveScore = 0;

                                reciteScoreATxt.setText("");
                                jsonObject = null;
                                flagList++;
                                csInfoPre.edit().putInt("P", csInfoPre.getInt("P", 0) + 1).commit();
                                startActivity(new Intent(PAEssayReciteActivity.this, PAPassageAppreActivity.class));
                                finish();
                            } else if (flagList == elList.size() - 1) {
                                csInfoPre.edit().putInt("P", 0).commit();
                                new AlertDialog.Builder(PAEssayReciteActivity.this).setTitle("提示").setMessage("短文背诵已经完成,查看学习报告吧")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(PAEssayReciteActivity.this, PAEssayReciteResultActivity.class));
                                                finish();
                                            }
                                        }).show();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts a recording only when the label reads "开始录音" (start) or "请再测一次" (try again). While a
     * recording runs, the label is "请录音...", so taps then do nothing. The shared scores are
     * cleared first, so the score text is blank until a new result arrives.
     */
    private View.OnClickListener OnClickRLListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            score = 0;
            aveScore = 0;
            reciteScoreATxt.setText("");
            if ("开始录音".equals(reciteplayStateTxt.getText().toString())) {
                record();
            } else if ("请再测一次".equals(reciteplayStateTxt.getText().toString())) {
                record();
            }
        }
    };

    /**
     * Fires once when the recording time runs out. It posts message 3, and the handler stops the
     * recorder on the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 3;
            if (handler != null) handler.sendMessage(msg);
        }
    }

    /**
     * Hides navigation, plays the start sound and disables the tap area before recording, so the
     * user cannot move on mid-recording. Until the engine, the recorder and the sentences are
     * there, a tap does nothing.
     */
    public void record() {
        if (engine == 0 || recorder == null || ecList == null) {
            return;
        }
        recitePlayAIB.setVisibility(View.INVISIBLE);
        recitePreviousAIB.setVisibility(View.INVISIBLE);
        reciteNextAIB.setVisibility(View.INVISIBLE);
        // 播放音频文件
        playerMusic.start();
        reciteplayStateTxt.setText("请录音...");
        stateReLayout.setEnabled(false);

        // ------------------------------语音评测的内容---------------------------
        if (engine != 0 && recorder != null) {

            // 把中文标点换成英文标点并去掉引号
            refText = ecList.get(flagContent).getPC_CONTENT().replace("，", ",").replace("。", ".").replace("？", "?").replace("——", "-").replace("\"", "").trim();

            // 获取音频文件的路径
            String wavPath = AIEngineHelper.getFilesDir(getApplicationContext()).getPath()+ "/record/" + System.currentTimeMillis() + ".wav"; // 录音文件保存的路径
            // Starting the recorder leads to recorderCallback.onStarted, which opens the engine
            // session. After that, onData feeds the audio into it.
            recorder.start(wavPath, recorderCallback);
            // ------------------------------语音评测的内容---------------------------

            // -------------------------录音的进度条-----------------------------
            number = ecList.get(flagContent).getPC_CONTENT().split(" ").length;
            progress();
            // Cancelling the old timer first means an earlier pending stop cannot end this new
            // recording early.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            if (timer == null) {
                timer = new Timer();
            }
            task = new MyTimerTask();
            if (flagContent < ecList.size()) {
                // Allows 600 ms per word plus 2000 ms. A 6-word sentence gets 6*600+2000 = 5600 ms
                // before message 3 stops the recorder.
                timer.schedule(task, number * 600 + 2000);
            }
            // -------------------------录音的进度条-----------------------------
        }
    }

    // 录音的进度条
    public void progress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < 10; i++) {
                    try {
                        intCounter = (i + 1) * 200;
                        Thread.sleep((number * 600 + 2000) / 4);

                        if (i == 4) {
                            Message m = new Message();
                            m.what = GUI_STOP_NOTIFIER;
                            myMessageHandler.sendMessage(m);
                            break;
                        }
                        Message m = new Message();
                        m.what = GUI_THREADING_NOTIFIER;
                        myMessageHandler.sendMessage(m);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread. It is the only place the progress thread's values reach the views.
     */
    Handler myMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the bar and shows the navigation buttons again. record() hid those buttons
                // when the recording began.
                case GUI_STOP_NOTIFIER:
                    progressBar.setVisibility(View.GONE);
                    Thread.interrupted();
                    recitePlayAIB.setVisibility(View.VISIBLE);
                    recitePreviousAIB.setVisibility(View.VISIBLE);
                    reciteNextAIB.setVisibility(View.VISIBLE);

                    break;
                case GUI_THREADING_NOTIFIER:
                    if (!Thread.currentThread().isInterrupted()) {
                        progressBar.setProgress(intCounter);
                        // Also sets the window progress, which uses a 0–10000 scale. That is why
                        // the value is multiplied by 100.
                        PAEssayReciteActivity.this.setProgress(intCounter * 100);

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    /**
     * 获取下一步的题目类型并跳转
     *
     * @param NOWSTEP  当前闯关3套题
     * @param OPERTYPE 答题类型
     */
    public void getStepOperType(int NOWSTEP, String OPERTYPE) {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e("type", String.valueOf(response));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("type")) {
                        type = jsonObject.getInt("type");
                        if (type == -1) {
                            //闯关3类题所有结束
                            new AlertDialog.Builder(PAEssayReciteActivity.this)
                                    .setTitle("提示")
                                    .setMessage("课后闯关部分结束了，是否回到首页？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(PAEssayReciteActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else if (type == 0) {
                            // 闯关3类题语音大闯关-音标朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBPhoneticReadActivity.class));
                            finish();
                        } else if (type == 1) {
                            // 闯关3类题语音大闯关-单词朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBWordReadActivity.class));
                            finish();
                        } else if (type == 2) {
                            // 闯关3类题语音大闯关-短语朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBPhraseReadActivity.class));
                            finish();
                        } else if (type == 3) {
                            // 闯关3类题语音大闯关-句子朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBSenReadActivity.class));
                            finish();
                        } else if (type == 4) {
                            // 闯关3类题语音大闯关-课文朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBPassageAppreActivity.class));
                            finish();
                        } else if (type == 5 || type == 6) {
                            // 闯关3类题语音大闯关-短文朗读
                            startActivity(new Intent(PAEssayReciteActivity.this, PBEssayReadActivity.class));
                            finish();
                        } else if (type == 7) {
                            // 闯关3类题语音大闯关-单词背诵
                            startActivity(new Intent(PAEssayReciteActivity.this, PAWordReciteActivity.class));
                            finish();
                        } else if (type == 8) {
                            // 闯关3类题语音大闯关-短语背诵
                            startActivity(new Intent(PAEssayReciteActivity.this, PAPhraseReciteActivity.class));
                            finish();
                        } else if (type == 9) {
                            // 闯关3类题语音大闯关-句子背诵
                            startActivity(new Intent(PAEssayReciteActivity.this, PASentenceReciteActivity.class));
                            finish();
                        } else if (type == 10) {
                            startActivity(new Intent(PAEssayReciteActivity.this, PAPassageAppreActivity.class));
                            finish();
                        } else if (type == 11) {
                            // 闯关3类题人机对话
                            startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                            finish();
                        } else if (type == 12) {
                            // 闯关3类题短文背诵
                            startActivity(new Intent(PAEssayReciteActivity.this, PAEssayReciteActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    showToastShort(PAEssayReciteActivity.this, "异常");
                    dismissProgressDialog();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAEssayReciteActivity.this, "连接超时");
            }
        }).getStepOperType(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""),
                NOWSTEP,OPERTYPE);
    }

    // 获取短文背诵
    public void getEssayRecite() {
        // Loads the step's essays. An empty array posts nothing, so the title and the list stay
        // empty. A non-empty one posts message 1, which goes on to load the sentences.
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (!jsonArray.toString().equals("[]")) {
                        elList = JsonTool.JsonEssayListRecite(jsonArray);
                        Message msg = new Message();
                        msg.what = 1;
                        if (handler != null) handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    showToastShort(PAEssayReciteActivity.this, "异常1");
                    dismissProgressDialog();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAEssayReciteActivity.this, "连接超时");
                dismissProgressDialog();
            }
        }).getEssayRecite(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""));
    }

    // 获取短文背诵(后台调用,无进度对话框)
    public void refreshEssayRecite() {
        // Reloads the essays without a progress dialog and always posts message 15. addStudyRecord
        // then works from the refreshed elList, including the scores saved during this session.
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    elList = JsonTool.JsonEssayListRecite(jsonArray);
                    Message msg = new Message();
                    msg.what = 15;
                    if (handler != null) handler.sendMessage(msg);
                } catch (Exception e) {
                    showToastShort(PAEssayReciteActivity.this, "异常1");
                }
            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAEssayReciteActivity.this, "连接超时");
            }
        }).getEssayRecite(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""));
    }


    // 根据单条短文id获取短文所有的例句
    public void getEssayContentRecite() {
        // Must run after elList is loaded, because it reads the essay at index "P". Handler case 1
        // calls it for that reason. A non-empty result posts message 2.
        showProgressDialog();

        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (!jsonArray.toString().equals("[]")) {
                        ecList = JsonTool.JsonContentList(jsonArray);
                        Message msg = new Message();
                        msg.what = 2;
                        if (handler != null) handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    showToastShort(PAEssayReciteActivity.this, "异常2");
                    dismissProgressDialog();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(String message) {
                showToastShort(PAEssayReciteActivity.this, "连接超时");
                dismissProgressDialog();
            }
        }).getEssayContentRecite(elList.get(csInfoPre.getInt("P", 0)).getPSS_ID(),
                userInfoPreferences.getString("USERID", ""));
    }

    /**
     * Lists the sentences of the current essay. Each row shows the Chinese text, plus either the
     * English text or, once scored, per-word score chips. The row background depends on the
     * speaker, and the row at flagContent is highlighted.
     */
    public class PAReciteListView extends BaseAdapter {
        public Context context;
        public List<EssayContent> ecList;

        public PAReciteListView() {
        }

        public PAReciteListView(Context context, List<EssayContent> ecList) {
            super();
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
         * Rebuilds the score chips of one visible row from the jsonArray field, without going
         * through getView. It also writes the shared score and aveScore, and shows the average in
         * the header. A row above the first visible position is skipped.
         */
        public void updateView(int position) {
            int visiblePosition = reciteALV.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = reciteALV.getChildAt(position - visiblePosition);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.englishTxt = view.findViewById(R.id.englishTxt);
                viewHolder.chineseTxt = view.findViewById(R.id.chineseTxt);
                viewHolder.scoreLayout = view
                        .findViewById(R.id.scoreLayout);

                viewHolder.scoreLayout.setVisibility(View.VISIBLE);
                viewHolder.englishTxt.setVisibility(View.GONE);
                viewHolder.scoreLayout.removeAllViews();
                score = 0;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DynamicViewHorizontal viewHorizontal = new DynamicViewHorizontal(
                                PAEssayReciteActivity.this);

                        TextView contentHTXT = viewHorizontal
                                .findViewById(R.id.contentHTXT);
                        TextView scoreHTxt = viewHorizontal.findViewById(R.id.scoreHTxt);
                        // These are the score bands: below 60 uses liushi, 60–79 qishi, 80–89
                        // bashiwu, and 90–100 jiushiwu. For example, 85 falls in the bashiwu band.
                        if (jsonArray.getJSONObject(i).getInt("score") < 60) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.liushi));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.liushi));
                        }
                        if (60 <= jsonArray.getJSONObject(i).getInt("score") && jsonArray.getJSONObject(i).getInt("score") < 80) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.qishi));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.qishi));
                        }
                        if (80 <= jsonArray.getJSONObject(i).getInt("score") && jsonArray.getJSONObject(i).getInt("score") < 90) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.bashiwu));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.bashiwu));
                        }
                        if (90 <= jsonArray.getJSONObject(i).getInt("score") && jsonArray.getJSONObject(i).getInt("score") <= 100) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.jiushiwu));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.jiushiwu));
                        }


                        contentHTXT.setText(jsonArray.getJSONObject(i).getString("char") + "  ");
                        scoreHTxt.setText(jsonArray.getJSONObject(i).getInt("score") + " ");
                        viewHorizontal.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                        viewHolder.scoreLayout.addView(viewHorizontal);

                        score += jsonArray.getJSONObject(i).getInt("score");
                    }
                    // This is the integer mean. Chips scoring 60, 75 and 92 give 227/3 = 75.
                    aveScore = score / jsonArray.length();
                    reciteScoreATxt.setText("平均分:" + aveScore);

                } catch (JSONException e) {
                    showToastShort(PAEssayReciteActivity.this, "测试失败,请重新测试!");
                    viewHolder.scoreLayout.removeAllViews();
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.man_item, null);
            viewHolder.relativeLayout = view.findViewById(R.id.relativeLayout);
            viewHolder.englishTxt = view.findViewById(R.id.englishTxt);
            viewHolder.chineseTxt = view.findViewById(R.id.chineseTxt);
            viewHolder.scoreLayout = view.findViewById(R.id.scoreLayout);
            view.setTag(viewHolder);

            viewHolder.chineseTxt.setText(Html.fromHtml(ecList.get(position).getPC_EXPLAIN()));

            // A scored row hides the English text and shows one chip per word with its
            // score.
            if (!childList.get(position).equals("1")) {
                viewHolder.scoreLayout.setVisibility(View.VISIBLE);
                viewHolder.englishTxt.setVisibility(View.GONE);
                viewHolder.scoreLayout.removeAllViews();

                score = 0;
                try {
                    // Each access parses the stored details string again. The loop adds one chip
                    // per scored word, with colours by the same bands as updateView.
                    for (int i = 0; i < new JSONArray(childList.get(position)).length(); i++) {
                        DynamicViewHorizontal viewHorizontal = new DynamicViewHorizontal(
                                PAEssayReciteActivity.this);

                        TextView contentHTXT = viewHorizontal
                                .findViewById(R.id.contentHTXT);
                        TextView scoreHTxt = viewHorizontal.findViewById(R.id.scoreHTxt);

                        if (new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") < 60) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.liushi));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.liushi));
                        }
                        if (60 <= new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") && new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") < 80) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.qishi));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.qishi));
                        }
                        if (80 <= new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") && new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") < 90) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.bashiwu));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.bashiwu));
                        }
                        if (90 <= new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") && new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") <= 100) {
                            contentHTXT.setTextColor(getResources().getColor(R.color.jiushiwu));
                            scoreHTxt.setTextColor(getResources().getColor(R.color.jiushiwu));
                        }

                        contentHTXT.setText(new JSONArray(childList.get(position)).getJSONObject(i).getString("char") + "  ");
                        scoreHTxt.setText(new JSONArray(childList.get(position)).getJSONObject(i).getInt("score") + " ");
                        viewHorizontal.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                        viewHolder.scoreLayout.addView(viewHorizontal);

                        score += new JSONArray(childList.get(position)).getJSONObject(i).getInt("score");
                    }
                    aveScore = score / new JSONArray(childList.get(position)).length();
                    reciteScoreATxt.setText("平均分:" + aveScore);
                } catch (JSONException e) {
                    showToastShort(PAEssayReciteActivity.this, "测试失败,请重新测试!");
                    viewHolder.scoreLayout.removeAllViews();
                }
                // Resets the shared average after the header has shown it. Code that runs after a
                // refresh must recompute it from childList.
                aveScore = 0;
            }


            // Speakers A and C get background a, B and D get background b, and any other speaker
            // gets the phonetic background.
            if (ecList.get(position).getPC_Speaker().equals("A") || ecList.get(position)
                    .getPC_Speaker().equals("C")) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.a);
            } else if (ecList.get(position).getPC_Speaker().equals("B")
                    || ecList.get(position).getPC_Speaker().equals("D")) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.b);
            } else {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.phonetic);
            }

            // 高亮显示当前句子
            if (flagContent == position) {
                highlight = true;
            } else {
                highlight = false;
            }
            if (highlight) {
                viewHolder.englishTxt.setTextColor(getResources().getColor(R.color.qishi));
                viewHolder.chineseTxt.setTextColor(getResources().getColor(R.color.qishi));
            } else {
                viewHolder.englishTxt.setTextColor(getResources().getColor(R.color.black));
                viewHolder.chineseTxt.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

        /**
         * Returning false for every position makes all rows non-clickable. The list is for display
         * only.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    public class ViewHolder {
        public RelativeLayout relativeLayout;
        public TextView englishTxt, chineseTxt;       // 英文翻译，中文翻译
        public PredicateLayout scoreLayout;                //动态View集合
    }

    /**
     * Drives the screen's main sequence on the UI thread, from both network callbacks and
     * background threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //短文背诵
                case 1:
                    // Shows the essay title and the position as P+1 over the stored total "Z". For
                    // example, P=1 and Z=3 show "2/3".
                    reciteTitleATxt.setText(elList.get(csInfoPre.getInt("P", 0)).getPS_TITLE());
                    reciteRateATxt.setText(Integer.toString(csInfoPre.getInt("P", 0) + 1) + "/" + Integer.toString(csInfoPre.getInt("Z", 0)));
                    getEssayContentRecite();
                    break;
                case 2:
                    // Marks every sentence unscored before the adapter is attached, because
                    // getView reads childList for each row.
                    childList = new ArrayList<String>();
                    for (int i = 0; i < ecList.size(); i++) {
                        childList.add("1");
                    }
                    reciteALV.setAdapter(new PAReciteListView(PAEssayReciteActivity.this, ecList));
                    break;
                // Runs when the recording time is up. Stopping the recorder triggers onStopped,
                // which closes the engine session. Setting the label to "请再测一次" lets
                // OnClickRLListener start the next attempt.
                case 3:
                    if (recorder != null) {
                        recorder.stop();
                    }
                    reciteplayStateTxt.setText("请再测一次");
                    recitePlayAIB.setVisibility(View.VISIBLE);
                    recitePreviousAIB.setVisibility(View.VISIBLE);
                    reciteNextAIB.setVisibility(View.VISIBLE);
                    if (reciteplayStateTxt.getText().toString().equals("请再测一次")) {
                        stateReLayout.setEnabled(true);
                    }
                    stateReLayout.setOnClickListener(OnClickRLListener);
                    break;
                // Stores the result's details as the current sentence's entry and refreshes the
                // list. It then computes the average from that entry and uploads it. If the result
                // has no details, the entry stays "1", parsing it as an array fails, and nothing
                // is uploaded.
                case 4:
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (result.has("details")) {
                            jsonArray = result.getJSONArray("details");

                            childList.set(flagContent, jsonArray.toString());
                            sAdapter = (BaseAdapter) reciteALV.getAdapter();
                            sAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray details = new JSONArray(childList.get(flagContent));
                        int sum = 0;
                        for (int j = 0; j < details.length(); j++) {
                            sum += details.getJSONObject(j).getInt("score");
                        }
                        // addRecord reads aveScore as it is called, so the upload uses this value
                        // even if a later getView resets it.
                        aveScore = sum / details.length();
                        addRecord();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("aveScore", "----------" + aveScore);
                    break;

                case 12:
                    // Message 12 is sent only after addRecord succeeds. The essay-level score is
                    // uploaded after each successful sentence upload.
                    addEssayRecord();
                    break;

                case 14:
                    refreshEssayRecite();
                    break;
                case 15:
                    addStudyRecord();
                    break;
            }
        }
    };

    // --------------------AISpeech语音评测的代码--------------------------
    // 以下是AIEngine对应的回调函数
    // 录音回调函数
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] id = new byte[64];

            // The request declares mono 16-bit wav at 16000 Hz and scores the sentence with the
            // en.sent.score core against refText.
            // 设置cfg参数
            String cfg = "{\"coreProvideType\": \"cloud\", "
                    + "\"app\": {\"userId\": \"" + userId + "\"}, "
                    + "\"audio\": {\"audioType\": \"wav\", "
                    + "\"channel\": 1, "
                    + "\"sampleBytes\": 2, "
                    + "\"sampleRate\": 16000}, "
                    + "\"request\": {\"coreType\": \"en.sent.score\", "
                    + "\"refText\":" + "\"" + refText + "\", "
                    + "\"rank\": 100}}";

            // Opens an engine session with the config above. The engine writes the session id into
            // the 64-byte buffer, and results arrive through `callback`.
            AIEngine.aiengine_start(engine, cfg , id, callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                relativeLayout_bar.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public void onStopped() {
            // Ending the session asks the engine for its final result. The wait indicator stays
            // visible until the callback hides it.
            AIEngine.aiengine_stop(engine);
            waitStartTime = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativeLayout_bar.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public void onData(byte[] data, int size) {
            AIEngine.aiengine_feed(engine, data, size); // 将音频数据送engine
        }
    };

    // 引擎回调函数
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // type表示回调消息类型
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                final String result = new String(data, 0, size).trim();
                try {
                    //  把json格式的String转换为JSONObject,方便处理获得的数据(总分,每个字的成绩)
                    jsonObject = new JSONObject(result);
                    // A result can arrive before the timer fires. Stopping the recorder here ends
                    // the recording early.
                    if (recorder.isRunning()) {
                        recorder.stop();
                    }
                    waitEndTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("TAG",result);
                            relativeLayout_bar.setVisibility(View.GONE);
                            // The result reaches the handler as message 4, posted from a new
                            // thread. The handler reads the jsonObject field, so the result must
                            // be stored before the post.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                Message msg = new Message();
                                msg.what = 4;
                                if (handler != null) handler.sendMessage(msg);
                                }
                            };
                            new Thread(runnable).start();
                        }
                    });

                } catch (JSONException e) {

                }
            }

            return 0;
        }
    };


    /**
     * Uploads one sentence's average with the current essay and user ids, the constant 15, the
     * sentence's PSC_ID and its index, and a random value from 1 to 10. A response with success
     * true posts message 12.
     */
    public void addRecord() {
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("EssayRecite1", response);
                LogUtil.d("EssayRecite1", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    success2 = jsonObject.getBoolean("success");
                    if (success2) {
                        Message msg = new Message();
                        msg.what = 12;
                        if (handler != null) handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("EssayRecite1", "onFailure");
            }
        }).addRecord(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""),
                15, ecList.get(flagContent).getPSC_ID(),
                flagContent, "", aveScore, new Random().nextInt(10) + 1);
    }

    /**
     * Returns the integer mean of all essay SCOREs. For 70, 85 and 90 it returns 81. It divides by
     * elList.size(), so elList must not be empty.
     */
    public int getScore() {
        int score = 0;
        for (int i = 0; i < elList.size(); i++) {
            score += elList.get(i).getSCORE();
        }
        return score / elList.size();
    }

    /**
     * The essay's score: the integer mean of its sentence averages from childList, a sentence
     * not scored yet ("1") counting 0.
     */
    public int getEssayScore() {
        int score = 0;
        for (int i = 0; i < childList.size(); i++) {
            if (!childList.get(i).equals("1")) {
                try {
                    JSONArray details = new JSONArray(childList.get(i));
                    int sum = 0;
                    for (int j = 0; j < details.length(); j++) {
                        sum += details.getJSONObject(j).getInt("score");
                    }
                    score += sum / details.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The divisor counts unscored sentences too. Averages of 80, unscored and 70 give
        // (80+0+70)/3 = 50.
        return score / childList.size();
    }

    /**
     * Counts essays whose stored SCORE is at least 60.
     */
    public int getNumSix() {
        int pass = 0;
        for (int i = 0; i < elList.size(); i++) {
            if (elList.get(i).getSCORE() >= 60) {
                pass++;
            }
        }
        return pass;
    }

    /**
     * Uploads the step summary with the constant 12. It sends the pass percentage 100*passed/total
     * (2 of 3 gives 66), the mean essay score, and a random value from 1 to 10. The result flag is
     * only stored in success3.
     */
    public void addStudyRecord() {
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("EssayRecite2", response);
                LogUtil.d("EssayRecite2", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    success3 = jsonObject.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("EssayRecite2", "onFailure");
            }
        }).addStudyRecord(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""),
                12, 100 * getNumSix() / elList.size(), getScore(), new Random().nextInt(10) + 1);
    }

    /**
     * Uploads the whole essay's score under the constant 12, with the essay's PSS_ID, its index
     * flagList, getEssayScore and a random value from 1 to 10. Its response is only logged.
     */
    public void addEssayRecord() {
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("EssayRecite3", response);
                LogUtil.d("EssayRecite3", "onSuccess");
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("EssayRecite3", "onFailure");
            }
        }).addRecord(csInfoPre.getString("BMID", ""),
                csInfoPre.getString("BT_ID", ""),
                userInfoPreferences.getString("USERID", ""),
                12, elList.get(flagList).getPSS_ID(), flagList, "", getEssayScore(), new Random().nextInt(10) + 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (flagList == 0) {
                startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                finish();
            } else if (flagList > 0) {
                score = 0;
                aveScore = 0;
                reciteScoreATxt.setText("");
                jsonObject = null;
                csInfoPre.edit().putInt("P", 0).commit();
                startActivity(new Intent(PAEssayReciteActivity.this, PAManMachineDialogActivity.class));
                finish();
            }
            return false;
        }
        return false;
    }
}
