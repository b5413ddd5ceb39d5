/*
 * Receiver that sums file sizes over fourteen scan categories and warns about growth. onReceive
 * holds the broadcast with goAsync and launches one FileScanTask per category, and every
 * reportProgress adds its byte size to the stored sizeCount. On the fourteenth report, sizeCount
 * is compared with the previous round's privCount. A notification shows the increase when
 * notifications are on, and sizeCount is then saved as the new privCount.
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

public class SizeTaskReceiver extends BroadcastReceiver implements CleanerCallback {
  private int pendingCount = 0;
  private Context context;
  private PreferenceStore prefs;
  private PendingResult pendingResult;

  // One scan task per category; each reports back once through reportProgress
  private void scheduleTasks() {
    // The running sum starts at 0 before any task reports.
    prefs.setSizeCount(0L);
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
    System.out.println("all pending total " + pendingCount + " " + size);
    prefs.setSizeCount(prefs.getSizeCount() + size);
    if (pendingCount == 14) {
      // A zero privCount marks the first round and shows nothing; for example, a privCount of
      // 5000000 and a new sum of 5200000 announce 200000 added bytes.
      if (prefs.getPrivCount() != 0 && prefs.getSizeCount() - prefs.getPrivCount() > 0) {
        long addedBytes = (prefs.getSizeCount() - prefs.getPrivCount());
        if (prefs.getNotiEnabled()) {
          NotificationHelper.showTotalSizeNotification(context, addedBytes);
        }
      }
      prefs.setPrivCount(prefs.getSizeCount());
      pendingCount = 0;
      // Ends the goAsync hold once every category has reported, with the counter already reset for
      // the next broadcast.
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
