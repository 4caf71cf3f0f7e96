/*
 * Hands a value from one screen to another screen that waits for it under a string key, and holds
 * the value until the waiting lifecycle owner is at least STARTED. Screens register with
 * handleResult and producers store values with setResult. Delivery runs on the owner's lifecycle
 * events or after the navigator applies commands. Each entry fires once and is then dropped.
 */
package com.norneno.presentation.base.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

object FSResultHandler : LifecycleObserver {

    /**
     * Shared by every screen, and owners are held only weakly. An entry stays until it is
     * delivered, or until its owner is collected or destroyed.
     */
    private val entries = arrayListOf<ResultEntry>()

    fun deliverPendingResults() {
        // listeners run after the walk: they may ask for further results
        val ready = arrayListOf<ResultEntry>()
        // A single pass drops dead or destroyed owners. It takes out entries that hold a value and
        // whose owner is STARTED or RESUMED, and queues them.
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.isExpired()) {
                iterator.remove()
                continue
            }
            val owner = entry.ownerRef.get()
            val currentState = owner?.lifecycle?.currentState
            if (currentState == null) {
                iterator.remove()
                continue
            }
            if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val value = entry.value ?: continue
                iterator.remove()
                ready += entry
            }
        }
        ready.forEach { it.listener.onResult(it.value ?: return@forEach) }
    }

    fun setResult(key: String, data: Any) {
        // Fills every waiting entry with this key, whatever its owner, and overwrites an
        // undelivered value. If no entry has the key, the value is not kept.
        entries.forEach { if (it.key == key) it.value = data }
    }

    fun handleResult(key: String, owner: LifecycleOwner, listener: ResultListener) {
        entries.forEach {
            // For the same owner and key, only the listener is swapped. A value already stored
            // survives, and the observer is not added twice.
            if (it.ownerRef.get() == owner && key == it.key) {
                it.listener = listener
                return
            }
        }
        owner.lifecycle.addObserver(this)
        entries += ResultEntry(key, owner, listener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAnyLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ON_STOP and ON_DESTROY also run the pass, so entries of owners that are gone get
            // purged.
            Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_DESTROY -> deliverPendingResults()
            else -> {
                //do nothing
            }
        }
    }

    private class ResultEntry(
            val key: String,
            owner: LifecycleOwner,
            var listener: ResultListener
    ) {
        val ownerRef = WeakReference(owner)
        var value: Any? = null

        /**
         * True when the owner was collected, its state can't be read, or the owner is DESTROYED.
         */
        fun isExpired() = ownerRef.get()?.lifecycle?.currentState?.let {
            ownerRef.get() == null || it == Lifecycle.State.DESTROYED
        } ?: true
    }

}
