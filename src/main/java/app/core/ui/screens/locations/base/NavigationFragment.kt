package app.core.ui.screens.locations.base

import app.common.ui.base.fragment.BaseFragment

/** A fragment that opens other screens and takes their results (`handleResult`). */
open class NavigationFragment : BaseFragment()
