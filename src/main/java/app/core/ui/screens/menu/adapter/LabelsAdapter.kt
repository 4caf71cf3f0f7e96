/*
 * Holds the label list and the one selected label. A chip click, reported through the view's
 * labelListener, becomes the selection, redraws all rows and is passed to onSelect. setLabels
 * drops a selection that is no longer present, and clearSelection resets it quietly without
 * calling onSelect.
 */
package app.core.ui.screens.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.Label
import com.norneno.presentation.feature.menu.view.LabelItemView

/** The search's label chips; one is selected at a time, [onSelect] gets it (null when unselected). */
class LabelsAdapter(private val onSelect: (Label?) -> Unit) : RecyclerView.Adapter<LabelsAdapter.Holder>() {

    class Holder(val view: LabelItemView) : RecyclerView.ViewHolder(view)

    var labels: List<Label> = emptyList()
        private set
    private var selected: Label? = null

    fun setLabels(labels: List<Label>) {
        this.labels = labels
        // `in` compares by equals, so an equal label in the new list keeps the selection;
        // otherwise the selection becomes null.
        if (selected !in labels) selected = null
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // The early return avoids a full redraw when nothing is selected.
        if (selected == null) return
        selected = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_label, parent, false) as LabelItemView
        // Set once per view at creation; the lambda receives the label as its argument instead of
        // capturing a position.
        view.labelListener = { label ->
            selected = label
            notifyDataSetChanged()
            onSelect(label)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val label = labels[position]
        holder.view.bindLabel(label)
        // The selected look is set on every bind, so a recycled chip does not keep another label's
        // state.
        holder.view.findViewById<android.view.View>(R.id.list_item_label_text).isSelected = label == selected
    }
}
