/*
 * Static helpers that write a NorneNoController and an Android Context straight into fields of an
 * OrderLocationPresenter, so those fields need at least package access.
 */
package com.norneno.presentation.feature.history.location;

import android.content.Context;
import com.norneno.domain.controller.NorneNoController;

public final class LocationFieldSetter {
    public static void setNorneNoController(OrderLocationPresenter presenter, NorneNoController controller) {
        presenter.norneNoController = controller;
    }

    public static void setContext(OrderLocationPresenter presenter, Context context) {
        presenter.context = context;
    }
}
