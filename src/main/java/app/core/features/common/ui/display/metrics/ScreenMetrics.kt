/*
 * Gives the screen width in pixels from display metrics, by default the application instance's.
 */
package app.core.features.common.ui.display.metrics

import android.content.Context
import com.norneno.domain.App

fun getScreenWidth(context: Context = App.getInstance()): Int = context.resources.displayMetrics.widthPixels
