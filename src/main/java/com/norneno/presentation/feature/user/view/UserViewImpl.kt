/*
 * Shows the signed-in client's profile as a list of field rows and switches between a read-only
 * mode and an edit mode with a toolbar icon. showClient stores the client, rebuilds the rows
 * through bindFields and buildFieldItems, then re-applies the current mode to the newly created
 * inputs. Edits go into name, birthdate and gender. Saving in edit mode calls the save listener
 * only when a value differs from the saved snapshot; markProfileSaved moves the snapshot forward,
 * and restoreSavedProfile writes it back into the name and birthday inputs. The address, bonus,
 * referral and card actions run only in read-only mode. onFinishInflate wires the logout button,
 * refresh colours and toolbar item.
 */
package com.norneno.presentation.feature.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Client
import com.norneno.data.dto.Gender
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.vacancies.ClientCardType
import com.norneno.domain.date.CalendarProvider
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.base.view.wheelPicker.DateTimePicker
import com.norneno.presentation.utils.PhoneMask

import app.core.data.prefs.AuthStorage
import core.app.ui.dialog.builder.DialogButtons
import core.app.ui.fields.user.items.UserFieldItem
import app.core.util.ContextUtils
import app.core.extensions.DialogUtils
import app.common.extensions.PriceFormatter
import app.common.extensions.ResourceUtils
import app.core.utils.ViewUtils

import java.util.Calendar

class UserViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle), UserView {

    /**
     * NONE is read-only and leaves the navigation rows clickable. EDIT makes name, birthday and
     * gender editable, disables the navigation rows and hides the logout button.
     */
    enum class EditMode { NONE, EDIT }

    /**
     * Each child is held in a Lazy, and the getters below read .value, so a child is only fetched
     * on first use. In this class the first use is onFinishInflate, after the layout's children
     * exist.
     */
    private val toolbarHolder: Lazy<FSToolbar> = ViewUtils.bindView(this, R.id.userToolbar)
    private val buttonHolder: Lazy<PrimaryButtonView> = ViewUtils.bindView(this, R.id.userButton)
    private val refreshHolder: Lazy<SwipeRefreshLayout> = ViewUtils.bindView(this, R.id.userRefresh)
    private val progressHolder: Lazy<View> = ViewUtils.bindView(this, R.id.userProgressView)
    private val fieldsHolder: Lazy<LinearLayout> = ViewUtils.bindView(this, R.id.userFields)

    private val userToolbar get() = toolbarHolder.value
    private val userButton get() = buttonHolder.value
    private val userRefresh get() = refreshHolder.value
    private val userProgressView get() = progressHolder.value
    private val userFields get() = fieldsHolder.value

    /**
     * Stays null until setupToolbar runs, so an applyState call before that skips the icon change.
     */
    private var toolbarMenuItem: ToolbarIconItem? = null

    /**
     * These are reassigned on every bindFields. A reference stays null when its row was not built,
     * for example gender when the client has none, or bonuses when they are disabled. That is why
     * applyState uses safe calls throughout.
     */
    private var nameInput: InputView? = null
    private var birthdayInput: InputView? = null
    private var genderInput: InputView? = null
    private var bonusesInput: InputView? = null
    private var referralInput: InputView? = null
    private var addressesInput: InputView? = null
    private var cardInput: InputView? = null

    private var client: Client? = null

    /**
     * Values being edited. birthdate holds the picker's raw date, not the formatted text shown in
     * the input. The edited name is read from nameInput when saving, so this field serves as the
     * saved name.
     */
    private var name: String? = null
    private var birthdate: String? = null
    private var gender: Gender? = null

    /**
     * Saved snapshot for birthday and gender. The save click compares against these and `name`,
     * and restoreSavedProfile writes the birthday back.
     */
    private var savedBirthday: String? = null
    private var savedGender: Gender? = null

    /**
     * Called with the name, the raw birthdate string and the gender.
     */
    private var saveListener: ((String?, String?, Gender?) -> Unit)? = null
    private var logoutListener: (() -> Unit)? = null

    /**
     * The spinner items and the spinner listener both index this array, so spinner position N
     * always means genders[N].
     */
    private val genders = Gender.values()

    private var state = EditMode.NONE

