/*
 * Every picture load ends in run. run builds an ImageRequests request from an address, resolved by
 * ImageUrlHelper and turned into a File when it is an absolute local path, applies the chosen
 * options, and loads the result into the view. The public overloads differ only in which model
 * supplies the address and which options they expose. The forms taking a mask turn each set bit
 * into that parameter's default and then call the plain form. cropImage starts the crop screen and
 * reports back only when it cannot.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yalantis.ucrop.UCrop
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.tournament.Contest
import java.io.File
import java.security.MessageDigest

/**
 * Loads the app's pictures (tracks, users, photos, battles, contests, plain addresses and files)
 * into views through [ImageRequests], and starts the picture crop screen.
 * Options: noFade shows the image without the fade-in; skipCache / ignoreCache bypass the caches;
 * centerCrop fills the view; useSharpBorder = false rounds the corners; useBlurOnBeatImages blurs
 * the picture; microSize loads a small picture; callback hears whether the load succeeded.
 * The functions taking (..., mask, marker) are the default-argument forms that Java callers use:
 * a set bit of mask means the parameter at that position takes its default.
 */
object ImageLoader {

    /**
     * Turned into pixels by px at load time; at density 2.0 the corner radius is 16 px.
     */
    private const val ROUNDED_CORNER_DP = 8f
    /**
     * Micro loads are squares of this many dp on a side, 72 px at density 1.5.
     */
    private const val MICRO_SIZE_DP = 48f

    /**
     * The bare request, for callers that set their own options.
     */
    @JvmStatic
    fun with(context: Context?): ImageRequests.Request = ImageRequests.with(context)

    /**
     * Both names give the same address as getUrl without a section.
     */
    @JvmStatic
    fun resolveUrl(url: String?): String? = ImageUrlHelper.getUrl(url)

    @JvmStatic
    fun getImageUrl(url: String?): String? = ImageUrlHelper.getUrl(url)

    /**
     * Both names resolve the address for the given picture section.
     */
    @JvmStatic
    fun imageUrl(url: String?, section: ImageSection?): String? = ImageUrlHelper.getUrl(url, section)

    @JvmStatic
    fun getIconUrl(url: String?, section: ImageSection?): String? = ImageUrlHelper.getUrl(url, section)

