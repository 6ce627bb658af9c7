/*
 * Wraps one device radio manager for the rest of the library: code in this package binds it
 * through setIRadioManager, and this singleton then registers itself for the device's UI and
 * scan-completion callbacks. Commands such as scan, setBand, setChannel and switchMute are
 * forwarded only while a manager is bound, and are otherwise ignored. Device callbacks update
 * cached band, play state and scan results, then notify at most one state listener and one scan
 * listener. All state is static, so binding a new manager resets the caches and every caller sees
 * the same values.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

/**
 * 蓝牙设备电台管理类
 */
public final class BluetoothDeviceRadioManager implements BluzManagerData.OnRadioUIChangedListener, BluzManagerData.OnScanCompletionListener {
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();

    /**
     * Cached from onBandChanged; resetValues sets it to CHINA_USA, so getCurrentChannelStep
     * returns 100 until the device reports a band.
     */
    private static int sCurrentBand;
    /**
     * -2 means no play state has been reported since the last reset, which is distinct from
     * PlayState.UNKNOWN (-1).
     */
    private static int sCurrentState = -2;
    /**
     * Holds the converted list from the last completed scan; binding a new manager clears it.
     */
    private static List<BluetoothDeviceRadioChannelEntity> sBluetoothDeviceRadioChannelEntities;

    private static IRadioManager sIRadioManager;
    private static OnBluetoothDeviceRadioStateChangedListener sOnBluetoothDeviceRadioStateChangedListener;
    private static OnBluetoothDeviceRadioScanFinishedListener sOnBluetoothDeviceRadioScanFinishedListener;

    private BluetoothDeviceRadioManager() {}

    /**
     * Package-private, so only code in this package obtains the manager; a new instance is created
     * only when the field is null.
     */
    static BluetoothDeviceRadioManager getInstance() {
        if (sBluetoothDeviceRadioManager == null) {
            sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        }

        return sBluetoothDeviceRadioManager;
    }

    /**
     * Needs a non-null manager, because listeners are registered on it at once. The reset runs
     * first so band, state and scan results from a previous device are not reported for the new
     * one.
     */
    void setIRadioManager(IRadioManager iRadioManager) {
        resetValues();

        sIRadioManager = iRadioManager;

        sIRadioManager.setOnRadioUIChangedListener(this);
        sIRadioManager.setOnScanCompletionListener(this);
    }

