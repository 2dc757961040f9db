/*
 * Adapts a function to a LiveData Observer: each non-null value is passed to the function, and
 * null values are dropped.
 */
package com.zenratra.battleme.section.profile.profile.referral;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class CallbackObserver<T> implements Observer {
    public final Function1 callback;

	public CallbackObserver(Function1 callback) {
		this.callback = callback;
	}

	@Override
	public final void onChanged(Object p0) {
		if (p0 != null) {
			callback.invoke(p0);
		}
	}
}