    /**
     * Truncates toward zero: 8 dp at density 2.75 is 22 px.
     */
    private fun px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density).toInt()

    /** A request for an address, a local path (without a scheme) or nothing. */
    private fun request(context: Context?, url: String?): ImageRequests.Request {
        val address = ImageUrlHelper.getUrl(url)
        val request = ImageRequests.with(context)
        return if (address != null && !address.contains("://") && address.startsWith("/")) {
            request.load(File(address))
        } else {
            request.load(address)
        }
    }

    /**
     * Precedence of the transformations: an explicit transformation wins, then blur, then rounded
     * corners, and only one of them is applied. With blur true and sharpBorder false, only the
     * blur is used.
     */
    private fun run(
        context: Context?,
        imageView: ImageView?,
        url: String?,
        noFade: Boolean = false,
        skipCache: Boolean = false,
        centerCrop: Boolean = false,
        blur: Boolean = false,
        sharpBorder: Boolean = true,
        microSize: Boolean = false,
        placeholderRes: Int = 0,
        errorDrawable: Drawable? = null,
        transformation: Transformation<Bitmap>? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // The view's context stands in for a missing context; with neither one, nothing loads and
        // the callback is never called.
        val ctx = context ?: imageView?.context ?: return
        val request = request(ctx, url).placeholder(placeholderRes)
        // The error drawable is set only when one is given; placeholder 0 means none.
        if (errorDrawable != null) request.error(errorDrawable)
        if (noFade) request.dontAnimate()
        if (skipCache) request.skipCache()
        if (centerCrop) request.centerCrop()
        // One value is used for both sides, so the load is a square micro picture.
        if (microSize) request.override(px(ctx, MICRO_SIZE_DP))
        when {
            transformation != null -> request.transform(transformation)
            blur -> request.transform(Blur())
            !sharpBorder -> request.transform(RoundedCorners(px(ctx, ROUNDED_CORNER_DP)))
        }
        request.into(imageView, callback)
    }

    /**
     * Anything that is not a one-argument function becomes null, which means no callback.
     */
    @Suppress("UNCHECKED_CAST")
    private fun callbackOf(value: Any?) = value as? ((Boolean) -> Unit)

    @Suppress("UNCHECKED_CAST")
    private fun transformationOf(value: Any?) = value as? Transformation<Bitmap>

    /**
     * Bit n of the mask is the parameter at position n, counting from 0: a mask of 24 has bits 3
     * and 4 set.
     */
    private fun Int.has(bit: Int) = this and (1 shl bit) != 0

    // Plain addresses and files

    @JvmStatic
    fun loadImage(
        context: Context?,
        imageView: ImageView?,
        url: String?,
        noFade: Boolean = false,
        imageSection: ImageSection? = null,
        useBlurOnBeatImages: Boolean = false,
        useSharpBorder: Boolean = true,
        callback: ((Boolean) -> Unit)? = null,
        placeholderDrawableRes: Int = 0,
        errorDrawable: Drawable? = null,
        transformation: Transformation<Bitmap>? = null
    ) = run(
        context, imageView, ImageUrlHelper.getUrl(url, imageSection), noFade = noFade, blur = useBlurOnBeatImages,
        sharpBorder = useSharpBorder, placeholderRes = placeholderDrawableRes, errorDrawable = errorDrawable,
        transformation = transformation, callback = callback
    )

    /**
     * With mask 24, noFade becomes false and imageSection null, and the rest pass through. Untyped
     * callback, drawable and transformation values of the wrong type become null.
     */
    @JvmStatic
    fun loadImage(
        context: Context?, imageView: ImageView?, url: String?, noFade: Boolean, imageSection: ImageSection?,
        useBlurOnBeatImages: Boolean, useSharpBorder: Boolean, callback: Any?, placeholderDrawableRes: Int,
        errorDrawable: Any?, transformation: Any?, mask: Int, marker: Any?
    ) = loadImage(
        context, imageView, url,
        if (mask.has(3)) false else noFade,
        if (mask.has(4)) null else imageSection,
        if (mask.has(5)) false else useBlurOnBeatImages,
        if (mask.has(6)) true else useSharpBorder,
        if (mask.has(7)) null else callbackOf(callback),
        if (mask.has(8)) 0 else placeholderDrawableRes,
        if (mask.has(9)) null else errorDrawable as? Drawable,
        if (mask.has(10)) null else transformationOf(transformation)
    )

    /**
     * Exposed to Java under the name loadImage$default; everything passes through to the mask form
     * unchanged.
     */
    @JvmStatic
    @JvmName("loadImage\$default")
    fun loadImageDefault(
        context: Context?, imageView: ImageView?, url: String?, noFade: Boolean, imageSection: ImageSection?,
        useBlurOnBeatImages: Boolean, useSharpBorder: Boolean, callback: Any?, placeholderDrawableRes: Int,
        errorDrawable: Any?, transformation: Any?, mask: Int, marker: Any?
    ) = loadImage(
        context, imageView, url, noFade, imageSection, useBlurOnBeatImages, useSharpBorder, callback,
        placeholderDrawableRes, errorDrawable, transformation, mask, marker
    )

    /**
     * Unlike loadImage, this offers skipping the caches and center cropping instead of blur and
     * rounded corners, so its edges always stay sharp.
     */
    @JvmStatic
    fun load(
        context: Context?,
        imageView: ImageView?,
        url: String?,
        noFade: Boolean = false,
        sizeType: ImageSection? = null,
        ignoreCache: Boolean = false,
        centerCrop: Boolean = false,
        callback: ((Boolean) -> Unit)? = null,
        placeholderRes: Int = 0,
        errorDrawable: Drawable? = null,
        transformation: Transformation<Bitmap>? = null
    ) = run(
        context, imageView, ImageUrlHelper.getUrl(url, sizeType), noFade = noFade, skipCache = ignoreCache,
        centerCrop = centerCrop, placeholderRes = placeholderRes, errorDrawable = errorDrawable,
        transformation = transformation, callback = callback
    )

    /**
     * Same bit positions as loadImage's mask form, with bit 5 for ignoreCache and bit 6 for
     * centerCrop.
     */
    @JvmStatic
    fun load(
        context: Context?, imageView: ImageView?, url: String?, noFade: Boolean, sizeType: ImageSection?,
        ignoreCache: Boolean, centerCrop: Boolean, callback: Any?, placeholderRes: Int,
        errorDrawable: Any?, transformation: Any?, mask: Int, marker: Any?
    ) = load(
        context, imageView, url,
        if (mask.has(3)) false else noFade,
        if (mask.has(4)) null else sizeType,
        if (mask.has(5)) false else ignoreCache,
        if (mask.has(6)) false else centerCrop,
        if (mask.has(7)) null else callbackOf(callback),
        if (mask.has(8)) 0 else placeholderRes,
        if (mask.has(9)) null else errorDrawable as? Drawable,
        if (mask.has(10)) null else transformationOf(transformation)
    )

    /**
     * Exposed to Java under the name load$default; everything passes through unchanged.
     */
    @JvmStatic
    @JvmName("load\$default")
    fun loadDefault(
        context: Context?, imageView: ImageView?, url: String?, noFade: Boolean, sizeType: ImageSection?,
        ignoreCache: Boolean, centerCrop: Boolean, callback: Any?, placeholderRes: Int,
        errorDrawable: Any?, transformation: Any?, mask: Int, marker: Any?
    ) = load(
        context, imageView, url, noFade, sizeType, ignoreCache, centerCrop, callback, placeholderRes,
        errorDrawable, transformation, mask, marker
    )

    /** A beat's picture (an address or a local file), cropped to fill the view. */
    @JvmStatic
    fun loadBeatImage(context: Context?, imageView: ImageView?, url: String?, skipCache: Boolean = false, placeholderRes: Int = 0) =
        run(context, imageView, url, skipCache = skipCache, centerCrop = true, placeholderRes = placeholderRes)

    /**
     * A null contest loads no address, leaving only the placeholder behaviour of the request.
     */
    @JvmStatic
    fun loadContestImage(context: Context?, imageView: ImageView?, contest: Contest?) =
        run(context, imageView, contest?.bgImageUrl, centerCrop = true)

    // Users

    private fun loadUserPicture(
        imageView: ImageView?,
        url: String?,
        imageSection: ImageSection,
        microSize: Boolean,
        placeholderRes: Int,
        callback: ((Boolean) -> Unit)?
    ) = run(
        null, imageView, ImageUrlHelper.getUrl(url, imageSection), centerCrop = true, microSize = microSize,
        placeholderRes = placeholderRes, callback = callback
    )

    /**
     * The user picture at ICON size by default, always center-cropped.
     */
    @JvmStatic
    fun loadUser(
        imageView: ImageView?,
        user: User?,
        imageSection: ImageSection = ImageSection.ICON,
        microSize: Boolean = false,
        placeholderRes: Int = 0,
        callback: ((Boolean) -> Unit)? = null
    ) = loadUserPicture(imageView, user?.userpic, imageSection, microSize, placeholderRes, callback)

    /**
     * Another name for loadUser with the same defaults.
     */
    @JvmStatic
    fun loadAvatar(
        imageView: ImageView?,
        user: User?,
        imageSection: ImageSection = ImageSection.ICON,
        microSize: Boolean = false,
        placeholderRes: Int = 0,
        callback: ((Boolean) -> Unit)? = null
    ) = loadUser(imageView, user, imageSection, microSize, placeholderRes, callback)

    /**
     * imageSection falls back to ICON when its bit is set and also when it is null; positions
     * count from imageView as 0.
     */
    @JvmStatic
    @JvmName("loadAvatar\$default")
    fun loadAvatarDefault(
        self: ImageLoader?, imageView: ImageView?, user: User?, imageSection: ImageSection?, microSize: Boolean,
        placeholderRes: Int, callback: Any?, mask: Int, marker: Any?
    ) = loadAvatar(
        imageView, user,
        if (mask.has(2) || imageSection == null) ImageSection.ICON else imageSection,
        if (mask.has(3)) false else microSize,
        if (mask.has(4)) 0 else placeholderRes,
        if (mask.has(5)) null else callbackOf(callback)
    )

    /** A user picture at an address (Java default-argument form of the view-first loadImage). */
    @JvmStatic
    @JvmName("loadImage\$default")
    fun loadImageDefault(
        self: ImageLoader?, imageView: ImageView?, url: String?, imageSection: ImageSection?, microSize: Boolean,
        placeholderRes: Int, callback: Any?, mask: Int, marker: Any?
    ) = loadUserPicture(
        imageView, url,
        if (mask.has(2) || imageSection == null) ImageSection.ICON else imageSection,
        if (mask.has(3)) false else microSize,
        if (mask.has(4)) 0 else placeholderRes,
        if (mask.has(5)) null else callbackOf(callback)
    )

    /**
     * Needs an explicit section and micro choice; the context given takes precedence over the
     * view's.
     */
    @JvmStatic
    fun loadUserImage(context: Context?, imageView: ImageView?, user: User?, imageSection: ImageSection, microSize: Boolean) =
        run(context, imageView, ImageUrlHelper.getUrl(user?.userpic, imageSection), centerCrop = true, microSize = microSize)

    // Tracks, photos, battles

    @JvmStatic
    fun loadTrack(
        imageView: ImageView?,
        track: Track?,
        imageSection: ImageSection = ImageSection.RADIO,
        skipCache: Boolean = false,
        centerCrop: Boolean = false,
        placeholderRes: Int = 0,
        callback: ((Boolean) -> Unit)? = null
    ) = run(
        null, imageView, ImageUrlHelper.getUrl(track?.imgUrl, imageSection), skipCache = skipCache,
        centerCrop = centerCrop, placeholderRes = placeholderRes, callback = callback
    )

    /**
     * Shared by both Java names below. Bit 2 or a null section gives RADIO; bits 3 to 6 reset the
     * flags, the placeholder and the callback.
     */
    private fun loadTrackWithDefaults(
        imageView: ImageView?, track: Track?, imageSection: ImageSection?, skipCache: Boolean, centerCrop: Boolean,
        placeholderRes: Int, callback: Any?, mask: Int
    ) = loadTrack(
        imageView, track,
        if (mask.has(2) || imageSection == null) ImageSection.RADIO else imageSection,
        if (mask.has(3)) false else skipCache,
        if (mask.has(4)) false else centerCrop,
        if (mask.has(5)) 0 else placeholderRes,
        if (mask.has(6)) null else callbackOf(callback)
    )

    @JvmStatic
    @JvmName("loadTrack\$default")
    fun loadTrackDefault(
        self: ImageLoader?, imageView: ImageView?, track: Track?, imageSection: ImageSection?, skipCache: Boolean,
        centerCrop: Boolean, placeholderRes: Int, callback: Any?, mask: Int, marker: Any?
    ) = loadTrackWithDefaults(imageView, track, imageSection, skipCache, centerCrop, placeholderRes, callback, mask)

    /** A track's picture (Java default-argument form of loadTrack under the name loadImage). */
    @JvmStatic
    fun loadImage(
        self: ImageLoader?, imageView: ImageView?, track: Track?, imageSection: ImageSection?, skipCache: Boolean,
        centerCrop: Boolean, placeholderRes: Int, callback: Any?, mask: Int, marker: Any?
    ) = loadTrackWithDefaults(imageView, track, imageSection, skipCache, centerCrop, placeholderRes, callback, mask)

    /**
     * The same as loadTrack, except that the default section is ICON rather than RADIO.
     */
    @JvmStatic
    fun loadTrackImage(
        imageView: ImageView?,
        track: Track?,
        imageSection: ImageSection = ImageSection.ICON,
        skipCache: Boolean = false,
        centerCrop: Boolean = false,
        placeholderRes: Int = 0,
        callback: ((Boolean) -> Unit)? = null
    ) = loadTrack(imageView, track, imageSection, skipCache, centerCrop, placeholderRes, callback)

    /**
     * No placeholder, cache or callback options; the context given takes precedence over the
     * view's.
     */
    @JvmStatic
    fun loadTrackImage(context: Context?, imageView: ImageView?, track: Track?, imageSection: ImageSection, centerCrop: Boolean) =
        run(context, imageView, ImageUrlHelper.getUrl(track?.imgUrl, imageSection), centerCrop = centerCrop)

    /**
     * THUMB section, always center-cropped, with no callback.
     */
    @JvmStatic
    fun loadThumb(imageView: ImageView?, track: Track?, imageSection: ImageSection = ImageSection.THUMB) =
        loadTrack(imageView, track, imageSection, centerCrop = true)

    /**
     * The photo's address goes straight to run, with no section applied.
     */
    @JvmStatic
    fun loadPhoto(imageView: ImageView?, photo: Photo?, callback: ((Boolean) -> Unit)? = null) =
        run(null, imageView, photo?.img, centerCrop = true, callback = callback)

    /**
     * Bit 2 is the callback, the third parameter counting from imageView.
     */
    @JvmStatic
    @JvmName("loadPhoto\$default")
    fun loadPhotoDefault(self: ImageLoader?, imageView: ImageView?, photo: Photo?, callback: Any?, mask: Int, marker: Any?) =
        loadPhoto(imageView, photo, if (mask.has(2)) null else callbackOf(callback))

    /** The pictures of a battle's two sides: each side's user picture, else its track picture. */
    @JvmStatic
    fun loadBattleAvatars(
        first: ImageView?,
        second: ImageView?,
        battle: Battle?,
        imageSection: ImageSection = ImageSection.ICON,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // With no battle or fewer than two tracks, a missing side loads no address; tracks after
        // the second are ignored.
        val tracks = battle?.tracks.orEmpty()
        listOf(first, second).forEachIndexed { index, view ->
            val track = tracks.getOrNull(index)
            // The side's user picture wins; when it resolves to null, the track's own picture is
            // used, and either is then resolved for the section.
            val url = ImageUrlHelper.getUrl(track?.user?.userpic) ?: track?.imgUrl
            // The same callback runs once for each side, so it can be called twice per battle.
            run(null, view, ImageUrlHelper.getUrl(url, imageSection), centerCrop = true, callback = callback)
        }
    }

    // Cropping

    /**
     * Opens the crop screen for the picture at [source]; the result is written to [outputPath]
     * and comes back to the fragment (else the activity) under UCrop.REQUEST_CROP. maxResultSize
     * limits the width and height (0 = no limit). When the crop screen cannot be opened, the
     * callback runs (it lets the user pick again).
     */
    @JvmStatic
    fun cropImage(
        activity: Activity?,
        fragment: Fragment?,
        source: Uri,
        outputPath: String,
        maxResultSize: Int = 0,
        callback: (() -> Any?)? = null
    ) {
        // Takes its context from the activity first, then from the fragment; with neither, nothing
        // opens and the callback does not run.
        val context: Context = activity ?: fragment?.context ?: return
        var crop = UCrop.of(source, Uri.fromFile(File(outputPath)))
        // Zero or below sets no limit; 1080 keeps the result within 1080 × 1080.
        if (maxResultSize > 0) crop = crop.withMaxResultSize(maxResultSize, maxResultSize)
        // The intent is pointed, by class name, at the app's styled crop activity instead of the
        // library's own. Opening it fails with ActivityNotFoundException when no such activity is
        // declared.
        val intent = crop.getIntent(context).setClassName(context, "com.zenratra.battleme.section.photos.UCropStyledActivity")
        try {
            // The fragment is preferred, so the result goes to the fragment's onActivityResult
            // rather than the activity's.
            if (fragment != null) {
                @Suppress("DEPRECATION")
                fragment.startActivityForResult(intent, UCrop.REQUEST_CROP)
            } else {
                @Suppress("DEPRECATION")
                activity?.startActivityForResult(intent, UCrop.REQUEST_CROP)
            }
        } catch (e: ActivityNotFoundException) {
            // Only a missing activity is caught; the callback then lets the user choose again.
            Logger.logException(e, "crop screen not found")
            callback?.invoke()
        }
    }

    /**
     * Bit 4 resets the size limit to 0, and bit 5 or a null callback means none; a Java Function0
     * is wrapped so it can run as the Kotlin callback.
     */
    @JvmStatic
    fun cropImage(
        activity: Activity?, fragment: Fragment?, source: Uri, outputPath: String, maxResultSize: Int,
        callback: Function0<*>?, mask: Int, marker: Any?
    ) = cropImage(activity, fragment, source, outputPath, if (mask.has(4)) 0 else maxResultSize,
        if (mask.has(5) || callback == null) null else { -> callback.invoke() })

    /**
     * Another name for the mask form of cropImage.
     */
    @JvmStatic
    fun startCrop(
        activity: Activity?, fragment: Fragment?, source: Uri, outputPath: String, maxResultSize: Int,
        callback: Function0<*>?, mask: Int, marker: Any?
    ) = cropImage(activity, fragment, source, outputPath, maxResultSize, callback, mask, marker)

    /** A cheap blur: the picture is shrunk to an eighth and scaled back up with filtering. */
    private class Blur : BitmapTransformation() {

        // A 400 × 300 picture shrinks to 50 × 37 and is then stretched to the requested output
        // size. Sides under 8 px become 1, never 0.
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(
                toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true
            )
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
        }

        // Every Blur writes the same fixed key, so cached blurred results are reused across
        // requests.
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("unnamed.ImageLoader.Blur".toByteArray())
        }

        // All Blur instances are equal and hash alike, matching that single cache key.
        override fun equals(other: Any?) = other is Blur

        override fun hashCode() = Blur::class.java.name.hashCode()
    }
}
