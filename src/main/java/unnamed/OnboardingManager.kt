/*
 * Keeps task completion as one preferences set of task names, splits the non-NEW_ tasks into three
 * levels by mask, and decides when the level dialog or the career-completed dialog appears. Almost
 * every marking entry point ends in showTaskDialog, which stores the task through the one-argument
 * completeTask and then may open showLevelDialog. That method records how many levels were
 * complete, and showOnboarding(fragmentManager) compares this record with getLevel to decide
 * whether to show the dialog again. The State mode gates the dialogs and saved or destroyed
 * fragment managers are skipped, while showTask parks its task under a pending key that
 * refreshTasks later clears.
 */
package unnamed

import com.zenratra.battleme.v2.model.Onboarding

/**
 * The app's onboarding and career manager, written for the recovered code (its copy was lost).
 * Only the member that the models call is here; the task dialogs and levels belong to the screens.
 */
object OnboardingManager {

    /**
     * The career comes with the STANDARD onboarding (its label is "BEAT_LIST_WITH_CAREER"), not with
     * EASYMIX.
     */
    @JvmStatic
    fun isCareerAvailable(): Boolean = Onboarding.type == Onboarding.Type.STANDARD

    private const val KEY_ENABLED = "SP_KEY_ONBOARDING_MANAGER_ENABLED"
    /**
     * One string set of task names holds both the career (NEW_) tasks and the level tasks, so
     * anything that clears it clears both.
     */
    private const val KEY_COMPLETED_TASKS = "SP_KEY_CAREER_COMPLETED_TASKS"
    /**
     * Holds at most one waiting task name; a later showTask without a usable manager overwrites an
     * earlier one.
     */
    private const val KEY_PENDING_TASK = "SP_KEY_ONBOARDING_PENDING_TASK"
    /**
     * The main screen is named as a string and started with setClassName, so no compile-time
     * reference to its class is needed.
     */
    private const val MAIN_TAB_ACTIVITY = "com.zenratra.battleme.section.main.MainTabActivity"

    /** Whether the career's tasks are followed (the career screen turns it on). */
    @JvmStatic
    fun isEnabled(): Boolean = Prefs.getBoolean(KEY_ENABLED, false)

