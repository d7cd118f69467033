/*
 * Checks how the lookup service, on the port named by the hri.web property, decides the host. Off
 * Wi-Fi, a saved host that can't be resolved yields the address the lookup returns. A reply
 * without a version leaves C.version at 0.0. A wrong password gives no host, and back on Wi-Fi the
 * saved host is used. Each test starts off Wi-Fi, and the lookup is closed after it.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertEquals;

import cn.valvonix.x4.comm.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceLookup;

@RunWith(RobolectricTestRunner.class)
public class HostLookupTest extends TestSupport {
	/**
	 * The text after the property's first colon is the port, so a value such as localhost:8080
	 * gives 8080; a missing property or one without a colon fails before any test runs.
	 */
	private final int port = Integer.parseInt(System.getProperty("hri.web").split(":")[1]);
	private DeviceLookup lookup;

	@Before
	public void startLookup() throws Exception {
		lookup = new DeviceLookup(port, "owner", "secret", "127.0.0.1", "2.5");
		setWifi(false);
	}

	@After
	public void stopLookup() {
		lookup.close();
	}

	@Test
	public void offWifiTheStatusCheckReachesTheHostTheServiceNames() throws Exception {
		saveSettings("saved.host.invalid", "owner", "secret");
		startHost();
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		waitFor(AlarmService::getOnLined);
		assertEquals("127.0.0.1", C.host);
		assertEquals("2.5", C.version);
	}

	@Test
	public void aReplyWithoutAVersionStillGivesTheHost() throws Exception {
		lookup.close();
		lookup = new DeviceLookup(port, "owner", "secret", "127.0.0.1", "");
		saveSettings("saved.host.invalid", "owner", "secret");
		assertEquals("127.0.0.1", C.transmit.getHost());
		assertEquals("0.0", C.version);
	}

	@Test
	public void aWrongPasswordGetsNoHostAndOnWifiTheSavedHostIsUsed() {
		saveSettings("saved.host.invalid", "owner", "wrong");
		assertEquals("", C.transmit.getHost());
		assertEquals("0.0", C.version);
		setWifi(true);
		assertEquals("saved.host.invalid", C.transmit.getHost());
	}
}
