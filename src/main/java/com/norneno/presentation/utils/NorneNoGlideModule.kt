/*
 * Sets up the app-wide Glide instance so image URLs are loaded through OkHttp, and gives every
 * request a default timeout.
 */
package com.norneno.presentation.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream

@GlideModule
class NorneNoGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops the other GlideUrl-to-InputStream loaders, so only the OkHttp factory
        // handles these URLs.
        registry.replace(
            GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory()
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // A timeout of 60000 ms, one minute, applies to every request that does not set its own.
        builder.setDefaultRequestOptions(

            RequestOptions()
                .timeout(60000)
        )
    }
}
