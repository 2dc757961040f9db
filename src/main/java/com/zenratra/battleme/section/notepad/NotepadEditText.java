/*
 * EditText that reports the cursor offset to a listener when text is tapped without a selection.
 * Each constructor installs a NotepadTouchListener holding this view; the static access$ helpers
 * expose the lazily built Handler, GestureDetector and notifyTextClicked to classes outside this
 * one. The double-tap timeout is one static lazy shared by all instances, read through
 * Companion.getDoubleTapTimeout. When the view leaves its window, pending handler work is cleared.
 */
package com.zenratra.battleme.section.notepad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.EditText;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import unnamed.GestureDetectorProvider;
import unnamed.HandlerProvider;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.NotepadTouchListener;

public final class NotepadEditText extends EditText {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared across instances; DoubleTapTimeout runs on the first getDoubleTapTimeout call only.
     */
    public static final Lazy doubleTapTimeoutLazy = LazyKt.lazy(DoubleTapTimeout.INSTANCE);
    /**
     * Created on first getTapHandler call; onDetachedFromWindow calls it too, so a handler is made
     * there even if taps never used it.
     */
    public final Lazy handler$delegate = LazyKt.lazy(HandlerProvider.INSTANCE);
    /**
     * The provider gets this view, and the detector is built on first use, after construction has
     * finished.
     */
    public final Lazy gestureDetector$delegate = LazyKt.lazy(new GestureDetectorProvider(this));
    /**
     * Receives the cursor offset of a tap; while null, taps report nothing.
     */
    public Function1<? super Integer, ? extends Object> textClickListener;

    public NotepadEditText(Context context) {
        super(context);
        // Every constructor path installs the same touch listener, so views inflated from XML and
        // made in code behave alike.
        setOnTouchListener(new NotepadTouchListener(this));
    }

    public NotepadEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnTouchListener(new NotepadTouchListener(this));
    }

    public NotepadEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setOnTouchListener(new NotepadTouchListener(this));
    }

    /**
     * Static accessors that let other classes reach the shared lazy, the tap handler, the detector
     * and the notify step.
     */
    public static final Lazy access$getDoubleTapTimeoutLazy$cp() {
        return doubleTapTimeoutLazy;
    }

    public static final Handler access$getTapHandler$p(NotepadEditText notepadEditText) {
        return notepadEditText.getTapHandler();
    }

    public static final GestureDetector access$getGestureDetector$p(NotepadEditText notepadEditText) {
        return notepadEditText.getGestureDetector();
    }

    public static final void access$notifyTextClicked(NotepadEditText notepadEditText) {
        notepadEditText.notifyTextClicked();
    }

    public final Handler getTapHandler() {
        return (Handler) this.handler$delegate.getValue();
    }

    public final GestureDetector getGestureDetector() {
        return (GestureDetector) this.gestureDetector$delegate.getValue();
    }

    /**
     * Reports only a collapsed selection: a cursor at offset 5 passes 5 to the listener, while a
     * selection from 3 to 7 reports nothing.
     */
    public final void notifyTextClicked() {
        int selectionStart = getSelectionStart();
        if (selectionStart == getSelectionEnd()) {
            Function1<? super Integer, ? extends Object> function1 = this.textClickListener;
            if (function1 != null) {
                function1.invoke(Integer.valueOf(selectionStart));
            }
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // after detachment.
        getTapHandler().removeCallbacksAndMessages(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final int access$getDoubleTapTimeout(Companion companion) {
            return companion.getDoubleTapTimeout();
        }

        public final int getDoubleTapTimeout() {
            Lazy doubleTapTimeoutLazy = NotepadEditText.access$getDoubleTapTimeoutLazy$cp();
            NotepadEditText.Companion companion = NotepadEditText.Companion;
            // Unboxes the Integer produced by DoubleTapTimeout.
            return ((Number) doubleTapTimeoutLazy.getValue()).intValue();
        }
    }

    /**
     * Overwrites any earlier listener; passing null turns reports off.
     */
    public final void setOnTextClickListener(Function1<? super Integer, ? extends Object> function1) {
        this.textClickListener = function1;
    }
}
