/*
 * Drives a lamp over the shared Bluetooth command channel. turnOn, turnOff, setBrightness and
 * getLampstatus each build one frame with BluetoothDeviceCommandManager.build and send it. Frames
 * coming back from the device enter through setCommand, and parse routes them by their first two
 * bytes. When the length fits and a listener is set, parse reports on/off state and brightness to
 * the one static listener. Requests and replies are not paired here: a status frame reaches the
 * listener whenever it is parsed, tagged INQUIRY or FEEDBACK by its first byte.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.prilara.lib.utils.LogManager;

public class BluetoothDeviceCommonLampManager {

    /**
     * 灯状态改变监听
     */
    public interface OnBluetoothDeviceCommonLampStatusChangedListener {
        /**
         * commandType is CommandType.INQUIRY or CommandType.FEEDBACK, copied from the first byte
         * of the parsed frame; brightness is byte 3 of that frame widened to int.
         */
        void onBluetoothDeviceCommonLampStatusChanged(
                /**
                 * 发出命令类型 @see CommandType
                 */
                int commandType, boolean isOn, int brightness);

    }

    /**
     * Values of the first byte of a received frame, which parse switches on.
     */
    public static class CommandType {
        /**
         * 反馈
         */
        public final static int FEEDBACK = 0x04;

        /**
         * 询问
         */
        public final static int INQUIRY = 0x02;
    }

    /**
     * 亮度
     */
    public static class Brightness {
        /**
         * 最小值
         */
        public final static int MIN = 1;

        /**
         * 最大值
         */
        public final static int MAX = 0x10;
    }

    /**
     * Static, so every instance shares it. Each setter call replaces the previous listener, and
     * null turns callbacks off because parse checks for null before each call.
     */
    private static OnBluetoothDeviceCommonLampStatusChangedListener sOnBluetoothDeviceCommonLampStatusChangedListener;

    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();

    private BluetoothDeviceCommonLampManager() {
    }

    /**
     * Returns the single instance created when the class loads.
     */
    public static BluetoothDeviceCommonLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null) {
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();
        }
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * 灯状态改变监听
     */
    public void setOnBluetoothDeviceCommonLampStatusChangedListener(OnBluetoothDeviceCommonLampStatusChangedListener listener) {
        sOnBluetoothDeviceCommonLampStatusChangedListener = listener;
    }

    /**
     * 开灯
     */
    public void turnOn() {
        // turnOn and turnOff send frames that differ only in the last value: 0x01 for on, 0x02 for
        // off. parse reads the same pair from byte 2 of a feedback frame.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x01, 0x03, 0x01, 0x01));
    }

    /**
     * 关灯
     */
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x01, 0x03, 0x01, 0x02));
    }

    /**
     * 设置亮度
     */
    public void setBrightness(int value) {
        // value is sent as given; nothing here clamps it to Brightness.MIN through Brightness.MAX,
        // which is 1 to 16.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x01, 0x03, 0x02, value));
    }

    /**
     * 获取灯状态
     */
    public void getLampstatus() {
        // The status frame parse accepts under INQUIRY with second byte 0x02 is four bytes long:
        // two header bytes, an on flag and a brightness.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x01, 0x02, 0x02, 0x00, 0x00));
    }

    /**
     * 检测灯
     */
    public void turnOnTest() {
    }

    /**
     * 接收到设备返回的数据
     */
    public void setCommand(byte[] command) {
        // command must hold at least two bytes, since parse reads command[0] and command[1] before
        // any length check; an empty or one-byte array throws ArrayIndexOutOfBoundsException.
        parse(command);
    }

    /**
     * 解析接收的命令
     */
    private void parse(byte[] command) {
        switch ((int) command[0]) {
            case CommandType.INQUIRY:
                switch ((int) command[1]) {
                    case 0x01:
                        // This case only logs when the length is not 3; it never calls the
                        // listener.
                        if (command.length != 3) {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                    case 0x02:
                        if (command.length == 4) {
                            if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
                                /**
                                 * on(0x01)
                                 */
                                byte isOnByte = command[2];
                                boolean isOn;
                                // Any byte other than 0x01 counts as off here, while the feedback
                                // branch accepts only 0x01 or 0x02. Example: frame 02 02 01 08
                                // reports INQUIRY, on, brightness 8.
                                if (isOnByte == 0x01) {
                                    isOn = true;
                                } else {
                                    isOn = false;
                                }

                                int brightness = command[3];
                                sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.INQUIRY, isOn, brightness);
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case CommandType.FEEDBACK:
                switch ((int) command[1]) {
                    case 0x01:
                        // A frame of any other length is dropped here without a log. Example: 04
                        // 01 02 05 reports FEEDBACK, off, brightness 5, while 04 01 03 05 only
                        // logs.
                        if (command.length == 4) {
                            if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
                                /**
                                 * on(0x01), off(0x02)
                                 */
                                byte isOnByte = command[2];
                                boolean isOn;
                                if (isOnByte == 0x01) {
                                    isOn = true;
                                    int brightness = command[3];
                                    sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, isOn, brightness);
                                } else if (isOnByte == 0x02) {
                                    isOn = false;
                                    int brightness = command[3];
                                    sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, isOn, brightness);
                                } else {
                                    LogManager.d("devuser", "无效命令");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
