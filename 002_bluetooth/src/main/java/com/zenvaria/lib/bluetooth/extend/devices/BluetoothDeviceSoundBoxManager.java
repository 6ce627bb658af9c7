/*
 * Turns the app's sound-box requests into outgoing Bluetooth commands and routes the device's
 * replies and pushed packets back to registered listeners. Request methods call
 * BluetoothDeviceCommandManager.build with DeviceType.SOUND_BOX and one of two forms: 2 with an
 * Inquiry code to query, or 3 with a Control code to change a setting. The result goes to
 * BluetoothDeviceCommandManager.send, and many query methods store their listener first so that
 * the reply can find it. Incoming bytes enter through setCommand, and parse dispatches them by
 * group and sub-code, checks their length and calls the matching listener. All listeners, cached
 * flags and the favourite-list buffer are static, so every caller shares them and each
 * registration replaces the one before it.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceSoundBoxCommandProtocol.Control;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceSoundBoxCommandProtocol.Feedback;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceSoundBoxCommandProtocol.Inquiry;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述: 声卡音响中的命令解析及各命令反馈的监听事件的类</p>
 * <p>功能: 解析命令</p>
 */
public class BluetoothDeviceSoundBoxManager {

	/**
	 * The instance is created when the class loads, so getInstance returns it without taking its
	 * null branch. Every field is static, so an instance holds no state of its own, and all
	 * callers share the same listeners.
	 */
	private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();

	/**
	 * Each listener sits in a static field, so registering one replaces whichever listener was set
	 * before, for every caller. parse checks each field for null before calling it, and a packet
	 * whose listener is unset is dropped, often without a log line.
	 */
	private static OnBluetoothDeviceSoundBoxWakeUpListener sOnBluetoothDeviceSoundBoxWakeUpListener;
	private static OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxGlobalUIChangedListener sOnBluetoothDeviceSoundBoxGlobalUIChangedListener;
	private static OnBluetoothDeviceSoundBoxAlbumStatusChangedListener sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
	/**
	 * This field is public, so other code can assign it directly as well as through
	 * setOnBluetoothDeviceSoundBoxLampVolumeChangedListener. Both paths write the same field that
	 * the lamp-volume branches of parse read.
	 */
	public static OnBluetoothDeviceSoundBoxLampVolumeChangedListener sOnBluetoothDeviceSoundBoxLampVolumeChangedListener;
	private static OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxDeviceTimeChangedListener sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener;
	private static OnBluetoothDeviceSoundBoxFavoriteListListener sOnBluetoothDeviceSoundBoxFavoriteListListener;
	/**
	 * This field is public like the lamp-volume listener, but setFavoriteListSong overwrites it on
	 * every call, so a direct assignment lasts only until the next song update.
	 */
	public static OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
	private static OnBluetoothDeviceSoundBoxRecordFileNumberListener sOnBluetoothDeviceSoundBoxRecordFileNumberListener;

	/**
	 * The three flags cache the last state the device reported and start as false, so before any
	 * reply the getters report unplugged or off. parse changes them only inside branches that also
	 * need the matching listener, so a reply that arrives with no listener leaves them unchanged.
	 */
	private static boolean sIsUsbSoundCardPlugIn;
	private static boolean sIsMicrophonePlugin;
	private static boolean sIsFavoriteListModeOn;
	/**
	 * This list holds favourite-list packets across parse calls until the packet count implied by
	 * sSongNumbers has arrived, or until the list is requested again.
	 */
	private static List<List<Integer>> sSongIndexes = new ArrayList<List<Integer>>();
	// 喜爱列表歌曲总数
	private static int sSongNumbers;

	/**
	 * The constructor is private, so the only instances are the one in the static field and any
	 * that getInstance creates.
	 */
	private BluetoothDeviceSoundBoxManager() {
		// ignored
	}

	/**
	 * 获取BluetoothDeviceSoundBoxManager实例对象
	 * @return 返回BluetoothDeviceSoundBoxManager实例对象
	 */
	public static BluetoothDeviceSoundBoxManager getInstance() {
		// This branch runs only if the static field is null, and then a new instance is stored and
		// returned. Otherwise the object made at class load is reused.
		if(sBluetoothDeviceSoundBoxManager == null) {
			sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
		}
		return sBluetoothDeviceSoundBoxManager;
	}

	/**
	 * 设置唤醒监听
	 * @param onBluetoothDeviceSoundBoxWakeUpListener 硬件唤醒时会主动发送指令到APP,该接口用于监听该类型事件
	 */
	public void setOnBluetoothDeviceSoundBoxWakeUpListener(OnBluetoothDeviceSoundBoxWakeUpListener onBluetoothDeviceSoundBoxWakeUpListener) {
		// The device sends wake-up packets on its own. parse calls this listener only for a 3-byte
		// 0x04 WAKE_UP packet whose byte 2 is 1.
		sOnBluetoothDeviceSoundBoxWakeUpListener = onBluetoothDeviceSoundBoxWakeUpListener;
	}

	/**
	 * APP向设备发送获取设备当前的电池显示状态的命令
	 */
	public void getBatteryDisplayStatus() {
		// Unlike most query methods, this one takes no listener. The answer arrives under group
		// 0x2 as SUPPORT_BATTERY_DISPLAY and goes to the global UI listener, which must already be
		// set through setOnBluetoothDeviceSoundBoxGlobalUIChangedListener, or the reply is
		// dropped.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.SUPPORT_BATTERY_DISPLAY, new int[]{0}));
	}

	/**
	 * 页数状态
	 */
	public static class AlbumStatus {
		/**
		 * parse maps a 0x04 ALBUM_SWITCH packet whose byte 2 is 1 to PREVIOUS and one whose byte 2
		 * is 2 to NEXT, so these values match the device bytes one for one.
		 */
		public static final int PREVIOUS = 1;
		public static final int NEXT = 2;
	}

	/**
	 * 实现该接口用于监听硬件唤醒时发送的命令
	 */
	public interface OnBluetoothDeviceSoundBoxWakeUpListener {
		/**
		 * 硬件唤醒事件监听
		 */
		void OnBluetoothDeviceSoundBoxWakeUp();
	}

	/**
	 * 当前专辑的页数状态改变时,硬件会发出该命令 实现该接口用于监听当前页数的状态改变时,硬件发送的命令
	 */
	public interface OnBluetoothDeviceSoundBoxAlbumStatusChangedListener {
		/**
		 * 专辑页数状态改变时,接收到的硬件命令
		 * @param albumStatus 当前的页数状态
		 */
		void onBluetoothDeviceSoundBoxAlbumStatusChanged(int albumStatus);
	}

