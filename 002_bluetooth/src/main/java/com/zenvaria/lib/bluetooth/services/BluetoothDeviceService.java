/*
 * Keeps a Bluetooth status broadcast receiver registered for as long as this Android service
 * exists. It registers the receiver in onCreate and unregisters it in onDestroy, so the receiver's
 * lifetime follows the service's.
 */
package com.zenvaria.lib.bluetooth.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenvaria.lib.bluetooth.broadcastreceivers.BluetoothDeviceBluetoothStatusBroadcastReceiver;

public class BluetoothDeviceService extends Service
{
    /**
     * Created together with the service, so the same object is both registered and later
     * unregistered.
     */
    private BluetoothDeviceBluetoothStatusBroadcastReceiver mBluetoothDeviceBluetoothStatusBroadcastReceiver = new BluetoothDeviceBluetoothStatusBroadcastReceiver();


    @Override
    public void onCreate()
    {
        super.onCreate();

        registerBluetoothDeviceBluetoothStatusBroadcastReceiver();
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterBluetoothDeviceBluetoothStatusBroadcastReceiver();
    }




    private void registerBluetoothDeviceBluetoothStatusBroadcastReceiver()
    {
        IntentFilter intentFilterBluetoothStatus = new IntentFilter();
        intentFilterBluetoothStatus.addAction(BluetoothAdapter.EXTRA_STATE);
        // Bluetooth adapter on/off transitions are broadcast under this action and reach the
        // receiver.
        intentFilterBluetoothStatus.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothDeviceBluetoothStatusBroadcastReceiver, intentFilterBluetoothStatus);
    }


    private void unregisterBluetoothDeviceBluetoothStatusBroadcastReceiver()
    {
        if (mBluetoothDeviceBluetoothStatusBroadcastReceiver != null)
        {
            // This pairs with the registration in onCreate, because unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            unregisterReceiver(mBluetoothDeviceBluetoothStatusBroadcastReceiver);
        }
    }
}
