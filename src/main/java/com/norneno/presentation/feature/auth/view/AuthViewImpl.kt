/*
 * Custom RelativeLayout that runs a two-step sign-up screen: first a form for name, birthday and
 * gender, then a PIN entry for a code delivered by call or SMS. The user's input is written into a
 * bound AuthDto. Each submission hands that same object to the listener from setOnAuthDtoListener,
 * with the type and code filled in as needed. A Handler-driven runnable ticks once a second to
 * show how long remains before another code may be requested, measured from the last send time
 * kept in CacheManager. Callers move between the form and the PIN step through setState.
 * bindAuthDto and setOnAuthDtoListener must be called first, because every write and dispatch is
 * skipped while either is null.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Gender
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_BIRTHDAY
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_GENDER
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_NAME
import com.norneno.domain.managers.TextDataManager
import com.norneno.domain.date.CalendarProvider
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.animation.ContainerTransitions
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.pinCode.PinEntryEditText
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.wheelPicker.DateTimePicker
import com.norneno.presentation.utils.TextValidator
import app.core.data.cache.CacheManager
import core.common.ui.dialog.builder.addButton as addAction
import app.core.ui.screens.auth.code.SendCodeCounter
import app.core.ui.screens.auth.fields.FieldItem
import app.common.extensions.ResourceUtils
import app.core.extensions.createDialog
import app.core.extensions.hide
import app.core.utils.hideKeyboard
import app.core.extensions.bindView as lazyFindView
import app.core.extensions.show
import app.core.utils.showKeyboard
import app.core.extensions.showMessageDialog as showMessage
import java.util.Calendar

/**
 * JvmOverloads generates the (Context, AttributeSet) constructor that XML inflation uses.
 */
class AuthViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LoginView {

    /**
     * This is the shared request object that form callbacks, the birthday dialog, submitCode and
     * resendCode all write into, and it is what resultListener receives. It stays null until
     * bindAuthDto is called, and edits made before then are dropped.
     */
    private var authDto: AuthDto? = null

    private val registrationSendCodeAgain: BaseTextView by lazyFindView(R.id.registrationSendCodeAgain)
    private val registrationCodeSms: BaseTextView by lazyFindView(R.id.registrationCodeSms)
    private val registrationPhone: BaseTextView by lazyFindView(R.id.registrationPhone)
    private val registrationToolbar: FSToolbar by lazyFindView(R.id.registrationToolbar)

    private val registrationFields: LinearLayout by lazyFindView(R.id.registrationFields)

    private val registrationPinView: PinEntryEditText by lazyFindView(R.id.registrationPinView)
    private val registrationPinContainer: LinearLayout by lazyFindView(R.id.registrationPinContainer)
    private val registrationPinBottomContainer: LinearLayout by lazyFindView(R.id.registrationPinBottomContainer)
    private val registrationButton: PrimaryButtonView by lazyFindView(R.id.registrationButton)
    private val registrationProgressView: View by lazyFindView(R.id.registrationProgressView)
    private val registrationSendCodeTimer: BaseTextView by lazyFindView(R.id.registrationSendCodeTimer)
    private val registrationContainer: LinearLayout by lazyFindView(R.id.registrationContainer)

    private var titleListView: TitleListView? = null

    /**
     * The spinner items in setupFields are mapped from this array in order, so a spinner position
     * indexes straight back into it.
     */
    private val genders = Gender.values()

    /**
     * Starts at CALL, and resendCode may switch it to NEXT_SMS or SMS. It selects the code hint,
     * the resend label and the timer wording.
     */
    private var authType: CodeDeliveryType = CodeDeliveryType.CALL

    /**
     * Filled from the TitleListView in setupFields and passed to TextDataManager.validate before a
     * code is requested.
     */
    private val inputViews = mutableMapOf<TitleListItem, InputView>()

    private val textDataManager: TextDataManager by lazy { TextDataManager() }

    /**
     * Starts at SUCCESS so that the setState(SIGN_UP) call in onFinishInflate differs from it and
     * is not skipped by the same-state check.
     */
    private var authState = AuthStep.SUCCESS

    private var resultListener: ((AuthDto) -> Unit)? = null

