package com.zenratra.battleme.section.profile.edit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserUpdate
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.ErrorUtils
import unnamed.ImageLoader
import unnamed.ImagePickerHelper
import unnamed.MultipartUtils
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: the own profile's editor (ProfileEditActivity).
 * It shows the user's picture and username; a tap on the picture picks a new one (at once when the
 * screen was opened to edit the picture), and saving sends the new username (PATCH users/{userId})
 * and the new picture (POST users/userpic), keeps what the server answers and closes with RESULT_OK.
 */
class EditProfileFragment : BaseFragment(R.layout.fragment_edit_profile), ImagePickerHelper.OnImagePickedListener {

    private val imagePicker = ImagePickerHelper(this, this)
    private var initialName: String = ""
    private var pickedAvatar: File? = null
    private var saving = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialName = AppSettings.getUserName().orEmpty()
        val etUserName = view.findViewById<EditText>(R.id.etUserName)
        if (savedInstanceState == null) etUserName.setText(initialName)
        pickedAvatar = savedInstanceState?.getString(STATE_PICKED_AVATAR)?.let { File(it) }?.takeIf { it.exists() }
        showAvatar(view.findViewById(R.id.ivAvatar))
        view.findViewById<View>(R.id.ivAvatar).setOnClickListener { imagePicker.pickImage() }
        view.findViewById<View>(R.id.tvChangeAvatar).setOnClickListener { imagePicker.pickImage() }
        view.findViewById<View>(R.id.btnSave).setOnClickListener { save() }
        if (savedInstanceState == null && arguments?.getBoolean(ARG_SHOULD_EDIT_AVATAR) == true) {
            imagePicker.pickImage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pickedAvatar?.let { outState.putString(STATE_PICKED_AVATAR, it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onImagePicked(imageFile: File) {
        pickedAvatar = imageFile
        view?.findViewById<ImageView>(R.id.ivAvatar)?.let { showAvatar(it) }
    }

    override fun onDestroy() {
        imagePicker.release()
        super.onDestroy()
    }

    /** Whether something was changed and not saved yet: another username, or a new picture. */
    fun hasChanges(): Boolean {
        val name = view?.findViewById<EditText>(R.id.etUserName)?.text?.toString()?.trim() ?: initialName
        return (name.isNotEmpty() && name != initialName) || pickedAvatar != null
    }

    private fun showAvatar(imageView: ImageView) {
        val picked = pickedAvatar
        if (picked != null) {
            imageView.setImageURI(Uri.fromFile(picked))
        } else {
            ImageLoader.loadImage(context, imageView, AppSettings.getUserpic(), placeholderDrawableRes = R.drawable.ic_placeholder_avatar)
        }
    }

    private fun save() {
        if (saving) return
        val name = view?.findViewById<EditText>(R.id.etUserName)?.text?.toString()?.trim().orEmpty()
        val avatar = pickedAvatar
        if (!hasChanges()) {
            activity?.finish()
            return
        }
        saving = true
        showProgress()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                var user: User? = null
                if (name.isNotEmpty() && name != initialName) {
                    user = WebApiManager.getApi().updateUserSuspend(AppSettings.getUserId(), UserUpdate().apply { this.name = name })
                    initialName = name
                }
                if (avatar != null) {
                    user = WebApiManager.getApi().setUserPicture(MultipartUtils.createPart("image", avatar))
                    pickedAvatar = null
                }
                user?.let {
                    AppSettings.setUserName(it.userName)
                    AppSettings.setDisplayName(it.displayName)
                    AppSettings.setUserpic(it.userpic)
                }
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e), R.string.error_general)
            } finally {
                saving = false
                hideProgress()
            }
        }
    }

    companion object {
        private const val ARG_SHOULD_EDIT_AVATAR = "ARG_SHOULD_EDIT_AVATAR"
        private const val STATE_PICKED_AVATAR = "STATE_PICKED_AVATAR"

        /** The arguments of the editor: [shouldEditAvatar] opens the picture picker at once. */
        @JvmStatic
        fun createArgs(shouldEditAvatar: Boolean): Bundle = Bundle().apply { putBoolean(ARG_SHOULD_EDIT_AVATAR, shouldEditAvatar) }
    }
}
