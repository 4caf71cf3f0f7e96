package app.core.data.cache

import android.content.Context
import android.content.SharedPreferences
import app.core.data.prefs.PreferenceStore
import com.norneno.data.dto.Client
import com.norneno.data.dto.User
import com.norneno.domain.App

/** The session (id and client), the order's contact info, the code timer and the cached answers. */
object CacheManager : PreferenceStore("cache_manager") {

    private const val KEY_SESSION_ID = "session_id"
    private const val KEY_LAST_SEND_TIME = "last_send_time"

    val instance: CacheManager
        get() = this

    /**
     * The session exists while this is non-empty; setting null removes the key.
     */
    var sessionId: String?
        get() = prefs.getString(KEY_SESSION_ID, null)
        set(value) = prefs.edit().putString(KEY_SESSION_ID, value).apply()

    var client: Client? by json("client", Client::class.java)

    private var contact: User? by json("contact_info", User::class.java)

    /**
     * A separate file from prefs, so clear() drops the answers only.
     */
    private val cache: SharedPreferences
        get() = App.getInstance().getSharedPreferences("cache_answers", Context.MODE_PRIVATE)

    fun isAuthorized(): Boolean = !sessionId.isNullOrEmpty()

    /**
     * Stores an empty User on first use, so the result is never null.
     */
    fun getContactInfo(): User = contact ?: User().also { contact = it }

    fun getLastSendTime(): Long = prefs.getLong(KEY_LAST_SEND_TIME, 0L)

    fun setLastSendTime(time: Long) = prefs.edit().putLong(KEY_LAST_SEND_TIME, time).apply()

    /** Drops the cached answers. */
    fun clear() = cache.edit().clear().apply()

    /** Drops the cached answers, the contact info and the code timer; the session goes with SessionCleaner. */
    fun clearAll() {
        clear()
        // Null removes the stored JSON.
        contact = null
        prefs.edit().remove(KEY_LAST_SEND_TIME).apply()
    }
}
