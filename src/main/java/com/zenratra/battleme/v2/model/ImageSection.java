/*
 * Three image sections, RADIO, THUMB and ICON, with no fields or methods.
 */
package com.zenratra.battleme.v2.model;

public enum ImageSection {
    RADIO,
    THUMB,
    ICON
}
