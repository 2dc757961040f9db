/*
 * Makes the three option containers act as a single-choice group and updates the buy buttons to
 * match the chosen option. bindOptions creates one instance, sets it as the click listener on all
 * three containers, and then calls onClick once to apply the default choice. The money button
 * later reads each container's selected flag to decide which product to buy.
 */
package com.zenratra.battleme.section.hot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SendToHotDialogFragmentBinding;

public final class SendToHotDialogFragment$OptionClickListener implements View.OnClickListener {
    public final SendToHotDialogFragmentBinding val$binding;
    public final String val$priceOneText;

    public SendToHotDialogFragment$OptionClickListener(SendToHotDialogFragmentBinding sendToHotDialogFragmentBinding, String str) {
        this.val$binding = sendToHotDialogFragmentBinding;
        this.val$priceOneText = str;
    }

    @Override
    public final void onClick(View view) {
        ViewGroup viewGroup = this.val$binding.containerOptionOne;
        Intrinsics.checkNotNullExpressionValue(viewGroup, "containerOptionOne");
        // Selection is recomputed for all three containers from the clicked view, so a click
        // leaves at most one of them selected. A view that is none of the three clears all of
        // them.
        viewGroup.setSelected(Intrinsics.areEqual(view, this.val$binding.containerOptionOne));
        ViewGroup viewGroup2 = this.val$binding.containerOptionTwo;
        Intrinsics.checkNotNullExpressionValue(viewGroup2, "containerOptionTwo");
        viewGroup2.setSelected(Intrinsics.areEqual(view, this.val$binding.containerOptionTwo));
        ViewGroup viewGroup3 = this.val$binding.containerOptionThree;
        Intrinsics.checkNotNullExpressionValue(viewGroup3, "containerOptionThree");
        viewGroup3.setSelected(Intrinsics.areEqual(view, this.val$binding.containerOptionThree));
        // Only option one can be paid with benjis, so this branch shows the benjis button and the
        // captured basic price with the hot icon. Options two and three hide the benjis button,
        // drop the icon and replace the price with the plain hot string.
        if (Intrinsics.areEqual(view, this.val$binding.containerOptionOne)) {
            View textView = this.val$binding.tvBuyForBenjis;
            Intrinsics.checkNotNullExpressionValue(textView, "tvBuyForBenjis");
            textView.setVisibility(View.VISIBLE);
            TextView textView2 = this.val$binding.tvBuyForMoney;
            Intrinsics.checkNotNullExpressionValue(textView2, "tvBuyForMoney");
            textView2.setText(this.val$priceOneText);
            this.val$binding.tvBuyForMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dialog_to_hot_black, 0, 0, 0);
            return;
        }
        View textView3 = this.val$binding.tvBuyForBenjis;
        Intrinsics.checkNotNullExpressionValue(textView3, "tvBuyForBenjis");
        textView3.setVisibility(View.GONE);
        this.val$binding.tvBuyForMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        this.val$binding.tvBuyForMoney.setText(R.string.feed_footer_hot);
    }
}
