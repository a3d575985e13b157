/*
 * Shows, in a WebView, the page whose address comes in the intent extra "url". Links open inside
 * this screen. Both the on-screen back button and the hardware back key start MainActivity and
 * finish this activity, so the ad page is not left behind it.
 */
package com.tortator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.tortator.exit.ApplicationManager;

/**
 * 广告页：显示首页轮播图对应的网页（extra "url"），返回按钮和返回键回到首页
 */
public class AdverActivity extends BaseActivity {

	private WebView adverWebView;
	private ImageButton backImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adver);
		ApplicationManager.getInstance().addActivity(this);
		adverWebView = findViewById(R.id.adverWebView);
		adverWebView.setWebViewClient(new WebViewClient()); // 页面中的链接在本界面打开
		adverWebView.loadUrl(getIntent().getStringExtra("url"));
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AdverActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; auto-repeats while the key is held are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(AdverActivity.this, MainActivity.class));
			finish();
		}
		// False is returned for every key, super is never called, and the key is reported as not
		// consumed.
		return false;
	}
}
