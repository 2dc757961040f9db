/*
 * Click listener that passes every click to the fragment's onOptionsItemSelected with the stored
 * menu item, ignoring the clicked view.
 */
package com.zenratra.battleme.fragment.studio

import android.view.MenuItem
import android.view.View

class MenuItemClickListener(val item: MenuItem, val fragment: RecordingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.onOptionsItemSelected(item)
    }
}
