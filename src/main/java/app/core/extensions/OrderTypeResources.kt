package app.core.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.ActivityField

/** The menu's title by the restaurant's field of activity: a menu for food, a catalog otherwise. */
@StringRes
fun getTitleRes(orderType: ActivityField?): Int =
    if (orderType == null || orderType == ActivityField.FOOD_AND_DRINK) R.string.side_menu else R.string.side_catalog

/** The menu's icon by the field of activity (one art here, [selected] or not). */
@DrawableRes
fun getIconRes(orderType: ActivityField?, @Suppress("UNUSED_PARAMETER") selected: Boolean): Int =
    if (orderType == null || orderType == ActivityField.FOOD_AND_DRINK) R.drawable.side_menu else R.drawable.side_catalog
