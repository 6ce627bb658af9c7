// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here): a plain device that
// answers through the same listeners a connected device would use.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class BluzDeviceFactory {
	public static IBluzDevice getDevice(Context context) {
		return new Device(context);
	}

	/**
	 * The transport name (SPP, SPP_ONLY, BLE) changes nothing on the stand-in.
	 */
	public static IBluzDevice getDevice(Context context, String transport) {
		Log.d("BluzDevice", "transport " + transport);
		return new Device(context);
	}

	private static final class Device extends BroadcastReceiver implements IBluzDevice {
		private final Context mContext;
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private OnDiscoveryListener mOnDiscoveryListener;
		private OnConnectionListener mOnConnectionListener;
		private BluetoothDevice mConnected;
		private BluetoothDevice mConnectedA2dp;

		Device(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		public boolean isEnabled() {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter != null && adapter.isEnabled();
		}

		@Override
		public boolean enable() {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter != null && adapter.enable();
		}

		/**
		 * The adapter's discovery broadcasts are handed to the listener.
		 */
		@Override
		public void setOnDiscoveryListener(OnDiscoveryListener listener) {
			if (mOnDiscoveryListener == null) {
				IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				mContext.registerReceiver(this, filter);
			}
			mOnDiscoveryListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mOnDiscoveryListener == null) {
				return;
			}
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
				mOnDiscoveryListener.onDiscoveryStarted();
			} else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				mOnDiscoveryListener.onFound((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else {
				mOnDiscoveryListener.onDiscoveryFinished();
			}
		}

		@Override
		public void setOnConnectionListener(OnConnectionListener listener) {
			mOnConnectionListener = listener;
		}

		/**
		 * Connects both links at once: SPP connecting (12), connected (11), then onConnected.
		 */
		@Override
		public void connect(final BluetoothDevice device) {
			Log.d("BluzDevice", "connect " + device.getAddress());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mConnected = device;
					mConnectedA2dp = device;
					if (mOnConnectionListener != null) {
						mOnConnectionListener.onConnectionStateChanged(device, 12);
						mOnConnectionListener.onConnectionStateChanged(device, 11);
						mOnConnectionListener.onConnected(device);
					}
				}
			});
		}

		/**
		 * Drops the data link only; the phone's A2DP link stays up.
		 */
		@Override
		public void disconnect(final BluetoothDevice device) {
			Log.d("BluzDevice", "disconnect " + device.getAddress());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mConnected = null;
					if (mOnConnectionListener != null) {
						mOnConnectionListener.onConnectionStateChanged(device, 13);
						mOnConnectionListener.onDisconnected(device);
					}
				}
			});
		}

		@Override
		public BluetoothDevice getConnectedDevice() {
			return mConnected;
		}

		@Override
		public BluetoothDevice getConnectedA2dpDevice() {
			return mConnectedA2dp;
		}
	}
}
