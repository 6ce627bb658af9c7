/*
 * Runs a key check with a device through BluzManager. build() picks a random key and the value the
 * device should answer with. verificate() sends that key and the firmware-version queries, and
 * saves the manager and device id. getVersion1 and getVersion3 later resend single queries from
 * those saved fields, so verificate must run before them.
 */
package com.zenvaria.lib.bluetooth.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.actions.ibluz.manager.BluzManager;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.HashMap;
import java.util.Map;

public class BluetoothDeviceVerificationUtils {
	public static byte sKey; // 随机生成的Key，校验返回的结果
	public static byte sValue; // 与sKey对应的Value，由随机数与sKey计算得来

	private static int sKeySend = BluzManager.buildKey(3, 0x81); // 发送数据时用到的key
	private static int savedDevice;
	private static BluzManager savedBluzManager;

	/**
	 * 生成随机的Key及其对应的Value
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Byte, Byte>build() {
		Map<Byte, Byte> map = new HashMap<Byte, Byte>();
		byte temp = (byte)(Math.random() * 64);
		// temp is 0..63, so sKey is 0x40..0x7F and stays positive; e.g. temp 5 gives sKey 69,
		// sKey>>1 is 34, and sValue is 5^34 = 39.
		sKey = (byte)(0x40 + temp);
		sValue = (byte)(temp ^ (sKey >> 1));
		map.put(sKey, sValue);
		return map;
	}

	/**
	 * 设备验证
	 * 
	 * @param context
	 * @param bluzManager
	 * @param device
	 */
	public static void verificate(Context context, BluzManager bluzManager, int device) {
		// These saved fields are what getVersion1 and getVersion3 use later.
		savedDevice = device;
		savedBluzManager = bluzManager;
		//将key发送给device,然后device校验这个key，并计算出一个value返回来
		bluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x07, (byte) device, 0x01, 0x01, sKey, 0x0E});
		LogManager.d("APP发送给设备的命令", "13, 7, " + device + " 1, 1, " + sKey + " 14 设备校验");
		bluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x09, (byte) device, 0x02, 0x01, 0, 0, 0, 0x0E});
		bluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x07, (byte)0xff, 0x02, 0x01, 0, 0x0E});
		LogManager.d("APP发送给设备的命令", "13, 9, " + device + " 2, 1, 0, 0, 0, 14 查询三字数的固件版本");
		bluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x07, (byte) device, 0x02, 0x01, 0, 0x0E});
		LogManager.d("APP发送给设备的命令", "13, 7, " + device + " 2, 1, 0, 14 查询单字数的固件版本");
		CountUtils.show(context, "警告，请使用正版授权音箱!", 10000);
	}

	/**
	 * Throws NullPointerException if verificate has not yet stored a manager.
	 */
	public static void getVersion1() {
		savedBluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x07, (byte) savedDevice, 0x02, 0x01, 0, 0x0E});
		LogManager.d("APP发送给设备的命令", "13, 7, " + savedDevice + " 2, 1, 0, 14 查询单字数的固件版本");
	}

	public static void getVersion3() {
		savedBluzManager.sendCustomCommand(sKeySend, 0, 0, new byte[] { 0x0D, 0x09, (byte) savedDevice, 0x02, 0x01, 0, 0, 0, 0x0E});
	}
}
