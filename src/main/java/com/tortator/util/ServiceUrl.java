/*
 * Keeps the server address in a private SharedPreferences file and falls back to a built-in
 * default when none was saved. saveURL and recoverDef overwrite the stored value, which
 * getServiceURL reads back.
 */
package com.tortator.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceUrl {
	private String fileName = "serviceURL"; 	//sp文件名称
	private String defURL = "http://api.lessons.example/index.php";		//默认地址
	private String key = "url";	//sp的key
	private String serviceURL;	//服务器地址
	
	private Context context;
	
	//把context传入
	public ServiceUrl(Context con){
		this.context = con;
	}
	
	//取服务器地址,如果sp文件中存有地址就读取该地址，如果不存在就用默认地址
	public String getServiceURL(){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key yields defURL; the serviceURL field is refreshed only here.
		serviceURL = sp.getString(key, defURL);
		return serviceURL;
	}
	
	//保存新地址
	public boolean saveURL(String newUrl){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, newUrl);
		// commit writes synchronously and returns false if the write fails.
		return ed.commit();
	}
	
	//修改成默认地址
	public boolean recoverDef(){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, defURL);
		return ed.commit();
	}
}
