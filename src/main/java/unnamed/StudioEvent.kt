/*
 * The name of each constant gives its hint string: STUDIO_TOURNAMENT_RECORD gives
 * hint_studio_tournament_record.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the moments of the studio that show a hint
 * once (DialogHelper shows the string hint_<name in lower case>).
 */
enum class StudioEvent {
    STUDIO_CALL_BATTLE_RECORD_NEW_CALL,
    STUDIO_TOURNAMENT_RECORD,
    STUDIO_CALL_FEAT_RECORD_RESPOND,
    STUDIO_CALL_BATTLE_RECORD_RESPOND,
    STUDIO_CALL_BATTLE_SELECT_OR_RECORD
}
