package app.core.ui.screens.auth.code

/** How many login codes were asked for the phone being confirmed. */
object SendCodeCounter {
    var count: Int = 0
}
