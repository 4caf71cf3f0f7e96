/*
 * Maps each app destination to a Cicerone FragmentScreen whose key starts with a Screen title and
 * whose creator builds the fragment. Screens that take arguments store them in a creator instance
 * and usually append them to the key. Many screens without arguments reuse a private stateless
 * creator object. Nothing is built until the navigator calls create, which here ignores the
 * FragmentFactory it receives and calls the fragment's newInstance. Cicerone identifies screens by
 * their keys, so changing a title or a suffix format changes which screens count as the same.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.vacancies.ClientCardType
import com.norneno.presentation.feature.auth.view.AuthStep
import com.norneno.presentation.feature.auth.view.CodeDeliveryType
import com.norneno.presentation.feature.aboutApp.view.AboutAppFragment
import com.norneno.presentation.feature.additional.view.AdditionalFragment
import com.norneno.presentation.feature.address.ui.details.AddressDetailsFragment
import com.norneno.presentation.feature.address.ui.list.AddressesListFragment
import com.norneno.presentation.feature.about.ui.view.AboutFragment
import com.norneno.presentation.feature.authcode.ui.view.AuthCodeFragment
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.bonuses.ui.view.BonusesFragment
import com.norneno.presentation.feature.chat.view.ChatFragment
import com.norneno.presentation.feature.user.ui.card.ClientCardFragment
import com.norneno.presentation.feature.vacancies.ui.list.VacanciesFragment
import com.norneno.presentation.feature.vacancies.ui.details.VacancyDetailsFragment
import com.norneno.presentation.feature.webpayment.ui.view.WebPaymentFragment
import com.norneno.presentation.feature.reviews.ui.view.ReviewsFragment
import com.norneno.presentation.feature.processorder.ui.view.ProcessOrderFragment
import com.norneno.presentation.feature.sale.ui.view.SaleFragment
import com.norneno.presentation.feature.location.ui.view.LocationSelectFragment
import com.norneno.presentation.feature.user.ui.profile.UserFragment
import com.norneno.presentation.feature.geosearch.model.GeoStartType
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.util.ArrayList

/**
 * Builds navigation screens; each screen key is the screen title, joined with its arguments by "_".
 */
object AppScreens {

    /**
     * With the default, the key is "LocationFragment_" followed by the string form of
     * MenuTypeItem.MENU. Passing another item gives a separate key and a factory holding that
     * item.
     */
    fun locationScreen(menuTypeItem: MenuTypeItem = MenuTypeItem.MENU) =
        FragmentScreen(Screen.LOCATION.title + "_$menuTypeItem", fragmentCreator = LocationFragmentFactory(menuTypeItem))

    /**
     * The key is built from title, requestKey and isSearchNeeded but not from countryList. For
     * example, ("Countries", list, "country") gives "LocationListFragment_Countries_country_false"
     * whatever the list holds. The list may be null and is passed to the factory.
     */
    fun locationListScreen(
        title: String,
        countryList: ArrayList<LocationModel>?,
        requestKey: String,
        isSearchNeeded: Boolean = false
    ) =
        FragmentScreen(
            Screen.LOCATION_SELECT.title + "_${title}_${requestKey}_$isSearchNeeded",
            fragmentCreator = LocationListFragmentFactory(title, countryList, requestKey, isSearchNeeded)
        )

    /**
     * There are no arguments, so the key is just the title and every call yields an equal key.
     */
    fun pickUpScreen() = FragmentScreen(Screen.PICK_UP.title, fragmentCreator = PickupAddressFragmentFactory.instance)

    fun pickUpMapScreen() = FragmentScreen(Screen.PICK_UP_MAP.title, fragmentCreator = PickupAddressMapFragmentFactory.instance)

    /**
     * The Double is appended through its string form, so processOrderScreen(150.0) has the key
     * "ProcessOrder_150.0" and 150.5 gets a different one.
     */
    fun processOrderScreen(totalSum: Double) =
        FragmentScreen(Screen.PROCESS_ORDER.title + "_$totalSum", fragmentCreator = ProcessOrderScreen(totalSum))

    fun loginScreen() =
        FragmentScreen(Screen.LOGIN.title, fragmentCreator = LoginFragmentFactory.instance)

