package com.zenratra.battleme.section.messenger.section

/** The name the rooms page uses for the chats tabs (RoomSection). */
typealias MessengerSection = RoomSection
