/*
 * Shows a full-screen dialog with an icon, a message and an optional description, chosen from the
 * ConnectionState passed under "EXTRA_STATE". A lazy state code is read from the arguments. A lazy
 * dialogData then picks the maintenance data when that code is 3, and the no-internet data
 * otherwise. Both DialogData values are static lazies built once by the factory classes and shared
 * by every instance. Views are looked up through a cache that is cleared in onDestroyView. A tap
 * anywhere on the root view pops the "no-connection-dialog" back-stack entry.
 */
package com.zenratra.battleme.v2.ui.activity.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.rest.ConnectionState;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import unnamed.StringUtils;

/**
 * Dialog to show when device is disconnected from the internet
 * or there is maintenance work on the backend.
 */
public final class ConnectionLostFragment extends DialogFragment {

    public static final Companion Companion = new Companion(null);
    /**
     * Maps view id to View and is filled on demand by findCachedViewById. It is cleared when the
     * view hierarchy is destroyed, so views from an old layout are never returned.
     */
    public HashMap viewCache;
    /**
     * The static lazies are assigned in the static initializer, so they exist before any instance
     * can read them.
     */
    public static final Lazy noInternetData$delegate;
    public static final Lazy maintenanceData$delegate;

    /**
     * Both per-instance lazies are computed on first access and then fixed. Arguments changed
     * after that point are not seen.
     */
    public final Lazy stateCode$delegate;

    public final Lazy dialogData$delegate;

    public ConnectionLostFragment() {
        final class StateCodeLambda extends Lambda<Integer> implements Function0<Integer> {
            public StateCodeLambda() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // Yields null when there are no arguments or no "EXTRA_STATE" parcelable, and that
                // null selects the no-internet data.
                Bundle arguments = ConnectionLostFragment.this.getArguments();
                if (arguments != null) {
                    ConnectionState state = (ConnectionState) arguments.getParcelable("EXTRA_STATE");
                    if (state != null) {
                        return state.getConnectionStateCode();
                    }
                }

                return null;
            }
        }
        stateCode$delegate = LazyKt.lazy(new StateCodeLambda());

        final class DialogDataLambda extends Lambda<DialogData> implements Function0<DialogData> {
            public DialogDataLambda() {
                super(0);
            }

