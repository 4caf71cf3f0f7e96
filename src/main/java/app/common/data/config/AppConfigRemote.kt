package app.common.data.config

import app.core.data.prefs.AuthStorage

/** Switches the app reads from its configuration. */
object AppConfigRemote {

    /** Items' bonus restrictions (no accrual, no payment with bonuses) matter only while the bonus programme is on. */
    val bonusesRestrictionEnabled: Boolean
        get() = AuthStorage.isBonusesEnabled()
}
