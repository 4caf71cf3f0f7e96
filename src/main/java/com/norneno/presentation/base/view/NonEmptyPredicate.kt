/*
 * Rx filter predicate passing only non-empty character sequences, shared through one INSTANCE.
 */
package com.norneno.presentation.base.view

import io.reactivex.functions.Predicate

internal class NonEmptyPredicate<T : CharSequence> : Predicate<CharSequence> {

    companion object {
        val INSTANCE = NonEmptyPredicate<CharSequence>()
    }

    override fun test(it: CharSequence): Boolean = it.isNotEmpty()
}
