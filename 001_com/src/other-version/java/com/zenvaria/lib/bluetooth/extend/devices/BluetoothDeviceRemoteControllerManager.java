/*
 * Sends remote-control key codes to a device over the shared Bluetooth command channel and asks
 * the device for its controller type. send wraps one key value into a frame built by
 * BluetoothDeviceCommandManager.build. getDeviceType stores its listener in a static field and
 * then sends a type request. The reply enters through setCommand, and parse hands byte 2 of a
 * three-byte frame starting 0x02 0x02 to the stored listener. The listener stays stored after the
 * reply, so later type frames reach it too, until another getDeviceType call replaces it.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.prilara.lib.utils.LogManager;

/**
 * 遥控器
 *
 */
public class BluetoothDeviceRemoteControllerManager {

    /**
     * Static, so every instance shares it. Only getDeviceType writes it, and parse reads it for
     * type frames.
     */
    private static OnBluetoothDeviceRemoteControllerTypeListener sOnBluetoothDeviceRemoteControllerTypeListener;

    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();

    /**
     * 按键定义
     */
    public static class Command {
        /**
         * The codes in this class run consecutively from 0x00 to 0x45 with no gaps. Digit keys
         * ZERO to NINE are 0x03 to 0x0c, so digit d is 0x03 + d; for example, 7 gives 0x0a, which
         * is SEVEN. Long-press keys have codes of their own rather than a flag on the short-press
         * code: VOLUME_PLUS is 0x1b, but LONG_PRESS_VOLUME_PLUS is 0x38.
         */
        public final static int NULL = 0x00;
        /**
         * STAND BY
         */
        public final static int STAND_BY = 0x01;
        /**
         * MUTE
         */
        public final static int MUTE = 0x02;
        /**
         * 0
         */
        public final static int ZERO = 0x03;

        /**
         * 1
         */
        public final static int ONE = 0x04;

        /**
         * 2
         */
        public final static int TWO = 0x05;

        /**
         * 3
         */
        public final static int THREE = 0x06;

        /**
         * 4
         */
        public final static int FOUR = 0x07;

        /**
         * 5
         */
        public final static int FIVE = 0x08;

        /**
         * 6
         */
        public final static int SIX = 0x09;

        /**
         * 7
         */
        public final static int SEVEN = 0x0a;

        /**
         * 8
         */
        public final static int EIGHT = 0x0b;

        /**
         * 9
         */
        public final static int NINE = 0x0c;

        /**
         * NUMBER DIGIT
         */
        public final static int NUMBER_DIGIT = 0x0d;

        /**
         * 切换
         */
        public final static int ALTERNATION = 0x0e;

        /**
         * GRAPHICS MODE
         */
        public final static int GRAPHICS_MODE = 0x0f;

        /**
         * AUDIO MODE
         */
        public final static int AUDIO_MODE = 0x10;

        /**
         * ZOOM
         */
        public final static int ZOOM = 0x11;

        /**
         * SIGNAL SOURCE
         */
        public final static int SIGNAL_SOURCE = 0x12;

        /**
         * DISPLAY
         */
        public final static int DISPLAY = 0x13;

        /**
         * UP
         */
        public final static int UP = 0x14;

        /**
         * DOWN
         */
        public final static int DOWN = 0x15;

        /**
         * LEFT
         */
        public final static int LEFT = 0x16;

        /**
         * RIGHT
         */
        public final static int RIGHT = 0x17;

        /**
         * OK
         */
        public final static int OK = 0x18;

        /**
         * EXIT
         */
        public final static int EXIT = 0x19;

        /**
         * MENU
         */
        public final static int MENU = 0x1a;

        /**
         * VOLUME +
         */
        public final static int VOLUME_PLUS = 0x1b;

        /**
         * VOLUME -
         */
        public final static int VOLUME_MINUS = 0x1c;

        /**
         * CHANNEL +
         */
        public final static int CHANNEL_PLUS = 0x1d;

        /**
         * CHANNEL -
         */
        public final static int CHANNEL_MINUS = 0x1e;

        /**
         * HOME PAGE
         */
        public final static int HOME_PAGE = 0x1f;

        /**
         * THREE DIMENTIONAL
         */
        public final static int THREE_DIMENTIONAL = 0x20;

        /**
         * INPUT
         */
        public final static int INPUT = 0x21;

        /**
         * REFRESH
         */
        public final static int REFRESH = 0x22;

        /**
         * SEARCH
         */
        public final static int SEARCH = 0x23;

        /**
         * CALIBRATION
         */
        public final static int CALIBRATION = 0x24;

        /**
         * PLAY/PAUSE
         */
        public final static int PLAY_PAUSE = 0x25;

        /**
         * PREVIOUS
         */
        public final static int PREVIOUS = 0x26;

        /**
         * NEXT
         */
        public final static int NEXT = 0x27;

        /**
         * FAST FORWORD
         */
        public final static int FAST_FORWORD = 0x28;

        /**
         * FAST BACKWORD
         */
        public final static int FAST_BACKWORD = 0x29;

        /**
         * STOP
         */
        public final static int STOP = 0x2a;

        /**
         * COMPUTER
         */
        public final static int COMPUTER = 0x2b;

        /**
         * MULTI MEDIA
         */
        public final static int MULTI_MEDIA = 0x2c;

        /**
         * SLEEP
         */
        public final static int SLEEP = 0x2d;

        /**
         * ANGLE
         */
        public final static int ANGLE = 0x2e;