            @Override
            public final DialogData invoke() {
                // Example: a state code of 3 gives the maintenance data, while null or any other
                // code, such as 1, gives the no-internet data.
                Integer stateCode = ConnectionLostFragment.this.getStateCode();
                DialogData dialogData;
                // state code 3 means scheduled maintenance on the backend
                if (stateCode != null && stateCode.intValue() == 3) {
                    dialogData = Companion.access$getMaintenanceData(ConnectionLostFragment.Companion);
                } else {
                    dialogData = Companion.access$getNoInternetData(ConnectionLostFragment.Companion);
                }

                return dialogData;
            }
        }
        dialogData$delegate = LazyKt.lazy(new DialogDataLambda());
    }

    public final Integer getStateCode() {
        return (Integer) stateCode$delegate.getValue();
    }

    /**
     * These static accessors let the nested companion and the lambda classes reach the outer
     * members.
     */
    public static final Integer access$getStateCode$p(ConnectionLostFragment fragment) {
        return fragment.getStateCode();
    }

    public final DialogData getDialogData() {
        return (DialogData) this.dialogData$delegate.getValue();
    }

    public static final Lazy access$getNoInternetData$cp() {
        return noInternetData$delegate;
    }

    public static final Lazy access$getMaintenanceData$cp() {
        return maintenanceData$delegate;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Before onCreateView has produced a root view, this returns null and caches nothing. After
     * that, the first lookup for an id searches the hierarchy and stores the result.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Must run after the view exists, because the cached lookups are cast and used directly.
     */
    public final void updateViews() {
        ((ImageView) this.findCachedViewById(R.id.ivErrorIcon)).setImageResource(this.getDialogData().getIconId());
        ((TextView) this.findCachedViewById(R.id.tvErrorMessage)).setText(this.getDialogData().getMessageId());
        // The description is resolved to a string first, so its blankness can decide visibility. A
        // value of 8 is View.GONE and 0 is View.VISIBLE, so a blank description takes up no space.
        String descriptionText = ResourceHelper.getString(this.getDialogData().getDescriptionId());
        TextView tvDescription = ((TextView) this.findCachedViewById(R.id.tvErrorMessageDescription));
        tvDescription.setText((CharSequence) descriptionText);
        boolean isDescriptionBlank = StringUtils.isBlank(descriptionText);
        tvDescription.setVisibility(isDescriptionBlank ? 8 : 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is drawn without a frame, in the full-screen dialog theme.
        this.setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The result of super is discarded. The layout is inflated with attachToRoot false,
        // leaving the attachment to the dialog machinery.
        super.onCreateView(inflater, container, savedInstanceState);
        int layoutRes = R.layout.fragment_connection_lost;
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to the destroyed views.
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        FrameLayout frameLayout = (FrameLayout) this.findCachedViewById(R.id.rootView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The tap may arrive after the fragment has been detached, so it is checked first.
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, which removes the named entry itself. Any
                // exception from the pop is swallowed, so a tap cannot crash the screen.
                if (ConnectionLostFragment.this.isAdded()) {
                    try {
                        FragmentManager fragmentManager = ConnectionLostFragment.this.getParentFragmentManager();
                        fragmentManager.popBackStack("no-connection-dialog", 1);
                    } catch (Exception e) {
                    }
                }
            }
        };
        frameLayout.setOnClickListener(onClickListener);
        this.updateViews();
    }

    static {
        // Lazy initialization defers building the two shared DialogData values until one is first
        // needed.
        noInternetData$delegate = LazyKt.lazy(NoInternetDataFactory.INSTANCE);
        maintenanceData$delegate = LazyKt.lazy(MaintenanceDataFactory.INSTANCE);
    }

    /**
     * Exposes the two shared DialogData values by unwrapping the static lazies.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ConnectionLostFragment.DialogData getNoInternetData() {
            Lazy lazy = ConnectionLostFragment.access$getNoInternetData$cp();
            return (ConnectionLostFragment.DialogData) lazy.getValue();
        }

        public final ConnectionLostFragment.DialogData getMaintenanceData() {
            Lazy lazy = ConnectionLostFragment.access$getMaintenanceData$cp();
            return (ConnectionLostFragment.DialogData) lazy.getValue();
        }

        public static final ConnectionLostFragment.DialogData access$getNoInternetData(ConnectionLostFragment.Companion companion) {
            return companion.getNoInternetData();
        }

        public static final ConnectionLostFragment.DialogData access$getMaintenanceData(ConnectionLostFragment.Companion companion) {
            return companion.getMaintenanceData();
        }
    }

    /**
     * An immutable holder for three resource ids. Equality and hashCode compare all three fields.
     */
    public static final class DialogData {
        public final int iconId;
        public final int messageId;
        public final int descriptionId;

        public final int getDescriptionId() {
            return this.descriptionId;
        }

        public final int getIconId() {
            return this.iconId;
        }

        public final int getMessageId() {
            return this.messageId;
        }

        public DialogData(int iconId, int messageId, int descriptionId) {
            this.iconId = iconId;
            this.messageId = messageId;
            this.descriptionId = descriptionId;
        }

        // bit 4 of the mask makes descriptionId fall back to 0
        public DialogData(int iconId, int messageId, int descriptionId, int defaultsMask, DefaultConstructorMarker marker) {
            // NoInternetDataFactory passes mask 4, so its description id always ends up 0.
            this(iconId, messageId, (defaultsMask & 4) != 0 ? 0 : descriptionId);
        }

        @Override
        public String toString() {
            return "DialogData(iconId=" + this.iconId + ", messageId=" + this.messageId + ", descriptionId=" + this.descriptionId + ")";
        }

        @Override
        public int hashCode() {
            // Example: ids 1, 2 and 3 give (1*31+2)*31+3 = 1026.
            int result = this.iconId * 31 + this.messageId;
            return result * 31 + this.descriptionId;
        }

        @Override
        public boolean equals(Object other) {
            // The same reference returns true at once. Otherwise, other is equal only if it is a
            // DialogData with all three ids matching.
            if (this != other) {
                if (other instanceof ConnectionLostFragment.DialogData) {
                    ConnectionLostFragment.DialogData data = (ConnectionLostFragment.DialogData) other;
                    if (this.iconId == data.iconId && this.messageId == data.messageId && this.descriptionId == data.descriptionId) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
