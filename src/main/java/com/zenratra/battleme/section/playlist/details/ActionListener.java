package com.zenratra.battleme.section.playlist.details;

import unnamed.ListItemListener;

/** The answer to the playlist's action list dialog: a {@link ListItemListener}. */
public class ActionListener<T> extends ListItemListener<T> {
}
