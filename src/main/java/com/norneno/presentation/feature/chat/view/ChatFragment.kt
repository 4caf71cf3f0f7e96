package com.norneno.presentation.feature.chat.view

import androidx.fragment.app.Fragment

class ChatFragment : Fragment() {

    companion object {
        fun newInstance() = ChatFragment()
    }
}
