/*
 * Handles the profile request result for a BaseProfileFragment. Progress is hidden when the
 * request finishes, success or not. A deleted-user error switches the fragment to its deleted-user
 * state; other errors do nothing here. On success the load time is recorded and, when the fragment
 * is still added and a user arrived, the user is bound. For the fragment's own profile, the user
 * is also saved to settings and storage, tracked, and checked for onboarding tasks. Then the user
 * record is saved through DraftRepository on a background loader.
 */
package com.zenratra.battleme.section.profile.profile

import android.os.SystemClock
import android.text.TextUtils
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.ContentLoader
import unnamed.DraftRepository
import unnamed.ErrorUtils
import unnamed.OnboardingManager
import unnamed.UserRecords
import unnamed.UserStorage

class ProfileLoadCallback(private val fragment: BaseProfileFragment) : ApiCallback<User>() {

    override fun onRequestFinished(success: Boolean) {
        fragment.hideProgress()
    }

    override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
        if (errorResponse != null && ErrorUtils.instance.isDeletedUserError(errorResponse)) {
            // Missing userArgument or names fall back to empty strings.
            val userName = fragment.userArgument?.userName ?: ""
            val displayName = fragment.userArgument?.displayName ?: ""
            fragment.showDeletedUser(userName, displayName)
        }
    }

    override fun onSuccess(user: User?, response: ApiResponse<User>) {
        // Set before the checks, so it is updated even when the user is null or the fragment is
        // detached; elapsedRealtime does not jump when the wall clock changes.
        fragment.lastLoadTime = SystemClock.elapsedRealtime()

        if (fragment.isAdded && user != null) {
            fragment.bindUser(user)

            if (fragment.isOwnProfile()) {
                AppSettings2.instance.saveProfile(user)
                AnalyticsEvents.instance.trackProfileLoaded(user)
                UserStorage.instance.saveUser(user)

                // Each task is added when the matching field is filled; for example, a user with a
                // userpic, an empty bio and 0 followees yields only SET_PROFILE_PICTURE.
                val onboardingTaskList = ArrayList<Onboarding.Task>()
                if (!TextUtils.isEmpty(user.userpic)) {
                    onboardingTaskList += Onboarding.Task.SET_PROFILE_PICTURE
                }
                if (!TextUtils.isEmpty(user.bio)) {
                    onboardingTaskList += Onboarding.Task.ADD_BIO
                }
                if (user.followees > 0) {
                    onboardingTaskList += Onboarding.Task.FOLLOW_SOMEONE
                }
                // showTasks is only called with a non-empty list; the fragment manager passed is
                // null when the fragment has no activity.
                if (onboardingTaskList.isNotEmpty()) {
                    OnboardingManager.instance.showTasks(fragment.lifecycleActivity?.supportFragmentManager, onboardingTaskList)
                }
            }

            // Without an activity the background save is skipped; forceLoad starts the loader
            // immediately.
            fragment.lifecycleActivity?.let {
                object : ContentLoader<Void>(it) {

                    override fun loadInBackground(): Void? {
                        DraftRepository.instance.saveUser(UserRecords.fromUser(user), true)
                        return null
                    }
                }.forceLoad()
            }
        }
    }
}
