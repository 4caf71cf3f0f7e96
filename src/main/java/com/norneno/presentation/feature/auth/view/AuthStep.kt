package com.norneno.presentation.feature.auth.view

/** Шаг регистрации. */
enum class AuthStep { SIGN_UP, PIN, SUCCESS }
