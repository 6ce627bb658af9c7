// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here): only the members the
// program calls.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {
	boolean isEnabled();

	boolean enable();

	void setOnDiscoveryListener(OnDiscoveryListener listener);

	void setOnConnectionListener(OnConnectionListener listener);

	void connect(BluetoothDevice device);

	void disconnect(BluetoothDevice device);

	BluetoothDevice getConnectedDevice();

	BluetoothDevice getConnectedA2dpDevice();

	interface OnDiscoveryListener {
		void onDiscoveryStarted();

		void onFound(BluetoothDevice device);

		void onDiscoveryFinished();
	}

	/**
	 * Raw states: 1 A2DP connected, 2 connecting, 3 disconnected, 4 failure, 5 pairing; 11 SPP
	 * connected, 12 connecting, 13 disconnected, 14 failure.
	 */
	interface OnConnectionListener {
		void onConnectionStateChanged(BluetoothDevice device, int state);

		void onConnected(BluetoothDevice device);

		void onDisconnected(BluetoothDevice device);
	}
}
