/*
 * Requests the notifications for CacheManager's session id once per view creation, through a
 * controller on the application context. Both outcomes go through show: success passes the data
 * with no error, failure passes an empty list and the error text. show sorts by date, installs a
 * new adapter and uses a single TextView for both the empty message and the error. Nothing
 * retries; only a new view creation sends a new request.
 */
package app.core.presentation.features.notification.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.cache.CacheManager
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Notification
import com.norneno.data.ws.response.NotificationsResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.NotificationsRequest
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The notifications: the pushes the backend sent to this client, newest first. */
class NotificationListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.notification_toolbar).setTitle(R.string.side_notifications)
        view.findViewById<RecyclerView>(R.id.notification_list).layoutManager = LinearLayoutManager(view.context)
        NorneNoController(view.context.applicationContext).execute(NotificationsRequest(CacheManager.sessionId),
            ApiRequest<NotificationsResponse>().apply {
                onSuccess { show(it.data.orEmpty(), null) }
                onError { show(emptyList(), it) }
            })
    }

    private fun show(notifications: List<Notification>, error: String?) {
        // A response that arrives after the view is destroyed is dropped.
        val root = view ?: return
        root.findViewById<RecyclerView>(R.id.notification_list).adapter =
            NotificationAdapter(notifications.sortedByDescending { it.date })
        root.findViewById<TextView>(R.id.notification_empty).apply {
            // The error text takes precedence over the empty message. Because a failure passes an
            // empty list, the text is always visible on error.
            text = error ?: getString(R.string.notifications_empty)
            setVisible(notifications.isEmpty())
        }
    }

    companion object {
        fun newInstance() = NotificationListFragment()
    }
}
