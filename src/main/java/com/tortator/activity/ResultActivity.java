/*
 * Lets the user type a text report and send it through Api.errorReport. Blank input is rejected
 * locally, and a reply with "success" shows a submitted or failed toast. The cancel button returns
 * to MainActivity.
 */
package com.tortator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseActivity {

	private EditText contentEdit;
	private ImageButton cancelButton;
	private ImageButton sendButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		ApplicationManager.getInstance().addActivity(this);
		contentEdit = findViewById(R.id.contentEdit);
		cancelButton = findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(ResultActivity.this,
						MainActivity.class));
				finish();
			}
		});
		sendButton = findViewById(R.id.sendMessageButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Hidden before validation, so the keyboard closes even when the input is
				// rejected.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendButton.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Trimmed first, so input of only spaces counts as empty.
				if (contentEdit.getText().toString().trim().length() < 1) {
					showToastShort(ResultActivity.this, "内容不能为空");
				} else {
					showProgressDialog();
					new Api(ResultActivity.this, new CallBack() {
						@Override
						public void onSuccess(String response) {
							dismissProgressDialog();
							// Cleared on any server reply, even one reporting failure or one that
							// is not JSON.
							contentEdit.setText("");
							LogUtil.e("TAG", response);
							try {
								JSONObject obj = new JSONObject(response);
								// A reply without "success", or one that fails to parse, shows no
								// toast.
								if (obj.has("success")) {
									boolean success = obj.getBoolean("success");
									if (success) {
										showToastShort(ResultActivity.this, "提交成功");
									} else {
										showToastShort(ResultActivity.this, "提交失败");
									}
								}
							} catch (JSONException e) {

							}
						}

						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							showToastShort(ResultActivity.this, "提交失败");
						}
					}).errorReport("nodeId", "btId", "resId", "resType",
							contentEdit.getText().toString().trim());
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
