package com.norneno.presentation.feature.locations.view

import com.norneno.domain.Cart

/** Function form of [Cart.isCartEmpty], as LocationView calls it. */
internal fun Cart.isCartEmpty(): Boolean = isCartEmpty