    /**
     * Runs only on first access of dateTimeDialog, which happens after construction. That is why
     * it can use wheelPicker even though wheelPicker is declared below it. Done puts the formatted
     * date in the input and the raw date in birthdate.
     */
    private val dateTimeDialogHolder = lazy {
        DialogUtils.showCustomViewDialog(
            context = context,
            message = ResourceUtils.getString(R.string.general_error_birthday),
            setupBuilder = { builder ->
                DialogButtons.addDoneButton(builder, onClick = {
                    val newDate = wheelPicker.formattedDate
                    birthdayInput?.updateText(newDate)
                    birthdate = wheelPicker.date
                })
            },
            dialogView = wheelPicker
        )
    }

    /**
     * Caps the year at the current year minus 11, so a birthday less than eleven calendar years
     * back cannot be picked.
     */
    private val wheelPicker: DateTimePicker = DateTimePicker(context).apply {
        setMaxYear(CalendarProvider.now().get(Calendar.YEAR) - 11)
    }

    /**
     * The first read builds the dialog through dateTimeDialogHolder, and later reads return the
     * same instance.
     */
    private val dateTimeDialog: AlertDialog by dateTimeDialogHolder

    override fun getToolbar(): FSToolbar = userToolbar

    /**
     * Ignored in EDIT mode, where applyState also disables this row.
     */
    private fun openAddresses() {
        if (state == EditMode.NONE) {
            ResourceUtils.router().navigateTo(
                AppScreens.addressesListScreen(),
                false
            )
        }
    }

    /**
     * Same guard as openAddresses: it only navigates in read-only mode.
     */
    private fun openBonuses() {
        if (state == EditMode.NONE) {
            ResourceUtils.router().navigateTo(
                AppScreens.bonusesScreen(),
                false
            )
        }
    }

    private fun toggleEditMode() {
        if (state == EditMode.NONE) setState(EditMode.EDIT)
        else setState(EditMode.NONE)
    }

    /**
     * A QR code takes priority over a barcode. If both are null or empty, or there is no client,
     * nothing happens. This matches the condition under which buildFieldItems adds the card row.
     */
    private fun openCardCode() {
        if (!client?.qrCode.isNullOrEmpty()) {
            ResourceUtils.router().navigateTo(
                AppScreens.clientCardScreen(
                    clientId = client?.qrCode,
                    type = ClientCardType.QR_CODE,
                ),
                false
            )
        } else if (!client?.barCode.isNullOrEmpty()) {
            ResourceUtils.router().navigateTo(
                AppScreens.clientCardScreen(
                    clientId = client?.barCode,
                    type = ClientCardType.BAR_CODE,
                ),
                false
            )
        }
    }

