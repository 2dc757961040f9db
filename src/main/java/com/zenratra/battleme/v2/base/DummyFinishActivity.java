/*
 * Sets no content view, so nothing is drawn before finishAndRemoveTask; super.onCreate runs first,
 * as every Activity subclass must.
 */
package com.zenratra.battleme.v2.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the main screen as it exits (second back press): it finishes at once, removing its
 * task, so that leaving the app ends on an empty task instead of an earlier screen.
 */
public final class DummyFinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
