/*
 * Starts one global Koin container when androidx.startup runs this initializer, binding the app
 * Context and loading backend, error-handling and feature modules so later code can resolve
 * dependencies from it.
 */
package com.zenratra.battleme.shared.startup

import android.content.Context
import unnamed.Judge4JudgeModule
import unnamed.PushSettingCategoryModule
import unnamed.MyActivityModule
import unnamed.BackendModules
import unnamed.ContestWonTracksAchievementListModule
import unnamed.SettingsListModule
import org.koin.core.KoinApplication
import unnamed.OnboardingTutorialModule
import androidx.startup.Initializer
import org.koin.android.ext.koin.androidContext
import unnamed.ActivityUsersModule
import unnamed.PlayerStateModule
import unnamed.DailyRewardModule
import unnamed.PushSettingsModule
import unnamed.CustomTrackDescriptionModule
import unnamed.wt0
import unnamed.ErrorHandlerModule
import org.koin.core.context.startKoin

class KoinInitializer : Initializer<KoinApplication> {

    /**
     * Returns the started KoinApplication, which androidx.startup keeps as this initializer's
     * result.
     */
    override fun create(context: Context): KoinApplication {
        return startKoin {
            // Registers the Context so module definitions can ask Koin for it.
            androidContext(context)
            // Fifteen module-producing calls feed one container, so every definition they hold is
            // available after startup.
            modules(BackendModules.apiModule(), BackendModules.interceptorModule(), ErrorHandlerModule.module(),
                PlayerStateModule.module(), MyActivityModule.module(), ActivityUsersModule.module(), DailyRewardModule.module(),
                PushSettingsModule.module(), PushSettingCategoryModule.module(), CustomTrackDescriptionModule.module(),
                wt0.a(), SettingsListModule.module(), OnboardingTutorialModule.module(), Judge4JudgeModule.module(),
                ContestWonTracksAchievementListModule.module())
        }
    }

    /**
     * An empty list means no other initializer is ordered to run before Koin starts.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
