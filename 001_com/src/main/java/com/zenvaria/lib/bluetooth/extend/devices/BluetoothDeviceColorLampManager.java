/*
 * Drives a Bluetooth color lamp through one shared manager: the outgoing command methods each
 * build a LAMP_COLOR frame with BluetoothDeviceCommandManager.build and pass it straight to send,
 * while incoming frames arrive through setCommand and are decoded by parse into listener
 * callbacks. The device calls return nothing themselves; answers to inquiries and reports the
 * device sends on its own both reach the app only through the listener interfaces at the bottom,
 * which are held in static fields and replaced by each setter call. The receive path switches
 * first on byte 0 (INQUIRY reply or FEEDBACK report), then on byte 1 (the sub-command), checks the
 * expected frame length, and only then reads payload bytes. Reported RGB values that exactly match
 * an entry of the Color palette are swapped for the ColorCalibration entry at the same index
 * before the status listener sees them. Listeners must be registered before frames arrive, since
 * every branch of parse drops a frame whose listener is null.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceColorLampCommandProtocol.Control;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceColorLampCommandProtocol.Feedback;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceColorLampCommandProtocol.Inquiry;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对彩灯的相关操作的管理类
 *
 */
public final class BluetoothDeviceColorLampManager {
    /**
     * Receives decoded lamp status (power, lamp index, color, brightness and the extra effect
     * bytes) from both inquiry replies and device feedback; being static, every caller of the
     * singleton shares one registration and a later setter call replaces the earlier one.
     */
    private static OnBluetoothDeviceColorLampStatusChangedListener sOnBluetoothDeviceColorLampStatusChangedListener;
    /**
     * Receives replies to getAutoLightTime, getAutoMusicTime and getAutoAlarmTime; parse picks
     * which overload to call by frame length, 8 or 9 bytes.
     */
    private static OnBluetoothDeviceAutoInquiryListener sOnBluetoothDeviceAutoInquiryListener;
    /**
     * Receives timer changes that the device reports on its own in FEEDBACK frames, as opposed to
     * replies to an inquiry.
     */
    private static OnBluetoothDeviceAutoChangedListener sOnBluetoothDeviceAutoChangedListener;
    /**
     * Shared by the inquiry reply and the unsolicited feedback for sensors, so the listener cannot
     * tell which of the two a call came from.
     */
    private static OnBluetoothDeviceColorLampSenorListener sOnBluetoothDeviceColorLampSenorListener;
    /**
     * Set only inside getRingingAlarmIndex, just before the inquiry is sent, so the reply goes to
     * whichever caller asked last.
     */
    private static OnBluetoothDeviceRingingAlarmIndexListener sOnBluetoothDeviceRingingAlarmIndexListener;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * constructing another.
     */
    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager = new BluetoothDeviceColorLampManager();
    /**
     * Reference palette compared against the RGB bytes the device reports; position i must stay
     * aligned with position i of mColorsCalibration because parse reads both lists with the same
     * index.
     */
    private List<int[]> mColors = new ArrayList<>();
    /**
     * Replacement colors handed to the status listener when a reported color equals the mColors
     * entry at the same index.
     */
    private List<int[]> mColorsCalibration = new ArrayList<>();

