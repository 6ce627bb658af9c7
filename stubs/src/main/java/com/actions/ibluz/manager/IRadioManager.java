// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here).
package com.actions.ibluz.manager;

import java.util.List;

public interface IRadioManager {
	void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

	void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);

	void scan(BluzManagerData.OnScanCompletionListener listener);

	void cancelScan();

	int getCurrentChannel();

	List<BluzManagerData.RadioEntry> getList();

	void select(int channel);

	void setBand(int band);

	void switchMute();
}