    /**
     * The key embeds d3s.toString(), so two D3S values with the same string form give the same
     * key.
     */
    fun webPaymentScreen(d3s: D3S) =
        FragmentScreen(Screen.WEB_PAYMENT.title + "_$d3s", fragmentCreator = D3SWebPaymentScreen(d3s))

    /**
     * This shares the WEB_PAYMENT prefix with webPaymentScreen, but its suffix is orderId and
     * urlBack. With orderId "42" the key is "WebPayment_42_" plus the string form of urlBack. The
     * creator keeps both values for WebPaymentFragment.newInstance(key, data).
     */
    fun webPaymentUrlScreen(orderId: String, urlBack: UrlBack) =
        FragmentScreen(
            Screen.WEB_PAYMENT.title + "_${orderId}_$urlBack",
            fragmentCreator = WebPaymentScreen(orderId, urlBack)
        )

    fun orderHistoryScreen() =
        FragmentScreen(Screen.ORDER_HISTORY.title, fragmentCreator = HistoryListFragmentFactory.instance)

    fun menuScreen() =
        FragmentScreen(Screen.MENU.title, fragmentCreator = MenuFragmentFactory.instance)

    /**
     * Both modifiersScreen overloads share the MODIFIERS prefix. Kotlin picks this one for a
     * CartItem and the overload below for a Food, and each uses its own factory.
     */
    fun modifiersScreen(cartItem: CartItem) =
        FragmentScreen(Screen.MODIFIERS.title + "_$cartItem", fragmentCreator = CartItemFragmentFactory(cartItem))

    fun modifiersScreen(food: Food) =
        FragmentScreen(Screen.MODIFIERS.title + "_$food", fragmentCreator = FoodFragmentFactory(food))

    /**
     * UserScreen is a singleton creator that holds nothing between navigations. Each create call
     * asks UserFragment.newInstance() for the fragment.
     */
    fun userScreen() =
        FragmentScreen(Screen.USER.title, fragmentCreator = UserScreen)

    fun reviewsScreen() =
        FragmentScreen(Screen.REVIEWS.title, fragmentCreator = ReviewsScreen)

    fun saleScreen() = FragmentScreen(Screen.SALE.title, fragmentCreator = SaleScreen)

    fun chatScreen() = FragmentScreen(Screen.CHAT.title, fragmentCreator = ChatScreen)

    fun basketScreen() = FragmentScreen(Screen.BASKET.title, fragmentCreator = BasketScreen)

    fun bonusesScreen() = FragmentScreen(Screen.BONUSES.title, fragmentCreator = BonusesScreen)

    /**
     * This uses the bare LOCATION_SELECT title, which is also the prefix of locationListScreen
     * keys, but here the creator builds LocationSelectFragment.
     */
    fun locationSelectScreen() =
        FragmentScreen(Screen.LOCATION_SELECT.title, fragmentCreator = LocationSelectScreen)

    fun vacanciesScreen() = FragmentScreen(Screen.VACANCIES.title, fragmentCreator = VacanciesScreen)

    /**
     * vacancyDetailsScreen("7") has the key "VacancyDetailsFragment_7". The id stays in
     * VacancyDetailsScreen until the fragment is created.
     */
    fun vacancyDetailsScreen(vacancyId: String) =
        FragmentScreen(Screen.VACANCY_DETAILS.title + "_$vacancyId", fragmentCreator = VacancyDetailsScreen(vacancyId))

    fun notificationScreen() = FragmentScreen(Screen.NOTIFICATION.title, fragmentCreator = NotificationListFragmentFactory.instance)

    /**
     * orderHistoryDetailsScreen("42") gives "HistoryOrderDetailsFragment_42", so each order gets
     * its own key.
     */
    fun orderHistoryDetailsScreen(orderId: String) =
        FragmentScreen(
            Screen.ORDER_HISTORY_DETAILS.title + "_$orderId",
            fragmentCreator = HistoryOrderDetailsFragmentFactory(orderId)
        )

