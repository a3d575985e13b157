/*
 * Base for the app's screens. It supplies a short toast, one lazily created loading dialog per
 * activity, a connectivity check and the package's version code and name. The dialog it owns is
 * closed when the activity is destroyed.
 */
package com.tortator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 所有界面的父类：提示、进度对话框、网络状态和版本信息
 */
public class BaseActivity extends Activity {

	private ProgressDialog progressDialog; // 每个界面一个进度对话框

	public void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		// Created on first use and reused afterwards, so repeated calls never stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// The isFinishing check skips showing a dialog on an activity that is already closing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 没有对话框、已经关闭或界面已结束时调用也不出错
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the code falls back to 0 and the name to an empty
			// string.
			return 0;
		}
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, so a dialog that is still showing is closed while its
		// window exists.
		dismissProgressDialog();
		super.onDestroy();
	}
}
