/*
 * A demo screen in which one button opens a 24-hour time picker seeded with the current time. The
 * picked time is saved through Alarms as the single Alarm this activity holds, which keeps its
 * default repeat days. The alert listener is empty.
 */
package com.zenvaria.lib.timer;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends Activity {

	private Alarm alarm;
	private Alarms alarms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// One Alarm object with one id is kept per activity instance. The first pick creates its
		// row, and later picks take the update path in saveAlarm.
		alarm = new Alarm();
		alarms = Alarms.getInstance(this);
		alarms.setOnAlertListener(new Alarms.OnAlertListener() {
			@Override
			public void onAlert(List<Alarm> activeAlarms) {
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePicker();
			}
		});
	}

	private void showTimePicker() {
		Calendar now = Calendar.getInstance();
		Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Uses today's date and leaves the milliseconds unset. If the picked time has
				// already passed, getAlarmTime moves it to the next day.
				Calendar alarmCal = Calendar.getInstance();
				alarmCal.set(Calendar.HOUR_OF_DAY, hour);
				alarmCal.set(Calendar.MINUTE, minute);
				alarmCal.set(Calendar.SECOND, 0);
				alarm.setAlarmName("auto_light_open");
				alarm.setAlarmTime(alarmCal);
				alarm.setAlarmActive(true);
				alarms.saveAlarm(alarm);
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
		dialog.show();
	}

}
