/*
 * Drives music playback from a device's memory card through its music manager and implements the
 * shared IBluetoothDeviceMusicManager contract. setIMusicManager resets the cached state and
 * subscribes to play-state, loop-mode and song-change callbacks. Those callbacks fill the static
 * fields that the getCurrent methods return, and each one is forwarded to its app listener.
 * Playlist and lyric data arrive asynchronously: getSongList and getLyric pass this object to the
 * device, which later calls one of the two onReady overloads. switchLoopMode reads the cached loop
 * mode, so it only steps correctly after the device has reported one.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * Implements two onReady overloads, one for playlist entries and one for lyric bytes, chosen by
 * the argument type.
 */
public final class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager implements BluzManagerData.OnPListEntryReadyListener, BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnLyricEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager = new BluetoothDeviceCardMusicManager();

    private static IMusicManager sIMusicManager;

    /**
     * Replaced on each getSongList call, so when two requests overlap, both results go to the most
     * recently supplied listener.
     */
    private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;

    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;

    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;

    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;

    private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;

    // -2 means no loop mode has been reported yet
    private static int sBluetoothDeviceMusicCurrentLoopMode = -2;

    // -2 means no play state has been reported yet
    private static int sBluetoothDeviceMusicCurrentPlayState = -2;

    /**
     * Null until the device reports a song after a reset.
     */
    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;

    /**
     * Step counter for switchLoopMode, where 1, 2 and 3 stand for ALL, SINGLE and SHUFFLE; it is 0
     * after a reset.
     */
    private static int sCurrentModeSwitch;

    private BluetoothDeviceCardMusicManager() { }
    static  BluetoothDeviceCardMusicManager getInstance() {
        return sBluetoothDeviceCardMusicManager;
    }

    /**
     * The argument must not be null. Only the UI and entry callbacks are registered here, because
     * the playlist and lyric callbacks are passed with each request.
     */
    void setIMusicManager(IMusicManager imusicManager) {
        resetValues();
        sIMusicManager = imusicManager;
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

    /**
     * Returns -1 when no device manager is set, which no real playlist size can be.
     */
    @Override
    public int getSongSize() {
        if (sIMusicManager != null) {
            return sIMusicManager.getPListSize();
        }
        return -1;
    }

    @Override
    public void getSongList(int index, int total, OnBluetoothDeviceMusicSongListChangedListener onBluetoothDeviceMusicSongListChangedListener) {
        if (onBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener = onBluetoothDeviceMusicSongListChangedListener;
            if (sIMusicManager != null) {
                sIMusicManager.getPList(index, total, this);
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
    public void select(int index) {
        if (sIMusicManager != null) {
            sIMusicManager.select(index);
        }
    }

    @Override
    public void setLoopMode(int loopMode) {
        if (sIMusicManager != null) {
            sIMusicManager.setLoopMode(loopMode);
        }
    }

    // Cycles the loop mode ALL -> SINGLE -> SHUFFLE -> ALL
    @Override
    public void switchLoopMode() {
        if (sIMusicManager != null) {
            // Maps the cached mode to the step it represents. For example, with SINGLE cached the
            // counter becomes 2, and the line below turns it into 2 % 3 + 1 = 3, which requests
            // SHUFFLE.
            switch (getCurrentLoopMode()) {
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
            // For any other mode, such as -2 before a report, the counter keeps its last value.
            // After a reset that value is 0, so the request is ALL. After 3 the counter starts
            // again at 1.
            sCurrentModeSwitch = sCurrentModeSwitch % 3 + 1;
            // Each value from 1 to 3 reaches a case, because the modulo step keeps the counter in
            // that range.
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
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    @Override
    public int getCurrentPlayState() {
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    /**
     * Asks the device every time instead of using a cached value, and returns -1 when not
     * connected.
     */
    @Override
    public int getCurrentSongDuration() {
        if (sIMusicManager != null) {
            return sIMusicManager.getDuration();
        }
        return -1;
    }

    /**
     * Returns nothing directly; the lyric bytes arrive later through onReady(byte[]) and go to the
     * lyric listener.
     */
    @Override
    public void getLyric() {
        if (sIMusicManager != null) {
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

    /**
     * Passes the playlist array to the device unchanged; without a device manager it does nothing.
     */
    @Override
    public void setPList(short[] pList) {
        if (sIMusicManager != null) {
            sIMusicManager.setPList(pList);
        }
    }

    /**
     * Puts every cached field back to its "not reported" value: -2 for loop mode and play state,
     * null for the song and 0 for the mode counter.
     */
    private void resetValues() {
        sCurrentModeSwitch = 0;
        sBluetoothDeviceMusicCurrentSongEntity = null;
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    /**
     * Completes a getSongList request by converting the device entries to song entities for the
     * stored listener.
     */
    @Override
    public void onReady(List<BluzManagerData.PListEntry> pList) {
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(pList));
        }
    }

    /**
     * Updating this cache is what lets switchLoopMode pick the next mode from the device's actual
     * state.
     */
    @Override
    public void onLoopChanged(int loopMode) {
        sBluetoothDeviceMusicCurrentLoopMode = loopMode;
        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
        }
    }

    @Override
    public void onStateChanged(int state) {
        sBluetoothDeviceMusicCurrentPlayState = state;
        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(state);
        }
    }

    /**
     * Caches a converted entity for getCurrentSong, and gives the listener the result of a second
     * conversion of the same entry.
     */
    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntry) {
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);
        if (sOnBluetoothDeviceMusicSongChangedListener != null) {
            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(musicEntry));
        }
    }

    /**
     * The lyric bytes are forwarded as received, without decoding.
     */
    @Override
    public void onReady(byte[] lyric) {
        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(lyric);
        }
    }
}
