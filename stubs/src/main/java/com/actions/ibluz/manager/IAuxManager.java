// Stand-in for the vendor Bluetooth SDK (no device or SDK can be had here).
package com.actions.ibluz.manager;

public interface IAuxManager {
	void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener);

	void mute();
}
