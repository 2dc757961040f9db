package com.zenratra.battleme.v2.model.mention;

/**
 * Adds no fields, so its parcel layout is identical to BattleStatusMention.
 */
public final class InviteAcceptedMention extends BattleStatusMention {
}
