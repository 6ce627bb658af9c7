/*
 * Sends remote-controller key codes and a code-type inquiry through BluetoothDeviceCommandManager,
 * and decodes raw reply bytes passed in through setCommand. getDeviceType stores its listener in a
 * static field before it sends the inquiry. parse later reads that same field when a reply arrives
 * whose first byte is 2 and second byte is Inquiry.DEVICE_TYPE, so the listener has to be set
 * before that reply is parsed. Key presses go out through send with the fixed arguments 3 and 1,
 * and the key value is the only payload entry.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceRemoteControllerCommandProtocol;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

/**
 * 蓝牙外设--遥控器的具体控制命令管理类
 */
public class BluetoothDeviceRemoteControllerManager {

	/**
	 * Created once at class load, and getInstance returns this object, so every caller shares one
	 * manager.
	 */
	private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
	/**
	 * Holds one listener only: each getDeviceType call replaces the previous one, so only the most
	 * recent caller is notified. Nothing here clears it after a reply is delivered.
	 */
	private static OnBluetoothDeviceRemoteControllerTypeListener sOnBluetoothDeviceRemoteControllerTypeListener;

	private BluetoothDeviceRemoteControllerManager() {
	}

	/**
	 * 获取实例对象
	 */
	public static BluetoothDeviceRemoteControllerManager getInstance() {
		if (sBluetoothDeviceRemoteControllerManager == null) {
			sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
		}
		return sBluetoothDeviceRemoteControllerManager;
	}

	/**
	 * 遥控器命令数字
	 */
	public static class Command {
		/**
		 * Each value equals the matching BluetoothDeviceRemoteControllerCommandProtocol.Control
		 * value written in decimal, e.g. VOLUME_PLUS 27 is 0x1B and MICROPHONE_TURN_OFF 69 is
		 * 0x45. send places this value in its payload.
		 */
		public static final int NULL = 0;

		public static final int STAND_BY = 1;// 开关机
		public static final int MUTE = 2;// 静音

		/**
		 * Digit d maps to d + 3, so SEVEN is 7 + 3 = 10.
		 */
		public static final int ZERO = 3;
		public static final int ONE = 4;
		public static final int TWO = 5;
		public static final int THREE = 6;
		public static final int FOUR = 7;
		public static final int FIVE = 8;
		public static final int SIX = 9;
		public static final int SEVEN = 10;
		public static final int EIGHT = 11;
		public static final int NINE = 12;

		public static final int NUMBER_DIGIT = 13;// 大于或等于10

		public static final int ALTERNATION = 14;// 交替
		public static final int GRAPHICS_MODE = 15;// 图形模式
		public static final int AUDIO_MODE = 16;// 音频模式

		public static final int ZOOM = 17;// 缩放
		public static final int SIGNAL_SOURCE = 18;// 信号源
		public static final int DISPLAY = 19;// 显示

		public static final int UP = 20;
		public static final int DOWN = 21;
		public static final int LEFT = 22;
		public static final int RIGHT = 23;
		public static final int OK = 24;
		public static final int EXIT = 25;
		public static final int MENU = 26;

		public static final int VOLUME_PLUS = 27;
		public static final int VOLUME_MINUS = 28;

		public static final int CHANNEL_PLUS = 29;
		public static final int CHANNEL_MINUS = 30;

		public static final int HOME_PAGE = 31;// 主页
		public static final int THREE_DIMENTIONAL = 32;// 三维
		public static final int INPUT = 33;// 输入

		public static final int REFRESH = 34;
		public static final int SEARCH = 35;
		public static final int CALIBRATION = 36;// 校准

		public static final int PLAY_PAUSE = 37;// 播放暂停
		public static final int PREVIOUS = 38;
		public static final int NEXT = 39;
		public static final int FAST_FORWORD = 40;// 快进
		public static final int FAST_BACKWORD = 41;// 快退
		public static final int STOP = 42;// 停止

		public static final int COMPUTER = 43;// 计算机
		public static final int MULTI_MEDIA = 44;// 多媒体
		public static final int SLEEP = 45;// 睡眠
		public static final int ANGLE = 46;// 角度

		public static final int OK_VOLUME_PLUS = 47;
		public static final int OK_VOLUME_MINUS = 48;

