/*
 * Drives a Bluetooth lamp by building commands with BluetoothDeviceCommandManager.build for
 * DeviceType.LAMP_COMMON and sending them, and turns the byte replies handed to setCommand into
 * listener callbacks. Outgoing methods only send and return nothing; results arrive later through
 * parse, which branches on data[0] (inquiry or feedback) and then data[1], checks the expected
 * length, and calls the matching listener. All listeners are static fields, so each kind holds one
 * listener at a time. The cold/warm-white support query alone adds a 500 ms timeout that reports
 * "not supported" through the shared Handler when no matching reply has cleared its flag.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.os.Handler;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceCommonLampCommandProtocol.Control;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceCommonLampCommandProtocol.Feedback;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceCommonLampCommandProtocol.Inquiry;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>灯控制设备通用管理类</p>
 */
public class BluetoothDeviceCommonLampManager {


    /**
     * Private so that callers go through getInstance.
     */
    private BluetoothDeviceCommonLampManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object unchanged.
     */
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager =
            new BluetoothDeviceCommonLampManager();

    /**
     * Returns the single shared instance, and creates a new one only if the field has become null.
     */
    public static BluetoothDeviceCommonLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null)
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * Values are compared with data[0] in parse and passed as the command type to build. Control
     * commands use the literal 3 instead of a constant from here.
     */
    public static final class CommandType {
        public static final int INQUIRY = 2;//询问
        public static final int FEEDBACK = 4;//反馈
    }

    /**
     * Static, like the other listeners, so a later setter call replaces the earlier listener and
     * passing null stops these callbacks.
     */
    private static OnBluetoothDeviceCommonLampStatusChangedListener
            sOnBluetoothDeviceCommonLampStatusChangedListener;

    public void setOnBluetoothDeviceCommonLampStatusChangedListener(OnBluetoothDeviceCommonLampStatusChangedListener lis) {
        sOnBluetoothDeviceCommonLampStatusChangedListener = lis;
    }

    /**
     * The range is not enforced. setBrightness forwards any int unchanged.
     */
    public static class Brightness {
        public static final int MIN = 1;
        public static final int MAX = 16;
    }

    /**
     * Sends a single-value control command with the brightness as its payload.
     */
    public void setBrightness(int brightness) {
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, 3, Control.BRIGHTNESS, brightness));
    }

    /**
     * 设置亮度和冷暖白
     * @param brightness 亮度
     * @param coldAndWarmWhite 冷暖白
     */
    public void setBrightnessAndColdAndWarmWhite(int brightness, int coldAndWarmWhite){
        // Sends brightness and cold/warm white in one control command, in that order.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, 3, Control.BRIGHTNESS_COLD_AND_WARM_WHITE, brightness, coldAndWarmWhite));
    }

    /**
     * The reply is handled by the Inquiry.STATUS branch of parse, which reports it with
     * CommandType.INQUIRY.
     */
    public void getLampstatus() {
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, CommandType.INQUIRY, Inquiry.STATUS, 0, 0));
    }

    public void turnOn() {
        // Payload 1 means on. This matches parse, which treats a status byte of 1 as on.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, 3, Control.ON_OFF, 1));
    }

    public void turnOff() {
        // Payload 2 means off. This matches the feedback branch of parse, where 2 means off.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, 3, Control.ON_OFF, 2));
    }

    private static OnBluetoothDeviceCommonLampOnOffDataListener sOnBluetoothDeviceCommonLampOnOffDataListener;

    public void setOnBluetoothDeviceCommonLampOnOffDataListener(OnBluetoothDeviceCommonLampOnOffDataListener lis) {
        sOnBluetoothDeviceCommonLampOnOffDataListener = lis;
    }

    /**
     * The payload is 2, then the again flag, then count. The reply is decoded in the
     * Inquiry.ON_OFF_TIME_DATA branch of parse.
     */
    public void getLampOnOffData(boolean again, int count) {
        // again: true 发送 1，false 发送 2
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, CommandType.INQUIRY, Inquiry.ON_OFF_TIME_DATA, 2, again ? 1 : 2, count));
    }


    public interface OnBluetoothDeviceCommonLampOnOffDataListener {
        /**
         * Receives the list that convertByteArrayToListLongArray builds from the time bytes of the
         * reply.
         */
        void OnBluetoothDeviceCommonLampOnOffData(List<long[]> timeData);
    }

    public interface OnBluetoothDeviceCommonLampStatusChangedListener {
        /**
         * commandType tells whether the status came from an inquiry reply or from a feedback
         * message. lightBrightness is the raw byte widened to int.
         */
        void onBluetoothDeviceCommonLampStatusChanged(
                int commandType, boolean on, int lightBrightness);
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first loads
     * this class. Only the support timeout uses it.
     */
    private static Handler sHandler = new Handler();

    private static OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener;
    public void setOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener(OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener lis){
        sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener = lis;
    }

    /**
     * 询问当前冷暖白值
     */
    public void getColdAndWarmWhite(){
        // The reply goes to the cold/warm-white listener with CommandType.INQUIRY.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, CommandType.INQUIRY, Inquiry.COLD_AND_WARM_WHITE, 0));
    }

    /**
     * 设置冷暖白
     * @param coldAndWarm 冷暖白值
     */
    public void setColdAndWarmWhite(int coldAndWarm){
        // Sends only the cold/warm value. Use setBrightnessAndColdAndWarmWhite to change
        // brightness as well.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(DeviceType.LAMP_COMMON, 3, Control.COLD_AND_WARM_WHITE, coldAndWarm));
    }

    private static OnBluetoothDeviceCommonLampGlobalUIChangedListener sOnBluetoothDeviceCommonLampGlobalUIChangedListener;

    public void setOnBluetoothDeviceCommonLampGlobalUIChangedListener(OnBluetoothDeviceCommonLampGlobalUIChangedListener lis){
        sOnBluetoothDeviceCommonLampGlobalUIChangedListener = lis;
    }

    /**
     * 询问设备是否支持冷暖白
     */
    public void getSupportColdAndWarmWhiteStatus(){
        // Asks whether cold/warm white is supported. The answer arrives through the global UI
        // listener, either from the 0x02 0x04 reply or from the timeout below. Each query waits
        // for its own reply, whatever an earlier query received.
        sTimeOutSupportColdAndWarmWhite = true;
        // The flag is set before sending, so a reply that arrives straight away can still clear
        // it.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COMMON,CommandType.INQUIRY,Inquiry.SUPPORT_COLD_AND_WARM_WHITE,1,0));

        // 500毫秒内如果还没收到设备的返回，按不支持此功能处理。
        // The timer ends after its one run.
        final Timer timer = new Timer();
        // The task runs on the Timer's own background thread 500 ms after scheduling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The flag stays true if no valid support reply arrived in time. A reply carrying
                // 1 or 2 sets it false, and the timeout then does nothing.
                if(sTimeOutSupportColdAndWarmWhite){
                    if(sOnBluetoothDeviceCommonLampGlobalUIChangedListener != null) {
                        // The timeout callback is posted to sHandler's thread, while reply
                        // callbacks in parse run on whatever thread called setCommand.
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sOnBluetoothDeviceCommonLampGlobalUIChangedListener.
                                        onBluetoothDeviceCommonLampSupportColdAndWarmWhite(false);
                            }
                        });
                    }else{
                        // Reached only when no listener is registered. The query's outcome is then
                        // dropped, and the flag stays true.
                        sTimeOutSupportColdAndWarmWhite = true;
                    }
                }
            }
        }, 500);

    }

    /**
     * Entry point for incoming data. The array must hold at least two bytes, because parse reads
     * data[0] and data[1] without checking the length.
     */
    public void setCommand(byte[] data) {
        parse(data);
    }

    /**
     * Set true by each support query and cleared by a 0x02 0x04 reply carrying 1 or 2, so the
     * query's timeout stays silent once its reply has arrived.
     */
    private static boolean sTimeOutSupportColdAndWarmWhite = true;
    /**
     * Messages that don't match a known type or subcommand, or that fail their length check,
     * trigger no callback. Some mismatches are logged and the others are ignored silently.
     */
    private void parse(byte[] data) {
        switch (data[0]) {
            case CommandType.FEEDBACK:
                switch (data[1]) {
                    case Feedback.STATUS:
                        // Expects 4 bytes: type, subcommand, on/off flag, brightness. If no
                        // listener is registered, the message is dropped without a log entry.
                        if (data.length == 4 && sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
                            // Only 1 (on) and 2 (off) are accepted. Any other flag is logged as
                            // invalid.
                            if (data[2] == 1) {
                                sOnBluetoothDeviceCommonLampStatusChangedListener
                                        .onBluetoothDeviceCommonLampStatusChanged(
                                        CommandType.FEEDBACK,
                                        true,
                                        data[3]);
                            } else if (data[2] == 2) {
                                sOnBluetoothDeviceCommonLampStatusChangedListener
                                        .onBluetoothDeviceCommonLampStatusChanged(
                                        CommandType.FEEDBACK,
                                        false,
                                        data[3]);
                            } else {
                                LogManager.d("prilara", "无效命令");
                            }
                        }
                        break;

                    case Feedback.COLD_AND_WARM_WHITE:
                        // Expects 3 bytes, with the value in data[2] converted by
                        // convertByteToInt. Brightness, by contrast, is passed as a plain signed
                        // byte.
                        if (data.length == 3) {
                            if(sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null)
                                sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener
                                        .onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(
                                        CommandType.FEEDBACK,BluetoothDeviceCommandUtils.convertByteToInt(
                                                data[2]));
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                }
                break;
            case CommandType.INQUIRY:
                switch (data[1]) {
                    case Inquiry.STATUS:
                        // Unlike the feedback branch, this one maps every flag other than 1 to off
                        // instead of rejecting it.
                        if (data.length == 4) {
                            if(sOnBluetoothDeviceCommonLampStatusChangedListener != null)
                                sOnBluetoothDeviceCommonLampStatusChangedListener
                                        .onBluetoothDeviceCommonLampStatusChanged(
                                        CommandType.INQUIRY,
                                        data[2] == 1,
                                        data[3]);
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Inquiry.ON_OFF_TIME_DATA:
                        // Only marker 0x02 is decoded. Other values fall through with no callback
                        // and no log entry.
                        switch (data[2]) {
                            case 0x02:
                                // Each record is 10 bytes after a 4-byte header, and data[3] is
                                // the record count. For example, data[3] = 3 requires exactly 4 +
                                // 30 = 34 bytes. A negative count never matches.
                                if (4 + 10 * data[3] == data.length) {
                                    // Copies only the record bytes, starting at index 4, so the
                                    // converter never sees the header.
                                    byte[] time = new byte[data.length - 4];
                                    for (int i = 0; i < time.length; i++) {
                                        time[i] = data[i + 4];
                                    }
                                    // The length is checked before the listener, so a malformed
                                    // message is logged even when no listener is registered.
                                    if(sOnBluetoothDeviceCommonLampOnOffDataListener != null){
                                        sOnBluetoothDeviceCommonLampOnOffDataListener
                                                .OnBluetoothDeviceCommonLampOnOffData(
                                                        BluetoothDeviceCommandUtils
                                                                .convertByteArrayToListLongArray(time));
                                    }
                                } else
                                    LogManager.d("数据命令格式错误！");
                                break;
                        }
                        break;

                    case Inquiry.COLD_AND_WARM_WHITE:
                        if (data.length == 3) {
                            if(sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null)
                                sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener
                                        .onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(
                                        CommandType.INQUIRY,BluetoothDeviceCommandUtils.convertByteToInt(
                                                data[2]));
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case Inquiry.SUPPORT_COLD_AND_WARM_WHITE:
                        // If no listener is registered, the reply is ignored and the flag stays
                        // set. The timeout then finds no listener either, and reports nothing.
                        if(sOnBluetoothDeviceCommonLampGlobalUIChangedListener != null){
                            // Expects 4 bytes. A data[2] other than 0x01 is ignored without a log
                            // entry.
                            if(data.length == 4){
                                if(data[2] == 0x01){
                                    if(data[3] == 0x01){
                                        // Clearing the flag before the callback stops the pending
                                        // timer from reporting false as well.
                                        sTimeOutSupportColdAndWarmWhite = false;
                                        sOnBluetoothDeviceCommonLampGlobalUIChangedListener.
                                                onBluetoothDeviceCommonLampSupportColdAndWarmWhite(true);
                                    }else if(data[3] == 0x02) {
                                        sTimeOutSupportColdAndWarmWhite = false;
                                        sOnBluetoothDeviceCommonLampGlobalUIChangedListener.
                                                onBluetoothDeviceCommonLampSupportColdAndWarmWhite(false);
                                    }else{
                                        LogManager.d("command","命令无效");
                                    }
                                }
                            }else{
                                LogManager.d("command","命令无效");
                            }
                        }
                        break;

                }
                break;
        }
    }

    /**
     * commandType distinguishes an inquiry reply (2) from a feedback message (4).
     */
    public static interface OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener{
        void onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(int commandType,int coldAndWarmWhite);
    }

    /**
     * Receives the support result, either from a reply on the caller's thread of setCommand or as
     * false from the timeout on sHandler's thread.
     */
    public static interface OnBluetoothDeviceCommonLampGlobalUIChangedListener{
        void onBluetoothDeviceCommonLampSupportColdAndWarmWhite(boolean support);
    }
}
