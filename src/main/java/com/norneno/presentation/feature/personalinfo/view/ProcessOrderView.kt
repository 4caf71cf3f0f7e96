/*
 * Builds the checkout form in code from the regional settings, the stored city and the cached
 * client, as five titled lists with a send button below. The way spinner switches between courier
 * delivery and a pickup point. That choice shows or hides the address block and changes the time
 * row. The payment spinner sets the payment. send validates the visible fields and turns them,
 * with the basket, into a SendOrderRequest for OrderManager, sent online or offline by the
 * payment. On success it clears the basket and leaves the screen.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import app.common.extensions.ResourceUtils
import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import app.core.extensions.setVisible
import app.core.extensions.showMessageDialog
import app.core.extensions.showValuesDialog
import app.core.storage.prefs.OrderPreferences
import app.core.ui.screens.location.list.mapper.LocationMapper
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.managers.TextDataManager
import com.norneno.domain.order.OrderManager
import com.norneno.domain.requests.AddressesRequest
import com.norneno.domain.requests.SendOrderRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import core.common.ui.dialog.builder.addButton
import com.norneno.domain.format.DateFormatter
import java.util.Calendar
import java.util.Locale

/** The checkout form: who orders, delivery address or pickup point, when, how to pay, a comment; sends the order. */
class ProcessOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /**
     * Set by the component's injection in init, before build asks the controller for the saved
     * addresses.
     */
    @JvmField var basket: Cart? = null
    @JvmField var norneNoController: NorneNoController? = null
    @JvmField var orderManager: OrderManager? = null

    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val sender = TitleListView(context)
    private val way = TitleListView(context)
    private val address = TitleListView(context)
    private val time = TitleListView(context)
    private val additional = TitleListView(context)
    private val sendButton = Button(context).apply {
        id = R.id.process_order_send
        setText(R.string.process_order_send)
    }
    private val textManager = TextDataManager()

    /**
     * Settings, pickups and payments are read once when the view is made; this form does not see
     * later changes to the stores.
     */
    private val settings = OrderPreferences.getRegionalSettings()
    private val pickups = BranchPreferences.city?.pickupAddresses.orEmpty()
    private val payments = settings?.payments.orEmpty()
    private var savedAddresses: List<Address> = emptyList()
    /**
     * -1 means courier delivery; 0 and up index the pickups, one less than the spinner key because
     * key 0 is the courier line.
     */
    private var pickupIndex = -1
    private var payment: Payment? = null
    /**
     * Null means as soon as possible, and the time row then shows the "now" string.
     */
    private var preorderTime: Calendar? = null
    /**
     * Set once an order goes out and cleared only on failure, so repeated taps send one order.
     */
    private var sending = false

    init {
        App.getInstance().getAppComponent().inject(this)
        addView(content)
        listOf(sender, way, address, time, additional).forEach { content.addView(it) }
        content.addView(sendButton)
        sendButton.setOnClickListener { send() }
        build()
    }

    private fun build() {
        val fields = settings?.fields.orEmpty().mapNotNull { data ->
            val model = runCatching { TextDataModelName.valueOf(data.name.uppercase(Locale.ENGLISH)) }.getOrNull()
                ?: return@mapNotNull null
            PersonalInfoModel(model, data.group, data.required, data.length, hint(model), null, InputType.EDIT, data.type)
        }
        sender.showItems(ResourceUtils.getString(R.string.personal_info_sender), fields.filter { it.group == PersonalFields.SENDER }, this)
        CacheManager.client?.let { client ->
            client.name?.let { sender.setItemValue(TextDataModelName.SENDER_NAME, it) }
            client.phone?.let { sender.setItemValue(TextDataModelName.SENDER_PHONE, it) }
        }

        way.setSpinnerItemsCreator {
            listOf(ResourceUtils.getString(R.string.process_order_courier)) + pickups.map { "${it.name}, ${it.address}" }
        }
        way.setSpinnerListenerCreator {
            object : InputListener {
                override fun onInputChanged(text: String, key: Int) {
                    // Key 2 picks the second pickup point (index 1); key 0 gives -1 and shows the
                    // address block again.
                    pickupIndex = key - 1
                    address.setVisible(pickupIndex < 0)
                    showTime()
                }
            }
        }
        way.showItems(null, listOf(item(TextDataModelName.PICKUP, R.string.process_order_way, InputType.SPINNER)), this)

        val addressFields = fields.filter { it.group == PersonalFields.ADDRESS }
        address.setClickListener { model ->
            when (model) {
                // Copies each address field from the chosen saved address, using an empty string
                // for any value it lacks.
                TextDataModelName.SELECT_ADDRESS -> showValuesDialog(savedAddresses, null, { it.name ?: it.addressString }) { saved ->
                    addressFields.forEach { address.setItemValue(it.modelName, saved.getData(it.modelName).orEmpty()) }
                }
                // Opens the district list under REQUEST_DISTRICT; showDistrict refreshes the row
                // from the stored district.
                TextDataModelName.SELECT_LOCATION -> getRouter().navigateTo(AppScreens.locationListScreen(
                    ResourceUtils.getString(R.string.location_districts),
                    ArrayList(BranchPreferences.city?.districts.orEmpty().map { LocationMapper.mapDistrict(it) }), "REQUEST_DISTRICT", true
                ), false)
                else -> Unit
            }
        }
        address.showItems(ResourceUtils.getString(R.string.personal_info_delivery_address), listOf(
            item(TextDataModelName.SELECT_ADDRESS, TextDataModelName.SELECT_ADDRESS.hintResId, InputType.CLICK),
            item(TextDataModelName.SELECT_LOCATION, TextDataModelName.SELECT_LOCATION.hintResId, InputType.CLICK)
        ) + addressFields, this)
        showDistrict()
        // "Choose an address" shows once the client's saved addresses have come, if there are any
        address.setItemVisible(false, TextDataModelName.SELECT_ADDRESS)
        norneNoController?.execute(AddressesRequest(CacheManager.sessionId), ApiRequest<AddressesResponse>().apply {
            onSuccess {
                savedAddresses = it.data.orEmpty()
                address.setItemVisible(savedAddresses.isNotEmpty(), TextDataModelName.SELECT_ADDRESS)
            }
        })
        // the pickup point chosen in the menu's switch is where the form starts
        if (!BranchPreferences.isDelivery()) pickups.indexOfFirst { it.id == BranchPreferences.pickupAddress?.id }
            .takeIf { it >= 0 }?.let { way.setSpinnerPosition(it + 1, TextDataModelName.PICKUP) }

        // Tapping the time row opens the picker.
        time.setClickListener { pickTime() }
        showTime()

        additional.setSpinnerItemsCreator { payments.map { it.getName() } }
        additional.setSpinnerListenerCreator {
            object : InputListener {
                override fun onInputChanged(text: String, key: Int) {
                    // An index past the list leaves no payment, and send then stops before
                    // anything is sent.
                    payment = payments.getOrNull(key)
                }
            }
        }
        additional.showItems(null, listOf(item(TextDataModelName.PAYMENT_TYPE, TextDataModelName.PAYMENT_TYPE.hintResId, InputType.SPINNER)) +
            fields.filter { it.group == PersonalFields.ADDITIONAL }, this)
    }

    /** The delivery district, as the location row shows it. */
    fun showDistrict() = address.setItemValue(TextDataModelName.SELECT_LOCATION, BranchPreferences.district?.name.orEmpty())

    private fun showTime() {
        // The pickup way asks when to prepare and the courier way when to deliver; the row is
        // rebuilt each time so its model can switch.
        val model = if (pickupIndex >= 0) TextDataModelName.PRE_ORDER_PREPARE_FOR else TextDataModelName.PRE_ORDER_DELIVER_TO
        // The row is hidden unless the pre-order settings enable it.
        time.setVisible(settings?.preOrderSettings.isEnable())
        time.showItems(null, listOf(item(model, model.hintResId, InputType.CLICK)), this)
        time.setItemValue(model, preorderTime?.let { SHOWN.format(it.time) } ?: ResourceUtils.getString(R.string.process_order_now))
    }

    private fun pickTime() {
        val preOrder = settings?.preOrderSettings
        val pickup = pickupIndex >= 0
        // The window opens the minimum minutes from now and closes at least one day out: a
        // 30-minute minimum with 0 days gives now+1,800,000 ms to now+86,400,000 ms.
        val start = System.currentTimeMillis() + preOrder.getMinimumTimeMinutes(pickup) * 60_000L
        val end = System.currentTimeMillis() + preOrder.getMaximumTimeDays(pickup).coerceAtLeast(1) * 86_400_000L
        val picker = DateTimePickerView(context)
        val dialog = AlertDialog.Builder(context).setView(picker).create()
        picker.bind(start, end, preorderTime?.timeInMillis) { chosen ->
            if (chosen != null) preorderTime = chosen
            showTime()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun send() {
        val cart = basket ?: return
        val views = mutableMapOf<TitleListItem, InputView>()
        views.putAll(sender.getInputViews())
        // Address fields are checked and sent only for courier delivery.
        if (pickupIndex < 0) views.putAll(address.getInputViews())
        views.putAll(additional.getInputViews())
        // Field errors come first; an empty basket is reported only when every field passes.
        val complaint = textManager.validate(views, null)
            ?: ResourceUtils.getString(R.string.process_order_empty_basket).takeIf { cart.isCartEmpty }
        if (complaint != null) {
            context.showMessageDialog(complaint) { addButton {} }
            return
        }
        // Checked after validation, so errors still show while an order is being sent.
        if (sending) return
        val chosenPayment = payment ?: return
        // Keys are the field names in lower case, so SENDER_PHONE becomes sender_phone; empty
        // values and the payment and selection rows are left out.
        val values = views.filterKeys { it.modelName !in NOT_SENT }
            .map { (item, view) -> item.modelName.name.lowercase(Locale.ENGLISH) to view.getTextValue() }
            .filter { it.second.isNotEmpty() }.toMap()
        // Free items are not sent, and of each line's modifiers only those with a count above zero
        // are sent. The pre-order time goes in the yyyy-MM-dd HH:mm form, or null for now.
        val order = SendOrderRequest(
            BranchPreferences.district?.id,
            if (pickupIndex >= 0) "pickup" else "courier",
            pickups.getOrNull(pickupIndex)?.id,
            values,
            cart.cartItems.filterNot { it.isFreeItem }.map { line ->
                SendOrderRequest.Item(line.food.id, line.count, line.parameterId,
                    line.chosenParameter.categoryModifiers.orEmpty().flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 })
            },
            chosenPayment.id.orEmpty(),
            preorderTime?.let { SENT.format(it.time) }
        )
        sending = true
        val manager = orderManager ?: return
        // Any failure unlocks sending and shows the message, so the user can try again.
        val failed: (String) -> Unit = { message ->
            sending = false
            context.showMessageDialog(message) { addButton {} }
        }
        if (chosenPayment.isOnlinePay()) {
            manager.sendWeb(order, failed) { answer ->
                cart.clearAll()
                val d3s = answer.get3DS()
                // With 3-D Secure data and an unfinished payment, the web payment screen replaces
                // this one; otherwise the app goes back with backTo(null).
                if (d3s != null && !answer.isCompleted) getRouter().replaceScreen(AppScreens.webPaymentScreen(d3s))
                else getRouter().backTo(null)
            }
        } else {
            manager.send(order, failed) { answer ->
                cart.clearAll()
                getRouter().backTo(null)
                // The accepted message shows the order number, or the order id when there is no
                // number.
                context.showMessageDialog(String.format(ResourceUtils.getString(R.string.process_order_accepted),
                    (answer.number ?: answer.orderId).toString())) { addButton {} }
            }
        }
    }

    private fun hint(model: TextDataModelName) = ResourceUtils.getString(model.hintResId)

    /**
     * A plain optional row with no group and no length.
     */
    private fun item(model: TextDataModelName, title: Int, type: InputType) =
        PersonalInfoModel(model, null, false, 0, ResourceUtils.getString(title), null, type, null)

    private companion object {
        val NOT_SENT = listOf(TextDataModelName.PAYMENT_TYPE, TextDataModelName.SELECT_ADDRESS, TextDataModelName.SELECT_LOCATION)
        // Each read builds a new formatter.
        val SHOWN get() = DateFormatter("dd.MM.yyyy HH:mm", Locale.US)
        val SENT get() = DateFormatter("yyyy-MM-dd HH:mm", Locale.US)
    }
}
