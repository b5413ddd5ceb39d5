/*
 * Runs the count and size reminders' receivers by broadcast, one round at a time, and checks the
 * notifications they post as media files appear and disappear under the messenger folder. Each
 * round is compared with the state left by the round before, so their order matters: the first
 * round only records a baseline. Titles are read by inflating each notification's custom content
 * view and taking its title text.
 */
package com.talmerex.whatsalltools.media.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

/** The reminders' rounds: each compares the chat media with the round before. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * A path relative to the storage root, in the form Host.put takes.
     */
    private static final String MEDIA = "WhatsApp/Media/";
    private Context context;

    @Test
    public void eachRoundComparesWithTheRoundBefore() throws Exception {
        Host.boot();
        context = RuntimeEnvironment.getApplication();
        // The shadow lists this manager's posted notifications by id; cancelAll clears it between
        // phases.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager posted = shadowOf(manager);
        Host.put(MEDIA + "WhatsApp Images/a.jpg", 1024, 0);
        // put returns the created file, which is kept so the next step can delete it.
        File gone = Host.put(MEDIA + "WhatsApp Images/b.jpg", 4096, 0);
        round(); // the first round only records the baseline
        gone.delete();
        round(); // shrunk: nothing to tell, and the baseline follows it down
        assertEquals(0, posted.size());

        // After 1 MB of new video since the baseline, the count receiver posts under id 0 and the
        // size receiver under id 10.
        Host.put(MEDIA + "WhatsApp Video/c.mp4", 1024 * 1024, 0);
        round();
        assertEquals("Today you received  1 New Files", title(posted, 0));
        assertEquals("This Week  1 MB Added to WhatsApp", title(posted, 10));

        // Clearing the posted notifications lets the next check see only new posts.
        manager.cancelAll();
        new PreferenceStore(context).setNotiEnabled(false);
        Host.put(MEDIA + "WhatsApp Video/d.mp4", 2 * 1024 * 1024, 0);
        round(); // grown, but notifications are off; the baseline still moves
        assertEquals(0, posted.size());
        new PreferenceStore(context).setNotiEnabled(true);
        // A file in a Sent subfolder counts too, and the baseline moved during the muted round, so
        // only this 1 MB file is reported, not the 2 MB video.
        Host.put(MEDIA + "WhatsApp Images/Sent/e.jpg", 1024 * 1024, 0);
        round();
        assertEquals("Today you received  1 New Files", title(posted, 0));
        assertEquals("This Week  1 MB Added to WhatsApp", title(posted, 10));
    }

    /** One round of both reminders, as their alarms send it. */
    private void round() throws Exception {
        // Explicit intents reach the two receivers; settle lets both deliveries and their work
        // complete before any check.
        context.sendBroadcast(new Intent(context, CountTaskReceiver.class));
        context.sendBroadcast(new Intent(context, SizeTaskReceiver.class));
        Host.settle();
    }

    private String title(ShadowNotificationManager posted, int id) {
        // contentView is the notification's RemoteViews; apply inflates it under a throwaway
        // parent so its title text can be read.
        View shown = posted.getNotification(id).contentView.apply(context, new FrameLayout(context));
        return ((TextView) shown.findViewById(R.id.contentTitle)).getText().toString();
    }
}
