/*
 * The views of res/layout/fragment_select_users.xml by id, as the kotlin-android-extensions plugin
 * (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_select_users.*`.
 */
package kotlinx.android.synthetic.main.fragment_select_users

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zenratra.battleme.R

/**
 * Reads call requireView(). toolbar is also declared in fragment_upload_beat_for_public and
 * fragment_upload_song, so star-importing these packages together makes it ambiguous.
 */
val Fragment.toolbar: Toolbar
    get() = requireView().findViewById(R.id.toolbar)

val Fragment.appBarLayoutInner: AppBarLayout
    get() = requireView().findViewById(R.id.appBarLayoutInner)

/**
 * Separate from rvUsers below, and each has its own id.
 */
val Fragment.rvUsersSelected: RecyclerView
    get() = requireView().findViewById(R.id.rvUsersSelected)

/**
 * This is the AppCompat SearchView, unlike the app's own SearchView behind fragment_search's
 * property of the same name.
 */
val Fragment.searchView: SearchView
    get() = requireView().findViewById(R.id.searchView)

val Fragment.rvUsers: RecyclerView
    get() = requireView().findViewById(R.id.rvUsers)
