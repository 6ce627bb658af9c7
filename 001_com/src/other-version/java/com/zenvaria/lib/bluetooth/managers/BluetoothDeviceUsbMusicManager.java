/*
 * Wraps the library's IMusicManager for USB music playback behind the app's
 * IBluetoothDeviceMusicManager contract, as one shared object. Playback commands and queries pass
 * through only when a manager is set and flagged ready; otherwise they are no-ops or return -1.
 * Library callbacks for a ready song list, loop mode, play state, current song and lyric bytes
 * land on this object. It caches the latest list, song, loop mode and play state in static fields,
 * which the getCurrent getters return, and forwards each event to one listener per kind. UI and
 * entry callbacks are registered once in setIMusicManager, while song-list and lyric callbacks are
 * attached to each getSongList or getLyric request.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceMusicLoopModeChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceMusicLyricListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceMusicPlayStateChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceMusicSongChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceMusicSongListListener;
import com.zenvaria.lib.bluetooth.interfaces.templets.IBluetoothDeviceMusicManager;
import com.prilara.lib.utils.LogManager;

import java.util.List;

public final class BluetoothDeviceUsbMusicManager implements BluzManagerData.OnPListEntryReadyListener, BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnLyricEntryReadyListener, IBluetoothDeviceMusicManager {
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
    private static IMusicManager sIMusicManager;
    private static boolean sIsIMusicManagerReady;

    /**
     * Filled only by onReady(List), so it is null until the first playlist arrives and then holds
     * only the range most recently requested.
     */
    private static List<BluetoothDeviceMusicSongEntity> sBluetoothDeviceMusicCurrentSongList;
    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;
    /**
     * Before any onLoopChanged this stays 0, which equals LoopMode.ALL rather than UNKNOWN, so
     * switchLoopMoode first treats the mode as ALL.
     */
    private static int sBluetoothDeviceMusicCurrentLoopMode;
    /**
     * Defaults to 0, which matches no PlayState constant, until onStateChanged reports a state.
     */
    private static int sBluetoothDeviceMusicCurrentPlayState;

    private static OnBluetoothDeviceMusicSongListListener sOnBluetoothDeviceUsbMusicSongListListener;
    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceUsbMusicLoopModeChangedListener;
    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceUsbMusicPlayStateChangedListener;
    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceUsbMusicSongChangedListener;
    private static OnBluetoothDeviceMusicLyricListener sOnBluetoothDeviceMusicLyricListener;

    private BluetoothDeviceUsbMusicManager() {}

    static BluetoothDeviceUsbMusicManager getInstance() {
        if (sBluetoothDeviceUsbMusicManager == null) {
            sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        }
        return sBluetoothDeviceUsbMusicManager;
    }

    @Override
    public void setOnBluetoothDeviceMusicLyricListener(OnBluetoothDeviceMusicLyricListener onBluetoothDeviceMusicLyricListener) {
        sOnBluetoothDeviceMusicLyricListener = onBluetoothDeviceMusicLyricListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceUsbMusicLoopModeChangedListener) {
        sOnBluetoothDeviceUsbMusicLoopModeChangedListener = onBluetoothDeviceUsbMusicLoopModeChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener onBluetoothDeviceUsbMusicPlayStateChangedListener) {
        sOnBluetoothDeviceUsbMusicPlayStateChangedListener = onBluetoothDeviceUsbMusicPlayStateChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceUsbMusicSongChangedListener) {
        sOnBluetoothDeviceUsbMusicSongChangedListener = onBluetoothDeviceUsbMusicSongChangedListener;
    }

    /**
     * The manager is dereferenced immediately, so null throws; only UI and entry listeners are
     * registered here, because list and lyric callbacks are passed on each request.
     */
    void setIMusicManager(IMusicManager iMusicManager) {
        sIMusicManager = iMusicManager;
        sIMusicManager.setOnMusicUIChangedListener(this);
        sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    void setIMusicManagerReady(boolean isIMusicManagerReady) {
        sIsIMusicManagerReady = isIMusicManagerReady;
    }

    @Override
    public int getSongSize() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            return sIMusicManager.getPListSize();
        }
        return -1;
    }

    @Override
    public void getSongList(int from, int to, OnBluetoothDeviceMusicSongListListener onBluetoothDeviceSongListListener) {
        // A null listener skips the request entirely and keeps the previous listener. A non-null
        // one is stored even when the manager is not ready, and overlapping requests all deliver
        // to whichever listener was stored last.
        if (onBluetoothDeviceSongListListener != null) {
            sOnBluetoothDeviceUsbMusicSongListListener = onBluetoothDeviceSongListListener;
            if (sIMusicManager != null && sIsIMusicManagerReady) {
                sIMusicManager.getPList(from, to, this);
            }
        }
    }

    @Override
    public void select(int index) {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.select(index);
        }
    }

    @Override
    public void play() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.play();
        }
    }

    @Override
    public void pause() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.pause();
        }
    }

    @Override
    public void previous() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.previous();
        }
    }

    @Override
    public void next() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.next();
        }
    }

    @Override
    public void setLoopMode(int loopMode) {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            sIMusicManager.setLoopMode(loopMode);
        }
    }

    /**
     * Static step counter shared across calls; it survives between calls, which matters when the
     * cached loop mode matches no case.
     */
    private static int click;

    /** 按 全部循环 -> 单曲循环 -> 随机播放 的顺序切换循环模式 */
    @Override
    public void switchLoopMoode() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            // Decides from the cached mode last reported by onLoopChanged, not from the device, so
            // two calls made before the callback arrives both step from the same mode.
            switch (getCurrentLoopMode()) {
                case LoopMode.ALL:
                    click = 1;
                    break;

                case LoopMode.SINGLE:
                    click = 2;
                    break;

                case LoopMode.SHUFFLE:
                    click = 0;
                    break;

                // Any other mode leaves click at its value from the previous call, so the next
                // step depends on that value. After 3 the count starts again at 1.
                default:
                    break;
            }
            // Maps 0 to 1, 1 to 2, 2 to 3 and 3 back to 1. For example, a cached SINGLE sets click
            // to 2, which becomes 3 and selects SHUFFLE; a cached SHUFFLE sets 0, which becomes 1
            // and selects ALL.
            click = click % 3 + 1;
            switch (click) {
                case 1:
                    sIMusicManager.setLoopMode(LoopMode.ALL);
                    break;

                case 2:
                    sIMusicManager.setLoopMode(LoopMode.SINGLE);
                    break;

                case 3:
                    sIMusicManager.setLoopMode(LoopMode.SHUFFLE);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public List<BluetoothDeviceMusicSongEntity> getCurrentSongList() {
        // Returns the cached list without querying the device, so it is null before the first
        // getSongList result.
        return sBluetoothDeviceMusicCurrentSongList;
    }

    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        // Cached from the latest onChanged; null until the device reports a song.
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    @Override
    public int getCurrentPlayState() {
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    @Override
    public int getCurrentSongDuration() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            return sIMusicManager.getDuration();
        }
        return -1;
    }

    @Override
    public void getLyric() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            // Passing this makes the lyric data arrive in onReady(byte[]), the byte-array
            // overload, not the playlist one.
            sIMusicManager.getLyric(this);
        }
    }

    @Override
    public int getCurrentSongCurrentPosition() {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            return sIMusicManager.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public void setPList(short[] plist) {
        if (sIMusicManager != null && sIsIMusicManagerReady) {
            // The array is passed to the library as is, with no length or content checks here.
            sIMusicManager.setPList(plist);
        }
    }

    /**
     * Values match those switchLoopMoode sends; no constant is defined for 2, and SHUFFLE is 3.
     */
    public static class LoopMode {
        public static final int UNKNOWN = -1;
        public static final int ALL = 0;
        public static final int SINGLE = 1;
        public static final int SHUFFLE = 3;
    }

    public static class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    /**
     * Playlist overload of onReady; the cache and the listener each get the result of a separate
     * from call on the same entries.
     */
    @Override
    public void onReady(List<BluzManagerData.PListEntry> list) {
        sBluetoothDeviceMusicCurrentSongList = BluetoothDeviceMusicSongEntity.from(list);
        if (sOnBluetoothDeviceUsbMusicSongListListener != null) {
            sOnBluetoothDeviceUsbMusicSongListListener.onBluetoothDeviceMusicSongList(BluetoothDeviceMusicSongEntity.from(list));
        }
    }

    @Override
    public void onLoopChanged(int loopMode) {
        // The cache is updated before forwarding, so a listener that calls getCurrentLoopMode sees
        // the new value.
        sBluetoothDeviceMusicCurrentLoopMode = loopMode;
        if (sOnBluetoothDeviceUsbMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceUsbMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
        }
    }

    @Override
    public void onStateChanged(int state) {
        sBluetoothDeviceMusicCurrentPlayState = state;
        if (sOnBluetoothDeviceUsbMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceUsbMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(state);
        }
    }

    @Override
    public void onChanged(BluzManagerData.MusicEntry entry) {
        // Fields of entry are read for the log line, so the library must pass a non-null entry or
        // this throws.
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(entry);
        LogManager.d("library", "music changed = " + entry.title + entry.name);
        if (sOnBluetoothDeviceUsbMusicSongChangedListener != null) {
            LogManager.d("library", "sOnBluetoothDeviceMusicSongChangedListener != null");
            sOnBluetoothDeviceUsbMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(entry));
        } else {
            LogManager.d("library", "sOnBluetoothDeviceMusicSongChangedListener == null");
        }
    }

    @Override
    public void onReady(byte[] bytes) {
        if (sOnBluetoothDeviceMusicLyricListener != null) {
            sOnBluetoothDeviceMusicLyricListener.onBluetoothDeviceMusicLyricListener(bytes);
        }
    }

    /**
     * 查询 manager 是否 可用
     * @return true ~ 可用
     */
    @Override
    public boolean isReady() {
        // Reflects only the flag, not whether setIMusicManager has run.
        return sIsIMusicManagerReady;
    }
}
