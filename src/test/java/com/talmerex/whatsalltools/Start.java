/*
 * Launches each screen in SCREENS under Robolectric, prints the visible texts of its view tree and
 * saves a PNG screenshot of its window. start boots the host and creates the messenger's status
 * folder before any screen opens, then filters the list by the optional screen system property.
 * show builds one activity, settles and draws it, and printTexts walks its views depth first.
 */
package com.talmerex.whatsalltools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmerex.whatsalltools.DirectChat.DirectWhatsChatActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.MainActivity;
import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.CleanerWhatsMain;
import com.talmerex.whatsalltools.WhatsWeb.Whats_Web_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app's launcher screens under Robolectric, the host here, as the system would (see
 * Host): launches each screen, prints its visible texts and writes a screenshot to
 * target/start/&lt;Screen&gt;.png.
 * <p>
 * mvn -B -ntp test -Dtest=Start [-Dscreen=MainActivity|CleanerWhatsMain|DirectWhatsChatActivity|Whats_Web_Activity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /**
     * The screens in the order they are shown; the screen property is matched against their simple
     * names.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            MainActivity.class, CleanerWhatsMain.class, DirectWhatsChatActivity.class, Whats_Web_Activity.class);

    @Test
    public void start() throws Exception {
        // Host.boot runs before anything touches storage or starts an activity.
        Host.boot();
        // The device has the messenger installed, which keeps its status folder on the storage.
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();
        // The empty default, used when -Dscreen is absent, selects every screen; otherwise only
        // the screen whose simple name equals it is shown, so an unknown name shows nothing.
        String wanted = System.getProperty("screen", "");
        for (Class<? extends Activity> screen : SCREENS) {
            if (wanted.isEmpty() || wanted.equals(screen.getSimpleName())) {
                show(screen);
            }
        }
    }

    private static void show(Class<? extends Activity> screen) throws Exception {
        // setup drives the activity through create, start and resume and makes it visible; idling
        // the main looper then runs the work it posted, so the texts and the drawing show the
        // settled screen.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifiers set;
        // createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/start for the first
        // screen and does nothing for later ones.
        File out = new File("target/start/" + screen.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getPath());
    }

    /**
     * Prints each non-empty TextView text, indented, depth first; isShown also checks ancestors,
     * so a hidden view is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
