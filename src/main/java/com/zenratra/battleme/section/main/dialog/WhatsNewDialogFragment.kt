/*
 * Drives a two-page update dialog from a server entry and records in Prefs what was shown. show()
 * requests an entry newer than the stored id and hands it to a Listener, which builds the dialog
 * with createInstance(). On its first view creation the dialog stores the entry's id and the last
 * version passed in. The page on screen is held in detailShown, which is saved across recreation,
 * and bindPage redraws the same views for either page. Versions are kept in Prefs as "major.minor"
 * text and parsed back into pairs.
 */
package com.zenratra.battleme.section.main.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.R
import com.zenratra.battleme.section.contest.details.ContestDetailsActivity
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.rest.response.WhatsNewResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppSettings
import unnamed.DeepLinkOpener
import unnamed.ImageLoader
import unnamed.Prefs

/**
 * What an app update brings, as the server tells it (a WhatsNewResponse): a first page (a picture
 * and a button), then a detail page (a picture, a text and a button that opens the entry's deep
 * link or contest). Each entry is shown once: [show] asks the server for an entry newer than the
 * last one shown, and the dialog, once shown, remembers its entry and the app version it was
 * shown in. A version is a Pair(major, minor) of the app's version name.
 */
class WhatsNewDialogFragment : DialogFragment() {

    /** Told of an entry not shown yet, with the app version of the last entry shown (null: none) and the app's version. */
    interface Listener {
        fun onWhatsNew(whatsNewResponse: WhatsNewResponse, versionWithWhatsNewCode: Pair<Int, Int>?, versionCode: Pair<Int, Int>?)
    }

    /**
     * False shows the first page and true the detail page. It is saved in onSaveInstanceState, so
     * a recreated dialog reopens on the same page.
     */
    private var detailShown = false

