/*
 * Holds one process-wide Bluetooth manager whose state lives entirely in static fields. It sets
 * the target device type, turns discovery and link events from IBluzDevice into app-level listener
 * callbacks and, while connected, owns a BluzManager that carries modes, volume, EQ, time and
 * custom commands. Callers chain getInstance, the set configurators and build, then register
 * listeners and call startDiscovery and connect. onConnected creates the BluzManager, and its
 * ready callback subscribes this object, so onModeChanged can attach the card, USB, line-in, radio
 * or alarm sub-managers and onReady can parse custom packets. onDisconnected releases the
 * BluzManager and resets the connection state so the cycle can start again.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceAlarmManagerReadyListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceAuxManagerReadyListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceBluetoothStatusListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceCardMusicManagerReadyListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceConnectionStateChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceDiscoveryListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceGlobalUIChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceHotplugChangedListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceManagerReadyListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceRadioManagerReadyListener;
import com.zenvaria.lib.bluetooth.interfaces.callbacks.OnBluetoothDeviceUsbMusicManagerReadyListener;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.zenvaria.lib.bluetooth.utils.BluetoothDeviceVerificationUtils;
import com.zenvaria.lib.bluetooth.utils.CountUtils;
import com.zenvaria.lib.bluetooth.utils.RepeatUtils;
import com.prilara.lib.utils.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙设备操作管理器
 */
