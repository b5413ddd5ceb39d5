/*
 * Shows the statuses found in the selected app's status folder as a grid and keeps that grid in
 * step with the folder through a FileObserver. Statuses are listed on worker threads by
 * StatusFiles.listAllFolderFiles and then passed to showStatuses on the UI thread. showStatuses
 * replaces the backing list, starts the observer and asks for a native ad, which is inserted among
 * the statuses. Selection changes reported by the adapter raise a toolbar in the activity, with
 * share, save, delete and rearrange actions. Each action ends by clearing selection flags on a
 * worker thread and posting a grid refresh back to the UI. Pausing stops the observer, which hands
 * watching over to the auto-save service when auto-save is on.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmerex.whatsalltools.PG_StatusSaver.AutoSaveService;
import com.talmerex.whatsalltools.PG_StatusSaver.ExitDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.MainActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.MultiRepostActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.ProgressDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.SetupDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusExtras;
import com.talmerex.whatsalltools.PG_StatusSaver.adapters.MediaGridAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.BackPressHandler;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.SnackbarUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements BackPressHandler so that the host can let an open selection toolbar absorb a back
 * press before its own handling.
 */
public class StatusFragment extends Fragment implements BackPressHandler {
    /**
     * Backing list given to MediaGridAdapter in onCreateView. It mixes StatusItem and
     * UnifiedNativeAd objects, so any code that needs statuses alone must check each element's
     * type.
     */
    private List<Object> objects_status;
    private StatusSaverState settings;
    private RecyclerView rv;
    private MediaGridAdapter adapter;
    private View empty_pan;
    private PopupMenu popupMenu;
    private FrameLayout toolbarContainer;
    private SwipeRefreshLayout sr;
    private AdLoader adLoader;
    /**
     * Built by the first showStatuses call and reused after that. onPause stops it and onResume
     * restarts it.
     */
    private StatusFileObserver observer;
    /**
     * Static, so every instance in the process shares it. onResume reads it to choose between
     * loading statuses and offering the exit dialog, and sets it to true again when it ends.
     */
    public static boolean firstResume = true;
    /**
     * Static, so it survives across fragment instances for the life of the process.
     */
    public static boolean rateShown = false;

    public static StatusFragment newInstance() {
        return new StatusFragment();
    }

