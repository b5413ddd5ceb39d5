package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Touch feedback for the status saver.
 */
public class Haptics {

    /**
     * One short vibration; nothing happens on a device without a vibrator.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibrates for 30 ms. API 26 and later takes a VibrationEffect; older devices use the
            // millisecond overload.
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }
}
