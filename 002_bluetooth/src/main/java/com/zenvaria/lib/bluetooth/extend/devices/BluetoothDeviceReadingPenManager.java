/*
 * Handles a reading-pen device that sends identification codes and answers a time-information
 * inquiry. getTimeInfo sends an inquiry tagged DeviceType.READING_PEN. setCommand decodes reply
 * frames into 4-byte integers and passes them to one of two listeners held in static fields.
 * Frames are sorted by their first byte (0x02 inquiry reply, 0x04 feedback) and then by their
 * second byte.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceReadingPenCommandProtocol.Feedback;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceReadingPenCommandProtocol.Inquiry;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * 点读笔设备
 */
public final class BluetoothDeviceReadingPenManager {

    /**
     * Created eagerly when the class loads; every instance shares the static listener fields
     * below, and a setter call replaces any earlier listener.
     */
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
    private static OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener;
    private static OnBluetoothDeviceReadingPenTimeInfoListener sOnBluetoothDeviceReadingPenTimeInfoListener;

    private BluetoothDeviceReadingPenManager() {
    }

    public static BluetoothDeviceReadingPenManager getInstance() {

        if (null == sBluetoothDeviceReadingPenManager) {

            sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
        }

        return sBluetoothDeviceReadingPenManager;
    }

    public void setOnBluetoothDeviceReadingPenReadingListener(OnBluetoothDeviceReadingPenReadingListener onBluetoothDeviceReadingPenReadingListener) {

        sOnBluetoothDeviceReadingPenReadingListener = onBluetoothDeviceReadingPenReadingListener;
    }

    public void setOnBluetoothDeviceReadingPenTimeInfoListener(OnBluetoothDeviceReadingPenTimeInfoListener onBluetoothDeviceReadingPenTimeInfoListener) {

        sOnBluetoothDeviceReadingPenTimeInfoListener = onBluetoothDeviceReadingPenTimeInfoListener;
    }

    /**
     * Sends no payload bytes after the inquiry code; the answer arrives through setCommand as a
     * 6-byte frame.
     */
    public void getTimeInfo() {
        //A=0x07, B=0x02, C=0x02
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.READING_PEN,
                0x02,
                Inquiry.READTIMEINFO
        ));
    }

    /**
     * Decodes one reply frame synchronously; the frame needs at least two bytes, because both
     * switch levels index data[0] and data[1].
     */
    public void setCommand(byte[] data) {

        parse(data);
    }

    private void parse(final byte[] data) {

        // Only the two matching first/second byte combinations do anything; every other frame
        // passes through without effect and without a log entry.
        switch (data[0]) {//A
            case 0x02: {
                switch (data[1]) {//B
                    case Inquiry.READTIMEINFO: {
                        // Six bytes: two header bytes followed by four bytes that
                        // convertByteArrayToInt joins into the time value.
                        if (6 == data.length) {
                            if (null != sOnBluetoothDeviceReadingPenTimeInfoListener) {
                                sOnBluetoothDeviceReadingPenTimeInfoListener.onBluetoothDeviceReadingPenTimeInfo(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[2], data[3], data[4], data[5]}));
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                    }
                }
            }
            break;
            case 0x04: {
                switch (data[1]) {//B
                    case Feedback.READING: {
                        // The pen's code is decoded and written to the Android log before the
                        // listener check, so it is logged even when no listener is registered.
                        if (6 == data.length) {
                            int id = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[2], data[3], data[4], data[5]});
                            Log.d("command", " 点读笔识别码 " + id);

                            if (null != sOnBluetoothDeviceReadingPenReadingListener) {
                                sOnBluetoothDeviceReadingPenReadingListener.onBluetoothDeviceReadingPenReading(id);
                            }
                        } else {
                            Log.d("command", "命令无效");
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * 点读笔识别码的回调接口
     */
    public interface OnBluetoothDeviceReadingPenReadingListener {
        void onBluetoothDeviceReadingPenReading(int id);
    }

    public interface OnBluetoothDeviceReadingPenTimeInfoListener {

        void onBluetoothDeviceReadingPenTimeInfo(int timeInfo);
    }
}
