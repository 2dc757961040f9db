/*
 * Lets the user pick one skin from a skin pack shown as a two-column grid and returns the choice
 * to the calling screen. onCreate reads the pack and its pack type from the arguments, so these
 * must be set before the fragment is created. onCreateView builds the grid and starts loadSkins,
 * which fetches the pack's skins and fills the adapter through showSkins. Tapping a skin puts the
 * pack and the skin into the result intent and finishes the host activity.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.PackType;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.SkinPack;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetProfileSkinByPackIdResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.List;

import unnamed.AndroidUtils;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.SkinsAdapter;

public class SelectSkinBackgroundFragment extends BillingFragment {

    public RecyclerView recyclerView;
    public View progressView;
    public RecyclerView.LayoutManager layoutManager;
    public SkinsAdapter adapter;
    public SkinPack skinPack;
    public PackType packType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle that holds both extras.
        this.skinPack = (SkinPack) getArguments().getParcelable("EXTRA_SKIN_PACK");
        this.packType = (PackType) getArguments().getSerializable("EXTRA_SKIN_PACK_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_preview, container, false);
        this.recyclerView = view.findViewById(R.id.rv_grid);
        this.progressView = view.findViewById(R.id.pb_loading_indicator);
        this.layoutManager = new GridLayoutManager(getLifecycleActivity(), 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Two columns, so each item takes half of the screen width
        this.adapter = new SkinsAdapter(getLifecycleActivity(), AndroidUtils.getScreenSize(getLifecycleActivity()).x/2);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new ZeroSpacingDecoration());
        this.adapter.setOnItemClickListener(new SkinsAdapter.OnItemClickListener<Skin>() {
            @Override
            public void onItemClick(Skin item) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_SELECTED_PACK", SelectSkinBackgroundFragment.this.skinPack);
                intent.putExtra("EXTRA_SELECTED_SKIN", (Parcelable) item);
                // -1 is Activity.RESULT_OK, so the caller receives the pack and the skin as a
                // successful result.
                SelectSkinBackgroundFragment.this.getLifecycleActivity().setResult(-1, intent);
                SelectSkinBackgroundFragment.this.getLifecycleActivity().finish();
            }
        });
        // Runs after the adapter is attached, so the loaded skins have a place to go.
        loadSkins(this.skinPack);
        return view;
    }

    /**
     * Shows the progress view, then queries skins by the pack type's URL path and the pack id, so
     * packType and pack must both be non-null.
     */
    public final void loadSkins(SkinPack pack) {
        this.progressView.setVisibility(View.VISIBLE);
        WebApiManager.getWebApi().getSkinsByPackId(this.packType.getUrlPath(), pack.getId(), null, null).enqueue(new ApiCallback<GetProfileSkinByPackIdResponse>() {
            @Override
            public void onSuccess(GetProfileSkinByPackIdResponse response, ApiResponse<GetProfileSkinByPackIdResponse> apiResponse) {
                // Callbacks can arrive after the fragment is removed, so views are touched only
                // while it is still added.
                if (SelectSkinBackgroundFragment.this.isAdded()) {
                    progressView.setVisibility(View.GONE);
                    showSkins(response.getResult());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                if (SelectSkinBackgroundFragment.this.isAdded()) {
                    // On error the grid keeps whatever it showed before, and no message is shown.
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void showSkins(List<Skin> result) {
        // Replaces the whole item list and redraws every cell instead of animating individual
        // changes.
        this.adapter.setItems(result);
        this.adapter.notifyDataSetChanged();
    }

    public class ZeroSpacingDecoration extends RecyclerView.ItemDecoration {
        public ZeroSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Setting every side to zero leaves the grid tiles flush against each other, with no
            // gaps between the half-width items.
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        }
    }
}
