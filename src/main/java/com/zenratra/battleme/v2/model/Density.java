/*
 * Five screen density names, declared in order from lowest, mdpi, to highest, xxxhdpi.
 */
package com.zenratra.battleme.v2.model;

public enum Density {
    mdpi,
    hdpi,
    xhdpi,
    xxhdpi,
    xxxhdpi
}