    /**
     * Being lazy, the dialog is built on first use, by which point wheelPicker below has been
     * initialised. Its action copies the picked date into the list item as formatted text and into
     * authDto as the picker's date.
     */
    private val dateTimeDialog: AlertDialog by lazy {
        context.createDialog(
            message = ResourceUtils.getString(R.string.general_error_birthday),
            view = wheelPicker
        ) {
            addAction {
                titleListView?.setItemValue(CLIENT_BIRTHDAY, wheelPicker.formattedDate)
                authDto?.birthday = wheelPicker.date
            }
        }
    }

    private val wheelPicker = DateTimePicker(context).apply {
        // The latest selectable year is eleven years before the current year taken from
        // CalendarProvider.
        maxYear = CalendarProvider.now().get(Calendar.YEAR) - 11
    }

    /**
     * The no-argument Handler is tied to the Looper of the thread that constructs this view, so
     * timer ticks run on that thread.
     */
    private val handler = Handler()

    /**
     * Posts itself every 1000 ms until more than authSendTimerSeconds have passed since the last
     * send. For example, at 45 s elapsed it shows 15 seconds left and keeps the resend link
     * disabled. At 61 s it hides the timer, enables the link and stops reposting.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val diff = diffSendCodeSeconds
            if (diff > authSendTimerSeconds) {
                registrationSendCodeTimer.hide()
                registrationSendCodeAgain.isEnabled = true
            } else {
                registrationSendCodeTimer.show()
                registrationSendCodeAgain.isEnabled = false
                registrationSendCodeTimer.text = timerTextWithSeconds
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Rebuilds the form each time it runs. It clears inputViews, creates a fresh TitleListView
     * with a text name item, a birthday item of InputType.CLICK that opens the date dialog, and a
     * gender item of InputType.SPINNER. It then adds the list to registrationFields.
     */
    private fun setupFields() {
        inputViews.clear()
        titleListView = TitleListView(context)
        val fieldItems = mutableListOf(
                FieldItem(
                        CLIENT_NAME,
                        ResourceUtils.getString(CLIENT_NAME.hintResId)
                ),
                FieldItem(
                        CLIENT_BIRTHDAY,
                        ResourceUtils.getString(CLIENT_BIRTHDAY.hintResId),
                        false,
                        InputType.CLICK,
                        false
                ),
                FieldItem(
                        CLIENT_GENDER,
                        ResourceUtils.getString(CLIENT_GENDER.hintResId),
                        false,
                        InputType.SPINNER,
                        false
                )
        )
        titleListView?.apply {
            setClickListener {
                dateTimeDialog.show()
            }

            // Name and birthday text go straight into authDto. Gender is set only by the spinner
            // listener below.
            setListener { name, value ->
                when (name) {
                    CLIENT_NAME -> authDto?.name = value
                    CLIENT_BIRTHDAY -> authDto?.birthday = value
                    else -> Unit
                }
            }
            setSpinnerItemsCreator { name ->
                when (name) {
                    TextDataModelName.CLIENT_GENDER -> genders.map { ResourceUtils.getString(it.hintRes) }
                    else -> null
                }
            }
            setSpinnerListenerCreator { name ->
                when (name) {
                    TextDataModelName.CLIENT_GENDER -> object : InputListener {
                        override fun onInputChanged(item: String, position: Int) {
                            // The position maps back into genders because the spinner items above
                            // were built from the same array in the same order.
                            authDto?.gender = genders[position]
                        }
                    }
                    else -> null
                }
            }
            showItems(null, fieldItems, registrationFields)
        }
        registrationFields.addView(titleListView)
        // The non-null assertion holds because titleListView was assigned a new instance at the
        // top of this method.
        inputViews.putAll(titleListView!!.inputViews)
    }

    /**
     * A code shorter than PIN_LENGTH is rejected with a message that names the required length.
     * Otherwise the current delivery type and code are stamped onto authDto and sent to the
     * listener, and the keyboard is hidden. The PIN is then cleared so the field starts empty next
     * time.
     */
    private fun submitCode() {
        val code = registrationPinView.pinCode
        if (code.length < PinEntryEditText.PIN_LENGTH) {
            context.showMessage(
                String.format(
                    ResourceUtils.getString(R.string.auth_error_code_length),
                    PinEntryEditText.PIN_LENGTH.toString()
                )
            ) { }
        } else {
            authDto?.type = authType
            authDto?.code = code
            authDto?.let {
                resultListener?.invoke(it)
            }
            hideKeyboard()
            registrationPinView.clearPin()
        }
    }

    /**
     * Used by the SUCCESS state to hand the current authDto to the listener without changing any
     * of its fields.
     */
    private fun dispatchAuthDto() {
        authDto?.let { resultListener?.invoke(it) }
    }