        /**
         * OK+音量+
         */
        public final static int OK_VOLUME_PLUS = 0x2f;

        /**
         * OK+音量-
         */
        public final static int OK_VOLUME_MINUS = 0x30;

        /**
         * 混响+
         */
        public final static int REVERBERATION_PLUS = 0x31;

        /**
         * 混响-
         */
        public final static int REVERBERATION_MINUS = 0x32;

        /**
         * OK+混响延时
         */
        public final static int OK_DELAY = 0x33;

        /**
         * OK+高音+
         */
        public final static int OK_HIGH_PITCH_PLUS = 0x34;

        /**
         * OK+高音-
         */
        public final static int OK_HIGH_PITCH_MINUS = 0x35;

        /**
         * OK+低音+
         */
        public final static int OK_LOW_PITCH_PLUS = 0x36;

        /**
         * OK+低音-
         */
        public final static int OK_LOW_PITCH_MINUS = 0x37;

        /**
         * 长按音量+
         */
        public final static int LONG_PRESS_VOLUME_PLUS = 0x38;

        /**
         * 长按音量-
         */
        public final static int LONG_PRESS_VOLUME_MINUS = 0x39;

        /**
         * 长按频道+
         */
        public final static int LONG_PRESS_CHANNEL_PLUS = 0x3a;

        /**
         * 长按频道-
         */
        public final static int LONG_PRESS_CHANNEL_MINUS = 0x3b;

        /**
         * 长按OK+音量+
         */
        public final static int LONG_PRESS_OK_VOLUME_PLUS = 0x3c;

        /**
         * 长按OK+音量-
         */
        public final static int LONG_PRESS_OK_VOLUME_MINUS = 0x3d;

        /**
         * 长按混响+
         */
        public final static int LONG_PRESS_REVERBERATION_PLUS = 0x3e;

        /**
         * 长按混响-
         */
        public final static int LONG_PRESS_REVERBERATION_MINUS = 0x3f;

        /**
         * 长按OK+高音+
         */
        public final static int LONG_PRESS_OK_HIGH_PITCH_PLUS = 0x40;

        /**
         * 长按OK+高音-
         */
        public final static int LONG_PRESS_OK_HIGH_PITCH_MINUS = 0x41;

        /**
         * 长按OK+低音+
         */
        public final static int LONG_PRESS_OK_LOW_PITCH_PLUS = 0x42;

        /**
         * 长按OK+低音-
         */
        public final static int LONG_PRESS_OK_LOW_PITCH_MINUS = 0x43;

        /**
         * 麦克风打开
         */
        public final static int MICROPHONE_TURN_ON = 0x44;

        /**
         * 麦克风关闭
         */
        public final static int MICROPHONE_TURN_OFF = 0x45;

    }

    /**
     * 遥控器类型如下
     */
    public static class Type {

        /**
         * Four type values, 0x01 to 0x04, numbered the same way as the raw byte the type listener
         * receives.
         */
        public final static int ONE = 0x01;

        public final static int TWO = 0x02;

        public final static int THREE = 0x03;

        public final static int FOUR = 0x04;

    }

    /**
     * 遥控器类型监听
     */
    public interface OnBluetoothDeviceRemoteControllerTypeListener {
        /**
         * type is byte 2 of the reply widened to int; parse does not check it against Type, so any
         * byte value reaches the listener.
         */
        void onBluetoothDeviceRemoteControllerType(int type);
    }

    private BluetoothDeviceRemoteControllerManager() {
    }

    /**
     * Returns the single instance created when the class loads.
     */
    public static BluetoothDeviceRemoteControllerManager getInstance() {
        if (sBluetoothDeviceRemoteControllerManager == null) {
            sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
        }
        return sBluetoothDeviceRemoteControllerManager;
    }

    /**
     * 遥控器类型监听
     */
    public void getDeviceType(OnBluetoothDeviceRemoteControllerTypeListener listener) {
        // The listener is stored before the request goes out, so a reply parsed after the send
        // already finds it. Passing null still sends the request, but the reply is then dropped.
        sOnBluetoothDeviceRemoteControllerTypeListener = listener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x06, 0x02, 0x02, 0x00));
    }

    /**
     * 发送遥控器键值
     */
    public void send(int key) {
        // key is sent as given; values outside Command are not rejected here. Example:
        // send(Command.OK) sends a frame whose last value is 0x18.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x06, 0x03, 0x01, key));
    }

    /**
     * 接收到设备返回的数据
     */
    public void setCommand(byte[] command) {
        // command must hold at least two bytes, since parse reads the first two before checking
        // the length.
        parse(command);
    }

    /**
     * 解析接收的命令
     */
    private void parse(byte[] command) {
        // First-byte values other than 0x02 produce no callback.
        switch ((int) command[0]) {
            case 0x02:
                switch ((int) command[1]) {
                    case 0x01:
                        // Only logs when the length is not 3; no callback is made.
                        if (command.length != 3) {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                    case 0x02:
                        // Frames of any other length are dropped without a log. Example: 02 02 03
                        // reports type 3 to the stored listener.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceRemoteControllerTypeListener != null) {
                                int deviceType = command[2];
                                sOnBluetoothDeviceRemoteControllerTypeListener.onBluetoothDeviceRemoteControllerType(deviceType);
                            }
                        }
                        break;
                }
                break;
            case 0x04:
                switch ((int) command[1]) {
                    default:
                        break;
                }
                break;
        }
    }


}