    /**
     * The rows come out in this order: user id, phone, name, birthday, then gender if set, balance
     * if bonuses are enabled, referral if bonuses and referral are both enabled, addresses, and
     * card if a QR code or barcode exists. The addresses item is created early but appended after
     * the bonus rows.
     */
    private fun buildFieldItems(client: Client): List<TitleListItem> {
        val bonusesEnabled = AuthStorage.isBonusesEnabled()
        val referralEnabled = AuthStorage.isReferralEnabled()

        val items = mutableListOf<TitleListItem>()

        // USER ID
        items += UserFieldItem(
            TextDataModelName.CLIENT_USER_ID,
            ResourceUtils.getString(TextDataModelName.CLIENT_USER_ID.hintResId),
            client.userId
        )

        // PHONE
        items += UserFieldItem(
            TextDataModelName.CLIENT_PHONE,
            ResourceUtils.getString(TextDataModelName.CLIENT_PHONE.hintResId),
            client.phone
        )

        // NAME
        items += UserFieldItem(
            TextDataModelName.CLIENT_NAME,
            ResourceUtils.getString(TextDataModelName.CLIENT_NAME.hintResId),
            client.name
        )

        // The stored date of birth is shown after wheelPicker.reformatDate converts it to display
        // form.
        items += UserFieldItem(
            TextDataModelName.CLIENT_BIRTHDAY,
            ResourceUtils.getString(TextDataModelName.CLIENT_BIRTHDAY.hintResId),
            wheelPicker.reformatDate(client.dateOfBirth)
        )

        // Without a gender on the client there is no row, so genderInput stays null and gender
        // cannot be edited.
        client.gender?.let {
            items += UserFieldItem(
                TextDataModelName.CLIENT_GENDER,
                ResourceUtils.getString(TextDataModelName.CLIENT_GENDER.hintResId),
                ResourceUtils.getString(it.hintRes),
                InputType.SPINNER
            )
        }

        // added after the bonus fields
        val addressesItem = UserFieldItem(
            TextDataModelName.CLIENT_ADDRESSES,
            ResourceUtils.getString(TextDataModelName.CLIENT_ADDRESSES.hintResId),
            null,
            InputType.CLICK_NEW
        )

        // BONUSES
        if (bonusesEnabled) {
            // The balance row is clickable only when the bonuses screen is enabled. applyState
            // uses the same flag, and a null balance gives a row with no value.
            val isClickable = AuthStorage.isBonusesScreenEnabled()

            items += UserFieldItem(
                TextDataModelName.CLIENT_BALANCE_BONUSES,
                ResourceUtils.getString(TextDataModelName.CLIENT_BALANCE_BONUSES.hintResId),
                client.balance?.let { PriceFormatter.format(it) },
                if (isClickable) InputType.CLICK else InputType.TEXT
            )
        }

        // REFERRAL
        if (bonusesEnabled && referralEnabled) {
            // The promo code is passed through PhoneMask.formatPhone before display. Tapping the
            // row opens the referral dialog.
            items += UserFieldItem(
                TextDataModelName.CLIENT_REFERRAL_CODE,
                ResourceUtils.getString(TextDataModelName.CLIENT_REFERRAL_CODE.hintResId),
                PhoneMask.formatPhone(client.promoCode),
                InputType.CLICK
            )
        }

        items += addressesItem

        // CARD
        if (!client.qrCode.isNullOrEmpty() || !client.barCode.isNullOrEmpty()) {
            items += UserFieldItem(
                TextDataModelName.CLIENT_CARD,
                ResourceUtils.getString(TextDataModelName.CLIENT_CARD.hintResId),
                null,
                InputType.CLICK_NEW,
            )
        }

        return items
    }

    /**
     * Rebuilds everything from scratch on each call. When client is null the container is just
     * left empty.
     */
    private fun bindFields(client: Client?) {
        userFields.removeAllViews()

        if (client != null) {
            val titleListView = TitleListView(context)
            val items = buildFieldItems(client)

            // Taps are routed by the row's model key; other keys, including name, birthday and
            // gender, do nothing here.
            titleListView.setClickListener { model ->
                when (model) {
                    TextDataModelName.CLIENT_ADDRESSES -> openAddresses()
                    TextDataModelName.CLIENT_REFERRAL_CODE -> showReferralDialog()
                    TextDataModelName.CLIENT_BALANCE_BONUSES -> openBonuses()
                    TextDataModelName.CLIENT_CARD -> openCardCode()
                    else -> {
                    }
                }
            }

            titleListView.setSpinnerItemsCreator { model ->
                when (model) {
                    // Item order follows genders, which the listener below relies on.
                    TextDataModelName.CLIENT_GENDER -> genders.map {
                        ResourceUtils.getString(it.hintRes)
                    }

                    else -> null
                }
            }

            titleListView.setSpinnerListenerCreator { model ->
                when (model) {
                    TextDataModelName.CLIENT_GENDER -> object : InputListener {
                        override fun onInputChanged(item: String, position: Int) {
                            // position indexes genders in the same order the items were built
                            // above.
                            gender = genders[position]
                        }
                    }

                    else -> null
                }
            }

            titleListView.showItems(
                null,
                items,
                userFields
            )

            userFields.addView(titleListView)

            // The input references are looked up in titleListView.inputViews after showItems has
            // run for the new rows.
            titleListView.apply {
                nameInput = findInputView(this, TextDataModelName.CLIENT_NAME)
                birthdayInput = findInputView(this, TextDataModelName.CLIENT_BIRTHDAY)
                genderInput = findInputView(this, TextDataModelName.CLIENT_GENDER)
                bonusesInput = findInputView(this, TextDataModelName.CLIENT_BALANCE_BONUSES)
                referralInput = findInputView(this, TextDataModelName.CLIENT_REFERRAL_CODE)
                addressesInput = findInputView(this, TextDataModelName.CLIENT_ADDRESSES)
                cardInput = findInputView(this, TextDataModelName.CLIENT_CARD)
            }

            // The current and saved values are both reset to the client's data, so no change is
            // pending and unsaved edits are dropped.
            name = client.name

            savedBirthday = client.dateOfBirth
            birthdate = client.dateOfBirth

            savedGender = client.gender
            gender = client.gender
        }
    }

