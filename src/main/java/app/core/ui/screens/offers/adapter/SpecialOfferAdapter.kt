/*
 * Shows a fixed list of offers given at construction, each in a SpecialOfferView built in code. No
 * method changes the list, so showing other offers takes a new adapter.
 */
package app.core.ui.screens.offers.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.feature.menu.view.SpecialOfferView

/** The menu's strip of special offers. */
class SpecialOfferAdapter(private val offers: List<SpecialOffer>) : RecyclerView.Adapter<SpecialOfferAdapter.Holder>() {

    class Holder(val view: SpecialOfferView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = SpecialOfferView(parent.context)
        // Every card gets the width from special_offer_width, so the strip's cards line up, while
        // the height follows each card's content.
        view.layoutParams = RecyclerView.LayoutParams(
            parent.resources.getDimensionPixelSize(com.NorneNo.NaroFominskSushiBarNacumi.R.dimen.special_offer_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.view.bind(offers[position])
}