	/**
	 * 设置专辑页数状态监听事件
	 * @param onBluetoothDeviceSoundBoxAlbumStatusChangedListener 当前专辑的页数状态发生变化的时候,硬件会主动发送一个命令到APP,该接口用于监听该命令
	 */
	public void setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(OnBluetoothDeviceSoundBoxAlbumStatusChangedListener onBluetoothDeviceSoundBoxAlbumStatusChangedListener) {
		// Album changes are only pushed by the device and no request method asks for them, so this
		// listener is the only way to receive them.
		sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener = onBluetoothDeviceSoundBoxAlbumStatusChangedListener;
	}

	/**
	 * 实现的该接口用于查询硬件当前USB声卡的开关状态,并接收查询后硬件返回的信息
	 */
	public interface OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener {
		/**
		 * USB声卡当前状态变化后,接收到的硬件信息
		 * @param isPlugIn USB声卡是否处于插入状态 
		 */
		void OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean isPlugIn);
	}

	/**
	 * 获取USB声卡状态
	 * @param onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener 接收硬件返回的USB声卡的开关状态
	 */
	public void getUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener) {
		// The listener is stored before the command goes out so that the reply can find it when
		// parse handles it. It also keeps receiving pushed USB status packets from group 0x04
		// until another call replaces it.
		sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener = onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
		// Inquiry commands pass 2 as the second build argument and send a selector followed by a 0
		// value. parse accepts a 4-byte reply whose byte 3 is 1 for plugged in or 2 for unplugged.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.USB_SOUND_CARD, new int[]{Inquiry.UsbSoundCard.USB_SOUND_CARD_STATUS, 0}));
	}

	/**
	 * 设置LAMP特效监听,接收到硬件返回的命令之后
	 */
	public interface OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener {
		/**
		 * 返回接收到的蓝牙硬件数据
		 * @param isOn 当前光开关状态
		 * @param lampEffectType 灯光特效
		 * @param lampEffectBrightness 灯光亮度
		 */
		void onBluetoothDeviceSoundBoxLampEffectStatusChanged(boolean isOn, int lampEffectType, int lampEffectBrightness);
	}

	/**
	 * 设置LAMP特效监听
	 * @param onBluetoothDeviceSoundBoxLampEffectStatusChangedListener 硬件LAMP效果状态发生改变时,硬件主动发送命令,该接口用于监听该命令
	 */
	public void setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener onBluetoothDeviceSoundBoxLampEffectStatusChangedListener) {
		// This listener receives both the reply to getLampEffectStatus and pushed lamp packets.
		// Effect type and brightness are passed as the raw bytes 4 and 5.
		sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener = onBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
	}

	/**
	 * APP向设备发送获取Lamp特效状态的命令
	 */
	public void getLampEffectStatus() {
		// Here the arguments go to build one by one rather than as an int array, with three zeros
		// after the selector. parse accepts only a 6-byte reply: group, code, selector, on/off,
		// effect type and brightness.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.LAMP_EFFECT, Inquiry.LampEffect.LAMP_EFFECT_STATUS, 0, 0, 0));
	}

	/**
	 * APP向设备发送打开Lamp特效的命令
	 */
	public void turnOnLampEffect() {
		// Value 1 switches the effect on and 2 (turnOffLampEffect) switches it off. parse uses the
		// same 1/2 convention when it reads byte 3 of a lamp status packet.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.LAMP_EFFECT, new int[]{Control.LampEffect.LAMP_EFFECT_ON_OFF, 1}));
	}

	/**
	 * APP向设备发送关闭Lamp特效的命令
	 */
	public void turnOffLampEffect() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.LAMP_EFFECT, new int[]{Control.LampEffect.LAMP_EFFECT_ON_OFF, 2}));
	}

	/**
	 * APP向设备发送设置Lamp亮度，而后返回设备当前的Lamp效果与亮度
	 * @param lampEffectBrightness 共1-4级。有LampEffectBrightness类
	 */
	public void setLampEffectBrightness(int lampEffectBrightness) {
		// The level is sent as given with no range check, so values outside
		// LampEffectBrightness.MIN to MAX reach the device unchanged.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.LAMP_EFFECT, new int[]{Control.LampEffect.LAMP_EFFECT_BRIGHTNESS, lampEffectBrightness}));
	}

	/**
	 * APP向设备发送设置Lamp类型的命令，而后返回设备当前的Lamp效果与亮度
	 * @param lampEffectType 	特效类型。1派对模式，2脉动模式，3徜徉模式，4七彩模式，5流星模式。有LampEffectType类
	 */
	public void setLampEffectType(int lampEffectType) {
		// The type is forwarded unchecked. LampEffectType lists 1 to 5, and the device reports the
		// active type in byte 4 of a lamp status packet.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.LAMP_EFFECT, new int[]{Control.LampEffect.LAMP_EFFECT_TYPE, lampEffectType}));
	}

	/**
	 * 灯光特效类型
	 */
	public static class LampEffectType {
		/** 派对模式 */
		public static final int PARTY = 1;
		/** 脉动模式 */
		public static final int PULSATION = 2;
		/** 徜徉模式 */
		public static final int STROLL = 3;
		/** 七彩模式 */
		public static final int RAINBOW = 4;
		/** 流星模式 */
		public static final int METEOR = 5;
	}

	/**
	 * 灯光特效亮度级别
	 */
	public static class LampEffectBrightness {
		/** 最小亮度值 */
		public static final int MIN = 1;
		/** 最大亮度值 */
		public static final int MAX = 4;

		/**
		 * The four levels cover exactly the range from MIN to MAX above, so LEVEL_ONE equals MIN
		 * and LEVEL_FOUR equals MAX.
		 */
		public static final int LEVEL_ONE = 1;
		public static final int LEVEL_TWO = 2;
		public static final int LEVEL_THREE = 3;
		public static final int LEVEL_FOUR = 4;
	}

	/**
	 * 麦克风状态类
	 */
	public static final class MicrophoneStatus {
		/** 麦克风音量 */
		public static final int VOLUME = 1;
		/** 麦克风混响参数 */
		public static final int REVERBERATION = 2;
		/** 麦克风是否为第一话筒 */
		public static final int FIRST = 3;
		/** 是否插入麦克风 */
		public static final int PLUG_IN = 4;
	}

	/**
	 * 自定义模式类
	 */
	public static final class CustomMode {
		/** USB外接声卡功能 */
		public static final int USB_SOUND_CARD = 2;
		/** 睡眠模式 */
		public static final int SLEEP = 3;

	}

	/**
	 * 设置CUSTOM MODE状态
	 * @param customMode 模式类型。有CustomMode类
	 * @param isOn 未使用
	 */
	public void setCustomMode(int customMode, boolean isOn) {
		// isOn is never read, and each known mode always sends the value 1. A customMode other
		// than USB_SOUND_CARD or SLEEP sends nothing at all.
		switch (customMode) {
		case CustomMode.USB_SOUND_CARD:
			// This control command only sends. A USB status packet from the device is delivered
			// through parse to the listener set by getUsbSoundCardStatus.
			BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.USB_SOUND_CARD, new int[]{Control.UsbSoundCard.USB_SOUND_CARD_MODE, 1}));
			break;
		case CustomMode.SLEEP:
			// A sleep status packet from the device reaches the listener registered by
			// getSleepModeStatus, if one is set.
			BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.SLEEP, new int[]{Control.Sleep.SLEEP_MODE, 1}));
			break;
		}
	}

	/**
	 * 实现该接口用于接收全局UI命令
	 */
	public interface OnBluetoothDeviceSoundBoxGlobalUIChangedListener {
		/**
		 * 硬件的麦克风状态发生改变,需要接收到硬件推送的命令来做相应的UI修改
		 * @param isPlugin  设定麦克风插入真--》插入假--》拔出
		 */
		void onBluetoothDeviceSoundBoxMicrophonePluginChanged(boolean isPlugin);

		/**
		 * 接收到的是否支持电池显示的状态
		 * @param isSupport 是否支持电池显示,true为支持
		 */
		void onBluetoothDeviceSoundBoxBatteryDisplaySupport(boolean isSupport);
	}

	/**
	 * 设置全局UI监听
	 * @param onBluetoothDeviceSoundBoxGlobalUIChangedListener 接收麦克风插入及电池显示等全局状态
	 */
	public void setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(OnBluetoothDeviceSoundBoxGlobalUIChangedListener onBluetoothDeviceSoundBoxGlobalUIChangedListener) {
		// One listener serves two separate events, microphone plug-in and battery-display support,
		// so replacing it redirects both.
		sOnBluetoothDeviceSoundBoxGlobalUIChangedListener = onBluetoothDeviceSoundBoxGlobalUIChangedListener;
	}

	/**
	 * 麦克风状态改变监听
	 * @param onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener 接收硬件返回的麦克风状态
	 */
	public void setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener) {
		// This listener receives microphone volume, reverberation and first-microphone values from
		// both groups. Plug-in state goes to the global UI listener instead.
		sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener = onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
	}

	/**
	 * 获取喜爱列表模式开关状态
	 * @param onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener 指令发送完成后,接收硬件给出的反馈
	 */
	public void getFavoriteListModeOnOffStatus(OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener) {
		// Any earlier mode listener is replaced. The reply also updates the flag read by
		// isFavoriteListModeOn, but only because a listener is now set.
		sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.FAVORITE_LIST, new int[]{Inquiry.FavoriteList.FAVORITE_LIST_STATUS, 0}));
	}

	/**
	 * 是否处于喜爱列表模式
	 * @return true处于喜爱列表false非喜爱列表模式
	 */
	public boolean isFavoriteListModeOn() {
		// Returns the last 1/2 value parsed in either group while a mode listener was registered,
		// and false before that.
		return sIsFavoriteListModeOn;
	}

	/**
	 * 设置麦克风状态
	 * @param volumeSelector 1 音量，2 混响，3 第一麦克风，4 麦克风插入。有MicrophoneStatus类
	 * @param volume 需设置的值
	 */
	public void setMicrophoneStatus(int volumeSelector, int volume) {
		// The selector and value are forwarded unchecked. MicrophoneStatus lists the selector
		// values that parse also uses to read microphone replies under group 0x2.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.MICROPHONE, new int[]{volumeSelector, volume}));
	}

	/**
	 * 获取麦克风当前状态<br/>
	 * @param volumeSelector 1 音量，2 混响，3第一麦克风状态，4麦克风插入状态 <br>
	 * ●命令第一个字节为0x01时,麦克风音量的状态所对应的命令集合   <br>
	 * ●命令第一个字节为0x02时,麦克风混响参数的状态所对应的命令集合  <br>
	 * ●命令第一个字节为0x03时,麦克风是否为第一话筒的状态所对应的命令集合    <br>
	 * ●命令第一个字节为0x04时,麦克风是否插入的状态所对应的命令集合   <br>
	 */
	public void getMicrophoneStatus(int volumeSelector) {
		// The reply must be exactly 4 bytes, with the selector in byte 2 and the value in byte 3.
		// For PLUG_IN it goes to the global UI listener, and for the other three selectors it goes
		// to the microphone listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.MICROPHONE, new int[]{volumeSelector, 0}));
	}

	/**
	 * 麦克风状态改变监听
	 */
	public interface OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener {
		/**
		 * 接收硬件返回的麦克风状态的数据
		 * @param volume 麦克风当前的音量
		 */
		void onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(int volume);

		/**
		 * 接收硬件返回的麦克风混响效果
		 * @param reverberation 当前的混响大小
		 */
		void onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(int reverberation);

		/**
		 * 接收硬件返回的第一麦克风状态的数据
		 * @param isFirst 是否是第一麦克风
		 */
		void onBluetoothDeviceSoundBoxMicrophoneFirstChanged(boolean isFirst);
	}

	/**
	 * 接收硬件是否插入麦克风的状态的数据
	 * @return 是否插入麦克风
	 */
	public boolean isMicrophonePlugin() {
		// parse sets this flag just after calling the global UI listener, so inside
		// onBluetoothDeviceSoundBoxMicrophonePluginChanged it still returns the previous state.
		return sIsMicrophonePlugin;
	}

	/**
	 * 请求设备发送是否处于睡眠模式的命令
	 * @param onBluetoothDeviceSoundBoxSleepModeStatusChangedListener 指令发送完成后,接收硬件给出的反馈
	 */
	public void getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener onBluetoothDeviceSoundBoxSleepModeStatusChangedListener) {
		// Sleep replies under group 0x2 and pushed sleep packets under 0x04 both go to this
		// listener. Each must be 4 bytes, with byte 3 set to 1 for sleeping or 2 for not sleeping.
		sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener = onBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.SLEEP, new int[]{Inquiry.Sleep.SLEEP_STATUS, 0}));
	}

	/**
	 * 睡眠模式状态改变监听
	 */
	public interface OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener {
		/**
		 * 硬件是否处于睡眠模式发生改变时,接收硬件发送的命令
		 * @param isOn 是否处于睡眠模式true睡眠false非睡眠模式
		 */
		void OnBluetoothDeviceSoundBoxSleepModeStatusChanged(boolean isOn);
	}

	/**
	 * 触发APP接收硬件设备的时间命令
	 * @param onBluetoothDeviceSoundBoxDeviceTimeChangedListener 发送命令到硬件,接收设备返回的时间的命令
	 */
	public void getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener onBluetoothDeviceSoundBoxDeviceTimeChangedListener) {
		// The listener is stored first so that the 11-byte reply can reach it.
		sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener = onBluetoothDeviceSoundBoxDeviceTimeChangedListener;
		// The time inquiry is sent under the favourite-list code, with eight zero values after the
		// selector. In the reply, bytes 3 to 6 become the int time and bytes 7 to 10 are passed
		// raw as isOn and the three scene values.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.FAVORITE_LIST, Inquiry.FavoriteList.DEVICE_TIME, 0, 0, 0, 0, 0, 0, 0, 0));
	}

	/**
	 * 设备时间监听事件
	 */
	public interface OnBluetoothDeviceSoundBoxDeviceTimeChangedListener {
		/**
		 * 接收硬件发送的设备时间改变的命令
		 */
		void onBluetoothDeviceSoundBoxDeviceTimeChanged(boolean isSet, int time, int isOn, int scene0, int scene1, int scene2);
	}

	/**
	 * 发送获取设备喜爱歌曲列表的命令
	 * @param onBluetoothDeviceSoundBoxFavoriteListListener 指令发送完成后,接收硬件返回的状态
	 */
	public void getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListListener onBluetoothDeviceSoundBoxFavoriteListListener) {
		sOnBluetoothDeviceSoundBoxFavoriteListListener = onBluetoothDeviceSoundBoxFavoriteListListener;
		// Selector 2 under sub-command 5 requests the list, and the reply may span several
		// packets, which parse collects before calling the listener. Packets left from an
		// earlier, incomplete reply are dropped.
		sSongIndexes = new ArrayList<List<Integer>>();
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.FAVORITE_LIST, new int[]{Inquiry.FavoriteList.HAS_FAVORITE_LIST, 0}));
	}

	/**
	 * 歌曲喜爱列表
	 */
	public interface OnBluetoothDeviceSoundBoxFavoriteListListener {
		/**
		 * 设备歌曲喜爱列表改变的监听
		 * @param songIndexes 当前所有喜爱列表中的歌曲的索引
		 */
		void onBluetoothDeviceSoundBoxFavoriteList(int[] songIndexes);
	}

	/**
	 * 设置灯光特效音量改变监听
	 * @param onBluetoothDeviceSoundBoxLampVolumeChangedListener 接收硬件返回的灯光特效音量
	 */
	public void setOnBluetoothDeviceSoundBoxLampVolumeChangedListener(
			OnBluetoothDeviceSoundBoxLampVolumeChangedListener onBluetoothDeviceSoundBoxLampVolumeChangedListener) {
		// This listener receives the lamp volume from a 4-byte reply to getLampVolume and from
		// pushed lamp packets, as byte 3 widened to int.
		sOnBluetoothDeviceSoundBoxLampVolumeChangedListener = onBluetoothDeviceSoundBoxLampVolumeChangedListener;
	}

	/**
	 * 灯光特效音量改变监听事件
	 */
	public static interface OnBluetoothDeviceSoundBoxLampVolumeChangedListener {
		/**
		 * 当前灯光特效音量改变,触发该函数
		 * @param volume 当前灯光特效音量
		 */
		public void onBluetoothDeviceSoundBoxLampVolumeStatus(int volume);
	}

	/**
	 * 设置灯光特效的的音量
	 * @param volume 灯光特效音量
	 */
	public void setLampVolume(int volume) {
		// The volume is sent unchecked under the lamp-effect control code. Lamp-volume packets
		// from the device reach the listener set above.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.LAMP_EFFECT, new int[]{Control.LampEffect.LAMP_VOLUME, volume}));
	}

	/**
	 * 返回当前灯光EQ音量
	 * */
	public void getLampVolume() {
		// Reads back the lamp volume. Without a registered lamp-volume listener, the 4-byte reply
		// is dropped.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.LAMP_EFFECT, new int[]{Inquiry.LampEffect.LAMP_VOLUME, 0}));
	}

	/**
	 * 场景
	 */
	public static class DeviceScene {
		/**
		 * Only the group 0x2 scene reply is mapped to these constants, with byte 1 becoming
		 * SCENE_ONE and 2 becoming SCENE_TWO. The pushed 0x04 scene packet passes its raw byte
		 * instead.
		 */
		public static final int SCENE_ONE = 1;
		public static final int SCENE_TWO = 2;
	}

	/**
	 * 请求设备发送当前的场景
	 * @param onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener 接收硬件返回的场景
	 */
	public void getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener) {
		// The listener replaces any earlier one before the scene inquiry is sent.
		sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener = onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
		// The reply is 4 bytes. parse reports isOn as true in both cases, and only byte 3 picks
		// the scene.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.FAVORITE_LIST, new int[]{Inquiry.FavoriteList.DEVICE_SCENE, 0}));
	}

	/**
	 * 设备场景
	 * @param deviceScene 设备的场景参数
	 */
	public void setDeviceScene(int deviceScene) {
		// The scene number is sent unchecked. A 5-byte FAVORITE_LIST_SCENE packet from the device
		// reports on/off and the scene to the scene listener, if one is set.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.FAVORITE_LIST, new int[]{Control.FavoriteList.FAVORITE_LIST_SCENE, deviceScene}));
	}

	/**
	 * 设备场景
	 */
	public interface OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener {
		/**
		 * 硬件设备场景发生改变,负责接收硬件推送的命令
		 * @param isOn 是否启用该场景
		 * @param deviceScene 设备场景序列号
		 */
		void onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(boolean isOn, int deviceScene);
	}

	/**
	 * 接收到经过APP转换的硬件发过来的指令
	 * @param command  接收到的硬件数据
	 */
	public void setCommand(byte[] command) {
		// The bytes are parsed synchronously, so every listener runs on whichever thread calls
		// this method, before it returns. Exceptions thrown for short arrays also reach that
		// caller.
		parse(command);
	}
	
	/**
	 * 判断是否插入了USB声卡
	 */
	public boolean isUsbSoundCardPlugIn() {
		// Holds the last USB state parsed from either group while a USB listener was registered,
		// and false before that.
		return sIsUsbSoundCardPlugIn;
	}

	/**
	 * 录音回放开始状态
	 */
	public static final class RecordPlaybackStart {
		/**
		 * These are the values the device puts in byte 4 after a playback start, passed raw to
		 * onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged. RecordPlaybackStop plays the
		 * same role for stops.
		 */
		public static final int SUCCESS = 1;
		public static final int NO_RECORD_FILE = 2;
	}

	/**
	 * 录音回放停止状态
	 */
	public static final class RecordPlaybackStop {
		public static final int SUCCESS = 1;
		public static final int FAILURE = 2;
	}

	/**
	 * 设置录音回放状态监听
	 * @param onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener 接收硬件返回的录音回放开始、停止状态
	 */
	public void setOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener(OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener) {
		sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
	}

	/**
	 * 开始录音回放
	 */
	public void startRecordPlayback() {
		// MOTION with 1 starts playback and with 2 (stopRecordPlayback) stops it. parse reads the
		// outcome from a PLAYBACK MOTION packet whose byte 3 is 1 for start or 2 for stop.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.PLAYBACK, new int[]{Control.Playback.MOTION, 1}));
	}

	/**
	 * 停止录音回放
	 */
	public void stopRecordPlayback() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.PLAYBACK, new int[]{Control.Playback.MOTION, 2}));
	}

	/**
	 * 录音回放控制
	 */
	public static final class RecordPlaybackControl {
		/**
		 * These are the values for controlPlayback. The device answers with a RecordPlaybackStatus
		 * value, where PLAY, PAUSE and STOP keep the same numbers.
		 */
		public static final int PLAY = 1;
		public static final int PAUSE = 2;
		public static final int STOP = 3;
		public static final int PREVIOUS = 4;
		public static final int NEXT = 5;
	}

	/**
	 * 录音回放状态
	 */
	public static final class RecordPlaybackStatus {
		public static final int PLAY = 1;
		public static final int PAUSE = 2;
		public static final int STOP = 3;
	}

	/**
	 * 控制录音回放
	 * @param playbackControl 控制命令。有RecordPlaybackControl类
	 * @param onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener 接收硬件返回的控制结果
	 */
	public void controlPlayback(int playbackControl,
			OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener) {
		// The listener is stored before sending, and the 4-byte PLAYBACK STATUS reply passes byte
		// 3 to it unchanged.
		sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.PLAYBACK, new int[]{Control.Playback.STATUS, playbackControl}));
	}

	/**
	 * 删除当前录音文件
	 * @param onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener 接收硬件返回的删除结果
	 */
	public void deleteRecordPlaybackFile(OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener) {
		sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
		// The trailing 1 is the only value sent. In the reply, byte 3 is 1 for deleted and 2 for
		// failed.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.PLAYBACK, new int[]{Control.Playback.FILE_DELETION, 1}));
	}

	/**
	 * 录音控制命令
	 */
	public static final class RecordMotion {
		/**
		 * These are sent as the value byte of controlRecordMotion. parse reads the motion back
		 * from byte 3 of the RECORD packet, and byte 4 must be read with the RecordStatus class
		 * for that same motion.
		 */
		public static final int START = 1;
		public static final int PAUSE = 2;
		public static final int STOP = 3;
		public static final int CONTINUE = 4;
	}

	/**
	 * 录音控制命令的返回值
	 */
	public static final class RecordStatus {
		/**
		 * The same status number means different things for each motion. After START, 2 is
		 * NO_UHOST_OR_TFCARD, while after PAUSE, 2 is FAILURE. SUCCESS is 1 in all four nested
		 * classes.
		 */
		public static final class Start {
			public static final int SUCCESS = 1;
			public static final int NO_UHOST_OR_TFCARD = 2;
			public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3;
		}

		public static final class Pause {
			public static final int SUCCESS = 1;
			public static final int FAILURE = 2;
		}

		public static final class Stop {
			public static final int SUCCESS = 1;
			public static final int UHOST_OR_TFCARD_OUT = 2;
			public static final int UHOST_OR_TFCARD_MEMORY_FULL = 3;
		}

		public static final class CONTINUE {
			public static final int SUCCESS = 1;
			public static final int FAILURE = 2;
		}
	}

	/**
	 * 设置录音状态监听
	 * @param onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener 接收硬件返回的录音控制结果
	 */
	public void setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener(OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener) {
		// RECORD packets are parsed only while this listener is set. A successful start also
		// triggers BluetoothDeviceManager.dealWithRecordMode, which is skipped when no listener is
		// registered.
		sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener = onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
	}

	/**
	 * 控制录音
	 * @param recordMotion 录音控制命令。有RecordMotion类
	 */
	public void controlRecordMotion(int recordMotion) {
		// This method only sends. The 5-byte RECORD packet from the device reports the motion and
		// its status.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.RECORD, new int[]{Control.Record.MOTION, recordMotion}));
	}

	/**
	 * 获取录音文件数量
	 * @param onBluetoothDeviceSoundBoxRecordFileNumberListener 接收硬件返回的录音文件数量
	 */
	public void getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener onBluetoothDeviceSoundBoxRecordFileNumberListener) {
		// The reply is 4 bytes with the count in byte 3, a signed byte widened to int, so a count
		// above 127 arrives negative.
		sOnBluetoothDeviceSoundBoxRecordFileNumberListener = onBluetoothDeviceSoundBoxRecordFileNumberListener;
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, Inquiry.RECORD, new int[]{Inquiry.Record.FILE_NUMBER, 0}));
	}
	
	/**
	 * 设置某一首歌曲是否处于喜爱列表
	 * @param songIndex 歌曲索引
	 * @param isLoved 是否加入喜爱列表
	 * @param onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener 指令发送完成后,接收硬件给出的反馈
	 */
	public void setFavoriteListSong(int songIndex, boolean isLoved, OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener) {
		// Each call replaces the listener, so only the most recent caller hears the answer to any
		// pending song update.
		sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
		// The index is split into four bytes here. The same four-byte form comes back in bytes 5
		// to 8 of the reply, which parse rebuilds with convertByteArrayToInt.
		byte[] songIndexByte = BluetoothDeviceCommandUtils.convertIntToByteArray(songIndex);
		// 1 adds the song to the list and 2 removes it. Each byte is widened to int with its sign,
		// so a byte 0x90 reaches build as -112. The 9-byte reply carries the loved state in byte
		// 3, success in byte 4 and the index in bytes 5 to 8.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, Control.FAVORITE_LIST, Control.FavoriteList.FAVORITE_LIST_SINGLE_CONTROL, isLoved ? 1 : 2, songIndexByte[0], songIndexByte[1], songIndexByte[2], songIndexByte[3]));
	}

	/**
	 * 喜爱列表某一首歌曲的歌曲序号和是否处于喜爱列表改变监听事件
	 */
	public interface OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener {
		/**
		 * 设备是否处于喜爱列表发生改变事件
		 * @param songIndex 歌曲索引号
		 * @param isLoved 该歌曲对应于喜爱列表的状态,如果处于喜爱列表中则为true,不处于则为false
		 * @param isSuccess 当前命令是否执行成功
		 */
		void onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(int songIndex, boolean isLoved, boolean isSuccess);
	}
	
	/**
	 * 实现该接口用于监听喜爱列表模式开关状态改变事件
	 */
	public interface OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener {
		/**
		 * 硬件喜爱列表模式开关状态发生变化,接收该状态
		 * @param isOn 喜爱列表模式开关状态,true为开启,false为关闭
		 */
		void onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(boolean isOn);
	}

	/**
	 * 录音文件数量监听
	 */
	public interface OnBluetoothDeviceSoundBoxRecordFileNumberListener {
		/**
		 * @param fileNumber 录音文件数量
		 */
		void onBluetoothDeviceSoundBoxRecordFileNumber(int fileNumber);
	}

	/**
	 * 录音控制结果监听
	 */
	public interface OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener {
		/**
		 * @param recordMotion 录音控制命令,见RecordMotion类
		 * @param recordStatus 返回值,见RecordStatus类
		 */
		void onBluetoothDeviceSoundBoxRecordMotionStatusChanged(int recordMotion, int recordStatus);
	}

	/**
	 * 录音回放控制结果监听
	 */
	public interface OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener {
		/**
		 * @param playbackStatus 回放状态
		 */
		void onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(int playbackStatus);
	}

	/**
	 * 录音文件删除结果监听
	 */
	public interface OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener {
		/**
		 * @param isSuccess 是否删除成功
		 */
		void onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(boolean isSuccess);
	}

	/**
	 * 录音回放开始、停止状态监听
	 */
	public interface OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener {
		/**
		 * @param startStatus 开始回放的返回值,见RecordPlaybackStart类
		 */
		void onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(int startStatus);

		/**
		 * @param stopStatus 停止回放的返回值,见RecordPlaybackStop类
		 */
		void onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(int stopStatus);
	}
	
	/**
	 * 解析硬件传回的命令
	 * @param command
	 */
	private void parse(byte[] command) {
		// Byte 0 picks the group and byte 1 the sub-code, so at least two bytes are required. Most
		// branches also read byte 2 before any length test, and a shorter array throws
		// ArrayIndexOutOfBoundsException. The sub-codes under 0x2 are the Inquiry codes the
		// requests send, and those under 0x04 are the Feedback codes.
		switch (command[0]) {
		// These are the replies to Inquiry requests.
		case 0x2:
			switch (command[1]) {
			// This sleep branch checks the listener first, so with none registered it neither
			// calls nor logs. The 0x04 sleep branch checks the length first and logs a bad length
			// either way.
			case Inquiry.SLEEP:
				switch (command[2]) {
				case Inquiry.Sleep.SLEEP_STATUS:
					if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
						if (command.length == 4) {
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener
								.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
							else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener
								.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
							else
								LogManager.d("command", "命令无效");
						} else
							LogManager.d("command", "命令无效");
					}
					break;
				default:
					break;
				}
				break;
			case Inquiry.LAMP_EFFECT:
				switch (command[2]) {
				case Inquiry.LampEffect.LAMP_EFFECT_STATUS:
					// Lamp status needs exactly 6 bytes: byte 3 is on (1) or off (2), followed by
					// the raw effect type and brightness. A bad length or state byte is logged
					// even when no listener is set.
					if (command.length == 6) {
						if (command[3] == 0x01) {
							if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null)
								sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener
								.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
						} else if (command[3] == 0x02) {
							if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null)
								sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener
								.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
						} else
							LogManager.d("command", "命令无效");
					} else
						LogManager.d("command", "命令无效");
					break;
				// The lamp volume reply is 4 bytes with the volume in byte 3. The byte is widened
				// with its sign, so values above 0x7F reach the listener as negative ints, for
				// example 0xFF as -1.
				case Inquiry.LampEffect.LAMP_VOLUME:// EQ状态,get
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
							sOnBluetoothDeviceSoundBoxLampVolumeChangedListener
							.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
						}
					} else {
						LogManager.d("command", "命令无效");
					}
					break;
				default:
					break;
				}
				break;
			case Inquiry.USB_SOUND_CARD:
				switch (command[2]) {
				// 硬件设备进入USB模式时,发送的命令
				case Inquiry.UsbSoundCard.USB_SOUND_CARD_STATUS:
					// The flag is written before the listener runs, so isUsbSoundCardPlugIn
					// already returns the new state inside the callback. Without a listener the
					// packet is ignored and the flag keeps its old value.
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
							if (command[3] == 0x01) {
								sIsUsbSoundCardPlugIn = true;
								sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener
								.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
							} else if (command[3] == 0x02) {
								sIsUsbSoundCardPlugIn = false;
								sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener
								.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
							} else
								LogManager.d("command", "USB声卡的开关状态不对");
						}
					} else
						LogManager.d("command", "无效的反馈状态命令");
					break;
				default:
					break;
				}
				break;
			// The sub-codes under this code cover list mode, the list itself, device time and
			// scene. The inner switch has no default, so other sub-codes are ignored silently.
			case Inquiry.FAVORITE_LIST:
				switch (command[2]) {
				case Inquiry.FavoriteList.FAVORITE_LIST_STATUS:
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
							if (command[3] == 0x01) {
								// The flag is set before the callback, as in the USB branch, so
								// isFavoriteListModeOn already returns the new state inside the
								// listener.
								sIsFavoriteListModeOn = true;
								sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
							} else if (command[3] == 0x02) {
								sIsFavoriteListModeOn = false;
								sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener
								.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
							} else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				case Inquiry.FavoriteList.HAS_FAVORITE_LIST:
					// Packets are buffered only while a list listener is set. With none, they are
					// dropped and sSongIndexes is left unchanged.
					if (sOnBluetoothDeviceSoundBoxFavoriteListListener != null) {
						// Byte 3 is 1 when song indexes follow and 2 when the list is empty, which
						// sends an empty array at once. A status-1 packet of 8 bytes or fewer
						// carries no index bytes and ends in the final log line instead.
						if (command[3] == 0x01 && command.length > 8) {
							// Every packet repeats the total in bytes 4 to 7, so sSongNumbers
							// holds the value from the latest packet and sets how many packets are
							// awaited.
							sSongNumbers = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4],command[5],
								command[6],command[7]});
							Log.d("喜爱列表", "歌曲总数 -->" + sSongNumbers);
							// The bytes after the 8-byte header must split into whole 4-byte
							// groups. A 28-byte packet leaves 20 bytes, which is 5 indexes, while
							// a 30-byte packet leaves 22 and is logged and not stored.
							if((command.length-8)%4 == 0){
								// 从第8个字节起为歌曲索引数据,每4个字节一组
								byte[] songIndex = new byte[command.length - 8] ;
								// The loop copies command[8] onward to songIndex[0] onward, so for
								// example command[11] lands in songIndex[3].
								for(int i=0;i<command.length;i++){
									if(i>=8)
										songIndex[i-8] = command[i];
								}
								// One list entry is added per packet, so sSongIndexes.size()
								// counts packets, not songs.
								sSongIndexes.add(BluetoothDeviceCommandUtils.convertByteArrayToIntegerList(songIndex));
								// 每包最多20首,收齐所有包后回调
								if(sSongIndexes.size() == (sSongNumbers%20 == 0? sSongNumbers/20 : (sSongNumbers/20+1))){
									// The buffered lists, held in arrival order, go to
									// convertListIntegersToIntegerArray, and its result goes to
									// the listener. The buffer is then replaced so that the next
									// request starts empty.
									sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(
											BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes));
									//把临时数组清空 等待下一次查询所有的喜爱歌曲
									sSongIndexes = new ArrayList<List<Integer>>();
								}
								
							}else
								Log.d("command", "命令无效");
						}
						else if(command[3] == 0x02){
							//没有喜爱列表
							sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(new int[]{});
						}else
							LogManager.d("command", "命令无效");
					}
					break;
				case Inquiry.FavoriteList.DEVICE_TIME:
					//将时间通知界面
					if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
						// The getDeviceTime reply is exactly 11 bytes and has no set/unset byte,
						// so isSet is fixed at true. The 0x04 FAVORITE_LIST_TIME packet is 12
						// bytes and carries that value in byte 3.
						if (command.length == 11) {
							sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener
							.onBluetoothDeviceSoundBoxDeviceTimeChanged(true,BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[3], command[4], command[5], command[6] }),
									command[7], command[8], command[9], command[10]);
						} else
							LogManager.d("command", "命令无效");
					}
					break;
				// In the scene reply, byte 3 picks the scene, which is mapped to the DeviceScene
				// constants, and isOn is always true here.
				case Inquiry.FavoriteList.DEVICE_SCENE:
					if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {
						if (command.length == 4) {
							if (command[3] == 0x01) {
								sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener
								.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, DeviceScene.SCENE_ONE);
							} else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener
								.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, DeviceScene.SCENE_TWO);
							else
								LogManager.d("command", "命令无效");
						} else
							LogManager.d("command", "命令无效");
					}
					break;
				}
				break;
			case Inquiry.MICROPHONE:
				// The length test comes first, so every microphone reply must be exactly 4 bytes,
				// whatever its selector. Other lengths are dropped without a log line.
				if (command.length == 4) {
					switch (command[2]) {
					// 音量
					case MicrophoneStatus.VOLUME:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null)
							sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
							.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
						break;
						// 混响参数
					case MicrophoneStatus.REVERBERATION:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null)
							sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
							.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
						break;
						// 是否是第一话筒：1 --> 是 ; 2 --> 不是
					case MicrophoneStatus.FIRST:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
								.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
							else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
								.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
							else
								LogManager.d("命令无效", "命令无效");
						}
						break;
						// 是否插入麦克风
					case MicrophoneStatus.PLUG_IN:
						// Plug-in state goes to the global UI listener, not the microphone
						// listener. The flag is written after the callback, so isMicrophonePlugin
						// still gives the previous value inside that callback.
						if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
							// 发送全局的UI
							if (command[3] == 0x01) {
								sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
								.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
								sIsMicrophonePlugin = true;
							} else if (command[3] == 0x02) {
								sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
								.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
								sIsMicrophonePlugin = false;
							} else
								LogManager.d("命令无效", "命令无效");
						}
						break;
					default:
						break;
					}
				}
				break;
			case Inquiry.RECORD:
				// The length and the listener are both tested before the sub-code, so the file
				// count is reported only for a 4-byte packet while a file-number listener is set.
				if (command.length == 4 && sOnBluetoothDeviceSoundBoxRecordFileNumberListener != null)
					switch (command[2]) {
					case Inquiry.Record.FILE_NUMBER:{
						sOnBluetoothDeviceSoundBoxRecordFileNumberListener.onBluetoothDeviceSoundBoxRecordFileNumber(command[3]);
					}
					break;
					default:
						break;
					}
				break;
			case Inquiry.SUPPORT_BATTERY_DISPLAY:
				// 是否支持电池显示
				if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
					// Battery support is the only 0x2 reply read from byte 2 instead of byte 3. It
					// is exactly 3 bytes long: group, code, and 1 or 2.
					if (command.length == 3) {
						if (command[2] == 0x01)
							sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
							.onBluetoothDeviceSoundBoxBatteryDisplaySupport(true);
						else if (command[2] == 0x02)
							sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
							.onBluetoothDeviceSoundBoxBatteryDisplaySupport(false);
						else
							LogManager.d("command", "命令无效");
					} else
						LogManager.d("command", "命令无效");
				}
				break;
			default:
				break;
			}
			break;
		// These are packets the device pushes, coded by Feedback. Several of them update the same
		// listeners and flags as the 0x2 replies, so a listener set by a get method also hears
		// later pushed changes.
		case 0x04:
			switch (command[1]) {
			case Feedback.WAKE_UP:
				// A wake-up packet needs exactly 3 bytes, with byte 2 equal to 1. Any other byte 2
				// is logged only when a listener is set, while a wrong length is logged either
				// way.
				if (command.length == 3) {
					if (sOnBluetoothDeviceSoundBoxWakeUpListener != null) {
						if (command[2] == 0x01)
							sOnBluetoothDeviceSoundBoxWakeUpListener.OnBluetoothDeviceSoundBoxWakeUp();
						else
							LogManager.d("command", "无效的反馈状态命令");
					}
				} else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case Feedback.ALBUM_SWITCH:
				// Album packets are 3 bytes, and byte 2 is translated to an AlbumStatus constant
				// rather than passed raw.
				if (command.length == 3) {
					if (sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener != null) {
						if (command[2] == 0x01)
							sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener
							.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.PREVIOUS);
						else if (command[2] == 0x02)
							sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener
							.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.NEXT);
						else
							LogManager.d("command", "无效的反馈状态命令");
					}
				} else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case Feedback.SLEEP:
				switch (command[2]) {
				case Feedback.Sleep.SLEEP_STATUS:
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener
								.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
							else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener
								.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
							else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				default:
					break;
				}
				break;
			case Feedback.LAMP_EFFECT:
				switch (command[2]) {
				// This packet has the same 6-byte layout as the 0x2 lamp reply. Here the listener
				// check wraps the state-byte test, so an invalid state byte is logged only when a
				// listener is set.
				case Feedback.LampEffect.LAMP_EFFECT_STATUS:
					if (command.length == 6) {
						if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener
								.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
							else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener
								.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
							else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				case Feedback.LampEffect.LAMP_VOLUME:// EQ状态,get
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
							sOnBluetoothDeviceSoundBoxLampVolumeChangedListener
							.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				default:
					break;
				}
				break;
			case Feedback.USB_SOUND_CARD:
				switch (command[2]) {
				case Feedback.UsbSoundCard.USB_SOUND_CARD_STATUS:
					// This group reports the USB state and sets sIsUsbSoundCardPlugIn as the reply
					// under group 0x2 does.
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
							if (command[3] == 0x01) {
								sIsUsbSoundCardPlugIn = true;
								sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener
								.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
							} else if (command[3] == 0x02) {
								sIsUsbSoundCardPlugIn = false;
								sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener
								.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
							} else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				default:
					break;
				}
				break;
			case Feedback.FAVORITE_LIST:
				switch (command[2]) {
				// Pushed mode packets follow the same rules as the 0x2 reply. The flag changes
				// only while a listener is registered, and it is set before the callback runs.
				case Feedback.FavoriteList.FAVORITE_LIST_STATUS:
					if (command.length == 4) {
						if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
							if (command[3] == 0x01) {
								sIsFavoriteListModeOn = true;
								sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
							} else if (command[3] == 0x02) {
								sIsFavoriteListModeOn = false;
								sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener
								.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
							} else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				case Feedback.FavoriteList.FAVORITE_LIST_SINGLE_CONTROL:
					// The single-song result is exactly 9 bytes. Byte 3 gives isLoved (1 true, 2
					// false), byte 4 gives isSuccess (1 true, 2 false), and bytes 5 to 8 hold the
					// index. For example, bytes 1 then 2 report isLoved true with isSuccess false.
					// Any other value in byte 3 or 4 is logged and no callback runs.
					if (command.length == 9) {
						if (sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener != null) {
							if(command[3] == 0x01){
								if (command[4] == 0x01) {
									sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener
									.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
											BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[5],
													command[6], command[7], command[8] }),
													true, true);
								} else if (command[4] == 0x02)
									sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener
									.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
											BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[5],
													command[6], command[7], command[8] }),
													true, false);
								else
									LogManager.d("command", "命令无效");
							}else if(command[3] == 0x02){
								if (command[4] == 0x01) {
									sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener
									.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
											BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[5],
													command[6], command[7], command[8] }),
													false, true);
								} else if (command[4] == 0x02)
									sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener
									.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
											BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[5],
													command[6], command[7], command[8] }),
													false, false);
								else
									LogManager.d("command", "命令无效");
							}else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				case Feedback.FavoriteList.FAVORITE_LIST_TIME:
					//将时间通知界面
					if (command.length == 12) {
						if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
							// Byte 3 sets isSet (1 true, 2 false). The time comes from bytes 4 to
							// 7, and bytes 8 to 11 are passed raw, each one position later than in
							// the 0x2 reply.
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener
								.onBluetoothDeviceSoundBoxDeviceTimeChanged(true,
										BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[4], command[5], command[6], command[7] }),
										command[8], command[9], command[10], command[11]);
							else if (command[3] == 0x02) {
								sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener
								.onBluetoothDeviceSoundBoxDeviceTimeChanged(false,
										BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[4], command[5], command[6], command[7] }),
										command[8], command[9], command[10], command[11]);
							} else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				case Feedback.FavoriteList.FAVORITE_LIST_SCENE:
					// The reply is 5 bytes, and the scene number is taken unchanged from byte 4.
					// Byte 3 must be 1 (on) or 2 (off), otherwise the packet is only logged.
					if (command.length == 5) {
						if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {
							if (command[3] == 0x01) {
								sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener
								.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, command[4]);
							} else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener
								.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(false, command[4]);
							else
								LogManager.d("command", "命令无效");
						}
					} else
						LogManager.d("command", "命令无效");
					break;
				}
				break;
			case Feedback.MICROPHONE:
				// As in group 0x2, every microphone push must be exactly 4 bytes, and a wrong
				// length is dropped silently. The Feedback.Microphone codes take the place of the
				// MicrophoneStatus constants used above.
				if (command.length == 4) {
					switch (command[2]) {
					// 音量
					case Feedback.Microphone.MICROPHONE_VOLUME:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null)
							sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
							.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
						break;
						// 混响参数
					case Feedback.Microphone.MICROPHONE_REVERBERATION:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null)
							sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
							.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
						break;
						// 是否是第一话筒：1 --> 是 ; 2 --> 不是
					case Feedback.Microphone.FIRST:
						if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
							if (command[3] == 0x01)
								sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
								.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
							else if (command[3] == 0x02)
								sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener
								.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
							else
								LogManager.d("命令无效", "命令无效");
						}
						break;
						// 是否插入麦克风
					case Feedback.Microphone.PLUG_IN:
						if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
							// 发送全局的UI
							if (command[3] == 0x01) {
								sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
								.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
								sIsMicrophonePlugin = true;
							} else if (command[3] == 0x02) {
								sOnBluetoothDeviceSoundBoxGlobalUIChangedListener
								.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
								sIsMicrophonePlugin = false;
							} else
								LogManager.d("命令无效", "命令无效");
						}
						break;
					default:
						break;
					}
				}

				break;
			case Feedback.PLAYBACK:
				switch (command[2]) {
				case Feedback.Playback.MOTION:
					if (sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener != null) {
						// This branch expects at least five bytes, since bytes 3 and 4 are read
						// without a length test. Byte 3 picks start (1) or stop (2), and byte 4 is
						// passed raw, to be read with RecordPlaybackStart or RecordPlaybackStop.
						// Other values of byte 3 are dropped without logging.
						switch (command[3]) {
						case 0x01:
							// 回放开始
							sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener
							.onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(command[4]);
							break;
						case 0x02:
							// 回放停止
							sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener
							.onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(command[4]);
							break;

						default:
							break;
						}

					}
					break;
				case Feedback.Playback.STATUS:
					// 录音回放控制的返回值
					if (sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener != null
							&& command.length == 4) {
						// Byte 3 is passed unchanged and is meant to be read with the
						// RecordPlaybackStatus constants.
						sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener
						.onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(command[3]);
					}
					break;
				case Feedback.Playback.FILE_DELETE:
					// 删除是否成功
					if (sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener != null) {
						// Byte 3 is 1 for a successful deletion and 2 for a failed one. No length
						// is tested first, so the packet must have at least four bytes.
						if (command[3] == 0x01)
							sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener
							.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(true);
						else if (command[3] == 0x02)
							sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener
							.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(false);
						else
							LogManager.d("command", "命令无效");
					}
					break;
				default:
					break;
				}
				break;
				// 录音相关
			case Feedback.RECORD:
				// Only the MOTION sub-code is handled, and only when the listener is set and the
				// packet is exactly 5 bytes: group, code, sub-code, motion and status.
				if (sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener != null && command.length == 5)
					switch (command[2]) {
					case Feedback.Record.MOTION:
						sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.onBluetoothDeviceSoundBoxRecordMotionStatusChanged(command[3], command[4]);
						// 录音开始成功
						if (command[3]==0x01&&command[4]==0x01) {
							// This is called after the listener, only when byte 3 is
							// RecordMotion.START (1) and byte 4 is RecordStatus.Start.SUCCESS (1).
							// A START with any other status, or any other motion, skips it.
							BluetoothDeviceManager.dealWithRecordMode();
						}
						break;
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
