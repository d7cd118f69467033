/*
 * Activity that shows four arming-mode icons and, on a tap, sends the chosen mode to the alarm
 * host and reports the result. onCreate inflates the menu layout into the inherited frame and
 * calls addMenu, which builds image and text rows from dataList and tags each image with its name.
 * onClick maps that tag to a command name and runs doAralm. Its background step sends
 * C.commend.SetActiveMode with the mode code; its UI step shows success or failure and then closes
 * the activity.
 */
package cn.valvonix.x4;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.solletix.control.CircleAsyncTask;
import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AbsActivity;
import cn.valvonix.x4.model.AgentApplication;

public class DoandDontAlarmActivity extends AbsActivity implements
		View.OnClickListener {
	private TableLayout menuTbl;
	private BinList dataList = new BinList();
	private ImageView oldimg;
	
	private static String tag="DoandDontAlarmActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AgentApplication) getApplication()).addActivity(this);
		this.setTitle("布撤防");
		LinearLayout content = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.doalarmmenu, null);
		main.addView(content);
		root.setBackgroundResource(R.drawable.ver1_bg_02);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		menuTbl = (TableLayout) content.findViewById(R.id.menuTbl);

		addMenu();
	}

	/**
	 * Each of the four entries pairs a display name with an icon resource; the name later doubles
	 * as the click tag.
	 */
	private void addMenu() {
		dataList.put(false, "name", "自动模式");
		dataList.put(true, "icon", R.drawable.ver1_zdms_icon);

		dataList.put(false, "name", "托管模式");
		dataList.put(true, "icon", R.drawable.ver1_tgms_icon);

		dataList.put(false, "name", "手动布防");
		dataList.put(true, "icon", R.drawable.ver1_sdbf_icon);

		dataList.put(false, "name", "手动撤防");
		dataList.put(true, "icon", R.drawable.ver1_sdcf_icon);

		TableRow trImg = new TableRow(this);
		menuTbl.addView(trImg);
		
		TableRow trText = new TableRow(this);
		menuTbl.addView(trText);
		
		// num counts the icons placed, so every third one opens a new pair of image and text rows:
		// entries 0 to 2 share the first pair and entry 3 starts the second.
		int num=0;
		for (int i = 0; i < dataList.size(); i++) {
			if(num%3==0){
				// ---------------------改变table格式---------------------------------
				trImg = new TableRow(this);
				int padding_in_dp = 15;
				final float scale = this.getResources().getDisplayMetrics().density;
				// Converts 15 dp to pixels, rounding to the nearest value: a density of 2.0 gives
				// 15*2.0+0.5 = 30.5, which is cut to 30.
				int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
				trImg.setPadding(0, padding_in_px, 0, 0);
				menuTbl.addView(trImg);

				 trText = new TableRow(this);
				menuTbl.addView(trText);
			}
			String name = dataList.getValue(i, "name").toString();
			int icon = Integer.parseInt(dataList.getValue(i, "icon").toString());

			// Names are cut to five characters; all four names here are shorter, but a longer one
			// would no longer match onClick and would fall through to the toast.
			if (name.length() > 5) {
				name = name.substring(0, 5);
			}
			ImageView img = new ImageView(this);
			img.setImageResource(icon);
			img.setOnClickListener(this);
			img.setTag(name);
			trImg.addView(img);

			TextView text = new TextView(this);
			text.setText(name);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			trText.addView(text);
			num++;
		}

	}

	@Override
	public void onClick(View v) {
		if (oldimg != null) {
			// Only the last tapped icon keeps the highlight background; the previous one is
			// cleared first.
			oldimg.setBackgroundResource(0);
		}
		((ImageView) v).setBackgroundResource(R.drawable.ver1_icon_bg);
		oldimg = (ImageView) v;
		if (v.getTag().toString().equals("自动模式")) {
			doAralm(this, "计划布防", "正在设置  。。。");
		} else if (v.getTag().toString().equals("托管模式")) {
			doAralm(this, "用户托管", "正在设置  。。。");
		} else if (v.getTag().toString().equals("手动布防")) {
			doAralm(this, "手动布防", "正在布防  。。。");
		} else if (v.getTag().toString().equals("手动撤防")) {
			doAralm(this, "立即撤防", "正在撤防  。。。");
		} else {
			Toast.makeText(getApplicationContext(), "该功能暂时不能使用！", Toast.LENGTH_SHORT).show();
		}
		
	}

	public void doAralm(Context context, final String doThing, String title) {
		 CircleAsyncTask syncTask = new CircleAsyncTask(context, title) {
			String[] rs;
			@Override
			public BinMap doRun() {
				// The requested mode name is mapped to its code and formatted into the command;
				// 200 is passed to download along with the command.
				rs = C.returnUtil(C.transmit.getTransObj()
						.download(String.format(C.commend.SetActiveMode,
								C.dicInAlarmStatus(doThing)),
								200));
				return null;
			}

			@Override
			public void doUpdate(BinMap para) {
				// Success needs at least two fields, with the first equal to the code that was
				// sent; anything else counts as failure.
				if(rs.length>=2){
					if(rs[0].equals(C.dicInAlarmStatus(doThing))){
						Toast.makeText(context, doThing + "成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, doThing + "失败", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, doThing + "失败", Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed and the activity finished on every outcome, so a failure
				// also leaves the menu.
				this.getProgressDialog().dismiss();
				DoandDontAlarmActivity.this.finish();
			}

		};
		syncTask.start();
	}
}
