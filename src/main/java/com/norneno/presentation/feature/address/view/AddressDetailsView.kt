/*
 * Renders an editable address form, building one input per field and turning the entered values
 * into an Address on save. setItems puts fixed name and type fields ahead of the supplied ones, a
 * TitleListView then builds the inputs, and its input map is copied into inputViews. fillFields
 * must follow setItems, because it only fills inputs already in inputViews; it also records the
 * address being edited. Pressing the button validates every input and reports either the built
 * Address or an error message through the callbacks given to setCallbacks. The address-type
 * spinner's options and its change listener both index AddressType.values() in declaration order.
 */
package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.personal.PersonalInfoMapper
import com.norneno.domain.managers.TextDataManager
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import app.core.data.prefs.AuthStorage
import app.core.data.prefs.BranchPreferences
import app.core.extensions.bindView
import app.core.extensions.getString
import app.core.extensions.hide as gone
import app.core.extensions.show as visible

class AddressDetailsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AddressDetailsContract {

    /**
     * Container that receives the generated TitleListView; it is hidden while loading.
     */
    private val addressGroup by bindView<ViewGroup>(R.id.address_details_fields)
    private val addressButton by bindView<Button>(R.id.address_details_button)
    private val addressProgress by bindView<View>(R.id.address_details_progress_view)

    /**
     * Field definitions in display order: the two fixed fields first, then the ones passed to
     * setItems.
     */
    private val textDataItems: MutableList<TextData> = mutableListOf()
    /**
     * Input view for each list item, copied from the TitleListView and read by validation,
     * prefilling and buildAddress.
     */
    private val inputViews: MutableMap<TitleListItem, InputView> = mutableMapOf()

    private val textDataManager: TextDataManager = TextDataManager()

    /**
     * These stay null until setCallbacks is called, so a click before then validates but reports
     * nothing.
     */
    private var successCallback: ((Address) -> Unit)? = null
    private var failureCallback: ((String) -> Unit)? = null
    /**
     * Address being edited, set by fillFields; while it is null, a save builds a new address.
     */
    private var address: Address? = null
    private var addressType: AddressType = AddressType.HOME
    /**
     * Most recently built title list, kept so the type listener can change its icon.
     */
    private var titleList: TitleListView? = null

    /**
     * Swaps the form and save button for the progress view; hideLoading reverses this.
     */
    override fun showLoading() {
        addressProgress.visible()
        addressButton.gone()
        addressGroup.gone()
    }

    override fun hideLoading() {
        addressProgress.gone()
        addressButton.visible()
        addressGroup.visible()
    }

