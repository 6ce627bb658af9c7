/*
 * Drives each source manager of BluetoothDeviceManager through a mode change, then through the
 * commands it sends and the device replies it handles. setUp gets a ready sound-box manager and
 * hooks recorders for every manager-ready and global UI callback into events, so mode changes show
 * up as named entries such as ModeChanged(1). Commands sent toward the device are read back with
 * calls(). Device replies are simulated by calling the SDK listener methods the managers
 * implement. assertEvents and assertCalls both clear what they checked, so each assertion covers
 * only what happened since the previous one.
 */
package com.zenvaria.lib.bluetooth.managers;

import static com.zenvaria.lib.bluetooth.DeviceTestSupport.calls;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.idle;
import static com.zenvaria.lib.bluetooth.DeviceTestSupport.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.actions.ibluz.manager.BluzManagerData;
import com.zenvaria.lib.bluetooth.DeviceTestSupport;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmRingEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.Mode;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager.LoopMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each source manager reached through BluetoothDeviceManager after a mode change; content comes in
 * through the SDK listener calls a device would make.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceManagersTest {
	/**
	 * Shared sink for every recorder and hand-written listener; entries keep arrival order, so the
	 * assertions also check the order in which callbacks fire.
	 */
	private final List<String> events = new ArrayList<String>();
	private BluetoothDeviceManager manager;

	@Before
	public void setUp() throws Exception {
		DeviceTestSupport.newProcess();
		manager = DeviceTestSupport.ready(DeviceType.SOUND_BOX);
		manager.setOnBluetoothDeviceCardMusicManagerReadyListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener.class, events));
		manager.setOnBluetoothDeviceUsbMusicManagerReadyListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceUsbMusicManagerReadyListener.class, events));
		manager.setOnBluetoothDeviceRadioManagerReadyListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceRadioManagerReadyListener.class, events));
		manager.setOnBluetoothDeviceAlarmManagerReadyListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceAlarmManagerReadyListener.class, events));
		manager.setOnBluetoothDeviceAuxManagerReadyListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceAuxManagerReadyListener.class, events));
		manager.setOnBluetoothDeviceGlobalUIChangedListener(
				recorder(BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener.class, events));
	}

	private void mode(int mode) {
		manager.setMode(mode);
		// The ready callbacks that follow a mode change are posted rather than called at once;
		// idle() runs them so they are in events before the caller asserts.
		idle();
	}

	private void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
		// Clearing after the check means the next assertEvents sees only newer entries.
		events.clear();
	}

	private void assertCalls(String... expected) {
		assertEquals(Arrays.asList(expected), calls());
		// calls() is built from the log, so clearing ShadowLog starts the next check empty.
		ShadowLog.clear();
	}

	@Test
	public void musicManagersAnswerNotReadyBeforeBinding() {
		// Both singletons are fetched before any mode change, so neither is bound yet.
		IBluetoothDeviceMusicManager card = BluetoothDeviceCardMusicManager.getInstance();
		IBluetoothDeviceMusicManager usb = BluetoothDeviceUsbMusicManager.getInstance();
		for (IBluetoothDeviceMusicManager music : new IBluetoothDeviceMusicManager[] { card, usb }) {
			// Unbound managers answer -1 for the song count, duration and position, where a bound
			// manager gives 0.
			assertEquals(-1, music.getSongSize());
			assertEquals(-1, music.getCurrentSongDuration());
			assertEquals(-1, music.getCurrentSongCurrentPosition());
			// These commands must be dropped: the empty assertCalls below shows that nothing
			// reached the device.
			music.play();
			music.switchLoopMode();
			music.getLyric();
		}
		// Until a CARD mode change happens, the device manager hands out no card manager.
		assertNull(manager.getBluetoothDeviceCardMusicManager());
		assertCalls();
	}

	@Test
	public void cardMusicPlaysAndReportsThroughItsListeners() {
		mode(Mode.CARD);
		// Mode.CARD is reported as 1, followed by the card manager's ready callback.
		assertEvents("ModeChanged(1)", "CardMusicManagerReady()");
		assertTrue(manager.isBluetoothDeviceCardMusicManagerReady());
		exercise(manager.getBluetoothDeviceCardMusicManager());
	}

	@Test
	public void usbMusicPlaysAndClearsTheOtherSourcesReadyFlags() {
		mode(Mode.CARD);
		// Moving from CARD to USB binds USB and clears the card ready flag, as checked below.
		mode(Mode.USB);
		assertEvents("ModeChanged(1)", "CardMusicManagerReady()", "ModeChanged(2)", "UsbMusicManagerReady()");
		assertTrue(manager.isBluetoothDeviceUsbMusicManagerReady());
		assertFalse(manager.isBluetoothDeviceCardMusicManagerReady());
		exercise(manager.getBluetoothDeviceUsbMusicManager());
	}

	private void exercise(IBluetoothDeviceMusicManager music) {
		// -2 marks the play state and loop mode as unknown until the device reports them; the
		// counts read 0 now that the manager is bound.
		assertEquals(-2, music.getCurrentPlayState());
		assertEquals(-2, music.getCurrentLoopMode());
		assertNull(music.getCurrentSong());
		assertEquals(0, music.getSongSize());
		assertEquals(0, music.getCurrentSongDuration());
		assertEquals(0, music.getCurrentSongCurrentPosition());
		// Drops calls logged during binding, so the later assertCalls sees only this method's
		// commands.
		ShadowLog.clear();
		music.setOnBluetoothDeviceMusicPlayStateChangedListener(
				recorder(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener.class, events));
		music.setOnBluetoothDeviceMusicLoopModeChangedListener(
				recorder(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener.class, events));
		music.setOnBluetoothDeviceMusicLyricChangedListener(
				recorder(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLyricChangedListener.class, events));
		music.setOnBluetoothDeviceMusicSongChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
			@Override
			public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song) {
				events.add("song " + song.getName() + " " + song.getTitle() + " " + song.getArtist() + " " + song.getAlbum() + " " + song.getGenre());
			}
		});

		// play and pause each report a play-state change, 1 then 2; previous, next and select only
		// send commands.
		music.play();
		music.pause();
		music.previous();
		music.next();
		music.select(3);
		// LoopMode.SINGLE goes out as setLoopMode 1.
		music.setLoopMode(LoopMode.SINGLE);
		idle();
		// Each switch steps from the current mode, and the idle() after it lets the reported mode
		// become current first; starting from 1, the three switches send 3, then 0, then 1 again.
		music.switchLoopMode();
		idle();
		music.switchLoopMode();
		idle();
		music.switchLoopMode();
		idle();
		// The list is sent with its length, which is logged as setPList 2.
		music.setPList(new short[] { 1, 2 });
		assertCalls("play", "pause", "previous", "next", "select 3", "setLoopMode 1", "setLoopMode 3", "setLoopMode 0",
				"setLoopMode 1", "setPList 2");
		assertEvents("MusicPlayStateChanged(1)", "MusicPlayStateChanged(2)", "MusicLoopModeChanged(1)", "MusicLoopModeChanged(3)",
				"MusicLoopModeChanged(0)", "MusicLoopModeChanged(1)");
		assertEquals(BluetoothDeviceMusicManager.PlayState.PAUSED, music.getCurrentPlayState());
		assertEquals(LoopMode.SINGLE, music.getCurrentLoopMode());
		// A mode outside the cycle, reported after SHUFFLE was asked for, leads back to ALL.
		music.switchLoopMode();
		idle();
		music.setLoopMode(2);
		idle();
		music.switchLoopMode();
		idle();
		assertCalls("setLoopMode 3", "setLoopMode 2", "setLoopMode 0");
		// Discards the loop-mode events so the later assertEvents covers only the list, lyric and
		// song replies.
		events.clear();

		// Asks for 2 entries starting at 0, logged as getPList 0 2; the listener runs only when
		// onReady is called below.
		music.getSongList(0, 2, new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener() {
			@Override
			public void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songs) {
				for (BluetoothDeviceMusicSongEntity song : songs) {
					events.add(song.getIndex() + " " + song.getName());
				}
			}
		});
		music.getLyric();
		assertCalls("getPList 0 2", "getLyric");
		// Builds the entries a device would return; casting the manager to the SDK listener
		// interfaces below delivers them as device replies.
		BluzManagerData.PListEntry first = new BluzManagerData.PListEntry();
		first.index = 0;
		first.name = "a.mp3";
		BluzManagerData.PListEntry second = new BluzManagerData.PListEntry();
		second.index = 1;
		second.name = "b.mp3";
		((BluzManagerData.OnPListEntryReadyListener) music).onReady(Arrays.asList(first, second));
		((BluzManagerData.OnLyricEntryReadyListener) music).onReady(new byte[] { 'l', 'a' });
		// A song change updates getCurrentSong as well as calling the song listener.
		BluzManagerData.MusicEntry song = new BluzManagerData.MusicEntry();
		song.name = "b.mp3";
		song.title = "B";
		song.artist = "Artist";
		song.album = "Album";
		song.genre = "Pop";
		((BluzManagerData.OnMusicEntryChangedListener) music).onChanged(song);
		// The lyric bytes 'l' and 'a' arrive at the lyric listener as their values 108 and 97.
		assertEvents("0 a.mp3", "1 b.mp3", "MusicLyricChanged([108, 97])", "song b.mp3 B Artist Album Pop");
		assertEquals("B", music.getCurrentSong().getTitle());
	}

	@Test
	public void radioScansTunesAndReportsItsState() {
		// Before RADIO mode, the radio singleton answers -1 for the channel and null for the list.
		BluetoothDeviceRadioManager unbound = BluetoothDeviceRadioManager.getInstance();
		assertEquals(-1, unbound.getCurrentChannel());
		assertNull(unbound.getList());
		mode(Mode.RADIO);
		// Mode.RADIO is reported as 4.
		assertEvents("ModeChanged(4)", "RadioManagerReady()");
		assertTrue(manager.isBluetoothDeviceRadioManagerReady());
		BluetoothDeviceRadioManager radio = manager.getBluetoothDeviceRadioManager();
		// -2 means no play state has been reported yet.
		assertEquals(-2, radio.getCurrentState());
		radio.setOnBluetoothDeviceRadioStateChangedListener(
				recorder(BluetoothDeviceRadioManager.OnBluetoothDeviceRadioStateChangedListener.class, events));
		radio.setOnBluetoothDeviceRadioScanFinishedListener(new BluetoothDeviceRadioManager.OnBluetoothDeviceRadioScanFinishedListener() {
			@Override
			public void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> channels) {
				for (BluetoothDeviceRadioChannelEntity channel : channels) {
					events.add(channel.getChannel() + " " + channel.getName());
				}
			}
		});
		ShadowLog.clear();

		// Channel and band become current without a device reply; of these calls, only the channel
		// and band setters fire listener events.
		radio.scan();
		radio.cancelScan();
		// setChannel goes out as select 9350.
		radio.setChannel(9350);
		// JAPAN goes out as setBand 1 and sets the channel step to 50, as checked below.
		radio.setBand(BluetoothDeviceRadioManager.Band.JAPAN);
		radio.switchMute();
		idle();
		assertCalls("scan", "cancelScan", "select 9350", "setBand 1", "switchMute");
		assertEquals(9350, radio.getCurrentChannel());
		assertEquals(BluetoothDeviceRadioManager.Band.JAPAN, radio.getCurrentBand());
		assertEquals(50, radio.getCurrentChannelStep());
		// The channel list stays empty until a scan completes.
		assertEquals(0, radio.getList().size());

		BluzManagerData.RadioEntry channel = new BluzManagerData.RadioEntry();
		channel.channel = 8750;
		channel.name = "FM 87.5";
		// onCompletion stands in for the device finishing a scan; its channels go to the
		// scan-finished listener.
		radio.onCompletion(Arrays.asList(channel));
		// PLAYING is reported as 1 and becomes the current state.
		radio.onStateChanged(BluetoothDeviceRadioManager.PlayState.PLAYING);
		assertEquals(BluetoothDeviceRadioManager.PlayState.PLAYING, radio.getCurrentState());
		assertEvents("RadioChannelChanged(9350)", "RadioBandChanged(1)", "8750 FM 87.5", "RadioPlayStateChanged(1)");
	}

	@Test
	public void alarmsAreSetListedRemovedAndRing() {
		// Unbound, all three lists are null; after ALARM mode they are empty lists.
		BluetoothDeviceAlarmManager unbound = BluetoothDeviceAlarmManager.getInstance();
		assertNull(unbound.getCurrentAlarmList());
		assertNull(unbound.getCurrentFolderList());
		assertNull(unbound.getSupportRingList());
		mode(Mode.ALARM);
		assertEvents("ModeChanged(8)", "AlarmManagerReady()");
		assertTrue(manager.isBluetoothDeviceAlarmManagerReady());
		BluetoothDeviceAlarmManager alarms = manager.getBluetoothDeviceAlarmManager();
		alarms.setOnBluetoothDeviceAlarmUIChangedListener(
				recorder(BluetoothDeviceAlarmManager.OnBluetoothDeviceAlarmUIChangedListener.class, events));

		// The repeat flags are set for the five middle slots of seven; INTERNAL reads back as ring
		// type 3.
		BluetoothDeviceAlarmEntity wakeUp = new BluetoothDeviceAlarmEntity();
		wakeUp.setIndex(1);
		wakeUp.setState(true);
		wakeUp.setHour(6);
		wakeUp.setMinute(45);
		wakeUp.setRepeat(new boolean[] { false, true, true, true, true, true, false });
		wakeUp.setRingType(BluetoothDeviceAlarmManager.RingType.INTERNAL);
		wakeUp.setRingId(2);
		wakeUp.setTitle("Work");
		// set stores the alarm in getCurrentAlarmList, which is read back field by field below.
		alarms.set(wakeUp);
		BluetoothDeviceAlarmEntity stored = alarms.getCurrentAlarmList().get(0);
		assertEquals("1 true 6:45 3/2 Work", stored.getIndex() + " " + stored.getState() + " " + stored.getHour() + ":"
				+ stored.getMinute() + " " + stored.getRingType() + "/" + stored.getRingId() + " " + stored.getTitle());
		assertArrayEquals(wakeUp.getRepeat(), stored.getRepeat());

		BluetoothDeviceAlarmEntity nap = new BluetoothDeviceAlarmEntity();
		nap.setIndex(2);
		// An alarm with another index is added alongside wakeUp rather than replacing it.
		alarms.set(nap);
		assertEquals(2, alarms.getCurrentAlarmList().size());
		// Removing wakeUp leaves nap first; remove(null) changes nothing.
		alarms.remove(wakeUp);
		alarms.remove(null);
		assertEquals(2, alarms.getCurrentAlarmList().get(0).getIndex());
		// removeAll empties the alarm list, while the folder and ring lists stay empty but
		// non-null.
		alarms.removeAll();
		assertEquals(0, alarms.getCurrentAlarmList().size());
		assertEquals(0, alarms.getCurrentFolderList().size());
		assertEquals(0, alarms.getSupportRingList().size());

		ShadowLog.clear();
		// delay goes out as snooze and turnOff as off.
		alarms.delay();
		alarms.turnOff();
		assertCalls("snooze", "off");
		// RINGING is reported to the UI listener as 1 and becomes the current ring state.
		alarms.onStateChanged(BluetoothDeviceAlarmManager.State.RINGING);
		assertEquals(BluetoothDeviceAlarmManager.State.RINGING, alarms.getCurrentRingState());
		assertEvents("AlarmUIChanged(1)");
	}

	@Test
	public void alarmFoldersAndRingsCarryTheirEntries() {
		BluzManagerData.FolderEntry folder = new BluzManagerData.FolderEntry();
		folder.value = 3;
		folder.name = "Rings";
		BluzManagerData.RingEntry ring = new BluzManagerData.RingEntry();
		ring.source = BluetoothDeviceAlarmManager.RingType.CARD;
		ring.id = 7;
		ring.name = "Bell";
		// from converts SDK folder and ring entries one for one; ring source CARD reads back as 1.
		BluetoothDeviceAlarmFolderEntity folderEntity = BluetoothDeviceAlarmFolderEntity.from(Arrays.asList(folder)).get(0);
		BluetoothDeviceAlarmRingEntity ringEntity = BluetoothDeviceAlarmRingEntity.from(Arrays.asList(ring)).get(0);
		assertEquals("3 Rings 1 7 Bell", folderEntity.getValue() + " " + folderEntity.getName() + " " + ringEntity.getSource() + " "
				+ ringEntity.getId() + " " + ringEntity.getName());
	}

	@Test
	public void lineInMutesAndReportsItsPlayState() {
		// Mode.LINE_IN is reported as 3 and binds the aux manager.
		mode(Mode.LINE_IN);
		assertEvents("ModeChanged(3)", "AuxManagerReady()");
		assertTrue(manager.isBluetoothDeviceAuxManagerReady());
		BluetoothDeviceAuxManager aux = manager.getBluetoothDeviceAuxManager();
		assertEquals(-2, aux.getCurrentPlayState());
		aux.setOnBluetoothDeviceAuxPlayStateChangedListener(
				recorder(BluetoothDeviceAuxManager.OnBluetoothDeviceAuxPlayStateChangedListener.class, events));
		ShadowLog.clear();

		// switchMute goes out as mute, with no listener event.
		aux.switchMute();
		assertCalls("mute");
		// PLAYING is reported as 1 and becomes the current play state.
		aux.onStateChanged(BluetoothDeviceAuxManager.PlayState.PLAYING);
		assertEquals(BluetoothDeviceAuxManager.PlayState.PLAYING, aux.getCurrentPlayState());
		assertEvents("AuxStateChanged(1)");
	}

	@Test
	public void recordModesFollowOnModeChanged() {
		// Device value 13 maps to Mode.RECORD, is reported as ModeChanged(20), and binds no music
		// manager.
		manager.onModeChanged(13);
		assertEquals(Mode.RECORD, manager.getCurrentMode());
		assertNull(manager.getBluetoothDeviceCardMusicManager());
		// CRECORD binds the card manager and URECORD the USB one; the second change clears the
		// card ready flag, as checked below.
		manager.onModeChanged(Mode.CRECORD);
		idle();
		manager.onModeChanged(Mode.URECORD);
		idle();
		assertEvents("ModeChanged(20)", "ModeChanged(10)", "CardMusicManagerReady()", "ModeChanged(9)", "UsbMusicManagerReady()");
		assertTrue(manager.isBluetoothDeviceUsbMusicManagerReady());
		assertFalse(manager.isBluetoothDeviceCardMusicManagerReady());
	}

	@Test
	public void settingF0PlusCardEntersCardAndBindsItsMusicManager() {
		// Starting from RADIO lets the test show below that the radio flag is cleared.
		mode(Mode.RADIO);
		events.clear();
		ShadowLog.clear();
		// The device enters the plain mode; the listener hears the setting.
		mode(0xF0 + Mode.CARD);
		assertCalls("setMode 241");
		assertEvents("ModeChanged(241)", "CardMusicManagerReady()", "CardMusicManagerReady()");
		assertEquals(Mode.CARD, manager.getCurrentMode());
		assertTrue(manager.isBluetoothDeviceCardMusicManagerReady());
		assertFalse(manager.isBluetoothDeviceRadioManagerReady());
		// play must reach the device, which shows the card manager is bound.
		manager.getBluetoothDeviceCardMusicManager().play();
		assertCalls("play");
	}
}
