/*
 * Shows a set of statuses received as a serialized StatusList: a large preview of one item above a
 * horizontal strip that can be reordered by drag, trimmed with remove, and shared as a send or as
 * a repost. mediaList is the list object taken from the intent, and the adapter, drag callback,
 * remove handler and share buttons all work on that same instance, so they all see one order. The
 * checks allow the list to end in a null element, which is not an item. The screen closes when the
 * extra is missing or no real item remains.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.whatsalltools.PG_StatusSaver.adapter.StatusAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.Haptics;
import com.talmerex.whatsalltools.R;

import java.util.Collections;
import java.util.List;

public class MultiRepostActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    public StatusAdapter mediaAdapter;
    /**
     * The same instance is handed to StatusAdapter, so every change to it must be followed by an
     * adapter notify.
     */
    public List<StatusItem> mediaList;

    private ImageView previewImage;
    private StatusItem currentItem;
    private View playIcon;

    /**
     * Drawable shown while an image loads or when it fails; chosen in onCreate to match the theme.
     */
    private int placeholderResId;

    /**
     * Kept between onSelectedChanged calls because the idle call that ends a drag receives a null
     * holder. The field is not cleared afterwards.
     */
    public StatusAdapter.StatusViewHolder draggedHolder;

    /**
     * Requires currentItem to be non-null; every caller sets it first.
     */
    private void updatePlayIcon() {
        if (currentItem.isVideo()) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Called from adapter item clicks; a null item is ignored. Glide is bound to the application
     * context, so the load is not tied to this activity's lifecycle.
     */
    public void previewItem(StatusItem status) {
        if (status == null) return;

        Glide.with(getApplicationContext())
                .load(status.getPath())
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        this.currentItem = status;
        updatePlayIcon();
    }

    public void removeMediaAt(int pos) {
        mediaList.remove(pos);
        // Once the last item is removed (a trailing null placeholder is no item) the screen
        // closes. Otherwise the preview falls back to the first item, whichever item was removed.
        mediaAdapter.notifyDataSetChanged();

        if (mediaList.isEmpty() || mediaList.get(0) == null) {
            finish();
            return;
        }

        // update preview item to first media
        currentItem = mediaList.get(0);

        Glide.with(getApplicationContext())
                .load(currentItem.getPath())
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        updatePlayIcon();
    }

    @Override
    public void onBackPressed() {
        // Runs before super, so an interstitial is requested on every exit, including through the
        // close button.
        AdsHelper.showInterstitialIfReady(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusSaverState settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        if (settings.isDarkMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.status_activity_multi_repost);

        recyclerView = findViewById(R.id.rv);
        previewImage = findViewById(R.id.previewImage);
        playIcon = findViewById(R.id.play_ic);

        if (!settings.isDarkMode()) {
            placeholderResId = R.drawable.placeholder_sticker;
        } else {
            placeholderResId = R.drawable.placeholder_sticker_dark;
        }

        // A missing extra yields null and the screen closes. The cast expects a StatusList.
        StatusList list = (StatusList) getIntent().getSerializableExtra(StatusExtras.extraData);

        if (list == null) {
            finish();
            return;
        }

        // Takes the list by reference, so reorders and removals change the object read from the
        // intent.
        mediaList = list.items;

        if (mediaList.isEmpty()) {
            finish();
            return;
        }

        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());
        
        // -------------------- preview first item --------------------
        currentItem = mediaList.get(0);

        Glide.with(getApplicationContext())
                .load(currentItem.getPath())
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        updatePlayIcon();

        // A video passes the whole StatusItem; an image passes only its path string, which is the
        // type SampleImagePreviewActivity reads.
        previewImage.setOnClickListener(v -> {
            if (currentItem == null) return;
            Intent intent;
            if (currentItem.isVideo()) {
                intent = new Intent(MultiRepostActivity.this, VideoActivity.class);
                intent.putExtra(StatusExtras.extraData, currentItem);
            } else {
                intent = new Intent(MultiRepostActivity.this, SampleImagePreviewActivity.class);
                intent.putExtra(StatusExtras.extraData, currentItem.getPath());
            }
            startActivity(intent);
        });

        // ----------------- Adapter setup ---------------
        mediaAdapter = new StatusAdapter(this, mediaList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mediaAdapter);

        // click listener for preview
        mediaAdapter.setOnItemClickListener(status -> previewItem(status));

        // listener for remove
        mediaAdapter.setOnRemoveListener(this::removeMediaAt);

        // ---------------- Drag-and-Drop ---------------
        ItemTouchHelper touchHelper = new ItemTouchHelper(
                new ItemTouchHelper.Callback() {
                    @Override
                    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder src,
                                     RecyclerView.ViewHolder dst) {
                        // Keeps a trailing null in place. Example: [A, B, C, null] has last = 3.
                        // Dropping A on position 3 gives to = 2, so A swaps with C and the null
                        // stays at the end. Each call swaps two items, so a long drag moves an
                        // item one step at a time.
                        int to = dst.getAdapterPosition();
                        int last = mediaList.size() - 1;

                        // skip the null item at the end
                        if (mediaList.get(last) == null && to >= mediaList.size() - 1) to--;

                        Collections.swap(mediaList, src.getAdapterPosition(), to);
                        mediaAdapter.notifyItemMoved(src.getAdapterPosition(), to);
                        return true;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
                        // Rows that are not StatusViewHolder, such as the one for the trailing
                        // null, get no flags and cannot be dragged.
                        if (!(vh instanceof StatusAdapter.StatusViewHolder)) {
                            return 0;
                        }

                        // Only START and END drag directions fit the horizontal layout. No swipe
                        // flags are set, so onSwiped never runs.
                        return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.START | ItemTouchHelper.END);
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder vh, int state) {
                        super.onSelectedChanged(vh, state);

                        // Only a drag that starts dims its row and vibrates; the touch helper also
                        // asks for the flags of rows that are merely touched.
                        if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                            draggedHolder = (StatusAdapter.StatusViewHolder) vh;

                            // semi-transparent
                            draggedHolder.thumbnail.setAlpha(0.6f);

                            Haptics.vibrate(MultiRepostActivity.this);
                        }

                        // Restores full opacity to the last dragged row once the drag ends.
                        if (state == ItemTouchHelper.ACTION_STATE_IDLE && draggedHolder != null) {
                            // return back to normal
                            draggedHolder.thumbnail.setAlpha(1f);
                        }
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
                    }
                });
        touchHelper.attachToRecyclerView(recyclerView);

        // Both buttons share mediaList in its current order; the boolean chooses send (false) or
        // repost (true).
        findViewById(R.id.send).setOnClickListener(v -> {
            FileUtils.shareFiles(this, mediaList, false);
        });

        findViewById(R.id.repost).setOnClickListener(v -> {
            FileUtils.shareFiles(this, mediaList, true);
        });

        // Asks AdsHelper for an interstitial as soon as the screen opens.
        AdsHelper.showInterstitialIfReady(getApplicationContext());
    }

}
