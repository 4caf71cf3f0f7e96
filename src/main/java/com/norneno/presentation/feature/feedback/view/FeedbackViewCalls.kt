package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.graphics.drawable.Drawable
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.utils.DrawableFactory
import app.core.extensions.dpToPx
import app.core.extensions.getBackgroundColor

// Call forms of the review cards that the shared views declare under other names.

internal fun IconDateTextView.setIcon(res: Int, clearColorFilter: Boolean) = showIcon(res, clearColorFilter)

internal fun WebImageView.loadUrl(imageUrl: String?, isShowProgressBar: Boolean, shadeColor: Boolean) =
    loadUrl(imageUrl, isShowProgressBar)

/** The review text's background: the theme's background, rounded. */
internal fun DrawableFactory.createRoundedDrawable(context: Context): Drawable =
    createRoundedDrawable(context.getBackgroundColor(), context.dpToPx(8).toFloat())
