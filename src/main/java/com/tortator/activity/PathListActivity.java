/*
 * Shows the list of challenge stages for the lesson whose Unit, Period and D_ID were stored in the
 * "csinfo" preferences, fetched for the USERID kept in "userinfo". onCreate binds the views and
 * calls GetBreakThrough. If "LIST" is empty, its callback shows a dialog that leads back to
 * MainActivity. Otherwise it parses the array into listBT and posts message 1, and the handler
 * then fills the title texts and attaches PathListViewAdapter. Each row's buttons store BMID,
 * BT_ID and flagPath in "csinfo" before opening PathCategoryActivity, and getNearStep reads BMID
 * and BT_ID back from there to pick the next screen by the returned type.
 */
package com.tortator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.BreakThrough;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathListActivity extends BaseActivity {
	private SharedPreferences userInfoPreferences; // 读取用户信息sharePreferences
	private SharedPreferences csInfoPre;// 存取课时ID
	/**
	 * Read once in onCreate and sent as the lesson ID; it falls back to an empty string when the
	 * key was never stored.
	 */
	private String D_ID = null; // 课时ID
	private String Unit = null; // 单元
	private String Period = null; // 课时
	private ImageButton backImageButton; // 返回按钮
	private TextView unitTxt; // 单元
	private TextView periodTxt; // 课时
	private ListView pathListView; // 闯关
	/**
	 * Assigned only in the success callback before message 1 is posted, so handler case 1 always
	 * finds it filled.
	 */
	private List<BreakThrough> listBT; // 闯关列表
	private PathListViewAdapter pathListViewAdapter; // 闯关适配器
	// 返回按钮监听事件
	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens MainActivity explicitly and finishes this screen, the same as the hardware
			// back key in onKeyDown.
			startActivity(new Intent(PathListActivity.this, MainActivity.class));
			finish();
		}
	};
	// 接收数据更新UI
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed, so it runs on that thread's
		// looper and touches the views there; codes other than 1 are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtil.i("PathListActivity", listBT.toString());
				// 设置TextView显示单元和课时
				unitTxt.setText(Unit);
				periodTxt.setText(Period);
				// A new adapter is built on each message 1, so the list shows the listBT that was
				// just parsed.
				pathListViewAdapter = new PathListViewAdapter(
						PathListActivity.this, listBT);
				pathListView.setAdapter(pathListViewAdapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.path_list);
		ApplicationManager.getInstance().addActivity(this);
		// 返回按钮
		backImageButton = findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(MyOnClickListener);
		// Both preference files must be opened before the reads below and before GetBreakThrough,
		// which needs USERID from userInfoPreferences.
		userInfoPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		csInfoPre = getSharedPreferences("csinfo", MODE_PRIVATE);
		// 从课时中获取单元和课时
		Unit = csInfoPre.getString("Unit", "");
		Period = csInfoPre.getString("Period", "");
		D_ID = csInfoPre.getString("D_ID", "");
		unitTxt = findViewById(R.id.unitTxt);
		periodTxt = findViewById(R.id.periodTxt);
		pathListView = findViewById(R.id.pathListView);

		// Called last because the callback writes to unitTxt, periodTxt and pathListView, which
		// are bound above.
		GetBreakThrough();

	}

	// 获取闯关列表
	public void GetBreakThrough() {
		// The progress dialog is closed in every outcome: success, empty list, parse error and
		// failure.
		showProgressDialog();
		Api api = new Api(PathListActivity.this, new CallBack() {
			@Override
			public void onSuccess(String str) {
				dismissProgressDialog();
				LogUtil.e("unit", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// getJSONArray throws JSONException when "LIST" is missing or is not an array,
					// which ends in the catch below with the failure toast.
					JSONArray jsonArray = jsonObject.getJSONArray("LIST");
					// Compares the serialized array with "[]" to detect zero elements; the texts
					// are set directly here because the handler is not involved on this path.
					if (jsonArray.toString().equals("[]")) {
						unitTxt.setText(Unit);
						periodTxt.setText(Period);
						new AlertDialog.Builder(PathListActivity.this)
								.setTitle("提示")
								.setMessage("sorry,此课时没有课前闯关和课后闯关！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The dialog's only button returns to MainActivity
												// and closes this screen, so the user never stays on
												// an empty list.
												startActivity(new Intent(
														PathListActivity.this,
														MainActivity.class));
												PathListActivity.this.finish();
											}
										}).show();
					} else {
						// The parsed list is handed over through the shared field, not through the
						// message.
						listBT = JsonTool.JsonBreakThroughs(jsonArray);
						Message msg = new Message();
						msg.what = 1;
						// handler becomes null in onDestroy, so a response that arrives later is
						// dropped instead of updating destroyed views.
						if (handler != null) handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					showToastShort(PathListActivity.this, "获取数据失败");
					dismissProgressDialog();

				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String str) {
				showToastShort(PathListActivity.this, "获取数据失败");
				dismissProgressDialog();
			}
		});
		// Both IDs fall back to empty strings when absent; the callback above receives the
		// response.
		api.GetBreakThrough(D_ID, userInfoPreferences.getString("USERID", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that late callbacks see null and skip posting; pairs with the check in
		// GetBreakThrough.
		handler = null;
	}

	// ListView适配器
	public class PathListViewAdapter extends BaseAdapter {
		private List<BreakThrough> listBT;
		private Context context;
		/**
		 * Holds the last "type" returned to getNearStep.
		 */
		private int type;
		private TextView pathTitleTxt;
		private ImageButton closeImageButton;
		private Button pathStartButton;
		private Button studyReportButton;
		/**
		 * Replaced by each showDialog call; the close button cancels the instance that was current
		 * when it was built.
		 */
		private Dialog dialog;

		public PathListViewAdapter() {
		}

		/**
		 * Stores the given list reference, so rows read listBT as it stands when they are drawn.
		 */
		public PathListViewAdapter(Context context, List<BreakThrough> listBT) {
			super();
			this.context = context;
			this.listBT = listBT;
		}

		@Override
		public int getCount() {
			return listBT.size();
		}

		@Override
		public Object getItem(int position) {
			return listBT.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item ID.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and cache their views in a holder tag; recycled rows
			// just read that tag back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.path_item, null);
				holder.pathNumTxt = convertView
						.findViewById(R.id.pathNumTxt);
				holder.pathBeforeButton = convertView
						.findViewById(R.id.pathBeforeButton);
				holder.pathAfterButton = convertView
						.findViewById(R.id.pathAfterButton);
				holder.imageView = convertView
						.findViewById(R.id.imageView);
				holder.relativeLayout1 = convertView
						.findViewById(R.id.relativeLayout1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.pathNumTxt.setText(listBT.get(position).getNAME());
			// Only whether each count is positive matters for the visibility below.
			int btBefore = listBT.get(position).getBtBefore();
			int btAfter = listBT.get(position).getBtAfter();
			// 复用的条目可能之前被隐藏
			holder.relativeLayout1.setVisibility(View.VISIBLE);
			// Example: with btBefore=2 and btAfter=0, the second branch shows the before button
			// and hides the image and the after button, which keep their space. Each of the first
			// three branches sets all three children, so a recycled row never keeps a stale child
			// state.
			if (btBefore > 0 && btAfter > 0) {
				holder.pathBeforeButton.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.pathAfterButton.setVisibility(View.VISIBLE);

			} else if (btBefore > 0 && btAfter <= 0) {
				holder.pathBeforeButton.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.pathAfterButton.setVisibility(View.INVISIBLE);
			} else if (btBefore <= 0 && btAfter > 0) {
				holder.pathBeforeButton.setVisibility(View.INVISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.pathAfterButton.setVisibility(View.VISIBLE);
			} else if (btBefore <= 0 && btAfter <= 0) {
				// Only the container is hidden; its children keep their old state, which stays
				// unseen until the next bind makes the container visible again.
				holder.relativeLayout1.setVisibility(View.INVISIBLE);
			}

			// Copied to finals for the listeners below; rebinding a recycled row replaces both
			// listeners, so a click always uses the row currently shown.
			final String NODEID = listBT.get(position).getBMID();
			final String BT_ID = listBT.get(position).getBT_ID();
			holder.pathBeforeButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each key is committed synchronously before PathCategoryActivity
							// starts, so that screen finds BMID, BT_ID and flagPath already
							// stored; the before button writes flagPath 2.
							csInfoPre.edit()
									.putString("BMID", NODEID)
									.commit();
							csInfoPre.edit()
									.putString("BT_ID", BT_ID)
									.commit();

							csInfoPre.edit().putInt("flagPath", 2).commit();
							startActivity(new Intent(PathListActivity.this,
									PathCategoryActivity.class));
							finish();
						}
					});

			holder.pathAfterButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							csInfoPre.edit()
									.putString("BMID", NODEID)
									.commit();
							csInfoPre.edit()
									.putString("BT_ID", BT_ID)
									.commit();

							// Same steps as the before button, except that flagPath is 3.
							csInfoPre.edit().putInt("flagPath", 3).commit();
							startActivity(new Intent(PathListActivity.this,
									PathCategoryActivity.class));
							finish();

						}
					});
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows themselves never respond to clicks; only the buttons inside them do.
			return false;
		}

		// Dialog弹框
		public void showDialog() {
			// Inflates a fresh dialog on each call; the title, start and report views are looked
			// up, but only the close button gets a listener here.
			LayoutInflater mInflater = LayoutInflater
					.from(PathListActivity.this);
			View view = mInflater.inflate(R.layout.dialog, null);
			dialog = new Dialog(PathListActivity.this, R.style.MyDialog);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
			pathTitleTxt = view.findViewById(R.id.pathTitleTxt);
			closeImageButton = view
					.findViewById(R.id.closeImageButton);
			pathStartButton = view.findViewById(R.id.pathStartButton);
			studyReportButton = view
					.findViewById(R.id.studyReportButton);
			// 关闭按钮，dialog消失
			closeImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}

		// 闯关
		public void getNearStep(final int BTTYPE) {
			// Sends BMID and BT_ID from "csinfo", so a row button must have stored them first;
			// BTTYPE is passed through unchanged.
			showProgressDialog();
			Api api = new Api(PathListActivity.this, new CallBack() {
				@Override
				public void onSuccess(String str) {
					dismissProgressDialog();
					LogUtil.e("Response", str);
					try {
						JSONObject jsonObject = new JSONObject(str);
						// A response without "type", or with any type outside -1 to 14, only
						// closes the progress dialog and stays on this screen.
						if (jsonObject.has("type")) {
							type = jsonObject.getInt("type");
							if (type == -1) {
								showToastShort(PathListActivity.this, "获取失败");
							} else if (type == 0) {
								// 课前语音
								startActivity(new Intent(
										PathListActivity.this,
										PBPhoneticReadActivity.class));
								finish();
							} else if (type == 1) {
								// 课前单词
								csInfoPre.edit().putInt("PositionA", 0)
										.commit();
								// After the PositionA reset above, type 1 also sets flagReport and
								// flagReportAAgain to 1; types 2 and 3 repeat this with
								// PositionB/flagReportBAgain and PositionC/flagReportCAgain.
								csInfoPre.edit().putInt("flagReport", 1)
										.commit();
								csInfoPre.edit().putInt("flagReportAAgain", 1)
										.commit();
								startActivity(new Intent(PathListActivity.this,
										PBWordReadActivity.class));
								finish();
							} else if (type == 2) {
								// 课前短语
								csInfoPre.edit().putInt("PositionB", 0)
										.commit();
								csInfoPre.edit().putInt("flagReport", 1)
										.commit();
								csInfoPre.edit().putInt("flagReportBAgain", 1)
										.commit();
								startActivity(new Intent(PathListActivity.this,
										PBPhraseReadActivity.class));
								finish();
							} else if (type == 3) {
								// 课前句子
								csInfoPre.edit().putInt("PositionC", 0)
										.commit();
								csInfoPre.edit().putInt("flagReport", 1)
										.commit();
								csInfoPre.edit().putInt("flagReportCAgain", 1)
										.commit();
								startActivity(new Intent(PathListActivity.this,
										PBSenReadActivity.class));
								finish();
							} else if (type == 4 || type == 5 || type == 6) {
								// 课前欣赏
								csInfoPre.edit().putInt("flagListB", 0)
										.commit();
								// Types 4, 5 and 6 all open this screen after flagListB is reset
								// to 0 above.
								startActivity(new Intent(PathListActivity.this,
										PBPassageAppreActivity.class));
								finish();
							} else if (type == 7) {
								// 课后单词
								startActivity(new Intent(PathListActivity.this,
										PAWordReciteActivity.class));
								// Types 7 to 9 open their screens without writing any preference.
								finish();
							} else if (type == 8) {
								// 课后短语
								startActivity(new Intent(PathListActivity.this,
										PAPhraseReciteActivity.class));
								finish();
							} else if (type == 9) {
								// 课后句子
								startActivity(new Intent(PathListActivity.this,
										PASentenceReciteActivity.class));
								finish();
							} else if (type == 10 || type == 11 || type == 12
									|| type == 13 || type == 14) {
								// 课后欣赏
								csInfoPre.edit().putInt("P", 0)
										.commit();
								// Types 10 to 14 all open this screen after P is reset to 0 above.
								startActivity(new Intent(PathListActivity.this,
										PAPassageAppreActivity.class));
								finish();
							}
						}
					} catch (JSONException e) {
						// Any JSONException, such as a non-integer type, shows a toast instead of
						// navigating.
						showToastShort(PathListActivity.this, "异常");
						dismissProgressDialog();
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailure(String str) {
					showToastShort(PathListActivity.this, "连接超时");
					dismissProgressDialog();
				}
			});
			api.getNearStep(
					csInfoPre.getString("BMID", ""),
					csInfoPre.getString("BT_ID", ""),
					BTTYPE,
					userInfoPreferences.getString("USERID", ""));
		}

		/**
		 * Holds one row's views, looked up once when the row is inflated.
		 */
		public final class ViewHolder {
			public TextView pathNumTxt;
			public Button pathBeforeButton;
			public Button pathAfterButton;
			public ImageView imageView;
			public RelativeLayout relativeLayout1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) navigates. Every key returns false, and super
		// is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PathListActivity.this, MainActivity.class));
			finish();
		}
		return false;
	}

}
