/*
 * Shows the files in the saved-statuses folder as a grid, with a native ad slotted into the list,
 * and runs a multi-select toolbar placed in a container owned by the host activity. Loading takes
 * one path: a worker thread calls StatusFiles.listSavedFiles, then updateItems runs on the UI
 * thread to replace the list, notify the adapter and request an ad. Selection changes reported by
 * MediaGridAdapter reach updateConfigToolbar, which inflates the toolbar into configContainer once
 * and wires share, delete, close and the more menu. Leaving selection mode follows one pattern:
 * remove the toolbar views, then on a new thread deselect every item and post notifyDataSetChanged
 * back to the RecyclerView. The static StatusItem.selectedCount is the selection count, and
 * MainActivity.selectionTab records which tab last owned the shared toolbar.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.saved;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.PG_StatusSaver.MainActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.MultiRepostActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.ProgressDialog;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusExtras;
import com.talmerex.whatsalltools.PG_StatusSaver.adapters.MediaGridAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.BackPressHandler;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

public class SavedStatusesFragment extends Fragment implements BackPressHandler {
    /**
     * Static, so it is shared by every instance. onResume sets it back to true after each resume, which
     * means setting it to false skips only the next resume reload.
     */
    public static boolean reloadOnResume = true;
    private RecyclerView recyclerView;
    /**
     * Mixes StatusItem entries with UnifiedNativeAd objects, and is the same list object handed to
     * the adapter in onCreateView, so changes here reach the grid once a notify call runs.
     */
    private List<Object> items;
    /**
     * Built the first time the toolbar is inflated and null before that, which is why
     * updateConfigToolbar checks it.
     */
    private PopupMenu moreMenu;
    private View emptyView;
    /**
     * Found in the activity layout rather than in this fragment's view, so other tabs share it; a
     * child count of zero means no toolbar is showing.
     */
    private FrameLayout configContainer;
    private MediaGridAdapter adapter;
    private StatusSaverState prefs;
    /**
     * Kept so loadNativeAd can skip a new request while an earlier one is still loading.
     */
    private AdLoader nativeAd;
    /**
     * Written by setUserVisibleHint; onResume reloads only while it is true.
     */
    private boolean visibleToUser = false;

    public static SavedStatusesFragment newInstance() {
        SavedStatusesFragment fragment = new SavedStatusesFragment();
        return fragment;
    }

    private void updateConfigToolbar() {
        // Marks this tab as the last to show the selection toolbar; onResume clears the toolbar only
        // while the mark stands (StatusFragment writes statusesTab instead).
        MainActivity.selectionTab = MainActivity.savedTab;

        if (moreMenu != null) {
            // When every data item is selected, for example 4 of 4, the menu offers unselect all;
            // with 3 of 4 it offers select all.
            if (StatusItem.selectedCount >= adapter.getDataCount()) {
                moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
                moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);
            } else {
                moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
                moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
            }
        }

        // An empty container means the toolbar is not up yet, so it is inflated and wired here;
        // the else branch only refreshes the count text.
        if (configContainer.getChildCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // With a root given, inflate attaches the layout to it and returns that root, so
            // configView is configContainer and the lookups below search inside it.
            View configView = inflater.inflate(R.layout.status_item_config_toolbar, configContainer);
            configView.bringToFront();

            View closeBtn = configView.findViewById(R.id.config_close);
            final TextView selectionCount = configView.findViewById(R.id.selection_count);
            final View deleteBtn = configView.findViewById(R.id.config_delete);
            final View downloadBtn = configView.findViewById(R.id.config_download);
            final View shareBtn = configView.findViewById(R.id.config_share);

            // A count of zero or less leaves selection mode, empties the container and clears the
            // item flags on a worker thread.
            if (StatusItem.selectedCount <= 0) {
                adapter.setSelectionMode(false);
                selectionCount.setText("0");

                configContainer.removeAllViews();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAfterClear();
                    }
                }).start();
                
            }

            downloadBtn.setVisibility(View.GONE);

            // Starts the count text at 1; on later selection changes the else branch writes the
            // real value from StatusItem.selectedCount.
            selectionCount.setText("1");

            View morePan = configView.findViewById(R.id.config_more);
            // Anchored to the more button, so the popup opens against it.
            moreMenu = new PopupMenu(getContext(), morePan, Gravity.TOP);
            MenuInflater menuInflater = moreMenu.getMenuInflater();
            menuInflater.inflate(R.menu.status_menu_more, moreMenu.getMenu());
            // A fresh menu always starts by offering select all.
            moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
            moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                        // Same handling as onMoreMenuItemClick, applied through the selectionCount
                        // view captured above.
                        if (item.getItemId() == R.id.action_select_all) {
                            adapter.setSelectionMode(true);
                            StatusItem.selectAll(adapter.getItems());
                            adapter.notifyDataSetChanged();

                            // Shows the data count after select all, for example "7" when the grid
                            // holds seven files.
                            selectionCount.setText(String.valueOf(adapter.getDataCount()));

                            moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
                            moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);

                        } else if (item.getItemId() == R.id.action_unselect_all) {

                            // Unselect all keeps selection mode on and the toolbar in place, and
                            // only clears the item flags on a worker thread.
                            adapter.setSelectionMode(true);
                            selectionCount.setText("0");

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    reloadAfterUnselect();
                                }
                            }).start();

                            moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
                            moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);

                        }

                    else if (item.getItemId() == R.id.action_rearrange) {
                            // Rearrange does nothing unless something is selected.
                            if (StatusItem.selectedCount > 0) {
                                adapter.setSelectionMode(false);
                                selectionCount.setText("0");
                                configContainer.removeAllViews();

                                Intent intent = new Intent(getContext(), MultiRepostActivity.class);
                                // The selected items are read into the intent before the worker
                                // thread below deselects them, so this order keeps the selection
                                // in the intent.
                                intent.putExtra(StatusExtras.extraData, new StatusList(adapter.getSelectedItems()));
                                startActivity(intent);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadAfterRearrange();
                                    }
                                }).start();
                            }
                        }

                    // Returning true tells PopupMenu the click was handled, whichever branch ran.
                    return true;
                }
            });
            morePan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreMenu(view);
                }
            });

            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareSelected(selectionCount, view);
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete(selectionCount, view);
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelectionOnClose(selectionCount, view);
                }
            });

        } else {
            // On later selection changes the toolbar exists, so only its count text is updated
            // here.
            TextView selectionCount = configContainer.findViewById(R.id.selection_count);
            selectionCount.setText(String.valueOf(StatusItem.selectedCount));

            if (StatusItem.selectedCount <= 0) {
                adapter.setSelectionMode(false);
                selectionCount.setText("0");

                configContainer.removeAllViews();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAfterClearAll();
                    }
                }).start();
                
            }
        }
    }

    private void loadNativeAd() {
        // Ads are requested only when a context is attached, the user is not premium and the list
        // has at least one item, so an empty grid never gets an ad.
        if (getContext() != null && !prefs.isPremium() && items.size()> 0) {
            // Skips a new request while the previous loader is still loading, so overlapping
            // reloads do not start a second one.
            if (nativeAd == null || !nativeAd.isLoading()) {
                AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.admob_native_id));

                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Each loaded ad goes into the list through addNativeAd.
                        addNativeAd(unifiedNativeAd);
                    }
                });

                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        new StringBuilder().append("The previous native ad failed to load. Attempting to load another.").append(errorCode);
                    }
                });
                nativeAd = builder.build();

                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAd.loadAd(adRequest);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Hiding the tab, or having no context, takes it out of selection mode if that mode is on;
        // showing it with a context reloads the files from disk.
        if (getContext() == null || !isVisibleToUser) {
            if (getContext() != null && adapter.isSelectionMode()) {
                adapter.setSelectionMode(false);
                // The toolbar container is shared, so clearing it here keeps this tab's toolbar
                // from staying on screen over another tab.
                configContainer.removeAllViews();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadAfterVisibilityHidden();
                    }
                }).start();
                
            }
        } else if (getContext() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadItemsInBackground();
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
            super.onResume();

        // Reloads on resume only while the fragment is visible. The selectionTab check sits inside
        // this block, so it is skipped when no reload happens.
        if (visibleToUser && reloadOnResume) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadInBackground();

                }
            }).start();
            

        // Clears the toolbar only when this tab was the last one to show it, and resets the shared
        // count so the next selection starts from zero.
        if (configContainer != null && MainActivity.selectionTab == MainActivity.savedTab) {
            configContainer.removeAllViews();
            StatusItem.selectedCount = 0;
        }

        }
        reloadOnResume = true;
    }

    public void shareSelected(final TextView selectionCount, View view) {
        if (StatusItem.selectedCount > 0) {
            // Shares before leaving selection mode, because getSelectedItems depends on the flags
            // that the worker thread clears afterwards.
            FileUtils.shareFiles(getContext(), adapter.getSelectedItems(), false);

            adapter.setSelectionMode(false);
            selectionCount.setText("0");
            configContainer.removeAllViews();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadAfterShare();

                }
            }).start();
        }
    }

    public void confirmDelete(final TextView selectionCount, View view) {
        if (StatusItem.selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Picks the message by count: 3 selected uses the multi-item text, 1 uses the
            // single-item text.
            builder.setMessage(StatusItem.selectedCount > 1 ? R.string.delet_status_multi : R.string.delet_status_one);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDeleteConfirmed(selectionCount, dialog, which);
                }
            });
            builder.setNegativeButton(R.string.dismiss, null);

            final AlertDialog dialog = builder.create();
            // Dialog buttons exist only once the dialog is shown, so the negative button's color
            // is set in onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                }
            });
            dialog.show();
        }
    }
    /**
     * Runs on a worker thread: it clears the flags there and posts the adapter notify to the
     * RecyclerView's thread. The other reloadAfter methods below follow the same pattern.
     */
    public void refreshAfterClear() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged();
            }
        });
    }

    /**
     * Close leaves selection mode and removes the toolbar at once, then clears the flags off the
     * UI thread.
     */
    public void clearSelectionOnClose(TextView selectionCount, View v) {
        adapter.setSelectionMode(false);
        selectionCount.setText("0");
        configContainer.removeAllViews();

        new Thread(new Runnable() {
            @Override
            public void run() {
                reloadAfterClose();
            }
        }).start();
    }

    public void refreshAfterClearAll() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterClearAll();
            }
        });
    }

    @Override
    public boolean handleBackPress() {
        // Back is used up only while the toolbar is showing; returning false lets the host handle
        // it.
        if (configContainer != null && configContainer.getChildCount() > 0) {
            adapter.setSelectionMode(false);
            configContainer.removeAllViews();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadAfterBack();
                }
            }).start();
            
            return true;
        }
        return false;
    }

    /**
     * Same branches as the listener set in updateConfigToolbar, acting on the given selectionCount
     * view and the current moreMenu.
     */
    public boolean onMoreMenuItemClick(final TextView selectionCount, MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            adapter.setSelectionMode(true);
            StatusItem.selectAll(adapter.getItems());
            adapter.notifyDataSetChanged();

            selectionCount.setText(String.valueOf(adapter.getDataCount()));

            moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
            moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);

        } else if (item.getItemId() == R.id.action_unselect_all) {

            // Selection mode stays on, so the grid keeps its selection state while the flags are
            // cleared on a worker thread.
            adapter.setSelectionMode(true);
            selectionCount.setText("0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadAfterUnselect();
                }
            }).start();

            moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
            moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);

        }

        else if (item.getItemId() == R.id.action_rearrange) {
                // Builds the intent from the selection before the worker thread deselects it.
                if (StatusItem.selectedCount > 0) {
                    adapter.setSelectionMode(false);
                    selectionCount.setText("0");
                    configContainer.removeAllViews();

                    Intent intent = new Intent(getContext(), MultiRepostActivity.class);
                    intent.putExtra(StatusExtras.extraData, new StatusList(adapter.getSelectedItems()));

                    startActivity(intent);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reloadAfterRearrange();
                        }
                    }).start();
                }
            }
        return true;
    }
    public void showMoreMenu(View view) {

        // In the code here it is reached only from the more button wired in updateConfigToolbar,
        // after moreMenu has been built.
        moreMenu.show();

    }

    public void addNativeAd(UnifiedNativeAd unifiedNativeAd) {
        if (getContext() != null) {
            // Places the ad at index 5, the sixth cell, once there are at least five entries, and
            // otherwise at the end: 3 files put it at index 3, while 12 files put it at index 5
            // and shift the sixth file to index 6.
            if (items.size() < 5) {
                items.add(unifiedNativeAd);
            } else {
                items.add(5, unifiedNativeAd);
            }

            adapter.notifyDataSetChanged();
            // The ad takes up a cell, so the empty view is hidden once one is added.
            emptyView.setVisibility(View.GONE);
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void reloadAfterShare() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterSync();
            }
        });


    }

    public void notifyDataChangedAfterSync() {
        adapter.notifyDataSetChanged();
    }

    public void reloadAfterDelete() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterDelete();
            }
        });
    }

    /**
     * Runs on the UI thread once the files are gone from disk; it dismisses the progress dialog,
     * shows the snackbar and sets the empty view from what items now holds.
     */
    public void finishDelete(TextView selectionCount, ProgressDialog progressDialog) {
        adapter.setSelectionMode(false);
        selectionCount.setText("0");
        configContainer.removeAllViews();

        new Thread(new Runnable() {
            @Override
            public void run() {
                reloadAfterDelete();
            }
        }).start();
        

        progressDialog.dismiss();
        SnackbarUtils.make(getContext(), getView(), getString(R.string.status_deleted)).show();

        // Uses items rather than the file count, so an ad left in the list keeps the empty view
        // hidden.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread; finishDelete is posted to the UI only while an activity is
     * attached.
     */
    public void deleteFilesInBackground(List list, TextView selectionCount, ProgressDialog progressDialog) {
        FileUtils.deleteFiles(getContext(), list);
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishDelete(selectionCount, progressDialog);
            }
        });
    }

    public void onDeleteConfirmed(final TextView selectionCount, DialogInterface dialog, int which) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.string.deleting);
        // The dialog cannot be cancelled, so it stays until finishDelete dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Copies the selection first, because removeAll below takes those entries out of the list
        // that getSelectedItems reads from.
        final List selected = new ArrayList(adapter.getSelectedItems());
        // The grid drops the items right away, while the files are deleted later on the worker
        // thread.
        adapter.getItems().removeAll(adapter.getSelectedItems());

        adapter.notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFilesInBackground(selected, selectionCount, progressDialog);
            }
        }).start();
    }

    public void notifyDataChangedAfterClose() {
        adapter.notifyDataSetChanged();
    }

    public void reloadAfterClose() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterClose();
            }
        });
    }

    public void notifyDataChangedAfterClearAll() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChangedAfterPlay() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChangedAfterUnselect() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChangedAfterExit() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == Activity.RESULT_OK && getContext() != null) {
            // Scans the saved folder on the thread that delivers the result, then applies the list
            // on the UI thread through updateItems.
            final List savedFiles = StatusFiles.listSavedFiles(getContext().getApplicationContext());
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItems(savedFiles);
                }
            });
        } else {

            final List savedFiles = StatusFiles.listSavedFiles(getContext().getApplicationContext());
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItems(savedFiles);
                }
            });
        }
    }

    public void reloadAfterUnselect() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterUnselect();
            }
        });
    }

    public void notifyDataChangedAfterRearrange() {
        adapter.notifyDataSetChanged();
    }

    public void reloadAfterRearrange() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterRearrange();
            }
        });
    }

    public void notifyDataChangedAfterDelete() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, releasing any ad added earlier, and then requests a new ad, so each
     * reload places an ad again.
     */
    public void updateItems(List<StatusItem> statuses) {
        // Decides the empty view from the new file list alone, before any ad is added.
        if (statuses.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The ad the list held is released, as loadNativeAd below brings a new one.
        for (Object item : items) {
            if (item instanceof UnifiedNativeAd) ((UnifiedNativeAd) item).destroy();
        }
        items.clear();
        items.addAll(statuses);
        adapter.notifyDataSetChanged();
        loadNativeAd();
    }

    public void reloadAfterBack() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterExit();
            }
        });
    }

    /**
     * The argument is not used; updateConfigToolbar reads the count from StatusItem.selectedCount.
     */
    public void onItemSelectionChanged(int selectionCount) {
        updateConfigToolbar();
    }

    /**
     * Meant for a worker thread: it scans the disk off the UI thread and then hands the list to
     * updateItems on it.
     */
    public void reloadInBackground() {
        if (getContext() != null) {
            final List savedFiles = StatusFiles.listSavedFiles(getContext().getApplicationContext());
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItems(savedFiles);
                }
            });
        }
    }

    /**
     * Clears the flags after setUserVisibleHint hides the tab, then posts the adapter refresh.
     */
    public void reloadAfterVisibilityHidden() {
        StatusItem.deselectAll(adapter.getItems());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedAfterPlay();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment_saved, container, false);

        // Views, settings and the adapter are set up only when a context and an activity are
        // attached; otherwise these fields stay null.
        if (getContext() != null && getActivity() != null ) {
            recyclerView = view.findViewById(R.id.rv);
            emptyView = view.findViewById(R.id.empty_pan);
            configContainer = getActivity().findViewById(R.id.toolbar_config_container);
            prefs = AppSettings.getInstance(getContext().getApplicationContext()).getSettings();

            items = new ArrayList<Object>();
            // The cast works because items was just created as an ArrayList, and the adapter then
            // shares that same list.
            adapter = new MediaGridAdapter(this, (ArrayList<Object>) items, recyclerView, true);

            // The number of grid columns comes from the status_cell integer resource.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.status_cell)));
            recyclerView.setAdapter(adapter);
            adapter.setSelectionListener(new MediaGridAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(int selectionCount) {
                    onItemSelectionChanged(selectionCount);
                }
            });
        }

        return view;
    }

    /**
     * Called from a worker thread. The scan happens here and only updateItems runs on the UI
     * thread. It assumes a context is attached, since getContext() is not checked for null.
     */
    public void loadItemsInBackground() {
        final List savedFiles = StatusFiles.listSavedFiles(getContext().getApplicationContext());
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateItems(savedFiles);
            }
        });
    }
}
