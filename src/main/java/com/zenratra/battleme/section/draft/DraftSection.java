/*
 * Names the two kinds of drafts; DraftsTab pairs each tab with one.
 */
package com.zenratra.battleme.section.draft;

/** The kind of drafts a drafts page lists: recordings (audio and video) or lyrics. */
public enum DraftSection {
    MEDIA, LYRICS
}
