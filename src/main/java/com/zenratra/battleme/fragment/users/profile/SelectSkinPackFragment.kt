/*
 * Shows the skin packs the web API returns for one pack type and returns the user's choice to the
 * hosting activity, which is then finished. The choice is either a skin picked in a pack's
 * background screen or a cropped custom photo. onViewCreated wires the list and the
 * custom-background button and starts loadSkinPacks, whose response fills the adapter and sets
 * `purchase`, the state that decides whether that button buys the feature or opens the photo
 * dialog. Camera and gallery requests first go through permission checks, and onPermissionResult
 * repeats them once granted. Results arrive in onActivityResult: picked or captured photos go to
 * cropping, and a crop result or a selected skin is handed back with RESULT_OK.
 */
package com.zenratra.battleme.fragment.users.profile

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.android.billingclient.api.Purchase
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.OsType
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.SkinPack
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetProfileSkinPacksResponse
import com.zenratra.battleme.v2.model.shop.PurchaseDto
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.SelectSkinBackgroundActivity
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.fragment_select_skin.*
import java.io.File
import java.io.IOException

import unnamed.AnalyticsEvent
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.DialogHelper
import unnamed.DialogItemListener
import unnamed.ErrorUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.PermissionChecker
import unnamed.PlaybackCoordinator
import unnamed.PriceFormatter
import unnamed.Product
import unnamed.ResourceHelper
import unnamed.SkinPackAdapter
import unnamed.InAppProduct as SkuProduct
import unnamed.ToastHelper
import unnamed.TrackHelper
import unnamed.hideKeyboard

class SelectSkinPackFragment : BillingFragment() {
    /**
     * Built in onViewCreated and stays null before it; showSkinPacks clears and refills it on
     * every successful load.
     */
    private var adapter: SkinPackAdapter? = null
    /**
     * Set by createImageFile just before the camera is launched and read when REQUEST_CAMERA
     * returns; if it is null the camera result is ignored.
     */
    private var photoPath: String? = null
    /**
     * Null until a load succeeds with a customBackground entry. While null, the custom-background
     * container is hidden and its click does nothing; isBought picks between buying and adding a
     * photo.
     */
    private var purchase: PurchaseDto? = null

