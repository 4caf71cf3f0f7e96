/*
 * Shows a confirmation dialog for an outside action and, only after the user confirms, hands that
 * action to another app through an ACTION_VIEW intent. Nothing starts until a button is tapped. If
 * no installed app can handle the intent, the exception is logged and a second dialog explains the
 * failure instead of crashing.
 */
package com.norneno.presentation.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.domain.events.CallEvents
import app.core.extensions.getString
import app.core.extensions.showMessageDialog as showDialog
import core.common.ui.dialog.builder.addButton as button
import app.core.ui.base.dialog.negativeButton as dismissButton
import app.core.ui.base.dialog.addOkButton as positiveButton
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger

object NavigationHelper {

    @Throws(ActivityNotFoundException::class)
    fun callPhone(context: Context, phone: String) {
        context.showDialog("${getString(R.string.navigation_call)}\n$phone") {
            positiveButton {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call directly.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("tel:$phone")
                try {
                    context.startActivity(intent)
                    // Reached only when startActivity returned without throwing, so failed
                    // launches are never reported as started calls.
                    CallEvents.onCallStarted()
                } catch (e: ActivityNotFoundException) {
                    ErrorLogger.log(e)
                    context.showDialog(getString(R.string.error_not_call_applications)) { positiveButton {} }
                }
            }

            dismissButton {}
        }
    }

    @Throws(ActivityNotFoundException::class)
    fun openRoute(context: Context, routeTitle: String, address: String, latitude: Double, longitude: Double) {
        context.showDialog("${getString(R.string.navigation_route)}\n$address") {
            button(getString(R.string.general_yes)) {
                // Example: latitude 1.5, longitude 2.5 and title Shop give
                // geo:1.5,2.5?q=1.5,2.5(Shop), where the bracketed title labels the pin; Kotlin
                // writes a Double with a dot in every locale.
                val uri = "geo:$latitude,$longitude?q=$latitude,$longitude($routeTitle)"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ErrorLogger.log(e)
                    context.showDialog(getString(R.string.about_route_error)) { positiveButton {} }
                }
            }

            button(getString(R.string.general_no)) {}
        }
    }

}