    /**
     * Fills both lists in the same order so that index i of mColors pairs with index i of
     * mColorsCalibration; adding, removing or reordering an entry in one list without the other
     * would make parse report the wrong replacement color.
     */
    private BluetoothDeviceColorLampManager() {
        mColors.add(Color.COLOR_1);
        mColors.add(Color.COLOR_2);
        mColors.add(Color.COLOR_3);
        mColors.add(Color.COLOR_4);
        mColors.add(Color.COLOR_5);
        mColors.add(Color.COLOR_6);
        mColors.add(Color.COLOR_7);
        mColors.add(Color.COLOR_8);
        mColors.add(Color.COLOR_9);
        mColors.add(Color.COLOR_10);
        mColors.add(Color.COLOR_11);
        mColors.add(Color.COLOR_12);
        mColors.add(Color.COLOR_13);
        mColors.add(Color.COLOR_14);
        mColors.add(Color.COLOR_15);
        mColors.add(Color.COLOR_16);
        mColors.add(Color.COLOR_17);
        mColors.add(Color.COLOR_18);

        // The calibration entries must follow exactly the same sequence as the Color entries
        // above; for example index 1 pairs 0, 89, 255 with 13, 69, 200.
        mColorsCalibration.add(ColorCalibration.COLOR_1);
        mColorsCalibration.add(ColorCalibration.COLOR_2);
        mColorsCalibration.add(ColorCalibration.COLOR_3);
        mColorsCalibration.add(ColorCalibration.COLOR_4);
        mColorsCalibration.add(ColorCalibration.COLOR_5);
        mColorsCalibration.add(ColorCalibration.COLOR_6);
        mColorsCalibration.add(ColorCalibration.COLOR_7);
        mColorsCalibration.add(ColorCalibration.COLOR_8);
        mColorsCalibration.add(ColorCalibration.COLOR_9);
        mColorsCalibration.add(ColorCalibration.COLOR_10);
        mColorsCalibration.add(ColorCalibration.COLOR_11);
        mColorsCalibration.add(ColorCalibration.COLOR_12);
        mColorsCalibration.add(ColorCalibration.COLOR_13);
        mColorsCalibration.add(ColorCalibration.COLOR_14);
        mColorsCalibration.add(ColorCalibration.COLOR_15);
        mColorsCalibration.add(ColorCalibration.COLOR_16);
        mColorsCalibration.add(ColorCalibration.COLOR_17);
        mColorsCalibration.add(ColorCalibration.COLOR_18);
    }

    /**
     * Replaces any earlier sensor listener; passing null makes parse return early on every sensor
     * frame, whether reply or feedback.
     */
    public void setOnBluetoothDeviceColorLampSenorListener(OnBluetoothDeviceColorLampSenorListener listener) {
        sOnBluetoothDeviceColorLampSenorListener = listener;
    }

