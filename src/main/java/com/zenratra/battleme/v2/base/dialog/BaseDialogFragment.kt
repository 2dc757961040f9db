package com.zenratra.battleme.v2.base.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import kotlin.reflect.KClass
import unnamed.PermissionChecker

/** Base class for custom dialog fragments. */
open class BaseDialogFragment(contentLayoutId: Int = 0) : DialogFragment(contentLayoutId) {

    /**
     * Returns the ARG_IS_BOTTOM_SHEET argument, read once and cached; subclasses may override to
     * force a mode regardless of arguments.
     */
    open fun isBottomSheet(): Boolean {
        return isBottomSheetLazy.value
    }

    /**
     * Lazy so arguments are read on first use, after they are attached; a missing bundle or key
     * yields false.
     */
    private val isBottomSheetLazy: Lazy<Boolean> = lazy {
        arguments?.getBoolean(ARG_IS_BOTTOM_SHEET)
            ?: false
    }

    private val expandOnShow = true

    /** The activity the dialog is attached to (null while it is not). */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    private val themeResId = R.style.FullScreenAlertDialog

    /**
     * ViewModel
     * */

    fun <T : ViewModel> obtainViewModel(
        modelClass: Class<T>,
        fragment: Fragment? = this,
        activity: FragmentActivity? = null,
        factory: ViewModelProvider.Factory? = null
    ): T {
        // An activity, when given, wins over the fragment, so the ViewModel is shared at activity
        // scope.
        return when {
            activity != null -> if (factory != null) ViewModelProvider(
                activity,
                factory
            ).get(modelClass) else ViewModelProvider(activity).get(modelClass)
            else -> {
                // A null fragment falls back to this dialog, so the default scope is this
                // fragment.
                val targetFragment = fragment ?: this
                if (factory != null) ViewModelProvider(
                    targetFragment,
                    factory
                ).get(modelClass) else ViewModelProvider(targetFragment).get(modelClass)
            }
        }
    }

    /** Dialog handling ***/

    /**
     * This method is to be overriden by subclasses.
     * Is supposed to block dialog from dismissing upon pressing 'Back' button.
     *
     * @return true if no need to dismiss dialog
     * */
    open fun isBackPressBlocked(): Boolean = false

    /** Dialog launch code **/

    fun showDialog(manager: FragmentManager) {
        show(
            manager,
            javaClass.simpleName
        )
    }

    /**
     * Fragment calls [showInTransaction] instead to avoid: "Can not perform this action after onSaveInstanceState"
     */
    fun showInTransaction(transaction: FragmentTransaction, tag: String, allowStateLoss: Boolean): Boolean {
        // With state loss allowed the transaction is committed directly, which does not throw
        // after onSaveInstanceState.
        if (allowStateLoss) {
            transaction.add(this, tag).commitAllowingStateLoss()
            return true
        }
        // Without allowing state loss, a failed show is reported as false instead of crashing the
        // caller.
        return try {
            super.show(transaction, tag)
            true
        } catch (e: Exception) {
            false
        }
    }

    open fun hideActivityLoader(vararg textInCenter: String) {
        // Skipped when detached, since lifecycleActivity is then unavailable.
        if (!isAdded) return
        (lifecycleActivity as? com.zenratra.battleme.v2.base.BaseActivity)?.onTextsChanged()
    }

    /** The name subclasses give [hideActivityLoader] (it shows the loader). */
    open fun showActivityLoader(vararg textInCenter: String) = hideActivityLoader(*textInCenter)

    /** The name some subclasses give [showActivityLoader] (they show their own progress view). */
    open fun showProgress(vararg textInCenter: String) = showActivityLoader(*textInCenter)

    /** The name some subclasses give [onHideLoader]. */
    open fun hideProgress() = onHideLoader()

    /** The studio's name for it (it shows the loader). */
    open fun showLoading(vararg textInCenter: String) = hideActivityLoader(*textInCenter)

    /** SendToHotDialogFragment's names of [hideActivityLoader] (it shows the loader) and [onHideLoader]. */
    fun showLoader(vararg textInCenter: String) = hideActivityLoader(*textInCenter)

    fun hideLoader() = onHideLoader()

    /** Whether the dialog may be closed by back or a tap outside (the studio's dialogs set it). */
    open val allowDismiss: Boolean
        get() = isCancelable

    /** Whether the dialog's window fills the screen. */
    open val isFullScreen: Boolean = false

