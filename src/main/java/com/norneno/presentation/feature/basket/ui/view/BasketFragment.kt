/*
 * Shows the cart through the BasketPresenter that MainActivity owns. The fragment builds the
 * adapter over the injected cart and that presenter, attaches itself once the views are ready, and
 * detaches in onDestroyView. Each update then reaches showBasket, which toggles the list, the
 * order button and the empty state, and refreshes the adapter. Messages appear in a dialog with an
 * OK button.
 */
package com.norneno.presentation.feature.basket.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.extensions.setVisible
import app.core.extensions.showMessageDialog
import app.core.ui.base.dialog.addOkButton
import app.core.ui.screens.main.MainPresenter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.base.view.ShadowNotifyButton
import com.norneno.presentation.feature.basket.ui.presenter.BasketPresenter
import com.norneno.presentation.feature.basket.view.BasketAdapter

/** The basket screen: the cart's lines with the sums and the promo code, the order button, or the empty state. */
class BasketFragment : Fragment(), BasketPresenter.View {

    /**
     * Filled by the injection in onViewCreated, so it must not be read before then.
     */
    lateinit var cart: Cart

    private var presenter: BasketPresenter? = null
    private var adapter: BasketAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_basket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection comes first, because the adapter built below reads cart.
        App.getInstance().getAppComponent().inject(this)
        // The presenter lives with MainActivity and outlives this view; the cast requires that
        // activity.
        val presenter = (requireActivity() as MainActivity).basketPresenter
        this.presenter = presenter
        adapter = BasketAdapter(cart, presenter)
        view.findViewById<RecyclerView>(R.id.basket_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BasketFragment.adapter
        }
        view.findViewById<View>(R.id.basket_order).setOnClickListener { presenter.onOrderClick() }
        view.findViewById<ShadowNotifyButton>(R.id.basket_empty).apply {
            setTitleAndButtonText(R.string.basket_empty, R.string.basket_to_menu)
            setOnButtonClickListener { (activity as? MainPresenter)?.openMenuItem(MenuTypeItem.MENU) }
        }
        // Attached last, because attach calls onUpdate and then showBasket, which needs the
        // adapter and views set above.
        presenter.attach(this)
    }

    override fun onDestroyView() {
        // The presenter outlives this view, so detaching stops it from calling into a destroyed
        // view. Dropping the adapter keeps no holders of old views.
        presenter?.detach()
        presenter = null
        adapter = null
        super.onDestroyView()
    }

    override fun showBasket(isEmpty: Boolean) {
        // An update that arrives with no view is ignored.
        val root = view ?: return
        root.findViewById<View>(R.id.basket_recycler).setVisible(!isEmpty)
        root.findViewById<View>(R.id.basket_order).setVisible(!isEmpty)
        root.findViewById<View>(R.id.basket_empty).setVisible(isEmpty)
        adapter?.refresh()
    }

    override fun showMessage(message: String) {
        // A null context means the fragment is detached, and the dialog is skipped.
        context?.showMessageDialog(message) { addOkButton() }
    }

    companion object {
        fun newInstance() = BasketFragment()
    }
}