    /**
     * 获取传感器状态
     */
    public void getBluetoothDeviceColorLampSenorStatus(int type) {
        // Builds an INQUIRY frame for sub-command SENSOR_STATUS with the sensor type
        // (Sensor.VIBRATION or Sensor.LIGHT) and a trailing 0; parse expects a 4-byte answer of
        // type, sub-command, sensor id and state.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                CommandType.INQUIRY,
                Inquiry.SENSOR_STATUS,
                type,
                0
        ));
    }

    /**
     * 开关传感器
     */
    public void setBluetoothDeviceColorLampSenorStatus(int type, boolean enable) {
        // Sends a control frame with command-type value 3, which this class uses for every write;
        // enable is encoded as 1 and disable as 2, the same 1/2 convention parse uses for incoming
        // on/off bytes.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.SENSOR_STATUS,
                type,
                enable ? 1 : 2
        ));
    }

    /**
     * 获取正在响铃的闹钟序号
     */
    public void getRingingAlarmIndex(OnBluetoothDeviceRingingAlarmIndexListener listener) {
        // The listener is stored before sending so that a reply arriving quickly finds it; parse
        // needs a 3-byte reply whose byte 2 is the index.
        sOnBluetoothDeviceRingingAlarmIndexListener = listener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                CommandType.INQUIRY,
                Inquiry.ALARM_INDEX,
                0
        ));
    }

    /**
     * 获取定时开灯时间
     */
    public void getAutoLightTime() {
        // Asks for timer slot 1; slots 1, 2 and 3 are the light, music and alarm timers used
        // consistently by the getAuto and setAuto methods, and the reply reaches the auto-inquiry
        // listener with that slot number as id.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                CommandType.INQUIRY,
                Inquiry.AUTO_LIGHT_TIME_ALARM,
                1
        ));
    }

    /**
     * 关机
     */
    public void powerOff() {
        // Control frame for POWER_OFF with argument 1; parse handles only INQUIRY and FEEDBACK
        // frames, so no confirmation of this or any other write reaches a listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.POWER_OFF,
                1
        ));
    }

    /**
     * 获取定时音乐时间
     */
    public void getAutoMusicTime() {
        // Timer slot 2, the music timer, answered through the same AUTO_LIGHT_TIME_ALARM reply
        // handling.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                CommandType.INQUIRY,
                Inquiry.AUTO_LIGHT_TIME_ALARM,
                2
        ));
    }

    /**
     * 获取闹钟时间
     */
    public void getAutoAlarmTime() {
        // Timer slot 3, the alarm; its reply goes through the same AUTO_LIGHT_TIME_ALARM handling
        // as the other two slots.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                CommandType.INQUIRY,
                Inquiry.AUTO_LIGHT_TIME_ALARM,
                3
        ));
    }

    /**
     * 设置灯效和速度
     */
    public void setLampEffect(int effects, int velocity) {
        // Effect code and speed are sent as two separate arguments of one EFFECT_WITH_SPEED frame,
        // without range checks on either.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.EFFECT_WITH_SPEED,
                effects,
                velocity
        ));
    }

    /**
     * 设置定时开关彩灯
     */
    public void setAutoLight(boolean enable, int fromHour, int fromMinute, int toHour, int toMinute) {
        // Argument order is slot 1, enable flag (1 on, 2 off), then start hour and minute and end
        // hour and minute, all forwarded unchecked; setAutoLight(true, 7, 30, 22, 0) sends 1, 1,
        // 7, 30, 22, 0 after the sub-command.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.AUTO_LIGHT_TIME_ALARM,
                1,
                enable ? 1 : 2,
                fromHour,
                fromMinute,
                toHour,
                toMinute
        ));
    }

    /**
     * 设置定时音乐
     */
    public void setAutoMusic(boolean enable, int fromHour, int fromMinute, int toHour, int toMinute) {
        // Same layout as setAutoLight, but addressed to slot 2.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.AUTO_LIGHT_TIME_ALARM,
                2,
                enable ? 1 : 2,
                fromHour,
                fromMinute,
                toHour,
                toMinute
        ));
    }

    /**
     * 设置闹钟时间
     */
    public void setAutoAlarm(boolean enable, int hour, int minute) {
        // The alarm uses slot 3 and a single time, so it carries two fewer arguments than the
        // light and music timers.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.AUTO_LIGHT_TIME_ALARM,
                3,
                enable ? 1 : 2,
                hour,
                minute
        ));
    }

    /**
     * Replaces the listener for timer inquiry replies; with null, parse silently skips those
     * replies.
     */
    public void setOnBluetoothDeviceAutoInquiryListener(OnBluetoothDeviceAutoInquiryListener listener) {
        sOnBluetoothDeviceAutoInquiryListener = listener;
    }

    /**
     * Replaces the listener for device-initiated timer changes; with null, those feedback frames
     * are ignored.
     */
    public void setOnBluetoothDeviceAutoChangedListener(OnBluetoothDeviceAutoChangedListener listener) {
        sOnBluetoothDeviceAutoChangedListener = listener;
    }

    /**
     * Replaces the status listener; with null, STATUS and EFFECT_WITH_SPEED frames of both command
     * types are dropped.
     */
    public void setOnBluetoothDeviceColorLampStatusChangedListener(OnBluetoothDeviceColorLampStatusChangedListener listener) {
        sOnBluetoothDeviceColorLampStatusChangedListener = listener;
    }

    /**
     * The null check acts only when the eagerly created instance is absent; otherwise the same
     * object is returned on every call.
     */
    public static BluetoothDeviceColorLampManager getInstance() {
        if (sBluetoothDeviceColorLampManager == null) {
            sBluetoothDeviceColorLampManager = new BluetoothDeviceColorLampManager();
        }
        return sBluetoothDeviceColorLampManager;
    }

    /**
     * ON_OFF uses 1 for on, matching the 1/2 encoding of the other flags.
     */
    public void turnOn() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.ON_OFF,
                1
        ));
    }

    /**
     * Same ON_OFF sub-command, with 2 meaning off.
     */
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.ON_OFF,
                2
        ));
    }

    /**
     * Reads only the first three elements as red, green and blue, so the array needs at least
     * three entries or an ArrayIndexOutOfBoundsException is thrown; the Color constants have this
     * shape.
     */
    public void setColor(int[] color) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.COLOR,
                color[0],
                color[1],
                color[2]
        ));
    }

    /**
     * Same COLOR frame as the array overload, with the channels passed individually and unchecked.
     */
    public void setColor(int red, int green, int blue) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.COLOR,
                red,
                green,
                blue
        ));
    }

    /**
     * Sends the plain EFFECT sub-command without a speed; setLampEffect is the variant that also
     * carries a speed.
     */
    public void setEffect(int effect) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                DeviceType.LAMP_COLOR,
                3,
                Control.EFFECT,
                effect
        ));
    }

    /**
     * 获取状态
     */
    public void getStatus(int type) {
        // Chooses the frame by StatusType; any other value falls through the switch and sends
        // nothing.
        switch (type) {
            case StatusType.STATUS:
                // Six zero placeholder arguments follow the sub-command; the matching reply is the
                // 8-byte STATUS frame in parse.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                        DeviceType.LAMP_COLOR,
                        CommandType.INQUIRY,
                        Inquiry.STATUS,
                        0, 0, 0, 0, 0, 0
                ));
                break;
            case StatusType.STATUS_ALPHA_AND_VELOCITY:
                // Ten zero arguments; the reply parse expects is 12 bytes long, carrying five
                // bytes after the color instead of one.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(
                        DeviceType.LAMP_COLOR,
                        CommandType.INQUIRY,
                        Inquiry.STATUS_WITH_EFFECT_SPEED,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                ));
                break;
        }
    }

    /**
     * 获取固件版本
     */
    public String getFirmwareVersion() {
        return null;
    }

    /**
     * 设置接收到的数据
     */
    public void setCommand(byte[] command) {
        // Entry point for raw frames from the Bluetooth layer; decoding and listener dispatch
        // happen synchronously on the calling thread.
        parse(command);
    }

    /**
     * Reads command[0] and command[1] without a length check, so the array must hold at least two
     * bytes or an ArrayIndexOutOfBoundsException is thrown; unknown command types and sub-commands
     * fall through both switches and are ignored.
     */
    private void parse(byte[] command) {
        // Switching on a byte means every case label must be a constant in byte range, which the
        // INQUIRY (2) and FEEDBACK (4) values satisfy.
        switch (command[0]) {
            // 查询类命令的回复
            case CommandType.INQUIRY: {
                switch (command[1]) {
                    // 分命令 设置
                    case 1: {
                        if (command.length != 3) {
                            LogManager.d("command", "命令无效");
                            return;
                        }
                    }
                    break;
                    // 分命令 反馈状态
                    case Inquiry.STATUS: {
                        if (command.length != 8) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        // Without a status listener the frame is checked for length but otherwise
                        // ignored.
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (command[2] == 1
                                    || command[2] == 2) {
                                // command[7] is a signed byte, so this rejects brightness values
                                // from 101 to 127; the break leaves the inner switch without
                                // calling the listener.
                                if (command[7] > 100) {
                                    LogManager.d("colorlamp", "无效命令");
                                    break;
                                }
                                if (mColors != null && mColors.size() > 0) {
                                    boolean isExistColor = false;
                                    // Linear search for an exact match on all three channels; the
                                    // first matching index wins and its calibration entry replaces
                                    // the reported color, so a report of 255, 0, 0 matches
                                    // Color.COLOR_12 at index 11 and the listener receives 195,
                                    // 13, 35.
                                    for (int i = 0; i < mColors.size(); i++) {
                                        int[] color = mColors.get(i);
                                        // Palette channels go up to 255, which a signed Java byte
                                        // cannot hold directly, so each reported byte goes through
                                        // convertByteToInt before the comparison.
                                        if (BluetoothDeviceCommandUtils.convertByteToInt(command[4]) == color[0]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[5]) == color[1]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[6]) == color[2]
                                                ) {
                                            isExistColor = true;
                                            // command[2] == 1 turns the power byte into a boolean;
                                            // lamp index and brightness are passed as widened
                                            // signed bytes, so a byte of 0x80 or above would
                                            // arrive negative.
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                    CommandType.INQUIRY,
                                                    command[2] == 1,
                                                    command[3],
                                                    mColorsCalibration.get(i)[0],
                                                    mColorsCalibration.get(i)[1],
                                                    mColorsCalibration.get(i)[2],
                                                    command[7]
                                            );
                                            break;
                                        }
                                    }
                                    // No palette entry matched, so the listener receives the
                                    // reported channels unchanged.
                                    if (!isExistColor) {
                                        sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                CommandType.INQUIRY,
                                                command[2] == 1,
                                                command[3],
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[4]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[5]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[6]),
                                                command[7]
                                        );
                                    }
                                }
                            } else {
                                // Reached when the power byte is neither 1 nor 2; the frame is
                                // logged and no callback is made.
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                    }
                    break;
                    // 分命令 反馈状态、alpha和速度
                    case Inquiry.STATUS_WITH_EFFECT_SPEED: {
                        // Extended layout: the same first seven bytes as STATUS, followed by five
                        // bytes passed as brightness, alpha, beta, gamma and delta; unlike STATUS,
                        // no brightness range check is made here.
                        if (command.length != 12) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener == null) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (command[2] == 1
                                    || command[2] == 2) {
                                // Same palette lookup and calibration substitution as the STATUS
                                // branch, only with the longer listener overload.
                                if (mColors != null && mColors.size() > 0) {
                                    boolean isExistColor = false;
                                    for (int i = 0; i < mColors.size(); i++) {
                                        int[] color = mColors.get(i);
                                        if (BluetoothDeviceCommandUtils.convertByteToInt(command[4]) == color[0]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[5]) == color[1]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[6]) == color[2]
                                                ) {
                                            isExistColor = true;
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                    CommandType.INQUIRY,
                                                    command[2] == 1,
                                                    command[3],
                                                    mColorsCalibration.get(i)[0],
                                                    mColorsCalibration.get(i)[1],
                                                    mColorsCalibration.get(i)[2],
                                                    command[7],
                                                    command[8],
                                                    command[9],
                                                    command[10],
                                                    command[11]
                                            );
                                            break;
                                        }
                                    }
                                    if (!isExistColor) {
                                        sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                CommandType.INQUIRY,
                                                command[2] == 1,
                                                command[3],
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[4]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[5]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[6]),
                                                command[7],
                                                command[8],
                                                command[9],
                                                command[10],
                                                command[11]
                                        );
                                    }
                                }
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                    }
                    break;
                    // 查询自动动作的时间
                    case Inquiry.AUTO_LIGHT_TIME_ALARM: {
                        // The listener is checked before the length, so with no listener a
                        // malformed frame is ignored without a log entry.
                        if (sOnBluetoothDeviceAutoInquiryListener != null) {
                            // Eight bytes: slot id, enable, start hour and minute, end hour and
                            // minute, delivered through the single-flag overload.
                            if (command.length == 8) {
                                sOnBluetoothDeviceAutoInquiryListener.onBluetoothDeviceAutoInquiry(
                                        command[2],
                                        command[3] == 1,
                                        command[4],
                                        command[5],
                                        command[6],
                                        command[7]
                                );
                            } else if (command.length == 9) {
                                // Nine bytes carry separate enable flags for the start and the end
                                // time, so the seven-argument overload is used, with byte 3 as
                                // fromEnable and byte 6 as toEnable.
                                sOnBluetoothDeviceAutoInquiryListener.onBluetoothDeviceAutoInquiry(
                                        command[2],
                                        command[3] == 1,
                                        command[4],
                                        command[5],
                                        command[6] == 1,
                                        command[7],
                                        command[8]
                                );
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                    }
                    break;
                    // 分命令 反馈传感器状态
                    case Inquiry.SENSOR_STATUS: {
                        // The listener is checked first, then the exact length of 4: type,
                        // sub-command, sensor id, state.
                        if (sOnBluetoothDeviceColorLampSenorListener == null) {
                            return;
                        }
                        if (command.length != 4) {
                            return;
                        }
                        // The sensor id selects the callback and state 1 or 2 becomes true or
                        // false; any other sensor id or state value produces no callback.
                        if (command[2] == Sensor.VIBRATION) {
                            if (command[3] == 1) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorVibration(true);
                            } else if (command[3] == 2) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorVibration(false);
                            }
                        } else if (command[2] == Sensor.LIGHT) {
                            if (command[3] == 1) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorLight(true);
                            } else if (command[3] == 2) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorLight(false);
                            }
                        }
                    }
                    break;
                    // 反馈正在响铃的闹钟序号
                    case Inquiry.ALARM_INDEX: {
                        // The listener comes from the last getRingingAlarmIndex call; without one
                        // the reply is dropped before its length is checked.
                        if (sOnBluetoothDeviceRingingAlarmIndexListener == null) {
                            return;
                        }
                        if (command.length != 3) {
                            LogManager.d("colorlamp", "无效命令");
                            return;
                        }
                        // The index is the signed byte at position 2, widened to int.
                        sOnBluetoothDeviceRingingAlarmIndexListener.onBluetoothDeviceRingingAlarmIndex(
                                command[2]
                        );
                    }
                    break;
                }
            }
            break;
            // 设备主动反馈的命令
            case CommandType.FEEDBACK: {
                switch (command[1]) {
                    case Feedback.AUTO_LIGHT_TIME_ALARM:
                        if (sOnBluetoothDeviceAutoChangedListener != null) {
                            // Nine bytes: light flag, slot id, enable, then start and end hour and
                            // minute.
                            if (command.length == 9) {
                                sOnBluetoothDeviceAutoChangedListener.onBluetoothDeviceAutoChanged(
                                        command[2] == 1,
                                        command[3],
                                        command[4] == 1,
                                        command[5],
                                        command[6],
                                        command[7],
                                        command[8]
                                );
                            } else if (command.length == 7) {
                                // Seven bytes carry a single time, as for the alarm slot, and use
                                // the five-argument overload.
                                sOnBluetoothDeviceAutoChangedListener.onBluetoothDeviceAutoChanged(
                                        command[2] == 1,
                                        command[3],
                                        command[4] == 1,
                                        command[5],
                                        command[6]
                                );
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                        break;
                    // Decoded exactly like the SENSOR_STATUS inquiry reply, so the listener
                    // receives the same calls for both.
                    case Feedback.SENSOR_STATUS:
                        if (sOnBluetoothDeviceColorLampSenorListener == null) {
                            return;
                        }
                        if (command.length != 4) {
                            return;
                        }
                        if (command[2] == Sensor.VIBRATION) {
                            if (command[3] == 1) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorVibration(true);
                            } else if (command[3] == 2) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorVibration(false);
                            }
                        } else if (command[2] == Sensor.LIGHT) {
                            if (command[3] == 1) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorLight(true);
                            } else if (command[3] == 2) {
                                sOnBluetoothDeviceColorLampSenorListener.onBluetoothDeviceColorLampSenorLight(false);
                            }
                        }
                        break;
                    // Same 8-byte layout as the STATUS inquiry reply, but the length is checked
                    // before the listener and commandType FEEDBACK is passed so the listener can
                    // tell unsolicited changes from replies.
                    case Feedback.STATUS:
                        if (command.length != 8) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener == null) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (command[2] == 1
                                    || command[2] == 2) {
                                if (command[7] > 127) {
                                    LogManager.d("colorlamp", "无效命令");
                                    break;
                                }
                                if (mColors != null && mColors.size() > 0) {
                                    boolean isExistColor = false;
                                    for (int i = 0; i < mColors.size(); i++) {
                                        int[] color = mColors.get(i);
                                        if (BluetoothDeviceCommandUtils.convertByteToInt(command[4]) == color[0]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[5]) == color[1]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[6]) == color[2]
                                                ) {
                                            isExistColor = true;
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                    CommandType.FEEDBACK,
                                                    command[2] == 1,
                                                    command[3],
                                                    mColorsCalibration.get(i)[0],
                                                    mColorsCalibration.get(i)[1],
                                                    mColorsCalibration.get(i)[2],
                                                    command[7]
                                            );
                                            break;
                                        }
                                    }
                                    if (!isExistColor) {
                                        sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                CommandType.FEEDBACK,
                                                command[2] == 1,
                                                command[3],
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[4]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[5]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[6]),
                                                command[7]
                                        );
                                    }
                                }
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                        break;
                    // Same 12-byte layout and calibration lookup as the STATUS_WITH_EFFECT_SPEED
                    // reply, reported with commandType FEEDBACK.
                    case Feedback.EFFECT_WITH_SPEED:
                        if (command.length != 12) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener == null) {
                            return;
                        }
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (command[2] == 1
                                    || command[2] == 2) {
                                if (mColors != null && mColors.size() > 0) {
                                    boolean isExistColor = false;
                                    for (int i = 0; i < mColors.size(); i++) {
                                        int[] color = mColors.get(i);
                                        if (BluetoothDeviceCommandUtils.convertByteToInt(command[4]) == color[0]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[5]) == color[1]
                                                && BluetoothDeviceCommandUtils.convertByteToInt(command[6]) == color[2]
                                                ) {
                                            isExistColor = true;
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                    CommandType.FEEDBACK,
                                                    command[2] == 1,
                                                    command[3],
                                                    mColorsCalibration.get(i)[0],
                                                    mColorsCalibration.get(i)[1],
                                                    mColorsCalibration.get(i)[2],
                                                    command[7],
                                                    command[8],
                                                    command[9],
                                                    command[10],
                                                    command[11]
                                            );
                                            break;
                                        }
                                    }
                                    if (!isExistColor) {
                                        sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(
                                                CommandType.FEEDBACK,
                                                command[2] == 1,
                                                command[3],
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[4]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[5]),
                                                BluetoothDeviceCommandUtils.convertByteToInt(command[6]),
                                                command[7],
                                                command[8],
                                                command[9],
                                                command[10],
                                                command[11]
                                        );
                                    }
                                }
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                        break;
                }
            }
            break;
        }

    }

    /**
     * Implementers must handle both overloads because parse chooses between them by frame length
     * (8 or 9 bytes), not by timer slot.
     */
    public interface OnBluetoothDeviceAutoInquiryListener {
        void onBluetoothDeviceAutoInquiry(int id, boolean enable, int fromHour, int fromMinute, int toHour, int toMinute);

        void onBluetoothDeviceAutoInquiry(int id, boolean fromEnable, int fromHour, int fromMinute, boolean toEnable, int toHour, int toMinute);
    }

    /**
     * The seven-argument form serves 9-byte feedback with a start and an end time, the
     * five-argument form 7-byte feedback with one time; light is frame byte 2 compared with 1.
     */
    public interface OnBluetoothDeviceAutoChangedListener {
        void onBluetoothDeviceAutoChanged(boolean light, int id, boolean enable, int fromHour, int fromMinute, int toHour, int toMinute);

        void onBluetoothDeviceAutoChanged(boolean light, int id, boolean enable, int hour, int minute);
    }

    /**
     * The short overload is used for 8-byte STATUS frames and the long one for 12-byte frames;
     * commandType is CommandType.INQUIRY or CommandType.FEEDBACK, and the color is either a
     * calibrated palette entry or the raw reported channels.
     */
    public interface OnBluetoothDeviceColorLampStatusChangedListener {
        void onBluetoothDeviceColorLampStatusChanged(int commandType, boolean power, int lampIndex, int redColor, int greenColor, int blueColor, int brightness);

        void onBluetoothDeviceColorLampStatusChanged(int commandType, boolean power, int lampIndex, int redColor, int greenColor, int blueColor, int brightness, int alpha, int beta, int gamma, int delta);
    }

    /**
     * Called with true for state byte 1 and false for state byte 2, from both inquiry replies and
     * feedback frames.
     */
    public interface OnBluetoothDeviceColorLampSenorListener {
        void onBluetoothDeviceColorLampSenorVibration(boolean open);

        void onBluetoothDeviceColorLampSenorLight(boolean light);
    }

    /**
     * Receives byte 2 of the 3-byte ALARM_INDEX reply.
     */
    public interface OnBluetoothDeviceRingingAlarmIndexListener {
        void onBluetoothDeviceRingingAlarmIndex(int index);
    }

    /**
     * 蓝牙命令协议中指令类型
     */
    public static class CommandType {
        /**
         * Compared against byte 0 of every received frame and passed back to the status listener;
         * INQUIRY is also the command-type value of outgoing queries.
         */
        public static final int INQUIRY = 2;
        public static final int FEEDBACK = 4;
    }

    /**
     * 亮度级别的设置范围
     */
    public static class Brightness {
        public static final int MIN = 1;
        public static final int MAX = 16;
    }

    /**
     * 灯效类型
     */
    public static class Effect {
        /**
         * Effect codes; setEffect and setLampEffect forward their argument without checking it
         * against this set.
         */
        public static final int NORMAL = 0;
        public static final int BREATH = 1;
        public static final int RANDOM = 2;
        public static final int RHYTHM = 3;
        public static final int RAINBOW = 4;
        public static final int PULSE = 5;
        public static final int FLASHING = 6;
        public static final int CANDLE = 7;
    }

    /**
     * 颜色类型的指定值范围
     */
    public static class Color {
        /**
         * RGB triples with channels from 0 to 255; parse matches reported colors against them only
         * by exact equality, so a difference in a single channel falls back to the raw values.
         */
        public static final int[] COLOR_1 = new int[]{0, 0, 255};
        public static final int[] COLOR_2 = new int[]{0, 89, 255};
        public static final int[] COLOR_3 = new int[]{0, 163, 255};
        public static final int[] COLOR_4 = new int[]{105, 0, 255};
        public static final int[] COLOR_5 = new int[]{66, 0, 77};
        public static final int[] COLOR_6 = new int[]{25, 38, 69};
        public static final int[] COLOR_7 = new int[]{0, 255, 0};
        public static final int[] COLOR_8 = new int[]{255, 0, 178};
        public static final int[] COLOR_9 = new int[]{255, 0, 64};
        public static final int[] COLOR_10 = new int[]{136, 255, 0};
        public static final int[] COLOR_11 = new int[]{0, 255, 50};
        public static final int[] COLOR_12 = new int[]{255, 0, 0};
        public static final int[] COLOR_13 = new int[]{210, 88, 8};
        public static final int[] COLOR_14 = new int[]{255, 134, 0};
        public static final int[] COLOR_15 = new int[]{255, 54, 0};
        public static final int[] COLOR_16 = new int[]{226, 15, 6};
        public static final int[] COLOR_17 = new int[]{255, 17, 0};
        public static final int[] COLOR_18 = new int[]{255, 36, 0};
    }

    /**
     * 与 Color 中各颜色一一对应的校正颜色
     */
    public static class ColorCalibration {
        /**
         * Each entry replaces the Color entry with the same number when that color is reported;
         * for example Color.COLOR_7, 0, 255, 0, is delivered as 0, 120, 0.
         */
        public static final int[] COLOR_1 = new int[]{0, 0, 220};
        public static final int[] COLOR_2 = new int[]{13, 69, 200};
        public static final int[] COLOR_3 = new int[]{0, 110, 184};
        public static final int[] COLOR_4 = new int[]{66, 1, 193};
        public static final int[] COLOR_5 = new int[]{135, 71, 255};
        public static final int[] COLOR_6 = new int[]{61, 196, 251};
        public static final int[] COLOR_7 = new int[]{0, 120, 0};
        public static final int[] COLOR_8 = new int[]{184, 97, 255};
        public static final int[] COLOR_9 = new int[]{249, 11, 208};
        public static final int[] COLOR_10 = new int[]{0, 154, 68};
        public static final int[] COLOR_11 = new int[]{129, 194, 31};
        public static final int[] COLOR_12 = new int[]{195, 13, 35};
        public static final int[] COLOR_13 = new int[]{199, 218, 129};
        public static final int[] COLOR_14 = new int[]{255, 255, 1};
        public static final int[] COLOR_15 = new int[]{248, 182, 42};
        public static final int[] COLOR_16 = new int[]{255, 125, 150};
        public static final int[] COLOR_17 = new int[]{233, 84, 18};
        public static final int[] COLOR_18 = new int[]{243, 152, 1};
    }

    /**
     * 传感器类型
     */
    public static final class Sensor {
        /**
         * 震动传感器
         */
        public static final int VIBRATION = 0x01;
        /**
         * 光线传感器
         */
        public static final int LIGHT = 0x02;
    }

    /**
     * 状态的类型
     */
    public static final class StatusType {
        /**
         * Selects the six-argument status inquiry, answered by an 8-byte frame.
         */
        public static final int STATUS = 1;
        /**
         * Selects the ten-argument inquiry, answered by a 12-byte frame that adds the effect and
         * speed bytes.
         */
        public static final int STATUS_ALPHA_AND_VELOCITY = 2;
    }
}
