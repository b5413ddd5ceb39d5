/*
 * Title-less dialog, built from the same layout as the count period dialog, for choosing the total
 * size reminder period. The value stored under getSelectedPosTotal decides which radio button
 * starts checked. Tapping a button closes the dialog, reports 0, 1 or 2 to the listener and
 * afterwards saves it with setSelectedPosTotal, while the cross icon just dismisses.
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

public class SizePeriodDialog extends Dialog {
  public OnSizePeriodSelectedListener listener;
  private Context context;
  private RadioButton dailyButton, weeklyButton, monthlyButton;
  private ImageView closeButton;
  public PreferenceStore prefs;

  public interface OnSizePeriodSelectedListener {
    void onPeriodSelected(int period);
  }

  public SizePeriodDialog(Context context, OnSizePeriodSelectedListener listener) {
    super(context);
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView; Android throws an exception if a window feature is
    // requested after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.cleaner_daily_custom_layout);

    dailyButton = findViewById(R.id.daily_rd_btn);
    weeklyButton = findViewById(R.id.weekly_rd_btn);
    monthlyButton = findViewById(R.id.monthly_rd_btn);
    closeButton = findViewById(R.id.cross_prompt);
    // Made in onCreate, so the public prefs field is null until the dialog has been shown once.
    prefs = new PreferenceStore(context);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // 0 = daily, 1 = weekly, 2 = monthly
    int period = prefs.getSelectedPosTotal();
    // Any stored value other than 0, 1 or 2 starts with no button checked.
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
        // Saving comes last, so a listener that reads getSelectedPosTotal still gets the old
        // value.
        dismiss();
        listener.onPeriodSelected(0);
        prefs.setSelectedPosTotal(0);
      }
    });

    weeklyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        listener.onPeriodSelected(1);
        prefs.setSelectedPosTotal(1);
      }
    });

    monthlyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        listener.onPeriodSelected(2);
        prefs.setSelectedPosTotal(2);
      }
    });
  }
}
