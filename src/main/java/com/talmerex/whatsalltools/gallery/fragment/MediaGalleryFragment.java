/*
 * Lists the files of one media category in a three-column grid. The category name passed to
 * newInstance is read in onCreateView, which sets up the grid, adapter and loading indicator and
 * then calls loadMedia to start a FileScanTask with one of the codes 1, 2, 3, 5 or 7. Results
 * return through the CleanerCallback methods. Only reportFinished acts on them: it dismisses the
 * indicator and fills the adapter with the label tied to that code. Tapped items come back from
 * the adapter to onFileClicked, which chooses a viewer from the same category name, so mediaType
 * is the one value that drives both the scan and the viewer.
 */
package com.talmerex.whatsalltools.gallery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.ImagePreview;
import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.VideoActivityWhats;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.FileScanTask;
import com.talmerex.whatsalltools.media.gallery.GalleryAdapter;
import com.talmerex.whatsalltools.callbacks.CleanerCallback;
import com.talmerex.whatsalltools.media2.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaGalleryFragment extends BaseGalleryFragment implements CleanerCallback, GalleryAdapter.OnGalleryItemClickListener {
    /**
     * Must exist before loadMedia runs, since every finished scan is written into it.
     */
    public GalleryAdapter adapter;
    private TextView emptyView;
    /**
     * Only "Image", "Video", "Audio", "Doc" and "Gif" lead to a scan and a viewer; other names
     * leave the grid unfilled and taps ignored.
     */
    private String mediaType;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    /**
     * Puts the category under "name", the key onCreateView reads; the 2 passed to Bundle is just a
     * capacity hint.
     */
    public static final MediaGalleryFragment newInstance(String str) {
        MediaGalleryFragment mediaGalleryFragment = new MediaGalleryFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("name", str);
        mediaGalleryFragment.setArguments(bundle);
        return mediaGalleryFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scan codes are 1 Image, 2 Video, 3 Audio, 5 Doc and 7 Gif; codes 4 and 6 are not used here.
     * A null name throws NullPointerException in the String switch.
     */
    public void loadMedia() {
        switch (this.mediaType) {
            case "Image":
                new FileScanTask(this, true).start(1);
                return;
            case "Video":
                new FileScanTask(this, true).start(2);
                break;
            case "Audio":
                new FileScanTask(this, true).start(3);
                return;
            case "Doc":
                new FileScanTask(this, true).start(5);
                break;
            case "Gif":
                new FileScanTask(this, true).start(7);
                return;
            default:
                return;
        }
    }

    /**
     * Per-step progress is not shown; nothing updates until the full list arrives.
     */
    @Override
    public void reportProgress(int scanType, int fileCount, long totalSize) {
    }

    /**
     * Completion alone brings no file list, so this callback has nothing to do.
     */
    @Override
    public void reportDone(int scanType) {
    }

    /**
     * The scan type selects the adapter label; an unknown code only hides the loading indicator.
     */
    @Override
    public void reportFinished(ArrayList<File> list, int scanType, String formattedSize) {
        // Called before the switch so the indicator always closes, including for a code no case
        // handles.
        hideLoading();
        switch (scanType) {
            case 1:
                // An empty list empties the adapter too and shows the empty message.
                if (list.size() > 0) {
                    this.adapter.setData(list, "Image");
                    return;
                } else {
                    this.adapter.setData(list, "Image");
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            // Later cases pair each code with its label in the same way: 2 Video, 3 Audio, 5 Doc,
            // 7 Gif, matching loadMedia.
            case 2:
                if (list.size() > 0) {
                    this.adapter.setData(list, "Video");
                    return;
                } else {
                    this.adapter.setData(list, "Video");
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            case 3:
                if (list.size() > 0) {
                    this.adapter.setData(list, "Audio");
                    return;
                } else {
                    this.adapter.setData(list, "Audio");
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            case 5:
                if (list.size() > 0) {
                    this.adapter.setData(list, "Doc");
                    return;
                } else {
                    this.adapter.setData(list, "Doc");
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            case 7:
                if (list.size() > 0) {
                    this.adapter.setData(list, "Gif");
                    return;
                } else {
                    this.adapter.setData(list, "Gif");
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onFileClicked(File file) {
        // Maps the media type to a branch index, '\uffff' when it is not known
        char c;
        String str = this.mediaType;
        switch (str.hashCode()) {
            case 68888:
                if (str.equals("Doc")) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 71588:
                if (str.equals("Gif")) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 63613878:
                if (str.equals("Audio")) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 70760763:
                if (str.equals("Image")) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 82650203:
                if (str.equals("Video")) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Image opens ImagePreview with the path under "fileuri"; an unknown category matches no
        // branch and nothing opens.
        if (c == 0) {
            Intent intent = new Intent(getActivity(), ImagePreview.class);
            intent.putExtra("fileuri", file.getPath());
            startActivity(intent);
        } else if (c == 1) {
            // Video and Gif share this call: VideoActivityWhats gets the path, the last-modified
            // time in milliseconds and "boolean_videogallery" as true.
            startActivity(new Intent(getActivity(), VideoActivityWhats.class).putExtra("boolean_videogallery", true).putExtra("timedate", file.lastModified()).putExtra("video", file.getPath()));
        } else if (c == 2) {
            // Audio and Doc both go to MediaFileUtils.openFile with the path and host activity.
            MediaFileUtils.openFile(file.getPath(), getActivity());
        } else if (c == 3) {
            MediaFileUtils.openFile(file.getPath(), getActivity());
        } else if (c == 4) {
            startActivity(new Intent(getActivity(), VideoActivityWhats.class).putExtra("boolean_videogallery", true).putExtra("timedate", file.lastModified()).putExtra("video", file.getPath()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.cleaner_own_gallary, viewGroup, false);
        // Applies fullscreen to the host activity's whole window.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Throws unless the fragment was built with newInstance, which is what sets the arguments.
        this.mediaType = getArguments().getString("name");
        this.toolbar = view.findViewById(R.id.tool_bar);
        this.toolbar.setVisibility(View.GONE);
        this.emptyView = view.findViewById(R.id.noCreation);
        // Hidden at first; only an empty result in reportFinished shows it.
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView = view.findViewById(R.id.recycler_View);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // Passing this fragment as the listener is what routes grid taps to onFileClicked.
        this.adapter = new GalleryAdapter(getActivity(), this);
        this.recyclerView.setAdapter(this.adapter);
        // showLoading comes before loadMedia so the later hideLoading closes it, and the adapter
        // is already attached when results arrive.
        showLoading();
        loadMedia();
        return view;
    }

    /**
     * Only the superclass runs; the fields survive and are reassigned when the view is created
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
