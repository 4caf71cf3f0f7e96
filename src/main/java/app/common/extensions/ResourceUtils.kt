package app.common.extensions

import androidx.annotation.DimenRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.norneno.presentation.base.navigation.AppRouter
import com.norneno.domain.App
import app.core.data.cache.CacheManager
import app.core.data.session.store.cleanup.SessionCleaner
import core.common.utils.getResDimen

// Resources through the application context, and the app router.
object ResourceUtils {
    /**
     * Returns the object itself, for callers that ask for an instance.
     */
    fun getInstance(): ResourceUtils = this

    fun getString(@StringRes id: Int): String = App.getInstance().getString(id)

    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any?): String =
        App.getInstance().resources.getQuantityString(id, quantity, *args)

    // "" when there is no string resource of that name.
    fun getStringByName(name: String): String {
        val app = App.getInstance()
        // getIdentifier returns 0 when no resource matches the name.
        val id = app.resources.getIdentifier(name, "string", app.packageName)
        return if (id == 0) "" else app.getString(id)
    }

    fun getStringByKey(key: String): String = getStringByName(key)

    fun getDimen(@DimenRes id: Int): Int = getResDimen(id)

    /**
     * Same call as getDimen, with no further conversion.
     */
    fun getDimenPx(@DimenRes id: Int): Int = getResDimen(id)

    fun getRouter(): AppRouter = app.core.utils.getRouter()

    fun router(): AppRouter = getRouter()

    /** Ends the session: the session id, the client, the contact info and the cached answers are dropped. */
    fun logout() {
        // The session goes first, then the contact info, code timer and cached answers.
        SessionCleaner.clean()
        CacheManager.clearAll()
    }
}