		public static final int REVERBERATION_PLUS = 49;// 余音加
		public static final int REVERBERATION_MINUS = 50;// 余音减
		public static final int OK_DELAY = 51;// OK Delay

		public static final int OK_HIGH_PITCH_PLUS = 52;// OK 高音加
		public static final int OK_HIGH_PITCH_MINUS = 53;// OK 高音减
		public static final int OK_LOW_PITCH_PLUS = 54;// OK 低音加
		public static final int OK_LOW_PITCH_MINUS = 55;// OK 低音减

		//================================================================
		public static final int LONG_PRESS_VOLUME_PLUS = 56;
		/**
		 * Long-press codes start at 56, right after the last short-press code 55, so a held
		 * VOLUME_PLUS is 56 instead of 27.
		 */
		public static final int LONG_PRESS_VOLUME_MINUS = 57;

		public static final int LONG_PRESS_CHANNEL_PLUS = 58;
		public static final int LONG_PRESS_CHANNEL_MINUS = 59;

		public static final int LONG_PRESS_OK_VOLUME_PLUS = 60;
		public static final int LONG_PRESS_OK_VOLUME_MINUS = 61;

		public static final int LONG_PRESS_REVERBERATION_PLUS = 62;
		public static final int LONG_PRESS_REVERBERATION_MINUS = 63;

		public static final int LONG_PRESS_OK_HIGH_PITCH_PLUS = 64;
		public static final int LONG_PRESS_OK_HIGH_PITCH_MINUS = 65;
		public static final int LONG_PRESS_OK_LOW_PITCH_PLUS = 66;
		public static final int LONG_PRESS_OK_LOW_PITCH_MINUS = 67;

		public static final int MICROPHONE_TURN_ON = 68;// 麦克风打开
		public static final int MICROPHONE_TURN_OFF = 69;// 麦克风关闭
	}

	/**
	 * 遥控器码类型数字
	 */
	public static class Type {
		/**
		 * These are the values a listener can expect, but parse passes the reply byte on without
		 * checking it, so other values can also reach the listener.
		 */
		public static final int ONE = 1;
		public static final int TWO = 2;
		public static final int THREE = 3;
		public static final int FOUR= 4;
	}

	/**
	 * 获取遥控器码类型监听器
	 */
	public interface OnBluetoothDeviceRemoteControllerTypeListener {
		/**
		 * 遥控器码类型
		 * {@link Type}
		 * @param type
		 */
		public void onBluetoothDeviceRemoteControllerType(int type);
	}

	/**
	 * 获取遥控器码类型
	 */
	public void getDeviceType(OnBluetoothDeviceRemoteControllerTypeListener remoteControllerTypeListener) {
		// Stored before the send so that the listener is already in place when the reply is
		// parsed.
		sOnBluetoothDeviceRemoteControllerTypeListener = remoteControllerTypeListener;
		// The second argument, 2, is the value parse matches on command[0], and DEVICE_TYPE is the
		// value it matches on command[1]. The single payload entry is 0.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.REMOTE_CONTROLLER,
				2, BluetoothDeviceRemoteControllerCommandProtocol.Inquiry.DEVICE_TYPE, new int[]{0}));
	}

	/**
	 * 发送遥控命令
	 */
	public void send(int command) {
		// No range check is made, so any int is forwarded as given. The defined Command values are
		// 0 to 69.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.REMOTE_CONTROLLER,
				3, 1, new int[]{command}));
	}

	/**
	 * 解析遥控器命令
	 */
	public void setCommand(byte[] command) {
		parse(command);
	}

	private void parse(byte[] command){
		// Reads command[0] and command[1] without checking the length, so the array must hold at
		// least two bytes.
		switch (command[0]) {
		case 2:
			switch (command[1]) {
			case BluetoothDeviceRemoteControllerCommandProtocol.Inquiry.DEVICE_TYPE://遥控器码类型
				// Only a three-byte reply is handled: category, sub-command and the type byte. Any
				// other length is dropped without notice.
				if(command.length == 3){
					// Nothing is delivered if getDeviceType was never called. command[2] is a
					// signed byte widened to int, so a byte above 127 would arrive as a negative
					// number.
					if(sOnBluetoothDeviceRemoteControllerTypeListener!=null) 
						sOnBluetoothDeviceRemoteControllerTypeListener.onBluetoothDeviceRemoteControllerType(command[2]);
				}
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (command[1]) {
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
