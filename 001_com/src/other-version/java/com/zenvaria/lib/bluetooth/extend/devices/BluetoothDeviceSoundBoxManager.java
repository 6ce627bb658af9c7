/*
 * Turns sound-box operations into command frames and turns the device's reply frames back into
 * listener callbacks. A request method usually stores its listener in a static field first and
 * then passes the result of BluetoothDeviceCommandManager.build to send. The methods that take no
 * listener depend on a setter called beforehand. Replies come in through setCommand. parse
 * switches on command[0] (0x02 or 0x04), then on command[1] (the command group), then on
 * command[2] (the sub-command), and checks frame length and listener before calling back.
 * Favorite-list replies can span several frames and are collected in sSongIndexes. The USB and
 * favorite-mode flags keep the last reported state for the two boolean getters.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.utils.BluetoothDeviceCommandUtils;
import com.prilara.lib.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Single entry point for the sound box's extended commands. The request methods send frames
 * through BluetoothDeviceCommandManager, and setCommand routes the device's replies to the
 * registered listener. Every listener and status field is static, so there is one slot per kind of
 * reply, shared by all callers, and registering a listener replaces the previous one.
 */
public class BluetoothDeviceSoundBoxManager {
    /**
     * Called for 0x04 frames with group byte 0x64 that are exactly three bytes long and have
     * command[2] equal to 1. The callback takes no arguments. It is set through
     * setOnBluetoothDeviceSoundBoxWakeUpListener.
     */
    private static OnBluetoothDeviceSoundBoxWakeUpListener sOnBluetoothDeviceSoundBoxWakeUpListener;
    /**
     * Receives AlbumStatus.PREVIOUS or NEXT from three-byte 0x04 frames with group byte 0x65. It
     * is set through setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.
     */
    private static OnBluetoothDeviceSoundBoxAlbumStatusChangedListener sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    /**
     * Holds no per-instance state, because every field the methods touch is static. A second
     * instance would share the same listeners, flags and favorite-list buffer.
     */
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
    /**
     * Used by both the 0x02 and 0x04 forms of the group 3, sub-command 1 report, and registered by
     * getBluetoothDeviceSoundBoxUsbSoundCardStatus.
     */
    private static OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
    /**
     * Starts false. It changes only when a USB report carries 1 (true) or 2 (false), and any other
     * value leaves it as it was.
     */
    private static boolean sIsUsbSoundBoxPlugIn;
    /**
     * Shared by the 0x02 and 0x04 forms of the lamp effect report (group 2, sub-command 1). It is
     * set through setOnBluetoothDeviceLampEffectStatus, because getLampEffectStatus takes no
     * listener.
     */
    private static OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    /**
     * Total song count taken from the most recent favorite-list packet.
     */
    private static int sSongNumbers;
    /**
     * Buffers favorite-list indexes across reply packets, one inner list per packet, until the
     * total announced by the device is reached.
     */
    private static List<List<Integer>> sSongIndexes = new ArrayList<>();
    /**
     * Cached favorite-list mode, false until a group 5, sub-command 1 report arrives while a mode
     * listener is registered. A report of 1 sets it true and 2 sets it false.
     */
    private static boolean sIsFavoriteListModeOn;
    /**
     * Receives scene reports from both frame forms. The 0x02 form always passes isGet as true, and
     * the 0x04 form derives isGet from its status byte.
     */
    private static OnBluetoothDeviceSoundBoxDeviceSceneStatusListener sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener;
    /**
     * Called once per completed favorite list rather than once per packet, and once for every
     * status-2 report, which carries an empty array.
     */
    private static OnBluetoothDeviceSoundBoxFavoriteListChangedListener sOnBluetoothDeviceSoundBoxFavoriteListChangedListener;
    /**
     * Replies reach this listener only under 0x04, group 8, sub-command 1, and only when the
     * status in command[3] is 1.
     */
    private static OnBluetoothDeviceSoundBoxPlaybackStartListener sOnBluetoothDeviceSoundBoxPlaybackListener;
    /**
     * Receives command[3] of five-byte 0x04 frames under group 8, sub-command 2. command[4] of
     * those frames is not passed on.
     */
    private static OnBluetoothDeviceSoundBoxPlaybackControlListener sOnBluetoothDeviceSoundBoxPlaybackControlListener;
    private static OnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener sOnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener;
    /**
     * Consulted only for 0x04 frames. A group 7 reply under 0x02 goes to the record-file-number
     * listener instead.
     */
    private static OnBluetoothDeviceSoundBoxRecordMotionChangedListener sOnBluetoothDeviceSoundBoxRecordMotionChangedListener;
    /**
     * A single listener covers both the volume and the reverberation reports. command[2] of the
     * reply selects which of its two methods is called.
     */
    private static OnBluetoothDeviceSoundBoxMicrophoneStatusListener sOnBluetoothDeviceSoundBoxMicrophoneStatusListener;
    /**
     * Receives true for status 1 and false for status 2 from four-byte group 4, sub-command 1
     * reports, in either frame form.
     */
    private static OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
    /**
     * Fed either by an 11-byte 0x02 frame with no status byte or by a 12-byte 0x04 frame with one.
     * In both cases the date field is decoded from four bytes.
     */
    private static OnBluetoothDeviceSoundBoxDeviceTimeChangedListener sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener;
    /**
     * Registered by getFavoriteListModeOnOffStatus and replaced on every call.
     */
    private static OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener;
    /**
     * Consulted only for 0x02 frames of group 7, sub-command 1 that are exactly four bytes long.
     */
    private static OnBluetoothDeviceSoundBoxRecordFileNumberListener sOnBluetoothDeviceSoundBoxRecordFileNumberListener;
    /**
     * Public, so code outside this class can assign it directly as well as through
     * setOnBluetoothDeviceSoundBoxLampVolumeStatus or getLampVolumeStatus(listener). Whichever
     * assignment ran last receives the lamp volume reports.
     */
    public static OnBluetoothDeviceSoundBoxLampVolumeStatusListener sOnBluetoothDeviceSoundBoxLampVolumeStatusListener;
    /**
     * Also public. setFavoriteListSong replaces it on every call, and parse calls it for nine-byte
     * 0x04 frames under group 5, sub-command 2.
     */
    public static OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener;

