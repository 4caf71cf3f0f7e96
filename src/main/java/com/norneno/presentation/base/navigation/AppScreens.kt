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
import f.d.a.a.n.d
import f.d.a.a.n.e_2
import java.util.ArrayList

/**
 * Builds navigation screens; each screen key is the screen title, joined with its arguments by "_".
 */
object AppScreens {

    fun locationScreen(menuTypeItem: MenuTypeItem = MenuTypeItem.MENU) =
        e_2(Screen.LOCATION.title + "_$menuTypeItem", MenuTypeFragmentFactory(menuTypeItem))

    fun locationListScreen(
        title: String,
        countryList: ArrayList<LocationModel>?,
        requestKey: String,
        isSearchNeeded: Boolean = false
    ) =
        e_2(
            Screen.LOCATION_SELECT.title + "_${title}_${requestKey}_$isSearchNeeded",
            MultiArgFragmentFactory(title, countryList, requestKey, isSearchNeeded)
        )

    fun pickUpScreen() = e_2(Screen.PICK_UP.title, PlainFragmentFactoryY)

    fun pickUpMapScreen() = e_2(Screen.PICK_UP_MAP.title, PlainFragmentFactoryZ)

    fun processOrderScreen(totalSum: Double) =
        e_2(Screen.PROCESS_ORDER.title + "_$totalSum", ProcessOrderScreen(totalSum))

    fun loginScreen() =
        e_2(Screen.LOGIN.title, PlainFragmentFactoryP)

    fun webPaymentScreen(d3s: D3S) =
        e_2(Screen.WEB_PAYMENT.title + "_$d3s", D3SWebPaymentScreen(d3s))

    fun webPaymentUrlScreen(orderId: String, urlBack: UrlBack) =
        e_2(
            Screen.WEB_PAYMENT.title + "_${orderId}_$urlBack",
            WebPaymentScreen(orderId, urlBack)
        )

    fun orderHistoryScreen() =
        e_2(Screen.ORDER_HISTORY.title, PlainFragmentFactoryV)

    fun menuScreen() =
        e_2(Screen.MENU.title, PlainFragmentFactoryQ)

    fun modifiersScreen(cartItem: CartItem) =
        e_2(Screen.MODIFIERS.title + "_$cartItem", CartItemFragmentFactory(cartItem))

    fun modifiersScreen(food: Food) =
        e_2(Screen.MODIFIERS.title + "_$food", FoodFragmentFactory(food))

    fun userScreen() =
        e_2(Screen.USER.title, UserScreen)

    fun reviewsScreen() =
        e_2(Screen.REVIEWS.title, ReviewsScreen)

    fun saleScreen() = e_2(Screen.SALE.title, SaleScreen)

    fun chatScreen() = e_2(Screen.CHAT.title, ChatScreen)

    fun basketScreen() = e_2(Screen.BASKET.title, BasketScreen)

    fun bonusesScreen() = e_2(Screen.BONUSES.title, BonusesScreen)

    fun locationSelectScreen() =
        e_2(Screen.LOCATION_SELECT.title, LocationSelectScreen)

    fun vacanciesScreen() = e_2(Screen.VACANCIES.title, VacanciesScreen)

    fun vacancyDetailsScreen(vacancyId: String) =
        e_2(Screen.VACANCY_DETAILS.title + "_$vacancyId", VacancyDetailsScreen(vacancyId))

    fun notificationScreen() = e_2(Screen.NOTIFICATION.title, PlainFragmentFactoryU)

    fun orderHistoryDetailsScreen(orderId: String) =
        e_2(
            Screen.ORDER_HISTORY_DETAILS.title + "_$orderId",
            StringFragmentFactoryW(orderId)
        )

    fun orderHistoryPaymentScreen(orderId: String, payment: Payment) =
        e_2(
            Screen.ORDER_HISTORY.title + "_pay_order_$orderId",
            PaymentFragmentFactory(orderId, payment)
        )

    fun aboutScreen() = e_2(Screen.ABOUT.title, AboutScreen)

    fun aboutAppScreen() = e_2(Screen.ABOUT_APP.title, AboutAppScreen)

    fun additionalScreen() = e_2(Screen.ADDITIONAL.title, AdditionalScreen)

    fun clientCardScreen(clientId: String?, type: ClientCardType) =
        e_2(Screen.CLIENT_CARD.title, ClientCardScreen(clientId, type))

    fun addressesListScreen() =
        e_2(Screen.ADDRESSES_LIST.title, AddressesListScreen)

    fun addressDetailsScreen(address: Address?) =
        e_2(Screen.ADDRESS_DETAILS.title + "_$address", AddressDetailsScreen(address))

    fun developerSettingsScreen() =
        e_2(Screen.DEVELOPER_SETTINGS.title, LazyFragmentFactoryDeveloperSettings)

    fun geoSearchScreen(
        geoCoordinates: GeoCoordinates?,
        startType: GeoStartType,
        address: Address? = null
    ) =
        e_2(
            Screen.GEO_SEARCH.title,
            GeoFragmentFactory(geoCoordinates, startType, address)
        )

    fun authCodeScreen(
        authDto: AuthDto,
        error: FieldError?,
        state: AuthStep,
        type: CodeDeliveryType
    ) = e_2(
        Screen.AUTH_CODE.title + "_" + "$authDto" + "_$type",
        AuthCodeScreen(authDto, error, state, type)
    )

    fun newCandidateScreen(vacancyId: String) =
        e_2(Screen.NEW_CANDIDATE.title + "_$vacancyId", StringFragmentFactoryT(vacancyId))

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


    private object UserScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return UserFragment.newInstance()
        }
    }

    private object ReviewsScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return ReviewsFragment.newInstance()
        }
    }

    private object SaleScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return SaleFragment.newInstance()
        }
    }

    private object ChatScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return ChatFragment.newInstance()
        }
    }

    private object AdditionalScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AdditionalFragment.newInstance()
        }
    }

    private object BasketScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return BasketFragment.newInstance()
        }
    }

    private object BonusesScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return BonusesFragment.newInstance()
        }
    }

    private object LocationSelectScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return LocationSelectFragment.newInstance()
        }
    }

    private object VacanciesScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return VacanciesFragment.newInstance()
        }
    }

    private object AboutScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AboutFragment.newInstance()
        }
    }

    private object AboutAppScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AboutAppFragment.newInstance()
        }
    }

    private class D3SWebPaymentScreen(private val d3s: D3S) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return WebPaymentFragment.newInstance(d3s)
        }
    }

    private class WebPaymentScreen(private val key: String?, private val data: UrlBack?) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return WebPaymentFragment.newInstance(key, data)
        }
    }

    private class VacancyDetailsScreen(private val id: String?) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return VacancyDetailsFragment.newInstance(id)
        }
    }

    private class ProcessOrderScreen(private val totalSum: Double) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return ProcessOrderFragment.newInstance(totalSum)
        }
    }

    private class ClientCardScreen(private val clientId: String?, private val type: ClientCardType) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return ClientCardFragment.newInstance(clientId, type)
        }
    }

    private object AddressesListScreen : d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AddressesListFragment.newInstance()
        }
    }

    private class AddressDetailsScreen(private val address: Address?) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AddressDetailsFragment.newInstance(address)
        }
    }

    private class AuthCodeScreen(
        private val authDto: AuthDto?,
        private val error: FieldError?,
        private val fieldType: AuthStep,
        private val type: CodeDeliveryType
    ) :
        d<FragmentFactory, Fragment> {
        override fun a(it: FragmentFactory): Fragment {
            return AuthCodeFragment.newInstance(authDto, error, fieldType, type)
        }
    }
}
