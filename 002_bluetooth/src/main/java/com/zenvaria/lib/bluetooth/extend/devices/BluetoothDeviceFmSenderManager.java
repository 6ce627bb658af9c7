/*
 * Drives the FM transmitter function of a Bluetooth device in two directions: public methods build
 * command frames tagged DeviceType.FM_SENDER and hand them to BluetoothDeviceCommandManager, while
 * setCommand takes reply frames back in, decodes them and reports the values to registered
 * listeners. Outgoing frames use 0x03 as the second build argument for control commands and 0x02
 * for inquiries. Incoming frames are sorted by their first byte (0x02 inquiry replies, 0x04
 * feedback) and then by their second byte. Listeners live in static fields, so a single listener
 * of each kind is shared process-wide. A caller sets listeners before sending inquiries, or the
 * replies are decoded and dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceFmSenderCommandProtocol.Control;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceFmSenderCommandProtocol.Feedback;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceFmSenderCommandProtocol.Inquiry;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * 发射类设备 FM 发射功能
 */
public class BluetoothDeviceFmSenderManager {

    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if this
     * field is reassigned to null.
     */
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
    /**
     * Each listener field holds at most one callback; a later setter call replaces the earlier
     * one, and null is accepted and makes parse skip that callback.
     */
    private static OnBluetoothDeviceFmSenderStatusChangedListener sOnBluetoothDeviceFmSenderStatusChangedListener;
    private static OnBluetoothDeviceFmSenderBandRangeListener sOnBluetoothDeviceFmSenderBandRangeListener;
    private static OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener;
    private static OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener;
    private static OnBluetoothDeviceFmSenderWakeUpListener sOnBluetoothDeviceFmSenderWakeUpListener;
    private static OnBluetoothDeviceFmSenderAlbumStatusChangedListener sOnBluetoothDeviceFmSenderAlbumStatusChangedListener;

    private BluetoothDeviceFmSenderManager() {
    }

    /**
     * Returns the shared instance; every instance reads and writes the same static listener
     * fields, so which instance a caller holds makes no difference.
     */
    public static BluetoothDeviceFmSenderManager getInstance() {

        if (null == sBluetoothDeviceFmSenderManager) {

            sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
        }

        return sBluetoothDeviceFmSenderManager;
    }

    /**
     * Receives both STATUS inquiry replies and STATUS feedback frames.
     */
    public void setOnBluetoothDeviceFmSenderStatusChangedListener(OnBluetoothDeviceFmSenderStatusChangedListener onBluetoothDeviceFmSenderStatusChangedListener) {

        sOnBluetoothDeviceFmSenderStatusChangedListener = onBluetoothDeviceFmSenderStatusChangedListener;
    }