    @JvmStatic
    fun setEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_ENABLED, enabled)

    /** The tasks of the career: the NEW_ tasks of the onboarding. */
    @JvmStatic
    fun getCareerTasks(): List<Onboarding.Task> = Onboarding.Task.values().filter { it.name.startsWith("NEW_") }

    /**
     * Reads the whole set on each call; a task counts as done only if its enum name is in it, so
     * renaming a constant loses its stored state.
     */
    @JvmStatic
    fun isTaskCompleted(task: Onboarding.Task): Boolean = task.name in Prefs.getStringSet(KEY_COMPLETED_TASKS)

    /** The user whose tasks this device keeps: the signed-in one. */
    @JvmStatic
    fun getUserId(): Int = AppSettings.getUserId()

    /** Whether [userId] finished [task]; the tasks kept here are those of the signed-in user only. */
    @JvmStatic
    fun isTaskCompleted(task: Onboarding.Task, userId: Int): Boolean = userId == getUserId() && isTaskCompleted(task)

    /**
     * Rebuilds the set with the name added and writes it back; adding a name that is already there
     * leaves the set unchanged, so repeated calls change nothing.
     */
    @JvmStatic
    fun completeTask(task: Onboarding.Task) = Prefs.putStringSet(KEY_COMPLETED_TASKS, Prefs.getStringSet(KEY_COMPLETED_TASKS) + task.name)

    /** Marks [task] done, as [showTaskDialog] does (its level dialog shows in [fragmentManager]). */
    @JvmStatic
    fun completeTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) = showTaskDialog(fragmentManager, task)

    /** The user did what [task] asks for: another name of [completeTask]. */
    @JvmStatic
    fun show(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) = completeTask(fragmentManager, task)

    /** Starts the career over: no task is done, and its closing onboarding may show again. */
    @JvmStatic
    fun reset() {
        // Emptying the set also undoes the level tasks, since they share it, so getLevel falls
        // back to 1.
        Prefs.putStringSet(KEY_COMPLETED_TASKS, emptySet())
        // Clearing the flag lets showOnboarding(fragmentManager) show the completion dialog again
        // once every career task is done anew.
        OnboardingPreferences.setOnboardingShown(false)
    }

    /**
     * Opens the part of the app where the career task [taskId] (the ordinal of an Onboarding.Task)
     * is done: the main screen on that section.
     */
    @JvmStatic
    fun openTask(activity: android.app.Activity?, taskId: Int, fromDialog: Boolean) {
        // getOrNull makes an out-of-range ordinal, negative ones included, return quietly instead
        // of throwing; a null activity also ends the call without starting anything.
        val task = Onboarding.Task.values().getOrNull(taskId) ?: return
        if (activity == null) return
        // Example: NEW_ADD_BIO maps to profile_key, while any task not listed, such as a level
        // task, opens discover_key.
        val screenKey = when (task) {
            Onboarding.Task.NEW_HI_PUBLIC_CHAT -> "chats_screen_key"
            Onboarding.Task.NEW_RU_SET_AVATAR, Onboarding.Task.NEW_SET_AVATAR, Onboarding.Task.NEW_ADD_BIO -> "profile_key"
            Onboarding.Task.NEW_LISTEN_TO_TRACK, Onboarding.Task.NEW_LEAVE_A_COMMENT -> "hot_feed_key"
            else -> "discover_key"
        }
        val intent = android.content.Intent().setClassName(activity, MAIN_TAB_ACTIVITY).putExtra("screen_key", screenKey)
        // The screen_key extra carries the chosen section to the main screen.
        activity.startActivity(intent)
    }

    /** Shows the end of the career onboarding (every task done) once. */
    @JvmStatic
    fun showOnboarding(fragmentManager: androidx.fragment.app.FragmentManager, tag: String?) {
        // Showing a dialog after the state was saved would throw on commit, so the call is
        // dropped; the shown flag is set only when the dialog really goes up.
        if (fragmentManager.isStateSaved) return
        OnboardingPreferences.setOnboardingShown(true)
        // Without a tag, the dialog class's simple name is used.
        CareerCompletedDialogFragment().show(fragmentManager, tag ?: CareerCompletedDialogFragment::class.java.simpleName)
    }

    /** Java's default-argument form of [showOnboarding]: bit 2 of [mask] leaves [tag] at null. */
    @JvmStatic
    fun `showOnboarding$default`(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager, tag: String?, mask: Int, marker: Any?) =
        showOnboarding(fragmentManager, if (mask and 2 != 0) null else tag)

    // region Onboarding levels, the onboarding mode and the sign-up flow (BaseActivity's level item,
    // BaseFragment's check, util.AuthHelper)

    private const val KEY_MODE = "SP_KEY_ONBOARDING_MODE"
    /**
     * Holds how many levels were complete when the level dialog last opened;
     * showOnboarding(fragmentManager) reopens the dialog when getLevel shows more.
     */
    private const val KEY_LEVEL_SEEN = "SP_KEY_ONBOARDING_LEVEL_SEEN"
    private const val KEY_USER_NAME = "SP_KEY_ONBOARDING_USER_NAME"
    private const val KEY_EXPERIENCE = "SP_KEY_ONBOARDING_EXPERIENCE"
    private const val KEY_HABITS_FLOW = "SP_KEY_ONBOARDING_HABITS_FLOW"
    /**
     * Named by string and built through the fragment factory, so the dialog class is resolved only
     * at runtime.
     */
    private const val LEVEL_DIALOG = "com.zenratra.battleme.section.career.CareerLevelDialogFragment"

    /** Where the onboarding shows: nowhere, on every screen, or on the own profile only. */
    enum class State(val number: Int) { OFF(0), ACTIVE(1), PROFILE_ONLY(2) }

    /**
     * The three onboarding levels: each holds three of the first tasks, one nibble of the task
     * masks (0x7, 0x70, 0x700).
     */
    private val levels: List<Onboarding.Level> by lazy {
        // Built once, on first access. Only tasks without the NEW_ prefix form levels; the career
        // tasks are listed apart by getCareerTasks.
        val tasks = Onboarding.Task.values().filter { !it.name.startsWith("NEW_") }
        // Each level gets number index+1, its mask, and every task with any bit in that mask.
        // Example: a task of mask 0x20 shares a bit with 0x70 and joins level 2.
        listOf(0x7, 0x70, 0x700).mapIndexed { index, mask ->
            Onboarding.Level(index + 1, mask, 3, tasks.filter { it.mask and mask != 0 }.toMutableList())
        }
    }

    /**
     * An unknown stored number such as 5 matches no State and reads as OFF, the same as when
     * nothing was stored.
     */
    @JvmStatic
    fun getState(): State = Prefs.getInt(KEY_MODE, 0).let { mode -> State.values().firstOrNull { it.number == mode } } ?: State.OFF

    /** Sets the mode by its number (State.number). */
    @JvmStatic
    fun setOnboardingMode(mode: Int) = Prefs.putInt(KEY_MODE, mode)

    /** The first level whose tasks are not all done; one past the last level once all are. */
    @JvmStatic
    fun getLevel(): Int = (levels.firstOrNull { level -> !level.tasks.all { isTaskCompleted(it) } }?.number) ?: (levels.size + 1)

    /** The level of that number (the last level for a number past it). */
    @JvmStatic
    fun getLevelInfo(level: Int): Onboarding.Level = levels[(level - 1).coerceIn(0, levels.size - 1)]

    /** The level item shows while the onboarding is on and the level is not past the last. */
    @JvmStatic
    fun isLevelVisible(level: Int): Boolean = getState() != State.OFF && level in 1..levels.size

    /** Opens the level dialog (the career level screen) on [fragmentManager]. */
    @JvmStatic
    fun showLevelDialog(activity: androidx.fragment.app.FragmentActivity?, fragmentManager: androidx.fragment.app.FragmentManager) =
        showLevelDialog(fragmentManager, ArrayList(), true)

    /**
     * Both guards return quietly when the manager has saved its state or is destroyed, so nothing
     * is shown and nothing is recorded then.
     */
    private fun showLevelDialog(fragmentManager: androidx.fragment.app.FragmentManager, justCompleted: ArrayList<Onboarding.Task>, showLevelCompletion: Boolean) {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // The class is loaded by name with this object's class loader; the cast requires the named
        // fragment to be a DialogFragment.
        val dialog = fragmentManager.fragmentFactory.instantiate(OnboardingManager::class.java.classLoader!!, LEVEL_DIALOG) as androidx.fragment.app.DialogFragment
        // Passes the just-completed tasks and the level-completion switch to the dialog under
        // these two argument keys.
        dialog.arguments = android.os.Bundle().apply {
            putParcelableArrayList("ARG_TASKS_JUST_COMPLETED", justCompleted)
            putBoolean("ARG_SHOW_LEVEL_COMPLETION", showLevelCompletion)
        }
        // Any dialog already showing under the same tag is dismissed first, so two copies do not
        // stack under one tag.
        val tag = dialog.javaClass.simpleName
        (fragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dismissAllowingStateLoss()
        dialog.show(fragmentManager, tag)
        // Recorded after showing. With two of three levels done getLevel is 3, so 2 is stored, and
        // showOnboarding(fragmentManager) stays quiet until a third level completes.
        Prefs.putInt(KEY_LEVEL_SEEN, getLevel() - 1)
    }

    /**
     * Marks [task] done; when it was not done before, the onboarding is on and [silent] is false,
     * the level dialog shows it being crossed out. [onDone] runs in every case.
     */
    @JvmStatic
    fun showTaskDialog(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean = false, onDone: (() -> Unit)? = null) {
        // The dialog only appears on the first completion of a task; a repeated call just runs
        // onDone.
        if (!isTaskCompleted(task)) {
            // This is the one-argument completeTask that writes the set, not one of the
            // dialog-showing overloads of the same name.
            completeTask(task)
            // When the mode is OFF, the call is silent or there is no manager, the task is still
            // stored and only the dialog is skipped.
            if (!silent && fragmentManager != null && getState() != State.OFF) {
                showLevelDialog(fragmentManager, arrayListOf(task), true)
            }
        }
        // onDone runs synchronously right away, whether or not anything changed or a dialog
        // opened.
        onDone?.invoke()
    }

    /** Java's default-argument forms of [showTaskDialog]: bit 4 of [mask] leaves [silent] false, bit 8 [onDone] null. */
    @JvmStatic
    fun showTaskDialog(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean, onDone: Any?, mask: Int, marker: Any?) {
        // onDone arrives untyped, and the safe cast turns anything that is not a function without
        // parameters into null, which is then skipped. Example: mask 12 (bits 4 and 8) applies
        // both defaults.
        @Suppress("UNCHECKED_CAST")
        showTaskDialog(fragmentManager, task, if (mask and 4 != 0) false else silent, if (mask and 8 != 0) null else onDone as? () -> Unit)
    }

    /**
     * Delegates unchanged to the seven-argument showTaskDialog above.
     */
    @JvmStatic
    fun `showTaskDialog$default`(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean, onDone: Any?, mask: Int, marker: Any?) =
        showTaskDialog(manager, fragmentManager, task, silent, onDone, mask, marker)

    /** Java's default-argument form under the name completeTask: marks [task] done as [showTaskDialog] does. */
    @JvmStatic
    fun completeTask(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean, onDone: Any?, mask: Int, marker: Any?) =
        showTaskDialog(manager, fragmentManager, task, silent, onDone, mask, marker)

    /** Whether the onboarding (the career levels) is on, so its dialogs and buttons may show. */
    @JvmStatic
    fun canShow(): Boolean = getState() != State.OFF

    /**
     * Offers [task] (not done yet): the level dialog shows the tasks still to do. Without a usable
     * [fragmentManager] the task waits ([hasPendingTask]) for the next screen.
     */
    @JvmStatic
    fun showTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) {
        // A task already done, or any task while the mode is OFF, is ignored and never becomes
        // pending.
        if (isTaskCompleted(task) || !canShow()) return
        // Only the task name is kept, under a single key, so a second offer before the next screen
        // replaces the first.
        if (fragmentManager == null || fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
            Prefs.putString(KEY_PENDING_TASK, task.name)
            return
        }
        // With a usable manager, the dialog opens with no just-completed tasks and no
        // level-completion view; the task itself is neither passed on nor marked done here.
        showLevelDialog(fragmentManager, ArrayList(), false)
    }

    /** Java's default-argument form under the name showTask: marks [task] done as [showTaskDialog] does. */
    @JvmStatic
    fun `showTask$default`(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean, onDone: Any?, mask: Int, marker: Any?) =
        showTaskDialog(manager, fragmentManager, task, silent, onDone, mask, marker)

    /** Whether a task offered without a screen waits to be shown. */
    @JvmStatic
    fun hasPendingTask(): Boolean = Prefs.getString(KEY_PENDING_TASK, null) != null

    /** Forgets the waiting task. */
    @JvmStatic
    fun resetPending() = Prefs.remove(KEY_PENDING_TASK)

    /** The career (its level dialog), from its button on one's own profile. */
    @JvmStatic
    fun showOnboardingFlow(context: android.content.Context?, fragmentManager: androidx.fragment.app.FragmentManager) =
        showLevelDialog(context as? androidx.fragment.app.FragmentActivity, fragmentManager)

    /**
     * BaseFragment's check: shows the level dialog when a level was completed since the dialog was
     * last seen, or else the end of the career once every career task is done.
     */
    @JvmStatic
    fun showOnboarding(fragmentManager: androidx.fragment.app.FragmentManager?) {
        // Nothing is shown or recorded while the manager is missing or has saved its state; the
        // check simply runs again on the next call.
        if (fragmentManager == null || fragmentManager.isStateSaved) return
        // Example: the seen record holds 0 and levels 1 and 2 are done, so getLevel is 3 and 2 > 0
        // opens the dialog, which then stores 2.
        if (getLevel() - 1 > Prefs.getInt(KEY_LEVEL_SEEN, 0)) {
            showLevelDialog(fragmentManager, ArrayList(), true)
        } else if (getCareerTasks().all { isTaskCompleted(it) } && !OnboardingPreferences.isOnboardingShown()) {
            // Reached only when no new level is waiting; the shown flag limits the completion
            // dialog to one appearance until reset.
            showOnboarding(fragmentManager, null)
        }
    }

    /**
     * Runs [action] once the pending transactions of [fragmentManager] are done (posted to the main
     * thread); false when there is no fragment manager, and [action] is not run.
     */
    @JvmStatic
    fun tryRun(fragmentManager: androidx.fragment.app.FragmentManager?, action: () -> Unit): Boolean {
        if (fragmentManager == null) return false
        // The action is posted instead of run inline, so it runs after the main-thread work
        // already queued, including fragment transactions scheduled there.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            // The manager is checked again when the post runs; if it was destroyed or saved its
            // state meanwhile, the action is dropped, although true was already returned.
            if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) action()
        }
        // True only means the action was queued, not that it ran.
        return true
    }

    /** A new account: its name and experience are kept for the onboarding, and the REGISTER task is done. */
    @JvmStatic
    fun onUserRegistered(userName: String, experienceType: com.zenratra.battleme.v2.model.ExperienceType) {
        // The name and the experience are both kept as text, the experience under its enum name.
        Prefs.putString(KEY_USER_NAME, userName)
        Prefs.putString(KEY_EXPERIENCE, experienceType.name)
        // REGISTER is marked through the plain completeTask, so no dialog opens, whatever the
        // mode.
        completeTask(Onboarding.Task.REGISTER)
    }

    /** The name the new account registered with (the onboarding greets with it), empty if none. */
    @JvmStatic
    fun getRegisteredUserName(): String = Prefs.getString(KEY_USER_NAME, null) ?: ""

    /** The habits flow (the notepad first after sign-up) is on only when it was switched on. */
    @JvmStatic
    fun isHabitsFlow(): Boolean = Prefs.getBoolean(KEY_HABITS_FLOW, false)

    @JvmStatic
    fun setHabitsFlow(enabled: Boolean) = Prefs.putBoolean(KEY_HABITS_FLOW, enabled)

    /** The easymix onboarding starts with the talk recording. */
    @JvmStatic
    fun isTalkRecordingFlow(): Boolean = Onboarding.type == Onboarding.Type.EASYMIX

    // The level dialog's view of the levels (section.career.CareerLevelDialogFragment): a level is
    // done when its tasks are; the dialog then shows its level-up once and marks it completed, and
    // the level after it becomes the current one.

    private const val KEY_LEVEL_COMPLETED = "SP_KEY_ONBOARDING_LEVEL_COMPLETED"
    /**
     * Private, so only lastShownLevel reads and writes it.
     */
    private const val KEY_LAST_SHOWN_LEVEL = "SP_KEY_ONBOARDING_LAST_SHOWN_LEVEL"

    /** How many levels have all their tasks done. */
    @JvmStatic
    fun getProgress(): Int = getLevel() - 1

    /**
     * True once getLevel has moved past the last level number, that is 4 with three levels.
     */
    @JvmStatic
    fun isLastLevelCompleted(): Boolean = getLevel() > levels.size

    /** The level the dialog is about: the one after the last level whose level-up was shown. */
    @JvmStatic
    fun getCurrentLevel(): Onboarding.Level = getLevelInfo(Prefs.getInt(KEY_LEVEL_COMPLETED, 0) + 1)

    /** The last level whose level-up was shown, null before the first. */
    val completedLevel: Onboarding.Level?
        get() = Prefs.getInt(KEY_LEVEL_COMPLETED, 0).takeIf { it > 0 }?.let { getLevelInfo(it) }

    /** Records that the level-up of level [number] was shown. */
    @JvmStatic
    fun markLevelCompleted(number: Int) {
        // The stored number only grows: marking level 1 after level 2 keeps 2, so getCurrentLevel
        // never moves back.
        if (number > Prefs.getInt(KEY_LEVEL_COMPLETED, 0)) Prefs.putInt(KEY_LEVEL_COMPLETED, number)
    }

    /** The tasks done of the current level, as their mask bits. */
    @JvmStatic
    fun getCurrentMask(): Int = getCurrentLevel().tasks.filter { isTaskCompleted(it) }.fold(0) { mask, task -> mask or task.mask }

    /** The level holding every task of [mask]; the current level for an empty mask. */
    @JvmStatic
    fun getLevelForMask(mask: Int): Onboarding.Level =
        levels.firstOrNull { mask != 0 && (mask and it.mask.inv()) == 0 } ?: getCurrentLevel()

    /** Whether [mask] holds every task of its level while that level's level-up was not shown yet. */
    @JvmStatic
    fun isLevelJustCompleted(mask: Int): Boolean {
        val level = getLevelForMask(mask)
        return mask == level.mask && level.number > Prefs.getInt(KEY_LEVEL_COMPLETED, 0)
    }

    /** The level the dialog showed last. */
    var lastShownLevel: Int
        get() = Prefs.getInt(KEY_LAST_SHOWN_LEVEL, 0)
        set(value) = Prefs.putInt(KEY_LAST_SHOWN_LEVEL, value)

    /** Starts [task]: it counts as done (the first task of the first level is done by opening the dialog). */
    @JvmStatic
    fun startTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, showDialog: Boolean) =
        showTaskDialog(fragmentManager, task, !showDialog)

    /** Marks [task] done from a screen, with the level dialog on it. */
    @JvmStatic
    fun completeTask(activity: android.app.Activity?, task: Onboarding.Task) =
        showTaskDialog((activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager, task)

    /** A task the main screen learned was done (a push, a deep link): marked done, with the level dialog. */
    @JvmStatic
    fun showTaskCompleted(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) =
        showTaskDialog(fragmentManager, task)

    /** Forgets a waiting task that was done meanwhile (the main screen calls it when it comes back). */
    @JvmStatic
    fun refreshTasks() {
        // Nothing to do when no task waits.
        val pending = Prefs.getString(KEY_PENDING_TASK, null) ?: return
        // The pending key is cleared when the stored name belongs to a done task or to no task at
        // all, since the let then yields null, which is not false. Only a known, unfinished task
        // keeps waiting.
        if (Onboarding.Task.values().firstOrNull { it.name == pending }?.let { isTaskCompleted(it) } != false) resetPending()
    }

    /**
     * The benjis a career task earns (section.career.CareerTaskCompletedFragment): the server's
     * benjis for the level its mask falls in (the nibbles 0x00F, 0x0F0 and 0xF00 are levels 1 to 3,
     * as in [levels]), shared among that level's tasks; 0 while no settings are loaded.
     */
    @JvmStatic
    fun getTaskReward(task: Onboarding.Task): Int {
        // Without loaded server settings, no reward is given.
        val onboarding = ServerConfig.settingsResponse?.onboarding ?: return 0
        // The lowest nibble wins: a mask with bits in both 0x00F and 0x0F0 counts as level 1, and
        // a mask with no bit below 0x100 falls to level 3.
        val level = when {
            task.mask and 0x00F != 0 -> 1
            task.mask and 0x0F0 != 0 -> 2
            else -> 3
        }
        val levelBenjis = when (level) {
            1 -> onboarding.level1
            2 -> onboarding.level2
            else -> onboarding.level3
        }
        // Integer division: 100 benjis over a level whose max is 3 gives each task 33, and the
        // remainder is lost.
        return levelBenjis / getLevelInfo(level).max
    }

    // region the studio's names for marking tasks done (pstudio)

    @JvmField
    val instance: OnboardingManager = this

    /** The studio's steps that count as career tasks: each is marked done the first time, with the level dialog. */
    @JvmStatic
    fun showTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task, silent: Boolean = false) =
        showTaskDialog(fragmentManager, task, silent)

    /**
     * This and processTask below are plain aliases of showTaskDialog with silent false and no
     * onDone.
     */
    @JvmStatic
    fun showTaskIfNeeded(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) =
        showTaskDialog(fragmentManager, task)

    @JvmStatic
    fun processTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) =
        showTaskDialog(fragmentManager, task)

    /** Marks the tasks not done yet as done, showing them; false when all were done already. */
    @JvmStatic
    fun showIfNeeded(fragmentManager: androidx.fragment.app.FragmentManager?, tasks: List<Onboarding.Task>): Boolean {
        // Filtering first means only unfinished tasks are stored and passed on as just completed.
        // Example: from [A, B] with A already done, only B is.
        val pending = tasks.filterNot { isTaskCompleted(it) }
        // An empty list, or one whose tasks are all done, returns false before anything is
        // written.
        if (pending.isEmpty()) return false
        // Every task is stored before the dialog opens, so the level recorded by showLevelDialog
        // already counts them.
        pending.forEach { completeTask(it) }
        // Unlike showTaskDialog, the dialog gets all the newly done tasks at once, and true is
        // returned even when the mode is OFF and no dialog opened.
        if (fragmentManager != null && getState() != State.OFF) showLevelDialog(fragmentManager, ArrayList(pending), true)
        return true
    }

    fun showTasks(fragmentManager: androidx.fragment.app.FragmentManager?, tasks: List<Onboarding.Task>, silent: Boolean = false, onDone: (() -> Unit)? = null) {
        // A silent call marks the unfinished tasks without any dialog; otherwise showIfNeeded
        // decides, and its result is dropped.
        if (silent) tasks.forEach { if (!isTaskCompleted(it)) completeTask(it) } else showIfNeeded(fragmentManager, tasks)
        // onDone always runs, right after either branch.
        onDone?.invoke()
    }

    /** The onboarding's own dialog, when it is due. */
    @JvmStatic
    fun showDefault(fragmentManager: androidx.fragment.app.FragmentManager?) = showOnboarding(fragmentManager)

    // endregion

    // endregion
}

/** Tells the user that every task of the career is done. */
class CareerCompletedDialogFragment : androidx.fragment.app.DialogFragment() {
    /**
     * A plain alert with a title, a message and an OK button; the null listener means OK does
     * nothing beyond closing it.
     */
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(com.zenratra.battleme.R.string.career_completed_title)
            .setMessage(com.zenratra.battleme.R.string.career_completed_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
