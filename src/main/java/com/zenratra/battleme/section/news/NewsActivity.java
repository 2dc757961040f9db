/*
 * An empty subclass that adds nothing to what BaseActivity already does.
 */
package com.zenratra.battleme.section.news;

import com.zenratra.battleme.v2.base.BaseActivity;

public class NewsActivity extends BaseActivity {
}
