/*
 * Receives alarm broadcasts, stores each complete alarm string in t_alarm and posts a notification
 * for it. A string that splits into four parts is inserted as adata and named in the notification
 * by its second part; any other string is not stored and only produces a notification that the
 * alarm data is incomplete.
 */
package cn.valvonix.x4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.comm.Database;
import cn.valvonix.x4.model.AgentApplication;

public class AlarmRecevier extends BroadcastReceiver {
    private static final String tag = "AlarmRecevier";
    private Database db = new Database();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(C.action.alarmAction)) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String str = b.getString("content");
                Log.i(tag, C.action.alarmAction + "=>" + str);
                String[] rs = C.returnUtil(str);
                // Four parts is the same check AlarmInfoActivity makes before it uses the string.
                if (rs.length == 4) {
                    String tip = "报警信息【" + rs[1] + "】";
                    this.db.execute("insert into t_alarm(adata) values(?)", new Object[]{str});
                    AgentApplication.showNotification(R.drawable.icon, R.drawable.ver1__icon, tip, tip);
                } else {
                    AgentApplication.showNotification(R.drawable.icon, R.drawable.ver1__icon, "报警数据不完整,请登录别墅机上进行查看", "报警数据不完整,请登录别墅机上进行查看");
                }
            }
        }
    }
}
