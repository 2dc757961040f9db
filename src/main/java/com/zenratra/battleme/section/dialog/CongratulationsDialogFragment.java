/*
 * Shows a full-screen dialog with a title, a button label and a "done" badge animation, built from
 * arguments that Factory writes into a bundle. onCreate reads the close receiver from those
 * arguments, onCreateDialog makes the window borderless and full size, and onViewCreated fills the
 * views and starts the animation. The button or a tap on the blurred background dismisses the
 * dialog. On cancel or dismiss the receiver gets result code 0; onCancel then clears it so the
 * dismiss that follows does not send a second time. Views are looked up through viewCache, and
 * both the cache and the animator are reset in onDestroyView.
 */
package com.zenratra.battleme.section.dialog;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;

import eightbitlab.com.blurview.BlurView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;

/**
 * Диалоговое окно с поздравлениями.
 */
public final class CongratulationsDialogFragment extends DialogFragment {
    @NotNull
    public static final Factory FACTORY = new Factory(null);
    /**
     * Map from view id to view, filled by findCachedView and emptied in onDestroyView.
     */
    public HashMap viewCache;
    /**
     * The receiver told when the dialog closes; it is set in onCreate and set to null after a
     * cancel or when the view is destroyed.
     */
    public ResultReceiver resultReceiver;
    public final Lazy titleLazy;
    /**
     * A single set, reused by startDoneAnimation, which cancels it before adding the new steps.
     */
    public final AnimatorSet doneAnimator;
    public final Lazy buttonTextLazy;

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final CongratulationsDialogFragment newInstance(@NotNull String title, int buttonText, @Nullable ResultReceiver resultReceiver) {
            CongratulationsDialogFragment dialog = new CongratulationsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_TITLE", title);
            bundle.putInt("ARG_BUTTON_TEXT", buttonText);
            bundle.putParcelable("ARG_ON_CLOSE_LISTENER", resultReceiver);
            dialog.setArguments(bundle);
            return dialog;
        }

