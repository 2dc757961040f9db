/*
 * Loads the user with the given id from DraftRepository under PackType.PROFILE on a background
 * loader; the result may be null.
 */
package com.zenratra.battleme.section.profile.profile

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.User
import unnamed.ContentLoader
import unnamed.DraftRepository

class ProfileUserLoader(private val userId: Int, activity: FragmentActivity, context: Context) : ContentLoader<User>(context) {

    override fun loadInBackground(): User? = DraftRepository.instance.loadUser(userId, PackType.PROFILE)
}
