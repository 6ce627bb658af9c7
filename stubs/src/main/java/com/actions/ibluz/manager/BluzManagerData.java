// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here): the listener types and
// content entries the program uses. The stand-in device fills in no content of its own.
package com.actions.ibluz.manager;

import java.util.List;

public final class BluzManagerData {
	public static final class MusicEntry {
		public String name;
		public String title;
		public String artist;
		public String album;
		public String genre;
	}

	public static final class PListEntry {
		public int index;
		public String name;
	}

	public static final class RadioEntry {
		public int channel;
		public String name;
	}

	public static final class FolderEntry {
		public int value;
		public String name;
	}

	public static final class AlarmEntry {
		public int index;
		public boolean state;
		public int hour;
		public int minute;
		/** Sunday first. */
		public boolean[] repeat = new boolean[7];
		public int ringType;
		public int ringId;
		public String title;
	}

	public static final class RingEntry {
		public int source;
		public int id;
		public String name;
	}

	public interface OnManagerReadyListener {
		void onReady();
	}

	public interface OnGlobalUIChangedListener {
		void onVolumeChanged(int volume, boolean isMute);

		void onModeChanged(int mode);

		void onEQChanged(int eq);

		void onBatteryChanged(int batteryCapacity, boolean isCharging);
	}

	public interface OnCustomCommandListener {
		void onReady(int what, int arg1, int arg2, byte[] data);
	}

	public interface OnHotplugChangedListener {
		void onCardChanged(boolean isPlugin);

		void onLineinChanged(boolean isPlugin);

		void onUhostChanged(boolean isPlugin);
	}

	public interface OnMusicUIChangedListener {
		void onLoopChanged(int loopMode);

		void onStateChanged(int state);
	}

	public interface OnMusicEntryChangedListener {
		void onChanged(MusicEntry musicEntry);
	}

	public interface OnPListEntryReadyListener {
		void onReady(List<PListEntry> pList);
	}

	public interface OnLyricEntryReadyListener {
		void onReady(byte[] lyric);
	}

	public interface OnRadioUIChangedListener {
		void onBandChanged(int band);

		void onChannelChanged(int channel);

		void onStateChanged(int state);
	}

	public interface OnScanCompletionListener {
		void onCompletion(List<RadioEntry> list);
	}

	public interface OnAlarmUIChangedListener {
		void onStateChanged(int state);
	}

	public interface OnAuxUIChangedListener {
		void onStateChanged(int state);
	}
}