    /**
     * 监听设备扫台完成
     */
    public interface OnBluetoothDeviceRadioScanFinishedListener {
        public void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> bluetoothDeviceRadioChannelEntities);
    }

    /**
     * 监听设备电台状态
     */
    public interface OnBluetoothDeviceRadioStateChangedListener {
        /**
         * 频段改变回调
         */
        public void onBluetoothDeviceRadioBandChanged(int band);

        /**
         * 频道改变回调
         */
        public void onBluetoothDeviceRadioChannelChanged(int channel);

        /**
         * 电台状态改变回调
         */
        public void onBluetoothDeviceRadioPlayStateChanged(int playState);
    }

    /**
     * 监听电台扫描完成接口
     */
    public void setOnBluetoothDeviceRadioScanFinishedListener(OnBluetoothDeviceRadioScanFinishedListener onBluetoothDeviceRadioScanFinishedListener) {
        // Single slot: a new listener replaces the previous one, and null stops scan
        // notifications.
        sOnBluetoothDeviceRadioScanFinishedListener = onBluetoothDeviceRadioScanFinishedListener;
    }

    /**
     * 开始搜索
     */
    public void scan() {
        if (sIRadioManager != null) {
            // Passes this object as the completion listener, so the result arrives in
            // onCompletion.
            sIRadioManager.scan(this);
        }
    }

    /**
     * 停止搜索
     */
    public void cancelScan() {
        if (sIRadioManager != null) {
            sIRadioManager.cancelScan();
        }
    }

    /**
     * 监听电台状态
     */
    public void setOnBluetoothDeviceRadioStateChangedListener(OnBluetoothDeviceRadioStateChangedListener onBluetoothDeviceRadioStateChangedListener) {
        // Single slot: a new listener replaces the previous one, and null stops state
        // notifications.
        sOnBluetoothDeviceRadioStateChangedListener = onBluetoothDeviceRadioStateChangedListener;
    }

    /**
     * 获取当前频段
     */
    public int getCurrentBand() {
        return sCurrentBand;
    }

    /**
     * 获取当前频道
     */
    public int getCurrentChannel() {
        // Read live from the device rather than cached, since onChannelChanged stores nothing; -1
        // when no manager is bound.
        if (sIRadioManager != null) {
            return sIRadioManager.getCurrentChannel();
        }

        return -1;
    }

    /**
     * 获取当前状态
     */
    public int getCurrentState() {
        return sCurrentState;
    }

    /**
     * 获得当前频率间隔
     */
    public int getCurrentChannelStep() {
        // CHINA_USA and EUROPE give 100, JAPAN gives 50, and USER, UNKNOWN or any other value
        // gives 0; for example, after onBandChanged(1) the step is 50.
        int value = 0;

        switch (sCurrentBand) {
            // 中国／美国
            case Band.CHINA_USA:
                value = 100;
                break;
            // 日本
            case Band.JAPAN:
                value = 50;
                break;
            // 欧洲
            case Band.EUROPE:
                value = 100;
                break;
        }

        return value;
    }

    /**
     * 获取接收到的电台列表
     */
    public List<BluetoothDeviceRadioChannelEntity> getList() {
        if (sIRadioManager != null) {
            // Converts the device's current list on every call instead of returning the cached
            // scan result.
            return BluetoothDeviceRadioChannelEntity.from(sIRadioManager.getList());
        }

        // Null, not an empty list, when no manager is bound.
        return null;
    }

    /**
     * 选择频道
     */
    public void setChannel(int channel) {
        if (sIRadioManager != null) {
            sIRadioManager.select(channel);
        }
    }

    /**
     * 设置频段
     */
    public void setBand(int band) {
        if (sIRadioManager != null) {
            sIRadioManager.setBand(band);
        }
    }

    /**
     * 切换静音
     */
    public void switchMute() {
        if (sIRadioManager != null) {
            sIRadioManager.switchMute();
        }
    }

    /**
     * 频段
     */
    public static final class Band {
        public static final int UNKNOWN = -1;
        /**
         * 中国/美国
         */
        public static final int CHINA_USA = 0;
        /**
         * 日本
         */
        public static final int JAPAN = 1;
        /**
         * 欧洲
         */
        public static final int EUROPE = 2;
        /**
         * 用户自定义
         */
        public static final int USER = 3;
    }

    /**
     * 播放状态
     */
    public static final class PlayState {
        public static final int UNKNOWN = -1;
        public static final int WAITING = 3;
        public static final int PLAYING = 1;
    }

    /**
     * Only cached values are cleared; registered listeners stay in place across rebinding.
     */
    private void resetValues() {
        sCurrentBand = Band.CHINA_USA;
        sCurrentState = -2;
        sBluetoothDeviceRadioChannelEntities = null;
    }

    @Override
    public void onBandChanged(int band) {
        // Cached before notifying, so a listener that calls getCurrentBand or
        // getCurrentChannelStep already sees the new band.
        sCurrentBand = band;

        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioBandChanged(band);
        }
    }

    @Override
    public void onChannelChanged(int channel) {
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioChannelChanged(channel);
        }
    }

    @Override
    public void onStateChanged(int state) {
        sCurrentState = state;

        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioPlayStateChanged(state);
        }
    }

    @Override
    public void onCompletion(List<BluzManagerData.RadioEntry> list) {
        // Cached before the listener runs; the listener receives the same list object that is
        // cached.
        sBluetoothDeviceRadioChannelEntities = BluetoothDeviceRadioChannelEntity.from(list);

        if (sOnBluetoothDeviceRadioScanFinishedListener != null) {
            sOnBluetoothDeviceRadioScanFinishedListener.onBluetoothDeviceRadioScanFinished(sBluetoothDeviceRadioChannelEntities);
        }
    }
}
