/*
 * Forwards lifecycle events from a LifecycleOwner to a callback for as long as the calling
 * composable stays in composition. By default the owner comes from the current composition local.
 */
@file:JvmName("ComposableLifecycleKt")

package com.renvevel.millionairetrivia.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun ComposableLifecycle(
    lifeCycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) -> Unit,
) {
    // Keyed on the owner, so a new owner disposes the old observer and registers a fresh one.
    DisposableEffect(lifeCycleOwner) {
        val observer = LifecycleEventObserver { source, event ->
            onEvent(source, event)
        }

        lifeCycleOwner.lifecycle.addObserver(observer)

        // Removing the observer stops events reaching onEvent after the composable leaves
        // composition.
        onDispose {
            lifeCycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
