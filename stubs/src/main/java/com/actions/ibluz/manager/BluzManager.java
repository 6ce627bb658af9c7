// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here): a plain device that
// reports ready on the main Looper, echoes each set back through its listeners, and logs every
// call under the tag "BluzManager" (custom command frames as hex bytes) so a test can read it.
// It invents no songs, channels, alarms or replies.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.factory.IBluzDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BluzManager {
	public static final String TAG = "BluzManager";

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private BluzManagerData.OnGlobalUIChangedListener mOnGlobalUIChangedListener;
	private int mVolume;
	private boolean mMute;

	public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
		ready(listener);
	}

	public static int buildKey(int type, int id) {
		return (type << 16) | id;
	}

	static void log(String call) {
		Log.d(TAG, call);
	}

	static void post(Runnable runnable) {
		sHandler.post(runnable);
	}

	private static void ready(final BluzManagerData.OnManagerReadyListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onReady();
			}
		});
	}

	public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
		mOnGlobalUIChangedListener = listener;
	}

	public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
	}

	public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
	}

	public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
		StringBuilder sb = new StringBuilder("sendCustomCommand");
		for (byte b : data) {
			sb.append(String.format(" %02X", b));
		}
		log(sb.toString());
	}

	public boolean isFeatureSupport(int feature) {
		log("isFeatureSupport " + feature);
		return false;
	}

	public boolean isContentChanged() {
		log("isContentChanged");
		return false;
	}

	/** A setting of 0xf0 plus a mode enters that mode, and the plain mode is reported. */
	public void setMode(int setting) {
		log("setMode " + setting);
		final int mode = setting >= 0xf0 ? setting - 0xf0 : setting;
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnGlobalUIChangedListener != null) {
					mOnGlobalUIChangedListener.onModeChanged(mode);
				}
			}
		});
	}

	public void setVolume(int volume) {
		log("setVolume " + volume);
		mVolume = volume;
		volumeChanged();
	}

	public void switchMute() {
		log("switchMute");
		mMute = !mMute;
		volumeChanged();
	}

	private void volumeChanged() {
		final int volume = mVolume;
		final boolean mute = mMute;
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnGlobalUIChangedListener != null) {
					mOnGlobalUIChangedListener.onVolumeChanged(volume, mute);
				}
			}
		});
	}

	public void setEQMode(final int eqMode) {
		log("setEQMode " + eqMode);
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnGlobalUIChangedListener != null) {
					mOnGlobalUIChangedListener.onEQChanged(eqMode);
				}
			}
		});
	}

	public void setEQParam(int[] value) {
		log("setEQParam " + value.length);
	}

	public void setSystemTime() {
		setSystemTime(Calendar.getInstance());
	}

	public void setSystemTime(Calendar calendar) {
		log("setSystemTime " + calendar.getTimeInMillis());
	}

	public List<BluzManagerData.FolderEntry> getMusicFolderList() {
		log("getMusicFolderList");
		return new ArrayList<BluzManagerData.FolderEntry>();
	}

	public void release() {
		log("release");
	}

	public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
		ready(listener);
		return new MusicManager();
	}

	public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
		ready(listener);
		return new RadioManager();
	}

	public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
		ready(listener);
		return new AlarmManager();
	}

	public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
		ready(listener);
		return new AuxManager();
	}

	private static final class MusicManager implements IMusicManager {
		private BluzManagerData.OnMusicUIChangedListener mListener;

		@Override
		public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
			mListener = listener;
		}

		@Override
		public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
		}

		@Override
		public int getPListSize() {
			return 0;
		}

		@Override
		public void getPList(int index, int total, BluzManagerData.OnPListEntryReadyListener listener) {
			log("getPList " + index + " " + total);
		}

		@Override
		public void play() {
			log("play");
			state(1);
		}

		@Override
		public void pause() {
			log("pause");
			state(2);
		}

		private void state(final int state) {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onStateChanged(state);
				}
			});
		}

		@Override
		public void previous() {
			log("previous");
		}

		@Override
		public void next() {
			log("next");
		}

		@Override
		public void select(int index) {
			log("select " + index);
		}

		@Override
		public void setLoopMode(final int loopMode) {
			log("setLoopMode " + loopMode);
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onLoopChanged(loopMode);
				}
			});
		}

		@Override
		public int getDuration() {
			return 0;
		}

		@Override
		public int getCurrentPosition() {
			return 0;
		}

		@Override
		public void getLyric(BluzManagerData.OnLyricEntryReadyListener listener) {
			log("getLyric");
		}

		@Override
		public void setPList(short[] pList) {
			log("setPList " + pList.length);
		}
	}

	private static final class RadioManager implements IRadioManager {
		private BluzManagerData.OnRadioUIChangedListener mListener;
		private int mChannel;

		@Override
		public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener) {
			mListener = listener;
		}

		@Override
		public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener) {
		}

		@Override
		public void scan(BluzManagerData.OnScanCompletionListener listener) {
			log("scan");
		}

		@Override
		public void cancelScan() {
			log("cancelScan");
		}

		@Override
		public int getCurrentChannel() {
			return mChannel;
		}

		@Override
		public List<BluzManagerData.RadioEntry> getList() {
			return new ArrayList<BluzManagerData.RadioEntry>();
		}

		@Override
		public void select(final int channel) {
			log("select " + channel);
			mChannel = channel;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onChannelChanged(channel);
				}
			});
		}

		@Override
		public void setBand(final int band) {
			log("setBand " + band);
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onBandChanged(band);
				}
			});
		}

		@Override
		public void switchMute() {
			log("switchMute");
		}
	}

	/**
	 * Holds the alarms set on it, one per index.
	 */
	private static final class AlarmManager implements IAlarmManager {
		private final List<BluzManagerData.AlarmEntry> mAlarms = new ArrayList<BluzManagerData.AlarmEntry>();

		@Override
		public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener) {
		}

		@Override
		public List<BluzManagerData.AlarmEntry> getList() {
			return new ArrayList<BluzManagerData.AlarmEntry>(mAlarms);
		}

		@Override
		public List<BluzManagerData.FolderEntry> getRingFolderList() {
			return new ArrayList<BluzManagerData.FolderEntry>();
		}

		@Override
		public List<BluzManagerData.RingEntry> getRingList() {
			return new ArrayList<BluzManagerData.RingEntry>();
		}

		@Override
		public void set(BluzManagerData.AlarmEntry alarmEntry) {
			log("set alarm " + alarmEntry.index);
			remove(alarmEntry);
			mAlarms.add(alarmEntry);
		}

		@Override
		public void remove(BluzManagerData.AlarmEntry alarmEntry) {
			for (Iterator<BluzManagerData.AlarmEntry> it = mAlarms.iterator(); it.hasNext();) {
				if (it.next().index == alarmEntry.index) {
					it.remove();
				}
			}
		}

		@Override
		public void removeAll() {
			mAlarms.clear();
		}

		@Override
		public void snooze() {
			log("snooze");
		}

		@Override
		public void off() {
			log("off");
		}
	}

	private static final class AuxManager implements IAuxManager {
		@Override
		public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener) {
		}

		@Override
		public void mute() {
			log("mute");
		}
	}
}
