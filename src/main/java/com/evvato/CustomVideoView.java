/*
 * Plays a video full screen from the URL passed in the launching intent's "playUrl" extra, with
 * standard playback controls. The screen stays on while it plays, and the activity registers
 * itself in the shared Application.actList.
 */
package com.evvato;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evvato.application.Application;

public class CustomVideoView extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_video);

        // Stops the display from sleeping while this window is visible, so long playback isn't cut
        // off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Application.actList.add(this);

        // Expects a "playUrl" string extra. Playback starts at once, without waiting for the video
        // to be prepared.
        Uri videoUri = Uri.parse(getIntent().getStringExtra("playUrl"));
        VideoView mVideoView = findViewById(R.id.mVideoView);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(videoUri);
        mVideoView.start();
    }

}
