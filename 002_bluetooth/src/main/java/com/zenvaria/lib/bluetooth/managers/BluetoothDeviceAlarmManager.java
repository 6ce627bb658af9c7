/*
 * Keeps the app's view of a Bluetooth device's alarms in step with the device's alarm manager.
 * Setting the device-side manager through setIAlarmManager clears the cached ring state and
 * registers this singleton for alarm UI callbacks. Calls that read or change alarms pass through
 * to that manager and convert results with the alarm, folder and ring entities. Each state the
 * device reports in onStateChanged is stored first and then forwarded to one app listener. Every
 * field is static, so each caller of getInstance reads and changes the same state.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmRingEntity;

import java.util.List;

/**
 * Has a private constructor, so getInstance is the only way to obtain it, and all of its state
 * lives in static fields.
 */
public final class BluetoothDeviceAlarmManager implements BluzManagerData.OnAlarmUIChangedListener {
    public interface OnBluetoothDeviceAlarmUIChangedListener {
        void onBluetoothDeviceAlarmUIChanged(int state);
    }

    /**
     * Consecutive source codes from UHOST = 0 up to EXTERNAL4 = 7. SOURCE_COUNT follows the last
     * one, so it equals 8, the number of sources listed.
     */
    public static final class RingType {
        public static final int UHOST = 0;
        public static final int CARD = UHOST + 1;
        public static final int FM = CARD + 1;
        public static final int INTERNAL = FM + 1;
        public static final int EXTERNAL1 = INTERNAL + 1;
        public static final int EXTERNAL2 = EXTERNAL1 + 1;
        public static final int EXTERNAL3 = EXTERNAL2 + 1;
        public static final int EXTERNAL4 = EXTERNAL3 + 1;
        public static final int SOURCE_COUNT = EXTERNAL4 + 1;
    }

    /**
     * RINGING is the only named value. onStateChanged stores whatever int the device sends, so
     * other values can also appear in getCurrentRingState.
     */
    public static final class State {
        public static final int RINGING = 0x01;
    }

    /**
     * Created eagerly when the class loads, so getInstance normally returns it without creating
     * another.
     */
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();

    /**
     * Stays null until setIAlarmManager runs, and every public method checks for that before using
     * it.
     */
    private static IAlarmManager sIAlarmManager;

    /**
     * Holds at most one listener; a new registration replaces the old one, and passing null stops
     * the forwarding.
     */
    private static OnBluetoothDeviceAlarmUIChangedListener sOnBluetoothDeviceAlarmUIChangedListener;

    /**
     * Last state reported by the device, or 0 after a reset when no report has arrived yet.
     */
    private static int sCurrentRingState;

    private BluetoothDeviceAlarmManager() { }
    static BluetoothDeviceAlarmManager getInstance() {
        if (sBluetoothDeviceAlarmManager == null)
            sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
        return sBluetoothDeviceAlarmManager;
    }
    /**
     * The argument must not be null, because the listener registration dereferences it. Resetting
     * first means the ring state from a previous device manager is never reported for the new one.
     */
    void setIAlarmManager(IAlarmManager ialarmManager) {
        resetValues();
        sIAlarmManager = ialarmManager;
        sIAlarmManager.setOnAlarmUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAlarmUIChangedListener(OnBluetoothDeviceAlarmUIChangedListener onBluetoothDeviceAlarmUIChangedListener) {
        sOnBluetoothDeviceAlarmUIChangedListener = onBluetoothDeviceAlarmUIChangedListener;
    }
    public int getCurrentRingState() {
        return sCurrentRingState;
    }
    /**
     * Returns null, not an empty list, until a device manager has been set, so callers must tell
     * "not connected" apart from "no alarms".
     */
    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList() {
        if (sIAlarmManager != null) {
            return BluetoothDeviceAlarmEntity.from(sIAlarmManager.getList());
        }
        return null;
    }
    public List<BluetoothDeviceAlarmFolderEntity> getCurrentFolderList() {
        if (sIAlarmManager != null) {
            return BluetoothDeviceAlarmFolderEntity.from(sIAlarmManager.getRingFolderList());
        }
        return null;
    }
    public List<BluetoothDeviceAlarmRingEntity> getSupportRingList() {
        if (sIAlarmManager != null) {
            return BluetoothDeviceAlarmRingEntity.from(sIAlarmManager.getRingList());
        }
        return null;
    }
    /**
     * Converts the entity back to the device's own alarm type before sending it. Without a device
     * manager the call does nothing.
     */
    public void set(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {
        if (sIAlarmManager != null) {
            sIAlarmManager.set(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
        }
    }
    /**
     * Postpones a ringing alarm by calling the device's snooze.
     */
    public void delay() {
        if (sIAlarmManager != null) {
            sIAlarmManager.snooze();
        }
    }
    public void turnOff() {
        if (sIAlarmManager != null) {
            sIAlarmManager.off();
        }
    }
    /**
     * A null entity or a missing device manager both make this a no-op, so nothing is converted or
     * sent.
     */
    public void remove(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {
        if (bluetoothDeviceAlarmEntity != null) {
            if (sIAlarmManager != null) {
                sIAlarmManager.remove(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
            }
        }
    }
    public void removeAll() {
        if (sIAlarmManager != null) {
            sIAlarmManager.removeAll();
        }
    }
    private void resetValues() {
        sCurrentRingState = 0;
    }
    /**
     * The state is stored before the listener runs, so a listener that calls getCurrentRingState
     * already sees the new value.
     */
    @Override
    public void onStateChanged(int state) {
        sCurrentRingState = state;
        if (sOnBluetoothDeviceAlarmUIChangedListener != null) {
            sOnBluetoothDeviceAlarmUIChangedListener.onBluetoothDeviceAlarmUIChanged(state);
        }
    }
}
