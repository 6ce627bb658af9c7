/*
 * Controls music playback from a USB source on the connected device by forwarding commands to a
 * bound IMusicManager and caching what the device reports back. Code in this package binds the
 * manager through setIMusicManager, which clears cached state and registers this singleton for UI
 * and current-entry callbacks. Playlist pages and lyrics instead register this object per request
 * and arrive through the two onReady overloads. Cached loop mode, play state and current song back
 * the getters, while song count, duration and position are read live and return -1 when nothing is
 * bound.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * USB 音乐管理类
 */
public final class BluetoothDeviceUsbMusicManager extends BluetoothDeviceMusicManager implements BluzManagerData.OnPListEntryReadyListener, BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnLyricEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();

    /**
     * Position in the ALL, SINGLE, SHUFFLE cycle used by switchLoopMode; resetValues sets it to 0.
     */
    private static int sCurrentModeSwitch;
    /**
     * -2 marks loop mode, and on the next line play state, as not yet reported by the device since
     * the last reset.
     */
    private static int sBluetoothDeviceMusicCurrentLoopMode = -2;
    private static int sBluetoothDeviceMusicCurrentPlayState = -2;
    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;

    private static IMusicManager sIMusicManager;
    private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;
    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;
    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;
    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;
    private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;

    private BluetoothDeviceUsbMusicManager() {}

    static BluetoothDeviceUsbMusicManager getInstance() {
        if (sBluetoothDeviceUsbMusicManager == null) {
            sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        }

        return sBluetoothDeviceUsbMusicManager;
    }

    /**
     * Needs a non-null manager, because listeners are registered on it at once. The reset runs
     * before the manager is stored so song, mode and state from a previous binding are not
     * reported for the new one.
     */
    void setIMusicManager(IMusicManager iMusicManager) {
        resetValues();

        sIMusicManager = iMusicManager;

        // Only UI and entry callbacks are registered here; playlist and lyric callbacks are passed
        // with each request.
        sIMusicManager.setOnMusicUIChangedListener(this);
        sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener onBluetoothDeviceMusicPlayStateChangedListener) {
        sOnBluetoothDeviceMusicPlayStateChangedListener = onBluetoothDeviceMusicPlayStateChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceMusicSongChangedListener) {
        sOnBluetoothDeviceMusicSongChangedListener = onBluetoothDeviceMusicSongChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceMusicLoopModeChangedListener) {
        sOnBluetoothDeviceMusicLoopModeChangedListener = onBluetoothDeviceMusicLoopModeChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener onBluetoothDeviceMusicLyricChangedListener) {
        sOnBluetoothDeviceMusicLyricChangedListener = onBluetoothDeviceMusicLyricChangedListener;
    }

    @Override
    public int getSongSize() {
        if (sIMusicManager != null) {
            return sIMusicManager.getPListSize();
        }

        return -1;
    }

    @Override
    public void getSongList(int start, int count, OnBluetoothDeviceMusicSongListChangedListener onBluetoothDeviceMusicSongListChangedListener) {
        // With a null listener no request is sent. The listener sits in a single static slot, so
        // if requests overlap, every page goes to the listener passed last.
        if (onBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener = onBluetoothDeviceMusicSongListChangedListener;

            if (sIMusicManager != null) {
                sIMusicManager.getPList(start, count, this);
            }
        }
    }

    @Override
    public void play() {
        if (sIMusicManager != null) {
            sIMusicManager.play();
        }
    }

    @Override
    public void pause() {
        if (sIMusicManager != null) {
            sIMusicManager.pause();
        }
    }

    @Override
    public void previous() {
        if (sIMusicManager != null) {
            sIMusicManager.previous();
        }
    }

    @Override
    public void next() {
        if (sIMusicManager != null) {
            sIMusicManager.next();
        }
    }

    @Override
    public void select(int position) {
        if (sIMusicManager != null) {
            sIMusicManager.select(position);
        }
    }

    @Override
    public void setLoopMode(int mode) {
        if (sIMusicManager != null) {
            sIMusicManager.setLoopMode(mode);
        }
    }

    @Override
    public void switchLoopMode() {
        if (sIMusicManager != null) {
            // Uses the cached mode, which changes only when the device answers through
            // onLoopChanged, so two calls before that answer both request the same next mode.
            int loopMode = getCurrentLoopMode();

            // 循环顺序：0 -> 1 -> 3 -> 0
            switch (loopMode) {
                // Trace: cached ALL sets 1, then 1 % 3 + 1 = 2 requests SINGLE; SINGLE sets 2,
                // giving 3 and SHUFFLE; SHUFFLE sets 0, giving 1 and ALL.
                case LoopMode.ALL:
                    sCurrentModeSwitch = 1;
                    break;
                case LoopMode.SINGLE:
                    sCurrentModeSwitch = 2;
                    break;
                case LoopMode.SHUFFLE:
                    sCurrentModeSwitch = 0;
                    break;
            }

            // For a cached mode outside 0, 1 and 3 (such as -2 before the first report), the
            // switch keeps its previous value and is only incremented, from 3 back to 1.
            sCurrentModeSwitch = sCurrentModeSwitch % 3 + 1;

            // Right after binding, the field is 0 and the cached mode is -2, so the first call
            // computes 0 % 3 + 1 = 1 and requests ALL.
            switch (sCurrentModeSwitch) {
                case 1:
                    sIMusicManager.setLoopMode(LoopMode.ALL);
                    break;
                case 2:
                    sIMusicManager.setLoopMode(LoopMode.SINGLE);
                    break;
                case 3:
                    sIMusicManager.setLoopMode(LoopMode.SHUFFLE);
                    break;
            }
        }
    }

    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        // Null until the first onChanged after binding.
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    @Override
    public int getCurrentPlayState() {
        // -2 until the device reports a state through onStateChanged.
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    @Override
    public int getCurrentSongDuration() {
        if (sIMusicManager != null) {
            return sIMusicManager.getDuration();
        }

        return -1;
    }

    /**
     * 获取歌词
     */
    @Override
    public void getLyric() {
        if (sIMusicManager != null) {
            // Passes this object, so the lyric returns as raw bytes through onReady(byte[]).
            sIMusicManager.getLyric(this);
        }
    }

    @Override
    public int getCurrentSongCurrentPosition() {
        if (sIMusicManager != null) {
            return sIMusicManager.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public void setPList(short[] songIndices) {
        if (sIMusicManager != null) {
            sIMusicManager.setPList(songIndices);
        }
    }

    /**
     * Only cached values return to their initial markers; the bound manager and all listeners are
     * kept.
     */
    private void resetValues() {
        sCurrentModeSwitch = 0;
        sBluetoothDeviceMusicCurrentSongEntity = null;
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    @Override
    public void onReady(List<BluzManagerData.PListEntry> list) {
        // Answer to a getPList request from getSongList, converted into song entities before
        // delivery; dropped if no listener was ever set.
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(list));
        }
    }

    @Override
    public void onLoopChanged(int mode) {
        // Cached before notifying, so switchLoopMode and getCurrentLoopMode see the mode the
        // device reported.
        sBluetoothDeviceMusicCurrentLoopMode = mode;

        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(mode);
        }
    }

    @Override
    public void onStateChanged(int state) {
        sBluetoothDeviceMusicCurrentPlayState = state;

        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(state);
        }
    }

    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntry) {
        // getCurrentSong returns this cached conversion, while the listener receives the result of
        // a second from() call on the same entry.
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);

        if (sOnBluetoothDeviceMusicSongChangedListener != null) {
            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(musicEntry));
        }
    }

    @Override
    public void onReady(byte[] lyric) {
        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
            // The lyric bytes are forwarded as received, with no decoding or caching.
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(lyric);
        }

    }
}
