/*
 * Holds the sound-box protocol codes on two levels: top-level categories such as lamp effect,
 * sleep timer, microphone and recording, and nested classes with the sub-codes of each category.
 * Inquiry, Control and Feedback share the category values 0x02 to 0x07, and Control and Feedback
 * add PLAYBACK 0x08. Sub-codes restart at 0x01 in every nested class, so a sub-code has meaning
 * only together with its category.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙外设--音箱
 */
public final class BluetoothDeviceSoundBoxCommandProtocol {
    /**
     * 主要查询
     */
    public static class Inquiry {
        public static final int LAMP_EFFECT = 0x02;//效果灯

        public static final int USB_SOUND_CARD = 0x03;//USB声卡

        public static final int SLEEP = 0x04;//定时

        public static final int FAVORITE_LIST = 0x05;//情景列表

        public static final int MICROPHONE = 0x06;//麦克风

        public static final int RECORD = 0x07;//录音

        /**
         * Has no nested class and no Control or Feedback entry. 0x08 is skipped in this group.
         */
        public static final int SUPPORT_BATTERY_DISPLAY = 0x09;//是否支持电池显示

        /**
         * 效果灯查询
         */
        public static final class LampEffect {
            /**
             * LAMP_VOLUME is 0x02 here but 0x04 under Control.LampEffect, where 0x02 means the
             * effect type.
             */
            public static final int LAMP_EFFECT_STATUS = 0x01;//效果灯状态查询

            public static final int LAMP_VOLUME = 0x02;//音量查询
        }

        /**
         * USB声卡查询
         */
        public static final class UsbSoundCard {
            public static final int USB_SOUND_CARD_STATUS = 0x01;//USB声卡状态查询
        }

        /**
         * 定时查询
         */
        public static final class Sleep {
            public static final int SLEEP_STATUS = 0x01;//定时状态查询
        }

        /**
         * 情景列表查询
         */
        public static final class FavoriteList {
            public static final int FAVORITE_LIST_STATUS = 0x01;//情景列表状态查询

            /**
             * In Feedback the same value 0x02 means single-lamp control, not whether a list
             * exists.
             */
            public static final int HAS_FAVORITE_LIST = 0x02;//是否具有情景列表

            /**
             * The time inquiry 0x03 pairs by value with Feedback FAVORITE_LIST_TIME 0x03, and the
             * scene inquiry 0x04 pairs with FAVORITE_LIST_SCENE 0x04.
             */
            public static final int DEVICE_TIME = 0x03;//获取时间

            public static final int DEVICE_SCENE = 0x04;//获取情景当前模式
        }

        /**
         * 麦克风查询
         */
        public static final class Microphone {
            public static final int VOLUME = 0x01;//音量

            public static final int REVERBERATION = 0x02;//余音

            /**
             * FIRST is also 0x03 in Control and Feedback, and PLUG_IN is 0x04 in all three groups.
             */
            public static final int FIRST = 0x03;//高低音音量(余音使用这个字节用作切换)

            public static final int PLUG_IN = 0x04;//插入录音话筒
        }

        /**
         * 录音查询
         */
        public static final class Record {
            public static final int FILE_NUMBER = 0x01;//文件数量查询
        }

    }

    /**
     * 主要控制
     */
    public static class Control {
        public static final int LAMP_EFFECT = 0x02;//效果灯

        public static final int USB_SOUND_CARD = 0x03;//USB声卡

        public static final int SLEEP = 0x04;//定时

        public static final int FAVORITE_LIST = 0x05;//情景列表

        public static final int MICROPHONE = 0x06;//麦克风

        public static final int RECORD = 0x07;//录音

        /**
         * Only Control and Feedback have a PLAYBACK category. The playback status request sits
         * under Control.Playback.STATUS, not under Inquiry.
         */
        public static final int PLAYBACK = 0x08;//播放

        /**
         * 效果灯控制
         */
        public static final class LampEffect {
            public static final int LAMP_EFFECT_ON_OFF = 0x01;//效果灯开关

            public static final int LAMP_EFFECT_TYPE = 0x02;//效果灯类型

            public static final int LAMP_EFFECT_BRIGHTNESS = 0x03;//效果灯亮度

            public static final int LAMP_VOLUME = 0x04;//音量
        }

        /**
         * USB声卡控制
         */
        public static final class UsbSoundCard {
            public static final int USB_SOUND_CARD_MODE = 0x01;//USB声卡模式
        }

        /**
         * 定时控制
         */
        public static final class Sleep {
            public static final int SLEEP_MODE = 0x01;//定时模式
        }

