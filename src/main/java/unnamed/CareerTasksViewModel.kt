/*
 * Builds the list when the model is created, and again on each refresh, from OnboardingManager's
 * career tasks in their given order. Each task gets its ordinal as id. Because refresh sets
 * items.value, it must be called on the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The career list: the career tasks of the onboarding and which of them are done. */
class CareerTasksViewModel : ViewModel() {
    private val items = MutableLiveData<List<CareerTask>>()

    init {
        refresh()
    }

    fun getItems(): LiveData<List<CareerTask>> = items

    /** Reads the tasks and their state again (a task may have been done meanwhile). */
    fun refresh() {
        items.value = OnboardingManager.getCareerTasks().map { CareerTask(it.ordinal, it, OnboardingManager.isTaskCompleted(it)) }
    }
}
