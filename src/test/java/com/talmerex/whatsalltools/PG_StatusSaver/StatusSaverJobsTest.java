/*
 * End-to-end Robolectric tests of the status saver. setUp wipes storage through Host.boot, creates
 * the messenger's status folder and resets the static flags the screens share. Each test then
 * writes files with chosen sizes and modification times, calls start, and acts through views,
 * menus and dialogs. Host.settle is called after every step so that background loading and folder
 * watching can finish. The helpers lay out a tab's grid so its cells exist, read the adapter's
 * items in order, simulate presses, and unwrap the intents wrapped in choosers. Grids list items
 * by modification time, newest first.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.PG_StatusSaver.adapters.MediaGridAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.SavedStatusesFragment;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFragment;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The status saver's jobs, each run from MainActivity as a user would, on status
 * files the test puts under external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StatusSaverJobsTest {

    /**
     * Status folder of the main messenger, relative to external storage; Host.put and status
     * resolve names against it.
     */
    private static final String WA = "WhatsApp/Media/.Statuses/";

    /**
     * The controller is kept so tests can recreate, pause, stop and resume MainActivity. main is
     * reassigned after a recreate because that yields a new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // The folder must exist even in tests that put no status first: renameTo into it
        // (autoSave) fails without its parent directory.
        new File(Environment.getExternalStorageDirectory(), WA).mkdirs();
        // A fresh process: the screens' shared flags start from their defaults.
        StatusFragment.firstResume = true;
        StatusFragment.rateShown = false;
        StatusItem.selectedCount = 0;
    }

    /**
     * AppCompat's default night mode is process-wide static state. Resetting it keeps a mode set
     * through the settings screen from carrying into the next test.
     */
    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void browse_listsNewestFirst_filters_followsTheFolder_refreshes() throws Exception {
        // Times 1e9, 3e9 and 2e9 ms give the order new.mp4 (3e9), mid.png (2e9), old.jpg (1e9) in
        // the grid.
        Host.put(WA + "old.jpg", 10, 1_000_000_000L);
        Host.put(WA + "new.mp4", 20, 3_000_000_000L);
        Host.put(WA + "mid.png", 30, 2_000_000_000L);
        start();
        assertEquals(Arrays.asList("new.mp4", "mid.png", "old.jpg"), names(StatusFragment.class));

        // After one file is added at 5e9 and one deleted, the grid updates by itself after
        // settling, with no refresh: added, new, old.
        Host.put(WA + "added.jpg", 5, 5_000_000_000L);
        status("mid.png").delete();
        Host.settle();
        assertEquals(Arrays.asList("added.jpg", "new.mp4", "old.jpg"), names(StatusFragment.class));

        // The title opens the filter popup. The images filter drops new.mp4 and keeps added.jpg
        // ahead of old.jpg.
        main.findViewById(R.id.title).performClick();
        pick(R.id.action_images);
        assertEquals("Images", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("added.jpg", "old.jpg"), names(StatusFragment.class));

        // old.jpg is moved to 6e9. The refresh listener is reached through the private mListener
        // field, since SwipeRefreshLayout has no public way to trigger it. After the reload, old
        // (6e9) comes before added (5e9).
        status("old.jpg").setLastModified(6_000_000_000L);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.sr))).onRefresh();
        Host.settle();
        assertEquals(Arrays.asList("old.jpg", "added.jpg"), names(StatusFragment.class));

        // With no statuses left the empty panel shows, and its button opens the setup dialog.
        status("old.jpg").delete();
        status("added.jpg").delete();
        Host.settle();
        View empty = tab(StatusFragment.class).getView().findViewById(R.id.empty_pan);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.empty_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetupDialog);
    }

    @Test
    public void savedTab_listsTheSavedFolderNewestFirst() throws Exception {
        // Saved files sort like statuses: b (3e9), c (2e9), a (1e9).
        Host.put(AppConstants.savedFolderPath + "a.jpg", 1, 1_000_000_000L);
        Host.put(AppConstants.savedFolderPath + "b.mp4", 1, 3_000_000_000L);
        Host.put(AppConstants.savedFolderPath + "c.png", 1, 2_000_000_000L);
        start();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.settle();
        assertEquals(Arrays.asList("b.mp4", "c.png", "a.jpg"), names(SavedStatusesFragment.class));
    }

    /** Saved through the cell's button, the preview's button and the selection toolbar's button. */
    @Test
    public void save_copiesTheStatusIntoTheSavedFolder() throws Exception {
        // Distinct sizes 11, 22 and 33 bytes let each copy be matched to its source by length. a
        // (3e9), b and c (1e9) take grid positions 0, 1 and 2.
        Host.put(WA + "a.jpg", 11, 3_000_000_000L);
        Host.put(WA + "b.mp4", 22, 2_000_000_000L);
        Host.put(WA + "c.png", 33, 1_000_000_000L);
        start();
        cell(StatusFragment.class, 0, R.id.download).performClick();
        Host.settle();
        assertEquals(11, saved("a.jpg").length());
        // The cell's save message is looked for as a visible view in the main window, whereas the
        // preview's is checked as a toast below.
        assertTrue(shows(main.getWindow().getDecorView(), "Status saved"));

        cell(StatusFragment.class, 1, R.id.image).performClick();
        Activity preview = open(StatusPreviewActivity.class, shadowOf(main).getNextStartedActivity());
        preview.findViewById(R.id.download).performClick();
        assertEquals(22, saved("b.mp4").length());
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());

        // A long click starts selection with c, and the selection toolbar's download saves the
        // selected items.
        cell(StatusFragment.class, 2, R.id.image).performLongClick();
        main.findViewById(R.id.config_download).performClick();
        Host.settle();
        assertEquals(33, saved("c.png").length());
    }

    @Test
    public void preview_swipesShowsInfoSharesRepostsAndDeletes() throws Exception {
        // Registering a package named com.whatsapp gives the repost intent a package to target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp());
        // a (2e9) is shown first in the preview pager and b (1e9) second; setCurrentItem(1) moves
        // to b.
        File a = Host.put(WA + "a.jpg", 2048, 2_000_000_000L);
        File b = Host.put(WA + "b.jpg", 4096, 1_000_000_000L);
        start();
        cell(StatusFragment.class, 0, R.id.image).performClick();
        Activity preview = open(StatusPreviewActivity.class, shadowOf(main).getNextStartedActivity());
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(1);

        preview.findViewById(R.id.info).performClick();
        Host.settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(b.getPath(), ((TextView) info.findViewById(R.id.path)).getText().toString());
        // 4096 bytes divided by 1024 is shown as "4 KB"; the path is b's absolute file path.
        assertEquals("4 KB", ((TextView) info.findViewById(R.id.size)).getText().toString());
        info.dismiss();

        preview.findViewById(R.id.send).performClick();
        Intent send = chosen(preview);
        assertEquals("b.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        preview.findViewById(R.id.repost).performClick();
        Intent repost = chosen(preview);
        assertEquals("com.whatsapp", repost.getPackage());
        // Repost shares the same stream URI as send, but is addressed to com.whatsapp.
        assertEquals(send.getParcelableExtra(Intent.EXTRA_STREAM), repost.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting b keeps the preview open because a remains. Deleting a, the last one, finishes
        // the preview with RESULT_OK.
        deleteConfirmed(preview);
        assertFalse(b.exists());
        assertFalse(preview.isFinishing());
        deleteConfirmed(preview);
        assertFalse(a.exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    /** From the grid through the preview's play button. */
    @Test
    public void video_playsTheStatusFile() throws Exception {
        File clip = Host.put(WA + "clip.mp4", 100, 1_000_000_000L);
        // Registers a 5000 ms duration with no preparation delay for this file's data source, so
        // the shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip.getPath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        start();
        cell(StatusFragment.class, 0, R.id.image).performClick();
        Activity preview = open(StatusPreviewActivity.class, shadowOf(main).getNextStartedActivity());
        preview.findViewById(R.id.viewPager).findViewById(R.id.play_ic).performClick();
        Activity video = open(VideoActivity.class, shadowOf(preview).getNextStartedActivity());
        Host.settle();
        // The player screen keeps the display on while it is shown.
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** Selection in the grid. */
    @Test
    public void multiSelect_countsSelectsAllAndDeletesOnConfirm() throws Exception {
        // Grid positions are a 0, b 1 and c 2; b is the only video, so its cell has the play icon.
        File a = Host.put(WA + "a.jpg", 1, 3_000_000_000L);
        File b = Host.put(WA + "b.mp4", 1, 2_000_000_000L);
        File c = Host.put(WA + "c.png", 1, 1_000_000_000L);
        start();
        // Held and lifted, the video's play icon starts selection with it and opens nothing.
        longPress(cell(StatusFragment.class, 1, R.id.play_ic));
        assertEquals("1", count());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once selection is active, a plain click on a cell adds that cell to the selection
        // instead of opening the preview.
        cell(StatusFragment.class, 2, R.id.image).performClick();
        assertEquals("2", count());
        main.findViewById(R.id.config_more).performClick();
        pick(R.id.action_select_all);
        assertEquals("3", count());

        // Confirming the dialog removes all three files, and the grid ends up with no items.
        main.findViewById(R.id.config_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(a.exists() || b.exists() || c.exists());
        assertEquals(0, names(StatusFragment.class).size());
    }

    /** Rearrange, then MultiRepostActivity. */
    @Test
    public void multiSelect_rearrangeOpensMultiRepost_dragRemoveSend() throws Exception {
        // a (2e9) is at position 0 and b at position 1; both are selected before rearrange opens
        // the repost screen.
        File a = Host.put(WA + "a.jpg", 1, 2_000_000_000L);
        Host.put(WA + "b.jpg", 1, 1_000_000_000L);
        start();
        cell(StatusFragment.class, 0, R.id.image).performLongClick();
        cell(StatusFragment.class, 1, R.id.image).performClick();
        main.findViewById(R.id.config_more).performClick();
        pick(R.id.action_rearrange);
        Activity repost = open(MultiRepostActivity.class, shadowOf(main).getNextStartedActivity());

        RecyclerView strip = repost.findViewById(R.id.rv);
        View first = strip.getChildAt(0);
        // Touch points are taken relative to the first cell's centre in the strip's coordinates.
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A finger sliding across the strip, with no drag, leaves the row as it was.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y * 1.5f, 0));
        }
        // With no long press, the cell's image keeps its full alpha of 1.
        assertEquals(1f, first.findViewById(R.id.image).getAlpha(), 0f);
        // Down, then one second on the main looper to pass the long-press timeout. Two moves 1.2
        // cell widths to the right and a lift then drag a past b.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + first.getWidth() * 1.2f, y, 0));
        }
        Host.settle();
        // b is first now; its cell's remove button removes b.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close).performClick();

        // After b is removed, the preview opens a, and the send chooser carries a single URI whose
        // last segment is a.jpg.
        repost.findViewById(R.id.previewImage).performClick();
        assertEquals(a.getPath(), shadowOf(repost).getNextStartedActivity().getStringExtra(StatusExtras.extraData));
        repost.findViewById(R.id.send).performClick();
        List<Uri> sent = chosen(repost).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, sent.size());
        assertEquals("a.jpg", sent.get(0).getLastPathSegment());
    }

    @Test
    public void switchApp_drawerItemReloadsTheTabsFromThatApp() throws Exception {
        // Both files share the same time, so the only thing separating them is which app's folder
        // is read.
        Host.put(WA + "wa.jpg", 1, 1_000_000_000L);
        Host.put("WhatsApp Business/Media/.Statuses/wb.jpg", 1, 1_000_000_000L);
        start();
        assertEquals(Arrays.asList("wa.jpg"), names(StatusFragment.class));
        main.findViewById(R.id.menu).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wb, 0);
        Host.settle();
        assertEquals(Arrays.asList("wb.jpg"), names(StatusFragment.class));
        assertEquals(AppVariant.WB, AppSettings.getInstance(main).getSettings().getSelectedApp());
        // The shown tab follows the new app's folder, not the first one's.
        Host.put("WhatsApp Business/Media/.Statuses/wb2.jpg", 1, 2_000_000_000L);
        // wa2.jpg is newer (3e9) but lies in the first app's folder, so only wb2 (2e9) and wb
        // (1e9) appear.
        Host.put(WA + "wa2.jpg", 1, 3_000_000_000L);
        Host.settle();
        assertEquals(Arrays.asList("wb2.jpg", "wb.jpg"), names(StatusFragment.class));
    }

    /**
     * The device is in night mode, and a fresh process has no screens of earlier tests, so
     * AppCompat's night mode switch recreates nothing (Robolectric cannot recreate a finishing or
     * stale screen); the app's own restart carries the theme.
     */
    @Test
    @Config(qualifiers = "+night")
    public void settings_darkModeChangesTheTheme_autoSaveStartsTheService() throws Exception {
        // sActivityDelegates is a private static field, so it is cleared through reflection.
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        start();
        main.findViewById(R.id.menu_config).performClick();
        Activity config = open(ConfigActivity.class, shadowOf(main).getNextStartedActivity());
        // Dark mode finishes the settings screen and starts a new one, which is read from the
        // finishing screen's started activities.
        config.findViewById(R.id.dark_mode).performClick();
        assertTrue(config.isFinishing());
        config = open(ConfigActivity.class, shadowOf(config).getNextStartedActivity());
        // Auto save starts AutoSaveService through the application, where the test reads the next
        // started service.
        config.findViewById(R.id.auto_save).performClick();
        assertEquals(AutoSaveService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Close starts MainActivity again. The relaunched screen's colorPrimary resolves to the
        // night colour, and both settings are stored.
        config.findViewById(R.id.close).performClick();
        Activity relaunched = open(MainActivity.class, shadowOf(config).getNextStartedActivity());
        TypedValue primary = new TypedValue();
        relaunched.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(relaunched.getColor(R.color.colorPrimaryNight), primary.data);
        StatusSaverState settings = AppSettings.getInstance(main).getSettings();
        assertTrue(settings.isDarkMode() && settings.isAutoSaveEnabled());
    }

    /** A recreate, as a rotation or another screen's dark mode switch does, brings the tabs back. */
    @Test
    public void recreate_bringsBackTheTabsWithTheirStatuses() throws Exception {
        Host.put(WA + "a.jpg", 1, 1_000_000_000L);
        Host.put(WA + "b.mp4", 1, 2_000_000_000L);
        start();
        // The recreate builds a new MainActivity, so main is taken from the controller again
        // before the grid is read.
        controller.recreate();
        main = controller.get();
        Host.settle();
        // b.mp4 (2e9) is listed before a.jpg (1e9), as before the recreate.
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), names(StatusFragment.class));
    }

    /** With auto-save on, the service copies while the app is not on screen. */
    @Test
    public void autoSave_serviceCopiesEachNewStatus() throws Exception {
        // Auto save is stored as on before start, so leaving the screen hands over to the service.
        StatusSaverState settings = AppSettings.getInstance(RuntimeEnvironment.getApplication()).getSettings();
        settings.setAutoSave(true);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveSettings(settings);
        start();
        // The user leaves the app: the screen's own observer stops; the auto-save service copies.
        controller.pause().stop();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the intent the app started; startCommand passes flags 0 and
        // start id 1.
        ServiceController<AutoSaveService> service = Robolectric.buildService(AutoSaveService.class, intent).create().startCommand(0, 1);
        try {
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            // The service runs in the foreground under a notification titled "Auto save".
            assertEquals("Auto save", shadowOf(notification).getContentTitle().toString());
            // The messenger moves each finished status into the folder.
            Host.put("new.jpg", 7, 1_000_000_000L).renameTo(status("new.jpg"));
            Host.settle();
            assertEquals(7, saved("new.jpg").length());

            // Back in the app, the user switches to Business and leaves again: only its folder is
            // copied.
            File business = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");
            // The Business folder must exist before files are renamed into it.
            business.mkdirs();
            controller.start().resume();
            main.findViewById(R.id.menu).performClick();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wb, 0);
            Host.settle();
            controller.pause().stop();
            Host.put("wb.jpg", 3, 2_000_000_000L).renameTo(new File(business, "wb.jpg"));
            // After the switch only wb.jpg is copied; wa.jpg arrives in the first app's folder and
            // is not copied.
            Host.put("wa.jpg", 4, 2_000_000_000L).renameTo(status("wa.jpg"));
            Host.settle();
            assertEquals(3, saved("wb.jpg").length());
            assertFalse(saved("wa.jpg").exists());

            // Auto save off stops the service: nothing more is copied.
            service.destroy();
            Host.put("wb2.jpg", 3, 3_000_000_000L).renameTo(new File(business, "wb2.jpg"));
            Host.put("wa2.jpg", 4, 3_000_000_000L).renameTo(status("wa2.jpg"));
            Host.settle();
            assertFalse(saved("wb2.jpg").exists());
            assertFalse(saved("wa2.jpg").exists());
        } finally {
            // Destroying the service in finally stops it even when an assertion fails, so it
            // cannot keep watching into later tests.
            service.destroy();
        }
    }

    @Test
    public void feedback_ignoresAnEmptyMessage_mailsAMessageWithDeviceDetails() throws Exception {
        start();
        main.findViewById(R.id.menu_help).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        // Sending with an empty message keeps the dialog open and starts nothing.
        feedback.findViewById(R.id.send).performClick();
        assertTrue(feedback.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.message)).setText("Great app");
        feedback.findViewById(R.id.send).performClick();
        // The chooser wraps an intent whose selector has the data "mailto:". The body is the
        // message, a blank line, then a device block naming the current app.
        Intent mail = chosen(main);
        assertEquals("mailto:", mail.getSelector().getData().toString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Great app\n\n[Device Info]"));
        assertTrue(text, text.contains("Current WA: WhatsApp"));
        assertFalse(feedback.isShowing());
    }

    /** After a filter change, back first closes an open selection toolbar. */
    @Test
    public void exit_backClosesTheSelection_thenShowsExitDialog_dismissingItClosesTheApp() throws Exception {
        Host.put(WA + "a.jpg", 1, 1_000_000_000L);
        start();
        // The images filter is applied first, then a long press opens the selection toolbar
        // without starting any screen.
        main.findViewById(R.id.title).performClick();
        pick(R.id.action_images);
        longPress(cell(StatusFragment.class, 0, R.id.image));
        assertEquals("1", count());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first back closes the selection, so its count view is gone, and no exit dialog is
        // shown.
        main.onBackPressed();
        Host.settle();
        assertNull(main.findViewById(R.id.selection_count));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertFalse(main.isFinishing());

        // The second back shows ExitDialog while the screen stays open; dismissing the dialog
        // finishes it.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        assertFalse(main.isFinishing());
        exit.findViewById(R.id.dismiss).performClick();
        Host.settle();
        assertTrue(main.isFinishing());
    }

    private void start() throws Exception {
        // setup runs create, start and resume and makes the screen visible; settling lets the
        // first folder load finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.settle();
    }

    /**
     * Robolectric does not launch started activities itself. open checks the intent exists and
     * targets the expected class, then builds that screen from it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Fragments with no view are skipped, so after a recreate the live instance is found and not
     * an old one.
     */
    private Fragment tab(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The tab's grid, laid out. */
    private RecyclerView grid(Class<? extends Fragment> type) {
        // Measured and laid out at 1080×1920 so the RecyclerView binds cells; without a layout,
        // findViewHolderForAdapterPosition finds nothing.
        RecyclerView rv = tab(type).getView().findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private View cell(Class<? extends Fragment> type, int position, int id) {
        // A position that has no bound cell gives a NullPointerException here.
        return grid(type).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The file names the tab's grid shows, in order. */
    private List<String> names(Class<? extends Fragment> type) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's items rather than the views, so they include items that
        // are not laid out.
        for (StatusItem item : ((MediaGridAdapter) grid(type).getAdapter()).getStatusItems()) {
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper by one second runs the pending long-press callback before the
        // finger is lifted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the lift posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the popup menu on screen. */
    private static void pick(int id) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the item, rather than clicking a view of the
        // popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        Host.settle();
    }

    private String count() {
        // Fails with a NullPointerException when no selection toolbar is shown; the exit test
        // checks for its absence with findViewById instead.
        return ((TextView) main.findViewById(R.id.selection_count)).getText().toString();
    }

    /** The intent the chooser the screen started offers. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The screen must have started a chooser; the intent it offers is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void deleteConfirmed(Activity preview) throws Exception {
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private static File status(String name) {
        return new File(Environment.getExternalStorageDirectory(), WA + name);
    }

    private static File saved(String name) {
        // Saved copies are looked up by name in the app's saved folder.
        return new File(AppConstants.SAVED_FOLDER, name);
    }

    private static PackageInfo whatsApp() {
        // A package name alone is enough for the package manager to report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        return info;
    }

    private static boolean shows(View view, String text) {
        // A depth-first search for a shown TextView with exactly this text. isShown also requires
        // every ancestor to be visible.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
