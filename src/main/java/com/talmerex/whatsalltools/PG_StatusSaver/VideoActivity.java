package com.talmerex.whatsalltools.PG_StatusSaver;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import c.a.b.b.f0;
import c.a.b.b.g_2;
import c.a.b.b.j;
import c.a.b.b.r0.k;
import c.a.b.b.y;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFragment;
import com.talmerex.whatsalltools.R;

/**
 * Plays one video status from a StatusItem passed in the intent and keeps the screen awake only
 * while it plays.
 */
public class VideoActivity extends androidx.appcompat.app.c_2 {

    private f0 player;
    private PlayerView playerView;

    private void prepare(String path) {
        k dataSourceFactory = new k(this, "MyExoplayer");
        c.a.b.b.o0.f_2 mediaSource = new c.a.b.b.o0.f_2(Uri.parse(path), dataSourceFactory,
                new c.a.b.b.l0.c_2(), null, null);
        player.B(mediaSource);

        playerView.setPlayer(player);
        player.e0(true);

        player.a0(new y.a_2() {
            @Override
            public void s(boolean playWhenReady, int playbackState) {
                // State 3 is the ExoPlayer ready state. The screen stays on only when playing and
                // ready, so buffering, pause and end all let it sleep.
                if (playWhenReady && playbackState == 3) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (playWhenReady) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Safe before player creation; the player stays referenced after release.
     */
    public void releasePlayer() {
        if (player != null) {
            player.F();
            player.a();
        }
    }

    @Override
    public void onBackPressed() {
        AdsHelper.countAction(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.status_activity_video);

        playerView = findViewById(R.id.player_view);

        StatusFragment.statusDeleted = false;

        StatusItem statusItem = (StatusItem) getIntent().getSerializableExtra(StatusExtras.extraData);
        if (statusItem == null) {
            finish();
            return;
        }

        player = j.a(
                new g_2(this), new c.a.b.b.q0.b_2(), new c.a.b.b.e_2());
        prepare(statusItem.getPath());

        AdsHelper.countAction(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Assumes onCreate built the player. If the intent lacked a StatusItem, "player" is still
        // null here.
        player.e0(false);
        super.onPause();
    }

}