    /**
     * Adds the edit/save icon. A tap in EDIT mode validates and maybe saves; any tap then hides
     * the keyboard and flips the mode.
     */
    private fun setupToolbar() {
        val item = ToolbarIconItem()
        getToolbar().addItem(item)
        toolbarMenuItem = item

        item.setClickListener {
            if (state == EditMode.EDIT) {
                // Locals shadow the fields: name comes from the input, birthday and gender from
                // the edited fields.
                val name = nameInput?.getTextValue()
                val birthday = birthdate
                val gender = gender

                // An empty name shows an error and returns before toggleEditMode, so the view
                // stays in EDIT mode.
                if (name.isNullOrEmpty()) {
                    DialogUtils.showMessageRes(
                        context = context,
                        messageId = R.string.auth_error_empty_name,
                        setupBuilder = {}
                    )
                    return@setClickListener
                }

                // this.name is the saved name field. For example, if only the gender changed from
                // savedGender, the listener still receives all three current values.
                if (name != this.name
                    || birthday != savedBirthday
                    || gender != savedGender
                ) {
                    saveListener?.invoke(
                        name,
                        birthday,
                        gender
                    )
                }
            }
            ViewUtils.hideKeyboard(this)
            toggleEditMode()
        }
        // The view starts in read-only mode. Before showClient, only the icon and the logout
        // button are affected.
        setState(EditMode.NONE)
    }

    /**
     * Does nothing without a client or in EDIT mode. Missing bonus settings fall back to 0.0 for
     * every amount.
     */
    private fun showReferralDialog() {
        client ?: return
        if (state == EditMode.NONE) {
            val inviterBonus =
                AuthStorage.getBonusesSettings()?.ruleSettings?.accrual?.referral?.inviter ?: 0.0
            val invitedBonus =
                AuthStorage.getBonusesSettings()?.ruleSettings?.accrual?.referral?.invited ?: 0.0
            val purchase =
                AuthStorage.getBonusesSettings()?.ruleSettings?.accrual?.referral?.percent ?: 0.0

            var message = String.format(
                ResourceUtils.getString(R.string.bonus_refferal_code_description),
                PriceFormatter.format(inviterBonus),
                PriceFormatter.format(invitedBonus)
            )

            // The percentage sentence is appended only when the rate is above zero. For example,
            // 5.0 is passed through formatDecimal along with a "%" argument for the format.
            if (purchase > 0) {
                message +=
                    String.format(
                        " " + ResourceUtils.getString(R.string.bonus_refferal_code_description_percent),
                        PriceFormatter.formatDecimal(purchase), "%"
                    )
            }

            // The copy button puts client?.promoCode on the clipboard, under a title built from
            // the app name.
            DialogUtils.showMessage(
                context = context,
                message = message,
                setupBuilder = { builder ->
                    DialogButtons.addButton(
                        builder,
                        textRes = R.string.general_copy_code,
                        onClick = {
                            ContextUtils.copyToClipboard(
                                context = context,
                                title = String.format(
                                    ResourceUtils.getString(R.string.general_copy_code_title),
                                    ResourceUtils.getString(R.string.app_name)
                                ),
                                text = client?.promoCode
                            )
                        })
                    DialogButtons.addCancelButton(builder, onClick = {})
                })
        }
    }

