package com.zenratra.battleme.presentation.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Written for the recovered code, whose copy was lost: the base of the newer screens' view models,
 * with the state they share.
 */
open class BaseViewModel : ViewModel() {

    /** Whether the paywall that the screen shows may still be closed (false once premium is bought). */
    protected val isPaywallClosableMutable = MutableLiveData<Boolean>()

    /** Whether the screen waits for an answer (its progress shows). */
    val loading = MutableLiveData<Boolean>()

    /** Runs [block] on the main thread until it ends or the view model is cleared. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