        /**
         * 情景列表控制
         */
        public static final class FavoriteList {
            /**
             * Sub-codes jump from 0x02 to 0x04. Value 0x03 appears only as the time inquiry and
             * the time feedback.
             */
            public static final int FAVORITE_LIST_MODE = 0x01;//情景列表模式

            public static final int FAVORITE_LIST_SINGLE_CONTROL = 0x02;//单灯控制

            public static final int FAVORITE_LIST_SCENE = 0x04;//情景控制
        }

        /**
         * 麦克风控制
         */
        public static final class Microphone {
            public static final int MICROPHONE_VOLUME = 0x01;//麦克风音量

            public static final int MICROPHONE_REVERBERATION = 0x02;//余音(0x00一个，一个是高低音)

            public static final int FIRST = 0x03;

            public static final int PLUG_IN = 0x04;
        }

        /**
         * 录音控制
         */
        public static final class Record {
            /**
             * Uses the same 0x01 as Inquiry.Record.FILE_NUMBER, which asks for the file count
             * rather than an action.
             */
            public static final int MOTION = 0x01;//录音动作
        }

        /**
         * 录音播放控制
         */
        public static final class Playback {
            public static final int MOTION = 0x01;//播放动作

            public static final int STATUS = 0x02;//查询播放状态和歌曲长度

            /**
             * Named FILE_DELETION here and FILE_DELETE in Feedback, but both are 0x03.
             */
            public static final int FILE_DELETION = 0x03;//文件删除
        }
    }

    /**
     * 第二层命令反馈
     */
    public static class Feedback {
        /**
         * Categories 0x02 to 0x08 match Control. WAKE_UP 0x64 and ALBUM_SWITCH 0x65 below lie
         * outside that range and have no nested sub-codes.
         */
        public static final int LAMP_EFFECT = 0x02;//效果灯

        public static final int USB_SOUND_CARD = 0x03;//USB声卡

        public static final int SLEEP = 0x04;//定时

        public static final int FAVORITE_LIST = 0x05;//情景列表

        public static final int MICROPHONE = 0x06;//麦克风

        public static final int RECORD = 0x07;//录音

        public static final int PLAYBACK = 0x08;//播放

        /**
         * 唤醒
         */
        public static final int WAKE_UP = 0x64;//唤醒

        /**
         * 专辑切换
         */
        public static final int ALBUM_SWITCH = 0x65;//专辑切换

        /**
         * 效果灯状态反馈
         */
        public static final class LampEffect {

            /**
             * In Feedback LAMP_VOLUME is 0x02, the same as the inquiry, not 0x04 as in Control.
             */
            public static final int LAMP_EFFECT_STATUS = 0x01;//效果灯状态反馈

            public static final int LAMP_VOLUME = 0x02;//音量反馈
        }

        /**
         * USB声卡状态反馈
         */
        public static final class UsbSoundCard {
            public static final int USB_SOUND_CARD_STATUS = 0x01;//USB声卡状态反馈
        }

        /**
         * 定时状态反馈
         */
        public static final class Sleep {
            public static final int SLEEP_STATUS = 0x01;//定时状态反馈
        }

        /**
         * 情景列表状态反馈
         */
        public static final class FavoriteList {
            public static final int FAVORITE_LIST_STATUS = 0x01;//情景列表状态反馈

            public static final int FAVORITE_LIST_SINGLE_CONTROL = 0x02;//单灯控制反馈

            public static final int FAVORITE_LIST_TIME = 0x03;//时间信息反馈

            public static final int FAVORITE_LIST_SCENE = 0x04;//情景当前模式反馈
        }

        /**
         * 麦克风反馈
         */
        public static final class Microphone {
            public static final int MICROPHONE_VOLUME = 0x01;//麦克风音量反馈

            public static final int MICROPHONE_REVERBERATION = 0x02;//余音反馈(0x00一个，一个是高低音)

            public static final int FIRST = 0x03;

            public static final int PLUG_IN = 0x04;
        }

        /**
         * 录音反馈
         */
        public static final class Record {
            public static final int MOTION = 0x01;//录音动作反馈
        }

        /**
         * 录音播放反馈
         */
        public static final class Playback {
            public static final int MOTION = 0x01;//播放动作反馈

            /**
             * Uses the same 0x02 as Control.Playback.STATUS, so the status request and its reply
             * share one sub-code.
             */
            public static final int STATUS = 0x02;//查询播放状态和歌曲长度

            public static final int FILE_DELETE = 0x03;//文件删除
        }

    }
}
