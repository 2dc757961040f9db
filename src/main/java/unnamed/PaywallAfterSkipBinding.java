/*
 * Finds the paywall-after-skip screen's price text and continue button once from the inflated
 * root, and exposes that root through ViewBinding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/onboarding_tutorial_paywall_after_skip_fragment: the tutorial's paywall after a skip, its price text and continue button. */
public final class PaywallAfterSkipBinding implements ViewBinding {
    private final View rootView;
    public final TextView priceText;
    public final TextView continueButton;

    private PaywallAfterSkipBinding(View rootView) {
        this.rootView = rootView;
        // findViewById yields null when the layout lacks the id, and these fields are not checked.
        this.priceText = rootView.findViewById(R.id.priceText);
        this.continueButton = rootView.findViewById(R.id.continueButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Does not inflate anything; the caller passes a root already inflated from that layout.
     */
    public static PaywallAfterSkipBinding bind(View rootView) {
        return new PaywallAfterSkipBinding(rootView);
    }
}
