/*
 * Shows a full-screen dialog after an expert session ends, with the crowns and diamonds earned and
 * a button that either starts another judging session or just closes the dialog. Companion.show
 * stores the counts, the judge-again choice and the caller's close listener as fragment arguments,
 * and lazy delegates read them back. Closing by cancel or dismiss reports once to the caller's
 * listener, through a ResultReceiver wrapper that runs on the main thread. Each view creation
 * binds the values and plays a pulse animation on the done background, looking views up through a
 * per-id cache that is cleared when the view is destroyed.
 */
package com.zenratra.battleme.section.expert.dialog;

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

import unnamed.AppConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ExpertSection;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ExpertSessionFinishedDialogFragment extends DialogFragment {
    private static final String ARG_CROWNS_EARNED = "ARG_CROWNS_EARNED";
    private static final String ARG_DIAMONDS_EARNED = "ARG_DIAMONDS_EARNED";
    private static final String ARG_SUGGEST_JUDGE_AGAIN = "ARG_SUGGEST_JUDGE_AGAIN";
    private static final String ARG_ON_CLOSE_LISTENER = "ARG_ON_CLOSE_LISTENER";

    /**
     * Each delegate reads the fragment arguments on first use and keeps that value from then on.
     */
    public final Lazy crownsEarned$delegate;
    public final Lazy diamondsEarned$delegate;
    public final Lazy suggestJudgeAgain$delegate;
    public final Lazy onCloseListener$delegate;
    /**
     * Views found by id, filled by getCachedView and emptied in onDestroyView, so no view from a
     * destroyed layout is handed out.
     */
    public HashMap viewCache;
    /**
     * A single set reused by every call to startDoneAnimation, and cancelled when the view is
     * destroyed.
     */
    public final AnimatorSet animatorSet;
    /**
     * Makes the caller's listener hear of closing only once, since a cancelled dialog goes through
     * both onCancel and onDismiss.
     */
    private boolean dismissResultSent;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * Builds the fragment from the arguments, dismisses any dialog still shown under the same
         * tag, then shows the new one. Returns false if show throws IllegalStateException, which
         * FragmentManager does once the host has saved its state; in that case no dialog appears.
         */
        public final boolean show(FragmentManager fragmentManager, int crownsEarned, int diamondsEarned, boolean suggestJudgeAgain, OnCloseListener listener) {
            int id = 0;
            ExpertSessionFinishedDialogFragment expertSessionFinishedDialogFragment = new ExpertSessionFinishedDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_CROWNS_EARNED, crownsEarned);
            args.putInt(ARG_DIAMONDS_EARNED, diamondsEarned);
            args.putBoolean(ARG_SUGGEST_JUDGE_AGAIN, suggestJudgeAgain);
            // ResultReceiver is Parcelable, which lets the listener sit in the arguments Bundle.
            args.putParcelable(ARG_ON_CLOSE_LISTENER, listener);
            expertSessionFinishedDialogFragment.setArguments(args);
            Fragment fragmentByTag = fragmentManager.findFragmentByTag(ExpertSessionFinishedDialogFragment.class.getSimpleName());
            if (!(fragmentByTag instanceof DialogFragment)) {
                fragmentByTag = null;
            }
            DialogFragment fragment = (DialogFragment) fragmentByTag;
            if ((fragment != null ? fragment.isAdded() : false) != false) {
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
            }
            try {
                expertSessionFinishedDialogFragment.show(fragmentManager, ExpertSessionFinishedDialogFragment.class.getSimpleName());
                id = 1;
            } catch (IllegalStateException ignored) {

            }
            return id != 0;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * A close callback that can be stored in a Bundle. Subclasses override onClosed, and
     * sendDismissResult delivers the call through a handler on the main looper.
     */
    public static class OnCloseListener extends ResultReceiver {
        private static final int CODE_DISMISS = 1;

        static {
            new Companion(null);
        }

        public void onClosed() {
        }

        public OnCloseListener() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // The code and data are ignored, because the only result ever sent means the dialog
            // closed.
            super.onReceiveResult(resultCode, resultData);
            onClosed();
        }

        public final void sendDismissResult() {
            send(CODE_DISMISS, null);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    public ExpertSessionFinishedDialogFragment() {
        animatorSet = new AnimatorSet();
        // Missing arguments give zero counts.
        crownsEarned$delegate = LazyKt.lazy(new Function0<Integer>() {
            @Override
            public final Integer invoke() {
                Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
                if (arguments != null) {
                    return arguments.getInt("ARG_CROWNS_EARNED", 0);
                }
                return 0;
            }
        });
        diamondsEarned$delegate = LazyKt.lazy(new Function0<Integer>() {
            @Override
            public final Integer invoke() {
                Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
                if (arguments != null) {
                    return arguments.getInt("ARG_DIAMONDS_EARNED", 0);
                }
                return 0;
            }
        });
        // Defaults to true when the key is absent, but to false when there are no arguments at
        // all.
        suggestJudgeAgain$delegate = LazyKt.lazy(new Function0<Boolean>() {
            @Override
            public final Boolean invoke() {
                Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
                return arguments != null && arguments.getBoolean("ARG_SUGGEST_JUDGE_AGAIN", true);
            }
        });
        // The fragment's own receiver, not the caller's. When it gets the dismiss result, it looks
        // up the caller's listener in the arguments and forwards onClosed to it, doing nothing if
        // no listener of that type was passed.
        onCloseListener$delegate = LazyKt.lazy(new Function0<OnCloseListener>() {
            @Override
            public final OnCloseListener invoke() {
                return new OnCloseListener() {
                    @Override
                    public void onClosed() {
                        Bundle arguments = ExpertSessionFinishedDialogFragment.this.getArguments();
                        Object parcelable = null;
                        if (arguments != null) {
                            parcelable = arguments.getParcelable("ARG_ON_CLOSE_LISTENER");
                        }
                        OnCloseListener onCloseListener = parcelable instanceof OnCloseListener ? (OnCloseListener) parcelable : null;
                        if (onCloseListener != null) {
                            onCloseListener.onClosed();
                        }
                    }
                };
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the view with the given id from the current layout and caches the lookup. With no
     * layout yet, or after it is gone, it returns null and caches nothing.
     */
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        HashMap hashMap = viewCache;
        View view = (View) hashMap.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            hashMap.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Grows the image on scaleX and scaleY together from 0.2 to full size, then fades it to
     * transparent, 600 ms each. The listener restarts the set until it has ended pluse times,
     * which is three, and then fades the image back in.
     */
    public final void startDoneAnimation() {
        int pluse = 3;
        animatorSet.cancel();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat((ImageView) getCachedView(R.id.ivDoneBackground), "scaleX", 0.2f, 1.0f).setDuration(600);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat((ImageView) getCachedView(R.id.ivDoneBackground), "scaleY", 0.2f, 1.0f).setDuration(600);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat((ImageView) getCachedView(R.id.ivDoneBackground), "alpha", 1.0f, 0.0f).setDuration(600);

        animatorSet.play(animator1).with(animator2).before(animator3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            private int animationCount;

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // An end that arrives after the fragment has left its host is ignored, so no view
                // of a removed layout is touched.
                if (!isAdded()) {
                    return;
                }
                // Counting ends: the first and second restart the set, and the third, with count
                // 3, stops and restores the alpha.
                int count = animationCount + 1;
                animationCount = count;
                if (count < pluse) {
                    if (animator != null) {
                        animator.start();
                    }
                    return;
                }
                ((ImageView) getCachedView(R.id.ivDoneBackground)).animate().alpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (!isAdded()) {
                    return;
                }
                // Each run resets the image to zero scale and full opacity before the child
                // animators take over.
                ImageView ivDoneBackground = (ImageView) getCachedView(R.id.ivDoneBackground);
                ivDoneBackground.setScaleX(0.0f);
                ImageView ivDoneBackground2 = (ImageView) getCachedView(R.id.ivDoneBackground);
                ivDoneBackground2.setScaleY(0.0f);
                ImageView ivDoneBackground3 = (ImageView) getCachedView(R.id.ivDoneBackground);
                ivDoneBackground3.setAlpha(1.0f);
            }
        });

        animatorSet.start();
    }

    public final int getCrownsEarned() {
        return ((Number) crownsEarned$delegate.getValue()).intValue();
    }

    public final int getDiamondsEarned() {
        return ((Number) diamondsEarned$delegate.getValue()).intValue();
    }

    public final boolean isSuggestJudgeAgain() {
        return ((Boolean) suggestJudgeAgain$delegate.getValue()).booleanValue();
    }

    public final OnCloseListener getOnCloseListener() {
        return (OnCloseListener) onCloseListener$delegate.getValue();
    }

    /**
     * Sets the button by the judge-again flag: judge again opens the timer dialog, otherwise the
     * button closes this dialog, as does a tap anywhere on the root container. Also sets the
     * icons, asks AppConfig to refresh and binds the earned values, which starts the animation.
     */
    public final void setupViews() {
        TextView tvSubmit = (TextView) getCachedView(R.id.tvSubmit);
        if (isSuggestJudgeAgain()) {
            tvSubmit.setText(R.string.action_judge_again);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ExpertSessionFinishedDialogFragment.onJudgeAgainClick(ExpertSessionFinishedDialogFragment.this);
                }
            });
        } else {
            tvSubmit.setText(R.string.next);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ExpertSessionFinishedDialogFragment.onNextClick(ExpertSessionFinishedDialogFragment.this);
                }
            });
        }
        ((TextView) getCachedView(R.id.tvCrownsEarned)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_crown_expert_session_earn_large, 0, 0, 0);
        ((TextView) getCachedView(R.id.tvDiamondsEarned)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond_large, 0, 0, 0);
        AppConfig.refresh$default(AppConfig.INSTANCE, false, 1, null);
        bindEarnedValues();
        ((ConstraintLayout) getCachedView(R.id.containerRoot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ExpertSessionFinishedDialogFragment.onNextClick(ExpertSessionFinishedDialogFragment.this);
            }
        });
        TextView tvCrownsEarned = (TextView) getCachedView(R.id.tvCrownsEarned);
        tvCrownsEarned.setVisibility(View.INVISIBLE);
        TextView tvDiamondsEarned = (TextView) getCachedView(R.id.tvDiamondsEarned);
        tvDiamondsEarned.setVisibility(View.VISIBLE);
    }

    public static final void onJudgeAgainClick(ExpertSessionFinishedDialogFragment fragment) {
        fragment.showExpertTimer();
    }

    public static final void onNextClick(ExpertSessionFinishedDialogFragment fragment) {
        fragment.dismissDialog();
    }

    /**
     * Opens the timer dialog as a child of this one for a judge-again session. When it reports a
     * result, success or not, this dialog closes as well, unless it has already left its host.
     */
    public final void showExpertTimer() {
        ExpertTimerFragment.Companion companion = ExpertTimerFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        companion.showDialog(childFragmentManager, ExpertSection.JUDGE_AGAIN, new ExpertTimerFragment.OnCloseListener() {
            @Override
            public void onSessionResult(boolean success) {
                if (!isAdded()) {
                    return;
                }
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Shows each count as plain decimal text, then plays the done animation.
     */
    public final void bindEarnedValues() {
        TextView tvCrownsEarned = (TextView) getCachedView(R.id.tvCrownsEarned);
        tvCrownsEarned.setText(String.valueOf(getCrownsEarned()));

        TextView tvDiamondsEarned = (TextView) getCachedView(R.id.tvDiamondsEarned);
        tvDiamondsEarned.setText(String.valueOf(getDiamondsEarned()));
        startDoneAnimation();
    }

    public final void dismissDialog() {
        // Allowing state loss lets the dialog close after the host has saved its state instead of
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation style can be set only after the dialog and its window exist.
        Dialog it = ExpertSessionFinishedDialogFragment.this.getDialog();
        if (it != null) {
            Window window = it.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.windowAnimations = R.style.OnboardingDialogAnimation;
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OnCloseListener it = getOnCloseListener();
        if (it != null && !dismissResultSent) {
            dismissResultSent = true;
            it.sendDismissResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme has to be set here, before onCreateDialog builds the dialog with
        // it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Taps outside the content do not close it; the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before any content is
            // set. The transparent background and the -1 (MATCH_PARENT) size let the layout fill
            // the screen.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        return inflater.inflate(R.layout.fragment_dialog_expert_session_finished, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation and empties the cache, so nothing keeps running on or holding the
        // destroyed views.
        animatorSet.cancel();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        OnCloseListener it = getOnCloseListener();
        if (it != null && !dismissResultSent) {
            dismissResultSent = true;
            it.sendDismissResult();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and the animation started on every view creation, including when
        // restored from saved state.
        setupViews();
    }
}
