/*
 * Registers the view model with Koin, taking the user id and the achievement by position, in that
 * order, from the parameters the activity supplies.
 */
package unnamed

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module of the contest-won tracks achievement list (ContestWonTracksAchievementListActivity):
 * parameters are the user id and the achievement, from the activity's intent.
 */
object ContestWonTracksAchievementListModule {
    @JvmStatic
    fun module(): Module = module {
        viewModel { params -> ContestWonTracksAchievementListViewModel(params[0], params[1]) }
    }
}
