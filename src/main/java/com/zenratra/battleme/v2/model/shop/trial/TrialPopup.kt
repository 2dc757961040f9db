/*
 * Holds a trial popup's content: a required caption plus optional buttons, description items and
 * footer text.
 */
package com.zenratra.battleme.v2.model.shop.trial

import com.zenratra.battleme.v2.model.dialog.Button
import com.zenratra.battleme.v2.model.dialog.DescriptionItem

data class TrialPopup(
        val caption: String,
        val buttons: List<Button>?,
        val descriptionItems: List<DescriptionItem>?,
        val footerText: String?
)
