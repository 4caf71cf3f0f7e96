/*
 * Login form built on a RelativeLayout. After inflation it sets up the toolbar, creates a captcha
 * view and builds the phone, referral and captcha inputs inside a TitleListView. Text typed into
 * those inputs reaches the section listener, which writes it into shared state: the phone goes
 * into authDto, and the referral and captcha text go into their own fields. The login button calls
 * submit, which validates that state and passes authDto to the registered listener. refreshCaptcha
 * and clearCaptchaField reset only the captcha input, and showLoading and hideLoading toggle a
 * progress overlay.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.managers.TextDataManager
import com.norneno.presentation.base.view.CaptchaView
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.UnderlineTextView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.animation.ContainerTransitions
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.utils.PhoneMask
import com.norneno.presentation.utils.TextValidator
import app.core.data.settings.AppSettings
import app.core.storage.prefs.OrderPreferences
import app.core.extensions.bindView
import app.core.utils.formatPrice
import app.core.utils.getRouter
import app.core.extensions.getString
import app.core.extensions.hide
import app.core.utils.openUrl
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.extensions.showMessageDialog as showMessage
import app.core.extensions.showMessageDialog as showMessageRes
import core.common.ui.dialog.builder.addButton
import core.common.ui.dialog.builder.addButton as addButtonWithRes
import app.core.ui.screens.auth.fields.FieldItem as InputItem

/**
 * Форма входа. Поля строятся через [TitleListView].
 */
class LoginViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), LoadingView {

    /**
     * Receives the completed AuthDto. If it is null, submit still validates but nothing is sent.
     */
    private var listener: ((AuthDto) -> Unit)? = null

    private val loginToolbar: FSToolbar by bindView(R.id.loginToolbar)
    private val loginButton: PrimaryButtonView by bindView(R.id.loginButton)
    private val loginPrivacy: UnderlineTextView by bindView(R.id.loginPrivacy)
    private val loginBonus: BaseTextView by bindView(R.id.loginBonus)
    private val loginFields: FrameLayout by bindView(R.id.loginFields)
    private val loginProgressView: View by bindView(R.id.loginProgressView)
    private val loginContainer: LinearLayout by bindView(R.id.loginContainer)
    private val loginCaptchaRefresh: IconImageView by bindView(R.id.loginCaptchaRefresh)

    /**
     * One instance is kept for the life of the view, so each submit changes and sends the same
     * object.
     */
    private val authDto: AuthDto by lazy { AuthDto() }
    private var referralCode: String? = null
    /**
     * Starts empty, so submitting before anything is typed fails the length check in submit.
     */
    private var captcha: String = ""

    /**
     * Filled from the section after each rebuild and passed to TextDataManager.validate.
     * setFieldValue also searches it by modelName.
     */
    private val inputViews = mutableMapOf<TitleListItem, InputView>()
    private val textManager: TextDataManager by lazy { TextDataManager() }
    private var captchaView: CaptchaView? = null

    private fun rebuildFields() {
        // Old views and map entries are removed first, so repeated rebuilds do not duplicate
        // inputs.
        inputViews.clear()
        loginFields.removeAllViews()

        val sectionWrapper = TitleListView(context)

        val items = mutableListOf<InputItem>()
        items.add(
            InputItem(
                modelName = TextDataModelName.CLIENT_PHONE,
                hint = getString(TextDataModelName.CLIENT_PHONE.hintResId),
            ),
        )

        // The referral input appears only while OrderPreferences.isReferralEnabled() is true, and
        // submit checks that same flag again.
        if (OrderPreferences.isReferralEnabled()) {
            items.add(
                InputItem(
                    modelName = TextDataModelName.CLIENT_REFERRAL_CODE,
                    hint = getString(TextDataModelName.CLIENT_REFERRAL_CODE.hintResId),
                    false,
                    type = InputType.EDIT,
                    optional = false,
                ),
            )
        }
        // Поле ввода captcha
        items.add(
            InputItem(
                modelName = TextDataModelName.CLIENT_CAPTCHA,
                hint = getString(TextDataModelName.CLIENT_CAPTCHA.hintResId),
                false,
                type = InputType.EDIT,
                optional = true,
            ),
        )
        sectionWrapper.showItems(null, items, loginFields)
        sectionWrapper.setDividersHidden(false)
        // Called as the inputs change and routes each value by modelName into the form state that
        // submit reads.
        sectionWrapper.setListener { modelName, inputText ->
            when (modelName) {
                TextDataModelName.CLIENT_PHONE -> {
                    // The phone is stored only when TextValidator.validate returns a non-empty
                    // result, so an input it rejects does not overwrite authDto.phone.
                    val phone = TextValidator.validate(inputText)
                    if (!phone.isNullOrEmpty()) {
                        authDto.phone = phone
                    }
                }
                TextDataModelName.CLIENT_REFERRAL_CODE -> {
                    referralCode = inputText
                }
                TextDataModelName.CLIENT_CAPTCHA -> {
                    captcha = inputText
                }
                else -> { /* no-op */ }
            }
        }

        // captchaView is assigned in onFinishInflate before this method runs, so the captcha image
        // is added to the section with an offset of 1 from the end.
        captchaView?.let { captcha ->
            sectionWrapper.insertViewFromEnd(captcha, 1)
        }

        loginFields.addView(sectionWrapper)
        inputViews.putAll(sectionWrapper.getInputViews())

        val bonusesSettings = OrderPreferences.getBonusesSettings()
        // Any missing link in the settings chain gives 0.0, which hides the bonus label. For
        // example, a balance of 100.0 with bonuses enabled shows it.
        val registrationBalance = bonusesSettings?.ruleSettings?.accrual?.registrationBalance ?: 0.0
        val bonusesEnabled = OrderPreferences.isBonusesEnabled()
        loginBonus.setVisible(
            registrationBalance > 0 && bonusesEnabled,
        )
        // The text is formatted even when the label is hidden.
        loginBonus.text = String.format(
            getString(R.string.auth_register_bonuses),
            formatPrice(registrationBalance),
        )
    }

