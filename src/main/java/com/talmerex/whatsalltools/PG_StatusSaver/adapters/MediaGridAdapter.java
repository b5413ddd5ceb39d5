/*
 * Drives a grid that mixes status items with native ad entries and picks a cell layout for each
 * entry by its runtime type. In normal mode, a media cell shows a save button unless hideDelete is
 * set, and a play badge for videos. A tap there opens the full preview over all status items. A
 * long press on the thumbnail or the play badge turns on selection mode and selects that item. In
 * selection mode, taps toggle selection, and the expand button opens just one item. Selection
 * lives in each StatusItem's flag and in the static StatusItem.selectedCount, and that count is
 * what the selection listener receives.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusExtras;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusPreviewActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.VideoActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.SnackbarUtils;
import com.talmerex.whatsalltools.R;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    private Context context;
    private Fragment fragment;
    private int placeholderRes;

    private List<Object> items = new ArrayList<>();

    private OnSelectionChangedListener selectionListener;
    /**
     * When true, onBindViewHolder wires thumbnail taps to toggle selection instead of opening the
     * preview. A long press or setSelectionMode sets it.
     */
    private boolean selectionMode;

    /**
     * Passed to the preview activity as extraSaved. When true, it also keeps the save button
     * hidden in normal mode.
     */
    private boolean hideDelete;

    public MediaGridAdapter(Fragment fragment, List<Object> items, RecyclerView recyclerView, boolean hideDelete) {
        this.fragment = fragment;
        // The fragment must be attached when this runs, because the context read here is used just
        // below.
        this.context = fragment.getContext();
        this.items = items;
        this.hideDelete = hideDelete;

        if(!AppSettings.getInstance(context.getApplicationContext()).getSettings().isDarkMode()) {
            placeholderRes = R.drawable.placeholder_sticker;
        }
        else {

            placeholderRes = R.drawable.placeholder_sticker_dark;
        }

    }



    // View type 1 is a native ad, 0 a status item.
    @Override
    public int getItemViewType(int position) {

       return (items.get(position) instanceof UnifiedNativeAd) ? 1 : 0;
    }





    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder class decides the branch. It matches the layout that onCreateViewHolder
        // picked from getItemViewType.
        if (holder instanceof MediaViewHolder) {

            final MediaViewHolder hold = (MediaViewHolder) holder;


            final StatusItem item = (StatusItem) items.get(position);

            // Glide is tied to the application context, so these loads are not tied to the
            // fragment's lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(item.getPath())
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .into(hold.thumbnail);


            // Each mode sets every view and listener it uses, because holders are recycled between
            // modes. A view left unset would keep the other mode's state.
            if(selectionMode) {
                hold.downloadButton.setVisibility(View.GONE);
                hold.expandButton.setVisibility(View.VISIBLE);
                hold.playIcon.setVisibility(View.GONE);

                if(item.isSelected())
                    hold.selectionCheck.setVisibility(View.VISIBLE);
                else
                    hold.selectionCheck.setVisibility(View.GONE);

                hold.thumbnail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is the one from bind time and is used only to redraw this
                        // cell.
                        toggleSelection(item , position , v);
                    }
                });

                hold.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return toggleSelectionOnLongClick(item , position , v);
                    }
                });

                // The play badge is hidden in this mode. Its long-press listener from normal mode
                // is cleared so a recycled holder does not keep it.
                hold.playIcon.setOnLongClickListener(null);


                // For videos the expand button shows a play icon, and onExpandClick sends videos
                // to VideoActivity.
                if(item.isVideo())
                    hold.expandButton.setImageResource(R.drawable.ic_play);
                else
                    hold.expandButton.setImageResource(R.drawable.ic_expend);
            }
            else {
                hold.selectionCheck.setVisibility(View.GONE);
                hold.expandButton.setVisibility(View.GONE);
                // In normal mode, hideDelete alone decides whether the save button shows.
                if(!hideDelete)
                    hold.downloadButton.setVisibility(View.VISIBLE);
                else
                hold.downloadButton.setVisibility(View.GONE);


                if(item.isVideo())
                    hold.playIcon.setVisibility(View.VISIBLE);
                else
                    hold.playIcon.setVisibility(View.GONE);


                hold.thumbnail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onThumbnailClick(item , v);
                    }
                });

                hold.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return onThumbnailLongClick(item , hold , v);
                    }
                });

                hold.playIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return onPlayIconLongClick(item, hold , v);
                    }
                });
            }

            // The interstitial is offered only to users who have not paid; the status is saved
            // either way.
            hold.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppSettings.getInstance(context.getApplicationContext()).getSettings().isPremium()) {
                        AdsHelper.showInterstitialIfReady(context.getApplicationContext());
                        saveStatus(item , v);
                    }
                    else {
                        saveStatus(item , v);
                    }



                }
            });

            hold.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExpandClick(item , v);
                }
            });

            hold.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayIconClick(item , v);
                }
            });


        }
        else if (holder instanceof AdViewHolder) {

            // The cast matches the AdViewHolder made for view type 1, so this entry is a
            // UnifiedNativeAd.
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) items.get(position);
            UnifiedNativeAdView adView = ((AdViewHolder) holder).getAdView();

            // The ad view is filled in a posted Runnable on the view, not during the bind call
            // itself.
            postPopulateAdView(unifiedNativeAd , adView);
        }
    }


    private void postPopulateAdView(final UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView adView) {

        adView.post(new Runnable() {
            @Override
            public void run() {
               populateAdView(adView, unifiedNativeAd);
            }
        });
    }

    /**
     * Copies the ad's assets into the views registered in AdViewHolder, then hands the ad to the
     * view. Price, store and icon use INVISIBLE, so they keep their space, while the body uses
     * GONE. The store row's parent is made visible first. It is hidden again only when a non-video
     * ad has body text but neither price nor store, so the body takes its place. Example: no
     * video, body present, price and store null, so the row goes GONE and the body shows.
     */
    static void populateAdView(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd) {

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getMediaContent() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Shown again here, since a recycled holder may have hidden it for an earlier ad.
        ((View) (adView.getStoreView().getParent())).setVisibility(View.VISIBLE);

        // Ads with video content hide the body text.
        if(nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent())  {
            adView.getBodyView().setVisibility(View.GONE);
        }
        else {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {

                if(nativeAd.getPrice() == null && nativeAd.getStore() == null) {
                    ((View) (adView.getStoreView().getParent())).setVisibility(View.GONE);
                }

                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }


        // setNativeAd links the ad to this view once all assets are in place, so taps on the
        // registered asset views go to the ad.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Builds a new list of only the StatusItems, in display order, and skips ads. Indexes in it
     * differ from adapter positions once ads are mixed in. Example: entries [A, ad, B] give [A,
     * B], so B is at index 1 here but at adapter position 2.
     */
    public List<StatusItem> getStatusItems() {
        List<StatusItem> contentList = new ArrayList<>();

        for(Object item : items) {
            if(item instanceof StatusItem) {
                contentList.add((StatusItem) item);
            }
        }

        return contentList;
    }

    /**
     * Counts every entry, ads included, because getItems returns the full mixed list.
     */
    public int getDataCount() {
        return getItems().size();
    }


    /**
     * Scans all entries on each call. The size of the result can differ from
     * StatusItem.selectedCount, which all lists share.
     */
    public List<StatusItem> getSelectedItems() {

        List<StatusItem> selectedItems = new ArrayList<>();

        for (Object item : items) {
            if(item instanceof StatusItem) {
                if(((StatusItem) item).isSelected())
                    selectedItems.add((StatusItem)item);
            }
        }

        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Flips the flag, and the setter moves the shared count. It then reports the new count and
     * redraws only this cell so its check mark updates.
     */
    public void toggleSelection(StatusItem item, int position, View v) {
        item.setSelected(!item.isSelected());

        if(selectionListener!=null)
            selectionListener.onSelectionChanged(StatusItem.selectedCount);

        notifyItemChanged(position);
    }


    /**
     * Same steps as toggleSelection, but used for a long press while selection mode is on.
     */
    public boolean toggleSelectionOnLongClick(StatusItem item, int position, View v) {
        item.setSelected(!item.isSelected());

        if(selectionListener!=null)
            selectionListener.onSelectionChanged(StatusItem.selectedCount);

        notifyItemChanged(position);

        // Returning true consumes the long press, so the normal click does not toggle it back.
        return  true;
    }

    /**
     * Opens the preview over all status items, starting at this item's index among them, not at
     * its adapter position. StatusItem does not override equals, so indexOf matches this exact
     * object. The preview's result comes back to the fragment with request code 99.
     */
    public void onThumbnailClick(StatusItem item , View v) {

        List<StatusItem> contentList = getStatusItems();

        if(contentList!=null) {

            int currentPosition = contentList.indexOf(item);

            Intent intent = new Intent(context,StatusPreviewActivity.class);

            intent.putExtra(StatusExtras.extraPosition , currentPosition);
            intent.putExtra(StatusExtras.extraSaved , hideDelete);
            intent.putExtra(StatusExtras.extraData , new StatusList(contentList));

            fragment.startActivityForResult(intent , 99);
        }
    }


    /**
     * Enters selection mode from normal mode. It marks this item selected and shows its check at
     * once, then rebinds every cell so all of them switch to the selection layout. Each call to
     * setSelected(true) adds one to the shared count.
     */
    public boolean onThumbnailLongClick(StatusItem item, MediaViewHolder holder, View v) {
        selectionMode = true;

        item.setSelected(true);
        holder.selectionCheck.setVisibility(View.VISIBLE);

        if(selectionListener!=null)
            selectionListener.onSelectionChanged(StatusItem.selectedCount);

        this.notifyDataSetChanged();

        // Consumed, so lifting the finger does not also click the cell.
        return true;
    }


    /**
     * Same way into selection mode, reached by long-pressing the play badge of a video cell.
     */
    public boolean onPlayIconLongClick(StatusItem item, MediaViewHolder holder, View v) {
        selectionMode = true;

        item.setSelected(true);
        holder.selectionCheck.setVisibility(View.VISIBLE);

        if(selectionListener!=null)
            selectionListener.onSelectionChanged(StatusItem.selectedCount);

        this.notifyDataSetChanged();

        // Consumed, so lifting the finger does not also click the cell.
        return true;
    }


    /**
     * FileUtils copies the file at the item's path into the saved folder. A true result shows a
     * snackbar on the fragment's view, and otherwise a short toast shows a generic error.
     */
    public void saveStatus(StatusItem item, View v) {
        boolean status = FileUtils.copyToSavedFolder(context, item.getPath());

        if (status) {
            SnackbarUtils.make(context ,fragment.getView(), context.getString(R.string.save_seccess_ok)).show();
        } else {

            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Videos go to VideoActivity with only this item. Images open the preview in fast mode with a
     * one-item list at position 0, so only this status is shown.
     */
    public void onExpandClick(StatusItem item, View v) {

        if(item.isVideo()) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra(StatusExtras.extraData, item);
            context.startActivity(intent);
        }
        else {
            Intent intent = new Intent(context, StatusPreviewActivity.class);
            intent.putExtra(StatusExtras.extraPosition, 0);
            intent.putExtra(StatusExtras.extraSaved, hideDelete);
            intent.putExtra(StatusExtras.extraFastPreview, true);
            intent.putExtra(StatusExtras.extraData , new StatusList(item));
            fragment.startActivityForResult(intent, 99);
        }

    }

    /**
     * Starts the same preview as onThumbnailClick, but from a tap on the play badge.
     */
    public void onPlayIconClick(StatusItem item, View v) {
        List<StatusItem> contentList = getStatusItems();

        if(contentList!=null) {

            int currentPosition = contentList.indexOf(item);

            Intent intent = new Intent(context,StatusPreviewActivity.class);

            intent.putExtra(StatusExtras.extraPosition , currentPosition);
            intent.putExtra(StatusExtras.extraSaved , hideDelete);
            intent.putExtra(StatusExtras.extraData , new StatusList(contentList));

            fragment.startActivityForResult(intent , 99);
        }

    }


    /**
     * Removes the first StatusItem whose path equals the given one and skips ads. If no path
     * matches, the list and the view stay unchanged.
     */
    public void removeByPath(String path) {
        int position = -1;

        for(int n=0 ; n<items.size() ; n++) {
            if(items.get(n) instanceof StatusItem) {
                if(((StatusItem) items.get(n)).getPath().equals(path)) {
                    position = n;
                    break;
                }
            }
        }

        if (position >= 0) {
            items.remove(position);
            // A full refresh rebinds every holder, so click listeners that captured a position at
            // bind time get the shifted positions.
            this.notifyDataSetChanged();
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is the ad type from getItemViewType. The ad layout inflates from the parent's
        // context, and media cells from the fragment's context.
        if (viewType == 1) {
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.status_ad_unified_cell_,
                    parent, false);
            return new AdViewHolder(unifiedNativeLayoutView);
        }


        View view = LayoutInflater.from(context).inflate(R.layout.status_cell_media, parent, false);
        return new MediaViewHolder(view);

    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Only sets the flag. Cells change layout after the caller notifies the adapter.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns the list itself, not a copy, so a caller that edits it must then notify the adapter.
     */
    public List<Object> getItems() {
        return items;
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail , playIcon, downloadButton, expandButton;
        View selectionCheck;

        private MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.play_ic);
            downloadButton =  itemView.findViewById(R.id.download);
            expandButton = itemView.findViewById(R.id.expand);
            selectionCheck = itemView.findViewById(R.id.selection);
        }
    }


    /**
     * Registers each asset view with the UnifiedNativeAdView once per holder, so populateAdView
     * only needs to fill in content. The media view crops its content to fill its slot.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder  {

        private UnifiedNativeAdView adView;

        AdViewHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.ad_view);
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

        }


        public UnifiedNativeAdView getAdView() {
            return adView;
        }

    }
}
