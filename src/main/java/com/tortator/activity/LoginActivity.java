/*
 * Logs a user in and keeps their account in the "userinfo" preferences. onCreate restores the
 * saved username and the auto-login flag. When auto_login is true, it also fills in the saved
 * password and calls userLogin at once. userLogin checks the fields and the network, then sends
 * the credentials to Api with the client type "app". On success it stores the account and USERID
 * and opens MainActivity.
 */
package com.tortator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	private SharedPreferences userInfoPreferences;
	private Button loginButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private CheckBox autoLogin;
	private String USERID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ApplicationManager.getInstance().addActivity(LoginActivity.this);
		// permitAll turns off every StrictMode check for this thread, including the checks on disk
		// and network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		userInfoPreferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The saved password is filled in before userLogin runs, and userLogin reads both fields,
		// so this order is required.
		if(userInfoPreferences.getBoolean("auto_login", false)){
			setContentView(R.layout.login);
			initViews();
			passwordEdit.setText(userInfoPreferences.getString("userpwd", ""));
			userLogin();
		}else{
			setContentView(R.layout.login);
			initViews();
			if(autoLogin.isChecked()){
				passwordEdit.setText(userInfoPreferences.getString("userpwd", ""));
			}
		}
		// Attached after initViews on both branches, so a click always finds the edit fields set.
		loginButton=findViewById(R.id.loginButton);
		loginButton.setOnClickListener(myOnClickListener);
	}
	
	private View.OnClickListener myOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			userLogin();
		}
	};
	
	public void initViews(){
		usernameEdit=findViewById(R.id.usernameEdit);
		passwordEdit=findViewById(R.id.passwordEdit);
		autoLogin=findViewById(R.id.autoLogin);
		usernameEdit.setText(userInfoPreferences.getString("username", ""));
		autoLogin.setChecked(userInfoPreferences.getBoolean("auto_login", false));
	}
	
	public void userLogin(){
		// Trimming makes a whitespace-only field count as empty, though the untrimmed text is what
		// gets sent.
		if(usernameEdit.getText().toString().trim().equals("")){
			showToastShort(LoginActivity.this, "请输入账号");
		}else if(passwordEdit.getText().toString().trim().equals("")){
			showToastShort(LoginActivity.this, "请输入密码");
		}else if(isOpenNetwork()){
			showProgressDialog();
			new Api(this, new CallBack() {  
			 @Override
			 public void onSuccess(String response) {
				LogUtil.e("Login", response);
				JSONObject result;
				try {
					result = new JSONObject(response);
					// A missing "success" or "info" key throws JSONException and shows the same
					// toast as a refused login.
					boolean success = result.getBoolean("success"); 
					if (success){
						JSONObject info= result.getJSONObject("info");
						USERID=info.getString("USERID");
						// The account must be saved before MainActivity starts, so the next screen
						// can read USERID from userinfo.
						putAccountSharedPreference(usernameEdit.getText().toString(),passwordEdit.getText().toString(),USERID);
						userInfoPreferences.edit().putInt("num2", 1).commit();
						userInfoPreferences.edit().putBoolean("fg", false).commit();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}else{
						showToastShort(LoginActivity.this, "用户名或密码错误!");
					}
				} catch (JSONException e) {
					showToastShort(LoginActivity.this, "用户名或密码错误!");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			 }
			 @Override
			 public void onFailure(String message) {
				   showToastShort(LoginActivity.this, "连接超时！");
				   dismissProgressDialog();
			 } 
			}).userLogin(usernameEdit.getText().toString(),passwordEdit.getText().toString(),"app");
		}else{
			showToastShort(LoginActivity.this, "网络没有开启");
		}
	}
	
	/**
	 * Saves the username, the password, USERID and auto_login in four separate synchronous
	 * commits. Saving the checkbox state as auto_login makes the next launch log in without a tap.
	 */
	private void putAccountSharedPreference(String strUsername, String strPassword,String USERID) {
		 userInfoPreferences.edit().putString("username", strUsername).commit();
		 // 只有勾选自动登录时才保存密码
		 userInfoPreferences.edit().putString("userpwd", autoLogin.isChecked() ? strPassword : "").commit();
		 userInfoPreferences.edit().putString("USERID", USERID).commit();
		 userInfoPreferences.edit().putBoolean("auto_login", autoLogin.isChecked()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
