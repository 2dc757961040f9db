/*
 * Each constant holds resource ids, and title and description are looked up on every read.
 * fromName matches the exact constant name and returns null for a null or unknown name.
 */
package unnamed

import com.zenratra.battleme.R

/** A demo page of the onboarding: its video (a raw resource) and texts. */
enum class DemoItem(private val titleRes: Int, private val descriptionRes: Int, val videoUrl: Int) {
    RECORD(R.string.onboarding_demo_record_title, R.string.onboarding_demo_record_description, R.raw.onboarding_demo_record),
    MIX(R.string.onboarding_demo_mix_title, R.string.onboarding_demo_mix_description, R.raw.onboarding_demo_mix);

    val title: String
        get() = ResourceHelper.getString(titleRes)

    val description: String
        get() = ResourceHelper.getString(descriptionRes)

    companion object {
        /** The item of that name, or null. */
        @JvmStatic
        fun fromName(name: String?): DemoItem? = values().firstOrNull { it.name == name }
    }
}
