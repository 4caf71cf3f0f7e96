package com.norneno.presentation.feature.user.ui.profile

import androidx.fragment.app.Fragment

class UserFragment : Fragment() {

    companion object {
        fun newInstance() = UserFragment()
    }
}
