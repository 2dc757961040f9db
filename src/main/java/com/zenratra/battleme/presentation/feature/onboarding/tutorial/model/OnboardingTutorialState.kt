/*
 * Models the onboarding tutorial's screens as a sealed set of states: two fixed info steps built
 * from string and raw-media resources, and two paywall states that carry display text. Every state
 * implements Parcelable with a static CREATOR, so it can be written into a Parcel and rebuilt
 * later. A general InfoStep writes its index, title, subtitle and media id, and reads them back in
 * that same order. The two singleton steps write only a marker int and restore to the same object.
 * The paywall states write their CharSequence fields through TextUtils.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zenratra.battleme.R
import com.zenratra.battleme.util.StringUtil

sealed class OnboardingTutorialState {

    /**
     * Left open so the fixed steps below can reuse its fields and its parcel format.
     */
    open class InfoStep(
            val stepIndex: Int,
            val title: CharSequence,
            val subTitle: CharSequence,
            val mediaRes: Int
    ) : OnboardingTutorialState(), Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InfoStep> {
                // Reads an int, two CharSequences and an int, which is the exact order
                // writeToParcel uses, so any change on one side must be made on the other.
                override fun createFromParcel(parcel: Parcel) = InfoStep(
                        parcel.readInt(),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        parcel.readInt()
                )

                override fun newArray(size: Int): Array<InfoStep?> = arrayOfNulls(size)
            }
        }

        /**
         * Zero because no field is a file descriptor.
         */
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeInt(stepIndex)
            TextUtils.writeToParcel(title, this, flags)
            TextUtils.writeToParcel(subTitle, this, flags)
            writeInt(mediaRes)
        }
    }

    /**
     * Title and subtitle are looked up once, when this object is first initialized, and keep those
     * values afterwards.
     */
    object InfoStep0 : InfoStep(
            stepIndex = 0,
            title = StringUtil.getString(R.string.onboarding_tutorial_step_0_title),
            subTitle = StringUtil.getString(R.string.onboarding_tutorial_step_0_subtitle),
            mediaRes = R.raw.onboarding_tutorial_beats
    ) {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InfoStep0> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // Only a marker is stored; the singleton itself is returned
                readInt()
                InfoStep0
            }

            override fun newArray(size: Int): Array<InfoStep0?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            // The CREATOR reads this int and discards it; both sides must move the same amount so
            // later data in a shared parcel stays aligned.
            writeInt(1)
        }
    }

    object InfoStep1 : InfoStep(
            stepIndex = 1,
            title = StringUtil.getString(R.string.onboarding_tutorial_step_1_title),
            subTitle = StringUtil.getString(R.string.onboarding_tutorial_step_1_subtitle),
            mediaRes = R.raw.onboarding_tutorial_studio
    ) {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InfoStep1> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // Only a marker is stored; the singleton itself is returned
                readInt()
                InfoStep1
            }

            override fun newArray(size: Int): Array<InfoStep1?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            // Same one-int marker as InfoStep0, matched by the single readInt in this CREATOR.
            writeInt(1)
        }
    }

    /**
     * Price defaults to empty text, and writing that default yields an empty CharSequence when it
     * is read back.
     */
    data class InfoStepPaywall(
            val priceText: CharSequence = ""
    ) : OnboardingTutorialState(), Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InfoStepPaywall> {
                // Reads the single CharSequence that writeToParcel writes.
                override fun createFromParcel(parcel: Parcel) = InfoStepPaywall(
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<InfoStepPaywall?> = arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            TextUtils.writeToParcel(priceText, this, flags)
        }
    }

    data class PaywallAfterSkip(
            val actionText: CharSequence = "",
            val priceText: CharSequence = ""
    ) : OnboardingTutorialState(), Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PaywallAfterSkip> {
                // Reads actionText first and then priceText, matching the write order below;
                // swapping either side would exchange the two texts.
                override fun createFromParcel(parcel: Parcel) = PaywallAfterSkip(
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<PaywallAfterSkip?> = arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            TextUtils.writeToParcel(actionText, this, flags)
            TextUtils.writeToParcel(priceText, this, flags)
        }
    }
}
