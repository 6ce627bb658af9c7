/*
 * Controls an FM transmitter over the shared Bluetooth command channel and decodes its replies.
 * Each outgoing method builds one frame with BluetoothDeviceCommandManager.build and sends it.
 * Incoming frames enter through setCommand, and parse routes them by their first and second byte.
 * Four static listener fields, one per event kind, are read by parse: status and frequency, album
 * change, band range and wake-up. parse skips the callback when the matching field is null, so a
 * listener must be in place by the time the reply is parsed, not merely when the request is sent.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.utils.BluetoothDeviceCommandUtils;
import com.prilara.lib.utils.LogManager;

/**
 * FM发射
 */
public class BluetoothDeviceFmSenderManager {

    /**
     * FM发射状态监听
     */
    public interface OnBluetoothDeviceFmSenderStatusChangedListener {
        /**
         * isStart is true for a state byte of 0x01 and false for 0x02. frequency is the four bytes
         * after the state byte, decoded by BluetoothDeviceCommandUtils.convertByteArrayToInt.
         */
        void onBluetoothDeviceFmSenderStatusChanged(boolean isStart, int frequency);
    }

    /**
     * 专辑状态改变监听
     */
    public interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {
        /**
         * status is AlbumStatus.PREVIOUS or AlbumStatus.NEXT; parse passes no other value.
         */
        void onBluetoothDeviceFmSenderAlbumStatusChanged(int status);
    }

    /**
     * FM发射频率范围监听
     */
    public interface OnBluetoothDeviceFmSenderBandRangeListener {
        /**
         * min and max are each decoded from four bytes of a ten-byte reply.
         */
        void onBluetoothDeviceFmSenderBandRange(int min, int max);
    }

    public interface OnBluetoothDeviceFmSenderWakeUpListener {
        void onBluetoothDeviceFmSenderWakeUp();//唤醒信号
    }

    /**
     * All four listener fields are static and hold one listener each. A later setter call replaces
     * the earlier listener, and null silences that event.
     */
    private static OnBluetoothDeviceFmSenderWakeUpListener sOnBluetoothDeviceFmSenderWakeUpListener;
    private static OnBluetoothDeviceFmSenderStatusChangedListener sOnBluetoothDeviceFmSenderStatusChangedListener;
    private static OnBluetoothDeviceFmSenderAlbumStatusChangedListener sOnBluetoothDeviceFmSenderAlbumStatusChangedListener;
    private static OnBluetoothDeviceFmSenderBandRangeListener sOnBluetoothDeviceFmSenderBandRangeListener;
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();

    /**
     * The codes run consecutively from 1 to 5, which is what lets sendMessage check them with a
     * single range test.
     */
    public static final class MessageType {
        /**
         * 网络连接异常
         */
        public final static int INTERNET_CONNECTION_FAILURE = 1;
        /**
         * 设备电量过低
         */
        public final static int DEVICE_BATTERY_LOW = 2;
        /**
         * 最后一首
         */
        public final static int LAST_SONG = 3;
        /**
         * 专辑切换失败
         */
        public final static int ALBUM_CHANGED_FAILURE = 4;

        /**
         * 专辑请打开APP进行连接
         */
        public final static int APP_CONNECTED = 5;
    }


    /**
     * These equal the raw byte parse reads, so byte 0x01 becomes PREVIOUS and 0x02 becomes NEXT.
     */
    public static class AlbumStatus {
        /**
         * 上一曲
         */
        public final static int PREVIOUS = 0x01;
        /**
         * 下一曲
         */
        public final static int NEXT = 0x02;
    }

    private BluetoothDeviceFmSenderManager() {
    }

    /**
     * Returns the single instance created when the class loads.
     */
    public static BluetoothDeviceFmSenderManager getInstance() {
        if (sBluetoothDeviceFmSenderManager == null) {
            sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
        }
        return sBluetoothDeviceFmSenderManager;
    }

    /**
     * FM发射状态改变监听
     */
    public void setOnBluetoothDeviceFmSenderStatusChangedListener(OnBluetoothDeviceFmSenderStatusChangedListener listener) {
        sOnBluetoothDeviceFmSenderStatusChangedListener = listener;
    }

