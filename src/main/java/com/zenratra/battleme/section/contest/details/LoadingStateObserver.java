/*
 * Turns the contest view model's loading state into the fragment's full-screen progress indicator
 * and error message. readArgumentsAndInitViewModel registers it. Both the spinner and the error
 * appear only while no contest has been loaded, and any state other than RUNNING hides the
 * spinner.
 */
package com.zenratra.battleme.section.contest.details;

import androidx.lifecycle.Observer;

import com.zenratra.battleme.v2.model.rest.RestResourceState;
import com.zenratra.battleme.v2.model.rest.Status;

import unnamed.ContestViewModel;
import unnamed.ErrorUtils;

public final class LoadingStateObserver<T> implements Observer {
    public final ContestViewModel viewModel;
    public final ContestDetailsFragment fragment;

    public final void onLoadingStateChanged(RestResourceState state) {
        // RUNNING with a contest already loaded shows nothing, so a background reload does not
        // cover the list.
        if ((state != null ? state.getStatus() : null) == Status.RUNNING) {
            if (this.viewModel.getContestLiveData().getValue() == null) {
                this.fragment.showProgress();
            }
        } else {
            // Errors are only shown while nothing has been loaded yet
            if (this.viewModel.getContestLiveData().getValue() == null
                    && (state != null ? state.getStatus() : null) == Status.FAILED) {
                ErrorUtils.showError$default(state.getError(), 0, 2, null);
            }

            // Runs for every state other than RUNNING, including null.
            this.fragment.hideProgress();
        }
    }

    public LoadingStateObserver(ContestViewModel viewModel, ContestDetailsFragment fragment) {
        this.viewModel = viewModel;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        this.onLoadingStateChanged((RestResourceState) value);
    }
}
