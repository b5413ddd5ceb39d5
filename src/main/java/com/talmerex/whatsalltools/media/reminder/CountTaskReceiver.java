/*
 * Broadcast receiver that counts files across fourteen scan categories and notifies about growth.
 * onReceive keeps the broadcast alive with goAsync and starts one FileScanTask per category, and
 * each reportProgress adds its count to a stored running total. After the fourteenth report the
 * total is compared with the total saved by the previous round. If notifications are enabled, any
 * increase is announced, and the new total then becomes the baseline.
 */
package com.talmerex.whatsalltools.media.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmerex.whatsalltools.media.FileScanTask;
import com.talmerex.whatsalltools.media.PreferenceStore;
import com.talmerex.whatsalltools.callbacks.CleanerCallback;
import com.talmerex.whatsalltools.notification.NotificationHelper;

import java.io.File;
import java.util.ArrayList;

public class CountTaskReceiver extends BroadcastReceiver implements CleanerCallback {
  /**
   * Reports received in the current round; it is reset to 0 when the round closes.
   */
  private int pendingCount = 0;
  private Context context;
  private PreferenceStore prefs;
  private PendingResult pendingResult;

  // One scan task per category; each reports back once through reportProgress
  private void scheduleTasks() {
    // The stored total is zeroed before any task starts, so each round sums from scratch.
    prefs.setTotalCountSize(0);
    new FileScanTask(this).start(1);
    new FileScanTask(this).start(2);
    new FileScanTask(this).start(3);
    new FileScanTask(this).start(4);
    new FileScanTask(this).start(5);
    new FileScanTask(this).start(6);
    new FileScanTask(this).start(7);
    new FileScanTask(this).start(8);
    new FileScanTask(this).start(9);
    new FileScanTask(this).start(10);
    new FileScanTask(this).start(11);
    new FileScanTask(this).start(12);
    new FileScanTask(this).start(13);
    new FileScanTask(this).start(14);
  }

  @Override
  public void reportProgress(int fileType, int count, long size) {
    pendingCount++;
    System.out.println("all pending " + pendingCount);
    prefs.setTotalCountSize(prefs.getTotalCountSize() + count);
    if (pendingCount == 14) {
      // A zero baseline means there was no earlier round, so nothing is shown. For example,
      // baseline 120 and total 135 announce 15 new files, while a drop from 135 to 130 announces
      // nothing.
      if (prefs.getTotalCountSizePrevious() != 0 && prefs.getTotalCountSize() - prefs.getTotalCountSizePrevious() > 0) {
        int newFiles = (prefs.getTotalCountSize() - prefs.getTotalCountSizePrevious());
        if (prefs.getNotiEnabled()) {
          NotificationHelper.showLatestFilesNotification(context, newFiles);
        }

      }
      prefs.setTotalCountSizePrevious(prefs.getTotalCountSize());
      pendingCount = 0;
      // Releases the goAsync hold; this happens once per round, after the baseline is saved.
      pendingResult.finish();
    }
  }

  @Override
  public void reportFinished(ArrayList<File> results, int fileType, String size) {
  }

  @Override
  public void reportDone(int scanType) {

  }

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;
    prefs = new PreferenceStore(context);
    // goAsync keeps the broadcast, and so the process, alive until the fourteenth report ends the
    // round.
    pendingResult = goAsync();
    scheduleTasks();
  }
}
