/*
 * Robolectric tests of the alarm path, using TestSupport's helpers and stub host. They check that
 * AlarmService receives an alarm pushed in chunks, stores it in t_alarm and posts a notice, and
 * that the receiver notifies an incomplete alarm without storing it. They also check that
 * AlarmListActivity loads ten rows and refreshes newer ones on top, that AsyncImageLoader caches a
 * downloaded picture, and that the detail and full-screen picture screens behave.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solletix.object.BinList;
import cn.solletix.transmit.ITransmit;
import cn.valvonix.x4.comm.Database;
import cn.valvonix.x4.model.AsyncImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends TestSupport {
	/**
	 * Database opens lazily through AgentApplication's context, so its first query comes after the
	 * test application has started.
	 */
	private final Database db = new Database();

	private BinList stored() {
		// Rows come back in insertion order through the autoincrement aid, each with the one
		// column adata.
		return db.query("select adata from t_alarm order by aid", null);
	}

	@Test
	public void aPushedAlarmIsJoinedAcrossChunksStoredAndNotified() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		startHost();
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
		service.startCommand(0, 1);
		// The second start is issued only once the service is online; the test then waits for the
		// host to receive the getAlarm; command.
		waitFor(AlarmService::getOnLined);
		service.startCommand(0, 2);
		waitFor(() -> host.commands.contains("getAlarm;"));
		byte[] jpeg = Files.readAllBytes(Paths.get("stubs/alarm.jpg"));
		host.pushAlarm("3", jpeg);
		waitFor(() -> stored().size() == 1);
		// The stored adata holds three fields split on ";": channel, time, and the picture in
		// Base64.
		String[] fields = stored().getValue(0, "adata").toString().split(";");
		assertEquals("3", fields[0]);
		assertEquals(Base64.getEncoder().encodeToString(jpeg), fields[2]);
		// The notice text has to embed the stored time field.
		assertEquals("报警信息【" + fields[1] + "】", text(notice(R.drawable.icon)));
	}

	@Test
	public void anIncompleteAlarmIsNotifiedAndNotStored() throws Exception {
		// The content ends with <EOF> right after the time, so it carries no picture.
		app.sendBroadcast(new Intent("com.hriv_c.AlarmRecevier").putExtra("content", "3;2026-12-16 10:00:00;<EOF>"));
		waitFor(() -> notice(R.drawable.icon) != null);
		assertEquals("报警数据不完整,请登录别墅机上进行查看", text(notice(R.drawable.icon)));
		assertEquals(0, stored().size());
	}

	@Test
	public void theListShowsTheNewestTenThenAddsTheNewerOnesOnTopAndOpensOne() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve alarms whose seconds run from 11 to 22, stored with aid 1 to 12.
			db.execute("insert into t_alarm(adata) values(?)", new Object[] {alarm("" + i, "2026-12-16 10:00:" + (10 + i))});
		}
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		// The list is added to contentpart after an asynchronous load, so the test waits for it to
		// appear.
		waitFor(() -> list.findViewById(R.id.contentpart) instanceof ViewGroup
				&& ((ViewGroup) list.findViewById(R.id.contentpart)).getChildAt(0) instanceof ListView);
		ListView view = (ListView) ((ViewGroup) list.findViewById(R.id.contentpart)).getChildAt(0);
		// Ten of the twelve rows are shown, newest first, so row 0 is alarm 12 at second 22.
		assertEquals(10, view.getAdapter().getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("【通道】12\n2026-12-16 10:00:22", ((TextView) row.findViewById(R.id.first)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());

		// Puts more than a second between the first load and the refresh.
		Thread.sleep(1100);
		db.execute("insert into t_alarm(adata) values(?)", new Object[] {alarm("13", "2026-12-16 10:00:23")});
		// rightBtn brings in the one newer alarm, raising the count from 10 to 11.
		list.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> view.getAdapter().getCount() == 11);
		view.performItemClick(row, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AlarmInfoActivity.class.getName(), intent.getComponent().getClassName());
		// Position 0 now holds alarm 13, and its whole adata string goes to the info screen as the
		// content extra.
		assertEquals(alarm("13", "2026-12-16 10:00:23"), intent.getStringExtra("content"));
	}

	@Test
	public void aPictureIsDownloadedIntoTheCacheAndOneThatCantBeSavedGivesNull() throws Exception {
		byte[] jpeg = Files.readAllBytes(Paths.get("stubs/alarm.jpg"));
		// A stub whose downStream always gives the same picture bytes.
		ITransmit trans = new ITransmit() {
			public String download(String command, int size) {
				return "";
			}

			public InputStream downStream(String url) {
				return new ByteArrayInputStream(jpeg);
			}
		};
		AsyncImageLoader loader = new AsyncImageLoader();
		loader.setRootPath(app.getCacheDir() + "/");
		List<Drawable> loaded = new ArrayList<Drawable>();
		// The first request returns null and loads in the background; the callback then gets the
		// drawable.
		assertNull(loader.loadDrawable("alarm/3.jpg", loaded::add, trans));
		waitFor(() -> loaded.size() == 1);
		assertNotNull(loaded.get(0));
		// A second request for the same path returns the cached drawable at once.
		assertNotNull(loader.loadDrawable("alarm/3.jpg", loaded::add, trans));
		// With a plain file as the root, the picture cannot be saved under it, and the callback
		// gets null.
		File notAFolder = new File(app.getCacheDir(), "file");
		notAFolder.createNewFile();
		loader.setRootPath(notAFolder + "/");
		loader.loadDrawable("alarm/4.jpg", loaded::add, trans);
		waitFor(() -> loaded.size() == 2);
		assertNull(loaded.get(1));
	}

	@Test
	public void theAlarmInfoShowsThePictureAndBackCloses() throws Exception {
		Intent intent = new Intent(app, AlarmInfoActivity.class).putExtra("content", alarm("3", "2026-12-16 10:00:00"));
		AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class, intent).setup().get();
		// The activity's root layout holds the picture at child 0 and the play icon at child 1.
		ViewGroup screen = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((ImageView) screen.getChildAt(0)).getDrawable());
		assertEquals(R.drawable.video_play_normal_icon,
				shadowOf(((ImageView) screen.getChildAt(1)).getDrawable()).getCreatedFromResId());
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
	}

	@Test
	public void aTapOnTheAlarmsPictureShowsItFullScreenAndADoubleTapClosesIt() throws Exception {
		// The static bitmap is reset so that one left by another test does not carry over.
		MaxPicActivity.bitmap = null;
		Intent intent = new Intent(app, AlarmInfoActivity.class).putExtra("content", alarm("3", "2026-12-16 10:00:00"));
		AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class, intent).setup().get();
		((ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		intent = shadowOf(info).getNextStartedActivity();
		// Tapping the picture asks for MaxPicActivity, which is built here from that intent.
		MaxPicActivity screen = Robolectric.buildActivity(MaxPicActivity.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		View picture = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A first touch only arms the double tap; the second, 100 ms later and so under the
		// double-tap timeout, finishes the screen.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(!screen.isFinishing());
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(screen.isFinishing());
	}
}
