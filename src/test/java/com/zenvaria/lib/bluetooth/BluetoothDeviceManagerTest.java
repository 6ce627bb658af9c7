/*
 * Drives BluetoothDeviceManager end to end under Robolectric, using the DeviceTestSupport helpers.
 * Tests build remote devices with device, feed hex frames in through receive, read outgoing frames
 * as hex with sent, read the device-library calls as strings with calls, and run pending
 * main-looper work with idle. Listener callbacks are recorded in events as short strings. Each
 * assertion compares a whole sequence, so an expected string fixes both which callbacks fire and
 * their order.
 */
package com.zenvaria.lib.bluetooth;

import static com.zenvaria.lib.bluetooth.DeviceTestSupport.ADDRESS;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.bytes;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.calls;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.device;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.idle;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.receive;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.BluetoothStatus;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.ConnectionState;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {
	/**
	 * The toast text expected after a wrong verification reply or a frame with type byte 03. It is
	 * compared verbatim, including its full-width comma.
	 */
	private static final String WARNING = "WARNING，please use the offical device!";

	/**
	 * JUnit makes a new test instance per test, so this list starts empty in every test.
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		DeviceTestSupport.newProcess();
		// The adapter is switched on here, so only the tests that switch it off again go down
		// build's disabled path.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void readmeExampleConnectsAndSetsTheVolume() {
		final BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(context)
				.setDeviceType(BluetoothDeviceManager.DeviceType.SOUND_BOX)
				.setMacAddressFilterPrefix("C9:8E")
				.setConnectionType(BluetoothDeviceManager.ConnectionType.SPP)
				.setBluetoothOperationNotice(false)
				.build();
		manager.setOnBluetoothDeviceConnectionStateChangedListener(
				new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
					@Override
					public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
						Log.d("app", device.getAddress() + " state " + state);
					}
				});
		manager.setOnBluetoothDeviceManagerReadyListener(
				new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
					@Override
					public void onBluetoothDeviceManagerReady() {
						manager.setVolume(12);
					}
				});
		// The address carries the "C9:8E" prefix set above. The later timeout test shows that
		// states for an address without it are dropped.
		manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:8E:00:00:00:01"));

		idle();
		// The third "app" log line is expected to be CONNECTED, after the SPP connecting and SPP
		// connected states that the connect test records first.
		assertTrue(ShadowLog.getLogsForTag("app").get(2).msg.equals(ADDRESS + " state " + ConnectionState.CONNECTED));
		assertTrue(manager.isReady());
		// setVolume is only called from the ready listener, so finding it in calls proves the
		// ready callback ran after connecting.
		assertTrue(calls().contains("setVolume 12"));
	}

	@Test
	public void buildChecksItsSettings() {
		// Four prefixes and device type 9 must each make build throw. Each try block passes only
		// if a RuntimeException skips the fail call.
		try {
			BluetoothDeviceManager.getInstance(context).setDeviceType(DeviceType.SOUND_BOX)
					.setMacAddressFilterPrefix("A", "B", "C", "D").build();
			fail("four prefixes");
		} catch (RuntimeException expected) {
		}
		try {
			BluetoothDeviceManager.getInstance(context).setDeviceType(9).setMacAddressFilterPrefix("A").build();
			fail("unknown device type");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void bluetoothOffWithNoticeIsReportedAndLeftOff() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BluetoothDeviceManager.getInstance(context).setOnBluetoothDeviceBluetoothStatusChangedListener(statusListener());
		BluetoothDeviceManager.getInstance(context).setDeviceType(DeviceType.SOUND_BOX)
				.setMacAddressFilterPrefix("C9:8E").setBluetoothOperationNotice(true).build();

		// With the notice flag on, a disabled adapter is only reported as STATE_NOT_ENABLE, and
		// the next line checks that the adapter was left off.
		assertEquals("[status " + BluetoothStatus.STATE_NOT_ENABLE + "]", events.toString());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void bluetoothOffWithoutNoticeIsEnabled() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BluetoothDeviceManager.getInstance(context).setOnBluetoothDeviceBluetoothStatusChangedListener(statusListener());
		DeviceTestSupport.build(DeviceType.SOUND_BOX);

		// Without the notice, build is expected to switch the adapter on itself and report
		// nothing.
		assertTrue(events.isEmpty());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	/**
	 * Makes enable return false, so build's attempt to switch the adapter on fails and
	 * STATE_ENABLE_FAILURE is the one event expected.
	 */
	@Implements(BluetoothAdapter.class)
	public static class ShadowRefusingAdapter extends ShadowBluetoothAdapter {
		@Implementation
		protected boolean enable() {
			return false;
		}
	}

	@Test
	@Config(shadows = ShadowRefusingAdapter.class)
	public void bluetoothThatCannotBeEnabledIsReported() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BluetoothDeviceManager.getInstance(context).setOnBluetoothDeviceBluetoothStatusChangedListener(statusListener());
		DeviceTestSupport.build(DeviceType.SOUND_BOX);

		assertEquals("[status " + BluetoothStatus.STATE_ENABLE_FAILURE + "]", events.toString());
	}

	@Test
	public void buildStartsTheServiceThatReportsAdapterChanges() {
		BluetoothDeviceManager.getInstance(context).setOnBluetoothDeviceBluetoothStatusChangedListener(statusListener());
		DeviceTestSupport.build(DeviceType.SOUND_BOX);
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(BluetoothDeviceService.class.getName(), started.getComponent().getClassName());

		// The service is created from the intent that build started it with. It must exist before
		// the broadcasts below are sent, or no status events are expected to arrive.
		Robolectric.buildService(BluetoothDeviceService.class, started).create();
		// Each adapter state maps one to one onto the BluetoothStatus value the receiver reports,
		// so the events follow the same order.
		int[] adapterStates = { BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON,
				BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF };
		for (int state : adapterStates) {
			context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
		}
		idle();

		assertEquals("[status " + BluetoothStatus.STATE_TURNING_ON + ", status " + BluetoothStatus.STATE_TURNED_ON
				+ ", status " + BluetoothStatus.STATE_TURNING_OFF + ", status " + BluetoothStatus.STATE_TURNED_OFF + "]",
				events.toString());
	}

	@Test
	public void discoveryReportsFilteredDevicesOncePerScan() {
		BluetoothDeviceManager manager = DeviceTestSupport.build(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceDiscoveryListener(new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
			@Override
			public void onBluetoothDeviceDiscoveryStarted() {
				events.add("started");
			}

			@Override
			public void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice) {
				events.add("found " + bluetoothDevice.getAddress());
			}

			@Override
			public void onBluetoothDeviceDiscoveryFinished() {
				events.add("finished");
			}
		});

		assertTrue(manager.startDiscovery());
		assertTrue(manager.isDiscovering());
		// Each of the two scans reports the matching address twice and an "AA" address once. The
		// events expect the matching address once per scan: duplicates within a scan are dropped,
		// and a new started broadcast lets the address be reported again.
		for (int scan = 0; scan < 2; scan++) {
			context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			found(ADDRESS);
			found(ADDRESS);
			found("AA:00:00:00:00:01");
			context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		}
		idle();
		assertTrue(manager.cancelDiscovery());
		assertFalse(manager.isDiscovering());

		assertEquals("[started, found " + ADDRESS + ", finished, started, found " + ADDRESS + ", finished]", events.toString());
	}

	/**
	 * Sends the found broadcast with the device in EXTRA_DEVICE, the extra the manager is expected
	 * to read.
	 */
	private void found(String address) {
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device(address)));
	}

	@Test
	public void connectReportsConnectedThenReadyAfterTheVerificationFrames() {
		BluetoothDeviceManager manager = DeviceTestSupport.build(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceConnectionStateChangedListener(connectionListener());
		manager.setOnBluetoothDeviceManagerReadyListener(new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
			@Override
			public void onBluetoothDeviceManagerReady() {
				events.add("ready after " + sent().size() + " frames");
			}
		});
		manager.connect(device(ADDRESS));
		idle();

		// Expected order: SPP connecting, SPP connected, connected, then ready once four frames
		// have gone out.
		assertEquals(ConnectionState.SPP_CONNECTING + " " + ConnectionState.SPP_CONNECTED + " " + ConnectionState.CONNECTED
				+ " ready after 4 frames", String.join(" ", events));
		List<String> frames = sent();
		// The first frame has type 05, group 01 and id 01. Its length byte 07 leaves room for one
		// payload byte, the key, read as hex from characters 15 and 16.
		assertEquals("0D 07 05 01 01", frames.get(0).substring(0, 14));
		int key = Integer.parseInt(frames.get(0).substring(15, 17), 16);
		// The test does not fix the key's value, so only its range, 64 to 127, is checked.
		assertTrue(key >= 64 && key <= 127);
		// The other three requests carry the same headers as the replies that set the firmware
		// version and the feature in the firmware test: type 05 group 02 with one and with three
		// zero payload bytes, and type FF group 02.
		assertEquals("[0D 07 05 02 01 00 0E, 0D 09 05 02 01 00 00 00 0E, 0D 07 FF 02 01 00 0E]",
				frames.subList(1, 4).toString());
		assertEquals(ADDRESS, manager.getBluetoothDeviceConnected().getAddress());
		// The same device is expected to be recorded as both the SPP and the A2DP connection.
		assertEquals(ADDRESS, manager.getBluetoothDeviceConnectedA2dp().getAddress());
	}

	@Test
	public void connectWithNoStateTimesOutAfterFiveSeconds() throws Exception {
		BluetoothDeviceManager manager = DeviceTestSupport.build(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceConnectionStateChangedListener(connectionListener());
		// The stand-in reports its states for this address, but the prefix filter drops them.
		manager.connect(device("AA:00:00:00:00:01"));
		idle();
		assertTrue(events.isEmpty());

		// Sleeps in real time with 600 ms to spare beyond the five-second limit, then runs the
		// looper so the TIMEOUT report can be delivered.
		Thread.sleep(5600);
		idle();
		assertTrue(events.contains(String.valueOf(ConnectionState.TIMEOUT)));
	}

	@Test
	public void rawConnectionStatesAreMappedAndFailuresRetried() {
		BluetoothDeviceManager manager = DeviceTestSupport.build(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceConnectionStateChangedListener(connectionListener());
		BluetoothDevice device = device(ADDRESS);
		// Eight raw states produce seven events, so one of them maps to no event. The extra call
		// with the "AA" address adds nothing because of the prefix filter.
		for (int raw : new int[] { 1, 2, 3, 5, 11, 12, 13, 7 }) {
			manager.onConnectionStateChanged(device, raw);
		}
		manager.onConnectionStateChanged(device("AA:00:00:00:00:01"), 1);
		assertEquals("[4, 3, 6, 2, 8, 7, 10]", events.toString());

		events.clear();
		// Raw states 4 and 14 alternate three times, six failures in all. Only one A2DP_FAILURE
		// and one SPP_FAILURE are expected, and four "connect" log lines under BluzDevice are
		// expected, one retry for each of the four failures not reported.
		for (int i = 0; i < 3; i++) {
			manager.onConnectionStateChanged(device, 4);
			manager.onConnectionStateChanged(device, 14);
		}
		assertEquals("[" + ConnectionState.A2DP_FAILURE + ", " + ConnectionState.SPP_FAILURE + "]", events.toString());
		int connects = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BluzDevice")) {
			connects += item.msg.startsWith("connect") ? 1 : 0;
		}
		assertEquals(4, connects);
	}

	@Test
	public void disconnectResetsTheConnectionAndForegroundReconnects() throws Exception {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceConnectionStateChangedListener(connectionListener());
		// Putting the manager in A2DP mode first makes the reset of the mode to -2 after the
		// disconnect visible.
		manager.onModeChanged(BluetoothDeviceManager.Mode.A2DP);

		manager.disconnect(device(ADDRESS));
		waitForMainLooperWork();
		assertEquals(String.valueOf(ConnectionState.DISCONNECTED), events.get(events.size() - 1));
		assertFalse(manager.isReady());
		assertEquals(-2, manager.getCurrentMode());
		assertNull(manager.getBluetoothDeviceConnected());
		assertTrue(calls().contains("release"));

		events.clear();
		// Coming to the foreground is expected to reconnect the device, so CONNECTED is reported
		// again and the manager becomes ready.
		manager.setForeground(true);
		waitForMainLooperWork();
		assertTrue(events.contains(String.valueOf(ConnectionState.CONNECTED)));
		assertTrue(manager.isReady());
	}

	/**
	 * Polls up to 100 times, 20 ms apart (2 s in all), until work posted from another thread shows
	 * up on the main looper, then runs it. If nothing arrives, it idles anyway.
	 */
	private static void waitForMainLooperWork() throws InterruptedException {
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		idle();
	}

	@Test
	public void verificationReplyStopsOrShowsTheWarning() {
		BluetoothDeviceManager manager = DeviceTestSupport.build(DeviceType.SOUND_BOX);
		manager.connect(device(ADDRESS));
		idle();
		int key = Integer.parseInt(sent().get(0).substring(15, 17), 16);
		// Derives the correct reply from the key. For key 64, (0) ^ (32) = 32 (hex 20); for key
		// 100, 36 ^ 50 = 22 (hex 16).
		int value = (key - 64) ^ (key >> 1);

		receive(manager, String.format("0D 07 05 01 01 %02X 0E", value));
		// Moves the looper clock 16 seconds ahead so that any delayed warning would have been
		// shown. The correct reply leaves no toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Flipping the low bit makes the reply wrong, and the warning is expected after the same
		// wait.
		receive(manager, String.format("0D 07 05 01 01 %02X 0E", value ^ 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceRepliesSetFirmwareNamesFeaturesAndAreEchoed() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceGlobalUIChangedListener(uiListener());

		// One payload byte 03 gives version "3", and three bytes 01 04 02 give "1.4.2". The
		// version is the payload bytes in decimal, joined by dots.
		receive(manager, "0D 07 05 02 01 03 0E");
		assertEquals("3", manager.getFirmwareVersion());
		// The raw frame is logged under this tag as "original command: " followed by its hex
		// bytes.
		assertEquals("original command: 0D 07 05 02 01 03 0E", ShadowLog.getLogsForTag("Device sends command to App").get(0).msg);
		receive(manager, "0D 09 05 02 01 01 04 02 0E");
		assertEquals("1.4.2", manager.getFirmwareVersion());

		// With type FF group 02, payload 01 makes OFF_LINE_ALARM supported and payload 02 makes it
		// unsupported again.
		receive(manager, "0D 07 FF 02 01 01 0E");
		assertTrue(manager.isSupport(BluetoothDeviceManager.Feature.OFF_LINE_ALARM));
		receive(manager, "0D 07 FF 02 01 02 0E");
		assertFalse(manager.isSupport(BluetoothDeviceManager.Feature.OFF_LINE_ALARM));

		// Group 04 frames report a name result: payload 01 01 gives name type 1 succeeding, and 02
		// 02 gives type 2 failing. For these frames the name event comes before the echo of the
		// frame.
		receive(manager, "0D 08 FF 04 02 01 01 0E");
		receive(manager, "0D 08 FF 04 02 02 02 0E");
		// The tail 0F fails validation, so this frame gets no feedback event.
		receive(manager, "0D 07 05 02 01 03 0F");
		assertEquals("[feedback 0D 07 05 02 01 03 0E, feedback 0D 09 05 02 01 01 04 02 0E, feedback 0D 07 FF 02 01 01 0E, "
				+ "feedback 0D 07 FF 02 01 02 0E, name 1 true, feedback 0D 08 FF 04 02 01 01 0E, name 2 false, "
				+ "feedback 0D 08 FF 04 02 02 02 0E]", events.toString());

		receive(manager, "0D 07 03 02 01 01 0E");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modeSettingGoesToTheDeviceUnlessAlreadyInIt() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceGlobalUIChangedListener(uiListener());

		// The first setMode is reported only after the looper runs. A second call in the same mode
		// is reported at once, with no second library call.
		manager.setMode(BluetoothDeviceManager.Mode.A2DP);
		assertTrue(events.isEmpty());
		idle();
		assertEquals("[mode 0]", events.toString());
		assertEquals(BluetoothDeviceManager.Mode.A2DP, manager.getCurrentMode());
		manager.setMode(BluetoothDeviceManager.Mode.A2DP);
		assertEquals("[mode 0, mode 0]", events.toString());
		assertEquals("[setMode 0]", calls().toString());

		events.clear();
		// The raw mode 12 is reported as mode 20, and dealWithRecordMode reports 20 again.
		manager.onModeChanged(12);
		BluetoothDeviceManager.dealWithRecordMode();
		assertEquals("[mode 20, mode 20]", events.toString());
	}

	@Test
	public void controlCallsReachTheDeviceAndItsReportsTheListeners() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceGlobalUIChangedListener(uiListener());

		// The volumes 32 and -1, the null EQ and the null calendar make no library calls. These
		// four rejected calls account for the four error lines counted at the end.
		manager.setVolume(12);
		manager.setVolume(32);
		manager.setVolume(-1);
		manager.switchMute();
		manager.setEQMode(BluetoothDeviceManager.EQMode.ROCK);
		manager.setCustomEQ(new int[] { 1, 2, 3 });
		manager.setCustomEQ(null);
		Calendar calendar = Calendar.getInstance();
		manager.setSystemTime(calendar);
		manager.setSystemTime(null);
		manager.setSystemTime();
		assertFalse(manager.isSupport(BluetoothDeviceManager.Feature.SDCARD));
		assertFalse(manager.isContentChanged());
		assertEquals(0, manager.getMusicFolder().size());
		manager.onBatteryChanged(80, true);
		idle();

		List<String> calls = calls();
		// EQMode.ROCK reaches the library as 6, the three-value custom EQ is recorded as
		// setEQParam 3, and the given calendar is sent as its milliseconds.
		assertEquals("[setVolume 12, switchMute, setEQMode 6, setEQParam 3, setSystemTime " + calendar.getTimeInMillis() + "]",
				calls.subList(0, 5).toString());
		// setSystemTime() without an argument sends the current time, which the test cannot
		// predict, so only the prefix is checked.
		assertTrue(calls.get(5).startsWith("setSystemTime "));
		assertEquals("[isFeatureSupport 1, isContentChanged, getMusicFolderList]", calls.subList(6, 9).toString());
		// Battery comes first although it was called last, so the volume and EQ reports are
		// expected to wait for the looper. The mute switch changes the flag from false to true
		// while the level stays 12.
		assertEquals("[battery 80 true, volume 12 false, volume 12 true, eq 6]", events.toString());
		int errors = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
			errors += item.type == Log.ERROR ? 1 : 0;
		}
		assertEquals(4, errors);
	}

	@Test
	public void namesSleepAndDebugFramesAreSent() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);

		manager.setBluetoothDeviceName("Box");
		manager.setBLEDeviceName("Box");
		manager.setBluetoothDeviceName(null);
		manager.setBLEDeviceName("0123456789012345678901234567890");
		manager.sleep();
		manager.setCustomCommandDebug(bytes("0D 08 05 03 07 01 02 0E"));

		// Names go out as type FF, group 03, id 02 frames, with name type 01 or 02 and then the
		// name's three bytes, which makes the length 0A. The null name and the 31-character BLE
		// name send nothing. sleep sends group 03, id 01 with payload 01, and the debug frame goes
		// out unchanged.
		assertEquals("[0D 0A FF 03 02 01 42 6F 78 0E, 0D 0A FF 03 02 02 42 6F 78 0E, 0D 07 FF 03 01 01 0E, "
				+ "0D 08 05 03 07 01 02 0E]", sent().toString());
	}

	@Test
	public void hotplugReachesTheListenerAndIsDevicePlugIn() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceHotplugChangedListener(new BluetoothDeviceManager.OnBluetoothDeviceHotplugChangedListener() {
			@Override
			public void onBluetoothDeviceCardPlugChanged(boolean isPlugIn) {
				events.add("card " + isPlugIn);
			}

			@Override
			public void onBluetoothDeviceLineInPlugChanged(boolean isPlugIn) {
				events.add("line-in " + isPlugIn);
			}

			@Override
			public void onBluetoothDeviceUhostPlugChanged(boolean isPlugIn) {
				events.add("usb " + isPlugIn);
			}
		});

		manager.onCardChanged(true);
		manager.onLineinChanged(true);
		manager.onUhostChanged(true);
		manager.onLineinChanged(false);

		assertEquals("[card true, line-in true, usb true, line-in false]", events.toString());
		// Each plug keeps its latest state, so line-in ends false after its second change.
		assertTrue(manager.isDevicePlugIn(BluetoothDeviceManager.DevicePlugin.CARD));
		assertFalse(manager.isDevicePlugIn(BluetoothDeviceManager.DevicePlugin.LINE_IN));
		assertTrue(manager.isDevicePlugIn(BluetoothDeviceManager.DevicePlugin.USB));
	}

	@Test
	public void releaseStopsTheServiceReleasesTheDeviceAndEndsTheProcess() {
		BluetoothDeviceManager manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		SecurityManager previous = System.getSecurityManager();
		// release is expected to end the process with System.exit(0). This security manager turns
		// that exit into an exception, so the test can check what release did first, and it allows
		// every other check.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			manager.release();
			fail("release returned");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restores the previous security manager, so the exit override does not reach later
			// tests.
			System.setSecurityManager(previous);
		}
		// Before exiting, release is expected to have stopped the service, released the library
		// and left the manager not ready.
		assertEquals(BluetoothDeviceService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertTrue(calls().contains("release"));
		assertFalse(manager.isReady());
	}

	/**
	 * Records each status as "status" plus its value, so several statuses compare as one list
	 * string.
	 */
	private BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener statusListener() {
		return new BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener() {
			@Override
			public void onBluetoothDeviceBluetoothStatusChanged(int bluetoothStatus) {
				events.add("status " + bluetoothStatus);
			}
		};
	}

	private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionListener() {
		return new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
			@Override
			public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int connectionState) {
				events.add(String.valueOf(connectionState));
			}
		};
	}

	/**
	 * Both name callbacks are recorded, but only the one with a name type is expected in these
	 * tests.
	 */
	private BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener uiListener() {
		return new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {
			@Override
			public void onBluetoothDeviceVolumeChanged(int volume, boolean mute) {
				events.add("volume " + volume + " " + mute);
			}

			@Override
			public void onBluetoothDeviceModeChanged(int mode) {
				events.add("mode " + mode);
			}

			@Override
			public void onBluetoothDeviceEQChanged(int eq) {
				events.add("eq " + eq);
			}

			@Override
			public void onBluetoothDeviceBatteryChanged(int batteryCapacity, boolean isCharging) {
				events.add("battery " + batteryCapacity + " " + isCharging);
			}

			@Override
			public void onBluetoothDeviceNameChanged(boolean success) {
				events.add("name " + success);
			}

			@Override
			public void onBluetoothDeviceNameChanged(int nameType, boolean success) {
				events.add("name " + nameType + " " + success);
			}

			@Override
			public void onBluetoothDeviceFeedBackCommand(byte[] command) {
				events.add("feedback " + DeviceTestSupport.hex(command));
			}
		};
	}
}
