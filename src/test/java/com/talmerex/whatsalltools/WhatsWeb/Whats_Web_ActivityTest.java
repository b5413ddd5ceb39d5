/*
 * Drives the web client activity under Robolectric: the page it loads and its WebView settings,
 * the reload, logout, help, settings and keyboard buttons, the settings screen, the file chooser
 * and the offline case. Each test boots the host, opens the activity with open, which settles
 * posted work, and then reads results from shadows, such as the last loaded URL, the next started
 * activity and the latest dialog. shown and find search the window's view tree for visible text,
 * which is how messages and the snackbar are checked.
 */
package com.talmerex.whatsalltools.WhatsWeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.TextView;

import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The web client: its page, its settings and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class Whats_Web_ActivityTest {

    /**
     * The address the page must load on start, reload and logout; it ends with the default
     * locale's language code, so it follows the test's locale.
     */
    private static final String HOME = "https://web.whatsapp.com/\uD83C\uDF10/" + Locale.getDefault().getLanguage();
    /**
     * The text the activity shows after a double tap while the keyboard is blocked.
     */
    private static final String HINT = "Use the keyboard button on top to type";

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    @Test
    public void thePageLoadsWithItsSettingsAndTheButtonsWork() throws Exception {
        Whats_Web_Activity web = open();
        ShadowWebView page = Shadows.shadowOf(web.webView);
        WebSettings settings = web.webView.getSettings();
        assertEquals(HOME, page.getLastLoadedUrl());
        // The user agent is checked only by the substring Firefox/84.0.
        assertTrue(settings.getUserAgentString().contains("Firefox/84.0"));
        assertTrue(settings.getJavaScriptEnabled() && settings.supportZoom() && settings.getBuiltInZoomControls());

        // Loading another address first proves that reload and logout load HOME again rather than
        // repeat the last URL.
        web.webView.loadUrl("about:blank"); // the user has moved on in the page
        web.findViewById(R.id.menu_reload).performClick();
        assertEquals(HOME, page.getLastLoadedUrl());
        web.webView.loadUrl("about:blank");
        web.findViewById(R.id.menu_logout).performClick();
        // Logout's work is posted, so the test settles before it reads the URL and the message.
        Host.settle();
        assertEquals(HOME, page.getLastLoadedUrl());
        assertNotNull(shown(web, "logging out..."));

        web.findViewById(R.id.menu_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog closes through its cancel text view.
        help.findViewById(R.id.txtBtnCancelDialog).performClick();
        assertFalse(help.isShowing());

        web.findViewById(R.id.menu_config).performClick();
        // The settings button only starts WhatsSettingActivity; the intent is read from the
        // shadow, and that screen is not run here.
        assertEquals(WhatsSettingActivity.class.getName(),
                Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsScreenSetsTextSizeAndKeyboardHiding() throws Exception {
        Whats_Web_Activity web = open();
        web.findViewById(R.id.menu_config).performClick();
        // The settings screen is built from the intent the button sent.
        Activity screen = Robolectric.buildActivity(WhatsSettingActivity.class,
                Shadows.shadowOf(web).getNextStartedActivity()).setup().get();
        Host.settle();
        ListView rows = screen.findViewById(android.R.id.list);
        // A null view is accepted here; position and id both name the row.
        rows.performItemClick(null, 1, 1); // hide keyboard
        rows.performItemClick(null, 2, 2); // text size
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the choices show
        // Item 2 of the size choices is the one that yields the text zoom of 150 checked after
        // reopening.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Larger
        Host.settle();
        // A new activity reads the saved preferences during setup, so the changes show only in a
        // fresh instance.
        web = open();
        assertEquals(150, web.webView.getSettings().getTextZoom());
        // With keyboard hiding on, the WebView is made not focusable.
        assertFalse(web.webView.isFocusable());

        String[] names = {"NORMAL", "LARGE", "SMALL", "SMALLER"};
        int[] zooms = {100, 125, 75, 50};
        for (int i = 0; i < names.length; i++) {
            // commit writes before it returns, unlike apply, so the activity opened right after
            // reads the new size.
            PreferenceManager.getDefaultSharedPreferences(web).edit().putString("textSize", names[i]).commit();
            assertEquals(names[i], zooms[i], open().webView.getSettings().getTextZoom());
        }
    }

    @Test
    public void theKeyboardBlockAndTheDoubleTapHint() throws Exception {
        Whats_Web_Activity web = open();
        ViewGroup layout = web.findViewById(R.id.layout);
        tapBottom(web, 2); // the keyboard is not blocked: taps are the page's alone
        assertNull(shown(web, HINT));

        // The keyboard button toggles: the first press blocks focus for the layout's descendants
        // and shows a message, the second restores FOCUS_AFTER_DESCENDANTS.
        web.findViewById(R.id.menu_keyboard).performClick();
        Host.settle();
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, layout.getDescendantFocusability());
        assertNotNull(shown(web, "Keyboard is blocked."));
        tapBottom(web, 1);
        assertNull(shown(web, HINT)); // a first tap only notes the time
        tapBottom(web, 2);
        assertNotNull(shown(web, HINT)); // a second tap within 1300 ms

        web.findViewById(R.id.menu_keyboard).performClick();
        Host.settle();
        assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, layout.getDescendantFocusability());
        assertNotNull(shown(web, "Keyboard is unblocked."));
    }

    @Test
    public void theFileTheUserPicksReachesThePage() throws Exception {
        Whats_Web_Activity web = open();
        List<Uri[]> answers = new ArrayList<>();
        // The chrome client's file chooser is called directly, with a callback that records each
        // Uri array it receives; the activity answers by starting a chooser activity.
        Shadows.shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, answers::add,
                new WebChromeClient.FileChooserParams() {
                    // Only createIntent carries content; the other methods return empty values.
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[0]; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                });
        Uri picked = Uri.parse("content://media/external/file/7");
        // The result is fed back as the answer to the started intent, so it reaches the activity's
        // result handling, which must pass the picked Uri to the callback as a one-element array.
        Shadows.shadowOf(web).receiveResult(Shadows.shadowOf(web).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void withoutANetworkASnackbarOffersBack() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity behave as offline from its start.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        Whats_Web_Activity web = open();
        // Offline, no URL is loaded at all.
        assertNull(Shadows.shadowOf(web.webView).getLastLoadedUrl());
        assertNotNull(shown(web, "No Internet Available"));
        // The snackbar's BACK action finishes the activity.
        shown(web, "BACK").performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Each call builds a new activity instance; earlier ones are left as they are.
     */
    private static Whats_Web_Activity open() throws InterruptedException {
        Whats_Web_Activity web = Robolectric.buildActivity(Whats_Web_Activity.class).setup().get();
        Host.settle();
        return web;
    }

    /** Taps near the page's bottom edge, the given times in a row, then lets the screen settle. */
    private static void tapBottom(Whats_Web_Activity web, int times) throws InterruptedException {
        // Each tap is a lone ACTION_DOWN at the current uptime, 100 px from the left and 20 px
        // above the page's bottom edge.
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            web.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, web.webView.getHeight() - 20, 0));
        }
        Host.settle();
    }

    /** The shown text view of the screen that reads text, or null. */
    private static View shown(Activity activity, String text) {
        // Searches the activity's window from its decor view; views in other windows are not seen.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so a styled or non-String CharSequence still matches;
        // only views that are shown count.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first, returning the first match in child order; the loop condition stops at once
        // for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
