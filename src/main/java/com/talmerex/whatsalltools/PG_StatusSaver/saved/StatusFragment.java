package com.talmerex.whatsalltools.PG_StatusSaver.saved;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.formats.k;
import com.talmerex.whatsalltools.PG_StatusSaver.AutoSaveService;
import com.talmerex.whatsalltools.PG_StatusSaver.ExitDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.MainActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.MultiRepostActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.ProgressDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.SetupDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusExtras;
import com.talmerex.whatsalltools.PG_StatusSaver.adapters.StatusAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.data.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.data.SettingsManager;
import com.talmerex.whatsalltools.PG_StatusSaver.data.StoragePaths;
import com.talmerex.whatsalltools.PG_StatusSaver.model.Status;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.PremiumChecker;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.SnackbarUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of statuses found in the status folder. A FileObserver keeps the grid in step with the
 * folder, and a selection toolbar in the shared activity container offers share, save, delete and
 * repost.
 */
public class StatusFragment extends Fragment implements PremiumChecker {
    private List<Object> objects_status;
    private AppSettings settings;
    private RecyclerView rv;
    private StatusAdapter adapter;
    private View empty_pan;
    private PopupMenu popupMenu;
    private FrameLayout toolbarContainer;
    private SwipeRefreshLayout sr;
    private e_2 adLoader;
    private StatusFileObserver observer;
    public static boolean firstResume = true;
    public static boolean rateShown = false;

    public static StatusFragment newInstance() {
        return new StatusFragment();
    }

    private void loadNativeAd() {
        if (u() == null) return;
        // No ad is requested for ad-free users or while there are no items to sit beside it.
        if (this.settings.isAdFree() || objects_status.size() <= 0) return;

        if (adLoader != null && adLoader.a()) return;

        e_2.a_2 builder = new e_2.a_2(u(), U(com.talmerex.whatsalltools.R.string.admob_native_id));
        builder.f(nativeAd -> onNativeAdLoaded(nativeAd));
        builder.g(new c_2() {
            @Override
            public void D(int errorCode) {
                new StringBuilder().append("The previous native ad failed to load. Attempting to load another.")
                        .append(errorCode);
            }

        });
        adLoader = builder.a();
        adLoader.b(new f_2.a_2().d());
    }

    /**
     * Linear scan over the adapter items; entries that are not Status (such as a native ad) are
     * skipped.
     */
    private boolean hasStatusPath(String statusPath) {
        for (Object object : adapter.getItems()) {
            if ((object instanceof Status) && ((Status) object).getPath().equals(statusPath)) {
                return true;
            }
        }
        return false;
    }

    public void refreshGrid() {
        adapter.i();
    }

    /**
     * The list is cleared and refilled in place because the adapter was built on this same list
     * object. Reassigning it would leave the adapter showing stale data.
     */
    public void showStatuses(List<Status> statuses) {
        if (statuses.isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        } else {
            empty_pan.setVisibility(View.GONE);
        }
        objects_status.clear();
        objects_status.addAll(statuses);
        adapter.i();
        // The observer later builds file paths as this folder plus the event name, so the status
        // folder string must begin and end with a path separator.
        String path = Environment.getExternalStorageDirectory().toString() + settings.getApp().getStatusFolder();
        // The observer is created once and reused; later calls only restart watching.
        if (observer == null) observer = new StatusFileObserver(path, FileObserver.ALL_EVENTS);
        observer.startWatching();
        adapter.setSelectionListener(whatsapp -> {
            StatusFragment.this.onSelectionChanged();
        });
        loadNativeAd();
    }

    public void refreshGridAfterClear() {
        adapter.i();
    }

