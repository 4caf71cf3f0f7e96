/*
 * Builds an about-app screen from a DocumentsResponse and passes the user's actions to listeners
 * that the caller registers. showDocuments empties the container and refills it in a fixed order:
 * a documents section, an app info section, and then an email and delete-data section that appears
 * only when CacheManager reports an authorized session. Each section inflates custom_title_list,
 * adds rows through addListItem, and is then appended to containerView. The swipe-to-refresh
 * spinner and a separate progress view both signal loading, and hideProgress clears both.
 */
package com.norneno.presentation.feature.aboutApp

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.domain.common.app.AppVersion
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.base.BaseEditText
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.inputView.TextInputView
import app.core.data.prefs.BranchPreferences
import app.core.data.cache.CacheManager
import app.core.util.ContextUtils
import app.core.extensions.DialogUtils
import app.common.extensions.ResourceUtils
import app.core.extensions.hide
import app.core.extensions.bindView as lazyView
import app.core.extensions.setTextStyle
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.utils.showKeyboard
import app.core.ui.base.dialog.negativeButton
import app.core.ui.base.dialog.addOkButton as positiveButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AboutAppView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AboutAppContract {

    /**
     * These views are found by id through the aliased bindView on first access, so they rely on
     * the child views already being inflated.
     */
    private val swipeRefresh: SwipeRefreshLayout by lazyView(R.id.about_app_refresh)
    private val progressView: View by lazyView(R.id.progress_view)

    /**
     * Every section is added here, and showDocuments clears it before each rebuild so that
     * repeated loads do not stack duplicate sections.
     */
    private val containerView: ViewGroup by lazyView(R.id.about_app_container)

    /**
     * Both listeners start as null and are called with ?.invoke from dialog buttons, so confirming
     * a dialog before a listener is set does nothing.
     */
    private var onDeleteDataListener: (() -> Unit)? = null
    private var onEmailSubmitListener: ((email: String) -> Unit)? = null

    /**
     * Builds the support email body: a localized header, then one "Key: value" line per item. The
     * Session ID and Account ID lines appear only when those values are non-null, and DateTime
     * comes last with no trailing newline.
     */
    private fun getMessageTextForSupport(): String {
        val builder = StringBuilder()
        builder.append(ResourceUtils.getString(R.string.device_info))
        builder.append("\n")
        builder.append("Version: 7.2.20")
        builder.append("\n")
        builder.append("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        builder.append("\n")
        builder.append("Android: ${Build.VERSION.SDK_INT}")
        builder.append("\n")
        builder.append("App ID: com.example.orders")
        builder.append("\n")
        builder.append("Device UUID: ${AppVersion.getDeviceUuid()}")
        builder.append("\n")

        BranchPreferences.AppSettings.apply {
            builder.append("Branch ID: $branchId")
            builder.append("\n")
            builder.append("Chain ID: ${getChainId()}")
            builder.append("\n")
        }
        CacheManager.instance.apply {

            // Inside run, this is the non-null session id. The block is skipped when sessionId is
            // null.
            sessionId?.run {
                builder.append("Session ID: $this")
                builder.append("\n")
            }
            client?.userId?.run {
                builder.append("Account ID: $this")
                builder.append("\n")
            }
        }
        // The timestamp is written in GMT whatever the device zone is. For example, 15:00 local
        // time at UTC+3 is written as 12:00:00.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("gmt")
        val dateTime = format.format(Date())
        builder.append("DateTime: $dateTime")

        return builder.toString()
    }

    /**
     * The email row is added only when data is non-null and supportEmail is non-empty. The version
     * row is always added, and with no click listener its icon is disabled.
     */
    private fun addAppInfoSection(documentsResponse: DocumentsResponse) {
        val root = LayoutInflater.from(context).inflate(
                R.layout.custom_title_list,
                containerView,
                false)

        val title: BaseTextView = root.findViewById(R.id.title_list_text)
        title.text = ResourceUtils.getString(R.string.title_app)

        val listContainer = root.findViewById<ViewGroup>(R.id.title_list_items)

        documentsResponse.data?.run {
            // Copying the value into a local val gives the click lambda a stable String that has
            // already passed the empty check.
            val supportEmail = supportEmail
            if (!supportEmail.isNullOrEmpty()) {
                addListItem(
                    R.drawable.ic_email,
                    ResourceUtils.getString(R.string.support_write_email),
                    listContainer,
                    true,
                    null
                ) {
                    // The email subject is the theme string, a space, and then the app name.
                    val emailTheme = ResourceUtils.getString(R.string.support_write_email_theme) +
                            " " + ResourceUtils.getString(R.string.app_name)
                    ContextUtils.sendEmail(context, supportEmail, emailTheme, getMessageTextForSupport())
                }
            }
        }
        addListItem(R.drawable.ic_app_filled, "v7.2.20", listContainer, false, null, null)

        containerView.addView(root)
    }

    /**
     * Both rows have click handlers: the first opens the email prompt and the second opens the
     * delete confirmation. Only the first row shows a divider, because it is not last.
     */
    private fun addAboutAppDateSection() {
        val root = LayoutInflater.from(context).inflate(
                R.layout.custom_title_list,
                containerView,
                false)

        val title: BaseTextView = root.findViewById(R.id.title_list_text)
        title.text = ResourceUtils.getString(R.string.about_app_date)

        val listContainer = root.findViewById<ViewGroup>(R.id.title_list_items)
        addListItem(
                R.drawable.ic_download,
                ResourceUtils.getString(R.string.download_date),
                listContainer,
                showDivider = true,
                value = null
        ) {
            showEmailRequestDialog()
        }

        addListItem(
                R.drawable.ic_delete_basket,
                ResourceUtils.getString(R.string.delete_all_data),
                listContainer,
                showDivider = false,
                value = null
        ) {
            showDeleteDataDialog()
        }

        containerView.addView(root)
    }

    /**
     * The title comes from a string resource named document_ plus the lowercased id. For example,
     * id "TERMS" looks up "document_terms". When the lookup returns an empty string, the raw id is
     * shown instead. Using Locale.ENGLISH keeps the lowercasing the same on every device locale.
     */
    private fun addDocumentItem(
        id: String,
        link: String,
        viewGroup: ViewGroup,
        showDivider: Boolean
    ) {
        val locale = Locale.ENGLISH
        val resourceDocumentName = ResourceUtils.getStringByName("document_${id.lowercase(locale)}")
        addListItem(
            R.drawable.ic_vacancy_duties,
            resourceDocumentName.ifEmpty { id },
            viewGroup,
            showDivider,
            null
        ) {
            ContextUtils.openUrl(context, link, true)
        }
    }

    private fun addDocumentsSection(documentsResponse: DocumentsResponse) {
        val root = LayoutInflater.from(context).inflate(
                R.layout.custom_title_list,
                containerView,
                false)

        val title: BaseTextView = root.findViewById(R.id.title_list_text)
        title.text = ResourceUtils.getString(R.string.title_documents)

        val listContainer = root.findViewById<ViewGroup>(R.id.title_list_items)
        // A divider appears under every index except the last one. For example, with 3 documents,
        // indexes 0 and 1 get dividers. Entries with a null id or link are skipped.
        val documents = documentsResponse.data?.documents
        val count = documents?.size ?: 0
        documents?.forEachIndexed { i, document ->
            val id = document.id
            val link = document.link
            if (id != null && link != null) addDocumentItem(id, link, listContainer, i != count - 1)
        }
        containerView.addView(root)
    }

    /**
     * Inflates one row into viewGroup and configures it as a CLICK_NEW TextInputView. The icon is
     * enabled and wired only when clickListener is given. A value is bound only if it is
     * non-empty. updateTitleAnimation(animated = false) applies the title state at once, with no
     * animation.
     */
    private fun addListItem(
        @DrawableRes iconRes: Int,
        title: String,
        viewGroup: ViewGroup,
        showDivider: Boolean,
        value: String?,
        clickListener: ((View) -> Unit)? = null
    ) {
        val childView = LayoutInflater.from(context).inflate(
            R.layout.custom_title_list_item,
            viewGroup,
            false
        )

        val imageView: IconImageView = childView.findViewById(R.id.title_list_item_icon)
        imageView.setImageResource(iconRes)

        val textView: TextInputView = childView.findViewById(R.id.title_list_item_text)
        textView.inputType = InputType.CLICK_NEW
        // The elvis branch disables the icon when clickListener is null.
        clickListener?.let {
            textView.setIconEnabled(true)
            textView.setIconClickListener(it)
        } ?: textView.setIconEnabled(false)
        textView.setTitleHint(title)
        if (!value.isNullOrEmpty()) {
            textView.bindValue(value)
        }
        textView.updateTitleAnimation(animated = false)

        val dividerView: View = childView.findViewById(R.id.title_list_item_divider)
        dividerView.setVisible(showDivider)

        viewGroup.addView(childView)
    }

    /**
     * The positive button calls the delete listener. The negative button only dismisses the
     * dialog.
     */
    private fun showDeleteDataDialog() {
        DialogUtils.showConfirmDialog(
                context,
                ResourceUtils.getString(R.string.delete_data_description),
                callback = {
                    positiveButton { onDeleteDataListener?.invoke() }
                    negativeButton { }
                }
        )
    }

    private fun showEmailRequestDialog() {
        // A new field is created each time the dialog opens, so no earlier input carries over.
        val editText = BaseEditText(context).apply {
            setTextStyle(R.style.ValueTextStyle)
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // focus the field and open the keyboard once the dialog animation has finished
        postDelayed({
            editText.requestFocus()
            editText.showKeyboard()
        }, context.resources.getInteger(R.integer.dialog_anim_duration).toLong())
        DialogUtils.showInputDialog(context,
                ResourceUtils.getString(R.string.email_for_receive),
                view = editText,
                callback = {
                    positiveButton {
                        // A null text becomes an empty string, and the listener receives the email
                        // exactly as typed.
                        val email = editText.text?.toString() ?: ""
                        onEmailSubmitListener?.invoke(email)
                    }
                    negativeButton { }
                }
        )
    }

    /**
     * The listener is passed straight to the SwipeRefreshLayout, so it runs on a pull gesture.
     */
    override fun setOnRefreshListener(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener(listener)
    }

    /**
     * While the pull spinner is active, the separate progress view stays hidden so that only one
     * indicator shows.
     */
    override fun showProgress() {
        if (!swipeRefresh.isRefreshing) {
            progressView.show()
        }
    }

    /**
     * Clears both indicators, whichever of them started the loading.
     */
    override fun hideProgress() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        progressView.hide()
    }

    override fun setEmailSubmitListener(listener: (email: String) -> Unit) {
        this.onEmailSubmitListener = listener
    }

    override fun showDocuments(documentsResponse: DocumentsResponse) {
        containerView.removeAllViews()

        // Sections appear in the order they are added, so documents are on top and the
        // authorized-only section is at the bottom.
        addDocumentsSection(documentsResponse)
        addAppInfoSection(documentsResponse)
        if (CacheManager.instance.isAuthorized()) {
            addAboutAppDateSection()
        }
    }

    override fun setDeleteDataListener(listener: () -> Unit) {
        this.onDeleteDataListener = listener
    }

    /**
     * The children exist at this point, so swipeRefresh can be resolved and its spinner tinted
     * with the primary color.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        swipeRefresh.setColorSchemeColors(
            ContextUtils.getPrimaryColor(context)
        )
    }
}
