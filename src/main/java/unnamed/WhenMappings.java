/*
 * Lookup tables for switches over Crew.Role and CrewSection: each array has one slot per enum
 * constant, indexed by ordinal, and holds the case number a switch statement uses. Slots not set
 * in the static block stay 0, which sends that value to the default branch. Because the slots are
 * filled from ordinal() at class load, reordering an enum's constants keeps the tables right; a
 * new constant maps to 0 until it is added here.
 */
package unnamed;

import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.crew.CrewSection;

/**
 * The tables the Kotlin compiler made for the crew screen's {@code when} over enums: each maps an
 * enum's ordinal to the number of its branch (0: the else branch).
 */
public final class WhenMappings {
    /** The primary button's label: 1 a join request was sent, 2 not a member. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role = new int[Crew.Role.values().length];
    /** The primary button's action: 1 cancel the join request, 2 join. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$ = new int[Crew.Role.values().length];
    /** The secondary (invite) button: 1..3 the roles that may invite (owner, admin, member). */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$ = new int[Crew.Role.values().length];
    /** The tabs' titles: 1 members, 2 join requests, 3 feed. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection = new int[CrewSection.values().length];
    /** The sections to reload: 1 members. */
    public static final int[] $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection$ = new int[CrewSection.values().length];

    static {
        // For example, JOIN_REQUEST_SENT maps to case 1 and NOT_MEMBER to case 2, while OWNER
        // reads 0 in this table and takes the default branch.
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role[Crew.Role.JOIN_REQUEST_SENT.ordinal()] = 1;
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role[Crew.Role.NOT_MEMBER.ordinal()] = 2;
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$[Crew.Role.JOIN_REQUEST_SENT.ordinal()] = 1;
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$[Crew.Role.NOT_MEMBER.ordinal()] = 2;
        // Three roles get cases 1 to 3; any other role reads 0.
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$[Crew.Role.OWNER.ordinal()] = 1;
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$[Crew.Role.ADMIN.ordinal()] = 2;
        $SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$[Crew.Role.MEMBER.ordinal()] = 3;
        $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection[CrewSection.MEMBERS.ordinal()] = 1;
        $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection[CrewSection.REQUESTS.ordinal()] = 2;
        $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection[CrewSection.FEED.ordinal()] = 3;
        // Only MEMBERS has a case here; REQUESTS and FEED read 0.
        $SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection$[CrewSection.MEMBERS.ordinal()] = 1;
    }

    private WhenMappings() {
    }
}
