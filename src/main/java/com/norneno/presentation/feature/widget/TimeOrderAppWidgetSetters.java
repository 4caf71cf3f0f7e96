package com.norneno.presentation.feature.widget;

import com.norneno.domain.controller.NorneNoController;

/**
 * Injects the domain dependency into a {@link TimeOrderAppWidget}.
 */
public final class TimeOrderAppWidgetSetters {
    /**
     * Assigns the field directly; null is stored as is, without checks.
     */
    public static void setNorneNoController(TimeOrderAppWidget widget, NorneNoController controller) {
        widget.norneNoController = controller;
    }
}
