/*
 * Holds the upload form's state in five live data fields, each with a read-only view for
 * observers; file, photo and hashtags also have plain getters of the current value. The set
 * methods assign value directly, so they must be called on the main thread. Author and name are
 * filled only from the beat file's name.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: the form of a beat the user sends to be
 * published: the beat file, a photo, the beat's name and author (taken from the file's name
 * "Author - Name" when it has one), up to three hashtags. It is shared by the activity, the form
 * and the hashtags dialog. isOnboarding tells that the form was opened from the onboarding.
 */
open class BeatUploadViewModel(val isOnboarding: Boolean = false) : ViewModel() {

    /**
     * create ignores modelClass and always builds this class with the given onboarding flag.
     */
    class Factory(private val isOnboarding: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BeatUploadViewModel(isOnboarding) as T
    }

    private val beatData = MutableLiveData<File?>()
    private val photoData = MutableLiveData<File?>()
    /**
     * Starts as an empty list, so hashtags is never null, even before any choice is made.
     */
    private val hashtagsData = MutableLiveData<List<String>>(emptyList())
    private val authorData = MutableLiveData<String?>()
    private val beatNameData = MutableLiveData<String?>()

    val beatLD: LiveData<File?> get() = beatData
    val photoLD: LiveData<File?> get() = photoData
    val hashtagsLD: LiveData<List<String>> get() = hashtagsData
    val authorLD: LiveData<String?> get() = authorData
    val beatNameLD: LiveData<String?> get() = beatNameData

    val beat: File? get() = beatData.value
    val photo: File? get() = photoData.value
    val hashtags: List<String> get() = hashtagsData.value.orEmpty()

    /** The form was opened to answer a battle of the sessions (the onboarding's first battle). */
    val isSessionsBattle: Boolean
        get() = isOnboarding

    /** A new beat file; its name fills in the author and the beat's name when it has the form "Author - Name". */
    fun setBeat(file: File?) {
        beatData.value = file
        // A null file clears the beat but returns before author and name are touched.
        val name = file?.nameWithoutExtension ?: return
        // Splits only at the first " - ". For example, "DJ X - Night - Drive" gives author "DJ X"
        // and name "Night - Drive", while "Loop 3" sets only the name, "Loop 3".
        val parts = name.split(" - ", limit = 2)
        if (parts.size == 2) {
            authorData.value = parts[0].trim()
            beatNameData.value = parts[1].trim()
        } else {
            beatNameData.value = name.trim()
        }
    }

    fun setPhoto(file: File?) {
        photoData.value = file
    }

    fun setSelectedHashtags(hashtags: List<String>) {
        // Only the first three are kept: choosing five tags stores the first three, in their
        // order.
        hashtagsData.value = hashtags.take(3)
    }
}

/** The form's view model under the name the form uses. */
typealias UploadBeatViewModel = BeatUploadViewModel
