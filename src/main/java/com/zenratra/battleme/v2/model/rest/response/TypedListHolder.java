/*
 * Lets a response hand out its item list through one generic getter, as TopItemsResponse does.
 */
package com.zenratra.battleme.v2.model.rest.response;

import java.util.List;

public interface TypedListHolder<T> {
    List<T> getItems();
}
