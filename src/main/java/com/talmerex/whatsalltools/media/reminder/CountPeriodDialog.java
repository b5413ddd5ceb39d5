/*
 * Title-less dialog offering three radio buttons for the count reminder period. It checks the
 * button that matches the stored choice. A tap on any button closes the dialog, reports the period
 * to the listener and only then stores it through setSelectedPos, while the close icon only
 * dismisses.
 */
package com.talmerex.whatsalltools.media.reminder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.PreferenceStore;

public class CountPeriodDialog extends Dialog {
  public OnCountPeriodSelectedListener listener;
  private Context context;
  private RadioButton dailyButton, weeklyButton, monthlyButton;
  private ImageView closeButton;
  public PreferenceStore prefs;

  public interface OnCountPeriodSelectedListener {
    void onPeriodSelected(int period);
  }

  public CountPeriodDialog(Context context, OnCountPeriodSelectedListener listener) {
    super(context);
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestWindowFeature has to run before setContentView, because Android throws an exception
    // when a window feature is requested after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.cleaner_daily_custom_layout);

    dailyButton = findViewById(R.id.daily_rd_btn);
    closeButton = findViewById(R.id.cross_prompt);
    weeklyButton = findViewById(R.id.weekly_rd_btn);
    monthlyButton = findViewById(R.id.monthly_rd_btn);
    // Created here rather than in the constructor, so prefs stays null until the dialog is first
    // shown.
    prefs = new PreferenceStore(context);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    // 0 = daily, 1 = weekly, 2 = monthly
    int period = prefs.getSelectedPos();
    // A stored value outside 0 to 2 leaves every button unchecked.
    switch (period) {
      case 0:
        dailyButton.setChecked(true);
        break;
      case 1:
        weeklyButton.setChecked(true);
        break;
      case 2:
        monthlyButton.setChecked(true);
        break;
    }
    dailyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismiss, notify, then save: code reached from the listener that reads getSelectedPos
        // still sees the earlier value.
        dismiss();
        listener.onPeriodSelected(0);
        prefs.setSelectedPos(0);
      }
    });

    weeklyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        listener.onPeriodSelected(1);
        prefs.setSelectedPos(1);
      }
    });

    monthlyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        listener.onPeriodSelected(2);
        prefs.setSelectedPos(2);
      }
    });
  }
}
