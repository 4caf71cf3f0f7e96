/*
 * Names every text field the app handles, from sender, recipient and address fields through order
 * history, client profile, developer and settings options to vacancy and candidate forms. Each
 * entry carries an Android string resource id in hintResId, fixed per entry at compile time.
 * Entries declared without an argument fall back to the app name string. Many entries share one
 * resource, so hintResId alone cannot tell entries apart. Only the enum name or the constant
 * itself identifies a field.
 */
package com.norneno.data.dto.textdata

import com.NorneNo.NaroFominskSushiBarNacumi.R

/**
 * The default applies to every entry declared without parentheses, such as COUNTRY or TEST, so
 * hintResId is never left unset. Ordinals follow declaration order, so inserting an entry shifts
 * the ordinal of every later one.
 */
enum class TextDataModelName(val hintResId: Int = R.string.app_name) {

    /**
     * The sender, recipient, client and candidate groups reuse the same name, phone and email
     * strings, so SENDER_NAME and CANDIDATE_NAME both hold personal_info_name.
     */
    SENDER_NAME(R.string.personal_info_name),
    SENDER_PHONE(R.string.personal_info_mobile),
    SENDER_EMAIL(R.string.personal_info_email),

    RECIPIENT_NAME(R.string.personal_info_name),
    RECIPIENT_PHONE(R.string.personal_info_mobile),

    GREETING_CARD(R.string.personal_info_text_on_card),

    ADDRESS_LINE_1(R.string.personal_info_address_line_1),
    ADDRESS_LINE_2(R.string.personal_info_address_line_2),
    STREET(R.string.personal_info_street),
    HOUSE(R.string.personal_info_house),
    BUILDING(R.string.personal_info_corpus),
    ENTRANCE(R.string.personal_info_entrance),
    ENTRANCE_CODE(R.string.personal_info_entrance_code),
    FLOOR(R.string.personal_info_floor),
    APARTMENT(R.string.personal_info_office_apartment),
    DISCOUNT(R.string.personal_info_discount),
    PERSONS(R.string.personal_info_number_of_persons),
    COMMENT(R.string.personal_info_comment),
    CHANGE(R.string.personal_info_sdachas),
    ADDRESS_NAME(R.string.address_name),
    ADDRESS_TYPE(R.string.address_type),
    ADDRESS_DISTRICT(R.string.location_district),
    SELECT_ADDRESS(R.string.personal_info_select_chose_address),
    /**
     * PAYMENT_TYPE and ORDER_HISTORY_PAYMENT_TYPE point at the same payment methods string.
     */
    PAYMENT_TYPE(R.string.personal_info_payment_methods_selected),
    PRE_ORDER_DELIVER_TO(R.string.personal_info_deliver_to),
    PRE_ORDER_PREPARE_FOR(R.string.personal_info_prepare_for),

    PICKUP(R.string.personal_info_address_pickup),
    SELECT_LOCATION(R.string.title_change_location),

    ZIP_CODE(R.string.personal_info_zip_code),
    CONTACTLESS_SERVICE(R.string.personal_info_contactless_service),
    CUTLERY(R.string.personal_info_cutlery),
    NOT_CALL_BACK(R.string.personal_info_do_not_call_back),

    LATITUDE(R.string.personal_info_latitude),
    LONGITUDE(R.string.personal_info_longitude),

    /**
     * COUNTRY, CITY and DISTRICT take the default, so each resolves to the app name string rather
     * than a field label.
     */
    COUNTRY,
    CITY,
    DISTRICT,

    ORDER_NUMBER(R.string.history_details_number),
    ORDER_TIME(R.string.history_details_date),
    ORDER_STATUS(R.string.history_details_status),
    /**
     * ORDER_HISTORY and the two bonus entries below it also take the default app name resource.
     */
    ORDER_HISTORY,
    ORDER_DISCOUNT(R.string.history_details_discount),
    ORDER_DISCOUNT_PICKUP(R.string.history_details_discount_pickup),
    ORDER_TOTAL(R.string.history_details_total),
    ORDER_DELIVERY_PRICE(R.string.history_details_delivery_cost),
    ORDER_BONUSES_ACCRUAL,
    ORDER_BONUSES_WITHDRAW,
    ORDER_HISTORY_PAYMENT_TYPE(R.string.personal_info_payment_methods_selected),
    ORDER_HISTORY_PAY_STATUS(R.string.history_details_pay_status),

    CLIENT_USER_ID(R.string.client_id),
    CLIENT_PHONE(R.string.personal_info_mobile),
    CLIENT_NAME(R.string.personal_info_name),
    CLIENT_BIRTHDAY(R.string.auth_birthday),
    CLIENT_REFERRAL_CODE(R.string.bonus_referral_code),
    CLIENT_BALANCE_BONUSES(R.string.bonus_balance),
    CLIENT_ADDRESSES(R.string.address_title),
    CLIENT_GENDER(R.string.gender),
    CLIENT_CAPTCHA(R.string.auth_captcha_title),

    CLIENT_CARD(R.string.personal_client_cart),

    DEVELOPER_SYSTEM_SETTINGS(R.string.system_settings),
    DEVELOPER_TEST_SERVER(R.string.developer_test_server),
    DEVELOPER_SETTINGS_ID_COUNTRY(R.string.developer_id_country),
    DEVELOPER_SETTINGS_ID_CHAIN(R.string.developer_id_chain),
    DEVELOPER_SETTINGS_APP_TYPE(R.string.developer_app_type),
    /**
     * The offers menu and offers titles entries share title_sales, so their resolved text is
     * identical.
     */
    DEVELOPER_SETTINGS_OFFERS_MENU(R.string.title_sales),
    DEVELOPER_SETTINGS_OFFERS_TITLES(R.string.title_sales),
    DEVELOPER_SETTINGS_THEME(R.string.developer_theme),
    DEVELOPER_SETTINGS_ACCENT_COLOR(R.string.developer_accent_color),
    DEVELOPER_SETTINGS_TEMPLATE(R.string.developer_template),
    /**
     * The three side menu entries share one string, as do the two bottom menu entries below them.
     */
    DEVELOPER_SETTINGS_SIDE_MENU_BOLD_ICONS_TITLES(R.string.developer_template_side_menu),
    DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES(R.string.developer_template_side_menu),
    DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND(R.string.developer_template_side_menu),
    DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES(R.string.developer_template_bottom_menu),
    DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES(R.string.developer_template_bottom_menu),

    SETTINGS_THEME(R.string.settings_theme),
    SETTINGS_NEW_YEAR(R.string.general_snowfall),

    VACANCY_NAME(R.string.vacancy_name),
    VACANCY_DESCRIPTION(R.string.vacancy_description),
    VACANCY_CAUSE(R.string.vacancy_cause),
    VACANCY_COUNT(R.string.vacancy_count),
    VACANCY_REQUIREMENTS(R.string.vacancy_requirements),
    VACANCY_DUTIES(R.string.vacancy_duties),
    VACANCY_CONDITIONS(R.string.vacancy_conditions),
    VACANCY_SALARY(R.string.vacancy_salary),

    CANDIDATE_NAME(R.string.personal_info_name),
    CANDIDATE_PHONE(R.string.personal_info_mobile),
    CANDIDATE_EMAIL(R.string.personal_info_email),
    CANDIDATE_MESSAGE(R.string.vacancy_message),
    CANDIDATE_BIRTHDAY(R.string.auth_birthday),
    CANDIDATE_GENDER(R.string.gender),
    CANDIDATE_EDUCATION(R.string.vacancy_education),

    /**
     * TEST has no argument, so it also resolves to the app name string.
     */
    TEST,
}
