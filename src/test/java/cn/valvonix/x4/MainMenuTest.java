/*
 * Drives the main menu through Robolectric: its labels, the repeating check it schedules with
 * AlarmManager, the settings dialog on a first start, its buttons, the help screen and quitting.
 * Each test builds a fresh menu with menu(), after TestSupport has reset the shared statics. Once
 * settings are saved, a new menu no longer shows the dialog.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.comm.Database;
import cn.valvonix.x4.model.AgentApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends TestSupport {

	private MainMenuActivity menu() {
		// setup runs create, start and resume, so the menu's dialog and scheduled alarm already
		// exist when this returns.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private ShadowAlarmManager alarms() {
		// The shadow records what the app scheduled, so tests read the interval and target intent
		// without waiting for the alarm to fire.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void firstStartShowsTheMenuSchedulesTheCheckAndAsksForSettings() {
		MainMenuActivity menu = menu();
		TableLayout table = menu.findViewById(R.id.menuTbl);
		List<String> labels = new ArrayList<String>();
		// Reads every TextView in each table row in order and skips any other child, so the list
		// holds the labels left to right, top to bottom.
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof TextView) {
					labels.add(((TextView) row.getChildAt(j)).getText().toString());
				}
			}
		}
		assertEquals(List.of("实时视频", "报警信息", "布撤防", "设  置", "录像回放", "帮  助", "临时撤防"), labels);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The check repeats every 10000 ms, and its pending intent starts AlarmService.
		assertEquals(10000, alarm.interval);
		assertEquals(AlarmService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Nothing is saved on a first start, so the menu opens the network settings dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络设置", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void settingsTypedInTheDialogSurviveARestart() {
		MainMenuActivity menu = menu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.net)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.userNameEdit)).setText("owner");
		((EditText) dialog.findViewById(R.id.userPwdEdit)).setText("secret");
		// The net button opens the system's wireless settings, which shows as the action of the
		// next started activity.
		dialog.findViewById(R.id.netBtn).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
		// The positive button saves the typed values; idling the main looper lets posted work
		// finish before the restart.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// A new menu reads the saved settings back: its dialog stays closed, and the settings item
		// fills the fields from them, while the password is checked through the saved value.
		menu.finish();
		menu = menu();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tap(menu, "设  置");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.net)).getText().toString());
		assertEquals("owner", ((EditText) dialog.findViewById(R.id.userNameEdit)).getText().toString());
		assertEquals("secret", C.getSerializeValue("userpwd"));
	}

	@Test
	public void cancelOnAFirstStartStopsTheAlarmAndEndsTheApp() {
		MainMenuActivity menu = menu();
		// Cancelling the first-start dialog clears the schedule, finishes the menu and kills the
		// process, which ShadowProcess records instead of ending the run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void helpShowsTheHelpScreen() {
		// With settings saved the first-start dialog stays closed, so the tap reaches the menu
		// item.
		saveSettings("127.0.0.1", "owner", "secret");
		MainMenuActivity menu = menu();
		tap(menu, "帮  助");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertEquals("帮  助", ((TextView) help.findViewById(R.id.headText)).getText().toString());
		// The help screen's content uses the help drawable as its background.
		assertEquals(R.drawable.help, shadowOf(help.findViewById(R.id.contentpart).getBackground()).getCreatedFromResId());
	}

	@Test
	public void quitDeletesAlarmsCancelsNoticesAndTheAlarmAndEndsTheApp() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		MainMenuActivity menu = menu();
		// A stored alarm row and a status notice give quit something to clear.
		new Database().execute("insert into t_alarm(adata) values(?)", new Object[] {"1;2026-12-16 10:00:00;AA==;<EOF>"});
		AgentApplication.showNotification(R.drawable.icon, R.drawable.ver1__icon, "alarm", "alarm");
		// The left header button opens QuitActivity rather than quitting at once.
		menu.findViewById(R.id.leftBtn).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(QuitActivity.class.getName(), intent.getComponent().getClassName());

		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, intent).setup().get();
		// The negative answer closes only the quit screen and leaves the menu running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(quit.isFinishing());
		assertFalse(menu.isFinishing());

		// A second quit screen from the same intent, answered yes, deletes the stored alarms,
		// removes the notice, clears the schedule and finishes the menu; waitFor polls until the
		// kill is recorded.
		Robolectric.buildActivity(QuitActivity.class, intent).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(0, new Database().query("select * from t_alarm", null).size());
		assertNull(notice(R.drawable.icon));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(menu.isFinishing());
	}
}
