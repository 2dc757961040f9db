/*
 * Shows a checkable list of regions, marks the user's current one and saves the choice to the
 * server when the screen pauses. onViewCreated attaches an empty adapter and starts a chain of two
 * requests. loadAllRegions fills the adapter with every region and then calls loadUserRegions,
 * which checks the user's first region or falls back to the locally stored region. A progress view
 * is shown when the chain starts and hidden when the second request ends or the first one fails.
 * onPause takes the first checked row and sends it only if it differs from the stored region.
 * Views are looked up through a map keyed by resource id, which is emptied in onDestroyView.
 */
package com.zenratra.battleme.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetRegionsResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import unnamed.Logger;

public final class RegionFragment extends BaseFragment {

    /**
     * Maps a resource id (boxed Integer) to its View; findCachedView fills it lazily and
     * clearCachedViews empties it so views of a destroyed hierarchy are not returned.
     */
    public HashMap viewCache6;

    /**
     * Companion object for creating instances of RegionFragment
     */
    public static final Companion Companion2 = new Companion();

    public ArrayAdapter<String> regionAdapter;

    /**
     * selectRegion appends each region it checks; the list is created in onCreate.
     */
    public List<String> selectedRegions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedRegions = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_region, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity there is no context for the adapter, so the list stays unset and no
        // regions are loaded.
        FragmentActivity activity = this.getLifecycleActivity();
        if (activity != null) {
            ArrayList<String> list = new ArrayList<>();
            // The adapter starts empty and writes each region string into the rbtn_region view of
            // a region_info row; loadAllRegions adds the items later.
            this.regionAdapter = new ArrayAdapter<>(activity, R.layout.region_info, R.id.rbtn_region, list);
            ListView listView = (ListView) this.findCachedView(R.id.listRegion);
            listView.setAdapter(this.regionAdapter);
            this.loadRegionsOnStart();
        }
    }

    public final void loadRegionsOnStart() {
        this.loadAllRegions();
    }

    public final void loadAllRegions() {
        // Skips the network call entirely when the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }
        this.setProgressVisibility(View.VISIBLE);
        WebApiManager.getApi().getAllRegions().enqueue(new ApiCallback<GetRegionsResponse>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                if (RegionFragment.this.isAdded()) {
                    RegionFragment.this.setProgressVisibility(View.GONE);
                    Logger.log("getAllRegionItems failure");
                }
            }

            @Override
            public void onSuccess(GetRegionsResponse regionsGetRegionsResponse, ApiResponse<GetRegionsResponse> response) {
                // Both the response body and its result list must be non-null before the adapter
                // is touched.
                if (RegionFragment.this.isAdded() && (regionsGetRegionsResponse != null ? regionsGetRegionsResponse.getResult() : null) != null) {
                    Logger.log("getAllRegionItems success");
                    ArrayAdapter regionAdapter = RegionFragment.this.regionAdapter;
                    if (regionAdapter != null) {
                        regionAdapter.addAll(regionsGetRegionsResponse.getResult());
                    }
                    // The user's regions are requested only after the adapter holds every region,
                    // because selectRegion can check a row only by finding its string in the
                    // adapter.
                    RegionFragment.this.loadUserRegions();
                }
            }
        });
    }

    /**
     * getCheckedItemPositions maps row positions to checked flags, and only entries whose flag is
     * true are kept. Positions are turned into adapter strings in key order. Example: {1: false,
     * 4: true} yields a list holding just the item at position 4.
     */
    public final List<String> getSelectedRegions() {
        List<String> list = new ArrayList();
        ListView listView = (ListView) this.findCachedView(R.id.listRegion);
        SparseBooleanArray isSelected = listView.getCheckedItemPositions();
        if (isSelected != null) {
            int size = isSelected.size();
            int n = 0;
            while (n < size) {
                int it = n++;
                if (isSelected.valueAt(it)) {
                    ArrayAdapter regionAdapter = RegionFragment.this.regionAdapter;
                    String region = regionAdapter != null ? (String) regionAdapter.getItem(isSelected.keyAt(it)) : null;
                    if (region != null) {
                        list.add(region);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only the first checked region is saved, and nothing is sent when no row is checked.
     */
    public void onPause() {
        super.onPause();
        List<String> selected = this.getSelectedRegions();
        if (!selected.isEmpty()) {
            this.saveUserRegion((String) selected.get(0));
        }
    }

    public final void loadUserRegions() {
        if (!isAdded()) {
            return;
        }
        WebApiManager.getApi().getUsersRegions().enqueue(new ApiCallback<GetRegionsResponse>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                if (RegionFragment.this.isAdded()) {
                    RegionFragment.this.setProgressVisibility(View.GONE);
                    Logger.log("getUserRegionItems failure");
                    // When the user's regions cannot be fetched, the locally stored region is
                    // checked instead.
                    RegionFragment.this.selectRegion(AppSettings2.instance.getRegion());
                }
            }

            @Override
            public void onSuccess(GetRegionsResponse regionsGetRegionsResponse, ApiResponse<GetRegionsResponse> response) {
                if (RegionFragment.this.isAdded() && (regionsGetRegionsResponse != null ? regionsGetRegionsResponse.getResult() : null) != null) {
                    RegionFragment.this.setProgressVisibility(View.GONE);
                    Logger.log("getAllRegionItems success");
                    RegionFragment fragment = RegionFragment.this;
                    List<String> result = regionsGetRegionsResponse.getResult();
                    // firstOrNull gives null for an empty list, which falls back to the stored
                    // region. Example: ["EU", "US"] checks "EU", and [] checks AppSettings2's
                    // region.
                    String firstRegion = CollectionsKt.firstOrNull(result);
                    fragment.selectRegion(firstRegion != null ? firstRegion : AppSettings2.instance.getRegion());
                }
            }
        });
    }

    public final void saveUserRegion(String region) {
        // TextUtils.equals treats two nulls as equal. The stored region changes only in
        // SetUsersRegionsCallback.onSuccess, so after a failed save the same region differs again
        // and is resent on the next pause.
        if (!TextUtils.equals(region, AppSettings2.instance.getRegion())) {
            WebApiManager.getApi().setUsersRegions(region).enqueue(new SetUsersRegionsCallback(region));
        }
    }

    /**
     * A linear scan that checks the first row whose string equals region and then returns. If
     * nothing matches, nothing is checked and selectedRegions is unchanged.
     */
    public final void selectRegion(String region) {
        int count = this.regionAdapter != null ? this.regionAdapter.getCount() : 0;
        int n = 0;
        while (n < count) {
            int i = n++;
            ArrayAdapter regionAdapter = this.regionAdapter;
            String tmpRegion = regionAdapter != null ? (String) regionAdapter.getItem(i) : null;
            if (!TextUtils.equals(region, tmpRegion)) {
                continue;
            }
            ListView listRegion = (ListView) this.findCachedView(R.id.listRegion);
            if (listRegion != null) {
                listRegion.setItemChecked(i, true);
            }
            List selected = this.selectedRegions;
            if (selected != null) {
                selected.add(tmpRegion);
            }
            return;
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    /**
     * Guarded by isAdded because the callers run inside network callbacks that may arrive after
     * detachment.
     */
    public final void setProgressVisibility(int visibility) {
        if (isAdded()) {
            View includedProgress = this.findCachedView(R.id.includedProgress);
            if (includedProgress != null) {
                includedProgress.setVisibility(visibility);
            }
        }
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache6 != null) {
            this.viewCache6.clear();
        }
    }

    /**
     * A missing view is stored as null, so the next call for that id repeats the lookup instead of
     * returning a cached result.
     */
    public View findCachedView(int resourceId) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }
        View contentView = (View) this.viewCache6.get(Integer.valueOf(resourceId));
        if (contentView == null) {
            View rootView = this.getView();
            // Before onCreateView or after the view is destroyed there is no root, and null is
            // returned without caching anything.
            if (rootView == null) {
                return null;
            }

            contentView = rootView.findViewById(resourceId);
            this.viewCache6.put(Integer.valueOf(resourceId), contentView);
        }
        return contentView;
    }

    /**
     * Companion object for creating instances of RegionFragment
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Attaches an empty arguments bundle; nothing is put into it.
         */
        public final RegionFragment createInstance() {
            RegionFragment region = new RegionFragment();
            region.setArguments(new Bundle());
            return region;
        }
    }
}
