/*
 * Opens the video recorder as a second-level screen. createIntent stores the arguments in the
 * intent, and createFragment reads them back with getFragmentArgs and hands them to a new
 * VideoRecorderFragment. That way the fragment receives the arguments given to createIntent.
 */
package com.zenratra.battleme.section.video.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

/**
 * Hosts the video recorder (VideoRecorderFragment), missing from the first commit: the screen that
 * the notepad and the push handler know as the video studio. The fragment's arguments travel in
 * the intent (BaseSecondLevelActivity's fragment arguments).
 */
public final class VideoRecorderActivity extends BaseSecondLevelActivity {

    @Override
    public BaseFragment createFragment() {
        VideoRecorderFragment fragment = new VideoRecorderFragment();
        fragment.setArguments(getFragmentArgs());
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        // The recorder draws its own controls over the camera; no toolbar text.
        return null;
    }

    /** The recorder with its fragment arguments [args] (the beat, battle or tournament it records for). */
    public static Intent createIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, VideoRecorderActivity.class);
        // This pairs with getFragmentArgs in createFragment, which reads the arguments back out of
        // the intent.
        BaseSecondLevelActivity.Companion.putFragmentArgs(intent, args);
        return intent;
    }
}
