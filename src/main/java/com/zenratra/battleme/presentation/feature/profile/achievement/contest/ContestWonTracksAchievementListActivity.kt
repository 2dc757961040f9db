/*
 * Shows a second-level screen whose fragment comes from ContestWonTracksAchievementListFragment,
 * with no toolbar title and no level item. The user id and achievement arrive as intent extras,
 * which are read back through property delegates. onCreate passes them as parameters to the Koin
 * view model. createIntent writes the extras under the names of those same properties, so the read
 * keys and write keys stay in step.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.contest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.zenratra.battleme.v2.model.profile.Achievement
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import java.io.Serializable
import kotlin.reflect.KCallable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import unnamed.ContestWonTracksAchievementListViewModel
import unnamed.IntentExtraDelegate
import unnamed.IntentWrapper

class ContestWonTracksAchievementListActivity : BaseSecondLevelActivity() {
    /**
     * Falls back to -1 when the intent has no userId extra.
     */
    // Context has a hidden getUserId() of its own
    @get:JvmName("getUserIdExtra")
    private val userId: Int by IntentExtraDelegate({ -1 }, { intent, key -> intent.getIntExtra(key, -1) })
    /**
     * A missing extra, or one that is not an Achievement, reads as null, and the achievement!! in
     * onCreate then throws. The activity therefore expects to be started with an intent from
     * createIntent.
     */
    private val achievement: Achievement? by IntentExtraDelegate({ null }, { intent, key -> intent.extras?.get(key) as? Achievement })

    override fun createFragment(): BaseFragment = ContestWonTracksAchievementListFragment.newInstance()
    override fun shouldShowLevelItem(): Boolean = false
    override fun getToolbarTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned instance is discarded; the call only makes sure the view model is created
        // for this activity with these parameters.
        getViewModel<ContestWonTracksAchievementListViewModel> { parametersOf(userId, achievement!!) }
    }

    companion object IntentFactory {

        fun createIntent(context: Context, userId: Int, achievement: Achievement): Intent {
            val intent = Intent(context, ContestWonTracksAchievementListActivity::class.java)
            val wrapper = IntentWrapper(intent)
            // Extras are keyed by the names of the properties that read them back
            val userIdProperty: KCallable<*> = ContestWonTracksAchievementListActivity::userId
            // An Int boxed as Number is not Parcelable, so the else branch runs and stores a plain
            // int, which getIntExtra reads back. For example, 42 is stored as the int 42.
            val userIdValue: Number = userId
            if (userIdValue is Parcelable) {
                wrapper.intent.putExtra(userIdProperty.name, userIdValue as Parcelable)
            } else {
                wrapper.intent.putExtra(userIdProperty.name, userIdValue.toInt())
            }
            val achievementProperty: KCallable<*> = ContestWonTracksAchievementListActivity::achievement
            val achievementValue: Any = achievement
            // Branches are tried in order, so a Parcelable Achievement is stored as Parcelable
            // even if it is also Serializable. On the read side, extras.get returns whichever form
            // was stored, but only an Achievement instance passes the cast.
            when (achievementValue) {
                is Parcelable -> wrapper.intent.putExtra(achievementProperty.name, achievementValue as Parcelable)
                is List<*> -> wrapper.intent.putExtra(achievementProperty.name, ArrayList(achievementValue))
                is Serializable -> wrapper.intent.putExtra(achievementProperty.name, achievementValue as Serializable)
                else -> throw IllegalArgumentException(
                    "Illegal value type " + Achievement::class.java.canonicalName +
                        " for key \"" + achievementProperty.name + "\""
                )
            }
            return intent
        }
    }
}
