/*
 * Holds the event key for frames arriving from the device, the receive-side counterpart of the
 * send key in BluetoothDeviceCommandManager.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;

public final class BluetoothDeviceCommandProtocol {
	/**
	 * The key of the custom command events that carry a frame from the device.
	 */
	public static final int COMMAND_KEY_RECEIVE = BluzManager.buildKey(5, 0x81);
}