    /**
     * Read from the arguments on each access. It is null when the dialog was built without
     * createInstance.
     */
    private val response: WhatsNewResponse?
        get() = arguments?.getParcelable(ARG_RESPONSE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dialog_whats_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no entry there is nothing to show, so the dialog closes itself.
        val entry = response ?: return dismissAllowingStateLoss()
        // Runs only on the first creation, so recreating the dialog after a configuration change
        // does not write Prefs again.
        if (savedInstanceState == null) remember(entry)
        detailShown = savedInstanceState?.getBoolean(STATE_DETAIL_SHOWN) ?: false
        view.findViewById<View>(R.id.btnWhatsNewClose).setOnClickListener { dismiss() }
        bindPage(view, entry)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_DETAIL_SHOWN, detailShown)
    }

    private fun bindPage(view: View, entry: WhatsNewResponse) {
        val image = view.findViewById<ImageView>(R.id.ivWhatsNewImage)
        val text = view.findViewById<TextView>(R.id.tvWhatsNewText)
        val button = view.findViewById<Button>(R.id.btnWhatsNewAction)
        if (!detailShown) {
            ImageLoader.loadImage(context, image, entry.startImg)
            text.visibility = View.GONE
            button.text = entry.startButtonText ?: getString(R.string.whats_new_more)
            button.setOnClickListener {
                // The same view is rebound in detail mode instead of inflating a second page.
                detailShown = true
                bindPage(view, entry)
            }
        } else {
            // The detail picture falls back to the first page's picture when the entry has none.
            ImageLoader.loadImage(context, image, entry.detailImg ?: entry.startImg)
            text.visibility = View.VISIBLE
            text.text = entry.detailText
            button.text = entry.detailButtonText ?: getString(android.R.string.ok)
            button.setOnClickListener {
                openTarget(entry)
                dismiss()
            }
        }
    }

    /** The entry's deep link, else its contest; nothing when it names neither. */
    private fun openTarget(entry: WhatsNewResponse) {
        val context = activity ?: return
        val deepLink = entry.deepLinkPath
        val contestUid = entry.properties?.contestUid
        when {
            // A deep link wins when both are set.
            !deepLink.isNullOrEmpty() -> DeepLinkOpener.open(context, deepLink)
            !contestUid.isNullOrEmpty() -> ContestDetailsActivity.start(context, contestUid, null)
        }
    }

    /** This entry and the versions it came with count as shown. */
    private fun remember(entry: WhatsNewResponse) {
        // Keeps the larger id, so an older entry never lowers it: a stored 7 and an entry 5 leave
        // 7.
        Prefs.putInt(PREF_LAST_ID, maxOf(entry.id, Prefs.getInt(PREF_LAST_ID, 0)))
        val versions = arguments?.getIntArray(ARG_VERSIONS)
        if (versions != null && versions.size >= 2) {
            // Only the last pair is stored. Versions (3, 13) and (3, 14) flatten to [3, 13, 3, 14]
            // and store "3.14". With no versions, the stored version is left as it was.
            Prefs.putString(PREF_LAST_VERSION, "${versions[versions.size - 2]}.${versions[versions.size - 1]}")
        }
    }

    companion object {
        private const val TAG = "WhatsNewDialog"
        private const val ARG_RESPONSE = "ARG_RESPONSE"
        private const val ARG_VERSIONS = "ARG_VERSIONS"
        private const val STATE_DETAIL_SHOWN = "STATE_DETAIL_SHOWN"
        private const val PREF_LAST_ID = "whats_new_last_shown_id"
        private const val PREF_LAST_VERSION = "whats_new_last_shown_version"

        /** Asks the server for an entry newer than the last one shown; [listener] hears of one, if any. */
        fun show(activity: FragmentActivity, listener: Listener) {
            // This is 0 when nothing has been shown yet, so any entry with a positive id counts as
            // new.
            val lastId = Prefs.getInt(PREF_LAST_ID, 0)
            val userUid = UidContentType.generateUidFromId(UidContentType.USER, AppSettings.getUserId())
            // Read before the request, while the last shown version is read only when the answer
            // arrives.
            val appVersion = appVersion(activity)
            WebApiManager.getApi().getWhatsNew(lastId, userUid).enqueue(object : Callback<WhatsNewResponse> {
                override fun onResponse(call: Call<WhatsNewResponse>, response: Response<WhatsNewResponse>) {
                    val entry = response.body()
                    // A failed, empty or not newer answer is dropped without telling the listener.
                    if (response.isSuccessful && entry != null && entry.id > lastId) {
                        listener.onWhatsNew(entry, lastShownVersion(), appVersion)
                    }
                }

                override fun onFailure(call: Call<WhatsNewResponse>, t: Throwable) {
                    // A network failure is only logged, and the listener is not called.
                    Log.w(TAG, "what's new not loaded", t)
                }
            })
        }

        /** The dialog for [response]; the last of [versions] is the one remembered with it. */
        fun createInstance(response: WhatsNewResponse, vararg versions: Pair<Int, Int>): WhatsNewDialogFragment =
            WhatsNewDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_RESPONSE, response)
                    // Pairs are flattened in order, two ints each, and remember() reads them back
                    // from the end.
                    putIntArray(ARG_VERSIONS, versions.flatMap { listOf(it.first, it.second) }.toIntArray())
                }
            }

        private fun lastShownVersion(): Pair<Int, Int>? = parseVersion(Prefs.getString(PREF_LAST_VERSION, null))

        private fun appVersion(context: Context): Pair<Int, Int>? = parseVersion(
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                // Any failure while reading the package info yields no version.
                null
            }
        )

        /** "3.14.2" -> (3, 14); null for a name without two leading numbers. */
        private fun parseVersion(name: String?): Pair<Int, Int>? {
            val parts = name?.split('.') ?: return null
            // A name whose first two parts are not plain integers gives null: "3.14-beta" fails on
            // "14-beta". The stored "3.14" reads back as (3, 14).
            val major = parts.getOrNull(0)?.toIntOrNull() ?: return null
            val minor = parts.getOrNull(1)?.toIntOrNull() ?: return null
            return Pair(major, minor)
        }
    }
}