    /**
     * The on/off byte uses 1 for on and 2 for off, the same encoding parse decodes from status
     * replies.
     */
    public void turnOn() {//A=0x03, B=0x03, C=0x01, D=0x01
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF, 1));
    }

    public void turnOff() {//A=0x03, B=0x03, C=0x01, D=0x02
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF, 2));
    }

    /**
     * The five zero bytes match the payload of the 7-byte STATUS reply: one on/off flag plus four
     * frequency bytes after the two header bytes.
     */
    public void getStatus() {//A=0x03, B=0x02, C=0x03, D=0
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x02, Inquiry.STATUS, 0, 0, 0, 0, 0));
    }

    /**
     * The int is split into four bytes by convertIntToByteArray and sent in array order; parse
     * rebuilds frequencies with convertByteArrayToInt, so a value set here and read back by
     * getStatus goes through that pair of conversions.
     */
    public void setFrequency(int value) {//A=0x03, B=0x03, C=0x02, D=frequency.a, D=frequency.b, D=frequency.c, D=frequency.d
        byte[] command = BluetoothDeviceCommandUtils.convertIntToByteArray(value);

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.FREQUENCY, command[0], command[1], command[2], command[3]));
    }

    /**
     * Receives only replies to getBandRange; no feedback branch calls this listener.
     */
    public void setOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderBandRangeListener onBluetoothDeviceFmSenderBandRangeListener) {

        sOnBluetoothDeviceFmSenderBandRangeListener = onBluetoothDeviceFmSenderBandRangeListener;
    }

    /**
     * Eight zero bytes, matching the eight payload bytes (four for the minimum, four for the
     * maximum) that parse expects in a 10-byte BAND_RANGE reply.
     */
    public void getBandRange() {//A=0x03, B=0x02, C=0x02, D=0
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x02, Inquiry.BAND_RANGE, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    /**
     * Called from both the inquiry and the feedback branch of parse for voice-prompt frames.
     */
    public void setOnBluetoothDeviceFmSenderVoicePromptStatusListener(OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener onBluetoothDeviceFmSenderVoicePromptStatusChangedListener) {

        sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener = onBluetoothDeviceFmSenderVoicePromptStatusChangedListener;
    }

    /**
     * Byte 1 switches the prompt on and byte 2 switches it off; parse applies the same encoding to
     * replies.
     */
    public void turnOnVoicePrompt() {//A=0x03, B=0x03, C=0x04, D=0x01
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF_VOICE_PROMPT, 0X01));
    }

    public void turnOffVoicePrompt() {//A=0x03, B=0x03, C=0x04, D=0x02
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF_VOICE_PROMPT, 0X02));
    }

    /**
     * One zero byte, matching the single on/off byte carried by the 3-byte reply.
     */
    public void getVoicePromptStatus() {//A=0x03, B=0x02, C=0x04
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x02, Inquiry.ON_OFF_VOICE_PROMPT, 0X00));
    }

    /**
     * Called from both the inquiry and the feedback branch of parse for play-key-sending frames.
     */
    public void setOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener(OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener onBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener) {

        sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener = onBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener;
    }

    /**
     * Same 1 = on, 2 = off encoding as the other switches.
     */
    public void turnOnPlayKeySending() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF_PLAY_KEY_SENDING, 0X01));
    }

    public void turnOffPlayKeySending() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x03, Control.ON_OFF_PLAY_KEY_SENDING, 0X02));
    }

    /**
     * The reply is a 3-byte frame whose third byte is 1 or 2, decoded in parse.
     */
    public void getPlayKeySendingStatus() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 0x02, Inquiry.ON_OFF_PLAY_KEY_SENDING, 0X00));
    }

    /**
     * Fired only by a 0x04 WAKE_UP feedback frame whose third byte is 0x01; no outgoing command
     * here asks for it.
     */
    public void setOnBluetoothDeviceFmSenderWakeUpListener(OnBluetoothDeviceFmSenderWakeUpListener onBluetoothDeviceFmSenderWakeUpListener) {

        sOnBluetoothDeviceFmSenderWakeUpListener = onBluetoothDeviceFmSenderWakeUpListener;
    }

    /**
     * Fired only by 0x04 ALBUM_SWITCH feedback frames, with one of the AlbumStatus constants.
     */
    public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener onBluetoothDeviceFmSenderAlbumStatusChangedListener) {

        sOnBluetoothDeviceFmSenderAlbumStatusChangedListener = onBluetoothDeviceFmSenderAlbumStatusChangedListener;
    }

    /**
     * Only types 1 to 5 (MessageType.APP_CONNECTED) are sent. Anything else sends nothing.
     */
    public void sendMessage(int type) {// 3, 3, 3
        // The range is inclusive on both ends: type 3 (LAST_SONG) is sent as the single payload
        // byte, while 0 or 6 send nothing and give the caller no error.
        if (type >= MessageType.INTERNET_CONNECTION_FAILURE && type <= MessageType.APP_CONNECTED)
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                    DeviceType.FM_SENDER,
                    0x03,
                    Control.MESSAGE,
                    type
            ));
    }

    /**
     * 1.The internet connection is failure
     * 2.The battery of machine is too low
     * 3.The last song
     * 4.The album cannot be changed
     * 5.The APP is connected to FM sender
     */
    public static final class MessageType {

        /**
         * Consecutive codes 1 to 5; sendMessage's range check depends on
         * INTERNET_CONNECTION_FAILURE being the lowest and APP_CONNECTED the highest.
         */
        public static final int INTERNET_CONNECTION_FAILURE = 0x01;
        public static final int DEVICE_BATTERY_LOW = 0x02;
        public static final int LAST_SONG = 0x03;
        public static final int ALBUM_CHANGED_FAILURE = 0x04;
        public static final int APP_CONNECTED = 0x05;
    }

    /**
     * parse passes these values to the album listener, mapping frame byte 0x01 to PREVIOUS and
     * 0x02 to NEXT, so the numbers equal the raw wire values.
     */
    public static class AlbumStatus {

        public static final int PREVIOUS = 0x01;
        public static final int NEXT = 0x02;
    }

    /**
     * FM 发射状动改变通知回调
     */
    public interface OnBluetoothDeviceFmSenderStatusChangedListener {
        /**
         * on comes from the flag byte (1 true, 2 false); value is the four frequency bytes joined
         * by convertByteArrayToInt.
         */
        void onBluetoothDeviceFmSenderStatusChanged(boolean on, int value);//发射是否打开和频率值
    }

    /**
     * 发射单元支持的频段范围
     */
    public interface OnBluetoothDeviceFmSenderBandRangeListener {
        /**
         * min is built from bytes 2 to 5 of the reply and max from bytes 6 to 9.
         */
        void onBluetoothDeviceFmSenderBandRange(int min, int max);//频段最小值和频段最大值
    }

    /**
     * 发射设备传来按键值
     */
    public interface OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener {
        /**
         * Reports true for frame byte 1 and false for byte 2.
         */
        void OnBluetoothDeviceFmSenderPlayKeySendingStatus(boolean on);//是否发送按键值
    }

    public interface OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener {

        void OnBluetoothDeviceFmSenderVoicePromptStatusChanged(boolean on);//语音提示是否打开
    }

    public interface OnBluetoothDeviceFmSenderWakeUpListener {
        void onBluetoothDeviceFmSenderWakeUp();//发射设备唤醒接受设备
    }

    /**
     * 发射设备传来的专辑改变状态
     */
    public interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {
        /**
         * status is AlbumStatus.PREVIOUS or AlbumStatus.NEXT; other frame values are logged and
         * not delivered.
         */
        void onBluetoothDeviceFmSenderAlbumStatusChanged(int status);
    }

    /**
     * Entry point for reply frames from the device; decoding and listener calls happen
     * synchronously on the caller's thread.
     */
    public void setCommand(byte[] data) {

        parse(data);
    }

    /**
     * The frame must hold at least two bytes before the switches index data[0] and data[1]; each
     * case then checks the exact total length before reading any payload.
     */
    private void parse(final byte[] data) {

        // Frames whose first byte is neither 0x02 nor 0x04 fall to the outer default and are
        // ignored.
        switch (data[0]) {//A
            case 0x02:
                switch (data[1]) {//B
                    case Inquiry.BAND_RANGE:
                        // A 10-byte frame is two header bytes plus two 4-byte integers; any other
                        // length is logged as invalid, even when no listener is set.
                        if (10 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderBandRangeListener) {
                                sOnBluetoothDeviceFmSenderBandRangeListener.onBluetoothDeviceFmSenderBandRange(
                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[2], data[3], data[4], data[5]}),
                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[6], data[7], data[8], data[9]})
                                );
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Inquiry.STATUS:
                        // Seven bytes: header, on/off flag at index 2, frequency at indices 3 to
                        // 6; the frequency is decoded before the flag is checked, and a flag other
                        // than 1 or 2 is only logged.
                        if (7 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderStatusChangedListener) {
                                int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4], data[5], data[6]});

                                if (0x01 == data[2]) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                                } else if (0x02 == data[2]) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Inquiry.ON_OFF_VOICE_PROMPT:
                        // When the length is not 3, the frame is dropped without a log entry,
                        // unlike the STATUS and BAND_RANGE cases.
                        if (3 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener) {

                                if (data[2] == 1) {
                                    sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                                } else if (data[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                    case Inquiry.ON_OFF_PLAY_KEY_SENDING:
                        // Same layout and handling as the voice-prompt case: the third byte is 1
                        // or 2, and a frame of the wrong length is silently dropped.
                        if (3 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener) {

                                if (data[2] == 1) {
                                    sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                                } else if (data[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Feedback frames reuse the inquiry layouts; STATUS here is decoded exactly like the
            // 0x02 STATUS reply and reaches the same listener.
            case 0x04:
                switch (data[1]) {//B
                    case Feedback.STATUS:
                        if (7 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderStatusChangedListener) {
                                int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4], data[5], data[6]});

                                if (0x01 == data[2]) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                                } else if (0x02 == data[2]) {
                                    sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Feedback.ALBUM_SWITCH:
                        // Third byte 0x01 or 0x02 becomes PREVIOUS or NEXT; anything else is
                        // logged and no callback fires.
                        if (3 == data.length) {

                            if (null != sOnBluetoothDeviceFmSenderAlbumStatusChangedListener) {

                                if (0x01 == data[2]) {
                                    sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.PREVIOUS);
                                } else if (0x02 == data[2]) {
                                    sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Feedback.WAKE_UP:
                        // Only the value 0x01 triggers the wake-up callback; every other third
                        // byte is logged as invalid.
                        if (3 == data.length) {

                            if (null != sOnBluetoothDeviceFmSenderWakeUpListener) {

                                if (0x01 == data[2]) {
                                    sOnBluetoothDeviceFmSenderWakeUpListener.onBluetoothDeviceFmSenderWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    // Identical to the inquiry voice-prompt case, so a voice-prompt frame of
                    // either type produces the same callback.
                    case Feedback.ON_OFF_VOICE_PROMPT:
                        if (3 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener) {

                                if (data[2] == 1) {
                                    sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                                } else if (data[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                    // Identical to the inquiry play-key case.
                    case Feedback.ON_OFF_PLAY_KEY_SENDING:
                        if (3 == data.length) {
                            if (null != sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener) {

                                if (data[2] == 1) {
                                    sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                                } else if (data[2] == 0x02) {
                                    sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                                } else {
                                    LogManager.debug("命令无效!");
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
