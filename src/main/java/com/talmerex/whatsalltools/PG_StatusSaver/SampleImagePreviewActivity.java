/*
 * Shows one image in a zoomable PhotoView. Glide loads it from the path string that
 * MultiRepostActivity puts under StatusExtras.extraData for non-video items.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.talmerex.whatsalltools.R;

public class SampleImagePreviewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_activity_sample_image_preview);
        Glide
                .with(getApplicationContext())
                .load(getIntent().getStringExtra(StatusExtras.extraData))
                .into((PhotoView) findViewById(R.id.image));
    }
}
