/*
 * Forwards a click on the Benji action view to the activity's onOptionsItemSelected with the
 * stored menu item, so a custom action view gets the same handling as a normal menu selection.
 */
package com.zenratra.battleme.v2.base;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Обработчик нажатий для кнопки Бэнджи
 */
public final class ActionItemClickListener implements View.OnClickListener {
    public final MenuItem menuItem;
    public final BaseActivity activity;
    public final Menu menu;

    public ActionItemClickListener(final MenuItem menuItem, final BaseActivity activity, final Menu menu) {
        this.menuItem = menuItem;
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onOptionsItemSelected(menuItem);
    }
}
