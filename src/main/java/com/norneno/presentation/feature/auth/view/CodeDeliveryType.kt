package com.norneno.presentation.feature.auth.view

/** Тип доставки кода для авторизации по номеру телефона. */
enum class CodeDeliveryType { SMS, CALL, NEXT_SMS }
