/*
 * Abstract started service that fires alarms. onCreate takes the shared Alarms and AlarmDAO
 * singletons. Every start calls activieAllEnable. An ACTION_ALARM_ACTIVE intent that carries an
 * Alarm extra makes it find the active alarms at that alarm's time string and pass them to the
 * subclass's onAlarmActive. onDestroy closes the DAO's database.
 */
package com.zenvaria.lib.timer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenvaria.lib.timer.Alarm;
import com.zenvaria.lib.timer.Alarms;
import com.zenvaria.lib.timer.db.AlarmDAO;
import com.zenvaria.lib.timer.util.MyLog;

import java.util.List;

public abstract class AlarmService extends Service {

    private Alarms alarms;
    private AlarmDAO dao;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        MyLog.d(getClass().getSimpleName(), "onCreate()");
        super.onCreate();
        alarms = Alarms.getInstance(getApplicationContext());
        dao = AlarmDAO.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        dao.deactivate();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs on every start, even when the intent is null or has another action.
        alarms.activieAllEnable();

        if (intent != null) {
            String action = intent.getAction();
            if (Alarms.ACTION_ALARM_ACTIVE.equals(action)) {
                Alarm alarm = (Alarm) intent.getSerializableExtra(Alarms.EXTRA_ALARM);
                if (alarm != null) {
                    List<Alarm> activeAlarmList =  alarms.findActiveAlarmByTime(alarm.getAlarmTimeString());
                    onAlarmActive(activeAlarmList);
                }
            }
        }
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    public abstract void onAlarmActive(List<Alarm> activeAlarmList);
}
