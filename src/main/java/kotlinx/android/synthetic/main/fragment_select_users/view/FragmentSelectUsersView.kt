/*
 * The views of res/layout/fragment_select_users.xml by id on its root view, as the
 * kotlin-android-extensions plugin (gone since Kotlin 1.8) made them:
 * `import kotlinx.android.synthetic.main.fragment_select_users.view.*`.
 */
package kotlinx.android.synthetic.main.fragment_select_users.view

import android.view.View
import android.view.ViewStub
import com.zenratra.battleme.R

/**
 * Valid only until the stub is inflated. ViewStub.inflate() swaps the stub out of its parent, so a
 * later read no longer finds a ViewStub here and throws.
 */
val View.stubContainerAppBarHeader: ViewStub
    get() = findViewById(R.id.stubContainerAppBarHeader)

/**
 * The same one-shot rule applies to this stub.
 */
val View.stubContainerContentHeader: ViewStub
    get() = findViewById(R.id.stubContainerContentHeader)