public final class BluetoothDeviceManager
    implements
        IBluzDevice.OnDiscoveryListener,
        IBluzDevice.OnConnectionListener,
        BluzManagerData.OnGlobalUIChangedListener,
        BluzManagerData.OnCustomCommandListener,
        BluzManagerData.OnHotplugChangedListener {
    /** 设备通用 */
    public static class Device {
        /** 默认设备：无 */
        public static final int DEFAULT             = 0;
        /** 设备：普通台灯 */
        public static final int LAMP_COMMON         = 1;
        /** 设备：彩色台灯 */
        public static final int LAMP_COLOR          = 2;
        /** 设备：FM发射器 */
        public static final int FM_SENDER           = 3;
        /** 设备：烽火兔 */
        public static final int FIRE_FIRE_RABBIT    = 4;
        /** 设备：插卡音响 */
        public static final int SOUND_BOX           = 5;
        /** 设备：遥控器 */
        public static final int REMOTE_CONTROLLER   = 6;
        /** 设备：点读笔 */
        public static final int READING_PEN   		= 7;
    }

    /** SPP通用按键定义 */
    public static final int sKeySppSend             = 13;
    public static final int sSkeySppReceive         = 14;
    
    /** 打开SPP信息显示 */
    public void setSppMessageEnable(boolean isSppMessageEnable){
    	getBluetoothDeviceConnectedSpp();
    	// The shared static BluetoothDeviceCommandManager.sKeySpp selects the behaviour. Disabling
    	// stores the value at which onReady returns at once, so every incoming custom packet is
    	// dropped unlogged and unparsed. Enabling stores the other value, and packets are then
    	// logged and parsed again.
    	if(!isSppMessageEnable){
    		BluetoothDeviceCommandManager.sKeySpp = 183;
    	}else{
    		BluetoothDeviceCommandManager.sKeySpp = 1363011;
    	}
    }
    
    /** 接入设备 */
    public static class DevicePlugglable {
        /** 设备：SD卡 */
        public static final int CARD = 1;
        /** 设备：线路输入 */
        public static final int LINE_IN = 2;
        /** 设备：USB */
        public static final int USB = 3;
    }

    /** 功能支持 */
    public static class Feature {
        /** 蓝牙音频 */
        public static final int A2DP        = 0;
        /** SD卡音频 */
        public static final int SDCARD      = 1;
        /** U盘音频 */
        public static final int UHOST       = 2;
        /** 复读 */
        public static final int REC_PLAYBACK= 3;
        /** 语音文件夹 */
        public static final int FOLDER      = 4;
        /** 收音 */
        public static final int FM_RADIO    = 5;
        /** 线路 */
        public static final int LINE_IN     = 6;
        /** 话筒录音 */
        public static final int REC_MIC     = 7;
        /** 收音录音 */
        public static final int REC_FM      = 8;
        /** Aux录音 */
        public static final int REC_AUX     = 9;
        /** 闹钟 */
        public static final int ALARM       = 10;
        /** 内置来电铃声 */
        public static final int RING_BUILDIN = 11;
        /** 文件夹铃声 */
        public static final int RING_FOLDER  = 12;
        /** 播放列表铃声 */
        public static final int RING_PLAY_LIST = 13;
        /** FM收音铃声 */
        public static final int RING_FM = 14;
        
    }

    /** 蓝牙设备连接状态 */
    public static class ConnectionState {
        /**
         * DISCONNECTED and CONNECTED come from onDisconnected and onConnected. The A2DP_ and SPP_
         * codes are translated from raw library states in onConnectionStateChanged. TIMEOUT is
         * posted by the timer in connect, and CAN_NOT_CONNECT_INSIDE_APP follows the third counted
         * A2DP failure.
         */
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;
        public static final int A2DP_PAIRING = 2;
        public static final int A2DP_CONNECTING = 3;
        public static final int A2DP_CONNECTED = 4;
        public static final int A2DP_FAILURE = 5;
        public static final int A2DP_DISCONNECTED = 6;
        public static final int SPP_CONNECTING = 7;
        public static final int SPP_CONNECTED = 8;
        public static final int SPP_FAILURE = 9;
        public static final int SPP_DISCONNECTED = 10;
        public static final int TIMEOUT = 11;
        public static final int CAN_NOT_CONNECT_INSIDE_APP = 12;
    }

    /** 蓝牙设备音乐EQ均衡模式 */
    public static class EQMode {
        /**
         * Callers pass one of these to setEQMode, which forwards the int to BluzManager without
         * checking or mapping it. onEQChanged hands the device's reported int straight to the UI
         * listener.
         */
        public static final int UNKNOWN = -1;
        public static final int NORMAL = 0;
        public static final int JAZZ = 1;
        public static final int POP = 2;
        public static final int CLASSIC = 3;
        public static final int SOFT = 4;
        public static final int DBB = 5;
        public static final int ROCK = 6;
        public static final int USER = 7;
    }

    /** 蓝牙设备模式状态 */
    public static class Mode {
        /**
         * onModeChanged attaches a sub-manager only for CARD, USB, LINE_IN, RADIO and ALARM.
         * setMode never sends RECORD as such; it sends three raw mode commands instead. The stored
         * current mode starts at -2, which is not among these values and means that no mode has
         * been reported since start or since the last disconnect.
         */
        public static final int UNKNOWN             = -1;
        public static final int A2DP                = 0;
        public static final int CARD                = 1;
        public static final int USB                 = 2;
        public static final int LINE_IN             = 3;
        public static final int RADIO               = 4;
        public static final int ALARM               = 8;
        public static final int URECORD             = 9;
        public static final int CRECORD             = 10;
        public static final int FAVORITE            = 13;
        public static final int RECORD              = 20;
    }

    /** 蓝牙设备状态 */
    public class BluetoothStatus {
        /**
         * This is an inner non-static class, but its constants are compile-time values and can be
         * read as BluetoothStatus.X without an outer instance. build reports
         * BLUETOOTH_IS_NOT_ENABLE or BLUETOOTH_ENABLE_FAILURE through the status listener.
         */
        public static final int BLUETOOTH_IS_NOT_ENABLE = 1;
        public static final int BLUETOOTH_IS_TURNED_OFF = 2;
        public static final int BLUETOOTH_ENABLE_FAILURE = 3;

    	
    }

    /** 标准蓝牙设备单例 */
    private static BluetoothDeviceManager sBluetoothDeviceManager = new BluetoothDeviceManager();
    /** 回应消息 */
    private static int sKeyAnswer = BluzManager.buildKey(0x05, 0x81);
    /** 连接蓝牙设备失败后最大重试次数 */
    private static final int MAX_CONNECTION_RETRY_TIMES = 3;
    /** 当前已经连续连接蓝牙失败的次数 */
    private static int sTimesRetryA2dpConnectionFailure = 0;
    /** 锁定连接 */
    private static boolean sTimeoutConnection = true;
    /** 锁定验证 */
    private static boolean sTimeoutVerification = true;
    /** 设备固件版本号 */
    private static String sFirmwareVersion = null;
    /** 当前蓝牙设备模式 */
    private static int sModeCurrent = -2;
    /** 蓝牙设备搜索到的蓝牙列表 */
    private static List<BluetoothDevice> sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
    /** 蓝牙设备是否已经准备就绪 */
    private static boolean sIsBluetoothDeviceManagerReady = false;
    /** SD卡是否插入 */
    private static boolean sIsPlugInCard = false;
    /** 线路是否插入 */
    private static boolean sIsPlugInLineIn = false;
    /** Usb是否插入 */
    private static boolean sIsPlugInUsb = false;
    /** 应用上下文 */
    private static Context sContext;
    /** 设备1 */
    private static int sDevice = BluetoothDeviceManager.Device.DEFAULT;
    /** 设备2 */
    private static int sDeviceSub;
    /** 蓝牙设备MacAddress头 */
    private static String sBluetoothDeviceMacAddressFilterPrefix;
    /** 是否需要检测并打开蓝牙服务 */
    private static boolean sIsBluetoothOperationNotice = false;
    /** 标准蓝牙设备辅助操作管理器 */
    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;
    /** SD卡操作管理器 */
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager;
    /** Usb操作管理器 */
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
    /** 收音操作管理器 */
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
    /** 闹钟操作管理器 */
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
    /** 普通台灯设备操作管理器 */
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager;
    /** 彩色台灯设备操作管理器 */
    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager;
    /** Fm发射器设备操作管理器 */
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager;
    /** 插卡音响设备操作管理器 */
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager;
    /** 点读笔设备操作管理器 */
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;
    /** 遥控器设备操作管理器 */
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
    /** 蓝牙设备接口 */
    private static IBluzDevice sIBluzDevice;
    /** 蓝牙管理器 */
    private static BluzManager sBluzManager;
    /** Aux接口 */
    private static IAuxManager sIAuxManager;
    /** 音乐相关接口 */
    private static IMusicManager sIMusicManager;
    /** 收音接口 */
    private static IRadioManager sIRadioManager;
    /** 闹钟接口 */
    private static IAlarmManager sIAlarmManager;
    /** 蓝牙设备 蓝牙发现监听器 */
    private static OnBluetoothDeviceDiscoveryListener sOnBluetoothDeviceDiscoveryListener;
    /** 蓝牙设备 连接状态变化监听器 */
    private static OnBluetoothDeviceConnectionStateChangedListener sOnBluetoothDeviceConnectionStateChangedListener;
    /** 蓝牙设备 全局UI发生变化监听器 */
    private static OnBluetoothDeviceGlobalUIChangedListener sOnBluetoothDeviceGlobalUIChangedListener;
    /** 蓝牙设备 蓝牙设备状态监听器 */
    private static OnBluetoothDeviceBluetoothStatusListener sOnBluetoothDeviceBluetoothStatusListener;
    /** 蓝牙设备 热插拔变化监听器 */
    private static OnBluetoothDeviceHotplugChangedListener sOnBluetoothDeviceHotplugChangedListener;
    /** 蓝牙设备 蓝牙设备管理器就绪监听器 */
    private static OnBluetoothDeviceManagerReadyListener sOnBluetoothDeviceManagerReadyListener;
    /** 蓝牙设备 AUX设备就绪监听器 */
    private static OnBluetoothDeviceAuxManagerReadyListener sOnBluetoothDeviceAuxManagerReadyListener;
    /** 蓝牙设备 Card操作设备就绪监听器 */
    private static OnBluetoothDeviceCardMusicManagerReadyListener sOnBluetoothDeviceCardMusicManagerReadyListener;
    /** 蓝牙设备 USB操作设备就绪监听器 */
    private static OnBluetoothDeviceUsbMusicManagerReadyListener sOnBluetoothDeviceUsbMusicManagerReadyListener;
    /** 蓝牙设备 收音操作设备就绪监听器 */
    private static OnBluetoothDeviceRadioManagerReadyListener sOnBluetoothDeviceRadioManagerReadyListener;
    /** 蓝牙设备 闹钟操作设备就绪监听器 */
    private static OnBluetoothDeviceAlarmManagerReadyListener sOnBluetoothDeviceAlarmManagerReadyListener;
    /** 蓝牙设备 UI线程操作器 */
    private static Handler sHandler;

    /**
     * The constructor is private, so the only instances are the one created when the class loads
     * and the replacement made by getInstance after release has cleared the field. All state is
     * static, so any instance would share it anyway.
     */
    private BluetoothDeviceManager() {
        // Do nothing...
    }

    /**
     * 当前类的Application可见单例
     *
     * @param context
     *        应用可见的上下文
     * @return 类 BluetoothDeviceManager的单例
     */
    public static BluetoothDeviceManager getInstance(final Context context) {
        // The context is overwritten on every call, so the last caller's context is the one build,
        // onConnected and release use. If getInstance has never been called, sContext is null and
        // build fails when it starts the service.
        sContext = context;
        // release sets the singleton to null; this branch creates a fresh one if getInstance is
        // called after that.
        if (sBluetoothDeviceManager == null) {
            sBluetoothDeviceManager = new BluetoothDeviceManager();
        }
        return sBluetoothDeviceManager;
    }

    /**
     * 设置蓝牙设备类型
     *
     * @param device
     *        蓝牙设备类型
     * @return 类 BluetoothDeviceManager的单例
     */
    public BluetoothDeviceManager setBluetoothDevice(final int device) {
    	// Must be set to a value other than Device.DEFAULT before build, which throws otherwise.
    	// onReady accepts a packet only when its byte 2 matches this type or the second type.
    	sDevice = device;
        return sBluetoothDeviceManager;
    }
    
    /**
     * 设置蓝牙设备类型的第二类型
     *
     * @param deviceSub
     *        蓝牙设备类型第二类型
     * @return 类 BluetoothDeviceManager的单例
     */
    public BluetoothDeviceManager setBluetoothDeviceSub(final int deviceSub) {
    	// This is a second accepted device type: onReady also accepts packets whose byte 2 equals
    	// it. Left unset it stays 0, which never matches, because onReady rejects a zero device
    	// byte before comparing.
    	sDeviceSub = deviceSub;
        return sBluetoothDeviceManager;
    }
    
    /**
     * 设置蓝牙设备头
     *
     * @param bluetoothDeviceMacAddressFilterPrefix
     *        蓝牙设备头
     * @return 类 BluetoothDeviceManager的单例
     */
    public BluetoothDeviceManager setBluetoothDeviceMacAddressFilterPrefix(final String bluetoothDeviceMacAddressFilterPrefix) {
        // onFound uses this as a case-sensitive startsWith filter on the device address. Null lets
        // every address that passes the format check through.
        sBluetoothDeviceMacAddressFilterPrefix = bluetoothDeviceMacAddressFilterPrefix;
        return sBluetoothDeviceManager;
    }

    /**
     * 设置是否通知蓝牙打开状态
     *
     * @param isBluetoothOperationNotice
     *        是否通知蓝牙打开状态
     * @return 类 BluetoothDeviceManager的单例
     */
    public BluetoothDeviceManager setBluetoothDeviceOperationNotice(final boolean isBluetoothOperationNotice) {
        // build reads this only when it finds Bluetooth off. True makes build ask the status
        // listener to prompt the user. False makes build try to enable Bluetooth itself and report
        // only a failure to do so.
        sIsBluetoothOperationNotice = isBluetoothOperationNotice;
        return sBluetoothDeviceManager;
    }

    /**
     * 建立当前蓝牙管理器
     *
     * @return 类 BluetoothDeviceManager的单例
     */
    public BluetoothDeviceManager build() {
        // new Handler() binds to the Looper of the calling thread, so build must run on a thread
        // that has one, normally the main thread. The timeout report scheduled by connect is
        // posted through this handler.
        sHandler = new Handler();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, build returns null instead of the singleton, so a chained call on its
        // result fails. No service is started and no library device is created.
        if (bluetoothAdapter == null) {
            LogManager.d("warning", "您的设备不支持蓝牙！", new Throwable("您的设备不支持蓝牙！"));
            return null;
        }
        // The service starts before the device-type check below, so the exception for a missing
        // device type is thrown with the service already started.
        sContext.startService(new Intent(sContext, BluetoothDeviceService.class));
        // 0 is Device.DEFAULT. This forces setBluetoothDevice to be called first, because onReady
        // filters every custom packet by that type.
        if(sDevice == 0) {
        	throw new RuntimeException("BluetoothDeviceManager 初始化的时候，没有调用 setDevice 指定设备！如果有不明白的地方，请询问库人员");
        }
        // onReady later compares BluetoothDeviceVerificationUtils.sValue with byte 5 of a 1,1
        // reply.
        BluetoothDeviceVerificationUtils.build();
        // The library device is created once per process. Later build calls keep the existing
        // device and its listener registrations, so the Bluetooth-state check below runs only on
        // the first successful creation.
        if (sIBluzDevice == null) {
            sIBluzDevice = BluzDeviceFactory.getDevice(sContext);
            // The status listener must be registered before build. Otherwise a disabled adapter is
            // neither reported nor enabled here.
            if (sIBluzDevice != null && !sIBluzDevice.isEnabled() &&
                    sOnBluetoothDeviceBluetoothStatusListener != null) {
                // 监听器不为空，而且当前的蓝牙是关闭状态，才进行回调
                if (sIsBluetoothOperationNotice) {
                    // 需要通知用户打开蓝牙模块
                    sOnBluetoothDeviceBluetoothStatusListener.onBluetoothDeviceBluetoothStatus(BluetoothStatus.BLUETOOTH_IS_NOT_ENABLE);
                } else {
                    // 不通知用户，由程序自己打开蓝牙，打开失败时回调
                    if (!sIBluzDevice.enable()) {
                        sOnBluetoothDeviceBluetoothStatusListener.onBluetoothDeviceBluetoothStatus(BluetoothStatus.BLUETOOTH_ENABLE_FAILURE);
                    }
                }
            }
            // Registering this object routes discovery events to onDiscoveryStarted, onFound and
            // onDiscoveryFinished. Link events go to onConnected, onDisconnected and
            // onConnectionStateChanged.
            sIBluzDevice.setOnDiscoveryListener(this);
            sIBluzDevice.setOnConnectionListener(this);
        }
        return sBluetoothDeviceManager;
    }

    /**
     * 设置蓝牙设备搜索广播监听器
     *
     * @param listener
     *        蓝牙设备搜索广播监听器
     */
    public void setOnBluetoothDeviceDiscoveryListener(final OnBluetoothDeviceDiscoveryListener listener) {
        // This listener also gates onFound: while it is null, found devices are neither reported
        // nor recorded in the found list.
        sOnBluetoothDeviceDiscoveryListener = listener;
    }

    /**
     * 设置蓝牙设备连接状态广播监听器
     *
     * @param listener
     *        蓝牙设备连接状态广播监听器
     */
    public void setOnBluetoothDeviceConnectionStateChangedListener(
            final OnBluetoothDeviceConnectionStateChangedListener listener) {
        // Receives every ConnectionState code. TIMEOUT arrives through sHandler from the timer in
        // connect; the other codes are passed on directly from the library callbacks in this
        // class.
        sOnBluetoothDeviceConnectionStateChangedListener = listener;
    }

    /**
     * 设置蓝牙设备状态广播监听器
     *
     * @param listener
     *        蓝牙设备状态广播监听器
     */
    public void setOnBluetoothDeviceBluetoothStatusListener(
            final OnBluetoothDeviceBluetoothStatusListener listener) {
        // Needed before build for the disabled-adapter report.
        // getOnBluetoothDeviceBluetoothStatusListener hands it out again to other code.
        sOnBluetoothDeviceBluetoothStatusListener = listener;
    }


    /**
     * 设置蓝牙设备全局UI数据变动广播监听器
     *
     * @param listener
     *        蓝牙设备全局UI数据变动广播监听器
     */
    public void setOnBluetoothDeviceGlobalUIChangedListener(
            final OnBluetoothDeviceGlobalUIChangedListener listener) {
        // Receives battery, EQ, volume and mode changes. These can only arrive after the
        // BluzManager is ready, because onConnected registers this object for global UI events
        // inside its ready callback.
        sOnBluetoothDeviceGlobalUIChangedListener = listener;
    }

    /**
     * 设置蓝牙设备热插拔广播监听器
     *
     * @param listener
     *        蓝牙设备热插拔广播监听器
     */
    public void setOnBluetoothDeviceHotplugChangedListener(
            final OnBluetoothDeviceHotplugChangedListener listener) {
        // Each hotplug callback updates its plug flag before calling this listener, so isPlugIn
        // already returns the new value while the listener runs.
        sOnBluetoothDeviceHotplugChangedListener = listener;
    }

    /**
     * 设置蓝牙设备管理器已就绪监听器
     *
     * @param listener
     *        蓝牙设备管理器已就绪监听器
     */
    public void setOnBluetoothDeviceManagerReadyListener(
            final OnBluetoothDeviceManagerReadyListener listener) {
        // Called from the BluzManager ready callback in onConnected, after the device managers
        // exist and this object is subscribed to UI, custom command and hotplug events.
        sOnBluetoothDeviceManagerReadyListener = listener;
    }

    /**
     * 设置蓝牙设备辅助控制器已就绪监听器
     *
     * @param listener
     *        蓝牙设备辅助控制器已就绪监听器
     */
    public void setOnBluetoothDeviceAuxManagerReadyListener(
            final OnBluetoothDeviceAuxManagerReadyListener listener) {
        // Called from the LINE_IN branch of onModeChanged once the aux interface reports ready,
        // right after the aux wrapper is marked ready.
        sOnBluetoothDeviceAuxManagerReadyListener = listener;
    }

    /**
     * 设置蓝牙设备Card控制器已就绪监听器
     *
     * @param listener
     *        蓝牙设备Card控制器已就绪监听器
     */
    public void setOnBluetoothDeviceCardMusicManagerReadyListener(
            final OnBluetoothDeviceCardMusicManagerReadyListener listener) {
        // Called from the CARD branch of onModeChanged when the music interface requested for card
        // mode reports ready.
        sOnBluetoothDeviceCardMusicManagerReadyListener = listener;
    }

    /**
     * 设置蓝牙设备Usb控制器已就绪监听器
     *
     * @param listener
     *        蓝牙设备Usb控制器已就绪监听器
     */
    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(
            final OnBluetoothDeviceUsbMusicManagerReadyListener listener) {
        // Called from the USB branch of onModeChanged when the music interface requested for USB
        // mode reports ready.
        sOnBluetoothDeviceUsbMusicManagerReadyListener = listener;
    }

    /**
     * 设置蓝牙设备Radio控制器已就绪监听器
     *
     * @param listener
     *        蓝牙设备Radio控制器已就绪监听器
     */
    public void setOnBluetoothDeviceRadioManagerReadyListener(
            final OnBluetoothDeviceRadioManagerReadyListener listener) {
        // Called from the RADIO branch of onModeChanged once the radio interface reports ready.
        sOnBluetoothDeviceRadioManagerReadyListener = listener;
    }

    /**
     * 设置蓝牙设备Alarm控制器已就绪监听器
     *
     * @param listener
     *        蓝牙设备Alarm控制器已就绪监听器
     */
    public void setOnBluetoothDeviceAlarmManagerReadyListener(
            final OnBluetoothDeviceAlarmManagerReadyListener listener) {
        // Called from the ALARM branch of onModeChanged once the alarm interface reports ready.
        sOnBluetoothDeviceAlarmManagerReadyListener = listener;
    }

    /**
     * 打开蓝牙
     *
     * @return 是否打开成功
     */
    public boolean enableBluetooth() {
        // Goes straight to the adapter, bypassing the IBluzDevice and the notice setting used by
        // build. Returns false when the phone has no adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.enable();
        }
        return false;
    }

    /**
     * 关闭蓝牙
     *
     * @return 是否关闭成功
     */
    public boolean disableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.disable();
        }
        return false;
    }

    /**
     * 开始搜索
     */
    public void startDiscovery() {
        // Discovery runs through the library device, so results arrive in onFound and the other
        // discovery callbacks. Before build the device is null and nothing happens.
        if (sIBluzDevice != null) {
            sIBluzDevice.startDiscovery();
        }
    }

    /**
     * 取消搜索
     */
    public void cancelDiscovery() {
        // Cancels on the adapter directly rather than through the library device. Does nothing
        // when there is no adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 连接蓝牙设备，5秒内无连接状态回调则通知超时
     *
     * @param bluetoothDevice
     *        远程蓝牙设备
     */
    public void connect(final BluetoothDevice bluetoothDevice) {
        // An ongoing scan competes with connection setup for the radio, so it is stopped before
        // connecting.
        if (isDiscovering()) {
            cancelDiscovery();
        }
        // Each call starts a new Timer thread, which ends after its one run. After 5000 ms it
        // reports TIMEOUT only if no connection callback has cleared sTimeoutConnection in the
        // meantime. The report is posted through sHandler, which exists only after build(), so
        // build() must run before connect().
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // sTimeoutConnection is cleared by every onConnectionStateChanged call and set
                // again only in onDisconnected. Once any state has been reported since the last
                // disconnect, later timers stay silent.
                if (sTimeoutConnection &&
                        sOnBluetoothDeviceConnectionStateChangedListener != null) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(
                                    bluetoothDevice, ConnectionState.TIMEOUT);
                        }
                    });
                }
            }
        }, 5000);
        // Without a library device only the timeout timer is started; no connection attempt is
        // made.
        if (sIBluzDevice != null) {
            sIBluzDevice.connect(bluetoothDevice);
        }
    }

    /**
     * 强制断开蓝牙连接
     *
     * @param bluetoothDevice
     *        远程蓝牙设备
     */
    public void disconnect(final BluetoothDevice bluetoothDevice) {
        // Does nothing before build, when no library device exists.
        if (sIBluzDevice != null) {
            sIBluzDevice.disconnect(bluetoothDevice);
        }
    }

    /**
     * 设置前台后台相关操作。回到前台时，若只连接了A2DP或SPP其中之一，则重新搜索并连接。
     *
     * @param value
     *        是否在前台
     */
    public void setForeground(final boolean value) {
        // Only the move to the foreground acts; false is ignored. Each half-connected case is
        // handled on a new thread so the caller is not held up.
        if (value) {
            // A2DP is linked but SPP is not: this rescans and reconnects to the A2DP device, and
            // connect starts a fresh five-second timeout for that attempt.
            if (getBluetoothDeviceConnectedA2dp() != null &&
                    getBluetoothDeviceConnectedSpp() == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                        connect(getBluetoothDeviceConnectedA2dp());
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // SPP is linked but A2DP is not: only a rescan is started, and no connect call is
            // made.
            if (getBluetoothDeviceConnectedA2dp() == null &&
                    getBluetoothDeviceConnectedSpp() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 切换模式及功能操作
     *
     * @param mode
     *        目标模式
     */
    public void setMode(final int mode) {
    	// After a disconnect the stored mode is -2, which never equals a requested mode, so the
    	// first request after connecting always goes to the device.
    	if(sModeCurrent == mode) {
    		// 如果当前的模式就是需要切换的模式，则刷新页面即可，不用进行功能切换了
    		onModeChanged(mode);
    	} else {
    		// Without a BluzManager, that is before connecting or after a disconnect, the request
    		// is dropped silently. The stored mode is not changed here; it changes only when the
    		// device reports back through onModeChanged.
    		if (sBluzManager != null) {
    			if (mode == BluetoothDeviceManager.Mode.RECORD) {
    				// 录音模式需依次发送 11、12、13 三个模式指令
    				switch (sModeCurrent) {
    				case BluetoothDeviceManager.Mode.RADIO:
    					sBluzManager.setMode(11);
    					sBluzManager.setMode(12);
    					sBluzManager.setMode(13);
                        break;
    				case BluetoothDeviceManager.Mode.LINE_IN:
    					sBluzManager.setMode(11);
    					sBluzManager.setMode(12);
    					sBluzManager.setMode(13);
    					break;
    				default:
    					sBluzManager.setMode(11);
    					sBluzManager.setMode(12);
    					sBluzManager.setMode(13);
    					break;
    				}
    			} else {
    				// 其他模式切换，直接进入当前环境的模式即可
    				sBluzManager.setMode(mode);
    			}
    		}
    	}
    }

    /**
     * 切换音量
     *
     * @param volume
     *        目标音量
     */
    public void setVolume(int volume) {
        // The value is forwarded without a range check. Does nothing when not connected.
        if (sBluzManager != null) {
            sBluzManager.setVolume(volume);
        }
    }

    /**
     * 切换EQ模式
     *
     * @param eqMode
     *        目标EQ模式
     */
    public void setEQMode(int eqMode) {
        // The EQ mode int is forwarded unchecked. Does nothing when not connected.
        if (sBluzManager != null) {
            sBluzManager.setEQMode(eqMode);
        }
    }

    /**
     * 把当前系统时间同步到连接设备中
     */
    public void setSystemTime() {
        if (sBluzManager != null) {
            sBluzManager.setSystemTime();
        }
    }

    /**
     * 把指定时间同步到连接设备中
     *
     * @param calendar
     *        系统时间
     */
    public void setSystemTime(Calendar calendar) {
        // The given calendar is passed through unchanged. Does nothing when not connected.
        if (sBluzManager != null) {
            sBluzManager.setSystemTime(calendar);
        }
    }

    /**
     * 设置普通均衡器均衡值
     *
     * @param value
     *        均衡值
     */
    public void setCustomEQ(final int[] value) {
        // The array is passed as given, with no check on its length or values. Does nothing when
        // not connected.
        if (sBluzManager != null) {
            sBluzManager.setEQParam(value);
        }
    }

    /**
     * 蓝牙设备管理器是否准备就绪
     *
     * @return 是否准备就绪
     */
    public boolean isReady() {
        // True only between the BluzManager ready callback in onConnected and the next
        // onDisconnected. CONNECTED is reported before that, so a device can be connected and
        // still not ready.
        return sIsBluetoothDeviceManagerReady;
    }

    /**
     * 判断蓝牙是否开启。
     *
     * @return 是否已开启
     */
    public boolean isBluetoothEnabled() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        } else {
            return false;
        }
    }

    /**
     * 判断蓝牙设备功能是否支持
     *
     * @param feature
     *        功能类型
     * @return 是否支持功能
     */
    public boolean isSupport(final int feature) {
        // Returns false when not connected, so checking a feature before connecting reads as
        // unsupported.
        if (sBluzManager != null) {
            return sBluzManager.isFeatureSupport(feature);
        }
        return false;
    }

    /**
     * 判断是否支持蓝牙
     *
     * @return 是否支持蓝牙
     */
    public boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * 判断是否处于正在搜索中
     *
     * @return 是否正在搜索
     */
    public boolean isDiscovering() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isDiscovering();
        }
        return false;
    }

    /**
     * 实时判断媒体列表或者播放列表是否发生变化。
     *
     * @return 判断媒体列表或者播放列表是否发生变化
     */
    public boolean isContentChanged() {
        // Returns false when not connected, the same as when nothing has changed.
        if (sBluzManager != null) {
            return sBluzManager.isContentChanged();
        }
        return false;
    }

    /**
     * 是否需要检测并打开蓝牙服务
     *
     * @return 是否需要检测并打开蓝牙服务
     */
    public boolean isBluetoothOperationNotice() {
        return sIsBluetoothOperationNotice;
    }

    /**
     * 获取指定面板是否已经接入
     *
     * @param device
     *        面板类型
     * @see BluetoothDeviceManager.DevicePlugglable
     * @return 是否已经接入
     */
    public boolean isPlugIn(final int device) {
        // The flags are set only by the hotplug callbacks, which start after the BluzManager is
        // ready. onDisconnected does not clear them, so they keep their last value across a
        // disconnect. Before the first report, and for any code outside DevicePlugglable, the
        // result is false.
        switch (device) {
        case DevicePlugglable.CARD:
            return sIsPlugInCard;
        case DevicePlugglable.LINE_IN:
            return sIsPlugInLineIn;
        case DevicePlugglable.USB:
            return sIsPlugInUsb;
        default:
            return false;
        }
    }

    /**
     * 当前A2DP通道连接在哪部设备中
     *
     * @return 当前已经连接的A2DP设备
     */
    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        // The library tracks the A2DP and SPP channels separately. setForeground and the
        // SPP-failure case compare both to find a link that is only half made.
        if (sIBluzDevice != null) {
            return sIBluzDevice.getConnectedA2dpDevice();
        }
        return null;
    }

    /**
     * 当前SPP通道连接在哪部设备中
     *
     * @return 当前已经连接的SPP设备
     */
    public BluetoothDevice getBluetoothDeviceConnectedSpp() {
        if (sIBluzDevice != null) {
            return sIBluzDevice.getConnectedDevice();
        }
        return null;
    }

    /**
     * 当前设备的版本号
     *
     * @return 当前设备的版本号
     */
    public String getFirmwareVersion() {
        // Set only by onReady from a 2,1 reply. It is null until such a reply arrives and is kept
        // across disconnects.
        return sFirmwareVersion;
    }

    /**
     * 当前音乐文件夹
     *
     * @return 当前音乐文件夹
     */
    public List<BluetoothDeviceFolderEntity> getMusicFolder() {
        // Converts the library's folder list into entities on every call. Returns null when not
        // connected.
        if (sBluzManager != null) {
            return BluetoothDeviceFolderEntity.from(sBluzManager.getMusicFolderList());
        }
        return null;
    }

    /**
     * 静音或者不静音
     */
    public void switchMute() {
        if (sBluzManager != null) {
            sBluzManager.switchMute();
        }
    }
    
    
    public OnBluetoothDeviceBluetoothStatusListener getOnBluetoothDeviceBluetoothStatusListener(){
        return sOnBluetoothDeviceBluetoothStatusListener;
    }


    /**
     * 标准蓝牙设备Card操作管理器
     *
     * @return 标准蓝牙设备Card操作管理器
     */
    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
        // Null until the device first reports CARD mode. onModeChanged assigns the card wrapper
        // singleton every time that mode is reported.
        return sBluetoothDeviceCardMusicManager;
    }

    /**
     * 标准蓝牙设备Usb操作管理器
     *
     * @return 标准蓝牙设备Usb操作管理器
     */
    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
        // Null until the device first reports USB mode; assigned in the USB branch of
        // onModeChanged.
        return sBluetoothDeviceUsbMusicManager;
    }

    /**
     * 标准蓝牙设备Radio操作管理器
     *
     * @return 标准蓝牙设备Radio操作管理器
     */
    public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
        // Null until RADIO mode is first reported; assigned in the RADIO branch of onModeChanged.
        return sBluetoothDeviceRadioManager;
    }

    /**
     * 标准蓝牙设备Alarm操作管理器
     *
     * @return 标准蓝牙设备Alarm操作管理器
     */
    public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
        // Null until ALARM mode is first reported; assigned in the ALARM branch of onModeChanged.
        return sBluetoothDeviceAlarmManager;
    }

    /**
     * 标准蓝牙设备Aux操作管理器
     *
     * @return 标准蓝牙设备Aux操作管理器
     */
    public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {
        // Null until LINE_IN mode is first reported; assigned in the LINE_IN branch of
        // onModeChanged.
        return sBluetoothDeviceAuxManager;
    }

    /**
     * 释放当前所有连接，而且变成未初始化状态，然后退出进程
     */
    public void release() {
        // Acts only while a BluzManager exists. When not connected, nothing is released and the
        // process keeps running.
        if (sBluzManager != null) {
            sContext.stopService(new Intent(sContext, BluetoothDeviceService.class));
            sBluzManager.release();
            sDevice = BluetoothDeviceManager.Device.DEFAULT;
            sIBluzDevice = null;
            sBluzManager = null;
            sBluetoothDeviceManager = null;
            RepeatUtils.stop();
            // System.exit ends the process, so no code the caller places after release will run.
            System.exit(0);
        }
    }

    /**
     * This and the other two hotplug callbacks are registered in the ready callback of
     * onConnected. Each stores the flag that isPlugIn reads before it notifies the listener.
     */
    @Override
    public void onCardChanged(final boolean value) {
        sIsPlugInCard = value;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceCardPlugChanged(value);
        }
    }

    @Override
    public void onLineinChanged(final boolean value) {
        sIsPlugInLineIn = value;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceLineinPlugChanged(value);
        }
    }

    @Override
    public void onUhostChanged(final boolean value) {
        sIsPlugInUsb = value;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceUhostPlugChanged(value);
        }
    }

    @Override
    public void onDiscoveryStarted() {
        if (sOnBluetoothDeviceDiscoveryListener != null) {
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
        }
    }

    /**
     * A device is accepted only if it is non-null, its address passes the adapter's format check
     * and, when a prefix is set, the address starts with that prefix (case-sensitive).
     */
    @Override
    public void onFound(final BluetoothDevice bluetoothDevice) {
        if (sOnBluetoothDeviceDiscoveryListener != null) {
            if ((bluetoothDevice != null) &&
                    (BluetoothAdapter.checkBluetoothAddress(bluetoothDevice.getAddress()) &&
                    (sBluetoothDeviceMacAddressFilterPrefix == null ||
                    bluetoothDevice.getAddress().startsWith(sBluetoothDeviceMacAddressFilterPrefix)))) {
                // Duplicates are matched by address ignoring case, so a device seen several times
                // in one scan is reported once. The list is replaced with an empty one in
                // onDiscoveryFinished and onDisconnected.
                boolean isFound = false;
                if (sBluetoothDevicesFound != null) {
                    for (BluetoothDevice bluetoothDeviceAdded : sBluetoothDevicesFound) {
                        if (bluetoothDeviceAdded.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        sBluetoothDevicesFound.add(bluetoothDevice);
                        sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFound(
                                bluetoothDevice);
                    }
                }
            }
        }
    }

    @Override
    public void onDiscoveryFinished() {
        if (sOnBluetoothDeviceDiscoveryListener != null) {
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
        }
        // The list is replaced after the listener is told the scan finished, so the next scan
        // reports every device again, including ones found before.
        sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
    }

    @Override
    public void onConnectionStateChanged(final BluetoothDevice bluetoothDevice, final int state) {
        // Every state report clears the timeout flag, whether the state is handled below or not
        // and even when no listener is set, so the timer in connect then stays silent.
        sTimeoutConnection = false;
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
            // Raw library states become ConnectionState codes: 1, 2, 3, 4 and 5 become
            // A2DP_CONNECTED, A2DP_CONNECTING, A2DP_DISCONNECTED, A2DP_FAILURE and A2DP_PAIRING.
            // States 11 to 14 become SPP_CONNECTED, SPP_CONNECTING, SPP_DISCONNECTED and
            // SPP_FAILURE. Any other value is dropped.
            switch (state) {
            case 1:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.A2DP_CONNECTED);
                break;
            case 2:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.A2DP_CONNECTING);
                break;
            case 3:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.A2DP_DISCONNECTED);
                break;
            case 4:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.A2DP_FAILURE);
                // The failure count is static and is reset only when it reaches the limit. With
                // the limit of 3, the first and second failures each reconnect and start a new
                // timeout timer. The third resets the count to 0 and reports
                // CAN_NOT_CONNECT_INSIDE_APP instead of retrying.
                sTimesRetryA2dpConnectionFailure++;
                if (sTimesRetryA2dpConnectionFailure == MAX_CONNECTION_RETRY_TIMES) {
                    sTimesRetryA2dpConnectionFailure = 0;
                    sOnBluetoothDeviceConnectionStateChangedListener
                    .onBluetoothDeviceConnectionStateChanged(
                    bluetoothDevice, ConnectionState.CAN_NOT_CONNECT_INSIDE_APP);
                } else {
                    connect(bluetoothDevice);
                }
                break;
            case 5:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.A2DP_PAIRING);
                break;
            case 11:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.SPP_CONNECTED);
                break;
            case 12:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.SPP_CONNECTING);
                break;
            case 13:
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.SPP_DISCONNECTED);
                break;
            case 14: // SPP连接失败时，若A2DP仍在连接则断开
                // If any A2DP device is connected, the device that failed SPP is disconnected
                // before SPP_FAILURE is reported.
                if (getBluetoothDeviceConnectedA2dp() != null) {
                    disconnect(bluetoothDevice);
                }
                sOnBluetoothDeviceConnectionStateChangedListener
                        .onBluetoothDeviceConnectionStateChanged(
                        bluetoothDevice, ConnectionState.SPP_FAILURE);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onReady(int keyCode, int arg1, int arg2, byte[] packet) {
    	// While setSppMessageEnable(false) is in effect, every packet is dropped here, before any
    	// logging.
    	if(BluetoothDeviceCommandManager.sKeySpp == 183) return;
    	// Logs the whole raw packet as space-separated signed byte values, whether or not it turns
    	// out to be valid.
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < packet.length; i++) {
    		sb.append(packet[i]+" ");
    	}
    	LogManager.d("接收到的原始命令", sb.toString());
        // Only packets that carry the answer key and pass the command manager's validity check go
        // further. Byte 2 is checked against the device types, and bytes 3 and 4 pick the handling
        // below.
        if (keyCode == sKeyAnswer && BluetoothDeviceCommandManager.isCommandValid(packet)) {
            // A zero device byte is rejected before the comparison, so an unset second type of 0
            // never matches.
            if ((packet[2] != BluetoothDeviceManager.Device.DEFAULT && packet[2] == sDevice) ||
                (packet[2] != BluetoothDeviceManager.Device.DEFAULT && packet[2] == sDeviceSub)) {
                // A 1,1 reply whose byte 5 equals BluetoothDeviceVerificationUtils.sValue stops
                // both RepeatUtils and CountUtils.
                if (packet[3] == 1 &&
                        packet[4] == 1 &&
                        BluetoothDeviceVerificationUtils.sValue == packet[5]) {
                	LogManager.d("test", "v ok");
                    RepeatUtils.stop();
                    CountUtils.stop();
                }
                // A 2,1 reply carries the firmware version. A 7-byte packet gives byte 5 alone. A
                // 9-byte packet joins bytes 5 to 7 with dots, so 1, 4 and 7 give "1.4.7". Any
                // other length leaves the previous version in place.
                if (packet[3] == 2 && packet[4] == 1) {
                    if (packet.length == 7) {
                        sFirmwareVersion = packet[5] + "";
                    }
                    if (packet.length == 9) {
                        sFirmwareVersion = packet[5] + "." + packet[6] + "." + packet[7];
                    }
                }
                // Every packet that matches a device type is handed to the resolver, verification
                // and version replies included.
                BluetoothDeviceCommandResolver.parse(packet);
            }
            // This log runs for every keyed valid packet, including those whose device byte
            // matched neither type.
            StringBuffer sb1 = new StringBuffer();
        	for (int i = 0; i < packet.length; i++) {
        		sb1.append(packet[i]+" ");
        	}
        	LogManager.d("接收到的有效命令", sb1.toString());
        }
    }

    @Override
    public void onBatteryChanged(final int level, final boolean charging) {
        // Battery level and charging state are passed through unchanged; they are dropped when no
        // UI listener is set.
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceBatteryChanged(
                    level, charging);
        }
    }

    @Override
    public void onEQChanged(final int mode) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(mode);
        }
    }
    
    /**
     * Returns -2 when no mode has been reported since start or since the last disconnect.
     */
    public int getCurrentMode() {
    	return BluetoothDeviceManager.sModeCurrent;
    }

    @Override
    public void onModeChanged(final int mode) {

    	// Called by BluzManager when the device reports a mode, and by setMode when the requested
    	// mode is already current. It needs a connected BluzManager, because the supported modes
    	// request their interfaces from it.
    	LogManager.d("模式切换成", mode+"");
    	// The mode is stored before anything else, so getCurrentMode and setMode see it even if
    	// the listener or the sub-manager setup below runs into trouble.
    	sModeCurrent = mode;
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
        }
        // Each supported mode follows the same pattern. It fetches the wrapper singleton, requests
        // the library interface with a ready callback that marks the wrapper ready and notifies
        // its listener, then hands the interface to the wrapper. Reporting the same mode again
        // repeats all of this and requests a new interface.
        switch (mode) {
        case Mode.CARD:
            sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();
            // Card and USB both store into the shared sIMusicManager, so switching between them
            // replaces that field. The wrapper of the other mode keeps the reference it was given
            // earlier.
            sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    LogManager.d("onModeChanged", "card manager ready");
                    sBluetoothDeviceCardMusicManager.setIMusicManagerReady(true);
                    if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {
                    	LogManager.d("sOnBluetoothDeviceCardMusicManagerReadyListener", "非null");
                        sOnBluetoothDeviceCardMusicManagerReadyListener
                                .onBluetoothDeviceCardMusicManagerReady();
                    }else{
                    	LogManager.d("sOnBluetoothDeviceCardMusicManagerReadyListener", "null");
                    }
                }
            });
            // The interface is attached right after the request, which may be before its ready
            // callback has run. The ready flag set in that callback is what tells the wrapper the
            // interface can be used.
            if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null) {
                sBluetoothDeviceCardMusicManager.setIMusicManager(sIMusicManager);
            }
            break;
        case Mode.USB:
            sBluetoothDeviceUsbMusicManager = BluetoothDeviceUsbMusicManager.getInstance();
            sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    LogManager.d("onModeChanged", "usb manager ready");
                    sBluetoothDeviceUsbMusicManager.setIMusicManagerReady(true);
                    if (sOnBluetoothDeviceUsbMusicManagerReadyListener != null) {
                    	LogManager.d("sOnBluetoothDeviceCardMusicManagerReadyListener", "非null");
                        sOnBluetoothDeviceUsbMusicManagerReadyListener
                                .onBluetoothDeviceUsbMusicManagerReady();
                    }else{
                    	LogManager.d("sOnBluetoothDeviceUsbMusicManagerReadyListener", "null");
                    }
                }
            });
            if (sBluetoothDeviceUsbMusicManager != null && sIMusicManager != null) {
                sBluetoothDeviceUsbMusicManager.setIMusicManager(sIMusicManager);
            }
            break;
        case Mode.LINE_IN:
            sBluetoothDeviceAuxManager = BluetoothDeviceAuxManager.getInstance();
            sIAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    LogManager.d("onModeChanged", "Line in ready");
                    sBluetoothDeviceAuxManager.setIAuxManagerReady(true);
                    if (sOnBluetoothDeviceAuxManagerReadyListener != null) {
                        sOnBluetoothDeviceAuxManagerReadyListener
                                .onBluetoothDeviceAuxManagerReady();
                    }
                }
            });
            sBluetoothDeviceAuxManager.setIAuxManager(sIAuxManager);
            break;
        case Mode.RADIO:
            sBluetoothDeviceRadioManager = BluetoothDeviceRadioManager.getInstance();
            sIRadioManager = sBluzManager.getRadioManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    LogManager.d("onModeChanged", "radio in ready");
                    sBluetoothDeviceRadioManager.setIRadioManagerReady(true);
                    if (sOnBluetoothDeviceRadioManagerReadyListener != null) {
                        sOnBluetoothDeviceRadioManagerReadyListener
                                .onBluetoothDeviceRadioManagerReady();
                    }
                }
            });
            if (sBluetoothDeviceRadioManager != null && sIRadioManager != null) {
                sBluetoothDeviceRadioManager.setIRadioManager(sIRadioManager);
            }
            break;
        case Mode.ALARM:
            sBluetoothDeviceAlarmManager = BluetoothDeviceAlarmManager.getInstance();
            sIAlarmManager = sBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    LogManager.d("onModeChanged", "alarm in ready");
                    sBluetoothDeviceAlarmManager.setIAlarmManagerReady(true);
                    if (sOnBluetoothDeviceAlarmManagerReadyListener != null) {
                        sOnBluetoothDeviceAlarmManagerReadyListener
                                .onBluetoothDeviceAlarmManagerReady();
                    }
                }
            });
            if (sBluetoothDeviceAlarmManager != null && sIAlarmManager != null) {
                sBluetoothDeviceAlarmManager.setIAlarmManager(sIAlarmManager);
            }
            break;
        // Other modes, such as A2DP or RECORD, only update the stored mode and notify the UI
        // listener.
        default:
            break;
        }
    }

    @Override
    public void onVolumeChanged(final int volume, final boolean mute) {
        // Volume and mute state are passed through unchanged; they are dropped when no UI listener
        // is set.
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVolumeChanged(
                    volume, mute);
        }
    }

    @Override
    public void onDisconnected(final BluetoothDevice device) {
        // The listener is notified first, and only then is state reset. The mode goes back to -2,
        // readiness is cleared, the timeout flag is re-armed for the next connect, the found list
        // is emptied and the two lamp managers are dropped.
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
            sOnBluetoothDeviceConnectionStateChangedListener
                    .onBluetoothDeviceConnectionStateChanged(device, ConnectionState.DISCONNECTED);
        }
        sModeCurrent = -2;
        sIsBluetoothDeviceManagerReady = false;
        sTimeoutConnection = true;
        sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
        sBluetoothDeviceColorLampManager = null;
        sBluetoothDeviceCommonLampManager = null;
        RepeatUtils.stop();
        CountUtils.stop();
        // Releasing and clearing the BluzManager turns every command method into a no-op until
        // onConnected builds a new one.
        if (sBluzManager != null) {
            sBluzManager.release();
            sBluzManager = null;
        }
    }

    @Override
    public void onConnected(final BluetoothDevice device) {
        // A new BluzManager is built for each connection. Its commands and callbacks only become
        // usable once the ready callback below has run.
        sBluzManager = new BluzManager(sContext, sIBluzDevice,
                new BluzManagerData.OnManagerReadyListener() {
            @Override
            public void onReady() {
                // The ready flag and the device-manager singletons are set before the listener is
                // called, so the listener can already query them.
                sIsBluetoothDeviceManagerReady = true;
                sBluetoothDeviceFmSenderManager =
                        BluetoothDeviceFmSenderManager.getInstance();
                sBluetoothDeviceCommonLampManager =
                        BluetoothDeviceCommonLampManager.getInstance();
                sBluetoothDeviceColorLampManager =
                        BluetoothDeviceColorLampManager.getInstance();
                sBluetoothDeviceSoundBoxManager =
                        BluetoothDeviceSoundBoxManager.getInstance();
                sBluetoothDeviceReadingPenManager =
                        BluetoothDeviceReadingPenManager.getIntance();
                sBluetoothDeviceRemoteControllerManager =
                        BluetoothDeviceRemoteControllerManager.getInstance();
                // If onDisconnected has already cleared the manager, nothing is subscribed and
                // readiness is not announced to the listener.
                if (sBluzManager != null) {
                    // The manager is handed to the command layer first. This object is then
                    // subscribed, so onEQChanged, onModeChanged, onReady and the hotplug callbacks
                    // start arriving.
                    BluetoothDeviceCommandManager.setBluzManager(sBluzManager);
                    sBluzManager.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnCustomCommandListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnHotplugChangedListener(BluetoothDeviceManager.this);
                    if (sOnBluetoothDeviceManagerReadyListener != null) {
                        sOnBluetoothDeviceManagerReadyListener
                                .onBluetoothDeviceManagerReady();
                    }
                }
            }
        });
        // CONNECTED is reported right after the manager is created, before it is ready. Commands
        // should wait for the manager-ready listener.
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
            sOnBluetoothDeviceConnectionStateChangedListener
                    .onBluetoothDeviceConnectionStateChanged(
                    device, ConnectionState.CONNECTED);
        }
    }

    /**
     * 标准蓝牙设备普通灯操作管理器
     *
     * @return 标准蓝牙设备普通灯操作管理器
     */
    public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        // Set in the ready callback of onConnected and set to null again by onDisconnected.
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * 标准蓝牙设备彩色灯操作管理器
     *
     * @return 标准蓝牙设备彩色灯操作管理器
     */
    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        // Set in the ready callback of onConnected and set to null again by onDisconnected.
        return sBluetoothDeviceColorLampManager;
    }

    /**
     * 标准蓝牙插卡音响操作管理器
     *
     * @return 标准蓝牙插卡音响操作管理器
     */
    public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
        // Set in the ready callback of onConnected; unlike the lamp managers, onDisconnected
        // leaves this reference in place.
        return sBluetoothDeviceSoundBoxManager;
    }

    /**
     * 标准蓝牙遥控器操作管理器
     *
     * @return 标准蓝牙遥控器操作管理器
     */
    public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
        // Set in the ready callback of onConnected and left in place by onDisconnected.
        return sBluetoothDeviceRemoteControllerManager;
    }

    /**
     * 标准蓝牙FM发射器操作管理器
     *
     * @return 标准蓝牙FM发射器操作管理器
     */
    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        // Set in the ready callback of onConnected and left in place by onDisconnected.
        return sBluetoothDeviceFmSenderManager;
    }
    
    /**
     * 获取点读笔操作管理器
     * 
     * @return 点读笔操作管理器
     */
    public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
    	 // Set in the ready callback of onConnected through getIntance and left in place by
    	 // onDisconnected.
    	 return sBluetoothDeviceReadingPenManager;
    }
}