    public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener listener) {
        sOnBluetoothDeviceFmSenderAlbumStatusChangedListener = listener;
    }

    /**
     * FM发射频率范围监听
     */
    public void setOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderBandRangeListener listener) {
        sOnBluetoothDeviceFmSenderBandRangeListener = listener;
    }

    /**
     * 唤醒监听
     */
    public void setOnBluetoothDeviceFmSenderWakeUpListener(OnBluetoothDeviceFmSenderWakeUpListener listener) {
        sOnBluetoothDeviceFmSenderWakeUpListener = listener;
    }

    /**
     * 开启FM发射器
     */
    public void turnOn() {
        // turnOn and turnOff differ only in the last value, 0x01 versus 0x02. parse reads the same
        // pair as start and stop in status frames.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x03, 0x01, 0x01));
    }

    /**
     * 关闭FM发射器
     */
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x03, 0x01, 0x02));
    }

    /**
     * 设置FM频率
     */
    public void setFrequency(int frequency) {
        // The frequency is split by convertIntToByteArray, and its first four bytes are appended
        // in array order. parse rebuilds frequencies with convertByteArrayToInt from four bytes
        // taken in the order they arrive.
        byte[] parms = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x03, 0x02, parms[0], parms[1], parms[2], parms[3]));
    }

    public void sendMessage(int type) {
        // Only codes 1 to 5 are sent. Any other value is dropped without a log.
        if (type >= MessageType.INTERNET_CONNECTION_FAILURE && type <= MessageType.APP_CONNECTED) {
            // Example: sendMessage(MessageType.LAST_SONG) sends a frame whose last value is 3.
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x03, 0x03, type));
        }
    }

    /**
     * 获取FM频率范围
     */
    public void getBandRange() {
        // The band-range frame parse accepts is ten bytes: two header bytes, four for the minimum
        // and four for the maximum.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x02, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00));
    }

    /**
     * 获取FM频率
     */
    public void getStatus() {
        // The status frame parse accepts here is seven bytes: two header bytes, a start/stop byte
        // and four frequency bytes.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x03, 0x02, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00));
    }

    /**
     * 接收到设备返回的数据
     */
    public void setCommand(byte[] command) {
        // command must hold at least two bytes, because parse reads the first two before checking
        // the length; shorter arrays throw ArrayIndexOutOfBoundsException.
        parse(command);
    }

    /**
     * 解析接收的命令
     */
    private void parse(byte[] command) {
        switch ((int) command[0]) {
            // First byte 0x02 selects this branch and 0x04 the next one, the same values as
            // INQUIRY and FEEDBACK in the lamp manager's CommandType.
            case 0x02:
                // Second-byte values other than 0x01 to 0x03 fall out of this switch with no log.
                switch ((int) command[1]) {
                    case 0x01:
                        // Only logs when the length is not 3; no listener is called.
                        if (command.length != 3) {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                    case 0x02:
                        // Bytes 2 to 5 give the minimum and bytes 6 to 9 the maximum; a frame of
                        // any other length is logged and ignored.
                        if (command.length == 10) {
                            if (sOnBluetoothDeviceFmSenderBandRangeListener != null) {

                                // FM频率范围最小值
                                byte[] minBytes = new byte[]{
                                        command[2],
                                        command[3],
                                        command[4],
                                        command[5],
                                };

                                int minInt = BluetoothDeviceCommandUtils.convertByteArrayToInt(minBytes);

                                // FM频率范围最大值
                                byte[] maxBytes = new byte[]{
                                        command[6],
                                        command[7],
                                        command[8],
                                        command[9],
                                };
                                int maxInt = BluetoothDeviceCommandUtils.convertByteArrayToInt(maxBytes);

                                sOnBluetoothDeviceFmSenderBandRangeListener.onBluetoothDeviceFmSenderBandRange(minInt, maxInt);
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x03:
                        // Byte 2 holds the state and bytes 3 to 6 the frequency. Example: 02 03 01
                        // plus four frequency bytes reports started, while a state byte of 0x03 is
                        // logged and dropped.
                        if (command.length == 7) {
                            if (sOnBluetoothDeviceFmSenderStatusChangedListener != null) {
                                // FM频率
                                byte[] frequencyBytes = new byte[]{
                                        command[3],
                                        command[4],
                                        command[5],
                                        command[6],
                                };

                                int frequencyInt = BluetoothDeviceCommandUtils.convertByteArrayToInt(frequencyBytes);
                                if (command[2] == 0x01) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequencyInt);
                                } else if (command[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequencyInt);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                }
                break;
            case 0x04:
                switch ((int) command[1]) {
                    case 0x01:
                        // Decoded exactly like the 0x02 0x03 frame. Both reach the same status
                        // listener, whose callback carries no command type, so the listener cannot
                        // tell the two paths apart.
                        if (command.length == 7) {
                            if (sOnBluetoothDeviceFmSenderStatusChangedListener != null) {
                                // FM频率
                                byte[] frequencyBytes = new byte[]{
                                        command[3],
                                        command[4],
                                        command[5],
                                        command[6],
                                };

                                int frequencyInt = BluetoothDeviceCommandUtils.convertByteArrayToInt(frequencyBytes);
                                if (command[2] == 0x01) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequencyInt);
                                } else if (command[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequencyInt);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x02:
                        // A three-byte frame whose byte 2 picks the album direction; other byte
                        // values are logged.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceFmSenderAlbumStatusChangedListener != null) {
                                if (command[2] == 0x01) {
                                    sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.PREVIOUS);
                                } else if (command[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }

                            }

                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x03:
                        // Only byte 0x01 fires the wake-up callback, and that callback carries no
                        // data.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceFmSenderWakeUpListener != null) {
                                if (command[2] == 0x01) {
                                    sOnBluetoothDeviceFmSenderWakeUpListener.onBluetoothDeviceFmSenderWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }

                            }

                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                }
                break;
            // Frames with any other first byte are ignored without a log.
            default:
                break;
        }
    }

}
