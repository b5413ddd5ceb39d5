package com.talmerex.whatsalltools.PG_StatusSaver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talmerex.whatsalltools.PG_StatusSaver.StatusExtras;
import com.talmerex.whatsalltools.PG_StatusSaver.VideoActivity;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.R;

import java.util.List;

/**
 * Pages of the status preview, one per StatusItem. An image page shows the picture; a video page
 * shows its first frame and a play icon that opens VideoActivity. The list is kept by reference,
 * so items removed by the caller disappear on the next notifyDataSetChanged.
 */
public class StatusSliderAdapter extends PagerAdapter {

    private Activity activity;
    private List<StatusItem> items;
    private Runnable onTapListener;

    public StatusSliderAdapter(Activity activity, List<StatusItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The live list, not a copy, so callers that change it must notify the adapter.
     */
    public List<StatusItem> getItems() {
        return items;
    }

    /**
     * Runs on a tap on a page's picture.
     */
    public void setOnTapListener(Runnable onTapListener) {
        this.onTapListener = onTapListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final StatusItem item = items.get(position);

        // Not attached here; it is added to the container explicitly just before returning.
        View page = LayoutInflater.from(activity).inflate(R.layout.status_item_slider, container, false);
        ImageView image = page.findViewById(R.id.image);
        ImageView playIcon = page.findViewById(R.id.play_ic);

        // Glide draws a frame of a local video file as well as an image.
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(image);

        // onTapListener is read at click time, so it may be set after the pages already exist.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null)
                    onTapListener.run();
            }
        });

        if (item.isVideo()) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra(StatusExtras.extraData, item);
                    activity.startActivity(intent);
                }
            });
        } else {
            playIcon.setVisibility(View.GONE);
        }

        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a removed item's page does not stay.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
