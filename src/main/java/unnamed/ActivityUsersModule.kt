/*
 * A Koin module with one viewModel definition.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the users of one activity item (ActivityUsersActivity/Fragment): parameters are the
 * users json, the screen type and the feed item, from the activity's intent.
 */
object ActivityUsersModule {
    @JvmStatic
    fun module(): Module = module {
        // Parameters are read by position: id, screen type, then feed item. They must be passed in
        // that order.
        viewModel { params -> ActivityUsersViewModel(params[0], params[1], params[2]) }
    }
}