    /**
     * This reuses the ORDER_HISTORY title with a "_pay_order_" infix, so order "42" gives
     * "HistoryListFragment_pay_order_42". The payment itself is not part of the key.
     */
    fun orderHistoryPaymentScreen(orderId: String, payment: Payment) =
        FragmentScreen(
            Screen.ORDER_HISTORY.title + "_pay_order_$orderId",
            fragmentCreator = PaymentFragmentFactory(orderId, payment)
        )

    fun aboutScreen() = FragmentScreen(Screen.ABOUT.title, fragmentCreator = AboutScreen)

    fun aboutAppScreen() = FragmentScreen(Screen.ABOUT_APP.title, fragmentCreator = AboutAppScreen)

    fun additionalScreen() = FragmentScreen(Screen.ADDITIONAL.title, fragmentCreator = AdditionalScreen)

    /**
     * The key is the bare title, so it does not vary with clientId or type. clientId may be null
     * and is passed on to ClientCardFragment.
     */
    fun clientCardScreen(clientId: String?, type: ClientCardType) =
        FragmentScreen(Screen.CLIENT_CARD.title, fragmentCreator = ClientCardScreen(clientId, type))

    fun addressesListScreen() =
        FragmentScreen(Screen.ADDRESSES_LIST.title, fragmentCreator = AddressesListScreen)

    /**
     * A null address still yields a key, "AddressDetails_null", because string templates render
     * null as "null".
     */
    fun addressDetailsScreen(address: Address?) =
        FragmentScreen(Screen.ADDRESS_DETAILS.title + "_$address", fragmentCreator = AddressDetailsScreen(address))

    fun developerSettingsScreen() =
        FragmentScreen(Screen.DEVELOPER_SETTINGS.title, fragmentCreator = DeveloperSettingsFragmentFactory.instance)

    /**
     * The key is the bare GEO_SEARCH title whatever the coordinates, start type or address. The
     * address defaults to null, and geoCoordinates may be null.
     */
    fun geoSearchScreen(
        geoCoordinates: GeoCoordinates?,
        startType: GeoStartType,
        address: Address? = null
    ) =
        FragmentScreen(
            Screen.GEO_SEARCH.title,
            fragmentCreator = GeoFragmentFactory(geoCoordinates, startType, address)
        )

    /**
     * The key joins authDto and type, for example "AuthCodeFragment_" plus the string form of
     * authDto, "_", and the type. The error and state are passed to the fragment but left out of
     * the key, so calls that differ only in those give the same key.
     */
    fun authCodeScreen(
        authDto: AuthDto,
        error: FieldError?,
        state: AuthStep,
        type: CodeDeliveryType
    ) = FragmentScreen(
        Screen.AUTH_CODE.title + "_" + "$authDto" + "_$type",
        fragmentCreator = AuthCodeScreen(authDto, error, state, type)
    )

    /**
     * newCandidateScreen("7") gives "NewCandidateFragment_7".
     */
    fun newCandidateScreen(vacancyId: String) =
        FragmentScreen(Screen.NEW_CANDIDATE.title + "_$vacancyId", fragmentCreator = NewCandidateFragmentFactory(vacancyId))

    /**
     * Each title serves only as a key prefix. The fragment that gets built is chosen by the
     * creator passed alongside, not by the title.
     */
    enum class Screen(val title: String) {
        LOCATION("LocationFragment"),
        LOCATION_SELECT("LocationListFragment"),
        SEARCH_LOCATION("SearchLocationFragment"),
        USER("UserFragment"),
        LOGIN("LoginFragment"),
        AUTH_CODE("AuthCodeFragment"),
        BONUSES("BonusesFragment"),
        CLIENT_CARD("UserCardFragment"),
        ADDRESSES_LIST("AddressesList"),
        ADDRESS_DETAILS("AddressDetails"),
        PICK_UP("PickupAddress"),
        PICK_UP_MAP("PickupAddressMap"),
        GEOLOCATION("Geolocation"),
        PROCESS_ORDER("ProcessOrder"),
        WEB_PAYMENT("WebPayment"),
        MENU("MenuFragment"),
        MODIFIERS("ModifiersFragment"),
        SALE("SalesFragment"),
        REVIEWS("FeedBackListFragment"),
        NOTIFICATION("NotificationListFragment"),
        ORDER_HISTORY("HistoryListFragment"),
        ORDER_HISTORY_DETAILS("HistoryOrderDetailsFragment"),
        CHAT("ChatMainFragment"),
        BASKET("BasketFragment"),
        ABOUT("AboutFragment"),
        ADDITIONAL("AdditionalFragment"),
        VACANCIES("VacanciesFragment"),
        VACANCY_DETAILS("VacancyDetailsFragment"),
        NEW_CANDIDATE("NewCandidateFragment"),
        DEVELOPER_SETTINGS("DeveloperSettingsFragment"),
        GEO_SEARCH("GeoSearchFragment"),
        ABOUT_APP("AboutAppFragment")
    }


