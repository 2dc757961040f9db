/*
 * Presents a dialog, opened through the static launcher, whose layout offers a sign-in link, a
 * sign-up control and a close button. onCreateView inflates the layout and hands it to bindViews,
 * which styles the sign-in text and attaches the click listeners. The sign-in and sign-up
 * listeners reach openLogin and openRegistration through static forwarders. Each of those starts
 * the matching AuthActivity intent when an activity is available, then dismisses the dialog. The
 * close button only dismisses.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.section.auth.AuthActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AndroidUtils;
import unnamed.ResourceHelper;

public final class PromoteStatisticsFragment extends BillingDialogFragment {
    /**
     * Shared entry point: launcher.show(fragmentManager) builds a new instance and shows it.
     */
    public static final PromoteStatisticsFragment.Launcher launcher = new PromoteStatisticsFragment.Launcher(null);
    /**
     * Final and always true; isBottomSheet returns it.
     */
    public final boolean dismissOnTouchOutside = true;
    /**
     * May be null, which is why clearViewCache checks it before clearing.
     */
    public HashMap viewCache118;

    /**
     * Static forwarders that the anonymous click listeners in bindViews call to reach openLogin
     * and openRegistration.
     */
    public static final void access$openLogin(PromoteStatisticsFragment fragment) {
        fragment.openLogin();
    }

    public static final void access$openRegistration(PromoteStatisticsFragment fragment) {
        fragment.openRegistration();
    }

    /**
     * Empties the view map when it exists; onDestroyView calls this so no views from the destroyed
     * hierarchy stay referenced.
     */
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache118;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Always true, since it returns the final dismissOnTouchOutside field.
     */
    @Override
    public boolean isBottomSheet() {
        return dismissOnTouchOutside;
    }

    /**
     * Expects the inflated dialog layout. Each lookup assumes its id exists, so a layout missing
     * one fails here with a null pointer error.
     */
    public final void bindViews(View view) {
        ImageView ivBackground = (ImageView)view.findViewById(com.zenratra.battleme.R.id.ivBackground);
        Intrinsics.checkNotNullExpressionValue(ivBackground, "view.ivBackground");
        // Clips the background image to the view's outline so it follows that shape.
        ivBackground.setClipToOutline(true);
        TextView tvSignIn = (TextView)view.findViewById(com.zenratra.battleme.R.id.tvSignIn);
        CharSequence alreadyHaveAccountText = (CharSequence)ResourceHelper.getString(com.zenratra.battleme.R.string.auth_already_have_account);
        CharSequence logInText = (CharSequence)ResourceHelper.getString(com.zenratra.battleme.R.string.log_in);
        SpannableStringBuilder logInSpan = new SpannableStringBuilder(logInText);
        // The gold colour and the underline cover only the log-in text, from 0 to its length. Flag
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text added at either edge later is not styled.
        logInSpan.setSpan(new ForegroundColorSpan(AndroidUtils.getColor(com.zenratra.battleme.R.color.gold_default)), 0, logInSpan.length(), 33);
        logInSpan.setSpan(new UnderlineSpan(), 0, logInSpan.length(), 33);
        // Joins the plain prefix, a space and the styled log-in text. The spans travel with
        // logInSpan when it is appended, so only the tail is gold and underlined.
        tvSignIn.setText((CharSequence)(new SpannableStringBuilder(alreadyHaveAccountText)).append(" ").append(logInSpan));
        tvSignIn.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PromoteStatisticsFragment.access$openLogin(PromoteStatisticsFragment.this);
            }
        }));
        ((ImageView)view.findViewById(com.zenratra.battleme.R.id.ivClose)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // dismissAllowingStateLoss avoids an exception if the fragment state was already
                // saved.
                PromoteStatisticsFragment.this.dismissAllowingStateLoss();
            }
        }));
        ((TextView)view.findViewById(com.zenratra.battleme.R.id.tvSignUp)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PromoteStatisticsFragment.access$openRegistration(PromoteStatisticsFragment.this);
            }
        }));
    }

    /**
     * Starts the sign-in screen and closes the dialog. With no activity, for example after
     * detachment, nothing starts but the dialog is still dismissed.
     */
    public final void openLogin() {
        FragmentActivity activity = this.getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            BattleMeIntent.startIntent(activity, AuthActivity.Companion.createSignInIntent(activity));
        }

        this.dismissAllowingStateLoss();
    }

    /**
     * Same flow as openLogin, with the sign-up intent instead.
     */
    public final void openRegistration() {
        FragmentActivity activity = this.getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            BattleMeIntent.startIntent(activity, AuthActivity.Companion.createSignUpIntent(activity));
        }

        this.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The base result is discarded. The layout is inflated with attachToRoot false because the
        // fragment framework attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(com.zenratra.battleme.R.layout.fragment_dialog_promote_profile_statistics, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        this.bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown so the view map drops its references to the destroyed
        // hierarchy.
        this.clearViewCache();
    }

    /**
     * Each show call builds a fresh fragment through create and displays it with showDialog.
     */
    public static final class Launcher {
        public Launcher() {
        }

        public final PromoteStatisticsFragment create() {
            return new PromoteStatisticsFragment();
        }

        public final void show(FragmentManager fragmentManager) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            this.create().showDialog(fragmentManager);
        }

        /**
         * The marker is ignored; this only delegates to the no-argument constructor, which is how
         * the static launcher field is built.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
