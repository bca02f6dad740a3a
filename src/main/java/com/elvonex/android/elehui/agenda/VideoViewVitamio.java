/*
 * Plays one video whose address arrives in the "pathVideo" extra. It uses the platform VideoView
 * with a MediaController for play, pause and seek; playback starts when the screen is created and
 * stops when it is destroyed.
 */
package com.elvonex.android.elehui.agenda;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;

/**
 * Plays one material video. The address comes in the "pathVideo" extra from the materials screen.
 */
public class VideoViewVitamio extends ELeHuiBaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        String pathVideo = getIntent().getStringExtra("pathVideo");
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The "pathVideo" extra must be present, since Uri.parse needs a non-null string.
        videoView.setVideoURI(Uri.parse(pathVideo));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the view goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
