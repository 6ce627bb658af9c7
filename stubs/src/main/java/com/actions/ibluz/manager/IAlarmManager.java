// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here).
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {
	void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);

	List<BluzManagerData.AlarmEntry> getList();

	List<BluzManagerData.FolderEntry> getRingFolderList();

	List<BluzManagerData.RingEntry> getRingList();

	void set(BluzManagerData.AlarmEntry alarmEntry);

	void remove(BluzManagerData.AlarmEntry alarmEntry);

	void removeAll();

	void snooze();

	void off();
}
