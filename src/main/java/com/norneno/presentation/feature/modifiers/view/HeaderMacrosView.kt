/*
 * Shows a food's calories, proteins, fats and carbohydrates as four labelled groups under an
 * optional title. The layout is inflated when the view is built, and bindMacros then fills the
 * bound children each time it is called. All four nutrients go through the same steps: animate the
 * number or show a plain zero, tint the icon with the accent colour, and write a caption that
 * joins a localized name and its unit.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import app.core.extensions.getAccentColor as accentColor
import app.core.extensions.bindView
import app.core.extensions.getString as resString
import app.core.ui.animation.CostAnimator

/**
 * The overloads let XML and code build the view, passing a null AttributeSet and a zero style
 * attribute when these are left out.
 */
class HeaderMacrosView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each child is found by id in header_macros_view, so every id here must exist in that layout.
     */
    private val macrosTitle by bindView<BaseTextView>(R.id.macros_title)
    private val caloriesGroup by bindView<LinearLayout>(R.id.header_macros_calories_group)
    private val caloriesIcon by bindView<ImageView>(R.id.header_macros_calories_icon)
    private val calories by bindView<CostTextView>(R.id.header_macros_calories)
    private val caloriesText by bindView<BaseTextView>(R.id.header_macros_calories_text)
    private val proteinsGroup by bindView<LinearLayout>(R.id.header_macros_proteins_group)
    private val proteinsIcon by bindView<ImageView>(R.id.header_macros_proteins_icon)
    private val proteins by bindView<CostTextView>(R.id.header_macros_proteins)
    private val proteinsText by bindView<BaseTextView>(R.id.header_macros_proteins_text)
    private val fatsGroup by bindView<LinearLayout>(R.id.header_macros_fats_group)
    private val fatsIcon by bindView<ImageView>(R.id.header_macros_fats_icon)
    private val fats by bindView<CostTextView>(R.id.header_macros_fats)
    private val fatsText by bindView<BaseTextView>(R.id.header_macros_fats_text)
    private val carbohydratesGroup by bindView<LinearLayout>(R.id.header_macros_carbohydrates_group)
    private val carbohydratesIcon by bindView<ImageView>(R.id.header_macros_carbohydrates_icon)
    private val carbohydrates by bindView<CostTextView>(R.id.header_macros_carbohydrates)
    private val carbohydratesText by bindView<BaseTextView>(R.id.header_macros_carbohydrates_text)

    init {
        // The layout is inflated into this view as root, which must happen before bindMacros reads
        // any bound child.
        inflate(context, R.layout.header_macros_view, this)
    }

    /**
     * A null nutrient shows the text "0" at once with no animation. A present value is converted
     * to Double and handed to CostAnimator, e.g. calories 250 animates the calories view to 250.0.
     * withTitle defaults to false.
     */
    fun bindMacros(macros: Macros, withTitle: Boolean = false) {

        // GONE rather than INVISIBLE, so a hidden title takes up no space.
        macrosTitle.visibility = if (withTitle) View.VISIBLE else View.GONE

        //calories
        macros.calories?.let { CostAnimator.animateValue(calories, it.toDouble())  }
                ?: run { calories.setText("0") }
        // The accent colour is read from the context on every bind, so each call applies the
        // current colour.
        caloriesIcon.setColorFilter(context.accentColor())
        // The caption is the localized name, a comma, then the unit. Calories use the kcal unit
        // and the other three nutrients use the gram unit.
        caloriesText.setText("${resString(R.string.modifier_calories_title)}, ${resString(R.string.modifier_kcal_title)}")
        //proteins
        macros.proteins?.let { CostAnimator.animateValue(proteins, it.toDouble())  }
                ?: run { proteins.setText("0") }
        proteinsIcon.setColorFilter(context.accentColor())
        proteinsText.setText("${resString(R.string.modifier_proteins_title)}, ${resString(R.string.modifier_gr_title)}")
        //fats
        macros.fats?.let { CostAnimator.animateValue(fats, it.toDouble())  }
                ?: run { fats.setText("0") }
        fatsIcon.setColorFilter(context.accentColor())
        fatsText.setText("${resString(R.string.modifier_fats_title)}, ${resString(R.string.modifier_gr_title)}")
        //carbohydrates
        macros.carbohydrates?.let { CostAnimator.animateValue(carbohydrates, it.toDouble())  }
                ?: run { carbohydrates.setText("0") }
        carbohydratesIcon.setColorFilter(context.accentColor())
        carbohydratesText.setText("${resString(R.string.modifier_carbohydrates_title)}, ${resString(R.string.modifier_gr_title)}")
    }

    companion object {
        /**
         * Builds the view with no attributes, so defStyleAttr is 0.
         */
        fun create(context: Context) = HeaderMacrosView(context)
    }
}
