/*
 * A serializable alarm record holding its time, active flag, repeat weekdays, tone path, vibration
 * flag, name and a random id. getAlarmTime moves the stored Calendar forward in place to the next
 * future moment on a repeat weekday. schedule, the countdown text and the log message in Alarms
 * all go through it. schedule registers one broadcast with AlarmManager that carries this alarm.
 * When the alarm is far off, the broadcast fires five minutes early with RTC_WAKEUP; when it is
 * close, it uses RTC while a CPU lock is held. The countdown splits the remaining milliseconds
 * into days, hours, minutes and seconds and picks a format from the largest non-zero unit.
 */
package com.zenvaria.lib.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.zenvaria.lib.timer.alert.StaticWakeLock;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class Alarm implements Serializable {

	/**
	 * Five minutes, which is 300000 ms. schedule uses it both as the "close alarm" threshold and
	 * as how early a far alarm wakes the device.
	 */
	public static final long WAKEUP_DELAYED_TIME_MILLIS = 5 * 60 * 1000;

	private int id;

	private static final long serialVersionUID = 8699489847426803789L;

	private Boolean alarmActive = true;

	/**
	 * Starts at the creation instant. The constructor zeroes only the hour and minute, so seconds
	 * and milliseconds keep their creation values.
	 */
	private Calendar alarmTime = Calendar.getInstance();

	/**
	 * Defaults to all seven days, so getRepeatDaysString shows "Every Day" and repeatsOn matches
	 * any date.
	 */
	private Day days[] = new Day[] { Day.MONDAY, Day.TUESDAY, Day.WEDNESDAY, Day.THURSDAY, Day.FRIDAY, Day.SATURDAY, Day.SUNDAY };

	private String alarmTonePath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();

	private Boolean vibrate = true;

	private String alarmName = "Alarm Clock";

	public Alarm() {
		alarmTime.set(Calendar.HOUR_OF_DAY, 0);
		alarmTime.set(Calendar.MINUTE, 0);
		// Alarms.saveAlarm checks this id to choose between creating and updating a database row.
		id = Math.abs(UUID.randomUUID().toString().hashCode());
	}

	public Alarm(String alarmName) {
		this();
		this.alarmName = alarmName;
	}

	public Boolean getAlarmActive() {
		return alarmActive;
	}

	public void setAlarmActive(Boolean alarmActive) {
		this.alarmActive = alarmActive;
	}

	/**
	 * Mutates the stored Calendar. For example, take an alarm at Mon 07:00 checked at Mon 08:00
	 * with days {WEDNESDAY}: the first step gives Tue 07:00, and the loop then gives Wed 07:00.
	 * With a non-empty days array the loop ends within seven steps, and with an empty one it never
	 * runs.
	 */
	public Calendar getAlarmTime() {
		if (alarmTime.before(Calendar.getInstance())) {
			alarmTime.add(Calendar.DAY_OF_MONTH, 1);
		}

		while (!repeatsOn(alarmTime)) {
			alarmTime.add(Calendar.DAY_OF_MONTH, 1);
		}

		return alarmTime;
	}

	/**
	 * Whether day's weekday is in days. An empty days array skips the weekday check.
	 */
	boolean repeatsOn(Calendar day) {
		List<Day> daysOfWeek = Arrays.asList(this.getDays());
		// Calendar numbers Sunday as 1, so subtracting one indexes the enum, whose order starts at
		// SUNDAY.
		return daysOfWeek.isEmpty() || daysOfWeek.contains(Day.values()[day.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * Reads the stored time without rolling it and zero-pads both fields, so 7:05 becomes "07:05".
	 * Alarms.findActiveAlarmByTime compares these strings to group alarms that ring in the same
	 * minute.
	 */
	public String getAlarmTimeString() {
		String timeString = "";
		if (alarmTime.get(Calendar.HOUR_OF_DAY) <= 9) {
			timeString += "0";
		}
		timeString += alarmTime.get(Calendar.HOUR_OF_DAY);
		timeString += ":";
		if (alarmTime.get(Calendar.MINUTE) <= 9) {
			timeString += "0";
		}
		timeString += alarmTime.get(Calendar.MINUTE);
		return timeString;
	}

	public void setAlarmTime(Calendar alarmTime) {
		// Keeps the caller's Calendar object itself, so later getAlarmTime calls move that same
		// object forward.
		this.alarmTime = alarmTime;
	}

	/**
	 * Expects "H:mm". Input without a colon or with non-digits throws. The date is today and
	 * seconds and milliseconds are zeroed.
	 */
	public void setAlarmTime(String alarmTime) {
		String[] time = alarmTime.split(":");
		Calendar alarmCal = Calendar.getInstance();
		alarmCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		alarmCal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		alarmCal.set(Calendar.SECOND, 0);
		alarmCal.set(Calendar.MILLISECOND, 0);
		this.setAlarmTime(alarmCal);
	}

	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}

	/**
	 * Appends the day only when it is absent, at the end, without sorting. getRepeatDaysString
	 * sorts the array later.
	 */
	public void addDay(Day day) {
		boolean exists = false;

		for (Day d : this.getDays()) {
			if (d.equals(day)) {
				exists = true;
			}
		}
		if (!exists) {
			List<Day> newDays = new LinkedList<Day>();

			for (Day d : this.getDays()) {
				newDays.add(d);
			}
			newDays.add(day);

			this.setDays(newDays.toArray(new Day[newDays.size()]));
		}
	}

	/**
	 * Drops every copy of the day. Removing the last one leaves an empty array, which repeatsOn
	 * treats as matching any date, while getRepeatDaysString then returns an empty string.
	 */
	public void removeDay(Day day) {
		List<Day> newDays = new LinkedList<Day>();

		for (Day d : this.getDays()) {
			if (!d.equals(day)) {
				newDays.add(d);
			}
		}

		this.setDays(newDays.toArray(new Day[newDays.size()]));
	}

	public String getAlarmTonePath() {
		return alarmTonePath;
	}

	public void setAlarmTonePath(String alarmTonePath) {
		this.alarmTonePath = alarmTonePath;
	}

	public Boolean getVibrate() {
		return vibrate;
	}

	public void setVibrate(Boolean vibrate) {
		this.vibrate = vibrate;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRepeatDaysString() {
		final StringBuilder daysStringBuilder = new StringBuilder();

		// The check compares only the count with the seven weekdays. Otherwise the stored array is
		// sorted in place with Sunday first and joined as three-letter prefixes, so {FRIDAY,
		// MONDAY} becomes "Mon,Fri".
		if (this.getDays().length != Alarm.Day.values().length) {
			Arrays.sort(this.getDays(), new Comparator<Day>() {
				@Override
				public int compare(Day lhs, Day rhs) {
					return lhs.ordinal() - rhs.ordinal();
				}
			});

			for (Day day : getDays()) {
				daysStringBuilder.append(day.toString().substring(0, 3));
				daysStringBuilder.append(',');
			}
			// 去掉末尾的逗号
			if (daysStringBuilder.length() > 0) {
				daysStringBuilder.setLength(daysStringBuilder.length() - 1);
			}
		} else {
			daysStringBuilder.append("Every Day");
		}

		return daysStringBuilder.toString();
	}

	/**
	 * The declaration order from SUNDAY to SATURDAY must match Calendar's DAY_OF_WEEK minus one,
	 * because repeatsOn indexes values() that way.
	 */
	public enum Day {
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

		public String toString() {
			switch (this.ordinal()) {
			case (0):
				return "Sunday";
			case (1):
				return "Monday";
			case (2):
				return "Tuesday";
			case (3):
				return "Wednesday";
			case (4):
				return "Thursday";
			case (5):
				return "Friay";
			case (6):
				return "Saturday";
			}
			return super.toString();
		}
	}

	/**
	 * 系统服务中启动
	 * 
	 * @param context
	 */
	void schedule(Context context, boolean wakeup) {
		// The alarm is marked active before it is put into the intent, so the copy carried by the
		// broadcast is active.
		this.setAlarmActive(true);

		Intent myIntent = new Intent(Alarms.ACTION_ALARM_ACTIVE);
		myIntent.setClass(context, Alarms.AlarmServiceBroadcastReciever.class);
		myIntent.putExtra(Alarms.EXTRA_ALARM, this);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// This call rolls the alarm forward to its next due time before the delay is measured.
		long atTime = this.getAlarmTime().getTimeInMillis();
		long offsetTime = atTime - System.currentTimeMillis();
		int alarmType = AlarmManager.RTC_WAKEUP;
		// For an alarm 3 minutes away, it is set as RTC at the exact time and the CPU lock keeps
		// the device awake. For one 20 minutes away, it is set as RTC_WAKEUP at 15 minutes and the
		// lock is released. That early broadcast makes the receiver reschedule, which then takes
		// the first branch.
		if (offsetTime < WAKEUP_DELAYED_TIME_MILLIS) {
			alarmType = AlarmManager.RTC;
			StaticWakeLock.lockOnCpu(context);
		} else {
			StaticWakeLock.lockOffCpu();
			// 计时器提前唤醒时间
			atTime -= WAKEUP_DELAYED_TIME_MILLIS;
		}
		myIntent.putExtra(Alarms.EXTRA_SET_ALARM_TYPE, alarmType);
		// Request code 0 with FLAG_CANCEL_CURRENT means only one pending alarm exists and each
		// call replaces it. It is made after the last extra, which it copies.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(alarmType, atTime, pending);
	}

	boolean isInActiveScope() {
		// Reads the stored time without rolling it. Any time less than 60 s ahead, including a
		// time already past, counts as in scope. The early broadcast from schedule, about 300000
		// ms ahead, therefore returns false.
		long atTime = alarmTime.getTimeInMillis();
		long offsetTime = atTime - System.currentTimeMillis();
		if (offsetTime < 60000) {
			return true;
		}
		return false;
	}

	String getTimeUntilNextAlarmMessage(Alarms.Precision precision) {
		return getString(precision, this.getFormatArgs(precision));
	}

	/**
	 * The format is picked by the largest non-zero unit among days and hours. Positional indices
	 * let it skip the leading arguments. For example, 0 days, 1 h, 5 min and 30 s at SECOND
	 * precision gives "1小时5分30秒". At MINUTE precision with zero minutes left, there are only three
	 * arguments, so the result is empty.
	 */
	private String getString(Alarms.Precision precision, Long... args) {
		String timeUntilMessage = "";
		String format = "";
		if (args[0] > 0) {
			if (precision == Alarms.Precision.MINUTE)
				format = "%1$d天%2$d小时%3$d分";
			else {
				format = "%1$d天%2$d小时%3$d分%4$d秒";
			}
			timeUntilMessage += String.format(format, args);
		} else if (args[1] > 0) {
			if (precision == Alarms.Precision.MINUTE)
				format = "%2$d小时,%3$d分";
			else {
				format = "%2$d小时%3$d分%4$d秒";
			}
			timeUntilMessage += String.format(format, args);
		} else {
			// minute
			if (precision == Alarms.Precision.MINUTE)
				format = "%3$d分";
			else {
				format = "%3$d分%4$d秒";
			}
			if (args[2] > 0)
				timeUntilMessage += String.format(format, args);
			else {
				if (args.length > 3)
					timeUntilMessage += String
							.format("%4$d秒", args);
			}
		}

		return timeUntilMessage;
	}

	private Long[] getFormatArgs(Alarms.Precision precision) {

		// getAlarmTime rolls the alarm forward first. Each unit then subtracts the larger units
		// from an integer division of the remaining milliseconds. For example, 90061000 ms gives 1
		// day, 25−24=1 h, 1501−1440−60=1 min and 90061−86400−3600−60=1 s.
		long atTime = this.getAlarmTime().getTimeInMillis();
		long diff = atTime - System.currentTimeMillis();

		long days = diff / (1000 * 60 * 60 * 24);

		long hours = (diff / (1000 * 60 * 60)) - (days * 24);

		long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);

		long seconds = (diff / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

		if (precision == Alarms.Precision.MINUTE)
			return new Long[] { days, hours, minutes };
		return new Long[] { days, hours, minutes, seconds };
	}

	@Override
	public String toString() {
		return "Alarm [id=" + id + ", alarmActive=" + alarmActive + ", alarmTime=" + alarmTime + ", days=" + Arrays.toString(days) + ", alarmTonePath=" + alarmTonePath + ", vibrate=" + vibrate + ", alarmName=" + alarmName + "]";
	}
}