    /**
     * While the last send is at most authSendTimerSeconds old, this only shows the remaining time.
     * Otherwise it may change the delivery type, sends authDto with the code cleared and the
     * current type set, and restarts the countdown.
     */
    private fun resendCode() {
        if (diffSendCodeSeconds <= authSendTimerSeconds) {
            context.showMessage(timerTextWithSeconds) { }
            return
        }
        // The delivery type depends on how many codes have been sent already
        if (SendCodeCounter.count == 1) {
            setAuthType(CodeDeliveryType.NEXT_SMS)
        } else if (SendCodeCounter.count >= 2) {
            setAuthType(CodeDeliveryType.SMS)
        }
        // The counter is incremented only after the type has been chosen. Starting from 0, the
        // first request keeps the current type, the second uses NEXT_SMS, and the third and later
        // use SMS.
        SendCodeCounter.count++
        authDto?.code = null
        authDto?.type = authType
        registrationPinView.clearPin()
        authDto?.let {
            resultListener?.invoke(it)
        }
        // Here clearFields records the send time and restarts the countdown; no input is cleared.
        clearFields()
    }

    /**
     * While loading, the PIN field is disabled, so no further digits can be typed and the
     * auto-submit listener cannot fire.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            registrationProgressView.show()
            registrationPinView.isEnabled = false
        } else {
            registrationProgressView.hide()
            registrationPinView.isEnabled = true
        }
    }

    private fun beginContainerTransition() {
        ContainerTransitions.begin(registrationContainer)
    }

    private fun updateCodeHints() {
        // The hint string gets an empty format argument. Any type other than SMS, including
        // NEXT_SMS, uses the call wording.
        registrationCodeSms.text = String.format(
            if (authType == CodeDeliveryType.SMS)
                ResourceUtils.getString(R.string.auth_code_from_sms)
            else
                ResourceUtils.getString(R.string.auth_code_from_call),
            ""
        )
        // Shows empty text when authDto is unbound or formatText returns null.
        registrationPhone.text = TextValidator.formatText(authDto?.phone) ?: ""
    }

    private fun getAgainText() = when (authType) {
        CodeDeliveryType.CALL -> ResourceUtils.getString(R.string.auth_call_send_again)
        CodeDeliveryType.SMS -> ResourceUtils.getString(R.string.auth_code_send)
        CodeDeliveryType.NEXT_SMS -> ResourceUtils.getString(R.string.auth_code_send_again)
    }

    /**
     * Returns whole seconds since CacheManager's last send time, truncated by integer division;
     * for example, 59 999 ms gives 59.
     */
    private val diffSendCodeSeconds: Long
        get() {
            val lastTime = CacheManager.getLastSendTime()
            val time = CalendarProvider.now().timeInMillis
            val diff = time - lastTime
            return diff / 1000
        }

    /**
     * The cool-down between code requests, compared against diffSendCodeSeconds by the timer
     * runnable and resendCode, and used by resetCaptcha to backdate the send time.
     */
    private val authSendTimerSeconds = 60

    private val timerText: String
        get() = when (authType) {
            CodeDeliveryType.CALL -> ResourceUtils.getString(R.string.auth_send_again_timer_call)
            CodeDeliveryType.SMS -> ResourceUtils.getString(R.string.auth_send_timer)
            CodeDeliveryType.NEXT_SMS -> ResourceUtils.getString(R.string.auth_send_again_timer)
        }

    private val timerTextWithSeconds: String
        get() {
            // Computes the seconds left, for example 60 − 45 = 15, and uses that value both as the
            // plural quantity and as the number shown.
            val diff = authSendTimerSeconds - diffSendCodeSeconds
            val seconds = ResourceUtils.getQuantityString(R.plurals.plurals_seconds_few, diff.toInt(), diff.toInt())
            return String.format(timerText, seconds)
        }

    /**
     * Changing the type immediately refreshes the code hint and the resend label, so both keep
     * matching authType.
     */
    override fun setAuthType(type: CodeDeliveryType) {
        authType = type
        updateCodeHints()
        registrationSendCodeAgain.text = getAgainText()
    }

    /**
     * Refreshes the hint at once so the phone number from the new object is shown.
     */
    override fun bindAuthDto(authDto: AuthDto) {
        this.authDto = authDto
        updateCodeHints()
    }

    override fun setOnAuthDtoListener(listener: (AuthDto) -> Unit) {
        this.resultListener = listener
    }

