/*
 * Shows a full-screen, borderless dialog with two earned counts read from its arguments, a pulsing
 * background image and one action button. Companion.show packs the counts, a judge-again flag and
 * a close listener into the arguments, and dismisses any dialog already added under the same tag
 * before showing the new one. On each view creation, bindViews fills the texts, wires the button
 * either to a child timer fragment or to dismissal, and starts the animation. Cancel and dismiss
 * share one flag, so a close is reported at most once per instance. The report goes through a
 * ResultReceiver that posts to the main thread and forwards to the listener stored in the
 * arguments.
 */
package com.zenratra.battleme.presentation.feature.expert.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Analytics;
import unnamed.ArityLambda;
import unnamed.DefaultConstructorMarker;
import unnamed.TimerType;
import unnamed.UnitObject;
import unnamed.ZeroArgFunction;

public final class ExpertSessionFinishedDialogFragment extends DialogFragment {

    public static final Companion companion = new Companion(null);

    /**
     * Maps view ids to views found in the current root view. It is created on first lookup and
     * cleared in onDestroyView, so views of a destroyed hierarchy are never returned from it.
     */
    public HashMap viewCache;

    /**
     * One set is reused by every pass of the background animation. It is canceled before each
     * rebuild and again when the view is destroyed.
     */
    public final AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Set by whichever of onCancel or onDismiss runs first. Canceling a dialog also dismisses it,
     * so without this flag the listener would be notified twice.
     */
    private boolean dismissResultSent;

    /**
     * Each lazy value is computed from the arguments on first access and then kept, so changing
     * the arguments later has no effect on it.
     */
    public final Lazy crownsEarned = LazyKt.lazy(new CrownsEarnedFunction());

    public final Lazy diamondsEarned = LazyKt.lazy(new DiamondsEarnedFunction());

    public final Lazy suggestJudgeAgain = LazyKt.lazy(new SuggestJudgeAgainFunction());

    /**
     * Always yields a fresh local listener, never null, which forwards to the listener stored in
     * the arguments.
     */
    public final Lazy onCloseListener = LazyKt.lazy(new OnCloseListenerFunction());

    public static final void onJudgeAgainClick(ExpertSessionFinishedDialogFragment expertSessionFinishedDialogFragment) {
        expertSessionFinishedDialogFragment.openJudgeAgainTimer();
    }

    public static final void onNextClick(ExpertSessionFinishedDialogFragment expertSessionFinishedDialogFragment) {
        expertSessionFinishedDialogFragment.dismissDialog();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks in the cache first and otherwise in the fragment's root view, returning null when the
     * fragment has no view yet. A missing id is cached as null, and since a null entry reads as a
     * miss, it is searched again on the next call.
     */
    public View findCachedView(int index) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(index);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View view3 = view2.findViewById(index);
        this.viewCache.put(index, view3);
        return view3;
    }

