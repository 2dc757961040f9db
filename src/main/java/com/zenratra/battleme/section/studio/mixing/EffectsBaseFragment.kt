/*
 * Gives every effect screen access to the host activity and to a stack of inner screens kept on
 * its own child fragment manager. addInnerFragment opens inner screens and popInnerFragment closes
 * them; handleBack and closeInnerFragment both go through popInnerFragment, and
 * childEffectsFragment finds the visible inner screen. Every member that touches
 * childFragmentManager checks isAdded first, because that manager is unavailable while the
 * fragment is not attached.
 */
package com.zenratra.battleme.section.studio.mixing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.v2.base.BaseFragment
import unnamed.EffectsHost

/**
 * Written for the recovered code, whose copy was lost: the base of the effect screens of the
 * mixing screen. Each effect screen can open an inner screen (settings, details) in its own
 * container, on its child back stack; back closes the innermost one first. The host of all of
 * them is the mixing activity (EffectsHost).
 */
open class EffectsBaseFragment : BaseFragment() {

    /** The mixing screen that hosts the effect screens. */
    val effectsHost: EffectsHost?
        get() = activity as? EffectsHost

    /** The toolbar title of the mixing screen. */
    var activityTitle: CharSequence?
        get() = activity?.title
        /**
         * The JVM name keeps this setter apart from the setActivityTitle method it calls.
         */
        @JvmName("setActivityTitleText")
        set(value) {
            setActivityTitle(value)
        }

    /** The inner effect screen open in this one, if any. */
    val childEffectsFragment: EffectsBaseFragment?
        get() = if (isAdded) childFragmentManager.fragments.lastOrNull { it is EffectsBaseFragment && it.isVisible } as? EffectsBaseFragment else null

    /** Called when this screen is on top again, and by the host after its effects changed. */
    open fun onInnerFragmentReady() {}

    fun refresh() {
        if (isAdded) onInnerFragmentReady()
    }

    /** Opens an inner screen over this one, on the child back stack under name. */
    fun addInnerFragment(fragment: Fragment, containerId: Int, name: String?) {
        if (!isAdded) return
        // Allowing state loss avoids a crash when state is already saved, at the cost that the
        // transaction may not survive a restore.
        childFragmentManager.beginTransaction()
            .replace(containerId, fragment, name)
            .addToBackStack(name)
            .commitAllowingStateLoss()
    }

    /**
     * Closes the inner screen (with all, every inner screen); false when none was open. Screens
     * with unapplied changes override this to ask first.
     */
    open fun popInnerFragment(all: Boolean = false): Boolean {
        if (!isAdded) return false
        val fm = childFragmentManager
        if (fm.backStackEntryCount == 0) return false
        if (all) {
            // Popping inclusively back to the first entry's id empties the whole stack. Pops are
            // asynchronous, so the inner fragments are still present when this returns true.
            fm.popBackStack(fm.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            fm.popBackStack()
        }
        return true
    }

    fun closeInnerFragment() {
        popInnerFragment()
    }

    /** The host's back: this screen closes its inner screen, or reports that it has none. */
    fun handleBack(commit: Boolean): Boolean = popInnerFragment(commit)
}
