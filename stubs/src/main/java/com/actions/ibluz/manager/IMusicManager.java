// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here).
package com.actions.ibluz.manager;

public interface IMusicManager {
	void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

	void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

	int getPListSize();

	void getPList(int index, int total, BluzManagerData.OnPListEntryReadyListener listener);

	void play();

	void pause();

	void previous();

	void next();

	void select(int index);

	void setLoopMode(int loopMode);

	int getDuration();

	int getCurrentPosition();

	void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);

	void setPList(short[] pList);
}