    override fun showLoading() {
        setLoading(true)
    }

    override fun hideLoading() {
        setLoading(false)
    }

    override fun getAuthType(): CodeDeliveryType {
        return authType
    }

    /**
     * Marks now as the last send time and restarts the countdown. Removing pending posts of the
     * runnable before posting leaves a single tick chain running.
     */
    override fun clearFields() {
        CacheManager.setLastSendTime(System.currentTimeMillis())
        handler.removeCallbacks(timerRunnable)
        handler.post(timerRunnable)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        beginContainerTransition()
    }

    /**
     * Dismisses an open birthday dialog and removes pending timer ticks, so neither keeps running
     * once the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (dateTimeDialog.isShowing) {
            dateTimeDialog.dismiss()
        }
        handler.removeCallbacks(timerRunnable)
    }

    /**
     * Children exist only after inflation finishes, so the views looked up by id are first used
     * here. setupFields runs before setState(SIGN_UP) so the form is built before it is shown.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        beginContainerTransition()

        registrationToolbar.setNavigationClickListener { }

        setupFields()

        // In the PIN step the button submits the code. In any other step it validates the form
        // and, if there is no error, requests a code through resendCode, which still enforces the
        // cool-down.
        registrationButton.setOnClickListener {
            if (authState == AuthStep.PIN) {
                submitCode()
            } else {
                val error = textDataManager.validate(inputViews, null)
                if (error != null) {
                    context.showMessage(error) { }
                } else {
                    hideKeyboard()
                    resendCode()
                }
            }
        }
        // Submits automatically as soon as the full PIN length has been typed, taking the same
        // path as the button.
        registrationPinView.setPinCodeListener {
            if (it.length == PinEntryEditText.PIN_LENGTH)
                submitCode()
        }
        setState(AuthStep.SIGN_UP)

        registrationSendCodeAgain.setOnClickListener {
            resendCode()
        }
    }

    /**
     * A repeat of the current state is ignored, so views are not reconfigured and SUCCESS does not
     * dispatch again until the state has changed.
     */
    override fun setState(state: AuthStep) {
        if (authState == state) {
            return
        }
        authState = state

        when (state) {
            AuthStep.PIN -> {
                registrationToolbar.setTitle(R.string.title_accept_code)
                registrationFields.hide()
                registrationPinContainer.show()
                registrationPinBottomContainer.show()
                registrationPinView.requestFocus()
                registrationPinView.showKeyboard()
                registrationButton.text = ResourceUtils.getString(R.string.auth_sign_in)
            }
            AuthStep.SIGN_UP -> {
                registrationToolbar.setTitle(R.string.title_info)
                registrationFields.show()
                registrationPinView.clearPin()
                registrationPinContainer.hide()
                registrationPinBottomContainer.hide()
                registrationButton.text = ResourceUtils.getString(R.string.auth_register)
            }
            AuthStep.SUCCESS -> {
                // SUCCESS leaves the layout as it is and only sends authDto to the listener.
                dispatchAuthDto()
            }
        }
    }

    /**
     * Stops the countdown and backdates the last send time by (60 + 1) × 1000 ms. As a result,
     * diffSendCodeSeconds reads at least 61 and the next resendCode passes the cool-down check.
     */
    override fun resetCaptcha() {
        handler.removeCallbacks(timerRunnable)
        registrationSendCodeTimer.hide()
        registrationSendCodeAgain.isEnabled = true
        CacheManager.setLastSendTime((System.currentTimeMillis() - (authSendTimerSeconds + 1) * 1000))
    }

    /**
     * Copies a non-empty name and birth date from the error into authDto and the form. The birth
     * date is reformatted by the picker for display, and its item is then disabled. Any non-null
     * error relabels the button with general_next.
     */
    override fun showFieldError(fieldError: FieldError?) {
        fieldError?.let { error ->
            error.name.let {
                if (!it.isNullOrEmpty()) {
                    authDto?.name = it
                    titleListView?.setItemValue(CLIENT_NAME, it)
                }
            }
            error.dateOfBirth.let {
                if (!it.isNullOrEmpty()) {
                    authDto?.birthday = it
                    titleListView?.setItemValue(CLIENT_BIRTHDAY, wheelPicker.reformatDate(it))
                    titleListView?.setItemEnabled(CLIENT_BIRTHDAY, false)
                }
            }
            registrationButton.text = ResourceUtils.getString(R.string.general_next)
        }
    }
}
