package com.norneno.presentation.base.navigation

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The app's router: Cicerone's, plus the forms the screens call, which choose whether the next screen
 * replaces the container's fragment or is added over it.
 */
class AppRouter : Router() {

    /**
     * The screen is rebuilt with the same key and creator. Only clearContainer differs.
     */
    fun navigateTo(screen: FragmentScreen, clearContainer: Boolean) = navigateTo(screen.with(clearContainer))

    fun replaceScreen(screen: FragmentScreen, clearContainer: Boolean) = replaceScreen(screen.with(clearContainer))

    /**
     * back and goBack both just exit the current screen.
     */
    fun back() = exit()

    fun goBack() = exit()

    private fun FragmentScreen.with(clearContainer: Boolean): FragmentScreen =
        FragmentScreen(screenKey, clearContainer, Creator { createFragment(it) })
}
