/*
 * Builds the chat screen from the stored regional settings. The toolbar takes the chat's name.
 * Each chat field becomes a clickable input row that holds its link, and the row's icon opens that
 * link in another app.
 */
package com.norneno.presentation.feature.chat.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The chat of the regional settings: its name and its fields (messenger and link), each opening its link. */
class ChatFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val chat = OrderPreferences.getRegionalSettings()?.chat
        // Without regional settings or a chat name, the toolbar falls back to the side menu's chat
        // string and no rows are added.
        view.findViewById<FSToolbar>(R.id.chat_toolbar).setTitle(chat?.name ?: getString(R.string.side_chat))
        val fields = view.findViewById<ViewGroup>(R.id.chat_fields)
        chat?.fields.orEmpty().forEach { (name, link) ->
            fields.addView(TextInputView(view.context).apply {
                applyInputType(InputType.CLICK)
                setTitleHint(name)
                setText(link, false)
                // Only the icon opens the link; the row itself gets no click listener here.
                setIconClickListener { open(link) }
            })
        }
    }

    private fun open(link: String) {
        try {
            // When no app can view the URI, the exception is logged and nothing is shown to the
            // user.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
        }
    }

    companion object {
        fun newInstance() = ChatFragment()
    }
}
