/*
 * Edits the signed-in user's profile through three pieces of pending state. pickedAvatar is filled
 * by ImagePickerHelper through onImagePicked. pickedBackground comes from the skin picker's
 * custom-photo result in onActivityResult. storedBackground is filled by a ProfileUserLoader. The
 * preview helpers show a pending file when there is one, otherwise the stored URL. save sends the
 * pending changes in order inside the view's lifecycle scope, stores the last returned User and
 * closes. Picked file paths survive recreation through onSaveInstanceState.
 */
package com.zenratra.battleme.section.profile.edit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.SkinPreviewSecondLevelFragment
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.BooleanResponse
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.UserUpdate
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CancellationException
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.zenratra.battleme.section.profile.profile.ProfileUserLoader
import kotlinx.coroutines.launch
import unnamed.DraftRepository
import unnamed.UserStorage
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings
import unnamed.ErrorUtils
import unnamed.ImageLoader
import unnamed.ImagePickerHelper
import unnamed.MultipartUtils
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: the own profile's editor (ProfileEditActivity).
 * It shows the user's picture, profile background and username; a tap on the picture picks a new
 * one (at once when the screen was opened to edit the picture), and saving sends the new username
 * (PATCH users/{userId}), the new picture (POST users/userpic) and an own photo as the background
 * (POST users/{userId}/background), keeps what the server answers and closes with RESULT_OK. The
 * background comes from the profile skin picker (SkinPreviewSecondLevelFragment's flow): a skin of
 * a free or bought pack is applied at once (POST users/profile-skin), a custom background (an own
 * photo, cropped) waits for the save.
 */
class EditProfileFragment : SkinPreviewSecondLevelFragment(), ImagePickerHelper.OnImagePickedListener {

    /**
     * Built with this fragment as both host and listener; every activity result is offered to it,
     * and it is released in onDestroy.
     */
    private val imagePicker = ImagePickerHelper(this, this)
    /**
     * The username from AppSettings when the view was made; hasChanges and save compare the field
     * with it, and save updates it after a successful rename.
     */
    private var initialName: String = ""
    /**
     * Chosen locally but not uploaded yet; while either file is set, hasChanges is true. save
     * clears each one after its upload succeeds.
     */
    private var pickedAvatar: File? = null
    private var pickedBackground: File? = null
    /** The background of the profile as last kept on the device (ProfileUserLoader), or null. */
    private var storedBackground: String? = null
    /**
     * Stops a second tap on save while requests run; cleared in the finally block.
     */
    private var saving = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun getSkinPackType(): PackType = PackType.PROFILE

    override fun getPreviewImage(): ImageView? = view?.findViewById(R.id.ivBackground)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialName = AppSettings.getUserName().orEmpty()
        val etUserName = view.findViewById<EditText>(R.id.etUserName)
        // Set only on a fresh start; after recreation the EditText's own saved state keeps the
        // text.
        if (savedInstanceState == null) etUserName.setText(initialName)
        // A saved path whose file no longer exists is dropped, so the preview never points at a
        // missing file.
        pickedAvatar = savedInstanceState?.getString(STATE_PICKED_AVATAR)?.let { File(it) }?.takeIf { it.exists() }
        pickedBackground = savedInstanceState?.getString(STATE_PICKED_BACKGROUND)?.let { File(it) }?.takeIf { it.exists() }
        showAvatar(view.findViewById(R.id.ivAvatar))
        showBackground(view.findViewById(R.id.ivBackground))
        view.findViewById<View>(R.id.tvChangeBackground).setOnClickListener { openSkinPicker() }
        LoaderManager.getInstance(this).initLoader(0, null, object : LoaderManager.LoaderCallbacks<User> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<User> =
                ProfileUserLoader(AppSettings.getUserId(), requireActivity(), requireContext())

            override fun onLoadFinished(loader: Loader<User>, data: User?) {
                // A skin's URL takes precedence over the plain background image URL.
                storedBackground = data?.skin?.url ?: data?.backgroundImageUrl
                // The loader's background is shown only when neither a picked photo nor a selected
                // skin is being previewed, so a late result does not overwrite the user's choice.
                if (pickedBackground == null && selectedSkin == null) view.findViewById<ImageView>(R.id.ivBackground)?.let { showBackground(it) }
            }

            override fun onLoaderReset(loader: Loader<User>) = Unit
        })
        view.findViewById<View>(R.id.ivAvatar).setOnClickListener { imagePicker.pickImage() }
        view.findViewById<View>(R.id.tvChangeAvatar).setOnClickListener { imagePicker.pickImage() }
        view.findViewById<View>(R.id.btnSave).setOnClickListener { save() }
        // The picker opens on its own only on first creation, not again after rotation.
        if (savedInstanceState == null && arguments?.getBoolean(ARG_SHOULD_EDIT_AVATAR) == true) {
            imagePicker.pickImage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pickedAvatar?.let { outState.putString(STATE_PICKED_AVATAR, it.absolutePath) }
        pickedBackground?.let { outState.putString(STATE_PICKED_BACKGROUND, it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to the picker helper; the custom background below is read from
        // the same result separately.
        imagePicker.onActivityResult(requestCode, resultCode, data)
        // The skin picker's other answer: an own photo, cropped, as the custom background
        val customBackground = data?.getParcelableExtra<Uri>(EXTRA_SELECTED_CUSTOM_BACKGROUND_URI)?.path
        // Needs the skin picker's code, RESULT_OK and a Uri with a path; a cancelled picker leaves
        // pickedBackground untouched.
        if (requestCode == REQUEST_SKIN_PICKER && resultCode == Activity.RESULT_OK && customBackground != null) {
            pickedBackground = File(customBackground)
            view?.findViewById<ImageView>(R.id.ivBackground)?.let { showBackground(it) }
        }
    }

    /** A skin of a free or bought pack: the profile wears it from now on. */
    override fun onSkinApplied(skin: Skin) {
        // A skin is saved on the server at once, unlike a custom photo, which waits for save.
        WebApiManager.getApi().setUserProfileSkin(skin.id).enqueue(object : ApiCallback<BooleanResponse>() {
            override fun onSuccess(body: BooleanResponse?, response: ApiResponse<BooleanResponse>) {
                // A successful skin discards any pending custom photo, so save will not upload it
                // and hasChanges no longer counts it.
                pickedBackground = null
                storedBackground = skin.url
                DraftRepository.saveSkin(AppSettings.getUserId(), skin, PackType.PROFILE)
                // The result is set without finishing, so the caller gets RESULT_OK even if the
                // user then leaves without saving.
                activity?.setResult(Activity.RESULT_OK)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // On failure the selection is cleared and the preview goes back to the picked
                // photo or the stored background.
                clearSelection()
                view?.findViewById<ImageView>(R.id.ivBackground)?.let { showBackground(it) }
                ErrorUtils.showError(errorResponse)
            }
        })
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
        // With no view, the stored name is used, so the name counts as unchanged.
        val name = view?.findViewById<EditText>(R.id.etUserName)?.text?.toString()?.trim() ?: initialName
        // An empty or whitespace-only name is not a change; clearing the field while picking a new
        // picture still counts, because pickedAvatar is set. A pending background also counts.
        return (name.isNotEmpty() && name != initialName) || pickedAvatar != null || pickedBackground != null
    }

    private fun showBackground(imageView: ImageView) {
        val picked = pickedBackground
        if (picked != null) {
            imageView.setImageURI(Uri.fromFile(picked))
        } else {
            // With nothing picked, the stored URL is loaded; it stays null until the loader
            // delivers.
            ImageLoader.loadImage(context, imageView, storedBackground)
        }
    }

    private fun showAvatar(imageView: ImageView) {
        val picked = pickedAvatar
        if (picked != null) {
            imageView.setImageURI(Uri.fromFile(picked))
        } else {
            // With no picked file, the picture URL kept in AppSettings is loaded, with the avatar
            // placeholder drawable.
            ImageLoader.loadImage(context, imageView, AppSettings.getUserpic(), placeholderDrawableRes = R.drawable.ic_placeholder_avatar)
        }
    }

    private fun save() {
        if (saving) return
        // The inputs are captured before launching, so edits made while the requests run do not
        // change what is sent.
        val name = view?.findViewById<EditText>(R.id.etUserName)?.text?.toString()?.trim().orEmpty()
        val avatar = pickedAvatar
        val background = pickedBackground
        // With nothing to send, the screen just closes without setting a result.
        if (!hasChanges()) {
            activity?.finish()
            return
        }
        saving = true
        showProgress()
        // Tied to the view's lifecycle, so leaving the screen cancels the requests; the
        // CancellationException is rethrown so cancelling is not shown as an error.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                var user: User? = null
                // The requests run in order: name, then picture, then background. Each success
                // clears its pending state at once, so if a later step fails, a retry sends only
                // what is still pending.
                if (name.isNotEmpty() && name != initialName) {
                    user = WebApiManager.getApi().updateUserSuspend(AppSettings.getUserId(), UserUpdate().apply { this.name = name })
                    initialName = name
                }
                if (avatar != null) {
                    // Each call returns the updated User and overwrites the previous one. For
                    // example, a rename plus a new picture keeps the user from the picture
                    // request.
                    user = WebApiManager.getApi().setUserPicture(MultipartUtils.createPart("image", avatar))
                    pickedAvatar = null
                }
                if (background != null) {
                    user = WebApiManager.getApi().setUserBackground(AppSettings.getUserId(), MultipartUtils.createPart("background", background))
                    pickedBackground = null
                }
                // The last returned user refreshes the cached username, display name and picture,
                // and the stored user.
                user?.let {
                    AppSettings.setUserName(it.userName)
                    AppSettings.setDisplayName(it.displayName)
                    AppSettings.setUserpic(it.userpic)
                    UserStorage.saveUser(it)
                }
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any failure shows the server's error or the general one; the screen stays open
                // and unsent changes stay pending.
                ErrorUtils.showError(ErrorUtils.getError(e), R.string.error_general)
            } finally {
                // Runs on success, failure and cancellation alike, so the progress never stays up
                // and save can be tapped again.
                saving = false
                hideProgress()
            }
        }
    }

    companion object {
        private const val ARG_SHOULD_EDIT_AVATAR = "ARG_SHOULD_EDIT_AVATAR"
        private const val STATE_PICKED_AVATAR = "STATE_PICKED_AVATAR"
        private const val STATE_PICKED_BACKGROUND = "STATE_PICKED_BACKGROUND"
        private const val EXTRA_SELECTED_CUSTOM_BACKGROUND_URI = "EXTRA_SELECTED_CUSTOM_BACKGROUND_URI"
        /** The code SkinPreviewSecondLevelFragment starts the skin picker with. */
        private const val REQUEST_SKIN_PICKER = 1221

        /** The arguments of the editor: [shouldEditAvatar] opens the picture picker at once. */
        @JvmStatic
        fun createArgs(shouldEditAvatar: Boolean): Bundle = Bundle().apply { putBoolean(ARG_SHOULD_EDIT_AVATAR, shouldEditAvatar) }
    }
}