    /**
     * One pass scales the image from 0.2 to full size over 600 ms and then fades it from opaque to
     * transparent over another 600 ms, so each pass lasts 1200 ms.
     */
    public final void startDoneAnimation() {
        // Stops a pass still in progress before the set is rebuilt and started again.
        this.animatorSet.cancel();
        ObjectAnimator duration = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivDoneBackground), "scaleX", 0.2f, 1.0f).setDuration(600L);
        Intrinsics.checkNotNullExpressionValue(duration, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        ObjectAnimator duration2 = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivDoneBackground), "scaleY", 0.2f, 1.0f).setDuration(600L);
        Intrinsics.checkNotNullExpressionValue(duration2, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        ObjectAnimator duration3 = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivDoneBackground), "alpha", 1.0f, 0.0f).setDuration(600L);
        Intrinsics.checkNotNullExpressionValue(duration3, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        // Scale X and scale Y play together, and the fade starts only after both have ended.
        this.animatorSet.play(duration).with(duration2).before(duration3);
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            // The set is replayed until it has run three times
            public int playCount;

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the fragment is detached, the callback does nothing, so the set is not
                // restarted and no views are touched.
                if (ExpertSessionFinishedDialogFragment.this.isAdded()) {
                    int i = this.playCount + 1;
                    this.playCount = i;
                    // Trace: the ends of passes one and two give counts 1 and 2, and each restarts
                    // the set. The end of pass three gives 3, which animates the image back to
                    // full opacity so it stays visible.
                    if (i < 3) {
                        if (animator != null) {
                            animator.start();
                        }
                    } else {
                        ((ImageView) ExpertSessionFinishedDialogFragment.this.findCachedView(R.id.ivDoneBackground)).animate().alpha(1.0f);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Before every pass, the image is reset to zero scale and full opacity.
                if (ExpertSessionFinishedDialogFragment.this.isAdded()) {
                    ImageView ivDoneBackground = (ImageView) ExpertSessionFinishedDialogFragment.this.findCachedView(R.id.ivDoneBackground);
                    Intrinsics.checkNotNullExpressionValue(ivDoneBackground, "ivDoneBackground");
                    ivDoneBackground.setScaleX(0.0f);
                    ImageView ivDoneBackground2 = (ImageView) ExpertSessionFinishedDialogFragment.this.findCachedView(R.id.ivDoneBackground);
                    Intrinsics.checkNotNullExpressionValue(ivDoneBackground2, "ivDoneBackground");
                    ivDoneBackground2.setScaleY(0.0f);
                    ImageView ivDoneBackground3 = (ImageView) ExpertSessionFinishedDialogFragment.this.findCachedView(R.id.ivDoneBackground);
                    Intrinsics.checkNotNullExpressionValue(ivDoneBackground3, "ivDoneBackground");
                    ivDoneBackground3.setAlpha(1.0f);
                }
            }
        });
        this.animatorSet.start();
    }

    /**
     * Unboxes the lazily read count, which is 0 when there are no arguments or the key is absent.
     */
    public final int getCrownsEarned() {
        return ((Number) this.crownsEarned.getValue()).intValue();
    }

    public final int getDiamondsEarned() {
        return ((Number) this.diamondsEarned.getValue()).intValue();
    }

    /**
     * Unboxes the lazily read flag. See SuggestJudgeAgainFunction for how a missing bundle and a
     * missing key differ.
     */
    public final boolean getSuggestJudgeAgain() {
        return ((Boolean) this.suggestJudgeAgain.getValue()).booleanValue();
    }

    public final OnCloseListener getOnCloseListener() {
        return (OnCloseListener) this.onCloseListener.getValue();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        Window window;
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        // Applies the window enter and exit animation style once the dialog window exists. It is
        // skipped when there is no dialog or no window.
        if (!(dialog == null || (window = dialog.getWindow()) == null)) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.windowAnimations = R.style.OnboardingDialogAnimation;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        OnCloseListener onCloseListener2 = getOnCloseListener();
        // The local listener posts its result to the main thread, so the forwarding runs after
        // this callback has returned.
        if (onCloseListener2 != null && !dismissResultSent) {
            dismissResultSent = true;
            onCloseListener2.notifyDismissed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is the normal dialog style, and the theme supplies the full-screen look.
        setStyle(0, R.style.FullScreenDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // Touches outside the content do not cancel the dialog. It closes through its own click
        // handlers or the back key.
        onCreateDialog.setCanceledOnTouchOutside(false);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(sav\u2026hOutside(false)\n        }");
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before content is set,
            // which is why this happens while the dialog is being created.
            window.requestFeature(1);
            // Color 0 is fully transparent, and -1 for both sizes means MATCH_PARENT, so the
            // layout fills the screen with no frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        return onCreateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_dialog_expert_session_finished, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation and empties the cache, since both refer to the view hierarchy being
        // destroyed.
        this.animatorSet.cancel();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onDismiss(dialogInterface);
        OnCloseListener onCloseListener2 = getOnCloseListener();
        if (onCloseListener2 != null && !dismissResultSent) {
            dismissResultSent = true;
            onCloseListener2.notifyDismissed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Views are bound, and the animation started, on every view creation, including when
        // restoring from saved state.
        bindViews();
    }

    public final void bindViews() {
        TextView textView = (TextView) findCachedView(R.id.tvSubmit);
        // With the flag on, the button opens the timer and the dialog closes only when the timer
        // closes. With the flag off, the button closes the dialog at once.
        if (getSuggestJudgeAgain()) {
            textView.setText(R.string.action_judge_again);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ExpertSessionFinishedDialogFragment.onJudgeAgainClick(ExpertSessionFinishedDialogFragment.this);
                }
            });
        } else {
            textView.setText(R.string.next);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ExpertSessionFinishedDialogFragment.onNextClick(ExpertSessionFinishedDialogFragment.this);
                }
            });
        }
        TextView textView2 = (TextView) findCachedView(R.id.tvCrownsEarned);
        // Puts each icon at the start edge, which is the left side in left-to-right layouts and
        // the right side in right-to-left ones.
        textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_crown_expert_session_earn_large, 0, 0, 0);
        TextView textView4 = (TextView) findCachedView(R.id.tvDiamondsEarned);
        textView4.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond_large, 0, 0, 0);
        Analytics.track$default(Analytics.INSTANCE, false, 1, null);
        // Fills the counts and starts the animation, so every bind restarts it.
        bindEarnedCounts();
        ((ConstraintLayout) findCachedView(R.id.containerRoot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExpertSessionFinishedDialogFragment.onNextClick(ExpertSessionFinishedDialogFragment.this);
            }
        });
        TextView crownsView = (TextView) findCachedView(R.id.tvCrownsEarned);
        Intrinsics.checkNotNullExpressionValue(crownsView, "tvCrownsEarned");
        // INVISIBLE hides the crown count but keeps its space in the layout, while the diamond
        // count is shown.
        crownsView.setVisibility(View.INVISIBLE);
        TextView diamondsView = (TextView) findCachedView(R.id.tvDiamondsEarned);
        Intrinsics.checkNotNullExpressionValue(diamondsView, "tvDiamondsEarned");
        diamondsView.setVisibility(View.VISIBLE);
    }

    public final void openJudgeAgainTimer() {
        ExpertTimerFragment.Companion timerCompanion = ExpertTimerFragment.companion;
        // The child manager ties the timer to this dialog's lifecycle rather than to the host's.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        timerCompanion.show(childFragmentManager, TimerType.JUDGE_AGAIN, new ExpertTimerFragment.OnCloseListener() {
            @Override
            public void onClose(boolean isCanceled) {
                // The timer closes this dialog whether or not it was canceled, unless this
                // fragment has already been removed.
                if (ExpertSessionFinishedDialogFragment.this.isAdded()) {
                    ExpertSessionFinishedDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    public final void dismissDialog() {
        // Unlike dismiss(), the state-loss variant does not throw when called after the host's
        // state has been saved.
        dismissAllowingStateLoss();
    }

    public final void bindEarnedCounts() {
        TextView textView = (TextView) findCachedView(R.id.tvCrownsEarned);
        Intrinsics.checkNotNullExpressionValue(textView, "tvCrownsEarned");
        textView.setText(String.valueOf(getCrownsEarned()));
        TextView textView2 = (TextView) findCachedView(R.id.tvDiamondsEarned);
        Intrinsics.checkNotNullExpressionValue(textView2, "tvDiamondsEarned");
        textView2.setText(String.valueOf(getDiamondsEarned()));
        startDoneAnimation();
    }

    /**
     * A Parcelable close callback built on ResultReceiver, so it can be stored in the arguments.
     * Results are posted to a handler on the main looper, so onClose runs on the main thread
     * whichever thread calls notifyDismissed.
     */
    public static class OnCloseListener extends ResultReceiver {
        public static final ListenerCompanion companion = new ListenerCompanion(null);

        public OnCloseListener() {
            super(new Handler(Looper.getMainLooper()));
        }

        public final void notifyDismissed() {
            // Code 1 and the null bundle are ignored by onReceiveResult. Only the arrival of a
            // result matters.
            send(1, null);
        }

        @Override
        public void onReceiveResult(int i, Bundle bundle) {
            super.onReceiveResult(i, bundle);
            onClose();
        }

        /**
         * Does nothing by default. Subclasses override it to react to the close.
         */
        public void onClose() {
        }

        public static final class ListenerCompanion {
            public ListenerCompanion() {
            }

            public ListenerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    private final class CrownsEarnedFunction extends ArityLambda implements ZeroArgFunction {
        public CrownsEarnedFunction() {
            super(0);
        }

        private int compute() {
            Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getInt("ARG_CROWNS_EARNED", 0);
            }
            return 0;
        }

        @Override
        public Object invoke() {
            return Integer.valueOf(compute());
        }
    }

    private final class DiamondsEarnedFunction extends ArityLambda implements ZeroArgFunction {
        public DiamondsEarnedFunction() {
            super(0);
        }

        private int compute() {
            Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getInt("ARG_DIAMONDS_EARNED", 0);
            }
            return 0;
        }

        @Override
        public Object invoke() {
            return Integer.valueOf(compute());
        }
    }

    private final class SuggestJudgeAgainFunction extends ArityLambda implements ZeroArgFunction {
        public SuggestJudgeAgainFunction() {
            super(0);
        }

        public boolean compute() {
            Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
            // No arguments give false, but arguments without the key give true. Arguments built by
            // Companion.show always hold the key, so they give the flag exactly as passed.
            return arguments != null && arguments.getBoolean("ARG_SUGGEST_JUDGE_AGAIN", true);
        }

        @Override
        public Object invoke() {
            return Boolean.valueOf(compute());
        }
    }

    private final class OnCloseListenerFunction extends ArityLambda<OnCloseListener> implements ZeroArgFunction<OnCloseListener> {
        public OnCloseListenerFunction() {
            super(0);
        }

        @Override
        public final OnCloseListener invoke() {
            // Forwards the close event to the listener passed in the arguments
            return new OnCloseListener() {
                @Override
                public void onClose() {
                    Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
                    OnCloseListener listener = null;
                    Object parcelable;
                    if (arguments != null) {
                        parcelable = arguments.getParcelable("ARG_ON_CLOSE_LISTENER");
                    } else {
                        parcelable = null;
                    }
                    // A missing entry, or one that is not an OnCloseListener, leaves listener
                    // null, and the close is not forwarded.
                    if (parcelable instanceof OnCloseListener) {
                        listener = (OnCloseListener) parcelable;
                    }
                    if (listener != null) {
                        // Called directly rather than through send, so it runs here, on the main
                        // thread that delivered this result.
                        listener.onClose();
                    }
                }
            };
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Arguments i and i2 become the crown and diamond counts, and z becomes the judge-again
         * flag. Returns true when show succeeded. Returns false when show threw
         * IllegalStateException, for example after the manager's state has been saved.
         */
        public final boolean show(FragmentManager fragmentManager, int i, int i2, boolean z, OnCloseListener onCloseListener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            ExpertSessionFinishedDialogFragment expertSessionFinishedDialogFragment = new ExpertSessionFinishedDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_CROWNS_EARNED", i);
            bundle.putInt("ARG_DIAMONDS_EARNED", i2);
            bundle.putBoolean("ARG_SUGGEST_JUDGE_AGAIN", z);
            bundle.putParcelable("ARG_ON_CLOSE_LISTENER", onCloseListener);
            UnitObject unit = UnitObject.INSTANCE;
            expertSessionFinishedDialogFragment.setArguments(bundle);
            // The class's simple name serves as the tag. A dialog still added from an earlier call
            // is therefore dismissed first, and its own onDismiss reports that close.
            Fragment existing = fragmentManager.findFragmentByTag(ExpertSessionFinishedDialogFragment.class.getSimpleName());
            DialogFragment dialogFragment = (DialogFragment) (!(existing instanceof DialogFragment) ? null : existing);
            if (dialogFragment != null && dialogFragment.isAdded()) {
                dialogFragment.dismissAllowingStateLoss();
            }
            try {
                expertSessionFinishedDialogFragment.show(fragmentManager, ExpertSessionFinishedDialogFragment.class.getSimpleName());
                return true;
            } catch (IllegalStateException unused) {
                return false;
            }
        }
    }
}
