/*
 * Shows a studio screen with two actions: opening the talk recording activity, and uploading a
 * track picked from the device library. The upload goes through a permission check first, and a
 * later grant of the storage write permission retries it through onPermissionResult. The media
 * picker is created in onCreate and gets activity results forwarded to it. It shows progress while
 * it works and opens the profile's promo tracks section on success. Views are found through a
 * per-fragment cache that onDestroyView clears, so a recreated layout is never served views from
 * the old one.
 */
package com.zenratra.battleme.section.studio.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.util.MediaPicker;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.profile.ProfileSection;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ActiveTimeTracker;
import unnamed.MediaPickerListener;
import unnamed.PermissionChecker;
import unnamed.ProfileNavigator;
import unnamed.UploadSource;

public final class StudioMaintenanceFragment extends BillingFragment {
    /**
     * Null until onCreate runs, so pickTrackFile and onActivityResult skip their picker calls
     * before then.
     */
    public MediaPicker mediaPicker;
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    public HashMap viewCache;

    /**
     * Static entry point the upload click listener uses to reach pickTrackFile.
     */
    public static final void launchTrackPicker(StudioMaintenanceFragment fragment) {
        fragment.pickTrackFile();
    }

    @Override
    public void clearCachedViews() {
        // The map is still null if no view was ever looked up, so there is nothing to clear.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        // A grant for any other permission, and any denial, is ignored here.
        if (Intrinsics.areEqual(permission, "android.permission.WRITE_EXTERNAL_STORAGE") && granted) {
            pickTrackFile();
        }
    }

    // Looks up a view of the fragment's layout once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key, so the get and put calls use the same key.
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        // There is no root view before onCreateView returns or after the view is destroyed, so the
        // method returns null and caches nothing.
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(id);
        // A missing id stores null, and the next call treats that as a miss and searches again.
        this.viewCache.put(id, foundView);
        return foundView;
    }

    // Opens the track picker only when the permission check passes.
    public final void pickTrackFile() {
        // When the check fails, the pick stops here; a later storage grant comes back through
        // onPermissionResult.
        if (PermissionChecker.checkPermissionsWithDefaults(PermissionChecker.INSTANCE, null, this, 1, null)) {
            MediaPicker picker = this.mediaPicker;
            if (picker != null) {
                MediaPicker.pickWithDefaults(picker, false, 0, 3, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaPicker picker = this.mediaPicker;
        if (picker != null) {
            // Forwarded so the picker can handle the results of the requests it started.
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mediaPicker = new MediaPicker(this, new MediaPickerListener() {
            @Override
            public void onStarted() {
                StudioMaintenanceFragment.this.showProgress();
            }

            @Override
            public void onFinished(boolean isSuccess, Bundle args) {
                StudioMaintenanceFragment.this.hideProgress();
                // The callback can come after the fragment is detached, when there is no activity
                // to open the profile with.
                if (StudioMaintenanceFragment.this.isAdded() && isSuccess) {
                    ProfileNavigator.openProfile(StudioMaintenanceFragment.this.getLifecycleActivity(), ProfileSection.PROMO_TRACKS);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The result of super is discarded and this layout is used instead; attachToRoot is false
        // because the fragment system attaches the returned view.
        return layoutInflater.inflate(com.zenratra.battleme.R.layout.fragment_studio_maintenance, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here makes lookups in the next view hierarchy search that hierarchy
        // and not return views from the destroyed one.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // A host that is not a BaseActivity skips all the toolbar setup below.
        if (!(lifecycleActivity instanceof BaseActivity)) {
            lifecycleActivity = null;
        }
        BaseActivity baseActivity = (BaseActivity) lifecycleActivity;
        if (baseActivity != null) {
            baseActivity.setSupportActionBar((Toolbar) findCachedView(com.zenratra.battleme.R.id.toolbar));
        }
        if (baseActivity != null) {
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (baseActivity != null) {
            ActionBar supportActionBar2 = baseActivity.getSupportActionBar();
            if (supportActionBar2 != null) {
                // A null title leaves the toolbar without text.
                supportActionBar2.setTitle(null);
            }
        }
        ((TextView) findCachedView(com.zenratra.battleme.R.id.tvEasyMix)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                FragmentActivity lifecycleActivity = StudioMaintenanceFragment.this.getLifecycleActivity();
                TalkRecordingActivity.Companion companion = TalkRecordingActivity.Companion;
                FragmentActivity activity = StudioMaintenanceFragment.this.getLifecycleActivity();
                // The intent is built only when the fragment still has an activity.
                if (activity != null) {
                    BattleMeIntent.startActivity(lifecycleActivity,
                            TalkRecordingActivity.Companion.createIntentWithDefaults(companion, activity, null, false, 6, null));
                }
            }
        });
        ((TextView) findCachedView(com.zenratra.battleme.R.id.tvUploadTrack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Records the library as the upload source before the picker opens.
                ActiveTimeTracker.INSTANCE.onSourceSelected(UploadSource.LIBRARY);
                StudioMaintenanceFragment.launchTrackPicker(StudioMaintenanceFragment.this);
            }
        });
    }
}
