/*
 * Wraps a Bluetooth speaker library behind one facade so an app can configure, discover, connect
 * to and control a device through a single object. Configuration is chained through setters and
 * then build(), which validates it, starts BluetoothDeviceService and creates the library device.
 * The library reports discovery, connection, mode, hotplug and custom-command events back into
 * this class, which filters them by MAC prefix and device type and forwards them to app listeners.
 * After a connection becomes ready, mode changes create per-mode sub-managers. All state is held
 * in static fields, so every reference obtained from getInstance shares it until release() ends
 * the process.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceVerificationManager;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.prilara.lib.toolbox.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the library's discovery, connection, global UI, custom command and
 * hotplug events, so a single object both issues commands and receives every callback.
 */
public final class BluetoothDeviceManager implements
		IBluzDevice.OnDiscoveryListener, IBluzDevice.OnConnectionListener,
		BluzManagerData.OnGlobalUIChangedListener, BluzManagerData.OnCustomCommandListener,
		BluzManagerData.OnHotplugChangedListener {
	/**
	 * Fluent setters and build() return this shared reference rather than the receiver, so chained
	 * calls all act on the same static state.
	 */
	private static BluetoothDeviceManager sBluetoothDeviceManager = new BluetoothDeviceManager();
	/**
	 * Holds the application context, never an activity, because it outlives screens and is used to
	 * start and stop the service and show warnings.
	 */
	private static Context sContext;
	private static IBluzDevice sIBluzDevice;
	/**
	 * Only indexes 0 and 1 are consulted when incoming commands are filtered in onReady, so types
	 * beyond the second one are only seen by the validity check in build().
	 */
	private static int[] sDeviceTypes;
	/**
	 * When true, build() only reports a disabled adapter to the status listener and leaves turning
	 * Bluetooth on to the app; when false, build() tries to enable it itself.
	 */
	private static boolean sIsBluetoothOperationNotice;
	/**
	 * Between one and three prefixes take part in matching; build() rejects more than three
	 * because isMacAddressFilterPrefix only handles those three counts.
	 */
	private static String[] sMacAddressFilterPrefix;
	/**
	 * Chooses the transport string passed to BluzDeviceFactory in build(); it is read only when
	 * the library device is first created.
	 */
	private static int sConnectionType;
	private static OnBluetoothDeviceBluetoothStatusChangedListener sOnBluetoothDeviceBluetoothStatusChangedListener;
	/**
	 * Created in build() on the calling thread and used to move timeout and disconnect
	 * notifications off the Timer and library threads onto that thread.
	 */
	private static Handler sHandler;

	private BluetoothDeviceManager() {
		super();
	}

	/**
	 * Stores the application context of whatever context is passed, so later service and toast
	 * calls do not depend on the caller's lifecycle; a null context fails immediately with a
	 * RuntimeException.
	 */
	public static BluetoothDeviceManager getInstance(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();

			if (sBluetoothDeviceManager != null) {
				sBluetoothDeviceManager = new BluetoothDeviceManager();
			}

			return sBluetoothDeviceManager;
		} else {
			throw new RuntimeException("The context is null!");
		}
	}

	/**
	 * Copies the varargs into a fresh array; a null or empty argument leaves the previously set
	 * types in place, and build() later rejects the set if
	 * BluetoothDeviceCommandManager.isValidDeviceType returns false.
	 */
	public BluetoothDeviceManager setDeviceType(int... deviceType) {
		if (deviceType != null && deviceType.length > 0) {
			sDeviceTypes = new int[deviceType.length];

			for (int i = 0; i < deviceType.length; i++) {
				sDeviceTypes[i] = deviceType[i];
			}
		}

		return sBluetoothDeviceManager;
	}

	public BluetoothDeviceManager setBluetoothOperationNotice(
			boolean isBluetoothOperationNotice) {
		sIsBluetoothOperationNotice = isBluetoothOperationNotice;
		return sBluetoothDeviceManager;
	}

	/**
	 * Keeps the passed array itself, so changes the caller makes to that array later are seen by
	 * the filter.
	 */
	public BluetoothDeviceManager setMacAddressFilterPrefix(
			String... macAddressFilterPrefix) {
		sMacAddressFilterPrefix = macAddressFilterPrefix;
		return sBluetoothDeviceManager;
	}

	public BluetoothDeviceManager setConnectionType(int connectionType) {
		sConnectionType = connectionType;
		return sBluetoothDeviceManager;
	}

	public void setOnBluetoothDeviceBluetoothStatusChangedListener(
			OnBluetoothDeviceBluetoothStatusChangedListener onBluetoothDeviceBluetoothStatusChangedListener) {
		sOnBluetoothDeviceBluetoothStatusChangedListener = onBluetoothDeviceBluetoothStatusChangedListener;
	}

	/**
	 * Must follow getInstance and all setters: it checks the prefix count and device types, then
	 * creates the Handler, service, verification state and library device in that order, and
	 * registers this object as the device's listener.
	 */
	public BluetoothDeviceManager build() {
		// Three is the largest count isMacAddressFilterPrefix can match against; with four
		// prefixes every address would fall through its switch and be rejected.
		if (sMacAddressFilterPrefix.length > 3) {
			throw new RuntimeException(
					"When you try to initialize BluetoothDeviceManager, you should call the method setMacAddressFilterPrefix(String... macAddressFilterPrefix) and the macAddressFilterPrefix length must less than Four !");
		}

		if (!BluetoothDeviceCommandManager.isValidDeviceType(sDeviceTypes)) {
			throw new RuntimeException(
					"When you try to initialize BluetoothDeviceManager, you should call the method setDeviceType(int... deviceType) after the method getIntance(Context context) and before the method build() !");
		}

		// Returns null instead of the instance on hardware without Bluetooth, so a chained call
		// directly on the result of build() would throw; check isBluetoothSupported first.
		if (sBluetoothAdapter == null) {
			LogManager.e("Your device doesn't support Bluetooth!");

			return null;
		}

		// The no-argument Handler binds to the current thread's Looper, so build() has to run on a
		// thread that has one, usually the main thread; callbacks posted later arrive there.
		sHandler = new Handler();

		sContext.startService(new Intent(sContext, BluetoothDeviceService.class));

		BluetoothDeviceVerificationManager.build();

		// The library device is created only once; a later build() keeps the existing device and
		// skips the enable check and listener registration.
		if (sIBluzDevice == null) {
			// Maps ConnectionType to the factory's transport names: SPP 1, SPP_ONLY 2 and BLE 3
			// pick a named transport, and DEFAULT 0 or any other value uses the factory's default
			// overload.
			switch (sConnectionType) {
			case ConnectionType.SPP:
				sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP");
				break;
			case ConnectionType.SPP_ONLY:
				sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP_ONLY");
				break;
			case ConnectionType.BLE:
				sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "BLE");
				break;
			default:
				sIBluzDevice = BluzDeviceFactory.getDevice(sContext);
			}

			if (sIBluzDevice != null && !sIBluzDevice.isEnabled()) {
				// With notices on, the listener gets STATE_NOT_ENABLE and nothing is enabled; with
				// notices off, STATE_ENABLE_FAILURE is sent only when enable() returns false, and
				// a successful enable reports nothing.
				if (sIsBluetoothOperationNotice) {
					if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
						sOnBluetoothDeviceBluetoothStatusChangedListener
								.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_NOT_ENABLE);
					}
				} else {
					if (!sIBluzDevice.enable()) {
						if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
							sOnBluetoothDeviceBluetoothStatusChangedListener
									.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_ENABLE_FAILURE);
						}
					}
				}
			}

			// Registering here is what routes the library's discovery and connection callbacks
			// into onFound, onConnected, onConnectionStateChanged and the other overrides below.
			sIBluzDevice.setOnDiscoveryListener(this);
			sIBluzDevice.setOnConnectionListener(this);
		}

		return sBluetoothDeviceManager;
	}

	private static OnBluetoothDeviceManagerReadyListener sOnBluetoothDeviceManagerReadyListener;

	public void setOnBluetoothDeviceManagerReadyListener(
			OnBluetoothDeviceManagerReadyListener onBluetoothDeviceManagerReadyListener) {
		sOnBluetoothDeviceManagerReadyListener = onBluetoothDeviceManagerReadyListener;
	}

	/**
	 * Null on hardware without Bluetooth; each adapter wrapper below then returns false instead of
	 * throwing.
	 */
	private static BluetoothAdapter sBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private static OnBluetoothDeviceDiscoveryListener sOnBluetoothDeviceDiscoveryListener;
	private static OnBluetoothDeviceConnectionStateChangedListener sOnBluetoothDeviceConnectionStateChangedListener;

	public void setOnBluetoothDeviceDiscoveryListener(
			OnBluetoothDeviceDiscoveryListener onBluetoothDeviceDiscoveryListener) {
		sOnBluetoothDeviceDiscoveryListener = onBluetoothDeviceDiscoveryListener;
	}

	public boolean isBluetoothOperationNotice() {
		return sIsBluetoothOperationNotice;
	}

	public boolean isBluetoothSupported() {
		return sBluetoothAdapter != null;
	}

	/**
	 * The adapter wrappers from here to cancelDiscovery pass the adapter's own boolean result
	 * straight through, and return false when there is no adapter.
	 */
	public boolean isBluetoothEnabled() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.isEnabled();
		}

		return false;
	}

	public boolean enableBluetooth() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.enable();
		}

		return false;
	}

	public boolean disableBluetooth() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.disable();
		}

		return false;
	}

	public boolean isDiscovering() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.isDiscovering();
		}

		return false;
	}

	public boolean startDiscovery() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.startDiscovery();
		}

		return false;
	}

	public boolean cancelDiscovery() {
		if (sBluetoothAdapter != null) {
			return sBluetoothAdapter.cancelDiscovery();
		}

		return false;
	}

	public void setOnBluetoothDeviceConnectionStateChangedListener(
			OnBluetoothDeviceConnectionStateChangedListener onBluetoothDeviceConnectionStateChangedListener) {
		sOnBluetoothDeviceConnectionStateChangedListener = onBluetoothDeviceConnectionStateChangedListener;
	}

	/**
	 * Devices already reported in the current scan; onFound compares addresses against it to
	 * report each device once per scan, and it is emptied when discovery finishes.
	 */
	private static List<BluetoothDevice> sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();

	/**
	 * Armed while true: any connection-state callback for a matching device sets it false, and
	 * only resetPartValues sets it true again, so after the first state callback later connect()
	 * timeouts stay silent until a disconnect.
	 */
	private static boolean sTimeoutConnection = true;
	/**
	 * Milliseconds before the connect() timer checks whether any connection state has arrived.
	 */
	private static final long TIMEOUT_CONNECTION = 5000;
	/**
	 * Failures counted per protocol; the third consecutive failure is reported, and the earlier
	 * ones trigger a reconnect instead.
	 */
	private static final int MAX_CONNECTION_RETRY_TIMES = 3;

	/**
	 * Counted separately for A2DP and SPP so failures on one protocol do not use up the retries of
	 * the other; both are zeroed when a failure is reported or in resetValues.
	 */
	private static int sConnectionFailureTimesRetryA2dp = 0;
	private static int sConnectionFailureTimesRetrySpp = 0;

	/**
	 * Discovery is cancelled before connecting because an ongoing scan would compete with the
	 * connection; the timeout timer is started before the library connect call so a state reported
	 * quickly still finds it scheduled.
	 */
	public void connect(final BluetoothDevice bluetoothDevice) {
		if (isDiscovering()) {
			cancelDiscovery();
		}

		// Report a timeout unless a connection state arrives in time; the timer ends after it
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if (sTimeoutConnection) {
					if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
						// The TimerTask runs on the Timer's own thread, so the listener call is
						// posted to sHandler to reach the thread that ran build().
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								sOnBluetoothDeviceConnectionStateChangedListener
										.onBluetoothDeviceConnectionStateChanged(
												bluetoothDevice,
												ConnectionState.TIMEOUT);
							}
						});
					}
				}
			}
		}, TIMEOUT_CONNECTION);

		if (sIBluzDevice != null) {
			sIBluzDevice.connect(bluetoothDevice);
		}
	}

	/**
	 * The library disconnect runs on a new thread so the caller does not wait on it; without a
	 * library device the call does nothing.
	 */
	public void disconnect(final BluetoothDevice bluetoothDevice) {
		if (sIBluzDevice != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					sIBluzDevice.disconnect(bluetoothDevice);
				}
			}).start();
		}
	}

	/**
	 * Both getters return null before build() has created the library device.
	 */
	public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
		if (sIBluzDevice != null) {
			return sIBluzDevice.getConnectedA2dpDevice();
		}

		return null;
	}

	public BluetoothDevice getBluetoothDeviceConnected() {
		if (sIBluzDevice != null) {
			return sIBluzDevice.getConnectedDevice();
		}

		return null;
	}

	/**
	 * -2 serves as the "no mode yet" value for all three mode fields; it differs from Mode.UNKNOWN
	 * (-1) and every real mode, and resetPartValues restores it on disconnect.
	 */
	private static int sModeCurrent = -2;
	private static int sModeLastTime = -2;
	/**
	 * Last mode requested through setMode; onModeChanged compares the reported mode with this
	 * value minus 0xf0.
	 */
	private static int sModeSetting = -2;
	private static String sFirmwareVersion;
	/**
	 * Set only by dealWithGeneralCommand from the device's group 2, id 1 reply and answered
	 * locally by isSupport for Feature.OFF_LINE_ALARM.
	 */
	private static boolean sIsSupportOffLineAlarm;
	/**
	 * The three plug flags are written by the hotplug callbacks and read by isDevicePlugIn; they
	 * stay false until the device reports a change.
	 */
	private static boolean sIsPlugInCard;
	private static boolean sIsPlugInLineIn;
	private static boolean sIsPlugInUsb;
	/**
	 * Non-null from onConnected until release(); control methods below do nothing when it is null,
	 * so calls made before the connection exists are ignored silently.
	 */
	private static BluzManager sBluzManager;
	private static IMusicManager sIMusicManager;
	private static IRadioManager sIRadioManager;
	private static IAlarmManager sIAlarmManager;
	private static IAuxManager sIAuxManager;

	/**
	 * Mode-specific wrappers, fetched again through getInstance on each matching mode change and
	 * given the library sub-manager for that mode.
	 */
	private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager;
	private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
	private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
	private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
	private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;

	private static OnBluetoothDeviceCardMusicManagerReadyListener sOnBluetoothDeviceCardMusicManagerReadyListener;
	private static OnBluetoothDeviceUsbMusicManagerReadyListener sOnBluetoothDeviceUsbMusicManagerReadyListener;
	private static OnBluetoothDeviceRadioManagerReadyListener sOnBluetoothDeviceRadioManagerReadyListener;
	private static OnBluetoothDeviceAlarmManagerReadyListener sOnBluetoothDeviceAlarmManagerReadyListener;
	private static OnBluetoothDeviceAuxManagerReadyListener sOnBluetoothDeviceAuxManagerReadyListener;

	private static OnBluetoothDeviceGlobalUIChangedListener sOnBluetoothDeviceGlobalUIChangedListener;
	private static OnBluetoothDeviceHotplugChangedListener sOnBluetoothDeviceHotplugChangedListener;
	/**
	 * The readiness flags turn true only inside the library's asynchronous ready callbacks, so a
	 * wrapper may be obtainable while its flag is still false.
	 */
	private static boolean sIsBluetoothDeviceManagerReady = false;
	private static boolean sIsBluetoothDeviceAlarmManagerReady = false;
	private static boolean sIsBluetoothDeviceAuxManagerReady = false;
	private static boolean sIsBluetoothDeviceCardMusicManagerReady = false;
	private static boolean sIsBluetoothDeviceUsbMusicManagerReady = false;
	private static boolean sIsBluetoothDeviceRadioManagerReady = false;

	public void setOnBluetoothDeviceGlobalUIChangedListener(
			OnBluetoothDeviceGlobalUIChangedListener onBluetoothDeviceGlobalUIChangedListener) {
		sOnBluetoothDeviceGlobalUIChangedListener = onBluetoothDeviceGlobalUIChangedListener;
	}

	public void setOnBluetoothDeviceHotplugChangedListener(
			OnBluetoothDeviceHotplugChangedListener onBluetoothDeviceHotplugChangedListener) {
		sOnBluetoothDeviceHotplugChangedListener = onBluetoothDeviceHotplugChangedListener;
	}

	public boolean isReady() {
		return sIsBluetoothDeviceManagerReady;
	}

	/**
	 * Offline alarm support is answered from the flag parsed out of a device reply; every other
	 * feature is delegated to the library and is false before connection.
	 */
	public boolean isSupport(int feature) {
		switch (feature) {
		case Feature.OFF_LINE_ALARM:
			return sIsSupportOffLineAlarm;
		default:
			if (sBluzManager != null) {
				return sBluzManager.isFeatureSupport(feature);
			}
			return false;
		}
	}

	public boolean isContentChanged() {
		if (sBluzManager != null) {
			return sBluzManager.isContentChanged();
		}
		return false;
	}

	/**
	 * Takes a DevicePlugin value, not a Mode value; anything other than CARD, LINE_IN or USB
	 * returns false.
	 */
	public boolean isDevicePlugIn(int devicePlugin) {
		switch (devicePlugin) {
		case DevicePlugin.CARD:
			return sIsPlugInCard;
		case DevicePlugin.LINE_IN:
			return sIsPlugInLineIn;
		case DevicePlugin.USB:
			return sIsPlugInUsb;
		default:
			return false;
		}
	}

	/**
	 * Only acts when coming to the foreground while an A2DP device is connected but
	 * getBluetoothDeviceConnected returns null; it then reconnects to that A2DP device.
	 */
	public void setForeground(boolean foreground) {
		if (foreground) {
			if (getBluetoothDeviceConnectedA2dp() == null
					|| getBluetoothDeviceConnected() != null) {
				return;
			}

			// Runs on a new thread because of the 500 ms sleep; discovery is started, the connect
			// issued and discovery cancelled half a second later, and connect() cancels an active
			// scan itself as well.
			new Thread(new Runnable() {
				@Override
				public void run() {
					startDiscovery();
					connect(getBluetoothDeviceConnectedA2dp());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cancelDiscovery();
				}
			}).start();
		}
	}

	/**
	 * When the requested mode already matches the current one the device is not asked again and
	 * the listener is told at once; otherwise the library is asked to switch and the listener
	 * hears back through onModeChanged.
	 */
	public void setMode(int mode) {
		sModeSetting = mode;
		if (sModeCurrent == mode) {
			if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
				sOnBluetoothDeviceGlobalUIChangedListener
						.onBluetoothDeviceModeChanged(mode);
			}
		} else {
			if (sBluzManager != null) {
				sBluzManager.setMode(mode);
			}
		}
	}

	/**
	 * Accepts 0 to 31 inclusive; for example 31 is sent, while 32 or -1 is only logged and the
	 * device volume stays as it is.
	 */
	public void setVolume(int volume) {
		if (sBluzManager != null) {
			if (volume >= 0 && volume <= 31) {
				sBluzManager.setVolume(volume);
			} else {
				LogManager
						.e("The value of the volume you set is not correct!");
			}
		}
	}

	public void switchMute() {
		if (sBluzManager != null) {
			sBluzManager.switchMute();
		}
	}

	/**
	 * A null array is logged and not sent; a non-null array is passed on with no length or range
	 * check.
	 */
	public void setCustomEQ(int[] value) {
		if (sBluzManager != null) {
			if (value != null) {
				sBluzManager.setEQParam(value);
			} else {
				LogManager
						.e("The custom EQ value you set is not correct!");
			}
		}
	}

	/**
	 * Sent as a custom command to all device types with the A2DP name type and the UTF-8 bytes;
	 * null or names longer than 30 characters are dropped without any log entry.
	 */
	public void setBluetoothDeviceName(String bluetoothDeviceName) {
		// The limit counts characters, not bytes: 30 characters that each encode to three UTF-8
		// bytes give a 90-byte payload.
		if (bluetoothDeviceName != null && bluetoothDeviceName.length() <= 30) {
			// getBytes with a charset name declares UnsupportedEncodingException, but UTF-8
			// support is required on every Java platform, so the catch does not run in practice.
			try {
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
						.build(DeviceType.ALL, 3, 2,
								BluetoothDeviceNameType.A2DP,
								bluetoothDeviceName.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as setBluetoothDeviceName, with the BLE name type in the payload instead of A2DP.
	 */
	public void setBLEDeviceName(String bleDeviceName) {
		if (bleDeviceName != null && bleDeviceName.length() <= 30) {
			try {
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
						.build(DeviceType.ALL, 3, 2,
								BluetoothDeviceNameType.BLE, bleDeviceName
										.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a whole raw frame: bytes 2, 3 and 4 become the build() arguments and the payload is
	 * bytes 5 up to the second-to-last, so the last byte is not copied.
	 */
	public void setCustomCommandDebug(byte[] commandBuf) {
		if (commandBuf.length > 5) {
			// For a 10-byte frame this makes a 4-byte payload holding bytes 5 to 8; a 6-byte frame
			// gives an empty payload, and frames of 5 bytes or fewer send nothing.
			byte[] commandTempBuf = new byte[commandBuf.length - 6];

			System.arraycopy(commandBuf, 5, commandTempBuf, 0,
					commandBuf.length - 6);

			BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
					.build(commandBuf[2], commandBuf[3], commandBuf[4],
							commandTempBuf));
		}
	}

	/**
	 * Without a Calendar the library's own no-argument overload is used; with one, a null Calendar
	 * is logged and not sent.
	 */
	public void setSystemTime() {
		if (sBluzManager != null) {
			sBluzManager.setSystemTime();
		}
	}

	public void setSystemTime(Calendar calendar) {
		if (sBluzManager != null) {
			if (calendar != null) {
				sBluzManager.setSystemTime(calendar);
			} else {
				LogManager
						.e("The calendar you set is not correct!");
			}
		}
	}

	public void setEQMode(int eqMode) {
		if (sBluzManager != null) {
			sBluzManager.setEQMode(eqMode);
		}
	}

	/**
	 * Returns null when no connection exists, which callers must tell apart from an empty folder
	 * list.
	 */
	public List<BluetoothDeviceMusicFolderEntity> getMusicFolder() {
		if (sBluzManager != null) {
			return BluetoothDeviceMusicFolderEntity.from(sBluzManager
					.getMusicFolderList());
		}

		return null;
	}

	public int getCurrentMode() {
		return sModeCurrent;
	}

	public String getFirmwareVersion() {
		return sFirmwareVersion;
	}

	/**
	 * Sends group 3, id 1 with the single value 1 to every device type through the command
	 * manager, not through the library manager.
	 */
	public void sleep() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
				.build(DeviceType.ALL, 3, 1, new int[] { 1 }));
	}

	/**
	 * Only acts while a library manager exists: it stops the service, releases the manager, clears
	 * all state, stops any warning toast and then terminates the process.
	 */
	public void release() {
		if (sBluzManager != null) {
			sContext.stopService(new Intent(sContext,
					BluetoothDeviceService.class));

			sBluzManager.release();
			sBluzManager = null;

			// resetValues runs first and nulls sBluzManager, so resetPartValues skips its own
			// release call and the library manager is released exactly once.
			resetValues();
			resetPartValues();

			ToastManager.stop();
			
			// System.exit ends the whole process, so nothing that follows a release() call in the
			// app runs.
			System.exit(0);
		}
	}

	public void setOnBluetoothDeviceCardMusicManagerReadyListener(
			OnBluetoothDeviceCardMusicManagerReadyListener onBluetoothDeviceCardMusicManagerReadyListener) {
		sOnBluetoothDeviceCardMusicManagerReadyListener = onBluetoothDeviceCardMusicManagerReadyListener;
	}

	public void setOnBluetoothDeviceUsbMusicManagerReadyListener(
			OnBluetoothDeviceUsbMusicManagerReadyListener onBluetoothDeviceUsbMusicManagerReadyListener) {
		sOnBluetoothDeviceUsbMusicManagerReadyListener = onBluetoothDeviceUsbMusicManagerReadyListener;
	}

	public void setOnBluetoothDeviceRadioManagerReadyListener(
			OnBluetoothDeviceRadioManagerReadyListener onBluetoothDeviceRadioManagerReadyListener) {
		sOnBluetoothDeviceRadioManagerReadyListener = onBluetoothDeviceRadioManagerReadyListener;
	}

	public void setOnBluetoothDeviceAlarmManagerReadyListener(
			OnBluetoothDeviceAlarmManagerReadyListener onBluetoothDeviceAlarmManagerReadyListener) {
		sOnBluetoothDeviceAlarmManagerReadyListener = onBluetoothDeviceAlarmManagerReadyListener;
	}

	public void setOnBluetoothDeviceAuxManagerReadyListener(
			OnBluetoothDeviceAuxManagerReadyListener onBluetoothDeviceAuxManagerReadyListener) {
		sOnBluetoothDeviceAuxManagerReadyListener = onBluetoothDeviceAuxManagerReadyListener;
	}

	public interface OnBluetoothDeviceDiscoveryListener {
		public void onBluetoothDeviceDiscoveryStarted();

		public void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice);

		public void onBluetoothDeviceDiscoveryFinished();
	}

	/**
	 * connectionState is one of the ConnectionState constants; this class maps the library's
	 * numeric states to them before calling.
	 */
	public interface OnBluetoothDeviceConnectionStateChangedListener {
		public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice,
				int connectionState);
	}

	public interface OnBluetoothDeviceGlobalUIChangedListener {
		public void onBluetoothDeviceVolumeChanged(int volume, boolean mute);

		public void onBluetoothDeviceModeChanged(int mode);

		public void onBluetoothDeviceEQChanged(int eq);

		public void onBluetoothDeviceBatteryChanged(int batteryCapacity,
				boolean isCharging);

		public void onBluetoothDeviceNameChanged(boolean success);

		public void onBluetoothDeviceNameChanged(int nameType, boolean success);

		/**
		 * Receives every incoming custom command that passes isCommandValid, after this class has
		 * acted on it, including commands it rejected with a warning.
		 */
		public void onBluetoothDeviceFeedBackCommand(byte[] command);
	}

	public interface OnBluetoothDeviceHotplugChangedListener {
		public void onBluetoothDeviceCardPlugChanged(boolean isPlugIn);

		public void onBluetoothDeviceLineInPlugChanged(boolean isPlugIn);

		public void onBluetoothDeviceUhostPlugChanged(boolean isPlugIn);
	}

	public interface OnBluetoothDeviceManagerReadyListener {
		public void onBluetoothDeviceManagerReady();
	}

	public interface OnBluetoothDeviceCardMusicManagerReadyListener {
		public void onBluetoothDeviceCardMusicManagerReady();
	}

	public interface OnBluetoothDeviceUsbMusicManagerReadyListener {
		public void onBluetoothDeviceUsbMusicManagerReady();
	}

	public interface OnBluetoothDeviceRadioManagerReadyListener {
		public void onBluetoothDeviceRadioManagerReady();
	}

	public interface OnBluetoothDeviceAlarmManagerReadyListener {
		public void onBluetoothDeviceAlarmManagerReady();
	}

	public interface OnBluetoothDeviceAuxManagerReadyListener {
		public void onBluetoothDeviceAuxManagerReady();
	}

	/**
	 * Receives BluetoothStatus values; build() sends STATE_NOT_ENABLE or STATE_ENABLE_FAILURE.
	 */
	public interface OnBluetoothDeviceBluetoothStatusChangedListener {
		public void onBluetoothDeviceBluetoothStatusChanged(int bluetoothStatus);
	}

	@Override
	public void onDiscoveryStarted() {
		if (sOnBluetoothDeviceDiscoveryListener != null) {
			sOnBluetoothDeviceDiscoveryListener
					.onBluetoothDeviceDiscoveryStarted();
		}
	}

	@Override
	public void onFound(BluetoothDevice bluetoothDevice) {
		if (sOnBluetoothDeviceDiscoveryListener == null || bluetoothDevice == null
				|| !BluetoothAdapter.checkBluetoothAddress(bluetoothDevice.getAddress())) {
			return;
		}

		// When no prefixes were set the prefix check is skipped here, so every well-formed address
		// passes on to the duplicate check.
		if (sMacAddressFilterPrefix != null) {
			if (!isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
				return;
			}
		}

		boolean bluetoothDeviceExist = false;

		// Addresses are compared ignoring case; a device seen with the same address in upper and
		// lower case is reported once.
		if (sBluetoothDevicesFound != null) {
			Iterator<BluetoothDevice> iterator = sBluetoothDevicesFound.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice bluetoothDeviceAdded = iterator.next();
				if (bluetoothDeviceAdded.getAddress().equalsIgnoreCase(
						bluetoothDevice.getAddress())) {
					bluetoothDeviceExist = true;
					break;
				}
			}

			if (!bluetoothDeviceExist) {
				sBluetoothDevicesFound.add(bluetoothDevice);
				sOnBluetoothDeviceDiscoveryListener
						.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
			}
		}
	}

	@Override
	public void onDiscoveryFinished() {
		if (sOnBluetoothDeviceDiscoveryListener != null) {
			sOnBluetoothDeviceDiscoveryListener
					.onBluetoothDeviceDiscoveryFinished();
		}

		if (sBluetoothDevicesFound != null) {
			sBluetoothDevicesFound.clear();
		}
	}

	@Override
	public void onCardChanged(boolean isPlugin) {
		sIsPlugInCard = isPlugin;

		if (sOnBluetoothDeviceHotplugChangedListener != null) {
			sOnBluetoothDeviceHotplugChangedListener
					.onBluetoothDeviceCardPlugChanged(isPlugin);
		}
	}

	@Override
	public void onLineinChanged(boolean isPlugin) {
		sIsPlugInLineIn = isPlugin;

		if (sOnBluetoothDeviceHotplugChangedListener != null) {
			sOnBluetoothDeviceHotplugChangedListener
					.onBluetoothDeviceLineInPlugChanged(isPlugin);
		}
	}

	@Override
	public void onUhostChanged(boolean isPlugin) {
		sIsPlugInUsb = isPlugin;

		if (sOnBluetoothDeviceHotplugChangedListener != null) {
			sOnBluetoothDeviceHotplugChangedListener
					.onBluetoothDeviceUhostPlugChanged(isPlugin);
		}
	}

	@Override
	public void onConnectionStateChanged(BluetoothDevice bluetoothDevice, int connectionState) {
		if (bluetoothDevice != null && bluetoothDevice.getAddress() != null
				&& isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
			sTimeoutConnection = false;

			// Map the library's connection states to ConnectionState values
			if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
				switch (connectionState) {
				// Example: library code 1 is reported as A2DP_CONNECTED (4) and code 11 as
				// SPP_CONNECTED (8); codes 4 and 14 are failures handled with retries.
				case 1:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice, ConnectionState.A2DP_CONNECTED);
					break;
				case 2:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice,
									ConnectionState.A2DP_CONNECTING);
					break;
				case 3:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice,
									ConnectionState.A2DP_DISCONNECTED);
					break;
				case 4:
					// Trace: the first failure makes the count 1 and reconnects, the second makes
					// it 2 and reconnects, the third reaches 3, resets it to 0 and reports
					// A2DP_FAILURE; each reconnect also starts a new timeout timer.
					sConnectionFailureTimesRetryA2dp++;
					if (sConnectionFailureTimesRetryA2dp == MAX_CONNECTION_RETRY_TIMES) {
						sConnectionFailureTimesRetryA2dp = 0;
						sOnBluetoothDeviceConnectionStateChangedListener
								.onBluetoothDeviceConnectionStateChanged(
										bluetoothDevice, ConnectionState.A2DP_FAILURE);
					} else {
						connect(bluetoothDevice);
					}
					break;
				case 5:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice, ConnectionState.A2DP_PAIRING);
					break;
				case 11:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice, ConnectionState.SPP_CONNECTED);
					break;
				case 12:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice,
									ConnectionState.SPP_CONNECTING);
					break;
				case 13:
					sOnBluetoothDeviceConnectionStateChangedListener
							.onBluetoothDeviceConnectionStateChanged(
									bluetoothDevice,
									ConnectionState.SPP_DISCONNECTED);
					break;
				case 14:
					sConnectionFailureTimesRetrySpp++;
					if (sConnectionFailureTimesRetrySpp == MAX_CONNECTION_RETRY_TIMES) {
						sConnectionFailureTimesRetrySpp = 0;
						sOnBluetoothDeviceConnectionStateChangedListener
								.onBluetoothDeviceConnectionStateChanged(
										bluetoothDevice, ConnectionState.SPP_FAILURE);

						// After the SPP retries run out, the device is disconnected only if an
						// A2DP connection exists.
						if (getBluetoothDeviceConnectedA2dp() != null) {
							disconnect(bluetoothDevice);
						}
					} else {
						connect(bluetoothDevice);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onReady(int what, int arg1, int arg2, byte[] command) {
		LogManager.debug("Device sends command to App",
				new Object[] { "original command:", command });

		if (what == BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE
				&& BluetoothDeviceCommandManager.isCommandValid(command)) {
			// Commands addressed to the configured device types
			if (((command[2] != 0) && (sDeviceTypes[0] == DeviceType.ALL))
					|| ((command[2] != 0) && (command[2] == sDeviceTypes[0]))
					|| ((sDeviceTypes.length >= 2) && (command[2] != 0) && (command[2] == sDeviceTypes[1]))) {
				// Group 1, id 1 is checked against the stored verification value: a mismatch shows
				// a warning toast with duration 15000, and a match stops any warning already
				// showing.
				if (command[3] == 1 && command[4] == 1) {
					LogManager.d("接收的校验值sVerificationValue:"
							+ BluetoothDeviceVerificationManager.sVerificationValue);

					if (BluetoothDeviceVerificationManager.sVerificationValue != command[5]) {
						ToastManager.show(sContext,
								"WARNING，please use the offical device!",
								15000);
					} else {
						LogManager
								.d("The verification with device is OK!");
						ToastManager.stop();
					}
				}

				// Group 2, id 1 carries the firmware version: a 7-byte frame gives one number from
				// byte 5, and a 9-byte frame with bytes 5 to 7 of 1, 2 and 3 gives "1.2.3"; other
				// lengths leave the old value.
				if (command[3] == 2 && command[4] == 1) {
					if (command.length == 7) {
						sFirmwareVersion = new StringBuilder()
								.append(command[5]).toString();
					}

					if (command.length == 9) {
						sFirmwareVersion = new StringBuilder()
								.append(command[5]).append(".")
								.append(command[6]).append(".")
								.append(command[7]).toString();
					}
				}

				// Every frame accepted by the type check is also handed to the resolver, including
				// the verification and version frames handled just above.
				BluetoothDeviceCommandResolver.parse(command);
			} else {
				// command[2] is a signed byte while DeviceType.ALL is the int 255, so ALL is
				// converted to a byte before the comparison; a frame with a zero or other
				// unrecognised type gets the warning instead.
				if ((command[2] != 0)
						&& (command[2] == BluetoothDeviceCommandUtils
								.convertIntToByte(DeviceType.ALL))) {
					dealWithGeneralCommand(command);
				} else {
					ToastManager.show(sContext,
							"WARNING，please use the offical device!",
							15000);
				}
			}

			LogManager.debug("Device sends command to App",
					new Object[] { "the valid command is:", command });

			// Runs for every valid frame whichever branch handled it, so the listener also sees
			// frames that only raised a warning.
			if ((command.length > 0)
					&& (sOnBluetoothDeviceGlobalUIChangedListener != null)) {
				sOnBluetoothDeviceGlobalUIChangedListener
						.onBluetoothDeviceFeedBackCommand(command);
			}
		}
	}

	/**
	 * Handles general commands. Group 2, id 1 with exactly 7 bytes (the reply to the offline alarm
	 * query) sets offline alarm support from byte 5: 1 means supported, 2 means not, and any other
	 * value is logged. Group 4, id 2 reports
	 * a name change result: byte 5 is the BluetoothDeviceNameType and byte 6 is 1 for success or 2
	 * for failure. Other groups, ids and name types are ignored.
	 */
	private void dealWithGeneralCommand(byte[] command) {
		if (BluetoothDeviceCommandManager.isCommandValid(command)
				&& command.length >= 3) {
			switch (command[3]) {
			case 2:
				if (command.length >= 4) {
					switch (command[4]) {
					case 1:
						if (command.length == 7) {
							if (command[5] == 1) {
								sIsSupportOffLineAlarm = true;
							} else if (command[5] == 2) {
								sIsSupportOffLineAlarm = false;
							} else {
								LogManager.d("命令无效！");
							}
						}
						break;
					}
				}
				break;

			case 4:
				if (command.length >= 4) {
					switch (command[4]) {
					case 2:
						if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
							if (command.length >= 7) {
								switch (command[5]) {
								case BluetoothDeviceNameType.A2DP:
									if (command[6] == 1) {
										sOnBluetoothDeviceGlobalUIChangedListener
												.onBluetoothDeviceNameChanged(
														BluetoothDeviceNameType.A2DP,
														true);
									} else if (command[6] == 2) {
										sOnBluetoothDeviceGlobalUIChangedListener
												.onBluetoothDeviceNameChanged(
														BluetoothDeviceNameType.A2DP,
														false);
									} else {
										LogManager.d("命令错误！");
									}
									break;
								case BluetoothDeviceNameType.BLE:
									if (command[6] == 1) {
										sOnBluetoothDeviceGlobalUIChangedListener
												.onBluetoothDeviceNameChanged(
														BluetoothDeviceNameType.BLE,
														true);
									} else if (command[6] == 2) {
										sOnBluetoothDeviceGlobalUIChangedListener
												.onBluetoothDeviceNameChanged(
														BluetoothDeviceNameType.BLE,
														false);
									} else {
										LogManager.d("命令错误！");
									}
									break;
								}
							}
						}
						break;
					}
				}
				break;

			}
		}
	}

	@Override
	public void onBatteryChanged(int batteryCapacity, boolean isCharging) {
		if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
			sOnBluetoothDeviceGlobalUIChangedListener
					.onBluetoothDeviceBatteryChanged(batteryCapacity,
							isCharging);
		}
	}

	@Override
	public void onEQChanged(int eq) {
		if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
			sOnBluetoothDeviceGlobalUIChangedListener
					.onBluetoothDeviceEQChanged(eq);
		}
	}

	@Override
	public void onConnected(BluetoothDevice bluetoothDevice) {
		if (!isBluetoothDeviceValid(bluetoothDevice)) {
			return;
		}

		if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
			sOnBluetoothDeviceConnectionStateChangedListener
					.onBluetoothDeviceConnectionStateChanged(
							bluetoothDevice, ConnectionState.CONNECTED);
		}

		// A new library manager is created on each connection; its ready callback sets the ready
		// flag, creates the device-type managers, wires this object as listener, starts
		// verification and only then tells the app.
		sBluzManager = new BluzManager(sContext, sIBluzDevice,
				new BluzManagerData.OnManagerReadyListener() {
					@Override
					public void onReady() {
						sIsBluetoothDeviceManagerReady = true;

						// Created before the app's ready callback so the device-type manager
						// getters already return instances when the app is told.
						instantiateCustomManagers();

						if (sBluzManager != null) {
							BluetoothDeviceCommandManager
									.setBluzManager(sBluzManager);

							sBluzManager
									.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);
							sBluzManager
									.setOnCustomCommandListener(BluetoothDeviceManager.this);
							sBluzManager
									.setOnHotplugChangedListener(BluetoothDeviceManager.this);

							// Verification starts after the global UI, custom command and hotplug
							// listeners are registered, so the device's replies can reach this
							// object's callbacks.
							BluetoothDeviceVerificationManager.verificate(
									sContext, sDeviceTypes);

							if (sOnBluetoothDeviceManagerReadyListener != null) {
								sOnBluetoothDeviceManagerReadyListener
										.onBluetoothDeviceManagerReady();
							}
						}
					}
				});
	}

	@Override
	public void onModeChanged(int mode) {
		// Modes 11 to 13 are all reported as RECORD
		if (mode == 11 || mode == 12 || mode == 13) {
			mode = Mode.RECORD;
		}

		sModeCurrent = mode;

		// A reported mode equal to sModeLastTime ends the call here, with no listener call and no
		// sub-manager setup.
		if (sModeCurrent == sModeLastTime) {
			sModeLastTime = mode;

			return;
		}

		if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
			// Example: after setMode(0xf1), that is 241, a reported mode 1 matches 241 - 0xf0, so
			// the card wrapper is prepared here and the listener receives 241, the requested
			// value, instead of 1.
			if (sModeSetting - 0xf0 == sModeCurrent) {
				sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager
						.getInstance();

				sIMusicManager = sBluzManager
						.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
							@Override
							public void onReady() {
								if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {
									sOnBluetoothDeviceCardMusicManagerReadyListener
											.onBluetoothDeviceCardMusicManagerReady();
								}
							}
						});

				if (sBluetoothDeviceCardMusicManager != null
						&& sIMusicManager != null) {
					sBluetoothDeviceCardMusicManager
							.setIMusicManager(sIMusicManager);
				}

				sOnBluetoothDeviceGlobalUIChangedListener
						.onBluetoothDeviceModeChanged(sModeSetting);
			} else {
				sOnBluetoothDeviceGlobalUIChangedListener
						.onBluetoothDeviceModeChanged(mode);
			}
		}

		// Switches on the folded mode: A2DP and RECORD need no sub-manager, CRECORD shares the
		// card path and URECORD shares the USB path.
		switch (mode) {
		case Mode.A2DP:
			break;
		case Mode.CARD:
		case Mode.CRECORD:
			// Clears the other modes' ready flags first; the card flag becomes true only when the
			// library's music manager reports ready, so the wrapper can be fetched before that.
			resetManagerReadyStatus(Mode.CARD);

			sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager
					.getInstance();

			sIMusicManager = sBluzManager
					.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
						@Override
						public void onReady() {
							sIsBluetoothDeviceCardMusicManagerReady = true;

							if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {
								sOnBluetoothDeviceCardMusicManagerReadyListener
										.onBluetoothDeviceCardMusicManagerReady();
							}
						}
					});

			if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null) {
				sBluetoothDeviceCardMusicManager
						.setIMusicManager(sIMusicManager);
			}
			break;
		case Mode.USB:
		case Mode.URECORD:
			resetManagerReadyStatus(Mode.USB);

			sBluetoothDeviceUsbMusicManager = BluetoothDeviceUsbMusicManager
					.getInstance();

			// The USB path reuses the same sIMusicManager field as the card path, so after a
			// switch the field refers to whichever music manager was fetched last.
			sIMusicManager = sBluzManager
					.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
						@Override
						public void onReady() {
							sIsBluetoothDeviceUsbMusicManagerReady = true;

							if (sOnBluetoothDeviceUsbMusicManagerReadyListener != null) {
								sOnBluetoothDeviceUsbMusicManagerReadyListener
										.onBluetoothDeviceUsbMusicManagerReady();
							}
						}
					});

			if (sBluetoothDeviceUsbMusicManager != null && sIMusicManager != null) {
				sBluetoothDeviceUsbMusicManager
						.setIMusicManager(sIMusicManager);
			}
			break;
		case Mode.LINE_IN:
			resetManagerReadyStatus(Mode.LINE_IN);

			sBluetoothDeviceAuxManager = BluetoothDeviceAuxManager
					.getInstance();

			sIAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {
				@Override
				public void onReady() {
					sIsBluetoothDeviceAuxManagerReady = true;

					if (sOnBluetoothDeviceAuxManagerReadyListener != null) {
						sOnBluetoothDeviceAuxManagerReadyListener
								.onBluetoothDeviceAuxManagerReady();
					}
				}
			});

			if (sBluetoothDeviceAuxManager != null && sIAuxManager != null) {
				sBluetoothDeviceAuxManager.setIAuxManager(sIAuxManager);
			}
			break;
		case Mode.RADIO:
			resetManagerReadyStatus(Mode.RADIO);

			sBluetoothDeviceRadioManager = BluetoothDeviceRadioManager
					.getInstance();

			sIRadioManager = sBluzManager
					.getRadioManager(new BluzManagerData.OnManagerReadyListener() {
						@Override
						public void onReady() {
							sIsBluetoothDeviceRadioManagerReady = true;

							if (sOnBluetoothDeviceRadioManagerReadyListener != null) {
								sOnBluetoothDeviceRadioManagerReadyListener
										.onBluetoothDeviceRadioManagerReady();
							}
						}
					});

			if (sBluetoothDeviceRadioManager != null && sIRadioManager != null) {
				sBluetoothDeviceRadioManager.setIRadioManager(sIRadioManager);
			}
			break;
		case Mode.ALARM:
			resetManagerReadyStatus(Mode.ALARM);

			sBluetoothDeviceAlarmManager = BluetoothDeviceAlarmManager
					.getInstance();

			sIAlarmManager = sBluzManager
					.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
						@Override
						public void onReady() {
							sIsBluetoothDeviceAlarmManagerReady = true;

							if (sOnBluetoothDeviceAlarmManagerReadyListener != null) {
								sOnBluetoothDeviceAlarmManagerReadyListener
										.onBluetoothDeviceAlarmManagerReady();
							}
						}
					});

			if (sBluetoothDeviceAlarmManager != null && sIAlarmManager != null) {
				sBluetoothDeviceAlarmManager.setIAlarmManager(sIAlarmManager);
			}
			break;
		case Mode.RECORD:
			break;
		}
	}

	/**
	 * Clears the ready flags of the four sub-managers other than the given mode's and leaves that
	 * mode's own flag as it was; modes outside the five listed change nothing.
	 */
	private void resetManagerReadyStatus(int mode) {
		switch (mode) {
		case Mode.CARD:
			sIsBluetoothDeviceAuxManagerReady = false;
			sIsBluetoothDeviceUsbMusicManagerReady = false;
			sIsBluetoothDeviceRadioManagerReady = false;
			sIsBluetoothDeviceAlarmManagerReady = false;
			break;
		case Mode.USB:
			sIsBluetoothDeviceAuxManagerReady = false;
			sIsBluetoothDeviceCardMusicManagerReady = false;
			sIsBluetoothDeviceRadioManagerReady = false;
			sIsBluetoothDeviceAlarmManagerReady = false;
			break;
		case Mode.LINE_IN:
			sIsBluetoothDeviceUsbMusicManagerReady = false;
			sIsBluetoothDeviceCardMusicManagerReady = false;
			sIsBluetoothDeviceRadioManagerReady = false;
			sIsBluetoothDeviceAlarmManagerReady = false;
			break;
		case Mode.RADIO:
			sIsBluetoothDeviceUsbMusicManagerReady = false;
			sIsBluetoothDeviceCardMusicManagerReady = false;
			sIsBluetoothDeviceAuxManagerReady = false;
			sIsBluetoothDeviceAlarmManagerReady = false;
			break;
		case Mode.ALARM:
			sIsBluetoothDeviceUsbMusicManagerReady = false;
			sIsBluetoothDeviceCardMusicManagerReady = false;
			sIsBluetoothDeviceAuxManagerReady = false;
			sIsBluetoothDeviceRadioManagerReady = false;
			break;
		}
	}

	@Override
	public void onVolumeChanged(int volume, boolean isMute) {
		if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
			sOnBluetoothDeviceGlobalUIChangedListener
					.onBluetoothDeviceVolumeChanged(volume, isMute);
		}
	}

	@Override
	public void onDisconnected(final BluetoothDevice bluetoothDevice) {
		if (!isBluetoothDeviceValid(bluetoothDevice)) {
			return;
		}

		if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					sOnBluetoothDeviceConnectionStateChangedListener
						.onBluetoothDeviceConnectionStateChanged(
							bluetoothDevice,
							ConnectionState.DISCONNECTED);
				}
			});
		}

		// Releases the library manager and clears modes, ready flags, sub-managers and the found
		// list, and re-arms the connect timeout so the next connect() can report TIMEOUT again.
		resetPartValues();
	}

	/**
	 * True only for a non-null device whose non-null address starts with one of the configured
	 * prefixes.
	 */
	private boolean isBluetoothDeviceValid(BluetoothDevice bluetoothDevice) {
		if (bluetoothDevice != null && bluetoothDevice.getAddress() != null) {
			if (isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Matching is case-sensitive startsWith against each configured prefix; with zero prefixes, or
	 * more than three, no case of the switch runs and every address is rejected.
	 */
	private boolean isMacAddressFilterPrefix(String macAddress) {
		boolean isMacAddressFilter = false;

		switch (sMacAddressFilterPrefix.length) {
		case 1:
			isMacAddressFilter = macAddress.startsWith(sMacAddressFilterPrefix[0]);
			break;
		case 2:
			isMacAddressFilter = macAddress.startsWith(sMacAddressFilterPrefix[0])
					|| macAddress.startsWith(sMacAddressFilterPrefix[1]);
			break;
		case 3:
			isMacAddressFilter = macAddress.startsWith(sMacAddressFilterPrefix[0])
					|| macAddress.startsWith(sMacAddressFilterPrefix[1])
					|| macAddress.startsWith(sMacAddressFilterPrefix[2]);
			break;
		}

		return isMacAddressFilter;
	}
	
	/**
	 * Static so code outside this class can re-send RECORD to the listener; it does nothing unless
	 * the current mode is already RECORD.
	 */
	public static void dealWithRecordMode() {
		if (sModeCurrent == Mode.RECORD) {
			if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
				sOnBluetoothDeviceGlobalUIChangedListener
						.onBluetoothDeviceModeChanged(Mode.RECORD);
			}
		}
	}

	/**
	 * Clears connection settings, device information, library sub-managers and the shared
	 * instance; only release() calls it, just before the process exits.
	 */
	private void resetValues() {
		sConnectionFailureTimesRetryA2dp = 0;
		sConnectionFailureTimesRetrySpp = 0;

		sConnectionType = 0;
		sIsBluetoothOperationNotice = false;
		sFirmwareVersion = null;
		sIsSupportOffLineAlarm = false;
		sIsPlugInCard = false;
		sIsPlugInLineIn = false;
		sIsPlugInUsb = false;
		sIMusicManager = null;
		sIRadioManager = null;
		sIAlarmManager = null;
		sIAuxManager = null;
		sBluzManager = null;
		sBluetoothDeviceManager = null;
	}

	/**
	 * Clears what belongs to one connection and leaves configuration such as prefixes, device
	 * types and listeners for the next connection.
	 */
	private void resetPartValues() {
		sIsBluetoothDeviceManagerReady = false;
		// A new list replaces the old one, so a reference held elsewhere to the previous list no
		// longer receives additions.
		sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
		sTimeoutConnection = true;
		sModeCurrent = -2;
		sModeSetting = -2;
		sModeLastTime = -2;

		sIsBluetoothDeviceAlarmManagerReady = false;
		sIsBluetoothDeviceAuxManagerReady = false;
		sIsBluetoothDeviceCardMusicManagerReady = false;
		sIsBluetoothDeviceUsbMusicManagerReady = false;
		sIsBluetoothDeviceRadioManagerReady = false;

		sBluetoothDeviceCommonLampManager = null;
		sBluetoothDeviceColorLampManager = null;
		sBluetoothDeviceFmSenderManager = null;
		sBluetoothDeviceSoundBoxManager = null;
		sBluetoothDeviceReadingPenManager = null;
		sBluetoothDeviceRemoteControllerManager = null;
		
		sBluetoothDeviceCardMusicManager = null;
		sBluetoothDeviceUsbMusicManager = null;
		sBluetoothDeviceRadioManager = null;
		sBluetoothDeviceAlarmManager = null;
		sBluetoothDeviceAuxManager = null;

		// The library manager is released but the field keeps its reference; control methods
		// therefore still reach the released manager until a new connection replaces it.
		if (sBluzManager != null) {
			sBluzManager.release();
		}
	}

	/**
	 * Values for setDeviceType and byte 2 of commands; when the first configured type is ALL
	 * (0xff), onReady accepts any frame with a nonzero type byte.
	 */
	public static final class DeviceType {
		public static final int DEFAULT = 0x00;
		public static final int LAMP_COMMON = 0x01;
		public static final int LAMP_COLOR = 0x02;
		public static final int FM_SENDER = 0x03;
		public static final int STORY_MACHINE = 0x04;
		public static final int SOUND_BOX = 0x05;
		public static final int REMOTE_CONTROLLER = 0x06;
		public static final int READING_PEN = 0x07;
		public static final int ALL = 0xff;
	}

	/**
	 * Values for setConnectionType; DEFAULT and unknown values use the factory's default
	 * transport.
	 */
	public static final class ConnectionType {
		public static final int DEFAULT = 0x00;
		public static final int SPP = 0x01;
		public static final int SPP_ONLY = 0x02;
		public static final int BLE = 0x03;
	}

	/**
	 * Values sent to OnBluetoothDeviceConnectionStateChangedListener; they differ from the
	 * library's codes, for example library code 3 becomes A2DP_DISCONNECTED (6).
	 */
	public static final class ConnectionState {
		public static final int DISCONNECTED = 0;
		public static final int CONNECTED = 1;
		public static final int A2DP_PAIRING = 2;
		public static final int A2DP_CONNECTING = 3;
		public static final int A2DP_CONNECTED = 4;
		public static final int A2DP_FAILURE = 5;
		public static final int A2DP_DISCONNECTED = 6;
		public static final int SPP_CONNECTING = 7;
		public static final int SPP_CONNECTED = 8;
		public static final int SPP_FAILURE = 9;
		public static final int SPP_DISCONNECTED = 10;
		public static final int TIMEOUT = 11;
	}

	/**
	 * Reported modes 11 to 13 are folded into RECORD (20) before use; CRECORD and URECORD share
	 * the card and USB setup paths.
	 */
	public static final class Mode {
		public static final int UNKNOWN = -1;
		public static final int A2DP = 0;
		public static final int CARD = 1;
		public static final int USB = 2;
		public static final int LINE_IN = 3;
		public static final int RADIO = 4;
		public static final int ALARM = 8;
		public static final int URECORD = 9;
		public static final int CRECORD = 10;
		public static final int RECORD = 20;
	}

	/**
	 * Arguments for isDevicePlugIn; the numbers differ from Mode, for example DevicePlugin.LINE_IN
	 * is 2 while Mode.LINE_IN is 3.
	 */
	public static final class DevicePlugin {
		public static final int CARD = 1;
		public static final int LINE_IN = 2;
		public static final int USB = 3;
	}

	public static final class BluetoothStatus {
		public static final int STATE_TURNING_ON = 1;
		public static final int STATE_TURNED_ON = 2;
		public static final int STATE_TURNING_OFF = 3;
		public static final int STATE_TURNED_OFF = 4;
		public static final int STATE_NOT_ENABLE = 5;
		public static final int STATE_ENABLE_FAILURE = 6;
	}

	/**
	 * Arguments for isSupport; OFF_LINE_ALARM is answered from the device's reply, and the other
	 * values are passed unchanged to the library's isFeatureSupport.
	 */
	public static final class Feature {
		public static final int A2DP = 0;
		public static final int SDCARD = 1;
		public static final int UHOST = 2;
		public static final int REC_PLAYBACK = 3;
		public static final int FOLDER = 4;
		public static final int FM_RADIO = 5;
		public static final int LINE_IN = 6;
		public static final int REC_MIC = 7;
		public static final int REC_FM = 8;
		public static final int REC_AUX = 9;
		public static final int ALARM = 10;
		public static final int RING_BUILDIN = 11;
		public static final int RING_FOLDER = 12;
		public static final int RING_PLAY_LIST = 13;
		public static final int RING_FM = 14;
		public static final int OFF_LINE_ALARM = 15;
	}

	/**
	 * Passed unchanged to the library by setEQMode; onEQChanged forwards the device's value
	 * without mapping.
	 */
	public static final class EQMode {
		public static final int UNKNOWN = -1;
		public static final int NORMAL = 0;
		public static final int JAZZ = 1;
		public static final int POP = 2;
		public static final int CLASSIC = 3;
		public static final int SOFT = 4;
		public static final int DBB = 5;
		public static final int ROCK = 6;
		public static final int USER = 7;
	}

	/**
	 * Sent as the name-type byte in rename commands and matched against byte 5 of the device's
	 * name-change reply.
	 */
	public static final class BluetoothDeviceNameType {
		public static final int A2DP = 0x01;
		public static final int BLE = 0x02;
	}
	
	/**
	 * The device-type managers are created when the library manager becomes ready and set to null
	 * on disconnect, so their getters return null while no ready connection exists.
	 */
	private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager;
	private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager;
	private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager;
	private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager;
	private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;
	private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
	
	private void instantiateCustomManagers() {
		sBluetoothDeviceFmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
		sBluetoothDeviceCommonLampManager = BluetoothDeviceCommonLampManager.getInstance();
		sBluetoothDeviceColorLampManager = BluetoothDeviceColorLampManager.getInstance();
		sBluetoothDeviceSoundBoxManager = BluetoothDeviceSoundBoxManager.getInstance();
		sBluetoothDeviceReadingPenManager = BluetoothDeviceReadingPenManager.getInstance();
		sBluetoothDeviceRemoteControllerManager = BluetoothDeviceRemoteControllerManager.getInstance();
	}

	/**
	 * The mode wrapper getters return null until the matching mode has been reported after a
	 * connection, and again after a disconnect.
	 */
	public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
		return sBluetoothDeviceCardMusicManager;
	}

	public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
		return sBluetoothDeviceUsbMusicManager;
	}

	public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
		return sBluetoothDeviceRadioManager;
	}

	public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
		return sBluetoothDeviceAlarmManager;
	}

	public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {
		return sBluetoothDeviceAuxManager;
	}

	/**
	 * Check these flags before using a wrapper, because a wrapper is returned as soon as its mode
	 * arrives, while its flag waits for the library's ready callback.
	 */
	public boolean isBluetoothDeviceCardMusicManagerReady() {
		return sIsBluetoothDeviceCardMusicManagerReady;
	}

	public boolean isBluetoothDeviceAlarmManagerReady() {
		return sIsBluetoothDeviceAlarmManagerReady;
	}

	public boolean isBluetoothDeviceAuxManagerReady() {
		return sIsBluetoothDeviceAuxManagerReady;
	}

	public boolean isBluetoothDeviceUsbMusicManagerReady() {
		return sIsBluetoothDeviceUsbMusicManagerReady;
	}

	public boolean isBluetoothDeviceRadioManagerReady() {
		return sIsBluetoothDeviceRadioManagerReady;
	}
	
	public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
		return sBluetoothDeviceCommonLampManager;
	}

	public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
		return sBluetoothDeviceColorLampManager;
	}

	public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
		return sBluetoothDeviceSoundBoxManager;
	}

	public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
		return sBluetoothDeviceRemoteControllerManager;
	}

	public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
		return sBluetoothDeviceFmSenderManager;
	}

	public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
		return sBluetoothDeviceReadingPenManager;
	}

	public OnBluetoothDeviceBluetoothStatusChangedListener getOnBluetoothDeviceBluetoothStatusListener() {
		return sOnBluetoothDeviceBluetoothStatusChangedListener;
	}
}
