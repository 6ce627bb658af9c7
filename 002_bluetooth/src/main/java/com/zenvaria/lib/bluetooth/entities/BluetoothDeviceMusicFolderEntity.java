/*
 * Turns the folder entries that the device library reports for music into read-only beans holding
 * their value and name. A null list gives an empty list rather than null. Each call makes new
 * entities, so a folder list is refreshed only by converting again.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A music folder on the device.
 */
public class BluetoothDeviceMusicFolderEntity {
	private int value;
	private String name;

	public static List<BluetoothDeviceMusicFolderEntity> from(List<BluzManagerData.FolderEntry> folderList) {
		List<BluetoothDeviceMusicFolderEntity> entities = new ArrayList<BluetoothDeviceMusicFolderEntity>();
		if (folderList != null) {
			for (BluzManagerData.FolderEntry folderEntry : folderList) {
				BluetoothDeviceMusicFolderEntity entity = new BluetoothDeviceMusicFolderEntity();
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
