package com.norneno.presentation.feature.reviews.ui.view

import androidx.fragment.app.Fragment

class ReviewsFragment : Fragment() {

    companion object {
        fun newInstance() = ReviewsFragment()
    }
}
