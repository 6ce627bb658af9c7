/*
 * A process-wide facade over the alarm table and AlarmManager, kept as a single instance that
 * holds the first caller's context, the DAO and the alert listener. Saving or deleting an alarm
 * reschedules, so only the earliest active alarm is ever registered with AlarmManager. The nested
 * receiver handles each broadcast by first registering the next alarm. On boot it starts the
 * background service. On the alarm action it checks that the carried alarm is due within a minute.
 * It then hands every active alarm due today at the same HH:mm to the background service and the
 * listener. Static flags are shared because the receiver runs without an instance.
 */
package com.zenvaria.lib.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvaria.lib.timer.alert.StaticWakeLock;
import com.zenvaria.lib.timer.db.AlarmDAO;
import com.zenvaria.lib.timer.service.AlarmService;
import com.zenvaria.lib.timer.util.MIUIUtil;
import com.zenvaria.lib.timer.util.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Alarms {

	public enum Precision {
		MINUTE, SECOND
	}

	/**
	 * 设置广播闹钟的动作
	 */
	public static final String ACTION_ALARM_ACTIVE = "com.zenvaria.alarm";

	public static final String EXTRA_ALARM = "extra_alarm";
	/**
	 * 系统AlarmService WakeUp/RTC标识
	 */
	public static final String EXTRA_SET_ALARM_TYPE = "alarm_type";

	private static final String TAG = Alarms.class.getSimpleName();

	public static boolean DEBUG = false;

	/**
	 * Built on the first getInstance call. The receiver delivers alerts only when this is non-null
	 * in the running process.
	 */
	private static Alarms alarms;

	private Context context;

	private AlarmDAO alarmDao;

	private OnAlertListener listener;

	private static boolean allowInBack;

	private static boolean miui;

	private static Class<? extends AlarmService> backgroundService;

	/**
	 * When false, the screen lock taken on alert is released right away.
	 */
	private boolean steady;

	private Alarms(Context context) {
		super();
		this.context = context;
		alarmDao = AlarmDAO.getInstance(context);
		miui = MIUIUtil.isMIUI();
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static Alarms getInstance(Context context) {
		if (alarms == null)
			alarms = new Alarms(context);
		return alarms;
	}

	public void releaseAllLock() {
		StaticWakeLock.lockOff();
		StaticWakeLock.lockOffCpu();
	}

	/**
	 * 保存闹钟到数据库
	 * 
	 * @param alarm
	 */
	public void saveAlarm(final Alarm alarm) {
		// The id is turned into a string key. New rows are created and rescheduled on the caller's
		// thread. Existing rows are written on a worker thread, which reschedules only after the
		// write, so getNext sees the update.
		if (!alarmDao.exist(alarm.getId() + "")) {
			alarmDao.create(alarm);
			activieAllEnable();
		} else {
			// 在单独线程中更新数据库
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The caller's thread may be rolling the alarm's time for its log message.
					synchronized (alarm) {
						alarmDao.update(alarm);
					}
					activieAllEnable();
				}
			}).start();
		}
		if (alarm.getAlarmActive()) {
			synchronized (alarm) {
				MyLog.d(TAG, "将在" + getTimeUntilNextAlarmMessage(alarm, Precision.SECOND) + "后提示！");
			}
		} else {
			MyLog.d(TAG, alarm.getAlarmName() + "已取消");
		}
	}

	/**
	 * 设置是否屏幕常亮
	 * 
	 * @param steady
	 */
	public void setScreenSteadyWhenAlert(boolean steady) {
		this.steady = steady;
	}

	/**
	 * 删除闹钟
	 * 
	 * @param alarm
	 */
	public void delete(Alarm alarm) {
	    // The next alarm is looked up before the row is deleted. If it is the one being removed,
	    // its pending broadcast is cancelled, and activeNeccessary then registers whichever alarm
	    // is now earliest.
	    Alarm a = getNext(context);
	    if (alarm!=null&&a!=null&&
	            a.getId()==alarm.getId()) {
            // 如果删除即将提示的闹钟，则先停止闹钟并激活下一个定时任务
            closeAlarm(context);
        }
		alarmDao.deleteEntry(alarm);
		activeNeccessary(context);
	}

	/**
	 * 更新数据库
	 * 
	 * @param alarm
	 */
	public void update(Alarm alarm) {
		alarmDao.update(alarm);
	}

	public List<Alarm> getAllAlarm() {
		return alarmDao.getAll();
	}

	public List<Alarm> getAllActiveAlarm() {
		return alarmDao.getAllActive();
	}

	public void activieAllEnable() {
		activeNeccessary(context);
	}

	public void setOnAlertListener(OnAlertListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置告警后是否允许在背景运行
	 * 
	 * @param allow
	 */
	public void setAllowInBack(boolean allow, Class<? extends AlarmService> clz) {
		backgroundService = clz;
		allowInBack = allow;
		// The service is started only when both allowed and given. A null class still clears any
		// earlier one.
		if (allow && clz != null) {
			startBackground(context);
		}
	}

	private static void startBackground(Context context) {
		if (backgroundService == null)
			return;
		Intent serviceIntent = new Intent(context, backgroundService);
		context.startService(serviceIntent);
	}

	public void cancel(boolean force) {
		releaseAllLock();
		// Both branches cancel the pending broadcast. Only the second branch also stops the
		// background service. The alarms stay in the database, so the next save reschedules them.
		if (allowInBack && force) {
			closeAlarm(context);
		} else {
			closeAlarm(context);
			if (backgroundService != null)
				context.stopService(new Intent(context, backgroundService));
		}
	}

	private static void closeAlarm(Context context) {
		// Matches schedule's intent by action, component and request code 0. PendingIntent
		// matching ignores extras, so a blank Alarm is enough to find and cancel the registered
		// broadcast.
		Intent myIntent = new Intent(Alarms.ACTION_ALARM_ACTIVE);
		myIntent.setClass(context, Alarms.AlarmServiceBroadcastReciever.class);
		myIntent.putExtra(Alarms.EXTRA_ALARM, new Alarm());

		PendingIntent pending = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pending);
	}

	/**
	 * 获得下一个触发的闹钟
	 * 
	 * @return 下一个触发的闹钟，没有则为null
	 */
	private static Alarm getNext(Context context) {
		Set<Alarm> sortedAlarms = new TreeSet<Alarm>(new Comparator<Alarm>() {

			@Override
			public int compare(Alarm lhs, Alarm rhs) {
				// Alarms at the same millisecond compare as equal, so the TreeSet keeps only one
				// of them. getAlarmTime also rolls each alarm forward while the alarms are
				// compared.
				int left = 0;
				long difference = lhs.getAlarmTime().getTimeInMillis() - rhs.getAlarmTime().getTimeInMillis();
				if (difference > 0)
					left = 1;
				if (difference < 0)
					left = -1;
				return left;
			}
		});

		List<Alarm> data = AlarmDAO.getInstance(context).getAllActive();
		for (Alarm alarm : data) {
			if (alarm.getAlarmActive())
				sortedAlarms.add(alarm);
		}
		if (sortedAlarms.iterator().hasNext())
			return sortedAlarms.iterator().next();
		else
			return null;
	}

	/**
	 * Only the earliest active alarm is ever registered with AlarmManager. With none left, the CPU
	 * lock taken for a close alarm is released too.
	 */
	private static void activeNeccessary(Context context) {
		Alarm next = getNext(context);
		if (next != null) {
			next.schedule(context, !miui);
		} else {
			closeAlarm(context);
			StaticWakeLock.lockOffCpu();
		}
	}

	/**
	 * 闹钟触发事件
	 */
	public static class AlarmServiceBroadcastReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The lock is released first. Rescheduling then takes it again if the next alarm is
			// under five minutes away. For example, the early broadcast for 07:00 arrives at
			// 06:55, re-registers as RTC at 07:00 under the lock, and then returns because the
			// alarm is not in scope.
			StaticWakeLock.lockOffCpu();
			final String actionMsg = intent.getAction();
			activeNeccessary(context);
			if (Intent.ACTION_BOOT_COMPLETED.equals(actionMsg)) {
				startBackground(context);
			} else if (ACTION_ALARM_ACTIVE.equals(actionMsg)) {
				Alarm alarm = null;
				Bundle extras = intent.getExtras();
				if (extras != null)
					alarm = (Alarm) extras.getSerializable(EXTRA_ALARM);
				if (alarm != null) {
					if (!alarm.isInActiveScope())
						return;
				}
				// This is null when getInstance was never called in this process, and in that case
				// nothing is delivered.
				if (alarms != null)
					alarms.onAlarmActive(alarm);
			}
		}
	}

	private void onAlarmActive(Alarm alarm) {
		// Matching is by the "HH:mm" string, so every active alarm set for that minute fires
		// together in one list.
		List<Alarm> activeAlarms = findActiveAlarmByTime(alarm.getAlarmTimeString());
		if (activeAlarms == null || activeAlarms.isEmpty())
			return;
		// The screen lock is always taken, then dropped at once unless
		// setScreenSteadyWhenAlert(true) was called.
		StaticWakeLock.lockOn(context);
		if (!steady)
			StaticWakeLock.lockOff();
		if (allowInBack && backgroundService != null) {
			Intent serviceIntent = new Intent(context, backgroundService);
			serviceIntent.setAction(Alarms.ACTION_ALARM_ACTIVE);
			serviceIntent.putExtra(Alarms.EXTRA_ALARM, alarm);
			context.startService(serviceIntent);
		}
		if (alarms.listener != null) {
			alarms.listener.onAlert(activeAlarms);
		}
	}

	public List<Alarm> findActiveAlarmByTime(String time) {
		// Reads through the singleton, not this instance. Only alarms that repeat on today's
		// weekday, or on no set weekdays, are due.
		List<Alarm> alarmList = alarms.getAllActiveAlarm();
		List<Alarm> tmpAlarmList = new ArrayList<Alarm>();
		Calendar today = Calendar.getInstance();
		for (int i = 0, len = alarmList.size(); i < len; i++) {
			Alarm tmpAlarm = alarmList.get(i);
			if (tmpAlarm.getAlarmTimeString().equals(time) && tmpAlarm.repeatsOn(today)) {
				tmpAlarmList.add(tmpAlarm);
				MyLog.d(TAG, "alarm is Activated！name is " + tmpAlarm.getAlarmName());
			}
		}
		return tmpAlarmList;
	}

	/**
	 * Goes through Alarm.getAlarmTime, so the alarm's stored time is rolled forward as a side
	 * effect.
	 */
	public String getTimeUntilNextAlarmMessage(Alarm alarm, Alarms.Precision precision) {
		return alarm.getTimeUntilNextAlarmMessage(precision);
	}

	public interface OnAlertListener {
		void onAlert(List<Alarm> activeAlarms);
	}

}
