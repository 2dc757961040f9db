/*
 * RightSpec variant that carries no data or behaviour.
 */
package com.zenratra.battleme.v2.model.activity;

public final class NoneRight<T> implements RightSpec<T> {
}