        /**
         * Dismisses any dialog already shown under this class's simple name, then shows the new
         * one under the same tag. Returns false instead of throwing when show raises
         * IllegalStateException, so callers can check whether the dialog really appeared.
         */
        public final boolean show(@NotNull FragmentManager manager, @NotNull String title, int buttonText, @Nullable OnCloseListener listener) {
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            Intrinsics.checkNotNullParameter(title, "title");
            CongratulationsDialogFragment newDialog = newInstance(title, buttonText, listener);
            String simpleName = CongratulationsDialogFragment.class.getSimpleName();
            @Nullable Fragment fragmentByTag = manager.findFragmentByTag(simpleName);
            @Nullable DialogFragment existingDialog = (DialogFragment) (fragmentByTag instanceof DialogFragment ? fragmentByTag : null);
            if (null != existingDialog && existingDialog.isAdded()) {
                existingDialog.dismissAllowingStateLoss();
            }
            String simpleName2 = CongratulationsDialogFragment.class.getSimpleName();
            try {
                newDialog.show(manager, simpleName2);
                return true;
            } catch (IllegalStateException ex) {
                return false;
            }
        }
    }

    public static class OnCloseListener extends ResultReceiver {
        public OnCloseListener() {
            // The main-looper Handler makes onReceiveResult, and so onClose, run on the main
            // thread.
            super(new Handler(Looper.getMainLooper()));
        }

        public void onClose() {
            throw null;
        }

        @Override
        public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            onClose();
        }
    }

    public final class TitleProvider extends Lambda<String> implements Function0<String> {
        TitleProvider() {
            super(0);
        }

        @Override
        @Nullable
        public final String invoke() {
            @Nullable Bundle bundle = CongratulationsDialogFragment.this.getArguments();
            // Returns null when there are no arguments or no title entry; the title view then gets
            // null text.
            return null != bundle ? bundle.getString("ARG_TITLE") : null;
        }
    }

    public final class ButtonTextProvider extends Lambda<String> implements Function0<String> {
        ButtonTextProvider() {
            super(0);
        }

        @Override
        @NotNull
        public final String invoke() {
            // Without arguments the id stays 0 and is still passed to ResourceHelper.getString.
            int buttonText = 0;
            @Nullable Bundle bundle = CongratulationsDialogFragment.this.getArguments();
            if (null != bundle) {
                buttonText = bundle.getInt("ARG_BUTTON_TEXT");
            }
            String result = ResourceHelper.getString(buttonText);
            return result;
        }
    }

    public CongratulationsDialogFragment() {
        this.titleLazy = LazyKt.lazy(new TitleProvider());
        this.doneAnimator = new AnimatorSet();
        this.buttonTextLazy = LazyKt.lazy(new ButtonTextProvider());
    }

    public final String getButtonText() {
        return (String) this.buttonTextLazy.getValue();
    }

    public final String getTitle() {
        return (String) this.titleLazy.getValue();
    }

    /**
     * Must run after the view exists, because every findCachedView call needs the root view;
     * onViewCreated calls it. The description text is hidden and the badge container is made
     * visible before the animation starts.
     */
    public final void setupViews() {
        final FrameLayout finger = (FrameLayout) findCachedView(R.id.ivOnboardingDone);
        Intrinsics.checkNotNullExpressionValue(finger, "ivOnboardingDone");
        finger.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findCachedView(R.id.tvCongratsTitle);
        Intrinsics.checkNotNullExpressionValue(textView, "tvCongratsTitle");
        textView.setText(getTitle());
        TextView textView1 = (TextView) findCachedView(R.id.tvCompletedDescription);
        Intrinsics.checkNotNullExpressionValue(textView1, "tvCompletedDescription");
        textView1.setVisibility(View.GONE);
        TextView textView2 = (TextView) findCachedView(R.id.tvOnboardingGotIt);
        Intrinsics.checkNotNullExpressionValue(textView2, "tvOnboardingGotIt");
        textView2.setText(getButtonText());
        ((TextView) findCachedView(R.id.tvOnboardingGotIt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CongratulationsDialogFragment.this.dismissNow();
            }
        });
        startDoneAnimation();
        ((BlurView) findCachedView(R.id.containerBlurRoot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CongratulationsDialogFragment.this.dismissNow();
            }
        });
    }

    /**
     * Allowing state loss lets a tap close the dialog even after the host state has been saved,
     * with no IllegalStateException.
     */
    public final void dismissNow() {
        dismissAllowingStateLoss();
    }

    /**
     * Each run takes 1200 ms: scaleX and scaleY grow from 0.2 to 1.0 together over 600 ms, then
     * alpha fades from 1 to 0 over another 600 ms.
     */
    public final void startDoneAnimation() {
        this.doneAnimator.cancel();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivOnboardingDoneBackground), "scaleX", new float[]{0.2f, 1.0f}).setDuration(600);
        Intrinsics.checkNotNullExpressionValue(scaleXAnimator, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivOnboardingDoneBackground), "scaleY", new float[]{0.2f, 1.0f}).setDuration(600);
        Intrinsics.checkNotNullExpressionValue(scaleYAnimator, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivOnboardingDoneBackground), "alpha", new float[]{1.0f, 0.0f}).setDuration(600);
        Intrinsics.checkNotNullExpressionValue(alphaAnimator, "ObjectAnimator.ofFloat(i\u2026        .setDuration(600)");
        this.doneAnimator.play(scaleXAnimator).with(scaleYAnimator).before(alphaAnimator);
        this.doneAnimator.addListener(new Animator.AnimatorListener() {
            // Counts completed runs of the set, so the badge pulses a fixed number of times.
            public int endCount;

            @Override
            public void onAnimationStart(@Nullable Animator animation) {
                // Callbacks that arrive after the fragment has left its host are ignored, so
                // nothing touches views that are gone.
                if (!isAdded()) {
                    return;
                }
                ImageView imageView = (ImageView) findCachedView(R.id.ivOnboardingDoneBackground);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivOnboardingDoneBackground");
                // Before the first frame the badge is shrunk to nothing and made fully opaque, so
                // it grows from the centre.
                imageView.setScaleX(0.0f);
                ImageView imageView2 = (ImageView) findCachedView(R.id.ivOnboardingDoneBackground);
                Intrinsics.checkNotNullExpressionValue(imageView2, "ivOnboardingDoneBackground");
                imageView2.setScaleY(0.0f);
                ImageView imageView3 = (ImageView) findCachedView(R.id.ivOnboardingDoneBackground);
                Intrinsics.checkNotNullExpressionValue(imageView3, "ivOnboardingDoneBackground");
                imageView3.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(@Nullable Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // The first and second ends restart the set; on the third end the count is 3, the
                // set is not restarted and the badge fades back to full opacity, so the pulse
                // plays three times in all.
                this.endCount++;
                if (this.endCount < 3) {
                    if (animation != null) {
                        animation.start();
                    }
                } else {
                    ((ImageView) findCachedView(R.id.ivOnboardingDoneBackground)).animate().alpha(1.0f);
                }
            }

            @Override
            public void onAnimationCancel(@Nullable Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@Nullable Animator animation) {
            }
        });
        this.doneAnimator.start();
    }

    public void clearViewCache() {
        @Nullable HashMap map = this.viewCache;
        if (null != map) {
            map.clear();
        }
    }

    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A miss is looked up under the root view and stored; when there is no root view, null is
        // returned and nothing is cached.
        View view = (View) viewCache.get(i);
        if (view == null) {
            View mView = getView();
            if (mView == null) {
                view = null;
            } else {
                view = mView.findViewById(i);
                viewCache.put(i, view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Sets the open and close animation style on the dialog window; if the dialog, its window
        // or its attributes are missing, nothing is changed.
        @Nullable Dialog dialog = getDialog();
        if (null != dialog) {
            @Nullable Window window = dialog.getWindow();
            if (null != window) {
                @Nullable WindowManager.LayoutParams attributes = window.getAttributes();
                if (null != attributes) {
                    attributes.windowAnimations = R.style.OnboardingDialogAnimation;
                }
            }
        }
    }

    @Override
    public void onCancel(@NotNull DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        @Nullable ResultReceiver resultReceiver = this.resultReceiver;
        if (null != resultReceiver) {
            // The receiver is cleared after sending, so the onDismiss that follows a cancel finds
            // null and does not report the close again.
            resultReceiver.send(0, null);
            this.resultReceiver = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL, with the FullScreenDialog theme.
        setStyle(0, R.style.FullScreenDialog);
        Bundle arguments = getArguments();
        // The receiver is read again on each create, so a restored dialog still reports its close.
        this.resultReceiver = null != arguments ? (ResultReceiver) arguments.getParcelable("ARG_ON_CLOSE_LISTENER") : null;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Only the button or the blurred background inside the layout closes it, not a tap outside
        // the window.
        dialog.setCanceledOnTouchOutside(false);
        Dialog dialogNow = dialog;
        Intrinsics.checkNotNullExpressionValue(dialogNow, "super.onCreateDialog(sav\u2026hOutside(false)\n        }");
        @Nullable Window window = dialogNow.getWindow();
        if (null != window) {
            // Feature 1 is Window.FEATURE_NO_TITLE; it is requested before the content is set. The
            // transparent background and the MATCH_PARENT (-1) layout let the layout fill the
            // whole screen.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        return dialogNow;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, bundle);
        View onboardingView = inflater.inflate(R.layout.fragment_dialog_congratulations, container, false);
        return onboardingView;
    }

    @Override
    public void onDestroyView() {
        // The receiver is cleared before the base teardown, so any dismiss callback from this
        // point on sends nothing.
        this.resultReceiver = null;
        super.onDestroyView();
        // Cancelling stops pending restarts; the isAdded checks in the listener stop any late
        // callbacks.
        this.doneAnimator.cancel();
        clearViewCache();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Unlike onCancel, the receiver is kept here; a later dismiss would send again unless the
        // field has been cleared by onCancel or onDestroyView.
        @Nullable ResultReceiver resultReceiver = this.resultReceiver;
        if (null != resultReceiver) {
            resultReceiver.send(0, null);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupViews();
    }
}
