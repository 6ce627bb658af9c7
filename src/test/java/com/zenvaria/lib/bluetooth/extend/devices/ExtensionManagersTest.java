/*
 * Drives each extension manager of BluetoothDeviceManager and compares, as hex, the frames it
 * sends and the listener calls that device frames cause. Each test connects through
 * DeviceTestSupport.ready for one device type and fetches that type's manager. It then alternates
 * manager calls, assertSent, device and assertEvents. Both assert helpers clear what they checked,
 * so every assertion covers only what happened since the previous one of its kind. Listener calls
 * come from recorder, so the expected strings name each method without its onBluetoothDevice
 * prefix.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import static com.zenvaria.lib.bluetooth.DeviceTestSupport.recorder;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvaria.lib.bluetooth.DeviceTestSupport;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each manager's calls as the frames the stand-in device receives, and device frames delivered
 * through BluetoothDeviceManager's custom command listener as the manager's listener calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionManagersTest {
	/**
	 * Shared by every recorder in the test; assertEvents compares it and then clears it.
	 */
	private final List<String> events = new ArrayList<String>();
	private BluetoothDeviceManager manager;

	@Before
	public void setUp() throws Exception {
		DeviceTestSupport.newProcess();
	}

	private void connect(int deviceType) {
		// ready reconfigures the singleton, so calling connect a second time in one test switches
		// the device type without a new process.
		manager = DeviceTestSupport.ready(deviceType);
	}

	private void device(String... frames) {
		for (String frame : frames) {
			DeviceTestSupport.receive(manager, frame);
		}
	}

	private void assertSent(String... frames) {
		assertEquals(Arrays.asList(frames), sent());
		// Clearing the log makes the next assertSent see only the frames sent after this one.
		ShadowLog.clear();
	}

	private void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
		events.clear();
	}

	@Test
	public void commonLampCommands() {
		connect(DeviceType.LAMP_COMMON);
		BluetoothDeviceCommonLampManager lamp = manager.getBluetoothDeviceCommonLampManager();
		lamp.turnOn();
		lamp.turnOff();
		lamp.setBrightness(8);
		lamp.getLampstatus();
		lamp.getColdAndWarmWhite();
		lamp.setColdAndWarmWhite(200);
		lamp.setBrightnessAndColdAndWarmWhite(5, 100);
		lamp.getLampOnOffData(true, 3);
		// Every frame here has 01 as its third byte. Arguments appear as single bytes:
		// setBrightness(8) gives 08, setColdAndWarmWhite(200) gives C8, and
		// setBrightnessAndColdAndWarmWhite(5, 100) gives 05 64.
		assertSent("0D 07 01 03 01 01 0E", "0D 07 01 03 01 02 0E", "0D 07 01 03 02 08 0E", "0D 08 01 02 02 00 00 0E",
				"0D 07 01 02 03 00 0E", "0D 07 01 03 03 C8 0E", "0D 08 01 03 04 05 64 0E", "0D 09 01 02 05 02 01 03 0E");
	}

	@Test
	public void commonLampReplies() {
		connect(DeviceType.LAMP_COMMON);
		BluetoothDeviceCommonLampManager lamp = manager.getBluetoothDeviceCommonLampManager();
		lamp.setOnBluetoothDeviceCommonLampStatusChangedListener(
				recorder(BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampStatusChangedListener.class, events));
		lamp.setOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener(
				recorder(BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener.class, events));
		lamp.setOnBluetoothDeviceCommonLampOnOffDataListener(
				recorder(BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampOnOffDataListener.class, events));

		device("0D 08 01 04 01 01 0A 0E", "0D 08 01 02 02 02 05 0E", "0D 07 01 04 03 C8 0E", "0D 07 01 02 03 10 0E",
				"0D 12 01 02 05 02 01 00 01 02 03 04 05 06 07 08 FF 0E", "0D 11 01 02 05 02 01 00 01 02 03 04 05 06 07 08 0E");
		// Six frames give five events. The first reported argument is the frame's fourth byte, 04
		// or 02, and 0A is reported as 10. Of the two on-off frames only the 18-byte one ending in
		// FF is reported, with FF as 255. The 17-byte frame has a matching length byte but one
		// data byte less, and it raises nothing.
		assertEvents("CommonLampStatusChanged(4,true,10)", "CommonLampStatusChanged(2,false,5)",
				"CommonLampColdAndWarmWhiteChanged(4,200)", "CommonLampColdAndWarmWhiteChanged(2,16)",
				"CommonLampOnOffData([[0, 1, 2, 3, 4, 5, 6, 7, 8, 255]])");
	}

	@Test
	public void commonLampColdAndWarmWhiteSupportTimesOutThenFollowsTheReply() throws Exception {
		connect(DeviceType.LAMP_COMMON);
		BluetoothDeviceCommonLampManager lamp = manager.getBluetoothDeviceCommonLampManager();
		lamp.setOnBluetoothDeviceCommonLampGlobalUIChangedListener(
				recorder(BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampGlobalUIChangedListener.class, events));

		// The answer is reported only after 800 ms of real time and a looper run. With no reply
		// the listener gets false; a reply ending in 01 makes it true.
		lamp.getSupportColdAndWarmWhiteStatus();
		assertSent("0D 08 01 02 04 01 00 0E");
		Thread.sleep(800);
		DeviceTestSupport.idle();
		assertEvents("CommonLampSupportColdAndWarmWhite(false)");

		lamp.getSupportColdAndWarmWhiteStatus();
		device("0D 08 01 02 04 01 01 0E");
		Thread.sleep(800);
		DeviceTestSupport.idle();
		assertEvents("CommonLampSupportColdAndWarmWhite(true)");
	}

	@Test
	public void colorLampCommands() {
		connect(DeviceType.LAMP_COLOR);
		BluetoothDeviceColorLampManager lamp = manager.getBluetoothDeviceColorLampManager();
		lamp.turnOn();
		lamp.turnOff();
		lamp.powerOff();
		lamp.setColor(new int[] { 255, 0, 64 });
		lamp.setColor(1, 2, 3);
		lamp.setEffect(BluetoothDeviceColorLampManager.Effect.RAINBOW);
		lamp.setLampEffect(BluetoothDeviceColorLampManager.Effect.RANDOM, 5);
		lamp.getStatus(BluetoothDeviceColorLampManager.StatusType.STATUS);
		lamp.getStatus(BluetoothDeviceColorLampManager.StatusType.STATUS_ALPHA_AND_VELOCITY);
		lamp.getStatus(9);
		// Ten calls give nine frames, because getStatus with the unknown type 9 sends nothing.
		// Status queries are padded with zero bytes: six for STATUS and ten for
		// STATUS_ALPHA_AND_VELOCITY, which gives lengths 0C and 10.
		assertSent("0D 07 02 03 01 01 0E", "0D 07 02 03 01 02 0E", "0D 07 02 03 07 01 0E", "0D 09 02 03 03 FF 00 40 0E",
				"0D 09 02 03 03 01 02 03 0E", "0D 07 02 03 04 04 0E", "0D 08 02 03 05 02 05 0E",
				"0D 0C 02 02 02 00 00 00 00 00 00 0E", "0D 10 02 02 03 00 00 00 00 00 00 00 00 00 00 0E");

		lamp.getBluetoothDeviceColorLampSenorStatus(BluetoothDeviceColorLampManager.Sensor.LIGHT);
		lamp.setBluetoothDeviceColorLampSenorStatus(BluetoothDeviceColorLampManager.Sensor.VIBRATION, true);
		lamp.setAutoLight(true, 7, 30, 22, 0);
		lamp.setAutoMusic(false, 8, 0, 9, 15);
		lamp.setAutoAlarm(true, 6, 45);
		lamp.getAutoLightTime();
		lamp.getAutoMusicTime();
		lamp.getAutoAlarmTime();
		lamp.getRingingAlarmIndex(recorder(BluetoothDeviceColorLampManager.OnBluetoothDeviceRingingAlarmIndexListener.class, events));
		// Flags go out as 01 for true and 02 for false, and hours and minutes as single bytes:
		// setAutoLight(true, 7, 30, 22, 0) gives 01 07 1E 16 00, and setAutoAlarm(true, 6, 45)
		// gives 03 01 06 2D.
		assertSent("0D 08 02 02 08 02 00 0E", "0D 08 02 03 08 01 01 0E", "0D 0C 02 03 06 01 01 07 1E 16 00 0E",
				"0D 0C 02 03 06 02 02 08 00 09 0F 0E", "0D 0A 02 03 06 03 01 06 2D 0E", "0D 07 02 02 04 01 0E",
				"0D 07 02 02 04 02 0E", "0D 07 02 02 04 03 0E", "0D 07 02 02 64 00 0E");
		// The reply to the 64 query reaches the listener that was passed to getRingingAlarmIndex,
		// with 02 reported as 2.
		device("0D 07 02 02 64 02 0E");
		assertEvents("RingingAlarmIndex(2)");
	}

	@Test
	public void colorLampReplies() {
		connect(DeviceType.LAMP_COLOR);
		BluetoothDeviceColorLampManager lamp = manager.getBluetoothDeviceColorLampManager();
		lamp.setOnBluetoothDeviceColorLampStatusChangedListener(
				recorder(BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener.class, events));
		lamp.setOnBluetoothDeviceColorLampSenorListener(
				recorder(BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampSenorListener.class, events));
		lamp.setOnBluetoothDeviceAutoInquiryListener(
				recorder(BluetoothDeviceColorLampManager.OnBluetoothDeviceAutoInquiryListener.class, events));
		lamp.setOnBluetoothDeviceAutoChangedListener(
				recorder(BluetoothDeviceColorLampManager.OnBluetoothDeviceAutoChangedListener.class, events));

		// A table colour is reported calibrated; another colour as sent, each channel unsigned.
		device("0D 0C 02 02 02 01 03 00 00 FF 32 0E", "0D 0C 02 02 02 02 06 0C C8 4D 14 0E",
				"0D 10 02 02 03 01 02 FF 00 00 20 01 02 03 04 0E", "0D 0C 02 04 01 02 00 00 FF 00 05 0E",
				"0D 0C 02 04 01 02 06 0C C8 4D 14 0E",
				"0D 10 02 04 02 01 00 01 02 03 04 05 06 07 08 0E", "0D 0C 02 02 02 03 03 00 00 FF 32 0E");
		// In the first frame, FF and 32 after colour byte 03 become 220 and 50. In the second, 06
		// 0C C8 4D 14 pass through as 6, 12, 200, 77, 20, with C8 read as unsigned 200. The
		// seventh frame holds 03 where the others hold 01 or 02 and raises no event, so seven
		// frames give six events.
		assertEvents("ColorLampStatusChanged(2,true,3,0,0,220,50)", "ColorLampStatusChanged(2,false,6,12,200,77,20)",
				"ColorLampStatusChanged(2,true,2,195,13,35,32,1,2,3,4)", "ColorLampStatusChanged(4,false,0,0,120,0,5)",
				"ColorLampStatusChanged(4,false,6,12,200,77,20)", "ColorLampStatusChanged(4,true,0,1,2,3,4,5,6,7,8)");

		device("0D 08 02 02 08 01 01 0E", "0D 08 02 04 08 02 02 0E", "0D 0C 02 02 04 01 01 07 1E 16 00 0E",
				"0D 0D 02 02 04 03 01 06 2D 02 00 00 0E", "0D 0B 02 04 03 01 03 01 06 2D 0E",
				"0D 0D 02 04 03 01 01 02 07 1E 16 00 0E");
		// Sensor frames map 01 to vibration and 02 to light, with 01 as true and 02 as false. The
		// alarm reply carries three extra bytes, 02 00 00, which are reported as false, 0, 0.
		assertEvents("ColorLampSenorVibration(true)", "ColorLampSenorLight(false)", "AutoInquiry(1,true,7,30,22,0)",
				"AutoInquiry(3,true,6,45,false,0,0)", "AutoChanged(true,3,true,6,45)", "AutoChanged(true,1,false,7,30,22,0)");
	}

	@Test
	public void fmSenderCommands() {
		connect(DeviceType.FM_SENDER);
		BluetoothDeviceFmSenderManager fm = manager.getBluetoothDeviceFmSenderManager();
		fm.turnOn();
		fm.turnOff();
		fm.getStatus();
		fm.setFrequency(87500);
		fm.getBandRange();
		fm.turnOnVoicePrompt();
		fm.turnOffVoicePrompt();
		fm.getVoicePromptStatus();
		fm.turnOnPlayKeySending();
		fm.turnOffPlayKeySending();
		fm.getPlayKeySendingStatus();
		fm.sendMessage(BluetoothDeviceFmSenderManager.MessageType.INTERNET_CONNECTION_FAILURE);
		fm.sendMessage(BluetoothDeviceFmSenderManager.MessageType.ALBUM_CHANGED_FAILURE);
		fm.sendMessage(BluetoothDeviceFmSenderManager.MessageType.APP_CONNECTED);
		// The frequency goes out as four big-endian bytes: 87500 is 0x0155CC, hence 00 01 55 CC.
		// getStatus pads five zero bytes and getBandRange eight. The three message types give 01,
		// 04 and 05.
		assertSent("0D 07 03 03 01 01 0E", "0D 07 03 03 01 02 0E", "0D 0B 03 02 03 00 00 00 00 00 0E",
				"0D 0A 03 03 02 00 01 55 CC 0E", "0D 0E 03 02 02 00 00 00 00 00 00 00 00 0E", "0D 07 03 03 04 01 0E",
				"0D 07 03 03 04 02 0E", "0D 07 03 02 04 00 0E", "0D 07 03 03 05 01 0E", "0D 07 03 03 05 02 0E",
				"0D 07 03 02 05 00 0E", "0D 07 03 03 03 01 0E", "0D 07 03 03 03 04 0E", "0D 07 03 03 03 05 0E");
	}

	@Test
	public void fmSenderRepliesAndPushes() {
		connect(DeviceType.FM_SENDER);
		BluetoothDeviceFmSenderManager fm = manager.getBluetoothDeviceFmSenderManager();
		fm.setOnBluetoothDeviceFmSenderStatusChangedListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener.class, events));
		fm.setOnBluetoothDeviceFmSenderBandRangeListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderBandRangeListener.class, events));
		fm.setOnBluetoothDeviceFmSenderVoicePromptStatusListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.class, events));
		fm.setOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.class, events));
		fm.setOnBluetoothDeviceFmSenderWakeUpListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderWakeUpListener.class, events));
		fm.setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderAlbumStatusChangedListener.class, events));

		device("0D 0B 03 02 03 01 00 01 55 CC 0E", "0D 0B 03 04 01 02 00 01 55 CC 0E",
				"0D 0E 03 02 02 00 01 55 CC 00 01 A5 E0 0E", "0D 07 03 02 04 01 0E", "0D 07 03 04 04 02 0E",
				"0D 07 03 02 05 01 0E", "0D 07 03 04 05 02 0E", "0D 07 03 04 03 01 0E", "0D 07 03 04 02 02 0E",
				"0D 07 03 04 02 01 0E");
		// The band range reply holds two four-byte values, 00 01 55 CC and 00 01 A5 E0, read as
		// 87500 and 108000. Status comes both from 02 03 replies and from 04 01 frames, with the
		// same frequency layout after the flag.
		assertEvents("FmSenderStatusChanged(true,87500)", "FmSenderStatusChanged(false,87500)",
				"FmSenderBandRange(87500,108000)", "FmSenderVoicePromptStatusChanged(true)",
				"FmSenderVoicePromptStatusChanged(false)", "FmSenderPlayKeySendingStatus(true)",
				"FmSenderPlayKeySendingStatus(false)", "FmSenderWakeUp()", "FmSenderAlbumStatusChanged(2)",
				"FmSenderAlbumStatusChanged(1)");
	}

	@Test
	public void soundBoxCommands() {
		connect(DeviceType.SOUND_BOX);
		BluetoothDeviceSoundBoxManager box = manager.getBluetoothDeviceSoundBoxManager();
		box.turnOnLampEffect();
		box.turnOffLampEffect();
		box.setLampEffectType(BluetoothDeviceSoundBoxManager.LampEffectType.STROLL);
		box.setLampEffectBrightness(BluetoothDeviceSoundBoxManager.LampEffectBrightness.MAX);
		box.getLampEffectStatus();
		box.setLampVolume(9);
		box.getLampVolume();
		box.setCustomMode(BluetoothDeviceSoundBoxManager.CustomMode.USB_SOUND_CARD, true);
		box.setCustomMode(BluetoothDeviceSoundBoxManager.CustomMode.SLEEP, false);
		box.setCustomMode(9, true);
		box.setMicrophoneStatus(BluetoothDeviceSoundBoxManager.MicrophoneStatus.VOLUME, 20);
		box.getMicrophoneStatus(BluetoothDeviceSoundBoxManager.MicrophoneStatus.REVERBERATION);
		box.setDeviceScene(BluetoothDeviceSoundBoxManager.DeviceScene.SCENE_TWO);
		box.startRecordPlayback();
		box.stopRecordPlayback();
		box.controlRecordMotion(BluetoothDeviceSoundBoxManager.RecordMotion.START);
		// Sixteen calls give fifteen frames, because setCustomMode with the unknown mode 9 sends
		// nothing.
		assertSent("0D 08 05 03 02 01 01 0E", "0D 08 05 03 02 01 02 0E", "0D 08 05 03 02 02 03 0E",
				"0D 08 05 03 02 03 04 0E", "0D 0A 05 02 02 01 00 00 00 0E", "0D 08 05 03 02 04 09 0E",
				"0D 08 05 02 02 02 00 0E", "0D 08 05 03 03 01 01 0E", "0D 08 05 03 04 01 01 0E", "0D 08 05 03 06 01 14 0E",
				"0D 08 05 02 06 02 00 0E", "0D 08 05 03 05 04 02 0E", "0D 08 05 03 08 01 01 0E", "0D 08 05 03 08 01 02 0E",
				"0D 08 05 03 07 01 01 0E");
	}

	@Test
	public void soundBoxQueriesWithTheirReplies() {
		connect(DeviceType.SOUND_BOX);
		BluetoothDeviceSoundBoxManager box = manager.getBluetoothDeviceSoundBoxManager();
		box.getUsbSoundCardStatus(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.class, events));
		box.getSleepModeStatus(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.class, events));
		box.getDeviceTime(recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxDeviceTimeChangedListener.class, events));
		box.getDeviceSceneStatus(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.class, events));
		box.setFavoriteListSong(300, true, recorder(
				BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.class, events));
		box.setFavoriteListSong(300, false, recorder(
				BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.class, events));
		box.controlPlayback(BluetoothDeviceSoundBoxManager.RecordPlaybackControl.PAUSE, recorder(
				BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener.class, events));
		box.deleteRecordPlaybackFile(recorder(
				BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.class, events));
		box.getRecordFileNumber(recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxRecordFileNumberListener.class, events));
		// setFavoriteListSong sends 01 for true or 02 for false, then the song as four big-endian
		// bytes: 300 is 00 00 01 2C.
		assertSent("0D 08 05 02 03 01 00 0E", "0D 08 05 02 04 01 00 0E", "0D 0F 05 02 05 03 00 00 00 00 00 00 00 00 0E",
				"0D 08 05 02 05 04 00 0E", "0D 0C 05 03 05 02 01 00 00 01 2C 0E", "0D 0C 05 03 05 02 02 00 00 01 2C 0E",
				"0D 08 05 03 08 02 02 0E",
				"0D 08 05 03 08 03 01 0E", "0D 08 05 02 07 01 00 0E");

		device("0D 08 05 02 03 01 01 0E", "0D 08 05 02 04 01 01 0E", "0D 08 05 04 04 01 02 0E",
				"0D 0F 05 02 05 03 00 00 0E 10 01 01 02 00 0E", "0D 10 05 04 05 03 02 00 00 0E 10 01 00 01 02 0E",
				"0D 08 05 02 05 04 02 0E", "0D 09 05 04 05 04 01 01 0E", "0D 0D 05 04 05 02 01 01 00 00 01 2C 0E",
				"0D 0D 05 04 05 02 02 02 00 00 01 2C 0E", "0D 08 05 04 08 02 02 0E", "0D 08 05 04 08 03 01 0E",
				"0D 08 05 02 07 01 05 0E");
		assertTrue(box.isUsbSoundCardPlugIn());
		// Listeners handed to a query also receive later 04 frames, so the sleep-mode push gives a
		// second event with false. In the time frames, 00 00 0E 10 reads as 3600, and the scene
		// reply 02 gives 2.
		assertEvents("SoundBoxUsbSoundCardStatusChanged(true)", "SoundBoxSleepModeStatusChanged(true)",
				"SoundBoxSleepModeStatusChanged(false)", "SoundBoxDeviceTimeChanged(true,3600,1,1,2,0)",
				"SoundBoxDeviceTimeChanged(false,3600,1,0,1,2)", "SoundBoxDeviceSceneStatusChanged(true,2)",
				"SoundBoxDeviceSceneStatusChanged(true,1)", "SoundBoxFavoriteSongListSingleSongControlStatusChanged(300,true,true)",
				"SoundBoxFavoriteSongListSingleSongControlStatusChanged(300,false,false)",
				"SoundBoxRecordPlaybackControlStatusChanged(2)", "SoundBoxRecordPlaybackFileDeleteStatusChanged(true)",
				"SoundBoxRecordFileNumber(5)");
	}

	@Test
	public void soundBoxFavoriteListArrivesWholeOnce() {
		connect(DeviceType.SOUND_BOX);
		BluetoothDeviceSoundBoxManager box = manager.getBluetoothDeviceSoundBoxManager();
		box.getFavoriteList(recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxFavoriteListListener.class, events));
		assertSent("0D 08 05 02 05 02 00 0E");

		// 22 songs: 20 in the first packet, 2 in the second.
		device(favoritePacket(22, 0, 20));
		// The first packet alone raises nothing; the list is reported once, after all 22 songs
		// have arrived.
		assertTrue(events.isEmpty());
		device(favoritePacket(22, 20, 22));
		StringBuilder songs = new StringBuilder();
		for (int i = 0; i < 22; i++) {
			songs.append(i > 0 ? ", " : "").append(100 + i);
		}
		assertEvents("SoundBoxFavoriteList([" + songs + "])");

		// A reply cut short is dropped when the list is asked for again.
		device(favoritePacket(22, 0, 20));
		box.getFavoriteList(recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxFavoriteListListener.class, events));
		device(favoritePacket(2, 0, 2));
		assertEvents("SoundBoxFavoriteList([100, 101])");

		// A reply with no songs reports an empty list.
		device("0D 08 05 02 05 02 02 0E");
		assertEvents("SoundBoxFavoriteList([])");
	}

	private static String favoritePacket(int total, int from, int to) {
		// The data is a fixed nine-byte header ending in the total count, followed by four bytes
		// per song, with songs numbered from 100.
		StringBuilder data = new StringBuilder(String.format("05 02 05 02 01 00 00 00 %02X", total));
		for (int i = from; i < to; i++) {
			data.append(String.format(" 00 00 00 %02X", 100 + i));
		}
		// A frame's size is head, length byte and tail plus nine header bytes and four per song,
		// 12 + 4n, written here as 4 + 9 + 4n - 1. Twenty songs give 92 (5C), and two songs give
		// 20 (14).
		return String.format("0D %02X %s 0E", 4 + 9 + 4 * (to - from) - 1, data);
	}

	@Test
	public void soundBoxPushesAndFavoriteListMode() {
		connect(DeviceType.SOUND_BOX);
		BluetoothDeviceSoundBoxManager box = manager.getBluetoothDeviceSoundBoxManager();
		box.setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxLampVolumeChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxLampVolumeChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxGlobalUIChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxWakeUpListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxWakeUpListener.class, events));
		box.setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxAlbumStatusChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.class, events));
		box.setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.class, events));

		device("0D 0A 05 02 02 01 01 03 04 0E", "0D 0A 05 04 02 01 02 01 02 0E", "0D 08 05 02 02 02 09 0E",
				"0D 08 05 02 06 01 14 0E", "0D 08 05 04 06 02 03 0E", "0D 08 05 02 06 03 01 0E", "0D 08 05 04 06 04 01 0E",
				"0D 07 05 04 64 01 0E", "0D 07 05 04 65 01 0E", "0D 09 05 04 08 01 01 01 0E", "0D 09 05 04 08 01 02 01 0E",
				"0D 09 05 04 07 01 01 01 0E");
		assertTrue(box.isMicrophonePlugin());
		// The lamp volume 09 reports 9 and the microphone volume 14 reports 20. The plug-in frame
		// also sets isMicrophonePlugin. The 64 01 and 65 01 frames raise the wake-up and album
		// events.
		assertEvents("SoundBoxLampEffectStatusChanged(true,3,4)", "SoundBoxLampEffectStatusChanged(false,1,2)",
				"SoundBoxLampVolumeStatus(9)", "SoundBoxMicrophoneVolumeChanged(20)",
				"SoundBoxMicrophoneReverberationChanged(3)", "SoundBoxMicrophoneFirstChanged(true)",
				"SoundBoxMicrophonePluginChanged(true)", "SoundBoxWakeUp()", "SoundBoxAlbumStatusChanged(1)",
				"SoundBoxRecordPlaybackStartStatusChanged(1)", "SoundBoxRecordPlaybackStopStatusChanged(1)",
				"SoundBoxRecordMotionStatusChanged(1,1)");

		box.getFavoriteListModeOnOffStatus(
				recorder(BluetoothDeviceSoundBoxManager.OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.class, events));
		// The query's listener stays registered, so the 02 and 01 frames after the reply flip
		// isFavoriteListModeOn and each of them reaches the listener.
		assertSent("0D 08 05 02 05 01 00 0E");
		device("0D 08 05 02 05 01 01 0E");
		assertTrue(box.isFavoriteListModeOn());
		device("0D 08 05 04 05 01 02 0E");
		assertFalse(box.isFavoriteListModeOn());
		device("0D 08 05 04 05 01 01 0E");
		assertTrue(box.isFavoriteListModeOn());
		assertEvents("SoundBoxFavoriteListModeOnOffStatusChanged(true)", "SoundBoxFavoriteListModeOnOffStatusChanged(false)",
				"SoundBoxFavoriteListModeOnOffStatusChanged(true)");
	}

	@Test
	public void remoteControllerAndReadingPen() {
		connect(DeviceType.REMOTE_CONTROLLER);
		BluetoothDeviceRemoteControllerManager remote = manager.getBluetoothDeviceRemoteControllerManager();
		remote.send(12);
		remote.getDeviceType(recorder(BluetoothDeviceRemoteControllerManager.OnBluetoothDeviceRemoteControllerTypeListener.class, events));
		// send(12) puts 0C in a single frame, and getDeviceType's reply byte 03 reaches its
		// listener as 3.
		assertSent("0D 07 06 03 01 0C 0E", "0D 07 06 02 02 00 0E");
		device("0D 07 06 02 02 03 0E");
		assertEvents("RemoteControllerType(3)");

		connect(DeviceType.READING_PEN);
		BluetoothDeviceReadingPenManager pen = manager.getBluetoothDeviceReadingPenManager();
		pen.setOnBluetoothDeviceReadingPenTimeInfoListener(
				recorder(BluetoothDeviceReadingPenManager.OnBluetoothDeviceReadingPenTimeInfoListener.class, events));
		pen.setOnBluetoothDeviceReadingPenReadingListener(
				recorder(BluetoothDeviceReadingPenManager.OnBluetoothDeviceReadingPenReadingListener.class, events));
		pen.getTimeInfo();
		// getTimeInfo sends no data byte, so it is the only six-byte frame here. Its four-byte
		// reply 00 00 01 00 reads as 256, and the 04 frame 00 00 00 2A reads as 42.
		assertSent("0D 06 07 02 02 0E");
		device("0D 0A 07 02 02 00 00 01 00 0E", "0D 0A 07 04 01 00 00 00 2A 0E");
		assertEvents("ReadingPenTimeInfo(256)", "ReadingPenReading(42)");
	}

	@Test
	public void framesWithoutAManagerOrOfAnUnknownGroupAreDropped() {
		connect(DeviceType.ALL);
		manager.getBluetoothDeviceFmSenderManager().setOnBluetoothDeviceFmSenderStatusChangedListener(
				recorder(BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener.class, events));
		// No manager shown here uses group 04, and the other frames carry 09 as the fourth byte.
		// The FM frame otherwise matches the status reply that gave
		// FmSenderStatusChanged(true,87500), so that byte alone stops it.
		device("0D 07 04 02 01 01 0E", "0D 08 01 09 01 01 01 0E", "0D 08 02 09 01 01 01 0E", "0D 0B 03 09 03 01 00 01 55 CC 0E",
				"0D 08 05 09 01 01 01 0E", "0D 08 06 09 01 01 01 0E", "0D 08 07 09 01 01 01 0E");
		assertTrue(events.isEmpty());
	}
}
