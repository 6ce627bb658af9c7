/*
 * Assembles outgoing frames from a device type, group, id and payload, checks incoming frames, and
 * passes frames to the BluzManager given to setBluzManager. send has no effect until
 * setBluzManager has been called. The int-array and first-plus-bytes overloads of build only turn
 * their arguments into one byte array and then call the byte[] form, which adds the framing.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

/**
 * Builds, checks and sends the custom command frames: [0] 0x0D, [1] the whole frame length,
 * [2] device type, [3] group, [4] id, then the payload, and 0x0E last.
 */
public final class BluetoothDeviceCommandManager {
	private static final byte HEAD = 0x0D;
	private static final byte TAIL = 0x0E;
	private static final int KEY_SEND = BluzManager.buildKey(3, 0x81);

	private static BluzManager sBluzManager;

	public static void setBluzManager(BluzManager bluzManager) {
		sBluzManager = bluzManager;
	}

	/**
	 * Each int of the payload is cast to one byte, so 255 and -1 both give 0xFF.
	 */
	public static byte[] build(int deviceType, int group, int id, int... payload) {
		byte[] bytes = new byte[payload.length];
		for (int i = 0; i < payload.length; i++) {
			bytes[i] = (byte) payload[i];
		}
		return build(deviceType, group, id, bytes);
	}

	public static byte[] build(int deviceType, int group, int id, byte[] payload) {
		// Six framing bytes (head, length, type, group, id, tail) wrap the payload, so a 1-byte
		// payload gives a 7-byte frame with command[1] = 7. The length is kept in one byte, so it
		// only matches the real length while the whole frame has at most 255 bytes.
		byte[] command = new byte[payload.length + 6];
		command[0] = HEAD;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) group;
		command[4] = (byte) id;
		System.arraycopy(payload, 0, command, 5, payload.length);
		command[command.length - 1] = TAIL;
		return command;
	}

	/**
	 * The payload is the first value followed by the bytes.
	 */
	public static byte[] build(int deviceType, int group, int id, int first, byte[] payload) {
		byte[] bytes = new byte[payload.length + 1];
		bytes[0] = (byte) first;
		System.arraycopy(payload, 0, bytes, 1, payload.length);
		return build(deviceType, group, id, bytes);
	}

	/**
	 * Does nothing while no BluzManager is set, that is before a device is ready.
	 */
	public static void send(byte[] command) {
		if (sBluzManager != null) {
			sBluzManager.sendCustomCommand(KEY_SEND, 0, 0, command);
		}
	}

	public static boolean isCommandValid(byte[] command) {
		// A frame fails when it is shorter than the six framing bytes, when its head or tail is
		// wrong, or when its length byte, read unsigned through & 0xFF, differs from the array
		// length. For example, 0D 07 05 02 01 03 0E passes, and the same frame ending in 0F fails.
		return command != null && command.length >= 6 && command[0] == HEAD
				&& command[command.length - 1] == TAIL
				&& (command[1] & 0xFF) == command.length;
	}

	/**
	 * True when at least one type is given and each is a known device type other than DEFAULT.
	 */
	public static boolean isValidDeviceType(int[] deviceTypes) {
		if (deviceTypes == null || deviceTypes.length == 0) {
			return false;
		}
		for (int deviceType : deviceTypes) {
			// ALL always passes, and any other value must lie between LAMP_COMMON and READING_PEN
			// inclusive. One bad entry fails the whole array.
			if (deviceType != BluetoothDeviceManager.DeviceType.ALL
					&& (deviceType < BluetoothDeviceManager.DeviceType.LAMP_COMMON
							|| deviceType > BluetoothDeviceManager.DeviceType.READING_PEN)) {
				return false;
			}
		}
		return true;
	}
}
