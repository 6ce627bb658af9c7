/*
 * Holds the numeric codes of the FM transmitter protocol, grouped into inquiries, controls and
 * feedback replies.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 用于发射FM的设备命令协议
 */
public class BluetoothDeviceFmSenderCommandProtocol {
    public static class Inquiry {
        public static final int BAND_RANGE = 0x02;//查询设备支持的频率范围
        public static final int STATUS = 0x03;//查询设备状态信息
        /**
         * The voice prompt (0x04) and play-key sending (0x05) carry the same values in Inquiry,
         * Control and Feedback.
         */
        public static final int ON_OFF_VOICE_PROMPT = 0x04;//开关设备提示音
        public static final int ON_OFF_PLAY_KEY_SENDING = 0x05;//关闭设备播放按键发送功能
    }

    public static class Control {
        public static final int ON_OFF = 0x01;//切到DAC ，FM消息不在发
        public static final int FREQUENCY = 0x02;//频率设置
        public static final int MESSAGE = 0x03;//发送DATA类型消息
        public static final int ON_OFF_VOICE_PROMPT = 0x04;//开关设备提示音
        public static final int ON_OFF_PLAY_KEY_SENDING = 0x05;//关闭设备播放按键发送功能
    }

    public static class Feedback {
        /**
         * Here 0x02 and 0x03 mean album switch and wake-up, not the band-range and status codes
         * that use the same values in Inquiry.
         */
        public static final int STATUS = 0x01;//设备状态
        public static final int ALBUM_SWITCH = 0x02;//专辑切换
        public static final int WAKE_UP = 0x03;//唤醒
        public static final int ON_OFF_VOICE_PROMPT = 0x04;//开关设备提示音
        public static final int ON_OFF_PLAY_KEY_SENDING = 0x05;//关闭设备播放按键发送功能
    }
}
