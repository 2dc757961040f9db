package unnamed

import org.koin.core.module.Module
import com.zenratra.battleme.section.myactivity.ActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module of the my-activity list (ActivityFragment).
 */
object P4 {
    @JvmStatic
    fun a(): Module = module {
        viewModel { ActivityViewModel() }
    }
}
