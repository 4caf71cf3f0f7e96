/*
 * Sets an ImageView's layout size from the drawable it shows. applyIconSize turns the resource id
 * into its entry name and looks that name up in a fixed table of dp sizes. It builds an IconSize
 * whose width and height are each capped by maxIconWidth and converted to pixels. The view's
 * padding is then added on top, and its layout params are updated.
 */
package com.norneno.presentation.base.view.titlelist

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.App
import app.core.extensions.dpToPx
import core.common.utils.getResDimen

object TitleIconSizer {
    /**
     * Read once, when the object is first used. IconSize compares it directly with the dp numbers
     * from the table, and it caps height as well as width.
     */
    val maxIconWidth = getResDimen(R.dimen.max_icon_width)

    fun applyIconSize(view: ImageView, @DrawableRes iconRes: Int) {
        // 0 means no drawable, so there is no name to look up and the view is left unchanged.
        if (iconRes == 0) return
        val resName = App.getInstance().resources.getResourceName(iconRes)
        // getResourceName returns "package:type/entry", so the part after the slash is the entry
        // name, such as "ic_email".
        val fileName = resName.split("/")[1]
        // Each pair is (width, height) in dp; any name not listed gets 18 by 18.
        val iconSize = when(fileName){
            "ic_city" -> IconSize(17, 21)
            "ic_floor" -> IconSize(15, 16)
            "ic_apartment" -> IconSize(14, 18)
            "ic_house_tree" -> IconSize(22, 22)
            "ic_email" -> IconSize(18, 15)
            "ic_postcard" -> IconSize(24, 17)
            "ic_country" -> IconSize(20, 21)
            "ic_filled_food_and_drink" -> IconSize(20, 15)
            "ic_change" -> IconSize(14, 23)
            "ic_filled_other" -> IconSize(18, 18)
            "ic_filled_flower" -> IconSize(20, 21)
            "ic_delete_basket" -> IconSize(14, 20)
            "ic_hotel" -> IconSize(14, 20)
            "ic_name" -> IconSize(23, 12)
            "ic_birthday" -> IconSize(22, 22)
            "ic_family" -> IconSize(21, 19)
            "ic_number" -> IconSize(18, 17)
            "ic_heterosexual_symbols" -> IconSize(20, 20)
            "ic_person" -> IconSize(17, 19)
            "ic_house" -> IconSize(18, 18)
            "ic_footprint" -> IconSize(15, 20)
            "ic_telephone" -> IconSize(16, 16)
            "ic_app_filled" -> IconSize(16, 16)
            "ic_cancel" -> IconSize(16, 16)
            "ic_vacancy_education" -> IconSize(22, 22)
            "ic_mappin" -> IconSize(15, 19)
            "ic_bell" -> IconSize(14, 17)
            "ic_wallet" -> IconSize(19, 18)
            "ic_party" -> IconSize(22, 22)
            "ic_comment" -> IconSize(19, 18)
            "ic_prepayment_vertical" -> IconSize(14, 22)
            "ic_discount" -> IconSize(21, 21)
            "ic_case" -> IconSize(18, 16)
            "ic_credit_card" -> IconSize(18, 13)
            "ic_code" -> IconSize(18, 19)
            "ic_payment_method" -> IconSize(20, 18)
            "ic_handshake" -> IconSize(20, 20)
            "ic_calendar" -> IconSize(17, 17)
            "ic_map" -> IconSize(20, 17)
            else -> IconSize(18, 18)
        }
        // Nothing changes when the view has no layout params yet. For example, ic_email with 2px
        // padding on every side, and neither size capped, gives width dpToPx(18) + 4 and height
        // dpToPx(15) + 4.
        view.layoutParams?.apply {
            height = iconSize.height + view.paddingTop + view.paddingBottom
            width = iconSize.width + view.paddingStart + view.paddingEnd
            view.requestLayout()
        }
    }

    // Sizes are given in dp and capped by maxIconWidth before conversion to px
    class IconSize(requestedWidth: Int, requestedHeight: Int) {
        val width: Int = App.getInstance().dpToPx(
            if (requestedWidth > maxIconWidth) maxIconWidth else requestedWidth
        )
        val height: Int = App.getInstance().dpToPx(
            if (requestedHeight > maxIconWidth) maxIconWidth else requestedHeight
        )
    }
}
