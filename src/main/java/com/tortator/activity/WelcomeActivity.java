/*
 * Shows a splash image that fades in over three seconds, then asks the server for the latest
 * version before sending the user to LoginActivity. The animation's end posts message 1 to
 * handler, which runs checkVersion on the handler's thread. Without a network it offers Wi-Fi
 * settings or closing. With one, the reply's version number is compared with the installed version
 * code. If the app is current, message 2 leads to skip; if not, an update dialog can download the
 * APK with progress shown, check that it is signed like this app, and hand it to the system
 * installer. A failed version request closes the app after four seconds.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.client.FileCallBack;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private ImageView iv;
    private AlphaAnimation aa;


    /**
     * Horizontal progress dialog for the APK download. It is built once in onCreate, shown when a
     * download starts, and dismissed when the download finishes, fails or is cancelled, or in
     * onDestroy.
     */
    private ProgressDialog m_pDialog;
    /**
     * Target path of the APK. It is set in the download click handler before the download starts,
     * and read back by the download's onSuccess to verify and install the file.
     */
    private String filePath;
    /**
     * Handle to the running download, as returned by downLoadAPK. It stays null until a download
     * has been started, so the cancel button checks it before cancelling.
     */
    private HttpHandler<File> httpHandler;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posts message 1 through handler, so checkVersion runs on the handler's thread rather than on
     * the Timer thread that calls run.
     */
    class MyTimerTask extends TimerTask {

        public MyTimerTask() {

        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Dispatches by message code: 1 runs checkVersion and 2 runs skip; any other code is ignored.
     * Because it is built with the no-argument constructor, it binds to the looper of the thread
     * that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    checkVersion();
                    break;
                case 2:
                    skip();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ApplicationManager.getInstance().addActivity(this);
        // permitAll removes every StrictMode thread-policy check for this thread, so disk or
        // network work here is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        iv = findViewById(R.id.weclome);
        // Fades from 10% to full opacity over 3000 ms. The version check only starts when the
        // animation ends, so the splash is visible for at least that long.
        aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(3000L);
        iv.setAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
                // 设置动画重读 提示
                Toast.makeText(WelcomeActivity.this, "动画重读...", Toast.LENGTH_SHORT)
                        .show();
            }

            // Goes through handler with message 1 instead of calling checkVersion directly, the
            // same path MyTimerTask uses.
            public void onAnimationEnd(Animation animation) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        //下载进度
        m_pDialog = new ProgressDialog(this);
        // The default maximum of 100 matches the percentage that onLoading computes.
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        m_pDialog.setIndeterminate(false);
        // Back and outside touches cannot close the progress dialog. Only the 取消 button does; it
        // also cancels the running download and goes on to login, as declining the update does.
        m_pDialog.setCancelable(false);
        m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is shown before downLoadAPK has returned a handle, so a tap in that
                // short window finds httpHandler still null.
                if (httpHandler != null) {
                    httpHandler.cancel(true);
                }
                skip();
            }
        });
    }

    /**
     * Finishes the splash after starting LoginActivity, so Back from login does not return here.
     */
    public void skip() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void checkVersion() {
        // This dialog cannot be dismissed with Back. 确定 opens Wi-Fi settings, and 取消 finishes the
        // activity without any version check.
        if (!isOpenNetwork()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("网络设置").setMessage("开启网络?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(
                                    Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    }).setCancelable(false).setIcon(0).show();
        } else {
            // The reply is JSON: an integer reCode, where 0 means success, and an array reObj
            // whose first element may carry varsionnum and url.
            new Api(WelcomeActivity.this, new CallBack() {

                @Override
                public void onSuccess(String json) {
                    LogUtil.e("TAG", json);
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(json);
                        // getInt throws JSONException if reCode is missing or not a number, and
                        // the catch below then treats the reply as a failed request.
                        int reCode = jsonObj.getInt("reCode");
                        if (reCode == 0) {
                            // Stays -1 when reObj is empty or lacks varsionnum, so any
                            // non-negative installed version code passes and goes to login. A
                            // reCode other than 0 is handled as a failed request.
                            int latestVersion = -1;
                            if (jsonObj.getJSONArray("reObj").length() > 0 && jsonObj.getJSONArray("reObj").getJSONObject(0).has("varsionnum"))
                                latestVersion = jsonObj.getJSONArray("reObj")
                                        .getJSONObject(0).getInt("varsionnum");
                            // Example: an installed code of 5 against a varsionnum of 6 opens the
                            // update dialog. An installed code of 6 or 7 posts message 2 and goes
                            // to login.
                            if (getVersionCode(WelcomeActivity.this) >= latestVersion) {
                                Message message = new Message();
                                message.what = 2;
                                // handler is set to null in onDestroy, so a reply that arrives
                                // after the activity is gone posts nothing.
                                if (handler != null)
                                    handler.sendMessage(message);
                            } else {
                                // This dialog cannot be dismissed with Back. Only 下载新版本 starts a
                                // download, and 取消 goes straight to login.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        WelcomeActivity.this);
                                builder.setTitle("软件更新").setMessage("检测到新版本，点击下载")
                                        .setPositiveButton("下载新版本",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {

                                                        try {

                                                            // The url is read only when the user taps download.
                                                            // If it is missing, the JSONException below shows a
                                                            // toast before any download or progress dialog
                                                            // starts.
                                                            String downloadUrl = jsonObj
                                                                    .getJSONArray("reObj")
                                                                    .getJSONObject(0).getString("url");
                                                            LogUtil.i("test", downloadUrl);
                                                            File file = new File(getUploadMediaPath());

                                                            if (!file.exists()) {
                                                                file.mkdirs();
                                                            }
                                                            // getUploadMediaPath returns the folder without a
                                                            // trailing slash, so a separator is added before the
                                                            // fixed file name.
                                                            filePath = file.getAbsolutePath() + "/EnglishClientForAndroid.apk";
                                                            LogUtil.i("test", filePath);
                                                            m_pDialog.show();

                                                            httpHandler = new Api(WelcomeActivity.this, new FileCallBack() {
                                                                @Override
                                                                public void onSuccess(String message) {
                                                                    if (m_pDialog.isShowing())
                                                                        m_pDialog.dismiss();
                                                                    LogUtil.i("test", "response=" + message);
                                                                    // The downloaded file must carry this app's package
                                                                    // name and the same signatures as the installed
                                                                    // copy. Otherwise it is deleted and reported like a
                                                                    // failed download.
                                                                    if (!isSignedLikeThisApp(filePath)) {
                                                                        new File(filePath).delete();
                                                                        Toast.makeText(WelcomeActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                    // The file is handed to the system installer. The
                                                                    // activity is then finished and the process ends
                                                                    // with System.exit(0).
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                                                    startActivity(intent);
                                                                    finish();
                                                                    System.exit(0);
                                                                }

                                                                @Override
                                                                public void onLoading(long total, long current) {
                                                                    LogUtil.i("test", String.valueOf(current));
                                                                    // Float division gives the percentage; for example,
                                                                    // current 512 of total 2048 is 0.25 × 100 = 25. A
                                                                    // total of 0 gives NaN or infinity, which the int
                                                                    // cast turns into 0 or Integer.MAX_VALUE.
                                                                    int progress = (int) (((float) current / total) * 100F);
                                                                    m_pDialog.setProgress(progress);
                                                                }

                                                                @Override
                                                                public void onFailure(String message) {
                                                                    // Only shows a toast and closes the progress dialog.
                                                                    // No navigation happens here, and the update dialog
                                                                    // has already closed.
                                                                    LogUtil.i("test", "message=" + message);
                                                                    Toast.makeText(WelcomeActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                                                                    if (m_pDialog.isShowing())
                                                                        m_pDialog.dismiss();
                                                                }
                                                            }).downLoadAPK(downloadUrl, filePath);
                                                        } catch (JSONException e) {
                                                            Toast.makeText(WelcomeActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                skip();
                                            }
                                        }).setCancelable(false).show();
                            }

                        } else {
                            Toast.makeText(WelcomeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            // Calls this callback's own onFailure, so the app closes after the
                            // same four-second delay. optString gives an empty string when reMsg
                            // is missing.
                            onFailure(jsonObj.optString("reMsg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is a failed request, not an up-to-date version.
                        Toast.makeText(WelcomeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        onFailure(e.getMessage());
                    }
                }

                @Override
                public void onFailure(String message) {
                    // true makes the Timer thread a daemon. After 4000 ms the task finishes the
                    // activity from that thread, then ends the process with System.exit(0).
                    Timer t = new Timer(true);
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            WelcomeActivity.this.finish();
                            System.exit(0);
                        }
                    }, 4 * 1000);
                }
            }).getVersionInfo();
        }
    }

    /**
     * Returns true only if the archive can be parsed, names this app's package, and has the same
     * signatures as the installed package. Arrays.equals needs the same count and the same order,
     * and compares each pair with equals. An unparsable file, missing signatures or an empty
     * installed list all give false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds an EnglishClientForAndroid folder under the external storage root and creates it if
     * needed; the result of mkdirs is not checked. File drops the trailing slash, so the returned
     * path ends with the folder name.
     */
    public String getUploadMediaPath() {
        File f = new File(Environment.getExternalStorageDirectory()
                + "/EnglishClientForAndroid/");
        if (!f.exists())
            f.mkdirs();
        return f.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog's window from outliving the activity.
        if (m_pDialog != null)
            m_pDialog.dismiss();
        // Clearing handler makes the null check in the version callback skip posting once the
        // activity is destroyed.
        if (handler != null)
            handler = null;

        super.onDestroy();
    }
}
