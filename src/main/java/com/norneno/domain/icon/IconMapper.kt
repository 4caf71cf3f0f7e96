/*
 * Picks a drawable for a bonus entry, and each bonus type maps to a fixed icon. Order bonuses and
 * a null type share one icon, which switches to the flowers icon when the shop's activity field is
 * FLOWERS.
 */
package com.norneno.domain.icon

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusType

/** Icons of the bonus kinds; an order's icon follows what the shop sells. */
object IconMapper {

    fun iconFor(type: BonusType?, orderType: ActivityField?): Int = when (type) {
        BonusType.BIRTHDAY -> R.drawable.ic_birthday
        BonusType.FEEDBACK, BonusType.REFERRAL_FEEDBACK -> R.drawable.ic_bonus_feedback
        BonusType.PROMO_CODE -> R.drawable.ic_code
        BonusType.GIFT -> R.drawable.ic_party
        BonusType.REGISTRATION, BonusType.INVITATION, BonusType.REFERRAL_CODE, BonusType.REFERRAL -> R.drawable.ic_name
        BonusType.ORDER, BonusType.REFERRAL_ORDER, null ->
            if (orderType == ActivityField.FLOWERS) R.drawable.ic_bonus_flowers else R.drawable.ic_bonus_order
    }
}
