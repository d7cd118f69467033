/*
 * Tests the video screens against the AlarmHost: live view, replay and an alarm's video. online()
 * saves settings, starts the host and sets the service's online flag by reflection instead of
 * waiting for a status check. playChannel3 is shared by the live and replay screens and checks the
 * last Play command the host received. back sends the back key, after which the tests wait for the
 * matching Stop command.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.solletix.utils.Utils;
import cn.valvonix.x4.model.GridListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends TestSupport {

	private void online() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		startHost();
		set(AlarmService.class, "onLine", true);
	}

	private static void back(RVCActivity screen) {
		// onKeyDown is called straight on the screen, without dispatch through the window.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static GridView grid(RVCActivity screen) {
		return screen.findViewById(R.id.gridview);
	}

	private void playChannel3(RVCActivity screen) throws Exception {
		GridView grid = grid(screen);
		assertEquals(8, grid.getAdapter().getCount());
		// Position 2 is the third of eight channels, so the host's last command must start with
		// Play;2; and the content view must become an image.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		waitFor(() -> screen.getImage() != null);
		assertTrue(host.commands.get(host.commands.size() - 1).startsWith("Play;2;"));
		assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
	}

	@Test
	public void liveVideoPlaysAChannelAndBackStopsItAndShowsItsSnapshot() throws Exception {
		online();
		RVCSActivity live = Robolectric.buildActivity(RVCSActivity.class).setup().get();
		// Before anything plays, the third channel has no snapshot.
		assertNull(((ImageView) grid(live).getAdapter().getView(2, null, grid(live)).findViewById(R.id.itemImage)).getDrawable());
		playChannel3(live);
		back(live);
		waitFor(() -> host.commands.contains("Stop;2;"));
		// Waits until no thread is still inside RVCActivity$1.run before the file and the grid are
		// checked.
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.toString(stack).contains("RVCActivity$1.run")));
		// The snapshot is stored as video2.jpg in the app's files, and the grid then shows it for
		// that channel with its name.
		assertTrue(new File(app.getFilesDir(), "video2.jpg").length() > 0);
		ImageView snapshot = grid(live).getAdapter().getView(2, null, grid(live)).findViewById(R.id.itemImage);
		assertNotNull(snapshot.getDrawable());
		assertEquals("通道3", ((TextView) grid(live).getAdapter().getView(2, null, grid(live)).findViewById(R.id.itemText)).getText());

		// An adapter made with the parameter constructor takes its rows only from setList; row 0
		// here has name and img keys.
		GridListAdapter byParameters = new GridListAdapter(new BinMap(), live);
		BinList rows = new BinList();
		rows.put(false, "name", "通道1");
		rows.put(true, "img", "video0.jpg");
		byParameters.setList(rows);
		assertEquals("通道1", ((TextView) byParameters.getView(0, null, grid(live)).findViewById(R.id.itemText)).getText());
	}

	@Test
	public void replayShowsTheStartTimeAndLengthsAndPlaysAChannel() throws Exception {
		online();
		ReplayListActivity replay = Robolectric.buildActivity(ReplayListActivity.class).setup().get();
		// The start-time field shows the current time to the minute.
		assertEquals(Utils.getNowStr("yyyy-MM-dd HH:mm"), ((TextView) replay.findViewById(R.id.timeText)).getText().toString());
		Spinner lengths = replay.findViewById(R.id.lenthSpinner);
		// Eight lengths are offered, and the eighth reads 8 分钟.
		assertEquals(8, lengths.getAdapter().getCount());
		assertEquals("8 分钟", lengths.getAdapter().getItem(7));
		playChannel3(replay);
	}

	@Test
	public void anAlarmsVideoPlaysItsChannelAndADroppedHostGivesThePictureAgain() throws Exception {
		online();
		// The alarm's channel 4 is sent as it stands, giving a command that starts with Play;4;.
		String content = alarm("4", "2026-12-16 10:00:00");
		AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class,
				new Intent(app, AlarmInfoActivity.class).putExtra("content", content)).setup().get();
		ViewGroup picture = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		// The picture view's second child starts the video.
		picture.getChildAt(1).performClick();
		waitFor(() -> info.getImage() != null);
		assertTrue(host.commands.get(host.commands.size() - 1).startsWith("Play;4;"));
		back(info);
		waitFor(() -> host.commands.contains("Stop;4;"));
		// Back from the video returns to the picture instead of closing the screen.
		assertTrue(!info.isFinishing());

		// The view is looked up again, because back replaced the content.
		picture = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		picture.getChildAt(1).performClick();
		// Closing the host while the video starts makes the screen toast the dropped connection
		// and put the picture, a FrameLayout, back as the content.
		host.close();
		waitFor(() -> "服务器已经断开，请重新打开！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.FrameLayout);
	}
}