    /**
     * Creator objects like this one hold no state. create ignores its FragmentFactory argument and
     * returns UserFragment.newInstance(). The other objects below follow the same pattern for
     * their own fragments.
     */
    private object UserScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return UserFragment.newInstance()
        }
    }

    private object ReviewsScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return ReviewsFragment.newInstance()
        }
    }

    private object SaleScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return SaleFragment.newInstance()
        }
    }

    private object ChatScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return ChatFragment.newInstance()
        }
    }

    private object AdditionalScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AdditionalFragment.newInstance()
        }
    }

    private object BasketScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return BasketFragment.newInstance()
        }
    }

    private object BonusesScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return BonusesFragment.newInstance()
        }
    }

    private object LocationSelectScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return LocationSelectFragment.newInstance()
        }
    }

    private object VacanciesScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return VacanciesFragment.newInstance()
        }
    }

    private object AboutScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AboutFragment.newInstance()
        }
    }

    private object AboutAppScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AboutAppFragment.newInstance()
        }
    }

    /**
     * Creator classes store navigation arguments when the screen is built and hand them to
     * newInstance only when the navigator calls create. The fragment therefore receives the values
     * given when the screen was made.
     */
    private class D3SWebPaymentScreen(private val d3s: D3S) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return WebPaymentFragment.newInstance(d3s)
        }
    }

    /**
     * Both fields are nullable here, although webPaymentUrlScreen, the only caller, passes
     * non-null values. They reach WebPaymentFragment.newInstance(key, data) in the same order.
     */
    private class WebPaymentScreen(private val key: String?, private val data: UrlBack?) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return WebPaymentFragment.newInstance(key, data)
        }
    }

    private class VacancyDetailsScreen(private val id: String?) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return VacancyDetailsFragment.newInstance(id)
        }
    }

    /**
     * The total is stored as given, so ProcessOrderFragment.newInstance receives the same Double
     * that appears in the key.
     */
    private class ProcessOrderScreen(private val totalSum: Double) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return ProcessOrderFragment.newInstance(totalSum)
        }
    }

    /**
     * clientId may be null. Both values are passed in constructor order to
     * ClientCardFragment.newInstance.
     */
    private class ClientCardScreen(private val clientId: String?, private val type: ClientCardType) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return ClientCardFragment.newInstance(clientId, type)
        }
    }

    /**
     * This follows the same stateless pattern as the objects above, for the addresses list.
     */
    private object AddressesListScreen : Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AddressesListFragment.newInstance()
        }
    }

    /**
     * A null address is forwarded to AddressDetailsFragment.newInstance as null.
     */
    private class AddressDetailsScreen(private val address: Address?) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AddressDetailsFragment.newInstance(address)
        }
    }

    /**
     * The third field receives the state argument from authCodeScreen under the name fieldType.
     * authDto is nullable here although authCodeScreen always passes a non-null value. The field
     * order matches AuthCodeFragment.newInstance(authDto, error, fieldType, type).
     */
    private class AuthCodeScreen(
        private val authDto: AuthDto?,
        private val error: FieldError?,
        private val fieldType: AuthStep,
        private val type: CodeDeliveryType
    ) :
        Creator<FragmentFactory, Fragment> {
        override fun create(argument: FragmentFactory): Fragment {
            return AuthCodeFragment.newInstance(authDto, error, fieldType, type)
        }
    }
}
