/*
 * Gives two Section values static fields, one under a shorter name.
 */
package unnamed

/** Where a track was uploaded from: another name of the Section values (see SendToHotSource). */
object UploadSection {
    @JvmField val DRAFTS = Section.AFTER_DRAFTS_SOLO_UPLOAD
    @JvmField val AFTER_ONBOARDING_PRO_UPLOAD = Section.AFTER_ONBOARDING_PRO_UPLOAD
}