    /**
     * Private, so getInstance is the only way for outside code to obtain the manager.
     */
    private BluetoothDeviceSoundBoxManager() {

    }

    /**
     * Reports the last USB state decoded while a USB listener was set. Calling this getter does
     * not query the device; getBluetoothDeviceSoundBoxUsbSoundCardStatus asks again.
     */
    public boolean isUsbSoundBoxPlugIn() {
        return sIsUsbSoundBoxPlugIn;
    }

    /**
     * Returns the mode from the last accepted group 5, sub-command 1 report.
     * setCustomMode(FAVORITE_LIST, ...) does not change this flag; only a later report does.
     */
    public boolean isFavoriteListModeOn() {
        return sIsFavoriteListModeOn;
    }

    /**
     * 开始回放
     */
    public void startPlayback(OnBluetoothDeviceSoundBoxPlaybackStartListener onBluetoothDeviceSoundBoxPlaybackStartListener) {
        // Registering replaces any earlier playback-start listener. The reply is handled under
        // group 0x08, sub-command 0x01, in parse.
        sOnBluetoothDeviceSoundBoxPlaybackListener = onBluetoothDeviceSoundBoxPlaybackStartListener;
        // The request carries sub-command 1 and a single data byte of 1. A reply of any length
        // other than five bytes is dropped without a log, because the group 8 branch in parse has
        // no else that logs.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 0x08, 1, 1));
    }

    /**
     * 控制回放
     *
     * @param playbackControl
     */
    public void controlPlayback(int playbackControl, OnBluetoothDeviceSoundBoxPlaybackControlListener onBluetoothDeviceSoundBoxPlaybackControlListener) {
        // The listener is replaced before the frame is sent. A reply to an earlier control call
        // that arrives late is therefore delivered to this new listener.
        sOnBluetoothDeviceSoundBoxPlaybackControlListener = onBluetoothDeviceSoundBoxPlaybackControlListener;
        // playbackControl is one of the PlaybackControl values (1 to 5) and is sent as given,
        // without a range check.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 8, 2, playbackControl));
    }

    /**
     * 删除回放文件
     */
    public void deletePlaybackRecordFile(OnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener onBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener) {
        // parse calls the stored listener from the five-byte 0x04 group 8, sub-command 3 branch,
        // with true for status 1 and false for status 2. Other statuses are logged instead.
        sOnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener = onBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener;
    }

    //录音动作
    public static final class RecordMotion {
        /**
         * Sent as the data byte of controlRecordMotion, under group 7, sub-command 1.
         */
        public static final int START = 1;
        public static final int PAUSE = 2;
        public static final int STOP = 3;
    }

    //录音动作原因
    public static final class RecordReason {
        /**
         * Reason codes are scoped by motion. For example, 2 means no storage under Start but
         * storage removed under Stop, so read a RecordReason together with the motion that came
         * with it.
         */
        public static final class Start {
            public static final int SUCCESS = 1;
            public static final int NO_UHOST_OR_TFCARD = 2;
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3;
        }

        /**
         * Pause defines only SUCCESS, so any other reason code that arrives with PAUSE has no
         * named constant here.
         */
        public static final class Pause {
            public static final int SUCCESS = 1;
        }

        public static final class Stop {
            public static final int SUCCESS = 1;
            public static final int UHOST_OR_TFCARD_OUT = 2;
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3;
        }
    }

    /**
     * 控制录音动作
     *
     * @param recordMotion
     */
    public void controlRecordMotion(int recordMotion, OnBluetoothDeviceSoundBoxRecordMotionChangedListener onBluetoothDeviceSoundBoxRecordMotionChangedListener) {

        // The reply is delivered only for a five-byte 0x04 frame with sub-command 1. The listener
        // receives command[3] and command[4] widened to int.
        sOnBluetoothDeviceSoundBoxRecordMotionChangedListener = onBluetoothDeviceSoundBoxRecordMotionChangedListener;
        // recordMotion is a RecordMotion value and is sent without a range check. The outcome
        // comes back under group 7 with first byte 0x04.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 7, 1, recordMotion));
    }

