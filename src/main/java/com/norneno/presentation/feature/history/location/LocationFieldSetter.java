package com.norneno.presentation.feature.history.location;

import android.content.Context;
import com.norneno.domain.location.LocationController;

public final class LocationFieldSetter {
    public static void setLocationDetail(OrderLocationPresenter $this$setLocationDetail, LocationController localLocation) {
        $this$setLocationDetail.controller = localLocation;
    }

    public static void setContext(OrderLocationPresenter $this$setContext, Context context) {
        $this$setContext.context = context;
    }
}