    override fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit) {
        this.successCallback = addressSuccess
        this.failureCallback = addressFailure
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Validation runs over all current inputs, and a null message means every field passed.
        addressButton.setOnClickListener {

            val errorMessage: String? = textDataManager.validate(inputViews, null)

            if (errorMessage == null) {
                successCallback?.invoke(buildAddress())
            } else {
                failureCallback?.invoke(errorMessage)
            }
        }
    }

    /**
     * Prefills each input from the address data stored under the input's model name and relabels
     * the button as save.
     */
    override fun fillFields(address: Address) {
        this.address = address

        addressButton.text = getString(R.string.general_save)

        inputViews.forEach { entry ->
            val item: TitleListItem = entry.key
            val input: InputView = entry.value

            when (item.modelName) {
                TextDataModelName.ADDRESS_TYPE -> {
                    val typeName: String = address.getData(TextDataModelName.ADDRESS_TYPE).orEmpty()
                    // Stays 0 when no type's description equals the stored name: first throws, and
                    // the empty catch keeps the first type selected.
                    var selection = 0

                    try {
                        // Matching is by localized description text, so the stored type name must
                        // equal one type's description string.
                        val type = AddressType.values().first { getString(it.descriptionInt) == typeName }
                        selection = type.ordinal
                    } catch (e: Exception) {
                    }

                    input.setSelection(selection)
                }
                TextDataModelName.ADDRESS_NAME -> {
                    // The name field keeps its input type, unlike the generic branch below, which
                    // may lock filled fields.
                    input.setText(address.getData(item.modelName))
                }
                else -> {
                    val text: String? = address.getData(item.modelName)
                    input.setText(text)

                    // filled fields are switched from editable input to plain text
                    if (input.inputType == InputType.EDIT && !AuthStorage.OrderPreferences.isEditAllowed) {
                        if (!text.isNullOrEmpty()) {
                            input.setInputViewType(InputType.TEXT)
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the field list with name and type first and the given items after them, so three
     * items yield five fields.
     */
    override fun setItems(items: List<TextData>) {
        textDataItems.clear()
        addNameAndTypeFields()
        textDataItems.addAll(items)
        setupTitleList()
    }

    private fun addNameAndTypeFields() {
        // Both fixed fields are required; only the name has a length limit of 50.
        val textDataFields = listOf(
                TextData(
                        name = TextDataModelName.ADDRESS_NAME.toString(),
                        required = true,
                        group = PersonalFields.ADDRESS,
                        length = 50,
                        type = null
                ),
                TextData(
                        name = TextDataModelName.ADDRESS_TYPE.toString(),
                        required = true,
                        group = PersonalFields.ADDRESS,
                        type = null
                )
        )
        // Inserting at index 0 places these fields ahead of whatever follows in the list.
        textDataItems.addAll(0, textDataFields)
    }

    /**
     * Collects each input's text under its model name, then carries over the coordinates of the
     * edited address.
     */
    private fun buildAddress(): Address {
        val address = Address()
        inputViews.forEach { entry ->
            address.setData(entry.key.modelName, entry.value.textValue)
        }

        address.latitude = this.address?.latitude
        address.longitude = this.address?.longitude

        // With no edited address or no id, the request adds a new address tied to the configured
        // city; otherwise it updates the existing id.
        if (this.address?.id == null) {
            address.action = "add"
            address.cityId = BranchPreferences.AppSettings.cityId
        } else {
            address.action = "update"
            address.addressId = this.address?.id
        }
        return address
    }

    private fun setupTitleList() {
        // Definitions that the mapper turns into null are dropped and get no input.
        val items: List<PersonalInfoModel> = textDataItems.mapNotNull {
            PersonalInfoMapper.toPersonalInfo(it)
        }

        TitleListView(context).apply {
            titleList = this
            // Only the address-type spinner gets a listener; every other spinner gets null.
            spinnerListenerCreator = { name: TextDataModelName ->
                when (name) {
                    TextDataModelName.ADDRESS_TYPE -> AddressTypeListener()
                    else -> null
                }
            }
            spinnerItemsCreator = AddressTypeItemsCreator
            // showItems builds the inputs under addressGroup, so the list's input map is filled
            // only after this call.
            showItems(null, items = items, parent = addressGroup)

            // Copies the list's inputs into this view's map so validation, prefilling and
            // buildAddress can reach them.
            this@AddressDetailsView.inputViews.putAll(this.inputViews)
            addressGroup.addView(this)
        }

    }

    /**
     * Lists each AddressType's description in declaration order, so a spinner position equals the
     * type's ordinal; other fields get no options.
     */
    private object AddressTypeItemsCreator : Function1<TextDataModelName, List<String>?> {
        override operator fun invoke(name: TextDataModelName): List<String>? {

            return when (name) {
                TextDataModelName.ADDRESS_TYPE -> {
                    val types = AddressType.values()
                    ArrayList<String>(types.size)
                            .apply {
                                types.forEach { add(getString(it.descriptionInt)) }
                            }
                }
                else -> null
            }
        }


    }

    inner class AddressTypeListener : InputListener {
        /**
         * Maps the spinner position back to a type; position 2 picks values()[2], whose
         * description was listed third.
         */
        override fun onInputChanged(item: String, type: Int) {
            val addressType: AddressType = AddressType.values()[type]

            // Shows the chosen type's icon on the address-type row.
            titleList?.setIconResource(addressType.iconRes, TextDataModelName.ADDRESS_TYPE)

            this@AddressDetailsView.addressType = addressType
        }
    }
}
