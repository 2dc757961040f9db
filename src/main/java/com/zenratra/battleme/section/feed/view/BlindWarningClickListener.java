/*
 * Shows a toast when it receives a click, using the incoming blind-playback warning when the
 * shared flag's element is true and the outgoing one otherwise; the flag is read at click time,
 * not when the listener is built.
 */
package com.zenratra.battleme.section.feed.view;

import android.view.View;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.Ref.BooleanRef;
import unnamed.ToastHelper;

public final class BlindWarningClickListener implements View.OnClickListener {
    public final BooleanRef flag;

    public BlindWarningClickListener(BooleanRef flagHolder) {
        this.flag = flagHolder;
    }

    @Override
    public final void onClick(View it) {
        ToastHelper.show(this.flag.element ? R.string.invite_blind_playback_incoming_warn : R.string.invite_blind_playback_outgoing_warn, false);
    }
}
