/*
 * Converts the device library's radio entries into read-only beans holding each channel and name
 * as reported. A null list gives an empty list, and every call builds new entities, since there
 * are no setters to update old ones.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceRadioChannelEntity {
	private int channel;
	private String name;

	public static List<BluetoothDeviceRadioChannelEntity> from(List<BluzManagerData.RadioEntry> radioList) {
		List<BluetoothDeviceRadioChannelEntity> entities = new ArrayList<BluetoothDeviceRadioChannelEntity>();
		if (radioList != null) {
			for (BluzManagerData.RadioEntry radioEntry : radioList) {
				BluetoothDeviceRadioChannelEntity entity = new BluetoothDeviceRadioChannelEntity();
				entity.channel = radioEntry.channel;
				entity.name = radioEntry.name;
				entities.add(entity);
			}
		}
		return entities;
	}

	public int getChannel() {
		return channel;
	}

	public String getName() {
		return name;
	}
}
