/*
 * Registers a Koin view-model definition, so each owner that asks for ActivityViewModel gets one
 * built with its no-argument constructor.
 */
package unnamed

import org.koin.core.module.Module
import com.zenratra.battleme.section.myactivity.ActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the my-activity list (ActivityFragment).
 */
object MyActivityModule {
    @JvmStatic
    fun module(): Module = module {
        viewModel { ActivityViewModel() }
    }
}
