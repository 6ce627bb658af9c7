/*
 * Turns the system's adapter state broadcast into the manager's own BluetoothStatus values and
 * passes each to the status listener the manager holds. Other actions are ignored, and so is every
 * broadcast while no listener is set. The listener is fetched from the singleton on every
 * broadcast, so one set or cleared later takes effect at once.
 */
package com.zenvaria.lib.bluetooth.broadcastreceivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.BluetoothStatus;

/**
 * Reports the adapter's on/off transitions to the manager's Bluetooth status listener.
 */
public class BluetoothDeviceBluetoothStatusBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}

		BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener listener = BluetoothDeviceManager
				.getInstance(context).getOnBluetoothDeviceBluetoothStatusListener();
		if (listener == null) {
			return;
		}

		// A missing extra yields BluetoothAdapter.ERROR, which, like any state other than the four
		// below, matches no case and is dropped.
		switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
		case BluetoothAdapter.STATE_TURNING_ON:
			listener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_TURNING_ON);
			break;
		case BluetoothAdapter.STATE_ON:
			listener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_TURNED_ON);
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			listener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_TURNING_OFF);
			break;
		case BluetoothAdapter.STATE_OFF:
			listener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_TURNED_OFF);
			break;
		}
	}
}
