/*
 * Binds a fixed list of notifications to rows. Each row is item_notification inflated and cast to
 * NotificationItemView, and the holder keeps it typed so binding is a direct call. The list never
 * changes after construction; new data needs a new adapter.
 */
package app.core.presentation.features.notification.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Notification
import com.norneno.presentation.feature.notification.view.NotificationItemView

class NotificationAdapter(private val notifications: List<Notification>) : RecyclerView.Adapter<NotificationAdapter.Holder>() {

    class Holder(val view: NotificationItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = notifications.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false) as NotificationItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.view.bind(notifications[position])
}
