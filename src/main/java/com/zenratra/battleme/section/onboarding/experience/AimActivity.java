/*
 * Lets the user pick any number of five onboarding aims and saves them as a list of flag values.
 * The selected state of each option TextView is the stored choice. A click toggles it through an
 * OptionClickListener that wraps a function reference, and after every toggle the continue button
 * is enabled only while at least one option is selected. Continue saves the choices; back saves
 * them too and also logs an onboarding back event. The option list is built lazily through
 * findCachedView, so it must first be read after setContentView, which onCreate ensures.
 */
package com.zenratra.battleme.section.onboarding.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratra.battleme.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OnboardingHelper;
import kotlin.Unit;

public final class AimActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    public HashMap viewCache;
    /**
     * Built on the first read by OptionViewsFunction; it holds the five option views in the same
     * order that saveSelection reads them.
     */
    public final Lazy optionViews$delegate = LazyKt.lazy(new OptionViewsFunction());

    /**
     * Bridges used by the click handlers; fromExit is passed on as saveSelection's backed flag.
     */
    public static final void handleContinue(AimActivity activity, boolean fromExit) {
        activity.saveSelection(fromExit);
    }

    public static final void handleItemClick(AimActivity activity, View view) {
        activity.toggleOption(view);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent that launches this screen, with no extras.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, AimActivity.class);
        }
    }

    /**
     * Looks an id up once in the activity and serves it from viewCache afterwards; a null result
     * is cached but counts as a miss, so it is searched again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final List<TextView> getOptionViews() {
        return (List) this.optionViews$delegate.getValue();
    }

    /**
     * Attaches the same toggle handler to all five options and the save handler to continue, then
     * sets the button's enabled state from the current selection.
     */
    public final void bindOptionClicks() {
        TextView tvOptionLearnRap = (TextView) findCachedView(R.id.tvOptionLearnRap);
        // Function reference to onItemClicked bound to this activity, which it holds as receiver;
        // invoke forwards the view to handleItemClick and returns Unit. The four classes below are
        // identical apart from the option they serve.
        final class LearnRapReference extends FunctionReferenceImpl implements Function1 {
            public LearnRapReference(AimActivity activity) {
                super(1, activity, AimActivity.class, "onItemClicked", "onItemClicked(Landroid/view/View;)V", 0);
            }

            public final void onItemClicked(View p1) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                AimActivity.handleItemClick((AimActivity) receiver, p1);
            }

            @Override
            public Object invoke(Object o) {
                onItemClicked((View) o);
                return Unit.INSTANCE;
            }
        }
        tvOptionLearnRap.setOnClickListener(new OptionClickListener(new LearnRapReference(this)));
        TextView tvOptionRecordTracks = (TextView) findCachedView(R.id.tvOptionRecordTracks);
        final class RecordTracksReference extends FunctionReferenceImpl implements Function1 {
            public RecordTracksReference(AimActivity activity) {
                super(1, activity, AimActivity.class, "onItemClicked", "onItemClicked(Landroid/view/View;)V", 0);
            }

            public final void onItemClicked(View p1) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                AimActivity.handleItemClick((AimActivity) receiver, p1);
            }

            @Override
            public Object invoke(Object o) {
                onItemClicked((View) o);
                return Unit.INSTANCE;
            }
        }
        tvOptionRecordTracks.setOnClickListener(new OptionClickListener(new RecordTracksReference(this)));
        TextView tvOptionPromoteMusic = (TextView) findCachedView(R.id.tvOptionPromoteMusic);
        final class PromoteMusicReference extends FunctionReferenceImpl implements Function1 {
            public PromoteMusicReference(AimActivity activity) {
                super(1, activity, AimActivity.class, "onItemClicked", "onItemClicked(Landroid/view/View;)V", 0);
            }

            public final void onItemClicked(View p1) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                AimActivity.handleItemClick((AimActivity) receiver, p1);
            }

            @Override
            public Object invoke(Object o) {
                onItemClicked((View) o);
                return Unit.INSTANCE;
            }
        }
        tvOptionPromoteMusic.setOnClickListener(new OptionClickListener(new PromoteMusicReference(this)));
        TextView tvOptionSellBeats = (TextView) findCachedView(R.id.tvOptionSellBeats);
        final class SellBeatsReference extends FunctionReferenceImpl implements Function1 {
            public SellBeatsReference(AimActivity activity) {
                super(1, activity, AimActivity.class, "onItemClicked", "onItemClicked(Landroid/view/View;)V", 0);
            }

            public final void onItemClicked(View p1) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                AimActivity.handleItemClick((AimActivity) receiver, p1);
            }

            @Override
            public Object invoke(Object o) {
                onItemClicked((View) o);
                return Unit.INSTANCE;
            }
        }
        tvOptionSellBeats.setOnClickListener(new OptionClickListener(new SellBeatsReference(this)));
        TextView tvOptionHaveFun = (TextView) findCachedView(R.id.tvOptionHaveFun);
        final class HaveFunReference extends FunctionReferenceImpl implements Function1 {
            public HaveFunReference(AimActivity activity) {
                super(1, activity, AimActivity.class, "onItemClicked", "onItemClicked(Landroid/view/View;)V", 0);
            }

            public final void onItemClicked(View p1) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                AimActivity.handleItemClick((AimActivity) receiver, p1);
            }

            @Override
            public Object invoke(Object o) {
                onItemClicked((View) o);
                return Unit.INSTANCE;
            }
        }
        tvOptionHaveFun.setOnClickListener(new OptionClickListener(new HaveFunReference(this)));
        ((TextView) findCachedView(R.id.tvContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Continue saves with the back flag false, so no back event is logged.
                AimActivity.handleContinue(AimActivity.this, false);
            }
        });
        updateContinueButton();
    }

    /**
     * Encodes each selected option as a distinct power-of-two value (1, 2, 4, 8, 16) in a
     * five-slot array, with null for unselected ones, then drops the nulls. With Learn rap and
     * Sell beats selected, the array is [1, null, null, 8, null] and saveAims receives [1, 8].
     * With nothing selected, which back allows, an empty list is saved.
     */
    public final void saveSelection(boolean backed) {
        OnboardingHelper onboardingHelper = OnboardingHelper.INSTANCE;
        Integer[] selectedAims = new Integer[5];
        TextView tvOptionLearnRap = (TextView) findCachedView(R.id.tvOptionLearnRap);
        Intrinsics.checkNotNullExpressionValue(tvOptionLearnRap, "tvOptionLearnRap");
        selectedAims[0] = tvOptionLearnRap.isSelected() ? Integer.valueOf(1) : null;
        TextView tvOptionRecordTracks = (TextView) findCachedView(R.id.tvOptionRecordTracks);
        Intrinsics.checkNotNullExpressionValue(tvOptionRecordTracks, "tvOptionRecordTracks");
        selectedAims[1] = tvOptionRecordTracks.isSelected() ? Integer.valueOf(2) : null;
        TextView tvOptionPromoteMusic = (TextView) findCachedView(R.id.tvOptionPromoteMusic);
        Intrinsics.checkNotNullExpressionValue(tvOptionPromoteMusic, "tvOptionPromoteMusic");
        selectedAims[2] = tvOptionPromoteMusic.isSelected() ? Integer.valueOf(4) : null;
        TextView tvOptionSellBeats = (TextView) findCachedView(R.id.tvOptionSellBeats);
        Intrinsics.checkNotNullExpressionValue(tvOptionSellBeats, "tvOptionSellBeats");
        selectedAims[3] = tvOptionSellBeats.isSelected() ? Integer.valueOf(8) : null;
        TextView tvOptionHaveFun = (TextView) findCachedView(R.id.tvOptionHaveFun);
        Intrinsics.checkNotNullExpressionValue(tvOptionHaveFun, "tvOptionHaveFun");
        selectedAims[4] = tvOptionHaveFun.isSelected() ? Integer.valueOf(16) : null;
        OnboardingHelper.saveAims$default(onboardingHelper, this, CollectionsKt.listOfNotNull(selectedAims), null, 4, null);
        // Only the back path logs the back event, tagged with the experience-question event.
        if (backed) {
            AnalyticsEvents.INSTANCE.trackOnboardingBack(AnalyticsEvent.EXPERIENCE_QUESTION);
        }
    }

    /**
     * Flips the clicked option's selected flag, which saveSelection and updateContinueButton read
     * later.
     */
    public final void toggleOption(View view) {
        view.setSelected(!view.isSelected());
        updateContinueButton();
    }

    /**
     * The loop stops at the first selected option; if none is found, obj stays null and continue
     * is disabled.
     */
    public final void updateContinueButton() {
        TextView tvContinue = (TextView) findCachedView(R.id.tvContinue);
        Intrinsics.checkNotNullExpressionValue(tvContinue, "tvContinue");
        Object obj = null;
        Iterator iterator = getOptionViews().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                TextView optionView = (TextView) next;
                Intrinsics.checkNotNullExpressionValue(optionView, "it");
                if (optionView.isSelected()) {
                    obj = next;
                    break;
                }
            } else {
                break;
            }
        }
        tvContinue.setEnabled(obj != null);
    }

    /**
     * Back saves the current selections with backed set to true, which also logs the back event;
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        saveSelection(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aim);
        // The screen-opened event is logged only on a fresh start, not when the activity is
        // recreated with saved state.
        if (bundle == null) {
            AnalyticsEvents.INSTANCE.trackAimScreenOpened();
        }
        // Runs after setContentView because the click binding and the lazy option list both look
        // views up in this layout.
        bindOptionClicks();
    }

    /**
     * Supplies the option list for the lazy delegate; it runs once, on the first getOptionViews
     * call.
     */
    public final class OptionViewsFunction extends Lambda<List<? extends TextView>> implements Function0<List<? extends TextView>> {
        public OptionViewsFunction() {
            super(0);
        }

        @Override
        public final List<? extends TextView> invoke() {
            return CollectionsKt.listOf(new TextView[]{(TextView) findCachedView(R.id.tvOptionLearnRap),
                    (TextView) findCachedView(R.id.tvOptionRecordTracks),
                    (TextView) findCachedView(R.id.tvOptionPromoteMusic),
                    (TextView) findCachedView(R.id.tvOptionSellBeats),
                    (TextView) findCachedView(R.id.tvOptionHaveFun)});
        }
    }
}