    public void clearSelectionAndRefresh() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterClear());
    }

    public void reloadStatusesAsync() {
        // Listing files runs off the UI thread, and the results come back through runOnUiThread in
        // loadStatusesForRefresh.
        new Thread(() -> {
            loadStatusesForRefresh();
        }).start();
    }

    public void showSetupDialog(View view) {
        new SetupDialog(h()).show();
    }

    public void loadStatusesOnResume() {
        if (u() == null) return;
        // Called from a worker thread (see N0), so only the result handoff touches views.
        List<Status> statuses = StatusFiles.listAllFolderFiles(u().getApplicationContext());
        if (h() != null) {
            h().runOnUiThread(() -> showStatuses(statuses));
        }
    }

    public void resetSelectionOnHide() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGrid());
    }

    @Override
    public void I0() {
        if (observer != null) observer.stopWatching();
        super.I0();
    }

    public void removeStatusByPath(String statusPath) {
        adapter.removeByPath(statusPath);
        if (adapter.getItems().isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void K1(boolean visible) {
        super.K1(visible);
        if (u() == null) return;
        // Leaving the page while in selection mode drops the toolbar and clears selection flags,
        // so nothing stays selected on return.
        if (!visible && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            toolbarContainer.removeAllViews();
            new Thread(() -> resetSelectionOnHide()).start();
        }
    }

    @Override
    public void N0() {
        super.N0();
        // firstResume is set back to true at the end of every call, so the exit-dialog branch runs
        // only if other code clears it before a resume.
        if (firstResume) {
            new Thread(() -> loadStatusesOnResume()).start();
            if (toolbarContainer != null && MainActivity.selectionPage == MainActivity.newStatusPage) {
                toolbarContainer.removeAllViews();
                Status.selectedCount = 0;
            }
        } else {
            // getShowExitDialog returns a Boolean that may be null; the null check avoids an
            // unboxing exception. rateShown is static, so the dialog appears at most once per
            // process.
            if (!rateShown && settings.getShowExitDialog() != null && settings.getShowExitDialog()) {
                if (u() != null) {
                    new ExitDialog(u()).show();
                }
                rateShown = true;
            }
        }
        // Watching restarts on every resume, pairing with stopWatching in I0.
        if (observer != null) observer.startWatching();
        firstResume = true;
    }

    public void addStatus(String statusPath, Status status) {
        // The observer can report CREATE, MOVED_TO and ATTRIB for the same file, so a path already
        // in the grid is ignored.
        if (hasStatusPath(statusPath)) return;
        status.setPath(statusPath);
        empty_pan.setVisibility(View.GONE);
        // New statuses go to the top of the grid, newest first.
        adapter.getItems().add(0, status);
        adapter.k(0);
        if (rv.getLayoutManager() != null) {
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            if (lm.a2() <= 1) {
                rv.r1(0);
            }
        }
    }

    private void onSelectionChanged() {
        MainActivity.selectionPage = MainActivity.newStatusPage;

        if (popupMenu != null) {
            // Status.selectedCount is static and shared. Once it reaches the status count (ads
            // excluded), the menu offers unselect-all instead of select-all.
            if (Status.selectedCount >= adapter.getStatusCount()) {
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);
            }
        }

        // Toolbar already inflated: only the count is updated, and a count of zero ends selection
        // mode and clears the flags.
        if (toolbarContainer.getChildCount() != 0) {
            TextView sVew1 = (TextView) toolbarContainer.findViewById(com.talmerex.whatsalltools.R.id.selection_count);
            sVew1.setText(String.valueOf(Status.selectedCount));
            if (Status.selectedCount <= 0) {
                adapter.setSelectionMode(false);
                sVew1.setText("0");
                toolbarContainer.removeAllViews();
                new Thread(() -> refreshGridAfterDeleteCancel()).start();
            }
            return;
        }

        // First selection: the toolbar is inflated into the activity container and its actions are
        // wired up.
        View v = LayoutInflater.from(h())
                .inflate(com.talmerex.whatsalltools.R.layout.status_item_config_toolbar, toolbarContainer);

        v.bringToFront();
        View back_config = v.findViewById(com.talmerex.whatsalltools.R.id.config_close);
        TextView sVew2 = v.findViewById(com.talmerex.whatsalltools.R.id.selection_count);
        View delete = v.findViewById(com.talmerex.whatsalltools.R.id.config_delete);
        View download = v.findViewById(com.talmerex.whatsalltools.R.id.config_download);
        View forward = v.findViewById(com.talmerex.whatsalltools.R.id.config_share);

        if (Status.selectedCount <= 0) {
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> resetSelectionForToolbar()).start();
        }

        // The toolbar is built on the first selection, so the count starts at 1.
        sVew2.setText("1");

        forward.setOnClickListener(view -> {
            // Every action returns early when nothing is selected, because the toolbar can outlive
            // its selection.
            if (Status.selectedCount <= 0) return;
            FileUtils.shareFiles(u(), adapter.getSelectedFiles(), false);
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> refreshGridAfterSave()).start();
        });

        View more = v.findViewById(com.talmerex.whatsalltools.R.id.config_more);
        popupMenu = new PopupMenu(u(), more, Gravity.TOP);
        popupMenu.getMenuInflater().inflate(com.talmerex.whatsalltools.R.menu.status_menu_more, popupMenu.getMenu());
        popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
        popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);

        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_select_all) {
                adapter.setSelectionMode(true);
                Status.selectAll(adapter.getItems());
                adapter.i();
                // After select-all the shown count is the status count, which excludes ads.
                sVew2.setText(String.valueOf(adapter.getStatusCount()));
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(false);
                return true;
            }

            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_unselect_all) {
                adapter.setSelectionMode(true);
                sVew2.setText("0");
                // Flags are cleared on a worker thread and the grid refresh is posted back to the
                // RecyclerView.
                new Thread(() -> deselectAllAsync()).start();
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
                return true;
            }

            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_rearrange) {
                if (Status.selectedCount <= 0) return true;
                adapter.setSelectionMode(false);
                sVew2.setText("0");
                toolbarContainer.removeAllViews();

                Intent intent = new Intent(u(), MultiRepostActivity.class);
                // The selected statuses are wrapped in a StatusList so they can travel as an
                // intent extra.
                intent.putExtra(StatusExtras.extraData, new StatusList(adapter.getSelectedStatuses()));
                L1(intent);

                // Selection is cleared only after the intent has captured the selected statuses.
                new Thread(() -> rearrangeAsync()).start();
            }

            return true;
        });

        more.setOnClickListener(view -> popupMenu.show());

        download.setOnClickListener(view -> {
            if (Status.selectedCount <= 0) return;
            if (u() == null) return;
            ProgressDialog pd = new ProgressDialog(u(), com.talmerex.whatsalltools.R.string.copying);
            pd.setCancelable(false);
            pd.show();
            // The dialog is not cancelable, so the user waits until copyAsync posts onCopyDone,
            // which dismisses it.
            new Thread(() -> copyAsync(sVew2, pd)).start();
        });

        delete.setOnClickListener(view -> {
            if (Status.selectedCount <= 0) return;
            if (u() == null) return;
            androidx.appcompat.app.b_2.a_2 b = new androidx.appcompat.app.b_2.a_2(u());
            b.f(Status.selectedCount > 1 ? com.talmerex.whatsalltools.R.string.delet_status_multi : com.talmerex.whatsalltools.R.string.delet_status_one);
            b.i(com.talmerex.whatsalltools.R.string.delete, (dialog, which) -> {
                ProgressDialog pd = new ProgressDialog(u(), com.talmerex.whatsalltools.R.string.deleting);
                pd.setCancelable(false);
                pd.show();
                // Snapshot taken before the items are removed from the grid, so the background
                // delete works on a fixed list while the adapter's list changes.
                List<Status> toDelete = new ArrayList<>(adapter.getSelectedStatuses());
                // Removed from the grid at once, before the files are actually deleted.
                adapter.getItems().removeAll(adapter.getSelectedStatuses());
                adapter.i();
                new Thread(() -> deleteAsync(toDelete, sVew2, pd)).start();
            });
            b.g(com.talmerex.whatsalltools.R.string.dismiss, null);
            androidx.appcompat.app.b_2 dialog = b.a();
            // The negative button colour can only be set once the dialog is showing and its
            // buttons exist.
            dialog.setOnShowListener(arg0 -> dialog.g(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY));
            dialog.show();
        });

        back_config.setOnClickListener(view -> {
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> cancelSelectionAsync()).start();
        });
    }

    private void resetSelectionForToolbar() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterLoad());
    }

    private void refreshGridAfterLoad() {
        adapter.i();
    }

    private void refreshGridAfterShare() {
        adapter.i();
    }

    private void refreshGridAfterSave() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterShare());
    }

    private void deselectAllAsync() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterDeselect());
    }

    private void refreshGridAfterDeselect() {
        adapter.i();
    }

    private void rearrangeAsync() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterRearrange());
    }

    private void refreshGridAfterRearrange() {
        adapter.i();
    }

    /**
     * Runs on a worker thread; the UI reset is handed back through runOnUiThread.
     */
    private void copyAsync(TextView sVew, ProgressDialog pd) {
        FileUtils.saveFiles(u(), adapter.getSelectedFiles());
        if (h() != null) {
            h().runOnUiThread(() -> onCopyDone(sVew, pd));
        }
    }

    private void onCopyDone(TextView sVew, ProgressDialog pd) {
        adapter.setSelectionMode(false);
        sVew.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(() -> refreshGridAfterCopy()).start();
        pd.dismiss();
        SnackbarUtils.make(u(), X(),
                U(com.talmerex.whatsalltools.R.string.save_seccess_ok)).N();
        // The ad is shown 2000 ms after the success snackbar, and showRateDialog skips it if the
        // activity is gone or finishing.
        new Handler().postDelayed(() -> showRateDialog(), 2000);
    }

    private void refreshGridAfterCopy() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterDelete());
    }

    private void refreshGridAfterDelete() {
        adapter.i();
    }

    private void cancelSelectionAsync() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterCancel());
    }

    private void refreshGridAfterCancel() {
        adapter.i();
    }

    /**
     * Deletes the snapshot taken in the confirm handler, not the current selection.
     */
    private void deleteAsync(List<Status> toDelete, TextView sVew, ProgressDialog pd) {
        FileUtils.deleteFiles(u(), toDelete);
        if (h() != null) {
            h().runOnUiThread(() -> onDeleteDone(sVew, pd));
        }
    }

    private void onDeleteDone(TextView sVew, ProgressDialog pd) {
        adapter.setSelectionMode(false);
        sVew.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(() -> refreshGridAfterDeletion()).start();
        pd.dismiss();
        SnackbarUtils.make(u(), X(),
                U(com.talmerex.whatsalltools.R.string.status_deleted)).N();
        // The empty panel follows the list after deletion; an ad left alone in the list keeps it
        // hidden.
        if (objects_status.isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        } else {
            empty_pan.setVisibility(View.GONE);
        }
    }

    private void refreshGridAfterDeletion() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterDeleteDone());
    }

    private void refreshGridAfterDeleteDone() {
        adapter.i();
    }

    private void refreshGridAfterDeleteCancel() {
        Status.clearSelection(adapter.getItems());
        rv.post(() -> refreshGridAfterCancelDone());
    }

    private void refreshGridAfterCancelDone() {
        adapter.i();
    }

    private void onNativeAdLoaded(k nativeAd) {
        if (u() == null) return;
        // The ad goes at index 5 (the sixth cell), or at the end when there are fewer than five
        // items. For example, with 3 statuses it lands at index 3.
        if (objects_status.size() < 5) {
            objects_status.add(nativeAd);
        } else {
            objects_status.add(5, nativeAd);
        }
        adapter.i();
        // The panel is hidden because the list now holds at least the ad.
        empty_pan.setVisibility(View.GONE);
    }

    private void onStatusesRefreshed(List<Status> statuses) {
        showStatuses(statuses);
        sr.setRefreshing(false);
    }

    private void loadStatusesForRefresh() {
        if (u() == null) return;
        List<Status> statuses = StatusFiles.listAllFolderFiles(u().getApplicationContext());
        if (h() != null) {
            h().runOnUiThread(() -> onStatusesRefreshed(statuses));
        }
    }

    private void showRateDialog() {
        if (h() == null) return;
        if (h().isFinishing()) return;
        AdsHelper.showAd(h().getApplicationContext());
    }

    /**
     * Watches the status folder. Events arrive on the observer's own thread, so all view work is
     * posted to the UI thread.
     */
    private final class StatusFileObserver extends FileObserver {
        private String folderPath;

        private StatusFileObserver(String folderPath, int mask) {
            super(folderPath, mask);
            this.folderPath = folderPath;
        }

        // New or changed files are added to the grid (and auto-saved if enabled); deleted ones are removed.
        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS strips flag bits such as IN_ISDIR, so the comparisons below
            // match plain event codes.
            int action = event & FileObserver.ALL_EVENTS;
            // A null path means the event refers to the watched folder itself, not to a file in
            // it.
            if (path == null) return;
            if (h() == null) return;
            h().runOnUiThread(() -> {
                if (action == FileObserver.MOVED_TO || action == FileObserver.CREATE || action == FileObserver.ATTRIB) {
                    File file = new File(folderPath + path);
                    // The file may already be gone by the time the posted task runs.
                    if (file.exists()) {
                        Status status = new Status();
                        String mime = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                        // Files whose type cannot be guessed from the name are ignored.
                        if (mime != null) {
                            status.setLastModified(file.lastModified());
                            // Anything whose guessed type does not start with "video" is treated
                            // as an image.
                            status.setVideo(mime.startsWith("video"));
                            status.setSize(file.length());
                            String statusPath = folderPath + path;
                            addStatus(statusPath, status);
                            if (u() != null) {
                                // Settings are read again here so that an auto-save toggle takes
                                // effect without recreating the observer.
                                SettingsManager singleton = SettingsManager.getInstance(u().getApplicationContext());
                                AppSettings settings = singleton.getSettings();
                                if (settings.isAutoSaveEnabled()) {
                                    // A file is auto-saved only when no saved copy with the same
                                    // name exists, so repeated events do not copy it twice.
                                    File staved_file = new File(StoragePaths.savedDir + path);
                                    if (!staved_file.exists()) {
                                        FileUtils.saveFile(u(), folderPath + path);
                                    }
                                }
                            }
                        }
                    }
                } else if (action == FileObserver.DELETE) {
                    removeStatusByPath(folderPath + path);
                }
            });
        }

        // While the fragment is not watching, the auto-save service takes over.
        @Override
        public void stopWatching() {
            // When the fragment stops watching and auto-save is on, AutoSaveService is started so
            // new statuses are still saved.
            super.stopWatching();
            if (u() == null) return;
            SettingsManager instance = SettingsManager.getInstance(u().getApplicationContext());
            AppSettings settings = instance.getSettings();
            if (settings.isAutoSaveEnabled()) {
                Intent intent = new Intent(u(), AutoSaveService.class);
                b.h.e.a_2.l(u(), intent);
            }
        }
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talmerex.whatsalltools.R.layout.status_fragment_new_status, container, false);
        // Without a host the bare view is returned and every field stays null. Later callbacks
        // that use adapter or settings depend on this branch not being taken.
        if (u() == null || h() == null) return view;

        rv = view.findViewById(com.talmerex.whatsalltools.R.id.rv);
        sr = view.findViewById(com.talmerex.whatsalltools.R.id.sr);
        empty_pan = view.findViewById(com.talmerex.whatsalltools.R.id.empty_pan);
        toolbarContainer = h().findViewById(com.talmerex.whatsalltools.R.id.toolbar_config_container);

        SettingsManager singleton = SettingsManager.getInstance(u().getApplicationContext());
        settings = singleton.getSettings();
        objects_status = new ArrayList<>();
        // The adapter shares objects_status, so objects_status must stay this same list for the
        // fragment's life.
        adapter = new StatusAdapter(this, (ArrayList<Object>) objects_status, rv, false);

        // The column count comes from a resource, so it can differ by screen configuration.
        rv.setLayoutManager(new GridLayoutManager(u(), u().getResources().getInteger(com.talmerex.whatsalltools.R.integer.status_cell)));

        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        sr.setOnRefreshListener(() -> reloadStatusesAsync());

        view.findViewById(com.talmerex.whatsalltools.R.id.empty_btn).setOnClickListener(view1 -> showSetupDialog(view1));

        return view;
    }

    @Override
    public void x0() {
        // Only the first native ad in the list gets a() called on it; loadNativeAd adds one ad per
        // load.
        for (Object item : objects_status) {
            if (item instanceof k) {
                k nativeAd = (k) item;
                nativeAd.a();
                break;
            }
        }
        super.x0();
    }

    @Override
    public boolean isPremium() {
        // Returns true only when an open selection toolbar was closed here, with selection flags
        // cleared in the background; otherwise it returns false and changes nothing.
        if (toolbarContainer != null && toolbarContainer.getChildCount() > 0) {
            adapter.setSelectionMode(false);
            toolbarContainer.removeAllViews();
            new Thread(() -> clearSelectionAndRefresh()).start();
            return true;
        }
        return false;
    }
}
