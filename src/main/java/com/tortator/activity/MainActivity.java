/*
 * Main screen shown after login. On creation it sends three Api requests: the course title, the
 * course tree and the promotional items. Each callback parses its JSON reply into fields and posts
 * a numbered message to `handler`, which updates the views on the UI thread. The flat course reply
 * becomes groups (parent id "0") with their children in an expandable list, and tapping a child
 * stores its details in the "csinfo" preferences before PathListActivity opens. Promotional items
 * drive an auto-advancing gallery through a Timer task, a watcher thread and autoGalleryHandler,
 * which coordinate through timeFlag and timeCondition. A drop-down menu covers profile, update
 * download with a signature check, help, feedback and logout.
 */
package com.tortator.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrizo.swithcer.GuideGallery;
import com.cyrizo.swithcer.ImageAdapter;
import com.tortator.adapter.UnitExpandableListAdapter;
import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.client.FileCallBack;
import com.tortator.entity.Activity1;
import com.tortator.entity.Course;
import com.tortator.exit.ApplicationManager;
import com.tortator.navigation.PopMenu;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		PopMenu.OnItemClickListener {
	
	/**
	 * Sent as a string with both course requests. Only stored "num2" values 1 and 2 set it, and
	 * any other value keeps the default 1.
	 */
	private int BTTYPE=1;

	private ExpandableListView expandList;
	private UnitExpandableListAdapter expandableListAdapter;
	/**
	 * Root course nodes filled by getData. Entry i pairs with child.get(i).
	 */
	private List<Course> group;
	/**
	 * Lists of children parallel to group, so both lists always grow together.
	 */
	private List<List<Course>> child;
	/**
	 * Every node of the course reply, still flat, before it is split into groups and children.
	 */
	private List<Course> childItemList;
	private TextView titleTXT;
	private String B_ID;
	/**
	 * Title text, applied to titleTXT when message 1 arrives.
	 */
	private String B_NAME;

	private SharedPreferences userInfoPreferences;
	/**
	 * Receives the chosen unit, period and node id before PathListActivity is started.
	 */
	private SharedPreferences csInfoPre;

	private ImageButton navigationButton;
	private PopMenu popMenu;

	private Dialog dialog;
	private ImageButton closeImageButton;
	private Button sureButton;
	private CheckBox auto;
	private String picurl = "";

	private ImageView imageViewLayout;
	private String activity="";
	/**
	 * Persisted under "fg" after the intro dialog is first shown, so onCreate skips that dialog
	 * later.
	 */
	private boolean fg = false;

	/**
	 * Index of the highlighted gallery dot. It starts at 0 to match the dot init highlights, and
	 * only changePointView changes it.
	 */
	private int pointPosition = 0;
	private Thread timeThread = null;
	/**
	 * Cleared by onResume. The watcher thread sees false, wakes the timer task and sets it true
	 * again.
	 */
	public boolean timeFlag = true;

	/**
	 * Set by onDestroy so the watcher thread's loop ends.
	 */
	private boolean isExit = false;

	/**
	 * Created in handler case 4 before the watcher thread starts, because that thread synchronizes
	 * on it.
	 */
	public ImageTimerTask timeTask = null;
	public GuideGallery images_ga;
	Uri uri;
	Intent intent;
	/**
	 * Written on the timer thread just before the target position is posted to autoGalleryHandler.
	 */
	int galleryPosition = 0;
	/**
	 * One picture path per entry in acList, in the same order, so one gallery index selects
	 * matching entries in both lists.
	 */
	private List<String> photoPathList;
	private List<Activity1> acList;
	/**
	 * Set when an APK download starts, so the progress dialog's cancel button can stop it.
	 */
	private HttpHandler<File> httpHandler;
	/**
	 * Where the APK is written. The download callbacks read it again to check and install the
	 * file.
	 */
	private String filePath;
	/**
	 * Horizontal 0–100 progress dialog for the APK download. It cannot be dismissed with Back,
	 * only through its button or the callbacks.
	 */
	private ProgressDialog m_pDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		ApplicationManager.getInstance().addActivity(this);
		ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		activityMgr.restartPackage(getPackageName());

		m_pDialog=new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("下载进度");  
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		// httpHandler stays null until the first download starts, so the null check keeps this
		// button from throwing when nothing is running.
		m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(httpHandler!=null){
					httpHandler.cancel(true);
				}
				
			}
		});

		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		if(userInfoPreferences.getInt("num2", 1)==1)
		{
			BTTYPE=1;
		}
		else if(userInfoPreferences.getInt("num2", 1)==2)
		{
			BTTYPE=2;
		}

				// The intro dialog appears only when neither "auto" (its checkbox) nor "fg" is
				// stored. Writing "fg" right after showing it means it appears at most once for
				// these stored preferences.
				if (userInfoPreferences.getBoolean("auto", false)
						|| userInfoPreferences.getBoolean("fg", false)) {

				} else {
					showDialog();
					fg = true;
					userInfoPreferences.edit().putBoolean("fg", fg).commit();
				}

		navigationButton = findViewById(R.id.navigationButton);
		navigationButton.setOnClickListener(onViewClick);
		popMenu = new PopMenu(this);
		// onItemClick dispatches on these positions, so reordering this array changes what each
		// entry does.
		popMenu.addItems(new String[] {"个人中心", "版本更新", "帮助中心", "咨询反馈", "注销" });
		popMenu.setOnItemClickListener(this);

		// ============单位与课程和方案=============
		titleTXT = findViewById(R.id.titleTXT);
		// The title and course requests run in parallel, and their messages 1 and 2 may arrive in
		// either order.
		getCourseName();
		expandList = findViewById(R.id.expandList);

		// Created before getData because its callback appends into these same lists.
		group = new ArrayList<Course>();
		child = new ArrayList<List<Course>>();
		getData();
		
		getActivity();
	}
	
	/**
	 * Requests the promotional items. A non-empty array is parsed into acList and message 4 is
	 * posted. An empty array, bad JSON or a failure leaves the gallery unbuilt and the timer
	 * unscheduled.
	 */
	private void getActivity() {
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				LogUtil.e("pp====", response);
				JSONArray json;
				try {
					json = new JSONArray(response);
					if(!json.toString().equals("[]")){
						acList = JsonTool.JsonActivity(json);
						Message msg = new Message();
						msg.what = 4;
						// onDestroy sets handler to null, so a reply that arrives after the screen
						// is gone posts nothing.
						if (handler != null) handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {

			}
		}).getActivity();
	}

	/**
	 * Each checkbox change writes "auto" at once, so a ticked box keeps onCreate from showing the
	 * dialog again. Close and confirm both just cancel the dialog.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.category_dialog,
				null);
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		auto = view.findViewById(R.id.auto);
		auto.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					userInfoPreferences.edit().putBoolean("auto", true)
							.commit();
				} else {
					userInfoPreferences.edit().putBoolean("auto", false)
							.commit();
				}
			}
		});
		// 关闭按钮
		closeImageButton = view.findViewById(R.id.closeImageButton);
		sureButton = view.findViewById(R.id.sureButton);
		closeImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
    
    /**
	 * 单位课程方案
	 */
	private void getCourseName(){
		// Requests the title for BTTYPE and the stored user id, which is "" if none is stored.
		// Every path calls dismissProgressDialog, so the dialog opened by getData can close when
		// this reply arrives first.
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				LogUtil.d("====", response);
				dismissProgressDialog();
				// The literal reply "false" is checked before parsing, because it is a no-data
				// answer and not a JSON object.
				if("false".equals(response)){
					showToastShort(MainActivity.this, "没有此年级此学期");
				}else{
					try {
						JSONObject json=new JSONObject(response);
						// Either key may be missing. Only a present B_NAME posts message 1, so
						// without it the title stays unchanged.
						if(json.has("B_ID")){
							B_ID=json.getString("B_ID");
						}
						if(json.has("B_NAME")){
							B_NAME=json.getString("B_NAME");
							Message msg=new Message();
							msg.what=1;
							if (handler != null) handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						dismissProgressDialog();
					}
					dismissProgressDialog();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getCourseName(String.valueOf(BTTYPE), userInfoPreferences.getString("USERID", ""));
	}
    
    /**
	 * 获取数据
	 */
	private void getData() {
		// Every callback path dismisses this dialog again, including the JSON error path.
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				LogUtil.e("====", response);
				dismissProgressDialog();
				try {
					// Each element must be an object with all four keys. A missing key throws
					// inside this first loop, before anything reaches group, and shows the failure
					// toast.
					JSONArray json=new JSONArray(response);
					childItemList = new ArrayList<Course>();
					for(int i=0;i<json.length();i++){
						JSONObject jo=json.getJSONObject(i);
						String D_NODENAME=jo.getString("D_NODENAME");
						String D_NODETYPE=jo.getString("D_NODETYPE");
						String D_PID=jo.getString("D_PID");
						String D_ID=jo.getString("D_ID");
						Course course= new Course(D_ID, D_PID, D_NODENAME, D_NODETYPE);
						childItemList.add(course);
					}
					
					// Roots are nodes whose D_PID is "0", and each root's children are nodes whose
					// D_PID equals its D_ID. Example: A(1,0), B(2,1), C(3,1), D(4,0) gives group
					// [A, D] and child [[B, C], []]. Deeper nodes, or nodes whose parent is not a
					// root, are left out.
					for (int i = 0; i < childItemList.size(); i++) {
						if (childItemList.get(i).getD_PID().equals("0")) {
							Course c = new Course(childItemList.get(i).getD_ID(),
									childItemList.get(i).getD_PID(), childItemList
											.get(i).getD_NODENAME(), childItemList
											.get(i).getD_NODETYPE());
							group.add(c);
							String D_ID = childItemList.get(i).getD_ID();

							List<Course> children = new ArrayList<Course>();
							for (int j = 0; j < childItemList.size(); j++) {
								if (childItemList.get(j).getD_PID().equals(D_ID)) {
									Course course = new Course(childItemList.get(j)
											.getD_ID(), childItemList.get(j).getD_PID(),
											childItemList.get(j).getD_NODENAME(),
											childItemList.get(j).getD_NODETYPE());
									children.add(course);
								}
							}
							// Added right after its root, keeping group.get(i) and child.get(i)
							// aligned for the adapter and childClickListener.
							child.add(children);
						}
					}
					Message msg=new Message();
					msg.what=2;
					// The adapter is built in handler case 2, so the list is touched only on the
					// main thread.
					if (handler != null) handler.sendMessage(msg);
				} catch (JSONException e) {
					showToastShort(MainActivity.this, "获取数据失败");
				}
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getCourseList(String.valueOf(BTTYPE), userInfoPreferences.getString("USERID", ""));
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Api callbacks check handler for null, so late replies stop posting once it is cleared
		// here.
		handler=null;
		// 停止图片轮播的定时器和监视线程
		isExit = true;
		// The Timer is a field created with the activity, so this cancel works even if message 4
		// never scheduled anything.
		autoGallery.cancel();
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 sets the title, 2 builds the course list, 3 loads a picture when picurl is
			// set and 4 starts the gallery.
			switch(msg.what){
			case 1:
				titleTXT.setText(B_NAME);
				break;
			case 2:
				expandableListAdapter = new UnitExpandableListAdapter(
						MainActivity.this, group, child);
				expandList.setAdapter(expandableListAdapter);
				// Passing null removes the default expand indicator from each group row.
				expandList.setGroupIndicator(null);
				expandList.setOnChildClickListener(childClickListener);
				break;
			case 3:
				System.out.println("picture-----------" + picurl);
				if (!picurl.equals("")) {
					FinalBitmap finalBitmap =FinalBitmap.create(getApplicationContext());
					finalBitmap.configBitmapLoadThreadSize(3);
					finalBitmap.configDiskCachePath(getApplicationContext().getFilesDir()
							.toString());
					// Disk cache of 10 × 1024 × 1024 bytes, kept in the app's files directory.
					finalBitmap.configDiskCacheSize(10 * 1024 * 1024);
					finalBitmap.display(imageViewLayout,"http://www.course-images.example/"+picurl,10000,10000) ;
				}
				break;
			case 4:
				// Rebuilt from acList, so picture i and item i describe the same entry.
				photoPathList=new ArrayList<String>();
				for(int i=0;i<acList.size();i++){
					photoPathList.add(acList.get(i).getPic());
				}
				// init needs photoPathList already filled, because it builds the adapter and one
				// dot per picture from it.
				init();
				timeTask = new ImageTimerTask();
				// First tick after 5 s, then every 5 s. Timer runs the task on its own thread,
				// which is why the task posts through autoGalleryHandler.
				autoGallery.scheduleAtFixedRate(timeTask,5000, 5000);
				// Every 1.5 s, if onResume or a touch has cleared timeFlag, this wakes the gallery task
				// and sets the flag back to true. The loop ends only when isExit is true.
				timeThread = new Thread() {
					@Override
					public void run() {
						while (true) {
							if (isExit)
								break;
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// timeTask.run uses the same monitor in its synchronized(this) block,
							// so this notifyAll can wake its wait.
							synchronized (timeTask) {
								if (!timeFlag) {
									timeTask.timeCondition = true;
									timeTask.notifyAll();
								}
							}
							timeFlag = true;
						}
					}
				};
				timeThread.start();
				break;
			}
		}
	};
	
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Writes the group's node name as "Unit", then the child's name as "Period" and its id
			// as "D_ID", each with its own commit. It then opens PathListActivity and finishes
			// this screen.
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, PathListActivity.class);
			// 单元
			csInfoPre.edit()
					.putString("Unit", group.get(groupPosition).getD_NODENAME())
					.commit();
			// 课时名称
			csInfoPre.edit()
					.putString("Period",
							child.get(groupPosition).get(childPosition)
									.getD_NODENAME()).commit();

			// 每个课程的D_ID
			csInfoPre.edit()
					.putString("D_ID",
							child.get(groupPosition).get(childPosition)
									.getD_ID()).commit();
			startActivity(intent);
			finish();
			// Returning false reports the click as not consumed, although navigation has already
			// happened.
			return false;
		}
	};
	
	View.OnClickListener onViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.navigationButton) {
				popMenu.showAsDropDown(v);
			} 
		}
	};

	@Override
	public void onItemClick(int index) {
		if (index==0) {
			// 个人中心
			Intent intent=new Intent(MainActivity.this,PersonInfoActivity.class);
			startActivity(intent);
			finish();
		}else if (index==1) {
			if(!isOpenNetwork()){
				Toast.makeText(this, "网络不可用，请先检查网络", Toast.LENGTH_LONG).show();
			}else{
			 	showProgressDialog();
				
				new Api(this, new CallBack(){
					@Override
					public void onSuccess(String response) {
						LogUtil.i("test", response);
						dismissProgressDialog();
						try {
							final JSONObject json = new JSONObject(response);
							// Only reCode 0 is acted on. Any other code leaves the screen
							// unchanged with no message.
							int reCode = json.getInt("reCode");
							
							if(reCode==0){
								
								// If the version key is absent, -1 remains, so an installed
								// version code of 0 or more is reported as current.
								int latestVersion = -1;
								if(json.getJSONArray("reObj").getJSONObject(0).has("varsionnum")){
									latestVersion = json.getJSONArray("reObj").getJSONObject(0).getInt("varsionnum");
								}
							if(getVersionCode(MainActivity.this)>=latestVersion){
								Toast.makeText(MainActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
							}else{
								new AlertDialog.Builder(MainActivity.this)
								.setTitle("软件更新")
								.setMessage("检测到新版本，点击下载")
								
								.setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
													String downloadUrl = json.getJSONArray("reObj").getJSONObject(0).getString("url");
													LogUtil.i("test", downloadUrl);
													File file = new File(getUploadMediaPath());
													if(!file.exists()){
														file.mkdirs();
													}
													// Fixed file name inside the folder from
													// getUploadMediaPath.
													filePath = file.getAbsolutePath()+"/EnglishClientForAndroid.apk";
													LogUtil.i("test", filePath);
													// Shown before the download starts and dismissed in
													// onSuccess or onFailure.
													m_pDialog.show();
													httpHandler = new Api(MainActivity.this, new FileCallBack() {
														
														@Override
														public void onSuccess(String response) {
															if(m_pDialog.isShowing()){
																m_pDialog.dismiss();
															}
															LogUtil.i("test", "response="+response);
															// The downloaded archive is installed only if it
															// parses, has this app's package name and carries
															// signatures equal to the installed app's. Otherwise
															// the file is deleted and the failure toast is
															// shown.
															if(!isSignedLikeThisApp(filePath)){
																new File(filePath).delete();
																Toast.makeText(MainActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
																return;
															}
															Intent intent = new Intent(Intent.ACTION_VIEW);
															intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
															MainActivity.this.startActivity(intent);
														}
														
														@Override
														public void onLoading(long count, long current) {
															LogUtil.i("test", current+"");
															// The float cast keeps the division from truncating.
															// Example: current 500000 of count 2000000 gives
															// 0.25 × 100 = 25.
															int progress = (int) (((float)current/count)*100);
															m_pDialog.setProgress(progress);
														}
														
														@Override
														public void onFailure(String message) {
															LogUtil.i("test", "message="+message);
															Toast.makeText(MainActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
															if(m_pDialog.isShowing()){
																m_pDialog.dismiss();
															}
														}
														}).downLoadAPK(downloadUrl, filePath);
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(MainActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
										}
									}
								}).show();
							}
						}
					} catch (JSONException e) {
						// Any malformed version reply, including a missing reCode or an empty
						// reObj, is reported as a failure.
						Toast.makeText(MainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					}
					
					@Override
					public void onFailure(String message) {
						dismissProgressDialog();
					}
				}).getVersionInfo();
			}
		}else if (index == 2) {
			// Shows the version name from getVersionName, with two buttons that only close the
			// dialog.
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("帮助中心")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage("英语客户端Android版\n版本：" + getVersionName(this) + "\n示例开发团队")
			.setPositiveButton("确定", null)
			.setNegativeButton("取消", null)
			.show();
		}else if(index==3){
			//跳转到咨询反馈
			Intent intent=new Intent(MainActivity.this,ResultActivity.class);
			startActivity(intent);
			finish();
		}else if (index==4) {
			//注销
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("注销")
			.setMessage("是否注销？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout clears the stored password and auto_login, then opens LoginActivity
					// with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
					userInfoPreferences.edit().putString("userpwd", "").commit();
					userInfoPreferences.edit().putBoolean("auto_login", false).commit();
					Intent i=new Intent();
					i.setClass(MainActivity.this, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}
	}

	/**
	 * Returns false if the archive cannot be read, has no signatures, names another package, or
	 * this app's package info is missing. Otherwise Arrays.equals compares the two signature
	 * arrays element by element, in order. An installed app with no signatures always fails.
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
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Creates the folder under the external storage root if it is missing and returns its absolute
	 * path. mkdirs' result is not checked.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/EnglishClientForAndroid/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With repeatCount 0, holding Back down opens one confirmation dialog rather than one
			// for each repeat.
			if (event.getRepeatCount() == 0) {
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("退出")
				.setMessage("是否退出?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApplicationManager.getInstance().exit();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		images_ga = findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		ImageAdapter imageAdapter=new ImageAdapter(photoPathList, this);
		System.out.println("--"+photoPathList.toString());
		images_ga.setAdapter(imageAdapter);
		LinearLayout pointLinear = findViewById(R.id.gallery_point_linear);
		// The first dot starts highlighted to match pointPosition's initial value of 0.
		for(int i = 0 ; i < photoPathList.size() ; i++){
		    ImageView pointView = new ImageView(this);
		    if(i==0)
		    pointView.setBackgroundResource(R.drawable.feature_point_cur);
		    else
		    pointView.setBackgroundResource(R.drawable.feature_point);
		    pointLinear.addView(pointView);
		}

		// Position is taken modulo the number of pictures before indexing acList. Example: with 3
		// pictures, position 7 selects item 1. It opens AdverActivity with that item's url and
		// finishes this screen.
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id)
		    {
		    Log.e("arg2", String.valueOf(position %photoPathList.size()));
		    Intent intent = new Intent();
		    intent.setClass(MainActivity.this, AdverActivity.class);
		    intent.putExtra("url", acList.get(position %photoPathList.size()).getUrl());
		    startActivity(intent);
		    finish();
		    }
		});
	}
	
	/**
	 * Moves the highlight from the dot at pointPosition to the dot at cur. An index with no dot
	 * makes getChildAt return null, so nothing changes and pointPosition keeps its old value.
	 */
	public void changePointView(int cur){
	    // Looks the dot container up on each call. getChildAt returns null for an out-of-range
	    // index, which triggers the early return.
	    LinearLayout  pointLinear = findViewById(R.id.gallery_point_linear);
	    View view = pointLinear.getChildAt(pointPosition);
	    View curView = pointLinear.getChildAt(cur);
	    if(view==null||curView==null)return;
	    view.setBackgroundResource(R.drawable.feature_point);
	    curView.setBackgroundResource(R.drawable.feature_point_cur);
	    pointPosition = cur; 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag makes the watcher thread, within about 1.5 s, set timeCondition true
		// and call notifyAll. A timer task waiting after a pause then resumes.
		timeFlag = false;
	}
	
	/***
	 * 定时器类
	 **/
	public class ImageTimerTask extends TimerTask {
		/**
		 * The task blocks while this is false (GuideGallery clears it on touch) and advances the
		 * gallery once the watcher thread sets it true again.
		 */
		public volatile boolean timeCondition = true;
		/**
		 * Waits on its own monitor while timeCondition is false. The 100 ms sleep happens while
		 * the lock is held, before wait releases it. Once the condition holds, it posts the next
		 * gallery position.
		 */
		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException ie) {
						// Clears the interrupt status, and the loop then checks timeCondition
						// again.
						Thread.interrupted();
					}
				}
			}
			try {
				// One past the current selection. Example: selected 4 gives pos 5, which
				// autoGalleryHandler then selects.
				galleryPosition = images_ga.getSelectedItemPosition()+1;
				System.out.println(galleryPosition+"");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Created while the activity is built on the main thread, so the setSelection calls from timer
	 * ticks run on that thread.
	 */
	final Handler autoGalleryHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message message)
	    {
	        super.handleMessage(message);
	        switch (message.what)
	        {
	            case 1:
	                images_ga.setSelection(message.getData().getInt("pos"));
				break;
	        }
        }
	};
	
	
	/**
	 * Scheduled once in handler case 4 and cancelled in onDestroy. After cancel a Timer cannot
	 * take new tasks.
	 */
	Timer autoGallery = new Timer();

}
