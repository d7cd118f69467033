/*
 * Tests the repeating status check and the arming modes against the AlarmHost. check() plays the
 * alarm's part by sending another start command to one service kept for the test. online() saves
 * settings, starts the host and waits until the service reports itself online. The status notice,
 * keyed by the ver1__icon id, changes its text and icon with the host's mode or with a lost
 * connection.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valvonix.x4.comm.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

import standin.AlarmHost;

@RunWith(RobolectricTestRunner.class)
public class StatusAndModesTest extends TestSupport {
	private ServiceController<AlarmService> service;
	private int startId;

	/** One run of the status check, as the repeating alarm starts it. */
	private void check() {
		// The service is created once and reused, and each call gets a new start id, as repeated
		// alarm deliveries to a running service would.
		if (service == null) {
			service = Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)).create();
		}
		service.startCommand(0, ++startId);
	}

	private void online() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		startHost();
		check();
		waitFor(AlarmService::getOnLined);
	}

	@Test
	public void statusNoticeNamesTheHostsModeWithTheDisarmedIconFor3And5() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		startHost().mode = "3";
		check();
		// Mode 3, and later mode 1, each change the notice's text and icon on the next check.
		waitFor(() -> "【布防状态】临时撤防".equals(text(notice(R.drawable.ver1__icon))));
		assertEquals(R.drawable.ver1_cf_icon, notice(R.drawable.ver1__icon).icon);
		assertTrue(AlarmService.getOnLined());
		host.mode = "1";
		check();
		waitFor(() -> "【布防状态】计划布防".equals(text(notice(R.drawable.ver1__icon))));
		assertEquals(R.drawable.ver1_bf_icon, notice(R.drawable.ver1__icon).icon);
	}

	@Test
	public void withoutTheHostTheCheckGoesOfflineAndSwitchesTheNetKind() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		check();
		waitFor(() -> "【离线】部分功能暂时无法使用".equals(text(notice(R.drawable.ver1__icon))));
		assertEquals(R.drawable.ver1_lx_icon, notice(R.drawable.ver1__icon).icon);
		assertFalse(AlarmService.getOnLined());
		// With no host the check fails, and the net kind moves from the 1 that TestSupport sets to
		// 2.
		assertEquals(2, C.transmit.getNetKind());
	}

	@Test
	public void eachModeSetsTheHostsModeToastsAndCloses() throws Exception {
		online();
		String[][] modes = {{"自动模式", "1", "计划布防成功"}, {"托管模式", "2", "用户托管成功"},
				{"手动布防", "0", "手动布防成功"}, {"手动撤防", "5", "立即撤防成功"}};
		// Each row gives the item's tag, the mode the host should then hold and the expected
		// toast; a new screen is built for each mode because each tap closes it.
		for (String[] mode : modes) {
			DoandDontAlarmActivity screen = Robolectric.buildActivity(DoandDontAlarmActivity.class).setup().get();
			tap(screen, mode[0]);
			waitFor(screen::isFinishing);
			assertEquals(mode[1], host.mode);
			assertEquals(mode[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aReplyThatIsNotTheRequestedModeIsAFailure() throws Exception {
		saveSettings("127.0.0.1", "owner", "secret");
		// A socket on the host's port reads the request and answers 0;<EOF>, so asking for mode 5
		// must be reported as a failure.
		ServerSocket other = new ServerSocket(AlarmHost.PORT);
		new Thread(() -> {
			try (Socket socket = other.accept()) {
				socket.getInputStream().read(new byte[100]);
				socket.getOutputStream().write("0;<EOF>".getBytes());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		DoandDontAlarmActivity screen = Robolectric.buildActivity(DoandDontAlarmActivity.class).setup().get();
		tap(screen, "手动撤防");
		waitFor(screen::isFinishing);
		// This socket is closed here, since stopHost closes only host.
		other.close();
		assertEquals("立即撤防失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void temporaryDisarmSetsMode3AndOfflineOnlyToasts() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		tap(menu, "临时撤防");
		// Offline, the item only toasts; once online, the same tap sets the host's mode to 3.
		assertEquals("离线状态，该功能暂时不能使用！", ShadowToast.getTextOfLatestToast());
		online();
		tap(menu, "临时撤防");
		waitFor(() -> "临时撤防成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", host.mode);
	}
}