    /**
     * Runs the checks in order: field validation, then captcha length, then the referral code. The
     * first failure shows a dialog and returns without calling the listener.
     */
    private fun submit() {
        val cityId = AppSettings.getBranchId(true)

        // Any error message from TextDataManager for the current inputs and branch id is shown as
        // a dialog and stops the submit.
        val errorMessage = textManager.validate(inputViews, cityId)
        if (errorMessage != null) {
            context.showMessage(errorMessage) {
                addButton {}
            }
            return
        }

        // Проверяем captcha
        if (captcha.length < 3) {
            context.showMessageRes(R.string.general_error_captcha) {
                addButton {}
            }
            return
        }
        // Reached only when the captcha text has at least 3 characters; anything shorter shows
        // general_error_captcha and stops.
        authDto.captcha = captcha
        // Обработка реферального кода
        val referral = referralCode
        // With referrals disabled or an empty code, any earlier referral code is cleared. A code
        // shorter than PhoneMask.maxLength is rejected. A code of exactly that length is stored as
        // the phone that PhoneMask.extractPhone pulls from it.
        when {
            !OrderPreferences.isReferralEnabled() || referral.isNullOrEmpty() -> {
                authDto.referralCode = null
            }
            referral.length < PhoneMask.maxLength -> {
                context.showMessageRes(R.string.general_error_referral_code) {
                    addButtonWithRes(R.string.general_good) {}
                }
                return
            }
            referral.length == PhoneMask.maxLength -> {
                authDto.referralCode = PhoneMask.extractPhone(referral)
            }
        }

        // authDto now holds the phone, the captcha and the referral code chosen above.
        listener?.invoke(authDto)
    }

    /**
     * Does nothing if no input with this modelName exists, for example before rebuildFields has
     * run.
     */
    private fun setFieldValue(modelName: TextDataModelName, value: String) {
        val inputView = inputViews.entries
            .firstOrNull { it.key.modelName == modelName }
            ?.value
        inputView?.setInputText(value)
    }

    /**
     * Animates the container's layout change, both at inflation and after a configuration change.
     */
    private fun updateContainerLayout() {
        ContainerTransitions.animateChange(loginContainer)
    }

    /**
     * Сбрасывает текстовое поле captcha.
     */
    fun clearCaptchaField() {
        setFieldValue(TextDataModelName.CLIENT_CAPTCHA, "")
    }

    override fun showLoading() {
        loginProgressView.show()
    }

    override fun hideLoading() {
        loginProgressView.hide()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateContainerLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any animation still running on the refresh icon once the view leaves the window.
        loginCaptchaRefresh.clearAnimation()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateContainerLayout()
        loginToolbar.title = R.string.auth_login
        loginToolbar.setNavigationClickListener { getRouter().goBack() }

        // The captcha view must exist before rebuildFields, or it would not be added to the form.
        // Its refresh listener clears the typed answer so it cannot be sent with a new image.
        val cv = CaptchaView(context)
        captchaView = cv
        cv.bindRefreshClick()
        cv.loadCaptcha()
        cv.setRefreshClickListener {
            // При каждом обновлении очищаем поле ввода
            setFieldValue(TextDataModelName.CLIENT_CAPTCHA, "")
        }

        rebuildFields()

        loginButton.setOnClickListener { submit() }
        loginPrivacy.setOnClickListener {
            // The privacy-policy address is built from the subdomain in AppSettings and opened
            // with openUrl.
            val url = String.format(
                "https://%1\$s.shop.example/documents/privacy-policy",
                AppSettings.getSubdomain(),
            )
            openUrl(context, url, true)
        }
    }

    /**
     * Установить слушатель формы авторизации.
     */
    fun setListener(listener: (AuthDto) -> Unit) {
        this.listener = listener
    }

    /**
     * Обновить captcha и сбросить поле ввода.
     */
    fun refreshCaptcha() {
        // Loads a new image and clears the old answer. Without a captcha view, only the input is
        // cleared.
        captchaView?.loadCaptcha()
        setFieldValue(TextDataModelName.CLIENT_CAPTCHA, "")
    }
}