    /**
     * Requests one native ad, whose result comes back through onNativeAdLoaded. Nothing is
     * requested for premium users, for an empty grid, or while an earlier request is still
     * loading, so repeated showStatuses calls do not stack up requests.
     */
    private void loadNativeAd() {
        if (getContext() == null) return;
        if (this.settings.isPremium() || objects_status.size() <= 0) return;

        if (adLoader != null && adLoader.isLoading()) return;

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(com.talmerex.whatsalltools.R.string.admob_native_id));
        builder.forUnifiedNativeAd(nativeAd -> onNativeAdLoaded(nativeAd));
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                new StringBuilder().append("The previous native ad failed to load. Attempting to load another.")
                        .append(errorCode);
            }

        });
        // Kept in a field so that the isLoading check above can see a request that is still in
        // flight.
        adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Linear scan over the adapter items; entries that are not StatusItem (such as a native ad) are
     * skipped.
     */
    private boolean hasStatusPath(String statusPath) {
        for (Object object : adapter.getItems()) {
            if ((object instanceof StatusItem) && ((StatusItem) object).getPath().equals(statusPath)) {
                return true;
            }
        }
        return false;
    }

    public void refreshGrid() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run on the UI thread, which is why both loaders hand off through runOnUiThread. The
     * whole list is replaced: a refresh that finds 7 files leaves exactly 7 items until a new ad
     * arrives.
     */
    public void showStatuses(List<StatusItem> statuses) {
        if (statuses.isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        } else {
            empty_pan.setVisibility(View.GONE);
        }
        // The ad the list held is released, as loadNativeAd below brings a new one.
        for (Object item : objects_status) {
            if (item instanceof UnifiedNativeAd) ((UnifiedNativeAd) item).destroy();
        }
        objects_status.clear();
        objects_status.addAll(statuses);
        adapter.notifyDataSetChanged();
        // The watched folder is the external storage root joined with the selected app's status
        // folder. The observer is built only on the first call, so later calls keep watching the
        // path chosen at that time.
        String path = Environment.getExternalStorageDirectory().toString() + settings.getSelectedApp().getStatusFolder();
        if (observer == null) observer = new StatusFileObserver(path, FileObserver.ALL_EVENTS);
        observer.startWatching();
        // Set again on every call; it sends each selection toggle in the adapter on to
        // onSelectionChanged.
        adapter.setSelectionListener(whatsapp -> {
            StatusFragment.this.onSelectionChanged();
        });
        loadNativeAd();
    }

    public void refreshGridAfterClear() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread from handleBackPress. The flags are cleared off the UI thread, and
     * rv.post brings notifyDataSetChanged back to the main thread, where RecyclerView adapter
     * notifications must happen. The many small helper pairs further down follow this same
     * pattern.
     */
    public void clearSelectionAndRefresh() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterClear());
    }

    /**
     * Called by the swipe-to-refresh gesture. Listing files on a new thread keeps disk access off
     * the UI thread, and onStatusesRefreshed later stops the spinner.
     */
    public void reloadStatusesAsync() {
        new Thread(() -> {
            loadStatusesForRefresh();
        }).start();
    }

    public void showSetupDialog(View view) {
        new SetupDialog(getActivity()).show();
    }

    /**
     * Does the same listing as loadStatusesForRefresh, but leaves the refresh spinner alone.
     */
    public void loadStatusesOnResume() {
        if (getContext() == null) return;
        // Called from a worker thread (see onResume), so only the result handoff touches views.
        List<StatusItem> statuses = StatusFiles.listAllFolderFiles(getContext().getApplicationContext());
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showStatuses(statuses));
        }
    }

    /**
     * Started on a worker thread by setUserVisibleHint when the tab is hidden during selection.
     */
    public void resetSelectionOnHide() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGrid());
    }

    @Override
    public void onPause() {
        // The overridden stopWatching in StatusFileObserver may also start the auto-save service
        // at this point.
        if (observer != null) observer.stopWatching();
        super.onPause();
    }

    /**
     * Called on the UI thread for the observer's DELETE events. The empty panel comes back when
     * the removal leaves the adapter with no items.
     */
    public void removeStatusByPath(String statusPath) {
        adapter.removeByPath(statusPath);
        if (adapter.getItems().isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaving the tab while selection is active closes the toolbar and clears every selection, so
     * the tab returns with nothing selected. A null context means the fragment is not attached, so
     * the code touches nothing.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getContext() == null) return;
        if (!visible && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            toolbarContainer.removeAllViews();
            new Thread(() -> resetSelectionOnHide()).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On this branch the statuses are reloaded from disk on a worker thread.
        if (firstResume) {
            new Thread(() -> loadStatusesOnResume()).start();
            // The toolbar is cleared only when the selection belongs to this tab, so another tab's
            // selection bar is left alone. The shared static count is reset together with it.
            if (toolbarContainer != null && MainActivity.selectionTab == MainActivity.statusesTab) {
                toolbarContainer.removeAllViews();
                StatusItem.selectedCount = 0;
            }
        } else {
            // isExitDialogEnabled returns a Boolean that may be null; the null check avoids an
            // unboxing exception. rateShown is static, so the dialog appears at most once per
            // process.
            if (!rateShown && settings.isExitDialogEnabled() != null && settings.isExitDialogEnabled()) {
                if (getContext() != null) {
                    new ExitDialog(getContext()).show();
                }
                rateShown = true;
            }
        }
        // Watching restarts on every resume, pairing with stopWatching in onPause.
        if (observer != null) observer.startWatching();
        firstResume = true;
    }

    /**
     * Paths already in the grid are ignored, because one file can raise several of the events the
     * observer handles, such as CREATE followed by ATTRIB. A new status goes in at position 0.
     */
    public void addStatus(String statusPath, StatusItem status) {
        if (hasStatusPath(statusPath)) return;
        status.setPath(statusPath);
        empty_pan.setVisibility(View.GONE);
        adapter.getItems().add(0, status);
        adapter.notifyItemInserted(0);
        // The cast holds because onCreateView installs a GridLayoutManager, which extends
        // LinearLayoutManager. The grid auto-scrolls only near the top: a first visible position
        // of 0 or 1 jumps to show the new item, while 20 stays where it is.
        if (rv.getLayoutManager() != null) {
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            if (lm.findFirstVisibleItemPosition() <= 1) {
                rv.scrollToPosition(0);
            }
        }
    }

    /**
     * Runs after each selection toggle in the adapter. If the toolbar is already showing, it only
     * updates the count, and closes selection mode when the count falls to zero. Otherwise it
     * inflates the toolbar into the activity's container and wires up its buttons.
     */
    private void onSelectionChanged() {
        MainActivity.selectionTab = MainActivity.statusesTab;

        // Example: with 4 statuses and 1 ad, selecting all 4 gives 4 >= 4, so unselect-all is
        // shown.
        if (popupMenu != null) {
            // StatusItem.selectedCount is static and shared. Once it reaches the status count (ads
            // excluded), the menu offers unselect-all instead of select-all.
            if (StatusItem.selectedCount >= adapter.getStatusItems().size()) {
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);
            }
        }

        // A non-empty container means the toolbar inflated by an earlier call is still up.
        if (toolbarContainer.getChildCount() != 0) {
            TextView sVew1 = toolbarContainer.findViewById(com.talmerex.whatsalltools.R.id.selection_count);
            sVew1.setText(String.valueOf(StatusItem.selectedCount));
            if (StatusItem.selectedCount <= 0) {
                adapter.setSelectionMode(false);
                sVew1.setText("0");
                toolbarContainer.removeAllViews();
                new Thread(() -> refreshGridAfterDeleteCancel()).start();
            }
            return;
        }

        // toolbarContainer is passed as the root, so inflate attaches the layout to it and returns
        // the container itself. The findViewById lookups below therefore search the whole
        // container.
        View v = LayoutInflater.from(getActivity())
                .inflate(com.talmerex.whatsalltools.R.layout.status_item_config_toolbar, toolbarContainer);

        v.bringToFront();
        View back_config = v.findViewById(com.talmerex.whatsalltools.R.id.config_close);
        TextView sVew2 = v.findViewById(com.talmerex.whatsalltools.R.id.selection_count);
        View delete = v.findViewById(com.talmerex.whatsalltools.R.id.config_delete);
        View download = v.findViewById(com.talmerex.whatsalltools.R.id.config_download);
        View forward = v.findViewById(com.talmerex.whatsalltools.R.id.config_share);

        if (StatusItem.selectedCount <= 0) {
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> resetSelectionForToolbar()).start();
        }

        // The toolbar is first shown counting one item, the selection that opened it.
        sVew2.setText("1");

        // Sharing closes selection mode right after the files are handed over. Deselection then
        // runs on a worker thread and the grid refresh is posted.
        forward.setOnClickListener(view -> {
            if (StatusItem.selectedCount <= 0) return;
            FileUtils.shareFiles(getContext(), adapter.getSelectedItems(), false);
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> refreshGridAfterSave()).start();
        });

        View more = v.findViewById(com.talmerex.whatsalltools.R.id.config_more);
        // The popup is anchored to the "more" button and opens with select-all visible, since the
        // toolbar starts with a single selection.
        popupMenu = new PopupMenu(getContext(), more, Gravity.TOP);
        popupMenu.getMenuInflater().inflate(com.talmerex.whatsalltools.R.menu.status_menu_more, popupMenu.getMenu());
        popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
        popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);

        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_select_all) {
                // Selection mode stays on, and the count shown is the number of statuses with ads
                // excluded: 9 statuses and 1 ad display 9.
                adapter.setSelectionMode(true);
                StatusItem.selectAll(adapter.getItems());
                adapter.notifyDataSetChanged();
                sVew2.setText(String.valueOf(adapter.getStatusItems().size()));
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(true);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(false);
                return true;
            }

            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_unselect_all) {
                // Selection mode and the toolbar stay open with a zero count; only the flags are
                // cleared, on a worker thread.
                adapter.setSelectionMode(true);
                sVew2.setText("0");
                new Thread(() -> deselectAllAsync()).start();
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_unselect_all).setVisible(false);
                popupMenu.getMenu().findItem(com.talmerex.whatsalltools.R.id.action_select_all).setVisible(true);
                return true;
            }

            // The selected statuses are packed into a StatusList extra before rearrangeAsync runs.
            // That order matters, because rearrangeAsync deselects everything. With nothing
            // selected the item is only reported as handled.
            if (item.getItemId() == com.talmerex.whatsalltools.R.id.action_rearrange) {
                if (StatusItem.selectedCount <= 0) return true;
                adapter.setSelectionMode(false);
                sVew2.setText("0");
                toolbarContainer.removeAllViews();

                Intent intent = new Intent(getContext(), MultiRepostActivity.class);
                intent.putExtra(StatusExtras.extraData, new StatusList(adapter.getSelectedItems()));
                startActivity(intent);

                new Thread(() -> rearrangeAsync()).start();
            }

            // Every other menu id is also reported as handled.
            return true;
        });

        more.setOnClickListener(view -> popupMenu.show());

        // The progress dialog cannot be cancelled, so it stays up until onCopyDone dismisses it
        // after the copy finishes.
        download.setOnClickListener(view -> {
            if (StatusItem.selectedCount <= 0) return;
            if (getContext() == null) return;
            ProgressDialog pd = new ProgressDialog(getContext(), com.talmerex.whatsalltools.R.string.copying);
            pd.setCancelable(false);
            pd.show();
            new Thread(() -> copyAsync(sVew2, pd)).start();
        });

        delete.setOnClickListener(view -> {
            if (StatusItem.selectedCount <= 0) return;
            if (getContext() == null) return;
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
            // The plural message is chosen for more than one item and the singular one for exactly
            // one.
            b.setMessage(StatusItem.selectedCount > 1 ? com.talmerex.whatsalltools.R.string.delet_status_multi : com.talmerex.whatsalltools.R.string.delet_status_one);
            b.setPositiveButton(com.talmerex.whatsalltools.R.string.delete, (dialog, which) -> {
                ProgressDialog pd = new ProgressDialog(getContext(), com.talmerex.whatsalltools.R.string.deleting);
                pd.setCancelable(false);
                pd.show();
                // The snapshot is taken before the items leave the grid, so the worker gets the
                // selection as it stood at confirmation.
                List<StatusItem> toDelete = new ArrayList<>(adapter.getSelectedItems());
                adapter.getItems().removeAll(adapter.getSelectedItems());
                adapter.notifyDataSetChanged();
                new Thread(() -> deleteAsync(toDelete, sVew2, pd)).start();
            });
            b.setNegativeButton(com.talmerex.whatsalltools.R.string.dismiss, null);
            AlertDialog dialog = b.create();
            // The colour is set in the show listener because AlertDialog creates its buttons only
            // when it is shown.
            dialog.setOnShowListener(arg0 -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY));
            dialog.show();
        });

        // The close button ends selection mode without acting on the files.
        back_config.setOnClickListener(view -> {
            adapter.setSelectionMode(false);
            sVew2.setText("0");
            toolbarContainer.removeAllViews();
            new Thread(() -> cancelSelectionAsync()).start();
        });
    }

    private void resetSelectionForToolbar() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterLoad());
    }

    private void refreshGridAfterLoad() {
        adapter.notifyDataSetChanged();
    }

    private void refreshGridAfterShare() {
        adapter.notifyDataSetChanged();
    }

    private void refreshGridAfterSave() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterShare());
    }

    private void deselectAllAsync() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterDeselect());
    }

    private void refreshGridAfterDeselect() {
        adapter.notifyDataSetChanged();
    }

    private void rearrangeAsync() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterRearrange());
    }

    private void refreshGridAfterRearrange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread. It reads the selection while it is still set, because clearing only
     * starts later in onCopyDone.
     */
    private void copyAsync(TextView sVew, ProgressDialog pd) {
        FileUtils.saveFiles(getContext(), adapter.getSelectedItems());
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onCopyDone(sVew, pd));
        }
    }

    /**
     * Runs on the UI thread once the save has finished. It closes the toolbar, dismisses the
     * progress dialog and reports success.
     */
    private void onCopyDone(TextView sVew, ProgressDialog pd) {
        adapter.setSelectionMode(false);
        sVew.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(() -> refreshGridAfterCopy()).start();
        pd.dismiss();
        SnackbarUtils.make(getContext(), getView(),
                getString(com.talmerex.whatsalltools.R.string.save_seccess_ok)).show();
        // The ad is shown 2000 ms after the success snackbar, and showAd skips it if the
        // activity is gone or finishing.
        new Handler().postDelayed(() -> showAd(), 2000);
    }

    private void refreshGridAfterCopy() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterDelete());
    }

    private void refreshGridAfterDelete() {
        adapter.notifyDataSetChanged();
    }

    private void cancelSelectionAsync() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterCancel());
    }

    private void refreshGridAfterCancel() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread against the snapshot taken at confirmation, so it does not depend on
     * the adapter's current selection.
     */
    private void deleteAsync(List<StatusItem> toDelete, TextView sVew, ProgressDialog pd) {
        FileUtils.deleteFiles(getContext(), toDelete);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onDeleteDone(sVew, pd));
        }
    }

    /**
     * The empty panel follows objects_status after the removal. Deleting all 3 statuses from a
     * grid with no ad leaves the list empty, so the panel shows.
     */
    private void onDeleteDone(TextView sVew, ProgressDialog pd) {
        adapter.setSelectionMode(false);
        sVew.setText("0");
        toolbarContainer.removeAllViews();
        new Thread(() -> refreshGridAfterDeletion()).start();
        pd.dismiss();
        SnackbarUtils.make(getContext(), getView(),
                getString(com.talmerex.whatsalltools.R.string.status_deleted)).show();
        if (objects_status.isEmpty()) {
            empty_pan.setVisibility(View.VISIBLE);
        } else {
            empty_pan.setVisibility(View.GONE);
        }
    }

    private void refreshGridAfterDeletion() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterDeleteDone());
    }

    private void refreshGridAfterDeleteDone() {
        adapter.notifyDataSetChanged();
    }

    private void refreshGridAfterDeleteCancel() {
        StatusItem.deselectAll(adapter.getItems());
        rv.post(() -> refreshGridAfterCancelDone());
    }

    private void refreshGridAfterCancelDone() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The ad goes to index 5 when there are at least 5 items, and to the end otherwise. A list of
     * 12 puts the ad in the sixth cell; a list of 3 puts it fourth.
     */
    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        if (getContext() == null) return;
        if (objects_status.size() < 5) {
            objects_status.add(nativeAd);
        } else {
            objects_status.add(5, nativeAd);
        }
        adapter.notifyDataSetChanged();
        empty_pan.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread after a swipe refresh. It shows the new list, then stops the spinner.
     */
    private void onStatusesRefreshed(List<StatusItem> statuses) {
        showStatuses(statuses);
        sr.setRefreshing(false);
    }

    private void loadStatusesForRefresh() {
        if (getContext() == null) return;
        List<StatusItem> statuses = StatusFiles.listAllFolderFiles(getContext().getApplicationContext());
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onStatusesRefreshed(statuses));
        }
    }

    /**
     * The application context is passed to AdsHelper, so the ad call does not hold on to the
     * activity.
     */
    private void showAd() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        AdsHelper.showAd(getActivity().getApplicationContext());
    }

    /**
     * An inner class, not a static one, so its callbacks can reach the fragment's activity and
     * grid methods directly.
     */
    private final class StatusFileObserver extends FileObserver {
        private String folderPath;

        /**
         * folderPath is kept because the path given to onEvent is only the name relative to the
         * watched folder.
         */
        private StatusFileObserver(String folderPath, int mask) {
            super(folderPath, mask);
            this.folderPath = folderPath;
        }

        // New or changed files are added to the grid (and auto-saved if enabled); deleted ones are removed.
        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS clears flag bits outside the event set, so the equality
            // checks below compare plain event codes.
            int action = event & FileObserver.ALL_EVENTS;
            if (path == null) return;
            if (getActivity() == null) return;
            // FileObserver delivers events on its own background thread, so all grid changes are
            // moved to the UI thread.
            getActivity().runOnUiThread(() -> {
                if (action == FileObserver.MOVED_TO || action == FileObserver.CREATE || action == FileObserver.ATTRIB) {
                    // The event name is appended with no separator added, so the joined path is
                    // correct only when folderPath ends with one.
                    File file = new File(folderPath + path);
                    if (file.exists()) {
                        StatusItem status = new StatusItem();
                        String mime = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                        // Files whose names map to no known content type are skipped. For the
                        // rest, a video type sets the video flag and any other type leaves it
                        // unset.
                        if (mime != null) {
                            status.setDate(file.lastModified());
                            status.setVideo(mime.startsWith("video"));
                            status.setSize(file.length());
                            String statusPath = folderPath + path;
                            addStatus(statusPath, status);
                            if (getContext() != null) {
                                AppSettings singleton = AppSettings.getInstance(getContext().getApplicationContext());
                                StatusSaverState settings = singleton.getSettings();
                                if (settings.isAutoSaveEnabled()) {
                                    // The status is copied only when no file of the same name is
                                    // already in the saved folder, so repeated events for one
                                    // status save it once.
                                    File staved_file = new File(AppConstants.SAVED_FOLDER + path);
                                    if (!staved_file.exists()) {
                                        FileUtils.copyToSavedFolder(getContext(), folderPath + path);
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
            super.stopWatching();
            if (getContext() == null) return;
            AppSettings instance = AppSettings.getInstance(getContext().getApplicationContext());
            StatusSaverState settings = instance.getSettings();
            if (settings.isAutoSaveEnabled()) {
                Intent intent = new Intent(getContext(), AutoSaveService.class);
                ContextCompat.startForegroundService(getContext(), intent);
            }
        }
    }

    /**
     * Inflates the grid, binds the adapter to a new backing list and hooks up pull-to-refresh and
     * the empty-state button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talmerex.whatsalltools.R.layout.status_fragment_new_status, container, false);
        if (getContext() == null || getActivity() == null) return view;

        rv = view.findViewById(com.talmerex.whatsalltools.R.id.rv);
        sr = view.findViewById(com.talmerex.whatsalltools.R.id.sr);
        empty_pan = view.findViewById(com.talmerex.whatsalltools.R.id.empty_pan);
        // The selection toolbar container belongs to the activity layout, not to this fragment's
        // view, so this setup needs the activity as well as the context.
        toolbarContainer = getActivity().findViewById(com.talmerex.whatsalltools.R.id.toolbar_config_container);

        AppSettings singleton = AppSettings.getInstance(getContext().getApplicationContext());
        settings = singleton.getSettings();
        objects_status = new ArrayList<>();
        // The cast holds because objects_status was just created as an ArrayList.
        adapter = new MediaGridAdapter(this, (ArrayList<Object>) objects_status, rv, false);

        // The column count comes from an integer resource, so it can differ between resource
        // qualifiers.
        rv.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(com.talmerex.whatsalltools.R.integer.status_cell)));

        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        sr.setOnRefreshListener(() -> reloadStatusesAsync());

        view.findViewById(com.talmerex.whatsalltools.R.id.empty_btn).setOnClickListener(view1 -> showSetupDialog(view1));

        return view;
    }

    @Override
    public void onDestroy() {
        // Only the first native ad in the list gets destroy() called on it; loadNativeAd adds one ad per
        // load.
        for (Object item : objects_status) {
            if (item instanceof UnifiedNativeAd) {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) item;
                nativeAd.destroy();
                break;
            }
        }
        super.onDestroy();
    }

    /**
     * Returns true when an open selection toolbar consumed the back press by closing selection
     * mode. Returns false so the host handles back presses otherwise.
     */
    @Override
    public boolean handleBackPress() {
        if (toolbarContainer != null && toolbarContainer.getChildCount() > 0) {
            adapter.setSelectionMode(false);
            toolbarContainer.removeAllViews();
            new Thread(() -> clearSelectionAndRefresh()).start();
            return true;
        }
        return false;
    }
}
