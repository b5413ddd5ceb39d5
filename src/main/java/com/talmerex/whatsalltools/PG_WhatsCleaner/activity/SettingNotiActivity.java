/*
 * Binds the notification screen's controls to PreferenceStore. onCreate fills each view from the
 * stored value and then attaches listeners that write the user's choice back. Both period rows
 * look up the index returned by their dialog in PERIOD_NAMES and PERIOD_INTERVALS, and then call
 * scheduleReminder with their own request code. The switch stores only the enabled flag and leaves
 * any scheduled alarms as they are.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.PreferenceStore;
import com.talmerex.whatsalltools.media.reminder.CountPeriodDialog;
import com.talmerex.whatsalltools.media.reminder.CountTaskReceiver;
import com.talmerex.whatsalltools.media.reminder.SizePeriodDialog;
import com.talmerex.whatsalltools.media.reminder.SizeTaskReceiver;

/**
 * Reminder settings: notifications on/off, and the periods of the "new files" and "size" reminders.
 * Choosing a period stores its name and schedules a repeating alarm with that interval to
 * CountTaskReceiver or SizeTaskReceiver, whose rounds post the notifications.
 */
public class SettingNotiActivity extends AppCompatActivity {

    /**
     * Period names by dialog index: 0 daily, 1 weekly, 2 monthly.
     */
    private static final String[] PERIOD_NAMES = {"Daily", "Weekly", "Monthly"};
    /**
     * Intervals in milliseconds, indexed like PERIOD_NAMES. Index 1 (weekly) gives 7 × 86,400,000
     * = 604,800,000 ms. Monthly is a fixed 30 days rather than a calendar month. An index outside
     * 0–2 would throw ArrayIndexOutOfBoundsException here and in PERIOD_NAMES.
     */
    private static final long[] PERIOD_INTERVALS = {AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY, 30 * AlarmManager.INTERVAL_DAY};

    /**
     * Created in onCreate before any listener is attached, so every callback below can use it.
     */
    private PreferenceStore prefs;
    private TextView countPeriodText, sizePeriodText;

    /**
     * The first round runs at once and records the baseline; later rounds compare with it. The
     * request code keeps the two receivers' alarms apart.
     */
    private void scheduleReminder(Class<?> receiver, int requestCode, int period) {
        Intent intent = new Intent(this, receiver);
        // The same receiver class and request code give a matching PendingIntent on every call.
        // FLAG_UPDATE_CURRENT reuses it, and setRepeating then replaces that receiver's earlier
        // alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. The trigger time is now, and
        // each later round comes one interval after the previous one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PERIOD_INTERVALS[period], pendingIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_setting_noti);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notifications);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new PreferenceStore(this);

        SwitchCompat notiSwitch = findViewById(R.id.noti_switch);
        // The stored flag is applied before the listener is attached, so this initial setChecked
        // does not write back to preferences.
        notiSwitch.setChecked(prefs.getNotiEnabled());
        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setNotiEnabled(isChecked);
            }
        });

        countPeriodText = findViewById(R.id.count_period);
        // Shows the stored period name exactly as PreferenceStore returns it; the dialog is not
        // consulted until the row is tapped.
        countPeriodText.setText(prefs.getFilterNoti());
        findViewById(R.id.count_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CountPeriodDialog(SettingNotiActivity.this, new CountPeriodDialog.OnCountPeriodSelectedListener() {
                    @Override
                    public void onPeriodSelected(int period) {
                        // The name is stored rather than the index, so the row can show it when
                        // the screen next opens. The alarm is scheduled only here, at the moment
                        // of choosing.
                        prefs.setFilterNoti(PERIOD_NAMES[period]);
                        countPeriodText.setText(PERIOD_NAMES[period]);
                        // Request code 0 belongs to the count reminder; the size reminder uses 1,
                        // so choosing one period never replaces the other's alarm.
                        scheduleReminder(CountTaskReceiver.class, 0, period);
                    }
                }).show();
            }
        });

        sizePeriodText = findViewById(R.id.size_period);
        sizePeriodText.setText(prefs.getFilterNotiMb());
        findViewById(R.id.size_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SizePeriodDialog(SettingNotiActivity.this, new SizePeriodDialog.OnSizePeriodSelectedListener() {
                    @Override
                    public void onPeriodSelected(int period) {
                        prefs.setFilterNotiMb(PERIOD_NAMES[period]);
                        sizePeriodText.setText(PERIOD_NAMES[period]);
                        // Request code 1 keeps this alarm apart from the count reminder's alarm,
                        // which uses 0.
                        scheduleReminder(SizeTaskReceiver.class, 1, period);
                    }
                }).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The activity is finished for the up arrow, but the item is still passed to the
        // superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
