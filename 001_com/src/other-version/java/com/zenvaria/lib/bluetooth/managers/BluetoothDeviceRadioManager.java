/*
 * Wraps the device library's IRadioManager as one shared object, so app code can scan for
 * stations, cancel a scan, select a channel or band, toggle mute and read the channel list. Every
 * control call and query goes through only when a manager has been set and the ready flag is true;
 * otherwise it does nothing or returns -1 or null. Because this object registers itself as the
 * library's listener, band, channel and play-state events and scan results come back here. Each is
 * then forwarded to the single listener of its kind. All state is static, and package code must
 * call setIRadioManager and then setIRadioManagerReady(true) before any call takes effect.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

public class BluetoothDeviceRadioManager implements BluzManagerData.OnRadioUIChangedListener, BluzManagerData.OnScanCompletionListener {
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
    /**
     * Null until setIRadioManager runs, which is why every control call checks it before use.
     */
    private static IRadioManager sIRadioManager;

    /**
     * Holds only one listener: a later setter call replaces the earlier one, and null stops
     * forwarding without failing.
     */
    private static OnBluetoothDeviceRadioStateChangedListener sOnBluetoothDeviceRadioStateChangedListener;

    /**
     * Defaults to false, so control calls are no-ops until package code sets it; it is tracked
     * separately from the manager reference, and both must hold.
     */
    private static boolean sIsIRadioManagerReady;

    /** 电台搜索完成回调 */
    public interface OnBluetoothDeviceRadioScanFinishedListener {
        void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> channelList);
    }

    /** 电台 频段 / 频道 / 播放状态 变化回调 */
    public interface OnBluetoothDeviceRadioStateChangedListener {
        void onBluetoothDeviceRadioBandChanged(int band);

        void onBluetoothDeviceRadioChannelChanged(int channel);

        void onBluetoothDeviceRadioPlayStateChanged(int playState);
    }

    private BluetoothDeviceRadioManager() {}

    /**
     * Package-private, so only classes in this package can reach the singleton.
     */
    static BluetoothDeviceRadioManager getInstance() {
        if (sBluetoothDeviceRadioManager == null) {
            sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        }
        return sBluetoothDeviceRadioManager;
    }

    public void setOnBluetoothDeviceRadioStateChangedListener(OnBluetoothDeviceRadioStateChangedListener onBluetoothDeviceRadioStateChangedListener) {
        sOnBluetoothDeviceRadioStateChangedListener = onBluetoothDeviceRadioStateChangedListener;
    }

    void setIRadioManagerReady(boolean isIRadioManagerReady) {
        sIsIRadioManagerReady = isIRadioManagerReady;
    }

    /**
     * The argument is dereferenced at once, so a null manager throws NullPointerException; this
     * object is registered for UI changes and scan completion on the new manager.
     */
    void setIRadioManager(IRadioManager iRadioManager) {
        sIRadioManager = iRadioManager;
        sIRadioManager.setOnRadioUIChangedListener(this);
        sIRadioManager.setOnScanCompletionListener(this);
    }

    /**
     * 搜索电台
     */
    public void scan() {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            // Passing this as the callback makes the scan results arrive in onCompletion, which
            // converts them and hands them to the scan-finished listener.
            sIRadioManager.scan(this);
        }
    }

    /**
     * Single scan-result listener; it is read only in onCompletion, so it must be set before the
     * scan finishes to receive the list.
     */
    private static OnBluetoothDeviceRadioScanFinishedListener sOnBluetoothDeviceRadioScanFinishedListener;

    public void setOnBluetoothDeviceRadioScanFinishedListener(OnBluetoothDeviceRadioScanFinishedListener onBluetoothDeviceRadioScanFinishedListener) {
        sOnBluetoothDeviceRadioScanFinishedListener = onBluetoothDeviceRadioScanFinishedListener;
    }

    /**
     * 取消搜索电台
     */
    public void cancelScan() {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            sIRadioManager.cancelScan();
        }
    }

    /**
     * 获取当前正在播放的 电台频道
     * @return manager 不可用时为 -1
     */
    public int getCurrentChannel() {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            return sIRadioManager.getCurrentChannel();
        }
        return -1;
    }

    /**
     * 获取 电台的 所有频道信息
     * @return manager 不可用时为 null
     */
    public List<BluetoothDeviceRadioChannelEntity> getList() {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            // Each call converts the library's current entry list into fresh entity objects rather
            // than returning a cached list.
            return BluetoothDeviceRadioChannelEntity.from(sIRadioManager.getList());
        }
        return null;
    }

    /**
     * 设置/选择 频道
     */
    public void setChannel(int channel) {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            sIRadioManager.select(channel);
        }
    }

    /** 频段信息 */
    public static class Band {
        public static final int UNKNOWN = -1;
        /** 中国. 美国 */
        public static final int CHINA_USA = 0;
        /** 日本 */
        public static final int JAPAN = 1;
        /** 欧洲 */
        public static final int EUROPE = 2;
        /** 用户自定义 */
        public static final int USER = 3;
    }

    /**
     * 设置/选择 频段
     */
    public void setBand(int band) {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            sIRadioManager.setBand(band);
        }
    }

    /** 收音播放状态 */
    public static class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    /**
     * 切换/恢复 静音状态
     */
    public void switchMute() {
        if (sIRadioManager != null && sIsIRadioManagerReady) {
            sIRadioManager.switchMute();
        }
    }

    @Override
    public void onBandChanged(int band) {
        // Events are forwarded without being cached, so unlike the music manager there is no
        // getter for the last band or play state.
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
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioPlayStateChanged(state);
        }
    }

    @Override
    public void onCompletion(List<BluzManagerData.RadioEntry> list) {
        if (sOnBluetoothDeviceRadioScanFinishedListener != null) {
            // Conversion happens only when a listener exists, so a finished scan with no listener
            // is dropped.
            sOnBluetoothDeviceRadioScanFinishedListener.onBluetoothDeviceRadioScanFinished(BluetoothDeviceRadioChannelEntity.from(list));
        }
    }

    /**
     * 查询 manager 是否 可用
     * @return true ~ 可用
     */
    public boolean isReady() {
        // Reports only the flag, so it can return true even if setIRadioManager was never called,
        // in which case control calls still do nothing.
        return sIsIRadioManagerReady;
    }
}
