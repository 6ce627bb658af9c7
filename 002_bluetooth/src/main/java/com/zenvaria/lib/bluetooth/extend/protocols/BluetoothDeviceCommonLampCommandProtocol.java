/*
 * Holds the numeric codes of the common-lamp protocol, split into inquiries, controls and feedback
 * replies.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙外设--灯
 *
 */
public final class BluetoothDeviceCommonLampCommandProtocol {

    /**
     * 主要查询
     */
    public static class Inquiry {
        public static final int STATUS = 0x02;//设备功能参数列

        /**
         * Cold and warm white is 0x03 in all three groups, while STATUS is 0x02 as an inquiry and
         * 0x01 as feedback.
         */
        public static final int COLD_AND_WARM_WHITE = 0x03;

        public static final int SUPPORT_COLD_AND_WARM_WHITE = 0x04;

        public static final int ON_OFF_TIME_DATA = 0x05;
    }

    /**
     * 主要控制
     */
    public static class Control {
        public static final int ON_OFF = 0x01;//开关

        public static final int BRIGHTNESS = 0x02;//亮度

        public static final int COLD_AND_WARM_WHITE = 0x03;

        public static final int BRIGHTNESS_COLD_AND_WARM_WHITE = 0x04;
    }

    /**
     * 第二层命令反馈
     */
    public static class Feedback {
        public static final int STATUS = 0x01;

        public static final int COLD_AND_WARM_WHITE = 0x03;
    }
}
