/*
 * Plays one status video from the intent's DATA extra with ExoPlayer. onCreate finishes at once if
 * no item is passed; otherwise it builds the player and hands the path to prepare, which wires the
 * media source, the player view, autoplay and a listener that keeps the screen awake during
 * playback. onPause only stops playback, while onDestroy stops and releases the player. Opening
 * the screen and pressing back each count an action with AdsHelper.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFragment;
import com.talmerex.whatsalltools.R;

public class VideoActivity extends androidx.appcompat.app.AppCompatActivity {

    private SimpleExoPlayer player;
    private PlayerView playerView;

    /**
     * Builds a media source from the path parsed as a URI, prepares the player with it and sets it
     * to start playing once ready.
     */
    private void prepare(String path) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "MyExoplayer");
        // The two nulls are the optional event handler and listener, so no source events are
        // reported.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(path), dataSourceFactory,
                new DefaultExtractorsFactory(), null, null);
        player.prepare(mediaSource);

        // The view is attached after prepare, and playback starts as soon as enough data is
        // buffered.
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The screen stays on only when playing and ready, so buffering, pause and end all
                // let it sleep.
                if (playWhenReady && playbackState == Player.STATE_READY) {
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
     * Does nothing when no player was created, as when onCreate finished for a missing item.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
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

        // Cleared on entry, the same way StatusPreviewActivity does.
        StatusFragment.firstResume = false;

        StatusItem statusItem = (StatusItem) getIntent().getSerializableExtra(StatusExtras.extraData);
        if (statusItem == null) {
            finish();
            return;
        }

        // Built only after the item check, so player is set whenever prepare runs.
        player = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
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
        // Dropping playWhenReady makes the listener clear the keep-screen-on flag, while the
        // player keeps its media and position until onDestroy releases it.
        player.setPlayWhenReady(false);
        super.onPause();
    }

}
