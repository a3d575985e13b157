/*
 * Shows the categories of one unit's challenge with each row's score and completion rate, and
 * opens a practice or report screen from each row. onCreate reads the unit, the period and
 * flagPath from the "csinfo" preferences, then getStudyReport requests the report with ids from
 * "csinfo" and "userinfo". On success the JSON array is parsed into srList, and a message to
 * handler attaches BAStudyReportLVAdapter to the list. The adapter reads the activity's flagPath
 * and csInfoPre, filters rows by RESTYPE, and routes button taps by RESTYPE. The back button and
 * the back key both start PathListActivity and close this screen.
 */
package com.tortator.activity;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.client.Api;
import com.tortator.client.CallBack;
import com.tortator.entity.StudyReport;
import com.tortator.exit.ApplicationManager;
import com.tortator.util.LogUtil;
import com.tortator.util.JsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PathCategoryActivity extends BaseActivity{
	private ImageButton backImageButton; // 返回按钮
	private TextView unitTxt; // 单元名称
	private TextView periodTxt; // 课前、课后
	private ListView categoryListView; // 列表
	private List<StudyReport> srList; // 通用接口实体

	private SharedPreferences userInfoPreferences;
	/**
	 * Read from "csinfo" in onCreate: 2 means before class and 3 means after class. The adapter
	 * also handles 1; any other value, including the default 0, leaves the period text and the row
	 * contents unset.
	 */
	private int flagPath = 0; // 标记课前、课后

	private SharedPreferences csInfoPre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.path_category);
		ApplicationManager.getInstance().addActivity(this);
		userInfoPreferences = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		csInfoPre = this.getSharedPreferences("csinfo", Context.MODE_PRIVATE);
		
		// 单元名称
		unitTxt =  this.findViewById(R.id.unitTxt);
		// A missing "Unit" key shows an empty title.
		unitTxt.setText(csInfoPre.getString("Unit", ""));
		// 课前课后标记
		periodTxt =  this.findViewById(R.id.periodTxt);
		flagPath = csInfoPre.getInt("flagPath", 0); 
		// Only 2 and 3 set a period label; e.g. flag 3 with Period "A" shows "课后闯关-A".
		if (flagPath == 2) { 
			periodTxt.setText("课前闯关-"+csInfoPre.getString("Period", ""));
		} else if (flagPath == 3) {
			periodTxt.setText("课后闯关-"+csInfoPre.getString("Period", ""));
		}
		// 返回
		backImageButton = this.findViewById(R.id.backImageButton);
		backImageButton.setOnClickListener(OnClickIBListener);
		
		//列表数据
		categoryListView = this.findViewById(R.id.categoryListView);
	
		// Called last, because the success path fills categoryListView, which must already be
		// found.
		getStudyReport();
	}
	
	/* 返回 上一级页面*/
	private View.OnClickListener OnClickIBListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Returns by starting a fresh PathListActivity and finishing this one, the same as the
			// back key.
			startActivity(new Intent(PathCategoryActivity.this, PathListActivity.class));
			finish();
		}
	};
	
	/**
	 * 进度报告接口
	 */
	public void getStudyReport() {
		// Every callback path dismisses this dialog; the success path may dismiss it more than
		// once.
		showProgressDialog();
		Api api = new Api(PathCategoryActivity.this, new CallBack() {
			public void onSuccess(String data) {
				dismissProgressDialog();
				LogUtil.e("TAG", data);
				try {
					JSONArray jsonArray = new JSONArray(data);
				   srList =  JsonTool.JsonStudyReport(jsonArray);
					Message msg = new Message();
					// The adapter is set only for a non-empty result; e.g. data "[]" gives an
					// empty list whose text is "[]", so no message is sent and the list stays as
					// it was.
					if (!srList.toString().equals("[]")) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// On a parse error srList keeps its earlier value and the list is not
					// refreshed.
					showToastShort(PathCategoryActivity.this, "异常");
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			public void onFailure(String error) {
				showToastShort(PathCategoryActivity.this, "连接超时");
				dismissProgressDialog();
			}
		});
		// Missing preference keys are sent as empty strings.
		api.getStudyReport(csInfoPre.getString("BMID", ""),csInfoPre.getString("BT_ID", ""), userInfoPreferences.getString("USERID", ""));
	}

	/**
	 * Created while the activity is constructed, so it runs on the activity's thread; only what ==
	 * 1 is handled and other messages are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
				case 1: // 显示界面
					// A new adapter is built on each message, holding the same srList object.
					categoryListView.setAdapter(new BAStudyReportLVAdapter(PathCategoryActivity.this, srList));
					break; 
			}
		};
	};

	// 设置lististview
	public class BAStudyReportLVAdapter extends BaseAdapter {
		private Context context; 
		private List<StudyReport> srList; 

			/**
			 * Leaves context and srList null, so getCount would fail; only the two-argument
			 * constructor makes a usable adapter.
			 */
			public BAStudyReportLVAdapter() {
			}

			public BAStudyReportLVAdapter(Context context, List<StudyReport> srList) {
				super();
				this.context = context;
				this.srList = srList;
			}

			public int getCount() {
				return srList.size();
			}

			public Object getItem(int position) {
				return srList.get(position);
			}

			public long getItemId(int position) {
				// The id is just the row position.
				return position;
			}
			
			public boolean isEnabled(int position) {
				// Rows cannot be selected as list items; taps reach only the buttons inside each
				// row.
				return false;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// A holder is made once per inflated view and stored as its tag, so recycled views
				// skip the findViewById calls.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.category_item_copy, null);
					viewHolder.relativeLayout1 = convertView.findViewById(R.id.relativeLayout1);
					viewHolder.categoryTxt = convertView.findViewById(R.id.categoryTxt);
					viewHolder.startButton = convertView.findViewById(R.id.startButton);
					viewHolder.scoreTxt = convertView.findViewById(R.id.scoreTxt);
					viewHolder.finishButton = convertView.findViewById(R.id.finishButton);
					convertView.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Flag 1 shows every row, with the compact "得分/完成率" text and no change to
				// visibility.
				if (flagPath == 1) {
					// 名称
					viewHolder.categoryTxt.setText( srList.get(position).getNAME());
					// 分数
					if (srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
						viewHolder.finishButton.setText("得分:0分 \n完成率:0%");
					}else if (srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
						viewHolder.finishButton.setText("得分:0分 \n完成率:"+srList.get(position).getPROGRESS()+"%");
					} else if (!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
						viewHolder.finishButton.setText("得分:"+srList.get(position).getAVGSCORE()+"分 \n完成率:0%");
					} else if (!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
						viewHolder.finishButton.setText("得分:"+srList.get(position).getAVGSCORE()+"分 \n完成率:"+srList.get(position).getPROGRESS()+"%");
					}
				} else if (flagPath ==2) {
					// 课前闯关 类型小于6时显示
					if (Integer.parseInt(srList.get(position).getRESTYPE())<6) {
						// Set every time, because a recycled view may have been hidden for an
						// earlier row.
						viewHolder.relativeLayout1.setVisibility(View.VISIBLE);
						// 名称
						viewHolder.categoryTxt.setText( srList.get(position).getNAME());
						// 分数
						if (srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("    得 分    完成率  \n 0分       0%");
						}else if (srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("    得 分    完成率  \n 0分       "+srList.get(position).getPROGRESS()+"%");
						} else if (!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("    得 分    完成率  \n "+srList.get(position).getAVGSCORE()+"分       0%");
						} else if (!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("    得 分    完成率  \n "+srList.get(position).getAVGSCORE()+"分       "+srList.get(position).getPROGRESS()+"%");
						}
					} else {
						// The hidden row still takes up its height.
						viewHolder.relativeLayout1.setVisibility(View.INVISIBLE);
					}
				} else if (flagPath ==3) {
					// After class is the reverse of before class: types below 6 are removed and
					// types 6 and up are shown.
					if (Integer.parseInt(srList.get(position).getRESTYPE())<6) {
						// The row takes no space.
						viewHolder.relativeLayout1.setVisibility(View.GONE); 
					} else {
						// Reset to visible, because a recycled view may have been gone for an
						// earlier row.
						viewHolder.relativeLayout1.setVisibility(View.VISIBLE); 
						// 名称
						viewHolder.categoryTxt.setText( srList.get(position).getNAME());
						// 分数
						if (srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("   得 分    完成率  \n 0分       0%");
						}else if (srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("   得 分    完成率  \n 0分       "+srList.get(position).getPROGRESS()+"%");
						} else if (!srList.get(position).getAVGSCORE().equals("null")&&srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("   得 分    完成率  \n "+srList.get(position).getAVGSCORE()+"分       0%");
						} else if (!srList.get(position).getAVGSCORE().equals("null")&&!srList.get(position).getPROGRESS().equals("null")) {
							viewHolder.finishButton.setText("   得 分    完成率  \n "+srList.get(position).getAVGSCORE()+"分       "+srList.get(position).getPROGRESS()+"%");
						}
						// A row with this exact name is removed after its text is filled, whatever
						// its type.
						if("人机对话".equals(srList.get(position).getNAME())){
							viewHolder.relativeLayout1.setVisibility(View.GONE); 
						}
					}
				}
				// Parsed for every flag value and captured per row, so the listeners below rebind
				// each time a view is reused and never keep an earlier row's type.
				final int resType = Integer.parseInt(srList.get(position).getRESTYPE());
				viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Types 4 and 6, and any type not listed, start nothing and keep this
						// screen open.
						if (resType ==0) {
							startActivity(new Intent(PathCategoryActivity.this, PBPhoneticReadActivity.class));	
						}else if (resType ==1) {
							// The position is reset to 0 and the report flags are set before the
							// word reading screen opens; each commit writes to disk before the
							// next line runs.
							csInfoPre.edit().putInt("PositionA", 0).commit();
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("flagReportAAgain", 1).commit();
							startActivity(new Intent(PathCategoryActivity.this, PBWordReadActivity.class));
						}else if (resType ==2) {
							csInfoPre.edit().putInt("PositionB", 0).commit();
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("flagReportBAgain", 1).commit();
							startActivity(new Intent(PathCategoryActivity.this, PBPhraseReadActivity.class));
						}else if (resType ==3) {
							csInfoPre.edit().putInt("PositionC", 0).commit();
							csInfoPre.edit().putInt("flagReport", 1).commit();
							csInfoPre.edit().putInt("flagReportCAgain", 1).commit();
							startActivity(new Intent(PathCategoryActivity.this, PBSenReadActivity.class));
						}else if (resType ==4) {
							return;
						}else if (resType ==5) {
							startActivity(new Intent(PathCategoryActivity.this, PBPassageAppreActivity.class));
						}else if (resType ==6) {
							return;
						}else if (resType ==7) {
							startActivity(new Intent(PathCategoryActivity.this, PAWordReciteActivity.class));
						}else if (resType ==8) {
							startActivity(new Intent(PathCategoryActivity.this, PAPhraseReciteActivity.class));
						}else if (resType ==9) {
							startActivity(new Intent(PathCategoryActivity.this, PASentenceReciteActivity.class));
						}else if (resType ==10||resType ==11||resType ==12) {
							startActivity(new Intent(PathCategoryActivity.this, PAPassageAppreActivity.class));
						}else {
							return;
						}
						// This screen is closed after any start tap that opens a screen. The way
						// back is through an explicit restart, not the back stack.
						finish();
					}
				});
				
				// Routes the score button by the same type as the start button; types 4, 6 and
				// unknown types return and leave this screen open.
				viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (resType ==0) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PBPhoneticResultReportActivity.class));	
						}else if (resType ==1) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PBWordReadResutReportActivity.class));	
						}else if (resType ==2) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PBPhraseReadResultReportActivity.class));	
						}else if (resType ==3) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PBSenReadResultReportActivity.class));
						}else if (resType ==4) {
							return;
						}else if (resType ==5) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PBEssayReadResultReportActivity.class));
						}else if (resType ==6) {
							return;
						}else if (resType ==7) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PAWordReciteResultReportActivity.class));
						}else if (resType ==8) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PAPhraseReciteResultReportActivity.class));
						}else if (resType ==9) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PASentenceReciteResultReportActivity.class));
						}else if (resType ==10) { 
							// Type 10 opens the practice screen here, the same screen its start
							// button opens, not a report.
							startActivity(new Intent(PathCategoryActivity.this, PAPassageAppreActivity.class));
						}else if (resType ==11) {
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PAManMResultReportActivity.class));
						}else if (resType ==12) { 
							// 弹出报告界面
							startActivity(new Intent(PathCategoryActivity.this, PAEssayReciteResultReportActivity.class));
						}else {
							return;
						}
						// Reached only when a screen was started, as with the start button.
						finish();
					}
				});
				return convertView;
			}
			/**
			 * Keeps the views one row needs so that getView can fill a recycled row directly.
			 */
			public class ViewHolder {
				public TextView categoryTxt; // 题目
				public Button startButton; // 开始
				public TextView scoreTxt; // 文字：分数
				public Button finishButton; // 分数
				private RelativeLayout relativeLayout1;
			}
		}
	
	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event, not on repeats from a held key; e.g. a held key
		// starts PathListActivity once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(PathCategoryActivity.this,PathListActivity.class));
			finish();
		}
		// Every key, back included, is reported as not handled.
		return false;
	}
	
	// 控制物理menu键
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; the result comes from BaseActivity.
		return super.onCreateOptionsMenu(menu);
	}


}
