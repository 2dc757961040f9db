/*
 * Holds typed references to the paywall dialog's views, each looked up once by id under the root
 * view passed to bind. The private constructor does every lookup, so bind is the only way to get
 * an instance and no field changes afterward.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/dialog_paywall (PaywallDialogFragment), with its included progress cover. */
public final class DialogPaywallBinding implements ViewBinding {
    private final View rootView;
    public final ProgressLayoutBinding includedProgress;
    public final TextView textViewTitle;
    public final View btnClose;
    public final RecyclerView recyclerSubscriptionBenefits;
    public final RecyclerView recyclerSubscriptionOptions;
    public final TextView buttonContinue;
    public final TextView textViewEnjoyTill;

    private DialogPaywallBinding(View rootView) {
        this.rootView = rootView;
        // The included progress cover gets its own binding, built from the view the include
        // produced, so its children are reached through includedProgress.
        includedProgress = ProgressLayoutBinding.bind(rootView.findViewById(R.id.includedProgress));
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        btnClose = rootView.findViewById(R.id.btnClose);
        recyclerSubscriptionBenefits = rootView.findViewById(R.id.recyclerSubscriptionBenefits);
        recyclerSubscriptionOptions = rootView.findViewById(R.id.recyclerSubscriptionOptions);
        buttonContinue = rootView.findViewById(R.id.buttonContinue);
        textViewEnjoyTill = rootView.findViewById(R.id.textViewEnjoyTill);
    }

    @Override
    public View getRoot() {
        // Returns the same view that was handed to bind, not a newly inflated one.
        return rootView;
    }

    public static DialogPaywallBinding bind(View rootView) {
        return new DialogPaywallBinding(rootView);
    }
}
