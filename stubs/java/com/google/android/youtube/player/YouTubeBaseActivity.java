package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's base activity (the API ships as a jar outside any
 * package registry). A plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
