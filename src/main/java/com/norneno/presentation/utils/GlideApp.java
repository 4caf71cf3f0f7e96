/*
 * Wraps Glide.with for a Context, View or Fragment and casts the result to GlideRequestManager, so
 * callers get GlideRequestBuilder chains. If Glide returns a manager of another type, the cast
 * throws ClassCastException.
 */
package com.norneno.presentation.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Static entry points returning the app's {@link GlideRequestManager}.
 */
public final class GlideApp {
    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }
}
