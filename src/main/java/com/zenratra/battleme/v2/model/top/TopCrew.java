/*
 * Wraps a Crew as a TopItem; its id is not stored but derived on each call from the crew's uid
 * through UidContentType.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.content.UidContentType;

public final class TopCrew extends TopItem<Crew> {

    public TopCrew(Crew crew) {
        super(crew);
    }

    @Override
    public int getId() {
        return UidContentType.Companion.getIdFromUid(getItem().getUid());
    }

}
