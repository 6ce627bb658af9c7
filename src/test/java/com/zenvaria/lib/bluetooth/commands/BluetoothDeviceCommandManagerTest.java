/*
 * Checks the static frame helpers of BluetoothDeviceCommandManager: the four build overloads,
 * frame validation and device-type validation. It also checks that send issues no call once
 * newProcess has cleared the BluzManager.
 */
package com.zenvaria.lib.bluetooth.commands;

import static com.zenvaria.lib.bluetooth.DeviceTestSupport.bytes;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvaria.lib.bluetooth.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceCommandManagerTest {
	@Test
	public void buildFramesEachOverload() {
		// Each frame is 0D, then a length byte counting the whole frame, then the arguments as low
		// bytes, then 0E; 255 and -1 both give FF. The first call yields nine bytes, so its length
		// byte is 09. A byte array is appended after the integer arguments.
		assertEquals("0D 09 05 02 01 00 FF FF 0E", hex(BluetoothDeviceCommandManager.build(5, 2, 1, 0, 255, -1)));
		assertEquals("0D 06 FF 02 01 0E", hex(BluetoothDeviceCommandManager.build(255, 2, 1)));
		assertEquals("0D 08 FF 03 02 41 42 0E", hex(BluetoothDeviceCommandManager.build(-1, 3, 2, new byte[] { 'A', 'B' })));
		assertEquals("0D 09 FF 03 02 01 41 42 0E", hex(BluetoothDeviceCommandManager.build(0xFF, 3, 2, 1, new byte[] { 'A', 'B' })));
	}

	@Test
	public void isCommandValidChecksHeadTailLengthAndSize() {
		// A frame passes only when it starts with 0D, ends with 0E and its length byte equals its
		// size. The six-byte frame passes, but the five-byte one fails even though its length byte
		// matches; null is rejected.
		assertTrue(BluetoothDeviceCommandManager.isCommandValid(bytes("0D 07 05 02 01 03 0E")));
		assertTrue(BluetoothDeviceCommandManager.isCommandValid(bytes("0D 06 05 02 01 0E")));
		assertFalse(BluetoothDeviceCommandManager.isCommandValid(bytes("0C 07 05 02 01 03 0E")));
		assertFalse(BluetoothDeviceCommandManager.isCommandValid(bytes("0D 07 05 02 01 03 0F")));
		assertFalse(BluetoothDeviceCommandManager.isCommandValid(bytes("0D 08 05 02 01 03 0E")));
		assertFalse(BluetoothDeviceCommandManager.isCommandValid(bytes("0D 05 05 02 0E")));
		assertFalse(BluetoothDeviceCommandManager.isCommandValid(null));
	}

	@Test
	public void isValidDeviceTypeAcceptsKnownTypesOnly() {
		// Every element must be a known type: 1, 7 and 0xFF pass, while a 0 or an 8 anywhere makes
		// the array fail, and so do an empty array and null.
		assertTrue(BluetoothDeviceCommandManager.isValidDeviceType(new int[] { 1, 7 }));
		assertTrue(BluetoothDeviceCommandManager.isValidDeviceType(new int[] { 0xFF }));
		assertFalse(BluetoothDeviceCommandManager.isValidDeviceType(new int[] { 5, 0 }));
		assertFalse(BluetoothDeviceCommandManager.isValidDeviceType(new int[] { 8 }));
		assertFalse(BluetoothDeviceCommandManager.isValidDeviceType(new int[0]));
		assertFalse(BluetoothDeviceCommandManager.isValidDeviceType(null));
	}

	@Test
	public void sendWithoutABluzManagerSendsNothing() throws Exception {
		DeviceTestSupport.newProcess();
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 1, 1));
		assertTrue(DeviceTestSupport.calls().isEmpty());
	}
}
