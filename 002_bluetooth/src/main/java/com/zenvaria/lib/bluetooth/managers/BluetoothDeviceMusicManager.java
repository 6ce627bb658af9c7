/*
 * Holds the callback interfaces, the play-state and loop-mode codes, and the
 * IBluetoothDeviceMusicManager contract shared by the device music managers. Methods that return
 * data through a callback receive it in the matching listener interface instead of as a return
 * value. An implementation such as BluetoothDeviceCardMusicManager stores the latest play state,
 * loop mode and song, returns them through its getCurrent methods, and forwards each change to
 * these listeners.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * Works only as a namespace for nested types: it declares no fields or methods of its own.
 */
public class BluetoothDeviceMusicManager {
    /**
     * Receives the converted entries requested by one getSongList call.
     */
    public interface OnBluetoothDeviceMusicSongListChangedListener {
        void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> bluetoothDeviceMusicSongEntityList);
    }

    public interface OnBluetoothDeviceMusicSongChangedListener {
        void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity bluetoothDeviceMusicSongEntity);
    }

    public interface OnBluetoothDeviceMusicPlayStateChangedListener {
        void onBluetoothDeviceMusicPlayStateChanged(int playState);
    }

    public interface OnBluetoothDeviceMusicLoopModeChangedListener {
        void onBluetoothDeviceMusicLoopModeChanged(int loopMode);
    }

    public interface OnBluetoothDeviceMusicLyricChangedListener {
        void onBluetoothDeviceMusicLyricChanged(byte[] lyric);
    }

    /**
     * Codes for the play state reported by the device; -1 marks a state that is unknown.
     */
    public static class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 0x01;
        public static final int PAUSED = 0x02;
        public static final int WAITING = 0x03;
    }

    /**
     * The values are 0 for ALL, 1 for SINGLE and 3 for SHUFFLE, and 2 is not named. switchLoopMode
     * in the card manager matches cached modes against these exact constants.
     */
    public static final class LoopMode {
        public static final int UNKNOWN = -1;
        public static final int ALL = 0x00;
        public static final int SINGLE = ALL + 1;
        public static final int SHUFFLE = 3;
    }

    /**
     * getSongList and getLyric return their data later through listeners. The card implementation
     * returns -1 from its size, duration and position getters when no device manager is set.
     */
    public interface IBluetoothDeviceMusicManager {
        void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener onBluetoothDeviceMusicPlayStateChangedListener);
        void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceMusicSongChangedListener);
        void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceMusicLoopModeChangedListener);
        void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener onBluetoothDeviceMusicLyricChangedListener);
        int getSongSize();
        void getSongList(int index, int total, OnBluetoothDeviceMusicSongListChangedListener onBluetoothDeviceMusicSongListChangedListener);
        void play();
        void pause();
        void previous();
        void next();
        void select(int index);
        void setLoopMode(int loopMode);
        void switchLoopMode();
        BluetoothDeviceMusicSongEntity getCurrentSong();
        int getCurrentPlayState();
        int getCurrentLoopMode();
        int getCurrentSongDuration();
        void getLyric();
        int getCurrentSongCurrentPosition();
        void setPList(short[] pList);
    }
}
