/*
 * Receives identify codes from a reading pen and passes them to one static listener. Frames enter
 * through setCommand, and parse acts only on six-byte frames whose first two bytes are 0x04 and
 * 0x01. It decodes bytes 2 to 5 with BluetoothDeviceCommandUtils.convertByteArrayToInt. The code
 * is logged before the listener check, so it appears in the log even when no listener is set.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.utils.BluetoothDeviceCommandUtils;

/**
 * 点读笔管理器
 *
 */
public class BluetoothDeviceReadingPenManager {

    /**
     * 读取监听
     */
    public interface OnBluetoothDeviceReadingPenReadingListener {
        void onBluetoothDeviceReadingPenReading(int identifyCode);
    }

    /**
     * Static and single: a later setter call replaces it, and null stops callbacks.
     */
    private static OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener;

    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();

    private BluetoothDeviceReadingPenManager() {
    }

    public static BluetoothDeviceReadingPenManager getIntance() {
        if (sBluetoothDeviceReadingPenManager == null) {
            sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
        }
        return sBluetoothDeviceReadingPenManager;
    }

    /**
     * 读取监听
     */
    public void setOnBluetoothDeviceReadingPenReadingListener(OnBluetoothDeviceReadingPenReadingListener listener) {
        sOnBluetoothDeviceReadingPenReadingListener = listener;
    }


    /**
     * 接收到设备返回的数据
     */
    public void setCommand(byte[] command) {
        // command must hold at least two bytes, since parse reads the first two before any length
        // check.
        parse(command);
    }

    /**
     * 解析接收的命令
     */
    private void parse(byte[] command) {
        switch ((int) command[0]) {
            case 0x04:
                switch ((int) command[1]) {
                    case 0x01:
                        // Example: 04 01 plus four code bytes yields one callback, while 04 01
                        // with only three code bytes is logged as invalid. Other first or second
                        // bytes are ignored silently.
                        if (command.length == 6) {
                            // 点读笔识别码
                            byte[] mIdentifyCodeBytes = new byte[]{
                                    command[2],
                                    command[3],
                                    command[4],
                                    command[5],
                            };
                            int mIdentifyCodeInt = BluetoothDeviceCommandUtils.convertByteArrayToInt(mIdentifyCodeBytes);
                            Log.d("command", " 点读笔识别码 " + mIdentifyCodeInt);

                            if (sOnBluetoothDeviceReadingPenReadingListener != null) {
                                sOnBluetoothDeviceReadingPenReadingListener.onBluetoothDeviceReadingPenReading(mIdentifyCodeInt);
                            }
                        } else {
                            Log.d("command", "命令无效");
                        }
                        break;
                }
                break;
        }
    }
}
