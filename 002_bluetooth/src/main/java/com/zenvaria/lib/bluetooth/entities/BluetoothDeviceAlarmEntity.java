/*
 * Carries one device alarm between the BluzManagerData.AlarmEntry form of the device library and a
 * bean the app edits. from turns a list of entries into new entities, and to builds one entry back
 * from an entity. Both conversions clone the repeat array, so edits to a converted alarm's days
 * never reach its source. setRepeat and getRepeat, however, store and return the held array
 * itself.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm on the device. The app fills one in with the setters to set or remove it.
 */
public class BluetoothDeviceAlarmEntity {
	private int index;
	private boolean state;
	private int hour;
	private int minute;
	/**
	 * Starts as seven false entries, so a new entity repeats on no day. Because to clones the
	 * array, a null set through setRepeat makes to throw.
	 */
	private boolean[] repeat = new boolean[7];
	private int ringType;
	private int ringId;
	private String title;

	public static List<BluetoothDeviceAlarmEntity> from(List<BluzManagerData.AlarmEntry> alarmList) {
		List<BluetoothDeviceAlarmEntity> entities = new ArrayList<BluetoothDeviceAlarmEntity>();
		// A null list gives an empty list rather than null, so callers can iterate the result
		// directly.
		if (alarmList != null) {
			for (BluzManagerData.AlarmEntry alarmEntry : alarmList) {
				BluetoothDeviceAlarmEntity entity = new BluetoothDeviceAlarmEntity();
				entity.index = alarmEntry.index;
				entity.state = alarmEntry.state;
				entity.hour = alarmEntry.hour;
				entity.minute = alarmEntry.minute;
				entity.repeat = alarmEntry.repeat.clone();
				entity.ringType = alarmEntry.ringType;
				entity.ringId = alarmEntry.ringId;
				entity.title = alarmEntry.title;
				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * entity must be non-null. Every field, including a null title, is passed through unchanged
	 * except repeat, which is copied.
	 */
	public static BluzManagerData.AlarmEntry to(BluetoothDeviceAlarmEntity entity) {
		BluzManagerData.AlarmEntry alarmEntry = new BluzManagerData.AlarmEntry();
		alarmEntry.index = entity.index;
		alarmEntry.state = entity.state;
		alarmEntry.hour = entity.hour;
		alarmEntry.minute = entity.minute;
		alarmEntry.repeat = entity.repeat.clone();
		alarmEntry.ringType = entity.ringType;
		alarmEntry.ringId = entity.ringId;
		alarmEntry.title = entity.title;
		return alarmEntry;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * Seven days, Sunday first.
	 */
	public boolean[] getRepeat() {
		return repeat;
	}

	public void setRepeat(boolean[] repeat) {
		this.repeat = repeat;
	}

	public int getRingType() {
		return ringType;
	}

	public void setRingType(int ringType) {
		this.ringType = ringType;
	}

	public int getRingId() {
		return ringId;
	}

	public void setRingId(int ringId) {
		this.ringId = ringId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
