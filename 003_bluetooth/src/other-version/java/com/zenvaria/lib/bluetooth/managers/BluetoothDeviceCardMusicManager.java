/*
 * Adapts a device music manager to the app's music manager interface through one shared instance
 * whose state lives in static fields. setIMusicManager must be called first: it clears the cached
 * state and registers this object for UI and song-entry callbacks, and until then commands do
 * nothing and queries return -1. Commands go straight to the device manager, while its callbacks
 * cache the loop mode, play state and current song before passing them to the registered listener.
 * Song-list and lyric requests answer later through the two onReady overloads.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

public final class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager implements BluzManagerData.OnPListEntryReadyListener, BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnLyricEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {

	/**
	 * Created eagerly, and the private constructor means getInstance always hands out this one
	 * object.
	 */
	private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager = new BluetoothDeviceCardMusicManager();
	/**
	 * Null until setIMusicManager runs; every forwarding method checks it first.
	 */
	private static IMusicManager sIMusicManager;

	/**
	 * Set only by onChanged, so it stays null until the device reports a song and again after
	 * resetValues.
	 */
	private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;
	// -2 : not initialized;
	private static int sBluetoothDeviceMusicCurrentLoopMode = -2, sBluetoothDeviceMusicCurrentPlayState = -2;
	
	/**
	 * Step used by switchLoopMode, kept between calls; it is 0 only after resetValues.
	 */
	private static int sCurrentModeSwitch;

	/**
	 * One listener per event; setting a new one replaces the old, and a null listener means the
	 * event is only cached.
	 */
	private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;
	private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;
	private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;
	private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;
	private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;

	private BluetoothDeviceCardMusicManager() {
		super();
	}

	static BluetoothDeviceCardMusicManager getInstance() {
		return sBluetoothDeviceCardMusicManager;
	}

	/**
	 * The argument must not be null, since its listener setters are called right away; the reset
	 * comes first so cached values describe only the new manager.
	 */
	void setIMusicManager(IMusicManager iMusicManager) {
		resetValues();
		
		sIMusicManager = iMusicManager;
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
	 * Returns: Size of the Song List
	 * 
	 * -1 : no music manager set; 
	 * */
	@Override
	public int getSongSize() {
		if (null != sIMusicManager) {			
			return sIMusicManager.getPListSize();
		}
		
		return -1;
	}
	
	@Override
	public void getSongList(int start, int length, OnBluetoothDeviceMusicSongListChangedListener listener) {
		// A null listener returns before being stored, so any earlier song-list listener stays
		// registered.
		if (listener == null) {
			return;
		}
		
		// Stored even without a device manager, in which case no list is requested and
		// onReady(List) is never reached.
		sOnBluetoothDeviceMusicSongListChangedListener = listener;
		if (null != sIMusicManager) {
			sIMusicManager.getPList(start, length, this);
		}
	}

	@Override
	public void play() {
		if (null != sIMusicManager) {
			sIMusicManager.play();
		}
	}

	@Override
	public void pause() {
		if (null != sIMusicManager) {
			sIMusicManager.pause();
		}
	}

	@Override
	public void previous() {
		if (null != sIMusicManager) {
			sIMusicManager.previous();
		}
	}

	@Override
	public void next() {
		if (null != sIMusicManager) {
			sIMusicManager.next();
		}
	}

	@Override
	public void select(int index) {
		if (null != sIMusicManager) {			
			sIMusicManager.select(index);
		}
	}

	@Override
	public void setLoopMode(int loop_mode) {
		if (null != sIMusicManager) {			
			sIMusicManager.setLoopMode(loop_mode);
		}
	}
	
	@Override
	public void switchLoopMode() {
		if (null != sIMusicManager) {			
			// Uses the cached mode from onLoopChanged rather than asking the device, so before the
			// first loop callback it sees -2.
			int current_mode = getCurrentLoopMode();
			// cycles the loop mode 0 -> 1 -> 3 -> 0;
			switch (current_mode) {
			case 0:
				sCurrentModeSwitch = 1;
				break;
				
			case 1:
				sCurrentModeSwitch = 2;
				break;
				
			case 3:
				sCurrentModeSwitch = 0;
				break;

			// An unknown mode such as -2 leaves the step as it was; right after a reset the step
			// is 0, becomes 1, and mode 0 is sent.
			default:
				break;
			}
			
			// Each known mode maps to the step just below the one for its successor. Example: mode
			// 1 sets step 2, which becomes 3 and sends mode 3.
			// An unknown mode while already at step 3 starts again at step 1.
			sCurrentModeSwitch = sCurrentModeSwitch % 3 + 1;
			
			// Only sends the request; the cached mode changes when the device answers through
			// onLoopChanged.
			switch (sCurrentModeSwitch) {
			case 1:
				sIMusicManager.setLoopMode(0);
				break;
				
			case 2:
				sIMusicManager.setLoopMode(1);
				break;
				
			case 3:
				sIMusicManager.setLoopMode(3);
				break;

			default:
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
	
	@Override
	public int getCurrentSongDuration() {
		if (null != sIMusicManager) {			
			return sIMusicManager.getDuration();
		}
		
		return -1;
	}
	
	@Override
	public void getLyric() {
		if (null != sIMusicManager) {			
			// The lyric bytes arrive asynchronously in onReady(byte[]).
			sIMusicManager.getLyric(this);
		}
	}
	
	@Override
	public int getCurrentSongCurrentPosition() {	
		if (null != sIMusicManager) {			
			return sIMusicManager.getCurrentPosition();
		}
		
		return -1;
	}

	@Override
	public void setPList(short[] songIndexs) {
		if (null != sIMusicManager) {
			sIMusicManager.setPList(songIndexs);
		}
	}
	
	/**
	 * Puts the cached values back to the field defaults, -2 meaning not yet reported.
	 */
	private void resetValues() {
		sCurrentModeSwitch = 0;
		sBluetoothDeviceMusicCurrentSongEntity = null;
		sBluetoothDeviceMusicCurrentLoopMode = -2;
		sBluetoothDeviceMusicCurrentPlayState = -2;		
	}

	@Override
	public void onReady(List<BluzManagerData.PListEntry> pListEntries) {
		if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
			// Converts the whole entry list at once and hands the result to the most recent
			// song-list listener.
			sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(pListEntries));
		}
	}
	
	@Override
	public void onLoopChanged(int loopMode) {
		// Cached before notifying, so a listener that calls getCurrentLoopMode already sees the
		// new mode.
		sBluetoothDeviceMusicCurrentLoopMode = loopMode;
		if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
			sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
		}
	}
	
	@Override
	public void onStateChanged(int playState) {
		// Cached before notifying, so getCurrentPlayState inside the listener returns the new
		// state.
		sBluetoothDeviceMusicCurrentPlayState = playState;
		if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
			sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(playState);
		}
	}
	
	@Override
	public void onChanged(BluzManagerData.MusicEntry musicEntry) {
		// The listener gets the result of a second conversion of the same entry, not the cached
		// object.
		sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);
		if (sOnBluetoothDeviceMusicSongChangedListener != null) {
			sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(musicEntry));
		}
	}

	@Override
	public void onReady(byte[] lyric) {
		if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
			// The lyric bytes are passed on unchanged, with no decoding here.
			sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(lyric);
		}		
	}
}
