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
    private const val KEY_COMPLETED_TASKS = "SP_KEY_CAREER_COMPLETED_TASKS"
    private const val MAIN_TAB_ACTIVITY = "com.zenratra.battleme.section.main.MainTabActivity"

    /** Whether the career's tasks are followed (the career screen turns it on). */
    @JvmStatic
    fun isEnabled(): Boolean = Prefs.getBoolean(KEY_ENABLED, false)

    @JvmStatic
    fun setEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_ENABLED, enabled)

    /** The tasks of the career: the NEW_ tasks of the onboarding. */
    @JvmStatic
    fun getCareerTasks(): List<Onboarding.Task> = Onboarding.Task.values().filter { it.name.startsWith("NEW_") }

    @JvmStatic
    fun isTaskCompleted(task: Onboarding.Task): Boolean = task.name in Prefs.getStringSet(KEY_COMPLETED_TASKS)

    @JvmStatic
    fun completeTask(task: Onboarding.Task) = Prefs.putStringSet(KEY_COMPLETED_TASKS, Prefs.getStringSet(KEY_COMPLETED_TASKS) + task.name)

    /**
     * Marks [task] done; once every career task is, the end of the career is shown in
     * [fragmentManager] (when given and the career is followed).
     */
    @JvmStatic
    fun completeTask(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) {
        val wasDone = getCareerTasks().all { isTaskCompleted(it) }
        completeTask(task)
        if (fragmentManager != null && isEnabled() && !wasDone && getCareerTasks().all { isTaskCompleted(it) }) {
            showOnboarding(fragmentManager, null)
        }
    }

    /** The user did what [task] asks for: another name of [completeTask]. */
    @JvmStatic
    fun show(fragmentManager: androidx.fragment.app.FragmentManager?, task: Onboarding.Task) = completeTask(fragmentManager, task)

    /** Starts the career over: no task is done, and its closing onboarding may show again. */
    @JvmStatic
    fun reset() {
        Prefs.putStringSet(KEY_COMPLETED_TASKS, emptySet())
        OnboardingPreferences.setOnboardingShown(false)
    }

    /**
     * Opens the part of the app where the career task [taskId] (the ordinal of an Onboarding.Task)
     * is done: the main screen on that section.
     */
    @JvmStatic
    fun openTask(activity: android.app.Activity?, taskId: Int, fromDialog: Boolean) {
        val task = Onboarding.Task.values().getOrNull(taskId) ?: return
        if (activity == null) return
        val screenKey = when (task) {
            Onboarding.Task.NEW_HI_PUBLIC_CHAT -> "chats_screen_key"
            Onboarding.Task.NEW_RU_SET_AVATAR, Onboarding.Task.NEW_SET_AVATAR, Onboarding.Task.NEW_ADD_BIO -> "profile_key"
            Onboarding.Task.NEW_LISTEN_TO_TRACK, Onboarding.Task.NEW_LEAVE_A_COMMENT -> "hot_feed_key"
            else -> "discover_key"
        }
        val intent = android.content.Intent().setClassName(activity, MAIN_TAB_ACTIVITY).putExtra("screen_key", screenKey)
        activity.startActivity(intent)
    }

    /** Shows the end of the career onboarding (every task done) once. */
    @JvmStatic
    fun showOnboarding(fragmentManager: androidx.fragment.app.FragmentManager, tag: String?) {
        if (fragmentManager.isStateSaved) return
        OnboardingPreferences.setOnboardingShown(true)
        CareerCompletedDialogFragment().show(fragmentManager, tag ?: CareerCompletedDialogFragment::class.java.simpleName)
    }

    /** Java's default-argument form of [showOnboarding]: bit 2 of [mask] leaves [tag] at null. */
    @JvmStatic
    fun `showOnboarding$default`(manager: OnboardingManager?, fragmentManager: androidx.fragment.app.FragmentManager, tag: String?, mask: Int, marker: Any?) =
        showOnboarding(fragmentManager, if (mask and 2 != 0) null else tag)
}

/** Tells the user that every task of the career is done. */
class CareerCompletedDialogFragment : androidx.fragment.app.DialogFragment() {
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(com.zenratra.battleme.R.string.career_completed_title)
            .setMessage(com.zenratra.battleme.R.string.career_completed_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
