/*
 * Converts the device library's ring entries into read-only beans that keep each ring's source, id
 * and name as reported. Every call returns a new list, which is empty when the list given is null.
 * The entities have no setters, so they only change by converting again.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring an alarm can use: its source (BluetoothDeviceAlarmManager.RingType), id and name.
 */
public class BluetoothDeviceAlarmRingEntity {
	private int source;
	private int id;
	private String name;

	public static List<BluetoothDeviceAlarmRingEntity> from(List<BluzManagerData.RingEntry> ringList) {
		List<BluetoothDeviceAlarmRingEntity> entities = new ArrayList<BluetoothDeviceAlarmRingEntity>();
		if (ringList != null) {
			for (BluzManagerData.RingEntry ringEntry : ringList) {
				BluetoothDeviceAlarmRingEntity entity = new BluetoothDeviceAlarmRingEntity();
				entity.source = ringEntry.source;
				entity.id = ringEntry.id;
				entity.name = ringEntry.name;
				entities.add(entity);
			}
		}
		return entities;
	}

	public int getSource() {
		return source;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
