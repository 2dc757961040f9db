/*
 * Marker interface with no members, implemented by IconAndTextSpec, NoneRight and Square.
 */
package com.zenratra.battleme.v2.model.activity;

public interface RightSpec<T> {
}
