/*
 * Two arrays indexed by UidContentType ordinal. Each is sized to the whole enum, so any type can
 * be looked up without a bounds error, and slots left unset stay 0.
 */
package unnamed;

import com.zenratra.battleme.v2.model.content.UidContentType;

/**
 * The case numbers of the switches on UidContentType in the comments screen (MessagesFragment);
 * a type that is not listed maps to 0 (the default case).
 */
public final class UidContentTypeMappings {
    /** For the time tracking: the user's wall, then the solo, battle, tournament, news and photo comments. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType =
            new int[UidContentType.values().length];

    /** For the screen's header: a track's comments, a user's reviews. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType$ =
            new int[UidContentType.values().length];

    static {
        int[] tracking = $SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType;
        // A TRACK content reads tracking[TRACK.ordinal()], which is 2, and takes case 2; a type
        // not set here reads 0.
        tracking[UidContentType.USER.ordinal()] = 1;
        tracking[UidContentType.TRACK.ordinal()] = 2;
        tracking[UidContentType.BATTLE.ordinal()] = 3;
        tracking[UidContentType.TOURNAMENT_ROUND.ordinal()] = 4;
        tracking[UidContentType.NEWS.ordinal()] = 5;
        tracking[UidContentType.PHOTO.ordinal()] = 6;

        int[] header = $SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType$;
        // TRACK and USER swap numbers in this second table: TRACK is 1 here but 2 in the first.
        header[UidContentType.TRACK.ordinal()] = 1;
        header[UidContentType.USER.ordinal()] = 2;
    }

    private UidContentTypeMappings() {
    }
}
