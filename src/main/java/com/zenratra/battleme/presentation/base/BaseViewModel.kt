package com.zenratra.battleme.presentation.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Written for the recovered code, whose copy was lost: the base of the newer screens' view models,
 * with the state they share.
 */
open class BaseViewModel : ViewModel() {

    /** Whether the paywall that the screen shows may still be closed (false once premium is bought). */
    protected val isPaywallClosableMutable = MutableLiveData<Boolean>()
}
