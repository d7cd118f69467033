/*
 * Builds the app's home screen: a grid of icon buttons in rows of three, each tagged with its
 * title. Clicks are routed by that title to other screens, an alarm action or a connection
 * settings dialog. On creation it also schedules AlarmService to start every ten seconds through
 * an AlarmManager and PendingIntent kept in static fields, which cancelService later cancels;
 * QuitActivity and the settings dialog therefore depend on onCreate having run first. Saved host
 * and user settings decide startup: if they exist they are applied, otherwise the settings dialog
 * opens at once, and cancelling it with nothing saved stops the alarm and ends the app.
 */
package cn.valvonix.x4;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.solletix.data.SerializeFile;
import cn.solletix.net.NetworkProber;
import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AbsActivity;
import cn.valvonix.x4.model.AgentApplication;

public class MainMenuActivity extends AbsActivity implements OnClickListener {

	// 菜单
	private  TableLayout menuTbl;
	/**
	 * Menu entries, read by index with the keys "name" and "icon"; only addMenu fills it.
	 */
	private BinList dataList = new BinList();
	private static String tag = MainMenuActivity.class.getSimpleName();
	private static NotificationManager notificationManager;
	/**
	 * Last tapped icon, whose highlight background is cleared on the next tap.
	 */
	private ImageView oldimg;
	/**
	 * Static so the same alarm manager and pending intent outlive each instance and can be reached
	 * by the static cancelService.
	 */
	private static AlarmManager manager;
	private static PendingIntent pendingIntent;
	/**
	 * Views of the most recently built settings dialog; setNetWork replaces them each time and the
	 * OK handler reads them.
	 */
	private View netLayout;
	private EditText net,net_username,net_userpwd;
	private ImageButton netBtn;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkProber.setEnable(this);
		AgentApplication app = (AgentApplication) getApplication();
		app.addActivity(this);
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.mainmenu, null);
		// The menu layout goes into the base activity's content area, and the base footer is
		// hidden.
		main.addView(view);
		footer.setVisibility(android.view.View.GONE);
		AgentApplication.cancelNotification(R.drawable.icon);
		// ------------添加标题----------
		setTitle(R.string.app_name);
		// 固定竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		menuTbl = (TableLayout)view.findViewById(R.id.menuTbl);
		if (manager == null) {
			manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getService(this, 0, new Intent(this,AlarmService.class), 0);
		}
		// Trigger time 0 is already past, so AlarmService starts at once and then every 10 × 1000
		// = 10,000 ms; RTC does not wake a sleeping device.
		manager.setRepeating(AlarmManager.RTC,0,10 * 1000, pendingIntent);
		// Set on each creation because cancelService uses it.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// addMenu needs menuTbl from above; load runs last because it may open the settings dialog
		// over the finished menu.
		addMenu();
		load();
		// The left header button leads to the quit confirmation, the same as Back.
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainMenuActivity.this,QuitActivity.class));
			}
		});
	}

	/**
	 * Fills dataList with seven title and icon entries and lays them out in menuTbl as pairs of
	 * rows: a row of images with a row of captions below it.
	 */
	private void addMenu()
	{
		dataList.put(false, "name", "实时视频");dataList.put(true, "icon", R.drawable.ver1_sssp_icon);
		dataList.put(false, "name", "报警信息");dataList.put(true, "icon", R.drawable.ver1_bjxx_icon);
		dataList.put(false, "name", "布撤防");dataList.put(true, "icon", R.drawable.ver1_bcf_icon);
		dataList.put(false, "name", "设  置");dataList.put(true, "icon", R.drawable.ver1_xtsz_icon);
		dataList.put(false, "name", "录像回放");dataList.put(true, "icon", R.drawable.ver1_lxhf_icon);
		dataList.put(false, "name", "帮  助");dataList.put(true, "icon", R.drawable.ver1_bz_icon);
		dataList.put(false, "name", "临时撤防");dataList.put(true, "icon", R.drawable.ver1_lscf_icon);
		TableRow imageRow = null; 
		TableRow textRow = null; 
		TextView textView = null;
		imageRow = new TableRow(this);
		menuTbl.addView(imageRow);
		textRow = new TableRow(this);
		menuTbl.addView(textRow);
		// 每行显示3个，一行图标加一行文字，动态增加行
		for (int i = 0,j=0; i < dataList.size() ; i++,j++) {
            // 每3个一行，动态增加行
			if (j % 3 == 0) {  
				imageRow = new TableRow(this);  
				// 设置图标行距离上面的边距
				// 获取显示器密度
				float scale = getResources().getDisplayMetrics().density;
				// 上边距，dp换算为px
				int padding_in_dp = 15;
				// Converts dp to px with rounding: at density 1.5, 15 × 1.5 + 0.5 = 23 px.
				int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
				imageRow.setPadding(0, padding_in_px, 0, 0);
				menuTbl.addView(imageRow);
				textRow = new TableRow(this);
				menuTbl.addView(textRow);
            }  
			String title = dataList.getValue(i, "name").toString();
			// The icon is stored as a resource id and recovered by parsing its string form.
			int icon = Integer.parseInt(dataList.getValue(i, "icon").toString());
			// 标题最多保留5个字
			if (title.length() > 5) {
				title = title.substring(0, 5);
			}
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(icon);
			// Only these image views use this listener, which is why onClick can cast every view
			// it gets to ImageView.
			imageView.setOnClickListener(this);
			imageView.setTag(title);
			imageRow.addView(imageView);
			textView = new TextView(this);
			textView.setText(title);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			textRow.addView(textView);
		}
	}

	/**
	 * Moves the highlight background to the tapped icon and dispatches on its tag. Video,
	 * arm/disarm and replay go through the online check, the alarm list and help open regardless,
	 * and an unmatched tag shows a toast.
	 */
	@Override
	public void onClick(View v) {
		if (oldimg != null) {
			oldimg.setBackgroundResource(0);
		}
		ImageView img = (ImageView) v;
		img.setBackgroundResource(R.drawable.ver1_icon_bg);
		oldimg = img;
		if (v.getTag().toString().equals("实时视频")) {
			opinionStartActivity(new Intent(this,RVCSActivity.class));	
		}else if (v.getTag().toString().equals("报警信息")) {
			startActivity(new Intent(this,AlarmListActivity.class));
		}else if (v.getTag().toString().equals("布撤防")) {
			opinionStartActivity(new Intent(this,DoandDontAlarmActivity.class));
		}else if (v.getTag().toString().equals("录像回放")) {
			opinionStartActivity(new Intent(this,ReplayListActivity.class));
		}else if (v.getTag().toString().equals("临时撤防")) {
			C.doAralm(this, "临时撤防", "正在撤防  。。。");
		}else if (v.getTag().toString().equals("设  置")) {
			setNetWork();
		}else if (v.getTag().toString().equals("网络设置")) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}else if (v.getTag().toString().equals("帮  助")) {
			startActivity(new Intent(this,HelpActivity.class));
		}else {
			Toast.makeText(getApplicationContext(), "该功能暂时不能使用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Starts the given screen only when AlarmService reports being online; otherwise it shows an
	 * offline toast.
	 */
	private void opinionStartActivity(Intent intent)
	{
		if (AlarmService.getOnLined()) {
			startActivity(intent);
		}else {
			Toast.makeText(getApplicationContext(), "离线状态，该功能暂时不能使用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * With saved settings, auto alarm starts when the stored "autoAralm" value is exactly "1", and
	 * the settings are pushed to C.transmit. Without saved settings, the settings dialog opens to
	 * collect them.
	 */
	private void load(){
		 if (C.isSerializeFileExist()) {
			if ("1".equals(C.getSerializeValue("autoAralm"))) {
				AlarmService.startAtuoAlarm();
			}
			C.transmit.updateParameter();
		 } else {
			setNetWork();
	     }
	}
	
	/**
	 * Shows the host, user name and password dialog, prefilled from the saved file when one
	 * exists; its button opens the system wireless settings.
	 */
	private void setNetWork()
	{
		LayoutInflater inflater = getLayoutInflater();
		netLayout = inflater.inflate(R.layout.setting_net, (ViewGroup) findViewById(R.id.setting_net));
		net = (EditText) netLayout.findViewById(R.id.net);
		netBtn = (ImageButton) netLayout.findViewById(R.id.netBtn);
		net_username = (EditText) netLayout.findViewById(R.id.userNameEdit);
		net_userpwd = (EditText) netLayout.findViewById(R.id.userPwdEdit);
		netBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		if(C.isSerializeFileExist()){
			net.setText(C.getSerializeValue("host"));
			net_username.setText(C.getSerializeValue("username"));
			net_userpwd.setText(C.getSerializeValue("userpwd"));
		}
		new AlertDialog.Builder(this)
		   .setTitle(R.string.menu_net)
		   .setView(netLayout)
		   .setPositiveButton("确定", 
				   new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						String host = net.getText().toString();
						if (C.isSerializeFileExist()) {
							 // When a saved file exists, C.loginCacheFile is deleted before the
							 // new three-key map is written, and C.transmit then reloads its
							 // parameters.
							 SerializeFile.deleteFile(MainMenuActivity.this, C.loginCacheFile);
						}
						BinMap obj = new BinMap();
						obj.put("host", host);
						obj.put("username", net_username.getText()+"");
						obj.put("userpwd", net_userpwd.getText()+"");
						// 不记录密码
						Log.i(tag, "host=" + host + ", username=" + net_username.getText());
						C.saveSerialFile(obj);
						C.transmit.updateParameter();
					}
		   }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With a saved file the dialog just closes; on a first run with nothing saved,
					// cancelling stops the repeating alarm and terminates the application.
					if (SerializeFile.isFileExist(MainMenuActivity.this, C.loginCacheFile)) {
						dialog.dismiss();
					}else {
						cancelService();
						AgentApplication app = (AgentApplication) getApplication();
						app.onTerminate();
					}
				}
		}).show();
	}
	
	/**
	 * Cancels the notification with id R.drawable.ic_launcher and the repeating AlarmService
	 * alarm; both static fields are set in onCreate, so this must not run before an instance has
	 * been created.
	 */
	public static void cancelService() {
		notificationManager.cancel(R.drawable.ic_launcher);
		manager.cancel(pendingIntent);
	}


	/********************** 覆写按键事件 *************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back opens the quit confirmation and returns true, so the menu itself is not
			// finished.
			case KeyEvent.KEYCODE_BACK:
				startActivity(new Intent(this,QuitActivity.class));
				return true;
			default:
	    	    return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Inflates the head layout and sets its text view to the given title.
	 */
	private View getHead(String title) {
		LayoutInflater inflater = getLayoutInflater();
		View headLayout = inflater.inflate(R.layout.head,(ViewGroup) findViewById(R.id.head));
		TextView text = (TextView)headLayout.findViewById(R.id.headText);
		text.setText(title);
		return headLayout;
	}
	
	/**
	 * Consecutive option menu ids counting from Menu.FIRST.
	 */
	public static final int setNet_ID = Menu.FIRST;
	public static final int EXIT_ID = setNet_ID + 1;
	
}
