/*
 * Helpers for Robolectric tests of the Bluetooth device managers. newProcess resets the static
 * state of BluetoothDeviceManager, the command manager, the source managers and the toast
 * repeater, so each test must call it before build or ready. The device's SDK calls are read back
 * from ShadowLog under BluzManager.TAG: calls lists them all, and sent keeps only the custom
 * command frames. receive feeds a hex frame into the manager's onReady as if the device had sent
 * it. bytes and hex convert between byte arrays and the space-separated uppercase hex used in
 * every assertion, and recorder turns listener calls into comparable strings.
 */
package com.zenvaria.lib.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.actions.ibluz.manager.BluzManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives BluetoothDeviceManager against the stand-in device: the program keeps its state in
 * static fields for the process, so each test starts from a new process's state.
 */
public final class DeviceTestSupport {
	/**
	 * Begins with the same prefix that build passes to setMacAddressFilterPrefix.
	 */
	public static final String ADDRESS = "C9:8E:00:00:00:01";

	public static void newProcess() throws Exception {
		// Every static, non-final field of BluetoothDeviceManager goes back to its type's default:
		// false, 0 or null. Only boolean, int and reference fields are handled, because a static
		// of another primitive type would make field.set throw IllegalArgumentException on null.
		// sBluetoothAdapter is skipped, so it keeps its value across resets.
		for (Field field : BluetoothDeviceManager.class.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
					|| field.getName().equals("sBluetoothAdapter")) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
		}
		// The private constructor gives a fresh singleton. It is installed in
		// sBluetoothDeviceManager before getInstance is called, so resetPartValues below runs on
		// the new instance and not on the one left by the previous test.
		Constructor<BluetoothDeviceManager> constructor = BluetoothDeviceManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = BluetoothDeviceManager.class.getDeclaredField("sBluetoothDeviceManager");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
		Method resetPartValues = BluetoothDeviceManager.class.getDeclaredMethod("resetPartValues");
		resetPartValues.setAccessible(true);
		resetPartValues.invoke(BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication()));
		// Clears the BluzManager that send writes through; with none set, a send produces no call
		// at all, as sendWithoutABluzManagerSendsNothing checks.
		BluetoothDeviceCommandManager.setBluzManager(null);
		// Source managers keep the SDK manager of the last mode; a new process has none bound.
		for (String name : new String[] { "CardMusic", "UsbMusic", "Radio", "Alarm", "Aux" }) {
			// Each source manager class is looked up by name. set(null, null) needs these
			// SDK-typed fields to be static, because an instance field would make it throw.
			for (Field field : Class.forName("com.zenvaria.lib.bluetooth.managers.BluetoothDevice" + name + "Manager").getDeclaredFields()) {
				if (field.getType().getName().startsWith("com.actions.ibluz.manager.I")) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// Stops any repeating toast and empties the log, so calls() in the new test sees only that
		// test's own calls.
		ToastManager.stop();
		ShadowLog.clear();
	}

	public static BluetoothDeviceManager build(int... deviceTypes) {
		// Configures the singleton for the given device types over SPP with operation notices off,
		// and returns the built manager.
		return BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication())
				.setDeviceType(deviceTypes).setMacAddressFilterPrefix("C9:8E")
				.setConnectionType(BluetoothDeviceManager.ConnectionType.SPP)
				.setBluetoothOperationNotice(false).build();
	}

	/** Builds for the types, connects the stand-in device and waits until the manager is ready. */
	public static BluetoothDeviceManager ready(int... deviceTypes) {
		BluetoothDeviceManager manager = build(deviceTypes);
		manager.connect(device(ADDRESS));
		// Runs the callbacks that the connection posted to the main looper. Clearing the log
		// afterwards drops the connection's own SDK calls, so sent() starts empty.
		idle();
		ShadowLog.clear();
		return manager;
	}

	public static BluetoothDevice device(String address) {
		// getRemoteDevice throws IllegalArgumentException on a malformed address.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	public static void idle() {
		// Runs every task that is already due on the main looper; delayed tasks stay queued,
		// because the clock does not advance.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The calls the stand-in device received, in order. */
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		// Entries keep the order in which they were logged. Only messages under BluzManager.TAG
		// count, so other log output never shows up here.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BluzManager.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** The custom command frames sent to the stand-in device, as hex bytes. */
	public static List<String> sent() {
		List<String> frames = new ArrayList<String>();
		for (String call : calls()) {
			if (call.startsWith("sendCustomCommand ")) {
				// The rest of the message is the frame, e.g. "sendCustomCommand 0D 07 01 03 01 01
				// 0E" gives "0D 07 01 03 01 01 0E".
				frames.add(call.substring("sendCustomCommand ".length()));
			}
		}
		return frames;
	}

	/** Delivers a frame from the device the way the SDK does. */
	public static void receive(BluetoothDeviceManager manager, String hex) {
		// Device frames take the same entry the SDK uses, onReady with COMMAND_KEY_RECEIVE, so
		// they pass through BluetoothDeviceManager to the extension managers' listeners.
		manager.onReady(BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE, 0, 0, bytes(hex));
	}

	public static byte[] bytes(String hex) {
		// Outer spaces are trimmed, and runs of spaces separate the bytes. Each part is parsed as
		// base 16 and narrowed, so "FF" becomes -1. An empty or blank string yields one empty
		// part, and parseInt then throws NumberFormatException.
		String[] parts = hex.trim().split(" +");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}

	public static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02X prints a byte's unsigned value, so -1 becomes "FF". A space goes before every
			// byte but the first, and an empty array gives "".
			sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/**
	 * A listener of any interface that records each call as "method(arg,arg)", without the method's
	 * "onBluetoothDevice" prefix; arrays and lists of arrays print their elements.
	 */
	public static <T> T recorder(Class<T> type, final List<String> events) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// The name loses a leading "onBluetoothDevice" or "OnBluetoothDevice", so a method
				// named onBluetoothDeviceFmSenderWakeUp with no arguments is recorded as
				// "FmSenderWakeUp()".
				StringBuilder sb = new StringBuilder(method.getName().replaceFirst("^[oO]nBluetoothDevice", "")).append('(');
				for (int i = 0; args != null && i < args.length; i++) {
					// A List becomes an array, and each argument is wrapped in a one-element array
					// for deepToString, whose outer brackets are then cut off. For example, true
					// gives "true", and a list holding one int array {0, 255} gives "[[0, 255]]".
					Object arg = args[i] instanceof List ? ((List<?>) args[i]).toArray() : args[i];
					sb.append(i > 0 ? "," : "").append(Arrays.deepToString(new Object[] { arg }).replaceAll("^\\[|\\]$", ""));
				}
				events.add(sb.append(')').toString());
				// Every call returns null, so the proxy fits only interfaces whose methods return
				// void or an object type; a primitive return type would fail when null is unboxed.
				return null;
			}
		}));
	}
}
