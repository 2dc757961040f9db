package com.zenratra.battleme.v2.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Base BottomSheetDialogFragment with common functionality:
 * back press blocking, center text handling in the host activity,
 * fallback showing and a view cache.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Override this to block back press when needed.
     * Return true to ignore the back press in the dialog.
     */
    open val isBackPressBlocked: Boolean get() = false

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog cannot be built without a context, so a missing one fails fast here.
        val ctx = context ?: throw IllegalStateException("onCreateDialog: context is null")
        return object : BottomSheetDialog(ctx, theme) {
            override fun onBackPressed() {
                // While blocked, the back press is swallowed and the dialog stays open.
                if (isBackPressBlocked) return
                super.onBackPressed()
            }
        }
    }

    /**
     * Shows the dialog; if the regular show fails, adds this fragment
     * through a new transaction and commits it directly.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // If the regular show throws, the fragment is added and committed through a new
        // transaction instead.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Fall back to adding the fragment through a transaction
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Show center text in the toolbar area.
     * Affects [BaseSecondLevelActivity] or [MainTabActivity].
     */
    open fun showCenterText(vararg textInCenter: String) {
        // The host activity is only touched while the fragment is attached.
        if (isAdded) {
            when (val activity: FragmentActivity? = activity) {
                is BaseSecondLevelActivity -> activity.onTextsChanged(*textInCenter)
                is MainTabActivity -> activity.onTextsChanged(*textInCenter)
            }
        }
    }

    /**
     * Hide center text in the toolbar area.
     * Affects [BaseSecondLevelActivity] or [MainTabActivity].
     */
    open fun hideCenterText() {
        if (isAdded) {
            when (val activity: FragmentActivity? = activity) {
                is BaseSecondLevelActivity -> activity.onLoadingHidden()
                is MainTabActivity -> activity.onLoadingHidden()
            }
        }
    }

    /**
     * Shows the dialog using the given transaction.
     * @param allowedStateLoss If true, adds this fragment to [transaction] and commits it directly
     * @return false if showing failed
     */
    fun showInTransaction(
        transaction: FragmentTransaction,
        tag: String,
        allowedStateLoss: Boolean
    ): Boolean {
        // With state loss allowed, super.show is skipped and the caller's transaction is committed
        // directly.
        return if (allowedStateLoss) {
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
            true
        } else {
            // Any exception from showing is reported to the caller as false rather than rethrown.
            try {
                super.show(transaction, tag)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Finds a view in the fragment's view by id, caching the result.
     */
    open fun getCachedView(viewId: Int): View? {
        // The cache map is created lazily on first lookup and reused until the view is destroyed.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var foundView = cache[viewId]
        // A null entry is treated as a miss, so ids that were not found are looked up again on
        // every call.
        if (foundView == null) {
            // Before the view exists, or after it is destroyed, this returns null and caches
            // nothing.
            val rootView = view ?: return null
            foundView = rootView.findViewById(viewId)
            cache[viewId] = foundView
        }
        return foundView
    }

    /**
     * Clears the view cache.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        // Cached views belong to the destroyed view hierarchy, so the cache is emptied here to
        // avoid handing out stale views after the view is recreated.
        super.onDestroyView()
        clearViewCache()
    }
}
