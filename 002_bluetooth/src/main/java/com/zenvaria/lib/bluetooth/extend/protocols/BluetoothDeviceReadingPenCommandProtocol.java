/*
 * Holds the reading-pen codes: one inquiry for pen information and one feedback code for a read
 * event.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙外设--点读笔相关命令协议
 *
 */
public class BluetoothDeviceReadingPenCommandProtocol {
    //发送的命令
    public static class Inquiry {
        public static final int READTIMEINFO = 0x02;//获取点读笔信息
    }

    //反馈的命令
    public static class Feedback {
        public static final int READING = 0x01;//点读笔点读图纸
    }

}
