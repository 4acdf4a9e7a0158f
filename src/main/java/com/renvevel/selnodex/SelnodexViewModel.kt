/*
 * Exposes a one-way sync-completed flag as a read-only StateFlow; setSyncCompleted sets it to true
 * on viewModelScope.
 */
package com.renvevel.selnodex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SelnodexViewModel : ViewModel() {

    private var _isSyncCompleted = MutableStateFlow(false)
    val isSyncCompleted: StateFlow<Boolean> = _isSyncCompleted.asStateFlow()

    fun setSyncCompleted() {
        viewModelScope.launch {
            // StateFlow drops equal values, so repeated calls produce no further updates.
            _isSyncCompleted.emit(true)
        }
    }
}
