/*
 * Copies each folder entry that the device library reports for alarm rings into a read-only bean
 * holding its value and name. A null list gives an empty list. There are no setters, so an entity
 * only changes by converting again.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A alarm ring folder on the device.
 */
public class BluetoothDeviceAlarmFolderEntity {
	private int value;
	private String name;

	public static List<BluetoothDeviceAlarmFolderEntity> from(List<BluzManagerData.FolderEntry> folderList) {
		List<BluetoothDeviceAlarmFolderEntity> entities = new ArrayList<BluetoothDeviceAlarmFolderEntity>();
		if (folderList != null) {
			for (BluzManagerData.FolderEntry folderEntry : folderList) {
				BluetoothDeviceAlarmFolderEntity entity = new BluetoothDeviceAlarmFolderEntity();
				entity.value = folderEntry.value;
				entity.name = folderEntry.name;
				entities.add(entity);
			}
		}
		return entities;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
