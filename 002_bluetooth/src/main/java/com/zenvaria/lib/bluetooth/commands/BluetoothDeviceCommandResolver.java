/*
 * Routes an incoming frame to the singleton manager of its device type, which then reads the
 * group, id and payload. parse does no checks of its own: it reads index 2 and copies from index 3
 * to the byte before the tail. Frames should therefore pass
 * BluetoothDeviceCommandManager.isCommandValid before they reach it.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

import java.util.Arrays;

/**
 * Hands a valid frame's bytes 3..n-2 (group, id, payload) to the manager of its device type,
 * byte 2. Types without a manager are dropped.
 */
public final class BluetoothDeviceCommandResolver {
	public static void parse(byte[] command) {
		// For 0D 08 05 03 07 01 02 0E this copies 03 07 01 02. The head, length and tail are
		// dropped, and so is the type byte, which already chose the target.
		byte[] data = Arrays.copyOfRange(command, 3, command.length - 1);
		// command[2] is a signed byte compared against the DeviceType constants, and an unmatched
		// value falls through with no manager called.
		switch (command[2]) {
		case DeviceType.LAMP_COMMON:
			BluetoothDeviceCommonLampManager.getInstance().setCommand(data);
			break;
		case DeviceType.LAMP_COLOR:
			BluetoothDeviceColorLampManager.getInstance().setCommand(data);
			break;
		case DeviceType.FM_SENDER:
			BluetoothDeviceFmSenderManager.getInstance().setCommand(data);
			break;
		case DeviceType.SOUND_BOX:
			BluetoothDeviceSoundBoxManager.getInstance().setCommand(data);
			break;
		case DeviceType.REMOTE_CONTROLLER:
			BluetoothDeviceRemoteControllerManager.getInstance().setCommand(data);
			break;
		case DeviceType.READING_PEN:
			BluetoothDeviceReadingPenManager.getInstance().setCommand(data);
			break;
		}
	}
}
