/*
 * Confirmation screen for leaving the app, shown over a background image.
 */
package cn.valvonix.x4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.valvonix.x4.comm.Database;
import cn.valvonix.x4.model.AbsActivity;
import cn.valvonix.x4.model.AgentApplication;

/**
 * Asks for confirmation before quitting. Cancel, or the dialog dismissed with Back, only finishes
 * this activity and returns to the previous one.
 */
public class QuitActivity extends AbsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root.setBackgroundResource(R.drawable.ver1_bg_02);
		new AlertDialog.Builder(this)
		   .setTitle("警告")
		   .setMessage("您是否要退出程序吗?")
		   .setNegativeButton("取消", 
				   new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						QuitActivity.this.finish();
					}
		   })
		   .setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					QuitActivity.this.finish();
				}
		   })
		   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// On confirm, a background thread deletes every row of t_alarm, cancels both
				// notifications and the AlarmService alarm, and then terminates the application.
				// MainMenuActivity.cancelService needs MainMenuActivity to have been created
				// first, which holds when this screen is opened from it.
				public void onClick(DialogInterface dialog, int whichButton) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Database db = new Database();
							db.execute("delete from t_alarm", null);
							AgentApplication.cancelNotification(R.drawable.icon);
							AgentApplication.cancelNotification(R.drawable.ver1__icon);
							MainMenuActivity.cancelService();
							AgentApplication app = (AgentApplication) getApplication();
							app.onTerminate();
						}
					}).start();
				}
		   }).show();
	}
}