    override fun onStart() {
        super.onStart()
        if (isFullScreen) dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Java subclasses clear their own cache of looked-up views here. */
    open fun clearViewCache() {}

    /** Subclasses written from kotlin-android-extensions output clear their view cache here. */
    open fun `_$_clearFindViewByIdCache`() {}

    open fun onHideLoader() {
        if (!isAdded) return
        (lifecycleActivity as? com.zenratra.battleme.v2.base.BaseActivity)?.onLoadingHidden()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Called only while attached, so a null context means the dialog cannot be built.
        val ctx = context ?: throw IllegalStateException("onCreateDialog: context is null")

        // The bottom sheet uses its own theme; getThemeResId only applies to the plain dialog.
        val dialog: Dialog = if (isBottomSheet()) {
            object : BottomSheetDialog(ctx, R.style.DialogFromBottomTheme) {
                /**
                 * Back is swallowed while isBackPressBlocked returns true; otherwise the normal
                 * dismissal runs.
                 */
                override fun onBackPressed() {
                    if (!isBackPressBlocked()) {
                        super.onBackPressed()
                    }
                }
            }
        } else {
            // STYLE_NO_FRAME with theme 0 leaves the theme to the dialog created below.
            setStyle(DialogFragment.STYLE_NO_FRAME, 0)
            object : AppCompatDialog(ctx, getThemeResId()) {
                override fun onBackPressed() {
                    if (!isBackPressBlocked()) {
                        super.onBackPressed()
                    }
                }
            }
        }

        return dialog
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Super runs first, then results go through PermissionChecker, which calls
        // onPermissionResult per permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionChecker.handlePermissionResult(
            requestCode,
            permissions,
            grantResults,
            fragment = this
        ) { permission, isGranted ->
            onPermissionResult(
                permission,
                isGranted
            )
        }
    }

    /**
     * This method child classes is supposed to override.
     * It is called when dialog is shown on the screen.
     * */
    open fun onDialogShown(dialogInterface: DialogInterface) {

    }

    /**
     * This method child classes is supposed to override.
     * It is called when a permission request result is received.
     * */
    open fun onPermissionResult(permission: String, isGranted: Boolean) {

    }

    open fun getThemeResId(): Int {
        return themeResId
    }

    open fun getExpandOnShow(): Boolean {
        return expandOnShow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set in onViewCreated because the dialog exists by then, and the content view's parent is
        // the sheet container that BottomSheetBehavior attaches to.
        dialog?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                if (di is BottomSheetDialog) {
                    (view.parent as? View)?.let { parentView: View ->
                        val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
                        // Peek height 0 with STATE_EXPANDED opens the sheet fully instead of at a
                        // partial height.
                        if (getExpandOnShow()) {
                            bottomSheetBehavior.skipCollapsed = true
                            bottomSheetBehavior.peekHeight = 0
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                }
                // Runs for both dialog kinds, after any bottom sheet expansion.
                onDialogShown(di)
            }
        })
    }

    /** Shows the dialog under its class name as tag. */
    fun show(manager: FragmentManager) = show(manager, javaClass.simpleName)

    /**
     * If a normal show throws, for example after state was saved, it falls back to committing with
     * state loss allowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // show using fragment transaction committed with state loss allowed
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    companion object {

        private const val ARG_IS_BOTTOM_SHEET = "ARG_IS_BOTTOM_SHEET"

        /** Java's static field BaseDialogFragment.companion. */
        @JvmField
        val companion = this

        // Java's default-argument form of obtainViewModel: bit 2 of mask leaves out fragment (the
        // dialog itself), bit 4 activity, bit 8 factory
        @JvmStatic
        fun <T : ViewModel> getViewModelWithDefaults(
            owner: BaseDialogFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = owner.obtainViewModel(
            modelClass, if (mask and 2 != 0) owner else fragment, if (mask and 4 != 0) null else activity,
            if (mask and 8 != 0) null else factory
        )

        /**
         * Only the bottom sheet flag is stored; newInstance merges any caller arguments on top.
         */
        fun createArguments(isBottomSheet: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean(ARG_IS_BOTTOM_SHEET, isBottomSheet)
            return args
        }

        /**
         * Creates a new fragment of type [T] by the specified parameters
         */
        fun <T : BaseDialogFragment> newInstance(
            kClass: KClass<T>,
            isBottomSheet: Boolean = false,
            args: Bundle? = null
        ): T {
            // The application context is used so instances can be created without an activity.
            val context = BattleMeApplication.context
            val fragmentName = kClass.java.name
            val arguments = createArguments(isBottomSheet)
            // Caller args are added after the flag, so an args entry with ARG_IS_BOTTOM_SHEET
            // overrides isBottomSheet.
            if (args != null) arguments.putAll(args)
            // The cast is unchecked; it holds because fragmentName comes from kClass.
            return Fragment.instantiate(
                context,
                fragmentName,
                arguments
            ) as T
        }
    }
}
