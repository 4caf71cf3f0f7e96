package com.norneno.presentation.feature.history.location;

import android.content.Context;
import com.norneno.domain.controller.NorneNoController;

public final class LocationFieldSetter {
    public static void setLocationDetail(OrderLocationPresenter $this$setLocationDetail, NorneNoController localLocation) {
        $this$setLocationDetail.norneNoController = localLocation;
    }

    public static void setContext(OrderLocationPresenter $this$setContext, Context context) {
        $this$setContext.context = context;
    }
}
