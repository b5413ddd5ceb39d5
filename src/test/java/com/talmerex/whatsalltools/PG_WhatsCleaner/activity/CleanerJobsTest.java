/*
 * Drives the WhatsApp cleaner through Robolectric the way a user would. Files are laid out under
 * WhatsApp folders, each one a minute newer than the last. Screens are opened with
 * ActivityController, and taps, long presses and menu picks are made on their real views. Each
 * screen a view starts is opened from the intent that view started. Every controller that is
 * opened is recorded, so tearDown can take it back through pause, stop and destroy. Deletions go
 * through ChatMessageDeleteActivity, whose prompt is checked before Yes is tapped.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.reminder.CountTaskReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The cleaner's jobs, run from CleanerWhatsMain as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {

    /**
     * Media folder relative to the storage root; the database file lives beside it under
     * WhatsApp/Databases.
     */
    private static final String MEDIA = "WhatsApp/Media/";
    /**
     * Every controller opened by open, in opening order: toBack stops the last one, rotate
     * searches the list, and tearDown ends each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Modified time in milliseconds for the next file; put adds 60 000 before each file, so the
     * first file gets 1_600_000_060_000 and each later file is one minute newer.
     */
    private long clock = 1_600_000_000_000L;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // The default EventBus is process-wide, so sticky events left by one test would otherwise
        // reach the screens of the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // The state is read once before the steps. A screen that toBack left stopped gets only
            // destroy, and one that is already destroyed is left alone.
            Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                screen.destroy();
            }
        }
    }

    @Test
    public void overviewShowsEachCategoryAndTheTotal() throws Exception {
        put(MEDIA + "WhatsApp Images/a.jpg", 2048);
        put(MEDIA + "WhatsApp Images/Sent/b.jpg", 4096);
        put(MEDIA + "WhatsApp Voice Notes/v.opus", 3072);
        put("WhatsApp/Databases/msgstore.db.crypt14", 1024);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);

        // The Sent subfolder counts toward Images: 2048 + 4096 = 6144 bytes, shown as 6 KB.
        assertEquals("2 files | 6 KB", text(main, R.id.tv_ImageDetails));
        assertEquals("1 files | 3 KB", text(main, R.id.tv_VoiceDetails));
        assertEquals("1 files | 1 KB", text(main, R.id.tv_DataBaseDetails));
        for (int empty : new int[]{R.id.tv_VideoDetails, R.id.tv_AudioDetails, R.id.tv_DocumentDetails,
                R.id.tv_GIFDetails, R.id.tv_ProfileDetails, R.id.tv_WallpaperDetails}) {
            assertEquals("No files", text(main, empty));
        }
        // Four files in total, 2048 + 3072 + 4096 + 1024 = 10240 bytes, shown as 10 KB across the
        // totalMB and filetextMB views.
        assertEquals(main.getString(R.string.total_files_count) + 4, text(main, R.id.totalFiles));
        assertEquals("10 KB", text(main, R.id.totalMB) + text(main, R.id.filetextMB));
    }

    @Test
    public void deletingSelectedCategoriesRemovesTheirFilesAndRescans() throws Exception {
        File received = put(MEDIA + "WhatsApp Images/a.jpg", 2048);
        File sent = put(MEDIA + "WhatsApp Images/Sent/b.jpg", 4096);
        File voice = put(MEDIA + "WhatsApp Voice Notes/v.opus", 3072);
        File database = put("WhatsApp/Databases/msgstore.db.crypt14", 1024);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);

        // A long press on Images and then a tap on Voice select both categories, which shows the
        // delete bar; Databases stays unselected.
        main.findViewById(R.id.rl_Image).performLongClick();
        main.findViewById(R.id.rl_Voice).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.deleteFolder).getVisibility());
        main.findViewById(R.id.deleteFile).performClick();
        confirm(main, "Delete permanently?");

        assertFalse(received.exists() || sent.exists() || voice.exists());
        assertTrue(database.exists());
        assertEquals("No files", text(main, R.id.tv_ImageDetails));
        assertEquals("No files", text(main, R.id.tv_VoiceDetails));
        // Only the database file is left, so the total count drops to 1.
        assertEquals(main.getString(R.string.total_files_count) + 1, text(main, R.id.totalFiles));
    }

    @Test
    public void gridCategoryShowsSentAndReceivedSharesAndDeletes() throws Exception {
        File sent = put(MEDIA + "WhatsApp Images/Sent/s.jpg", 1024);
        File older = put(MEDIA + "WhatsApp Images/a.jpg", 1024);
        File newer = put(MEDIA + "WhatsApp Images/b.jpg", 1024);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);
        main.findViewById(R.id.rl_Image).performClick();
        // Page 0 of the grid is the Sent tab, holding s.jpg, and page 1 is the received tab,
        // holding a.jpg and b.jpg.
        FileDisplayGrid grid = follow(main, FileDisplayGrid.class);

        assertEquals("Images", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle());
        RecyclerView sentTab = page(grid, 0);
        RecyclerView receivedTab = page(grid, 1);
        assertEquals(1, sentTab.getAdapter().getItemCount());
        assertEquals(2, receivedTab.getAdapter().getItemCount());
        ((TabLayout) grid.findViewById(R.id.tabs)).getTabAt(1).select();
        cell(receivedTab, 0).performLongClick();
        cell(receivedTab, 1).performLongClick();
        Host.settle();

        menu(grid, R.id.toolbar, R.id.share);
        List<Uri> shared = streams(grid);
        assertEquals(2, shared.size());
        assertEquals(older.getPath(), shared.get(0).getPath());
        // The shared streams are expected in the order older, newer, each URI path matching the
        // file path.
        assertEquals(newer.getPath(), shared.get(1).getPath());
        menu(grid, R.id.toolbar, R.id.delete);
        confirm(grid, "Do you want to delete 2 selected items?");
        assertFalse(newer.exists() || older.exists());
        assertTrue(sent.exists());
        // After the deletion the received tab is empty, and the Sent file is untouched.
        assertEquals(0, receivedTab.getAdapter().getItemCount());

        // Turned, the screen acts on the tabs it shows again.
        grid = rotate(grid);
        ((TabLayout) grid.findViewById(R.id.tabs)).getTabAt(0).select();
        cell(page(grid, 0), 0).performLongClick();
        Host.settle();
        menu(grid, R.id.toolbar, R.id.share);
        // After recreation, the cell from page 0 of the new screen is what gets shared, which is
        // the Sent file.
        assertEquals(sent.getPath(), streams(grid).get(0).getPath());
    }

    @Test
    public void listCategorySelectsSharesAndDeletes() throws Exception {
        File older = put(MEDIA + "WhatsApp Voice Notes/PTT-1.opus", 3072);
        File newer = put(MEDIA + "WhatsApp Voice Notes/PTT-2.opus", 5120);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);
        main.findViewById(R.id.rl_Voice).performClick();
        FileDisplaySingle list = follow(main, FileDisplaySingle.class);

        RecyclerView rows = list.findViewById(R.id.recycler_View);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 shows 5 KB, which is PTT-2 at 5120 bytes, so the newer file is listed first and
        // row 1 is the older one.
        assertEquals("5 KB", ((TextView) cell(rows, 0).findViewById(R.id.fileSize)).getText().toString());
        cell(rows, 1).performLongClick();
        Host.settle();

        menu(list, R.id.toolbar, R.id.share);
        assertEquals(older.getPath(), streams(list).get(0).getPath());
        menu(list, R.id.toolbar, R.id.delete);
        confirm(list, "Do you want to delete 1 selected items?");
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // One row remains, the newer file, which was not selected.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void openingFilesShowsPreviewsAndHandsOthersToAViewer() throws Exception {
        File image = put(MEDIA + "WhatsApp Images/Sent/a.jpg", 1024);
        put(MEDIA + "WhatsApp Video/b.mp4", 1024);
        File video = put(MEDIA + "WhatsApp Video/c.mp4", 1024);
        File song = put(MEDIA + "WhatsApp Audio/s.mp3", 1024);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);

        FileDisplayGrid images = openGrid(main, R.id.rl_Image);
        cell(page(images, 0), 0).performClick();
        ImagePreview preview = follow(images, ImagePreview.class);
        preview.findViewById(R.id.delete).performClick();
        confirm(preview, "Delete this photo?");
        assertFalse(image.exists());
        // Confirming the deletion also finishes the preview screen.
        assertTrue(preview.isFinishing());
        // Back in the Sent tab, the deleted last image is gone from the grid.
        assertEquals(0, page(images, 0).getAdapter().getItemCount());

        // Counts the thumbnail loader threads before the video grid opens, so the difference
        // afterwards shows how many the cells started.
        long loaders = threads("Picasso-Dispatcher");
        FileDisplayGrid videos = openGrid(main, R.id.rl_Video);
        // Position 0 of the received tab is c.mp4, the newer of the two videos, as the player's
        // path check below confirms.
        cell(page(videos, 1), 0).performClick();
        // The cells share one thumbnail loader instead of starting one each.
        assertTrue(threads("Picasso-Dispatcher") - loaders <= 1);
        VideoActivityWhats player = follow(videos, VideoActivityWhats.class);
        // The player shows the file's modified time in this pattern, with two spaces before the
        // hour.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy  hh:mm a").format(video.lastModified()), text(player, R.id.date));
        ShadowVideoView view = shadowOf(find(player.findViewById(R.id.videoview), VideoView.class));
        assertEquals(video.getPath(), view.getVideoURIString());
        // The player starts the video as soon as it opens.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        player.findViewById(R.id.share_video).performClick();
        // Sharing starts a chooser, and the wrapped send intent carries a video type.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        player.findViewById(R.id.delete_video).performClick();
        confirm(player, "Delete this video?");
        assertFalse(video.exists());
        assertTrue(player.isFinishing());

        FileDisplayGrid audio = openGrid(main, R.id.rl_Audio);
        cell(page(audio, 1), 0).performClick();
        Intent viewer = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // An audio file opens through a content URI of the app's file provider, with the space in
        // the folder name encoded as %20. The file itself is left in place.
        assertEquals("content://com.talmerex.whatsalltools.provider/external_files/" + MEDIA + "WhatsApp%20Audio/s.mp3", viewer.getData().toString());
        assertEquals("audio/mpeg", viewer.getType());
        assertTrue(song.exists());
    }

    @Test
    public void remindersAreSetInSettingsAndPostTheirNotifications() throws Exception {
        put(MEDIA + "WhatsApp Images/a.jpg", 1024);
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);
        menu(main, R.id.tool_bar, R.id.setting);
        SettingNotiActivity settings = follow(main, SettingNotiActivity.class);

        // The count reminder period is weekly by default.
        assertEquals("Weekly", text(settings, R.id.count_period));
        settings.findViewById(R.id.count_row).performClick();
        // Each row opens a dialog; Monthly is picked for the count reminder, and Daily for the
        // size reminder below.
        ShadowDialog.getLatestDialog().findViewById(R.id.monthly_rd_btn).performClick();
        settings.findViewById(R.id.size_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.daily_rd_btn).performClick();
        assertEquals("Monthly", text(settings, R.id.count_period));
        assertEquals("Daily", text(settings, R.id.size_period));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean count = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(CountTaskReceiver.class.getName());
            // The count receiver repeats every 30 days and the other every day, for example 30 ×
            // 86 400 000 ms for monthly.
            assertEquals((count ? 30 : 1) * AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        fire(alarms);
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // No file was added since the reminders were set, so firing them posts nothing.
        assertEquals(0, shadowOf(notifications).size());

        put(MEDIA + "WhatsApp Video/c.mp4", 2 * 1024 * 1024);
        put(MEDIA + "WhatsApp Images/b.jpg", 1024);
        fire(alarms);
        assertEquals("This Month you received  2 New Files", title(settings, shadowOf(notifications).getNotification(0)));
        // The count notification (id 0) reports the two new files. The size notification (id 10)
        // reports 2 × 1024 × 1024 + 1024 bytes as 2 MB, with the 1 KB image rounded away.
        assertEquals("Today  2 MB Added to WhatsApp", title(settings, shadowOf(notifications).getNotification(10)));

        notifications.cancelAll();
        settings.findViewById(R.id.noti_switch).performClick();
        put(MEDIA + "WhatsApp Images/d.jpg", 1024);
        fire(alarms);
        // With the notification switch turned off, the new file leads to no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void eachConfirmationDeletesOnlyOnItsOwnScreen() throws Exception {
        File database = put("WhatsApp/Databases/msgstore.db.crypt14", 1024);
        File voice = put(MEDIA + "WhatsApp Voice Notes/PTT-1.opus", 1024);
        File image = put(MEDIA + "WhatsApp Images/a.jpg", 1024);
        File video = put(MEDIA + "WhatsApp Video/c.mp4", 1024);
        File doc = put(MEDIA + "WhatsApp Documents/d.pdf", 1024);
        File[] all = {database, voice, image, video, doc};

        // Each screen asks to delete and then waits stopped behind the confirmation, as on a device.
        CleanerWhatsMain main = open(CleanerWhatsMain.class, null);
        // Each of the first four screens asks for a deletion; its intent is kept without opening
        // the confirmation, and the screen is then stopped behind it.
        main.findViewById(R.id.rl_DataBase).performLongClick();
        main.findViewById(R.id.deleteFile).performClick();
        Intent mainAsk = started(main, ChatMessageDeleteActivity.class);
        toBack();
        // The list screen is opened directly for the Voice category, with no main screen in
        // between.
        FileDisplaySingle list = open(FileDisplaySingle.class, new Intent().putExtra("name", "Voice"));
        cell(list.findViewById(R.id.recycler_View), 0).performLongClick();
        Host.settle();
        menu(list, R.id.toolbar, R.id.delete);
        Intent listAsk = started(list, ChatMessageDeleteActivity.class);
        toBack();
        ImagePreview preview = open(ImagePreview.class, new Intent().putExtra("fileuri", image.getPath()));
        preview.findViewById(R.id.delete).performClick();
        Intent previewAsk = started(preview, ChatMessageDeleteActivity.class);
        toBack();
        VideoActivityWhats player = open(VideoActivityWhats.class, new Intent()
                .putExtra("boolean_videogallery", true).putExtra("video", video.getPath()));
        player.findViewById(R.id.delete_video).performClick();
        Intent playerAsk = started(player, ChatMessageDeleteActivity.class);
        toBack();
        FileDisplayGrid grid = open(FileDisplayGrid.class, new Intent().putExtra("name", "Doc"));
        ((TabLayout) grid.findViewById(R.id.tabs)).getTabAt(1).select();
        cell(page(grid, 1), 0).performLongClick();
        Host.settle();
        menu(grid, R.id.toolbar, R.id.delete);
        // The grid's confirmation is opened and cancelled, so its document must survive while the
        // other asks are still pending.
        ChatMessageDeleteActivity gridAsk = follow(grid, ChatMessageDeleteActivity.class);
        assertEquals("Do you want to delete 1 selected items?", text(gridAsk, R.id.tv_chat_message_delete));
        gridAsk.findViewById(R.id.chat_message_cancel).performClick();
        Host.settle();
        assertDeletedFirst(all, 0);

        // The pending confirmations are then accepted in the same order as the array, and each one
        // removes exactly one more file.
        confirm(mainAsk, "Delete permanently?");
        assertDeletedFirst(all, 1);
        confirm(listAsk, "Do you want to delete 1 selected items?");
        assertDeletedFirst(all, 2);
        confirm(previewAsk, "Delete this photo?");
        assertDeletedFirst(all, 3);
        confirm(playerAsk, "Delete this video?");
        assertDeletedFirst(all, 4);
    }

    /** The first `count` files are gone, the others are still there. */
    private static void assertDeletedFirst(File[] files, int count) {
        for (int i = 0; i < files.length; i++) {
            // The file name is the failure message; the file should exist exactly when its index
            // is at least count. With count 2, files 0 and 1 are gone and files 2 to 4 remain.
            assertEquals(files[i].getName(), i >= count, files[i].exists());
        }
    }

    private File put(String path, int size) throws Exception {
        clock += 60_000;
        // The advanced clock is passed as the file's time, so files created later in a test are
        // always newer.
        return Host.put(path, size, clock);
    }

    /** Moves the screen opened last behind the next one, as Android does. */
    private void toBack() {
        // Leaves the most recently opened screen stopped but not destroyed, so tearDown only has
        // to destroy it.
        screens.get(screens.size() - 1).pause().stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup takes the activity through create, start and resume and makes it visible. The
        // controller is recorded before settling so tearDown can end it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        Host.settle();
        return controller.get();
    }

    /** Opens the screen that `from` started last, which must be of the given class. */
    private <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        return open(screen, started(from, screen));
    }

    /** What `from` started last, which must be the given screen. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Turns the device: the screen is built anew from its saved state, as Android does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T rotate(T screen) throws Exception {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                // recreate builds a new activity instance from the saved state, which is why the
                // instance is fetched again from the controller.
                controller.recreate();
                Host.settle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not open");
    }

    /** Follows `from` to the delete confirmation, checks its prompt and confirms. */
    private void confirm(Activity from, String prompt) throws Exception {
        confirm(started(from, ChatMessageDeleteActivity.class), prompt);
    }

    private void confirm(Intent asked, String prompt) throws Exception {
        // Opens the confirmation from the given intent, checks its prompt, taps Yes, and expects
        // the confirmation to finish.
        ChatMessageDeleteActivity ask = open(ChatMessageDeleteActivity.class, asked);
        assertEquals(prompt, text(ask, R.id.tv_chat_message_delete));
        ask.findViewById(R.id.chat_message_yes_delete).performClick();
        Host.settle();
        assertTrue(ask.isFinishing());
    }

    private FileDisplayGrid openGrid(CleanerWhatsMain main, int row) throws Exception {
        main.findViewById(row).performClick();
        return follow(main, FileDisplayGrid.class);
    }

    private static RecyclerView page(FileDisplayGrid grid, int tab) {
        // Fetches the fragment the pager holds for the tab through the grid's own adapter and
        // pager, then returns that fragment's list.
        return ((Fragment) grid.pagerAdapter.instantiateItem(grid.viewPager, tab)).getView().findViewById(R.id.recycler_View);
    }

    /** The cell at a position, after the list is laid out as the display would. */
    private static View cell(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it has been measured and laid out, so without
        // this the holder lookup would return null. The cell returned is its R.id.rl child, the
        // view that takes clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl);
    }

    /** Picks an item of the toolbar's menu, which must be showing it. */
    private static void menu(Activity screen, int toolbar, int item) {
        Menu menu = ((Toolbar) screen.findViewById(toolbar)).getMenu();
        // Share and delete appear only while the screen shows them, so a missing item fails here
        // with a message instead of the pick quietly doing nothing.
        assertNotNull("menu item not shown", menu.findItem(item));
        menu.performIdentifierAction(item, 0);
    }

    private static List<Uri> streams(Activity screen) {
        // Sharing is expected as a chooser wrapping ACTION_SEND_MULTIPLE; the stream URIs are
        // returned in the order they were put in.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** Lets the time of the repeating alarms come: each one's receiver runs a round. */
    private static void fire(ShadowAlarmManager alarms) throws Exception {
        // Iterates over a copy, so the loop is not disturbed if firing changes the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        Host.settle();
    }

    private static long threads(String name) {
        // Counts the live threads whose name matches exactly.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).count();
    }

    private static String title(Context context, Notification notification) {
        // The notification's custom content view is inflated into a throwaway FrameLayout so its
        // title text can be read.
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        return text(shown, R.id.contentTitle);
    }

    private static String text(Activity screen, int id) {
        // The search starts at the decor view, so a view anywhere in the window can be found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none; it is used to find the VideoView inside the player's container.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
