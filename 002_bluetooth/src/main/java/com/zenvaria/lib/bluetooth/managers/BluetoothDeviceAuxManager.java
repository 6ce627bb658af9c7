/*
 * Follows the AUX (line-in) mode of a Bluetooth device. setIAuxManager clears the cached play
 * state and registers the singleton for the device's AUX callbacks. onStateChanged caches each
 * reported state for getCurrentPlayState and passes it on to the one app listener. switchMute is
 * the only command sent to the device.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAuxManager;

public final class BluetoothDeviceAuxManager implements BluzManagerData.OnAuxUIChangedListener {
    public interface OnBluetoothDeviceAuxPlayStateChangedListener {
        void onBluetoothDeviceAuxStateChanged(int auxState);
    }

    /**
     * The numbers match BluetoothDeviceMusicManager.PlayState: -1 unknown, 1 playing, 2 paused, 3
     * waiting.
     */
    public static final class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();

    private static IAuxManager sIAuxManager;

    /**
     * Receives every state reported through onStateChanged; while it is null, reports are only
     * cached.
     */
    private OnBluetoothDeviceAuxPlayStateChangedListener sOnBluetoothDeviceAuxPlayStateChangedListener;

    private BluetoothDeviceAuxManager() { }
    static BluetoothDeviceAuxManager getInstance() {
        if (sBluetoothDeviceAuxManager == null)
            sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
        return sBluetoothDeviceAuxManager;
    }

    /**
     * The argument must not be null, because the callback registration dereferences it. The reset
     * makes getCurrentPlayState return -2 until the new manager reports a state.
     */
    void setIAuxManager(IAuxManager ainAuxManager) {
        resetValues();
        sIAuxManager = ainAuxManager;
        sIAuxManager.setOnAuxUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAuxPlayStateChangedListener(OnBluetoothDeviceAuxPlayStateChangedListener onBluetoothDeviceAuxPlayStateChangedListener) {
        sOnBluetoothDeviceAuxPlayStateChangedListener = onBluetoothDeviceAuxPlayStateChangedListener;
    }

    // -2 means no state has been reported yet
    private static int sCurrentPlayState = -2;
    public int getCurrentPlayState() {
        return sCurrentPlayState;
    }
    /**
     * Asks the device to toggle mute; without a device manager it does nothing.
     */
    public void switchMute() {
        if (sIAuxManager != null) {
            sIAuxManager.mute();
        }
    }
    private void resetValues() {
        sCurrentPlayState = -2;
    }

    /**
     * Caches the state before notifying, so the listener and getCurrentPlayState agree.
     */
    @Override
    public void onStateChanged(int state) {
        sCurrentPlayState = state;
        if (sOnBluetoothDeviceAuxPlayStateChangedListener != null) {
            sOnBluetoothDeviceAuxPlayStateChangedListener.onBluetoothDeviceAuxStateChanged(state);
        }
    }
}
