/*
 * Robolectric tests of MainActivity. The first checks that button1 is visible once the activity is
 * up. The second clicks button1 and checks that the time picker opens at the current hour and
 * minute in 24-hour view. It then picks a time two hours ahead and expects one stored, active
 * alarm named "auto_light_open", scheduled as RTC_WAKEUP. Finally it picks a time two minutes
 * ahead and expects that same record to be updated, rescheduled as plain RTC and holding the CPU
 * wake lock.
 */
package com.zenvaria.lib.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.zenvaria.lib.timer.db.AlarmDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		// Resets the static singletons and wake locks before each test. Without this, state from
		// one test method would carry into the next in the same JVM.
		TimerTestSupport.newProcess();
	}

	@Test
	public void startsWithTheButtonShown() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button button = activity.findViewById(R.id.button1);
		assertEquals(View.VISIBLE, button.getVisibility());
		System.out.println("MainActivity opened, button1 \"" + button.getText() + "\" shown");
	}

	@Test
	public void pickedTimeIsSavedActiveAndScheduledThenUpdated() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Calendar now = Calendar.getInstance();
		activity.findViewById(R.id.button1).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		ShadowTimePickerDialog picker = shadowOf(dialog);
		assertEquals(now.get(Calendar.HOUR_OF_DAY), picker.getHourOfDay());
		assertEquals(now.get(Calendar.MINUTE), picker.getMinute());
		assertTrue(picker.getIs24HourView());

		Calendar later = Calendar.getInstance();
		// Two hours puts the alarm well outside the five-minute window, so the wake-up scheduling
		// path is taken.
		later.add(Calendar.HOUR_OF_DAY, 2);
		pick(dialog, later);
		AlarmDAO dao = AlarmDAO.getInstance(RuntimeEnvironment.getApplication());
		List<Alarm> stored = dao.getAll();
		assertEquals(1, stored.size());
		Alarm alarm = stored.get(0);
		assertEquals("auto_light_open", alarm.getAlarmName());
		assertTrue(alarm.getAlarmActive());
		// The expected string is zero-padded hours and minutes, so 9:05 gives "09:05".
		assertEquals(String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)), alarm.getAlarmTimeString());
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
		// The wake-up is set WAKEUP_DELAYED_TIME_MILLIS before the alarm time itself, not at it.
		assertEquals(alarm.getAlarmTime().getTimeInMillis() - Alarm.WAKEUP_DELAYED_TIME_MILLIS, scheduled.getTriggerAtMs());
		assertFalse(TimerTestSupport.held("cpuWl"));

		// A time within five minutes is set without a wake-up, and the CPU stays awake.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 2);
		activity.findViewById(R.id.button1).performClick();
		pick((TimePickerDialog) ShadowDialog.getLatestDialog(), soon);
		// Polls every 20 ms, at most 100 times (about 2 seconds), until the next scheduled alarm
		// turns into plain RTC. If it never does, the type assertion below fails.
		for (int i = 0; i < 100 && alarmManager.peekNextScheduledAlarm().getType() != AlarmManager.RTC; i++) {
			Thread.sleep(20);
		}
		stored = dao.getAll();
		assertEquals(1, stored.size());
		// A size of 1 with the same id shows that the existing record was rewritten, not that a
		// second one was added.
		assertEquals(alarm.getId(), stored.get(0).getId());
		assertEquals(String.format("%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE)), stored.get(0).getAlarmTimeString());
		scheduled = alarmManager.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, scheduled.getType());
		// Unlike the wake-up case, nothing is subtracted here: the trigger time equals the alarm
		// time.
		assertEquals(stored.get(0).getAlarmTime().getTimeInMillis(), scheduled.getTriggerAtMs());
		assertTrue(TimerTestSupport.held("cpuWl"));
	}

	/**
	 * Clicking the positive button fires the dialog's time-set listener with the updated hour and
	 * minute, just as a user confirming the dialog would.
	 */
	private static void pick(TimePickerDialog dialog, Calendar time) {
		dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
