/*
 * Exercises the Alarms scheduler under Robolectric: storage through AlarmDAO, scheduling on the
 * system AlarmManager, firing, wake locks, boot handling and the optional background service.
 * setUp resets through TimerTestSupport.newProcess, clears the service log and installs an alert
 * listener that writes alarm names into alerts. Firing is simulated by removing the scheduled
 * entry from the shadow AlarmManager and delivering its saved intent, so each step of the chain
 * can be checked in between. Trigger times are the alarm time minus
 * Alarm.WAKEUP_DELAYED_TIME_MILLIS. An alarm a minute away is scheduled as RTC, while later ones
 * use RTC_WAKEUP.
 */
package com.zenvaria.lib.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvaria.lib.timer.db.AlarmDAO;
import com.zenvaria.lib.timer.service.AlarmService;
import com.zenvaria.lib.timer.util.MIUIUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Static because Robolectric builds RecordingAlarmService itself, so the test has no instance
	 * to read from; setUp clears it because static state outlives a single test.
	 */
	private static final List<String> serviceAlarms = new ArrayList<String>();
	private final List<String> alerts = new ArrayList<String>();
	private Alarms alarms;
	private ShadowAlarmManager alarmManager;

	/** The background service an app hands in. */
	public static class RecordingAlarmService extends AlarmService {
		@Override
		public void onAlarmActive(List<Alarm> activeAlarmList) {
			for (Alarm alarm : activeAlarmList) {
				serviceAlarms.add(alarm.getAlarmName());
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		TimerTestSupport.newProcess();
		serviceAlarms.clear();
		alarms = Alarms.getInstance(context);
		alarms.setOnAlertListener(new Alarms.OnAlertListener() {
			@Override
			public void onAlert(List<Alarm> activeAlarms) {
				for (Alarm alarm : activeAlarms) {
					alerts.add(alarm.getAlarmName());
				}
			}
		});
		// The shadow lets tests read and remove scheduled alarms.
		alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** An active alarm at now plus the given minutes, on the minute. */
	private static Alarm alarm(String name, int minutesFromNow) {
		// Seconds and milliseconds are zeroed so that alarms built with the same offset share one
		// minute and one time string; for example, alarm("tea", 1) and alarm("cake", 1) land on
		// the same minute.
		Calendar time = Calendar.getInstance();
		time.add(Calendar.MINUTE, minutesFromNow);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		Alarm alarm = new Alarm(name);
		alarm.setAlarmTime(time);
		return alarm;
	}

	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		List<ShadowAlarmManager.ScheduledAlarm> all = alarmManager.getScheduledAlarms();
		// Every caller expects exactly one pending alarm, so a second scheduled entry fails here.
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void everyFieldComesBackFromTheDatabase() {
		// Uses the DAO directly, which bypasses scheduling.
		AlarmDAO dao = AlarmDAO.getInstance(context);
		Alarm alarm = alarm("Gym", 90);
		alarm.setAlarmActive(false);
		alarm.setDays(new Alarm.Day[] { Alarm.Day.MONDAY, Alarm.Day.FRIDAY });
		alarm.setAlarmTonePath("content://tones/7");
		alarm.setVibrate(false);
		dao.create(alarm);

		Alarm stored = dao.getAlarm(alarm.getId());
		// fields joins every stored column into one string, so a single comparison checks the
		// whole round trip.
		assertEquals(fields(alarm), fields(stored));
		// exist takes the id as a string; the id one past the stored one is neither returned nor
		// found.
		assertTrue(dao.exist(alarm.getId() + ""));
		assertNull(dao.getAlarm(alarm.getId() + 1));
		assertFalse(dao.exist((alarm.getId() + 1) + ""));

		alarm.setAlarmName("Run");
		alarm.setDays(new Alarm.Day[0]);
		// update through Alarms writes to the DAO, including the emptied day list.
		alarms.update(alarm);
		assertEquals(fields(alarm), fields(dao.getAlarm(alarm.getId())));
		dao.create(alarm("Other", 30));
		// deleteAll returns the number of rows removed, here the two created.
		assertEquals(2, dao.deleteAll());
		assertEquals(0, dao.getAll().size());
	}

	@Test
	public void savingStoresListsAndSchedulesTheEarliestActiveAlarm() throws Exception {
		Alarm later = alarm("later", 120);
		Alarm sooner = alarm("sooner", 60);
		Alarm off = alarm("off", 30);
		off.setAlarmActive(false);
		alarms.saveAlarm(later);
		alarms.saveAlarm(sooner);
		alarms.saveAlarm(off);

		assertEquals(3, alarms.getAllAlarm().size());
		// The inactive alarm is stored but left out of the active list and out of scheduling.
		assertEquals(2, alarms.getAllActiveAlarm().size());
		// Only the earliest active alarm is scheduled, triggering WAKEUP_DELAYED_TIME_MILLIS
		// before sooner's time.
		assertEquals(sooner.getAlarmTime().getTimeInMillis() - Alarm.WAKEUP_DELAYED_TIME_MILLIS, scheduled().getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled().getType());
		assertEquals("[sooner]", names(alarms.findActiveAlarmByTime(sooner.getAlarmTimeString())));

		// An existing alarm is updated on its own thread.
		sooner.setAlarmName("renamed");
		alarms.saveAlarm(sooner);
		// The rename is written on another thread, so this polls up to 100 times at 20 ms, about
		// two seconds, before asserting.
		for (int i = 0; i < 100 && AlarmDAO.getInstance(context).getAlarm(sooner.getId()).getAlarmName().equals("sooner"); i++) {
			Thread.sleep(20);
		}
		assertEquals("renamed", AlarmDAO.getInstance(context).getAlarm(sooner.getId()).getAlarmName());
		// Saving an existing alarm does not add a row.
		assertEquals(3, alarms.getAllAlarm().size());
	}

	@Test
	public void deletingTheNextAlarmSchedulesTheOneAfter() {
		Alarm first = alarm("first", 60);
		Alarm second = alarm("second", 120);
		alarms.saveAlarm(first);
		alarms.saveAlarm(second);

		// Deleting keeps the schedule on the earliest alarm left; deleting the last one leaves
		// nothing scheduled.
		alarms.delete(second);
		assertEquals(first.getAlarmTime().getTimeInMillis() - Alarm.WAKEUP_DELAYED_TIME_MILLIS, scheduled().getTriggerAtMs());
		alarms.delete(first);
		assertEquals(0, alarmManager.getScheduledAlarms().size());
		assertEquals(0, alarms.getAllAlarm().size());
	}

	@Test
	public void deletingTheLastCloseAlarmReleasesTheCpuLock() throws Exception {
		TimerTestSupport.awayFromMinuteEnd();
		Alarm close = alarm("close", 1);
		alarms.saveAlarm(close);
		// Saving an alarm a minute away takes the cpuWl lock, and deleting it must release that
		// lock.
		assertTrue(TimerTestSupport.held("cpuWl"));
		alarms.delete(close);
		assertFalse(TimerTestSupport.held("cpuWl"));
	}

	@Test
	public void timeUntilTheAlarmIsWordedToThePrecision() {
		Alarm alarm = new Alarm();
		Calendar time = Calendar.getInstance();
		// 90061500 ms is 1 day, 1 hour, 1 minute, 1 second and 500 ms; SECOND precision names
		// every part, and MINUTE drops the seconds.
		time.setTimeInMillis(System.currentTimeMillis() + 90061500);
		alarm.setAlarmTime(time);
		assertEquals("1天1小时1分1秒", alarms.getTimeUntilNextAlarmMessage(alarm, Alarms.Precision.SECOND));
		assertEquals("1天1小时1分", alarms.getTimeUntilNextAlarmMessage(alarm, Alarms.Precision.MINUTE));
		// 2 h 5 min 30 s at MINUTE precision gives hours and minutes with a comma between them and
		// no seconds.
		time.setTimeInMillis(System.currentTimeMillis() + 2 * 3600000 + 5 * 60000 + 30000);
		assertEquals("2小时,5分", alarms.getTimeUntilNextAlarmMessage(alarm, Alarms.Precision.MINUTE));
		// 42500 ms is worded as 42 seconds; the leftover half second is dropped.
		time.setTimeInMillis(System.currentTimeMillis() + 42500);
		assertEquals("42秒", alarms.getTimeUntilNextAlarmMessage(alarm, Alarms.Precision.SECOND));
	}

	@Test
	public void firedAlarmAlertsEveryAlarmOfThatMinute() throws Exception {
		TimerTestSupport.awayFromMinuteEnd();
		// tea and cake share the minute one ahead, so one firing must alert both; dinner is 90
		// minutes out.
		Alarm tea = alarm("tea", 1);
		alarms.saveAlarm(tea);
		alarms.saveAlarm(alarm("cake", 1));
		alarms.saveAlarm(alarm("dinner", 90));
		// Same minute, but due only tomorrow.
		Alarm tomorrow = alarm("tomorrow", 1);
		// Day.values() is indexed by DAY_OF_WEEK minus 1 (see alarmTimesDaysAndTheirWording), so
		// DAY_OF_WEEK mod 7 picks tomorrow; for example, Monday (2) gives index 2, Tuesday.
		tomorrow.setDays(new Alarm.Day[] { Alarm.Day.values()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] });
		alarms.saveAlarm(tomorrow);
		// The near alarm is scheduled as plain RTC while the cpuWl lock is held.
		assertEquals(AlarmManager.RTC, scheduled().getType());
		assertTrue(TimerTestSupport.held("cpuWl"));

		// Firing alerts tea and cake only, since tomorrow is skipped by its day, and one alarm
		// stays scheduled afterwards.
		fire(scheduled());
		assertEquals(2, alerts.size());
		assertTrue(alerts.contains("tea") && alerts.contains("cake"));
		// Without screen-steady, an alert holds no wl lock.
		assertFalse(TimerTestSupport.held("wl"));
		assertEquals(1, alarmManager.getScheduledAlarms().size());

		alarms.setScreenSteadyWhenAlert(true);
		// Delivering the broadcast again with screen-steady on alerts the same two alarms again,
		// bringing alerts to 4, and holds wl until releaseAllLock.
		TimerTestSupport.deliver(context, new Intent(Alarms.ACTION_ALARM_ACTIVE)
				.setClass(context, Alarms.AlarmServiceBroadcastReciever.class).putExtra(Alarms.EXTRA_ALARM, tea));
		assertEquals(4, alerts.size());
		assertTrue(TimerTestSupport.held("wl"));
		alarms.releaseAllLock();
		assertFalse(TimerTestSupport.held("wl"));
	}

	@Test
	public void dailyAlarmStoredDaysAgoAlertsOnceAndMovesToTomorrow() throws Exception {
		TimerTestSupport.awayFromMinuteEnd();
		Calendar time = Calendar.getInstance();
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// The alarm is stored four days in the past directly through the DAO, so nothing has
		// rescheduled it.
		Calendar fourDaysBack = (Calendar) time.clone();
		fourDaysBack.add(Calendar.DAY_OF_MONTH, -4);
		Alarm daily = new Alarm("daily");
		daily.setAlarmTime(fourDaysBack);
		AlarmDAO dao = AlarmDAO.getInstance(context);
		dao.create(daily);

		// An alarm with no days alerts once, not once per missed day, and its next trigger is
		// tomorrow at the same minute.
		TimerTestSupport.deliver(context, new Intent(Alarms.ACTION_ALARM_ACTIVE)
				.setClass(context, Alarms.AlarmServiceBroadcastReciever.class).putExtra(Alarms.EXTRA_ALARM, dao.getAlarm(daily.getId())));
		assertEquals("[daily]", alerts.toString());
		time.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled().getType());
		assertEquals(time.getTimeInMillis() - Alarm.WAKEUP_DELAYED_TIME_MILLIS, scheduled().getTriggerAtMs());
	}

	@Test
	public void earlyWakeUpOnlyReschedules() throws Exception {
		Alarm dinner = alarm("dinner", 90);
		// Dinner is 90 minutes out, so its scheduled trigger comes well before the alarm is due.
		alarms.saveAlarm(dinner);
		// The early trigger alerts nothing and schedules the same trigger again.
		fire(scheduled());
		assertTrue(alerts.isEmpty());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled().getType());
		assertEquals(dinner.getAlarmTime().getTimeInMillis() - Alarm.WAKEUP_DELAYED_TIME_MILLIS, scheduled().getTriggerAtMs());
	}

	/** The system fires a scheduled alarm: it is removed and its broadcast delivered. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// The shadow keeps entries after they fire, so removing the entry by hand mirrors the
		// system dropping a one-shot alarm before its broadcast.
		alarmManager.getScheduledAlarms().remove(alarm);
		TimerTestSupport.deliver(context, shadowOf(alarm.operation).getSavedIntent());
	}

	@Test
	public void bootReschedulesAndStartsTheBackgroundService() throws Exception {
		// Allowing background mode starts the given service at once.
		alarms.setAllowInBack(true, RecordingAlarmService.class);
		assertEquals(RecordingAlarmService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
		// Creating through the DAO schedules nothing; the boot broadcast below must schedule from
		// the stored rows and start the service again.
		AlarmDAO.getInstance(context).create(alarm("stored", 60));
		assertEquals(0, alarmManager.getScheduledAlarms().size());

		TimerTestSupport.deliver(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled().getType());
		assertEquals(RecordingAlarmService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backgroundServiceGetsTheFiredAlarmsAndCancelStopsIt() throws Exception {
		alarms.setAllowInBack(true, RecordingAlarmService.class);
		// Runs the service once with its start intent so it is live before the alarm fires.
		Robolectric.buildService(RecordingAlarmService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
		TimerTestSupport.awayFromMinuteEnd();
		alarms.saveAlarm(alarm("tea", 1));
		fire(scheduled());

		// With background mode allowed, the fired alarm reaches the service as a start with
		// ACTION_ALARM_ACTIVE, and running that start calls onAlarmActive.
		Intent fired = shadowOf(context).getNextStartedService();
		assertEquals(Alarms.ACTION_ALARM_ACTIVE, fired.getAction());
		Robolectric.buildService(RecordingAlarmService.class, fired).create().startCommand(0, 2);
		assertEquals("[tea]", serviceAlarms.toString());

		alarms.saveAlarm(alarm("next", 60));
		// cancel(true) drops the schedule but keeps the service; cancel(false) also stops it and
		// releases cpuWl.
		alarms.cancel(true);
		assertEquals(0, alarmManager.getScheduledAlarms().size());
		assertNull(shadowOf(context).getNextStoppedService());
		alarms.cancel(false);
		assertEquals(RecordingAlarmService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertFalse(TimerTestSupport.held("cpuWl"));
	}

	@Test
	public void alarmTimesDaysAndTheirWording() {
		Alarm alarm = new Alarm();
		// An unpadded hour is accepted and reads back zero-padded, with seconds and milliseconds
		// at zero.
		alarm.setAlarmTime("7:05");
		assertEquals("07:05", alarm.getAlarmTimeString());
		assertEquals(0, alarm.getAlarmTime().get(Calendar.SECOND));
		assertEquals(0, alarm.getAlarmTime().get(Calendar.MILLISECOND));

		// A past time moves to the next allowed weekday.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.HOUR_OF_DAY, -1);
		alarm.setAlarmTime(past);
		Calendar today = Calendar.getInstance();
		// Index DAY_OF_WEEK minus 1 is today, so DAY_OF_WEEK plus 1, mod 7, is two days on; for
		// example, Monday (2) gives index 3, Wednesday.
		Alarm.Day twoDaysOn = Alarm.Day.values()[(today.get(Calendar.DAY_OF_WEEK) + 1) % 7];
		alarm.setDays(new Alarm.Day[] { twoDaysOn });
		// The past time, with one allowed weekday, moves forward to that weekday.
		Calendar next = alarm.getAlarmTime();
		assertTrue(next.after(today));
		assertEquals(twoDaysOn, Alarm.Day.values()[next.get(Calendar.DAY_OF_WEEK) - 1]);

		alarm.setDays(new Alarm.Day[] { Alarm.Day.WEDNESDAY });
		alarm.addDay(Alarm.Day.MONDAY);
		// Adding a day twice keeps one copy, and the string lists days in week order rather than
		// the order they were added.
		alarm.addDay(Alarm.Day.MONDAY);
		assertEquals("Mon,Wed", alarm.getRepeatDaysString());
		alarm.removeDay(Alarm.Day.WEDNESDAY);
		assertEquals("Mon", alarm.getRepeatDaysString());
		// With no days set, the wording is Every Day.
		assertEquals("Every Day", new Alarm().getRepeatDaysString());
	}

	@Test
	public void miuiIsRecognisedByItsVersionProperty() {
		assertFalse(MIUIUtil.isMIUI());
		// isMIUI is false until this system property is set.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
		assertTrue(MIUIUtil.isMIUI());
	}

	private static String fields(Alarm alarm) {
		return alarm.getId() + " " + alarm.getAlarmActive() + " " + alarm.getAlarmTimeString() + " "
				+ java.util.Arrays.toString(alarm.getDays()) + " " + alarm.getAlarmTonePath() + " " + alarm.getVibrate() + " "
				+ alarm.getAlarmName();
	}

	private static String names(List<Alarm> list) {
		List<String> names = new ArrayList<String>();
		for (Alarm alarm : list) {
			names.add(alarm.getAlarmName());
		}
		return names.toString();
	}
}
