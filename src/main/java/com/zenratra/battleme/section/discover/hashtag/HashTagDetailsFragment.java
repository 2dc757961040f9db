/*
 * Hashtag details screen. It takes the hashtag name from its arguments, fetches the hashtag to
 * show its description, and shows hashtag feed pages in a ViewPager with tabs. A MediaPicker built
 * in onCreate with the hashtag name is started by the refresh button. When the picker reports
 * success, or request 123 comes back OK, the pager is rebuilt through setupPager, which also
 * fetches the hashtag again. The picker is released in onDestroyView, so the button and result
 * paths check it for null.
 */
package com.zenratra.battleme.section.discover.hashtag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenratra.battleme.util.MediaPicker;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.HashTag;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveTimeTracker;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.HashTagDetailsBinding;
import unnamed.HashTagPagerAdapter;
import unnamed.HashTagSort;
import unnamed.MediaPickerListener;

public class HashTagDetailsFragment extends BillingFragment {

    /**
     * The activity reads its intent extras under these same keys and passes them on through the
     * two factory methods.
     */
    static final String ARG_HASH_TAG_NAME = "ARG_HASH_TAG_NAME";
    static final String ARG_HASH_TAG = "ARG_HASH_TAG";

    public MediaPicker helper;

    public HashTagDetailsBinding binding;

    public String hashTagName;
    public HashTag hashTag;

    public HashTagPagerAdapter pagerAdapter;

    /**
     * The picker sees every result first; request 123 with OK, while the fragment is added, then
     * refreshes the pages and rebuilds the pager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK && isAdded()) {
                pagerAdapter.refresh();
                setupPager();
            }
        }
    }

    /**
     * When a parcelable hashtag is given, its name replaces any name argument, so hashTagName
     * stays in step with hashTag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            hashTagName = getArguments().getString(ARG_HASH_TAG_NAME);
            hashTag = getArguments().getParcelable(ARG_HASH_TAG);
            if (hashTag != null) {
                hashTagName = hashTag.getName();
            }
        }

        // The hashtag name is fixed here. onRetry shows progress; onResult hides it and, on
        // success while added, rebuilds the pager.
        helper = new MediaPicker(this, -1, -1, null, false, false, true, hashTagName, new MediaPickerListener() {

            @Override
            public void onRetry() {
                showProgress();
            }

            @Override
            public void onResult(boolean z, Bundle bundle) {
                hideProgress();
                if (z && isAdded()) {
                    pagerAdapter.refresh();
                    setupPager();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = HashTagDetailsBinding.inflate(inflater, container, false);
        setupPager();

        return binding.getRoot();
    }

    /**
     * Runs from onCreateView and after each successful upload. Each call shows the description,
     * sets the button listener again and replaces the pager adapter with a new one built from the
     * sort list POPULAR then RECENT, and binds the tabs to the pager.
     */
    public final void setupPager() {
        loadHashTag();
        loadHashTagRefreshListener();
        List<HashTagSort> list = new ArrayList<>();
        list.add(HashTagSort.POPULAR);
        list.add(HashTagSort.RECENT);
        pagerAdapter = new HashTagPagerAdapter(getChildFragmentManager(), hashTagName, list);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (helper != null) {
            helper.release();
        }
        helper = null;
    }

    /**
     * Stops active-time tracking under the hashtag key; onResume starts it again, so only time in
     * the foreground is counted.
     */
    @Override
    public void onPause() {
        super.onPause();
        ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.hashtag", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.hashtag", true);
    }

    private void loadHashTagRefreshListener() {
        binding.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHelper();
            }
        });
    }

    public final void refreshHelper() {
        if (helper != null) {
            // The picker holds the settings given in onCreate (the hashtag among them): a picked
            // file is posted with this hashtag.
            MediaPicker.pickMedia$default(helper, false, 0, 3, null);
        }
    }

    /**
     * The description shows only when a hashtag is loaded and its description is not empty;
     * otherwise the view is hidden.
     */
    public final void updateDescription() {
        if (hashTag != null) {
            if (!TextUtils.isEmpty(hashTag.getDescription())) {
                binding.descriptionView.setText(hashTag.getDescription());
                binding.descriptionView.setVisibility(View.VISIBLE);
            } else {
                binding.descriptionView.setVisibility(View.GONE);
            }
        } else {
            binding.descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows whatever hashtag is already held, then fetches it again by name. An error is ignored
     * and leaves the description as it was. A result is stored even if the fragment is detached,
     * but views are touched only while it is added.
     */
    public final void loadHashTag() {
        updateDescription();
        WebApiManager.getWebApi().getHashTagByName(hashTagName)
                .enqueue(new ApiCallback<HashTag>() {
                    @Override
                    public void onError(ErrorResponse errorResponse, Throwable th) {
                    }

                    @Override
                    public void onSuccess(HashTag hashTag, ApiResponse apiResponse) {
                        HashTagDetailsFragment.this.hashTag = hashTag;
                        if (isAdded()) {
                            updateDescription();
                        }
                    }
                });
    }

    /**
     * Both factories put a single argument; onCreate reads either one.
     */
    public static HashTagDetailsFragment newInstance(HashTag hashTag) {
        HashTagDetailsFragment fragment = new HashTagDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_HASH_TAG, hashTag);
        fragment.setArguments(args);
        return fragment;
    }

    public static HashTagDetailsFragment newInstanceByName(String hashTagName) {
        HashTagDetailsFragment fragment = new HashTagDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HASH_TAG_NAME, hashTagName);
        fragment.setArguments(args);
        return fragment;
    }

}