    /**
     * Read once from the arguments; a missing or non-PackType value falls back to UNKNOWN. Its
     * urlPath selects the packs to load, and it is also passed on to the background screen.
     */
    private val packType: PackType by lazy {
        (arguments?.getSerializable(EXTRA_SKIN_PACK_TYPE) as? PackType) ?: PackType.UNKNOWN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_select_skin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity nothing is wired and no load is started.
        val activity = lifecycleActivity ?: return
        val packs = arrayListOf<SkinPack>()
        adapter = SkinPackAdapter(activity, packs)

        lvItems.adapter = adapter
        // The chosen pack opens SelectSkinBackgroundActivity; its answer comes back under
        // REQUEST_CODE_SELECT_SKIN.
        lvItems.setOnItemClickListener { _, _, position, _ ->
            val pack = adapter?.getItem(position) ?: return@setOnItemClickListener
            val packActivity = lifecycleActivity ?: return@setOnItemClickListener
            startActivityForResult(SelectSkinBackgroundActivity.createIntent(packActivity, pack, packType), REQUEST_CODE_SELECT_SKIN)
        }
        containerCustomBg.setOnClickListener {
            // With purchase null neither branch matches. Not bought logs the event and launches
            // billing for androidSku, and nothing is launched if that SKU is null.
            // onPurchaseSuccess then opens the photo dialog.
            when {
                purchase?.isBought == true -> {
                    showAddPhotoDialog()
                }
                purchase?.isBought == false -> {
                    PlaybackCoordinator.logEvent(AnalyticsEvent.PROFILE_BG)
                    purchase?.androidSku?.let { launchPurchase(SkuProduct(it)) }
                }
            }
        }

        loadSkinPacks()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is looked at.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_GALLERY -> data?.data?.let { processPickedImage(it, true) }
            // The camera writes to the file named in EXTRA_OUTPUT, so the image is read back from
            // photoPath, not from the result Intent.
            REQUEST_CAMERA -> photoPath?.let { processPickedImage(Uri.fromFile(File(it)), false) }
            // A finished crop is returned as a URI extra, and the hosting activity closes with
            // RESULT_OK.
            UCrop.REQUEST_CROP -> {
                data ?: return
                val resultUri = UCrop.getOutput(data) ?: return
                lifecycleActivity?.setResult(Activity.RESULT_OK, Intent().also {
                    it.putExtra("EXTRA_SELECTED_CUSTOM_BACKGROUND_URI", resultUri)
                })
                lifecycleActivity?.finish()
            }
            REQUEST_CODE_SELECT_SKIN -> {
                data ?: return
                // The skin chosen in the pack screen is passed on by forwarding its whole result
                // Intent unchanged.
                val skin = data.getParcelableExtra<Skin>("EXTRA_SELECTED_SKIN")
                lifecycleActivity?.setResult(Activity.RESULT_OK, data)
                lifecycleActivity?.finish()
            }
        }
    }

    /**
     * Repeats the action that asked for the permission; a denial does nothing.
     */
    override fun onPermissionResult(permission: String, isGranted: Boolean) {
        super.onPermissionResult(permission, isGranted)
        when {
            isGranted && TextUtils.equals(permission, Manifest.permission.CAMERA) -> {
                captureImageFromCamera()
            }
            isGranted && TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                pickImageFromGallery()
            }
        }
    }

    override fun onPurchaseSuccess(product: Product, purchase: Purchase) {
        super.onPurchaseSuccess(product, purchase)
        // Only an SkuProduct purchase flips the local flag. Nothing is reloaded, so the flag holds
        // only until the next load.
        if (product is SkuProduct) {
            this.purchase?.isBought = true
            showAddPhotoDialog()
        }
    }

    private fun processPickedImage(uri: Uri, fromGallery: Boolean) {
        val activity = lifecycleActivity ?: return
        // The callback restarts the same source the image came from, the gallery or the camera, as
        // chosen by fromGallery.
        ImageLoader.cropImage(activity, this, uri, TrackHelper.generateTrackPicturePathForRecording(), callback = {
            if (fromGallery) {
                pickImageFromGallery()
            } else {
                captureImageFromCamera()
            }
        })
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        val storageDir = lifecycleActivity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: return null

        // Remember the path so the captured photo can be read back in onActivityResult
        return File.createTempFile("temp", ".jpg", storageDir)
                .also { photoPath = it.absolutePath }
    }

    /**
     * onSuccess and onFinish return early once the fragment is detached, so views are never
     * touched after it leaves. onFinish hides the progress whether the call succeeded or failed.
     */
    private fun loadSkinPacks() {
        progress.isVisible = true
        WebApiManager.getInstance().getSkinPacks(packType.urlPath, OsType.ANDROID.id, null, null)
                .enqueue(object : ApiCallback<GetProfileSkinPacksResponse>() {
                    override fun onSuccess(data: GetProfileSkinPacksResponse?, response: ApiResponse<GetProfileSkinPacksResponse>) {
                        if (!isAdded) return
                        purchase = data?.customBackground
                        showSkinPacks(data?.result)
                    }

                    override fun onError(errorResponse: ErrorResponse?, t: Throwable?) {
                        ErrorUtils.handleError(errorResponse)
                    }

                    override fun onFinish(success: Boolean) {
                        if (!isAdded) return
                        progress.isVisible = false
                    }
                })
    }

    private fun showSkinPacks(packs: List<SkinPack>?) {
        // The container shows whenever a purchase entry exists; the price is filled in only while
        // it is not yet bought.
        containerCustomBg.isVisible = purchase != null
        purchase?.takeIf { !it.isBought }?.also { purchase ->
            tvCustomBgPrice.text = PriceFormatter.format(purchase.androidSku, purchase.priceUsd)
        }
        // Clearing first makes a reload replace the list; a null result leaves it empty.
        adapter?.clear()
        packs?.let { adapter?.addAll(it) }
    }

    private fun showAddPhotoDialog() {
        etDescription.hideKeyboard()
        DialogHelper.showListDialog(lifecycleActivity, R.string.dialog_add_photo, arrayOf(ResourceHelper.getString(R.string.dialog_take_photo), ResourceHelper.getString(R.string.dialog_gallery)), object : DialogItemListener<String> {
            override fun onItemSelected(position: Int, item: String) {
                // Positions follow the array built above: 0 is the camera and 1 is the gallery.
                when (position) {
                    0 -> captureImageFromCamera()
                    1 -> pickImageFromGallery()
                }
            }
        })
    }

    private fun pickImageFromGallery() {
        // When the storage check returns false the pick stops here; onPermissionResult resumes it
        // once WRITE_EXTERNAL_STORAGE is granted.
        if (!PermissionChecker.requestStoragePermission(fragment = this)) return
        val pictureActionIntent = Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        try {
            startActivityForResult(pictureActionIntent, REQUEST_GALLERY)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showToast(R.string.activity_not_found_pick_image)
        }
    }

    private fun captureImageFromCamera() {
        if (!PermissionChecker.requestCameraPermission(fragment = this)) return
        val takePureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val pm = lifecycleActivity?.packageManager
        // With no camera app that can take the intent, this returns silently without creating a
        // file.
        if (pm == null || takePureIntent.resolveActivity(pm) == null) return

        val photoFile: File? = try {
            createImageFile()
        } catch (e: IOException) {
            null
        }

        if (photoFile == null) {
            ToastHelper.showToast(R.string.error_general)
            return
        }

        try {
            val uri: Uri
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(photoFile)
            } else {
                uri = FileProvider.getUriForFile(BattleMeApplication.context, "com.zenratra.battleme.fileprovider", photoFile)
            }

            // EXTRA_OUTPUT makes the camera write the full image to photoFile, which is why the
            // result is read through photoPath.
            takePureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(takePureIntent, REQUEST_CAMERA)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.error_general)
            Logger.logException(e, "photos: updateAvatarTakePhoto")
        }
    }

    companion object {
        const val EXTRA_SKIN_PACK_TYPE = "EXTRA_SKIN_PACK_TYPE"

        /**
         * These codes are matched in onActivityResult next to UCrop.REQUEST_CROP, so they must
         * differ from it and from each other.
         */
        private const val REQUEST_GALLERY = 2
        private const val REQUEST_CAMERA = 3
        private const val REQUEST_CODE_SELECT_SKIN = 1002
    }
}
