/*
 * Sends every request through one static FinalHttp instance to one of three endpoints. Each
 * endpoint address comes from a system property, falling back to a default, and is read once when
 * the class loads. Each method sets the timeout just before its call: 20 seconds for post and
 * download, 60 seconds for get, post_new and post_new_client.
 */
package com.tortator.client;

import android.content.Context;
import android.util.Log;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class Client
{
    public static final String BASE_URL = System.getProperty("BASE_URL", "http://www.learning-api.example/index.php");
    private static final String NEW_BASE_URL = System.getProperty("NEW_BASE_URL", "http://portal.school-info.example/classwebinfo/yyloginlog.ashx");
    private static final String CLIENT_BASE_URL = System.getProperty("CLIENT_BASE_URL", "http://portal.school-info.example/classwebinfo/classwebinfo.aspx");
    /**
     * The timeout applies to this whole instance, so every method sets it again; otherwise a
     * 60-second value from post_new would carry over into the next post.
     */
    private static FinalHttp fh = new FinalHttp();

    /**
     * Logs only the word "download", not the URL or path.
     */
    public static HttpHandler<File> download(Context context ,String downLoadUrl,String filePath,AjaxCallBack<File> callback){
        Log.i("test","download");
        fh.configTimeout(20000);
      return   fh.download(downLoadUrl,filePath,callback);
    }

    public static void post(Context context , AjaxParams params, AjaxCallBack<?> callBack)
    {
        // params are not logged here: login requests carry the password
        fh.configTimeout(20000);
        fh.post(BASE_URL, params, callBack);
    }

    public static void get(Context context , AjaxParams params, AjaxCallBack<?> callBack)
    {
        fh.configTimeout(60000);
        fh.get(BASE_URL, params, callBack);
    }

    /**
     * Logs the full params under the tag "test" before sending.
     */
    public static void post_new(Context context , AjaxParams params, AjaxCallBack<?> callBack)
    {

        Log.i("test","params="+params.toString());
        fh.configTimeout(60000);
        fh.post(NEW_BASE_URL, params, callBack);
    }
    /**
     * Logs the params the same way as post_new, but posts to the third endpoint.
     */
    public static void post_new_client(Context context , AjaxParams params, AjaxCallBack<?> callBack)
    {

        Log.i("test","params="+params.toString());
        fh.configTimeout(60000);
        fh.post(CLIENT_BASE_URL, params, callBack);
    }
}
