/*
 * Extends AppApplication with notification shortcuts whose notifications open MainMenuActivity.
 * showDefaultNotice skips a message identical to the last one it posted.
 */
package cn.valvonix.x4.model;

import cn.solletix.comm.AppApplication;
import cn.valvonix.x4.MainMenuActivity;
import cn.valvonix.x4.R;

public class AgentApplication extends AppApplication{
	private static final String TAG="AgentApplication";
	public static void showNotification(int id,int icon, String tickerText, String contentTitle,
			String contentText) {		
		showNotification(id,icon, tickerText, contentTitle, contentText,MainMenuActivity.class);
	}
	public static void showNotification(int id,int icon, String tickerText, String contentTitle) {
		showNotification(id,icon, tickerText, contentTitle, tickerText,MainMenuActivity.class);
	}
	private static String message="";
	public static void showDefaultNotice(String meg){
		showDefaultNotice(R.drawable.video_play_normal_icon,meg);
	}
	public static void showDefaultNotice(int icon, String meg){
		// message is shared across all callers. Sending "A", "A", "B", "A" posts three
		// notifications, because only a direct repeat is skipped.
		if(!message.equals(meg)){
			message=meg;
			showNotification(R.drawable.ver1__icon,icon,meg, "\u5885\u5b89\u5c45",  meg,MainMenuActivity.class);
		}
	}
	
}
