package com.zenratra.battleme.presentation.feature.hot.model

import unnamed.Section

/** How the send-to-Hot dialog is opened: the section it is opened from. */
data class SendToHotOpenParams(val section: Section)
