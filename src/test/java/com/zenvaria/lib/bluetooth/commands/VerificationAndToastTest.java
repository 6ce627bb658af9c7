/*
 * Covers the verification seed builders and the three toast repeaters. The verification tests
 * compare the static key and value fields with the map that build returns. The toast tests drive
 * Robolectric's paused main looper with idleFor and count toasts through ShadowToast. newProcess
 * runs before each test but stops only ToastManager, so a test that starts a CountUtils or
 * RepeatUtils repetition stops it itself.
 */
package com.zenvaria.lib.bluetooth.commands;

import static com.zenvaria.lib.bluetooth.DeviceTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.zenvaria.lib.bluetooth.DeviceTestSupport;
import com.zenvaria.lib.bluetooth.utils.BluetoothDeviceVerificationUtils;
import com.zenvaria.lib.bluetooth.utils.CountUtils;
import com.zenvaria.lib.bluetooth.utils.RepeatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VerificationAndToastTest {
	private final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		DeviceTestSupport.newProcess();
	}

	@Test
	public void verificationKeysAndValuesFollowTheSeed() {
		// The key differs from build to build, so 100 rounds cover many keys. Each key must lie in
		// 64..127, and its value must be (key - 64) ^ (key >> 1) cast to a byte; key 100 gives 36
		// ^ 50 = 22. The manager's map holds exactly that one pair.
		for (int i = 0; i < 100; i++) {
			Map<Byte, Byte> pair = BluetoothDeviceVerificationManager.build();
			byte key = BluetoothDeviceVerificationManager.sVerificationKey;
			assertTrue(key >= 64 && key <= 127);
			assertEquals((byte) ((key - 64) ^ (key >> 1)), BluetoothDeviceVerificationManager.sVerificationValue);
			assertEquals(BluetoothDeviceVerificationManager.sVerificationValue, (byte) pair.get(key));
			assertEquals(1, pair.size());

			pair = BluetoothDeviceVerificationUtils.build();
			key = BluetoothDeviceVerificationUtils.sKey;
			assertTrue(key >= 64 && key <= 127);
			assertEquals((byte) ((key - 64) ^ (key >> 1)), BluetoothDeviceVerificationUtils.sValue);
			assertEquals(BluetoothDeviceVerificationUtils.sValue, (byte) pair.get(key));
		}
	}

	@Test
	public void verificationUtilsSendThroughTheGivenManagerAndWarn() {
		// An SDK BluzManager with an empty ready listener; its calls still land in the log, which
		// is where sent() reads them.
		BluzManager bluzManager = new BluzManager(context, null, new BluzManagerData.OnManagerReadyListener() {
			@Override
			public void onReady() {
			}
		});
		BluetoothDeviceVerificationUtils.build();
		// The first expected frame carries the key as two uppercase hex digits, so the expectation
		// is built from the key that the build above chose.
		String key = String.format("%02X", BluetoothDeviceVerificationUtils.sKey);

		BluetoothDeviceVerificationUtils.verificate(context, bluzManager, 5);
		BluetoothDeviceVerificationUtils.getVersion1();
		BluetoothDeviceVerificationUtils.getVersion3();
		assertEquals(Arrays.asList("0D 07 05 01 01 " + key + " 0E", "0D 09 05 02 01 00 00 00 0E", "0D 07 FF 02 01 00 0E",
				"0D 07 05 02 01 00 0E", "0D 07 05 02 01 00 0E", "0D 09 05 02 01 00 00 00 0E"), sent());

		// Ten seconds pass with no reply delivered, after which the latest toast is the warning
		// text. CountUtils.stop then ends its repetition, because newProcess does not stop
		// CountUtils.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("警告，请使用正版授权音箱!", ShadowToast.getTextOfLatestToast());
		CountUtils.stop();
	}

	@Test
	public void toastsRepeatEveryIntervalUntilStopped() {
		assertRepeats(new Runnable() {
			public void run() {
				ToastManager.show(context, "toast", 1000);
			}
		}, new Runnable() {
			public void run() {
				ToastManager.stop();
			}
		});
		assertRepeats(new Runnable() {
			public void run() {
				CountUtils.show(context, "toast", 1000);
			}
		}, new Runnable() {
			public void run() {
				CountUtils.stop();
			}
		});
		assertRepeats(new Runnable() {
			public void run() {
				RepeatUtils.show(context, "toast", 1000);
			}
		}, new Runnable() {
			public void run() {
				RepeatUtils.stop();
			}
		});

		// Showing again, after a stop or not, keeps one repetition.
		ShadowToast.reset();
		ToastManager.show(context, "toast", 1000);
		ToastManager.stop();
		ToastManager.show(context, "toast", 1000);
		ToastManager.show(context, "toast", 1000);
		// If each live show added its own schedule, two shows would give four toasts in 2500 ms;
		// the count stays 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(2, ShadowToast.shownToastCount());
		ToastManager.stop();
	}

	private void assertRepeats(Runnable show, Runnable stop) {
		ShadowToast.reset();
		show.run();
		// At a 1000 ms interval, 2500 ms allows two toasts, and the five seconds after stop must
		// add none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("toast", ShadowToast.getTextOfLatestToast());
		stop.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void zeroIntervalShowsNothing() {
		// An interval of 0 schedules nothing for any of the three repeaters, even over five
		// seconds.
		ToastManager.show(context, "toast", 0);
		CountUtils.show(context, "toast", 0);
		RepeatUtils.show(context, "toast", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
