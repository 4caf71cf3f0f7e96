/*
 * Glide's app module entry point: it hands options and component registration to the app's own
 * module, excludes no other modules, and makes GlideRequestManager the request manager.
 */
package com.bumptech.glide

import android.content.Context
import com.bumptech.glide.manager.RequestManagerRetriever
import com.norneno.presentation.utils.GlideRequestManager
import com.norneno.presentation.utils.NorneNoGlideModule

/** Hand version of the class Glide's annotation processor generates; Glide loads it by name. */
@Suppress("unused")
internal class GeneratedAppGlideModuleImpl(context: Context) : GeneratedAppGlideModule() {
    private val appGlideModule = NorneNoGlideModule()

    override fun applyOptions(context: Context, builder: GlideBuilder) = appGlideModule.applyOptions(context, builder)

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) =
        appGlideModule.registerComponents(context, glide, registry)

    override fun getExcludedModuleClasses(): Set<Class<*>> = emptySet()

    /**
     * The constructor reference works as the factory because GlideRequestManager takes the
     * arguments that RequestManagerFactory.build passes.
     */
    override fun getRequestManagerFactory() = RequestManagerRetriever.RequestManagerFactory(::GlideRequestManager)
}
