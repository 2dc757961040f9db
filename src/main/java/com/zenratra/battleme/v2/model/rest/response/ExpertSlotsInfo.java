/*
 * Holds the caller's own expert slot and the list of expert slots from the JSON key expertSlots,
 * and hands the latter out as User objects.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.expert.MyExpertSlot;
import com.zenratra.battleme.v2.model.expert.UserExpertSlot;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import com.google.gson.annotations.SerializedName;

public final class ExpertSlotsInfo {

    private MyExpertSlot mySlot;

    @SerializedName("expertSlots")
    private List<UserExpertSlot> _expertSlots;

    /**
     * Builds a new list on each call by mapping every slot through toUser(), so adding to or
     * removing from the result leaves the stored list alone. A missing list gives an empty list,
     * never null.
     */
    public final List<User> getExpertSlots() {
        ArrayList list;
        List<UserExpertSlot> slots = this._expertSlots;
        if (slots != null) {
            list = new ArrayList(CollectionsKt.collectionSizeOrDefault(slots, 10));
            for (UserExpertSlot listItem : slots) {
                list.add(listItem.toUser());
            }
        } else {
            list = new ArrayList();
        }
        return (List<User>) list;
    }

    public final MyExpertSlot getMySlot() {
        return this.mySlot;
    }

    public final void setMySlot(MyExpertSlot myExpertSlot) {
        this.mySlot = myExpertSlot;
    }
}
