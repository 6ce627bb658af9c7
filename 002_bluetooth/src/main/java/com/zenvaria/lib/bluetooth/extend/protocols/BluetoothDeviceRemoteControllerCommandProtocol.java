/*
 * Holds the remote-controller protocol codes: one inquiry for the code type and the key codes sent
 * as control values. BluetoothDeviceRemoteControllerManager uses DEVICE_TYPE both to send the
 * inquiry and to match the reply's second byte, and its Command values equal the Control values
 * here.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

/**
 * 蓝牙外设--遥控器
 *
 */
public final class BluetoothDeviceRemoteControllerCommandProtocol {

	/**
	 * 主要查询
	 */
	public static class Inquiry {
		/**
		 * The manager uses this one constant for the outgoing inquiry and for the reply match, so
		 * changing it changes both sides together.
		 */
		public static final int DEVICE_TYPE = 0x02;//遥控器码类型
	}
	
	/**
	 * 主要控制
	 */
	public static class Control {
		/**
		 * Control codes run without gaps from 0x00 to 0x45, 70 values in all, in the same order as
		 * the manager's Command class.
		 */
		public static final int NULL = 0x00;
		
		public static final int STAND_BY = 0x01;//开关机
		public static final int MUTE = 0x02;//静音
		
		/**
		 * Digit d is d + 0x03, so NINE is 9 + 3 = 0x0C.
		 */
		public static final int ZERO = 0x03;
		public static final int ONE = 0x04;
		public static final int TWO = 0x05;
		public static final int THREE = 0x06;
		public static final int FOUR = 0x07;
		public static final int FIVE = 0x08;
		public static final int SIX = 0x09;
		public static final int SEVEN = 0x0A;
		public static final int EIGHT = 0x0B;
		public static final int NINE = 0x0C;
		
		/**
		 * Comes right after the ten digit codes, 0x03 to 0x0C.
		 */
		public static final int NUMBER_DIGIT = 0x0D;//大于或等于10
		
		public static final int ALTERNATION = 0x0E;//交替
		public static final int GRAPHICS_MODE = 0x0F;//图形模式
		public static final int AUDIO_MODE = 0x10;//音频模式
		
		public static final int ZOOM = 0x11;//缩放
		public static final int SIGNAL_SOURCE = 0x12;//信号源
		public static final int DISPLAY = 0x13;//显示
		
		public static final int UP = 0x14;
		public static final int DOWN = 0x15;
		public static final int LEFT = 0x16;
		public static final int RIGHT = 0x17;
		public static final int OK = 0x18;
		public static final int EXIT = 0x19;
		public static final int MENU = 0x1A;
		
		/**
		 * Short-press volume is 0x1B and 0x1C. The long-press versions further down are 0x38 and
		 * 0x39.
		 */
		public static final int VOLUME_PLUS = 0x1B;
		public static final int VOLUME_MINUS = 0x1C;
		
		public static final int CHANNEL_PLUS = 0x1D;
		public static final int CHANNEL_MINUS = 0x1E;
		
		public static final int HOME_PAGE = 0x1F;//主页
		public static final int THREE_DIMENTIONAL = 0x20;//三维
		public static final int INPUT = 0x21;//输入
		
		public static final int REFRESH = 0x22;
		public static final int SEARCH = 0x23;
		public static final int CALIBRATION = 0x24;//校准
		
		public static final int PLAY_PAUSE = 0x25;//播放暂停
		public static final int PREVIOUS = 0x26;
		public static final int NEXT = 0x27;
		public static final int FAST_FORWORD = 0x28;//快进
		public static final int FAST_BACKWORD = 0x29;//快退
		public static final int STOP = 0x2A;//停止
		
		public static final int COMPUTER = 0x2B;//计算机
		public static final int MULTI_MEDIA = 0x2C;//多媒体
		public static final int SLEEP = 0x2D;//睡眠
		public static final int ANGLE = 0x2E;//角度
		
		/**
		 * The OK-prefixed codes sit in the range 0x2F to 0x37, with reverberation and OK delay
		 * between OK volume and the OK pitch codes.
		 */
		public static final int OK_VOLUME_PLUS = 0x2F;
		public static final int OK_VOLUME_MINUS = 0x30;
		
		public static final int REVERBERATION_PLUS = 0x31;//余音加
		public static final int REVERBERATION_MINUS = 0x32;//余音减
		public static final int OK_DELAY = 0x33;//OK Delay
		
		public static final int OK_HIGH_PITCH_PLUS = 0x34;//OK 高音加
		public static final int OK_HIGH_PITCH_MINUS = 0x35;//OK 高音减
		public static final int OK_LOW_PITCH_PLUS = 0x36;//OK 低音加
		public static final int OK_LOW_PITCH_MINUS = 0x37;//OK 低音减
		
		//================================================================
		public static final int LONG_PRESS_VOLUME_PLUS = 0x38;
		/**
		 * Long-press codes 0x38 to 0x43 start right after the last short-press code 0x37. They
		 * keep the short-press order: volume, channel, OK volume, reverberation, OK high pitch,
		 * then OK low pitch.
		 */
		public static final int LONG_PRESS_VOLUME_MINUS = 0x39;
		
		public static final int LONG_PRESS_CHANNEL_PLUS = 0x3A;
		public static final int LONG_PRESS_CHANNEL_MINUS = 0x3B;
		
		public static final int LONG_PRESS_OK_VOLUME_PLUS = 0x3C;
		public static final int LONG_PRESS_OK_VOLUME_MINUS = 0x3D;
		
		public static final int LONG_PRESS_REVERBERATION_PLUS = 0x3E;
		public static final int LONG_PRESS_REVERBERATION_MINUS = 0x3F;
		
		public static final int LONG_PRESS_OK_HIGH_PITCH_PLUS = 0x40;
		public static final int LONG_PRESS_OK_HIGH_PITCH_MINUS = 0x41;
		public static final int LONG_PRESS_OK_LOW_PITCH_PLUS = 0x42;
		public static final int LONG_PRESS_OK_LOW_PITCH_MINUS = 0x43;
		
		/**
		 * Microphone on and off take the last two values, 0x44 and 0x45.
		 */
		public static final int MICROPHONE_TURN_ON = 0x44;//麦克风打开
		public static final int MICROPHONE_TURN_OFF = 0x45;//麦克风关闭
	}
}