    /**
     * 获取录音文件数量
     */
    public void getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener onBluetoothDeviceSoundBoxRecordFileNumberListener) {
        // The reply must be exactly four bytes. command[3] is a signed Java byte, so a count above
        // 127 reaches the listener as a negative number.
        sOnBluetoothDeviceSoundBoxRecordFileNumberListener = onBluetoothDeviceSoundBoxRecordFileNumberListener;
        // The count comes back under group 7, sub-command 0x01.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 7, 1, 0));
    }

    /**
     * 麦克风的状态
     */
    public static final class MicrophoneStatus {
        /**
         * Used as the sub-command byte of the microphone requests and matched against command[2]
         * of the reply. Any other selector gets no callback.
         */
        public static final int VOLUME = 1;
        public static final int REVERBERATION = 2;
    }

    /**
     * 设置麦克风的状态
     *
     * @param microphoneValue
     */
    public void setMicrophoneStatus(int microphoneStatus, int microphoneValue) {
        // microphoneStatus picks the parameter (MicrophoneStatus.VOLUME or REVERBERATION), and
        // microphoneValue is its new level. No listener is registered here; set one with
        // setOnBluetoothDeviceSoundBoxMicrophoneStatusListener to receive the device's report.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 6, microphoneStatus, microphoneValue));
    }

    /**
     * 获取麦克风状态
     */
    public void getMicrophoneStatus(int microphoneStatus) {
        // The reply carries the same selector in command[2], which parse uses to choose between
        // the volume and reverberation callbacks.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 6, microphoneStatus, 0));
    }

    /**
     * Replaces the earlier microphone listener. Both frame forms of group 6 deliver to it, and
     * only when the frame is exactly four bytes long.
     */
    public void setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(OnBluetoothDeviceSoundBoxMicrophoneStatusListener onBluetoothDeviceSoundBoxMicrophoneStatusListener) {
        sOnBluetoothDeviceSoundBoxMicrophoneStatusListener = onBluetoothDeviceSoundBoxMicrophoneStatusListener;
    }

    /**
     * Each value is the single byte from command[3], widened to int.
     */
    public interface OnBluetoothDeviceSoundBoxMicrophoneStatusListener {
        void onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(int volume);

        void onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(int Reverberation);
    }

    /**
     * 获取喜爱列表模式开关状态
     */

    public void getFavoriteListModeOnOffStatus(OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener) {
        // This listener also controls the cache. While it is null, mode replies are dropped and
        // sIsFavoriteListModeOn is never updated.
        sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener = onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener;
        // Uses the same group and sub-command as setCustomMode(FAVORITE_LIST, ...), but with 2 as
        // the second argument and 0 as data. The getter methods in this class pass 2 in that
        // position and the setters pass 3.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 5, 1, 0));
    }

    /**
     * 获取休眠模式状态
     */

    public void getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener onBluetoothDeviceSoundBoxSleepModeStatusChangedListener) {
        // Sleep replies with status 1 or 2 in four-byte group 4, sub-command 1 frames go to this
        // listener. Unlike USB and favorite-list mode, sleep mode has no cached field.
        sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener = onBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 4, 1, 0));
    }

    /**
     * Values sent by setDeviceScene and reported back. The 0x02 reply maps its status byte to 1 or
     * 2, while the 0x04 reply passes command[4] unchanged.
     */
    public static class DeviceScene {
        public static final int SCENE_ONE = 1;
        public static final int SCENE_TWO = 2;
    }

    /**
     * 获取场景
     */
    public void getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusListener onBluetoothDeviceSoundBoxDeviceSceneStatusListener) {
        sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener = onBluetoothDeviceSoundBoxDeviceSceneStatusListener;
        // The scene query shares group 5 with the favorite list and device time. Its fourth
        // argument, 4, is the sub-command that parse matches in command[2].
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 5, 4, 0));
    }

    /**
     * 获取设备时间
     */
    public void getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener onBluetoothDeviceSoundBoxDeviceTimeChangedListener) {
        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener = onBluetoothDeviceSoundBoxDeviceTimeChangedListener;
        // The device-time request carries eight zero bytes after the sub-command. The 12-byte
        // reply under first byte 0x04 holds status, date, hour, minute, second and week.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 5, 3, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    /**
     * 设置场景值
     *
     * @param deviceScene
     */
    public void setDeviceScene(int deviceScene) {
        // deviceScene is a DeviceScene value and is sent without a check.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 5, 4, deviceScene));
    }

    /**
     * 获取喜爱列表
     */
    public void getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListChangedListener onBluetoothDeviceSoundBoxFavoriteListChangedListener) {
        sOnBluetoothDeviceSoundBoxFavoriteListChangedListener = onBluetoothDeviceSoundBoxFavoriteListChangedListener;
        // Indexes left from a list that never reached its total are dropped with a new request.
        sSongIndexes = new ArrayList<>();
        // Sub-command 2 with data 0. The same sub-command sent with 3 as the second argument is
        // the single-song add or remove in setFavoriteListSong.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 5, 2, 0));
    }

    /**
     * 设置喜爱列表单个歌曲
     *
     * @param songIndex
     * @param isAdd
     */
    public void setFavoriteListSong(int songIndex, boolean isAdd, OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener) {
        // Example: setFavoriteListSong(7, false, l) sends data byte 2 followed by the four bytes
        // of 7. A reply with command[3] = 2, command[4] = 1 and those index bytes echoed then
        // calls l with (7, false, true), provided the two conversion helpers round-trip.
        sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener = onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener;
        // The request encodes the index with convertIntToByteArray, and the single-song reply
        // decodes it with convertByteArrayToInt. These two helpers must keep the same byte order.
        // Only the first four bytes of the result are sent.
        byte[] songIndexBytes = BluetoothDeviceCommandUtils.convertIntToByteArray(songIndex);
        // Add is encoded as 1 and remove as 2. The reply carries the same code in command[3],
        // which becomes the listener's isAdd.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 5, 2, isAdd ? 1 : 2, songIndexBytes[0], songIndexBytes[1], songIndexBytes[2], songIndexBytes[3]));
    }

    /**
     * 获取USB声卡的状态
     */
    public void getBluetoothDeviceSoundBoxUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener) {
        // The reply also updates sIsUsbSoundBoxPlugIn, which isUsbSoundBoxPlugIn reads, but only
        // while this listener is non-null.
        sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener = onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
        // Uses the same group and sub-command that setCustomMode(USB_SOUND_CARD, ...) sends with 3
        // as the second argument and data 1.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 3, 1, 0));
    }

    /**
     * The instance is created when the class loads, and the field is never set to null, so this
     * always returns that same object.
     */
    public static BluetoothDeviceSoundBoxManager getInstance() {
        if (sBluetoothDeviceSoundBoxManager == null) {
            sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
        }
        return sBluetoothDeviceSoundBoxManager;
    }

    /**
     * 设置灯光效果状态监听
     */
    public void setOnBluetoothDeviceLampEffectStatus(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener onBluetoothDeviceSoundBoxLampEffectStatusChangedListener) {
        // Must be called before getLampEffectStatus, which takes no listener. The same listener
        // receives lamp effect reports from both the 0x02 and the 0x04 frame forms.
        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener = onBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    }

    /**
     * 获取效果灯的状态
     */
    public void getLampEffectStatus() {
        // The reply goes to the listener set through setOnBluetoothDeviceLampEffectStatus. If none
        // is set, the reply is dropped.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 2, 1, 0, 0, 0));
    }

    /**
     * Writes the same field that getLampVolumeStatus(listener) sets. Because that field is public,
     * code can also assign it directly.
     */
    public void setOnBluetoothDeviceSoundBoxLampVolumeStatus(OnBluetoothDeviceSoundBoxLampVolumeStatusListener onBluetoothDeviceSoundBoxLampVolumeStatusListener) {
        sOnBluetoothDeviceSoundBoxLampVolumeStatusListener = onBluetoothDeviceSoundBoxLampVolumeStatusListener;
    }

    /**
     * 获取灯光音量的状态
     */
    public void getLampVolumeStatus() {
        // This overload takes no listener, so the reply goes to whichever lamp-volume listener was
        // set earlier, or is dropped.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 2, 2, 0));
    }

    /**
     * 获取灯光音量的状态
     */
    public void getLampVolumeStatus(OnBluetoothDeviceSoundBoxLampVolumeStatusListener onBluetoothDeviceSoundBoxLampVolumeStatusListener) {
        // Same effect as calling setOnBluetoothDeviceSoundBoxLampVolumeStatus followed by
        // getLampVolumeStatus().
        sOnBluetoothDeviceSoundBoxLampVolumeStatusListener = onBluetoothDeviceSoundBoxLampVolumeStatusListener;
        // Sends a frame identical to the no-argument overload; the two overloads differ only in
        // listener registration.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 2, 2, 0));
    }

    /**
     * to get Firmware Version
     */
    public void getFirmwareVersion() {
        // Group 1 replies have no listener. parse only logs when their length is not three, so the
        // reply is not handed to any callback in this class.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 2, 1, 0, 0, 0));
    }

    //灯光等级特效
    public static class LampEffectType {
        /**
         * Sent as the data byte of setLampEffectType (group 2, sub-command 2). Lamp effect reports
         * return the type in command[4].
         */
        public static final int PARTY = 1;
        public static final int PULSATION = 2;
        public static final int STROLL = 3;
        public static final int RAINBOW = 4;
        public static final int METEOR = 5;
    }

    //灯光等级亮度
    public static class LampEffectBrightness {
        /**
         * MIN and MAX bound the LEVEL_ constants. setLampEffectBrightness sends its argument
         * without checking it against this range.
         */
        public static final int MIN = 1;
        public static final int MAX = 4;
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;
        public static final int LEVEL_FOUR = 4;
    }

    // customMode
    // 模式执行状态：2：USB声卡,3：休眠模式，４：喜爱列表模式
    public static final class CustomMode {
        /**
         * These mode values are not the group bytes. USB_SOUND_CARD (2) is sent under group 3,
         * SLEEP (3) under group 4 and FAVORITE_LIST (4) under group 5.
         */
        public static final int USB_SOUND_CARD = 2;
        public static final int SLEEP = 3;
        public static final int FAVORITE_LIST = 4;
    }

    /**
     * 打开 灯光效果
     */
    public void turnOnLampEffect() {
        // Data 1 turns the effect on and turnOffLampEffect sends 2 to turn it off. These match the
        // status byte that lamp effect reports carry in command[3].
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 2, 1, 1));
    }

    /**
     * 关闭灯光效果
     */
    public void turnOffLampEffect() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 2, 1, 2));
    }


    /**
     * customMode：模式执行状态：　2:USB声卡，３：休眠模式，４：喜爱列表模式
     * inOut 仅用于喜爱列表模式：true 发送1，false 发送2
     *
     * @param customMode
     */
    public void setCustomMode(int customMode, boolean inOut) {
        // inOut affects only FAVORITE_LIST. SLEEP and USB_SOUND_CARD always send 1, and an
        // unrecognised mode sends nothing.
        switch (customMode) {
            case CustomMode.SLEEP:
                // Sleep is group 4, sub-command 1.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 4, 1, 1));
                break;
            case CustomMode.USB_SOUND_CARD:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 3, 1, 1));
                break;
            // Example: setCustomMode(CustomMode.FAVORITE_LIST, false) sends build(5, 3, 5, 1, 2),
            // while setCustomMode(CustomMode.SLEEP, false) still sends data 1 under group 4.
            case CustomMode.FAVORITE_LIST:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 5, 1, inOut ? 1 : 2));
                break;

            // Any value other than 2, 3 or 4, such as 1, ends here, and nothing is sent or logged.
            default:
                break;
        }
    }

    /**
     * 设置灯光效果的亮度
     *
     * @param lampEffectBrightness
     */
    public void setLampEffectBrightness(int lampEffectBrightness) {
        // Sub-command 3 of the lamp group. Brightness is read back from command[5] of lamp effect
        // reports.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 2, 3, lampEffectBrightness));
    }

    /**
     * 设置灯光效果
     *
     * @param lampEffectType
     */
    public void setLampEffectType(int lampEffectType) {
        // The value is not checked against the LampEffectType constants before it is sent.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 2, 2, lampEffectType));
    }

    /**
     * 设置灯光音量的状态
     *
     * @param lampVolume
     */
    public void setLampVolume(int lampVolume) {
        // The write uses sub-command 4, but parse decodes lamp volume only under sub-command 2,
        // which is the sub-command getLampVolumeStatus queries.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(5, 3, 2, 4, lampVolume));
    }


    /**
     * Hands a received reply frame to parse. command must not be null. It needs at least two bytes
     * for the outer switches, and most branches also read command[2] before any length check.
     */
    public void setCommand(byte[] command) {
        // parse runs on the caller's thread and invokes listeners directly. Callbacks therefore
        // run on whatever thread delivers the frame, and before setCommand returns.
        parse(command);
    }

    /**
     * Decodes one frame per call. The only state carried between calls is the favorite-list buffer
     * and total and the cached USB and favorite-mode flags.
     */
    private void parse(byte[] command) {
        // Only first bytes 0x02 and 0x04 are handled. Any other frame is ignored without logging.
        switch (command[0]) {
            // The 0x02 branch covers groups 1 to 7. Group 8 and the 0x64 and 0x65 codes are
            // handled only under 0x04.
            case 0x02:
                // command[1] is the command group and matches the third argument the request
                // methods pass to build: 2 lamp, 3 USB sound card, 4 sleep, 5 favorite list, time
                // and scene, 6 microphone, 7 recording.
                switch (command[1]) {
                    // Group 1 has no callback. A three-byte frame is accepted without any action,
                    // and a frame of any other length is only logged.
                    case 0x01:
                        //音箱初始化状态 获取固件版本
                        if (command.length != 3) {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                    // Lamp group: sub-command 1 is the effect report and 2 is the volume report.
                    // Other sub-commands fall to default without a log.
                    case 0x02:
                        //音箱效果灯的状态
                        switch (command[2]) {
                            case 0x01:
                                //获取灯光效果开关状态
                                if (command.length == 6) {
                                    if (command[3] == 1) {
                                        if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            // Type and brightness are Java bytes widened to int,
                                            // so any value above 127 reaches the listener as a
                                            // negative number.
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                        }
                                    } else if (command[3] == 2) {
                                        if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }

                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x02:
                                //获取灯光音量状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeStatusListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeStatusListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            default:

                                break;
                        }
                        break;
                    // Group 3 has a single sub-command, the USB sound card state.
                    case 0x03:
                        //用户状态
                        switch (command[2]) {
                            case 0x01:
                                //USB声卡的状态获取
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            // sIsUsbSoundBoxPlugIn changes only while a USB
                                            // listener is registered, here and in the group 3
                                            // report under first byte 0x04.
                                            sIsUsbSoundBoxPlugIn = true;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sIsUsbSoundBoxPlugIn = false;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "USB声卡的开关状态不对");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 0x04:
                        //休眠模式
                        switch (command[2]) {
                            case 0x01:
                                //休眠模式状态
                                if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
                                    if (command.length == 4) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 0x05:
                        // 喜爱列表模式
                        switch (command[2]) {
                            case 0x01:
                                //喜爱列表模式开关状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener != null) {
                                        if (command[3] == 1) {
                                            sIsFavoriteListModeOn = true;
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatus(true);
                                        } else if (command[3] == 2) {
                                            sIsFavoriteListModeOn = false;
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatus(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x02:
                                //获取喜爱列表
                                if (sOnBluetoothDeviceSoundBoxFavoriteListChangedListener != null) {
                                    // command[3] is read before the length test, so the frame
                                    // needs at least four bytes. A status of 1 with more than
                                    // eight bytes is a data packet: bytes 4 to 7 hold the total
                                    // song count, and everything after byte 7 is a run of
                                    // four-byte song indexes.
                                    if (command[3] == 1 && command.length > 8) {
                                        // The total is overwritten by every data packet, so the
                                        // completion check always uses the count from the most
                                        // recent one.
                                        sSongNumbers = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]});
                                        Log.d("喜爱列表", "歌曲总数 -->" + sSongNumbers);
                                        // The index payload must be a whole number of four-byte
                                        // indexes. Example: a 20-byte frame leaves 12 payload
                                        // bytes, which is 3 indexes. An 18-byte frame leaves 10
                                        // bytes, fails this test, is logged, and adds nothing to
                                        // the buffer.
                                        if ((command.length - 8) % 4 == 0) {
                                            byte[] songIndexes = new byte[command.length - 8];
                                            // The loop walks the whole frame but copies only from
                                            // index 8 onward. Example: for a 16-byte frame, bytes
                                            // 8 to 15 land in songIndexes[0] to [7], which make up
                                            // two four-byte indexes.
                                            for (int i = 0; i < command.length; i++) {
                                                if (i >= 8) {
                                                    songIndexes[i - 8] = command[i];
                                                }
                                            }
                                            // Each packet is appended as its own inner list.
                                            // convertListIntegersToIntegerArray flattens them for
                                            // both the count check and the delivery.
                                            sSongIndexes.add(BluetoothDeviceCommandUtils.convertByteArrayToIntegerList(songIndexes));
                                            // Delivery happens only when the flattened count of
                                            // all buffered indexes exactly equals the total from
                                            // the latest packet. Example: with a total of 5,
                                            // packets of 3 and then 2 indexes give counts of 3 and
                                            // 5, so the second packet triggers delivery. With
                                            // packets of 3 and 3, the count goes to 6, misses 5,
                                            // and the indexes stay buffered.
                                            if (BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes).length == sSongNumbers) {
                                                // The flattened array is built again here rather
                                                // than reused from the check. Both calls read the
                                                // same unchanged buffer, so they produce the same
                                                // contents.
                                                sOnBluetoothDeviceSoundBoxFavoriteListChangedListener.onBluetoothDeviceSoundBoxFavoriteListChanged(BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes));
                                                // A completed delivery or a new request clears
                                                // the buffer.
                                                sSongIndexes = new ArrayList<>();
                                            }
                                        } else {
                                            // A malformed data packet leaves earlier packets
                                            // buffered, so a later well-formed packet can still
                                            // complete the list.
                                            Log.d("command", "命令无效");
                                        }
                                    } else if (command[3] == 2) {
                                        // Status 2 reports an empty favorite list.
                                        sOnBluetoothDeviceSoundBoxFavoriteListChangedListener.onBluetoothDeviceSoundBoxFavoriteListChanged(new int[]{});
                                    } else {
                                        // Reached for unknown statuses, and also for status 1 when
                                        // the frame has eight bytes or fewer.
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            case 0x03:
                                //获取设备时间
                                if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
                                    if (command.length == 11) {
                                        // This form is 11 bytes with no status byte. The date is
                                        // bytes 3 to 6, followed by hour, minute, second and week,
                                        // and isSuccess is passed as true.
                                        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4], command[5], command[6]}), command[7], command[8], command[9], command[10]);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            case 0x04:
                                //场景值
                                if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener != null) {
                                    if (command.length == 4) {
                                        if (command[3] == 1) {
                                            // This form carries the scene in the status byte
                                            // itself, mapping 1 and 2 to DeviceScene.SCENE_ONE and
                                            // SCENE_TWO.
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener.onBluetoothDeviceSoundBoxDeviceSceneStatus(true, 1);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener.onBluetoothDeviceSoundBoxDeviceSceneStatus(true, 2);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Both frame forms decode group 6 the same way. A four-byte frame with an
                    // unknown selector, or any frame while no listener is set, is ignored without
                    // a log.
                    case 0x06:
                        //麦克风参数
                        if (sOnBluetoothDeviceSoundBoxMicrophoneStatusListener != null && command.length == 4) {
                            switch (command[2]) {
                                case 0x01:
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    break;
                                case 0x02:
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Under 0x02, group 7 is read as the record file count. The record motion
                    // reply is decoded only under 0x04.
                    case 0x07:
                        //录音控制及录音文件
                        if (sOnBluetoothDeviceSoundBoxRecordFileNumberListener != null && command.length == 4) {
                            switch (command[2]) {
                                case 0x01:
                                    //录音文件数量
                                    sOnBluetoothDeviceSoundBoxRecordFileNumberListener.onBluetoothDeviceSoundBoxRecordFileNumber(command[3]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The 0x04 branch repeats groups 2 to 7 and adds the wake-up code 0x64, playback group
            // 8 and the album code 0x65. Group 1 is not handled here.
            case 0x04:
                switch (command[1]) {
                    // Needs exactly three bytes. With a listener set, command[2] of 1 calls the
                    // wake-up callback and any other value is logged.
                    case 0x64:
                        //音箱唤醒
                        if (command.length != 3) {
                            LogManager.d("command", "无效的反馈状态命令");
                        } else {

                            if (sOnBluetoothDeviceSoundBoxWakeUpListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxWakeUpListener.OnBluetoothDeviceSoundBoxWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        }
                        break;
                    // Unlike the 0x02 form, length is checked first and the listener before the
                    // status. When no listener is set, an invalid status therefore goes unlogged.
                    case 0x02:
                        //音箱效果灯的状态
                        switch (command[2]) {
                            case 0x01:
                                //获取灯光效果开关状态
                                if (command.length == 6) {
                                    if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x02:
                                //获取灯光音量状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeStatusListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeStatusListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            default:

                                break;
                        }

                        break;
                    case 0x03:
                        //用户状态
                        switch (command[2]) {
                            case 0x01:
                                //USB声卡的状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sIsUsbSoundBoxPlugIn = true;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sIsUsbSoundBoxPlugIn = false;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Decodes like the 0x02 sleep branch, except that length is checked before the
                    // listener.
                    case 0x04:
                        //休眠模式
                        switch (command[2]) {
                            case 0x01:
                                //休眠模式状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 0x05:
                        // 喜爱列表模式
                        switch (command[2]) {
                            case 0x01:
                                //喜爱列表模式开关状态
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener != null) {
                                        if (command[3] == 1) {
                                            sIsFavoriteListModeOn = true;
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatus(true);
                                        } else if (command[3] == 2) {
                                            sIsFavoriteListModeOn = false;
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatus(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x02:
                                //校验单个歌曲异动反馈
                                if (command.length == 9) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener != null) {
                                        if (command[3] == 1) {
                                            if (command[4] == 1) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControl(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, true);
                                            } else if (command[4] == 2) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControl(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else if (command[3] == 2) {
                                            if (command[4] == 1) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControl(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, true);
                                            } else if (command[4] == 2) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControl(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x03:
                                //获取设备时间
                                if (command.length == 12) {
                                    if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(false, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 0x04:
                                //获取场景值
                                if (command.length == 5) {
                                    if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener.onBluetoothDeviceSoundBoxDeviceSceneStatus(true, command[4]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusListener.onBluetoothDeviceSoundBoxDeviceSceneStatus(false, command[4]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 0x06:
                        //麦克风参数
                        if (sOnBluetoothDeviceSoundBoxMicrophoneStatusListener != null && command.length == 4) {
                            switch (command[2]) {
                                case 0x01:
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    break;
                                case 0x02:
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 0x07:
                        //录音控制及更改状态
                        if (sOnBluetoothDeviceSoundBoxRecordMotionChangedListener != null && command.length == 5) {
                            switch (command[2]) {
                                case 0x01:
                                    //录音控制
                                    sOnBluetoothDeviceSoundBoxRecordMotionChangedListener.onBluetoothDeviceSoundBoxRecordMotionChanged(command[3], command[4]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 0x08:
                        //回放控制
                        if (command.length == 5) {
                            switch (command[2]) {
                                case 0x01:
                                    //回放控制开始
                                    if (sOnBluetoothDeviceSoundBoxPlaybackListener != null) {
                                        // Any status other than 1 is ignored without a log,
                                        // whereas the delete case below logs unknown statuses.
                                        switch (command[3]) {
                                            case 1:
                                                // Only status 1 in command[3] forwards command[4], a
                                                // PlaybackStart code, to the listener.
                                                sOnBluetoothDeviceSoundBoxPlaybackListener.onBluetoothDeviceSoundBoxPlaybackStart(command[4]);
                                                break;
                                            default:
                                                break;

                                        }
                                    }
                                    break;
                                case 0x02:
                                    //回放 播放，暂停等
                                    if (sOnBluetoothDeviceSoundBoxPlaybackControlListener != null && command.length == 5) {
                                        sOnBluetoothDeviceSoundBoxPlaybackControlListener.onBluetoothDeviceSoundBoxPlaybackControl(command[3]);
                                    }
                                    break;
                                case 0x03:
                                    //删除回放文件
                                    if (sOnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener != null) {
                                        // 1 reports a successful delete and 2 a failed one. This
                                        // uses the listener stored by deletePlaybackRecordFile.
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener.OnBluetoothDeviceSoundBoxPlaybackRecordFileDelete(true);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener.OnBluetoothDeviceSoundBoxPlaybackRecordFileDelete(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 0x65:
                        //专辑的上一张/下一张
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.PREVIOUS);
                                } else if (command[2] == 2) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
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

    /**
     * Values handed to the album listener. parse maps the raw byte 1 or 2 onto these constants.
     */
    public static class AlbumStatus {
        public static final int PREVIOUS = 1;
        public static final int NEXT = 2;
    }

    /**
     * Replaces any earlier album listener. parse checks for null before calling, so passing null
     * stops album callbacks.
     */
    public void setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(OnBluetoothDeviceSoundBoxAlbumStatusChangedListener onBluetoothDeviceSoundBoxAlbumStatusChangedListener) {
        sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener = onBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    }

    public interface OnBluetoothDeviceSoundBoxAlbumStatusChangedListener {
        void onBluetoothDeviceSoundBoxAlbumStatusChanged(int albumStatus);
    }

    /**
     * Replaces any earlier wake-up listener, and null stops wake-up callbacks in the same way.
     */
    public void setOnBluetoothDeviceSoundBoxWakeUpListener(OnBluetoothDeviceSoundBoxWakeUpListener onBluetoothDeviceSoundBoxWakeUpListener) {
        sOnBluetoothDeviceSoundBoxWakeUpListener = onBluetoothDeviceSoundBoxWakeUpListener;
    }

    /**
     * Fires with no arguments; the frame's only data byte must be 1.
     */
    public interface OnBluetoothDeviceSoundBoxWakeUpListener {
        void OnBluetoothDeviceSoundBoxWakeUp();
    }

    /**
     * isOn comes from status 1 (true) or 2 (false). The type and brightness are command[4] and
     * command[5], signed bytes widened to int.
     */
    public interface OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener {

        void onBluetoothDeviceSoundBoxLampEffectStatusChanged(boolean isOn, int lampEffectType, int lampEffectBrightness);
    }

    /**
     * isPlugIn is true for report value 1 and false for 2. The same value is written to
     * sIsUsbSoundBoxPlugIn just before the call.
     */
    public interface OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener {
        void OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean isPlugIn);
    }

    /**
     * isOn is true for status 1 and false for status 2, in either frame form.
     */
    public interface OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener {
        void OnBluetoothDeviceSoundBoxSleepModeStatusChanged(boolean isOn);
    }

    /**
     * startStatus is command[4] of a reply whose status byte is 1, to be compared against the
     * PlaybackStart constants.
     */
    public interface OnBluetoothDeviceSoundBoxPlaybackStartListener {
        void onBluetoothDeviceSoundBoxPlaybackStart(int startStatus);
    }

    /**
     * Codes that can arrive as startStatus in the playback start callback.
     */
    public static final class PlaybackStart {
        public static final int SUCCESS = 1;
        public static final int NO_RECORD_FILE = 2;
    }

    /**
     * These values overlap with PlaybackControl.PLAY, PAUSE and STOP (1 to 3).
     */
    public static final class PlaybackStatus {

        //播放状态
        /**
         * 1:开始播放
         * 2:暂停播放
         * 3:停止播放
         */
        public static final int PLAY = 1;
        public static final int PAUSE = 2;
        public static final int STOP = 3;
    }


    /**
     * Sent as the data byte of controlPlayback under group 8, sub-command 2. PREVIOUS and NEXT
     * have no counterpart in PlaybackStatus.
     */
    public static final class PlaybackControl {
        public static final int PLAY = 1;
        public static final int PAUSE = 2;
        public static final int STOP = 3;
        public static final int PREVIOUS = 4;
        public static final int NEXT = 5;
    }

    /**
     * playControlStatus is command[3] of the five-byte control reply, widened from a signed byte.
     */
    public interface OnBluetoothDeviceSoundBoxPlaybackControlListener {
        void onBluetoothDeviceSoundBoxPlaybackControl(int playControlStatus);
    }

    /**
     * deleteStatus is true for status 1 and false for status 2.
     */
    public interface OnBluetoothDeviceSoundBoxPlaybackRecordFileDeleteListener {
        void OnBluetoothDeviceSoundBoxPlaybackRecordFileDelete(boolean deleteStatus);
    }

    public interface OnBluetoothDeviceSoundBoxRecordMotionChangedListener {
        /**
         * The first value is the RecordMotion from command[3], and the second is the RecordReason
         * code from command[4].
         */
        void onBluetoothDeviceSoundBoxRecordMotionChanged(int playControlStatus, int result);
    }

    /**
     * In the four-byte 0x02 form, isGet is always true and Scene is 1 or 2. In the 0x04 form,
     * Scene is whatever command[4] holds.
     */
    public interface OnBluetoothDeviceSoundBoxDeviceSceneStatusListener {
        void onBluetoothDeviceSoundBoxDeviceSceneStatus(boolean isGet, int Scene);
    }

    public interface OnBluetoothDeviceSoundBoxFavoriteListChangedListener {
        /**
         * Receives every buffered index in one array once the count matches, or an empty array
         * when the device reports status 2.
         */
        void onBluetoothDeviceSoundBoxFavoriteListChanged(int[] SongIndexes);
    }

    /**
     * isAdd is command[3] == 1 and isSuccess is command[4] == 1. If either byte is not 1 or 2, the
     * reply is logged and not delivered.
     */
    public interface OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlListener {
        void onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControl(int songIndex, boolean isAdd, boolean isSuccess);
    }

    /**
     * isOn is true for status 1 and false for status 2, and sIsFavoriteListModeOn is set to the
     * same value before the call.
     */
    public interface OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusListener {
        void onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatus(boolean isOn);
    }

    /**
     * Called only for 0x02 frames, because the record file count has no 0x04 form in parse.
     */
    public interface OnBluetoothDeviceSoundBoxRecordFileNumberListener {
        void onBluetoothDeviceSoundBoxRecordFileNumber(int fileNumber);
    }

    /**
     * VolumeStatus is command[3] of a four-byte lamp volume report, in either frame form.
     */
    public interface OnBluetoothDeviceSoundBoxLampVolumeStatusListener {
        void onBluetoothDeviceSoundBoxLampVolumeStatus(int VolumeStatus);
    }

    public interface OnBluetoothDeviceSoundBoxDeviceTimeChangedListener {
        /**
         * deviceDate is the four bytes after the sub-command or status, decoded with
         * convertByteArrayToInt. The remaining fields are single bytes.
         */
        void onBluetoothDeviceSoundBoxDeviceTimeChanged(boolean isSuccess, int deviceDate, int deviceHour, int deviceMinute, int deviceSecond, int deviceWeek);
    }

}