    /**
     * Configures the inputs for a mode without changing state. showClient uses it to re-apply the
     * current mode to newly built rows.
     */
    private fun applyState(state: EditMode) {
        when (state) {
            EditMode.NONE -> {
                toolbarMenuItem?.setIconRes(R.drawable.ic_pencil, R.string.button_edit)

                nameInput?.setInputViewType(InputType.TEXT)
                nameInput?.setFieldEnabled(false)
                birthdayInput?.setInputViewType(InputType.TEXT)
                birthdayInput?.setIconClickListener(null)
                genderInput?.setFieldEnabled(false)
                // Matches buildFieldItems, where the balance row is only clickable when the
                // bonuses screen is enabled.
                bonusesInput?.setFieldEnabled(AuthStorage.isBonusesScreenEnabled())
                referralInput?.setFieldEnabled(true)
                addressesInput?.setFieldEnabled(true)
                cardInput?.setFieldEnabled(true)

                ViewUtils.setVisible(userButton, true)
            }

            EditMode.EDIT -> {
                toolbarMenuItem?.setIconRes(R.drawable.ic_done, R.string.general_save)

                nameInput?.setInputViewType(InputType.EDIT)
                nameInput?.setFieldEnabled(true)
                birthdayInput?.setInputViewType(InputType.CLICK)
                // The birthday is edited only through the picker dialog, which is built on the
                // first tap here.
                birthdayInput?.setIconClickListener { dateTimeDialog.show() }
                genderInput?.setFieldEnabled(true)
                bonusesInput?.setFieldEnabled(false)
                referralInput?.setFieldEnabled(false)
                addressesInput?.setFieldEnabled(false)
                cardInput?.setFieldEnabled(false)

                ViewUtils.setVisible(userButton, false)
            }
        }
    }

    /**
     * Linear scan matching on getModelName(). It returns the first match, or null when the row was
     * not built.
     */
    private fun findInputView(
        titleListView: TitleListView,
        model: TextDataModelName
    ): InputView? {
        for ((modelKey, inputView) in titleListView.inputViews) {
            if (modelKey.getModelName() == model) return inputView
        }

        return null
    }

    /**
     * Every mode change goes through here, so the stored state and the UI stay in step.
     */
    private fun setState(state: EditMode) {
        this.state = state
        applyState(state)
    }

    override fun setOnRetryListener(retryListener: () -> Unit) {
        // Swipe-to-refresh calls retryListener through RefreshListener.
        userRefresh.setOnRefreshListener(RefreshListener(retryListener))
    }

    override fun setOnLogoutListener(logoutListener: () -> Unit) {
        this.logoutListener = logoutListener
    }

    /**
     * While the swipe spinner is active, the central progress view is not shown, so two indicators
     * never appear at once.
     */
    override fun showLoading() {
        if (!userRefresh.isRefreshing) ViewUtils.show(userProgressView)
    }

    override fun hideLoading() {
        // This clears the swipe spinner as well as the central progress view, whichever one was
        // showing.
        if (userRefresh.isRefreshing) userRefresh.isRefreshing = false
        ViewUtils.hide(userProgressView)
    }

    /**
     * Re-applying state after the rebuild keeps the current mode on the new inputs, for example if
     * a reload arrives during EDIT.
     */
    override fun showClient(client: Client?) {
        this.client = client
        bindFields(client)
        applyState(state)

        // A null date of birth leaves the picker on its previous date.
        client?.dateOfBirth?.let {
            wheelPicker.setDate(it)
        }
    }

    /**
     * Call after a successful save so later comparisons and restores use these values. The name is
     * read again from the input.
     */
    override fun markProfileSaved() {
        name = nameInput?.getTextValue()
        savedBirthday = birthdate
        savedGender = gender
    }

    override fun setOnProfileSaveListener(saveListener: (String?, String?, Gender?) -> Unit) {
        this.saveListener = saveListener
    }

    /**
     * Resets the name and birthday inputs to the snapshot and sets birthdate back to the saved raw
     * date.
     */
    override fun restoreSavedProfile() {
        nameInput?.updateText(name)
        birthdayInput?.updateText(wheelPicker.reformatDate(savedBirthday))
        birthdate = savedBirthday
    }

    /**
     * Runs after the XML children exist, which is the first point where the Lazy holders can
     * resolve them. setupToolbar then sets the initial NONE mode.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        userButton.setText(ResourceUtils.getString(R.string.general_logout))
        userButton.setOnClickListener { logoutListener?.invoke() }
        userRefresh.setColorSchemeColors(ContextUtils.getAccentColor(context))
        setupToolbar()
    }
}
