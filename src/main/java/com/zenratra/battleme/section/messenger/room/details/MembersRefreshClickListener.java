/*
 * Handles taps on the refresh control of the room members list. It calls the adapter's static
 * setLoadingState with its second flag set to true, then asks the fragment's RoomViewModel to
 * refresh the members.
 */
package com.zenratra.battleme.section.messenger.room.details;

import android.view.View;

import unnamed.MembersAdapter;
import unnamed.RoomViewModel;

final class MembersRefreshClickListener implements View.OnClickListener {
    final MembersAdapter adapter;
    final RoomDetailsFragment fragment;

    MembersRefreshClickListener(MembersAdapter adapter, RoomDetailsFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MembersAdapter.setLoadingState(adapter, false, true, 1, null);
        RoomViewModel.refreshMembers(fragment.viewModel, null, 1, null);
    }
}
