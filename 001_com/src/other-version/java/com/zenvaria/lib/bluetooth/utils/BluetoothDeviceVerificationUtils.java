/*
 * Runs a challenge check with a speaker through BluzManager custom commands. build draws a random
 * byte and keeps a key and a derived value in static fields. verificate then sends the key and two
 * query frames, and starts a CountUtils warning that repeats every 10 s. verificate saves the
 * manager and device so that getVersion1 and getVersion3 can resend those queries; calling either
 * one before verificate throws a NullPointerException. Every frame starts with 0x0d, ends with
 * 0x0e, and has its own length as its second byte.
 */
package com.zenvaria.lib.bluetooth.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.actions.ibluz.manager.BluzManager;
import com.prilara.lib.utils.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙设备校验工具类
 *
 */
public class BluetoothDeviceVerificationUtils {

    /** key = 随机数 + 0x40, value = 随机数 ^ (key >> 1) */
    public static byte sKey, sValue;

    private static int sKeySend = BluzManager.buildKey(3, 0x81);

    private static BluzManager savedBluzManager;

    private static int savedDevice;

    @SuppressLint("UseSparseArrays")
    public static Map<Byte, Byte> build() {
        Map<Byte, Byte> map = new HashMap<Byte, Byte>();
        // Math.random() is below 1, so the number is 0..63 and the key, 64..127, stays a positive
        // byte. For 10, the key is 74, 74 >> 1 is 37, and 10 ^ 37 gives the value 47.
        byte originalRamdomNumber = (byte) (Math.random() * 64);
        sKey = (byte) (originalRamdomNumber + 0x40);
        sValue = (byte) (originalRamdomNumber ^ (byte) (sKey >> 1));
        map.put(sKey, sValue);
        return map;
    }

    public static void verificate(Context context, BluzManager bluzManager, int device) {
        savedBluzManager = bluzManager;
        savedDevice = device;

        byte[] array = new byte[7];
        array[0] = 0x0d;
        array[1] = 0x07;
        array[2] = (byte) device;
        array[3] = 0x01;
        array[4] = 0x01;
        // sKey is 0 unless build ran before this call.
        array[5] = (byte) sKey;
        array[6] = (byte) 0x0e;
        bluzManager.sendCustomCommand(sKeySend, 0, 0, array);
        LogManager.d("APP发送给设备的命令", "13, 17, " + device + " 1, 1, " + sKey + " 14" + " 设备校验");

        byte[] array1 = new byte[9];
        array1[0] = 0x0d;
        array1[1] = 0x09;
        array1[2] = (byte) device;
        array1[3] = 0x02;
        array1[4] = 0x01;
        array1[5] = 0x00;
        array1[6] = 0x00;
        array1[7] = 0x00;
        array1[8] = (byte) 0x0e;
        bluzManager.sendCustomCommand(sKeySend, 0, 0, array1);
        LogManager.d("APP发送给设备的命令", "13, 9, " + device + " 2, 1, 0, 0, 0, 14" + " 查询三字数的固件版本");

        byte[] array2 = new byte[7];
        array2[0] = 0x0d;
        array2[1] = 0x07;
        array2[2] = (byte) device;
        array2[3] = 0x02;
        array2[4] = 0x01;
        array2[5] = 0x00;
        array2[6] = (byte) 0x0e;
        bluzManager.sendCustomCommand(sKeySend, 0, 0, array2);
        LogManager.d("APP发送给设备的命令", "13, 7, " + device + " 2, 1, 0, 14" + " 查询单字数的固件版本");

        // With a 10,000 ms interval, the first warning appears 10 s after this call, and it
        // repeats until CountUtils.stop runs.
        CountUtils.show(context, "警告，请使用正版授权音箱!", 10*1000);
    }

    public static void getVersion1() {
        byte[] array2 = new byte[7];
        array2[0] = 0x0d;
        array2[1] = 0x07;
        array2[2] = (byte) savedDevice;
        array2[3] = 0x02;
        array2[4] = 0x01;
        array2[5] = 0x00;
        array2[6] = (byte) 0x0e;
        savedBluzManager.sendCustomCommand(sKeySend, 0, 0, array2);
        LogManager.d("APP发送给设备的命令", "13, 7, " + savedDevice + " 2, 1, 0, 14" + " 查询单字数的固件版本");
    }

    public static void getVersion3() {
        byte[] array1 = new byte[9];
        array1[0] = 0x0d;
        array1[1] = 0x09;
        array1[2] = (byte) savedDevice;
        array1[3] = 0x02;
        array1[4] = 0x01;
        array1[5] = 0x00;
        array1[6] = 0x00;
        array1[7] = 0x00;
        array1[8] = (byte) 0x0e;
        savedBluzManager.sendCustomCommand(sKeySend, 0, 0, array1);
    }
}
