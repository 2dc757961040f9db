/*
 * Shared observer that shows each String it receives as a toast through ToastHelper.
 */
package com.zenratra.battleme.section.dialog.verification;

import androidx.lifecycle.Observer;

import unnamed.ToastHelper;

public final class EmailToastObserver<T> implements Observer<String> {
    public static final EmailToastObserver INSTANCE = new EmailToastObserver();

    @Override
    public void onChanged(String str) {
        ToastHelper.showToast(str);
    }
}
