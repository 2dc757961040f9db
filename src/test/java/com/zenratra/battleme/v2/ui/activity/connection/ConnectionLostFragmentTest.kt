/*
 * Shows ConnectionLostFragment over a bare AppCompatActivity with a disconnected ConnectionState,
 * then checks its views. The state travels as a Parcelable argument under EXTRA_STATE, and the
 * expected result is the no_internet message with the description hidden.
 */
package com.zenratra.battleme.v2.ui.activity.connection

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.rest.ConnectionState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The dialog for a lost connection, shown from a FragmentActivity as no screen of the app opens it. */
@RunWith(RobolectricTestRunner::class)
class ConnectionLostFragmentTest {

    @Test
    fun noInternetShowsItsMessageWithoutADescription() {
        AppHost.start()
        // setup() takes the activity to resumed, so its fragment manager can show a dialog.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ConnectionLostFragment().apply {
            arguments = Bundle().apply { putParcelable("EXTRA_STATE", ConnectionState.disconnectedState) }
        }
        dialog.show(activity.supportFragmentManager, "no-connection-dialog")
        // show commits its transaction later, so running the host lets the dialog and its view be
        // created before they are read.
        AppHost.run(200)
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.no_internet), view.findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        // GONE, not just empty, so the description takes no space.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvErrorMessageDescription).visibility)
    }
}
