/*
 * Binds a fixed list of sales to RecyclerView rows. Each row inflates item_sale as a SalesItemView
 * and binds the sale at its position.
 */
package com.norneno.presentation.feature.sale.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.sale.Sale
import com.norneno.presentation.feature.sale.view.SalesItemView

class SaleAdapter(private val sales: List<Sale>) : RecyclerView.Adapter<SaleAdapter.Holder>() {

    class Holder(val view: SalesItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = sales.size

    /**
     * The root of item_sale must be a SalesItemView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sale, parent, false) as SalesItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.view.bindSale(sales[position])
}
