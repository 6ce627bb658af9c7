/*
 * Holds the numeric codes of the color-lamp protocol in three groups: inquiries, controls and
 * feedback replies.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙外设-彩灯命令协议
 *
 */
public final class BluetoothDeviceColorLampCommandProtocol {

    /**
     * 主要查询
     */
    public static class Inquiry {
        /**
         * STATUS is 0x02 as an inquiry but 0x01 as feedback, so a code must be read against its
         * group.
         */
        public static final int STATUS = 0x02;//设备功能参数列表

        public static final int STATUS_WITH_EFFECT_SPEED = 0x03;//设备功能参数列表

        /**
         * The auto-light alarm has a different code in each group: 0x04 here, 0x06 in Control and
         * 0x03 in Feedback.
         */
        public static final int AUTO_LIGHT_TIME_ALARM = 0x04;//自动开灯闹钟

        /**
         * From 0x08 to 0x0A all three groups use the same values for sensor status, alarm with
         * light and effect with RGB.
         */
        public static final int SENSOR_STATUS = 0x08;//震动灯传感器

        public static final int ALARM_WITH_LIGHT = 0x09;

        public static final int EFFECT_WITH_RGB = 0x0A;

        public static final int ALARM_INDEX = 0x64;
    }

    /**
     * 主要控制
     */
    public static class Control {
        public static final int ON_OFF = 0x01;//开关

        public static final int BRIGHTNESS = 0x02;//亮度

        public static final int COLOR = 0x03;//颜色

        public static final int EFFECT = 0x04;//效果

        public static final int EFFECT_WITH_SPEED = 0x05;//效果带速度

        public static final int AUTO_LIGHT_TIME_ALARM = 0x06;//自动开灯闹钟

        public static final int POWER_OFF = 0x07;//断电后需要时间能起后台去搜索音箱

        public static final int SENSOR_STATUS = 0x08;//震动灯传感器

        public static final int ALARM_WITH_LIGHT = 0x09;

        public static final int EFFECT_WITH_RGB = 0x0A;
    }

    /**
     * 第二层命令反馈
     */
    public static class Feedback {
        public static final int STATUS = 0x01;

        public static final int EFFECT_WITH_SPEED = 0x02;

        public static final int AUTO_LIGHT_TIME_ALARM = 0x03;//自动开灯闹钟

        public static final int SENSOR_STATUS = 0x08;//震动灯传感器

        public static final int ALARM_WITH_LIGHT = 0x09;

        public static final int EFFECT_WITH_RGB = 0x0A;

    }
}
