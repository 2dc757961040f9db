/*
 * Shows a dialog of daily rewards, lets the user claim today's reward and reports the claim to
 * whoever opened it. onViewCreated wires the claim and close controls and a horizontal list, then
 * observes five view-model streams on the view lifecycle. State switches between the claim button
 * and a countdown. List data fills the header and adapter, then scrolls toward the current day.
 * Loading toggles an inline progress overlay, timer text feeds the countdown, and a claim event
 * runs an animation that ends in sendResultAndDismiss. Companion.show registers the caller's
 * callback under REWARD_CLAIMED_RESULT_KEY before showing the dialog.
 */
package com.zenratra.battleme.section.myactivity.dailyreward;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.model.dailyreward.DailyRewardState;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import androidx.core.os.BundleKt;
import unnamed.DailyRewardItem;
import unnamed.DailyRewardListData;
import unnamed.DailyRewardViewModel;
import unnamed.DailyRewardsAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogDailyRewardBinding;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import unnamed.ProgressLayoutBinding;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;
import unnamed.ViewBindingExtensions;

public final class DailyRewardDialogFragment extends BaseDialogFragment {
    /**
     * Holds the reflected "binding" property, filled by the static block, which getBinding passes
     * to the delegate as its lookup key.
     */
    public static final KProperty[] delegatedProperties;
    public static final Companion companion = new Companion(null);
    /**
     * This constant true is also the value that isBottomSheet returns.
     */
    public final boolean cancelable = true;
    public final FragmentViewBindingDelegate bindingDelegate = ViewBindingExtensions.viewBinding(this, BindingFactory.INSTANCE);
    /**
     * The view model is resolved on first access through ViewModelInitializer, with this fragment
     * as store owner and no qualifier or parameters; SYNCHRONIZED makes concurrent first accesses
     * resolve it once.
     */
    public final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ViewModelInitializer(this, null, null));
    /**
     * The adapter is created once per fragment instance, so a recreated view gets the same adapter
     * back in setupViews.
     */
    public final Lazy adapter = LazyKt.lazy(AdapterFactory.INSTANCE);
    public HashMap viewCache;

    static {
        PropertyReference1Impl bindingProperty = new PropertyReference1Impl(DailyRewardDialogFragment.class, "binding", "getBinding()Lcom/zenratra/battleme/databinding/DialogDailyRewardBinding;", 0);
        delegatedProperties = new KProperty[]{Reflection.property1(bindingProperty)};
    }

    public DailyRewardDialogFragment() {
        super(R.layout.dialog_daily_reward);
    }

    /**
     * On start the view scales to 1.5x. When the outer animation ends, the view waits 200 ms,
     * fades out and moves to y 0, and only then sends the result and dismisses.
     * ViewPropertyAnimator end actions run only when an animation ends without being cancelled, so
     * the cancel in onStop skips the dismiss step.
     */
    public final void animateRewardClaimed(View view) {
        view.animate()
                .withStartAction(new Runnable() {
                    @Override
                    public final void run() {
                        view.animate().scaleY(1.5f).scaleX(1.5f).start();
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        view.animate().setStartDelay(200L).alpha(0.0f).y(0.0f).withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                DailyRewardDialogFragment.this.sendResultAndDismiss();
                            }
                        }).start();
                    }
                })
                .start();
    }

    public final DialogDailyRewardBinding getBinding() {
        return (DialogDailyRewardBinding) bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    public final DailyRewardsAdapter getAdapter() {
        return (DailyRewardsAdapter) this.adapter.getValue();
    }

    public final DailyRewardViewModel getViewModel() {
        return (DailyRewardViewModel) this.viewModel.getValue();
    }

    /**
     * Every observer is tied to the view lifecycle owner, so it is removed when the view is
     * destroyed, and it must be registered again on each onViewCreated.
     */
    public final void observeViewModel(DailyRewardViewModel vm) {
        vm.getState().observe(getViewLifecycleOwner(), new Observer<DailyRewardState>() {
            public final void onStateChanged(DailyRewardState dailyRewardState) {
                // A null state, or any state other than the two handled, falls through to
                // hideRewardState, which hides both the claim button and the timer.
                if (dailyRewardState != null) {
                    switch (dailyRewardState) {
                        case CLAIMED: {
                            DailyRewardDialogFragment dailyRewardDialogFragment = DailyRewardDialogFragment.this;
                            DialogDailyRewardBinding binding = dailyRewardDialogFragment.getBinding();
                            Intrinsics.checkNotNullExpressionValue(binding, "binding");
                            dailyRewardDialogFragment.showTimerState(binding);
                            return;
                        }
                        case NOT_CLAIMED: {
                            DailyRewardDialogFragment dailyRewardDialogFragment2 = DailyRewardDialogFragment.this;
                            DialogDailyRewardBinding binding2 = dailyRewardDialogFragment2.getBinding();
                            Intrinsics.checkNotNullExpressionValue(binding2, "binding");
                            dailyRewardDialogFragment2.showClaimState(binding2);
                            return;
                        }
                        default:
                            break;
                    }
                }
                DailyRewardDialogFragment dailyRewardDialogFragment3 = DailyRewardDialogFragment.this;
                DialogDailyRewardBinding binding3 = dailyRewardDialogFragment3.getBinding();
                Intrinsics.checkNotNullExpressionValue(binding3, "binding");
                dailyRewardDialogFragment3.hideRewardState(binding3);
            }

            @Override
            public void onChanged(DailyRewardState dailyRewardState) {
                onStateChanged(dailyRewardState);
            }

        });
        vm.getRewardListData().observe(getViewLifecycleOwner(), new Observer<DailyRewardListData>() {
            public final void onRewardListChanged(DailyRewardListData rewardListData) {
                DailyRewardDialogFragment dailyRewardDialogFragment = DailyRewardDialogFragment.this;
                DialogDailyRewardBinding binding = dailyRewardDialogFragment.getBinding();
                Intrinsics.checkNotNullExpressionValue(binding, "binding");
                // A null list emission throws here, before anything is bound.
                Intrinsics.checkNotNullExpressionValue(rewardListData, "dailyRewardListData");
                dailyRewardDialogFragment.bindRewardList(binding, rewardListData);
            }

            @Override
            public void onChanged(DailyRewardListData rewardListData) {
                onRewardListChanged(rewardListData);
            }
        });
        vm.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            public final void onLoadingChanged(Boolean bool) {
                // A null loading value throws here; true shows the overlay and false hides it.
                Intrinsics.checkNotNullExpressionValue(bool, "isLoading");
                if (bool.booleanValue()) {
                    // An empty text array is passed; the override below ignores the text anyway.
                    DailyRewardDialogFragment.this.showActivityLoader(new String[0]);
                } else {
                    DailyRewardDialogFragment.this.onHideLoader();
                }
            }

            @Override
            public void onChanged(Boolean bool) {
                onLoadingChanged(bool);
            }

        });
        // Each claim event runs the claim animation on the current-reward container, and that
        // animation finally dismisses the dialog.
        vm.getRewardClaimed().observe(getViewLifecycleOwner(), new Observer<Unit>() {
            public final void onRewardClaimed(Unit unit) {
                DailyRewardDialogFragment dailyRewardDialogFragment = DailyRewardDialogFragment.this;
                ConstraintLayout constraintLayout = dailyRewardDialogFragment.getBinding().containerCurrentBenjis;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.containerCurrentBenjis");
                dailyRewardDialogFragment.animateRewardClaimed(constraintLayout);
            }

            @Override
            public void onChanged(Unit unit) {
                onRewardClaimed(unit);
            }

        });
        vm.getTimerText().observe(getViewLifecycleOwner(), new Observer<String>() {
            public final void onTimerChanged(String str) {
                Button button = DailyRewardDialogFragment.this.getBinding().tvTimer;
                Intrinsics.checkNotNullExpressionValue(button, "binding.tvTimer");
                button.setText(str);
            }

            @Override
            public void onChanged(String str) {
                onTimerChanged(str);
            }

        });
    }

    /**
     * Claim clicks go to the view model. Both close controls dismiss without setting a fragment
     * result, so the caller's callback does not fire on close.
     */
    public final void setupViews(DialogDailyRewardBinding binding) {
        binding.btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((DailyRewardViewModel) DailyRewardDialogFragment.this.viewModel.getValue()).claimReward();
            }

        });
        binding.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DailyRewardDialogFragment.this.dismiss();
            }

        });
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DailyRewardDialogFragment.this.dismiss();
            }

        });
        RecyclerView recyclerView = binding.rvDailyRewards;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvDailyRewards");
        // Orientation 0 is horizontal, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
        RecyclerView recyclerView2 = binding.rvDailyRewards;
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvDailyRewards");
        recyclerView2.setAdapter(getAdapter());
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean isBottomSheet() {
        return this.cancelable;
    }

    /**
     * Ignores textInCenter and does not call super; it only makes the included progress layout
     * visible.
     */
    @Override
    public void showActivityLoader(String... textInCenter) {
        Intrinsics.checkNotNullParameter(textInCenter, "textInCenter");
        ProgressLayoutBinding progressBinding = getBinding().includedProgress;
        Intrinsics.checkNotNullExpressionValue(progressBinding, "binding.includedProgress");
        View root = progressBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.includedProgress.root");
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideLoader() {
        // Calls super first, then hides the inline overlay with GONE so it takes no space.
        super.onHideLoader();
        ProgressLayoutBinding progressBinding = getBinding().includedProgress;
        Intrinsics.checkNotNullExpressionValue(progressBinding, "binding.includedProgress");
        View root = progressBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.includedProgress.root");
        root.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs only on the first creation; a recreation with saved state does not log again.
        if (savedInstanceState == null) {
            AnalyticsEvents.INSTANCE.logDailyRewardDialogOpened();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onStop() {
        // Cancels before super so the claim animation chain cannot run its dismiss step while the
        // dialog is stopped.
        getBinding().containerCurrentBenjis.animate().cancel();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        DialogDailyRewardBinding binding = getBinding();
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        // setupViews attaches the adapter and listeners before the observers can deliver list data
        // or state.
        setupViews(binding);
        observeViewModel(getViewModel());
    }

    public final void sendResultAndDismiss() {
        // Sends an empty bundle under the key that Companion.show listens on;
        // dismissAllowingStateLoss lets this run from an animation callback even after state has
        // been saved.
        FragmentKt.setFragmentResult(this, "REWARD_CLAIMED_RESULT_KEY", BundleKt.bundleOf());
        dismissAllowingStateLoss();
    }

    // Scrolls the list so that the given reward ends up around the middle of the visible items
    public final void scrollToPosition(DialogDailyRewardBinding binding, int position) {
        RecyclerView recyclerView = binding.rvDailyRewards;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvDailyRewards");
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager leaves the list where it is.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
        if (linearLayoutManager != null) {
            // This is the index of the last visible item, not a true count. It is -1 when nothing
            // is visible, and a value of 0 or below skips scrolling.
            Integer visibleCount = Integer.valueOf(linearLayoutManager.findLastVisibleItemPosition());
            Integer positiveVisibleCount = visibleCount.intValue() > 0 ? visibleCount : null;
            if (positiveVisibleCount != null) {
                int halfVisible = (positiveVisibleCount.intValue() + 1) / 2;
                // Example: last visible index 4 gives halfVisible (4+1)/2 = 2, so position 6
                // scrolls to item 6-1-2 = 3 at offset 0. Positions up to 2 do not scroll.
                if (position > halfVisible) {
                    linearLayoutManager.scrollToPositionWithOffset((position - 1) - halfVisible, 0);
                }
            }
        }
    }

    /**
     * Shows the claimed state: the claim button goes away, the countdown appears, and the caption
     * reads as next reward.
     */
    public final void showTimerState(DialogDailyRewardBinding binding) {
        View view = binding.btnClaim;
        Intrinsics.checkNotNullExpressionValue(view, "btnClaim");
        view.setVisibility(View.GONE);
        View view2 = binding.tvTimer;
        Intrinsics.checkNotNullExpressionValue(view2, "tvTimer");
        view2.setVisibility(View.VISIBLE);
        binding.tvDescription2.setText(R.string.next_reward);
    }

    /**
     * Uses INVISIBLE rather than GONE, so both views keep their space and the layout does not jump
     * when the state arrives.
     */
    public final void hideRewardState(DialogDailyRewardBinding binding) {
        View view = binding.btnClaim;
        Intrinsics.checkNotNullExpressionValue(view, "btnClaim");
        view.setVisibility(View.INVISIBLE);
        View view2 = binding.tvTimer;
        Intrinsics.checkNotNullExpressionValue(view2, "tvTimer");
        view2.setVisibility(View.INVISIBLE);
        TextView textView = binding.tvDescription2;
        Intrinsics.checkNotNullExpressionValue(textView, "tvDescription2");
        textView.setText(null);
    }

    /**
     * Shows the unclaimed state: the claim button appears, the countdown is removed, and the
     * caption reads as you earn.
     */
    public final void showClaimState(DialogDailyRewardBinding binding) {
        View view = binding.btnClaim;
        Intrinsics.checkNotNullExpressionValue(view, "btnClaim");
        view.setVisibility(View.VISIBLE);
        View view2 = binding.tvTimer;
        Intrinsics.checkNotNullExpressionValue(view2, "tvTimer");
        view2.setVisibility(View.GONE);
        binding.tvDescription2.setText(R.string.you_earn);
    }

    /**
     * The header only changes when a current reward is present; otherwise it keeps its previous
     * icon and text. Scrolling waits for submitList's commit callback and is then posted to the
     * view so that it runs after layout. If the view is already gone, no scroll happens.
     */
    public final void bindRewardList(DialogDailyRewardBinding binding, DailyRewardListData rewardList) {
        DailyRewardItem currentReward = rewardList.getCurrentReward();
        if (currentReward != null) {
            binding.ivCurrentBenjis.setImageResource(currentReward.getIconRes());
            TextView textView = binding.tvCurrentBenjis;
            Intrinsics.checkNotNullExpressionValue(textView, "tvCurrentBenjis");
            textView.setText(currentReward.getBenjisText());
        }
        getAdapter().submitList(rewardList.getRewards(), new Runnable() {
            @Override
            public final void run() {
                View view = DailyRewardDialogFragment.this.getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public final void run() {
                            int i;
                            DailyRewardItem reward = rewardList.getCurrentReward();
                            DailyRewardDialogFragment dailyRewardDialogFragment = DailyRewardDialogFragment.this;
                            DialogDailyRewardBinding rewardBinding = binding;
                            if (reward != null) {
                                // The reward's day is used as the list position to centre on; with
                                // no current reward, position 0 never scrolls because 0 is never
                                // greater than halfVisible.
                                i = reward.getDay();
                            } else {
                                i = 0;
                            }
                            dailyRewardDialogFragment.scrollToPosition(rewardBinding, i);
                        }
                    });
                }
            }
        });
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker ignoredConstructorMarker) {
            this();
        }

        /**
         * Bit 2 drops the lifecycle owner and bit 4 drops the callback. For example, i = 6 clears
         * both, so show registers no listener.
         */
        public static void showDefault(Companion companion, FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, Function0 function0, int i, Object obj) {
            if ((i & 2) != 0) {
                lifecycleOwner = null;
            }
            if ((i & 4) != 0) {
                function0 = null;
            }
            companion.show(fragmentManager, lifecycleOwner, function0);
        }

        public final DailyRewardDialogFragment create() {
            return new DailyRewardDialogFragment();
        }

        public final void show(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, Function0<Unit> function0) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            // The listener is registered only when both an owner and a callback are given, and it
            // is set before the dialog shows so that it can receive the result. It replaces any
            // earlier listener on this key and runs the callback with the result contents ignored.
            if (lifecycleOwner != null && function0 != null) {
                fragmentManager.setFragmentResultListener("REWARD_CLAIMED_RESULT_KEY", lifecycleOwner, new FragmentResultListener() {
                    @Override
                    public final void onFragmentResult(String str, Bundle bundle) {
                        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                        Intrinsics.checkNotNullParameter(bundle, "<anonymous parameter 1>");
                        function0.invoke();
                    }
                });
            }
            // Shows a fresh instance on each call.
            create().showDialog(fragmentManager);
        }
    }
}
